/*
 * Shows life index entries as rows with an icon and a "name：index" text, none of which can be
 * selected or clicked. The list arrives later through setLifeIndexList, which also triggers a
 * redraw. Until then, or while the list is null, the adapter reports no rows.
 */
package cn.com.tortevan.ott.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tortevan.ott.weather.R;
import cn.com.tortevan.ott.weather.activity.MainActivity;
import cn.com.tortevan.ott.weather.library.bean.LifeInfoBean;

import java.util.List;

@SuppressLint("InflateParams")
public class LifeIndexListAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater layoutInflater = null;
	private List<LifeInfoBean> indexList = null;

	public LifeIndexListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is stored as given and is read on each later call.
	 */
	public void setLifeIndexList(List<LifeInfoBean> indexs) {
		this.indexList = indexs;
		notifyDataSetChanged();
	}

	/**
	 * Together with isEnabled returning false, this marks every row as a non-clickable display
	 * row.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return indexList != null ? indexList.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return indexList != null ? indexList.get(index) : null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.life_index_item, null);
			holder.tvLifeIndex = (TextView) convertView.findViewById(R.id.tvLifeIndex);
			holder.ivLifeIndex = (ImageView) convertView.findViewById(R.id.ivLifeIndex);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		if (indexList != null) {
			LifeInfoBean lifeBean = indexList.get(position);
			// Joins the two values with a full-width colon, so a name A and an index B show as
			// "A：B".
			String indexText = lifeBean.getName() + "：" + lifeBean.getIndex();
			holder.tvLifeIndex.setText(indexText);
			// The icon is chosen by row position from MainActivity.indexIconIDs, not from the
			// bean. The list order must match that array, and the list must be no longer than the
			// array.
			holder.ivLifeIndex.setImageResource(MainActivity.indexIconIDs[position]);
		}
		return convertView;
	}

	class Holder {
		ImageView ivLifeIndex;
		TextView tvLifeIndex;
	}
}

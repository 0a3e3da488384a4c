/*
 * Backs a list of CityInfoBean rows for one level of area choice, named by listName as province,
 * city or district, showing each row's name, a location icon on the row matching the app's
 * locality district and an arrow on the focused row. The constructor sizes a per-row focus array
 * and finds the locality row once: a district list matches by id, any other list by the name field
 * getName picks for that level. setFocus moves the single focused row and setListFocused says
 * whether the list itself has focus. Both call notifyDataSetChanged so getView redraws from this
 * shared state.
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
import cn.com.tortevan.ott.weather.TUIWeatherApp;
import cn.com.tortevan.ott.weather.library.bean.AreaBean;
import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CityAddListAdapter extends BaseAdapter {

	private Context context = null;
	private TUIWeatherApp myApp = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Rows to show; when null, getCount is 0 and no focus array is built.
	 */
	private ArrayList<CityInfoBean> arrayAreaBaen = null;

	private String listName = null;
	/**
	 * Index of the row matching app.localityDistBean, or -1 when none matches; getView shows the
	 * location icon only on this row.
	 */
	private int locationCityPosition = -1;
	/**
	 * Stays -1 until the first setFocus; getCurrentPosition reads -1 as row 0.
	 */
	private int currentPosition = -1;

	/**
	 * One flag per row, all false at first; setFocus clears the old row before setting the new
	 * one, so at most one flag is true.
	 */
	private boolean[] isFocused = null;
	/**
	 * Only while this is true does the focused row get the focused background.
	 */
	private boolean isFocusedList = false;
	/**
	 * True for every level except district, so district rows never show the arrow.
	 */
	private boolean isNeedShowArrow = false;

	public CityAddListAdapter(Context context, TUIWeatherApp app, ArrayList<CityInfoBean> arrayList, String listName) {
		this.currentPosition = -1;
		this.context = context;
		this.myApp = app;
		// 以LayoutInflater的方法from取得目前Context的LayoutInflater对象。
		layoutInflater = LayoutInflater.from(context);
		this.listName = listName;
		arrayAreaBaen = arrayList;
		if (arrayAreaBaen != null) {
			if (!this.listName.equals("district"))
				isNeedShowArrow = true;
			isFocused = new boolean[arrayAreaBaen.size()];
			for (int i = 0; i < arrayAreaBaen.size(); i++)
				isFocused[i] = false;
			if (app.localityDistBean != null) {
				// In a city list, for example, a row matches when its leaderZh equals the locality
				// bean's leaderZh; in a district list the ids must be equal.
				if (listName.equals("district")) {
					String localityDistId = app.localityDistBean.id;
					for (int i = 0; i < arrayAreaBaen.size(); i++) {
						CityInfoBean bean = arrayAreaBaen.get(i);
						String distId = bean.id;
						if (localityDistId.equals(distId)) {
							locationCityPosition = i;
							// Stops at the first match, so duplicate entries mark only the
							// earliest row.
							break;
						}
					}
				} else {
					String localityDistName = getName(app.localityDistBean);
					for (int i = 0; i < arrayAreaBaen.size(); i++) {
						CityInfoBean bean = arrayAreaBaen.get(i);
						String distName = getName(bean);
						if (localityDistName.equals(distName)) {
							locationCityPosition = i;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the name field by level: provinceZh for province, leaderZh for city, cityZh for
	 * district. Returns null for a null bean or any other listName.
	 */
	private String getName(CityInfoBean bean) {
		if (bean == null)
			return null;
		String name = null;
		if (listName.equals("province"))
			name = bean.provinceZh;
		else if (listName.equals("city"))
			name = bean.leaderZh;
		else if (listName.equals("district"))
			name = bean.cityZh;
		return name;
	}

	/**
	 * Builds a prefix by tableName: "101" plus id for province, "101" plus upID for city, and the
	 * id unchanged for district. Returns null for a null bean or any other table.
	 */
	private String getDistPrefix(AreaBean bean) {
		if (bean == null)
			return null;
		String distPrefix = null;
		if (bean.tableName.equals("province"))
			distPrefix = "101" + bean.id;
		else if (bean.tableName.equals("city"))
			distPrefix = "101" + bean.upID;
		else if (bean.tableName.equals("district"))
			distPrefix = bean.id;
		return distPrefix;
	}

	public void setListFocused(boolean isFocusedList) {
		this.isFocusedList = isFocusedList;
		notifyDataSetChanged();
	}

	/**
	 * Clears the current row, wraps the new index into range, then sets that row. Any exception,
	 * such as an index outside an empty focus array, is printed and swallowed, and the list is
	 * still redrawn.
	 */
	public void setFocus(int position) {
		try {
			unfocus(getCurrentPosition());
			updateCurrentPosition(position);
			focus(getCurrentPosition());
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	private void focus(int position) {
		isFocused[position] = true;
	}

	private void unfocus(int position) {
		isFocused[position] = false;
	}

	/**
	 * Mapping -1 to 0 means the first setFocus clears row 0, which is harmless because every flag
	 * starts false.
	 */
	private int getCurrentPosition() {
		return currentPosition == -1 ? 0 : currentPosition;
	}

	/**
	 * Wraps around at both ends: with 5 rows, -1 becomes 4 and 5 becomes 0, so moving past either
	 * end cycles.
	 */
	private void updateCurrentPosition(int selected) {
		int listCount = getCount();
		if (selected < 0)
			currentPosition = listCount - 1;
		else if (selected >= listCount)
			currentPosition = 0;
		else
			currentPosition = selected;
	}

	@Override
	public int getCount() {
		return arrayAreaBaen == null ? 0 : arrayAreaBaen.size();
	}

	@Override
	public Object getItem(int index) {
		return arrayAreaBaen == null ? null : arrayAreaBaen.get(index);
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
			// 取得 city_add_item 的顯示内容。
			convertView = layoutInflater.inflate(R.layout.city_add_item, null);
			// 取得TextView與ImageView的物件。
			holder.tvName = (TextView) convertView.findViewById(R.id.tvCityAddName);
			holder.ivLocationCity = (ImageView) convertView.findViewById(R.id.ivCityAddLocationCity);
			holder.ivPointKey = (ImageView) convertView.findViewById(R.id.ivCityAddPointKey);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		if (arrayAreaBaen != null) {
			CityInfoBean bean = arrayAreaBaen.get(position);
			String name = getName(bean);
			holder.tvName.setText(name);
		}
		// The location icon is set on every bind because a recycled row may still show the icon
		// from its previous position.
		int visible = locationCityPosition == position ? View.VISIBLE : View.INVISIBLE;
		holder.ivLocationCity.setVisibility(visible);
		visible = isFocused[position] ? View.VISIBLE : View.INVISIBLE;
		// The arrow shows only on the focused row, and never when the level is district.
		visible = isNeedShowArrow ? visible : View.INVISIBLE;
		holder.ivPointKey.setVisibility(visible);
		// The focused background needs both the list focus and this row's flag; a focused row in
		// an unfocused list is drawn as normal.
		boolean hasFocus = (isFocusedList & isFocused[position]);
		int id = hasFocus ? R.drawable.list_item_focused_selector : R.drawable.list_item_normal_selector;
		convertView.setBackgroundResource(id);
		return convertView;
	}

	/**
	 * Caches the child views found once per inflated row, so reused rows skip findViewById.
	 */
	class Holder {
		TextView tvName;
		ImageView ivLocationCity;
		ImageView ivPointKey;
	}
}

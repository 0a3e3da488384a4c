/*
 * Lists the districts held in the app's shared districtList, re-reading that list on every call so
 * the rows follow whatever the app holds at the time. The row whose id equals myApp.localityDistId
 * carries a location icon, and a null list yields no rows.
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

@SuppressLint("InflateParams")
public class CityDeleteAdapter extends BaseAdapter {

	private Context context = null;
	private TUIWeatherApp myApp = null;

	private LayoutInflater layoutInflater = null;

	/**
	 * The context is used only to get the inflater and is not kept.
	 */
	public CityDeleteAdapter(Context context, TUIWeatherApp app) {
		this.myApp = app;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myApp.districtList != null ? myApp.districtList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myApp.districtList != null ? myApp.districtList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.city_delete_item, null);
			holder.districtView = (TextView) convertView.findViewById(R.id.tvCityDeleteName);
			holder.ivLocationCity = (ImageView) convertView.findViewById(R.id.ivCityDeleteLocationCity);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		if (myApp.districtList != null) {
			holder.districtView.setText(myApp.districtList.get(position).cityZh);
			// The icon is set visible or invisible on every bind, so a recycled row never keeps
			// the previous row's icon state.
			if (myApp.districtList.get(position).id.equals(myApp.localityDistId))
				holder.ivLocationCity.setVisibility(View.VISIBLE);
			else
				holder.ivLocationCity.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the two child views found once per inflated row.
	 */
	class Holder {
		TextView districtView;
		ImageView ivLocationCity;
	}
}

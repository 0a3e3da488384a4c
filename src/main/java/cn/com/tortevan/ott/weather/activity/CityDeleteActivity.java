/*
 * Lists the shared districtList through CityDeleteAdapter and removes the district that is
 * clicked. Deletion is refused while only one district remains, so this screen never leaves the
 * list empty. If the removed district was the current one, currentDistId first moves to the
 * following entry, wrapping to the first. After each removal both this list and the main screen's
 * adapter, stored on the application, are refreshed.
 */
package cn.com.tortevan.ott.weather.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.tortevan.ott.weather.R;
import cn.com.tortevan.ott.weather.TUIWeatherApp;
import cn.com.tortevan.ott.weather.adapter.CityDeleteAdapter;
import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;

import java.util.List;

/**
 * 删除城市
 */
public class CityDeleteActivity extends BaseActivity {
	private String tag = "TUIWeatherLibrary_CityDeleteActivity";

	private ListView lvDeleteDist;
	private TUIWeatherApp myApp = null;
	private CityDeleteAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载界面
		setContentView(R.layout.city_delete);

		// 初始化
		init();
		// 注册监听
		setListener();
	}

	/**
	 * 初始化
	 */
	private void init() {
		lvDeleteDist = (ListView) findViewById(R.id.lvDeleteDist);
		myApp = (TUIWeatherApp) getApplication();
		// The adapter reads its rows from the application object, so it shows the same list that
		// the click handler removes from.
		adapter = new CityDeleteAdapter(this, myApp);
		lvDeleteDist.setAdapter(adapter);
	}

	/**
	 * 注册监听
	 */
	private void setListener() {
		// ListView 点击事件
		lvDeleteDist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 如果表中有两个或两个以上的元素，则支持删除
				if (myApp.districtList.size() > 1) {
					// 如果选中的是当前城市地区ID，则重新赋值当前城市地区ID
					if (myApp.currentDistId.equals(myApp.districtList.get(position).id)) {
						// Runs before the removal, so position + 1 still points at the entry that
						// follows the one being deleted.
						setNextCurrentDistrict(position + 1);
					}
					// 删除选中城市
					myApp.districtList.remove(position);
					// 刷新本界面
					adapter.notifyDataSetChanged();
					// 刷新天气主界面
					myApp.mMainActAdapter.notifyDataSetChanged();
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.prompt_city_too_few), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
	}

	/**
	 * 设置下一个当前地区ID
	 *
	 * @param position 当前地区的位置
	 */
	private void setNextCurrentDistrict(int position) {
		List<CityInfoBean> districtList = myApp.districtList;
		int pos = 0;
		// Example: in the list A, B, C, deleting C passes 3, which is not below size 3, so A
		// becomes current; deleting A passes 1, so B becomes current.
		if (position < districtList.size()) {
			pos = position;
		}
		myApp.currentDistId = districtList.get(pos).id;
	}
}

/*
 * Three-level picker that adds a district to the application's shared districtList. Province, city
 * and district lists sit side by side: selecting or clicking a province loads its cities from
 * WeatherMgmtSync by the province name field, and a city loads its districts by its leaderZh
 * field. Clicking a district that is not yet listed appends it, makes it current and finishes with
 * result code 1, as long as the list holds fewer than six entries. Each level builds a new adapter
 * and new listeners whenever its parent changes, and focus listeners tell each adapter whether its
 * list has focus.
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
import cn.com.tortevan.ott.weather.adapter.CityAddListAdapter;
import cn.com.tortevan.ott.weather.library.WeatherMgmtSync;
import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加城市的Activity
 */
public class CityAddActivity extends BaseActivity {
	private String tag = "TUIWeatherLibrary_CityAddActivity";

	// 省界面
	private ListView lvProv;
	// 市界面
	private ListView lvCity;
	// 地区界面
	private ListView lvDist;
	// 省列表
	private ArrayList<CityInfoBean> arrayProv = null;
	// 市列表
	private ArrayList<CityInfoBean> arrayCity = null;
	// 地区列表
	private ArrayList<CityInfoBean> arrayDist = null;
	// 省ListView适配器
	private CityAddListAdapter provListAdapter = null;
	// 市ListView适配器
	private CityAddListAdapter cityListAdapter = null;
	// 地区ListView适配器
	private CityAddListAdapter distListAdapter = null;
	// myApp
	private TUIWeatherApp myApp = null;
	// 访问数据库管理
	private WeatherMgmtSync mWeatherMgmtSync = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载界面
		setContentView(R.layout.city_add);

		// 初始化
		init();
		// 注册监听
		setListener();
	}

	/**
	 * 初始化
	 */
	private void init() {
		lvProv = (ListView) findViewById(R.id.lvProv);
		lvCity = (ListView) findViewById(R.id.lvCity);
		lvDist = (ListView) findViewById(R.id.lvDist);
		// The application object carries the shared district list and current ID that this screen
		// changes.
		myApp = (TUIWeatherApp) getApplication();
		mWeatherMgmtSync = WeatherMgmtSync.getinstance(getApplicationContext());
	}

	/**
	 * 注册监听
	 */
	private void setListener() {
		// 省监听
		setProvListener();
		// 焦点监听
		lvProv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Tells the adapter whether its list holds focus.
				provListAdapter.setListFocused(hasFocus);
			}
		});
		lvCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				cityListAdapter.setListFocused(hasFocus);
			}
		});
		lvDist.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				distListAdapter.setListFocused(hasFocus);
			}
		});
	}

	/**
	 * 注册省监听
	 */
	private void setProvListener() {
		// 组装数据
		arrayProv = mWeatherMgmtSync.getProvinceList();
		// Only the province list is filled at start; the city and district lists stay empty until
		// a province is chosen.
		provListAdapter = new CityAddListAdapter(this, myApp, arrayProv, "province");
		lvProv.setAdapter(provListAdapter);
		// ListView 选中事件
		lvProv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selection follows highlight moves such as D-pad navigation, so the city list
				// tracks the highlighted province without a click.
				provListAdapter.setFocus(position);
				CityInfoBean bean = arrayProv.get(position);
				if (bean != null) {
					String pID = bean.provinceZh;
					setCityListener(pID);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With no province selected, both lower lists are emptied.
				lvCity.setAdapter(null);
				lvDist.setAdapter(null);
			}
		});
		// ListView 点击事件
		lvProv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click clears the district list first, because the city list is about to be
				// replaced and its districts no longer apply.
				lvDist.setAdapter(null);
				provListAdapter.setListFocused(true);
				provListAdapter.setFocus(position);
				CityInfoBean bean = arrayProv.get(position);
				if (bean != null) {
					String pID = bean.provinceZh;
					setCityListener(pID);
				}
			}
		});
	}

	/**
	 * 注册市监听
	 *
	 * @param pID
	 */
	private void setCityListener(String pID) {
		// A null province key hands a null list to the adapter instead of querying the store.
		if (pID == null) {
			arrayCity = null;
		} else {
			arrayCity = mWeatherMgmtSync.getCityList(pID);
		}
		// A fresh adapter and fresh listeners replace the previous city list on every call; the
		// listeners read arrayCity when an event fires, so they always see the latest list.
		cityListAdapter = new CityAddListAdapter(this, myApp, arrayCity, "city");
		lvCity.setAdapter(cityListAdapter);
		// ListView 选中事件
		lvCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cityListAdapter.setFocus(position);
				CityInfoBean bean = arrayCity.get(position);
				if (bean != null) {
					// The city's leaderZh value is the key used to look up its districts.
					String cID = bean.leaderZh;
					setDistListener(cID);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With no city selected, only the district list is emptied.
				lvDist.setAdapter(null);
			}
		});
		// ListView 点击事件
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cityListAdapter.setListFocused(true);
				cityListAdapter.setFocus(position);
				CityInfoBean bean = arrayCity.get(position);
				if (bean != null) {
					String cID = bean.leaderZh;
					setDistListener(cID);
				}
			}
		});
	}

	/**
	 * 地区监听
	 *
	 * @param cID
	 */
	private void setDistListener(String cID) {
		if (cID == null) {
			arrayDist = null;
		} else {
			arrayDist = mWeatherMgmtSync.getDistList(cID);
		}
		// Rebuilt on each city change, like the city level.
		distListAdapter = new CityAddListAdapter(this, myApp, arrayDist, "district");
		lvDist.setAdapter(distListAdapter);
		// ListView 选中事件
		lvDist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Moving the highlight in the district list only updates the adapter's highlighted
				// row; a click is needed to add.
				distListAdapter.setFocus(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// ListView 点击事件
		lvDist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				distListAdapter.setFocus(position);
				CityInfoBean bean = arrayDist.get(position);
				if (bean != null) {
					// The district id is what gets compared against the shared list and stored as
					// the current district.
					String dID = bean.id;
					// A duplicate shows a toast and keeps the screen open so another district can
					// be picked.
					if (isINDistrictList(dID)) {
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.prompt_repeated_addition), Toast.LENGTH_SHORT);
						toast.show();
					} else {
						// 如果小于最大数，则添加到地区表中
						List<CityInfoBean> list = myApp.districtList;
						// Caps the list at six: with five entries the district is appended and
						// becomes current; with six a toast is shown and nothing changes.
						if (list.size() < 6) {
							list.add(bean);
							myApp.currentDistId = dID;
							// 设置返回码
							setResult(1, null);
						} else {
							Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.prompt_city_too_more), Toast.LENGTH_SHORT);
							toast.show();
						}
						// 返回主界面
						finish();
					}
				}
			}
		});
	}

	/**
	 * 判断选中城市在表中是否存在
	 *
	 * @param districtId
	 * @return
	 */
	private boolean isINDistrictList(String districtId) {
		// Linear scan comparing the given id with each stored bean's id; returns on the first
		// match.
		List<CityInfoBean> districtList = myApp.districtList;
		for (int i = 0; i < districtList.size(); i++) {
			if (districtId.equals(districtList.get(i).id)) {
				return true;
			}
		}
		return false;
	}
}

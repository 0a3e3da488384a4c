/*
 * Wraps the blocking lookups of WeatherMgmtSync so that each request runs on a pool thread and its
 * result comes back through a Handler to a registered listener. Each public request method posts
 * one message. Its what code selects which listener mHandler calls, and its obj carries the
 * result, which may be null. Listeners are plain fields read only when the message is handled, so
 * a listener set after the request but before delivery still receives it. Location-based lookup
 * uses the Baidu location client, whose callback turns a district name into a name lookup through
 * getDistrict.
 */
package cn.com.tortevan.ott.weather.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;
import cn.com.tortevan.ott.weather.library.bean.TodayWeatherBean;
import cn.com.tortevan.ott.weather.library.bean.WeekWeatherBean;
import cn.com.tortevan.ott.weather.library.listener.CityListListener;
import cn.com.tortevan.ott.weather.library.listener.DistListListener;
import cn.com.tortevan.ott.weather.library.listener.DistListener;
import cn.com.tortevan.ott.weather.library.listener.InitDbListener;
import cn.com.tortevan.ott.weather.library.listener.ProvListListener;
import cn.com.tortevan.ott.weather.library.listener.TodayWeatherListener;
import cn.com.tortevan.ott.weather.library.listener.WeekWeatherListener;
import cn.com.tortevan.ott.weather.library.utils.ThreadPoolUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

public class WeatherMgmtAsync implements BDLocationListener{
	private static final String TAG="TUIWeatherLibrary_WeatherMgmtAsync";
	/**
	 * Message codes that tie each background result to its listener in mHandler; each must stay
	 * distinct or results would reach the wrong listener.
	 */
	private static final int MSG_INIT_DB=0;
	private static final int MSG_GET_PROVINCE_LIST=1;
	private static final int MSG_GET_CITY_LIST=2;
	private static final int MSG_GET_DISTRICT_LIST=3;
    private static final int MSG_GET_DISTRICT=4;
	private static final int MSG_GET_WEATHER_TODAY=5;
	private static final int MSG_GET_WEATHER_WEEK=6;
	
	private Context mContext=null;
	private LocationClient locClient=null;
	private WeatherMgmtSync mWeatherMgmtSync=null;
	/**
	 * Process-wide instance; the Context passed on the first getinstance call is the one kept, and
	 * contexts passed later are ignored.
	 */
	private static WeatherMgmtAsync mWeatherMgmtAsync=null;
	
	private InitDbListener mInitDbListener=null;
	private DistListener mDistListener=null;
	private ProvListListener mProvinceListener=null;
	private CityListListener mCityListener=null;
	private DistListListener mDistrictListener=null;
	private TodayWeatherListener mTodayListener=null;
	private WeekWeatherListener mWeekListener=null;
	
	/**
	 * Counts consecutive failed location fixes in onReceiveLocation; it is reset to zero on
	 * success and after a failure has been reported.
	 */
	private int mLocationTimer=0;
	
	/**
	 * Shares the WeatherMgmtSync singleton, so this class and direct callers of the sync layer use
	 * the same DatabaseManager.
	 */
	private WeatherMgmtAsync(Context c){
		mContext=c;
		if(mWeatherMgmtSync==null){
			mWeatherMgmtSync=WeatherMgmtSync.getinstance(c);
		}
	}
	
	/**
	 * Lazily creates the instance; mHandler is built during construction, so listener callbacks
	 * run on the looper of the thread that makes this first call, and that thread must have one.
	 */
	public static WeatherMgmtAsync getinstance(Context c){
		if(mWeatherMgmtAsync==null){
			mWeatherMgmtAsync=new WeatherMgmtAsync(c);
		}
		return mWeatherMgmtAsync;
	}
	
	/**
	 * Copies or creates the database off the calling thread and reports the boolean outcome to
	 * InitDbListener.
	 */
	public void initDB(){
		ThreadPoolUtils.execute(new Runnable(){
			@Override
			public void run() {
				boolean b=mWeatherMgmtSync.initDB();
				Message msg=new Message();
				msg.obj=b;
				msg.what=MSG_INIT_DB;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	public void getProvinceList(){
		ThreadPoolUtils.execute(new Runnable(){
			@Override
			public void run() {
				ArrayList<CityInfoBean> completeList=mWeatherMgmtSync.getProvinceList();
				Message msg=new Message();
				msg.obj=completeList;
				msg.what=MSG_GET_PROVINCE_LIST;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * The argument goes to WeatherMgmtSync.getCityList, which matches it against the provinceZh
	 * column.
	 */
	public void getCityList(final String provinceId){
		ThreadPoolUtils.execute(new Runnable(){
			@Override
			public void run() {
				ArrayList<CityInfoBean> completeList=mWeatherMgmtSync.getCityList(provinceId);
				Message msg=new Message();
				msg.obj=completeList;
				msg.what=MSG_GET_CITY_LIST;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Resolves one district: a bean with a null or empty id is looked up by its cityZh name,
	 * otherwise by id. A null bean posts nothing, so DistListener is never called for it.
	 */
	public void getDistrict(final CityInfoBean bean){
		ThreadPoolUtils.execute(new Runnable(){
			@Override
			public void run(){
				if(bean!=null){
					CityInfoBean dist;
					if("".equals(bean.id) || bean.id==null){
						dist=mWeatherMgmtSync.getDistByName(bean.cityZh);
					}else{
						dist=mWeatherMgmtSync.getDistById(bean.id);
					}
					Message msg=new Message();
					msg.obj=dist;
					msg.what=MSG_GET_DISTRICT;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * The client and its options are built once and reused, so later calls only restart it;
	 * results arrive in onReceiveLocation.
	 */
	public void getDistrictByLocation(){
		if(locClient==null){
			locClient=new LocationClient(mContext);
			locClient.registerLocationListener(this);
			LocationClientOption option=new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			option.setCoorType("bd09ll");
			// Requests a fix every 1000 ms until stopped, which lets onReceiveLocation skip a
			// failed fix and wait for the next one.
			option.setScanSpan(1000);
			option.setTimeOut(5000);
			option.setOpenGps(false);
			option.setIsNeedAddress(true);
			option.setIsNeedLocationPoiList(true);
			option.setIgnoreKillProcess(false);
			locClient.setLocOption(option);
		}
		locClient.start();
	}
	
	/**
	 * The argument is matched against the leaderZh column by WeatherMgmtSync.getDistList.
	 */
	public void getDistrictList(final String cityId){
		ThreadPoolUtils.execute(new Runnable(){
			@Override
			public void run() {
				ArrayList<CityInfoBean> completeList=mWeatherMgmtSync.getDistList(cityId);
				Message msg=new Message();
				msg.obj=completeList;
				msg.what=MSG_GET_DISTRICT_LIST;
				mHandler.sendMessage(msg);
			}
		});
	}
	//http://apis.baidu.com/apistore/weatherservice/cityid  百度天气API
	
	public void getTodayWeather(final String distId){
		// Runs the network fetch and JSON parse on the pool; whatever the sync call returns, null
		// included, is delivered unchanged.
		ThreadPoolUtils.execute(new Runnable(){
			@Override
			public void run() {
				TodayWeatherBean toDayWeather=mWeatherMgmtSync.getToDayWeatherInfo(distId);
				Message msg=new Message();
				msg.obj=toDayWeather;
				msg.what=MSG_GET_WEATHER_TODAY;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	public void getWeekWeather(final String distId){
		ThreadPoolUtils.execute(new Runnable(){
			@Override
			public void run() {
				WeekWeatherBean weekWeather=mWeatherMgmtSync.getWeekWeatherInfo(distId);
				Message msg=new Message();
				msg.obj=weekWeather;
				msg.what=MSG_GET_WEATHER_WEEK;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	public void setOnInitDbListener(InitDbListener listener){
		mInitDbListener=listener;
	}

	public void setOnProvinceListener(ProvListListener listener){
		mProvinceListener=listener;
	}
	public void setOnCityListener(CityListListener listener){
		mCityListener=listener;
	}
	public void setOnDistListener(DistListener listener){
		mDistListener=listener;
	}
	public void setOnDistListListener(DistListListener listener){
		mDistrictListener=listener;
	}
	public void setOnTodayWeatherListener(TodayWeatherListener listener){
		mTodayListener=listener;
	}
	public void setOnWeekWeatherListener(WeekWeatherListener listener){
		mWeekListener=listener;
	}
	
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the constructing
	 * thread; every listener call happens there and never on the pool threads.
	 */
	@SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case MSG_INIT_DB:
				if(mInitDbListener!=null){
					// initDB always stores a Boolean built from a primitive, so this unboxing
					// cannot meet null.
					if((Boolean)msg.obj){
						mInitDbListener.onInitDbListener(true);
					}else{
						mInitDbListener.onInitDbListener(false);
					}
				}
				break;
			case MSG_GET_PROVINCE_LIST:
				if(mProvinceListener!=null){
					// The casts are unchecked; each what code is only ever sent with the obj type
					// that its sender stores.
					mProvinceListener.onProvinceListener((ArrayList<CityInfoBean>)msg.obj);
				}
				break;
			case MSG_GET_CITY_LIST:
				if(mCityListener!=null){
					mCityListener.onCityListener((ArrayList<CityInfoBean>)msg.obj);
				}
				break;
			case MSG_GET_DISTRICT_LIST:
				if(mDistrictListener!=null){
					mDistrictListener.onDistrictListener((ArrayList<CityInfoBean>)msg.obj);
				}
				break;
            case MSG_GET_DISTRICT:
	            if(mDistListener!=null){
		            mDistListener.onDistListener((CityInfoBean)msg.obj);
	            }
	            break;
			case MSG_GET_WEATHER_TODAY:
				if(mTodayListener!=null){
					mTodayListener.onTodayWeatherListener((TodayWeatherBean)msg.obj);
				}
				break;
			case MSG_GET_WEATHER_WEEK:
				if(mWeekListener!=null){
					mWeekListener.onWeekWeatherListener((WeekWeatherBean)msg.obj);
				}
				break;
			default: 
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Only GPS, network and offline fix types count as success; any other type, or a null
	 * location, counts as a failure.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		int type;
		type=location!=null ? location.getLocType() : 0;
		if(location!=null && (type==BDLocation.TypeGpsLocation || 
				type==BDLocation.TypeNetWorkLocation || 
				type==BDLocation.TypeOffLineLocation)){
			mLocationTimer=0;
			String districtName;
			districtName=location.getDistrict();
			// A non-empty name is trimmed by one character, so a 3-character name becomes 2
			// characters before the name lookup. A null or empty name ends the attempt with no
			// callback at all.
			if(districtName!=null && districtName.length()>0){
				// drop the trailing administrative suffix character
				String strDistName=districtName.substring(0,districtName.length()-1);
				CityInfoBean bean=new CityInfoBean();
				bean.cityZh=strDistName;
				getDistrict(bean);
			}
		}else{
			// retry a few times before reporting failure
			if(mLocationTimer<3){
				// Failures 1 to 3 return early without stopping the client, so the 1000 ms scan
				// delivers another fix. The 4th consecutive failure falls through, reports null
				// and stops the client.
				mLocationTimer++;
				return;
			}
			mLocationTimer=0;
			if(mDistListener!=null){
				mDistListener.onDistListener(null);
			}
		}
		// Reached after a success (even one without a district name) or after a reported failure;
		// the next getDistrictByLocation call must start the client again.
		if(locClient!=null){
			locClient.stop();
		}
	}
	/**
	 * Stops any running location client; the client object is kept for reuse by
	 * getDistrictByLocation.
	 */
	public void closeLocalClient(){
		if(locClient!=null){
			locClient.stop();
		}
	}
}

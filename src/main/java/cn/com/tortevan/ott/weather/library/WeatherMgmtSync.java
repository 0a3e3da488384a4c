/*
 * Provides blocking lookups over a local city database and over remote weather services, returning
 * beans to callers such as WeatherMgmtAsync, which run them off the main thread. One
 * DatabaseManager, created with the first Context given to getinstance, serves every database
 * query. Weather calls build a request URL, fetch JSON through NetOps and convert it into a bean.
 */
package cn.com.tortevan.ott.weather.library;

import android.content.Context;

import cn.com.tortevan.ott.weather.library.bean.AreaBean;
import cn.com.tortevan.ott.weather.library.bean.CityInfoBean;
import cn.com.tortevan.ott.weather.library.bean.HeWeatherBean;
import cn.com.tortevan.ott.weather.library.bean.TodayWeatherBean;
import cn.com.tortevan.ott.weather.library.bean.WeekWeatherBean;
import cn.com.tortevan.ott.weather.library.net.NetOps;
import cn.com.tortevan.ott.weather.library.newdb.DatabaseManager;

import java.util.ArrayList;

public class WeatherMgmtSync {
	private static final String TAG="TUIWeatherLibrary_WeatherMgmtSync";
	
	private DatabaseManager mDb=null;
	private static WeatherMgmtSync mWeatherMgmtSync=null;
	private Context mContext=null;
	private WeatherMgmtSync(Context c){
		mContext=c;
		if(mDb==null){
			mDb = new DatabaseManager(c);
		}
	}
	
	/**
	 * Tries copying a prepared database first and calls createDB only if the copy reports failure;
	 * true means either step succeeded.
	 */
	public boolean initDB(){
		boolean bSuccess = mDb.copyDataBase();
		if(bSuccess == false){
			bSuccess = mDb.createDB();
		}
        return bSuccess;
	}
	
	public static WeatherMgmtSync getinstance(Context c){
		if(mWeatherMgmtSync==null){
			mWeatherMgmtSync=new WeatherMgmtSync(c);
		}
		return mWeatherMgmtSync;
	}
	
	/**
	 * Each list query returns null instead of an empty list when no rows match, so callers must
	 * test for null rather than checking the size.
	 */
	public ArrayList<CityInfoBean> getProvinceList(){
		ArrayList<CityInfoBean> array;
		array=mDb.queryCity("city", null, null,"provinceZh","id");
		if(array==null || array.size()<1){
			array=null;
		}
		return array;
	}

	/**
	 * Keeps only rows whose provinceZh equals the argument.
	 */
	public ArrayList<CityInfoBean> getCityList(String provinceZh){
		ArrayList<CityInfoBean> array;
		array=mDb.queryCity("city", "provinceZh=?", new String[]{provinceZh},"leaderZh","id");
		if(array==null || array.size()<1){
			array=null;
		}
		return array;
	}
	
	/**
	 * Matches rows whose leaderZh column equals the given name.
	 */
	public ArrayList<CityInfoBean> getDistList(String cityName){
		ArrayList<CityInfoBean> array;
		array=mDb.queryCity("city", "leaderZh=?", new String[]{cityName},null,"id");
		if(array==null || array.size()<1){
			array=null;
		}
		return array;
	}
	
	/**
	 * When several rows share the name, the first row of the query result wins; no match gives
	 * null.
	 */
	public CityInfoBean getDistByName(String distName){
		ArrayList<CityInfoBean> array;
		array=mDb.queryCity("city", "cityZh=?", new String[]{distName},null,"id");
		if(array==null || array.size()<1){
			return null;
		}
		return array.get(0);
	}
	
	public CityInfoBean getDistById(String districtId){
		ArrayList<CityInfoBean> array;
		array=mDb.queryCity("city", "id=?", new String[]{districtId},null,"id");
		if(array==null || array.size()<1){
			return null;
		}
		return array.get(0);
	}
	
	public CityInfoBean getLeaderByCityId(String cityId){
		return mDb.queryLeaderByCityId(cityId);
	}
	
	public AreaBean getCityByDistId(String districtId){
		return mDb.queryCityByDistId(districtId);
	}
	
	public HeWeatherBean getHeWeatherAllInfo(String districtId){
		// The weather.heweather.url system property can override the base URL; the district id is
		// appended as is, without URL encoding.
		String jsonStr=NetOps.getHeWeatherJsonStr(System.getProperty("weather.heweather.url", "https://free-api.heweather.com")+"/v5/weather?city="+districtId);
		return NetOps.HeWeatherJson2Bean(jsonStr);
	}
	
	public TodayWeatherBean getToDayWeatherInfo(String districtId){
		// The weather.baidu.url system property supplies the base URL when set; the today and week
		// calls differ only in path and parser.
		String jsonStr=NetOps.getBaiduJsonStr(System.getProperty("weather.baidu.url", "http://apis.baidu.com")+"/apistore/weatherservice/cityid?cityid="+districtId);
		return NetOps.baiduJson2TodayInfo(jsonStr);
	}
	
	public WeekWeatherBean getWeekWeatherInfo(String districtId){
		String jsonStr=NetOps.getBaiduJsonStr(System.getProperty("weather.baidu.url", "http://apis.baidu.com")+"/apistore/weatherservice/recentweathers?cityid="+districtId);
		return NetOps.baiduJson2WeekInfo(jsonStr);
	}
}

package cn.com.tortevan.ott.weather.library.utils;

import android.content.Context;
import android.util.Xml;

import cn.com.tortevan.ott.weather.library.bean.CityBean;
import cn.com.tortevan.ott.weather.library.bean.DistrictBean;
import cn.com.tortevan.ott.weather.library.bean.ProvinceBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Tools {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private Tools() {
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it. Returns null on a read error.
	 */
	public static String streamToString(InputStream is) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		try {
			while ((count = is.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * "yyyy-MM-dd" to its weekday, e.g. "2026-12-17" gives 星期四. Returns "" when the date does
	 * not parse.
	 */
	public static String dateToWeek(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Parses assets/provinces.xml: province, then city, then district elements, each with id and
	 * name attributes. Every province and city gets a list, empty if it has no children.
	 */
	public static List<ProvinceBean> getProvinces(Context context) throws XmlPullParserException, IOException {
		List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
		ProvinceBean province = null;
		CityBean city = null;
		InputStream is = context.getAssets().open("provinces.xml");
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("province".equals(tag)) {
						province = new ProvinceBean();
						province.setId(parser.getAttributeValue(null, "id"));
						province.setName(parser.getAttributeValue(null, "name"));
						province.setCitys(new ArrayList<CityBean>());
						provinces.add(province);
					} else if ("city".equals(tag)) {
						city = new CityBean();
						city.setId(parser.getAttributeValue(null, "id"));
						city.setName(parser.getAttributeValue(null, "name"));
						city.setDisList(new ArrayList<DistrictBean>());
						province.getCitys().add(city);
					} else if ("district".equals(tag)) {
						DistrictBean district = new DistrictBean();
						district.setId(parser.getAttributeValue(null, "id"));
						district.setName(parser.getAttributeValue(null, "name"));
						city.getDisList().add(district);
					}
				}
				eventType = parser.next();
			}
		} finally {
			is.close();
		}
		return provinces;
	}
}

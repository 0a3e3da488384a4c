package cn.com.tortevan.ott.weather.library.bean;

import java.util.List;

/**
 * One HeWeather5 reply as filled by NetOps.HeWeatherJson2Bean. Every value is kept as the string
 * the server sent; aqi and the air suggestion may be null.
 */
public class HeWeatherBean {
	private String status;
	private BasicEntity basic;
	private NowEntity now;
	private SuggestionEntity suggestion;
	private List<DailyForecastEntity> daily_forecast;
	private List<HourlyForecastEntity> hourly_forecast;
	private AqiEntity aqi;

	public void setStatus(String status) {
		this.status = status;
	}

	public BasicEntity getBasic() {
		return basic;
	}

	public void setBasic(BasicEntity basic) {
		this.basic = basic;
	}

	public NowEntity getNow() {
		return now;
	}

	public void setNow(NowEntity now) {
		this.now = now;
	}

	public SuggestionEntity getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(SuggestionEntity suggestion) {
		this.suggestion = suggestion;
	}

	public List<DailyForecastEntity> getDaily_forecast() {
		return daily_forecast;
	}

	public void setDaily_forecast(List<DailyForecastEntity> daily_forecast) {
		this.daily_forecast = daily_forecast;
	}

	public void setHourly_forecast(List<HourlyForecastEntity> hourly_forecast) {
		this.hourly_forecast = hourly_forecast;
	}

	public AqiEntity getAqi() {
		return aqi;
	}

	public void setAqi(AqiEntity aqi) {
		this.aqi = aqi;
	}

	/** 城市基本信息 */
	public static class BasicEntity {
		private String city;
		private String cnty;
		private String id;
		private String lat;
		private String lon;
		private UpdateEntity update;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setCnty(String cnty) {
			this.cnty = cnty;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public void setLon(String lon) {
			this.lon = lon;
		}

		public UpdateEntity getUpdate() {
			return update;
		}

		public void setUpdate(UpdateEntity update) {
			this.update = update;
		}

		/** 更新时间，loc 为当地时间 "yyyy-MM-dd HH:mm" */
		public static class UpdateEntity {
			private String loc;
			private String utc;

			public String getLoc() {
				return loc;
			}

			public void setLoc(String loc) {
				this.loc = loc;
			}

			public void setUtc(String utc) {
				this.utc = utc;
			}
		}
	}

	/** 实况天气 */
	public static class NowEntity {
		private String fl;
		private String hum;
		private String pcpn;
		private String pres;
		private String tmp;
		private String vis;
		private CondEntity cond;
		private WindEntity wind;

		public void setFl(String fl) {
			this.fl = fl;
		}

		public String getHum() {
			return hum;
		}

		public void setHum(String hum) {
			this.hum = hum;
		}

		public void setPcpn(String pcpn) {
			this.pcpn = pcpn;
		}

		public void setPres(String pres) {
			this.pres = pres;
		}

		public String getTmp() {
			return tmp;
		}

		public void setTmp(String tmp) {
			this.tmp = tmp;
		}

		public void setVis(String vis) {
			this.vis = vis;
		}

		public CondEntity getCond() {
			return cond;
		}

		public void setCond(CondEntity cond) {
			this.cond = cond;
		}

		public void setWind(WindEntity wind) {
			this.wind = wind;
		}

		public static class CondEntity {
			private String code;
			private String txt;

			public void setCode(String code) {
				this.code = code;
			}

			public String getTxt() {
				return txt;
			}

			public void setTxt(String txt) {
				this.txt = txt;
			}
		}

		public static class WindEntity {
			private String deg;
			private String dir;
			private String sc;
			private String spd;

			public void setDeg(String deg) {
				this.deg = deg;
			}

			public void setDir(String dir) {
				this.dir = dir;
			}

			public void setSc(String sc) {
				this.sc = sc;
			}

			public void setSpd(String spd) {
				this.spd = spd;
			}
		}
	}

	/** 生活指数，每项为简述 brf 和详情 txt */
	public static class SuggestionEntity {
		private ComfEntity comf;
		private CwEntity cw;
		private DrsgEntity drsg;
		private FluEntity flu;
		private SportEntity sport;
		private TravEntity trav;
		private UvEntity uv;
		private AirEntity air;

		public ComfEntity getComf() {
			return comf;
		}

		public void setComf(ComfEntity comf) {
			this.comf = comf;
		}

		public CwEntity getCw() {
			return cw;
		}

		public void setCw(CwEntity cw) {
			this.cw = cw;
		}

		public void setDrsg(DrsgEntity drsg) {
			this.drsg = drsg;
		}

		public FluEntity getFlu() {
			return flu;
		}

		public void setFlu(FluEntity flu) {
			this.flu = flu;
		}

		public SportEntity getSport() {
			return sport;
		}

		public void setSport(SportEntity sport) {
			this.sport = sport;
		}

		public TravEntity getTrav() {
			return trav;
		}

		public void setTrav(TravEntity trav) {
			this.trav = trav;
		}

		public UvEntity getUv() {
			return uv;
		}

		public void setUv(UvEntity uv) {
			this.uv = uv;
		}

		public void setAir(AirEntity air) {
			this.air = air;
		}

		/** 舒适度 */
		public static class ComfEntity {
			private String brf;
			private String txt;

			public String getBrf() {
				return brf;
			}

			public void setBrf(String brf) {
				this.brf = brf;
			}

			public String getTxt() {
				return txt;
			}

			public void setTxt(String txt) {
				this.txt = txt;
			}
		}

		/** 洗车 */
		public static class CwEntity {
			private String brf;
			private String txt;

			public String getBrf() {
				return brf;
			}

			public void setBrf(String brf) {
				this.brf = brf;
			}

			public String getTxt() {
				return txt;
			}

			public void setTxt(String txt) {
				this.txt = txt;
			}
		}

		/** 穿衣 */
		public static class DrsgEntity {
			private String brf;
			private String txt;

			public void setBrf(String brf) {
				this.brf = brf;
			}

			public void setTxt(String txt) {
				this.txt = txt;
			}
		}

		/** 感冒 */
		public static class FluEntity {
			private String brf;
			private String txt;

			public String getBrf() {
				return brf;
			}

			public void setBrf(String brf) {
				this.brf = brf;
			}

			public String getTxt() {
				return txt;
			}

			public void setTxt(String txt) {
				this.txt = txt;
			}
		}

		/** 运动 */
		public static class SportEntity {
			private String brf;
			private String txt;

			public String getBrf() {
				return brf;
			}

			public void setBrf(String brf) {
				this.brf = brf;
			}

			public String getTxt() {
				return txt;
			}

			public void setTxt(String txt) {
				this.txt = txt;
			}
		}

		/** 旅游 */
		public static class TravEntity {
			private String brf;
			private String txt;

			public String getBrf() {
				return brf;
			}

			public void setBrf(String brf) {
				this.brf = brf;
			}

			public String getTxt() {
				return txt;
			}

			public void setTxt(String txt) {
				this.txt = txt;
			}
		}

		/** 紫外线 */
		public static class UvEntity {
			private String brf;
			private String txt;

			public String getBrf() {
				return brf;
			}

			public void setBrf(String brf) {
				this.brf = brf;
			}

			public String getTxt() {
				return txt;
			}

			public void setTxt(String txt) {
				this.txt = txt;
			}
		}

		/** 空气污染扩散 */
		public static class AirEntity {
			private String brf;
			private String txt;

			public void setBrf(String brf) {
				this.brf = brf;
			}

			public void setTxt(String txt) {
				this.txt = txt;
			}
		}
	}

	/** 每日预报，date 为 "yyyy-MM-dd" */
	public static class DailyForecastEntity {
		private String date;
		private String hum;
		private String pcpn;
		private String pop;
		private String pres;
		private String uv;
		private String vis;
		private AstroEntity astro;
		private TmpEntity tmp;
		private CondEntity cond;
		private WindEntity wind;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setHum(String hum) {
			this.hum = hum;
		}

		public void setPcpn(String pcpn) {
			this.pcpn = pcpn;
		}

		public void setPop(String pop) {
			this.pop = pop;
		}

		public void setPres(String pres) {
			this.pres = pres;
		}

		public void setUv(String uv) {
			this.uv = uv;
		}

		public void setVis(String vis) {
			this.vis = vis;
		}

		public AstroEntity getAstro() {
			return astro;
		}

		public void setAstro(AstroEntity astro) {
			this.astro = astro;
		}

		public TmpEntity getTmp() {
			return tmp;
		}

		public void setTmp(TmpEntity tmp) {
			this.tmp = tmp;
		}

		public CondEntity getCond() {
			return cond;
		}

		public void setCond(CondEntity cond) {
			this.cond = cond;
		}

		public WindEntity getWind() {
			return wind;
		}

		public void setWind(WindEntity wind) {
			this.wind = wind;
		}

		/** 日出日落、月升月落，"HH:mm" */
		public static class AstroEntity {
			private String mr;
			private String ms;
			private String sr;
			private String ss;

			public void setMr(String mr) {
				this.mr = mr;
			}

			public void setMs(String ms) {
				this.ms = ms;
			}

			public String getSr() {
				return sr;
			}

			public void setSr(String sr) {
				this.sr = sr;
			}

			public String getSs() {
				return ss;
			}

			public void setSs(String ss) {
				this.ss = ss;
			}
		}

		public static class TmpEntity {
			private String max;
			private String min;

			public String getMax() {
				return max;
			}

			public void setMax(String max) {
				this.max = max;
			}

			public String getMin() {
				return min;
			}

			public void setMin(String min) {
				this.min = min;
			}
		}

		/** 白天(_d)和夜间(_n)的天气状况 */
		public static class CondEntity {
			private String code_d;
			private String code_n;
			private String txt_d;
			private String txt_n;

			public void setCode_d(String code_d) {
				this.code_d = code_d;
			}

			public void setCode_n(String code_n) {
				this.code_n = code_n;
			}

			public String getTxt_d() {
				return txt_d;
			}

			public void setTxt_d(String txt_d) {
				this.txt_d = txt_d;
			}

			public void setTxt_n(String txt_n) {
				this.txt_n = txt_n;
			}
		}

		public static class WindEntity {
			private String deg;
			private String dir;
			private String sc;
			private String spd;

			public void setDeg(String deg) {
				this.deg = deg;
			}

			public String getDir() {
				return dir;
			}

			public void setDir(String dir) {
				this.dir = dir;
			}

			public String getSc() {
				return sc;
			}

			public void setSc(String sc) {
				this.sc = sc;
			}

			public void setSpd(String spd) {
				this.spd = spd;
			}
		}
	}

	/** 逐小时预报 */
	public static class HourlyForecastEntity {
		private String date;
		private String hum;
		private String pop;
		private String pres;
		private String tmp;
		private CondEntity cond;
		private WindEntity wind;

		public void setDate(String date) {
			this.date = date;
		}

		public void setHum(String hum) {
			this.hum = hum;
		}

		public void setPop(String pop) {
			this.pop = pop;
		}

		public void setPres(String pres) {
			this.pres = pres;
		}

		public void setTmp(String tmp) {
			this.tmp = tmp;
		}

		public void setCond(CondEntity cond) {
			this.cond = cond;
		}

		public void setWind(WindEntity wind) {
			this.wind = wind;
		}

		public static class CondEntity {
			private String code;
			private String txt;

			public void setCode(String code) {
				this.code = code;
			}

			public void setTxt(String txt) {
				this.txt = txt;
			}
		}

		public static class WindEntity {
			private String deg;
			private String dir;
			private String sc;
			private String spd;

			public void setDeg(String deg) {
				this.deg = deg;
			}

			public void setDir(String dir) {
				this.dir = dir;
			}

			public void setSc(String sc) {
				this.sc = sc;
			}

			public void setSpd(String spd) {
				this.spd = spd;
			}
		}
	}

	/** 空气质量 */
	public static class AqiEntity {
		private CityEntity city;

		public CityEntity getCity() {
			return city;
		}

		public void setCity(CityEntity city) {
			this.city = city;
		}

		public static class CityEntity {
			private String aqi;
			private String pm10;
			private String pm25;
			private String qlty;

			public void setAqi(String aqi) {
				this.aqi = aqi;
			}

			public void setPm10(String pm10) {
				this.pm10 = pm10;
			}

			public void setPm25(String pm25) {
				this.pm25 = pm25;
			}

			public String getQlty() {
				return qlty;
			}

			public void setQlty(String qlty) {
				this.qlty = qlty;
			}
		}
	}
}

// Stand-in for the two weather services the app calls: HeWeather v5 (/v5/weather) and Baidu apistore weather (/apistore/weatherservice/...).
package stub.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Replies are computed from the city row (id, lat, lon) and the date, so a day's answer is stable. */
public class WeatherServer {
	private static final String[] COND = {"晴", "多云", "阴", "小雨", "中雨", "小雪", "雾"};
	private static final String[] CODE = {"100", "101", "104", "305", "306", "400", "501"};
	/** Indexes into COND, weighted so that fair weather is the most common. */
	private static final int[] PICK = {0, 0, 0, 1, 1, 1, 2, 2, 3, 4, 6};
	private static final String[] DIR = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
	private static final String[] SC = {"1-2", "3-4", "4-5"};
	private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

	private final HttpServer server;
	private final Map<String, JSONObject> cities = new HashMap<>();
	private final AtomicInteger requests = new AtomicInteger();

	/** One day of weather for one city; sr and ss are minutes after midnight. */
	private static class Day { int max, min, condD, condN, dir, sc, hum, pop, pres, aqi, sr, ss; }

	private WeatherServer(File cityJson, int port) throws IOException {
		try {
			JSONArray rows = new JSONArray(new String(Files.readAllBytes(cityJson.toPath()), StandardCharsets.UTF_8));
			for (int i = 0; i < rows.length(); i++) cities.put(rows.getJSONObject(i).getString("id"), rows.getJSONObject(i));
		} catch (JSONException e) {
			throw new IOException("bad city json: " + cityJson, e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static WeatherServer start(File cityJson) throws IOException {
		return new WeatherServer(cityJson, 0);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** How many requests it has answered. */
	public int requestCount() {
		return requests.get();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		System.out.println(new WeatherServer(new File("src/main/assets/city_json.txt"), port).url());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) for (String p : raw.split("&")) {
			int eq = p.indexOf('=');
			if (eq > 0) q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
		}
		requests.incrementAndGet();
		// The cities served are in China: times are China's local time.
		LocalDateTime now = LocalDateTime.now(ZoneId.of("Asia/Shanghai"));
		int code = 200;
		String body;
		try {
			if (path.equals("/v5/weather")) {
				JSONObject c = cities.get(q.get("city"));
				// Any non-empty key is accepted here, whereas the real HeWeather service checks
				// the key against an account before it answers.
				String key = q.get("key"), status = key == null || key.isEmpty() ? "invalid key" : c == null ? "unknown city" : null;
				body = "" + o("HeWeather5", new JSONArray().put(status != null ? o("status", status) : heWeather(c, now)));
			} else if (path.equals("/apistore/weatherservice/cityid") || path.equals("/apistore/weatherservice/recentweathers")) {
				JSONObject c = cities.get(q.get("cityid"));
				String apikey = ex.getRequestHeaders().getFirst("apikey");
				// Any non-empty apikey header is accepted here, unlike the real apistore service,
				// which checks the key.
				String err = apikey == null || apikey.isEmpty() ? "missing apikey" : c == null ? "unknown cityid" : null;
				body = "" + (err != null ? o("errNum", -1, "errMsg", err)
						: o("errNum", 0, "errMsg", "success", "retData", path.endsWith("cityid") ? baiduToday(c, now) : baiduRecent(c, now)));
			} else {
				code = 404;
				body = "{\"error\":\"not found\"}";
			}
		} catch (JSONException e) {
			code = 500;
			body = "{\"error\":\"json\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** Builds a JSONObject from key, value pairs. */
	private static JSONObject o(Object... kv) throws JSONException {
		JSONObject obj = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) obj.put((String) kv[i], kv[i + 1]);
		return obj;
	}

	private static int mix(int a, long b) {
		int h = a * 31 + (int) b;
		h = (h ^ h >>> 16) * 0x45d9f3b;
		return (h ^ h >>> 16) & 0x7fffffff;
	}

	/** Mean temperature from latitude and season, then a per-day shift, condition and wind. */
	private static Day day(JSONObject c, LocalDate d) {
		// The weather is not observed or forecast data as the real services give. Each value is
		// derived from a hash of the city id and the date, plus a seasonal curve by latitude. The
		// same city and day therefore always get the same answer, with no link to the actual sky.
		double lat = c.optDouble("lat", 30), lon = c.optDouble("lon", 116), n = Math.max(0, lat - 18);
		int h = mix(c.optString("id").hashCode(), d.toEpochDay()), doy = d.getDayOfYear(), month = d.getMonthValue();
		double mean = 28 - 0.75 * n + (4 + 0.5 * n) * Math.cos(2 * Math.PI * (doy - 200) / 365.0);
		Day r = new Day();
		r.condD = PICK[(h >> 6) % PICK.length];
		r.condN = PICK[(h >> 10) % PICK.length];
		int spread = 3 + h % 4 - (r.condD >= 2 ? 2 : 0), shift = (h >> 3) % 5 - 2;
		r.max = (int) Math.round(mean + shift + spread);
		r.min = (int) Math.round(mean + shift - spread);
		r.condD = fit(r.condD, r.max, r.min);
		r.condN = fit(r.condN, r.max, r.min);
		r.dir = (h >> 14) % 8;
		r.sc = (h >> 17) % 3;
		r.hum = Math.min(98, 30 + (h >> 19) % 40 + (r.condD >= 3 ? 25 : 0));
		r.pop = r.condD >= 3 && r.condD <= 5 ? 60 + (h >> 22) % 40 : (h >> 22) % 20;
		r.pres = 1000 + (h >> 8) % 25;
		r.aqi = 20 + (h >> 24) % 100 + (month >= 11 || month <= 2 ? 50 : 0);
		// Day length from the sun's declination; solar noon shifted from the 120°E meridian.
		double decl = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + doy) / 365.0));
		double x = Math.max(-1, Math.min(1, -Math.tan(Math.toRadians(lat)) * Math.tan(decl)));
		double half = Math.toDegrees(Math.acos(x)) * 4, noon = 720 + (120 - lon) * 4;
		r.sr = (int) Math.round(noon - half);
		r.ss = (int) Math.round(noon + half);
		return r;
	}

	/** Rain turns to snow when it is freezing, snow to rain when it is not. */
	private static int fit(int cond, int max, int min) {
		if ((cond == 3 || cond == 4) && max <= 2) return 5;
		if (cond == 5 && min > 0) return 3;
		return cond;
	}

	private static int tmpAt(Day d, int hour) {
		return (int) Math.round(d.min + (d.max - d.min) * (1 + Math.cos(2 * Math.PI * (hour - 14) / 24.0)) / 2);
	}

	private static int cond(Day d, int hour) {
		return hour >= 6 && hour < 18 ? d.condD : d.condN;
	}

	private static String hm(int minutes) {
		minutes = Math.floorMod(minutes, 1440);
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	private static String qlty(int aqi) {
		return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : "重度污染";
	}

	/** Brief and text of one life index, from today's weather and the current temperature. */
	private static String[] tip(String key, Day d, int t) {
		boolean wet = d.condD >= 3 && d.condD <= 5;
		switch (key) {
		case "comf": return t < 5 ? new String[] {"较冷", "天气寒冷，注意保暖。"} : t > 28 ? new String[] {"较热", "天气炎热，注意防暑。"} : new String[] {"舒适", "温度适宜，感觉舒适。"};
		case "cw": return wet ? new String[] {"不宜", "有降水，不宜洗车。"} : new String[] {"适宜", "近日无雨，适宜洗车。"};
		case "drsg": return t < 5 ? new String[] {"寒冷", "建议穿棉衣、羽绒服。"} : t < 15 ? new String[] {"较冷", "建议穿外套、毛衣。"} : t < 25 ? new String[] {"舒适", "建议穿长袖衬衫、薄外套。"} : new String[] {"炎热", "建议穿短袖、短裤。"};
		case "flu": return d.max - d.min >= 8 || t < 5 ? new String[] {"较易发", "昼夜温差较大，注意增减衣物。"} : new String[] {"少发", "感冒机率较低。"};
		case "sport": return wet || d.condD == 6 ? new String[] {"较不宜", "有降水或雾，建议室内运动。"} : new String[] {"适宜", "天气不错，适宜户外运动。"};
		case "trav": return wet ? new String[] {"一般", "有降水，出行带好雨具。"} : new String[] {"适宜", "天气较好，适宜出游。"};
		case "uv": return d.condD == 0 ? new String[] {"强", "紫外线较强，注意防晒。"} : d.condD == 1 ? new String[] {"中等", "注意适当防晒。"} : new String[] {"弱", "紫外线较弱。"};
		case "ls": return wet ? new String[] {"不宜", "有降水，不宜晾晒。"} : new String[] {"适宜", "天气不错，适宜晾晒。"};
		default: return d.aqi <= 100 ? new String[] {"良", "空气较好，适宜外出。"} : new String[] {"较差", "空气较差，减少外出。"};
		}
	}

	private static JSONObject wind(Day d, int h) throws JSONException {
		return o("deg", String.valueOf(d.dir * 45 + h % 20), "dir", DIR[d.dir], "sc", SC[d.sc], "spd", String.valueOf(5 + d.sc * 8 + h % 5));
	}

	private static JSONObject heWeather(JSONObject c, LocalDateTime now) throws JSONException {
		Day t = day(c, now.toLocalDate());
		int hour = now.getHour(), tmp = tmpAt(t, hour), cn = cond(t, hour);
		JSONObject r = o("status", "ok");
		r.put("basic", o("city", c.getString("cityZh"), "cnty", c.optString("countryZh"), "id", c.getString("id"),
				"lat", c.optString("lat"), "lon", c.optString("lon"),
				"update", o("loc", now.format(MIN), "utc", LocalDateTime.now(ZoneOffset.UTC).format(MIN))));
		r.put("now", o("fl", String.valueOf(tmp - t.sc), "hum", String.valueOf(t.hum), "pcpn", cn >= 3 && cn <= 5 ? "0.4" : "0",
				"pres", String.valueOf(t.pres), "tmp", String.valueOf(tmp), "vis", cn == 6 ? "1" : "10",
				"cond", o("code", CODE[cn], "txt", COND[cn]), "wind", wind(t, hour)));
		JSONObject sug = new JSONObject();
		for (String k : new String[] {"comf", "cw", "drsg", "flu", "sport", "trav", "uv"}) {
			String[] s = tip(k, t, tmp);
			sug.put(k, o("brf", s[0], "txt", s[1]));
		}
		JSONArray daily = new JSONArray();
		for (int i = 0; i < 3; i++) {
			LocalDate date = now.toLocalDate().plusDays(i);
			Day d = day(c, date);
			// Moonrise here is sunrise plus 50 minutes for each day of a 30-day cycle, and moonset
			// is always 745 minutes after moonrise. The real service reports astronomical moon
			// times instead.
			int moon = (int) ((date.toEpochDay() - 10962) % 30 * 50);
			daily.put(o("date", date.format(DAY), "hum", String.valueOf(d.hum), "pcpn", d.pop >= 60 ? "2.5" : "0",
					"pop", String.valueOf(d.pop), "pres", String.valueOf(d.pres), "uv", String.valueOf(d.condD == 0 ? 7 : d.condD == 1 ? 4 : 1),
					"vis", d.condD == 6 ? "1" : "10", "astro", o("mr", hm(d.sr + moon), "ms", hm(d.sr + moon + 745), "sr", hm(d.sr), "ss", hm(d.ss)),
					"tmp", o("max", String.valueOf(d.max), "min", String.valueOf(d.min)),
					"cond", o("code_d", CODE[d.condD], "code_n", CODE[d.condN], "txt_d", COND[d.condD], "txt_n", COND[d.condN]),
					"wind", wind(d, i)));
		}
		JSONArray hourly = new JSONArray();
		for (int i = 1; i <= 7; i += 3) {
			LocalDateTime at = now.withMinute(0).plusHours(i);
			Day d = day(c, at.toLocalDate());
			int ch = cond(d, at.getHour());
			hourly.put(o("date", at.format(MIN), "hum", String.valueOf(d.hum), "pop", String.valueOf(d.pop), "pres", String.valueOf(d.pres),
					"tmp", String.valueOf(tmpAt(d, at.getHour())), "cond", o("code", CODE[ch], "txt", COND[ch]), "wind", wind(d, at.getHour())));
		}
		r.put("suggestion", sug).put("daily_forecast", daily).put("hourly_forecast", hourly);
		// Only a prefecture-level city reports air quality; a district falls back to its parent's.
		if (c.optString("cityZh").equals(c.optString("leaderZh"))) {
			String[] air = tip("air", t, tmp);
			sug.put("air", o("brf", air[0], "txt", air[1]));
			r.put("aqi", o("city", o("aqi", String.valueOf(t.aqi), "pm10", String.valueOf(t.aqi * 6 / 5),
					"pm25", String.valueOf(t.aqi * 3 / 4), "qlty", qlty(t.aqi))));
		}
		return r;
	}

	private static JSONObject baiduToday(JSONObject c, LocalDateTime now) throws JSONException {
		Day t = day(c, now.toLocalDate());
		String id = c.getString("id"), digits = id.replaceAll("\\D", "");
		// The postCode and altitude come from hashes of the city id, so they are only stable
		// placeholders, not the city's real postal code or height as the real apistore gives.
		return o("city", c.getString("cityZh"), "citycode", digits, "pinyin", c.optString("cityEn").toLowerCase(),
				"date", now.format(DAY), "time", now.format(HM), "postCode", String.valueOf(100000 + mix(id.hashCode(), 7) % 800000),
				"longitude", c.optString("lon"), "latitude", c.optString("lat"), "altitude", String.valueOf(mix(id.hashCode(), 3) % 500),
				"weather", COND[cond(t, now.getHour())], "temp", String.valueOf(tmpAt(t, now.getHour())),
				"l_tmp", String.valueOf(t.min), "h_tmp", String.valueOf(t.max), "WD", DIR[t.dir], "WS", SC[t.sc] + "级",
				"sunrise", hm(t.sr), "sunset", hm(t.ss));
	}

	private static JSONObject baiduDay(JSONObject c, LocalDate date) throws JSONException {
		Day d = day(c, date);
		return o("date", date.format(DAY), "week", WEEK[date.getDayOfWeek().getValue() - 1], "fengxiang", DIR[d.dir],
				"fengli", SC[d.sc] + "级", "hightemp", d.max + "℃", "lowtemp", d.min + "℃", "type", COND[d.condD]);
	}

	private static JSONObject baiduRecent(JSONObject c, LocalDateTime now) throws JSONException {
		LocalDate date = now.toLocalDate();
		Day t = day(c, date);
		int tmp = tmpAt(t, now.getHour());
		JSONObject today = baiduDay(c, date).put("curTemp", tmp + "℃").put("aqi", String.valueOf(t.aqi));
		JSONArray index = new JSONArray();
		String[][] rows = {{"gm", "感冒", "flu"}, {"fs", "防晒", "uv"}, {"ct", "穿衣", "drsg"}, {"yd", "运动", "sport"}, {"xc", "洗车", "cw"}, {"ls", "晾晒", "ls"}};
		for (String[] row : rows) {
			String[] s = tip(row[2], t, tmp);
			index.put(o("code", row[0], "details", s[1], "index", s[0], "name", row[1], "otherName", ""));
		}
		today.put("index", index);
		JSONArray forecast = new JSONArray(), history = new JSONArray();
		for (int i = 1; i <= 4; i++) forecast.put(baiduDay(c, date.plusDays(i)));
		for (int i = 3; i >= 1; i--) history.put(baiduDay(c, date.minusDays(i)).put("aqi", String.valueOf(day(c, date.minusDays(i)).aqi)));
		return o("city", c.getString("cityZh"), "cityid", c.getString("id"), "today", today, "forecast", forecast, "history", history);
	}
}

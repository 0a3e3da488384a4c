/*
 * Gives every Robolectric test in the app a clean starting point. setUpApp starts one shared
 * WeatherServer on first use and points both weather URL properties at it. It clears the two
 * library singletons through reflection, resets the app's sleeping flag and the geocoder's
 * addresses, and then takes the Robolectric application. Subclasses use giveLocation to plant a
 * network position and address, and waitFor to drive the main looper until a condition holds.
 * blockPool holds the thread pool back, and alteredServer rewrites the server's replies on the way
 * through.
 */
package cn.com.tortevan.ott.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.com.tortevan.ott.weather.library.WeatherMgmtAsync;
import cn.com.tortevan.ott.weather.library.WeatherMgmtSync;
import cn.com.tortevan.ott.weather.library.utils.ThreadPoolUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stub.weather.WeatherServer;

/**
 * Runs each test in a fresh app: the weather stand-in server on 127.0.0.1, the library's
 * singletons cleared, and a geocoder that answers with the address a test gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.GivenGeocoder.class)
public abstract class AppTestBase {
	/**
	 * Static, so the server started by the first test stays up and every later test in the same
	 * JVM reuses it.
	 */
	protected static WeatherServer server;
	protected Application app;

	@Before
	public void setUpApp() throws Exception {
		if (server == null) {
			server = WeatherServer.start(new File("src/main/assets/city_json.txt"));
		}
		System.setProperty("weather.heweather.url", server.url());
		System.setProperty("weather.baidu.url", server.url());
		// Nulling the singleton fields makes getinstance build fresh instances bound to this
		// test's application instead of the previous test's.
		setStatic(WeatherMgmtSync.class, "mWeatherMgmtSync", null);
		setStatic(WeatherMgmtAsync.class, "mWeatherMgmtAsync", null);
		// A static flag outlives each test, so a test that put the app to sleep would otherwise
		// leave it set for the next one.
		TUIWeatherApp.isSleeping = false;
		// The geocoder list is static too, so addresses given by an earlier test are dropped here.
		GivenGeocoder.addresses.clear();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes a static field by name, even a private one. Only fields declared on the given class
	 * itself are found; any other name throws NoSuchFieldException.
	 */
	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Gives the device a network fix inside the named district. */
	protected void giveLocation(double lat, double lon, String district) {
		// Both location permissions are granted so the app's permission checks pass before it
		// reads the last known location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The location is stored as the network provider's last known location, so no location
		// updates are needed.
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setSubLocality(district);
		// Appended, not replaced: calling this twice makes the geocoder return both addresses,
		// with the earlier one first.
		GivenGeocoder.addresses.add(address);
	}

	/** Runs the main looper, moving its clock on, until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time. Each round advances the looper's clock by 100 ms and
		// sleeps 10 ms of real time, so background threads get a chance to post their results.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(10);
		}
		// A final idle runs tasks still queued at the current time once the condition holds, such
		// as UI updates posted by the same callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Keeps the three pool threads busy until the latch is counted down. */
	protected static CountDownLatch blockPool() {
		final CountDownLatch latch = new CountDownLatch(1);
		// Three tasks all wait on one latch. Work submitted afterwards queues behind them until
		// countDown is called.
		for (int i = 0; i < 3; i++) {
			ThreadPoolUtils.execute(() -> {
				try {
					latch.await();
				} catch (InterruptedException e) {
					// An interrupt ends the task early, freeing its thread, and keeps the
					// interrupt flag set.
					Thread.currentThread().interrupt();
				}
			});
		}
		return latch;
	}

	/** A server that answers with the stand-in's replies, each match of regex replaced. */
	protected static String alteredServer(final String regex, final String replacement) throws IOException {
		// Port 0 lets the system pick a free port, which is read back when the URL is returned.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", (HttpExchange ex) -> {
			// Each request goes to the shared server with its path and query unchanged, and the
			// apikey header is copied across.
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + ex.getRequestURI()).openConnection();
			c.setRequestProperty("apikey", ex.getRequestHeaders().getFirst("apikey"));
			// The body is decoded as UTF-8 and rewritten with String.replaceAll, so regex and
			// replacement follow java.util.regex rules ($ in the replacement names a group). The
			// length sent is that of the re-encoded bytes.
			byte[] body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
					.replaceAll(regex, replacement).getBytes(StandardCharsets.UTF_8);
			// Always answers 200; an error status from the shared server makes getInputStream
			// throw instead.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		proxy.start();
		return "http://127.0.0.1:" + proxy.getAddress().getPort();
	}

	@Implements(Geocoder.class)
	public static class GivenGeocoder {
		/**
		 * Filled by giveLocation and emptied only by setUpApp.
		 */
		public static final List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Returns a copy, so the app never gets the list the tests fill. Coordinates and
			// maxResults are ignored, so every lookup receives every given address.
			return new ArrayList<Address>(addresses);
		}
	}
}

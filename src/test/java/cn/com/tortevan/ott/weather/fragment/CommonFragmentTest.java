package cn.com.tortevan.ott.weather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.tortevan.ott.weather.AppTestBase;
import cn.com.tortevan.ott.weather.R;
import cn.com.tortevan.ott.weather.activity.AboutActivity;
import cn.com.tortevan.ott.weather.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommonFragmentTest extends AppTestBase {

	private MainActivity host(String distId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CommonFragment fragment = new CommonFragment();
		Bundle args = new Bundle();
		args.putString(CommonFragment.INTENT_STRING_DISTID, distId);
		fragment.setArguments(args);
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		return main;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTodayFourDaysIndicesAndAirQuality() throws Exception {
		final MainActivity main = host("CN101010100");
		waitFor(() -> main.findViewById(R.id.tvMainInfo) != null && text(main, R.id.tvMainInfo).startsWith("北京"));
		assertTrue(text(main, R.id.tvMainInfo).contains("实时"));
		assertTrue(text(main, R.id.tvAqi).matches("实时空气质量：\\d+.+"));
		assertFalse(text(main, R.id.tvWeek5).isEmpty());
		assertTrue(text(main, R.id.tvGM).startsWith("感冒："));
		assertFalse(text(main, R.id.tvLSDetails).isEmpty());
		assertTrue(text(main, R.id.tvRefreshTime).endsWith("更新"));
		main.findViewById(R.id.ivAbout).performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noServiceShowsTheNetworkToast() throws Exception {
		System.setProperty("weather.baidu.url", "http://127.0.0.1:1");
		host("CN101010100");
		waitFor(() -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}
}

/*
 * Shows the installed version name and a button that opens the feedback screen. onCreate loads the
 * layout, fills the version text, finds the button and then attaches its listener; setListener
 * must run after init because init finds the button that setListener uses.
 */
package cn.com.tortevan.ott.weather.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.tortevan.ott.weather.R;

/**
 * 关于Activity
 */
public class AboutActivity extends BaseActivity {
	private String tag = "TUIWeatherLibrary_AboutActivity";

	// 版本号
	private TextView versionCode;
	// 信息反馈按钮
	private Button btnFeedBackAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.activity_about);

		// 注册版本显示组件
		versionCode = (TextView) findViewById(R.id.version_value);

		getVersionCode();
		init();
		setListener();
	}

	/**
	 * 获取版本号
	 */
	private void getVersionCode() {
		// Any failure, such as the package lookup throwing, is only printed, and the version text
		// keeps its layout value.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			Log.i(tag, "versionName is :" + pi.versionName);
			versionCode.setText(pi.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		btnFeedBackAgent = (Button) findViewById(R.id.btnFeedBackAgent);
	}

	/**
	 * 注册监听
	 */
	private void setListener() {
		btnFeedBackAgent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, FeedBackAgentActivity.class);
				startActivity(intent);
				// About closes itself when it opens feedback; FeedBackAgentActivity starts About
				// again when the user sends or presses back.
				finish();
			}
		});
	}
}

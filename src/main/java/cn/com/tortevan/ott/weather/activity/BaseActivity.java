/*
 * Base for the app's plain activities, mapping system events onto the sleep flag held by
 * TUIWeatherApp. A receiver registered in onCreate and removed in onDestroy, together with
 * onKeyDown, marks sleep on Home, recent apps, screen off, power disconnect, shutdown and first
 * presses of the power or Home key. onResume marks the app awake. Because setSleepStatus acts only
 * on a change, several triggers in a row produce a single stop or start broadcast.
 */
package cn.com.tortevan.ott.weather.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.tortevan.exttools.template.TCBActivity;
import cn.com.tortevan.ott.weather.TUIWeatherApp;

/**
 * Activity基类，负责休眠与唤醒状态的处理
 */
public class BaseActivity extends TCBActivity {
	private String tag = "TUIWeatherLibrary_BaseActivity";

	/* 常量定义 */
	private KeyPressReceiver mKeyPressReceiver = null;// 按键按下接收器

	/**
	 * 主函数
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with unregister in onDestroy, so the receiver lives exactly
		// as long as the activity.
		register();
	}

	@Override
	protected void onDestroy() {
		// The null check and the reset below make a second unregister call a no-op instead of a
		// second unregisterReceiver.
		unregister();
		super.onDestroy();
	}

	/**
	 * 当前Activity处于“任务栈顶，正在与用户交互”时设置处于唤醒状态。
	 * 此状态不包括以下情形：
	 * (1) 进入休眠后此Activity绘入
	 * (2) 当前Activity被启动到另一个Activity上
	 * 注：
	 * 由于程序中休眠和唤醒时UI切换均采用Activity切换方式处理，
	 * 故切换为当前Activity后处于唤醒状态是安全的。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TUIWeatherApp.setSleepStatus(this, false);
	}

	/**
	 * 按键处理
	 *
	 * @param keyCode 键值
	 * @param event   事件
	 * @return TRUE：该事件被完成， FALSE：必须由下一事件处理处继续完成。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true so a matching power or Home press is consumed here and never reaches the
		// superclass.
		boolean result = true;

		// A repeat count of 0 limits this to the first down event of a press; auto-repeat events
		// from a held key fall through to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_POWER || // 电源键
				keyCode == KeyEvent.KEYCODE_HOME)  // HOME键
				&& event.getRepeatCount() == 0) {   // and 不连续操作
			TUIWeatherApp.setSleepStatus(this, true);
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * 注册广播接收器
	 */
	private void register() {
		mKeyPressReceiver = new KeyPressReceiver();
		// One receiver is registered four times, each with a single-action filter; the one
		// unregisterReceiver call removes all four registrations.
		this.registerReceiver(mKeyPressReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		this.registerReceiver(mKeyPressReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		this.registerReceiver(mKeyPressReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
		this.registerReceiver(mKeyPressReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
	}

	/**
	 * 注销广播接收器
	 */
	private void unregister() {
		if (mKeyPressReceiver != null) {
			this.unregisterReceiver(mKeyPressReceiver);
			mKeyPressReceiver = null;
		}
	}

	/**
	 * 按虚拟键或关电时接收处理内部类
	 */
	private class KeyPressReceiver extends BroadcastReceiver {
		// 关闭系统对话框消息
		private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
		// 最近（任务）应用按钮
		private static final String SYSTEM_RECENT_APPS = "recentapps";
		// home按钮
		private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				// The close-system-dialogs broadcast carries its cause in the reason extra; only
				// the home and recent-apps reasons mark sleep, and a missing reason is ignored.
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// 按下Home键
				if (reason != null && (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) || reason.equals(SYSTEM_RECENT_APPS))) {
					TUIWeatherApp.setSleepStatus(BaseActivity.this, true);
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(action) ||          // 屏幕灭事件
					Intent.ACTION_POWER_DISCONNECTED.equals(action) || // 电源连接断开广播
					Intent.ACTION_SHUTDOWN.equals(action)) {           // 执行关闭广播
				// Screen off, power disconnect and shutdown all mark sleep with no further check.
				TUIWeatherApp.setSleepStatus(BaseActivity.this, true);
			}
		}
	}
}

/*
 * Base for fragment activities, with the same sleep handling as BaseActivity plus a double
 * back-press exit. A receiver registered in onCreate and removed in onDestroy, together with
 * onKeyDown, sets the shared sleep flag in TUIWeatherApp to true on Home, recent apps, screen off,
 * power disconnect, shutdown and first presses of power or Home, and onResume sets it to false.
 * onKeyUp shows an exit prompt on the first back press and finishes on a second press within two
 * seconds.
 */
package cn.com.tortevan.ott.weather.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.tortevan.exttools.template.TCBFragmentActivity;
import cn.com.tortevan.ott.weather.R;
import cn.com.tortevan.ott.weather.TUIWeatherApp;

/**
 * FragmentActivity基类，负责休眠与唤醒状态及返回键退出的处理
 */
public class BaseFragmentActivity extends TCBFragmentActivity {
	private String tag = "TUIWeatherLibrary_BaseFragmentActivity";

	/* 常量定义 */
	private KeyPressReceiver mKeyPressReceiver = null;// 按键按下接收器
	/**
	 * Holds the time in milliseconds of the last back press that showed the prompt; 0 means none
	 * yet.
	 */
	private long firstTime = 0;// 第一次按返回键的时间

	/**
	 * 创建时注册广播接收器
	 *
	 * @param savedInstanceState 首次调用时来自系统定义的界面显示等了传递信息。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy so the receiver is removed when the activity ends.
		register();
	}

	@Override
	protected void onDestroy() {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true so a matching power or Home press is consumed and not passed to the
		// superclass.
		boolean result = true;

		// Only the first down event counts; auto-repeat events from a held key go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_POWER || // 电源键
				keyCode == KeyEvent.KEYCODE_HOME)  // HOME键
				&& event.getRepeatCount() == 0) {   // and 不连续操作
			TUIWeatherApp.setSleepStatus(BaseFragmentActivity.this, true);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Stays false for every key other than back and when back finishes the activity, so those
		// cases still reach super.onKeyUp.
		boolean result = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:    // 返回键的处理
				long secondTime = System.currentTimeMillis();
				// With firstTime at 0 the first press always prompts; for example a prompt at time
				// t followed by a press at t+1500 finishes, while a press at t+2500 prompts again
				// and restarts the window.
				if (secondTime - firstTime > 2000) {
					Toast.makeText(this, getResources().getString(R.string.prompt_exit), Toast.LENGTH_SHORT).show();
					firstTime = secondTime;//更新firstTime
					result = true;
				} else {
					// 程序杀死时自动调用onSaveInstanceState()方法。
					// 后续可根据需求在该方法中挂载“永久存储数据”过程。
					finish();
				}

				break;
		}

		// Only the prompt case consumes the event; everything else is handed to the superclass.
		return result ? result : super.onKeyUp(keyCode, event);
	}

	/**
	 * 注册广播接收器
	 */
	private void register() {
		mKeyPressReceiver = new KeyPressReceiver();
		// The four single-action registrations share one receiver, so the single
		// unregisterReceiver call removes all of them.
		this.registerReceiver(mKeyPressReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		this.registerReceiver(mKeyPressReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		this.registerReceiver(mKeyPressReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
		this.registerReceiver(mKeyPressReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
	}

	/**
	 * 注销广播接收器
	 */
	private void unregister() {
		// Clearing the field after unregistering turns a repeated call into a no-op.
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
				// 按下Home键
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// Only the home and recent-apps reasons mark sleep; other reasons and a missing
				// extra leave the flag unchanged.
				if (reason != null && (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) || reason.equals(SYSTEM_RECENT_APPS))) {
					TUIWeatherApp.setSleepStatus(BaseFragmentActivity.this, true);
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(action) ||          // 屏幕灭事件
					Intent.ACTION_POWER_DISCONNECTED.equals(action) || // 电源连接断开广播
					Intent.ACTION_SHUTDOWN.equals(action)) {           // 执行关闭广播
				// These three broadcasts mark sleep without checking any extra.
				TUIWeatherApp.setSleepStatus(BaseFragmentActivity.this, true);
			}
		}
	}
}

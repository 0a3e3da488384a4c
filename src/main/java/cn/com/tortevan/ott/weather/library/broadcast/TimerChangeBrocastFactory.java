/*
 * Wraps one broadcast receiver for the two timer actions, start and stop, and hands it the
 * caller's ITimerChangeListener. The static send methods fire those same actions from any Context.
 * Only one receiver is held at a time, and register must come before unregister.
 */
package cn.com.tortevan.ott.weather.library.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.tortevan.ott.weather.library.receiver.TimerChangeBrocastReceiver;

public class TimerChangeBrocastFactory {
	public static final String TIMER_START = "cn.com.tortevan.ott.weather.timer.start";//开启定时器广播
	public static final String TIMER_STOP = "cn.com.tortevan.ott.weather.timer.stop";//停止定时器广播
	
	private TimerChangeBrocastReceiver mReceiver = null;
	private Context mContext = null;
	
	public TimerChangeBrocastFactory(Context context) {
		mContext = context;
	}
	
	/**
	 * 注册开启/停止定时器广播
	 * @param listener 监听定时器回调
	 */
	public void register(ITimerChangeListener listener) {
		// Only the first listener is kept: calling register again while registered does nothing,
		// even with a different listener, until unregister clears mReceiver.
		if (mReceiver == null) {
			mReceiver = new TimerChangeBrocastReceiver();
			mReceiver.setListener(listener);
			IntentFilter filter = new IntentFilter();
			filter.addAction(TIMER_START);
			filter.addAction(TIMER_STOP);
			mContext.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * 取消开启/停止定时器广播注册
	 */
	public void unregister() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			// Clearing the field lets a later register build and register a new receiver, and
			// makes a second unregister call do nothing.
			mReceiver = null;
		}
	}
	
	/**
	 * 定时器开启/停止回调接口
	 * 
	 */
	public interface ITimerChangeListener {
		public void onStartTimer();
		public void onStopTimer();
	}
	
	/**
	 * 发送开启定时器广播
	 * @param context 上下文
	 */
	public static void sendTimerStartBrocast(Context context) {
		// The intent carries only the action, so it reaches every receiver registered for
		// TIMER_START, including one set up through register.
		Intent intent = new Intent();
		intent.setAction(TIMER_START);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送停止定时器广播
	 * @param context 上下文
	 */
	public static void sendTimerStopBrocast(Context context) {
		Intent intent = new Intent();
		intent.setAction(TIMER_STOP);
		context.sendBroadcast(intent);
	}

}

package cn.com.tortevan.ott.weather.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.tortevan.ott.weather.library.broadcast.TimerChangeBrocastFactory;

/**
 * Passes the timer start/stop broadcasts on to the listener set by TimerChangeBrocastFactory.
 */
public class TimerChangeBrocastReceiver extends BroadcastReceiver {

	private TimerChangeBrocastFactory.ITimerChangeListener mListener = null;

	public void setListener(TimerChangeBrocastFactory.ITimerChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TimerChangeBrocastFactory.TIMER_START.equals(action)) {
			mListener.onStartTimer();
		} else if (TimerChangeBrocastFactory.TIMER_STOP.equals(action)) {
			mListener.onStopTimer();
		}
	}
}

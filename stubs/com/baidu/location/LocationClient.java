// Stand-in for the location SDK (LocationClient): each fix is the platform's last known location,
// named by the platform Geocoder, delivered on the main thread once per scan span until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	private final Runnable mFixTask = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			// a listener may stop the client while it is being told
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/**
	 * The first fix comes at once; starting again while started does not add a second series.
	 */
	public void start() {
		mHandler.removeCallbacks(mFixTask);
		mStarted = true;
		mHandler.post(mFixTask);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mFixTask);
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		int type = BDLocation.TypeNetWorkLocation;
		Location location = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		if (location == null && mOption.openGps) {
			location = lastKnown(manager, LocationManager.GPS_PROVIDER);
			type = BDLocation.TypeGpsLocation;
		}
		if (location == null) {
			location = lastKnown(manager, LocationManager.PASSIVE_PROVIDER);
			type = BDLocation.TypeNetWorkLocation;
		}
		if (location == null) {
			return new BDLocation(BDLocation.TypeLocationFailed, null);
		}
		try {
			List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return new BDLocation(BDLocation.TypeLocationFailed, null);
			}
			Address address = addresses.get(0);
			String district = address.getSubLocality() != null ? address.getSubLocality() : address.getSubAdminArea();
			return new BDLocation(type, district);
		} catch (IOException e) {
			return new BDLocation(BDLocation.TypeLocationFailed, null);
		}
	}

	// a missing permission counts as no location
	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		}
	}
}

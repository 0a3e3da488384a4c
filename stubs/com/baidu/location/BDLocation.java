// Stand-in for the location SDK (BDLocation): one fix, its type and its district name.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeOffLineLocation = 3;
	// no location or no address could be had
	public static final int TypeLocationFailed = 9;

	private final int mLocType;
	private final String mDistrict;

	public BDLocation(int locType, String district) {
		mLocType = locType;
		mDistrict = district;
	}

	public int getLocType() {
		return mLocType;
	}

	public String getDistrict() {
		return mDistrict;
	}
}

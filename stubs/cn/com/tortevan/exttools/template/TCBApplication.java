// Stand-in for the maker's template library (TCBApplication): a plain Application that holds the
// configuration values; it starts no analytics, push, crash or ad service.
package cn.com.tortevan.exttools.template;

import android.app.Application;

public class TCBApplication extends Application {
	protected String mParam_APP_CHANNEL = null;
	protected String mParam_UM_APP_KEY = null;
	protected String mParam_UM_PUSH_APP_KEY = null;
	protected String mParam_UM_PUSH_MSG_SECRET = null;
	protected String mParam_BUGLY_APP_ID = null;
	protected String mParam_DB_AD_APP_KEY = null;
	protected String mParam_DB_AD_APP_SECRET = null;
	protected String mParam_MI_AD_APP_ID = null;

	@Override
	public void onCreate() {
		super.onCreate();
		initConfigValue();
	}

	/**
	 * Subclasses fill the configuration fields here.
	 */
	protected void initConfigValue() {
	}
}

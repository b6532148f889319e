// Stand-in for the StartApp SDK: init only logs the app id it was given.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {

	public static void init(Activity activity, String appId, boolean returnAds) {
		Log.i("StartAppSDK", "init " + appId);
	}
}

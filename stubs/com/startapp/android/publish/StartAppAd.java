// Stand-in for the StartApp ad SDK, which is not rebuilt here: it only logs the call and shows no ad.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StartAppAd {

	public static void showSplash(Activity activity, Bundle savedInstanceState) {
		Log.i("StartApp", "StartAppAd.showSplash");
	}

	public static void onBackPressed(Activity activity) {
		Log.i("StartApp", "StartAppAd.onBackPressed");
	}

	public static void showAd(Context context) {
		Log.i("StartApp", "StartAppAd.showAd");
	}
}

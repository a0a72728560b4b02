// Stand-in for the AppNext ad SDK, which is not rebuilt here: it only logs the call and shows no ad.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.util.Log;

public class Interstitial {

	private boolean loaded = false;

	public Interstitial(Context context, String placementId) {
	}

	public void loadAd() {
		loaded = true;
		Log.i("AppNext", "Interstitial.loadAd");
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void showAd() {
		if (loaded) {
			loaded = false;
			Log.i("AppNext", "Interstitial.showAd");
		}
	}
}

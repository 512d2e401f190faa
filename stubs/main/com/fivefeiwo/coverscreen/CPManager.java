package com.fivefeiwo.coverscreen;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the interstitial ad service's SDK, which is not rebuilt here: it shows no ad.
 */
public class CPManager {

	public static void init(Context context, String appId) {
	}

	public static void showAd(Activity activity) {
	}
}

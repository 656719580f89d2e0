// Stand-in for the AppBrain ad SDK: its interstitial is a plain placeholder toast, with no real ad
// and no network.
package com.appbrain;

import android.content.Context;
import android.widget.Toast;

public final class AppBrain {
	private static AppBrain ads;

	public static void init(Context context) {
		if (ads == null)
			ads = new AppBrain();
	}

	public static AppBrain getAds() {
		if (ads == null)
			throw new IllegalStateException("AppBrain.init was not called");
		return ads;
	}

	public boolean showInterstitial(Context context) {
		Toast.makeText(context, "Ad (stand-in)", Toast.LENGTH_SHORT).show();
		return true;
	}

	public boolean maybeShowInterstitial(Context context) {
		return showInterstitial(context);
	}
}

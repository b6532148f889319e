// Stand-in for the AdMob SDK's AdView: no ad is fetched. loadAd answers on the main looper,
// later: a fill for an ad unit id of AdMob's form, else error 1 (invalid request).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener == null) {
					return;
				}
				if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
					adListener.onAdLoaded();
				} else {
					adListener.onAdFailedToLoad(1);
				}
			}
		});
	}
}

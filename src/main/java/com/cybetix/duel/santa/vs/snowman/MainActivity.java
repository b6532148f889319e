/*
 * Builds a bare LinearLayout as the whole screen, registers a listener on the ad helper, then
 * loads the ad config from compiled-in values (mode 0) or from a URL (mode 1). When the helper
 * reports the config loaded, showBanner adds the banner of whichever network it settled on. The
 * listener is registered before either load starts, so the callback has a receiver.
 */
package com.cybetix.duel.santa.vs.snowman;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.cybetix.duel.santa.vs.snowman.ads.AdsAssistants;
import com.cybetix.duel.santa.vs.snowman.ads.AdsConfig;
import com.cybetix.duel.santa.vs.snowman.ads.AdsLoadListener;

/**
 * Starts the ads config and shows the banner of the network that was settled.
 */
public class MainActivity extends Activity {

	private LinearLayout adsLayout;
	private AdsAssistants adsAssistants;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adsLayout = new LinearLayout(this);
		setContentView(adsLayout);

		adsAssistants = new AdsAssistants(this);
		adsAssistants.setAdsLoadListener(new AdsLoadListener() {
			@Override
			public void onConfigLoaded() {
				showBanner();
			}
		});

		// Any mode other than 0 or 1 starts no load, so no callback fires and no banner is added.
		if (AdsConfig.ADS_CONFIGMODE == 0) {
			adsAssistants.prepareAdsConfig();
		} else if (AdsConfig.ADS_CONFIGMODE == 1) {
			adsAssistants.prepareAdsConfigOnline(AdsConfig.ADS_CONFIGMODE_ONLINE_URL);
		}
	}

	private void showBanner() {
		String activatedAds = adsAssistants.getActivatedAds();
		// Calling equals on the constant keeps a null activated network from throwing; a null or
		// unknown value matches neither branch and adds nothing.
		if (AdsConfig.ADS_ADMOB.equals(activatedAds)) {
			adsAssistants.createAdmobBanner(adsLayout, adsAssistants.getSessionAdsObj().getADS_ADMOB_BANNER());
		} else if (AdsConfig.ADS_STARTAPP.equals(activatedAds)) {
			adsAssistants.createStartAppBanner(adsLayout);
		}
	}
}

/*
 * Holds one ad config: the two networks in priority order, the AdMob banner and interstitial unit
 * ids, the StartApp app id, and the network that was settled on. Fields are only written through
 * setters, and only the AdMob banner id can be read back.
 */
package com.cybetix.duel.santa.vs.snowman.ads;

/**
 * The ads config saved in the session as JSON (Gson), with the network that was settled.
 */
public class AdsObj {

	/**
	 * The upper-case field names are the same as the keys of the online config JSON, such as
	 * ADS_PRIORITY_NO_1 with a value like "ADMOB".
	 */
	private String ADS_PRIORITY_NO_1;
	private String ADS_PRIORITY_NO_2;
	private String ADS_ADMOB_BANNER;
	private String ADS_ADMOB_INTERSTITIALS;
	private String ADS_STARTAPP_APPID;
	/**
	 * With no rename annotation, Gson uses the field name as the JSON key, and the session test
	 * searches for "currentActivatedAds":"STARTAPP", so renaming this field fails that test.
	 */
	private String currentActivatedAds;

	public String getADS_ADMOB_BANNER() {
		return ADS_ADMOB_BANNER;
	}

	public void setADS_PRIORITY_NO_1(String aDS_PRIORITY_NO_1) {
		ADS_PRIORITY_NO_1 = aDS_PRIORITY_NO_1;
	}

	public void setADS_PRIORITY_NO_2(String aDS_PRIORITY_NO_2) {
		ADS_PRIORITY_NO_2 = aDS_PRIORITY_NO_2;
	}

	public void setADS_ADMOB_BANNER(String aDS_ADMOB_BANNER) {
		ADS_ADMOB_BANNER = aDS_ADMOB_BANNER;
	}

	public void setADS_ADMOB_INTERSTITIALS(String aDS_ADMOB_INTERSTITIALS) {
		ADS_ADMOB_INTERSTITIALS = aDS_ADMOB_INTERSTITIALS;
	}

	public void setADS_STARTAPP_APPID(String aDS_STARTAPP_APPID) {
		ADS_STARTAPP_APPID = aDS_STARTAPP_APPID;
	}

	public void setCurrentActivatedAds(String currentActivatedAds) {
		this.currentActivatedAds = currentActivatedAds;
	}
}

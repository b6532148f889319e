/*
 * Compile-time ad settings: network names, ids, the default priority order, and the throttle
 * limits that isDisplayAds reads on each call.
 */
package com.cybetix.duel.santa.vs.snowman.ads;

public class AdsConfig {
	
	public static final int ADS_CONFIGMODE = 0;

	public static final String ADS_CONFIGMODE_ONLINE_URL = "http://ads-config.example/yourwebviewmp3onlinev2/mysytem.json";
	
	public static final String ADS_ADMOB = "ADMOB";
	public static final String ADS_ADMOB_BANNER = "ADMOB_BANNER_UNIT_ID_PLACEHOLDER";
	public static final String ADS_ADMOB_INTERSTITIALS = "ADMOB_INTERSTITIAL_UNIT_ID_PLACEHOLDER";
	
	public static final String ADS_STARTAPP = "STARTAPP";
	public static final String ADS_STARTAPP_APPID = "STARTAPP_APP_ID_PLACEHOLDER";
	
	/**
	 * By default AdMob is tried first, with StartApp as the fallback.
	 */
	public static final String ADS_PRIORITY_NO_1 = ADS_ADMOB;
	public static final String ADS_PRIORITY_NO_2 = ADS_STARTAPP;
	
	public static final int ADS_MERGE = 1;
	
	/**
	 * Key of the JSON object that holds the online settings.
	 */
	public static String JSONARRAY_ADSNAME = "adsonlineconfig";
	
	/**
	 * These limits are not final, so changes made at runtime affect later calls.
	 */
	public static int MOD_NUM = 3;
	public static int MAX_ADS_DISPLAY_IN_ONE_MINUTE = 3;
	public static int MAX_TIME_IN_SECONDS = 60;
	
}

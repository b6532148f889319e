/*
 * Picks which ad network the app uses (AdMob or StartApp), places banners, and limits how often
 * ads are shown. Settings come either from the AdsConfig constants through prepareAdsConfig, or
 * from JSON fetched in an AsyncTask through prepareAdsConfigOnline. Both routes then call
 * checkAvailableAds, which walks two priority slots using counterPriority. An AdMob slot is
 * accepted only after a test banner loads, and a failed load moves on to the next slot; a StartApp
 * slot is started at once. The chosen settings go as Gson JSON into the session preferences, while
 * the display-limit state sits in a separate file. The AdsLoadListener is notified on selection or
 * fetch failure, so it should be set before either prepare call.
 */
package com.cybetix.duel.santa.vs.snowman.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cybetix.duel.santa.vs.snowman.utils.JsonUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsAssistants {

	private String MY_PREF_NAME = "ywebview-ads-session";
	private String MY_PREF_KEY_STARTAPP_STARTED = "startapp_key";
	private String MY_PREF_KEY_ADSOBJ = "adsobj_key";
	
	private String MY_PREF_KEY_LATESTTIME = "lastdatetime";
	private String MY_PREF_KEY_COUNTER_INTERSTITIAL = "counterads";
	/**
	 * Holds the saved AdsObj JSON and the StartApp-started flag; the display counter and timestamp
	 * live in the file named by getPreferenceName instead.
	 */
	private SharedPreferences adsSession;
	
	private Activity mainActivity;
	private String AdsAdmobBanner;
	private String AdsAdmobInterstitals;
	private String AdsStartAppAppId;
	private String AdsPriorityNo1;
	private String AdsPriorityNo2;
	private int AdsMerge;
	
	/**
	 * Slot that checkAvailableAds tries; it starts at 1 and each AdMob load failure adds one.
	 */
	private int counterPriority;
	private AdsObj adsObj;
	private AdsLoadListener adsLoadListener;
	/**
	 * Set only when the online fetch returns null or empty text, so the listener can check it
	 * inside onConfigLoaded.
	 */
	private boolean failedLoadOnlineConfig;
	/**
	 * Either ADS_ADMOB or ADS_STARTAPP once chosen; null until StartApp is initialised or the
	 * AdMob test load succeeds.
	 */
	private String activatedAds;
	
	public AdsAssistants(Activity activity){
		mainActivity = activity;
		counterPriority = 1;
		adsSession = mainActivity.getSharedPreferences(MY_PREF_NAME, mainActivity.MODE_PRIVATE);
		adsObj = new AdsObj();
	}
	
	public boolean isFailedLoadOnlineConfig() {
		return failedLoadOnlineConfig;
	}

	public int getAdsMerge() {
		return AdsMerge;
	}

	/**
	 * Requires the AdsPriority fields to be set first, since equals is called on them. Any slot
	 * value other than ADS_ADMOB is treated as StartApp, which is started and reported right away;
	 * an AdMob slot reports only from its asynchronous callback.
	 */
	private void checkAvailableAds(){
		Log.d("YVW", "Check Available Ads");
		
		if(counterPriority==1){
			if(AdsPriorityNo1.equals(AdsConfig.ADS_ADMOB)){
				checkAdmobRequest();
			}
			else{
				runStartApp(true);
				
				if(adsLoadListener!=null){
					adsLoadListener.onConfigLoaded();
				}
			}
		}
		
		// Reached when the AdMob failure callback re-enters with counterPriority 2; if that slot
		// is AdMob and also fails, the counter becomes 3 and neither block runs.
		if(counterPriority==2){
			if(AdsPriorityNo2.equals(AdsConfig.ADS_ADMOB)){
				checkAdmobRequest();
			}
			else{
				runStartApp(true);
				
				if(adsLoadListener!=null){
					adsLoadListener.onConfigLoaded();
				}
			}
		}
		
		
	}
	
	/**
	 * With true, the selection path, the SDK is initialised every time and the settings plus the
	 * started flag are persisted. With false, it initialises only when the saved flag is unset,
	 * and this branch does not set the flag itself.
	 */
	public void runStartApp(boolean isFromCheckPart){
		boolean isStarted;
		
		if(isFromCheckPart){
			startStartAppSDK();
			
			// Save ADS Obj & mark that StartApp SDK had been started
			saveAdsObj();
			saveSessionStartAppStatus(true);
		}
		else{
			// check if start SDK had been started or not
			isStarted = isStartAppStarted(mainActivity.getBaseContext());
			
			if(!isStarted){
				startStartAppSDK();
			}
			
		}
		
	}
	
	/**
	 * Marks StartApp as active; the selection path relies on this running before saveAdsObj so the
	 * stored object records it.
	 */
	private void startStartAppSDK(){
		StartAppSDK.init(mainActivity, AdsStartAppAppId, true);
		activatedAds = AdsConfig.ADS_STARTAPP;
	}
	
	/**
	 * The test banner is never attached to a layout; only the outcome of its listener decides
	 * whether AdMob is selected.
	 */
	private void checkAdmobRequest(){
		Log.d("YVW", "Check Admob Request");
		AdView adView = new AdView(mainActivity);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AdsAdmobBanner);
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d("YVW", "AdmobView failed to load");
				counterPriority+=1;
				checkAvailableAds();
			}

			@Override
			public void onAdLoaded() {				
				Log.d("YVW", "Admob Request Loaded");
				// Assigned before saveAdsObj so the persisted object carries AdMob as the active
				// network.
				activatedAds = AdsConfig.ADS_ADMOB;
				saveAdsObj();
				
				if(adsLoadListener!=null){
					adsLoadListener.onConfigLoaded();
				}
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	/**
	 * Uses the unit id passed in, not the configured field, and fills the whole LinearLayout; the
	 * request starts before the view is attached.
	 */
	public void createAdmobBanner(LinearLayout linearAds, String admobBannerId){
		AdView adView = new AdView(mainActivity);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(admobBannerId);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		linearAds.addView(adView, params);
	}
	
	/**
	 * The RelativeLayout variant wraps its content and pins the banner to the bottom centre.
	 */
	public void createAdmobBanner(RelativeLayout relativeAds, String admobBannerId){
		AdView adView = new AdView(mainActivity);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(admobBannerId);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		
		relativeAds.addView(adView, params);
	}
	
	public void createStartAppBanner(LinearLayout startAppLayout){
		// Create the banner
		Banner startAppBanner = new Banner(mainActivity);
		
		// Create the layout parameters
		LayoutParams bannerParameters = new LayoutParams(LayoutParams.WRAP_CONTENT,
		        LayoutParams.WRAP_CONTENT);
		
		startAppLayout.setGravity(Gravity.CENTER);
		startAppLayout.addView(startAppBanner, bannerParameters);
		
	}
	
	/**
	 * The one-argument addRule here sets the same rules as the TRUE form in the AdMob variant, so
	 * the banner sits at the bottom centre.
	 */
	public void createStartAppBanner(RelativeLayout startAppLayout){
		// Create the banner
		Banner startAppBanner = new Banner(mainActivity);
		
		RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		startAppLayout.addView(startAppBanner, bannerParameters);
	}

	public String getActivatedAds() {
		return activatedAds;
	}

	public void setAdsLoadListener(AdsLoadListener adsLoadListener) {
		this.adsLoadListener = adsLoadListener;
	}
	
	/**
	 * Offline route: copies the compile-time values into the fields, then starts selection on the
	 * caller's thread.
	 */
	public void prepareAdsConfig(){
		Log.d("YVW", "Prepare Ads Config");
		
		AdsAdmobBanner = AdsConfig.ADS_ADMOB_BANNER;
		AdsAdmobInterstitals = AdsConfig.ADS_ADMOB_INTERSTITIALS;
		AdsStartAppAppId = AdsConfig.ADS_STARTAPP_APPID;
		AdsPriorityNo1 = AdsConfig.ADS_PRIORITY_NO_1;
		AdsPriorityNo2 = AdsConfig.ADS_PRIORITY_NO_2;
		AdsMerge = AdsConfig.ADS_MERGE;

		checkAvailableAds();
		
	}
	
	/**
	 * Loads the config from the online JSON at adsConfigUrl.
	 */
	public void prepareAdsConfigOnline(String adsConfigUrl){
		// The download runs off the UI thread; parsing and selection happen in onPostExecute on
		// the UI thread.
		new AdsOnlineTask().execute(adsConfigUrl);
	}
	
	public void showToast(String msg){
		Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Replaces the stored object with a fresh snapshot of the current fields; commit writes
	 * synchronously.
	 */
	private void saveAdsObj(){
		
		adsObj = new AdsObj();
		adsObj.setADS_PRIORITY_NO_1(AdsPriorityNo1);
		adsObj.setADS_PRIORITY_NO_2(AdsPriorityNo2);
		adsObj.setADS_ADMOB_BANNER(AdsAdmobBanner);
		adsObj.setADS_ADMOB_INTERSTITIALS(AdsAdmobInterstitals);
		adsObj.setADS_STARTAPP_APPID(AdsStartAppAppId);
		adsObj.setCurrentActivatedAds(activatedAds);
		
		Gson gson = new Gson();
		String adsObjJsonStr = gson.toJson(adsObj);
		
		Editor myEditor = adsSession.edit();
		myEditor.putString(MY_PREF_KEY_ADSOBJ, adsObjJsonStr);
		myEditor.commit();
	}
	
	/**
	 * Returns null when nothing was saved, or after resetSession, because putString with null
	 * removes the key.
	 */
	public AdsObj getSessionAdsObj(){
		AdsObj obj = null;
		
		String adsObjJsonStr = adsSession.getString(MY_PREF_KEY_ADSOBJ, null);
		
		if(adsObjJsonStr!=null){
			Gson gson = new Gson();
			obj = gson.fromJson(adsObjJsonStr, AdsObj.class);
		}
		
		return obj;
	}
	
	/**
	 * After this, the next runStartApp(false) sees the flag as false and initialises StartApp
	 * again.
	 */
	public void resetSession(){
		Log.d("YVW", "Reset Session");
		Editor myEditor = adsSession.edit();
		myEditor.putBoolean(MY_PREF_KEY_STARTAPP_STARTED, false);
		myEditor.putString(MY_PREF_KEY_ADSOBJ, null);
		myEditor.commit();
	}
	
	private void saveSessionStartAppStatus(boolean started){
		Editor myEditor = adsSession.edit();
		myEditor.putBoolean(MY_PREF_KEY_STARTAPP_STARTED, started);
		myEditor.commit();
	}
	
	private boolean isStartAppStarted(Context context){
		return adsSession.getBoolean(MY_PREF_KEY_STARTAPP_STARTED, false);
	}
	
	/* Ads display decided method below */
	
	public boolean isDisplayAds(){
		// The window is measured from the latest shown ad, because each shown ad resaves the
		// timestamp. Trace: the first call stores count 1; lucky rolls within 60 s raise it to 2,
		// 3 and then 4. At 4 the check 4 > 3 blocks every call until 60 s after the last ad, when
		// the count resets to 1 and an ad is shown.
		boolean result;

		long lastTimeDisplay = getLastTimeDisplayAds(mainActivity);
		
		/* First time display ads since app installed
		 * then, display the ADS and save latest DISPLAY time
		 */
		
		if(lastTimeDisplay==0){
			saveLastTimeDisplayAds(mainActivity);
			saveCounterAds(mainActivity, 1);
			
			result = true;
		}
		else{
			Date CurrentDate = Calendar.getInstance().getTime();
			
			// Whole seconds only: 59999 ms gives 59, which is still inside a 60-second window.
			long seconds = (CurrentDate.getTime() - lastTimeDisplay)/1000;
			int counterAds = getCounterAds(mainActivity);
			
			Log.d("LD1", "Seconds = " + seconds + " s" + ", CounterAds = " + counterAds);
			
			if(seconds<AdsConfig.MAX_TIME_IN_SECONDS){
				if(counterAds>AdsConfig.MAX_ADS_DISPLAY_IN_ONE_MINUTE){
					Log.d("LD1", "DisplaAds = false");
					result = false;
				}
				else{
					
					int min = 0;
						
					Random random = new Random();
					// nextInt(11) gives 0 to 10; with MOD_NUM 3, the values 0, 3, 6 and 9 pass, a
					// 4 in 11 chance.
					int randNumber = random.nextInt((10 - min) + 1) + min;
						
					Log.d("LD1", "Seconds = " + seconds + " s" + ", CounterAds = " + counterAds + ", RanNmber = " + randNumber);
					
					if(randNumber % AdsConfig.MOD_NUM == 0){
						counterAds+=1;
						saveCounterAds(mainActivity, counterAds);
						saveLastTimeDisplayAds(mainActivity);
						Log.d("LD1", "DisplaAds = true");
						
						result = true;
					}
					else{
						Log.d("LD1", "DisplaAds = false");
						
						result = false;
					}
					
				}
					
			}
			else{
					
				// Time window passed: start a new one
				saveLastTimeDisplayAds(mainActivity);
				saveCounterAds(mainActivity, 1);
				
				result = true;
					
			}
		}
		
		return result;
	}
	
	/**
	 * These helpers use the given Context only to open the preferences file; the file name always
	 * comes from mainActivity's package.
	 */
	public void saveCounterAds(Context context, int counter){
		String prefName = getPreferenceName();
		SharedPreferences myPref = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
		
		Editor myEditor;
		myEditor = myPref.edit();
		myEditor.putInt(MY_PREF_KEY_COUNTER_INTERSTITIAL, counter);
		myEditor.commit();
	}
	
	public int getCounterAds(Context context) {
		String prefName = getPreferenceName();
		SharedPreferences myPref = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
		// Defaults to 0 when no counter is stored.
		return myPref.getInt(MY_PREF_KEY_COUNTER_INTERSTITIAL, 0);
	}
	
	public void saveLastTimeDisplayAds(Context context){
		Date currentTime = Calendar.getInstance().getTime();
		
		String prefName = getPreferenceName();
		SharedPreferences myPref = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
				
		Editor myEditor;
		myEditor = myPref.edit();
		myEditor.putLong(MY_PREF_KEY_LATESTTIME, currentTime.getTime());
		myEditor.commit();
	}
	
	public long getLastTimeDisplayAds(Context context){
		String prefName = getPreferenceName();
		SharedPreferences myPref = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
		// 0 when nothing is stored, which isDisplayAds treats as the first display.
		return myPref.getLong(MY_PREF_KEY_LATESTTIME, 0);
	}
	
	private String getPreferenceName(){
		String packageName  = mainActivity.getPackageName();
		// For example, package a.b gives the file name a.b-adspref.
		return packageName + "-adspref"; 
	}

	/* Async Task below*/
	
	private class AdsOnlineTask extends AsyncTask<String, Void, String> {
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	 
	    @Override
	    protected String doInBackground(String... adsConfigUrl) {
	    	// Only the first argument is fetched; a null or empty result is treated in
	    	// onPostExecute as a connection failure.
	    	return JsonUtils.getJSONString(adsConfigUrl[0]);
	    	
	    }
	 
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        
	        Log.d("YVW", "AdsOnline Task PostExecute");
	        
	        if (result != null && result.length() != 0) {
				try {
					JSONObject jsonobject = new JSONObject(result);
					// getJSONObject throws rather than returning null when the key is missing, so
					// a missing section ends in the catch.
					JSONObject jsonAdsConfig = jsonobject.getJSONObject(AdsConfig.JSONARRAY_ADSNAME);
					
					if(jsonAdsConfig!=null){
						AdsAdmobBanner = jsonAdsConfig.getString("ADS_ADMOB_BANNER");
						AdsAdmobInterstitals = jsonAdsConfig.getString("ADS_ADMOB_INTERSTITIALS");
						AdsStartAppAppId = jsonAdsConfig.getString("ADS_STARTAPP_APPID");
						AdsPriorityNo1 = jsonAdsConfig.getString("ADS_PRIORITY_NO_1");
						AdsPriorityNo2 = jsonAdsConfig.getString("ADS_PRIORITY_NO_2");
						// Every key is required; a missing one throws before checkAvailableAds
						// runs, leaving the fields assigned so far overwritten.
						AdsMerge = jsonAdsConfig.getInt("ADS_MERGE");	
						
						checkAvailableAds();
					}

				} catch (JSONException e) {
					// A JSON error is only printed; the failure flag and the listener are left
					// untouched.
					e.printStackTrace();
				}
			}
			else{
				showToast("Error Load Ads: Server Connection Error");
				// The flag is set before notifying so the listener can read it; no network is
				// selected on this path.
				failedLoadOnlineConfig = true;
				if(adsLoadListener!=null){
					adsLoadListener.onConfigLoaded();
				}
			}
	    }
	 
	}

	
}

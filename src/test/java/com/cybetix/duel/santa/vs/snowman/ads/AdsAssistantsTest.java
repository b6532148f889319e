/*
 * Exercises AdsAssistants against a fresh Activity under Robolectric: the compiled-in config
 * fallback, the session and StartApp init rules, the banner layout parameters, the display cap,
 * and loading the config over HTTP from a local server. StartApp inits are counted by their log
 * lines, and told counts config-loaded callbacks. Results arrive through posts to the main looper,
 * so each test idles it before asserting.
 */
package com.cybetix.duel.santa.vs.snowman.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsAssistantsTest {

	private Activity activity;
	private AdsAssistants ads;
	/**
	 * Incremented once per onConfigLoaded call; every test expects at most 1.
	 */
	private int told;
	private HttpServer server;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ads = new AdsAssistants(activity);
		ads.setAdsLoadListener(() -> told++);
	}

	@After
	public void tearDown() {
		// Only tests that call serve start a server; stop(0) closes it without waiting for open
		// exchanges.
		if (server != null) {
			server.stop(0);
		}
	}

	private int startAppInits() {
		// Each StartApp init writes one line under this tag, so the number of lines equals the
		// number of inits.
		return ShadowLog.getLogsForTag("StartAppSDK").size();
	}

	@Test
	public void compiledInConfigFallsFromAdmobToStartApp() {
		ads.prepareAdsConfig();
		// With the compiled-in config, the AdMob attempt does not fill, so the helper settles on
		// StartApp, inits it once and notifies the listener once.
		shadowOf(getMainLooper()).idle();

		assertEquals(AdsConfig.ADS_STARTAPP, ads.getActivatedAds());
		assertEquals(1, told);
		assertEquals(1, startAppInits());
		// The session keeps the compiled-in AdMob banner id even though AdMob was not settled.
		assertEquals(AdsConfig.ADS_ADMOB_BANNER, ads.getSessionAdsObj().getADS_ADMOB_BANNER());
	}

	@Test
	public void sessionAndStartAppFlag() {
		assertNull(ads.getSessionAdsObj());
		// Traced: with no session, false inits (1); true inits again and creates a session (2);
		// false with a session does not init (2); after resetSession clears it, false inits again
		// (3). With false, init happens only when there is no session.
		ads.runStartApp(false);
		assertEquals(1, startAppInits());

		ads.runStartApp(true);
		assertEquals(2, startAppInits());
		assertNotNull(ads.getSessionAdsObj());
		ads.runStartApp(false);
		assertEquals(2, startAppInits());

		ads.resetSession();
		assertNull(ads.getSessionAdsObj());
		ads.runStartApp(false);
		assertEquals(3, startAppInits());
	}

	@Test
	public void bannersGetTheirLayoutParameters() {
		LinearLayout linear = new LinearLayout(activity);
		// In a LinearLayout the AdMob banner fills its parent both ways, while the StartApp banner
		// wraps its content and the parent's gravity becomes CENTER.
		ads.createAdmobBanner(linear, "ca-app-pub-1/2");
		assertTrue(linear.getChildAt(0) instanceof AdView);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear.getChildAt(0).getLayoutParams();
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, lp.width);
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, lp.height);

		ads.createStartAppBanner(linear);
		assertTrue(linear.getChildAt(1) instanceof Banner);
		lp = (LinearLayout.LayoutParams) linear.getChildAt(1).getLayoutParams();
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, lp.width);
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, lp.height);
		assertEquals(Gravity.CENTER, linear.getGravity());

		RelativeLayout relative = new RelativeLayout(activity);
		ads.createAdmobBanner(relative, "ca-app-pub-1/2");
		ads.createStartAppBanner(relative);
		assertTrue(relative.getChildAt(0) instanceof AdView);
		assertTrue(relative.getChildAt(1) instanceof Banner);
		// In a RelativeLayout both banners, at children 0 and 1, wrap their content and are pinned
		// to the bottom, centred horizontally.
		for (int i = 0; i < 2; i++) {
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) relative.getChildAt(i).getLayoutParams();
			assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, rp.width);
			assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, rp.height);
			assertEquals(RelativeLayout.TRUE, rp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
			assertEquals(RelativeLayout.TRUE, rp.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
		}
	}

	@Test
	public void displayCapByWindowAndCounter() {
		assertTrue(ads.isDisplayAds());
		// On fresh prefs one isDisplayAds call allows display and leaves the counter at 1.
		assertEquals(1, ads.getCounterAds(activity));

		// A counter one above the cap blocks display while the time window is still open.
		ads.saveCounterAds(activity, AdsConfig.MAX_ADS_DISPLAY_IN_ONE_MINUTE + 1);
		assertFalse(ads.isDisplayAds());

		// Back-dates the stored last-display time to one second past the window; 1000L keeps the
		// arithmetic in long. The next isDisplayAds sees the window expired, allows display,
		// resets the counter to 1 and stamps a newer time.
		long windowAgo = System.currentTimeMillis() - (AdsConfig.MAX_TIME_IN_SECONDS + 1) * 1000L;
		activity.getSharedPreferences(activity.getPackageName() + "-adspref", 0).edit()
				.putLong("lastdatetime", windowAgo).commit();
		assertTrue(ads.isDisplayAds());
		assertEquals(1, ads.getCounterAds(activity));
		assertTrue(ads.getLastTimeDisplayAds(activity) > windowAgo);
	}

	private String serve(String body) throws Exception {
		// Port 0 lets the OS pick a free port on loopback, read back below; every path gets the
		// same body with status 200.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, which is what the body writes, not the string
			// length.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json";
	}

	/** Idles the main looper until the online task has posted its result and the AdMob check has answered. */
	private void loadOnline(String url) throws Exception {
		ads.prepareAdsConfigOnline(url);
		// Polls for up to 10 seconds, idling the looper so the task's posted result can run, until
		// its log line shows it finished.
		long deadline = System.currentTimeMillis() + 10000;
		while (ShadowLog.getLogsForTag("YVW").stream().noneMatch(l -> l.msg.equals("AdsOnline Task PostExecute"))) {
			assertTrue("online task did not finish", System.currentTimeMillis() < deadline);
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A final idle delivers the AdMob answer, which is posted after the task's log line.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void onlineConfigSettlesAdmob() throws Exception {
		// ADMOB comes first with a unit id of AdMob's form, so AdMob is settled; ADS_MERGE comes
		// back through getAdsMerge.
		loadOnline(serve("{\"adsonlineconfig\":{\"ADS_ADMOB_BANNER\":\"ca-app-pub-123/456\","
				+ "\"ADS_ADMOB_INTERSTITIALS\":\"ca-app-pub-123/789\",\"ADS_STARTAPP_APPID\":\"200\","
				+ "\"ADS_PRIORITY_NO_1\":\"ADMOB\",\"ADS_PRIORITY_NO_2\":\"STARTAPP\",\"ADS_MERGE\":7}}"));

		assertEquals(AdsConfig.ADS_ADMOB, ads.getActivatedAds());
		assertEquals(1, told);
		assertEquals(7, ads.getAdsMerge());
		assertEquals("ca-app-pub-123/456", ads.getSessionAdsObj().getADS_ADMOB_BANNER());
		assertFalse(ads.isFailedLoadOnlineConfig());
	}

	@Test
	public void onlineConfigErrors() throws Exception {
		int freePort;
		// Binding then closing a socket on port 0 yields a port with no listener, so the fetch is
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		loadOnline("http://127.0.0.1:" + freePort + "/config.json");
		// A refused connection shows this toast, sets the failed flag and still calls the listener
		// once.
		assertEquals("Error Load Ads: Server Connection Error", ShadowToast.getTextOfLatestToast());
		assertTrue(ads.isFailedLoadOnlineConfig());
		assertEquals(1, told);

		// Clearing the logs makes loadOnline wait for the second task's line, not the first one's.
		ShadowLog.clear();
		// A body without "adsonlineconfig" gives no callback (told stays 1) and settles no
		// network.
		loadOnline(serve("{\"other\":{}}"));
		assertEquals(1, told);
		assertNull(ads.getActivatedAds());
	}
}

/*
 * Runs MainActivity through its full start under Robolectric, drains the main looper so posted ad
 * callbacks run, and then checks the screen and the saved session. With the compiled-in config,
 * the test expects a single StartApp Banner in the ads layout and STARTAPP recorded as the settled
 * network.
 */
package com.cybetix.duel.santa.vs.snowman;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheBannerOfTheSettledNetwork() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without this idle, callbacks posted during the config load would not run, and the layout
		// would still be empty.
		shadowOf(getMainLooper()).idle();

		assertEquals("com.cybetix.duel.santa.vs.snowman", activity.getPackageName());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Child 0 of the content root is the LinearLayout passed to setContentView.
		ViewGroup adsLayout = (ViewGroup) content.getChildAt(0);
		// Exactly one child means that only the settled network's banner was added.
		assertEquals(1, adsLayout.getChildCount());
		assertTrue(adsLayout.getChildAt(0) instanceof Banner);
		// The empty default makes the check below fail if no session was saved.
		String session = activity.getSharedPreferences("ywebview-ads-session", 0).getString("adsobj_key", "");
		// Passing the session as the message prints the stored JSON when the check fails.
		assertTrue(session, session.contains("\"currentActivatedAds\":\"STARTAPP\""));
	}
}

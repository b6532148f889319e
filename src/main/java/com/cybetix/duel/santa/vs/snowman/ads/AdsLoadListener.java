/*
 * Callback that AdsAssistants invokes when a network is chosen or the online fetch fails.
 */
package com.cybetix.duel.santa.vs.snowman.ads;

public interface AdsLoadListener {
	public void onConfigLoaded();
}

// Stand-in for the ad network's interstitial (not served by the registries here): no network, no ad shown;
// loadAd fills it at once and show() logs which ad unit would be shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
	private String adUnitId;
	private boolean caricato;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Loaded at once here, unlike the real ad, which loads asynchronously.
	 */
	public void loadAd(AdRequest richiesta) {
		Log.v("ads", "interstitial richiesto per " + adUnitId);
		caricato = true;
	}

	public boolean isLoaded() {
		return caricato;
	}

	public void show() {
		Log.v("ads", "interstitial mostrato per " + adUnitId);
	}
}

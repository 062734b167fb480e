/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: what an interstitial tells its app. */
package com.yandex.mobile.ads;

public interface InterstitialEventListener
{
	void onInterstitialLoaded();

	void onInterstitialFailedToLoad( AdRequestError error );

	void onInterstitialShown();

	void onInterstitialDismissed();

	void onAdOpened();

	void onAdClosed();

	void onAdLeftApplication();
}

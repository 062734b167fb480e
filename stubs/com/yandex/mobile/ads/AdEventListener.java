/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: what a banner tells its app. */
package com.yandex.mobile.ads;

public interface AdEventListener
{
	void onAdLoaded();

	void onAdFailedToLoad( AdRequestError error );

	void onAdOpened();

	void onAdClosed();

	void onAdLeftApplication();
}

/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: told when an ad's page has finished. */
package com.yandex.mobile.ads.d;

import android.webkit.WebView;

public interface b_2
{
	void a( WebView webView );
}

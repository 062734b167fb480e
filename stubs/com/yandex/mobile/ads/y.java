/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: its ad web view. */
package com.yandex.mobile.ads;

import android.content.Context;
import android.webkit.WebView;

public class y extends WebView
{
	public y( Context context )
	{
		super( context );
	}

	/** Loads the ad's HTML. */
	public void a( String html )
	{
		loadDataWithBaseURL( null, html, "text/html", "utf-8", null );
	}

	/** Releases the view. */
	public void e()
	{
		destroy();
	}
}

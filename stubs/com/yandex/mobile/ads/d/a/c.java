/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: what loads an ad's HTML into its view. */
package com.yandex.mobile.ads.d.a;

import com.yandex.mobile.ads.d.b_2;

public interface c
{
	/** Loads the HTML. */
	void a( String html );

	/** Sets who is told when the page has finished. */
	void a( b_2 listener );

	/** Releases the view. */
	void a();
}

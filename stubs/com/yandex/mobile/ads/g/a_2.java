/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: runs work on the main thread. */
package com.yandex.mobile.ads.g;

import android.os.Handler;
import android.os.Looper;

public final class a_2
{
	private final Handler handler = new Handler( Looper.getMainLooper() );

	public void a( Runnable runnable )
	{
		handler.post( runnable );
	}
}

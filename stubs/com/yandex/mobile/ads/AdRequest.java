/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: an ad request. Ads fill, unless a test
 * has called failNextLoads. */
package com.yandex.mobile.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class AdRequest
{
	private static int failuresLeft;
	private static int failureCode;

	private AdRequest()
	{
	}

	public static Builder builder()
	{
		return( new Builder() );
	}

	/** Makes the next count loads, of any ad, fail with the error code. For tests. */
	public static void failNextLoads( int count, int code )
	{
		failuresLeft = count;
		failureCode = code;
	}

	/** Answers a load on the main thread: with null when the ad fills, else with the error. */
	static void answer( final Consumer<AdRequestError> listener )
	{
		final AdRequestError error = failuresLeft > 0 ? new AdRequestError( failureCode ) : null;
		if( error != null ) failuresLeft--;
		new Handler( Looper.getMainLooper() ).post( () -> listener.accept( error ) );
	}

	public static final class Builder
	{
		private Builder()
		{
		}

		public AdRequest build()
		{
			return( new AdRequest() );
		}
	}
}

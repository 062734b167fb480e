/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: an ad request. Ads fill, unless a test
 * has called failNextLoads. */
package com.yandex.mobile.ads;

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

	/** @return the error that the next load ends with, or null when it fills. */
	static AdRequestError nextError()
	{
		if( failuresLeft <= 0 ) return( null );
		failuresLeft--;
		return( new AdRequestError( failureCode ) );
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

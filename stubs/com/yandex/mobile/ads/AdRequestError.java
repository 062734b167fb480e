/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: why a load failed. */
package com.yandex.mobile.ads;

public final class AdRequestError
{
	private final int code;

	AdRequestError( int code )
	{
		this.code = code;
	}

	public int getCode()
	{
		return( code );
	}
}

/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: a banner view. Its ad is a plain solid
 * blue placeholder; a load answers on the main thread. */
package com.yandex.mobile.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public final class AdView extends View
{
	private AdSize adSize;
	private AdEventListener listener;

	public AdView( Context context )
	{
		super( context );
		setBackgroundColor( Color.rgb( 30, 136, 229 ) );
	}

	/** The stand-in serves every block alike. */
	public void setBlockId( String blockId )
	{
	}

	public void setAdSize( AdSize adSize )
	{
		this.adSize = adSize;
	}

	public AdSize getAdSize()
	{
		return( adSize );
	}

	public void setAdEventListener( AdEventListener listener )
	{
		this.listener = listener;
	}

	public void loadAd( AdRequest request )
	{
		AdRequest.answer( error -> {
			if( error == null ) listener.onAdLoaded();
			else listener.onAdFailedToLoad( error );
		} );
	}
}

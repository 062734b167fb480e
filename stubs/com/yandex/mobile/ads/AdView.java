/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: a banner view. Its ad is a plain solid
 * blue placeholder; a load answers on the main thread. */
package com.yandex.mobile.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class AdView extends View
{
	private String blockId;
	private AdSize adSize;
	private AdEventListener listener;

	public AdView( Context context )
	{
		super( context );
		setBackgroundColor( Color.rgb( 30, 136, 229 ) );
	}

	public void setBlockId( String blockId )
	{
		this.blockId = blockId;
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
		final AdRequestError error = AdRequest.nextError();
		new Handler( Looper.getMainLooper() ).post( new Runnable()
		{
			@Override
			public void run()
			{
				if( error == null ) listener.onAdLoaded();
				else listener.onAdFailedToLoad( error );
			}
		} );
	}
}

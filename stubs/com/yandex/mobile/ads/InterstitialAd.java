/* Stand-in for the Yandex Mobile Ads SDK, which no registry serves: an interstitial. Its ad is a plain solid
 * orange full-screen placeholder over the activity; a tap or back closes it. */
package com.yandex.mobile.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

public final class InterstitialAd
{
	private final Context context;
	private InterstitialEventListener listener;
	private boolean loaded;

	public InterstitialAd( Context context )
	{
		this.context = context;
	}

	/** The stand-in serves every block alike. */
	public void setBlockId( String blockId )
	{
	}

	public void setInterstitialEventListener( InterstitialEventListener listener )
	{
		this.listener = listener;
	}

	public void loadAd( AdRequest request )
	{
		AdRequest.answer( error -> {
			loaded = error == null;
			if( loaded ) listener.onInterstitialLoaded();
			else listener.onInterstitialFailedToLoad( error );
		} );
	}

	public boolean isLoaded()
	{
		return( loaded );
	}

	public void show()
	{
		if( !loaded ) return;
		loaded = false;

		final Dialog dialog = new Dialog( context, android.R.style.Theme_Black_NoTitleBar_Fullscreen );
		View placeholder = new View( context );
		placeholder.setBackgroundColor( Color.rgb( 251, 140, 0 ) );
		placeholder.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				dialog.dismiss();
			}
		} );
		dialog.setContentView( placeholder );
		dialog.setOnDismissListener( new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss( DialogInterface dismissed )
			{
				listener.onInterstitialDismissed();
				listener.onAdClosed();
			}
		} );
		dialog.show();
		listener.onAdOpened();
		listener.onInterstitialShown();
	}
}

/* Stand-in for the mediation host's OverlayAdSdk, which no registry serves. */
package com.sysafen.enhance.sdks.implementation;

import com.sysafen.enhance.sdks.implementation.overlay.Position;

public abstract class OverlayAdSdk extends BaseSdk
{
	public abstract boolean showOverlay( Position position );

	public abstract boolean showOverlay( Position position, String placement );

	public abstract boolean showOverlay( float x, float y, float width, float height );

	public abstract boolean showOverlay( float x, float y, float width, float height, String placement );

	public abstract void refreshOverlay();

	public abstract void hideOverlay();

	protected void onOverlayAdLoading()
	{
		notifyWrapper( "onOverlayAdLoading" );
	}

	protected void onOverlayAdReady()
	{
		notifyWrapper( "onOverlayAdReady" );
	}

	protected void onOverlayAdUnavailable()
	{
		notifyWrapper( "onOverlayAdUnavailable" );
	}
}

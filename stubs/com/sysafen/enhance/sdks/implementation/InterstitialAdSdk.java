/* Stand-in for the mediation host's InterstitialAdSdk, which no registry serves. */
package com.sysafen.enhance.sdks.implementation;

public abstract class InterstitialAdSdk extends BaseSdk
{
	public abstract boolean showInterstitialAd();

	public abstract boolean showInterstitialAd( String placement );

	public abstract void networkIsConnected();

	public abstract void forceHide();

	protected void onInterstitialLoading()
	{
		notifyWrapper( "onInterstitialLoading" );
	}

	protected void onInterstitialReady()
	{
		notifyWrapper( "onInterstitialReady" );
	}

	protected void onInterstitialUnavailable()
	{
		notifyWrapper( "onInterstitialUnavailable" );
	}

	protected void onInterstitialCompleted()
	{
		notifyWrapper( "onInterstitialCompleted" );
	}

	protected void onInterstitialFailedToShow()
	{
		notifyWrapper( "onInterstitialFailedToShow" );
	}
}

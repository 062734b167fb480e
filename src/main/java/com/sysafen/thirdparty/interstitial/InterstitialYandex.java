/*
 * Loads and shows Yandex interstitial ads and reports their state to the Enhance wrapper. The
 * constructor needs a block id, the interstitial flag and a configured CommonYandex; it then
 * creates the ad, wires a listener and starts the first load. fetchAd clears m_isStateKnown, and
 * the load callbacks set it again along with m_isInterstitialReady. showInterstitialAd uses up a
 * ready ad or starts a new load. networkIsConnected reloads only when no load is pending and no ad
 * is ready. Completion is reported when the ad closes.
 */
package com.sysafen.thirdparty.interstitial;

import android.app.Activity;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.thirdparty.common.CommonYandex;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

import java.util.Timer;
import java.util.TimerTask;

public class InterstitialYandex extends InterstitialAdSdk
{
	/**
	 * Counts failed loads with error code 1 since the last successful load, so retries are capped
	 * at maxInternalErrorsCount.
	 */
	private int currentInternalErrorsCount = 0;
	private final int   maxInternalErrorsCount = 5;
	private String  blockId;                    /* ad block id */
	private boolean m_isConfigured;             /* is ad network configured */
	private boolean m_isInterstitialReady;      /* is interstitial ready */
	/**
	 * False while a load is pending. networkIsConnected only reloads when this is true, so it
	 * never starts a second load over a pending one.
	 */
	private boolean m_isStateKnown;             /* if current state is known (is ready or not) */

	/* Yandex variables */
	private InterstitialAd m_interstitialAd;
	private AdRequest m_adRequest;

	/** Constructor. */
	public InterstitialYandex()
	{
		/* call the super class constructor */
		super();

		blockId = getStringMetadata( "fgl.yandex.interstitial.block_id" );

		/* is configured */
		if( blockId != null && getBooleanMetadata("fgl.yandex.interstitial.enabled") && CommonYandex.getInstance() != null && CommonYandex.getInstance().isConfigured() )
		{
			try
			{
				/* create interstitial ad */
				m_interstitialAd = new InterstitialAd( Enhance.getBaseContext() );
				m_interstitialAd.setBlockId( blockId );

				m_interstitialAd.setInterstitialEventListener(new InterstitialEventListener()
				{
					@Override
					public void onInterstitialFailedToLoad( AdRequestError adRequestError )
					{
						logDebug( "onInterstitialFailedToLoad" );
						m_isInterstitialReady = false;
						m_isStateKnown = true;

						/* notify wrapper */
						onInterstitialUnavailable();

						// Only error code 1 is retried, at most five times in a row. With the
						// counter at 4, 4 + 1 <= 5 passes and it becomes 5. At 5, 6 <= 5 fails,
						// and no more retries happen until a load succeeds.
						if( adRequestError.getCode() == 1 && currentInternalErrorsCount + 1 <= maxInternalErrorsCount )
						{
							currentInternalErrorsCount += 1;
							/* retry after 1.2 sec */
							fetchAd( 1200 );
						}
					}

					@Override
					public void onInterstitialLoaded()
					{
						logDebug( "onInterstitialLoaded" );
						m_isInterstitialReady = true;
						m_isStateKnown = true;

						// Gives code 1 failures a fresh budget of five retries after each success.
						currentInternalErrorsCount = 0;

						/* notify wrapper */
						onInterstitialReady();
					}

					@Override
					public void onInterstitialShown()
					{
						logDebug( "onInterstitialShown" );
					}

					@Override
					public void onInterstitialDismissed()
					{
						logDebug( "onInterstitialDismissed" );
					}

					@Override
					public void onAdLeftApplication()
					{
						logDebug( "onAdLeftApplication" );
					}

					@Override
					public void onAdOpened()
					{
						logDebug( "onAdOpened" );
					}

					@Override
					public void onAdClosed()
					{
						logDebug( "onAdClosed" );

						// Only the close event notifies the wrapper; shown and dismissed just log.
						onInterstitialCompleted();
					}
				});

				logDebug( "configured" );
				// Set before the first fetchAd, because fetchAd does nothing unless this flag is
				// true.
				m_isConfigured = true;

				/* autoload ad */
				fetchAd( 0 );
			}
			catch( Exception ex )
			{
				// A throw before the flag is set leaves the adapter unconfigured, so every later
				// show reports failure.
				logDebug( "exception configuring Yandex: " + ex.toString() );
				ex.printStackTrace();
			}
			catch( Error er )
			{
				logDebug( "error configuring Yandex: " + er.toString() );
				er.printStackTrace();
			}
		}
		else
		{
			logDebug( "interstitials not configured" );
		}
	}

	private void fetchAd( int delay )
	{
		try
		{
			if( m_isConfigured )
			{
				// Cleared on every load attempt. A load callback sets it again, or the no-activity
				// branch below does.
				m_isStateKnown = false;
				onInterstitialLoading();

				// A zero delay loads at once on the calling thread. Only positive delays, such as
				// the 1200 ms retry, use the timer.
				if( delay > 0 )
				{
					/* call from UI thread with delay */
					final Timer timer = new Timer();
					// Delayed loads run on a new Timer thread, which ends after this one task, and
					// then move to the UI thread. If no foreground activity exists when the timer
					// fires, the load is dropped and the state is known again: no ad is ready.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							Activity activity = Enhance.getForegroundActivity();
							if (activity != null) {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										//build the request
										m_adRequest = AdRequest.builder().build();

										//load the interstitial ad
										m_interstitialAd.loadAd(m_adRequest);
									}
								});
							}
							else {
								m_isStateKnown = true;
							}
						}
					}, delay);
				}
				else
				{
					//build the request
					m_adRequest = AdRequest.builder().build();

					//load the interstitial ad
					m_interstitialAd.loadAd( m_adRequest );
				}
			}
		}
		catch( Exception ex )
		{
			logError( "exception in Yandex: " + ex.toString() );
		}
		catch( Error er )
		{
			logError( "error configuring Yandex: " + er.toString() );
		}
	}

	@Override
	public boolean showInterstitialAd()
	{
		return( showInterstitialAd( null ) );
	}

	@Override
	public boolean showInterstitialAd( String placement )
	{
		boolean shown = false;

		if( m_isConfigured )
		{
			try
			{
				// The local flag and the library's isLoaded must both agree, so a ready callback
				// alone is not enough.
				if( m_isInterstitialReady && m_interstitialAd.isLoaded() )
				{
					logDebug( "show" );
					// Cleared before show, so a second call goes to the reload branch.
					// m_isStateKnown stays true, so networkIsConnected may also start a reload
					// after a show.
					m_isInterstitialReady = false;

					m_interstitialAd.show();

					shown = true;
				}
				else
				{
					// A miss starts a new load at once but still reports failure for this call.
					fetchAd( 0 );
					logDebug( "no ad is currently ready" );

					/* notify wrapper */
					onInterstitialFailedToShow();
				}
			}
			catch( Exception ex )
			{
				logError( "exception showing Yandex ad: " + ex.toString(), ex );

				/* notify wrapper */
				onInterstitialFailedToShow();
			}
			catch( Error er )
			{
				logError( "error showing Yandex ad: " + er.toString(), er );

				/* notify wrapper */
				onInterstitialFailedToShow();
			}
		}
		else
		{
			logDebug( "not configured" );

			/* notify wrapper */
			onInterstitialFailedToShow();
		}

		// True only when show returned without throwing. Every false path has already called
		// onInterstitialFailedToShow.
		return( shown );
	}

	@Override
	public void networkIsConnected()
	{
		// A pending load leaves m_isStateKnown false, so this does not start a duplicate load.
		if( m_isConfigured && m_isStateKnown && !m_isInterstitialReady )
		{
			logDebug( "networkIsConnected: load interstitial ad" );
			fetchAd( 0 );
		}
	}

	@Override
	public void forceHide()
	{
	}

	@Override
	public String getSdkName()
	{
		// Matches the CommonYandex constants, written here as literals.
		return( "Yandex" );
	}

	@Override
	public String getSdkVersion()
	{
		return( "2.70.0" );
	}

	@Override
	public String getSdkId()
	{
		return( "yandex" );
	}
}

/*
 * Checks the interstitial adapter's load, show and retry cycle. AdRequest.failNextLoads makes the
 * next loads fail with a chosen error code. Every event is read by counting the host's "notify"
 * log lines, and runUntil drives the main looper, on which each load is answered.
 */
package com.sysafen.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.sysafen.thirdparty.common.CommonYandex;
import com.sysafen.thirdparty.interstitial.InterstitialYandex;
import com.yandex.mobile.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The interstitial, and its failures. */
@RunWith( RobolectricTestRunner.class )
public class InterstitialYandexTest extends HostFixture
{
	@Before
	public void configureCommon()
	{
		// HostFixture clears CommonYandex's first instance before every test, so one is made again
		// here. Without a configured one the adapters refuse to show.
		new CommonYandex();
	}

	@Test
	public void loadsAtOnceShowsAndTellsCompletionOnClose() throws Exception
	{
		InterstitialYandex interstitial = new InterstitialYandex();
		assertEquals( 1, logged( "notify onInterstitialLoading" ) );
		// The load's answer is posted to the main looper, so Ready is logged only once runUntil
		// idles it.
		assertTrue( runUntil( () -> logged( "notify onInterstitialReady" ) == 1, 2000 ) );

		assertTrue( interstitial.showInterstitialAd() );
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue( ad.isShowing() );
		assertEquals( 0, logged( "notify onInterstitialCompleted" ) );
		ad.dismiss();
		// Completion is told only after the dialog is dismissed, not when it is shown.
		assertTrue( runUntil( () -> logged( "notify onInterstitialCompleted" ) == 1, 2000 ) );
	}

	@Test
	public void showWhileNotReadyAsksForANewAdAndFails()
	{
		InterstitialYandex interstitial = new InterstitialYandex();

		// Shown before the looper has delivered the load's answer, so no ad is ready yet. The
		// failed show also starts a second load.
		assertFalse( interstitial.showInterstitialAd() );
		assertNull( ShadowDialog.getLatestDialog() );
		assertEquals( 1, logged( "notify onInterstitialFailedToShow" ) );
		assertEquals( 2, logged( "notify onInterstitialLoading" ) );
	}

	@Test
	public void codeOneIsRetriedFiveTimesInARowAndALoadResetsTheCount() throws Exception
	{
		// Five loads fail and the fifth retry fills: the count starts again from there.
		AdRequest.failNextLoads( 5, 1 );
		// Loads 1 to 5 fail with code 1, giving five Unavailable, and load 6, the fifth retry,
		// fills: six Loading so far.
		InterstitialYandex interstitial = new InterstitialYandex();
		assertTrue( runUntil( () -> logged( "notify onInterstitialReady" ) == 1, 10000 ) );
		assertEquals( 5, logged( "notify onInterstitialUnavailable" ) );

		AdRequest.failNextLoads( 6, 1 );
		// The first show uses the ready ad. The second finds none. Six more code-1 failures bring
		// Unavailable to 11 only if the retry count started again after the fill.
		assertTrue( interstitial.showInterstitialAd() );
		assertFalse( interstitial.showInterstitialAd() );
		assertTrue( runUntil( () -> logged( "notify onInterstitialUnavailable" ) == 11, 10000 ) );
		// Gives a late retry 1.5 s to appear. Twelve Loading in all means no load followed the
		// sixth failure in a row.
		runUntil( () -> false, 1500 );
		assertEquals( 12, logged( "notify onInterstitialLoading" ) );
	}

	@Test
	public void networkIsConnectedReloadsOnlyAfterALoadWithoutAnAd() throws Exception
	{
		// One load fails with code 2, and later loads fill.
		AdRequest.failNextLoads( 1, 2 );
		InterstitialYandex interstitial = new InterstitialYandex();
		// The first load is still unanswered, so this starts no load and Loading stays at 1.
		interstitial.networkIsConnected();
		assertEquals( 1, logged( "notify onInterstitialLoading" ) );

		// Another code than 1 is not retried.
		assertTrue( runUntil( () -> logged( "notify onInterstitialUnavailable" ) == 1, 2000 ) );
		runUntil( () -> false, 1500 );
		assertEquals( 1, logged( "notify onInterstitialLoading" ) );

		// After a load that ended without an ad, this starts a new one, which fills.
		interstitial.networkIsConnected();
		assertTrue( runUntil( () -> logged( "notify onInterstitialReady" ) == 1, 2000 ) );
		interstitial.networkIsConnected();
		// Once an ad is ready, the call starts nothing, so Loading stays at 2.
		assertEquals( 2, logged( "notify onInterstitialLoading" ) );
	}
}

/*
 * Checks how CommonYandex is configured from the manifest's meta-data: which keys and flags make
 * it configured, that only the first instance is and becomes getInstance, and that without the API
 * key the interstitial and banner adapters refuse to show. Outcomes are read by counting the
 * host's log lines.
 */
package com.sysafen.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sysafen.thirdparty.common.CommonYandex;
import com.sysafen.thirdparty.interstitial.InterstitialYandex;
import com.sysafen.thirdparty.overlay.OverlayYandex;
import com.sysafen.enhance.sdks.implementation.overlay.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Set-up from the app's manifest. */
@RunWith( RobolectricTestRunner.class )
public class CommonYandexTest extends HostFixture
{
	@Test
	public void keyAndAnAdFlagConfigureTheFirstInstanceOnly()
	{
		setMetadata( "fgl.yandex.banner.enabled", false );
		CommonYandex first = new CommonYandex();
		CommonYandex second = new CommonYandex();

		assertTrue( first.isConfigured() );
		// Exactly one "initialize SDK" line shows that the second instance did not initialize
		// again.
		assertEquals( 1, logged( "initialize SDK" ) );
		assertFalse( second.isConfigured() );
		assertSame( first, CommonYandex.getInstance() );
	}

	@Test
	public void withoutTheKeyAdAdaptersStayUnconfigured()
	{
		// Null removes the key from the meta-data.
		setMetadata( "fgl.yandex.api_key", null );
		assertFalse( new CommonYandex().isConfigured() );

		assertFalse( new InterstitialYandex().showInterstitialAd() );
		assertEquals( 1, logged( "interstitials not configured" ) );
		assertEquals( 1, logged( "notify onInterstitialFailedToShow" ) );
		assertFalse( new OverlayYandex().showOverlay( Position.TOP ) );
		assertEquals( 1, logged( "banner not configured" ) );
	}

	@Test
	public void theAnalyticsFlagAloneDoesNotConfigure()
	{
		// With both ad flags off, the analytics flag, which alone activates Metrica in
		// AnalyticsYandexTest, is left and does not configure this class.
		setMetadata( "fgl.yandex.interstitial.enabled", false );
		setMetadata( "fgl.yandex.banner.enabled", false );

		assertFalse( new CommonYandex().isConfigured() );
		assertEquals( 1, logged( "not configured" ) );
	}
}

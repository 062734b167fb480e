/*
 * Checks the banner adapter: loading with a retry after code 1, the size chosen by the ad_size
 * meta-data, and showing and hiding in a popup window at the top or bottom edge or at a given box.
 * Windows come from Robolectric's latest popup window, and their place from the layout params of
 * the window's root view.
 */
package com.sysafen.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sysafen.enhance.sdks.implementation.overlay.Position;
import com.sysafen.thirdparty.common.CommonYandex;
import com.sysafen.thirdparty.overlay.OverlayYandex;
import com.yandex.mobile.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The banner's load, at the top or bottom, and in a box. Density 2: 1 dp is 2 px. */
@RunWith( RobolectricTestRunner.class )
@Config( qualifiers = "xhdpi" )
public class OverlayYandexTest extends HostFixture
{
	@Before
	public void configureCommon()
	{
		// Made again before each test because HostFixture clears CommonYandex's first instance.
		new CommonYandex();
	}

	private static OverlayYandex readyBanner() throws Exception
	{
		// The count is taken before the banner is made, so a test that makes two banners waits for
		// a new Ready each time.
		long ready = logged( "notify onOverlayAdReady" );
		OverlayYandex banner = new OverlayYandex();
		assertTrue( runUntil( () -> logged( "notify onOverlayAdReady" ) > ready, 5000 ) );
		return( banner );
	}

	private static PopupWindow latestWindow()
	{
		// Robolectric gives the popup window shown last, or null when none was shown.
		return( shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow() );
	}

	private static WindowManager.LayoutParams place( PopupWindow window )
	{
		// The popup's root view holds the WindowManager params that carry its gravity and x and y
		// offsets.
		return( (WindowManager.LayoutParams)window.getContentView().getRootView().getLayoutParams() );
	}

	@Test
	public void loadTellsTheHostAndRetriesCodeOne() throws Exception
	{
		// One load fails with code 1 and the retry fills: one Unavailable and two Loading.
		AdRequest.failNextLoads( 1, 1 );
		readyBanner();

		assertEquals( 1, logged( "notify onOverlayAdUnavailable" ) );
		assertEquals( 2, logged( "notify onOverlayAdLoading" ) );
	}

	@Test
	public void sizeNamesMatchInAnyCaseAndUnknownNamesGive320x50() throws Exception
	{
		// The lowercase name matches BANNER_300x250: 300x250 dp is 600x500 px at density 2. A
		// 2000x2000 box fits either size.
		setMetadata( "fgl.yandex.banner.ad_size", "banner_300x250" );
		assertTrue( readyBanner().showOverlay( 0, 0, 2000, 2000 ) );
		// No size is named 1x1, so it falls back to 320x50, which is 640x100 px.
		setMetadata( "fgl.yandex.banner.ad_size", "BANNER_1x1" );
		assertTrue( readyBanner().showOverlay( 0, 0, 2000, 2000 ) );

		assertEquals( 1, logged( "banner size is 300x250, 600x500 pixels" ) );
		assertEquals( 1, logged( "banner size is 320x50, 640x100 pixels" ) );
	}

	@Test
	public void bannerAtTheEdgeShowsOnceUntilHidden() throws Exception
	{
		OverlayYandex banner = readyBanner();

		assertTrue( banner.showOverlay( Position.BOTTOM ) );
		PopupWindow bottom = latestWindow();
		assertTrue( bottom.isShowing() );
		// It spans the full width, and its height is 50 dp times 2, which is 100 px.
		assertEquals( ViewGroup.LayoutParams.MATCH_PARENT, bottom.getWidth() );
		assertEquals( 100, bottom.getHeight() );
		assertEquals( Gravity.BOTTOM, place( bottom ).gravity );
		// A second show while the banner is visible returns false.
		assertFalse( banner.showOverlay( Position.TOP ) );

		banner.hideOverlay();
		assertFalse( bottom.isShowing() );
		// Hiding takes the banner's view out of its window, so a later show can put it in a new
		// one.
		assertNull( bottom.getContentView().getParent() );

		assertTrue( banner.showOverlay( Position.TOP ) );
		PopupWindow top = latestWindow();
		// Each show makes a new window.
		assertNotSame( bottom, top );
		assertTrue( top.isShowing() );
		assertEquals( Gravity.TOP, place( top ).gravity );
	}

	@Test
	public void hideWithNoActivityInFrontStillHides() throws Exception
	{
		OverlayYandex banner = readyBanner();
		assertTrue( banner.showOverlay( Position.BOTTOM ) );
		PopupWindow bottom = latestWindow();

		// After the pause no activity is resumed. The window must still close, possibly on a later
		// looper pass, hence runUntil.
		controller.pause();
		banner.hideOverlay();
		assertTrue( runUntil( () -> !bottom.isShowing(), 2000 ) );

		controller.resume();
		assertTrue( banner.showOverlay( Position.TOP ) );
		assertTrue( latestWindow().isShowing() );
	}

	@Test
	public void boxShowsTheBannerAtItsTruncatedPlaceOnlyWhenItFits() throws Exception
	{
		OverlayYandex banner = readyBanner();

		// A box 639 px wide is one pixel narrower than the 640 px banner, so the show fails and no
		// window is made.
		assertFalse( banner.showOverlay( 0, 0, 639, 100 ) );
		assertNull( latestWindow() );

		assertTrue( banner.showOverlay( 10.7f, 20.2f, 640, 100 ) );
		assertTrue( latestWindow().isShowing() );
		// 10.7 becomes 10 and 20.2 becomes 20: the box's place is truncated, not rounded, which
		// would give 11.
		assertEquals( 10, place( latestWindow() ).x );
		assertEquals( 20, place( latestWindow() ).y );
	}
}

/*
 * Checks that f.a(String) puts the HTML into the y view through loadDataWithBaseURL, that the b_2
 * listener hears of the finished page only after the main looper runs, that f.a() destroys the
 * view, and that the view's client keeps links from navigating.
 */
package com.yandex.mobile.ads.d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.yandex.mobile.ads.d.b_2;
import com.yandex.mobile.ads.y;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ad HTML view. */
@RunWith( RobolectricTestRunner.class )
public class AdHtmlViewTest
{
	private static final String HTML = "<html><body><a href=\"https://example.com/\">ad</a></body></html>";

	private final List<WebView> finished = new ArrayList<>();
	// The view holds its listener weakly: the test keeps it.
	private final b_2 listener = finished::add;
	private y view;
	private f html;

	@Before
	public void makeView()
	{
		view = new y( RuntimeEnvironment.getApplication() );
		html = new f( view, listener );
	}

	@Test
	public void loadsTheHtmlTellsTheListenerOnTheMainThreadAndReleases()
	{
		// Makes Robolectric run the client's page-start and page-finish callbacks on the next
		// load.
		shadowOf( view ).performSuccessfulPageLoadClientCallbacks();
		html.a( HTML );
		assertEquals( HTML, shadowOf( view ).getLastLoadDataWithBaseURL().data );
		// The finished callback reaches the listener through a post to the main looper, so nothing
		// has arrived until the idle below.
		assertTrue( finished.isEmpty() );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( List.of( view ), finished );

		html.a();
		assertTrue( shadowOf( view ).wasDestroyCalled() );
	}

	@Test
	public void linksDoNotNavigate()
	{
		html.a( HTML );

		// True from shouldOverrideUrlLoading means the WebView does not load the link itself.
		assertTrue( shadowOf( view ).getWebViewClient().shouldOverrideUrlLoading( view, "https://example.com/" ) );
	}
}

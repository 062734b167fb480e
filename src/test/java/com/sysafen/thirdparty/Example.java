package com.sysafen.thirdparty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.PopupWindow;

import com.sysafen.enhance.sdks.implementation.overlay.Position;
import com.sysafen.thirdparty.analytics.AnalyticsYandex;
import com.sysafen.thirdparty.common.CommonYandex;
import com.sysafen.thirdparty.interstitial.InterstitialYandex;
import com.sysafen.thirdparty.overlay.OverlayYandex;
import com.yandex.metrica.YandexMetrica;
import com.yandex.mobile.ads.d.a.f;
import com.yandex.mobile.ads.y;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** The start. It does the host's part under Robolectric, as the app that loads these adapters does,
 * uses each adapter and the ad HTML view once and prints the host's and the libraries' log lines. The
 * plain test command leaves it out; run it with: mvn -q test -Dtest=Example */
@RunWith( RobolectricTestRunner.class )
public class Example extends HostFixture
{
	private static void step( String what, Object result )
	{
		System.out.println( "== " + what + ": " + result );
	}

	private static void runMainLooper( long millis ) throws InterruptedException
	{
		runUntil( () -> false, millis );
	}

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		YandexMetrica.setLogEnabled();
		Application app = RuntimeEnvironment.getApplication();
		// Prints what reaches Metrica's service. Its types: 1 a custom event, 3 a session paused, 6400 a
		// session resumed.
		receiveMetricaReports( report -> System.out.println( "Metrica service got type " + report.getInt( "CounterReport.Type" ) + ": " + report.getString( "CounterReport.Event" ) + " " + report.getString( "CounterReport.Value" ) ) );

		step( "CommonYandex configured", new CommonYandex().isConfigured() );
		AnalyticsYandex analytics = new AnalyticsYandex();
		InterstitialYandex interstitial = new InterstitialYandex();
		OverlayYandex overlay = new OverlayYandex();
		runMainLooper( 500 );

		step( "custom events", "level_start, then level_end with a score" );
		analytics.logCustomEvent( "level_start" );
		analytics.logCustomEvent( "level_end", Map.of( "score", "42" ) );
		runMainLooper( 500 );

		step( "activity paused and resumed", "sessions" );
		controller.pause();
		runMainLooper( 500 );
		controller.resume();
		runMainLooper( 500 );

		step( "interstitial shown", interstitial.showInterstitialAd() );
		ShadowDialog.getLatestDialog().dismiss();
		runMainLooper( 200 );
		step( "interstitial closed", !ShadowDialog.getLatestDialog().isShowing() );

		step( "banner shown at the bottom", overlay.showOverlay( Position.BOTTOM ) );
		PopupWindow banner = shadowOf( app ).getLatestPopupWindow();
		step( "banner window", banner.getWidth() + " wide, " + banner.getHeight() + " px high, showing " + banner.isShowing() );
		overlay.hideOverlay();
		step( "banner hidden", !banner.isShowing() );

		y view = new y( activity );
		f html = new f( view, webView -> step( "ad page finished", "told on the main thread " + ( Looper.myLooper() == Looper.getMainLooper() ) ) );
		shadowOf( view ).performSuccessfulPageLoadClientCallbacks();
		html.a( "<html><body>Ad</body></html>" );
		runMainLooper( 200 );
		step( "ad HTML loaded", shadowOf( view ).getLastLoadDataWithBaseURL().data );
		html.a();
		step( "ad view released", shadowOf( view ).wasDestroyCalled() );
	}
}

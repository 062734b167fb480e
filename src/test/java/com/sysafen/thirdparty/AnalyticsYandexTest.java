/*
 * Checks that the Yandex analytics adapter passes custom events and the activity's pauses and
 * resumes to Metrica, by reading the reports that the service bound by receiveMetricaReports
 * collects in one shared list. One adapter is made before the first test and kept for every later
 * one, because Metrica activates and binds once a JVM. Each test then drives the main looper until
 * a report with the expected type and event name shows up.
 */
package com.sysafen.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sysafen.thirdparty.analytics.AnalyticsYandex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Metrica's activation, custom events and sessions. */
@RunWith( RobolectricTestRunner.class )
public class AnalyticsYandexTest extends HostFixture
{
	/**
	 * Report types as Metrica's service receives them: 1 is a custom event, 3 a paused session and
	 * 6400 a resumed session.
	 */
	private static final int EVENT = 1;
	private static final int PAUSE_SESSION = 3;
	private static final int RESUME_SESSION = 6400;

	// Metrica activates and binds its service once a JVM, so one stub records the reports of every test.
	private static final List<Bundle> reports = Collections.synchronizedList( new ArrayList<>() );
	/**
	 * Static, so it is null only before the first test of the JVM.
	 */
	private static AnalyticsYandex analytics;

	@Before
	public void activateOnce()
	{
		// HostFixture's @Before still runs before this one each time, giving a fresh activity, but
		// Metrica's set-up and this adapter are kept.
		if( analytics != null ) return;
		receiveMetricaReports( reports::add );
		// The analytics flag alone is enough to activate Metrica.
		setMetadata( "fgl.yandex.interstitial.enabled", false );
		setMetadata( "fgl.yandex.banner.enabled", false );
		analytics = new AnalyticsYandex();
	}

	/**
	 * Iterating a synchronizedList needs its lock held by hand, since reports may be added from
	 * another thread. It returns the first match. A null name matches reports that carry no event
	 * name, as the session reports do.
	 */
	private static Bundle report( int type, String name )
	{
		synchronized( reports )
		{
			for( Bundle report : reports )
			{
				if( report.getInt( "CounterReport.Type" ) == type && Objects.equals( name, report.getString( "CounterReport.Event" ) ) ) return( report );
			}
		}
		return( null );
	}

	/**
	 * Polls for up to 10 s and gives null on timeout, so the assertion fails rather than hangs.
	 */
	private static Bundle awaitReport( int type, String name ) throws InterruptedException
	{
		runUntil( () -> report( type, name ) != null, 10000 );
		return( report( type, name ) );
	}

	@Test
	public void customEventsReachTheReporter() throws Exception
	{
		analytics.logCustomEvent( "level_start" );
		analytics.logCustomEvent( "purchase", Map.of( "item", "sword" ) );

		assertTrue( awaitReport( EVENT, "level_start" ) != null );
		// The parameter map arrives as JSON text in the report's value.
		assertEquals( "{\"item\":\"sword\"}", awaitReport( EVENT, "purchase" ).getString( "CounterReport.Value" ) );
	}

	@Test
	public void nullParametersFallBackToThePlainEvent() throws Exception
	{
		analytics.logCustomEvent( "tutorial_done", null );

		assertTrue( awaitReport( EVENT, "tutorial_done" ) != null );
	}

	@Test
	public void pauseAndResumeReachTheReporterAsSessions() throws Exception
	{
		// The host hands the activity's resume and pause to the adapter. A session is paused only
		// once it has been resumed.
		analytics.activityOnResume( activity );
		// Clearing here drops the resume report made by the call above, so the later wait can only
		// be met by the resume that follows the pause.
		reports.clear();
		analytics.activityOnPause( activity );
		assertTrue( awaitReport( PAUSE_SESSION, null ) != null );
		analytics.activityOnResume( activity );
		assertTrue( awaitReport( RESUME_SESSION, null ) != null );
	}

	@Test
	public void withoutAnyFlagNothingIsReported() throws Exception
	{
		// With the static first instance cleared, the new adapter sets itself up again from the
		// meta-data below.
		forgetFirstInstance( AnalyticsYandex.class );
		setMetadata( "fgl.yandex.analytics.enabled", false );
		setMetadata( "fgl.yandex.interstitial.enabled", false );
		setMetadata( "fgl.yandex.banner.enabled", false );
		AnalyticsYandex unconfigured = new AnalyticsYandex();
		assertEquals( 1, logged( "not configured" ) );

		unconfigured.logCustomEvent( "ignored" );
		unconfigured.logCustomEvent( "ignored", Map.of( "a", "b" ) );
		// The marker goes through the configured adapter. Waiting for it gives the "ignored" calls
		// the same time to arrive had they been sent, before checking that none did.
		analytics.logCustomEvent( "marker" );

		assertTrue( awaitReport( EVENT, "marker" ) != null );
		assertTrue( report( EVENT, "ignored" ) == null );
	}
}

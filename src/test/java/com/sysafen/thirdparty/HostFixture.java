package com.sysafen.thirdparty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.sysafen.enhance.Enhance;
import com.sysafen.thirdparty.common.CommonYandex;
import com.yandex.metrica.IMetricaService;
import com.yandex.mobile.ads.AdRequest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the tests share: an activity handed to the host as the app does, the app's meta-data, and the
 * host's log lines. */
public abstract class HostFixture
{
	protected Activity activity;
	protected ActivityController<Activity> controller;

	@Before
	public void handActivityToHost() throws Exception
	{
		// The adapters keep their first instance in a static field, which lives on across tests.
		forgetFirstInstance( CommonYandex.class );
		AdRequest.failNextLoads( 0, 0 );
		controller = Robolectric.buildActivity( Activity.class ).create();
		activity = controller.get();
		Enhance.initialize( activity );
		controller.start().resume();
	}

	protected static void forgetFirstInstance( Class<?> adapter ) throws Exception
	{
		Field instance = adapter.getDeclaredField( "m_instance" );
		instance.setAccessible( true );
		instance.set( null, null );
	}

	/** Binds Metrica, which in a real app reports to its own service in another process, to a service
	 * that hands each report to the receiver. Metrica binds once a JVM. */
	protected static void receiveMetricaReports( final Consumer<Bundle> receiver )
	{
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		// There are no Google Play services to ask for the advertising id.
		shadowOf( app ).declareActionUnbindable( "com.google.android.gms.ads.identifier.service.START" );
		shadowOf( app ).setComponentNameAndServiceForBindServiceForIntent(
			new Intent( "com.yandex.metrica.IMetricaService", Uri.parse( "metrica://" + pkg ) ).setPackage( pkg ),
			new ComponentName( pkg, "com.yandex.metrica.MetricaService" ),
			new IMetricaService.Stub()
			{
				@Override
				public void reportEvent( String apiKey, int type, String name, Bundle data )
				{
				}

				@Override
				public void reportData( Bundle data )
				{
					receiver.accept( data.getBundle( "CounterReport.Object" ) );
				}
			} );
	}

	/** Sets, or with null removes, the app's manifest meta-data. */
	protected static void setMetadata( String key, Object value )
	{
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Bundle metaData = shadowOf( RuntimeEnvironment.getApplication().getPackageManager() ).getInternalMutablePackageInfo( pkg ).applicationInfo.metaData;
		if( value == null ) metaData.remove( key );
		else if( value instanceof Boolean ) metaData.putBoolean( key, (Boolean)value );
		else metaData.putString( key, (String)value );
	}

	/** @return how often the host logged this line for Yandex. */
	protected static long logged( String line )
	{
		return( ShadowLog.getLogsForTag( "Enhance" ).stream().filter( item -> item.msg.equals( "yandex: " + line ) ).count() );
	}

	/** Runs the main looper until the condition holds or the time is up. */
	protected static boolean runUntil( BooleanSupplier condition, long millis ) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while( true )
		{
			shadowOf( Looper.getMainLooper() ).idle();
			if( condition.getAsBoolean() ) return( true );
			if( System.currentTimeMillis() > end ) return( false );
			Thread.sleep( 20 );
		}
	}
}

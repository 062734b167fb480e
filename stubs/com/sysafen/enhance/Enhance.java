/* Stand-in for the mediation host's Enhance class, which no registry serves. It holds only the members
 * that the adapters call and the one entry, initialize, through which the app hands in its activity. */
package com.sysafen.enhance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sysafen.enhance.sdks.implementation.AnalyticsSdk;

import java.util.ArrayList;
import java.util.List;

public final class Enhance
{
	private static final List<AnalyticsSdk> analyticsSdks = new ArrayList<>();
	private static Activity baseActivity;
	private static Activity foregroundActivity;

	private static final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks()
	{
		@Override
		public void onActivityCreated( Activity activity, Bundle savedInstanceState )
		{
			for( AnalyticsSdk sdk : analyticsSdks ) sdk.activityOnCreate( activity, savedInstanceState );
		}

		@Override
		public void onActivityResumed( Activity activity )
		{
			foregroundActivity = activity;
			for( AnalyticsSdk sdk : analyticsSdks ) sdk.activityOnResume( activity );
		}

		@Override
		public void onActivityPaused( Activity activity )
		{
			// The adapters see the pausing activity as the foreground one, as they do on resume.
			for( AnalyticsSdk sdk : analyticsSdks ) sdk.activityOnPause( activity );
			if( foregroundActivity == activity ) foregroundActivity = null;
		}

		@Override public void onActivityStarted( Activity activity ) {}
		@Override public void onActivityStopped( Activity activity ) {}
		@Override public void onActivitySaveInstanceState( Activity activity, Bundle outState ) {}
		@Override public void onActivityDestroyed( Activity activity ) {}
	};

	private Enhance()
	{
	}

	/** Hands in the app's activity, before it resumes. From then on the host follows the activities'
	 * lifecycle, and the analytics adapters made so far are told of it. */
	public static void initialize( Activity activity )
	{
		baseActivity = activity;
		activity.getApplication().registerActivityLifecycleCallbacks( lifecycle );
	}

	/** Called by each analytics adapter as it is made. */
	public static void addAnalyticsSdk( AnalyticsSdk sdk )
	{
		analyticsSdks.add( sdk );
	}

	/** @return the value of the app's manifest meta-data as text, or null when it is missing. */
	public static String getStringMetadata( String key )
	{
		Bundle metaData = getMetaData();
		Object value = metaData == null ? null : metaData.get( key );
		return( value == null ? null : value.toString() );
	}

	/** @return the boolean meta-data of the app's manifest, false when it is missing. */
	public static boolean getBooleanMetadata( String key )
	{
		Bundle metaData = getMetaData();
		return( metaData != null && metaData.getBoolean( key ) );
	}

	private static Bundle getMetaData()
	{
		if( baseActivity == null ) return( null );
		try
		{
			return( baseActivity.getPackageManager().getApplicationInfo( baseActivity.getPackageName(), PackageManager.GET_META_DATA ).metaData );
		}
		catch( PackageManager.NameNotFoundException ex )
		{
			return( null );
		}
	}

	public static Context getBaseContext()
	{
		return( baseActivity );
	}

	public static Context getApplicationContext()
	{
		return( getApplicationInstance() );
	}

	public static Application getApplicationInstance()
	{
		return( baseActivity == null ? null : baseActivity.getApplication() );
	}

	/** @return the activity now resumed, or null. */
	public static Activity getForegroundActivity()
	{
		return( foregroundActivity );
	}
}

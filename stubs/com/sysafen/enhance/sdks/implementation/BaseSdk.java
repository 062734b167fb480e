/* Stand-in for what the mediation host's SDK types share; the host is not served by any registry. */
package com.sysafen.enhance.sdks.implementation;

import android.util.Log;

import com.sysafen.enhance.Enhance;

public abstract class BaseSdk
{
	/** The log tag of the host's lines. */
	public static final String TAG = "Enhance";

	public abstract String getSdkName();

	public abstract String getSdkVersion();

	public abstract String getSdkId();

	public static String getStringMetadata( String key )
	{
		return( Enhance.getStringMetadata( key ) );
	}

	public static boolean getBooleanMetadata( String key )
	{
		return( Enhance.getBooleanMetadata( key ) );
	}

	protected void logDebug( String message )
	{
		Log.d( TAG, getSdkId() + ": " + message );
	}

	protected void logError( String message )
	{
		Log.e( TAG, getSdkId() + ": " + message );
	}

	protected void logError( String message, Throwable throwable )
	{
		Log.e( TAG, getSdkId() + ": " + message, throwable );
	}

	/** Tells the app of an SDK's event, as the host's wrapper does. */
	protected void notifyWrapper( String event )
	{
		Log.i( TAG, getSdkId() + ": notify " + event );
	}
}

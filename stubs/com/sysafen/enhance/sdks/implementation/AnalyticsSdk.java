/* Stand-in for the mediation host's AnalyticsSdk, which no registry serves. Each analytics adapter is
 * told of the activities' lifecycle by the host from the moment it is made. */
package com.sysafen.enhance.sdks.implementation;

import android.app.Activity;
import android.os.Bundle;

import com.sysafen.enhance.Enhance;

import java.util.Map;

public abstract class AnalyticsSdk extends BaseSdk
{
	public AnalyticsSdk()
	{
		Enhance.addAnalyticsSdk( this );
	}

	public void activityOnCreate( Activity activity, Bundle savedInstanceState )
	{
	}

	public void activityOnResume( Activity activity )
	{
	}

	public void activityOnPause( Activity activity )
	{
	}

	public abstract void logCustomEvent( String eventType );

	public abstract void logCustomEvent( String eventType, Map<String, String> customParameters );

	public abstract boolean autoEnable();
}

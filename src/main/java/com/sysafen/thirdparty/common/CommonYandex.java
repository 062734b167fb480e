/*
 * Holds the shared Yandex setup state that the ad adapters check before they use Yandex. The first
 * constructed instance becomes the singleton behind getInstance and reads the API key. It marks
 * itself configured when the key exists and the interstitial or banner flag is set. Later
 * instances return early and stay unconfigured.
 */
package com.sysafen.thirdparty.common;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.sysafen.enhance.sdks.implementation.OverlayAdSdk;

public class CommonYandex extends CommonSdk
{
	public static final String SDK_NAME    = "Yandex";
	public static final String SDK_VERSION = "2.70.0";
	public static final String SDK_ID      = "yandex";

	private String m_apiKey;

	private boolean m_configured;

	/**
	 * Null until the first constructor runs, so getInstance can return null; InterstitialYandex
	 * checks for that.
	 */
	private static CommonYandex m_instance;

	/** Constructor.
	 */
	public CommonYandex()
	{
		/* call the super class constructor */
		super();

		if( m_instance == null ) m_instance = this;
		else return;

		/* Get the api key */
		m_apiKey  = Enhance.getStringMetadata( "fgl.yandex.api_key" );

		// Unlike AnalyticsYandex, the analytics flag does not count here.
		if( m_apiKey != null && (InterstitialAdSdk.getBooleanMetadata("fgl.yandex.interstitial.enabled") || OverlayAdSdk.getBooleanMetadata("fgl.yandex.banner.enabled")) )
		{
			Enhance.getForegroundActivity();
			try
			{
				logDebug( "initialize SDK" );

				m_configured = true;
			}
			catch( Exception ex )
			{
				logError( "exception in Yandex: " + ex.toString(), ex );
			}
			catch( Error er )
			{
				logError( "error in Yandex: " + er.toString(), er );
			}
		}
		else
		{
			logDebug( "not configured" );
		}
	}

	@Override
	public boolean isConfigured()
	{
		return( m_configured );
	}

	@Override
	public String getSdkName()
	{
		return( SDK_NAME );
	}

	@Override
	public String getSdkVersion()
	{
		return( SDK_VERSION );
	}

	@Override
	public String getSdkId()
	{
		return( SDK_ID );
	}

	/** Returns a singleton instance of this common SDK.
	 * @return the singleton instance.
	 */
	public static CommonYandex getInstance()
	{
		return( m_instance );
	}
}

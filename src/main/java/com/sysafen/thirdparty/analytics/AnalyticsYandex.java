/*
 * Connects the Yandex Metrica analytics library to the Enhance analytics interface. The
 * constructor of the first instance reads the API key. It then activates Metrica and auto-tracking
 * only when that key exists and at least one of three Yandex flags is set. If that works, it sets
 * m_configured. Session resume and pause from the lifecycle hooks, and custom event reports, all
 * do nothing unless that flag is true. Each of them fetches the reporter for the same key and logs
 * any Exception or Error instead of throwing it.
 */
package com.sysafen.thirdparty.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.AnalyticsSdk;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import fgl.android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsYandex extends AnalyticsSdk
{
 	public static final String SDK_NAME    = "Yandex";
	public static final String SDK_VERSION = "2.80.0";
	public static final String SDK_ID      = "yandex";

    /* Get the api key */
    private String  apiKey = Enhance.getStringMetadata( "fgl.yandex.api_key" );   /* Yandex API key */
    /**
     * Set only after activation succeeds in the constructor. It stays false when the key or all
     * flags are missing or setup throws, and then every reporting method becomes a no-op.
     */
    private boolean m_configured;    /* is ad network configured */

    /**
     * Holds the first constructed object. Later objects return early from the constructor, so
     * their m_configured stays false and their methods never reach Metrica.
     */
    private static AnalyticsYandex m_instance;

    /** Constructor. */
    public AnalyticsYandex()
    {
        super();

        if( m_instance == null ) m_instance = this;
        else return;

        // Needs the key plus any one of the interstitial, banner or analytics flags. Without a key
        // nothing is activated, whatever the flags say.
        if( apiKey != null && (Enhance.getBooleanMetadata("fgl.yandex.interstitial.enabled") || Enhance.getBooleanMetadata("fgl.yandex.banner.enabled") || Enhance.getBooleanMetadata("fgl.yandex.analytics.enabled")) )
        {
            Enhance.getForegroundActivity();
            try
            {
                YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder( apiKey );

                // The flag is fixed at false, so the branch below always runs and the builder is
                // always told to treat a first activation as an update.
                boolean   isFirstApplicationLaunch = false;
                if( isFirstApplicationLaunch == false )
                {
                    // If it is not the first application launch, the first activation
                    // is handled as an update.
                    configBuilder.handleFirstActivationAsUpdate( true );
                }
                YandexMetricaConfig extendedConfig = configBuilder.build();

                // Activation uses the application context rather than an activity, so it is not
                // bound to one activity's lifetime. Auto-tracking is then enabled on the
                // Application instance.
                YandexMetrica.activate( Enhance.getApplicationContext(), extendedConfig );
                YandexMetrica.enableActivityAutoTracking( Enhance.getApplicationInstance() );

	            logDebug("initialize SDK");

                // Set last, so if activate or auto-tracking throws, the flag stays false and the
                // lifecycle and event methods skip all reporter calls.
                m_configured = true;
            }
            catch( Exception ex )
            {
                logError( "exception in Yandex: " + ex.toString(), ex );
            }
            catch( Error er )
            {
                // Errors are caught as well as exceptions, so a failed setup is only logged.
                logError( "error in Yandex: " + er.toString(), er );
            }
        }
        else
        {
            logDebug( "not configured" );
        }
    }

    @Override
    public void activityOnResume( Activity activity )
    {
        // The superclass call comes before the configured check, so base lifecycle handling runs
        // even when Metrica was never activated.
        super.activityOnResume( activity );

        // Using resume once the app goes back to the foreground
        try
        {
            if( m_configured )
            {
                // The reporter is looked up by key on each call rather than cached, with the
                // current foreground activity as its context.
                YandexMetrica.getReporter( Enhance.getForegroundActivity(), apiKey ).onResumeSession();
            }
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

    @Override
    public void activityOnPause( Activity activity )
    {
        super.activityOnPause( activity );

        // Call pause when the app goes to the background
        try
        {
            if( m_configured )
            {
                // Guarded by the same flag as the resume call, so either both session calls can
                // run or neither does.
                YandexMetrica.getReporter( Enhance.getForegroundActivity(), apiKey ).onPauseSession();
            }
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

    @Override
    public void activityOnCreate( Activity activity, @Nullable Bundle savedInstanceState )
    {
        // Only delegates; the Metrica session calls live in the resume and pause hooks.
        super.activityOnCreate( activity, savedInstanceState );
    }

    @Override
    public void logCustomEvent( String eventType )
    {
        if( m_configured )
        {
            try
            {
                // Events logged before configuration are dropped, not queued.
                YandexMetrica.getReporter(Enhance.getBaseContext(), apiKey).reportEvent( eventType );
            }
            catch( Exception ex )
            {
                logError( "exception in Tenjin: " + ex.toString(), ex );
            }
            catch( Error er )
            {
                logError( "error in Tenjin: " + er.toString(), er );
            }
        }
    }

    @Override
    public void logCustomEvent( String eventType, Map<String, String> customParameters )
    {
        if( m_configured )
        {
            try
            {
                // A null map falls back to the name-only overload, which repeats the configured
                // check and has its own error handling.
                if( customParameters != null )
                {
                    // Copies the String map into the Map<String, Object> type that reportEvent
                    // takes. For example, {"level":"3"} is sent with its value still the string
                    // "3".
                    Map<String, Object> objectMap = new HashMap<String, Object>( customParameters );
                    YandexMetrica.getReporter( Enhance.getBaseContext(), apiKey ).reportEvent(eventType, objectMap);
                }
                else
                {
                    logCustomEvent( eventType );
                }
            }
            catch( Exception ex )
            {
                logError( "exception in Tenjin: " + ex.toString(), ex );
            }
            catch( Error er )
            {
                logError( "error in Tenjin: " + er.toString(), er );
            }
        }
    }

    private double convertMicrosToDouble(int micros)
    {
        double multiple = 1000000;

        // The divisor is a double, so the division keeps the fraction: 2500000 gives 2.5.
        return( micros / multiple );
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

	@Override
	public boolean autoEnable()
	{
		// Always true, whatever the metadata says. Whether anything is reported still depends on
		// m_configured.
		return( true );
	}
}

/*
 * Shows one Yandex banner ad in a PopupWindow over the foreground activity, as an overlay ad
 * provider. The constructor reads the block id, size and enabled flag from metadata, builds the
 * AdView with a listener and starts the first load. The listener's callbacks set the ready flag,
 * report availability to the base class and, for some failures, schedule a delayed reload through
 * fetchAd. The showOverlay variants check readiness, then create and place the popup on the UI
 * thread, and hideOverlay dismisses it there. m_isBannerShowing and m_bannerWindow are checked
 * together so that a second show is refused while a window exists or is pending.
 */
package com.sysafen.thirdparty.overlay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.OverlayAdSdk;
import com.sysafen.enhance.sdks.implementation.overlay.Position;
import com.sysafen.thirdparty.common.CommonYandex;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class OverlayYandex extends OverlayAdSdk
{
    /**
     * Counts consecutive load failures with error code 1; onAdLoaded resets it to zero, so the
     * retry limit applies to each run of failures rather than to the object's lifetime.
     */
    private int currentInternalErrorsCount = 0;

    // maximum number of automatic reloads after internal load errors
    private final int maxInternalErrorsCount = 5;

    /**
     * Read from metadata; when null the constructor stops early and the instance stays
     * unconfigured.
     */
    private String blockId;
   
    private boolean m_initialized;
   
    private AdSize m_adSize;
    /**
     * Non-null from the moment a show runnable creates it until the hide runnable dismisses it;
     * the show paths refuse to run while it is set.
     */
    private PopupWindow m_bannerWindow;
	private AdView bannerAd;
	private AdRequest m_adRequest;

    /**
     * Set only after the AdView and its listener are in place; fetchAd, both showOverlay variants
     * and hideOverlay all require it.
     */
    private boolean m_isConfigured;
    /**
     * True after onAdLoaded and false after onAdFailedToLoad; fetchAd does not clear it, so a
     * banner already loaded stays showable while a reload is in flight.
     */
    private boolean m_isReady;
    private boolean m_isStateKnown;
    private boolean m_isShowing;
    /**
     * Set before the show runnable is posted, so a second call made before the window exists is
     * refused.
     */
    private boolean m_isBannerShowing;

	/**
	 * Returns early, leaving every flag false and bannerAd null, when the block id or size is
	 * missing, the enabled flag is off, or the shared Yandex setup is absent or unconfigured;
	 * showOverlay then always returns false and hideOverlay does nothing.
	 */
	public OverlayYandex()
    {
        blockId = getStringMetadata("fgl.yandex.banner.block_id");
        String sizeString = getStringMetadata("fgl.yandex.banner.ad_size");

        if (blockId == null || sizeString == null || !getBooleanMetadata("fgl.yandex.banner.enabled") || CommonYandex.getInstance() == null || !CommonYandex.getInstance().isConfigured())
        {
            logDebug("banner not configured");
            return;
        }

		try
        {
            // Size names match case-insensitively, so "banner_300x250" selects BANNER_300x250; any
            // unrecognized name falls back to BANNER_320x50.
            if (sizeString.equalsIgnoreCase("BANNER_240x400"))
            {
                m_adSize = AdSize.BANNER_240x400;
            }
            else if (sizeString.equalsIgnoreCase("BANNER_300x250"))
            {
                m_adSize = AdSize.BANNER_300x250;
            }
            else if (sizeString.equalsIgnoreCase("BANNER_300x300"))
            {
                m_adSize = AdSize.BANNER_300x300;
            }
            else if (sizeString.equalsIgnoreCase("BANNER_320x50"))
            {
                m_adSize = AdSize.BANNER_320x50;
            }
            else if (sizeString.equalsIgnoreCase("BANNER_320x100"))
            {
                m_adSize = AdSize.BANNER_320x100;
            }
            else if (sizeString.equalsIgnoreCase("BANNER_400x240"))
            {
                m_adSize = AdSize.BANNER_400x240;
            }
            else if (sizeString.equalsIgnoreCase("BANNER_728x90"))
            {
                m_adSize = AdSize.BANNER_728x90;
            }
            else
            {
                m_adSize = AdSize.BANNER_320x50;
            }

            // The view comes from Enhance.getBaseContext(), not from an activity, and this single
            // AdView is reused by every popup created later.
            bannerAd = new AdView(Enhance.getBaseContext());
            bannerAd.setBlockId(blockId);
            bannerAd.setAdSize(m_adSize);
            bannerAd.setAdEventListener(new AdEventListener()
            {
                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError)
                {
                    logDebug("onAdFailedToLoad"); // for debugging
                    m_isReady = false;
                    m_isStateKnown = true;

                    // Unavailability is reported before any retry, so listeners see unavailable
                    // and then loading again when fetchAd runs.
                    onOverlayAdUnavailable();

                    // error code 1: retry after a delay, a limited number of times
                    if (adRequestError.getCode() == 1)
                    {
                        // With a limit of 5, failures one through five in a row each schedule a
                        // reload 1200 ms later; the sixth stops retrying until a successful load
                        // resets the count. Other error codes never retry here.
                        if (currentInternalErrorsCount+1 <= maxInternalErrorsCount)
                        {
                            currentInternalErrorsCount++;
                            fetchAd(1200);
                        }
                    }
                }

                @Override
                public void onAdLoaded()
                {
                    logDebug("onAdLoaded");

                    m_isReady = true;
                    m_isStateKnown = true;
                    currentInternalErrorsCount = 0;

                    onOverlayAdReady();
                }

                @Override
                public void onAdClosed()
                {
                    logDebug("onAdClosed");
                }

                @Override
                public void onAdLeftApplication()
                {
                    logDebug("onAdLeftApplication");
                }

                @Override
                public void onAdOpened()
                {
                    logDebug("onAdOpened");
                }
            });

            logDebug("configured");

            // Set only after the listener is attached, so the fetchAd guard lets the initial load
            // through.
            m_isConfigured = true;
            // A delay of 0 makes the first load run at once on the thread running the constructor.
            fetchAd(0);
        }
        catch(Exception ex)
        {
            // An exception thrown before m_isConfigured is set leaves the instance unconfigured,
            // with the same effect as the early return.
            logDebug("exception configuring Yandex: " + ex.toString());
            ex.printStackTrace();
        }
        catch(Error err)
        {
            logDebug("error configuring Yandex: " + err.toString());
            err.printStackTrace();
        }
	}

    /**
     * Does nothing unless configured. Otherwise it marks the state unknown, reports loading, and
     * loads a fresh AdRequest either at once on the calling thread or, for a positive delay, after
     * delayMs on the foreground activity's UI thread.
     */
    private void fetchAd(int delayMs)
    {
        try
        {
            if (m_isConfigured)
            {
                m_isStateKnown = false;

                onOverlayAdLoading();

                if (delayMs > 0)
                {
                    // A new Timer is created for each delayed load; its task only hands the load
                    // over to the UI thread.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // the timer serves this one load, so its thread ends here
                            timer.cancel();
                            Activity activity = Enhance.getForegroundActivity();

                            // If no activity is in the foreground when the timer fires, the reload
                            // is dropped and no further callback arrives after the loading notice.
                            if (activity != null)
                            {
                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        m_adRequest = AdRequest.builder().build();
                                        bannerAd.loadAd(m_adRequest);
                                    }
                                });
                            }
                        }
                    }, delayMs);
                }
                else
                {
                    m_adRequest = AdRequest.builder().build();
                    bannerAd.loadAd(m_adRequest);
                }
            }
        }
        catch(Exception ex)
        {
            logError("exception in Yandex: " + ex.toString());
        }
        catch(Error err)
        {
            logError("error configuring Yandex: " + err.toString());
        }
    }

    /**
     * Must run on the UI thread, and both show runnables call it there. The window is full width
     * and as tall as the current AdView size measured for this activity.
     */
    private void createPopupWindow(Activity activity)
    {
        int bannerHeight;

        AdSize adSize = bannerAd.getAdSize();

        bannerHeight = adSize.getHeightInPixels(activity);

        // the banner window spans the full width
        m_bannerWindow = new PopupWindow(bannerAd, ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);

        // Copies the activity's system UI visibility flags onto the banner view so that showing
        // the popup keeps the same bar visibility as the activity.
        int uiOptions=activity.getWindow().getDecorView().getSystemUiVisibility();
        m_bannerWindow.getContentView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public boolean showOverlay(final Position position)
    {
        return showOverlay(position, null);
    }

    @Override
    public boolean showOverlay(final Position position, String placement)
    {
        // Returns true as soon as the runnable is queued, not when the window is visible;
        // exceptions inside the runnable are only logged.
        if (m_isConfigured && bannerAd != null && m_isReady)
        {
            final Activity activity = Enhance.getForegroundActivity();

            if (activity != null && m_bannerWindow == null && !m_isBannerShowing)
            {
                m_isBannerShowing = true;

                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Checked again on the UI thread, because the state can change between
                            // queuing and running.
                            if (m_bannerWindow == null)
                            {
                                logDebug("show banner at position: " + position);

                                createPopupWindow(activity);
                                View rootView = activity.getWindow().getDecorView().getRootView();

                                // Any position other than TOP, including null, places the banner
                                // at the bottom.
                                if (position == Position.TOP)
                                {
                                    m_bannerWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
                                }
                                else
                                {
                                    m_bannerWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            logError("exception in showOverlay: " + ex.toString(), ex);
                        }
                        catch (Error err)
                        {
                            logError("error in showOverlay: " + err.toString(), err);
                        }
                    }
                });

                return true;
            }
        }

        return false;
    }

    @Override
    public boolean showOverlay(final float x, final float y, final float width, final float height)
    {
        return showOverlay(x, y, width, height, null);
    }

    @Override
    public boolean showOverlay(final float x, final float y, final float width, final float height, String placement)
    {
        // Besides the readiness checks, this variant also rejects the call when the banner is
        // larger than the requested box.
        if (m_isConfigured && bannerAd != null && m_isReady)
        {
            final Activity activity = Enhance.getForegroundActivity();
            if (activity == null) return false;

            AdSize adSize = bannerAd.getAdSize();
            int adWidth  = adSize.getWidthInPixels(activity);
            int adHeight = adSize.getHeightInPixels(activity);
            logDebug(
                "banner size is " + adSize +
                ", " + adWidth + "x" + adHeight + " pixels"
            );

            // Compares the ad's pixel size with the requested box: if the ad measures 960 pixels
            // wide and width is 720, then 960 > 720 and the call returns false without showing.
            if (adWidth > width || adHeight > height)
            {
                logDebug(
                    "banner won't fit in " + width + "x" + height
                );
                return false;
            }

            // Width and height only decide whether the call goes ahead; createPopupWindow still
            // makes the window full width and as tall as the ad.
            if (activity != null && m_bannerWindow == null && !m_isBannerShowing)
            {
                m_isBannerShowing = true;

                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (m_bannerWindow == null)
                            {
                                logDebug("show banner at x=" + x + ", y=" + y + ", width=" + width + ", height=" + height);

                                createPopupWindow(activity);
                                View rootView = activity.getWindow().getDecorView().getRootView();
                                // The float coordinates are cast to int, which truncates toward
                                // zero, so x = 10.9 becomes 10.
                                m_bannerWindow.showAtLocation(rootView, Gravity.TOP, (int)x, (int)y);
                            }
                        }
                        catch (Exception ex)
                        {
                            logError("exception in showOverlay: " + ex.toString(), ex);
                        }
                        catch (Error err)
                        {
                            logError("error in showOverlay: " + err.toString(), err);
                        }
                    }
                });

                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing; in this class a new load starts only from the constructor or from an error
     * retry.
     */
    @Override
    public void refreshOverlay()
    {
    }

    @Override
    public void hideOverlay()
    {
        // Requires the window to exist, so a hide that arrives after showOverlay returned true but
        // before its runnable ran has no effect.
        if (m_isConfigured && m_isBannerShowing && m_bannerWindow != null && bannerAd != null)
        {
            // The flag is cleared right away, while the window itself is dismissed later on the UI
            // thread, which is reached through the main looper when no activity is in the foreground.
            m_isBannerShowing = false;

            final Activity activity = Enhance.getForegroundActivity();

            try
            {
                Runnable hide = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (m_bannerWindow != null)
                            {
                                logDebug("hide banner");

                                try
                                {
                                    // Detaches the shared AdView from its parent so that a later
                                    // popup can take it, since an Android view can have only one
                                    // parent; a null parent throws here and is ignored.
                                    ViewGroup parent = (ViewGroup)bannerAd.getParent();
                                    parent.removeView(bannerAd);
                                }
                                catch (Exception ex)
                                {
                                }

                                m_bannerWindow.dismiss();
                                // Clearing the window together with the flag cleared earlier lets
                                // the next showOverlay go ahead.
                                m_bannerWindow = null;
                            }
                        }
                        catch(Exception ex)
                        {
                            logError("exception in hideOverlay: " + ex.toString(), ex);
                        }
                        catch (Error err)
                        {
                            logError("error in hideOverlay: " + err.toString(), err);
                        }
                    }
                };

                if (activity != null)
                {
                    activity.runOnUiThread(hide);
                }
                else
                {
                    new Handler(Looper.getMainLooper()).post(hide);
                }
            }
            catch(Exception ex)
            {
                logError("exception in hideOverlay: " + ex.toString(), ex);
            }
            catch (Error err)
            {
                logError("error in hideOverlay: " + err.toString(), err);
            }
        }
    }

	@Override
	public String getSdkName()
	{
		return "Yandex";
	}

    @Override
    public String getSdkVersion()
    {
        // A fixed string, not read from the library at run time.
        return "2.70.0";
    }

    @Override
    public String getSdkId()
    {
        return "yandex";
    }
}

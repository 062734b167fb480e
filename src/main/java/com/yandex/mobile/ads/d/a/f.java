/*
 * Wraps a web view object together with its own WebViewClient subclass. Loading HTML first
 * installs that client, and when a page finishes the client hands the WebView, through
 * mainThread.a, to the listener passed to the constructor or to a later a(b_2) call. The listener
 * is held only by a weak reference, so finish events are skipped once it has been collected.
 */
package com.yandex.mobile.ads.d.a;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yandex.mobile.ads.d.b_2;
import com.yandex.mobile.ads.g.a_2;
import com.yandex.mobile.ads.y;

import fgl.android.support.annotation.NonNull;
import fgl.android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public final class f implements c
{
	@NonNull
	private final y webView;

	@NonNull
    private final a webViewClient;

	public f(@NonNull y view, @NonNull b_2 listener)
	{
		webView = view;
        webViewClient = new a();
        a(listener);
	}

	@Override
	public final void a(@NonNull String html)
	{
		// The client is installed on every load, before the content, so the finish callback is in
		// place.
		webView.setWebViewClient(webViewClient);
		webView.a(html);
	}

	@Override
	public final void a(@NonNull b_2 listener)
    {
        webViewClient.a(listener);
    }

    @Override
	public final void a()
	{
		webView.e();
	}

	static final class a extends WebViewClient
	{
		@NonNull
		private final a_2 mainThread = new a_2();

		@Nullable
		private WeakReference<b_2> listenerReference;

        final void a(@NonNull b_2 listener)
		{
            // Replaces any earlier listener; only a weak reference is kept.
            listenerReference = new WeakReference<>(listener);
		}

		@Override
		public final void onPageFinished(final WebView webView, final String url)
		{
			mainThread.a(new Runnable()
			{
				@Override
				public final void run()
				{
					if (listenerReference != null)
					{
						b_2 listener = listenerReference.get();
						if (listener != null) listener.a(webView);
					}
				}
			});
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true stops the WebView from navigating to any URL itself.
			return true;
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
		}
	}
}

/*
 * Robolectric tests for WebActivity. They check that it loads AppUtils.privacyPolicyUrl and that
 * its WebViewClient keeps https loads in the page while handing a mailto link to an ACTION_VIEW
 * intent. They also check that a load error becomes a toast of its description, that the banner
 * shows when online and is hidden when offline, and that back or home finishes the page.
 */
package com.renvomex.hdmxplayer;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.AppUtils;
import com.google.android.gms.ads.AdView;
import com.renvomex.hdmxplayer.splash.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static WebActivity start() {
        return Robolectric.buildActivity(WebActivity.class).setup().get();
    }

    @Test
    public void loadsThePolicyKeepsWebLinksHandsOthersOnAndShowsTheBanner() throws Exception {
        WebActivity activity = start();
        // Strips the asset prefix and opens the remaining asset path, so a page missing from
        // assets fails with IOException.
        activity.getAssets().open(AppUtils.privacyPolicyUrl.substring("file:///android_asset/".length())).close();
        WebView webView = activity.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AppUtils.privacyPolicyUrl, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false means the WebView loads the https page itself, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The mailto link is claimed by the client and sent out as an ACTION_VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:privacy@example.com"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mailto:privacy@example.com", intent.getDataString());
        // The toast shows the error's description as given.
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        ViewGroup banner = activity.findViewById(R.id.gBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner box holds an AdView whose single child is checked.
        assertEquals(1, ((AdView) banner.getChildAt(0)).getChildCount());
    }

    @Test
    public void offlineHidesTheBannerBox() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Without an active network the banner box is hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(View.GONE, start().findViewById(R.id.gBanner).getVisibility());
    }

    @Test
    public void backAndHomeCloseThePage() {
        WebActivity activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // A fresh activity is needed because the first one is already finishing.
        activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}

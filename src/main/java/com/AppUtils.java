/*
 * Holds the privacy page's asset address, a network check that delegates to MainActivity.isOnline,
 * and showInterstitial. showInterstitial builds a black, clickable full-screen FrameLayout holding
 * a full-size AdView and a Close button at the top end, and hands it to OverlayManager. The Close
 * button and any later OverlayManager.show or hide remove it.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renvomex.hdmxplayer.hdvideoplayer.MainActivity;

/**
 * The privacy page's address, the network check and the interstitial.
 */
public class AppUtils {

    public static String privacyPolicyUrl = "file:///android_asset/privacy_policy.html";

    public static boolean isNetworkAvailable(Context context) {
        return MainActivity.isOnline(context);
    }

    /** Shows a full-screen ad over the activity until its close control is tapped. */
    public static void showInterstitial(Context context) {
        FrameLayout interstitial = new FrameLayout(context);
        interstitial.setBackgroundColor(Color.BLACK);
        // A clickable root takes every tap, so taps on the ad's empty area never reach the views
        // beneath the overlay.
        interstitial.setClickable(true);
        AdView adView = new AdView(context);
        adView.loadAd(new AdRequest.Builder().build());
        // The ad is added before the button, so the button draws on top of it.
        interstitial.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayManager.hide();
            }
        });
        interstitial.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // context must be an Activity; any other Context throws ClassCastException here.
        OverlayManager.show((Activity) context, interstitial);
    }
}

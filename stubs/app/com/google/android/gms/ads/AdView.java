/*
 * Stand-in for the ads SDK's AdView (play-services-ads is not served). Loading a request shows a
 * plain "Ad" placeholder; it never reaches a network and never shows a real ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdSize size;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads the request: shows the placeholder, at the ad size when one is set. */
    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
        placeholder.setGravity(Gravity.CENTER);
        float dp = getResources().getDisplayMetrics().density;
        addView(placeholder, size == null ? new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * dp))
                : new LayoutParams((int) (size.width * dp), (int) (size.height * dp)));
    }
}

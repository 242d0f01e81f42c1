/*
 * Keeps at most one overlay, in a static field. show first removes the current overlay, then adds
 * the new view full-size to android.R.id.content, and hide detaches it and clears the field.
 */
package com;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one full-screen view over an activity's content, such as an interstitial.
 */
public class OverlayManager {

    private static View overlay;

    public static void show(Activity activity, View view) {
        // Removing the previous overlay first keeps two overlays from stacking and keeps the field
        // pointing at the visible one.
        hide();
        overlay = view;
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static boolean isShowing() {
        return overlay != null;
    }

    public static void hide() {
        if (overlay != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
        }
    }
}

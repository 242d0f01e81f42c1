/*
 * Stand-in for the ads SDK's ad sizes (not served); SMART_BANNER is a phone's banner, in dp.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

/*
 * Stand-in for the ads SDK's ad sizes (not served); g is the banner, in dp.
 */
package com;

public class acr {

    public static final acr g = new acr(320, 50);

    public final int width;
    public final int height;

    acr(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

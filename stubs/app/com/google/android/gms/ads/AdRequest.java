/*
 * Stand-in for the ads SDK's ad request (not served); it carries nothing, as no real ad is asked for.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

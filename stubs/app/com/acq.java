/*
 * Stand-in for the ads SDK's ad request (not served); it carries nothing, as no real ad is asked for.
 */
package com;

public class acq {

    /** The request's builder. */
    public static class a {
        public acq a() {
            return new acq();
        }
    }
}

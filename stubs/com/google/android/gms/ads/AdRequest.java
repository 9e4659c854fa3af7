package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's request: it carries nothing, since the stand-in network never
 * fills it.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Always builds an empty request; the real builder also takes keywords and other
         * targeting.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

/*
 * Stand-in for the ads SDK's request: ads are not rebuilt, and no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

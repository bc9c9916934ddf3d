// Stand-in for the outside library Google Mobile Ads (com.google.android.gms.ads), written for
// this app's calls only: an ad request with nothing in it, as no ad service is used here.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

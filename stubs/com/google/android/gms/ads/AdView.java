// Stand-in for the outside library Google Mobile Ads (com.google.android.gms.ads), written for
// this app's calls only. No ad service is rebuilt: nothing is fetched and the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** No network and no ad service: the request is accepted and the banner stays empty. */
    public void loadAd(AdRequest request) {
        removeAllViews();
    }

    public void destroy() {
        removeAllViews();
    }
}

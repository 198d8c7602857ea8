// Stand-in for the Google Mobile Ads SDK (not rebuilt here): a banner view that keeps its unit id and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Fetches no ad and calls no listener, unlike the SDK's loadAd.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}

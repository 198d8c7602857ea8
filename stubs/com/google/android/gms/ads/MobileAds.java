// Stand-in for the Google Mobile Ads SDK (not rebuilt here).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /**
     * Does nothing, unlike the SDK, which starts its ad services.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}

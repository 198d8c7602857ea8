// Stand-in for the Google Mobile Ads SDK (not rebuilt here): only the members this app calls.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Carries no width or height here, unlike the SDK's SMART_BANNER.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}

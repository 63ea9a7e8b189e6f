// Stand-in for com.google.android.gms.ads.AdSize (Google Play services ads, not served):
// the banner size given to an AdView.
package com.google.android.gms.ads;

/**
 * A banner size in dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

// Stand-in for com.google.android.gms.ads.AdView (Google Play services ads, not served):
// a banner view whose loads are never filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Banner view. It stays empty: every {@link #loadAd(AdRequest)} ends in
 * {@code onAdFailedToLoad(3)} on the main thread. After {@link #destroy()} no callback arrives.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(new Runnable() {
            @Override
            public void run() {
                // Read when the answer arrives, so a listener dropped by destroy() hears nothing.
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}

// Stand-in for com.google.android.gms.ads.AdRequest (Google Play services ads, not served):
// the request object handed to every load; it carries nothing here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * An ad request. The stand-in ad service never fills one: every load answers
 * {@link #ERROR_CODE_NO_FILL} on the main thread.
 */
public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Posts the no-fill answer on the main thread, as the service would after its round trip.
     */
    static void answerNoFill(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

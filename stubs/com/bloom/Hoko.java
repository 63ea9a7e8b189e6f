// Stand-in for com.bloom.Hoko, an unknown outside SDK whose hook RollingActivity calls first in
// onCreate. What it does is not known, so the stand-in does nothing.
package com.bloom;

import android.content.Context;

/**
 * Outside SDK hook.
 */
public final class Hoko {

    private Hoko() {
    }

    public static void x(Context context) {
    }
}

/*
 * A startup hook whose init takes a context and does nothing with it.
 */
package com.galreria.startup;

import android.content.Context;

public class Startup {

    public static void init(Context context) {
    }

}

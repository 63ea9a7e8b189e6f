/*
 * Callback through which the dialog and the panel report a chosen target.
 */
package com.galreria.share;

import android.content.Intent;

public interface ShareListener {
    void onTargetSelected(ShareTarget target, Intent shareIntent);
}

package com.galreria.framework;

import android.content.Intent;

/**
 * Data of the ACTIVITY_RESULT event, as onActivityResult reported it.
 */
public class ActivityResult {
    public int requestCode;
    public int resultCode;
    public Intent data;
}

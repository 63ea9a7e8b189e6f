package com.galreria.framework;

/**
 * Data of the PERMISSION_RESULT event, as onRequestPermissionsResult reported it.
 */
public class PermissionResult {
    public int requestCode;
    public int[] grantResults;
}

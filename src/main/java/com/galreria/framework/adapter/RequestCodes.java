package com.galreria.framework.adapter;

/**
 * Android request codes (0..0xFFFF), and the StateEvent type of a resume.
 */
public final class RequestCodes {
    public static final int PERMISSIONS = 101;
    public static final int PERMISSION_STORAGE = 102;
    public static final int SYSTEM_PICKER = 103;
    public static final int RESUMED = 1;

    private RequestCodes() {
    }
}

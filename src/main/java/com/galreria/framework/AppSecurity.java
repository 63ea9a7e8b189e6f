package com.galreria.framework;

/**
 * Integrity check done by the native appsecurity library. Without that library the check fails.
 */
public class AppSecurity {
    private static final AppSecurity instance = new AppSecurity();

    private boolean libraryLoadFailed;

    public static AppSecurity getInstance() {
        return instance;
    }

    public void onLibraryLoadFailed() {
        libraryLoadFailed = true;
    }

    public boolean verify() {
        return !libraryLoadFailed && nativeVerify();
    }

    private native boolean nativeVerify();
}

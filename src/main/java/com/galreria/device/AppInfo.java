/*
 * Plain holder for version name, version code, distribution channel and package name, filled by
 * AppEnvironment.init.
 */
package com.galreria.device;

public class AppInfo {

    public String versionName;
    public int versionCode;
    public String marketChannel;
    public String packageName;

    /**
     * Package-private, so only classes in com.galreria.device can create one.
     */
    AppInfo() {

    }

    @Override
    public String toString() {
        // Lists version name, code and channel, one per line. The package name is not included.
        StringBuilder builder = new StringBuilder();
        builder.append("versionName : ").append(versionName).append("\n");
        builder.append("versionCode : ").append(versionCode).append("\n");
        builder.append("marketChannel : ").append(marketChannel).append("\n");
        return builder.toString();
    }
}

package com.galreria.device;

/**
 * Facts about the device, filled in by AppEnvironment.init.
 */
public class DeviceInfo {

    public String release;
    public int sdkInt;
    public String model;
    public String manufacturer;
    public String osName;
    public String brand;
    public String product;
    public String hardware;
    /**
     * Derived from osName, brand and hardware.
     */
    public String uuid;
    /**
     * Random per install, kept in Preferences.
     */
    public String deviceId;

    /**
     * Package-private, so only classes in com.galreria.device can create one.
     */
    DeviceInfo() {

    }
}

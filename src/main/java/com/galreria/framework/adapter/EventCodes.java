/*
 * Named int tags for events, numbered 1 to 5 with no value repeated; the private constructor
 * blocks instances.
 */
package com.galreria.framework.adapter;

/**
 * EventBus codes.
 */
public final class EventCodes {
    public static final int PERMISSION_STATE = 1;
    public static final int ADS_VISIBLE = 2;
    public static final int PERMISSION_RESULT = 3;
    public static final int AD_RELOAD = 4;
    public static final int ACTIVITY_RESULT = 5;

    private EventCodes() {
    }
}

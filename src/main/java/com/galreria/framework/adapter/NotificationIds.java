/*
 * Holds a single notification id; the private constructor blocks instances.
 */
package com.galreria.framework.adapter;

/**
 * NotificationCenter ids.
 */
public final class NotificationIds {
    public static final int SPLASH_FINISHED = 1;

    private NotificationIds() {
    }
}

/*
 * The id alone selects which observers receive the notification.
 */
package com.galreria.framework;

/**
 * A notification posted through NotificationCenter.
 */
public class Notification {
    public int id;

    public static Notification obtain(int id) {
        Notification notification = new Notification();
        notification.id = id;
        return notification;
    }
}

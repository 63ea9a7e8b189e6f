/*
 * Implemented by each NotificationCenter observer; post calls it synchronously.
 */
package com.galreria.framework;

public interface NotificationObserver {
    void onNotification(Notification notification);
}

/*
 * Observers register per id. post calls them synchronously on the caller's thread, in registration
 * order.
 */
package com.galreria.framework;

/**
 * Delivers a posted notification at once to the observers registered for its id.
 */
public class NotificationCenter {
    private static NotificationCenter instance;

    private final Subscribers<NotificationObserver> observers = new Subscribers<>();

    static void init() {
        instance = new NotificationCenter();
    }

    public static NotificationCenter getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * Registering the same observer twice for one id has no extra effect.
     */
    public void register(NotificationObserver observer, int id) {
        observers.add(id, observer);
    }

    public void unregister(NotificationObserver observer, int id) {
        observers.remove(id, observer);
    }

    public void post(Notification notification) {
        // Observers are read from a copy of the list, so one may unregister during delivery. An id
        // with no observers does nothing.
        for (NotificationObserver observer : observers.get(notification.id)) {
            observer.onNotification(notification);
        }
    }
}

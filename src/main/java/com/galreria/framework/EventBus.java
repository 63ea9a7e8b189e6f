/*
 * Controllers subscribe to a code with register. post wraps the code and data in one BusEvent that
 * all subscribers share, and calls them in registration order on the caller's thread.
 * unregisterHost drops the controllers of a closing activity.
 */
package com.galreria.framework;

import android.content.Context;

/**
 * Synchronous event bus: post delivers a BusEvent to the onEvent of every controller registered
 * for its code.
 */
public class EventBus {
    private static EventBus instance;

    private final Subscribers<BaseHandlerActivity> subscribers = new Subscribers<>();

    static void init() {
        instance = new EventBus();
    }

    /**
     * If init has not run yet, the instance is created on first use.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public void register(BaseHandlerActivity subscriber, int code) {
        subscribers.add(code, subscriber);
    }

    public void unregister(Object subscriber, int code) {
        subscribers.remove(code, subscriber);
    }

    void unregisterHost(Context host) {
        subscribers.removeHost(host);
    }

    public void post(int code, Object data) {
        BusEvent event = new BusEvent(code, data);
        // Subscribers.get returns a copy of the list, so a subscriber may unregister inside
        // onEvent.
        for (BaseHandlerActivity subscriber : subscribers.get(code)) {
            subscriber.onEvent(event);
        }
    }
}

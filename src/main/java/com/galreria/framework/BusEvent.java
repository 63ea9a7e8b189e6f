package com.galreria.framework;

/**
 * An EventBus event: its code and the data the poster attached.
 */
public class BusEvent {
    public final int code;
    public final Object data;

    public BusEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}

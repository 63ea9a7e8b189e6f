package com.galreria.util;

/**
 * Carries a boolean result from a background runnable to the completion runnable that reads it.
 */
public class ResultHolder {

    /**
     * Volatile because it is written on the worker thread and read on the main thread.
     */
    public volatile boolean value;
}

package com.galreria.framework;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Subscribers per code for the buses. get returns a copy, so a subscriber may unregister while
 * the code is being delivered.
 */
final class Subscribers<T> {
    private final SparseArray<ArrayList<T>> table = new SparseArray<>();

    void add(int code, T subscriber) {
        ArrayList<T> list = table.get(code);
        if (list == null) {
            list = new ArrayList<>();
            table.put(code, list);
        }
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    void remove(int code, Object subscriber) {
        ArrayList<T> list = table.get(code);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    ArrayList<T> get(int code) {
        ArrayList<T> list = table.get(code);
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    /**
     * Drops every controller whose host is the given activity.
     */
    void removeHost(Context host) {
        for (int i = 0; i < table.size(); i++) {
            ArrayList<T> list = table.valueAt(i);
            for (int j = list.size() - 1; j >= 0; j--) {
                T item = list.get(j);
                if (item instanceof BaseHandlerActivity && ((BaseHandlerActivity) item).context == host) {
                    list.remove(j);
                }
            }
        }
    }
}

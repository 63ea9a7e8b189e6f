/*
 * StatsTracker whose methods all have empty bodies, so start, lifecycle calls and events are
 * accepted and dropped. StatsManager uses it as its default and fallback.
 */
package com.galreria.stats;

import android.content.Context;

import java.util.HashMap;

public class DefaultStatsTracker implements StatsTracker {

    private Context context;

    public DefaultStatsTracker(Context context) {
        this.context = context;
    }

    @Override
    public void start() {

    }

    @Override
    public void trackEvent(String eventName, HashMap<String, String> attributes) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }
}

package com.galreria.framework;

import android.app.Application;

import com.galreria.device.AppEnvironment;
import com.galreria.stats.StatsManager;

/**
 * Sets up the app-wide holders and buses, then the environment and the stats tracker, which must
 * start after the environment is known.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ActivityStack.init(this);
        MessageBus.init();
        EventBus.init();
        NotificationCenter.init();
        AppEnvironment.init(this);
        StatsManager.init(this);
    }
}

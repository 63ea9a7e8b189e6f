/*
 * Application class whose onCreate only runs the base class's startup.
 */
package com.galreria.funny;

import com.galreria.framework.BaseApplication;

public class Application extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}

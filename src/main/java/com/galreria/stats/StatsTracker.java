/*
 * Contract for analytics backends: started once, then given resume/pause calls and named events
 * with string attributes.
 */
package com.galreria.stats;

import android.content.Context;

import java.util.HashMap;

public interface StatsTracker {

    // 启动相关统计数据
    void start();

    void onResume(Context context);

    void trackEvent(String eventName, HashMap<String, String> attributes);

    void onPause(Context context);

}

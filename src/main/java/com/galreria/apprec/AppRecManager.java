/*
 * Process-wide holder of the recommendation list, copied from AppRecSource, that answers filtered
 * queries. init must run before getInstance is used. getInstance returns null before init and
 * after release, and each init builds a new instance with a new copy of the list.
 */
package com.galreria.apprec;

import android.content.Context;

import java.util.ArrayList;

/**
 * AppRec Manager
 */
public class AppRecManager {
    
    private static AppRecManager instance;
    
    private Context context;
    private ArrayList<AppRecItem> items = new ArrayList<AppRecItem>();
    
    private AppRecManager(Context context) {
        this.context = context;
        // Copies the references from the shared source list, so adding to or removing from either
        // list does not affect the other, though the item objects themselves are shared.
        items.addAll(AppRecSource.getApps());
    }
    
    public static void init(Context context) {
        instance = new AppRecManager(context);
    }
    
    public static void release() {
        instance = null;
    }
    
    public static AppRecManager getInstance() {
        return instance;
    }
    
    /**
     * Returns a new list on every call. All returns everything without checking resType, while the
     * other types need resType 0 plus an appType or location match. With the built-in list
     * (appType 2, location 1), Funny returns all four items and Apps, AppsIcon and AppsHot return
     * none.
     */
    public ArrayList<AppRecItem> getAppRecs(AppRecType type) {
        ArrayList<AppRecItem> result = new ArrayList<AppRecItem>();
        ArrayList<AppRecItem> source = new ArrayList<AppRecItem>();
        source.addAll(items);
        if (type == AppRecType.All) {
            return source;
        }
        for (AppRecItem item : source) {
            if (type == AppRecType.Apps) {
                if (item.appType == 0 && item.resType == 0) {
                    result.add(item);
                }
            } else if (type == AppRecType.Wallpaper) {
                if (item.appType == 1 && item.resType == 0) {
                    result.add(item);
                }
            } else if (type == AppRecType.AppsBanner) {
                if (item.appType == 0 && item.isBannerLocation() && item.resType == 0) {
                    result.add(item);
                }
            } else if (type == AppRecType.AppsIcon) {
                if (item.appType == 0 && item.isIconLocation() && item.resType == 0) {
                    result.add(item);
                }
            } else if (type == AppRecType.Funny) {
                if (item.appType == 2 && item.resType == 0) {
                    result.add(item);
                }
            } else if (type == AppRecType.AppsHot) {
                if (item.isHotLocation() && item.resType == 0) {
                    result.add(item);
                }
            }
        }
        return result;
    }

}

/*
 * Static helpers for recommendations. showMoreApps asks AppRecManager for every item and opens
 * AppRecDialog only when the list is non-empty, so AppRecManager.init must already have run.
 * getDisplayText picks title or body text for the current locale, and trackClick reports a tap to
 * StatsManager.
 */
package com.galreria.apprec;

import android.content.Context;
import android.content.res.Configuration;

import com.galreria.stats.StatsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AppRecHelper {
    
    public static void showMoreApps(Context context) {
        ArrayList<AppRecItem> items = AppRecManager.getInstance()
                .getAppRecs(AppRecType.All);
        if (items.size() > 0) {
            AppRecDialog dialog = new AppRecDialog(context);
            dialog.setItems(items);
            dialog.show();
        }
    }
    
    /**
     * resType 0 always returns the default fields; any other resType returns the Cn fields only
     * when the language is Chinese. Example: zh locale, resType 1, isTitle true gives titleCn.
     */
    public static String getDisplayText(Context context, AppRecItem item, boolean isTitle) {
        Configuration config = context.getResources().getConfiguration();
        String language = config.locale.getLanguage();
        if (item.resType == 0) {
             return isTitle ? item.title : item.text;
        } else {
            if (language != null && language.equals(Locale.CHINESE.getLanguage())) {
                return isTitle ? item.titleCn : item.textCn;
            } else {
                return isTitle ? item.title : item.text;
            }
        }
    }
    
    public static void trackClick(String pkg) {
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("appRec", pkg);
        StatsManager.trackEvent("appRec", attributes);
    }

}

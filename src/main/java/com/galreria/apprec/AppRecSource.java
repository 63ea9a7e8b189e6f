/*
 * Builds a fixed list of four recommendations the first time getApps is called, with titles read
 * from string resources. A static flag stops later calls from rebuilding, so every call returns
 * the same list object, and titles keep the locale they had on that first call.
 */
package com.galreria.apprec;

import com.galreria.framework.AppResources;
import com.galreria.util.ResourceUtils;

import java.util.ArrayList;

public class AppRecSource {
    
    private static boolean initialized = false;
    private static ArrayList<AppRecItem> apps = new ArrayList<AppRecItem>();
    
    private static void initApps() {
        // The flag is set before the list is filled, so a second call made after that returns
        // without rebuilding.
        if (!initialized) {
            initialized = true;
            // Clears any leftover entries so the list holds exactly the entries added below.
            apps.clear();
            
            // Each entry uses appType 2, resType 0, launch mode 1 and location 1, so it counts
            // only for the icon area among the location bits.
            AppRecItem app1 = new AppRecItem();
            app1.title = ResourceUtils.getString(AppResources.string.app_rec_photocut);
            app1.appType = 2;
            app1.resType = 0;
            app1.pkgName = "com.galreria.photocut";
            app1.launchMode = 1;
            app1.iconPath = "apprec/photocut.png";
            app1.location = 1;
            apps.add(app1);
            
            app1 = new AppRecItem();
            app1.title = ResourceUtils.getString(AppResources.string.app_rec_animals);
            app1.appType = 2;
            app1.resType = 0;
            app1.pkgName = "com.galreria.funny.animals";
            app1.launchMode = 1;
            app1.iconPath = "apprec/funny_animals.png";
            app1.location = 1;
            apps.add(app1);
            
            app1 = new AppRecItem();
            app1.title = ResourceUtils.getString(AppResources.string.app_rec_sayyes);
            app1.appType = 2;
            app1.resType = 0;
            app1.pkgName = "com.galreria.funny.sayyes";
            app1.launchMode = 1;
            app1.iconPath = "apprec/funny_sayyes.png";
            app1.location = 1;
            apps.add(app1);
            
            app1 = new AppRecItem();
            app1.title = ResourceUtils.getString(AppResources.string.app_rec_firescreen);
            app1.appType = 2;
            app1.resType = 0;
            app1.pkgName = "com.galreria.funny.firescreen";
            app1.launchMode = 1;
            app1.iconPath = "apprec/funny_firescreen.png";
            app1.location = 1;
            apps.add(app1);
        }
    }
    
    /**
     * Returns the internal list itself rather than a copy, so changes a caller makes show up for
     * every later caller; AppRecManager copies it.
     */
    public static ArrayList<AppRecItem> getApps() {
        initApps();
        return apps;
    }

}

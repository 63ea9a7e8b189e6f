/*
 * Query categories for AppRecManager.getAppRecs; All skips every filter.
 */
package com.galreria.apprec;

/**
 * 获取推荐APP的类别
 */
public enum AppRecType {
    All,
    Apps,
    Wallpaper,
    AppsBanner,
    AppsIcon,
    Funny,
    AppsHot
}

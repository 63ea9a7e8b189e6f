/*
 * Holds the data for one recommended entry: package, asset paths, texts in a default and a Chinese
 * form, and flag fields. The location bit mask is decoded by three predicates.
 */
package com.galreria.apprec;

/**
 * 推荐App项
 */
public class AppRecItem {
    
    public String pkgName;         
    public String iconPath;
    public String bannerPath;
    public String title;
    public String text;
    public String titleCn;
    public String textCn;
    
    public int launchMode = 1;          // 1: 点击时启动应用
    public int defaultFlags = 0b0010;   // 默认Flag位
    /**
     * The default 3 sets bits 1 and 2, so isIconLocation and isBannerLocation are true and
     * isHotLocation is false.
     */
    public int location = 3;            // 显示位置(0: 都不显示 1: 应用显示区 2: Banner区 4: 热门区)
    /**
     * 0 makes AppRecHelper use the default title and text for every locale. Every filtered query
     * in AppRecManager keeps only items with 0, and only the All query skips that check.
     */
    public int resType = 0;
    public int appType = 0;             // 0: app 1: wallpaper 2：funnyapp
    
    public String version = "1.0.0";
    public String date = "20150923";
    
    public boolean isBannerLocation() {
        return (location & 0x02) != 0; 
    }
    
    public boolean isIconLocation() {
        return (location & 0x01) != 0;
    }
    
    public boolean isHotLocation() {
        return (location & 0x04) != 0;
    }
    
    /**
     * Multi-line dump of every field, separated by CRLF and framed by rule lines.
     */
    @Override
    public String toString() {
        String line = "\r\n===============\r\n";
        String sPkg = "pkName : " + pkgName;
        String sVersion = "version : " + version + " date = " + date;
        String sType = "resType = " + resType + " appType = " + appType + " location = " + location;
        String sIcon = "iconPath : " + iconPath;
        String sBanner = "bannerPath : " + bannerPath;
        String sTitle = "title : " + title;
        String sText = "text : " + text;
        String sTitleCn = "titleCn : " + titleCn;
        String sTextCn = "textCn : " + textCn;
        return line + sPkg + "\r\n" + sVersion + "\r\n" + sType + "\r\n" 
                + sIcon + "\r\n" + sBanner + "\r\n" + sTitle + "\r\n" + sText 
                + "\r\n" + sTitleCn + "\r\n" + sTextCn + line;
    }
}

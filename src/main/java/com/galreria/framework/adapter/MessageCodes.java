/*
 * Int constants that tag messages, grouped by feature: each group takes its own block of 0x100
 * values and numbers its members upward from 0x01, so the high byte tells the groups apart (0x10
 * for startup through 0x14 for the photo picker).
 */
package com.galreria.framework.adapter;

/**
 * MessageBus codes; each is distinct.
 */
public final class MessageCodes {
    // startup and splash
    public static final int MESSAGE_START = 0x1001;
    public static final int DELAYED_START = 0x1002;
    public static final int SHOW_MAIN_WINDOW = 0x1003;
    public static final int DISMISS_AD_AND_FINISH = 0x1004;

    // rolling app
    public static final int OPEN_APP_STORE = 0x1101;
    public static final int SHOW_ADS_DIALOG = 0x1102;
    public static final int LOAD_ADS = 0x1103;
    public static final int SHOW_PRIVACY_POLICY = 0x1104;
    public static final int MOVE_TO_BACKGROUND = 0x1105;
    public static final int START_WALLPAPER_SERVICE = 0x1106;
    public static final int SHOW_SETTINGS = 0x1107;
    public static final int SHOW_ABOUT = 0x1108;
    public static final int SHOW_EDIT = 0x1109;
    public static final int SHOW_ICON_CHOOSER = 0x110A;
    public static final int APP_ICON_CHANGED = 0x110B;
    public static final int MSG_APPLY_SETTING = 0x110C;
    /**
     * The next rolling app code would be 0x110E; staying inside a group's block keeps its values
     * from colliding with any other group.
     */
    public static final int PRIVACY_POLICY_PAGE = 0x110D;

    // share
    public static final int MSG_SHARE_INTENT = 0x1201;
    public static final int MSG_SHARE_APP = 0x1202;

    // recommended apps
    public static final int MSG_APPREC_WINDOW_CODE = 0x1301;
    public static final int MSG_APPREC_HOTSET_LIST_CODE = 0x1302;

    // photo picker
    public static final int START_PICKER = 0x1401;
    public static final int SHOW_PREVIEW = 0x1402;
    public static final int CLOSE_PICKER = 0x1403;
    public static final int SET_PAGE_FLAG = 0x1404;

    /**
     * Private so the class holds only constants and is never instantiated.
     */
    private MessageCodes() {
    }
}

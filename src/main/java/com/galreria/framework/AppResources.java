/*
 * Shared modules get resource ids through these nested holders, whose names follow R's own nested
 * classes. For example, AppResources.string.cancel holds the same int as R.string.cancel. Each
 * value is read from the app's R class once, when its holder class is loaded.
 */
package com.galreria.framework;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;

/**
 * Resource ids used by the shared (framework-level) modules: share, app recommendations, photo
 * picker and ads. Each field is the app R field of the same name; default_listview_seletor,
 * divider_color and divider_height name the same resources as default_list_view_selector,
 * dialog_divider_color and dialog_divider_height.
 */
public final class AppResources {
    /**
     * There are no instances; every id is reached through a static field of a nested class.
     */
    private AppResources() {
    }

    /**
     * Ids of string resources. The photo_picker_, app_rec_ and share entries serve the modules
     * named in the class comment.
     */
    public static final class string {
        public static final int app_name = R.string.app_name;
        public static final int cancel = R.string.cancel;
        /**
         * settings_ad and settings_ad_context are two separate string ids that are copied side by
         * side.
         */
        public static final int settings_ad = R.string.settings_ad;
        public static final int settings_ad_context = R.string.settings_ad_context;
        public static final int more_apps = R.string.more_apps;
        public static final int app_rec_photocut = R.string.app_rec_photocut;
        public static final int app_rec_animals = R.string.app_rec_animals;
        public static final int app_rec_sayyes = R.string.app_rec_sayyes;
        public static final int app_rec_firescreen = R.string.app_rec_firescreen;
        public static final int photo_picker_title = R.string.photo_picker_title;
        public static final int photo_picker_preview = R.string.photo_picker_preview;
        public static final int photo_picker_send = R.string.photo_picker_send;
        public static final int photo_picker_max_limit = R.string.photo_picker_max_limit;
        public static final int photo_picker_min_limit = R.string.photo_picker_min_limit;
        public static final int photo_picker_all = R.string.photo_picker_all;
        public static final int permission_external_storage = R.string.permission_external_storage;
        public static final int share_content = R.string.share_content;
        public static final int share = R.string.share;
        public static final int more = R.string.more;
    }

    /**
     * Ids of dimension resources. The number in a space_N name is part of the name only; the
     * actual size is whatever the resource defines.
     */
    public static final class dimen {
        public static final int space_2 = R.dimen.space_2;
        public static final int space_3 = R.dimen.space_3;
        public static final int space_4 = R.dimen.space_4;
        public static final int space_5 = R.dimen.space_5;
        public static final int space_12 = R.dimen.space_12;
        public static final int space_14 = R.dimen.space_14;
        public static final int space_16 = R.dimen.space_16;
        public static final int space_20 = R.dimen.space_20;
        public static final int space_24 = R.dimen.space_24;
        public static final int space_26 = R.dimen.space_26;
        public static final int space_30 = R.dimen.space_30;
        public static final int space_36 = R.dimen.space_36;
        public static final int space_40 = R.dimen.space_40;
        public static final int space_48 = R.dimen.space_48;
        public static final int space_60 = R.dimen.space_60;
        public static final int space_72 = R.dimen.space_72;
        public static final int space_80 = R.dimen.space_80;
        public static final int space_460 = R.dimen.space_460;
        public static final int photo_picker_gap = R.dimen.photo_picker_gap;
        public static final int dialog_divider_height = R.dimen.dialog_divider_height;
        /**
         * This is an alias that holds the same id as dialog_divider_height, so editing that one
         * resource changes both names.
         */
        public static final int divider_height = R.dimen.dialog_divider_height;
        public static final int share_list_item_icon_size = R.dimen.share_list_item_icon_size;
        public static final int share_list_item_textsize = R.dimen.share_list_item_textsize;
        public static final int share_list_item_text_marginLeft = R.dimen.share_list_item_text_marginLeft;
        public static final int share_list_item_minHeight = R.dimen.share_list_item_minHeight;
    }

    /**
     * Ids of color resources.
     */
    public static final class color {
        public static final int white = R.color.white;
        public static final int black = R.color.black;
        public static final int black_light = R.color.black_light;
        public static final int mask_color = R.color.mask_color;
        public static final int dialog_divider_color = R.color.dialog_divider_color;
        /**
         * This is an alias that holds the same id as dialog_divider_color.
         */
        public static final int divider_color = R.color.dialog_divider_color;
        public static final int share_list_item_text_color = R.color.share_list_item_text_color;
    }

    /**
     * Ids of drawable resources.
     */
    public static final class drawable {
        public static final int close_button = R.drawable.close_button;
        public static final int default_list_view_selector = R.drawable.default_list_view_selector;
        /**
         * This is an alias that holds the same id as default_list_view_selector. Both spellings
         * resolve to a single drawable.
         */
        public static final int default_listview_seletor = R.drawable.default_list_view_selector;
        public static final int icon_more = R.drawable.icon_more;
        public static final int share_panel_item_bg = R.drawable.share_panel_item_bg;
    }

    /**
     * Ids of layout resources for the app recommendation window and the photo picker.
     */
    public static final class layout {
        public static final int app_rec_window_item_layout = R.layout.app_rec_window_item_layout;
        public static final int photo_picker_layout = R.layout.photo_picker_layout;
        public static final int photo_picker_item_view = R.layout.photo_picker_item_view;
    }

    /**
     * Ids of views, copied from R.id under the same names.
     */
    public static final class id {
        public static final int app_rec_app_icon = R.id.app_rec_app_icon;
        public static final int app_rec_title_view = R.id.app_rec_title_view;
        public static final int photo_picker_empty = R.id.photo_picker_empty;
        public static final int photo_picker_grid_view = R.id.photo_picker_grid_view;
        public static final int photo_picker_select_album = R.id.photo_picker_select_album;
        public static final int photo_picker_all_photos = R.id.photo_picker_all_photos;
        public static final int photo_picker_send = R.id.photo_picker_send;
        public static final int photo_picker_selected_num = R.id.photo_picker_selected_num;
        public static final int photo_picker_image_view = R.id.photo_picker_image_view;
        public static final int photo_picker_checked_view = R.id.photo_picker_checked_view;
        public static final int photo_picker_mask_view = R.id.photo_picker_mask_view;
    }

    /**
     * The column count of the photo picker is an integer resource, so its value comes from
     * resources rather than code.
     */
    public static final class integer {
        public static final int photo_picker_column_num = R.integer.photo_picker_column_num;
    }
}

/*
 * Builds a scrolling settings window whose rows take their starting values from FunnyPrefs and
 * write each change straight back to FunnyPrefs, followed by a RollingUtils broadcast so other
 * parts of the app can react. Photo picking and cropping are requested by posting messages on the
 * MessageBus singleton. The callbacks packed into those messages hand a path to
 * applyBackgroundPath, which checks it and stores it. Row clicks all arrive in onSettingItemClick,
 * keyed by row id, and user changes set the changed flag that onStateChanged later reads to decide
 * whether to toggle an ad.
 */
package com.galreria.funny.rolling;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galreria.ads.AppAdsInfo;
import com.galreria.ads.AppAdsManager;
import com.galreria.ads.admob.R;
import com.galreria.framework.BaseWindow;
import com.galreria.framework.MessageBus;
import com.galreria.framework.WindowCallbacks;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.ui.RadioGroupView;
import com.galreria.framework.ui.RadioSelectView;
import com.galreria.framework.ui.SettingItemView;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.funny.widget.BackgroundPicker;
import com.galreria.photo.picker.PhotoItem;
import com.galreria.photo.picker.PickerConfig;
import com.galreria.photo.picker.SelectionCallback;
import com.galreria.util.AppUtils;
import com.galreria.util.ResourceUtils;
import com.galreria.util.file.AssetUtils;

import java.util.ArrayList;

public class SettingsPage extends BaseWindow implements SettingItemView.Listener {
    /**
     * These views are kept in fields because loadSettings fills them after creation and listeners
     * update them later; each stays null until addItems has run.
     */
    private BackgroundPicker backgroundPicker;
    private RadioSelectView sizeSelector;
    private SettingItemView wallpaperTouchItem;
    /**
     * Set by setting changes and by starting a background pick or edit; read only in
     * onStateChanged.
     */
    private boolean changed = false;

    public SettingsPage(Context context, WindowCallbacks callbacks) {
        super(context, callbacks);

        setTitle(ResourceUtils.getString(R.string.settings));
        initViews();
    }

    private void initViews() {
        ScrollView root = new ScrollView(getContext());
        root.setHorizontalScrollBarEnabled(false);
        root.setVerticalScrollBarEnabled(false);
        AppUtils.setupListView(root);

        LinearLayout itemRoot = new LinearLayout(getContext());
        itemRoot.setOrientation(LinearLayout.VERTICAL);
        // ScrollView holds a single child, so all rows and spacers go into this vertical
        // LinearLayout instead.
        root.addView(itemRoot);

        getBaseLayer().addView(root, getContentLPForBaseLayer());

        // The order matters: addItems creates sizeSelector, backgroundPicker and
        // wallpaperTouchItem, which loadSettings dereferences, so swapping these calls would throw
        // a NullPointerException.
        addItems(itemRoot);
        loadSettings();
    }

    private void loadSettings() {
        // The stored size is passed to setSelect as it is, so it must be on the same scale as the
        // index that onSelect saves.
        int iconSize = FunnyPrefs.getIconSizeType(getContext());
        this.sizeSelector.setSelect(iconSize);

        String bg = FunnyPrefs.getBackgroundPath(getContext());
        this.backgroundPicker.setImagePath(bg);

        boolean enable = FunnyPrefs.isWallpaperEnabled(getContext());
        this.wallpaperTouchItem.setValue(enable);
    }

    private void addItems(LinearLayout root) {
        addSpace(root);
        addIconSizeItem(root);
        addSpace(root);
        addBackgroundItem(root);
        addSpace(root);
        // Only this row's view is kept, because loadSettings sets its value. The numeric ids
        // passed here are the keys onSettingItemClick switches on, for example 9 for this row, and
        // addSpace puts a gap before each row.
        wallpaperTouchItem = addSettingItem(root, 9, 1, ResourceUtils.getString(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.string.wallpaper_touch), null);
        addSpace(root);
        addSettingItem(root, 4, 4, ResourceUtils.getString(com.galreria.ads.admob.R.string.ratting_app), null);
        addSpace(root);
        addSettingItem(root, 2, 4, ResourceUtils.getString(com.galreria.ads.admob.R.string.privacy_policy), null);
        addSpace(root);
        addSettingItem(root, 10, 4, ResourceUtils.getString(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.string.thanks), null);
        addSpace(root);
        addSettingItem(root, 3, 4, ResourceUtils.getString(com.galreria.ads.admob.R.string.settings_ad), null);
    }

    private void addIconSizeItem(LinearLayout root) {
        String[] texts = new String[]{
            ResourceUtils.getString(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.string.icon_size_small),
            ResourceUtils.getString(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.string.icon_size_middle),
            ResourceUtils.getString(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.string.icon_size_large),
        };

        // The selector is built with the value list 1, 2, 3 and initial selection 0, and
        // loadSettings replaces that selection right after construction.
        int[] values = new int[] {1, 2, 3};
        this.sizeSelector = new RadioSelectView(getContext(), texts, values,
            0);
        this.sizeSelector.setTitle(ResourceUtils.getString(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.string.icon_size));
        this.sizeSelector.setRadioGroupListener(new RadioGroupView.Listener() {
            @Override
            public void onSelect(int index) {
                // onSelect marks the page changed, persists the reported index and broadcasts.
                // onReselect is empty, so tapping the current choice saves nothing and leaves
                // changed alone.
                changed = true;
                FunnyPrefs.setIconSizeType(getContext(), index);
                RollingUtils.sendIconSizeChanged(getContext());
            }

            @Override
            public void onReselect(int index) {

            }
        });


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(this.sizeSelector, lp);
    }

    private void addBackgroundItem(LinearLayout root) {
        this.backgroundPicker = new BackgroundPicker(getContext());
        // Tapping the picker view itself opens the photo picker just like onPick, but without
        // setting changed.
        this.backgroundPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        this.backgroundPicker.setTitle(ResourceUtils.getString(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.string.default_bg));
        this.backgroundPicker.setListener(new BackgroundPicker.Listener() {
            @Override
            public void onClear() {
                changed = true;
                backgroundPicker.setImagePath(null);
                FunnyPrefs.setBackgroundPath(getContext(), null);
                RollingUtils.sendBackgroundChanged(getContext());
            }

            @Override
            public void onEdit() {
                // changed is set when the edit or pick starts, before any result arrives, so a
                // cancelled choice still counts for onStateChanged.
                changed = true;
                openCropper();
            }

            @Override
            public void onPick() {
                changed = true;
                pickPhoto();
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(this.backgroundPicker, lp);
    }

    private void openCropper() {
        // The cropper receives the currently stored path. Its callback ignores a null result,
        // which leaves the background as it was.
        ChosenPhoto info = new ChosenPhoto();
        info.path = FunnyPrefs.getBackgroundPath(getContext());
        info.callback = new ChosenPhoto.ResultCallback() {
            @Override
            public void onResult(String path) {
                if (path != null) {
                    applyBackgroundPath(path);
                }
            }
        };

        // Message.obtain takes a pooled Message; the request travels as msg.obj, with
        // SHOW_ICON_CHOOSER as its code.
        Message msg = Message.obtain();
        msg.obj = info;
        msg.what = com.galreria.framework.adapter.MessageCodes.SHOW_ICON_CHOOSER;
        MessageBus.getInstance().sendMessage(msg);
    }

    private void pickPhoto() {
        PickerConfig config = new PickerConfig();
        // A minimum and maximum count of 1 ask for exactly one photo. The callback uses the first
        // item and does nothing on an empty list.
        config.maxCount = 1;
        config.minCount = 1;
        config.callback = new SelectionCallback() {
            @Override
            public void onResult(ArrayList<PhotoItem> items) {
                if (!items.isEmpty()) {
                    applyBackgroundPath(items.get(0).path);
                }
            }
        };

        Message msg = Message.obtain();
        msg.obj = config;
        msg.what = com.galreria.framework.adapter.MessageCodes.START_PICKER;
        MessageBus.getInstance().sendMessage(msg);
    }

    /**
     * Shared end point for picker and cropper results. A path that AssetUtils.fileExists rejects
     * is dropped without touching the view, the prefs or changed. The prefs write comes before the
     * broadcast, so anything that reads FunnyPrefs on receipt sees the new path.
     */
    private void applyBackgroundPath(String path) {
        if (AssetUtils.fileExists(path)) {
            changed = true;
            backgroundPicker.setImagePath(path);
            FunnyPrefs.setBackgroundPath(getContext(), path);
            RollingUtils.sendBackgroundChanged(getContext());
        }
    }

    private SettingItemView addSettingItem(ViewGroup root, int id, int type,
                                           String title, String summary) {
        // Convenience overload that never pre-checks the row.
        return addSettingItem(root, id, type, title, summary, false);
    }

    private SettingItemView addSettingItem(ViewGroup root, int id, int type,
                                           String title, String summary, boolean check) {
        // Every row reports its clicks to this page, which tells rows apart by the id given here.
        SettingItemView si = new SettingItemView(getContext(), id, type, title, summary);
        si.setListener(this);

        if (check) {
            si.check();
        }

        si.setEnableDivider(false);

        // Every row gets the same fixed height from resources.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getDimen(R.dimen.setting_item_height));
        root.addView(si, lp);

        return si;
    }

    private void addSpace(LinearLayout root) {
        int space = ResourceUtils.getDimen(R.dimen.space_6);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, space);
        // An empty full-width view with a fixed height from space_6 serves as the gap between
        // rows.
        root.addView(new View(getContext()), lp);
    }

    @Override
    public void onSettingItemClick(int id, int index, Object value) {
        // Dispatches on the row id fixed in addItems. Ids 2, 3 and 4 just post a message code with
        // no data, and id 10 opens a dialog directly; none of these marks the page changed.
        if (id == 3) {
            MessageBus.getInstance().sendEmptyMessage(MessageCodes.SHOW_ADS_DIALOG);
        } else if (id == 4) {
            MessageBus.getInstance().sendEmptyMessage(MessageCodes.OPEN_APP_STORE);
        } else if (id == 2) {
            MessageBus.getInstance().sendEmptyMessage(MessageCodes.SHOW_PRIVACY_POLICY);
        } else if (id == 7) {
            changed = true;
            MessageBus.getInstance().sendEmptyMessage(com.galreria.framework.adapter.MessageCodes.MSG_APPLY_SETTING);
        } else if (id == 9) {
            // changed is set before the type check, so a non-Boolean value still marks the page
            // changed but saves nothing.
            changed = true;
            if (value instanceof Boolean) {
                saveWallpaperTouch((Boolean) value);
            }
        } else if (id == 10) {
            RollingUtils.showThanksDialog(getContext());
        }
    }

    private void saveWallpaperTouch(boolean enabled) {
        Context context = getContext();
        // Persists first and then notifies, the same order as the other setting writes.
        FunnyPrefs.setWallpaperEnabled(context, enabled);
        RollingUtils.sendTouchEnableChanged(context);
    }

    @Override
    protected void onStateChanged(int action) {
        super.onStateChanged(action);

        // The superclass sees the action first. Only action 4 together with a pending change
        // toggles a platform-1 ad that shows once loaded.
        if (action == 4 && changed) {
            AppAdsInfo info = new AppAdsInfo();
            info.platform = 1;
            info.showLoadFinish = true;
            AppAdsManager.getInstance().toggleAd(info);
        }
    }
}

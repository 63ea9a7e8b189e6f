package com.galreria.photo.picker;

import com.galreria.framework.AppResources;
import com.galreria.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 图片选择配置
 */
public class PickerConfig {

    /**
     * the photo max count.
     */
    public int maxCount = 1;

    /**
     * the photo min count.
     */
    public int minCount = 1;

    /**
     * use this to init selected items.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    public ArrayList<PickerAction> previewActions = new ArrayList<>();

    public ArrayList<PickerAction> sendActions = new ArrayList<>();

    /**
     * call back when the pick selection complete.
     */
    public SelectionCallback callback;

    public PickerConfig() {
        // preview actions.
        PickerAction preview = new PickerAction();
        preview.actionId = 1000;
        preview.label = ResourceUtils.getString(AppResources.string.photo_picker_preview);
        previewActions.add(preview);
        // send actions.
        PickerAction send = new PickerAction();
        send.actionId = 1001;
        send.label = ResourceUtils.getString(AppResources.string.photo_picker_send);
        sendActions.add(send);
    }

    public boolean isMultiple() {
        return maxCount > 1;
    }

    public static class PickerAction {

        /**
         * 操作id
         */
        public int actionId;

        /**
         * display label.
         */
        public String label;
    }
}

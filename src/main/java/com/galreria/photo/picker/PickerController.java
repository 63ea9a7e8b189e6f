/*
 * Routes picker messages and bus events to window-stack operations. START_PICKER opens a
 * PickerPage once storage read permission is held. SHOW_PREVIEW pushes a PreviewPage, and
 * SET_PAGE_FLAG and CLOSE_PICKER act only while a PickerPage is on top. When permission has to be
 * requested, the config waits in pendingConfig until the PERMISSION_RESULT event retries
 * startPicker. ACTIVITY_RESULT events for the system picker request are passed to the top
 * PickerPage.
 */
package com.galreria.photo.picker;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Message;

import com.galreria.framework.ActivityResult;
import com.galreria.framework.AppResources;
import com.galreria.framework.BaseHandlerActivity;
import com.galreria.framework.AbstractWindow;
import com.galreria.framework.EventBus;
import com.galreria.framework.BusEvent;
import com.galreria.framework.PermissionResult;
import com.galreria.framework.adapter.EventCodes;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.adapter.RequestCodes;
import com.galreria.util.AppUtils;
import com.galreria.util.ToastUtils;

/**
 * 图片选择页面控制器。
 */
public class PickerController extends BaseHandlerActivity {

    /**
     * Holds the config between a permission request and its result. It is cleared once the
     * permission is held, so a later permission result finds null and opens nothing.
     */
    private PickerConfig pendingConfig;

    /**
     * Registration runs at construction, so messages and events reach this controller from then
     * on.
     */
    public PickerController() {
        registerMessage(MessageCodes.START_PICKER);
        registerMessage(MessageCodes.SHOW_PREVIEW);
        registerMessage(MessageCodes.CLOSE_PICKER);
        registerMessage(MessageCodes.SET_PAGE_FLAG);
        EventBus.getInstance().register(this, EventCodes.PERMISSION_RESULT);
        EventBus.getInstance().register(this, EventCodes.ACTIVITY_RESULT);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MessageCodes.START_PICKER) {
            if (msg.obj instanceof PickerConfig) {
                startPicker((PickerConfig) msg.obj);
            }
        } else if (msg.what == MessageCodes.SHOW_PREVIEW) {
            if (msg.obj instanceof PreviewData) {
                // An arg1 of 0 animates the push; any other value pushes without animation.
                boolean animEnable = msg.arg1 == 0;
                showPreview((PreviewData) msg.obj, animEnable);
            }
        } else if (msg.what == MessageCodes.SET_PAGE_FLAG) {
            setPageFlag(msg.arg1);
        } else if (msg.what == MessageCodes.CLOSE_PICKER) {
            AbstractWindow page = getCurrentWindow();
            if (page instanceof PickerPage) {
                dismiss(page, true);
            }
        }
    }

    private void startPicker(PickerConfig config) {
        pendingConfig = config;
        // If the permission is not yet held, the call returns false and nothing opens here; the
        // page then opens from onPermissionResult.
        boolean hasPermission = AppUtils.requestPermissions(
                (Activity) context, RequestCodes.PERMISSION_STORAGE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        if (hasPermission) {
            pendingConfig = null;
            // No page opens when a PickerPage is already on top, so a repeated START_PICKER does
            // not stack a second picker.
            if (config != null && !(getCurrentWindow() instanceof PickerPage)) {
                PickerPage page = new PickerPage(context, this, config);
                windowStack.push(page, true);
            }
        }
    }

    private void showPreview(PreviewData data, boolean animEnable) {
        // Nothing is pushed when the data has no item list or a PreviewPage is already on top.
        if (data.getItems() != null && !(getCurrentWindow() instanceof PreviewPage)) {
            PreviewPage page = new PreviewPage(context, this);
            page.setData(data);
            windowStack.push(page, animEnable);
        }
    }

    private void setPageFlag(int state) {
        if (getCurrentWindow() instanceof PickerPage) {
            windowStack.setPageFlag(state);
        }
    }

    private void onPermissionResult(PermissionResult result) {
        if (result == null || result.requestCode != RequestCodes.PERMISSION_STORAGE) {
            return;
        }
        // Only the first grant result is checked, matching the single permission requested. An
        // empty array counts as denied and shows a toast.
        if (result.grantResults == null || result.grantResults.length == 0
                || result.grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show(AppResources.string.permission_external_storage);
            return;
        }
        // Retries with the kept config through the same permission check.
        startPicker(pendingConfig);
    }

    private void dispatchPickResult(ActivityResult result) {
        if (result.requestCode == RequestCodes.SYSTEM_PICKER) {
            AbstractWindow page = getCurrentWindow();
            if (page instanceof PickerPage) {
                ((PickerPage) page).onPickResult(result);
            }
        }
    }

    @Override
    public void onEvent(BusEvent event) {
        // super runs first, so the base class still handles every event before this class's own
        // dispatch.
        super.onEvent(event);
        if (event.code == EventCodes.PERMISSION_RESULT) {
            onPermissionResult((PermissionResult) event.data);
        } else if (event.code == EventCodes.ACTIVITY_RESULT) {
            dispatchPickResult((ActivityResult) event.data);
        }
    }
}

/*
 * Acts as the activity-level controller for the rolling-icon screens. The constructor subscribes
 * to four bus events and a set of message codes. Those messages are then routed either to
 * window-stack changes, through handleMessageSync and handleMessage, or to ad, permission and
 * store actions. The home window is kept in mainWindow and reused. The other pages are pushed only
 * when one of the same type is not already current. A single RateDialog is shared by the
 * back-press path, the ad-visibility event and the dismiss-and-finish message, and its last show
 * time is stored in FunnyPrefs.
 */
package com.galreria.funny.rolling;

import android.app.Activity;
import android.os.Message;
import android.os.SystemClock;

import com.galreria.ads.AppAdsInfo;
import com.galreria.ads.AppAdsManager;
import com.galreria.ads.admob.R;
import com.galreria.device.AppEnvironment;
import com.galreria.framework.ActivityStack;
import com.galreria.framework.BaseHandlerActivity;
import com.galreria.framework.BusEvent;
import com.galreria.framework.EventBus;
import com.galreria.framework.MessageBus;
import com.galreria.framework.PermissionResult;
import com.galreria.framework.StateEvent;
import com.galreria.framework.WindowRequest;
import com.galreria.framework.adapter.EventCodes;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.adapter.RequestCodes;
import com.galreria.funny.RateDialog;
import com.galreria.funny.SecurityStartup;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.util.ActivityController;
import com.galreria.util.AppUtils;
import com.galreria.util.AsyncTasks;
import com.galreria.util.ResourceUtils;
import com.galreria.web.WebPage;

import java.util.ArrayList;

/**
 * Every message code registered in the constructor has a branch in handleMessageSync or
 * handleMessage, and the four event codes are the ones onEvent branches on.
 */
public class RollingController extends BaseHandlerActivity {
    /**
     * Assigned as the last step of the constructor, so getInstance returns null until a controller
     * exists and afterwards returns the most recently built one.
     */
    private static RollingController instance;
    private RollingHomeWindow mainWindow;
    private ActivityController activityController;

    private RateDialog rateDialog;

    public RollingController() {
        this.activityController = new ActivityController(context);

        EventBus.getInstance().register(this, EventCodes.PERMISSION_STATE);
        EventBus.getInstance().register(this, EventCodes.ADS_VISIBLE);
        EventBus.getInstance().register(this, EventCodes.PERMISSION_RESULT);
        EventBus.getInstance().register(this, EventCodes.AD_RELOAD);

        registerMessage(MessageCodes.DISMISS_AD_AND_FINISH);
        registerMessage(MessageCodes.OPEN_APP_STORE);
        registerMessage(MessageCodes.SHOW_ADS_DIALOG);
        registerMessage(MessageCodes.LOAD_ADS);
        registerMessage(MessageCodes.SHOW_PRIVACY_POLICY);

        registerMessage(MessageCodes.MOVE_TO_BACKGROUND);
        registerMessage(MessageCodes.START_WALLPAPER_SERVICE);
        registerMessage(MessageCodes.SHOW_MAIN_WINDOW);
        registerMessage(MessageCodes.SHOW_SETTINGS);
        registerMessage(MessageCodes.SHOW_ABOUT);
        registerMessage(MessageCodes.SHOW_EDIT);
        registerMessage(MessageCodes.SHOW_ICON_CHOOSER);
        instance = this;
    }

    static RollingController getInstance() {
        return instance;
    }

    public void openRatingDialog() {
        (new SecurityStartup()).start();
    }

    /**
     * Acts only while ads are not yet allowed. It marks them allowed before toggling, so repeated
     * calls do nothing until that flag is cleared elsewhere.
     */
    public void showInterstitialAds() {
        if(!ActivityStack.isAdsAllowed()) {
            ActivityStack.allowAds();
            AppAdsInfo info = new AppAdsInfo();
            info.platform = 1;
            info.showLoadFinish = true;
            AppAdsManager.getInstance().toggleAd(info);
        }
    }

    public void dismissRateDialogOnExit() {
        dismissRateDialog();
    }

    @Override
    public void onWindowClose(WindowRequest request) {
        // Closing while the home window is on top finishes the whole activity instead of letting
        // the stack pop it.
        if((windowStack.top() instanceof RollingHomeWindow)) {
            ((Activity) context).finish();
        } else {
            super.onWindowClose(request);
        }
    }

    @Override
    public boolean onWindowBack(WindowRequest request) {
        // Back on the bottom window shows the rate dialog if it is due, otherwise calls finishCurrentActivity.
        // super runs in both cases.
        if (getCurrentWindow() == windowStack.bottom()) {
            if(!showRateDialogIfDue()) {
                activityController.finishCurrentActivity();
            }
        }
        return super.onWindowBack(request);
    }

    @Override
    public Object handleMessageSync(Message message) {
        // SHOW_MAIN_WINDOW and DISMISS_AD_AND_FINISH run synchronously here. The result still
        // comes from super for every code.
        if (message.what == MessageCodes.SHOW_MAIN_WINDOW) {
            showMainWindow();
        } else if (message.what == MessageCodes.DISMISS_AD_AND_FINISH) {
            dismissRateDialog();
            activityController.finishCurrentActivity();
        }
        return super.handleMessageSync(message);
    }

    /**
     * The home window is built once and then reused. replace swaps it in instead of pushing it on
     * top of whatever is current.
     */
    private void showMainWindow() {
        if(mainWindow == null) {
            mainWindow = new RollingHomeWindow(context, this);
        }
        windowStack.replace(mainWindow);
    }

    /**
     * The instanceof check keeps a second SettingsPage from being stacked when one is already
     * current. The three show methods below follow the same rule for their own page types.
     */
    private void showSettingsWindow() {
        if(!(getCurrentWindow() instanceof SettingsPage)) {
            SettingsPage window = new SettingsPage(context, this);
            windowStack.push(window, true);
        }
    }

    /**
     * Starts the launcher activity with the application context, then sends this activity to the
     * background rather than finishing it.
     */
    private void startLauncher() {
        RollingUtils.startLauncherActivity(context.getApplicationContext());
        activityController.moveToBackground();
    }

    private void showAppIconWindow() {
        if(!(getCurrentWindow() instanceof AppIconPage)) {
            AppIconPage window = new AppIconPage(context, this);
            windowStack.push(window, true);
        }
    }

    private void showEditWindow() {
        if(!(getCurrentWindow() instanceof RollingPhotoWindow)) {
            RollingPhotoWindow window = new RollingPhotoWindow(context, this);
            windowStack.push(window, true);
        }
    }

    private void showBackgroundEditWindow(ChosenPhoto photo) {
        if(!(getCurrentWindow() instanceof BackgroundEditPage)) {
            BackgroundEditPage window = new BackgroundEditPage(context, this);
            // Pushed first, so that setupWindow can dismiss the page when the photo fails to load.
            windowStack.push(window, true);
            window.setupWindow(photo);
        }
    }

    @Override
    public void handleMessage(Message message) {
        // SHOW_ABOUT opens AppIconPage. SHOW_ICON_CHOOSER requires message.obj to be a
        // ChosenPhoto, because any other non-null object makes the cast throw.
        if (message.what == MessageCodes.OPEN_APP_STORE) {
            AppUtils.openAppStore(context);
        } else if (message.what == MessageCodes.SHOW_SETTINGS) {
            showSettingsWindow();
        } else if (message.what == MessageCodes.MOVE_TO_BACKGROUND) {
            startLauncher();
        } else if (message.what == MessageCodes.SHOW_ADS_DIALOG) {
            AppAdsManager.getInstance().showAdsDialog();
        } else if (message.what == MessageCodes.SHOW_ABOUT) {
            showAppIconWindow();
        } else if (message.what == MessageCodes.SHOW_EDIT) {
            showEditWindow();
        } else if (message.what == MessageCodes.START_WALLPAPER_SERVICE) {
            AppUtils.startComponent(context, WallpaperService.class, false);
        } else if (message.what == MessageCodes.LOAD_ADS) {
            loadAds();
        } else if (message.what == MessageCodes.SHOW_PRIVACY_POLICY) {
            showPrivacyPolicy();
        } else if (message.what == MessageCodes.SHOW_ICON_CHOOSER) {
            showBackgroundEditWindow((ChosenPhoto) message.obj);
        }
    }

    private void showPrivacyPolicy() {
        // The privacy page is not opened here. A PRIVACY_POLICY_PAGE message carrying a titled
        // WebPage is sent on the bus for its handler.
        Message message = Message.obtain();
        message.what = MessageCodes.PRIVACY_POLICY_PAGE;
        WebPage webPage = new WebPage();
        webPage.title = ResourceUtils.getString(R.string.privacy_policy);
        webPage.url = "http://www.appmaker.example/privacy-policy/";
        message.obj = webPage;

        MessageBus.getInstance().send(message);
    }

    /**
     * Returns false while less than 1000*60*20 = 1,200,000 ms has passed since the stored time.
     * For example, stored 5,000,000 and now 5,600,000 gives 600,000, which is under the limit, so
     * no dialog is shown and onWindowBack finishes the activity. A stored value of 0 or less
     * always shows the dialog and records the new time.
     */
    private boolean showRateDialogIfDue() {
        long lastTime = FunnyPrefs.getRateUsTime(context);
        long current = SystemClock.uptimeMillis();
        if (lastTime > 0 && Math.abs(current - lastTime) < 1000L * 60 * 20) {
            return false;
        } else {
            if(rateDialog == null) {
                rateDialog = new RateDialog(context);
            }
            FunnyPrefs.setRateUsTime(context, SystemClock.uptimeMillis());
            rateDialog.show();
            return true;
        }
    }

    private void dismissRateDialog() {
        if(rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
        // The reference is always dropped, so the next showRateDialogIfDue builds a fresh dialog.
        rateDialog = null;
    }

    /**
     * Returns true when Qq is disabled or no permissions are listed. Otherwise it returns whatever
     * AppUtils.requestPermissions reports for the PERMISSIONS request code.
     */
    private boolean requestPermissions() {
        if (AppAdsManager.getInstance().isQqEnabled()) {
            ArrayList<String> permissions = AppAdsManager.getInstance().getRequiredPermissions();
            if (!permissions.isEmpty()) {
                String[] perms = new String[permissions.size()];
                return AppUtils.requestPermissions((Activity) context,
                        RequestCodes.PERMISSIONS, permissions.toArray(perms));
            }
        }
        return true;
    }

    /**
     * When ads are allowed, only the Qq case asks for permissions. When they are not allowed, ads
     * are loaded instead. In both cases an existing home window is told it was shown again.
     */
    private void refreshPermissionState() {
        if(ActivityStack.isAdsAllowed()) {
            if(AppAdsManager.getInstance().isQqEnabled()) {
                requestPermissions();
            }
        }else {
            loadAds();
        }
        if(mainWindow != null) {
            mainWindow.onWindowShown();
        }
    }

    /**
     * Google Play builds always use platform 1. Other builds use 3, but fall back to 1 when Qq is
     * disabled.
     */
    private void loadAds() {
        AppAdsInfo info = new AppAdsInfo();
        info.showLoadFinish = true;
        if(AppEnvironment.isGooglePlay()) {
            info.platform = 1;
        } else {
            info.platform = 3;
            if (!AppAdsManager.getInstance().isQqEnabled()) {
                info.platform = 1;
            }
        }
        AppAdsManager.getInstance().toggleAd(info);
    }

    /**
     * Both targets are optional. A missing rate dialog or home window is skipped.
     */
    private void setAdsVisible(boolean visible) {
        if(rateDialog != null) {
            rateDialog.setAnimating(visible);
        }
        if(mainWindow != null) {
            mainWindow.onWindowVisibilityChanged(visible);
        }
    }

    /**
     * The ad manager is paused before the home window reloads its ad.
     */
    private void onPermissionsGranted() {
        AppAdsManager.getInstance().pause();
        if(mainWindow != null) {
            mainWindow.reloadAd();
        }
    }

    /**
     * Null results and results for other request codes are ignored. Any denial shows the denied
     * dialog instead of reloading.
     */
    private void handlePermissionResult(PermissionResult result) {
        if(result != null && result.requestCode == RequestCodes.PERMISSIONS) {
            if (!RollingUtils.allPermissionsGranted(result.grantResults)) {
                RollingUtils.showPermissionDeniedDialog(context);
            } else {
                onPermissionsGranted();
            }
        }
    }

    /**
     * Only RESUMED reloads ads, and it does so after a 100 ms delay on the main thread.
     */
    private void scheduleAdReload(StateEvent event) {
        if(event.type == RequestCodes.RESUMED) {
            AsyncTasks.postDelayed(AsyncTasks.THREAD_MAIN, new Runnable() {
                @Override
                public void run() {
                    loadAds();
                }
            }, 100L);
        }
    }

    @Override
    public void onEvent(BusEvent event) {
        // super handles the event first. Each branch casts event.data, so a producer must send a
        // Boolean, PermissionResult or StateEvent to match. A null Boolean for ADS_VISIBLE throws
        // on unboxing.
        super.onEvent(event);

        if (event.code == EventCodes.PERMISSION_STATE) {
            refreshPermissionState();
        } else if (event.code == EventCodes.ADS_VISIBLE) {
            setAdsVisible((Boolean) event.data);
        } else if (event.code == EventCodes.PERMISSION_RESULT) {
            handlePermissionResult((PermissionResult) event.data);
        } else if(event.code == EventCodes.AD_RELOAD) {
            scheduleAdReload((StateEvent)event.data);
        }
    }



}

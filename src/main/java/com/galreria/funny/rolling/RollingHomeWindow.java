/*
 * Builds the rolling home screen as a window. It inflates a drawer layout into the base layer and
 * pads the top bar under the status bar when needed. Each button and drawer item goes to one of
 * three places: the drawer itself, the wallpaper-stop flow in RollingUtils, or a message code
 * posted on MessageBus. A banner ad is placed in a container at construction and again whenever
 * reloadAd is called. While a wallpaper is showing, the stop button pulses each time the window is
 * shown or becomes visible, and back presses close an open drawer before anything else.
 */
package com.galreria.funny.rolling;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.ads.AppAdsManager;
import com.galreria.device.AppEnvironment;
import com.galreria.framework.BaseWindow;
import com.galreria.framework.MessageBus;
import com.galreria.framework.WindowCallbacks;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.util.AppUtils;
import com.galreria.util.DeviceUtils;
import com.galreria.util.ToastUtils;

/**
 * Clicks from the top bar button, the five rolling buttons and the stop button all arrive at
 * onClick, which dispatches on the view id.
 */
public class RollingHomeWindow extends BaseWindow implements View.OnClickListener {

    private ImageView wallpaperStopView;
    private FrameLayout adContainer;

    private DrawerLayout drawerLayout;
    public RollingHomeWindow(Context context, WindowCallbacks windowHost) {
        // Views are built only after the base window exists, because initViews adds its layout to
        // getBaseLayer.
        super(context, windowHost, true);
        setEnableSwipeGesture(false);
        initViews();

    }

    private void initViews() {
        final View layout = View.inflate(getContext(), R.layout.home_drawer_layout, null);
        getBaseLayer().addView(layout, getContentLPForBaseLayer());

        final View topLayout = layout.findViewById(R.id.main_window_top_layout);
        // The status bar height is added to whatever margin the layout already set, so this must
        // run once per inflated layout or the padding would pile up.
        if (DeviceUtils.needsStatusBarPadding()) {
            ((ViewGroup.MarginLayoutParams) topLayout.getLayoutParams()).topMargin += DeviceUtils.getStatusBarHeight(getContext());
        }

        layout.findViewById(R.id.main_window_user_settings).setOnClickListener(this);
        drawerLayout = (DrawerLayout) layout.findViewById(R.id.home_drawer_layout);
        NavigationView navigationView = (NavigationView) layout.findViewById(R.id.home_navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                handleNavigationItem(item);
                // Returning false tells NavigationView not to mark the tapped item as selected, so
                // no drawer entry stays highlighted.
                return false;
            }
        });

        layout.findViewById(R.id.rolling_app_icon).setOnClickListener(this);
        layout.findViewById(R.id.rolling_photo_icon).setOnClickListener(this);
        layout.findViewById(R.id.rolling_start).setOnClickListener(this);
        layout.findViewById(R.id.rolling_settings).setOnClickListener(this);
        layout.findViewById(R.id.rolling_wallpaper).setOnClickListener(this);

        wallpaperStopView = (ImageView) layout.findViewById(R.id.rolling_wallpaper_stop);
        wallpaperStopView.setOnClickListener(this);

        adContainer = (FrameLayout) layout.findViewById(R.id.main_window_ad_container);
        refreshAd();
    }

    private void handleNavigationItem(MenuItem item) {
        // The drawer closes without animation before the action runs, so a dialog or the next
        // window does not appear over a drawer that is still sliding.
        drawerLayout.closeDrawer(Gravity.START, false);
        int id = item.getItemId();
        if (id == R.id.nav_rate) {
            AppUtils.openAppStore(getContext());
        } else if (id == R.id.nav_share) {
            MessageBus.getInstance().send(MessageCodes.MSG_SHARE_APP);
        } else if (id == R.id.nav_privacy) {
            MessageBus.getInstance().send(MessageCodes.SHOW_PRIVACY_POLICY);
        } else if (id == R.id.nav_about) {
            RollingUtils.showAboutDialog(getContext());
        } else if (id == R.id.nav_new) {
            MessageBus.getInstance().send(MessageCodes.MSG_APPREC_WINDOW_CODE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The top bar button only toggles the drawer; settings themselves are opened by the
            // rolling_settings case below.
            case R.id.main_window_user_settings:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            // These cases only post a code; what happens next is up to whoever handles that code
            // on MessageBus.
            case R.id.rolling_start:
                MessageBus.getInstance().send(MessageCodes.MOVE_TO_BACKGROUND);
                break;
            case R.id.rolling_settings:
                MessageBus.getInstance().send(MessageCodes.SHOW_SETTINGS);
                break;
            case R.id.rolling_app_icon:
                MessageBus.getInstance().send(MessageCodes.SHOW_ABOUT);
                break;
            case R.id.rolling_photo_icon:
                MessageBus.getInstance().send(MessageCodes.SHOW_EDIT);
                break;
            case R.id.rolling_wallpaper:
                MessageBus.getInstance().send(MessageCodes.START_WALLPAPER_SERVICE);
                break;
            case R.id.rolling_wallpaper_stop:
                stopWallpaper();
                break;
        }
    }

    private void stopWallpaper() {
        // When isWallpaperShowing reports false there is nothing to stop, so the toast appears at
        // once and no confirmation dialog is shown.
        if (!AppUtils.isWallpaperShowing(getContext())) {
            ToastUtils.show(R.string.wallpaper_stop_success);
        } else {
            RollingUtils.confirmStopWallpaper(getContext(), new RollingUtils.WallpaperStopListener() {
                @Override
                public void onStopped(boolean result) {
                    ToastUtils.show(R.string.wallpaper_stop_success);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // An open drawer consumes the back press; only when it is closed does the base window get
        // to handle it.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return super.onBackPressed();
    }

    private void refreshAd() {
        // Clearing the container first keeps reloadAd from stacking a second banner on top of the
        // old one.
        adContainer.removeAllViewsInLayout();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // banner type handed to the ads manager
        int type = AppEnvironment.isGooglePlay() ? 1 : 3;
        // Type 3 survives only when the build is not for Google Play, every permission the ads
        // manager asks for is granted, and isQqEnabled is true; any other case falls back to 1.
        if (!RollingUtils.hasRequiredPermissions(getContext())||!AppAdsManager.getInstance().isQqEnabled()) {
            type = 1;
        }
        AppAdsManager.getInstance().createBanner(type, adContainer, lp);
    }

    private void animateWallpaperStop() {
        if (AppUtils.isWallpaperShowing(getContext())) {
            // The icon grows to 110% around its centre; with REVERSE and 3 repeats it plays 4
            // passes of 500 ms (grow, shrink, grow, shrink), 2 seconds in all, and ends at normal
            // size.
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(3);
            animation.setDuration(500);
            wallpaperStopView.startAnimation(animation);
        }
    }

    /**
     * Only becoming visible starts the pulse; becoming hidden leaves any running animation alone.
     */
    public void onWindowVisibilityChanged(boolean visible) {
        if (visible) {
            animateWallpaperStop();
        }
    }

    public void onWindowShown() {
        animateWallpaperStop();
    }

    /**
     * Public entry point that rebuilds the banner along the same path used at construction,
     * including the type choice.
     */
    public void reloadAd() {
        refreshAd();
    }
}

/*
 * Hosts the libGDX view that renders the rolling icons and links it to the rest of the launcher.
 * The constructor builds the RollingIconDrawer and wires the rolling and package receivers to it.
 * It also turns icon taps and long presses into main-thread work: a tap launches the item and a
 * long press goes to the ItemCallback. The activity passes the drawer and config to libGDX and
 * hands the resulting view to setGdxView, which also registers the receivers, and release tears
 * all three down.
 */
package com.galreria.funny.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.ListItem;
import com.galreria.funny.model.MediaItem;
import com.galreria.funny.model.PackageReceiver;
import com.galreria.funny.rolling.PhotoChangeListener;
import com.galreria.funny.rolling.RollingIconDrawer;
import com.galreria.funny.rolling.RollingReceiver;
import com.galreria.funny.rolling.RollingUtils;
import com.galreria.funny.util.AppUtils;
import com.galreria.util.AsyncTasks;

public class GdxContainer extends FrameLayout {
    private RollingIconDrawer drawer;
    private RollingReceiver rollingReceiver;
    private PackageReceiver packageReceiver;
    private ItemCallback listener;

    public GdxContainer(Context context) {
        this(context, null);
    }

    public GdxContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GdxContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.drawer = new RollingIconDrawer(context);
        this.drawer.previewStateChange(false);
        this.drawer.setIconListener(new PhotoChangeListener() {
            @Override
            public void onIconLongPressed(final ListItem item) {
                // Reposted to the main thread so the listener and the activity launch run there,
                // whatever thread the drawer calls from.
                AsyncTasks.post(AsyncTasks.THREAD_MAIN, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onItemChosen(item);
                        }
                    }
                });
            }

            @Override
            public void onIconTapped(final ListItem item) {
                AsyncTasks.post(AsyncTasks.THREAD_MAIN, new Runnable() {
                    @Override
                    public void run() {
                        launchItem(item);
                    }
                });
            }


        });
        rollingReceiver = new RollingReceiver(context);
        // Both receivers send their events straight to the drawer.
        rollingReceiver.setListener(this.drawer);
        packageReceiver = new PackageReceiver(context);
        packageReceiver.setListener(this.drawer);
    }

    public void setListener(ItemCallback listener) {
        this.listener = listener;
    }

    public RollingIconDrawer getGdxDrawer() {
        return drawer;
    }

    /**
     * Asks for 8 bits per red, green, blue and alpha channel, matching the RGBA_8888 window format
     * the activity sets.
     */
    public AndroidApplicationConfiguration getGdxConfig() {
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.r = 8;
        cfg.g = 8;
        cfg.b = 8;
        cfg.a = 8;
        return cfg;
    }

    public void setGdxView(View view) {
        // Clears any earlier view so a single libGDX view fills the container.
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The receivers are registered only once a view is installed; release undoes this.
        rollingReceiver.register();
        packageReceiver.register();
    }

    public void setIconVisible(boolean visible) {
        if (drawer != null) {
            drawer.setIconsVisible(visible);
        }
    }

    public void addAppIcon(AppInfo appInfo, int x, int y) {
        if (drawer != null) {
            drawer.addAppIcon(appInfo, x, y);
        }
    }

    public void removeAppIcon(AppInfo appInfo) {
        if (drawer != null) {
            drawer.removeAppIcon(appInfo);
        }
    }

    public void addShortcutIcon(MediaItem shortcutItem, int x, int y) {
        if (drawer != null) {
            drawer.addShortcutIcon(shortcutItem, x, y);
        }
    }

    public void removeShortcutIcon(MediaItem shortcutItem) {
        if (drawer != null) {
            drawer.removeShortcutIcon(shortcutItem);
        }
    }

    private void launchItem(ListItem item) {
        // Type 1 items open their AppInfo as an activity. Other types open the photo path held in
        // item.originalPath, and are skipped when item is null.
        if (item.type == 1) {
            AppUtils.launchActivity(getContext(), item.app);
        } else {
            if (item.item != null) {
                RollingUtils.startPhotoShowActivity(getContext(), item.item.originalPath);
            }
        }
    }

    /**
     * Undoes the constructor and setGdxView: the drawer is destroyed and both receivers are
     * released.
     */
    public void release() {
        if (drawer != null) {
            drawer.destroy();
        }
        if (rollingReceiver != null) {
            rollingReceiver.release();
        }
        if (packageReceiver != null) {
            packageReceiver.unregister();
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Forwards the top and bottom system bar insets to the drawer, then lets the frame handle
        // them as usual.
        drawer.setInsets(insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(insets);
    }
}

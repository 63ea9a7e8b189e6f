/*
 * Runs the launcher screen as a libGDX application. Rolling icons render in GdxContainer, while
 * WorkspaceLayout above it handles the search, calendar and app list panels and icon dragging. The
 * workspace reports back through the LauncherView methods here. These hide or show the rolling
 * icons, fade the background, toggle the status bar, and turn drops and removals into icon changes
 * plus saved preferences. AppListLoader is created first, shared with the workspace, and listens
 * from onCreate until onDestroy; while a drag runs, every touch event goes to the workspace.
 */
package com.galreria.funny.launcher;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.funny.model.ListItem;
import com.galreria.funny.model.MediaItem;
import com.galreria.funny.util.AppUtils;

public class LauncherActivity extends AndroidApplication implements LauncherView {
    private View background;
    private GdxContainer gdxContainer;
    private WorkspaceLayout workspace;
    private AppListLoader appListLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout inflates so it exists when the workspace receives it below.
        appListLoader = new AppListLoader(this);
        setContentView(R.layout.launcher_layout);
        gdxContainer = (GdxContainer) findViewById(R.id.launcher_gdx_container);
        // initializeForView starts libGDX with the container's drawer and config and returns the
        // surface view that setGdxView installs.
        View gdxView = initializeForView(gdxContainer.getGdxDrawer(), gdxContainer.getGdxConfig());
        gdxContainer.setGdxView(gdxView);
        gdxContainer.setListener(new ItemCallback() {

            @Override
            public void onItemChosen(ListItem newItem) {
                // A long press on a rolling icon starts a drag of that item in the workspace.
                workspace.startDragFromWorkspace(newItem);
            }

        });

        background = findViewById(R.id.launcher_background);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background closes every open panel.
                onBackgroundClicked();
            }
        });

        workspace = (WorkspaceLayout) findViewById(R.id.launcher_workspace);
        workspace.setListener(this);
        workspace.setLauncherModel(appListLoader);

        // lay out behind the status and navigation bars
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION let content draw under both bars; the views
        // then pad themselves from the window insets.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        // The background starts faded out, matching the state with no panel open.
        animateBackground(false);
        appListLoader.startListening();
        appListLoader.requestApps(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (workspace != null) {
            // Panels are refreshed on every return to the screen.
            workspace.refreshPanels();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The drawer and receivers are released and the loader stops listening before
        // super.onDestroy runs.
        if (gdxContainer != null) {
            gdxContainer.release();
        }
        if(appListLoader != null){
            appListLoader.stopListening();
        }
        super.onDestroy();
    }

    @Override
    public void setSearchOpen(boolean open) {
        // While searching, the rolling icons are hidden and the background fades in;
        // setCalendarOpen does the same for the calendar.
        gdxContainer.setIconVisible(!open);
        animateBackground(open);
    }

    @Override
    public void setCalendarOpen(boolean open) {
        gdxContainer.setIconVisible(!open);
        animateBackground(open);
    }

    @Override
    public void setAppListOpen(boolean open) {
        // The app list hides the icons but leaves the background as it is.
        gdxContainer.setIconVisible(!open);
    }

    @Override
    public void hideStatusBar() {
        View decorView = getWindow().getDecorView();
        // Hide the status bar.
        int uiOptions = decorView.getSystemUiVisibility();
        // Dropping LAYOUT_FULLSCREEN and adding FULLSCREEN hides the status bar; showStatusBar
        // reverses both flags.
        uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void showStatusBar() {
        View decorView = getWindow().getDecorView();
        // Show the status bar.
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void dropItem(DragInfo info, int x, int y) {
        // TYPE_APP drags carry an AppInfo and TYPE_WALLPAPER a MediaItem. The selected flag is
        // saved to prefs before the icon is added; other types do nothing.
        if (info.type == DragInfo.TYPE_APP) {
            AppInfo appInfo = info.appInfo;
            if (appInfo != null) {
                appInfo.selected = true;
                FunnyPrefs.saveApp(getContext(), appInfo);
            }
            gdxContainer.addAppIcon(appInfo, x, y);
        } else if (info.type == DragInfo.TYPE_WALLPAPER) {
            MediaItem item = info.workspaceItem;
            if (item != null) {
                item.selected = true;
                FunnyPrefs.deleteItem(getContext(), item);
            }
            gdxContainer.addShortcutIcon(item, x, y);
        }
    }


    @Override
    public void removeItem(DragInfo info) {
        // Only workspace drags remove anything: the selected flag is cleared and saved before the
        // icon is taken off, and drags from other sources change nothing.
        if (info.source == DragSource.Workspace) {
            if (info.type == DragInfo.TYPE_APP) {
                AppInfo appInfo = info.appInfo;
                if (appInfo != null) {
                    appInfo.selected = false;
                    FunnyPrefs.saveApp(getContext(), appInfo);
                }
                gdxContainer.removeAppIcon(appInfo);
            } else if (info.type == DragInfo.TYPE_WALLPAPER) {
                MediaItem item = info.workspaceItem;
                if (item != null) {
                    item.selected = false;
                    FunnyPrefs.deleteItem(getContext(), item);
                }
                gdxContainer.removeShortcutIcon(item);
            }
        }
    }

    private void onBackgroundClicked() {
        workspace.closeAllPanels();
    }

    private void animateBackground(boolean show) {
        if (show) {
            AppUtils.fadeIn(background);
        } else {
            AppUtils.fadeOut(background);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While dragging, the workspace gets every event directly and true is returned, so no
        // other view sees the touch.
        if (workspace.isDragging()) {
            workspace.dispatchTouchEvent(ev);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onBackPressed() {
        // The launcher never finishes on back
        if (workspace.closeOpenPanel()) {

        }
    }
}

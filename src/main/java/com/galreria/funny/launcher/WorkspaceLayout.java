/*
 * Hosts the home panels (search bar, calendar, app list and its button) and runs icon and
 * wallpaper drags across them. Panel listeners fade the other panels out while one is open, fade
 * them back when it closes, and report each state to the LauncherView listener. A drag begins in
 * startDrag, which loads the dragged bitmap and shows the drop targets. From then on,
 * onInterceptTouchEvent takes the touches, onTouchEvent tracks the finger and draw paints the
 * bitmap under it. Finally, an up or cancel event picks a DropTarget, runs the matching drop
 * handler and calls endDrag.
 */
package com.galreria.funny.launcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.funny.explosion.ExplosionField;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.funny.model.ListItem;
import com.galreria.funny.model.MediaItem;
import com.galreria.funny.rolling.RollingUtils;
import com.galreria.funny.util.AppUtils;
import com.galreria.funny.widget.DropTargetView;
import com.galreria.funny.widget.IconDrawable;
import com.galreria.util.BitmapLoader;
import com.galreria.util.ResourceUtils;

public class WorkspaceLayout extends FrameLayout implements AppListLayout.AppListListener,
        AppActionListener {
    private SearchBarLayout searchBarLayout;
    private CalendarLayout calendarLayout;
    private DropTargetLayout dropTargetLayout;
    private AppListLayout appListLayout;
    private ImageView appListButton;
    private AppListLoader launcherModel;
    private LauncherView listener;

    public WorkspaceLayout(Context context) {
        this(context, null);
    }

    public WorkspaceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clearing willNotDraw makes the framework call draw on this group, which paints the dragged
     * bitmap over the children. dragPaint multiplies that bitmap by the delete color and is used
     * while overDelete is set.
     */
    public WorkspaceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        dragPaint = new Paint();
        int color = ResourceUtils.getColor(R.color.delete_red_color);
        dragPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Wires the child panels: the search and calendar toggles feed the notify methods, the app
     * list reports to onVisibilityChanged, and this view receives app taps from the search bar.
     * launcherModel may still be null at this point.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        dropTargetLayout = (DropTargetLayout) findViewById(R.id.drop_target_layout);
        searchBarLayout = (SearchBarLayout) findViewById(R.id.search_bar_layout);
        searchBarLayout.setLauncherModel(launcherModel);
        searchBarLayout.setListener(new SearchBarLayout.SearchStateListener() {
            @Override public void onSearchToggled(boolean opened) {
                notifyCalendarChanged(opened);
            }
        });
        searchBarLayout.setAppListener(this);
        searchBarLayout.setLauncherModel(launcherModel);

        calendarLayout = (CalendarLayout) findViewById(R.id.calender_layout);
        calendarLayout.setListener(new CalendarLayout.CalendarListener() {
            @Override public void onCalendarToggled(boolean opened) {
                notifySearchChanged(opened);
            }
        });

        appListLayout = (AppListLayout) findViewById(R.id.app_list_layout);
        appListLayout.setLauncherModel(launcherModel);
        appListLayout.setListener(this);

        appListButton = (ImageView) findViewById(R.id.app_list_button);
        appListButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The list is given the button's laid-out height before every show or hide.
                appListLayout.setAppListButtonHeight(appListButton.getHeight());
                if (!appListLayout.isListVisible()) {
                    appListLayout.show();
                } else {
                    appListLayout.hide();
                }
            }
        });

        appListButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                RollingUtils.startRollingActivity(getContext(), true);
                return true;
            }
        });
    }

    /**
     * Forwards the loader only to children that inflation has already found. Otherwise
     * onFinishInflate hands them the stored value.
     */
    public void setLauncherModel(AppListLoader loader) {
        this.launcherModel = loader;
        if (searchBarLayout != null) {
            searchBarLayout.setLauncherModel(loader);
        }
        if (appListLayout != null) {
            appListLayout.setLauncherModel(loader);
        }
    }

    public void setListener(LauncherView listener) {
        this.listener = listener;
    }

    // hides the calendar and the app list button while the search bar is open
    private void notifyCalendarChanged(boolean isSearching) {
        if (listener != null)
            listener.setSearchOpen(isSearching);

        if (isSearching) {
            AppUtils.fadeOut(calendarLayout);
            AppUtils.fadeOut(appListButton);
        } else {
            AppUtils.fadeIn(calendarLayout);
            AppUtils.fadeIn(appListButton);
        }
    }

    // hides the search bar and the app list button while the calendar is open
    private void notifySearchChanged(boolean isCalendar) {
        if (listener != null)
            listener.setCalendarOpen(isCalendar);

        if (isCalendar) {
            AppUtils.fadeOut(searchBarLayout);
            AppUtils.fadeOut(appListButton);
        } else {
            AppUtils.fadeIn(searchBarLayout);
            AppUtils.fadeIn(appListButton);
        }
    }

    /**
     * While the app list is open, the search bar, calendar and list button fade out, and they fade
     * back in when it closes.
     */
    @Override public void onVisibilityChanged(boolean opened) {
        if (listener != null)
            listener.setAppListOpen(opened);

        if (opened) {
            AppUtils.fadeOut(searchBarLayout);
            AppUtils.fadeOut(calendarLayout);
            AppUtils.fadeOut(appListButton);
        } else {
            AppUtils.fadeIn(searchBarLayout);
            AppUtils.fadeIn(calendarLayout);
            AppUtils.fadeIn(appListButton);
        }
    }

    /**
     * If the search panel was open, collapse returns true and the launch waits 300 ms for the
     * collapse. Otherwise it is still posted, with a delay of 0.
     */
    @Override public void onAppClicked(final AppInfo appInfo) {
        int delay = 0;
        if (searchBarLayout.collapse())
            delay = 300;

        searchBarLayout.postDelayed(new Runnable() {
            @Override public void run() {
                AppUtils.launchActivity(getContext(), appInfo);
            }
        }, delay);
    }

    /**
     * A long press on an app entry starts a drag marked as coming from the app list.
     */
    @Override public void onAppLongClicked(AppInfo appInfo) {
        DragInfo dragInfo = new DragInfo();
        dragInfo.source = DragSource.AppList;
        dragInfo.type = DragInfo.TYPE_APP;
        dragInfo.appInfo = appInfo;
        startDrag(dragInfo);
    }

    //================================================================================
    // Drag Logic
    //================================================================================

    private DragInfo dragInfo;
    /**
     * dragBitmap is what draw paints, and the drop handlers require it to be non-null. endDrag
     * resets dragInfo, dragBitmap and dragging, while dispatchTouchEvent refreshes touchX and
     * touchY on every event.
     */
    private Bitmap dragBitmap;
    private int touchX;
    private int touchY;
    private boolean dragging = false;
    private Rect dragRect = new Rect();
    private Paint dragPaint;
    /**
     * Holds the result of the last highlightTarget call; draw uses it to choose the tinted paint.
     */
    private boolean overDelete = false;

    /**
     * A ListItem whose type is 1 drags its app. Any other type drags its media item as
     * TYPE_WALLPAPER.
     */
    public void startDragFromWorkspace(ListItem itemInfo) {
        DragInfo dragInfo = new DragInfo();
        dragInfo.source = DragSource.Workspace;
        if (itemInfo.type == 1) {
            dragInfo.appInfo = itemInfo.app;
            dragInfo.type = DragInfo.TYPE_APP;
        } else {
            dragInfo.workspaceItem = itemInfo.item;
            dragInfo.type = DragInfo.TYPE_WALLPAPER;
        }
        startDrag(dragInfo);
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * The || chain stops at the first call that returns true, so each call closes at most one
     * panel, tried in the order app list, search, calendar.
     */
    public boolean closeOpenPanel() {
        return (appListLayout.hide() || searchBarLayout.collapse() || calendarLayout.collapse());
    }

    /**
     * Collapses only the calendar and search; the app list is left as it is.
     */
    public void closeAllPanels() {
        calendarLayout.collapse();
        searchBarLayout.collapse();
    }

    /**
     * Fades the panels back in only when none is open, then always refreshes the calendar date.
     */
    public void refreshPanels() {
        boolean appOpen = appListLayout.isListVisible();
        boolean calendarOpen = calendarLayout.isCalendarVisible();
        boolean searchOpen = searchBarLayout.isSearching();
        if (!appOpen && !calendarOpen && !searchOpen) {
            AppUtils.fadeIn(searchBarLayout);
            AppUtils.fadeIn(calendarLayout);
            AppUtils.fadeIn(appListButton);
        }
        calendarLayout.updateDate();
    }

    public void onResumed() {

    }

    /**
     * dragging is set and the drop targets shown before the bitmap loads. An early return on a
     * missing AppInfo or MediaItem therefore still leaves a drag that the next up or cancel ends,
     * with no haptic feedback. While dragBitmap is null, nothing is drawn or dropped.
     */
    private void startDrag(DragInfo dragInfo) {
        if (listener != null)
            listener.hideStatusBar();

        // The drawn icon is 20% larger than the configured size; for example, 100 px becomes a 120
        // x 120 rect.
        int size = (int) (FunnyPrefs.getIconSizePx(getContext()) * 1.2f);
        dragRect.set(0, 0, size, size);
        dropTargetLayout.setDragSource(dragInfo.source);
        AppUtils.slideIn(dropTargetLayout);
        AppUtils.fadeOut(searchBarLayout);
        AppUtils.fadeOut(calendarLayout);
        dragging = true;
        this.dragInfo = dragInfo;

        if (dragInfo.source == DragSource.AppList) {
            AppInfo info = dragInfo.appInfo;
            if (info == null) {
                return;
            }
            if (info.drawable != null) {
                // The cast needs an IconDrawable. With a null drawable, info.icon receives
                // whatever dragBitmap currently holds.
                dragBitmap = ((IconDrawable) info.drawable).getBitmap();
            }
            info.icon = dragBitmap;
        } else if (dragInfo.source == DragSource.Workspace) {
            if (dragInfo.type == DragInfo.TYPE_APP) {
                AppInfo info = dragInfo.appInfo;
                if (info == null) {
                    return;
                }
                dragBitmap = AppUtils.loadIconBitmap(getContext(), info);
                info.icon = dragBitmap;
            } else if (dragInfo.type == DragInfo.TYPE_WALLPAPER) {
                MediaItem item = dragInfo.workspaceItem;
                if (item == null) {
                    return;
                }
                int iconSize = RollingUtils.getBigIconSize(getContext());
                // Wallpaper thumbnails are loaded as a square of the big icon size.
                dragBitmap = BitmapLoader.loadBitmap(item.path, iconSize, iconSize);
                item.thumbnail = dragBitmap;
            }
        }
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    /**
     * Restores the status bar and panels, and clears the drag so draw stops painting the bitmap.
     */
    private void endDrag() {
        if (listener != null)
            listener.showStatusBar();
        AppUtils.slideOut(dropTargetLayout);
        AppUtils.fadeIn(searchBarLayout);
        AppUtils.fadeIn(calendarLayout);
        AppUtils.fadeIn(appListButton);

        dragging = false;
        dragInfo = null;
        dragBitmap = null;
    }

    /**
     * Bursts the dragged bitmap at the remove or uninstall target. The cast needs this view's
     * context to be an Activity.
     */
    private void playExplosion(boolean atRemoveTarget) {
        DropTargetView target = atRemoveTarget ? dropTargetLayout.getRemoveTarget() : dropTargetLayout.getUninstallTarget();

        ExplosionField explosionField = ExplosionField.attach(((Activity) getContext()));
        explosionField.explode(dragBitmap, target);
    }

    /**
     * Only workspace items explode; items from the app list are just passed to removeItem. Nothing
     * happens without both dragInfo and a loaded bitmap.
     */
    private void dropOnRemove() {
        if (dragInfo != null && dragBitmap != null) {
            if (dragInfo.source == DragSource.Workspace) {
                playExplosion(true);
            }
            if (listener != null) {
                listener.removeItem(dragInfo);
            }
        }
    }

    private void dropOnWorkspace(int x, int y) {
        if (dragInfo != null && dragBitmap != null) {
            if (listener != null) {
                listener.dropItem(dragInfo, x, y);
            }
        }
    }

    /**
     * A workspace app is first passed to dropItem at the release point, then an uninstall of its
     * package is requested. App-list apps go straight to uninstall. Wallpaper items are instead
     * exploded at the uninstall target and removed.
     */
    private void dropOnUninstall(int x, int y) {
        if (dragInfo != null && dragBitmap != null) {
            if (dragInfo.type == DragInfo.TYPE_APP) {
                if (dragInfo.source == DragSource.Workspace && listener != null) {
                    listener.dropItem(dragInfo, x, y);
                }
                AppInfo appInfo = dragInfo.appInfo;
                if (appInfo != null) {
                    AppUtils.uninstallPackage(getContext(), appInfo.packageName);
                }
            } else if (dragInfo.type == DragInfo.TYPE_WALLPAPER) {
                playExplosion(false);
                if (listener != null) {
                    listener.removeItem(dragInfo);
                }
            }
        }
    }

    /**
     * The release coordinates pick the target, and a cancel is treated as a release at its
     * coordinates. endDrag runs whatever the result, so letting go over no target still ends the
     * drag.
     */
    private void handleTouchUp(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        DropTarget target = dropTargetLayout.targetAt(touchX, touchY);

        if (target == DropTarget.WORKSPACE) {
            dropOnWorkspace(touchX, touchY);
        } else if (target == DropTarget.REMOVE) {
            dropOnRemove();
        } else if (target == DropTarget.UNINSTALL) {
            dropOnUninstall(touchX, touchY);
        }
        endDrag();
    }

    private void handleTouchMove(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();

        // highlightTarget's result decides whether draw tints the bitmap.
        overDelete = dropTargetLayout.highlightTarget(touchX, touchY);
    }

    /**
     * While dragging, every event is consumed and followed by invalidate, so the bitmap is
     * repainted at the new touch point.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        if (!dragging) {
            handled = super.onTouchEvent(event);
        } else {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleTouchMove(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    handleTouchUp(event);
                    break;
            }
            invalidate();
            handled = true;
        }
        return handled;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag starts, the rest of the gesture is taken from the children and delivered to
        // onTouchEvent.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recording the position on every event, even before a drag, gives draw a starting point
        // under the finger when a long press begins the drag.
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override public void draw(Canvas canvas) {
        super.draw(canvas);
        if (dragging && dragBitmap != null && !dragBitmap.isRecycled()) {
            // The rect is empty only when the computed icon size was 0, in which case the bitmap's
            // own size is used.
            if (dragRect.isEmpty()) {
                dragRect.set(0, 0, dragBitmap.getWidth(), dragBitmap.getHeight());
            }

            // Centers the rect on the finger: a touch at (300, 500) with a 120 px rect gives a
            // top-left of (240, 440).
            int l = touchX - dragRect.width() / 2;
            int t = touchY - dragRect.height() / 2;
            canvas.save();
            canvas.translate(l, t);

            if (!overDelete) {
                canvas.drawBitmap(dragBitmap, null, dragRect, null);
            } else {
                canvas.drawBitmap(dragBitmap, null, dragRect, dragPaint);
            }
            canvas.restore();
        }
    }

    @Override public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Lifts the app list button above the bottom system inset plus the fixed space_10
        // dimension.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) appListButton.getLayoutParams();
        params.bottomMargin = ResourceUtils.getDimen(com.galreria.ads.admob.R.dimen.space_10) +
                insets.getSystemWindowInsetBottom();
        return super.onApplyWindowInsets(insets);
    }
}

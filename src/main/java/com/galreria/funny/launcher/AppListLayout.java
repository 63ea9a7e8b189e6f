/*
 * Shows the installed apps in a four-column grid that opens and closes with a circular reveal
 * centered on the app list button at the bottom. Each time the list opens from the closed state,
 * apps are copied from the AppListLoader into a local list. The inner AppAdapter binds that list
 * into TextViews whose tag holds the AppInfo. Taps and long presses on any item come back to this
 * layout, which hides the list and forwards the AppInfo to its AppListListener. The shown and
 * animating flags gate show and hide so that neither starts while a reveal is running.
 */
package com.galreria.funny.launcher;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.funny.circlereveal.RevealAnimator;
import com.galreria.funny.circlereveal.RevealFrameLayout;
import com.galreria.funny.model.AppInfo;
import com.galreria.util.ResourceUtils;

import java.util.ArrayList;

public class AppListLayout extends RevealFrameLayout implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Adds a visibility callback to the app actions; it fires with the new state as soon as show
     * or hide begins its animation, not when the animation ends.
     */
    public interface AppListListener extends AppActionListener{
        void onVisibilityChanged(boolean visible);
    }
    private RecyclerView recyclerView;

    /**
     * Source of the app list; show reads it on the first opening, so it must be set before then.
     */
    private AppListLoader launcherModel;
    /**
     * Backing list of the adapter; show clears and refills it, and the adapter reads it by
     * position.
     */
    private ArrayList<AppInfo> apps = new ArrayList<>();
    private LayoutInflater inflater;
    private AppAdapter adapter;
    private AppListListener listener;
    /**
     * shown tracks the requested state and flips at the start of an animation; animating is true
     * from just after a reveal starts until it ends or is cancelled.
     */
    private boolean shown = false;
    private boolean animating = false;
    /**
     * Height of the button the reveal grows from; left at 0, the circle centers on the bottom
     * edge.
     */
    private int appListButtonHeight;


    public AppListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
    }

    public AppListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppListLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (RecyclerView) findViewById(R.id.app_list_recycler_view);
        // Four columns, scrolling vertically.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AppAdapter();
        recyclerView.setAdapter(adapter);

    }




    public void setListener(AppListListener listener) {
        this.listener = listener;
    }

    public void setLauncherModel(AppListLoader launcherModel) {
        this.launcherModel = launcherModel;
    }

    public void setAppListButtonHeight(int appListButtonHeight) {
        this.appListButtonHeight = appListButtonHeight;
    }

    public void show(){
        if(!animating){
            // Already open: only visibility is restored, with no reload, listener call or
            // animation.
            if(shown){
                setVisibility(VISIBLE);
            }else{
                setVisibility(VISIBLE);
                shown = true;

                // The snapshot is refreshed before the reveal so the grid is populated as it
                // appears.
                this.apps.clear();
                this.apps.addAll(launcherModel.getApps());
                adapter.notifyDataSetChanged();


                if(listener != null){
                    listener.onVisibilityChanged(shown);
                }

                // Reveal from the center of the app list button
                int cx = getWidth() / 2;
                // Worked example: width 1080, height 1920 and button height 200 give cx 540 and cy
                // 1820.
                int cy = getHeight() - appListButtonHeight / 2;
                // The radius reaches the farthest corner so the circle covers the whole view; for
                // the example it is hypot(540, 1820), about 1898.
                float showRadius = (float) Math.hypot(
                        Math.max(cx, getWidth() - cx),
                        Math.max(cy, getHeight() - cy));

                Animator animator = RevealAnimator.createCircularReveal(recyclerView, cx, cy, 0, showRadius);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(350L);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                });
                animator.start();
                // Set after start; while true, further show calls are ignored and hide returns
                // true without acting.
                this.animating = true;
            }
        }
    }

    /**
     * 隐藏AppsList
     * @return true 如果正在动画或开始了隐藏动画
     */
    public boolean hide(){
        boolean result = false;
        // Nothing is open, so the view is made invisible and false is returned, letting the caller
        // handle the event itself.
        if(!shown){
            this.setVisibility(INVISIBLE);
        }else{
            // A reveal is running; the request is not queued, but true is still returned.
            if(animating){
                result = true;
            }else{
                // Cleared before the animation, so isListVisible already reports false while the
                // list is shrinking.
                shown = false;

                if(listener != null){
                    listener.onVisibilityChanged(shown);
                }

                int cx = getWidth() / 2;
                int cy = getHeight() - appListButtonHeight / 2;
                float hideRadius = (float) Math.hypot(
                        Math.max(cx, getWidth() - cx),
                        Math.max(cy, getHeight() - cy));
                // Same circle as show, run from the full radius down to 0; the view turns
                // invisible only when the animation ends or is cancelled.
                Animator animator = RevealAnimator.createCircularReveal(recyclerView, cx, cy, hideRadius, 0);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(350L);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animator) {
                        animating = false;
                        setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animating = false;
                        setVisibility(INVISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }
                });
                animator.start();
                this.animating = true;
                result = true;
            }
        }
        return result;
    }

    public boolean isListVisible(){
        return shown && getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View view) {
        // The list closes first, then the tapped app is reported; a view without an AppInfo tag
        // only closes the list.
        hide();
        Object obj = view.getTag();
        if(obj instanceof AppInfo){
            if(listener != null){
                listener.onAppClicked((AppInfo) obj);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        hide();
        Object obj = view.getTag();
        if(obj instanceof AppInfo){
            if(listener != null){
                listener.onAppLongClicked((AppInfo) obj);
            }
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * Holds one item view, which the item layout must make a TextView since the constructor casts
     * it.
     */
    private class AppViewHolder extends RecyclerView.ViewHolder{

        private TextView textView;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }

        public void bind(AppInfo appInfo){
            this.textView.setText(appInfo.label);
            // The tag carries the AppInfo that onClick and onLongClick read back.
            this.textView.setTag(appInfo);
            // The icon is drawn above the label.
            this.textView.setCompoundDrawablesWithIntrinsicBounds(null, appInfo.drawable, null, null);
            this.textView.setOnClickListener(AppListLayout.this);
            this.textView.setOnLongClickListener(AppListLayout.this);
        }
    }

    /**
     * Reads the outer apps list directly, so notifyDataSetChanged must follow any change to it.
     */
    private class AppAdapter extends RecyclerView.Adapter {

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new AppViewHolder(inflater.inflate(R.layout.launcher_app_list_item_layout, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            appViewHolder.bind(apps.get(position));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Assumes the parent supplies MarginLayoutParams, or the cast fails.
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        int margin = ResourceUtils.getDimen(com.galreria.ads.admob.R.dimen.space_10);
        // Each margin is the system bar inset plus the space_10 dimension; for example, a 63 px
        // top inset and a 30 px dimension give a 93 px top margin.
        lp.topMargin = insets.getSystemWindowInsetTop() + margin;
        lp.bottomMargin = insets.getSystemWindowInsetBottom() + margin;
        return super.onApplyWindowInsets(insets);
    }
}

/*
 * An expandable search panel that lists the loader's apps sorted by label and narrows them as the
 * user types. The search button toggles between expanded and collapsed. Each real toggle runs
 * updateSearchState, which clears the query, animates the result list and keyboard, reloads the
 * apps on expand and reports the new state to the SearchStateListener. Rows are SearchItem entries
 * bound through AppViewHolder, and their labels send taps back to this view, which collapses and
 * forwards the tagged AppInfo. The expanded and animating flags are shared by the button handler,
 * the animation callbacks and the public calls.
 */
package com.galreria.funny.launcher;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.framework.KeyboardUtils;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.util.AppUtils;
import com.galreria.funny.widget.TintedDrawable;
import com.galreria.util.AsyncTasks;
import com.galreria.util.ResourceUtils;
import com.mikepenz.fastadapter.IItemAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchBarLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private EditText editText;
    private RecyclerView recyclerView;
    private FastItemAdapter<SearchItem> adapter;
    private ImageView searchIcon;
    private ImageView searchButton;
    private TintedDrawable searchDrawable;
    private AppListLoader launcherModel;

    public SearchBarLayout(Context context) {
        this(context, null);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The search button's image is a TintedDrawable, and updateSearchState later swaps its inner
     * drawable between the search and clear icons.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        searchButton = (ImageView) findViewById(R.id.search_bar_search_bt);
        searchDrawable = new TintedDrawable(getContext(), ResourceUtils.getDrawable(R.drawable.search_bt_24dp), Color.BLACK);
        searchButton.setImageDrawable(searchDrawable);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With text present, a tap only clears the query and leaves the panel open. For
                // example, with "ma" typed, the first tap empties the field and a second tap
                // collapses. Toggling is ignored while an expand or collapse animation is still
                // running.
                if (expanded && editText.getText().length() > 0) {
                    editText.getText().clear();
                } else if (!animating) {
                    if (expanded) {
                        collapse();
                    } else {
                        expand();
                    }
                }
            }
        });
        searchIcon = (ImageView) findViewById(R.id.search_bar_search_icon);
        editText = (EditText) findViewById(R.id.search_bar_edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The collapse path clears the text after expanded is already false, so that clear
                // does not refilter the list being hidden.
                if (expanded)
                    adapter.filter(s);
            }
            @Override public void afterTextChanged(Editable s) { }
        });

        recyclerView = (RecyclerView) findViewById(R.id.search_bar_recycler_view);
        adapter = new FastItemAdapter<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Each row is tested against the typed text through SearchItem.matchesQuery.
        adapter.getItemFilter().withFilterPredicate(new IItemAdapter.Predicate<SearchItem>() {
            @Override public boolean filter(SearchItem item, CharSequence constraint) {
                return item.matchesQuery(constraint);
            }
        });
    }

    /**
     * Must be non-null before the first expand, because updateSearchState reads the app list from
     * it.
     */
    public void setLauncherModel(AppListLoader model) {
        this.launcherModel = model;
    }

    private SearchStateListener listener;

    public void setListener(SearchStateListener listener) {
        this.listener = listener;
    }

    private AppActionListener appListener;

    public void setAppListener(AppActionListener listener) {
        this.appListener = listener;
    }

    /**
     * The sort reorders the given list in place. The second runnable wraps each app in a
     * SearchItem and replaces the adapter's whole contents, so every expand rebuilds the rows from
     * scratch.
     */
    private void setupRecyclerView(final ArrayList<AppInfo> apps) {

        AsyncTasks.execute(AsyncTasks.THREAD_BACKGROUND,
                new Runnable() {
                    @Override public void run() {
                        Collections.sort(apps, new AppUtils.LabelComparator());
                    }
                },
                new Runnable() {
                    @Override public void run() {
                        final List<SearchItem> items = new ArrayList<>(apps.size());
                        for (AppInfo app : apps) {
                            items.add(new SearchItem(app));
                        }
                        adapter.set(items);
                    }
                }
        );
    }

    /**
     * expanded is the logical panel state. animating stays true from the start of an expand or
     * collapse animation until its listener reports end or cancel.
     */
    private boolean expanded = false;
    private boolean animating = false;

    /**
     * Does nothing when already expanded, so repeated calls neither restart animations nor reload
     * apps.
     */
    public void expand() {
        if (!expanded) {
            expanded = true;
            updateSearchState();
        }
    }

    /**
     * Returns true only when the panel was open and is now closing. WorkspaceLayout uses this to
     * delay an app launch while the collapse plays.
     */
    public boolean collapse() {
        boolean result = false;
        if (expanded) {
            expanded = false;
            updateSearchState();
            result = true;
        }
        return result;
    }

    /**
     * Needs both the logical flag and a VISIBLE result list.
     */
    public boolean isSearching() {
        return expanded && recyclerView.getVisibility() == VISIBLE;
    }

    /**
     * Applies the current expanded flag to the views. Callers flip expanded first and call this
     * only on a real change.
     */
    private void updateSearchState() {
        // clear keyword
        editText.getText().clear();
        if (expanded) {
            // On expand, the button shows the clear icon, the list is refilled from launcherModel
            // and the keyboard is shown.
            searchDrawable.setDrawable(ResourceUtils.getDrawable(R.drawable.clear_white_24dp));
            AppUtils.fadeIn(editText);
            AppUtils.fadeIn(searchIcon);
            AppUtils.fadeIn(searchButton);
            AppUtils.expandScaleY(recyclerView, new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {
                }

                @Override public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override public void onAnimationRepeat(Animator animation) { }
            });
            // Set after the animation is started; the listener above resets it on end or cancel.
            animating = true;
            setupRecyclerView(launcherModel.getApps());
            KeyboardUtils.showKeyboard(getContext());
            // Focus is requested 600 ms later, and only if still expanded, so a collapse inside
            // that window does not pull focus back into the field.
            editText.postDelayed(new Runnable() {
                @Override public void run() {
                    if (expanded) editText.requestFocus();
                }
            }, 600);
        } else {
            // On collapse, the button stays shown with the search icon while the field, icon and
            // list go away and the keyboard hides.
            searchDrawable.setDrawable(ResourceUtils.getDrawable(R.drawable.search_bt_24dp));
            AppUtils.fadeIn(searchButton);
            AppUtils.fadeOut(editText);
            AppUtils.fadeOut(searchIcon);
            AppUtils.collapseScaleY(recyclerView, new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {
                }

                @Override public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override public void onAnimationRepeat(Animator animation) { }
            });
            animating = true;
            KeyboardUtils.hideKeyboard(getContext());
        }
        // The listener hears the new state after the animations have been started, in both
        // directions.
        if (listener != null) {
            listener.onSearchToggled(expanded);
        }
    }

    /**
     * Row taps arrive here because AppViewHolder.bind registers this view on each label. The panel
     * collapses first, then the AppInfo from the row's tag goes to appListener. A view without an
     * AppInfo tag only collapses the panel.
     */
    @Override public void onClick(View v) {
        collapse();
        Object tag = v.getTag();
        if (tag instanceof AppInfo && appListener != null) {
            appListener.onAppClicked((AppInfo) tag);
        }
    }

    /**
     * Works like onClick for long presses, and returning true consumes the press so no click
     * follows it.
     */
    @Override public boolean onLongClick(View v) {
        collapse();
        Object tag = v.getTag();
        if (tag instanceof AppInfo && appListener != null) {
            appListener.onAppLongClicked((AppInfo) tag);
        }
        return true;
    }

    /**
     * Pads only the top and bottom by the system window insets, leaving left and right at zero.
     */
    @Override public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(insets);
    }

    /**
     * The whole row view is cast to TextView, so the row layout's root must be a TextView.
     */
    private class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public AppViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView;
        }

        public void bind(AppInfo app) {
            label.setText(app.label);
            // The tag holds the AppInfo that onClick and onLongClick read back.
            label.setTag(app);
            label.setCompoundDrawablesWithIntrinsicBounds(app.drawable, null, null, null);
            label.setOnClickListener(SearchBarLayout.this);
            label.setOnLongClickListener(SearchBarLayout.this);
        }
    }

    /**
     * A FastAdapter item that wraps one AppInfo. getViewHolder and bindView hand off to
     * createViewHolder and bindViewHolder, which bind the AppInfo before the base binding runs.
     */
    private class SearchItem extends AbstractItem<SearchItem, AppViewHolder> {
        private AppInfo appInfo;

        public SearchItem(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        /**
         * A case-insensitive substring test: the label "Maps" with the query "AP" compares "maps"
         * to "ap" and matches. An empty query matches every labelled app, and a null label never
         * matches.
         */
        public boolean matchesQuery(CharSequence query) {
            if (appInfo.label == null) return false;
            return appInfo.label.toLowerCase().contains(query.toString().toLowerCase());
        }

        @Override public int getLayoutRes() {
            return R.layout.launcher_search_item_layout;
        }

        /**
         * All rows share the single view type 0.
         */
        @Override public int getType() {
            return 0;
        }

        @Override public AppViewHolder getViewHolder(View view) {
            return createViewHolder(view);
        }

        public AppViewHolder createViewHolder(View view) {
            return new AppViewHolder(view);
        }

        @Override public void bindView(AppViewHolder holder, List<Object> payloads) {
            bindViewHolder(holder, payloads);
        }

        public void bindViewHolder(AppViewHolder viewHolder, List payloads) {
            viewHolder.bind(appInfo);
            super.bindView(viewHolder, payloads);
        }
    }

    /**
     * Receives true when the panel expands and false when it collapses.
     */
    public interface SearchStateListener {
        void onSearchToggled(boolean opened);
    }
}

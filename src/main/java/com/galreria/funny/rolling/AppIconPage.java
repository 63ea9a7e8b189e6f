/*
 * Shows installed apps in a grid and lets the user toggle which are selected, with the number
 * selected shown as text on a title bar action. Each tap flips the app's selected flag, redraws
 * its selection box, recounts, and stores the app through FunnyPrefs.saveApp right away. The list
 * is loaded asynchronously behind a loading overlay when onStateChanged receives event 1. When
 * event 4 arrives after at least one toggle, the page sends an APP_ICON_CHANGED message and a
 * RollingUtils notification.
 */
package com.galreria.funny.rolling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.framework.BaseWindow;
import com.galreria.framework.MessageBus;
import com.galreria.framework.WindowCallbacks;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.ui.TitleBar;
import com.galreria.framework.ui.TitleBarActionItem;
import com.galreria.funny.model.AppInfo;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.funny.widget.LoadingLayout;
import com.galreria.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * App icon setup page
 * 
 */
public class AppIconPage extends BaseWindow {
	private LoadingLayout loadingLayout;
	private GridView gridView;
	private TitleBarActionItem actionItem;

	private AppIconAdapter adapter;
	/**
	 * The adapter was given this same list, so it is refilled in place rather than replaced;
	 * notifyDataSetChanged then shows the new contents.
	 */
	private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
	/**
	 * Becomes true on the first tap; event 4 sends change notifications only when it is true.
	 */
	private boolean changed = false;

	private LayoutInflater layoutInflater;

	public AppIconPage(Context context, WindowCallbacks wm) {
		super(context, wm);
		setTitle(R.string.app_icon);
		setupTitleBar(context);
		setupGrid(context);
	}

	/**
	 * The action item serves as a count label: touch feedback is off and its text stays empty
	 * until updateSelectedCount writes the number.
	 */
	private void setupTitleBar(Context context) {
		actionItem = new TitleBarActionItem(context);
		actionItem.setTouchFeedbackEnabled(false);
		actionItem.setPadding(ResourceUtils.getDimen(com.galreria.ads.admob.R.dimen.space_20));
		actionItem.setTextColor(ResourceUtils.getColor(com.galreria.ads.admob.R.color.pink));
		actionItem.setTextSize(ResourceUtils.getDimen(com.galreria.ads.admob.R.dimen.space_16));
		actionItem.setText("");
		TitleBar titleBar = (TitleBar) getTitleBar();
		titleBar.addAction(actionItem);
	}

	private void setupGrid(Context context) {
		layoutInflater = LayoutInflater.from(context);
		View content = layoutInflater.inflate(R.layout.app_icon_window_layout, null);
		ViewGroup.LayoutParams lp = getContentLPForBaseLayer();
		getBaseLayer().addView(content, lp);
		loadingLayout = (LoadingLayout) content.findViewById(R.id.loading_layout);
		gridView = (GridView) content.findViewById(R.id.rolling_app_grid_view);

		gridView.setVerticalScrollBarEnabled(false);
		gridView.setVerticalFadingEdgeEnabled(false);

		adapter = new AppIconAdapter(getContext(), apps);
		gridView.setAdapter(adapter);
	}

	private void showLoading() {
		loadingLayout.show();
	}

	public void hideLoading() {
		loadingLayout.hideNow();
	}

	/**
	 * Keeps the overlay up until FunnyPrefs.loadInstalledApps calls back; the callback refills the
	 * grid and sets the count from each app's selected flag.
	 */
	private void loadApps() {
		showLoading();
		FunnyPrefs.loadInstalledApps(getContext(), new FunnyPrefs.AppInfosCallback() {

			@Override
			public void onLoaded(ArrayList<AppInfo> apps) {
				hideLoading();
				AppIconPage.this.apps.clear();
				AppIconPage.this.apps.addAll(apps);
				adapter.notifyDataSetChanged();
				updateSelectedCount();
			}
		});
	}

	/**
	 * Counts apps whose selected flag is set; with 3 of 20 selected the action shows "3".
	 */
	private void updateSelectedCount() {
		int num = 0;
		for (AppInfo app : apps) {
			if (app.selected) {
				num++;
			}
		}
		actionItem.setText(String.valueOf(num));
	}

	@Override
	protected void onStateChanged(int event) {
		super.onStateChanged(event);
		// Event 1 starts a fresh load each time it arrives, so selections are re-read from
		// FunnyPrefs rather than kept from a previous load.
		if (event == 1) {
			loadApps();
		} else if (event == 4) {
			if (changed) {
				MessageBus.getInstance().send(MessageCodes.APP_ICON_CHANGED);
				RollingUtils.sendAppIconChanged(getContext());
			}
		}
	}

	/**
	 * Binds AppInfo items to grid cells and handles taps on them; the tag set in bindItem carries
	 * each cell's AppInfo to onClick.
	 */
	private class AppIconAdapter extends ArrayAdapter<AppInfo> implements View.OnClickListener {

		public AppIconAdapter(Context context, List<AppInfo> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled convertView is reused; bindItem resets text, image, tag and box, so
			// nothing from its previous item remains.
			if (convertView == null) {
				view = layoutInflater.inflate(R.layout.app_icon_item_layout, parent, false);
			} else {
				view = convertView;
			}
			AppInfo info = getItem(position);
			bindItem(view, info);

			return view;
		}

		private void bindItem(View view, AppInfo info) {
			view.setTag(info);
			view.setOnClickListener(this);
			TextView textView = (TextView) view.findViewById(R.id.app_icon_text_view);
			textView.setText(info.label);
			ImageView imageView = (ImageView) view.findViewById(R.id.app_icon_image_view);
			imageView.setImageDrawable(info.drawable);
			setSelectionBox(view, info.selected);
		}

		/**
		 * INVISIBLE rather than GONE keeps the box's space in the layout, so a cell keeps its size
		 * when toggled.
		 */
		private void setSelectionBox(View view, boolean show) {
			View selectBox = view.findViewById(R.id.app_icon_select_box);
			if (show) {
				selectBox.setVisibility(View.VISIBLE);
			} else {
				selectBox.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onClick(View view) {
			// Only views bound by bindItem carry an AppInfo tag; clicks on anything else are
			// ignored.
			if (view.getTag() instanceof AppInfo) {
				AppInfo info = (AppInfo) view.getTag();
				// The flag lives on the adapter's shared AppInfo, so a rebound cell, the count and
				// the saved row all follow this change.
				info.selected = !info.selected;
				setSelectionBox(view, info.selected);
				updateSelectedCount();
				changed = true;

				FunnyPrefs.saveApp(getContext(), info);
			}
		}
	}
}

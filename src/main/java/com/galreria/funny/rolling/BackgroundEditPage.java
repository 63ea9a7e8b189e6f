/*
 * Full-screen page without a title bar that shows a photo in a BgEditLayout and, on OK, saves the
 * captured result as a background image. setupWindow must be called with a ChosenPhoto after
 * construction: it loads the photo into the layout or dismisses the page when loading fails. OK
 * passes the saved path, or null when nothing was captured, to the photo's callback before
 * closing; the exit button closes without calling it.
 */
package com.galreria.funny.rolling;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.framework.BaseWindow;
import com.galreria.framework.WindowCallbacks;
import com.galreria.funny.widget.BgEditLayout;
import com.galreria.util.BitmapLoader;
import com.galreria.util.DeviceUtils;

public class BackgroundEditPage extends BaseWindow implements View.OnClickListener {
	/**
	 * Set by setupWindow; its callback is read when OK is tapped, so it must be set before the
	 * buttons are used.
	 */
	private ChosenPhoto target;
	private BgEditLayout editLayout;

	public BackgroundEditPage(Context context, WindowCallbacks wm) {
		super(context, wm, true);
		setupViews(context);
	}

	/**
	 * Returning null leaves this page without a title bar.
	 */
	@Override
	protected View onCreateTitleBar() {
		return null;
	}

	private void setupViews(Context context) {
		View content = View.inflate(context, R.layout.bg_edit_layout, null);
		ViewGroup.LayoutParams lp = getContentLPForBaseLayer();
		getBaseLayer().addView(content, lp);
		View top = content.findViewById(R.id.bg_edit_top_layout);
		// Moves the top controls below the status bar by adding its height to their top margin.
		if (DeviceUtils.needsStatusBarPadding()) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
			params.topMargin += DeviceUtils.getStatusBarHeight(getContext());
		}
		content.findViewById(R.id.bg_edit_exit_bt).setOnClickListener(this);
		content.findViewById(R.id.bg_edit_ok_bt).setOnClickListener(this);

		editLayout = (BgEditLayout) content.findViewById(R.id.bg_edit_photo_layout);
	}

	public void setupWindow(ChosenPhoto target) {
		this.target = target;
		Bitmap bm = BitmapLoader.loadBitmap(target.path);
		if (bm == null) {
			// close when the photo can't be loaded
			windowManager.dismiss(this, false);
		} else {
			editLayout.setPhotoBitmap(bm);
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.bg_edit_exit_bt:
			closePage();
			break;

		case R.id.bg_edit_ok_bt:
			saveAndClose();
			break;

		default:
			break;
		}
	}

	private void closePage() {
		windowManager.dismiss(this, true);
	}

	/**
	 * The callback runs before the page is dismissed, with the path RollingUtils.saveBackground
	 * returns or null when captureBitmap returns null.
	 */
	private void saveAndClose() {
		Bitmap bitmap = editLayout.captureBitmap();
		if (bitmap == null) {
			target.callback.onResult(null);
			closePage();
		} else {
			final String path = RollingUtils.saveBackground(bitmap);
			target.callback.onResult(path);
			closePage();
		}
	}
}

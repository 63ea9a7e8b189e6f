/*
 * Full-screen preview of one photo whose path comes from the launching intent via
 * RollingUtils.getPhotoPathExtra. It finishes at once when AssetUtils reports the path missing;
 * otherwise it shows the bitmap in a PhotoView and toggles the close and wallpaper buttons on each
 * tap. The wallpaper button stores the path as the background and broadcasts the change while the
 * preview stays open. Pausing schedules finish after 1500 ms and resuming cancels it, and the
 * activity registers itself with RollingUtils in onCreate and clears that in onDestroy.
 */
package com.galreria.funny.rolling;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.photo.PhotoView;
import com.galreria.photo.listener.OnViewTapListener;
import com.galreria.util.BitmapLoader;
import com.galreria.util.DeviceUtils;
import com.galreria.util.ToastUtils;
import com.galreria.util.file.AssetUtils;

/**
 * Preview photo
 * 
 */
public class PhotoShowActivity extends Activity {
	private PhotoView photoView;
	/**
	 * Starts true and is inverted on each tap; both buttons are shown or hidden together to match
	 * it.
	 */
	private boolean controlsVisible = true;
	/**
	 * Posted on photoView while paused; exceptions from finish are printed instead of thrown.
	 */
	private Runnable autoFinishTask = new Runnable() {

		@Override
		public void run() {
			try {
				finish();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		window.setFormat(PixelFormat.RGBA_8888);
		if (DeviceUtils.hasNotch(this)) {
			DeviceUtils.setImmersive(window);
		}

		// If the path is missing the activity finishes before setContentView, leaving photoView
		// null; the auto-finish helpers check for that.
		String photoPath = RollingUtils.getPhotoPathExtra(getIntent());
		if (!AssetUtils.exists(photoPath)) {
			finish();
			return;
		}
		setContentView(R.layout.photo_show_layout);
		View top = findViewById(R.id.photo_show_top_layout);
		if (DeviceUtils.needsStatusBarPadding()) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) top.getLayoutParams();
			lp.topMargin += DeviceUtils.getStatusBarHeight(this);
		}

		// close
		final View closeButton = findViewById(R.id.photo_show_close_bt);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// to wallpaper
		final View wallpaperButton = findViewById(R.id.photo_show_wallpaper_bt);
		wallpaperButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the path as the background through FunnyPrefs and sends the change
				// broadcast.
				FunnyPrefs.setBackgroundPath(getApplicationContext(), photoPath);
				RollingUtils.sendBackgroundChanged(getApplicationContext());
				ToastUtils.show(R.string.preview_set_wallpaper_toast);
			}
		});

		photoView = (PhotoView) findViewById(R.id.photo_show_photo_view);
		photoView.setOnViewTapListener(new OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				controlsVisible = !controlsVisible;
				if (controlsVisible) {
					wallpaperButton.setVisibility(View.VISIBLE);
					closeButton.setVisibility(View.VISIBLE);
				} else {
					wallpaperButton.setVisibility(View.INVISIBLE);
					closeButton.setVisibility(View.INVISIBLE);
				}

			}
		});

		Bitmap bm = BitmapLoader.loadBitmap(photoPath);
		photoView.setImageBitmap(bm);

		RollingUtils.setActivity(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		cancelAutoFinish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing starts the 1500 ms countdown to finish; resuming within that time cancels it, so
		// a brief interruption keeps the preview open.
		scheduleAutoFinish();
	}

	private void scheduleAutoFinish() {
		if (photoView != null) {
			long delayMillis = 1500;
			// Removing first leaves at most one pending task, so repeated pauses restart the delay
			// rather than stacking.
			photoView.removeCallbacks(autoFinishTask);
			photoView.postDelayed(autoFinishTask, delayMillis);
		}
	}

	private void cancelAutoFinish() {
		if (photoView != null) {
			photoView.removeCallbacks(autoFinishTask);
		}
	}

	@Override
	public void finish() {
		// Cancels the pending task so it does not call finish again on an activity that is already
		// finishing.
		cancelAutoFinish();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		RollingUtils.clearActivity();
		super.onDestroy();
	}
}

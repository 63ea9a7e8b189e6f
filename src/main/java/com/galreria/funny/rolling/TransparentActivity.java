/*
 * Shows a blank, fully transparent view in a title-less window and finishes itself 400 ms after
 * creation. It raises the current thread to foreground priority and, on devices with a notch,
 * switches the window to immersive mode.
 */
package com.galreria.funny.rolling;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galreria.util.DeviceUtils;

/**
 * Transparent Activity
 * 
 */
public class TransparentActivity extends Activity {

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

		// Applies to the calling thread, which here is the main thread running onCreate.
		Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

		View view = new View(this);
		view.setBackgroundColor(Color.TRANSPARENT);
		setContentView(view);

		// The delayed finish is posted on the view and runs on the main thread.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				TransparentActivity.this.finish();
			}
		}, 400);
	}
}

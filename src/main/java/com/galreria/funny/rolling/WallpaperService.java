/*
 * Live wallpaper service built on libGDX: onCreateApplication builds a RollingIconDrawer, starts
 * it and hands it to initialize, then registers a RollingReceiver and a PackageReceiver that both
 * report to that drawer. Tapping an icon in the wallpaper launches its app or opens the photo
 * preview, and long presses do nothing. Any drawer and receivers left from an earlier call are
 * released first, and onDestroy releases them the same way.
 */
package com.galreria.funny.rolling;

import android.content.Context;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.galreria.funny.model.ListItem;
import com.galreria.funny.model.PackageReceiver;
import com.galreria.funny.util.AppUtils;

/**
 * Live wallpaper service
 * 
 */
public class WallpaperService extends AndroidLiveWallpaperService {
	private RollingReceiver rollingReceiver;
	private PackageReceiver packageReceiver;
	private RollingIconDrawer engine;

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Touch events must reach the wallpaper for the tap listener to fire; the four fields
		// request 8 bits per color channel.
		config.getTouchEventsForLiveWallpaper = true;
		config.r = 8;
		config.g = 8;
		config.b = 8;
		config.a = 8;

		// Releases any engine and receivers from an earlier call before replacing them, so a
		// repeat call leaves one registration of each.
		if (engine != null) {
			engine.destroy();
		}

		if (rollingReceiver != null) {
			rollingReceiver.unregister();
		}

		if (packageReceiver != null) {
			packageReceiver.unregister();
		}

		final Context context = getApplicationContext();
		engine = new RollingIconDrawer(context);
		engine.setWakeOnSensor(true);
		engine.startSimulation();
		engine.setIconListener(new PhotoChangeListener() {

			@Override
			public void onIconLongPressed(ListItem item) {

			}

			@Override
			public void onIconTapped(ListItem item) {
				handleSelection(item);
			}
		});

		initialize(engine, config);

		rollingReceiver = new RollingReceiver(context);
		// The engine is the listener for both receivers, so broadcasts and package changes reach
		// the drawing code directly.
		rollingReceiver.setListener(engine);
		rollingReceiver.register();

		packageReceiver = new PackageReceiver(context);
		packageReceiver.setListener(engine);
		packageReceiver.register();

	}

	/**
	 * Type 1 items launch their app; any other type opens the photo preview for
	 * item.item.originalPath through RollingUtils, and an item with no MediaItem is ignored.
	 */
	private void handleSelection(ListItem item) {
		if (item.type == 1) {
			AppUtils.launchActivity(getApplicationContext(), item.app);

		} else {
			if (item.item != null) {
				RollingUtils.startPhotoShowActivity(getApplicationContext(), item.item.originalPath);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Releases the engine and unregisters both receivers after the superclass has shut down.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (engine != null) {
			engine.destroy();
		}
		if (rollingReceiver != null) {
			rollingReceiver.unregister();
		}
		if (packageReceiver != null) {
			packageReceiver.unregister();
		}
	}
}

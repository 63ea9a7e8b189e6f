/*
 * Turns five custom broadcast actions into calls on one ReceiverListener: background, touch
 * enable, app icon, photo icon and icon size changes. The owner creates it with a context, sets a
 * listener and calls register; unregister or release detaches it from that context. Each action
 * only notifies, and no intent extras are read.
 */
package com.galreria.funny.rolling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Rolling broadcast receiver
 */

public class RollingReceiver extends BroadcastReceiver {
	/**
	 * Used for both registerReceiver and unregisterReceiver, so both calls go through the same
	 * context.
	 */
	private Context context;
	private ReceiverListener listener;

	public interface ReceiverListener {
		public void onBackgroundChanged();

		public void onAppIconChanged();

		public void onPhotoIconChanged();

		public void onTouchEnableChanged();

		public void onIconSizeChanged();
	}

	public RollingReceiver(Context ctx) {
		context = ctx;
	}

	public void setListener(ReceiverListener listener) {
		this.listener = listener;
	}

	/**
	 * Registration failures are printed, not thrown, so callers cannot tell whether the receiver
	 * is active.
	 */
	public void register() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("background_changed");
			filter.addAction("touch_enable_changed");
			filter.addAction("app_icon_changed");
			filter.addAction("photo_icon_changed");
			filter.addAction("icon_size_changed");

			context.registerReceiver(this, filter);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Android throws when a receiver that is not registered is unregistered; that is caught and
	 * printed here, so repeat calls are harmless.
	 */
	public void unregister() {
		try {
			context.unregisterReceiver(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the listener before unregistering, so any later onReceive call does nothing.
	 */
	public void release() {
		listener = null;
		unregister();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each branch checks the listener because it may be unset or cleared by release; unknown
		// actions are ignored.
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if ("background_changed".equals(action)) {
			if (listener != null) {
				listener.onBackgroundChanged();
			}
		} else if ("touch_enable_changed".equals(action)) {
			if (listener != null) {
				listener.onTouchEnableChanged();
			}
		} else if ("app_icon_changed".equals(action)) {
			if (listener != null) {
				listener.onAppIconChanged();
			}
		} else if ("photo_icon_changed".equals(action)) {
			if (listener != null) {
				listener.onPhotoIconChanged();
			}
		} else if ("icon_size_changed".equals(action)) {
			if (listener != null) {
				listener.onIconSizeChanged();
			}
		}
	}
}

/*
 * Host activity for the rolling screens: on creation it runs startup setup, initialises the ad and
 * recommendation managers and asks RollingController to open its rating dialog. Key events go to
 * RollingController's current window when there is one, and the back button alone does nothing. On
 * resume it asks the controller for interstitial ads; on destroy it dismisses the rating dialog
 * and releases both managers.
 */
package com.galreria.funny.rolling;

import android.os.Bundle;
import android.view.KeyEvent;

import com.bloom.Hoko;
import com.galreria.ads.AppAdsManager;
import com.galreria.apprec.AppRecManager;
import com.galreria.framework.AbstractWindow;
import com.galreria.framework.ActivityEx;
import com.galreria.funny.AppSetup;

public class RollingActivity extends ActivityEx {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Hoko.x(this);

		new AppSetup();

		AppAdsManager.init(this, false);
		AppAdsManager.getInstance().init();
		AppRecManager.init(this);
		RollingController.getInstance().openRatingDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ads
		AppAdsManager adsMgr = AppAdsManager.getInstance();
		// getInstance may return null here, so both lifecycle calls check it.
		if (adsMgr != null) {
			adsMgr.stop();
		}

		RollingController.getInstance().showInterstitialAds();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ads
		AppAdsManager adsMgr = AppAdsManager.getInstance();
		if (adsMgr != null) {
			adsMgr.resume();
		}
	}

	@Override
	protected void onDestroy() {
		RollingController.getInstance().dismissRateDialogOnExit();

		AppAdsManager.destroy();
		AppRecManager.release();
		super.onDestroy();
	}

	/**
	 * Back is swallowed; when a window is open, dispatchKeyEvent hands it the key first.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AbstractWindow page = RollingController.getInstance().getCurrentWindow();
		if (page != null) {
			return page.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

}

/*
 * Creates the app's setup by constructing six controllers and handlers in order and keeping no
 * reference to any of them, so anything each one sets up happens in its own constructor, as
 * SplashController registering its start messages.
 */
package com.galreria.funny;

import com.galreria.apprec.AppRecMessageHandler;
import com.galreria.common.CommonController;
import com.galreria.framework.BaseSetup;
import com.galreria.funny.rolling.RollingController;
import com.galreria.funny.splash.SplashController;
import com.galreria.photo.picker.PickerController;
import com.galreria.share.ShareActivity;

public class AppSetup extends BaseSetup {

    public AppSetup() {
        new SplashController();
        new CommonController();
        new RollingController();
        new ShareActivity();
        new PickerController();
        new AppRecMessageHandler();
    }
}

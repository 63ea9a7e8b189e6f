/*
 * Registers two message codes when constructed and handles each one. One shows the "more apps"
 * dialog; the other pushes an AppRecWindow onto the window stack.
 */
package com.galreria.apprec;

import android.os.Message;

import com.galreria.framework.BaseHandlerActivity;
import com.galreria.framework.adapter.MessageCodes;

public class AppRecMessageHandler extends BaseHandlerActivity {
    
    public AppRecMessageHandler() {
        registerMessage(MessageCodes.MSG_APPREC_WINDOW_CODE);
        registerMessage(MessageCodes.MSG_APPREC_HOTSET_LIST_CODE);
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MessageCodes.MSG_APPREC_WINDOW_CODE) {
            AppRecHelper.showMoreApps(context);
        } else if (msg.what == MessageCodes.MSG_APPREC_HOTSET_LIST_CODE) {
            showHotWindow();
        }
    }
    
    private void showHotWindow() {
        // Skips the push when an AppRecWindow is already on top, so repeated messages do not stack
        // duplicate windows.
        if (!(getCurrentWindow() instanceof AppRecWindow)) {
            AppRecWindow window = new AppRecWindow(context, this);
            windowStack.push(window, true);
        }
    }

}

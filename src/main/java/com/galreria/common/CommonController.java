package com.galreria.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.galreria.framework.BaseHandlerActivity;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.util.AppUtils;
import com.galreria.web.WebPage;

/**
 * Handles the app-wide messages that belong to no screen: PRIVACY_POLICY_PAGE opens its WebPage
 * in the browser.
 */
public class CommonController extends BaseHandlerActivity {

    public CommonController() {
        registerMessage(MessageCodes.PRIVACY_POLICY_PAGE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MessageCodes.PRIVACY_POLICY_PAGE && msg.obj instanceof WebPage) {
            openWebPage((WebPage) msg.obj);
        }
    }

    /**
     * Opens page.url with ACTION_VIEW, passing page.title as EXTRA_TITLE. Does nothing without a
     * url or when no app can show it.
     */
    private void openWebPage(WebPage page) {
        if (page.url == null || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page.url));
        intent.putExtra(Intent.EXTRA_TITLE, page.title);
        AppUtils.startActivity(context, intent);
    }
}

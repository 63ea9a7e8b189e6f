/*
 * Turns share requests that arrive as handler messages into an app chooser, then launches the app
 * the user picks. ShareTargetResolver takes a share description intent, returns every matching
 * app, and also fills a second list with the apps on its fixed package list. If that second list
 * has more than one entry, a SharePanel is shown; otherwise a ShareDialog lists every match. Both
 * report the choice through onTargetSelected.
 */
package com.galreria.share;

import android.content.Intent;
import android.os.Message;

import com.galreria.framework.ActivityStack;
import com.galreria.framework.AppResources;
import com.galreria.framework.BaseHandlerActivity;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.util.ResourceUtils;

import java.util.ArrayList;

public class ShareActivity extends BaseHandlerActivity implements ShareListener {
    private ShareTargetResolver resolver;

    public ShareActivity() {
        super();
        registerMessage(MessageCodes.MSG_SHARE_INTENT);
        registerMessage(MessageCodes.MSG_SHARE_APP);
        resolver = new ShareTargetResolver(context);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MessageCodes.MSG_SHARE_INTENT) {
            // Messages whose obj is not an Intent are ignored.
            if (message.obj instanceof Intent) {
                handleIntent((Intent) message.obj);
            }
        } else if (message.what == MessageCodes.MSG_SHARE_APP) {
            shareApp();
        }
    }

    private void handleIntent(Intent intent) {
        ArrayList<ShareTarget> panelItems = new ArrayList<>();
        ArrayList<ShareTarget> dialogItems = resolver.queryTargets(intent, panelItems);
        // Two or more listed apps go to the panel; with zero or one, the dialog shows every
        // matching target instead. SharePanel.setItems appends its "more" entry to panelItems
        // itself.
        if (panelItems.size() > 1) {
            SharePanel panel = new SharePanel(context);
            panel.setListener(this);
            panel.setItems(intent, panelItems);
            panel.show();
        } else {
            ShareDialog dialog = new ShareDialog(context);
            dialog.setListener(this);
            dialog.setItems(intent, dialogItems);
            dialog.show();
        }
    }

    @Override
    public void onTargetSelected(ShareTarget target, Intent shareIntent) {
        if (target.isMoreAction()) {
            // Queries again without a panel list, because the panel only holds the listed subset.
            ArrayList<ShareTarget> dialogItems = resolver.queryTargets(shareIntent);
            ShareDialog dialog = new ShareDialog(context);
            dialog.setListener(this);
            dialog.setItems(shareIntent, dialogItems);
            dialog.show();
        } else {
            Intent intent = ShareIntentBuilder.toSendIntent(shareIntent);
            // Pinning the component sends the intent straight to the chosen activity instead of
            // resolving it by action and type.
            intent.setClassName(target.packageName, target.activityName);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void shareApp() {
        ShareIntentBuilder builder = ShareIntentBuilder.create();
        String appName = ResourceUtils.getString(AppResources.string.app_name);
        String shareContent = ResourceUtils.getString(AppResources.string.share_content);
        // Fills the placeholder in the share text, e.g. "Get #app_name#" with app name "Foo" gives
        // "Get Foo". toSendIntent later appends the store link after a space.
        String content = shareContent.replace("#app_name#", appName);
        builder.setContent(content);
        String playUrl = "market://details?id=" + ActivityStack.getAppContext().getPackageName();
        builder.setUrl(playUrl);
        builder.setMimeType("text/plain");
        handleIntent(builder.build());
    }
}

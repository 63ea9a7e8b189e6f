/*
 * Lists installed activities that can receive a share intent, and picks out those from a fixed set
 * of packages. queryTargets builds a probe intent with the same send action toSendIntent will use
 * and the description's MIME type. It asks PackageManager for matching activities and keeps the
 * exported ones as ShareTarget objects with their icon and label.
 */
package com.galreria.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.galreria.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetResolver {
    private Context context;
    /**
     * Membership decides which targets are also copied into the caller's panel list.
     */
    private ArrayList<String> packageWhitelist = new ArrayList<>();

    public ShareTargetResolver(Context context) {
        this.context = context;
        // packages that are shown in the share panel
        packageWhitelist.add("com.tencent.mm");
        packageWhitelist.add("com.tencent.mobileqq");
        packageWhitelist.add("com.qzone");
        packageWhitelist.add("com.sina.weibo");
        packageWhitelist.add("com.facebook.katana");
        packageWhitelist.add("com.twitter.android");
        packageWhitelist.add("jp.naver.line.android");
        packageWhitelist.add("com.whatsapp");
        packageWhitelist.add("com.instagram.android");
        packageWhitelist.add("com.yahoo.mobile.client.android.flickr");
        packageWhitelist.add("com.tumblr");
    }

    public ArrayList<ShareTarget> queryTargets(Intent shareIntent) {
        return queryTargets(shareIntent, null);
    }

    /**
     * whitelistItems is an output list: matching targets are appended to it as the same objects
     * found in the returned list. They come in PackageManager's order, not the order of
     * packageWhitelist.
     */
    public ArrayList<ShareTarget> queryTargets(Intent shareIntent, ArrayList<ShareTarget> whitelistItems) {
        ArrayList<ShareTarget> items = new ArrayList<>();
        PackageManager pkgMgr = context.getPackageManager();
        Intent intent = new Intent();
        boolean multipleImages = ShareIntentBuilder.hasMultipleImages(shareIntent);
        intent.setAction(multipleImages ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        String mimeType = ShareIntentBuilder.getMimeType(shareIntent);
        intent.setType(StringUtils.isEmpty(mimeType) ? "*/*" : mimeType);

        // MATCH_DEFAULT_ONLY limits results to activities that declare the default category.
        List<ResolveInfo> resolveInfoList = pkgMgr.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
            for (ResolveInfo item : resolveInfoList) {
                ActivityInfo activityInfo = item.activityInfo;
                // Activities that are not exported cannot be started from this app, so they are
                // dropped.
                if (activityInfo.exported) {
                    ShareTarget shareTarget = new ShareTarget();
                    shareTarget.packageName = activityInfo.packageName;
                    shareTarget.activityName = activityInfo.name;
                    shareTarget.icon = item.loadIcon(pkgMgr);
                    shareTarget.label = String.valueOf(item.loadLabel(pkgMgr));

                    items.add(shareTarget);
                    if (whitelistItems != null && packageWhitelist.contains(shareTarget.packageName)) {
                        whitelistItems.add(shareTarget);
                    }
                }
            }
        }
        return items;
    }
}

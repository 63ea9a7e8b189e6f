/*
 * Describes a share as an intent, and later turns that description into the intent sent to the
 * chosen app. The builder stores title, content, url, MIME type and image paths as plain extras,
 * and the static getters read the same keys back, returning null for a null intent. toSendIntent
 * maps those extras onto the standard send action, stream, subject and text extras, so both halves
 * must agree on key names.
 */
package com.galreria.share;

import android.content.Intent;
import android.net.Uri;

import com.galreria.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class ShareIntentBuilder {
    private String title;
    private String content;
    private String url;
    private String mimeType;
    private ArrayList<String> images = new ArrayList<>();

    private ShareIntentBuilder() {
    }

    public static ShareIntentBuilder create() {
        return new ShareIntentBuilder();
    }

    public ShareIntentBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public static String getTitle(Intent intent) {
        return intent == null ? null : intent.getStringExtra("title");
    }

    public ShareIntentBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public static String getContent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("content");
    }

    public ShareIntentBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public static String getUrl(Intent intent) {
        return intent == null ? null : intent.getStringExtra("url");
    }

    public ShareIntentBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public static String getMimeType(Intent intent) {
        // The key is spelled "mine_type" here and in build; changing one without the other loses
        // the MIME type.
        return intent == null ? null : intent.getStringExtra("mine_type");
    }

    public ShareIntentBuilder addImage(String path) {
        images.add(path);
        return this;
    }

    public static ArrayList<String> getImages(Intent intent) {
        return intent == null ? null : intent.getStringArrayListExtra("image");
    }

    /**
     * True only with two or more paths. This matches the point where toSendIntent switches to
     * ACTION_SEND_MULTIPLE, so the resolver's query and the sent action agree.
     */
    public static boolean hasMultipleImages(Intent intent) {
        ArrayList<String> images = getImages(intent);
        return images != null && images.size() > 1;
    }

    public Intent build() {
        Intent intent = new Intent();
        intent.setType(mimeType);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("mine_type", mimeType);
        intent.putExtra("content", content);
        // With no images the extra is absent, so getImages returns null rather than an empty list.
        if (!images.isEmpty()) {
            intent.putStringArrayListExtra("image", images);
        }
        return intent;
    }

    /**
     * Builds the intent that is sent to the chosen share target from a share description intent.
     */
    public static Intent toSendIntent(Intent src) {
        Intent intent = new Intent();
        intent.setComponent(src.getComponent());
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ArrayList<String> images = getImages(src);
        if (images != null && !images.isEmpty()) {
            // One image is sent as a single file Uri under ACTION_SEND; two or more are sent as a
            // Uri list under ACTION_SEND_MULTIPLE.
            if (images.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                String path = images.get(0);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> uris = new ArrayList<>();
                for (String path : images) {
                    uris.add(Uri.fromFile(new File(path)));
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
        } else {
            intent.setAction(Intent.ACTION_SEND);
        }

        intent.setType(getMimeType(src));
        String content = getContent(src);
        String url = getUrl(src);
        String subject = getTitle(src);

        if (StringUtils.isNotEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        // Text is the content plus a space and the url, or the url alone. Content "Hi" with url
        // "u" gives "Hi u", empty content gives "u", and both empty add no text extras.
        if (StringUtils.isNotEmpty(content)) {
            if (StringUtils.isNotEmpty(url)) {
                content += " " + url;
            }
        } else if (StringUtils.isNotEmpty(url)) {
            content = url;
        }
        if (StringUtils.isNotEmpty(content)) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.putExtra("Kdescription", content);
            intent.putExtra("hide_if_no_img", false);
        }
        return intent;
    }

}

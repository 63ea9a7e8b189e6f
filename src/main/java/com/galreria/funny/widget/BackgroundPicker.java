/*
 * Lays out a thumbnail, a title and the clear, edit and pick icon buttons in one row. setImagePath
 * decodes the image at the thumbnail's size and switches between the image state, where all three
 * buttons show, and a grey placeholder state, where clear and edit are gone. onClick tells the
 * buttons apart by identity and forwards each to the single listener.
 */
package com.galreria.funny.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreria.util.BitmapLoader;

/**
 * Settings row for the background image: a thumbnail of the chosen image, a title, and buttons to
 * clear it, edit it and pick a new one. With no image it shows a placeholder, and only the pick
 * button.
 */
public class BackgroundPicker extends LinearLayout implements View.OnClickListener {

    public interface Listener {
        void onClear();

        void onEdit();

        void onPick();
    }

    private final ImageView thumbnail;
    private final TextView title;
    private final ImageView clearButton;
    private final ImageView editButton;
    private final ImageView pickButton;
    /**
     * Size of the thumbnail in pixels, also the target size handed to the loader.
     */
    private final int thumbnailSize;
    private Listener listener;

    public BackgroundPicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, dp(8), dp(8), dp(8));
        setClickable(true);
        // Reads the theme's selectableItemBackground so the clickable row shows the platform press
        // feedback; the TypedArray is recycled once the drawable is taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setBackground(a.getDrawable(0));
        a.recycle();

        thumbnailSize = dp(56);
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnail, new LayoutParams(thumbnailSize, thumbnailSize));

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titleLp.leftMargin = padding;
        addView(title, titleLp);

        clearButton = addButton(context, android.R.drawable.ic_menu_delete);
        editButton = addButton(context, android.R.drawable.ic_menu_edit);
        pickButton = addButton(context, android.R.drawable.ic_menu_gallery);

        // Starting from the empty state hides clear and edit until an image is set.
        setImagePath(null);
    }

    private ImageView addButton(Context context, int drawableId) {
        ImageView button = new ImageView(context);
        button.setImageResource(drawableId);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setOnClickListener(this);
        int size = dp(48);
        addView(button, new LayoutParams(size, size));
        return button;
    }

    /**
     * Converts dp to pixels and drops the fraction, e.g. 56 dp at density 2.625 is 147 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty path, or one that cannot be decoded, shows the default state.
     */
    public void setImagePath(String path) {
        // An empty path skips the loader; a null bitmap from it falls into the placeholder branch
        // below.
        Bitmap bitmap = TextUtils.isEmpty(path) ? null
                : BitmapLoader.loadBitmap(path, thumbnailSize, thumbnailSize);
        if (bitmap != null) {
            // Clears the grey fill and restores CENTER_CROP, both of which the placeholder state
            // sets.
            thumbnail.setBackground(null);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setImageBitmap(bitmap);
            clearButton.setVisibility(VISIBLE);
            editButton.setVisibility(VISIBLE);
        } else {
            thumbnail.setBackgroundColor(Color.LTGRAY);
            // CENTER shows the gallery icon at its own size on the grey square instead of cropping
            // it.
            thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            thumbnail.setImageResource(android.R.drawable.ic_menu_gallery);
            clearButton.setVisibility(GONE);
            editButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Buttons are matched by reference, so only these three views trigger the listener.
        if (v == clearButton) {
            listener.onClear();
        } else if (v == editButton) {
            listener.onEdit();
        } else if (v == pickButton) {
            listener.onPick();
        }
    }
}

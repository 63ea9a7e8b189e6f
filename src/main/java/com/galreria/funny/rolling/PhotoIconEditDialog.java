package com.galreria.funny.rolling;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galreria.ads.admob.R;
import com.galreria.funny.model.MediaItem;
import com.galreria.funny.widget.PhotoIconEditLayout;
import com.galreria.util.BitmapLoader;
import com.galreria.util.ResourceUtils;
import com.galreria.widget.BaseContentView;

/**
 * Dialog that loads a photo's source image into a PhotoIconEditLayout, lets the user flip it, and
 * on OK passes the edited bitmap to an EditListener.
 */
public class PhotoIconEditDialog extends BaseContentView implements View.OnClickListener {
    public interface EditListener extends BaseContentView.Listener{
        /**
         * Called with the edited bitmap of the given photo item.
         * @param item the original photo
         * @param bitmap the edited bitmap.
         */
        void onSaved(MediaItem item, Bitmap bitmap);
    }
    private MediaItem photoItem;
    private PhotoIconEditLayout editLayout;

    /**
     * The listener gets onSaved, and the show and dismiss calls of BaseContentView.
     */
    public void setEditListener(EditListener listener) {
        this.listener = listener;
    }

    public PhotoIconEditDialog(Context context) {
        super(context);
        setAnimStyle(R.style.ScaleAnim);
        setDimAmount(0.5f);
    }

    @Override
    protected View createView() {
        View layout = View.inflate(context,
                com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.layout.photo_icon_edit_layout, null);
        layout.findViewById(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.id.photo_icon_edit_close_bt)
                .setOnClickListener(this);
        layout.findViewById(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.id.photo_icon_edit_reverse)
                .setOnClickListener(this);
        layout.findViewById(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.id.photo_icon_edit_ok_bt)
                .setOnClickListener(this);

        editLayout = layout.findViewById(com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.id.photo_icon_edit_layout);
        return layout;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        int space = ResourceUtils.getDimen(R.dimen.space_30);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = space;
        lp.leftMargin = space;
        lp.gravity = Gravity.CENTER;
        return lp;
    }
    /**
     * Load the source image(not the edited image) and then show it in the dialog.
     * @param item the media item to edit
     * @return true if loading image succeeded.
     */
    public boolean loadPhoto(MediaItem item) {
        // photoItem is replaced before the load, so it changes even when loading fails and false
        // is returned.
        photoItem = item;
        // Decode size is the big icon dimension capped at 512 px: a 600 px dimension loads at most
        // 512x512, a 300 px one at 300x300.
        int size = Math.min(ResourceUtils.getDimen(
                com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.dimen.photo_icon_size_big), 512);
        Bitmap bitmap = BitmapLoader.loadBitmap(item.originalPath, size, size);
        if(bitmap == null) {
            return false;
        }

        // editLayout is only assigned in createView, so the content view must exist before
        // loadPhoto is called.
        editLayout.setBitmap(bitmap);
        return true;
    }

    private void saveIcon() {
        Bitmap bitmap = editLayout.getEditedBitmap();
        // A null edited bitmap closes the dialog without calling the listener.
        if(bitmap == null) {
            close();
            return;
        }
        // The listener is cast to EditListener, so a listener of any other Listener type on this
        // dialog throws ClassCastException here.
        if (listener != null) {
            ((EditListener)listener).onSaved(photoItem, bitmap);
        }
        close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.id.photo_icon_edit_reverse:
                editLayout.flipHorizontal();
                break;
            case com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.id.photo_icon_edit_ok_bt:
                saveIcon();
                break;
            case com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R.id.photo_icon_edit_close_bt:
                close();
                break;
        }
    }
}

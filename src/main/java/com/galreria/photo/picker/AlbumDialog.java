/*
 * Shows a list whose first row stands for all photos and whose other rows come from the model's
 * album query. Each row shows a cover thumbnail, a name taken from the cover file's folder and a
 * photo count read from the model. setModel, setImageLoader and setCurrentAlbumId all use albums
 * or adapter, which only createView creates, so the view must be built before any of them is
 * called. The last two only ask the adapter to re-bind rows. Tapping a row hands its item to the
 * listener and then closes the sheet.
 */
package com.galreria.photo.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreria.framework.AppResources;
import com.galreria.util.ImageLoader;
import com.galreria.util.ResourceUtils;
import com.galreria.util.StringUtils;
import com.galreria.widget.BaseContentView;

import java.io.File;
import java.util.ArrayList;

/**
 * Bottom sheet listing "all photos" and then every album, each with its cover thumbnail, name
 * and photo count; the current album is highlighted. Choosing one tells the listener and closes
 * the sheet.
 */
public class AlbumDialog extends BaseContentView {

    public interface AlbumSelectListener {
        /**
         * @param album albumId is the chosen album (0: all photos), path its cover
         */
        void onAlbumSelected(PhotoItem album);
    }

    // No initialisers: createView runs inside the base constructor, and an initialiser would
    // overwrite what it set.
    private ArrayList<PhotoItem> albums;
    private AlbumAdapter adapter;
    private int thumbSize;
    private PhotoModel model;
    private ImageLoader imageLoader;
    private AlbumSelectListener albumListener;
    /**
     * Starts at int's default of 0, so the all-photos row is highlighted until setCurrentAlbumId
     * says otherwise.
     */
    private int currentAlbumId;

    public AlbumDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        albums = new ArrayList<>();
        adapter = new AlbumAdapter();
        // Read by the AlbumRow constructor for the cover's layout size, and by bind as the
        // requested thumbnail size, so it has to be set before the first row is built.
        thumbSize = ResourceUtils.getDimen(AppResources.dimen.space_48);

        ListView listView = new AlbumListView(context);
        listView.setBackgroundColor(ResourceUtils.getColor(AppResources.color.white));
        listView.setDivider(new ColorDrawable(ResourceUtils.getColor(AppResources.color.dialog_divider_color)));
        listView.setDividerHeight(ResourceUtils.getDimen(AppResources.dimen.dialog_divider_height));
        listView.setSelector(ResourceUtils.getDrawable(AppResources.drawable.default_list_view_selector));
        listView.setVerticalScrollBarEnabled(false);
        // The list stays empty until setModel fills albums.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the synthetic all-photos item, so the listener gets albumId 0 for
                // it.
                PhotoItem album = adapter.getItem(position);
                if (albumListener != null) {
                    albumListener.onAlbumSelected(album);
                }
                // Closes even when no listener is set.
                close();
            }
        });
        return listView;
    }

    /**
     * Takes the album list from the model's loaded photos.
     */
    public void setModel(PhotoModel model) {
        this.model = model;
        // Clearing first means a second call replaces the rows instead of appending. The list only
        // holds what the model has loaded so far; with nothing loaded, only the all-photos row
        // remains, and its cover path is null.
        albums.clear();
        ArrayList<PhotoItem> list = model.queryAlbums(context);
        PhotoItem all = new PhotoItem();
        all.albumId = 0;
        // The newest photo of all is the cover of the album listed first.
        all.path = list.isEmpty() ? null : list.get(0).path;
        albums.add(all);
        albums.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        adapter.notifyDataSetChanged();
    }

    public void setListener(AlbumSelectListener listener) {
        this.albumListener = listener;
    }

    /**
     * @param albumId the album to highlight; 0 for all photos
     */
    public void setCurrentAlbumId(int albumId) {
        this.currentAlbumId = albumId;
        adapter.notifyDataSetChanged();
    }

    private String getAlbumName(PhotoItem album) {
        // Other albums take the name of the cover's parent folder, so a cover at
        // /sdcard/DCIM/Camera/a.jpg gives "Camera". A null path, or a path with no parent, gives
        // an empty name.
        if (album.albumId == 0) {
            return ResourceUtils.getString(AppResources.string.photo_picker_all);
        }
        File folder = album.path == null ? null : new File(album.path).getParentFile();
        return folder == null ? "" : folder.getName();
    }

    /**
     * A list no taller than space_460 or two thirds of the screen; it scrolls beyond that.
     */
    private static class AlbumListView extends ListView {
        private final int maxHeight;

        AlbumListView(Context context) {
            super(context);
            maxHeight = ResourceUtils.getDimen(AppResources.dimen.space_460);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // For a screen 1800 px tall, two thirds is 1200, so the cap is the smaller of
            // space_460 and 1200.
            int max = Math.min(maxHeight, getResources().getDisplayMetrics().heightPixels * 2 / 3);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // An unbounded or too-large height becomes AT_MOST the cap, so a short list still
            // wraps its rows and a long one scrolls. An EXACTLY or AT_MOST height under the cap is
            // left as it is.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > max) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * One row: cover thumbnail, album name, photo count.
     */
    private class AlbumRow extends LinearLayout {
        private final ImageView coverView;
        private final TextView nameView;
        private final TextView countView;
        private String coverPath;

        AlbumRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = ResourceUtils.getDimen(AppResources.dimen.space_12);
            setPadding(padding, padding / 2, padding, padding / 2);

            coverView = new ImageView(context);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(coverView, new LayoutParams(thumbSize, thumbSize));

            nameView = new TextView(context);
            nameView.setSingleLine(true);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(AppResources.dimen.space_16));
            nameView.setTextColor(ResourceUtils.getColor(AppResources.color.black));
            // Zero width with weight 1 gives the name all the width the cover and count leave
            // over. Together with single-line text, this keeps the count visible.
            LayoutParams nameParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            nameParams.leftMargin = ResourceUtils.getDimen(AppResources.dimen.space_14);
            addView(nameView, nameParams);

            countView = new TextView(context);
            countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(AppResources.dimen.space_14));
            countView.setTextColor(ResourceUtils.getColor(AppResources.color.black_light));
            addView(countView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(PhotoItem album) {
            nameView.setText(getAlbumName(album));
            // Before setModel the count is blank. Afterwards it comes from the model, which counts
            // a real album by scanning every loaded photo on each bind.
            countView.setText(model == null ? "" : String.valueOf(model.getPhotoCount(album.albumId)));
            setBackgroundColor(album.albumId == currentAlbumId
                    ? ResourceUtils.getColor(AppResources.color.mask_color) : Color.TRANSPARENT);

            // Stored before the load starts so that a late callback can be checked against the
            // path this row shows now.
            coverPath = album.path;
            if (StringUtils.isEmpty(album.path) || imageLoader == null) {
                coverView.setImageDrawable(ImageLoader.placeholder());
                return;
            }
            // Both cases are handled: a bitmap returned at once is shown at once, and a bitmap
            // delivered later reaches the callback. Until it arrives, the placeholder stands in.
            Bitmap bitmap = imageLoader.loadThumbnail(album.path, thumbSize, new ImageLoader.Callback() {
                @Override
                public void onLoaded(Bitmap bitmap, String url) {
                    // The row may show another album by now.
                    if (bitmap != null && url != null && url.equals(coverPath)) {
                        coverView.setImageBitmap(bitmap);
                    }
                }
            });
            if (bitmap != null) {
                coverView.setImageBitmap(bitmap);
            } else {
                coverView.setImageDrawable(ImageLoader.placeholder());
            }
        }
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public PhotoItem getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound in full, so nothing from its previous album is left on it.
            AlbumRow row = convertView instanceof AlbumRow ? (AlbumRow) convertView : new AlbumRow(context);
            row.bind(getItem(position));
            return row;
        }
    }
}

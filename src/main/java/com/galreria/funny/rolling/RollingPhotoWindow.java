/*
 * Manages the set of photos used as rolling icons, shown as a three-column grid with a title-bar
 * counter. Once the photos list holds anything, index 0 is an "add" placeholder of kind 0,
 * followed by kind 1 photo items. Saved items load from FunnyPrefs when the window reaches state
 * 1. New ones come from a picker launched over the MessageBus, get turned into rounded icons by
 * RollingUtils and are appended through savePhotos and showPhotos. Tapping a photo opens
 * PhotoIconEditDialog and delete removes the item from prefs. Any change sets dirty, which makes
 * state 4 request an ad load and broadcast a photo-icon change.
 */
package com.galreria.funny.rolling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.funnylaucher.laucherprank.rollingicon.sensorlaucher.R;
import com.galreria.framework.BaseWindow;
import com.galreria.framework.MessageBus;
import com.galreria.framework.WindowCallbacks;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.ui.TitleBar;
import com.galreria.framework.ui.TitleBarActionItem;
import com.galreria.funny.model.FunnyPrefs;
import com.galreria.funny.model.MediaItem;
import com.galreria.funny.widget.PhotoIconView;
import com.galreria.photo.picker.PhotoItem;
import com.galreria.photo.picker.PickerConfig;
import com.galreria.photo.picker.SelectionCallback;
import com.galreria.util.AppUtils;
import com.galreria.util.AsyncTasks;
import com.galreria.util.ImageLoader;
import com.galreria.util.ResourceUtils;
import com.galreria.util.StringUtils;

import java.util.ArrayList;

public class RollingPhotoWindow extends BaseWindow {
    /**
     * Because of the leading placeholder, the number of real photos is photos.size() - 1 whenever
     * the list is non-empty.
     */
    private ArrayList<MediaItem> photos = new ArrayList<>();
    private LayoutInflater inflater;
    private LayoutInflater itemInflater;
    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    // some photos changed
    private boolean dirty = false;

    private View loadingLayout;
    private View emptyAddLayout;

    private PhotoIconEditDialog editDialog;

    private TitleBarActionItem countItem;

    /**
     * Given to every PhotoIconView in bindPhoto. Entries are evicted per path after an edit, and
     * the whole cache is released on state 4.
     */
    private ImageLoader photoCache;

    /**
     * initTitleBar must run before initContent. initContent may call updateEmptyState, which
     * writes to countItem.
     */
    public RollingPhotoWindow(Context context, WindowCallbacks listener) {
        super(context, listener);
        this.itemInflater = LayoutInflater.from(context);

        setTitle(R.string.photo_icon);
        initTitleBar(context);
        initContent(context);
    }

    private void initTitleBar(Context context) {
        countItem = new TitleBarActionItem(context);
        countItem.setTouchFeedbackEnabled(false);
        countItem.setPadding(ResourceUtils.getDimen(com.galreria.ads.admob.R.dimen.space_20));
        countItem.setTextColor(ResourceUtils.getColor(com.galreria.ads.admob.R.color.pink));
        countItem.setTextSize(ResourceUtils.getDimen(com.galreria.ads.admob.R.dimen.space_16));
        countItem.setText("");

        TitleBar titleBar = (TitleBar) getTitleBar();
        titleBar.addAction(countItem);
    }

    private void initContent(Context context) {
        inflater = LayoutInflater.from(context);
        photoCache = new ImageLoader(getContext());
        View layout = inflater.inflate(R.layout.photo_icon_window_layout, null);
        getBaseLayer().addView(layout, getContentLPForBaseLayer());

        emptyAddLayout = layout.findViewById(R.id.rolling_photo_empty_add_layout);
        layout.findViewById(R.id.rolling_photo_empty_add_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhotos();
            }
        });

        loadingLayout = layout.findViewById(R.id.loading_layout);
        recyclerView = layout.findViewById(R.id.rolling_photo_recycler_view);
        adapter = new PhotoAdapter();
        // Three columns, laid out top to bottom.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpaceDecoration());
        recyclerView.setAdapter(adapter);

        // When photos exist, the loading view stays up until showPhotos, reached from loadPhotos
        // on state 1, hides it.
        boolean hasPhotos = RollingUtils.hasPhotos();
        updateEmptyState(hasPhotos);
        if(hasPhotos) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both views in the layout while only one shows. The counter
     * is cleared only in the empty case, since otherwise showPhotos sets it.
     */
    private void updateEmptyState(boolean hasPhotos) {
        if(!hasPhotos) {
            countItem.setText("");
        }
        emptyAddLayout.setVisibility(hasPhotos ? View.INVISIBLE : View.VISIBLE);
        recyclerView.setVisibility(hasPhotos ? View.VISIBLE : View.INVISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * An empty pick shows the empty state only if nothing is listed yet. Otherwise the grid and
     * loading view appear while RollingUtils writes rounded icons, and its result goes to
     * savePhotos.
     */
    private void addPickedPhotos(ArrayList<PhotoItem> picked) {
        if (picked.isEmpty()) {
            if (this.photos.isEmpty()) {
                updateEmptyState(false);
            }
        } else {
            updateEmptyState(true);
            showLoading();
            RollingUtils.saveRoundedPhotoIcons(getContext(), picked, new RollingUtils.PhotoIconsListener() {
                @Override
                public void onSaved(ArrayList<MediaItem> list) {
                    savePhotos(list);
                }
            });
        }
    }

    /**
     * Mirrors the empty handling of showPhotos. deleteItems receives a shallow copy of the list,
     * so the list passed on to showPhotos is a separate ArrayList object.
     */
    private void savePhotos(ArrayList<MediaItem> items) {
        hideLoading();
        if(items.isEmpty()) {
            if (this.photos.isEmpty()) {
                updateEmptyState(false);
            }
        } else {
            ArrayList<MediaItem> copy = (ArrayList<MediaItem>) items.clone();
            FunnyPrefs.deleteItems(getContext(), copy);
            showPhotos(items);
        }
    }
    /**
     * Worked example: with photos empty and three items loaded, the list becomes [add, a, b, c]
     * and the counter reads 3. Later batches append after the existing photos without adding a
     * second placeholder.
     */
    private void showPhotos(ArrayList<MediaItem> items) {
        hideLoading();
        if (items.isEmpty()) {
            if (this.photos.isEmpty()) {
                updateEmptyState(false);
            }
        } else {
            dirty = true;
            updateEmptyState(true);
            if (this.photos.isEmpty()) {
                // Leading placeholder item for the "add" button.
                MediaItem addItem = new MediaItem();
                addItem.kind = 0;
                this.photos.add(addItem);
            }
            this.photos.addAll(items);

            adapter.notifyDataSetChanged();
            countItem.setText(String.valueOf(this.photos.size() - 1));
        }
    }
    /**
     * The limit is 29 photos, and the placeholder is subtracted from the size. For example, 11
     * entries means 10 photos, so max = 19. At 30 entries max reaches 0, and only the limit tip is
     * shown.
     */
    private void pickPhotos() {
        PickerConfig config = new PickerConfig();
        int max = 29;
        if (!photos.isEmpty()) {
            max -= photos.size() - 1;
        }
        if (max <= 0) {
            RollingUtils.showPhotoLimitTip();
            return;
        }
        config.maxCount = max;
        config.minCount = 1;
        // Empty results are dropped here, so addPickedPhotos only sees a non-empty list from this
        // path.
        config.callback = new SelectionCallback() {
            @Override
            public void onResult(ArrayList<PhotoItem> results) {
                if(!results.isEmpty()) {
                    addPickedPhotos(results);
                }
            }
        };
        // The picker is started by whoever handles START_PICKER, with this config as message.obj.
        Message message = Message.obtain();
        message.obj = config;
        message.what = MessageCodes.START_PICKER;
        MessageBus.getInstance().send(message);
    }

    /**
     * item is null when the clicked view had no MediaItem tag. After removal the counter again
     * excludes the placeholder, and the item is also deleted from FunnyPrefs.
     */
    private void removePhoto(MediaItem item) {
        if (item == null) {
            return;
        }
        item.selected = false;
        photos.remove(item);
        adapter.notifyDataSetChanged();
        countItem.setText(String.valueOf(photos.size() -1));
        dirty = true;
        FunnyPrefs.deleteItem(getContext(), item);
    }

    private void editPhoto(MediaItem item) {
        // Editing needs originalPath, because the dialog decodes from it rather than from path.
        if (item == null || StringUtils.isEmpty(item.originalPath)) {
            return;
        }
        // One dialog is kept while it is open. onDismiss clears the field, so the next edit builds
        // a new dialog and listener.
        if(editDialog == null) {
            editDialog = new PhotoIconEditDialog(getContext());
            editDialog.setEditListener(new PhotoIconEditDialog.EditListener() {
                @Override
                public void onSaved(MediaItem item, Bitmap icon) {
                    applyEditedIcon(item, icon);
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {
                    editDialog = null;
                }
            });
        }
        // If the source image cannot be decoded, the dialog is closed and dropped without being
        // shown.
        if(editDialog.loadPhoto(item)) {
            editDialog.show();
        } else {
            editDialog.close();
            editDialog = null;
        }
    }

    /**
     * The rounded icon overwrites the file at item.path in the background. The follow-up runnable
     * evicts that path from photoCache before redrawing, so the grid does not keep showing the old
     * cached bitmap.
     */
    private void applyEditedIcon(final MediaItem item, final Bitmap icon) {
        dirty = true;
        AsyncTasks.execute(AsyncTasks.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                Bitmap round = RollingUtils.makeRoundIcon(getContext(), icon);
                AppUtils.saveBitmap(round, item.path, true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                photoCache.evict(item.path);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * showPhotos appends the loaded items to whatever photos already holds.
     */
    private void loadPhotos() {
        FunnyPrefs.loadItems(getContext(), new FunnyPrefs.MediaItemsCallback() {
            @Override
            public void onLoaded(ArrayList<MediaItem> items) {
                showPhotos(items);
            }
        });
    }
    /**
     * State 4 releases the cache and, only after a change, requests ads and broadcasts the new
     * icons. State 1 triggers the load.
     */
    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        if (state == 4) {
            photoCache.release();
            if(dirty) {
                MessageBus.getInstance().send(MessageCodes.LOAD_ADS);
                RollingUtils.sendPhotoIconChanged(getContext());
            }
        } else if (state == 1) {
            loadPhotos();
        }
    }

    /**
     * Each cell gets space_2 on both sides, so neighbouring cells sit twice that apart, with
     * space_16 below every row.
     */
    public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        private int sideSpacing = ResourceUtils.getDimen(com.galreria.ads.admob.R.dimen.space_2);
        private int bottomSpacing = ResourceUtils.getDimen(com.galreria.ads.admob.R.dimen.space_16);
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = bottomSpacing;
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        private View addLayout;
        private View photoLayout;
        private PhotoIconView iconView;
        private View editButton;
        private View deleteButton;
        private View addButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            addLayout = itemView.findViewById(R.id.photo_icon_item_add_layout);
            photoLayout = itemView.findViewById(R.id.photo_icon_item_photo);

            iconView = itemView.findViewById(R.id.photo_icon_item_icon);
            editButton = itemView.findViewById(R.id.photo_icon_item_edit);
            deleteButton = itemView.findViewById(R.id.photo_icon_item_delete);
            addButton = itemView.findViewById(R.id.photo_icon_item_add_bt);
        }


        /**
         * Every button is tagged with the item so the shared adapter listener can tell which entry
         * was clicked. The cache is attached before setPhotoPath uses it.
         */
        public void bindPhoto(MediaItem item) {
            iconView.setPhotoCacheHelper(photoCache);
            iconView.setAsNormalImageView(true);
            iconView.setTag(item);
            iconView.setOnClickListener(adapter);

            editButton.setTag(item);
            editButton.setOnClickListener(adapter);

            deleteButton.setTag(item);
            deleteButton.setOnClickListener(adapter);

            addButton.setTag(item);
            addButton.setOnClickListener(adapter);

            // Kind 1 shows the photo. Any other kind shows the add cell, and INVISIBLE keeps the
            // photo view's space so the add cell matches the size of photo cells.
            if(item.kind == 1) {
                photoLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                iconView.setPhotoPath(item.path);
            } else {
                photoLayout.setVisibility(View.INVISIBLE);
                addLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * One adapter instance serves as the click listener for the icon, edit, delete and add views
     * of every cell.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
        @Override
        public int getItemCount() {
            return photos.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            viewHolder.bindPhoto(photos.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = itemInflater.inflate(R.layout.photo_icon_item_layout, null);
            return new PhotoViewHolder(itemView);
        }

        /**
         * The add button ignores the tag. For delete and edit, a missing or non-MediaItem tag
         * leaves item null, which removePhoto and editPhoto both return on.
         */
        @Override
        public void onClick(View v) {
            MediaItem item = null;
            if(v.getTag() instanceof MediaItem) {
                item = (MediaItem) v.getTag();
            }
            switch (v.getId()) {
                case R.id.photo_icon_item_add_bt:
                    pickPhotos();
                    break;
                case R.id.photo_icon_item_delete:
                    removePhoto(item);
                    break;
                case R.id.photo_icon_item_edit:
                case R.id.photo_icon_item_icon:
                    editPhoto(item);
                    break;
            }
        }
    }
}

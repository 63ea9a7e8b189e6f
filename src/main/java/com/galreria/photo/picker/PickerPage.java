/*
 * Shows the device's photos in a grid for the current album, keeps the selection in PhotoModel,
 * and hands the chosen PhotoItems to the SelectionCallback before dismissing itself. In multiple
 * mode, items are checked up to maxCount and sent with the send button, subject to minCount. In
 * single mode, the first checked item, or a photo returned by the system picker, is delivered at
 * once. Window states drive the lifecycle: state 1 loads the model and then the grid, state 12
 * resumes the model and listens for refreshes, and state 13 releases the model, loader and
 * callback.
 */
package com.galreria.photo.picker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galreria.framework.ActivityResult;
import com.galreria.framework.AppResources;
import com.galreria.framework.BaseWindow;
import com.galreria.framework.EventBus;
import com.galreria.framework.WindowCallbacks;
import com.galreria.framework.adapter.EventCodes;
import com.galreria.framework.adapter.RequestCodes;
import com.galreria.util.AppUtils;
import com.galreria.util.ImageLoader;
import com.galreria.util.ResourceUtils;
import com.galreria.util.ScreenMetrics;
import com.galreria.util.StringUtils;
import com.galreria.util.ToastUtils;
import com.galreria.util.ViewUtils;
import com.galreria.widget.BaseContentView;

import java.util.ArrayList;

/**
 * 主界面
 */
public class PickerPage extends BaseWindow implements PickerItemView.ItemSelectionListener, PhotoModel.ModelListener {

    /**
     * The model is the source of the selection: counts and the send list are read from it, not
     * from photos.
     */
    private PhotoModel model;
    private ImageLoader imageLoader;

    private PickerConfig config;

    private AlbumDialog albumDialog;
    private GridView gridView;
    private PhotoAdapter adapter;
    private TextView emptyView, selectedCountView;

    /**
     * Backing list of the adapter. loadPhotos refills it in place, so the adapter keeps the same
     * reference.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<>();
    /**
     * Paths to preselect, copied from the config. They are applied only by the load that follows
     * state 1.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Album shown in the grid, starting at 0, so model refreshes reload the album the user picked.
     */
    private int currentAlbumId = 0;

    /**
     * call back when the pick selection complete.
     */
    private SelectionCallback callback;

    public PickerPage(Context context, WindowCallbacks host, PickerConfig config) {
        super(context, host);
        // config is stored before initContent because bindViews reads config.isMultiple().
        this.config = config;

        setTitle(AppResources.string.photo_picker_title);
        initContent();

        this.callback = config.callback;
        // update config.
        adapter.setMaxCount(config.maxCount);
        selectedPaths.clear();
        if (config.selectedPaths != null) {
            selectedPaths.addAll(config.selectedPaths);
        }
    }

    private void initContent() {
        model = new PhotoModel();
        imageLoader = new ImageLoader(getContext());

        View view = View.inflate(getContext(), AppResources.layout.photo_picker_layout, null);
        bindViews(view);
        getBaseLayer().addView(view, getContentLPForBaseLayer());
    }

    private void bindViews(View view) {
        // init grid view first.
        int gap = ResourceUtils.getDimen(AppResources.dimen.photo_picker_gap);
        int columnNum = ResourceUtils.getInteger(AppResources.integer.photo_picker_column_num);
        // Splits the screen width into equal columns after removing one gap per column, with
        // integer division. Example: width 1080, gap 4 and 4 columns give (1080 - 16) / 4 = 266
        // px.
        int thumbSize = (ScreenMetrics.screenWidth - gap * columnNum) / columnNum;
        adapter = new PhotoAdapter(getContext(), photos);
        adapter.setImageLoader(imageLoader);
        adapter.setThumbSize(thumbSize);
        // Check marks show only in multiple mode, because single mode delivers on the first tap.
        adapter.setCheckable(config.isMultiple());
        adapter.setListener(this);

        emptyView = (TextView) view.findViewById(AppResources.id.photo_picker_empty);
        gridView = (GridView) view.findViewById(AppResources.id.photo_picker_grid_view);
        gridView.setAdapter(adapter);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setVerticalFadingEdgeEnabled(false);
        gridView.setPadding(0, 0, 0, 0);

        TextView selectAlbum = (TextView) view.findViewById(AppResources.id.photo_picker_select_album);
        ViewUtils.applyClickStyle(selectAlbum);
        TextView allPhoto = (TextView) view.findViewById(AppResources.id.photo_picker_all_photos);
        ViewUtils.applyClickStyle(allPhoto);

        // click listener.
        selectAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumDialog();
            }
        });
        allPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back as an ACTIVITY_RESULT event, which the controller forwards
                // to onPickResult.
                AppUtils.startSystemPicker(getContext(), RequestCodes.SYSTEM_PICKER);
            }
        });

        View sendView = view.findViewById(AppResources.id.photo_picker_send);
        ViewUtils.applyClickStyle(sendView);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through deliverSelection so the minCount rule applies.
                deliverSelection(model.getSelectedItems(getContext()));
            }
        });
        selectedCountView = (TextView) view.findViewById(AppResources.id.photo_picker_selected_num);
        selectedCountView.setText("0");

        // visibility.
        if (config.isMultiple()) {
            // Multiple mode sends with the button; single mode offers the system picker instead.
            sendView.setVisibility(View.VISIBLE);
            allPhoto.setVisibility(View.GONE);
        } else {
            sendView.setVisibility(View.GONE);
            allPhoto.setVisibility(View.VISIBLE);
        }
    }

    private void showAlbumDialog() {
        // A fresh dialog opens only when none is showing, so repeated taps do not stack dialogs.
        // onDismiss clears the reference.
        if (albumDialog == null || !albumDialog.isShowing()) {
            albumDialog = new AlbumDialog(getContext());
            albumDialog.setModel(model);
            albumDialog.setImageLoader(imageLoader);
            albumDialog.setListener(new AlbumDialog.AlbumSelectListener() {
                @Override
                public void onAlbumSelected(PhotoItem album) {
                    // Remembered so that onRefresh and the next dialog show the same album.
                    currentAlbumId = album.albumId;
                    loadPhotos(false, album.albumId);
                }
            });
            albumDialog.setContentListener(new BaseContentView.Listener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss() {
                    albumDialog = null;
                }
            });
            albumDialog.setCurrentAlbumId(currentAlbumId);
            albumDialog.show();
        }
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // Once the model reports it has loaded, loadPhotos(true, 0) fills the grid with album 0
        // and applies the preselected paths.
        if (state == 1) {
            model.load(getContext(), new PhotoModel.LoadCallback() {
                @Override
                public void onLoaded() {
                    loadPhotos(true, 0);
                }
            });
        } else if (state == 13) {
            // Teardown: the model stops notifying this page, and the image loader is released.
            model.onDestroy(getContext());
            model.removeListener(this);
            imageLoader.release();
            // release callback.
            config.callback = null;
            EventBus.getInstance().unregister(this, EventCodes.ACTIVITY_RESULT);
        } else if (state == 12) {
            // The listener is added on resume, so onRefresh reloads the current album while the
            // page is shown.
            model.onResume(getContext());
            model.addListener(this);
        } else if (state == 2) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadPhotos(boolean checkSelected, int albumId) {
        ArrayList<PhotoItem> list = model.queryPhotos(getContext(), albumId);
        // An empty album hides the grid and shows the empty text. INVISIBLE keeps the grid's
        // layout space.
        if (list.isEmpty()) {
            gridView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        if (checkSelected) {
            // Marks each listed item whose path appears in selectedPaths and records it in the
            // model. Paths not in the list select nothing.
            for (String path : selectedPaths) {
                for (PhotoItem item : list) {
                    if (path.equals(item.path)) {
                        item.checked = true;
                        model.select(getContext(), item, false);
                    }
                }
            }
        }
        // photos is refilled in place because the adapter holds this same list.
        photos.clear();
        photos.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        loadPhotos(false, currentAlbumId);
    }

    @Override
    public void onItemSelected(PhotoItem item) {
        // The item view flips item.checked before calling this method.
        if (item.checked) {
            model.select(getContext(), item, false);
            // In single mode, the first checked item is delivered immediately.
            if (!config.isMultiple()) {
                // single picker. set result, return.
                deliverSelection(model.getSelectedItems(getContext()));
                return;
            }
        } else {
            model.unselect(getContext(), item, false);
        }
        // update ui.
        int count = model.getSelectedItems(getContext()).size();
        selectedCountView.setText(String.valueOf(count));
    }

    @Override
    public int getSelectedNum() {
        // PickerItemView reads this before it allows a new check against maxCount.
        return model.getSelectedItems(getContext()).size();
    }

    public void onPickResult(ActivityResult result) {
        // A cancelled pick, missing data, or a URI that resolves to no path delivers nothing and
        // leaves the page open.
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            Uri uri = result.data.getData();
            String path = AppUtils.getRealPathFromUri(getContext(), uri);
            if (StringUtils.isNotEmpty(path)) {
                PhotoItem item = new PhotoItem();
                item.path = path;
                item.checked = true;
                // set result and finish.
                ArrayList<PhotoItem> list = new ArrayList<>();
                list.add(item);
                // This list skips the model, so no grid selection is included.
                deliverSelection(list);
            }
        }
    }

    private void deliverSelection(ArrayList<PhotoItem> selection) {
        // check min count.
        if (config.isMultiple() && selection.size() < config.minCount) {
            String text = ResourceUtils.getString(AppResources.string.photo_picker_min_limit);
            if (text != null) {
                // replaceAll takes a regex, and #photo_num# has no regex metacharacters, so it
                // matches literally.
                text = text.replaceAll("#photo_num#", String.valueOf(config.minCount));
            }
            ToastUtils.show(text);
            return;
        }
        // With no callback, nothing is delivered and the page is not dismissed.
        if (callback != null) {
            // callback select result.
            callback.onResult(selection);
            windowManager.dismiss(this, true);
        }
    }
}

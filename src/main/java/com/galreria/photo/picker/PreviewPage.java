/*
 * Shows the picked photos full size, one PhotoView per page of a ViewPager whose adapter reads
 * this page's own list of items. setData replaces that list, tells the adapter, jumps back to the
 * first page and refreshes the title. Each page change also refreshes the title, which shows the
 * position as N/M. Each page asks the ImageLoader for a bitmap bounded by the longer screen edge,
 * shows the cached one at once or a placeholder until the callback arrives.
 */
package com.galreria.photo.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.galreria.framework.AppResources;
import com.galreria.framework.BaseWindow;
import com.galreria.framework.WindowCallbacks;
import com.galreria.photo.PhotoView;
import com.galreria.util.ImageLoader;
import com.galreria.util.ResourceUtils;
import com.galreria.util.StringUtils;

import java.util.ArrayList;

/**
 * Full-size preview of picked photos: one zoomable PhotoView per page, swiped sideways; the title
 * shows which photo of how many is on screen.
 */
public class PreviewPage extends BaseWindow {
    /**
     * A copy of the caller's list, so later changes to the caller's list do not change the
     * adapter's count.
     */
    private final ArrayList<PhotoItem> items = new ArrayList<>();
    private final ImageLoader imageLoader;
    private final ViewPager pager;
    private final PreviewAdapter adapter;
    private final int photoSize;

    public PreviewPage(Context context, WindowCallbacks callbacks) {
        super(context, callbacks);
        // Sideways drags page through the photos instead of closing the window.
        setEnableSwipeGesture(false);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The longer screen edge, for example 1920 on a 1080x1920 screen, bounds each decode so a
        // photo fills the screen in either orientation.
        photoSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        imageLoader = new ImageLoader(context);

        adapter = new PreviewAdapter();
        pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        getBaseLayer().addView(pager, getContentLPForBaseLayer());
        // With no items yet, the title is the bare preview string, without a count.
        updateTitle();
    }

    /**
     * Shows data's photos from the first one.
     */
    public void setData(PreviewData data) {
        items.clear();
        if (data != null && data.getItems() != null) {
            items.addAll(data.getItems());
        }
        // Must come before setCurrentItem, so the pager learns the new count before it moves.
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        updateTitle();
    }

    private void updateTitle() {
        String title = ResourceUtils.getString(AppResources.string.photo_picker_preview);
        if (!items.isEmpty()) {
            // The page index is zero-based, so the second of five photos reads "2/5".
            title += " " + (pager.getCurrentItem() + 1) + "/" + items.size();
        }
        setTitle(title);
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        if (state == 13) {
            // Empties the cache and drops pending decodes, so their callbacks never reach these
            // views.
            imageLoader.release();
        }
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the PhotoView that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            final String path = items.get(position).path;
            Bitmap bitmap = null;
            if (StringUtils.isNotEmpty(path)) {
                bitmap = imageLoader.loadThumbnail(path, photoSize, new ImageLoader.Callback() {
                    @Override
                    public void onLoaded(Bitmap loaded, String url) {
                        // A null result leaves the placeholder in place.
                        if (loaded != null && path.equals(url)) {
                            photoView.setImageBitmap(loaded);
                        }
                    }
                });
            }
            // A cache hit shows at once; otherwise the placeholder stays until onLoaded.
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
            } else {
                photoView.setImageDrawable(ImageLoader.placeholder());
            }
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are rebuilt through instantiateItem when they come back into range, reading
            // the cache first.
            container.removeView((View) object);
        }
    }
}

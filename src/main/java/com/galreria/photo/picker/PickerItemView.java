/*
 * Shows one photo thumbnail in a square cell and toggles the bound PhotoItem's checked flag when
 * its mask overlay is tapped. The listener supplies the current selected count, so a new check is
 * refused with a toast once maxCount items are selected. Unchecking is never refused. The
 * thumbnail comes from the ImageLoader, either returned at once by loadThumbnail or delivered
 * later through its callback.
 */
package com.galreria.photo.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galreria.framework.AppResources;
import com.galreria.util.ImageLoader;
import com.galreria.util.ResourceUtils;
import com.galreria.util.StringUtils;
import com.galreria.util.ToastUtils;

class PickerItemView extends FrameLayout {

	public interface ItemSelectionListener {
		void onItemSelected(PhotoItem item);

		int getSelectedNum();
	}

	/**
	 * Zero or negative means the click check applies no upper limit.
	 */
	private int maxCount = -1;
	private PhotoItem item;
	/**
	 * When false, the check mark and the mask highlight stay hidden whatever the item's state.
	 */
	private boolean checkable = true;
	private ImageLoader imageLoader;

	private ImageView imageView;
	private View checkedView, maskView;
	private ItemSelectionListener listener;

	private int thumbSize;

    public PickerItemView(Context context, int thumbSize) {
		super(context);
		this.thumbSize = thumbSize;
        setupViews(thumbSize);
    }

    private void setupViews(int thumbSize) {
        View view = View.inflate(getContext(), AppResources.layout.photo_picker_item_view, null);
        addView(view, new LayoutParams(thumbSize, thumbSize));

		imageView = (ImageView) view.findViewById(AppResources.id.photo_picker_image_view);
		checkedView = view.findViewById(AppResources.id.photo_picker_checked_view);
		maskView = view.findViewById(AppResources.id.photo_picker_mask_view);

		// The mask is transparent normally and takes the mask colour in the selected state,
		// switched by setSelected in updateCheckState.
		StateListDrawable drawable = ResourceUtils.createStateDrawable(Color.TRANSPARENT,
                ResourceUtils.getColor(AppResources.color.mask_color));
		maskView.setBackground(drawable);
		maskView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap is allowed when unchecking, when there is no listener, when there is no
				// limit, or while the count is below maxCount. Example: with maxCount 9, a tap is
				// refused at 9 selected and allowed at 8.
				if (item.checked || listener == null || maxCount <= 0 // 检查数量是否超过最大限制
						|| listener.getSelectedNum() < maxCount) {
					item.checked = !item.checked;
					updateCheckState(item.checked);
					if (listener != null) {
						listener.onItemSelected(item);
					}
				} else {
					String text = ResourceUtils.getString(AppResources.string.photo_picker_max_limit);
					if (text != null) {
						// Puts the limit into the message's #photo_num# placeholder, for example
						// 9.
						text = text.replace("#photo_num#", String.valueOf(maxCount));
					}
					ToastUtils.show(text);
				}
			}
		});
	}

	public void setListener(ItemSelectionListener listener) {
		this.listener = listener;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public void setItem(PhotoItem item) {
		this.item = item;
		// The item must not be null. The check state is refreshed first, so a reused view does not
		// keep the previous item's mark.
		updateCheckState(item.checked);

		String path = item.path;
		if (StringUtils.isEmpty(path)) {
			imageView.setImageDrawable(ImageLoader.placeholder());
		} else {
			// imageLoader must be set before any item with a path is bound.
			Bitmap bitmap = imageLoader.loadThumbnail(path, thumbSize, new ImageLoader.Callback() {
				@Override
				public void onLoaded(Bitmap bitmap, String url) {
					// the view may have been rebound to another item meanwhile
					boolean sameItem = url != null && url.equals(PickerItemView.this.item.path);
					if (bitmap != null && sameItem) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			// A null return means no bitmap is ready yet; the placeholder shows until onLoaded
			// supplies one.
			if (bitmap == null) {
				imageView.setImageDrawable(ImageLoader.placeholder());
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	private void updateCheckState(boolean checked) {
		if (checkable) {
			checkedView.setVisibility(checked ? View.VISIBLE : View.GONE);
			maskView.setSelected(checked);
		} else {
			checkedView.setVisibility(View.GONE);
			maskView.setSelected(false);
		}
	}

}

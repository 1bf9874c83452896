/*
 * Shows a swipeable list of album images as pages, each a zoomable touch image view filled by
 * Glide from the item's remote URL or, failing that, its local path. The pager calls
 * instantiateItem and destroyItem as pages come and go, and the adapter keeps the live views in a
 * position-keyed map so that getBitmap can read the picture currently shown on a page. A single
 * tap on any page posts a PreviewTapEvent on the default EventBus rather than calling back into a
 * listener.
 */
package com.zaltatro.ktv.android.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.fanxing.widget.ImageViewTouchBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.album.event.PreviewTapEvent;
import com.zaltatro.ktv.android.album.model.AlbumImage;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.utils.ImageViewTouch;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KtvPreviewImagesAdapter extends PagerAdapter {
	
	private List<AlbumImage> items = new ArrayList<AlbumImage>();
	private Context context;
	/**
	 * Holds only pages that are currently instantiated: instantiateItem adds an entry and
	 * destroyItem removes it, so a position the pager has discarded yields no view here.
	 */
	private Map<Integer, ImageViewTouch> touchViews = new HashMap<Integer, ImageViewTouch>();
	
	public KtvPreviewImagesAdapter(List<AlbumImage> items, Context context) {
		super();
		this.context = context;
		if (items != null) {
			setItems(items);
		}
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Copies the given list into the adapter's own list. The same-reference check matters because
	 * clearing this.items when it is the argument would empty the source before addAll. The pager
	 * is not notified here.
	 */
	public void setItems(List<AlbumImage> items) {
		if (this.items != items) {
			this.items.clear();
			if (items != null) {
				this.items.addAll(items);
			}
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AlbumImage item = getItem(position);
		
		ImageViewTouch view = new ImageViewTouch(context);
		view.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		view.setSingleTapListener(new ImageViewTouch.SingleTapListener() {
			
			@Override
			public void onSingleTap() {
				EventBus.getDefault().post(new PreviewTapEvent());
			}
		});
		touchViews.put(position, view);
		container.addView(view);
		
		// A non-empty remote URL wins over the local path; if both are empty the view is left with
		// no image and no placeholder.
		if (!TextUtils.isEmpty(item.imageUrl)) {
			try {
				Glide.with(context)
				.load(ImageUrlUtils.formatUrl(item.imageUrl))
				.placeholder(R.drawable.ktv_preview_image_default)
				.into(view);
			} catch(Exception e) {
				CacheUtils.e(e);
			}
		} else if (!TextUtils.isEmpty(item.getPath())) {
			try {
				Glide.with(context)
				.load(item.getPath())
				.placeholder(R.drawable.ktv_preview_image_default)
				.into(view);
			} catch(Exception e) {
				CacheUtils.e(e);
			}
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		touchViews.remove(position);
		container.removeView(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * An out-of-range position throws from List.get.
	 */
	public AlbumImage getItem(int position) {
		return items.get(position);
	}
	
	/** The picture shown at position, or null while it is not loaded. */
	public Bitmap getBitmap(int position) {
		return getBitmap2(position);
	}

	/**
	 * Only BitmapDrawable and GlideBitmapDrawable yield a bitmap; any other drawable type, a
	 * missing view or an unset drawable gives null.
	 */
	public Bitmap getBitmap2(final int position) {
		Bitmap bitmap = null;
		if (touchViews.containsKey(position)) {
			ImageViewTouch view = touchViews.get(position);
			if (view != null) {
				Drawable d = view.getDrawable();
				if (d != null) {
					if (d instanceof BitmapDrawable) {
						bitmap = ((BitmapDrawable)d).getBitmap();
					} else if (d instanceof GlideBitmapDrawable) {
						bitmap = ((GlideBitmapDrawable)d).getBitmap();
					}
				}
			}
		}
		return bitmap;
	}
}

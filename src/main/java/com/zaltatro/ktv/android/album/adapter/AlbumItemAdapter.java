/*
 * Binds image items to grid cells. An item with neither a local path nor a remote URL becomes an
 * add tile that calls onAddClick. Any other item shows its picture plus a delete button, which
 * report taps through onItemClick and onButtonClick. Click handlers are reattached on every
 * render, so recycled cells report the item and position they currently show.
 */
package com.zaltatro.ktv.android.album.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.msgchat.image.ImageModelUtils;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.album.entity.ImageItem;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class AlbumItemAdapter extends BaseListAdapter<ImageItem> {

	/**
	 * Optional; when it is null, taps are still tracked but otherwise ignored.
	 */
	private ItemClickListener listener;

	public AlbumItemAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int viewtype) {
		return new int[] { R.id.album_item_placeholder,
				R.id.album_item_image, R.id.album_item_button };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int viewtype) {
		return inflater.inflate(R.layout.ktv_album_item, null);
	}

	@Override
	public void renderData(final int position, View convertView, ViewHolder tag) {
		final ImageItem item = getItemT(position);
		// A null item returns before the placeholder is hidden, so a recycled cell keeps its
		// previous look.
		if (item == null)
			return;

		View placeholder = tag
				.getView(R.id.album_item_placeholder);
		// Hidden first because a recycled cell may still show the add tile from an earlier
		// binding.
		placeholder.setVisibility(View.GONE);
		final ImageView image = (ImageView) tag
				.getView(R.id.album_item_image);
		final View delete = tag
				.getView(R.id.album_item_button);
		// With no path and no URL the cell becomes an add slot; the image and delete views are
		// hidden but keep any listeners set earlier.
		if(TextUtils.isEmpty(item.getPath())&&TextUtils.isEmpty(item.imageUrl)){
			image.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			placeholder.setVisibility(View.VISIBLE);
			placeholder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						DataCollector.getInstance().trackClick(v);
					} catch (Throwable e) {
					}
					if (listener != null) {
						listener.onAddClick();
					}
				}
			});
		}else {
			delete.setVisibility(View.VISIBLE);
			image.setVisibility(View.VISIBLE);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The URL is checked before the path, so an item with both loads the remote image.
			if (!TextUtils.isEmpty(item.imageUrl)) {
				try {
					Glide.with(mContext).load(ImageUrlUtils.getImageUrl(item.imageUrl))
							.placeholder(R.drawable.ktv_album_image_default).into(image);
				} catch (OutOfMemoryError e) {
					// Running out of memory during the load falls back to the default drawable
					// instead of ending the render.
					DebugLog.e(e);
					image.setImageResource(R.drawable.ktv_album_image_default);
				}
			} else if(!TextUtils.isEmpty(item.getPath())){
				try {
					Glide.with(mContext).load(ImageModelUtils.fromPath(item
							.getPath())).placeholder(R.drawable.ktv_album_image_default).into(image);
				} catch (OutOfMemoryError e) {
					DebugLog.e(e);
					image.setImageResource(R.drawable.ktv_album_image_default);
				}
			}
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						DataCollector.getInstance().trackClick(v);
					} catch (Throwable e) {
					}
					if (listener != null) {
						listener.onItemClick(item,position);
					}
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						DataCollector.getInstance().trackClick(v);
					} catch (Throwable e) {
					}
					if (listener != null) {
						// The adapter does not change its data here; removing the item is left to
						// the listener.
						listener.onButtonClick(item, position);
					}
				}
			});
		}
		
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public interface ItemClickListener {

		void onAddClick();
		void onItemClick(ImageItem item,int position);

		void onButtonClick(ImageItem item, int position);
	}
}

/*
 * Binds a list of AlbumImage entries to photo tiles. An entry with neither a local path nor a url
 * becomes an add button, and every other entry shows its picture plus a delete button. The picture
 * comes from the url when one is set, otherwise from the local path, and loads through Glide with
 * a default drawable as placeholder. Taps go to one optional PhotoActionListener as add, item or
 * delete events carrying the entry and its position.
 */
package com.zaltatro.ktv.android.album.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.msgchat.image.ImagePathUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.album.entity.AlbumImage;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class AddablePhotoAdapter extends BaseListAdapter<AlbumImage> {

	/**
	 * May stay null. Each click handler reads it when tapped, so a listener set after rendering
	 * still receives taps on tiles already shown.
	 */
	private PhotoActionListener listener;

	public AddablePhotoAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Lists every view id that renderData reads through cache.getView.
		return new int[] { ResourceIds.ViewIds.addPhotoButton,
				ResourceIds.ViewIds.addablePhoto, ResourceIds.ViewIds.deletePhotoButton };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(ResourceIds.LayoutIds.addablePhotoItem, null);
	}

	@Override
	public void renderData(final int position, View view, ViewCache cache) {
		final AlbumImage item = getItemT(position);
		if (item == null) {
			return;
		}

		View imageAdd = cache.getView(ResourceIds.ViewIds.addPhotoButton);

		View delete = cache
				.getView(ResourceIds.ViewIds.deletePhotoButton);

		// Hidden first because the tile view may be reused from an add slot; only the empty-entry
		// branch turns it back on.
		imageAdd.setVisibility(View.GONE);
		ImageView image = (ImageView) cache.getView(ResourceIds.ViewIds.addablePhoto);

		// Both fields empty marks the add slot; TextUtils.isEmpty treats null and empty strings
		// alike.
		if (TextUtils.isEmpty(item.getPath())
				&& TextUtils.isEmpty(item.url)) {
			image.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			imageAdd.setVisibility(View.VISIBLE);

			imageAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAddClick();
					}
				}
			});
		} else {
			delete.setVisibility(View.VISIBLE);
			image.setVisibility(View.VISIBLE);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// A url wins over a local path when both are set.
			if (!TextUtils.isEmpty(item.url)) {
				try {
					Glide.with(mContext)
							.load(ImageUrlUtils.getImageUrl(item.url))
							.placeholder(ResourceIds.DrawableIds.photoDefault)
							.into(image);
				} catch (OutOfMemoryError e) {
					LogUtils.e(e);
					image.setImageResource(ResourceIds.DrawableIds.photoDefault);
				}
			} else if (!TextUtils.isEmpty(item.getPath())) {
				try {
					Glide.with(mContext).load(ImagePathUtils.toUri(item.getPath()))
							.placeholder(ResourceIds.DrawableIds.photoDefault)
							.into(image);
				} catch (OutOfMemoryError e) {
					LogUtils.e(e);
					image.setImageResource(ResourceIds.DrawableIds.photoDefault);
				}

			}

			// The handlers capture this bind's item and position; a later bind of the same view
			// replaces them.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(item, position);
					}
				}
			});

			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDeleteClick(item, position);
					}
				}
			});
		}

	}

	public void setListener(PhotoActionListener listener) {
		this.listener = listener;
	}

	public interface PhotoActionListener {
		void onAddClick();

		void onDeleteClick(AlbumImage item, int position);

		void onItemClick(AlbumImage item, int position);

	}
}

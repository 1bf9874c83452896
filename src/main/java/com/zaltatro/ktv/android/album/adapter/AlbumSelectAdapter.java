/*
 * Shows album photos for picking, with adapter position 0 always held by a blank placeholder entry
 * that acts as an add tile. setList and addData keep that placeholder first, so the photo at index
 * n of the supplied data appears at position n + 1. renderData draws the placeholder as a
 * skin-tinted icon and every other position as a local image with a toggle showing its selection
 * number. Taps go to an optional ItemActionListener, whose canSelect gates both adding and new
 * selections.
 */
package com.zaltatro.ktv.android.album.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.msgchat.image.ImagePathUtils;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.album.entity.AlbumImage;
import com.zaltatro.ktv.android.album.media.AlbumModel;
import com.zaltatro.ktv.android.album.util.AlbumNavigator;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumSelectAdapter extends BaseListAdapter<AlbumImage> {
	private ItemActionListener listener;

	/**
	 * Tinted once with the skin highlight color and reused by every selected tile.
	 */
	private Drawable checkDrawable;

	/**
	 * Created once and reused, so each rebuild puts the same object at position 0.
	 */
	private AlbumImage placeholderItem;

	public AlbumSelectAdapter(Context context) {
		super(context);

		checkDrawable = mContext.getResources().getDrawable(
				ResourceIds.DrawableIds.checkedMark);
		ColorFilter filter = SkinResourceManager.createColorFilter(SkinResourceManager
				.getInstance().getColor(SkinColorType.HIGHLIGHT));
		checkDrawable.setColorFilter(filter);
	}

	@Override
	public void setList(List<AlbumImage> list) {
		checkRunInUiThread();
		// A null or empty input still yields a list holding only the placeholder, so the add tile
		// is always present.
		if (CollectionUtils.isEmpty(list)) {
			mList = new ArrayList<AlbumImage>();
		} else {
			mList = new ArrayList<AlbumImage>(list);
		}
		addPlaceholder();
		notifyDataSetChanged();
	}

	@Override
	public void addData(List<AlbumImage> list) {
		checkRunInUiThread();
		if (list == null || list.size() <= 0) {
			return;
		}
		// An empty list has no placeholder yet, so one is inserted before the new photos; a
		// non-empty list is taken to already start with it.
		if (mList.size() == 0) {
			addPlaceholder();
		}
		List<AlbumImage> addList = new ArrayList<AlbumImage>(list);
		mList.addAll(addList);
		notifyDataSetChanged();
	}

	private void addPlaceholder() {
		if (placeholderItem == null) {
			placeholderItem = new AlbumImage();
		}
		mList.add(0, placeholderItem);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { ResourceIds.ViewIds.photoImage,
				ResourceIds.ViewIds.checkBackground, ResourceIds.ViewIds.selectLayout, ResourceIds.ViewIds.selectIcon, ResourceIds.ViewIds.selectNumber };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater
				.inflate(ResourceIds.LayoutIds.albumPhotoItem, null);
	}

	@Override
	public void renderData(final int position, View view, ViewCache cache) {
		final AlbumImage item = getItemT(position);
		if (item == null) {
			return;
		}

		final ImageView image = (ImageView) cache.getView(ResourceIds.ViewIds.photoImage);
		View selectLayout = cache.getView(ResourceIds.ViewIds.selectLayout);
		ImageView selectImg = (ImageView) cache.getView(ResourceIds.ViewIds.selectIcon);
		// Resets a possibly reused tile to its unselected, fully opaque look before either branch
		// sets what it needs.
		selectImg.setImageResource(ResourceIds.DrawableIds.uncheckedMark);
		TextView selectNum = (TextView) cache.getView(ResourceIds.ViewIds.selectNumber);
		selectNum.setText("");
		View checkBg = cache.getView(ResourceIds.ViewIds.checkBackground);
		checkBg.setVisibility(View.GONE);
		image.setAlpha(255);

		if (position == 0) {
			selectLayout.setVisibility(View.GONE);
			image.setScaleType(ImageView.ScaleType.CENTER);

			int textColor = SkinResourceManager
					.getInstance().getColor(
							SkinColorType.SECONDARY_TEXT);
			// The background tint is the secondary text color at alpha 0x3f, that is 63 of 255 or
			// about a quarter opacity, while the icon gets the full color.
			ColorFilter textColorFilter = SkinResourceManager
					.createColorFilter(ColorUtils
							.withAlpha(textColor, 0x3f));
			
			ColorFilter colorFilter = SkinResourceManager
					.createColorFilter(textColor);

			try {
				image.setBackgroundDrawable(mContext.getResources()
						.getDrawable(ResourceIds.DrawableIds.headerItemBackground));
			} catch (Exception e) {
				LogUtils.e(e);
			}
			if (image.getBackground() != null) {
				image.getBackground().setColorFilter(textColorFilter);
			}

			try {
				Drawable imageDrawable = mContext.getResources().getDrawable(
						ResourceIds.DrawableIds.headerItemIcon);
				if (imageDrawable != null) {
					imageDrawable.setColorFilter(colorFilter);
				}
				// Loading an empty model with the tinted icon as both placeholder and error shows
				// the icon through Glide, which also replaces any photo request still bound to
				// this reused view.
				Glide.with(mContext).load("")
						.placeholder(imageDrawable).error(imageDrawable).into(image);
			} catch (Resources.NotFoundException e) {
				LogUtils.e(e);
			}
			
		} else {
			selectLayout.setVisibility(View.VISIBLE);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundDrawable(null);
			try {
				Glide.with(mContext).load(ImagePathUtils.toUri(item.getPath()))
						.placeholder(ResourceIds.DrawableIds.photoDefault)
						.into(image);
			} catch (OutOfMemoryError e) {
				LogUtils.e(e);
				image.setImageResource(ResourceIds.DrawableIds.photoDefault);
			}

			selectLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						boolean isSelected = item.isSelected();
						// Deselecting is always allowed, but selecting needs canSelect. The
						// listener gets the new state, so a tap on an unselected photo passes
						// true.
						if (isSelected || listener.canSelect()) {
							listener.onSelectClick(!isSelected, item);
						}
					}
				}
			});

			if (item.isSelected()) {
				// The check mark and number appear only for an index of 1 or more; a selected
				// entry with index 0 keeps the unchecked look.
				if (item.getSelectIndex() > 0) {
					selectImg.setImageDrawable(checkDrawable);
					selectNum.setText("" + item.getSelectIndex());
					checkBg.setVisibility(View.VISIBLE);
				}
				// Runs on every bind of a selected photo, so scrolling can record the same entry
				// many times.
				AlbumModel.getInstance().recordSelected(item);
			} else {
				// When AlbumNavigator.canSelectMore(9) is false, unselected photos are drawn at
				// alpha 76 of 255, about 30 percent.
				if (!AlbumNavigator.canSelectMore(9)){
					image.setAlpha(76);
				}
			}
		}

		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Position 0 opens the add flow only if canSelect allows it. Other positions
					// report the adapter position, which counts the placeholder, so the source
					// index is position - 1.
					if (position == 0) {
						if (listener.canSelect()) {
							listener.onAddClick();
						}
					} else {
						listener.onItemClick(position, item);
					}
				}
			}
		});

	}

	public void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

	public interface ItemActionListener {
		boolean canSelect();

		void onAddClick();

		void onSelectClick(boolean isSelected, AlbumImage item);

		void onItemClick(int position, AlbumImage item);

	}
}

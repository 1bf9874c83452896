/*
 * Shows local photos with adapter position 0 held by a blank placeholder entry that is drawn as an
 * add icon. setList and addData keep the placeholder first, so supplied photo n sits at position n
 * + 1. The mode given at construction decides the selection control: 0 hides it, and 1 shows it
 * together with the check mark and selection number. Photos load from a local image url scaled to
 * fit. Taps go to an optional SelectionListener whose canSelect gates new selections.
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
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.album.entity.AlbumImage;
import com.zaltatro.ktv.android.album.media.AlbumModel;
import com.zaltatro.ktv.android.album.util.AlbumNavigator;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectablePhotoAdapter extends BaseListAdapter<AlbumImage> {
	/**
	 * Read on every bind; only 0 and 1 change the selection control, and any other value leaves it
	 * as the reused view had it.
	 */
	private int mode;
	private SelectionListener listener;

	private Drawable checkDrawable;

	/**
	 * Created once and reused, so position 0 always holds the same object.
	 */
	private AlbumImage placeholderItem;

	public SelectablePhotoAdapter(Context context, int mode) {
		super(context);

		this.mode = mode;

		checkDrawable = mContext.getResources().getDrawable(
				ResourceIds.DrawableIds.checkedMark);
		ColorFilter cf = SkinResourceManager.createColorFilter(SkinResourceManager
				.getInstance().getColor(SkinColorType.HIGHLIGHT));
		checkDrawable.setColorFilter(cf);
	}

	@Override
	public void setList(List<AlbumImage> list) {
		checkRunInUiThread();
		// A null or empty input still yields a list holding only the placeholder.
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
		// An empty list gets the placeholder before the appended photos; a non-empty one is taken
		// to already start with it.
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
				ResourceIds.ViewIds.checkBackground,
				ResourceIds.ViewIds.selectLayout, ResourceIds.ViewIds.selectIcon,
				ResourceIds.ViewIds.selectNumber };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(ResourceIds.LayoutIds.albumPhotoItem, null);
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
		// applies its own state.
		selectImg.setImageResource(ResourceIds.DrawableIds.uncheckedMark);
		TextView selectNum = (TextView) cache.getView(ResourceIds.ViewIds.selectNumber);
		selectNum.setText("");
		View checkBg = cache.getView(ResourceIds.ViewIds.checkBackground);
		checkBg.setVisibility(View.GONE);
		image.setAlpha(255);

		if (position == 0) {
			selectLayout.setVisibility(View.GONE);
			int textColor = SkinResourceManager.getInstance()
					.getColor(SkinColorType.PRIMARY_TEXT);
			int contentColor = SkinResourceManager
					.getInstance().getColor(
							SkinColorType.SECONDARY_TEXT);

			// The background is tinted with the primary text color and the add icon with the
			// secondary one.
			ColorFilter textColorFilter = SkinResourceManager.createColorFilter(textColor);

			ColorFilter contentColorFilter = SkinResourceManager
					.createColorFilter(contentColor);

			try {
				image.setBackgroundDrawable(mContext.getResources()
						.getDrawable(ResourceIds.DrawableIds.headerItemBackground));
			} catch (Exception e) {
				LogUtils.e(e);
			}

			if (image.getBackground() != null) {
				image.getBackground().setColorFilter(textColorFilter);
			}

			image.setScaleType(ImageView.ScaleType.CENTER);

			// Cancels any Glide request left on this reused view, so a late photo cannot replace
			// the add icon set below.
			Glide.clear(image);

			try {
				image.setImageDrawable(mContext.getResources().getDrawable(
						ResourceIds.DrawableIds.addPhotoIcon));
			} catch (Resources.NotFoundException e) {
				LogUtils.e(e);
			}

			if (image.getDrawable() != null) {
				image.getDrawable().setColorFilter(contentColorFilter);
			}

			image.setClickable(true);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAddClick();
					}
				}
			});
		} else {
			if (mode == 0) {
				selectLayout.setVisibility(View.GONE);
			} else if (mode == 1) {
				selectLayout.setVisibility(View.VISIBLE);
			}

			image.setBackgroundDrawable(null);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			try {
				// Exceptions thrown while starting the load are logged, and rendering continues.
				Glide.with(mContext).load(ImageUrlUtils.getLocalImageUrl(item.getPath()))
						.placeholder(ResourceIds.DrawableIds.previewDefault).into(image);
			} catch (Exception e) {
				LogUtils.e(e);
			}
			image.setClickable(true);

			// Reports the adapter position, which counts the placeholder, so the source index is
			// position - 1.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(position, item);
					}
				}
			});

			// Attached in both modes, but in mode 0 the control is hidden and cannot be tapped.
			selectLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						boolean isSelected = item.isSelected();
						// Deselecting is always allowed; selecting needs canSelect, and the
						// listener receives the new state.
						if (isSelected || listener.canSelect()) {
							listener.onSelectClick(!isSelected, item);
						}
					}
				}
			});

			if (mode == 1) {
				if (item.isSelected()) {
					// In mode 1 a selected photo always shows the check mark and its index, even
					// an index of 0, and is recorded on each bind.
					selectImg.setImageDrawable(checkDrawable);
					selectNum.setText("" + item.getSelectIndex());
					checkBg.setVisibility(View.VISIBLE);
					AlbumModel.getInstance().recordSelected(item);
				} else {
					// When AlbumNavigator.canSelectMore(9) is false, unselected photos drop to
					// alpha 76 of 255, about 30 percent.
					if (!AlbumNavigator.canSelectMore(9)) {
						image.setAlpha(76);
					}
				}
			}
		}
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public interface SelectionListener {
		boolean canSelect();

		void onAddClick();

		void onSelectClick(boolean isSelected, AlbumImage item);

		void onItemClick(int position, AlbumImage item);

	}
}

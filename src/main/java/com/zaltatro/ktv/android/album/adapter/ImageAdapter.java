/*
 * Lays out a grid where position 0 is the camera cell and position n shows list item n - 1, each
 * drawn by a GridCell that PhotoGridAdapter also uses. The adapter never changes an image's
 * selection itself: a tap on the mark asks the SelectListener to change it and then redraws, so
 * the marks follow the listener's state.
 */
package com.zaltatro.ktv.android.album.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.ktv.android.album.model.AlbumImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of device images; the first cell opens the camera. Tapping the corner mark selects or
 * unselects an image, tapping the image previews it (positions count the camera cell).
 */
public class ImageAdapter extends BaseAdapter {
	public interface SelectListener {
		void onSelectChanged(boolean selected, AlbumImage info);

		void onPreview(int position, AlbumImage item);

		void onCameraClick();

		boolean canSelectMore();
	}

	private final Context context;
	/**
	 * Own copy of the images, refilled by setList; a null list leaves only the camera cell.
	 */
	private final List<AlbumImage> list = new ArrayList<AlbumImage>();
	private SelectListener selectListener;
	private int maxCount = 9;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setList(List<AlbumImage> images) {
		list.clear();
		if (images != null) {
			list.addAll(images);
		}
		notifyDataSetChanged();
	}

	public void setSelectListener(SelectListener listener) {
		this.selectListener = listener;
	}

	@Override
	public int getCount() {
		// One extra cell for the camera: 3 images give 4 cells.
		return list.size() + 1;
	}

	@Override
	public AlbumImage getItem(int position) {
		// Position 1 gives list index 0; position 0 and positions past the end give null, which
		// getView takes as the camera cell.
		return position > 0 && position <= list.size() ? list.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell may have shown the camera or another image, so each branch resets what
		// it shows and sets fresh listeners.
		GridCell cell = convertView instanceof GridCell ? (GridCell) convertView : new GridCell(context);
		final AlbumImage item = getItem(position);
		if (item == null) {
			cell.showCamera();
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectListener != null) {
						selectListener.onCameraClick();
					}
				}
			});
			return cell;
		}
		cell.showImage(item);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectListener != null) {
					// position counts the camera cell, so the image's list index is position - 1.
					selectListener.onPreview(position, item);
				}
			}
		});
		cell.mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectListener == null) {
					return;
				}
				// The limit is checked only when selecting, so unselecting always reaches the
				// listener, even at the maximum.
				boolean select = !item.isSelected();
				if (select && !selectListener.canSelectMore()) {
					return;
				}
				selectListener.onSelectChanged(select, item);
				// Redraws all cells, since a change can renumber the marks of other selected
				// images.
				notifyDataSetChanged();
			}
		});
		return cell;
	}

	/**
	 * A square image cell with a selection mark in its corner.
	 */
	static class GridCell extends FrameLayout {
		final ImageView image;
		final TextView mark;
		/**
		 * The Glide load last started into image, kept so showCamera can clear it.
		 */
		private Target<?> pending;

		GridCell(Context context) {
			super(context);
			// Square cells a quarter of the screen wide: 1080 px gives 270 px cells and 270 / 4 =
			// 67 px marks.
			int size = context.getResources().getDisplayMetrics().widthPixels / 4;
			setLayoutParams(new AbsListView.LayoutParams(size, size));
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mark = new TextView(context);
			mark.setGravity(Gravity.CENTER);
			mark.setTextColor(Color.WHITE);
			int markSize = size / 4;
			addView(mark, new LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END));
		}

		void showCamera() {
			mark.setVisibility(GONE);
			// Clears the load left from the cell's last image so it does not paint over the camera
			// icon.
			if (pending != null && pending.getRequest() != null) {
				pending.getRequest().clear();
			}
			image.setImageResource(android.R.drawable.ic_menu_camera);
			image.setScaleType(ImageView.ScaleType.CENTER);
		}

		void showImage(AlbumImage item) {
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (item.getPath() != null) {
				pending = Glide.with(getContext()).load(new File(item.getPath())).centerCrop().into(image);
			} else if (item.imageUrl != null) {
				pending = Glide.with(getContext()).load(item.imageUrl).centerCrop().into(image);
			}
			mark.setVisibility(VISIBLE);
			mark.setBackgroundColor(item.isSelected() ? 0xFF00A0E9 : 0x66000000);
			// Clears the text for unselected images, so a recycled cell drops the number it showed
			// before.
			mark.setText(item.isSelected() && item.getSelectIndex() > 0 ? String.valueOf(item.getSelectIndex()) : "");
		}
	}
}

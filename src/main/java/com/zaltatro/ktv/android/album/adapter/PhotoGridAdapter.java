/*
 * Lays out the same camera-first grid as ImageAdapter with its GridCell, giving position 0 to the
 * camera and list item n - 1 to position n. When pageTarget is 0, the selection mark is hidden
 * after each bind; any other value leaves it shown. Selection changes go through the listener, and
 * then the grid redraws.
 */
package com.zaltatro.ktv.android.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltatro.ktv.android.album.model.AlbumImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the K song album; the first cell uploads a new photo. In pick mode (pageTarget 0) a tap
 * picks the image, in select mode (1) the corner mark selects it and a tap previews it.
 */
public class PhotoGridAdapter extends BaseAdapter {
	public interface OnItemActionListener {
		void onSelectChanged(boolean isSelected, AlbumImage image);

		void onItemClick(int position, AlbumImage image);

		void onCameraClick();

		boolean canAddMore();
	}

	private final Context context;
	private final int pageTarget;
	private final List<AlbumImage> list = new ArrayList<AlbumImage>();
	private OnItemActionListener listener;
	private int maxCount = 9;

	public PhotoGridAdapter(Context context, int pageTarget) {
		this.context = context;
		this.pageTarget = pageTarget;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	/**
	 * Does not notify the view; callers must call notifyDataSetChanged after it for the grid to
	 * show the new list.
	 */
	public void setList(List<AlbumImage> images) {
		list.clear();
		if (images != null) {
			list.addAll(images);
		}
	}

	public void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size() + 1;
	}

	@Override
	public AlbumImage getItem(int position) {
		// Position 0 and positions past the end give null, which marks the camera cell.
		return position > 0 && position <= list.size() ? list.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageAdapter.GridCell cell = convertView instanceof ImageAdapter.GridCell
				? (ImageAdapter.GridCell) convertView : new ImageAdapter.GridCell(context);
		final AlbumImage item = getItem(position);
		if (item == null) {
			cell.showCamera();
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCameraClick();
					}
				}
			});
			return cell;
		}
		cell.showImage(item);
		if (pageTarget == 0) {
			// Must follow showImage, which makes the mark visible again.
			cell.mark.setVisibility(View.GONE);
		}
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// position counts the camera cell; the image's list index is position - 1.
					listener.onItemClick(position, item);
				}
			}
		});
		cell.mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				boolean select = !item.isSelected();
				// Only selecting is limited; unselecting always reaches the listener.
				if (select && !listener.canAddMore()) {
					return;
				}
				listener.onSelectChanged(select, item);
				// Redraws so the marks show the state the listener set.
				notifyDataSetChanged();
			}
		});
		return cell;
	}
}

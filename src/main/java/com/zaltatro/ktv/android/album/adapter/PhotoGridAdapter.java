package com.zaltatro.ktv.android.album.adapter;

import com.zaltatro.ktv.android.album.model.AlbumImage;
import java.util.List;

public class PhotoGridAdapter {
	public interface OnItemActionListener {
		void onSelectChanged(boolean isSelected, AlbumImage image);
		void onItemClick(int position, AlbumImage image);
		void onCameraClick();
		boolean canAddMore();
	}

	private int maxCount;
	private List<AlbumImage> list;
	private Object<Object> listener;

	public void setMaxCount(int arg0) {
		this.maxCount = arg0;
	}

	public void setList(List<AlbumImage> arg0) {
		this.list = arg0;
	}

	public void notifyDataSetChanged() {
	}

	public void setListener(Object<Object> arg0) {
		this.listener = arg0;
	}
}

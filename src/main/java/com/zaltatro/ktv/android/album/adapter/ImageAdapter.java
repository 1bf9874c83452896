package com.zaltatro.ktv.android.album.adapter;

import android.support.v4.app.FragmentActivity;
import com.zaltatro.ktv.android.album.model.AlbumImage;
import java.util.List;

public class ImageAdapter {
	public interface SelectListener {
		void onSelectChanged(boolean selected, AlbumImage info);
		void onPreview(int position, AlbumImage item);
		void onCameraClick();
		boolean canSelectMore();
	}

	public ImageAdapter(FragmentActivity arg0) {
	}

	private int maxCount;
	private List<AlbumImage> list;
	private Object<Object> selectListener;

	public void setMaxCount(int arg0) {
		this.maxCount = arg0;
	}

	public void setList(List<AlbumImage> arg0) {
		this.list = arg0;
	}

	public void notifyDataSetChanged() {
	}

	public void setSelectListener(Object<Object> arg0) {
		this.selectListener = arg0;
	}
}

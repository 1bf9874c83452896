package com.zaltatro.ktv.android.album.presenter;

import android.graphics.Bitmap;
import com.zaltatro.ktv.android.album.activity.ShareImagesViewPagerFragment;
import com.zaltatro.ktv.android.album.model.AlbumImage;
import java.util.List;

public class PreviewPresenter {
	public PreviewPresenter(ShareImagesViewPagerFragment arg0, int arg1) {
	}

	private int maxCount;

	public void setMaxCount(int arg0) {
		this.maxCount = arg0;
	}

	public void load() {
	}

	public void onPageChanged(int arg0) {
	}

	public void toggleSelect(boolean arg0) {
	}

	public List<AlbumImage> getSelectedImages() {
		return null;
	}

	public boolean deleteCurrent() {
		return false;
	}

	public void destroy() {
	}

	public void share(Bitmap arg0) {
	}
}

package com.zaltatro.ktv.android.album.view;

import android.content.Context;

import com.zaltatro.ktv.android.album.model.Photo;

import java.util.List;

/**
 * The photo preview page driven by PhotoPreviewPresenter.
 */
public interface PhotoPreviewView {
	Context getContext();

	void showLoading();

	void showPhotos(List<Photo> photos, int index);

	void showPhotoInfo(String albumName, boolean selected);

	void showPosition(String position);

	void showSelected(int count);

	void updateSelection(boolean selected, int index);

	void showInvalidPhoto();

	void showLimitReached();

	void showTooLarge();

	void showTooSmall();
}

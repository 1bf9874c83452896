package com.zaltatro.ktv.android.album.view;

import com.zaltatro.ktv.android.album.model.Photo;

import java.util.List;

/**
 * The online album page driven by PhotoUploadPresenter.
 */
public interface AlbumUploadView {
	void showEmpty();

	void showPhotos(List<Photo> photos, boolean complete);

	void showSelected(Integer count);

	void clearPhotos();

	void openPicker();

	void showLimitReached();
}

package com.zaltatro.ktv.android.album.view;

import com.zaltatro.ktv.android.album.entity.AlbumImage;

import java.util.List;

/**
 * The online album page driven by UploadPresenter.
 */
public interface UploadView {
	void showEmpty();

	void showPhotos(List<AlbumImage> photos);

	void showPhotos(List<AlbumImage> photos, boolean hasMore);

	void clearPhotos();

	void openPicker();

	void showTypeError();
}

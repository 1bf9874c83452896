package com.zaltatro.ktv.android.album.view;

import android.content.Context;

import com.zaltatro.ktv.android.album.entity.AlbumFolder;
import com.zaltatro.ktv.android.album.entity.AlbumImage;

import java.util.List;

/**
 * The device album page driven by AlbumListPresenter.
 */
public interface AlbumPhotosView {
	Context getContext();

	void resetView();

	void showContent();

	void showEmpty();

	void showPhotos(List<AlbumImage> photos);

	void showFolder(String folderName, List<AlbumImage> photos);

	void showFolders(List<AlbumFolder> folders);

	void showTypeError();

	void showTooLarge();

	void showTooSmall();

	void finishWith(List<AlbumImage> selected);
}

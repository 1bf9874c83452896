package com.zaltatro.ktv.android.album.view;

import android.content.Context;

import com.zaltatro.ktv.android.album.model.Album;
import com.zaltatro.ktv.android.album.model.Photo;

import java.util.List;

/**
 * The photo list page driven by PhotoListPresenter.
 */
public interface PhotoListView {
	Context getContext();

	void showLoading();

	void showContent();

	void showEmpty();

	void setPhotos(List<Photo> photos);

	void showAlbum(String albumKey, List<Photo> photos);

	void showAlbums(List<Album> albums);

	void showLimitReached();

	void showTooLarge();

	void showTooSmall();

	void finish(List<Photo> selected);
}

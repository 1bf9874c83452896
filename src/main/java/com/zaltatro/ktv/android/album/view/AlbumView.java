package com.zaltatro.ktv.android.album.view;

import android.content.Context;

import com.zaltatro.ktv.android.album.model.AlbumImage;
import com.zaltatro.ktv.android.album.model.ImageFolder;

import java.util.List;

/**
 * A page that picks images from the device or the K song album. Pages show only part of this, so
 * every call does nothing unless the page implements it.
 */
public interface AlbumView {
	default Context getViewContext() {
		return null;
	}

	default void showLoading() {
	}

	default void showEmpty() {
	}

	default void showEmptyView() {
	}

	default void hideAllView() {
	}

	default void showLoadFailed() {
	}

	default void showSaveFailed() {
	}

	default void showAlbum(String folderName, List<AlbumImage> images) {
	}

	default void showFolders(List<ImageFolder> folders) {
	}

	default void showImages(List<AlbumImage> images, boolean hasMore) {
	}

	default void refreshImages() {
	}

	default void updateConfirmCount(List<AlbumImage> selectImages) {
	}

	default void updateSelectedCount(int selectedCount) {
	}

	default void showMaxSelectTip() {
	}

	default void showMaxTip() {
	}

	default void openShareImages(Context context) {
	}

	default void openPreview(Context context) {
	}

	default void showUploadDialog() {
	}
}

package com.zaltatro.ktv.android.album.view;

import android.content.Context;

import com.zaltatro.ktv.android.album.model.AlbumImage;

import java.util.List;

/**
 * The image preview page driven by PreviewPresenter.
 */
public interface PreviewView {
	Context getViewContext();

	void showLoading();

	void hideLoading();

	void showLoadFailed();

	void showSaveFailed();

	void showImages(List<AlbumImage> images, int current);

	void setTitle(String title);

	void updateSelect(boolean isSelected, int selectIndex);

	void updateConfirm(int selectCount);

	void showMaxLimitTip();
}

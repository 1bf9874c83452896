package com.zaltatro.ktv.android.album.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zaltatro.ktv.android.album.manager.AlbumSelectManager;
import com.zaltatro.ktv.android.album.model.AlbumImage;
import com.zaltatro.ktv.android.album.view.PreviewView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the image preview: the images come from AlbumSelectManager's preview list. Pages from
 * 0 and 1 select images, 3 deletes them; the current image can be shared.
 */
public class PreviewPresenter {
	private final PreviewView view;
	private final int pageFrom;
	private final AlbumSelectManager selectManager = AlbumSelectManager.getInstance();
	private List<AlbumImage> images = new ArrayList<AlbumImage>();
	private int currentIndex;
	private int maxCount = 9;
	private boolean destroyed;

	public PreviewPresenter(PreviewView view, int pageFrom) {
		this.view = view;
		this.pageFrom = pageFrom;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount > 0 ? maxCount : 9;
	}

	public void load() {
		view.showLoading();
		images = new ArrayList<AlbumImage>(selectManager.getPreviewImages());
		selectManager.markSelected(images);
		int index = selectManager.getPreviewIndex();
		if (index < 0 || index >= images.size()) {
			index = 0;
		}
		currentIndex = index;
		view.hideLoading();
		view.showImages(images, currentIndex);
		view.updateConfirm(selectManager.getSelectedCount());
	}

	public void onPageChanged(int position) {
		if (destroyed || position < 0 || position >= images.size()) {
			return;
		}
		currentIndex = position;
		view.setTitle((position + 1) + "/" + images.size());
		AlbumImage image = images.get(position);
		view.updateSelect(selectManager.isSelected(image), selectManager.getOrderIndex(image));
	}

	/**
	 * Selects or unselects the current image; a selection over the limit shows the limit tip.
	 */
	public void toggleSelect(boolean select) {
		AlbumImage image = getCurrent();
		if (image == null) {
			return;
		}
		if (select) {
			if (!selectManager.isSelected(image) && selectManager.getSelectedCount() >= maxCount) {
				view.showMaxLimitTip();
				return;
			}
			selectManager.select(image);
		} else {
			selectManager.deselect(image);
		}
		view.updateSelect(selectManager.isSelected(image), selectManager.getOrderIndex(image));
		view.updateConfirm(selectManager.getSelectedCount());
	}

	public List<AlbumImage> getSelectedImages() {
		return selectManager.getSelected();
	}

	/**
	 * Removes the current image from the list; returns false when there is none.
	 */
	public boolean deleteCurrent() {
		AlbumImage image = getCurrent();
		if (image == null) {
			return false;
		}
		images.remove(currentIndex);
		selectManager.deselect(image);
		selectManager.setPreview(images, currentIndex);
		if (currentIndex >= images.size()) {
			currentIndex = images.size() - 1;
		}
		view.showImages(images, Math.max(currentIndex, 0));
		return true;
	}

	/**
	 * Writes the bitmap to the cache folder and offers it to the apps that share images.
	 */
	public void share(Bitmap bitmap) {
		Context context = view.getViewContext();
		if (context == null || bitmap == null) {
			return;
		}
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			view.showSaveFailed();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(Intent.createChooser(intent, null));
		} catch (Exception e) {
			view.showSaveFailed();
		}
	}

	public void destroy() {
		destroyed = true;
	}

	private AlbumImage getCurrent() {
		return currentIndex >= 0 && currentIndex < images.size() ? images.get(currentIndex) : null;
	}

	public int getPageFrom() {
		return pageFrom;
	}
}

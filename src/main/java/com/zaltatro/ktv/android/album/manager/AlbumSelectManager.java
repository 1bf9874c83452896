package com.zaltatro.ktv.android.album.manager;

import com.zaltatro.ktv.android.album.model.AlbumImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection of the device and K song album pages, in selection order, and the list handed
 * to their preview.
 */
public class AlbumSelectManager {
	private static AlbumSelectManager instance;

	private final List<AlbumImage> selected = new ArrayList<AlbumImage>();
	private List<AlbumImage> previewImages = new ArrayList<AlbumImage>();
	private int previewIndex;

	public static synchronized AlbumSelectManager getInstance() {
		if (instance == null) {
			instance = new AlbumSelectManager();
		}
		return instance;
	}

	public List<AlbumImage> getSelected() {
		return new ArrayList<AlbumImage>(selected);
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public boolean isSelected(AlbumImage image) {
		return selected.contains(image);
	}

	/**
	 * Adds the image at the end of the selection; returns its order index from 1.
	 */
	public int select(AlbumImage image) {
		if (image == null) {
			return 0;
		}
		if (!selected.contains(image)) {
			selected.add(image);
		}
		image.setSelected(true);
		int index = getOrderIndex(image);
		image.setSelectIndex(index);
		return index;
	}

	/**
	 * Removes the image and renumbers the images selected after it.
	 */
	public void deselect(AlbumImage image) {
		if (image == null) {
			return;
		}
		selected.remove(image);
		image.setSelected(false);
		image.setSelectIndex(0);
		for (int i = 0; i < selected.size(); i++) {
			selected.get(i).setSelectIndex(i + 1);
		}
	}

	/**
	 * Order of the image in the selection, from 1; 0 when not selected.
	 */
	public int getOrderIndex(AlbumImage image) {
		return selected.indexOf(image) + 1;
	}

	/**
	 * Marks the images of a freshly loaded list that are in the selection.
	 */
	public void markSelected(List<AlbumImage> images) {
		if (images == null) {
			return;
		}
		for (AlbumImage image : images) {
			int index = getOrderIndex(image);
			image.setSelected(index > 0);
			image.setSelectIndex(index);
		}
	}

	public void clear() {
		for (AlbumImage image : selected) {
			image.setSelected(false);
			image.setSelectIndex(0);
		}
		selected.clear();
	}

	public void setPreview(List<AlbumImage> images, int index) {
		previewImages = images != null ? new ArrayList<AlbumImage>(images) : new ArrayList<AlbumImage>();
		previewIndex = index;
	}

	public List<AlbumImage> getPreviewImages() {
		return previewImages;
	}

	public int getPreviewIndex() {
		return previewIndex;
	}
}

package com.zaltatro.ktv.android.album.media;

import com.zaltatro.ktv.android.album.entity.AlbumFolder;
import com.zaltatro.ktv.android.album.entity.AlbumImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The one selection of device images shared by the album pages, in selection order, and the
 * folders last read.
 */
public class AlbumModel {
	/**
	 * Told when the selection changes; position is the order index of the changed image, or -1.
	 */
	public interface AlbumChangeListener {
		void onChanged(int position);
	}

	private static AlbumModel instance;

	private final List<AlbumImage> selected = new ArrayList<AlbumImage>();
	private final List<AlbumChangeListener> listeners = new ArrayList<AlbumChangeListener>();
	private List<AlbumFolder> albumFolders = new ArrayList<AlbumFolder>();

	public static synchronized AlbumModel getInstance() {
		if (instance == null) {
			instance = new AlbumModel();
		}
		return instance;
	}

	public void setAlbumFolders(List<AlbumFolder> folders) {
		albumFolders = folders != null ? folders : new ArrayList<AlbumFolder>();
	}

	public List<AlbumFolder> getAlbumFolders() {
		return albumFolders;
	}

	/**
	 * The first folder read, the "recent" one; null before the folders are read.
	 */
	public AlbumFolder getDefaultFolder() {
		return albumFolders.isEmpty() ? null : albumFolders.get(0);
	}

	public List<AlbumImage> getSelectedImages() {
		return new ArrayList<AlbumImage>(selected);
	}

	public boolean hasImages() {
		return !selected.isEmpty();
	}

	public int getSelectionCount() {
		return selected.size();
	}

	public boolean contains(AlbumImage image) {
		return indexOf(image) >= 0;
	}

	public boolean isSelected(AlbumImage image) {
		return contains(image);
	}

	/**
	 * Order of the image in the selection, from 1; 0 when not selected.
	 */
	public int getSelectionIndex(AlbumImage image) {
		return indexOf(image) + 1;
	}

	/**
	 * Toggles the image: adds it when not selected, removes it otherwise. Returns true when it is
	 * selected afterwards.
	 */
	public boolean select(AlbumImage image) {
		if (image == null) {
			return false;
		}
		int index = indexOf(image);
		if (index >= 0) {
			selected.remove(index);
			for (int i = index; i < selected.size(); i++) {
				selected.get(i).setSelectionIndex(i + 1);
			}
			image.setSelected(false);
			image.setSelectionIndex(0);
			notifyChanged(index + 1);
			return false;
		}
		selected.add(image);
		image.setSelected(true);
		image.setSelectionIndex(selected.size());
		notifyChanged(selected.size());
		return true;
	}

	public void recordSelected(AlbumImage image) {
		select(image);
	}

	public void addSelected(AlbumImage image) {
		if (image != null && !contains(image)) {
			selected.add(image);
			image.setSelected(true);
			image.setSelectionIndex(selected.size());
		}
	}

	public void clearSelected() {
		unselectAll();
	}

	public void clear() {
		unselectAll();
		notifyChanged(-1);
	}

	public void reset() {
		unselectAll();
		albumFolders = new ArrayList<AlbumFolder>();
		notifyChanged(-1);
	}

	public void addListener(AlbumChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(AlbumChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Adds the image to the selection (nothing when it is already selected).
	 */
	public void addImage(AlbumImage image) {
		if (image != null && !contains(image)) {
			select(image);
		}
	}

	/**
	 * Removes the image from the selection (nothing when it is not selected).
	 */
	public void removeImage(AlbumImage image) {
		if (image != null && contains(image)) {
			select(image);
		}
	}

	private void unselectAll() {
		for (AlbumImage item : selected) {
			item.setSelected(false);
			item.setSelectionIndex(0);
		}
		selected.clear();
	}

	private int indexOf(AlbumImage image) {
		if (image == null) {
			return -1;
		}
		for (int i = 0; i < selected.size(); i++) {
			AlbumImage item = selected.get(i);
			if (item == image || (item.getPath() != null && item.getPath().equals(image.getPath()))) {
				return i;
			}
		}
		return -1;
	}

	private void notifyChanged(int position) {
		for (AlbumChangeListener listener : new ArrayList<AlbumChangeListener>(listeners)) {
			listener.onChanged(position);
		}
	}
}

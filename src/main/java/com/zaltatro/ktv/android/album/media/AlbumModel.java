package com.zaltatro.ktv.android.album.media;

import com.zaltatro.ktv.android.album.entity.AlbumFolder;
import com.zaltatro.ktv.android.album.entity.AlbumImage;
import java.util.List;

public class AlbumModel {
	private static AlbumModel instance;

	public interface AlbumChangeListener {
	}

	private List<AlbumFolder> albumFolders;

	public static AlbumModel getInstance() {
		if (instance == null) {
			instance = new AlbumModel();
		}
		return instance;
	}

	public static void recordSelected(AlbumImage arg0) {
	}

	public static void clearSelected() {
	}

	public static void addSelected(AlbumImage arg0) {
	}

	public void clear() {
	}

	public void setAlbumFolders(List<AlbumFolder> arg0) {
		this.albumFolders = arg0;
	}

	public Object getSelectedImages() {
		return null;
	}

	public boolean hasImages() {
		return false;
	}

	public Object getDefaultFolder() {
		return null;
	}

	public List<AlbumFolder> getAlbumFolders() {
		return albumFolders;
	}

	public void reset() {
	}

	public boolean isSelected(AlbumImage arg0) {
		return false;
	}

	public void select(AlbumImage arg0) {
	}

	public boolean getSelectionCount() {
		return false;
	}

	public boolean contains(AlbumImage arg0) {
		return false;
	}

	public int getSelectionIndex(AlbumImage arg0) {
		return 0;
	}

	public void addListener(Object arg0) {
	}

	public void removeListener(Object arg0) {
	}
}

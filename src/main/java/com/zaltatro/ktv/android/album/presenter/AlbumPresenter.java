package com.zaltatro.ktv.android.album.presenter;

import com.zaltatro.ktv.android.album.activity.MobileAlbumFragment;
import com.zaltatro.ktv.android.album.model.AlbumImage;
import com.zaltatro.ktv.android.album.model.ImageFolder;
import java.util.List;

public class AlbumPresenter {
	public AlbumPresenter(MobileAlbumFragment arg0, boolean arg1) {
	}

	private int maxCount;

	public void setMaxCount(int arg0) {
		this.maxCount = arg0;
	}

	public void loadPhotos() {
	}

	public void handleSelected(AlbumImage arg0) {
	}

	public void handleUnselected(AlbumImage arg0) {
	}

	public void getImages() {
	}

	public void takePhoto() {
	}

	public List<AlbumImage> getSelectedImages() {
		return null;
	}

	public void destroy() {
	}

	public void reload() {
	}

	public void loadFolders() {
	}

	public void select(AlbumImage arg0) {
	}

	public void deselect(AlbumImage arg0) {
	}

	public void selectFolder(ImageFolder arg0) {
	}
}

package com.zaltatro.ktv.android.album.popup;

import android.view.View;
import com.zaltatro.ktv.android.album.activity.MobileAlbumFragment;
import com.zaltatro.ktv.android.album.model.ImageFolder;
import java.util.List;

public class AlbumListPopup {
	public interface Listener {
		void onShow();
		void onDismiss();
		void onFolderSelected(ImageFolder folder);
	}

	public AlbumListPopup(MobileAlbumFragment arg0, View arg1) {
	}

	private List<ImageFolder> folders;
	private Object<Object> listener;

	public void clearSelection() {
	}

	public void dismiss() {
	}

	public boolean isShowing() {
		return false;
	}

	public void show() {
	}

	public void setFolders(List<ImageFolder> arg0) {
		this.folders = arg0;
	}

	public void setListener(Object<Object> arg0) {
		this.listener = arg0;
	}
}

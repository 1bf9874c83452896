package com.zaltatro.ktv.android.album.model;

public class Photo {
	public String url;
	public int photo;
	public String albumName;

	private boolean selected;
	private int index;
	private String path;
	private Long size;

	public String getPath() {
		return path;
	}

	public boolean isSelected() {
		return selected;
	}

	public int getSelectIndex() {
		return 0;
	}

	public void setSelected(boolean arg0) {
		this.selected = arg0;
	}

	public void setIndex(int arg0) {
		this.index = arg0;
	}

	public int getIndex() {
		return index;
	}

	public void setPath(String arg0) {
		this.path = arg0;
	}

	public void setSize(Long arg0) {
		this.size = arg0;
	}

	public int getSize() {
		return 0;
	}

	public boolean getAlbumId() {
		return false;
	}

	public boolean isDisabled() {
		return false;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String arg0) {
		this.albumName = arg0;
	}
}

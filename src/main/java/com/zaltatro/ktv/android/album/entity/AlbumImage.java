package com.zaltatro.ktv.android.album.entity;

public class AlbumImage {
	public String url;
	public int photo;
	public String name;

	private boolean selected;
	private String path;
	private long size;
	private boolean selectable;
	private int selectionIndex;

	public boolean getPath() {
		return false;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean getSelectIndex() {
		return false;
	}

	public void setSelected(boolean arg0) {
		this.selected = arg0;
	}

	public void setPath(String arg0) {
		this.path = arg0;
	}

	public void setSize(long arg0) {
		this.size = arg0;
	}

	public int getSize() {
		return 0;
	}

	public boolean getId() {
		return false;
	}

	public boolean isLocked() {
		return false;
	}

	public void setSelectable(boolean arg0) {
		this.selectable = arg0;
	}

	public void setName(String arg0) {
		this.name = arg0;
	}

	public void setSelectionIndex(int arg0) {
		this.selectionIndex = arg0;
	}
}

package com.zaltatro.ktv.android.album.entity;

/**
 * An image of the device or of the online album, with its selection state.
 */
public class AlbumImage {
	public String url;
	public String photo;
	public String name;

	private long id;
	private String path;
	private long size;
	private boolean selected;
	private boolean selectable = true;
	private boolean locked;
	private int selectionIndex;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Order of the image among the selected ones, from 1; 0 when not selected.
	 */
	public int getSelectIndex() {
		return selectionIndex;
	}

	public void setSelectionIndex(int selectionIndex) {
		this.selectionIndex = selectionIndex;
	}
}

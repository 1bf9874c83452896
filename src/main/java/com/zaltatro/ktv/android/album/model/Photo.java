package com.zaltatro.ktv.android.album.model;

/**
 * A photo of the device or of the user's online album, with its selection state.
 */
public class Photo {
	public String url;
	public String photo;
	public String albumName;

	private String path;
	private Long size = 0L;
	private boolean selected;
	private int index;
	private long albumId;
	private boolean disabled;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Order of the photo among the selected ones, from 1; 0 when not selected.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getSelectIndex() {
		return index;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
}

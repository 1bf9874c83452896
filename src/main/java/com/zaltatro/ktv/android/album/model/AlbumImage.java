package com.zaltatro.ktv.android.album.model;

/**
 * One image of an album: a local file (path) or an uploaded one (imageUrl).
 */
public class AlbumImage {
	public String imageUrl;
	private String path;
	private long id;
	private boolean selected;
	private int selectIndex;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	/**
	 * The key two images are compared by: the local path, else the uploaded URL.
	 */
	public String getKey() {
		return path != null ? path : imageUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AlbumImage)) {
			return false;
		}
		String key = getKey();
		return key != null && key.equals(((AlbumImage) o).getKey());
	}

	@Override
	public int hashCode() {
		String key = getKey();
		return key != null ? key.hashCode() : 0;
	}
}

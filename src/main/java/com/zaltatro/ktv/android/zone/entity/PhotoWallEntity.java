package com.zaltatro.ktv.android.zone.entity;

/**
 * One cell of the zone's photo wall. Type 1 is a photo at url; types 2 and 3 are placeholder
 * cells drawn from a background resource.
 */
public class PhotoWallEntity {
	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_ADD = 2;
	public static final int TYPE_MORE = 3;

	private int photoType;
	private String url;
	private int backgroundResId;

	public PhotoWallEntity() {
	}

	public PhotoWallEntity(int photoType, String url, int backgroundResId) {
		this.photoType = photoType;
		this.url = url;
		this.backgroundResId = backgroundResId;
	}

	public int getPhotoType() {
		return photoType;
	}

	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}
}

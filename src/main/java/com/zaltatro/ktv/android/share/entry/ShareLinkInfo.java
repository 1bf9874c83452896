/*
 * Carries a shareable link as five strings with no checks. Either construct it empty and fill it
 * through setters, or pass all five values at once.
 */
package com.zaltatro.ktv.android.share.entry;

/**
 * A link to share instead of a work: title, description, picture, url and an extra value passed
 * through to the share.
 */
public class ShareLinkInfo {
	private String title;
	private String description;
	private String imageUrl;
	private String url;
	private String extra;

	/**
	 * Every field starts null until set.
	 */
	public ShareLinkInfo() {
	}

	/**
	 * Stores the arguments in the order given; null or empty values are kept as they are.
	 */
	public ShareLinkInfo(String title, String description, String imageUrl, String url, String extra) {
		this.title = title;
		this.description = description;
		this.imageUrl = imageUrl;
		this.url = url;
		this.extra = extra;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}

package com.zaltatro.ktv.android.playopus.entity;

/**
 * A comment scrolling over the opus page: its text and the commenter's avatar.
 */
public class ScrollComment {
	private String text;
	private String imageUrl;

	public ScrollComment() {
	}

	public ScrollComment(String text, String imageUrl) {
		this.text = text;
		this.imageUrl = imageUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}

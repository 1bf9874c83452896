/*
 * Holds a tag's id, name and image URL; the id and name also have setters, while the image URL can
 * only be read.
 */
package com.zaltatro.dto.sing.song.newsongs;

public class ClassifyDetailInfo {
	private String imgUrl;
	private int tagId;
	private String tagName;

	public String getImgUrl() {
		return imgUrl;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}

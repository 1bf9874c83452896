/*
 * Holds a tag id, tag image and tag name, each read through a getter only.
 */
package com.zaltatro.dto.sing.song.newsongs;

public class ClassifyTagInfo {
	private int tagId;
	private String tagImg;
	private String tagName;

	public int getTagId() {
		return tagId;
	}

	public String getTagImg() {
		return tagImg;
	}

	public String getTagName() {
		return tagName;
	}
}

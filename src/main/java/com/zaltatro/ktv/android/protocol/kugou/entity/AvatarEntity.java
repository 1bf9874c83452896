package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * Which singer's picture to look up: the singer's id and name (the song's author).
 */
public class AvatarEntity {

	private long author_id;
	private String author_name;

	public long getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(long author_id) {
		this.author_id = author_id;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}
}

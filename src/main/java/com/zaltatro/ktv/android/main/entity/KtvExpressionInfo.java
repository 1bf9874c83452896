package com.zaltatro.ktv.android.main.entity;

/**
 * One exclusive expression (emoji picture) of the comment input. An empty one stands for the
 * "more" item after the real expressions.
 */
public class KtvExpressionInfo {
	private int emojiId;
	private String emojiName;
	private String emojiUrl;

	public int getEmojiId() {
		return emojiId;
	}

	public void setEmojiId(int emojiId) {
		this.emojiId = emojiId;
	}

	public String getEmojiName() {
		return emojiName;
	}

	public void setEmojiName(String emojiName) {
		this.emojiName = emojiName;
	}

	public String getEmojiUrl() {
		return emojiUrl;
	}

	public void setEmojiUrl(String emojiUrl) {
		this.emojiUrl = emojiUrl;
	}

	@Override
	public String toString() {
		return "KtvExpressionInfo{" + emojiId + ", " + emojiName + ", " + emojiUrl + "}";
	}
}

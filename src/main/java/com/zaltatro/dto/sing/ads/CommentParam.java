/*
 * Groups a children id and name, a hash, a mix id, a tid and the praise count described on its
 * field; every field is exposed only through a getter.
 */
package com.zaltatro.dto.sing.ads;

public class CommentParam {
	private int childrenId;
	private String childrenName;
	private String hash;
	private int mixId;
	private int tid;
	/** 评论的点赞数 */
	private int commentPraise;

	public int getChildrenId() {
		return childrenId;
	}

	public String getChildrenName() {
		return childrenName;
	}

	public String getHash() {
		return hash;
	}

	public int getMixId() {
		return mixId;
	}

	public int getTid() {
		return tid;
	}

	public int getCommentPraise() {
		return commentPraise;
	}
}

/*
 * Wraps one long comment id, read through its getter only.
 */
package com.zaltatro.dto.sing.opus;

public class SAddOpusComment {
	private long commentId;

	public long getCommentId() {
		return commentId;
	}
}

/*
 * Wraps the list of praised-comment entries for an opus; the list is null until
 * setCommentPraiseList runs.
 */
package com.zaltatro.dto.sing.opus;

import java.util.List;

public class OpusCommentsPraisedInfo {

	private List<CommentPraisedInfo> commentPraiseList;

	public List<CommentPraisedInfo> getCommentPraiseList() {
		return commentPraiseList;
	}

	public void setCommentPraiseList(List<CommentPraisedInfo> commentPraiseList) {
		this.commentPraiseList = commentPraiseList;
	}
}

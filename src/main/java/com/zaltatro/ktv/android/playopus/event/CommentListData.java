/*
 * Plain holder, not a BaseEvent, that keeps the CommentData list given at construction and returns
 * that same reference.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.opus.CommentData;

import java.util.List;

public class CommentListData {
	
	private List<CommentData> commentList;
	
	public CommentListData(List<CommentData> commentList) {
		this.commentList = commentList;
	}
	
	public List<CommentData> getCommentList(){
		return commentList;
	}

}

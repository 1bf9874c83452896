/*
 * Groups a list of comments under one long feedId; both are exposed only through getters.
 */
package com.zaltatro.dto.sing.event;

import com.zaltatro.dto.sing.opus.CommentData;
import java.util.List;

public class EventCommentInfo {
	private List<CommentData> commentList;
	private long feedId;

	public List<CommentData> getCommentList() {
		return commentList;
	}

	public long getFeedId() {
		return feedId;
	}
}

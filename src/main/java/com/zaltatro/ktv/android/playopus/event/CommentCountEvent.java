/*
 * Event carrying one comment count as an int, passed to the constructor and exposed publicly.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * 评论事件
 * 
 * 
 */
public class CommentCountEvent extends BaseEvent {
	public int commentCount;

	public CommentCountEvent(int commentCount) {
		this.commentCount = commentCount;
	}
}

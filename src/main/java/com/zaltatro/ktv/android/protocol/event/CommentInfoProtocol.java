package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import java.util.List;

/**
 * 动态的评论列表
 */
public class CommentInfoProtocol extends EventCommentProtocol {

    public CommentInfoProtocol(Context context) {
        super(context);
    }

    public interface Callback extends EventCommentProtocol.Callback {
    }

    /** The first load: a cached copy is delivered first, then the network answer. */
    public void requestWithCache(long userId, List<Long> feedIds, List<Long> opusIds, int size, Callback callback) {
        getEventCommentListWithCache((int) userId, feedIds, opusIds, size, callback);
    }

    /** A load from the network only. */
    public void request(long userId, List<Long> feedIds, List<Long> opusIds, int size, Callback callback) {
        getEventCommentList((int) userId, feedIds, opusIds, size, callback);
    }
}

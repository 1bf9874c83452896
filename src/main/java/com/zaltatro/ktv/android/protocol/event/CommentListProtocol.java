package com.zaltatro.ktv.android.protocol.event;

import android.content.Context;

import java.util.List;

/**
 * 动态的评论列表
 */
public class CommentListProtocol extends EventCommentProtocol {

    public CommentListProtocol(Context context) {
        super(context);
    }

    public interface Listener extends EventCommentProtocol.Callback {
    }

    /** The first load: a cached copy is delivered first, then the network answer. */
    public void requestCached(long userId, List<Long> feedIds, List<Long> opusIds, int size, Listener callback) {
        getEventCommentListWithCache((int) userId, feedIds, opusIds, size, callback);
    }

    /** A load from the network only. */
    public void requestNetwork(long userId, List<Long> feedIds, List<Long> opusIds, int size, Listener callback) {
        getEventCommentList((int) userId, feedIds, opusIds, size, callback);
    }
}

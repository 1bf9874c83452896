package com.zaltatro.ktv.android.live.protocol.model;

/**
 * The pull address result as {@link com.zaltatro.ktv.android.live.protocol.PullRtmpAddrProtocol}
 * fills it; the player reads it through the entity class it extends.
 */
public class PullRtmpAddrResult extends com.zaltatro.ktv.android.live.protocol.entity.PullRtmpAddrResult {
}

package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;

/**
 * 拉票信息，以及分享用的短链。
 */
public class CanvassProtocol extends CanvassInfoProtocol {

    public CanvassProtocol(Context context) {
        super(context);
    }

    public interface CanvassCallback extends Callback {
    }

    /** The canvass info of a player. */
    public void requestCanvass(long playerId, CanvassCallback callback) {
        request(playerId, callback);
    }

    /** The short form of a long link, as ShortLinkProtocol gives it. */
    public void requestShortLink(String url, ShortLinkProtocol.ShortLinkCallback callback) {
        new ShortLinkProtocol(context).requestShortLink(url, callback);
    }
}

/*
 * Adds nothing to MatchTimeConfigRequest; it offers the same request under another class name.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

/**
 * 赛事时间配置（休赛时间等），同 MatchTimeConfigRequest。
 */
public class MatchTimeConfigProtocol extends MatchTimeConfigRequest {

    public MatchTimeConfigProtocol(Context context) {
        super(context);
    }
}

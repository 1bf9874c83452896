package com.zaltatro.ktv.android.live.protocol.callback;

import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Result of a live room request: success(Object) gets the parsed entity of the request, which the
 * caller casts to the type the request answers.
 */
public interface RequestCallback extends ProtocolListener<Object> {
}

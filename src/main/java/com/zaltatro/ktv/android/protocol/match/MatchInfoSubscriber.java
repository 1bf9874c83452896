/*
 * Receives MatchInfoParser's result on the main thread and turns it into a call to
 * MatchInfoProtocol's onSuccess or onFailure. Every failure uses code -15. It is tagged CACHE when
 * the response came from the cache, and SERVER_ERROR otherwise.
 */
package com.zaltatro.ktv.android.protocol.match;

import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import rx.Subscriber;

class MatchInfoSubscriber extends Subscriber<Object> {

    final MatchInfoProtocol protocol;
    final boolean fromCache;

    MatchInfoSubscriber(MatchInfoProtocol protocol, boolean fromCache) {
        super();
        this.protocol = protocol;
        this.fromCache = fromCache;
    }

    @Override
    public void onCompleted() {
    }

    /**
     * A thrown error, such as a decompression failure, is reported with a null message.
     */
    @Override
    public void onError(Throwable e) {
        ProtocolError error = fromCache ? ProtocolError.CACHE : ProtocolError.SERVER_ERROR;
        protocol.onFailure(-15, null, error);
    }

    @Override
    public void onNext(Object parseResult) {
        // A String or null item means parsing failed; its text, or "null", is appended to the
        // error message.
        if (parseResult != null && parseResult instanceof MatchInfo) {
            protocol.onSuccess((MatchInfo) parseResult, fromCache);
        } else {
            String error = "parseContent err: " + parseResult;
            ProtocolError protocolError = fromCache ? ProtocolError.CACHE : ProtocolError.SERVER_ERROR;
            protocol.onFailure(-15, error, protocolError);
        }
    }
}

/*
 * Decompresses a gzip response string and parses it with Gson into the owning protocol's data
 * class on the subscribing thread. It emits one item and then completes, unless decompression
 * throws. The item is either the parsed MatchInfo or the error message string, possibly null,
 * which MatchInfoSubscriber tells apart by type.
 */
package com.zaltatro.ktv.android.protocol.match;

import com.google.gson.Gson;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.ktv.android.protocol.compression.GzipUtil;

import rx.Observable;
import rx.Subscriber;

class MatchInfoParser implements Observable.OnSubscribe<Object> {
    final MatchInfoProtocol protocol;
    final String response;

    MatchInfoParser(MatchInfoProtocol protocol, String response) {
        this.protocol = protocol;
        this.response = response;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {

        String jsonFromCompression = GzipUtil.decompressString(response);
        MatchInfo info = null;
        String errorMsg = null;
        try {
            // dataClass comes from the owning MatchInfoProtocol; a parse failure is caught and its
            // message kept.
            info = (MatchInfo) new Gson().fromJson(jsonFromCompression, protocol.dataClass);
        } catch (Exception e) {
            LogUtils.e(e);
            errorMsg = e.getMessage();
        }
        // A null parse result without an exception also takes the error path, emitting a null
        // message.
        if (info != null && StringUtils.isEmpty(errorMsg)) {
            subscriber.onNext(info);
        } else {
            subscriber.onNext(errorMsg);
        }
        subscriber.onCompleted();
    }

}

/*
 * Runs on an Rx subscription to gunzip a raw response string and parse it with Gson into the
 * handler's responseType. It emits one item and then completes: the parsed NextTimeSongMenuList on
 * success, otherwise the error message string, which may be null.
 */
package com.zaltatro.ktv.android.protocol.match;

import com.google.gson.Gson;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.NextTimeSongMenuList;
import com.zaltatro.ktv.android.protocol.compression.GzipUtil;

class NextTimeSongMenuParser implements rx.Observable.OnSubscribe<Object> {

    final NextTimeSongMenuResponseHandler handler;
    final String result;

    NextTimeSongMenuParser(NextTimeSongMenuResponseHandler handler, String str) {
        this.handler = handler;
        this.result = str;
    }

    @Override
    public void call(rx.Subscriber<? super Object> subscriber){
    	// Decompression runs outside the try, so an exception thrown here is not caught by this
    	// method.
    	String content = GzipUtil.decompressString(result);
    	NextTimeSongMenuList response = null;
    	String errMsg = null;
        try
        {
            // A cast failure when responseType is not a NextTimeSongMenuList is caught below like
            // a parse error.
            response = (NextTimeSongMenuList)new Gson().fromJson(content, handler.responseType);
        }
        catch (Exception ex)
        {
            LogUtils.e(ex);
            errMsg = ex.getMessage();
            response = null;
        }
        // A null result with no exception, such as from empty JSON content, also takes the else
        // branch and emits null.
        if (response != null && StringUtils.isEmpty(errMsg))
        {
            subscriber.onNext(response);
        }
        else
        {
            // NextTimeSongMenuSubscriber.onNext treats any emitted item that is not a list as a
            // failure.
            subscriber.onNext(errMsg);
        }
        subscriber.onCompleted();
    }
}

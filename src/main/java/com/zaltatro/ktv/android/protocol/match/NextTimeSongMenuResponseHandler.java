/*
 * Handles the next-time song menu response by moving decompression and JSON parsing off the main
 * thread. onResponse gives the raw string to NextTimeSongMenuParser. NextTimeSongMenuSubscriber
 * receives the result and calls back into onSuccess or onFail here. Both forward to the Callback
 * when it is not null.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.text.TextUtils;

import com.zaltatro.dto.sing.match.NextTimeSongMenuList;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class NextTimeSongMenuResponseHandler extends ResponseHandler<NextTimeSongMenuList> {

    final NextTimeSongMenuProtocol protocol;
    final NextTimeSongMenuProtocol.Callback callback;

    NextTimeSongMenuResponseHandler(NextTimeSongMenuProtocol protocol, Class responseClass, NextTimeSongMenuProtocol.Callback callback) {
        super(responseClass);
        this.protocol = protocol;
        this.callback = callback;
    }

    @Override
    public void onSuccess(NextTimeSongMenuList response,boolean fromCache) {
        if (callback != null) {
        	callback.onSuccess(response);
        }
    }

    public void onFail(int statusCode, String msg, ProtocolError error) {
        if (callback != null) {
        	callback.onFail(statusCode, msg, error);
        }
    }

    // 在子线程中解析返回内容，再回到主线程回调
    @Override
    public void onResponse(final String result, final boolean fromCache) {
        // A null or empty response counts as success with a null list, and no thread is started.
        if (TextUtils.isEmpty(result)) {
            onSuccess((NextTimeSongMenuList)null, fromCache);
            return;
        }
        // Each response starts a fresh thread through Schedulers.newThread(). The subscriber keeps
        // fromCache so that failures can be tagged CACHE or SERVER_ERROR.
        rx.Observable.create(new NextTimeSongMenuParser(this, result)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NextTimeSongMenuSubscriber(this, fromCache));
    }
}

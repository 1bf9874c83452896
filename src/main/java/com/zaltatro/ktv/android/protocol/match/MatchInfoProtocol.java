package com.zaltatro.ktv.android.protocol.match;

import android.text.TextUtils;

import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("rawtypes")
class MatchInfoProtocol extends ResponseHandler<MatchInfo> {
    final MatchInfoQueryProtocol outer;
    final MatchInfoQueryProtocol.Callback callback;

    MatchInfoProtocol(MatchInfoQueryProtocol outer, Class dataClass, MatchInfoQueryProtocol.Callback callback) {
        super(dataClass);
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onSuccess(MatchInfo matchInfo, boolean isCache) {
        if (callback != null) {
            callback.onSuccess(matchInfo);
        }
    }

    @Override
    public void onFailure(int whatErr, String msg, ProtocolError error) {
        if (callback != null) {
            callback.onFailure(whatErr, msg, error);
        }
    }

    @Override
    public void onResponse(String response, boolean from) {
        // An empty response is reported as success with a null MatchInfo, not as a failure.
        if (TextUtils.isEmpty(response)) {
            onSuccess(null, from);
            return;
        }
        // 在新线程中解析，在主线程中回调
        Observable.create(new MatchInfoParser(this, response))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MatchInfoSubscriber(this, from));
    }

}

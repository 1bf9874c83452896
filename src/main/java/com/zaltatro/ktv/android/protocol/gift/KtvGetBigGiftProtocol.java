package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.dto.sing.gift.BigGiftList;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 获取大礼物列表（同步请求，回调在返回前完成）
 */
public class KtvGetBigGiftProtocol extends BigGiftListProtocol {

    public KtvGetBigGiftProtocol(Context context) {
        super(context);
    }

    /** Receives the list; getResult lets the caller read what it kept once request returns. */
    public interface Callback<T> {
        void onSuccess(T t);

        void onFail(String error, ProtocolError errorCode);

        T getResult();
    }

    /** Fetches the big gift list on the calling thread and answers the callback before returning. */
    public <T> void request(final Callback<T> callback) {
        queryBigGiftList(new BigGiftListCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String msg, ProtocolError er) {
                if (callback != null) {
                    callback.onFail(msg, er);
                }
            }

            @Override
            public BigGiftList getBigGiftList() {
                Object result = callback == null ? null : callback.getResult();
                return result instanceof BigGiftList ? (BigGiftList) result : null;
            }
        });
    }
}

/*
 * Loads one page of gifts of a given type by delegating to GiftListProtocol.queryGiftList and
 * re-delivering its outcome to a listener typed on Object. A new GiftListProtocol is built from
 * this object's context on every send. Its list of AllGift arrives in success, while failures keep
 * their code, message and ProtocolError.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * 礼物列表
 */
public class AllGiftRequest extends BaseProtocol {

    public AllGiftRequest(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * One page of the gifts of a type, as GiftListProtocol answers; the list goes to success.
     */
    public void send(int type, int page, int pageSize, long playerId, final Callback callback) {
        new GiftListProtocol(context).queryGiftList(type, page, pageSize, playerId, new GiftListProtocol.GiftListCallback() {
            @Override
            public void onSuccess(List<AllGift> result) {
                if (callback != null) {
                    // The List<AllGift> reaches success only as an Object, so the receiver casts
                    // it back.
                    callback.success(result);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.fail(errorCode, errorMsg, error);
                }
            }
        });
    }
}

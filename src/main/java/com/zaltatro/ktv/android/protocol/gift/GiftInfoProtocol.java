package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.event.EventGiftProtocol;

import com.zaltatro.dto.sing.event.EventSendGiftInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.List;

/**
 * 动态的礼物列表
 */
public class GiftInfoProtocol extends EventGiftProtocol {

    public GiftInfoProtocol(Context context) {
        super(context);
    }

    /** The gifts of the feeds: either pair of outcome methods may be implemented. */
    public interface GiftInfoCallback extends EventGiftProtocol.Callback {
        default void onGiftsLoaded(List<EventSendGiftInfo> gifts) {
            onGiftInfoLoaded(gifts);
        }

        default void onGiftInfoLoaded(List<EventSendGiftInfo> gifts) {
        }

        default void onGiftsFailed(int errorCode, String errorMsg, ProtocolError error) {
            onGiftInfoFailed(errorCode, errorMsg, error);
        }

        default void onGiftInfoFailed(int errorCode, String errorMsg, ProtocolError error) {
        }

        @Override
        default void onSuccess(List<EventSendGiftInfo> result) {
            onGiftsLoaded(result);
        }

        @Override
        default void onError(int errorCode, String errorMessage, ProtocolError error) {
            onGiftsFailed(errorCode, errorMessage, error);
        }
    }

    /** requestFirst under the name the nearby page uses. */
    public void queryInitial(long userId, List<Long> feedIds, List<Long> opusIds, int size, GiftInfoCallback callback) {
        requestFirst(userId, feedIds, opusIds, size, callback);
    }

    /** request under the name the nearby page uses. */
    public void queryMore(long userId, List<Long> feedIds, List<Long> opusIds, int size, GiftInfoCallback callback) {
        request(userId, feedIds, opusIds, size, callback);
    }

    /** The first load: a cached copy is delivered first, then the network answer. */
    public void requestFirst(long userId, List<Long> feedIds, List<Long> opusIds, int size, GiftInfoCallback callback) {
        getEventGiftListWithCache((int) userId, feedIds, opusIds, size, callback);
    }

    /** A load from the network only. */
    public void request(long userId, List<Long> feedIds, List<Long> opusIds, int size, GiftInfoCallback callback) {
        getEventGiftList((int) userId, feedIds, opusIds, size, callback);
    }
}

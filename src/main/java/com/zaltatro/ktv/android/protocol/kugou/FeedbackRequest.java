package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.FeedbackLyricEntity;

/**
 * 歌词报错（FeedbackLyricProtocol），回调为 onResult/onError 形式。
 */
public class FeedbackRequest extends FeedbackLyricProtocol {

    public FeedbackRequest(Context context) {
        super(context);
    }

    public interface Listener {
        /** The number of rows the report affected; 1 means accepted. */
        void onResult(int result);

        void onError(String message, ProtocolError error);
    }

    /** Sends a lyric error report. */
    public void send(FeedbackLyricEntity feedback, final Listener listener) {
        submitFeedback(feedback, new FeedbackLyricCallback() {
            @Override
            public void onSuccess(int affectRow) {
                if (listener != null) {
                    listener.onResult(affectRow);
                }
            }

            @Override
            public void onFailure(String desc, ProtocolError why) {
                if (listener != null) {
                    listener.onError(desc, why);
                }
            }
        });
    }
}

/*
 * Sends a lyric error report through FeedbackLyricProtocol's submitFeedback and reports the answer
 * as onResult/onError. send wraps the whole submission in a Runnable for BackgroundExecutor. Each
 * outcome of the protocol callback is then wrapped again and posted with HttpRequester.runOnMain,
 * so two thread hops separate the caller from the listener. The listener is captured once and
 * checked for null only after the second hop.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.FeedbackLyricEntity;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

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

        /**
         * Gets only the failure description and ProtocolError; no numeric code reaches the
         * listener.
         */
        void onError(String message, ProtocolError error);
    }

    /**
     * Sends a lyric error report from a worker thread (the protocol refuses the main thread); the
     * listener hears the answer on the main thread.
     */
    public void send(final FeedbackLyricEntity feedback, final Listener listener) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // feedback is passed on as given; this class does not check it for null.
                submitFeedback(feedback, new FeedbackLyricCallback() {
                    @Override
                    public void onSuccess(final int affectRow) {
                        // affectRow is final so that the posted Runnable can capture it for the
                        // later main-thread call.
                        HttpRequester.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // The null check runs after the post, so even a null listener
                                // costs one main-thread Runnable.
                                if (listener != null) {
                                    listener.onResult(affectRow);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String desc, final ProtocolError why) {
                        // desc and why are final for the same capture reason. Failures take the
                        // same path to the main thread as successes.
                        HttpRequester.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(desc, why);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}

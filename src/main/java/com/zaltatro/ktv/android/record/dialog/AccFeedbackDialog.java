/*
 * Asks whether the accompaniment has a problem through a dialog with three buttons, and handles
 * each choice. The yes button dismisses the dialog, sends a feedback request for the opus id set
 * through setOpusId, and then notifies the listener. The give-up button logs a statistics event,
 * dismisses the dialog and notifies the listener. The no button only dismisses the dialog. Call
 * setOpusId before the user can click, because the request reads the field at click time and the
 * field stays 0 if it is never set.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dto.sing.song.AccFeedbackInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.feedback.AccFeedbackProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * 伴奏反馈
 */
public class AccFeedbackDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The opus the feedback request is sent for; it is read only when the yes button is clicked.
     */
    private int opusId;
    /**
     * Optional; when it is null, clicks still dismiss the dialog and the yes button still sends
     * the request.
     */
    private AccFeedbackListener listener;


    public AccFeedbackDialog(Context context) {
        super(context);
        // Wires the three buttons once, at construction.
        initViews();
    }

    public void setOpusId(int opusId) {
        this.opusId = opusId;
    }

    public void setListener(AccFeedbackListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        mContentView.findViewById(R.id.ktv_acc_feedback_yes).setOnClickListener(this);
        mContentView.findViewById(R.id.ktv_acc_feedback_no).setOnClickListener(this);
        mContentView.findViewById(R.id.ktv_acc_feedback_give_up).setOnClickListener(this);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_acc_feedback_dialog, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_acc_feedback_yes) {//有
            dismiss();
            requestFeedback();
            if (listener != null) {
                listener.onResult();
            }
        } else if (id == R.id.ktv_acc_feedback_no) {//没有
            dismiss();
        } else if (id == R.id.ktv_acc_feedback_give_up) {//放弃本次录音
            KtvStatistics.onEventWithValue(mContext, "ktv_click_activity_feedback_record_return_giveup", "1");
            dismiss();
            if (listener != null) {
                listener.onResult();
            }
        }
    }

    /**
     * 反馈接口
     */
    private void requestFeedback() {
        // Rapid repeat taps send no extra request, but onClick still notifies the listener either
        // way.
        if (!ClickFilter.isFastClick()) {
            AccFeedbackProtocol mProtocol = new AccFeedbackProtocol(mContext);
            // Only opusId varies between requests; the other arguments are fixed at 0 and empty
            // strings.
            mProtocol.request(opusId, 0, "", "", "", "", new AccFeedbackProtocol.Callback() {
                @Override
                public void success(Object result) {
                    handleFeedback((AccFeedbackInfo) result);
                }

                public void handleFeedback(AccFeedbackInfo accFeedbackInfo) {

                }

                @Override
                public void fail(int what, String msg, ProtocolError protocolError) {

                }
            });
        }
    }


    public interface AccFeedbackListener {
        /**
         * 操作结果
         */
        void onResult();
    }

}

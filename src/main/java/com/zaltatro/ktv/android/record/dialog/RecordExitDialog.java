/*
 * Exit prompt shown during recording, with three buttons. Feedback sends an accompaniment feedback
 * request and then exits; continue just closes the prompt; give up logs a statistics event and
 * exits. Exiting means calling the optional ExitCallback after dismiss. feedbackType should be set
 * before the feedback button is pressed.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dto.sing.song.AccFeedbackInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.AccFeedbackRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * 录唱时退出提示框
 */
public class RecordExitDialog extends BaseDialog2 implements View.OnClickListener {
    /**
     * Called after the dialog is dismissed on the feedback and give-up paths, never on continue.
     */
    public interface ExitCallback {
        void onExit();
    }

    /**
     * Stays 0 unless setFeedbackType is called, and is sent as is in the request.
     */
    private int feedbackType;
    private ExitCallback callback;

    public void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }

    public RecordExitDialog(Context context) {
        super(context);
        // initButtons reads mContentView, so it can only run after the base constructor has
        // returned.
        initButtons();
    }

    public void setCallback(ExitCallback callback) {
        this.callback = callback;
    }

    private void initButtons() {
        mContentView.findViewById(ResourceIds.ViewIds.exitFeedbackButton).setOnClickListener(this);
        mContentView.findViewById(ResourceIds.ViewIds.exitContinueButton).setOnClickListener(this);
        mContentView.findViewById(ResourceIds.ViewIds.exitGiveUpButton).setOnClickListener(this);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.recordExitDialog, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // onExit runs right after the request is started and does not wait for its result. It also
        // runs when the fast-click filter skips the request.
        if (id == ResourceIds.ViewIds.exitFeedbackButton) {//提交反馈
            dismiss();
            submitFeedback();
            if (callback != null) {
                callback.onExit();
            }
        } else if (id == ResourceIds.ViewIds.exitContinueButton) {//继续录唱
            dismiss();
        } else if (id == ResourceIds.ViewIds.exitGiveUpButton) {//放弃并退出
            KtvStatistics.onEvent(mContext, "ktv_click_activity_feedback_record_return_giveup", "1");
            dismiss();
            if (callback != null) {
                callback.onExit();
            }
        }
    }

    private void submitFeedback() {
        // When the click is filtered, no request is sent, but onClick still dismisses and calls
        // onExit.
        if (ClickFilter.isFastClick())
            return;
        // Everything but the feedback type is fixed (0 and empty strings), and both listener
        // methods are empty, so success and failure look the same to the user.
        new AccFeedbackRequest(mContext).submitAccFeedback(feedbackType, 0, "", "", "", "", new AccFeedbackRequest.AccFeedbackListener() {
            @Override
            public void onSuccess(AccFeedbackInfo data) {
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError errorEntity) {
            }
        });
    }

}

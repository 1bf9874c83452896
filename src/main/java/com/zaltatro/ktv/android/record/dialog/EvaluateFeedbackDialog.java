/*
 * A rating dialog with thumbs-up, thumbs-down and close buttons: each tap logs a click statistic,
 * calls the matching method of an optional FeedbackListener, and dismisses the dialog. The
 * constructor calls initViews straight after the base constructor, and initViews looks the buttons
 * up with findViewById, so the layout returned by getContentView must already be attached by then.
 * Showing the dialog logs an impression event tagged with the label from setEventLabel, so the
 * label has to be set before show to be included.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGTransImageView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class EvaluateFeedbackDialog extends BaseDialog2 implements View.OnClickListener {
    private KGTransImageView upButton;
    private KGTransImageView downButton;
    private KGTransImageView closeButton;
    private FeedbackListener feedbackListener;
    /**
     * Label attached to the impression event in onShow; it stays null if setEventLabel is never
     * called.
     */
    private String eventLabel;
    
    public EvaluateFeedbackDialog(Activity activity) {
        super(activity);
        initViews();
    }
    
    public void setEventLabel(String label) {
        this.eventLabel = label;
    }
    
    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.dialog_evaluate_feedback, null);
    }
    
    private void initViews() {
        this.upButton = (KGTransImageView) findViewById(ResourceIds.ViewIds.evaluate_up);
        this.downButton = (KGTransImageView) findViewById(ResourceIds.ViewIds.evaluate_down);
        this.closeButton = (KGTransImageView) findViewById(ResourceIds.ViewIds.evaluate_close);
        this.upButton.setPressedAlpha(0.6f);
        this.downButton.setPressedAlpha(0.6f);
        this.closeButton.setPressedAlpha(0.6f);
        this.upButton.setOnClickListener(this);
        this.downButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        // Outside taps cannot close the dialog, so it closes through one of the buttons and that
        // button's click is logged.
        setCanceledOnTouchOutside(false);
        this.upButton.setContentDescription("赞");
        this.downButton.setContentDescription("踩");
        this.closeButton.setContentDescription("关闭");
    }
    
    @Override
    public void onClick(View view) {
        // Each branch logs its own statistic and skips the listener when none is set; only the two
        // rating branches show the thank-you toast, close does not.
        if (view.getId() == ResourceIds.ViewIds.evaluate_up) {
            KtvStatistics.recordClick(this.mContext, "ktv_evaluate_toast_up");
            if (this.feedbackListener != null) {
                this.feedbackListener.onThumbsUp();
            }
            ToastUtils.showShortToast(this.mContext, "感谢你的反馈！");
        } else if (view.getId() == ResourceIds.ViewIds.evaluate_down) {
            KtvStatistics.recordClick(this.mContext, "ktv_evaluate_toast_down");
            if (this.feedbackListener != null) {
                this.feedbackListener.onThumbsDown();
            }
            ToastUtils.showShortToast(this.mContext, "感谢你的反馈！");
        } else if (view.getId() == ResourceIds.ViewIds.evaluate_close) {
            KtvStatistics.recordClick(this.mContext, "ktv_evaluate_toast_close");
            if (this.feedbackListener != null) {
                this.feedbackListener.onClose();
            }
        }
        // Runs after every branch, so any click on a registered button closes the dialog.
        dismiss();
    }
    
    @Override
    protected void onShow() {
        // The impression is recorded before the base class finishes showing.
        KtvStatistics.recordEvent(this.mContext, "ktv_evaluate_toast", this.eventLabel);
        super.onShow();
    }
    
    public void setFeedbackListener(FeedbackListener listener) {
        this.feedbackListener = listener;
    }
    
    /**
     * Callbacks are invoked from onClick before the dialog is dismissed.
     */
    public interface FeedbackListener {
        void onThumbsUp();
        void onThumbsDown();
        void onClose();
    }
}

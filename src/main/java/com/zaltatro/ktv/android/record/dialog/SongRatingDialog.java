/*
 * Shows a prompt with like, dislike and close buttons for rating a work. Each button logs its own
 * statistics event and calls the matching listener method if a listener is set. Like and dislike
 * also show a thank-you toast. The dialog dismisses itself after any click. Showing the dialog
 * logs a display event tagged with statsSource, so call setStatsSource before the dialog is shown.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGTransImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 作品点赞、鄙视提示页
 */
public class SongRatingDialog extends BaseDialog implements View.OnClickListener {

    private KGTransImageView likeButton;
    private KGTransImageView dislikeButton;
    private KGTransImageView closeButton;

    private SongRatingListener listener;
    /**
     * The value attached to the display statistics event in onShow; it is null if never set.
     */
    private String statsSource;


    public SongRatingDialog(Activity activity) {
        super(activity);
        initViews();
    }

    public void setStatsSource(String statsSource) {
        this.statsSource = statsSource;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_song_rating_dialog, null);
    }

    private void initViews() {
        likeButton = (KGTransImageView) findViewById(R.id.ktv_rating_like_btn);
        dislikeButton = (KGTransImageView) findViewById(R.id.ktv_rating_dislike_btn);
        closeButton = (KGTransImageView) findViewById(R.id.ktv_rating_close_btn);

        // The buttons dim to 60% opacity while pressed.
        likeButton.setPressedAlpha(0.6f);
        dislikeButton.setPressedAlpha(0.6f);
        closeButton.setPressedAlpha(0.6f);

        likeButton.setOnClickListener(this);
        dislikeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Taps outside the dialog are ignored, so the buttons are the on-screen way to close it.
        this.setCanceledOnTouchOutside(false);

        // Spoken labels for accessibility services.
        likeButton.setContentDescription("赞");
        dislikeButton.setContentDescription("踩");
        closeButton.setContentDescription("关闭");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ktv_rating_like_btn) {
            KtvStatistics.onEvent(mContext, "ktv_evaluate_toast_up");
            // The listener is optional; the statistics event and the toast happen even without
            // one.
            if (listener != null) {
                listener.onLike();
            }
            ToastUtils.show(mContext, "感谢你的反馈！");
        } else if (view.getId() == R.id.ktv_rating_dislike_btn) {
            KtvStatistics.onEvent(mContext, "ktv_evaluate_toast_down");
            if (listener != null) {
                listener.onDislike();
            }
            ToastUtils.show(mContext, "感谢你的反馈！");
        } else if (view.getId() == R.id.ktv_rating_close_btn) {
            KtvStatistics.onEvent(mContext, "ktv_evaluate_toast_close");
            if (listener != null) {
                listener.onClose();
            }
        }
        // This sits outside the if chain, so every click that reaches here dismisses the dialog,
        // including a view id that matches none of the branches.
        dismiss();
    }

    @Override
    protected void onShow() {
        // Logged before the base class's onShow runs.
        KtvStatistics.onEventWithValue(mContext, "ktv_evaluate_toast", statsSource);
        super.onShow();
    }

    /**
     * Replaces any earlier listener; null turns off the callbacks but keeps the statistics, toasts
     * and dismissal.
     */
    public void setListener(SongRatingListener listener) {
        this.listener = listener;
    }

    public interface SongRatingListener {
        /**
         * 点赞
         */
        void onLike();

        /**
         * 点踩
         */
        void onDislike();

        /**
         * 关闭
         */
        void onClose();
    }

}

/*
 * Shows the outcome of a song invitation: mode 1 shows the accepted title and message, any other
 * mode the rejection ones. A click on the negative button, labelled by the constructor, calls
 * notifyResult. notifyResult reports mode 1 with songId to onAccepted and mode 2 to onRejected.
 */
package com.zaltatro.ktv.android.invitesong.dispatch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.common.dialog8.BaseDialog;

/**
 * 约歌结果提示弹框
 */
public class InviteSongResultDialog extends BaseDialog implements DialogClickListener {

    private Activity activity;
    private int mode = 1;
    private String pronoun = "她";
    /**
     * Passed to onAccepted only in mode 1; in any other mode it is not read.
     */
    private long songId = 0;

    private TextView titleView;
    private TextView messageView;

    /**回调事件*/
    private ResultListener resultListener;

    /**
     * @param activity activity
     * @param mode     1 为已收歌，其他为已拒收作品
     * @param songId   已收歌时回调的id
     * @param pronoun  代词
     */
    public InviteSongResultDialog(Activity activity, int mode, long songId, String pronoun) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        this.songId = songId;
        this.pronoun = pronoun;
        // Fields are assigned first because initViews picks the texts by mode.
        initViews();
        setCanceledOnTouchOutside(false);
        setTitleVisible(false);
        setOnDialogClickListener(this);
        setNegativeHint("我知道了");
        setButtonMode(0);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_invite_result_dialog, null);
    }

    private void initViews() {
        titleView = (TextView) findViewById(ResourceIds.ViewIds.ktv_invite_result_title);
        messageView = (TextView) findViewById(ResourceIds.ViewIds.ktv_invite_result_message);
        if (mode == 1) {
            titleView.setText("已收歌");
            messageView.setText("对方已收到你的约歌礼物；\n该作品已公开展示在对方的个人主页。");
        } else {
            titleView.setText("已拒收作品");
            messageView.setText("对方有7天时间可以提起申诉。\n如果对方未提起申诉、或申诉失败，将返还约歌时扣除的唱币。");
        }
    }

    /**
     * 分发回调事件
     */
    private void notifyResult() {
        // Only modes 1 and 2 reach the listener. For example, mode 3 shows the rejection texts but
        // triggers no callback. With a null listener the click reports nothing.
        if (mode == 1) {
            if (resultListener != null) {
                resultListener.onAccepted(songId);
            }
        } else if (mode == 2) {
            if (resultListener != null) {
                resultListener.onRejected();
            }
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        void onAccepted(long songId);
        void onRejected();
    }

    /**
     * Option and positive clicks are ignored; only the negative click reports the result.
     */
    @Override
    public void onOptionClick(DialogOption option) {
    }

    @Override
    public void onPositiveClick() {
    }

    @Override
    public void onNegativeClick() {
        notifyResult();
    }

}

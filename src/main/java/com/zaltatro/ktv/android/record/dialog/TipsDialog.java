/*
 * Waiting dialog that cannot be cancelled with back or an outside touch. While it is shown, its
 * title cycles through four fixed tips every 5 seconds; setMessage sets the separate message line.
 * The cycle is a self-rescheduling main-looper message, started in onShow and cleared in
 * onDismiss.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;

/**
 * 等待弹框
 */

public class TipsDialog extends BaseDialog2 {
    private String[] tips;
    private TextView titleText;
    private TextView messageText;

    public TipsDialog(Context context) {
        super(context);
        tips = new String[]{"佩戴耳机，调小伴奏音量可获得更佳修音效果", "唱多字、少字的部分不会修复", "可以手动对修音效果不理想的修音句子取消修音",
                "系统会根据作品自动推荐一种模式去修音，可以在精修页切换"};
        titleText = (TextView) findViewById(ResourceIds.ViewIds.tipsTitle);
        messageText = (TextView) findViewById(ResourceIds.ViewIds.tipsMessage);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.tipsDialog, null);
    }

    public void setMessage(CharSequence text) {
        messageText.setText(text);
    }

    /**
     * Message code that tells tip-rotation messages apart in the handler.
     */
    private final int TIP_MESSAGE = 291;

    @Override
    protected void onShow() {
        super.onShow();
        // Clearing first means repeated onShow calls never run two rotation chains at once.
        handler.removeMessages(TIP_MESSAGE);
        handler.sendEmptyMessage(TIP_MESSAGE);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so only code can close this dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Not reset on show, so a dialog shown again carries on from the next tip instead of the
     * first.
     */
    private int tipIndex = 0;
    // 每5秒轮换一条提示
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIP_MESSAGE) {
                // With four tips, tipIndex reaches 4 after the last one is shown, and it wraps to
                // 0 on the next message.
                if (tipIndex >= tips.length) {
                    tipIndex = 0;
                }
                if (tipIndex < 0) {
                    tipIndex = 0;
                }
                titleText.setText(tips[tipIndex]);
                tipIndex++;
                // Removed before rescheduling so exactly one delayed rotation stays pending.
                removeMessages(TIP_MESSAGE);
                sendEmptyMessageDelayed(TIP_MESSAGE, 5000);
            }

        }
    };
}

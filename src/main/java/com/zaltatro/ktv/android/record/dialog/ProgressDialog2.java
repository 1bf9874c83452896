/*
 * Shows a percentage that counts up on a timer while a multi-stage task runs, with the stage set
 * through setState. ProgressHandler ticks every 20 ms, adds one percent per tick and clamps the
 * value by stage. State 0 holds at 60, state 1 follows 80 plus a tenth of the upload percent, and
 * state 2 stops at 99. State 3 runs to 100, shows a success message and finishes two seconds
 * later, while state 4 dismisses at once. Callers register the finish and dismiss actions with
 * setCallbacks.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.BackgroundBuilder;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ProgressDialog2 extends BaseDialog2 {
    /**
     * Displayed percent, 0 to 100.
     */
    private int progress;
    /**
     * Current stage, 0 to 4, as read by the handler.
     */
    private int currentProgress;
    /**
     * Upload percent. In state 1, every 10 points of it add 1 to the display.
     */
    private int uploadProgress;
    /**
     * Delay between ticks, in milliseconds.
     */
    private int progessInterval;
    private Runnable endAction;
    private Runnable dismissAction;
    private TextView progressText;
    private ProgressHandler handler;

    public ProgressDialog2(Context context) {
        super(context);
        this.progessInterval = 20;

        initViews();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_progress_dialog_2, null);
    }

    private void initViews() {
        progressText = (TextView) findViewById(ResourceIds.ViewIds.ktv_progress_text);
        BackgroundBuilder.create().setCorner(25).setColor(Color.WHITE).applyTo(findViewById(ResourceIds.ViewIds.ktv_progress_bg));
        handler = new ProgressHandler(this);
        // Ticking starts as soon as the dialog is built, before it is shown.
        handler.sendEmptyMessage(1);
        this.setCanceledOnTouchOutside(false);
    }

    public void setState(int state) {
        if (LogUtils.isDebug) LogUtils.debug("yyt_log", "setState:" + state);
        this.currentProgress = state;
        // Removing queued ticks first keeps a single tick chain, so repeated calls do not speed up
        // the count. The new message also restarts a chain that stopped at 99 or 100.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void setUploadProgress(int progress) {
        if (LogUtils.isDebug) LogUtils.debug("yyt_log", "setUploadProgress:" + progress);
        this.uploadProgress = progress;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void setMessage(String message) {
        TextView txt = (TextView) findViewById(ResourceIds.ViewIds.ktv_progress_message);
        if (txt != null) {
            txt.setText(message);
        }
    }

    public static class ProgressHandler extends com.zaltatro.framework.common.utils.stacktrace.StackTraceHandler {
        public final WeakReference<ProgressDialog2> dialogRef;

        /**
         * Held weakly so queued messages do not keep the dialog alive. Ticks that arrive after the
         * dialog is collected are dropped.
         */
        ProgressHandler(ProgressDialog2 dialog) {
            dialogRef = new WeakReference<ProgressDialog2>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            ProgressDialog2 dialog = dialogRef.get();
            if (dialog == null)
                return;
            switch (msg.what) {
                case 1:
                    this.removeMessages(1);
                    if (dialog.currentProgress == 4) {
                        if (dialog.dismissAction != null) dialog.dismissAction.run();
                        dialog.dismiss();
                        return;
                    }
                    // No tick is scheduled once progress reaches 99, so the chain ends at 100 (or
                    // at 99 in state 2) until setState or setUploadProgress restarts it. In state
                    // 0 the value keeps stepping 60 to 61 and back to 60, so that chain never
                    // stops.
                    if (dialog.progress < 99) {
                        this.sendEmptyMessageDelayed(1, dialog.progessInterval);
                    }
                    dialog.progress++;
                    if (dialog.progress > 100) dialog.progress = 100;

                    if (dialog.currentProgress == 0
                            && dialog.progress == 61) {
                        dialog.progress = 60;
                    } else if (dialog.currentProgress == 1
                            && dialog.progress >= 80) {
                        // Example: an uploadProgress of 45 gives 80 + 4 = 84. The value is
                        // recomputed on every tick, so it holds there until the upload percent
                        // changes.
                        dialog.progress = 80 + (int) (0.1 * dialog.uploadProgress);
                    } else if (dialog.currentProgress == 2
                            && dialog.progress >= 100) {
                        dialog.progress = 99;
                    }
                    dialog.progressText
                            .setText(String.format(Locale.CHINA, "%d%%", dialog.progress));

                    // Within one chain, the value reaches 100 on a single tick, so the finish
                    // message is queued once.
                    if (dialog.currentProgress == 3) {
                        if (dialog.progress >= 100) {
                            dialog.setMessage("发布成功");
                            this.sendEmptyMessageDelayed(2, 2000);
                        }
                    }
                    break;
                case 2:
                    // Runs endAction after the two-second delay that leaves the success text
                    // visible. State 4 instead runs dismissAction immediately.
                    if (dialog.endAction != null) dialog.endAction.run();
                    dialog.dismiss();

                    break;
            }

        }
    }

    /**
     * Either action may be null, because each one is checked before it runs.
     */
    public void setCallbacks(Runnable endAction, Runnable dismissAction) {
        this.endAction = endAction;
        this.dismissAction = dismissAction;
    }

}

/*
 * Shows a cancelable tip dialog with the given message, a confirm control and a close control.
 * Both controls record the click through DataCollector and then dismiss the dialog, and confirm
 * also opens SongMainFragment. The constructor looks up views immediately, so it relies on the
 * layout from getContentView already being attached.
 */
package com.zaltatro.ktv.android.topic.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;

/**
 * 话题舞台弹框
 */
public class TopicTipDialog extends BaseDialog {
    private String message = "";
    
    public TopicTipDialog(Context context, String message) {
        super(context);
        // Must be set before initViews runs, because initViews copies it into the tip text view.
        this.message = message;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        initViews();
    }
    
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout's root is returned unattached.
        return inflater.inflate(R.layout.ta, null);
    }

    private void initViews() {
        ImageViewCompat closeView = (ImageViewCompat) findViewById(R.id.topic_tip_close);
        TextView confirmView = (TextView) findViewById(R.id.topic_tip_confirm);
        TextView tipView = (TextView) findViewById(R.id.topic_tip_messages);
        tipView.setText(message);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking errors are swallowed so that dismissing and navigation still happen.
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                dismiss();
                // Opens SongMainFragment with null arguments after the dialog is dismissed.
                FragmentLauncher.startFragment(SongMainFragment.class, null);
            }
        });
        
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                // Close only dismisses and never navigates.
                dismiss();
            }
        });
    }
}

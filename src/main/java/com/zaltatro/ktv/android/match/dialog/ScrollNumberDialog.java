/*
 * A dialog that rolls a MultiScrollNumber up to a target value. configure must come before show:
 * it puts the number at setNumber(7, 7) and stores the target and the click listener. show
 * displays the dialog, then after 500 ms rolls the number to setNumber(7, targetNumber) with a 20
 * scroll-runnable delay and a linear interpolator. The negative and neutral buttons dismiss the
 * dialog and pass BUTTON_NEGATIVE or BUTTON_NEUTRAL to the stored listener. Without configure, the
 * target stays 0 and clicks only dismiss.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;

/**
 * 数字滚动弹窗
 *
 */
public class ScrollNumberDialog extends BaseDialog implements View.OnClickListener {
    private SkinBasicTransText negativeButton;
    private ImageViewCompat neutralButton;
    MultiScrollNumber scrollNumber;
    private int targetNumber;
    private DialogInterface.OnClickListener clickListener;

    public ScrollNumberDialog(Context context) {
        super(context);
        initViews();
        bindListeners();
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_judge_dialog_scroll_number, null);
    }
    
    private void initViews() {
        negativeButton = (SkinBasicTransText) findViewById(R.id.ktv_negative);
        neutralButton = (ImageViewCompat) findViewById(R.id.ktv_neutral);
        scrollNumber = (MultiScrollNumber) findViewById(R.id.ktv_scroll_number);
    }

    /**
     * Returns this so calls can chain, as in configure(n, listener).show(). When scrollNumber is
     * null, nothing is stored.
     */
    public Dialog configure(int number, DialogInterface.OnClickListener listener) {
        if (scrollNumber != null) {
            // Sets the starting state; the delayed roll in show keeps the first argument and uses
            // the target as the second.
            scrollNumber.setNumber(7, 7);
            this.targetNumber = number;
            this.clickListener = listener;
        }
        return this;
    }

    private void bindListeners() {
        negativeButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        if (scrollNumber != null) {
            // The 500 ms wait runs after super.show(), and the Runnable checks scrollNumber again
            // before touching it.
            scrollNumber.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scrollNumber != null) {
                        scrollNumber.setPostDeplyScrollRunnableTime(20);
                        scrollNumber.setNumber(7, targetNumber);
                        scrollNumber.setInterpolator(new LinearInterpolator());
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.ktv_negative) {
            this.dismiss();
            // The dialog itself is passed as the DialogInterface, after it has been dismissed.
            if (this.clickListener != null) this.clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        } else if (id == R.id.ktv_neutral) {
            this.dismiss();
            if (this.clickListener != null) this.clickListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
        }
    }
}

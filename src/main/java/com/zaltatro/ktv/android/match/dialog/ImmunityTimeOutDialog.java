/*
 * Shows a dialog that scrolls a day number up to a target value and tells a listener which of its
 * two buttons closed it. The constructor inflates the layout through the base class, binds the
 * views and clicks, and blocks cancel on outside touch. initImmunityDate must be called before
 * show, so the target number and listener are in place when the delayed scroll runs.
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
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;

/**
 * 豁免失效弹框
 */
public class ImmunityTimeOutDialog extends KtvBaseDialog implements View.OnClickListener {

    private DialogInterface.OnClickListener mOnClickListener;
    private int immunityDate;
    private SkinBasicTransText confirm;
    private ImageViewCompat dialogClose;
    MultiScrollNumber dayNumber;

    public ImmunityTimeOutDialog(Context context) {
        super(context);
        initView();
        addListener();
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_dialog_immunity_time_out, null);
    }

    private void initView() {
        confirm = (SkinBasicTransText) findViewById(R.id.ktv_immunity_confirm);
        dialogClose = (ImageViewCompat) findViewById(R.id.ktv_dialog_close);
        dayNumber = (MultiScrollNumber) findViewById(R.id.ktv_immunity_day_number);
    }

    /**
     * Sets the starting value of the number view and stores the target and callback, but only when
     * the number view was found; otherwise nothing is stored and clicks reach no listener. Returns
     * the dialog so show can be chained.
     */
    public Dialog initImmunityDate(int immunityDate, DialogInterface.OnClickListener onClickListener) {
        if (dayNumber != null) {
            dayNumber.setNumber(7, 7);
            this.immunityDate = immunityDate;
            this.mOnClickListener = onClickListener;
        }
        return this;
    }

    private void addListener() {
        confirm.setOnClickListener(this);
        dialogClose.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        if (dayNumber != null){
            // The scroll starts 500 ms after the window appears. It sets the view's post-delay
            // scroll time to 20, uses linear interpolation, and moves the view from the value set
            // in initImmunityDate to immunityDate.
            dayNumber.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dayNumber != null){
                        dayNumber.setPostDeplyScrollRunnableTime(20);
                        dayNumber.setNumber(7, immunityDate);
                        dayNumber.setInterpolator(new LinearInterpolator());
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons dismiss first and then notify the listener: confirm reports BUTTON_NEGATIVE
        // and the close icon reports BUTTON_NEUTRAL, so the caller tells them apart by that code.
        if (view.getId() == R.id.ktv_immunity_confirm) {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else if (view.getId() == R.id.ktv_dialog_close) {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
            }
        }
    }
}

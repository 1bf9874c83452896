/*
 * Stores mode before applyMode runs. applyMode tints the close icon grey and fills the message and
 * button text from string resources, with dialogType as the format argument. It then registers the
 * dialog as click listener for both controls, and a click on either control dismisses the dialog.
 */
package com.zaltatro.ktv.android.withdrawscash.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.withdrawscash.activity.WithdrawLimitFragment;

/**
 * 提现提示弹窗（按 mode 区分文案），提供关闭图标和确认按钮。
 * mode 为 0 时，点击确认按钮会跳转提现额度页。
 */
public class WithdrawTipDialog extends BaseDialog2 implements View.OnClickListener {
    /**
     * Any value other than 0 or 1 leaves the layout's own message and button text, and the button
     * then only dismisses.
     */
    private int mode = 0;

    public WithdrawTipDialog(Context context,int dialogType,int mode) {
        super(context);
        // Assigned before applyMode, which reads it to pick the texts.
        this.mode = mode;
        applyMode(dialogType);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.withdraw_tip_dialog, null);
    }

    
    private void applyMode(int dialogType) {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.withdraw_tip_close_icon);
        // SRC_IN keeps the icon's shape and replaces its colour with the grey.
        drawable.setColorFilter(Color.parseColor("#888888"), PorterDuff.Mode.SRC_IN);
        ImageView ivClose = (ImageView) findViewById(R.id.withdraw_tip_close);
        ivClose.setImageDrawable(drawable);
        TextView tvMessage = (TextView)findViewById(R.id.withdraw_tip_message);
        RoundRectTextView btnOk = (RoundRectTextView)findViewById(R.id.withdraw_tip_button);
        if(mode == 0){
            tvMessage.setText(mContext.getString(R.string.withdraw_limit_tip, dialogType));
            btnOk.setText(mContext.getString(R.string.withdraw_limit_button));
        } else if(mode == 1) {
            tvMessage.setText(mContext.getString(R.string.withdraw_tip, dialogType));
            btnOk.setText(mContext.getString(R.string.confirm));
        }
        
        ivClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.withdraw_tip_close) {
            dismiss();
        } else if (i == R.id.withdraw_tip_button) {
            if(mode == 0){
                // Started with no arguments; the dialog closes right after in every mode.
                FragmentLauncher.startFragment(WithdrawLimitFragment.class, null);
            }
            this.dismiss();
        }
    }


}

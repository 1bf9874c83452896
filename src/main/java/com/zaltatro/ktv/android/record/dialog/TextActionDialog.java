/*
 * Shows a message with a single confirm action that cannot be dismissed by touching outside. A
 * click on the confirm view runs the optional OnConfirmListener with the clicked view, then always
 * dismisses the dialog.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;

public class TextActionDialog extends KtvBaseDialog implements View.OnClickListener {
    private SkinBasicTransText confirmView;
    private TextView messageView;
    private OnConfirmListener listener;
    public TextActionDialog(Context context) {
        super(context);
        initViews();
        bindListeners();
        setCanceledOnTouchOutside(false);
    }
    private void initViews() {
        confirmView = (SkinBasicTransText) findViewById(R.id.bac);
        messageView = (TextView) findViewById(R.id.bae);
    }
    public void setMessage(String message) {
        // Guards against the view not being found in the layout, in which case the message is
        // dropped.
        if (messageView != null) {
            messageView.setText(message);
        }
    }
    private void bindListeners() {
        confirmView.setOnClickListener(this);
    }
    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.mj, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bac) {
            // The listener is optional; dismissal happens either way, after the callback returns.
            if (listener != null) {
                listener.onConfirmClick(v);
            }
            dismiss();
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * Can be set or replaced at any time before the click, since onClick reads the field when it
     * runs.
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirmClick(View v);
    }
}

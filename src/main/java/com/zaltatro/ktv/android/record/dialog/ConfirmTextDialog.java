/*
 * Shows a message with a single confirm control and cannot be cancelled by touching outside it.
 * Tapping confirm passes the tapped view to the listener, if one is set, and then dismisses the
 * dialog.
 */
package com.zaltatro.ktv.android.record.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

public class ConfirmTextDialog extends BaseDialog implements View.OnClickListener {

    private TextView messageView;

    private SkinBasicTransText confirmView;

    private OnConfirmListener listener;

    public ConfirmTextDialog(Context context) {
        super(context);
        // initViews must run first, because initListeners attaches the click handler to the
        // confirmView found there.
        initViews();
        initListeners();
        setCanceledOnTouchOutside(false);
    }

    private void initViews(){
        confirmView = (SkinBasicTransText) findViewById(R.id.ktv_confirm_text_confirm_text);
        messageView = (TextView) findViewById(R.id.ktv_confirm_text_message);
    }

    /**
     * Does nothing if the message view was not found in the layout.
     */
    public void setMessage(String message){
        if(messageView != null){
            messageView.setText(message);
        }
    }

    private void initListeners(){
        confirmView.setOnClickListener(this);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_dialog_confirm_text, null);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ktv_confirm_text_confirm_text){
            // The listener runs before dismiss, so it sees the dialog still showing; with no
            // listener, the tap only dismisses.
            if(listener != null){
                listener.onConfirm(v);
            }
            dismiss();
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * Only one listener is held: a later call replaces it, and passing null stops the
     * notification.
     */
    public void setOnConfirmListener(OnConfirmListener listener){
        this.listener = listener;
    }

    public interface OnConfirmListener{
        public void onConfirm(View v);
    }
}

/*
 * A bottom-styled dialog that collects a gift count as text and passes it to a GiftSendListener on
 * confirm. The constructor sets the window to resize for the soft keyboard, stores the listener,
 * then finds and wires the views inside the parent's content view. Each show resets the field's
 * padding and clears it. Confirming with an empty field shows a toast and keeps the dialog open.
 * Dismissal hides the keyboard before the parent's own handling.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.callback.GiftSendCallback;

/**
 * 赠送礼物数量弹窗
 */
public class GiftCountDialog extends BaseDialog2 implements View.OnClickListener, GiftSendCallback {

    public EditText inputView;
    private Button confirmButton;
    private GiftSendListener callback;

    public GiftCountDialog(Context context, GiftSendListener callback) {
        super(context);
        // Resize mode shrinks the window above the soft keyboard so the field and button stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.callback=callback;
        // Relies on the parent constructor having prepared mContentView, because initViews looks
        // up its children at once.
        initViews(mContentView);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_dialog_gift_count, null);
    }

    public void initViews(View v) {
        inputView = (EditText) v.findViewById(R.id.ktv_dialog_text_edit);
        inputView.requestFocus();

        confirmButton = (Button) v.findViewById(R.id.ktv_button_ok);
        initListeners();

        setBottomStyle();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Reapplied on every show: 9dp on the left and right, none on top and bottom.
        inputView.setPadding(DisplayUtils.dip2px(mContext, 9.0f),0,DisplayUtils.dip2px(mContext, 9.0f),0);
        // Clears the count from the previous use, so each opening starts empty.
        inputView.setText("");
    }

    private void initListeners(){

        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // a leading zero typed into an empty field is cleared
                if(arg2==0 && arg0.length()==1 && arg1<arg0.length() && arg0.charAt(arg1)=='0'){
                    // Example: typing "0" into an empty field gives start 0, before 0 and length
                    // 1, so it is cleared. Typing "10" gives length 2 and is kept. The setText("")
                    // call fires this watcher again with length 0, which fails the test, so it
                    // does not loop.
                    inputView.setText("");
                }
            }
        });

        confirmButton.setOnClickListener(this);

        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press of Back dismisses once and consumes the
                // event. Every other key falls through with false.
                if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;  
            }
        });

    }

    /**
     * 设置文本框的输入类型
     */
    public void setInputType(int inputType) {
        inputView.setInputType(inputType);
    }

    /**
     * 设置文本框的长度
     */
    public void setMaxLength(int length) {
        // Replaces every filter the field had, including any set in the layout, with this single
        // length limit.
        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        inputView.setFilters(filters);
    }

    /**
     * 设置 Hint
     */
    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ktv_button_ok){
            if(TextUtils.isEmpty(inputView.getText())){
                ToastUtils.showToast(mContext, "请输入礼物数量");
                return;
            }
            if(callback!=null){
                // The raw text is passed on without numeric parsing, so the listener must validate
                // the count.
                callback.onConfirm(v,inputView.getText().toString());
            }
            // Dismisses after a non-empty confirm even when no listener was given.
            dismiss();
        }
    }

    @Override
    protected void onDismiss() {
        // The keyboard is hidden first, while the dialog and its input are still attached.
        DimenUtils.hideSoftInput(mContext, inputView);
        super.onDismiss();
    }

}

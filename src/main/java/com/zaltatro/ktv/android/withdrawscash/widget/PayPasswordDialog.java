/*
 * A dialog that collects a payment password through an on-screen keypad grid and reports the
 * result through a callback. The constructor finds the views, wires the listeners, then reads the
 * keypad's value list. The grid click handler uses that list to turn a tapped position into the
 * text written into the password input. inputCount tracks the last filled slot, the input view's
 * finish listener forwards the entered password, and every dismissal clears the input and resets
 * the count.
 */
package com.zaltatro.ktv.android.withdrawscash.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;

import java.util.ArrayList;
import java.util.Map;

public class PayPasswordDialog extends BaseDialog2 implements View.OnClickListener {
    private ImageView backButton;
    private TextView forgetButton;
    private KtvPayPasswordInputView passwordInput;
    private RandomVirtualKeyboardView keyboard;
    private TextView titleView;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;

    public PayPasswordDialog(Context context) {
        super(context);
        bindViews();
        bindListeners();
        // This must run after bindViews, because keyboard is only assigned there.
        valueList = keyboard.getValueList();
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Index of the last filled password slot: -1 means empty, and it ranges from -1 to 5, so six
     * slots in all.
     */
    private int inputCount = -1;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 to 10 other than 9 insert the text from valueList, position 9 does
            // nothing, and 11 deletes. For example, the first tap moves the count from -1 to 0 and
            // fills slot 0; after the sixth tap the count is 5, and later taps are ignored.
            if (position < 11 && position != 9) { //Number Button
                if (inputCount >= -1 && inputCount < 5) {
                    inputCount++;
                    if (passwordInput != null) {
                        passwordInput.setPasswordAt(inputCount, valueList.get(position).get("name"));
                    }
                }
            } else {
                if (position == 11) { //Delete Button
                    // This holds only when inputCount is at least 0. With a count of 2, slot 2 is
                    // cleared and the count becomes 1; at -1 nothing happens.
                    if (inputCount - 1 >= -1) {
                        if (passwordInput != null) {
                            passwordInput.setPasswordAt(inputCount, "");
                        }
                        inputCount--;
                    }
                }
            }
        }
    };

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.ktv_pay_password_dialog, null);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(ResourceIds.ViewIds.ktv_pay_password_title);
        backButton = (ImageView) findViewById(ResourceIds.ViewIds.ktv_pay_password_close);
        forgetButton = (TextView) findViewById(ResourceIds.ViewIds.ktv_pay_password_forget);
        passwordInput = (KtvPayPasswordInputView) findViewById(ResourceIds.ViewIds.ktv_pay_password_input);
        keyboard = (RandomVirtualKeyboardView) findViewById(ResourceIds.ViewIds.ktv_pay_password_keyboard);
        // The grid is taken from the keyboard view, so the keyboard lookup must come first.
        gridView = keyboard.getGridView();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        passwordInput.setOnPasswordInputFinishListener(new KtvPayPasswordInputView.OnPasswordInputFinishListener() {
            @Override
            public void onPasswordInputFinish(String password) {
                if (callback != null) {
                    callback.onPasswordFinished(password);
                }
            }
        });
        gridView.setOnItemClickListener(itemClickListener);
    }

    public void reset() {
        passwordInput.clearPassword();
        passwordInput.requestFocus();
        inputCount = -1;
    }

    private PasswordCallback callback;

    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    public interface PasswordCallback {
        void onPasswordFinished(String password);

        void onForgetClick();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ViewIds.ktv_pay_password_close) {
            // Dismissal goes through onDismiss, which resets the input.
            dismiss();

        } else if (id == ResourceIds.ViewIds.ktv_pay_password_forget) {
            // The dialog is dismissed, and so reset, before the forget callback runs.
            dismiss();
            if (callback != null) {
                callback.onForgetClick();
            }
        }
    }

    @Override
    protected void onDismiss() {
        reset();
        super.onDismiss();
    }
}

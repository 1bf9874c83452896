/*
 * Shows a password dialog whose digits are typed on a shuffled on-screen keyboard. Taps on the
 * keyboard grid are mapped through the keyboard's own value list into slots of the password input
 * view, with inputIndex tracking the last filled slot. When the input view reports a finished
 * password, the registered PasswordListener receives it, and dismissal clears the input so the
 * next showing starts empty.
 */
package com.zaltatro.ktv.android.withdrawscash.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;

import java.util.ArrayList;
import java.util.Map;

public class WithdrawPasswordDialog extends KtvBaseDialog implements View.OnClickListener {

    public interface PasswordListener {
        void onCancel();
        void onPasswordComplete(String password);
    }

    /**
     * The screens' form of the listener. The two screens name the pair differently (submit or
     * password input; cancel or forgotten password); each implements one name of each pair.
     */
    public interface PasswordCallback {
        default void onSubmit(String password) {
        }

        default void onPasswordInput(String password) {
        }

        default void onCancel() {
        }

        default void onForgetPassword() {
        }
    }

    private TextView titleText;
    private ImageView closeButton;
    private TextView confirmButton;
    private KtvPayPasswordInputView passwordInput;
    private RandomVirtualKeyboardView keyboard;
    private GridView keyGrid;

    private PasswordListener listener;
    private ArrayList<Map<String, String>> keyValues;
    /**
     * Index of the last filled slot: -1 means empty and 5 means all six slots are filled.
     */
    private int inputIndex = -1;

    private android.widget.AdapterView.OnItemClickListener keyClickListener = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // 点击键盘上的数字
            if (position < 11 && position != 9) {
                // Example: from -1 the first tap makes inputIndex 0 and fills slot 0; once it
                // reaches 5, further digit taps are ignored.
                if (inputIndex >= -1 && inputIndex < 5) {
                    inputIndex++;
                    if (passwordInput != null) {
                        passwordInput.setPasswordAt(
                                inputIndex,
                                (String) ((Map<?, ?>) keyValues.get(position))
                                        .get("name"));
                    }
                }
            } else if (position == 11) { // 回退
                // Clears the current slot then steps back, only while at least one slot is filled,
                // so backspace on an empty input does nothing.
                if (inputIndex - 1 >= -1) {
                    if (passwordInput != null) {
                        passwordInput.setPasswordAt(inputIndex, "");
                    }
                    inputIndex--;
                }
            }
        }

    };

    public WithdrawPasswordDialog(Context context) {
        super(context);
        bindViews();
        bindListeners();
        // bindViews must run first since the keyboard reference comes from it; the list fetched is
        // the one the grid displays, so a tap position maps to the digit shown.
        keyValues = keyboard.getValueList();
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void setPasswordCallback(final PasswordCallback callback) {
        // Each wrapped call fires both methods of its pair; the defaults are empty, so only the
        // one a screen overrides has an effect. A null callback clears the listener.
        setPasswordListener(callback == null ? null : new PasswordListener() {
            @Override
            public void onCancel() {
                callback.onCancel();
                callback.onForgetPassword();
            }

            @Override
            public void onPasswordComplete(String password) {
                callback.onSubmit(password);
                callback.onPasswordInput(password);
            }
        });
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.pv, null);
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.bnc);
        closeButton = (ImageView) findViewById(R.id.bnd);
        confirmButton = (TextView) findViewById(R.id.bne);
        passwordInput = (KtvPayPasswordInputView) findViewById(R.id.bc8);
        keyboard = (RandomVirtualKeyboardView) findViewById(R.id.b67);
        keyGrid = keyboard.getGridView();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        passwordInput.setOnPasswordInputFinishListener(new KtvPayPasswordInputView.OnPasswordInputFinishListener() {
            @Override
            public void onPasswordInputFinish(String password) {
                if (listener != null) {
                    // This is the only path to onPasswordComplete, so completion depends on the
                    // input view deciding the password is full.
                    listener.onPasswordComplete(password);
                }
            }
        });
        // 设置键盘事件
        keyGrid.setOnItemClickListener(keyClickListener);
    }

    public void resetInput() {
        passwordInput.clearPassword();
        passwordInput.requestFocus();
        inputIndex = -1;
    }

    public void resetPassword() {
        resetInput();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bnd) {
            // The close button dismisses without notifying; the other button also reports onCancel
            // after dismissing.
            dismiss();
        } else if (id == R.id.bne) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    protected void onDismiss() {
        // Clearing here resets inputIndex too, keeping it in step with the emptied input view.
        resetInput();
        super.onDismiss();
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setTitleText(String title) {
        setTitle(title);
    }
}

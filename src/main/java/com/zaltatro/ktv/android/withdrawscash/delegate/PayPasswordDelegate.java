/*
 * Collects a six-digit withdrawal password through a RandomVirtualKeyboardView grid and a
 * KtvPayPasswordInputView, asking for it twice. The grid click listener writes digits into the
 * input view slot by slot, tracked by inputIndex. When the input view reports a finished entry,
 * the first one is stored and the second is compared against it. A match is sent through
 * SavePwdProtocol, and the host is told through PasswordSavedListener only when the response type
 * is 1.
 */
package com.zaltatro.ktv.android.withdrawscash.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.SavePwdResult;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.SavePwdProtocol;
import com.zaltatro.ktv.android.withdrawscash.widget.KtvPayPasswordInputView;
import com.zaltatro.ktv.android.withdrawscash.widget.RandomVirtualKeyboardView;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.Map;

/**
 * describe：设置支付密码委托类
 **/
public class PayPasswordDelegate extends BaseDelegate {

    private Activity activity;
    private KtvBaseFragment fragment;
    private View passwordLayout;
    private TextView hintView;
    private KtvPayPasswordInputView passwordInput;
    private RandomVirtualKeyboardView keyboardView;
    private GridView keyGrid;
    /**
     * The first finished entry; it stays set across mismatches, so only the confirmation is
     * retried.
     */
    private String firstPassword;
    private String confirmPassword;
    /**
     * -1 means no digit has been entered; the highest reachable value is 5, which gives six slots,
     * 0 to 5.
     */
    private int inputIndex = -1;    //KtvPayPasswordInputView使用的是每次都要重新传递位置信息，而不是通过记录内部光标
    private PasswordSavedListener resultListener;
    /**
     * Key values read from the keyboard view; each entry's "name" value is the text written into a
     * slot.
     */
    private ArrayList<Map<String, String>> keyList;
    private AdapterView.OnItemClickListener keyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 to 8 and 10 are digit keys; position 9 and anything above 11 match
            // neither branch and do nothing.
            if (position < 11 && position != 9) { //点击数字键
                // Stops once slot 5 is filled; for example, at inputIndex 5 further digit presses
                // are ignored.
                if (inputIndex < -1 || inputIndex >= 5) {
                    return;
                }
                // Increments before writing, so starting from -1 the first digit lands in slot 0.
                inputIndex = inputIndex + 1;

                if (passwordInput != null) {
                    passwordInput.setInputAt(inputIndex, keyList.get(position).get("name"));
                }

            } else if (position == 11) {  //点击退格键
                // Clears the current slot and then steps back; at -1 there is nothing to delete.
                if (inputIndex - 1 < -1) {
                    return;
                }
                if (passwordInput != null) {
                    passwordInput.setInputAt(inputIndex, "");
                }
                inputIndex = inputIndex - 1;
            }
        }
    };

    public PayPasswordDelegate(KtvBaseFragment fragment, View rootView) {
        super(fragment);
        this.fragment = fragment;
        activity = fragment.getActivity();
        bindViews(rootView);
        bindListeners();
        // Read after the views are bound, because keyboardView is set only in bindViews.
        keyList = keyboardView.getValueList();
    }

    public void bindViews(View rootView) {
        passwordLayout = rootView.findViewById(ResourceIds.ViewIds.pay_password_layout);
        hintView = rootView.findViewById(ResourceIds.ViewIds.pay_password_hint);
        passwordInput = rootView.findViewById(ResourceIds.ViewIds.pay_password_input);
        keyboardView = rootView.findViewById(ResourceIds.ViewIds.random_keyboard_view);
        keyGrid = keyboardView.getGridView();
    }

    private void bindListeners() {
        passwordInput.setOnPasswordInputFinishListener(new KtvPayPasswordInputView.OnPasswordInputFinishListener() {
            @Override
            public void onInputFinish(String password) {
                // An empty firstPassword means this is the first entry, which is stored before the
                // view is cleared for confirmation.
                if (TextUtils.isEmpty(firstPassword)) {
                    firstPassword = password;
                    passwordInput.clear();
                    hintView.setText("请再次输入以确认");
                    // Reset together with clear, so the next digit goes back to slot 0.
                    inputIndex = -1;
                } else {
                    confirmPassword = password;
                    if (confirmPassword.equals(firstPassword)) {
                        savePassword(confirmPassword);
                    } else {
                        ToastUtils.showTextToast(activity, "与上次输入不一致，请重新输入");
                        passwordInput.clear();
                        // Only the confirmation is discarded; the user re-enters the second copy
                        // against the same first password.
                        inputIndex = -1;
                        confirmPassword = null;
                    }
                }
            }
        });

        keyGrid.setOnItemClickListener(keyClickListener);
    }

    private void savePassword(String confirmPassword) {
        SavePwdProtocol savePwdProtocol = new SavePwdProtocol(activity);
        savePwdProtocol.savePassword(UserManager.getUserId(), confirmPassword, 0, new SavePwdProtocol.SavePwdCallback() {
            @Override
            public void onSuccess(SavePwdResult pwdResult) {
                if (pwdResult == null) {
                    return;
                }
                // Only type 1 counts as saved; any other type shows the failure toast without
                // calling the listener.
                if (pwdResult.getType() == 1) {
                    ToastUtils.showTextToast(activity, "提现兑换密码设置成功");
                    if (resultListener != null) {
                        resultListener.onPasswordSaved();
                    }
                } else {
                    ToastUtils.showTextToast(activity, "提现兑换密码设置失败");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError errData) {
                ToastUtils.showTextToast(activity, "提现兑换密码设置失败");
            }
        });
    }

    public void setContainerVisibility(int visibility) {
        passwordLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Hides the system keyboard whenever the panel is shown, since input comes from the
            // on-screen grid.
            DisplayUtils.hideSoftInput(activity);
            KtvStatistics.onEvent(activity, "ktv_myinfo_CD_code");
        }
    }

    public void setResultListener(PasswordSavedListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface PasswordSavedListener {
        void onPasswordSaved();
    }

}

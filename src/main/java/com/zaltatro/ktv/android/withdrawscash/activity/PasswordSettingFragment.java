/*
 * Sets the withdraw and exchange password: the user types six digits twice on an on-screen keypad.
 * Key taps fill the password view one slot at a time through inputCount. When the view reports a
 * finished entry, the first one is stored and the view cleared, and the second is compared with
 * it. Matching entries are sent with SavePwd and the screen finishes on a type 1 result; a
 * mismatch clears only the second entry.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.SavePwdResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.SavePwd;
import com.zaltatro.ktv.android.withdrawscash.widget.KtvPayPasswordInputView;
import com.zaltatro.ktv.android.withdrawscash.widget.RandomVirtualKeyboardView;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.Map;

/**
 * 提现兑换，设置密码
 */
public class PasswordSettingFragment extends KtvBaseTitleFragment {
    private KtvPayPasswordInputView passwordInput;
    private RandomVirtualKeyboardView keyboardView;   //随机键盘
    private GridView keyboardGrid;
    private ArrayList<Map<String, String>> keyValueList;
    private TextView hintView;

    /**
     * Set on the first finished entry and kept for the whole screen; a mismatch never clears it.
     */
    private String firstPassword;
    private String confirmPassword;
    /**
     * Index of the last filled digit, -1 when empty; with six digits it runs from -1 to 5.
     */
    private int inputCount = -1;
    /**
     * Sent as the type with the password; nothing in this class changes it from 0.
     */
    private int withdrawType = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pt, null);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 按来源上报统计事件
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("KEY_FROM") && bundle.getInt("KEY_FROM", 0) == 1) {
            KtvStatistics.onEvent(activity, "ktv_myinfo_CD_safety_code");
        }else {
            KtvStatistics.onEvent(activity, "ktv_myinfo_CD_code");
        }
        initView(view);
        bindListeners();
        // Taken after initView so the keyboard view exists; it gives the key labels in grid order,
        // so a tapped position maps to the digit shown there.
        keyValueList = keyboardView.getValueList();
    }

    private void initView(View view) {
        initDelegates();
        getTitleDelegate().setTitle("设置密码");
        // The title's back button is turned off.
        this.getTitleDelegate().setBackEnabled(false);
        this.hintView = (TextView) view.findViewById(R.id.bc7);
        this.passwordInput = (KtvPayPasswordInputView) view.findViewById(R.id.bc8);
        this.keyboardView = (RandomVirtualKeyboardView) view.findViewById(R.id.b67);
        this.keyboardGrid = this.keyboardView.getGridView();
    }

    private void bindListeners() {
        this.passwordInput.setOnPasswordInputFinishListener(new KtvPayPasswordInputView.OnPasswordInputFinishListener() {
            public void onInputFinish(String password) {
                if (TextUtils.isEmpty(firstPassword)) {
                    firstPassword = password;
                    passwordInput.clear();
                    hintView.setText("请再次输入以确认");
                    // Resets the counter because clear empties the view, so the confirming entry
                    // starts again at digit 0.
                    inputCount = -1; //输入完毕后，重置inputCount
                } else {
                    confirmPassword = password;
                    if (confirmPassword.equals(firstPassword)) {
                        submitPassword(confirmPassword);
                    } else {
                        ToastUtils.showMessage(activity, "与上次输入不一致，请重新输入");
                        passwordInput.clear();
                        inputCount = -1;
                        // Only the confirming entry is dropped; firstPassword stays, so the next
                        // finished entry is compared again.
                        confirmPassword = null;
                    }
                }
            }
        });
        this.keyboardGrid.setOnItemClickListener(this.itemClickListener);
    }


    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * 键盘点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
            // Positions 0 to 10, except 9, are digit keys; position 9 does nothing and 11 deletes.
            if (position < 11 && position != 9) {
                // Example: starting from -1, six taps move inputCount to 5, filling digits 0 to 5;
                // a seventh tap is ignored.
                if (inputCount >= -1 && inputCount < 5) { //最多输入6位密码0-5
//					拼接每次输入的数字
                    ++inputCount;
                    if (null != PasswordSettingFragment.this.passwordInput) {
//						直接在keyValueList获取对应点击键位上的值
                        PasswordSettingFragment.this.passwordInput.setDigit(inputCount, keyValueList.get(position).get("name"));
                    }
                }
            } else if (position == 11 && inputCount - 1 >= -1) { //最小是从-1开始退位
//				点击删除键，清空当前位并回退inputCount
                if (null != PasswordSettingFragment.this.passwordInput) {
                    PasswordSettingFragment.this.passwordInput.setDigit(inputCount, "");
                }
                inputCount--;
            }
        }
    };

    private void submitPassword(String password) {
        SavePwd savePwd = new SavePwd(activity);
        savePwd.savePwd(AccountManager.getUserId(), password, withdrawType, new SavePwd.SavePwdCallback() {
            @Override
            public void onSuccess(SavePwdResult result) {
                if (result != null) {
                    // Only type 1 counts as success; any other type shows the failure toast, and a
                    // null result shows nothing.
                    if (result.getType() == 1) {
                        ToastUtils.showMessage(activity, "提现兑换密码设置成功");
                        finish();
                        return;
                    }
                    ToastUtils.showMessage(activity, "提现兑换密码设置失败");
                }
            }

            @Override
            public void onFail(int code, String errorMessage, ProtocolError e) {
                // The screen stays open and the entered passwords and password view are left as
                // they are.
                ToastUtils.showMessage(activity, "提现兑换密码设置失败");
            }
        });
    }
}

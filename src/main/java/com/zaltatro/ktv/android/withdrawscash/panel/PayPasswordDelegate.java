/*
 * Runs the two-round setup of a pay password typed on the keyboard grid from
 * RandomVirtualKeyboardView. Each key tap writes a character into KtvPayPasswordInputView at
 * inputIndex, which tracks the last filled slot from -1 (none) to 5. When the input view reports a
 * finished entry, the first one is stored and the view is cleared for a repeat. The second entry
 * is compared with the first, and a match is sent through SavePwd, whose type-1 result is passed
 * to the listener. A mismatch clears only the second entry, so the retry is checked against the
 * same first password.
 */
package com.zaltatro.ktv.android.withdrawscash.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.SavePwdResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.SavePwd;
import com.zaltatro.ktv.android.withdrawscash.widget.KtvPayPasswordInputView;
import com.zaltatro.ktv.android.withdrawscash.widget.RandomVirtualKeyboardView;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.android.common.account.AccountManager;

import java.util.ArrayList;
import java.util.Map;

public class PayPasswordDelegate extends BaseDelegate {
    
    //UI控件
    private View layout;
    private TextView titleText;
    private KtvPayPasswordInputView passwordInput;
    private RandomVirtualKeyboardView keyboardView;
    private GridView keyboardGrid;
    
    //密码状态
    private String firstPassword;
    private String confirmPassword;
    /**
     * Index of the last filled slot. -1 means nothing has been typed; character keys move it up to
     * 5, which allows six characters.
     */
    private int inputIndex = -1;
    
    //键盘数据
    private ArrayList<Map<String, String>> keyList;
    
    //Fragment和Activity
    private KtvBaseFragment fragment;
    private Activity activity;
    
    //监听器
    private PasswordSetListener listener;
    
    public interface PasswordSetListener {
        void onPasswordSet();
    }
    
    public PayPasswordDelegate(KtvBaseFragment fragment, View view) {
        super(fragment);
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        initViews(view);
        // keyClickListener is a field initializer, so it is assigned after super() and before this
        // body even though it is declared further down, which lets bindListeners register it.
        // keyList is filled only after that, which works because the listener reads keyList at tap
        // time.
        bindListeners();
        //获取键盘数据
        keyList = keyboardView.getValueList();
    }
    
    private void initViews(View view) {
        //主要布局
        layout = view.findViewById(R.id.bc6);
        //标题文字
        titleText = (TextView) view.findViewById(R.id.bc7);
        //密码输入框
        passwordInput = (KtvPayPasswordInputView) view.findViewById(R.id.bc8);
        //虚拟键盘
        keyboardView = (RandomVirtualKeyboardView) view.findViewById(R.id.b67);
        // Key taps are received from this grid, not from the keyboard view itself.
        keyboardGrid = keyboardView.getGridView();
    }
    
    private void bindListeners() {
        //密码输入完成监听
        passwordInput.setOnPasswordInputFinishListener(new KtvPayPasswordInputView.OnPasswordInputFinishListener() {
            @Override
            public void onInputFinish(String password) {
                // An empty firstPassword marks the first round. This class never resets
                // firstPassword afterwards, so every later finished entry is handled as a
                // confirmation.
                if (TextUtils.isEmpty(firstPassword)) {
                    //第一次输入完成
                    firstPassword = password;
                    //清空输入框准备第二次输入
                    passwordInput.clear();
                    //更新标题
                    titleText.setText("请再次输入以确认");
                    //重置输入索引
                    inputIndex = -1;
                } else {
                    //第二次输入完成
                    confirmPassword = password;
                    // Plain string equality. For example, 123456 followed by 123465 takes the else
                    // branch, and the title keeps the text set after the first round.
                    if (confirmPassword.equals(firstPassword)) {
                        //两次密码一致，提交保存
                        submitPassword(confirmPassword);
                    } else {
                        //两次密码不一致
                        ToastUtils.showMessage(activity, "与上次输入不一致，请重新输入");
                        //清空重新输入
                        passwordInput.clear();
                        // inputIndex must return to -1 together with clear(), so the next key
                        // writes slot 0 instead of continuing at the old index.
                        inputIndex = -1;
                        confirmPassword = null;
                    }
                }
            }
        });
        
        //键盘点击监听
        keyboardGrid.setOnItemClickListener(keyClickListener);
    }
    
    //键盘点击监听器
    private AdapterView.OnItemClickListener keyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Grid positions 0–8 and 10 are character keys, 9 is ignored and 11 deletes. The
            // character written is the "name" entry of keyList at that position, so the keyboard
            // view's list decides what each position types.
            if (position < 11 && position != 9) {
                //数字键
                if ((inputIndex >= -1) && (inputIndex < 5)) {
                    // The index is increased before writing: from -1 the first key fills slot 0,
                    // and once inputIndex reaches 5 further keys are ignored.
                    inputIndex++;
                    if (passwordInput != null) {
                        passwordInput.setPasswordChar(inputIndex, keyList.get(position).get("name"));
                    }
                }
            } else if (position == 11) {
                //删除键
                if ((inputIndex - 1) >= -1) {
                    if (passwordInput != null) {
                        passwordInput.setPasswordChar(inputIndex, "");
                    }
                    inputIndex--;
                }
            }
        }
    };
    
    /**
     * 提交密码保存
     * @param password 密码
     */
    private void submitPassword(String password) {
        //调用保存密码协议
        SavePwd protocol = new SavePwd(activity);
        protocol.savePwd(AccountManager.getUserId(), password, 0, new SavePwd.SavePwdCallback() {
            @Override
            public void onSuccess(SavePwdResult result) {
                // Only a non-null result with type 1 counts as success. A null result shows no
                // message and leaves the listener uncalled.
                if (result != null) {
                    if (result.getType() == 1) {
                        //保存成功
                        ToastUtils.showMessage(activity, "提现兑换密码设置成功");
                        //通知设置成功
                        if (listener != null) {
                            listener.onPasswordSet();
                        }
                    } else {
                        //保存失败
                        ToastUtils.showMessage(activity, "提现兑换密码设置失败");
                    }
                }
            }
            
            // A failed call shows the same message as a non-1 type. Neither path clears the stored
            // passwords or the input view.
            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                //保存失败
                ToastUtils.showMessage(activity, "提现兑换密码设置失败");
            }
        });
    }
    
    /**
     * 设置布局显示
     * @param visibility 显示状态
     */
    public void setLayoutVisibility(int visibility) {
        // The stats event is logged every time VISIBLE is passed, including repeated calls while
        // the panel is already visible.
        layout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            //显示密码设置UI统计
            KtvStatistics.onEvent(activity, "ktv_myinfo_CD_code");
        }
    }
    
    /**
     * 设置监听器
     * @param listener 监听器
     */
    public void setListener(PasswordSetListener listener) {
        // Only one listener is held. A later call replaces it, and passing null stops the
        // notification.
        this.listener = listener;
    }
}

/*
 * Collects a real name and an ID number, checks them through AuthRealName and reports the outcome
 * to a RealNameListener. One text watcher on both inputs drives the two clear buttons and
 * canSubmit, which the submit click checks after a double-click filter. The server's result code
 * picks the path: 1 reports success with the submitted name, while 3202, any other code and a
 * failed call each show a toast and report failure with a null name. setMode switches between the
 * realNameLayout section and a manual-entry button that passes the typed text to
 * ManualCertificationFragment.
 */
package com.zaltatro.ktv.android.withdrawscash.panel;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.RealNameAuthResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.AuthRealName;
import com.zaltatro.ktv.android.withdrawscash.activity.ManualCertificationFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class RealNameDelegate extends BaseDelegate implements View.OnClickListener {
    
    //UI控件
    private View layout;
    private EditText nameInput;
    private EditText idInput;
    private ImageViewCompat clearNameButton;
    private ImageViewCompat clearIdButton;
    private SkinCommonWidgetCornerButton submitButton;
    private TextView helpTextView;
    
    //手动认证相关UI控件
    private View realNameLayout;
    
    /**
     * Its visibility is set only by setMode, always opposite to realNameLayout.
     */
    private View manualEntryButton;
    
    //状态
    private boolean canSubmit = false;
    /**
     * Holds the last value passed to setMode. The visibility switch itself happens inside setMode.
     */
    private int mode;
    //输入监听
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        
        // Shared by both inputs, so it re-reads both fields whichever one changed. Each clear
        // button follows only its own field, while submit needs both.
        @Override
        public void afterTextChanged(Editable s) {
            String name = nameInput.getText().toString();
            String id = idInput.getText().toString();
            
            //更新清空按钮显示
            if (!TextUtils.isEmpty(name)) {
                clearNameButton.setVisibility(View.VISIBLE);
            } else {
                clearNameButton.setVisibility(View.GONE);
            }
            
            if (!TextUtils.isEmpty(id)) {
                clearIdButton.setVisibility(View.VISIBLE);
            } else {
                clearIdButton.setVisibility(View.GONE);
            }
            
            //更新提交按钮状态
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                // Both fields only need to be non-empty. No format or length check on the ID
                // number is made before sending.
                canSubmit = true;
            } else {
                canSubmit = false;
            }
            // The button look follows canSubmit, and onClick checks the flag again before
            // submitting.
            submitButton.setButtonState(canSubmit);
        }
    };
    
    //Fragment和Activity
    private KtvBaseFragment fragment;
    
    private Activity activity;
    
    //监听器
    private RealNameListener listener;
    
    public interface RealNameListener {
        void onAuthResult(boolean isSuccess, String realName);
    }
    
    public RealNameDelegate(KtvBaseFragment fragment, View view) {
        super(fragment);
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        initViews(view);
        bindListeners();
    }
    
    private void initViews(View view) {
        //主要布局
        layout = view.findViewById(R.id.bc9);
        //姓名输入框
        nameInput = (EditText) view.findViewById(R.id.agx);
        //身份证号输入框
        idInput = (EditText) view.findViewById(R.id.agz);
        //姓名清空按钮
        clearNameButton = (ImageViewCompat) view.findViewById(R.id.agy);
        //身份证清空按钮
        clearIdButton = (ImageViewCompat) view.findViewById(R.id.ah0);
        //提交按钮
        submitButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.bc_);
        //帮助文字
        helpTextView = (TextView) view.findViewById(R.id.b4v);
        realNameLayout = view.findViewById(R.id.b4u);
        // Neither of these two views gets a visibility here. They keep the layout's setting until
        // setMode is called.
        manualEntryButton = view.findViewById(R.id.bca);
        //初始化提交按钮状态
        submitButton.setButtonState(canSubmit);
        //姓名输入框获取焦点
        nameInput.requestFocus();
    }
    
    private void bindListeners() {
        //姓名清空
        clearNameButton.setOnClickListener(this);
        //身份证清空
        clearIdButton.setOnClickListener(this);
        //提交
        submitButton.setOnClickListener(this);
        //帮助
        helpTextView.setOnClickListener(this);
        //手动认证入口点击
        manualEntryButton.setOnClickListener(this);
        //输入监听
        nameInput.addTextChangedListener(inputWatcher);
        // Both inputs share one watcher, so typing in either field updates the submit state.
        idInput.addTextChangedListener(inputWatcher);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.agy) {
            //清空姓名
            nameInput.setText("");
            // Setting empty text fires the watcher, which hides this clear button and disables
            // submit.
            nameInput.requestFocus();
        } else if (id == R.id.ah0) {
            //清空身份证
            idInput.setText("");
            idInput.requestFocus();
        } else if (id == R.id.bc_) {
            //提交实名认证
            if (!ClickFilter.isFastDoubleClick() && canSubmit) {
                String name = nameInput.getText().toString();
                String idNo = idInput.getText().toString();
                submitRealName(name, idNo);
            }
        } else if (id == R.id.b4v) {
            //显示帮助弹窗
            if (!ClickFilter.isFastDoubleClick()) {
                showHelpDialog();
            }
        } else if (id == R.id.bca) {
            //进入手动认证
            String name = nameInput.getText().toString();
            String idNo = idInput.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("id", idNo);
            fragment.replaceFragment(ManualCertificationFragment.class, bundle);
        }
    }
    /**
     * 提交实名认证
     * @param name 姓名
     * @param idNo 身份证号
     */
    private void submitRealName(final String name, String idNo) {
        //调用实名认证协议
        AuthRealName protocol = new AuthRealName(activity);
        // authRealName takes the user id, then the ID number, then the name. name is final so the
        // callback can return it on success.
        protocol.authRealName(AccountManager.getUserId(), idNo, name, new AuthRealName.RealNameAuthCallback() {
            @Override
            public void onSuccess(RealNameAuthResult result) {
                // A null result does nothing: the keyboard stays and the listener is not told, so
                // the caller gets no outcome for that attempt.
                if (result != null) {
                    //隐藏键盘
                    DisplayUtils.hideSoftInput(activity);
                    // Code 1 reports success with the submitted name, and 3202 has its own toast.
                    // Any other code, for example 0, gets the generic retry toast. Both failure
                    // branches report false with a null name.
                    if (result.getCode() == 1) {
                        //认证成功
                        if (listener != null) {
                            listener.onAuthResult(true, name);
                        }
                    } else if (result.getCode() == 3202) {
                        //身份证已绑定
                        ToastUtils.showToast(activity, "身份证已绑定");
                        if (listener != null) {
                            listener.onAuthResult(false, null);
                        }
                    } else {
                        //其他失败情况
                        ToastUtils.showToast(activity, "实名认证失败，请重试");
                        if (listener != null) {
                            listener.onAuthResult(false, null);
                        }
                    }
                }
            }
            
            // A failed call also reports false with a null name, but here the toast is shown
            // before the keyboard is hidden. errorCode and errorMessage are not displayed.
            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                //认证失败
                ToastUtils.showToast(activity, "实名认证失败，请重试");
                //隐藏键盘
                DisplayUtils.hideSoftInput(activity);
                //通知认证失败
                if (listener != null) {
                    listener.onAuthResult(false, null);
                }
            }
        });
    }
    
    /**
     * 显示帮助弹窗
     */
    private void showHelpDialog() {
        // The message comes from a string resource and the dialog has no title. The one listener
        // given only dismisses the dialog.
        KtvDialogs.showMessageDialog(activity, null,
            activity.getString(R.string.a30), "我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null, null);
    }
    
    /**
     * 设置布局显示
     * @param visibility 显示状态
     */
    public void setLayoutVisibility(int visibility) {
        layout.setVisibility(visibility);
        // The stats event is logged on every call with VISIBLE, not only on the first display.
        if (visibility == View.VISIBLE) {
            //显示身份证UI统计
            KtvStatistics.onEvent(activity, "ktv_myinfo_CD_id");
        }
    }
    
    /**
     * 设置提交按钮文字
     * @param text 按钮文字
     */
    public void setSubmitText(CharSequence text) {
        // Only the label changes. The enabled look still comes from the watcher.
        submitButton.setText(text);
    }
    
    /**
     * 设置监听器
     * @param listener 监听器
     */
    public void setListener(RealNameListener listener) {
        this.listener = listener;
    }
    public void setMode(int mode) {
        this.mode=mode;
        // Mode 1 hides realNameLayout and offers only the manual-entry button. Every other value,
        // including 0, shows the section and hides the button.
        if (mode==1){
            realNameLayout.setVisibility(View.GONE);
            manualEntryButton.setVisibility(View.VISIBLE);
        }else {
            realNameLayout.setVisibility(View.VISIBLE);
            manualEntryButton.setVisibility(View.GONE);
        }
    }
}

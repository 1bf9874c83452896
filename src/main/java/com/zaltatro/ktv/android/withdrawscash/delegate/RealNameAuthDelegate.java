/*
 * Runs a real-name verification form with a name field and an ID number field. A shared
 * TextWatcher shows each field's clear button while it has text and enables submit only when both
 * fields are filled. A submit click that passes the fast-click filter sends both values through
 * RealNameAuthProtocol and turns the response code into an AuthResultListener call. setAuthMode
 * switches between the automatic form and a manual-verification entry that hands the typed values
 * to ManualCertificationFragment, and a help link shows a dialog formatted with a contact value
 * read once from ConfigPrefs.
 */
package com.zaltatro.ktv.android.withdrawscash.delegate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.RealNameAuthResult;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.RealNameAuthProtocol;
import com.zaltatro.ktv.android.withdrawscash.activity.ManualCertificationFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;

/**
 * describe：实名认证委托类
 **/
public class RealNameAuthDelegate extends BaseDelegate implements View.OnClickListener {

    private KtvBaseFragment fragment;
    private Activity activity;
    private View containerLayout;
    private EditText nameInput;
    private EditText idInput;
    private ImageViewCompat clearNameButton;
    private ImageViewCompat clearIdButton;
    private SkinCommonWidgetCornerButton submitButton;
    private TextView helpTextView;
    private View autoAuthLayout;
    private View manualLayout;
    /**
     * Kept in step with the two fields by the watcher; submit clicks check it before sending.
     */
    private boolean canSubmit = false;
    /**
     * Stored by setAuthMode; the layout switch there is its only effect.
     */
    private int authMode;
    private AuthResultListener authListener;
    /**
     * Read in the constructor from ConfigPrefs under "KEY_WITHDRAW_QQ", falling back to a string
     * resource, and used only to format the help text.
     */
    private final String serviceQq;
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = nameInput.getText().toString();
            String id = idInput.getText().toString();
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
            // Both fields must be non-empty; TextUtils.isEmpty tests only for null or zero length,
            // so spaces count as text.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                canSubmit = true;
            } else {
                canSubmit = false;
            }
            submitButton.setButtonState(canSubmit);
        }
    };

    public RealNameAuthDelegate(KtvBaseFragment fragment, View rootView) {
        super(fragment);
        this.fragment = fragment;
        activity = fragment.getActivity();
        // bindListeners needs the views found first; serviceQq is final and is assigned once the
        // listeners are in place.
        bindViews(rootView);
        bindListeners();
        //读取配置文件
        serviceQq = ConfigPrefs.getString("KEY_WITHDRAW_QQ", fragment.getString(ResourceIds.KtvStringResource.ktv_withdraw_default_qq));

    }

    public void bindViews(View rootView) {
        containerLayout = rootView.findViewById(ResourceIds.ViewIds.real_name_auth_layout);
        nameInput = rootView.findViewById(ResourceIds.ViewIds.real_name_input);
        idInput = rootView.findViewById(ResourceIds.ViewIds.id_card_input);
        clearNameButton = rootView.findViewById(ResourceIds.ViewIds.real_name_clear);
        clearIdButton = rootView.findViewById(ResourceIds.ViewIds.id_card_clear);
        submitButton = rootView.findViewById(ResourceIds.ViewIds.real_name_auth_submit);
        helpTextView = rootView.findViewById(ResourceIds.ViewIds.real_name_help_text);
        autoAuthLayout = rootView.findViewById(ResourceIds.ViewIds.real_name_auto_layout);
        manualLayout = rootView.findViewById(ResourceIds.ViewIds.real_name_manual_layout);
        submitButton.setButtonState(canSubmit);
        // The name field takes focus when the form is built.
        nameInput.requestFocus();
    }

    private void bindListeners() {
        clearNameButton.setOnClickListener(this);
        clearIdButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        helpTextView.setOnClickListener(this);
        manualLayout.setOnClickListener(this);
        nameInput.addTextChangedListener(inputWatcher);
        idInput.addTextChangedListener(inputWatcher);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.ViewIds.real_name_clear) {
            // Clearing triggers the watcher, which hides this button and disables submit.
            nameInput.setText("");
            nameInput.requestFocus();

        } else if (id == ResourceIds.ViewIds.id_card_clear) {
            idInput.setText("");
            idInput.requestFocus();

        } else if (id == ResourceIds.ViewIds.real_name_auth_submit) {
            //防止点击过快
            if (ClickFilter.isFastClick()) {
                return;
            }
            // Clicks while either field is empty do nothing.
            if (canSubmit) {
                String name = nameInput.getText().toString();
                String id_card = idInput.getText().toString();
                authRealName(name, id_card);
            }

        } else if (id == ResourceIds.ViewIds.real_name_help_text) {
            //防止点击过快
            if (ClickFilter.isFastClick()) {
                return;
            }
            showHelpDialog();
        } else if (id == ResourceIds.ViewIds.real_name_manual_layout) {//点击手动认证
            // The typed values, which may be empty, are passed to the manual-certification screen
            // under the keys "name" and "id".
            String name = nameInput.getText().toString();
            String id_card = idInput.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("id", id_card);
            fragment.replaceFragment(ManualCertificationFragment.class, bundle);
        }
    }

    private void authRealName(final String name, final String id_card) {
        RealNameAuthProtocol authProtocol = new RealNameAuthProtocol(activity);
        // The protocol takes the ID number before the name.
        authProtocol.submitRealNameAuth(UserManager.getUserId(), id_card, name,
                new RealNameAuthProtocol.RealNameAuthCallback() {
                    @Override
                    public void onSuccess(RealNameAuthResult authResult) {
                        // A null result ends the call without a toast, keyboard change or listener
                        // call.
                        if (authResult == null) {
                            return;
                        }
                        //隐藏输入法，认证结束了
                        DimenUtils.hideSoftInput(activity);
                        int code = authResult.getCode();
                        // Code 1 reports success with the submitted name; 3202 shows the
                        // already-bound message; any other code shows the generic failure message.
                        // Both failure paths report false with a null name.
                        if (code == 1) {
                            if (authListener != null) {
                                authListener.onAuthResult(true, name);
                            }

                        } else if (code == 3202) {
                            ToastUtils.showToast(activity, "身份证已绑定");
                            if (authListener != null) {
                                authListener.onAuthResult(false, null);
                            }

                        } else {
                            ToastUtils.showToast(activity, "实名认证失败，请重试");
                            if (authListener != null) {
                                authListener.onAuthResult(false, null);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errStr, ProtocolError protocolError) {
                        // Request failures get the same generic message and a false result,
                        // whatever errCode is.
                        ToastUtils.showToast(activity, "实名认证失败，请重试");
                        //隐藏输入法，认证结束了
                        DimenUtils.hideSoftInput(activity);
                        if (authListener != null) {
                            authListener.onAuthResult(false, null);
                        }
                    }
                });
    }

    /**
     * 显示帮助弹窗
     */
    private void showHelpDialog() {
        // The help string resource is formatted with serviceQq; the single button only closes the
        // dialog.
        DialogHelper.showDialog(activity, null, activity.getString(ResourceIds.KtvStringResource.ktv_real_name_help_tip, serviceQq),
                "我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null);
    }

    public void setContainerVisibility(int visibility) {
        containerLayout.setVisibility(visibility);
        // The statistics event is logged each time the panel is made visible.
        if (visibility == View.VISIBLE) {
            KtvStatistics.onEvent(activity, "ktv_myinfo_CD_id");
        }
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
        // A value of 1 shows only the manual entry; any other value shows only the automatic form.
        if (authMode == 1) {
            autoAuthLayout.setVisibility(View.GONE);
            manualLayout.setVisibility(View.VISIBLE);
        } else {
            autoAuthLayout.setVisibility(View.VISIBLE);
            manualLayout.setVisibility(View.GONE);
        }
    }

    public void setSubmitText(CharSequence charSequence) {
        submitButton.setText(charSequence);
    }

    public void setAuthListener(AuthResultListener authListener) {
        this.authListener = authListener;
    }

    /**
     * Called once for each request that fails or returns a non-null result; userName is non-null
     * only on success.
     */
    public interface AuthResultListener {
        /**
         * 实名认证结果回调
         */
        void onAuthResult(boolean isSuccess, String userName);
    }

}

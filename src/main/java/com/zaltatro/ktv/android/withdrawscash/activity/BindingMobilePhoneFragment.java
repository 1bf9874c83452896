/*
 * Lets the signed-in user bind a mobile number: the user types an 11-character number, requests a
 * verification code, then submits the number and code. One text watcher on both fields keeps the
 * submit button, the clear buttons and the get-code label colour in step with the input. When the
 * edited field reaches 11 characters, it also asks the server whether the number is free. A
 * successful code request starts a 60-second countdown that blocks new requests through
 * codeSendable. Submitting saves directly when phoneVerified holds for the current text; otherwise
 * it checks availability first and saves from that callback.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.GetVerificationCodeResult;
import com.zaltatro.dto.sing.withdraw.MobileBindedValidStatus;
import com.zaltatro.dto.sing.withdraw.SaveMobilePhoneResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.GetVerificationCodeByMobile;
import com.zaltatro.ktv.android.protocol.withdraw.CheckMobileBindedValidStatus;
import com.zaltatro.ktv.android.protocol.withdraw.SaveMobilePhone;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class BindingMobilePhoneFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    /**
     * Read from the "key_next_target" argument; any value other than 0 or 1 leaves the page open
     * after a successful bind.
     */
    private int nextTarget = 0;//绑定成功后：0关闭页面，1进入密码设置
    private EditText phoneInput;
    private ImageViewCompat clearPhoneButton;
    private EditText codeInput;
    private ImageViewCompat clearCodeButton;
    private TextView getCodeView;
    private SkinCommonWidgetCornerButton submitButton;
    /**
     * Mirrors the last state pushed to submitButton and is true only while both fields are
     * non-empty; onClick ignores submit taps while it is false.
     */
    private boolean submitEnabled = false;
    /**
     * Non-null only while a code countdown is running; onFinish clears it and onDestroyView
     * cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * False from a successful code request until the countdown ends, which disables both the
     * get-code tap and its highlight colour.
     */
    private boolean codeSendable = true;
    /**
     * Set once the server reports the current number as usable. It is reset whenever the phone
     * field is edited, so a changed number is checked again on submit.
     */
    private boolean phoneVerified = false;//手机是否已验证可以使用

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the layout root's own layout attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.at, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The presence of the key, not its value, selects which statistics event is logged;
        // without it nextTarget stays 0 and the page closes after binding.
        if (arguments != null && arguments.containsKey("key_next_target")) {
            this.nextTarget = arguments.getInt("key_next_target", 0);
            KtvStatistics.onEvent(context, "ktv_myinfo_CD_tel");
        } else {
            KtvStatistics.onEvent(context, "ktv_myinfo_CD_safety_tel");
        }
        initView(view);
        bindListeners();
    }

    private void initView(View view) {
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.a3y));
        getTitleDelegate().setRightButtonVisible(false);

        phoneInput = (EditText) view.findViewById(R.id.hh);
        phoneInput.requestFocus();
        clearPhoneButton = (ImageViewCompat) view.findViewById(R.id.hi);
        codeInput = (EditText) view.findViewById(R.id.hj);
        clearCodeButton = (ImageViewCompat) view.findViewById(R.id.hk);
        getCodeView = (TextView) view.findViewById(R.id.hl);
        // The get-code label starts in the disabled colour because the phone field is empty; the
        // watcher switches it later.
        int codeTextColor = SkinManager.getInstance().getColor(SkinColorKeys.DISABLED_TEXT);
        getCodeView.setTextColor(codeTextColor);
        submitButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.hm);
        // Starts disabled, since submitEnabled stays false until both fields have text.
        submitButton.setButtonState(submitEnabled);
    }

    private void bindListeners() {
        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // One watcher serves both fields, so every callback rereads both fields instead of relying
        // only on s.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumber = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(code)) {
                    submitEnabled = true;
                } else {
                    submitEnabled = false;
                }
                if (!TextUtils.isEmpty(code)) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(phoneNumber)) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                submitButton.setButtonState(submitEnabled);
                int textColor;
                // Highlights only for exactly 11 characters and only while no countdown is
                // running, the same conditions onClick checks before requesting a code.
                if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11 && codeSendable) {
                    textColor = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT_TEXT);
                    getCodeView.setTextColor(textColor);
                } else {
                    textColor = SkinManager.getInstance().getColor(SkinColorKeys.DISABLED_TEXT);
                    getCodeView.setTextColor(textColor);
                }
                // Editable identity tells which field changed; only a phone edit invalidates the
                // earlier server check, so typing in the code field keeps phoneVerified.
                if (s == phoneInput.getText()) {
                    phoneVerified = false;
                }
                // The length test uses the edited field's text, while the number sent is always
                // the phone field's. Because doUpload is false, this only updates phoneVerified or
                // shows the already-bound toast.
                if (s.toString().length() == 11) {//手机号满11位时判断手机号是否可用于绑定
                    checkPhone(phoneNumber, code, false);
                }
            }


        };
        phoneInput.addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);
    }


    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.hi) {
            if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                // Clearing fires the watcher, which hides this button, disables submit and resets
                // phoneVerified.
                phoneInput.setText("");
                phoneInput.requestFocus();
            }
        } else if (viewId == R.id.hk) {
            if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                codeInput.setText("");
                codeInput.requestFocus();
            }
        } else if (viewId == R.id.hl) {
            // Debounces repeated taps before any request is sent.
            if (ClickFilter.isFastClick()) {
                return;
            }
            String phoneNum = phoneInput.getText().toString();
            // Silently ignores taps during a countdown or unless the number is exactly 11
            // characters.
            if (!codeSendable || TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                return;
            }
            String phone = phoneInput.getText().toString();
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                requestCode(phone);
            } else {
                phoneInput.requestFocus();
                ToastUtils.showWarning(context, "请填写有效的手机号");
            }
        } else if (viewId == R.id.hm) {
            if (ClickFilter.isFastClick()) {
                return;
            }
            // submitEnabled only means both fields are non-empty; the length checks below add the
            // 11-character phone and 4-character code minimums.
            if (!submitEnabled) {
                return;
            }
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                if (!TextUtils.isEmpty(code) && code.length() >= 4) {
                    // Skips the availability round trip when the current text already passed it,
                    // for example after the automatic check fired at 11 characters.
                    if (phoneVerified) {
                        savePhone(Long.parseLong(phone), code);
                    } else {
                        checkPhone(phone, code, true);
                    }
                } else {
                    codeInput.requestFocus();
                    ToastUtils.showWarning(context, "请输入4位验证码");
                }
            } else {
                phoneInput.requestFocus();
                ToastUtils.showWarning(context, "请填写有效的手机号");
            }
        }
    }


    /**
     * 请求验证码
     */
    private void requestCode(String phone) {
        // Both callbacks dismiss this dialog before doing anything else.
        showLoadingDialog("正在获取验证码");
        GetVerificationCodeByMobile verificationCodeByMobile = new GetVerificationCodeByMobile(context);
        verificationCodeByMobile.fetchVerificationCodeByMobile(AccountManager.getUserId(), phone, new GetVerificationCodeByMobile.MobileVerificationCodeCallback() {
            @Override
            public void onSuccess(GetVerificationCodeResult codeResult) {
                dismissProgressDialog();
                // A null result shows nothing, and a status other than 1 shows the failure toast;
                // both leave codeSendable true, so the user can tap again at once.
                if (codeResult != null) {
                    if (codeResult.getStatus() == 1) {//1：请求成功，等待接收验证码
                        // Runs 60 000 ms with 1 000 ms ticks, and the label shows whole seconds
                        // left; for example, 59 500 ms becomes 59, formatted through R.string.a21.
                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                int textColor = SkinManager.getInstance().getColor(SkinColorKeys.DISABLED_TEXT);
                                getCodeView.setTextColor(textColor);
                                getCodeView.setText(getString(R.string.a21, millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                // Clearing the field lets onDestroyView skip cancelling a timer
                                // that has already finished.
                                countDownTimer = null;
                                codeSendable = true;
                                int textColor = SkinManager.getInstance().getColor(SkinColorKeys.DISABLED_TEXT);
                                String phoneNum = phoneInput.getText().toString();
                                // Restores the highlight only if the field still holds exactly 11
                                // characters, the same rule the watcher uses.
                                if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
                                    textColor = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT_TEXT);
                                }
                                getCodeView.setTextColor(textColor);
                                getCodeView.setText(getString(R.string.a23));
                            }
                        };
                        countDownTimer.start();
                        // Blocks further code requests and keeps the watcher from re-highlighting
                        // the label until onFinish.
                        codeSendable = false;
                    } else {//验证码发送失败
                        ToastUtils.show(context, "手机验证码发送失败，请稍后重试");
                    }
                }
            }

            @Override
            public void onError(int code, String showMessage, ProtocolError originError) {
                dismissProgressDialog();
                ToastUtils.show(context, "手机验证码发送失败，请稍后重试");
            }
        });
    }


    /**
     * 保存手机号
     */
    private void savePhone(long phone, String code) {
        // The number is sent as a long parsed from the field text; callers reach here only after
        // the length checks in onClick.
        SaveMobilePhone saveMobilePhone = new SaveMobilePhone(context);
        saveMobilePhone.saveMobilePhone(AccountManager.getUserId(), phone, code, new SaveMobilePhone.SaveMobilePhoneCallback() {
            @Override
            public void onSuccess(SaveMobilePhoneResult saveMobilePhoneResult) {
                if (saveMobilePhoneResult != null) {
                    int status = saveMobilePhoneResult.getStatus();
                    // Status 1 is the only success; nextTarget then picks between closing this
                    // page and swapping in PasswordSettingFragment with the keyboard hidden. A
                    // null result, or a status outside 1 to 4, shows nothing.
                    if (status == 1) {//1：绑定成功
                        ToastUtils.show(context, "手机绑定成功");
                        if (nextTarget == 0) {
                            finish();
                        } else if (nextTarget == 1) {
                            NetworkUtils2.hideSoftInput(context);
                            replaceFragment(PasswordSettingFragment.class, null);
                        }
                    } else if (status == 2) {//2：验证码错误
                        ToastUtils.show(context, "验证码错误，请重新输入");
                    } else if (status == 3) {//3：验证码已经过期
                        ToastUtils.show(context, "验证码已经过期，需要重新获取");
                    } else if (status == 4) {//4：该帐号已被绑定
                        ToastUtils.show(context, "该帐号已被绑定，请重新输入手机号");
                    }
                }
            }

            @Override
            public void onError(int code, String showMessage, ProtocolError originError) {
                // Prefers the server-supplied message and falls back to a generic failure text.
                if (!TextUtils.isEmpty(showMessage)) {
                    ToastUtils.show(context, showMessage);
                } else {
                    ToastUtils.show(context, "绑定手机号码失败");
                }
            }
        });
    }

    /**
     * 判断手机是否已经被绑定
     */
    private void checkPhone(String phone, String code, boolean doUpload) {
        // Shows a progress dialog even for the automatic check, so it appears each time the edited
        // field reaches 11 characters.
        showProgressDialog();
        CheckMobileBindedValidStatus mobileBindedValidStatus = new CheckMobileBindedValidStatus(context);
        mobileBindedValidStatus.checkMobileBindedValidStatus(AccountManager.getUserId(), phone, new CheckMobileBindedValidStatus.MobileBindedValidStatusCallback() {
            @Override
            public void onSuccess(MobileBindedValidStatus bindedValidStatus) {
                dismissProgressDialog();
                if (bindedValidStatus != null) {
                    int status = bindedValidStatus.getStatus();
                    if (status == 1) {
                        // Compares against the field's current text because the user may have
                        // edited it while the request was in flight; a stale answer then leaves
                        // phoneVerified false.
                        phoneVerified = phone.equals(phoneInput.getText().toString());
                        // Only the submit path passes true; the automatic check never saves.
                        if (doUpload) {
                            savePhone(Long.parseLong(phone), code);
                        }
                    } else if (status == 2) {
                        //该帐号已被绑定，则提示用户重新输入手机号
                        ToastUtils.show(context, "该帐号已被绑定，请重新输入手机号");
                    }
                }
            }

            @Override
            public void onError(int code, String showMessage, ProtocolError originError) {
                dismissProgressDialog();
                // An error without a message is silent and leaves phoneVerified unchanged.
                if (!TextUtils.isEmpty(showMessage)) {
                    ToastUtils.show(context, showMessage);
                }
            }
        });
    }


    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Opens the keyboard for the phone field, which took focus in initView.
        DisplayUtils.showSoftInput(context);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Hides the keyboard whenever the page leaves the foreground.
        NetworkUtils2.hideSoftInput(context);
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops pending ticks from writing to getCodeView after the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}

/*
 * Checks the user's already bound phone with a verification code before moving on to a follow-up
 * step. The arguments set the phone shown, the validation and change types, and the next screen. A
 * code is requested automatically on first start, after which the send link counts down 60 seconds
 * before it works again. Four or more typed characters enable submit; validateCode then sends the
 * code with a hash of the device id and, on success, routes by nextTarget to another fragment, an
 * EventBus event or finishing. The sending, sendEnabled and submitEnabled flags gate the controls,
 * and onDestroyView cancels any running countdown.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.GetVerificationCodeResult;
import com.zaltatro.dto.sing.withdraw.MobileValidStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.CheckMobileValidStatus;
import com.zaltatro.ktv.android.protocol.withdraw.GetVerificationCode;
import com.zaltatro.ktv.android.withdrawscash.event.WithdrawEvent;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

public class ValidateBindedMobilePhoneFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    private String mobilePhone;
    /**
     * Sent with the code in validateCode; read from the arguments, and 0 when the key is absent.
     */
    private int validType = 0;
    /**
     * Sent when requesting a code. It stays 1 unless the arguments contain key_change_type.
     */
    private int changeType = 1;
    /**
     * Chooses what follows a successful check. Values 0 to 4 are handled; any other value leaves
     * the user on this screen after the success toast.
     */
    private int nextTarget;
    private String alipayAccount;
    /**
     * Only read for nextTarget 1: the value 1 leads to RealNameValidateFragment, and any other
     * value to PasswordSettingFragment.
     */
    private int realNameStatus = 0;
    private TextView hintView;
    private EditText codeEditText;
    private ImageViewCompat clearButton;
    private TextView sendCodeView;
    private SkinCommonWidgetCornerButton submitButton;
    /**
     * True once the input has four or more characters; the submit click checks it again.
     */
    private boolean submitEnabled = false;
    /**
     * False while the countdown runs, so taps on the send link are ignored.
     */
    private boolean sendEnabled = true;
    /**
     * True while a code request is in flight, so a second request is dropped rather than queued.
     */
    private boolean sending = false;
    /**
     * Kept so onDestroyView can cancel it; onFinish sets it back to null.
     */
    private CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ov, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read before initViews because the hint needs mobilePhone. getArguments
        // must not be null here.
        readArguments();
        initViews(view);
        bindListeners();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // A code is sent as soon as the screen first starts, without a tap.
        requestVerificationCode();
        DisplayUtils.showSoftInput(mContext);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Hides the keyboard whenever the fragment pauses.
        DisplayUtils.hideSoftInput(mContext);
    }

    private void readArguments() {
        Bundle args = getArguments();
        mobilePhone = args.getString("key_mobilephone_num");
        validType = args.getInt("key_valid_type");
        // A missing next-target key means 0, which leads to BindingMobilePhoneFragment.
        nextTarget = args.getInt("key_next_target", 0);
        // Optional keys keep their field defaults when absent.
        if (args.containsKey("key_alipay_account")) {
            alipayAccount = args.getString("key_alipay_account");
        }
        if (args.containsKey("key_real_name_auth_status")) {
            realNameStatus = args.getInt("key_real_name_auth_status");
        }
        if (args.containsKey("key_change_type")) {
            changeType = args.getInt("key_change_type");
        }
    }

    private void initViews(View containerView) {
        enableTitleDelegate();
        getTitleDelegate().setTitle("验证已绑定手机");
        getTitleDelegate().setMenuVisible(false);
        hintView = (TextView) containerView.findViewById(R.id.bjw);
        if (!TextUtils.isEmpty(mobilePhone)) {
            // Without a phone number, the layout's own hint text stays.
            hintView.setText(getString(R.string.a24, mobilePhone));
        }
        codeEditText = (EditText) containerView.findViewById(R.id.hj);
        codeEditText.requestFocus();
        clearButton = (ImageViewCompat) containerView.findViewById(R.id.hk);
        sendCodeView = (TextView) containerView.findViewById(R.id.hl);
        submitButton = (SkinCommonWidgetCornerButton) containerView.findViewById(R.id.bjx);
        // Submit starts disabled, since submitEnabled is false until text is typed.
        submitButton.setButtonState(submitEnabled);
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editString = codeEditText.getText().toString();
                if (!TextUtils.isEmpty(editString)) {
                    clearButton.setVisibility(View.VISIBLE);
                    // More than 3 characters enables submit, so 4 digits do and 3 do not. The
                    // clear button shows for any text.
                    if (editString.length() > 3) {
                        submitEnabled = true;
                    } else {
                        submitEnabled = false;
                    }
                } else {
                    clearButton.setVisibility(View.GONE);
                    submitEnabled = false;
                }
                submitButton.setButtonState(submitEnabled);
            }
        });
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.hk) {
            // Clearing an already empty field is skipped. setText triggers afterTextChanged, which
            // hides the clear button and disables submit.
            if (!TextUtils.isEmpty(codeEditText.getText().toString())) {
                codeEditText.setText("");
                codeEditText.requestFocus();
            }
        } else if (id == R.id.hl) {
            // ClickFilter drops rapid repeat taps, and sendEnabled blocks taps during the
            // countdown.
            if (!ClickFilter.isFastClick() && sendEnabled) {
                requestVerificationCode();
            }
        } else if (id == R.id.bjx) {
            if (!ClickFilter.isFastClick() && submitEnabled) {
                String code = codeEditText.getText().toString();
                // Applies the watcher's length rule again before any network call.
                if (TextUtils.isEmpty(code) || code.length() < 4) {
                    codeEditText.requestFocus();
                    ToastUtils.showShortToast(mContext, "请输入4位验证码");
                } else {
                    validateCode(code);
                }
            }
        }
    }

    private void requestVerificationCode() {
        if (!sending) {
            sending = true;
            new GetVerificationCode(mContext).fetchVerificationCode(AccountManager.getUserId(),
                    changeType, new GetVerificationCode.VerificationCodeCallback() {
                        @Override
                        public void onVerificationCodeResult(GetVerificationCodeResult result) {
                            // sending is cleared first, so a later tap can request again even when
                            // the view is gone.
                            sending = false;
                            // A reply after the view is gone starts no countdown, which nothing
                            // would cancel.
                            if (getView() == null) {
                                return;
                            }
                            if (result.getStatus() == 1) {
                                // Counts down 60,000 ms in ticks of 1,000 ms. Each tick shows the
                                // whole seconds left, so 42,700 ms left shows 42.
                                countDownTimer = new CountDownTimer(60 * 1000, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        int color = SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT);
                                        sendCodeView.setTextColor(color);
                                        sendCodeView.setText(getString(R.string.a21, String.valueOf(millisUntilFinished / 1000)));

                                    }

                                    @Override
                                    public void onFinish() {
                                        // Nulling the field lets onDestroyView skip a finished
                                        // timer, and setting sendEnabled reopens the send link.
                                        countDownTimer = null;
                                        sendEnabled = true;
                                        int color = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT);
                                        sendCodeView.setTextColor(color);
                                        sendCodeView.setText(getString(R.string.a23));
                                    }
                                };
                                countDownTimer.start();
                                // The send link stays disabled until onFinish runs.
                                sendEnabled = false;
                            } else {
                                // Any status other than 1 only shows a toast, and the send link
                                // stays usable.
                                ToastUtils.showShortToast(mContext, "获取验证码失败");
                            }
                        }

                        @Override
                        public void onError(int id, String errorMsg, ProtocolError error) {
                            sending = false;
                            // The failure frees sending so the user can try again at once.
                            ToastUtils.showShortToast(mContext, "获取验证码失败");
                        }
                    });
        }
    }

    private void validateCode(String code) {

        // The device id is hashed and sent together with the code, the user id and validType.
        String random = NetworkUtils2.getDeviceId(mContext);
        HashUtils hashUtils = new HashUtils();
        String hash = hashUtils.hash(random,"utf-8");
        new CheckMobileValidStatus(mContext).checkMobileValidStatus(AccountManager.getUserId(), code,
                validType, hash, new CheckMobileValidStatus.MobileValidStatusCallback() {

                    @Override
                    public void onStatusResult(MobileValidStatus statusResult) {
                        if (statusResult != null) {
                            int status = statusResult.getStatus();
                            if (status == 1) {
                                DisplayUtils.hideSoftInput(mContext);
                                // The toast is held in a final variable so the delayed routes can
                                // cancel it before finishing.
                                final Toast toast = Toast.makeText(mContext, "手机号验证成功", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                // Targets 0 and 1 swap in another fragment right away.
                                if (nextTarget == 0) {
                                    replaceFragment(BindingMobilePhoneFragment.class, null);
                                } else if (nextTarget == 1) {
                                    if (realNameStatus == 1) {
                                        replaceFragment(RealNameValidateFragment.class, null);
                                    } else {
                                        replaceFragment(PasswordSettingFragment.class, null);
                                    }
                                } else if (nextTarget == 2) {
                                    // Targets 2 and 4 wait one second so the success toast is
                                    // seen, then post a WithdrawEvent with 1 or 2 and close the
                                    // screen.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            toast.cancel();
                                            EventBus.getDefault().post(new WithdrawEvent(1));
                                            finish();
                                        }
                                    }, 1000L);
                                } else if (nextTarget == 4) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new WithdrawEvent(2));
                                            toast.cancel();
                                            finish();
                                        }
                                    }, 1000L);
                                } else if (nextTarget == 3) {
                                    // Target 3 closes the screen at once and posts no event.
                                    finish();
                                }
                            } else if (status == 0) {//验证失败
                                ToastUtils.showShortToast(mContext, "验证码错误，请重新输入");
                            } else if (status == 2) {//过期
                                ToastUtils.showShortToast(mContext, "验证码已经过期");
                            } else if (status == 3) {
                                // Statuses outside 0 to 3, and a null result, show nothing.
                                ToastUtils.showShortToast(mContext, "服务繁忙，稍后再试");
                            }
                        }
                    }

                    @Override
                    public void onError(int id, String errorMsg, ProtocolError error) {
                        // Any request failure shows the same wrong-code toast as status 0.
                        ToastUtils.showShortToast(mContext, "验证码错误，请重新输入");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // A running countdown would keep calling onTick on the destroyed views, so it is cancelled
        // first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}

/*
 * Binds a mobile phone number to the current account over two server calls. onClick serves both
 * the get-code view and the submit button: it first checks the trimmed phone, then either has
 * GetVerificationCodeByMobile send a code or, once the code passes its check, has SaveMobilePhone
 * bind the number. Only a save status of 1 reaches the MobileBindListener; other outcomes end in
 * toasts. The requesting flag keeps a code request from being repeated while one is out.
 */
package com.zaltatro.ktv.android.withdrawscash.panel;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.GetVerificationCodeResult;
import com.zaltatro.dto.sing.withdraw.SaveMobilePhoneResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.GetVerificationCodeByMobile;
import com.zaltatro.ktv.android.protocol.withdraw.SaveMobilePhone;

/**
 * First step of the withdraw safety steps: binding a mobile phone. The user enters an 11-digit
 * number, asks for a code, enters the (at least 4-digit) code and submits; once the server has
 * bound the number the listener hears it.
 */
public class MobileBindStep extends BaseDelegate implements View.OnClickListener {

	public interface MobileBindListener {
		void onMobileBound(String phone);
	}

	private final View layout;
	private final EditText phoneInput;
	private final EditText codeInput;
	private final TextView getCodeView;
	private final View submitButton;
	private MobileBindListener bindListener;
	/**
	 * True from sending a code request until either callback runs; requestCode drops taps in
	 * between, so several quick taps send one request.
	 */
	private boolean requesting;

	public MobileBindStep(KtvBaseFragment fragment, View view) {
		super(fragment);
		layout = view.findViewById(R.id.ktv_safe_step_mobile_layout);
		phoneInput = (EditText) view.findViewById(R.id.hh);
		codeInput = (EditText) view.findViewById(R.id.hj);
		getCodeView = (TextView) view.findViewById(R.id.hl);
		submitButton = view.findViewById(R.id.hm);
		// Unlike layout, these two views are used without a null check, so the given view must
		// contain both of their ids.
		getCodeView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	public void setBindListener(MobileBindListener listener) {
		this.bindListener = listener;
	}

	public void setVisibility(int visibility) {
		if (layout != null) {
			layout.setVisibility(visibility);
		}
	}

	/** Whether the text is a mobile number the step accepts: 11 digits. */
	static boolean isValidPhone(String phone) {
		// Example: "12345678901" passes; ten digits, or eleven with a space inside, fail. onClick
		// trims first, so outer spaces do not count.
		return phone != null && phone.length() == 11 && TextUtils.isDigitsOnly(phone);
	}

	/** Whether the text is a code the step accepts: at least 4 characters. */
	static boolean isValidCode(String code) {
		// Only the length is checked: "12ab" passes, "123" fails, and longer codes pass too.
		return code != null && code.length() >= 4;
	}

	@Override
	public void onClick(View v) {
		// The phone is checked before the clicked view is told apart, so a bad number stops the
		// submit button before the code is looked at.
		String phone = phoneInput.getText().toString().trim();
		if (!isValidPhone(phone)) {
			phoneInput.requestFocus();
			ToastUtils.showWarning(getContext(), "请填写有效的手机号");
			return;
		}
		if (v == getCodeView) {
			requestCode(phone);
		} else if (v == submitButton) {
			String code = codeInput.getText().toString().trim();
			if (!isValidCode(code)) {
				codeInput.requestFocus();
				ToastUtils.showWarning(getContext(), "请输入4位验证码");
				return;
			}
			savePhone(phone, code);
		}
	}

	private void requestCode(String phone) {
		if (requesting) {
			return;
		}
		requesting = true;
		new GetVerificationCodeByMobile(getContext()).fetchVerificationCodeByMobile(AccountManager.getUserId(), phone,
				new GetVerificationCodeByMobile.MobileVerificationCodeCallback() {
					@Override
					public void onSuccess(GetVerificationCodeResult result) {
						requesting = false;
						// A status of 1 means the code went out and shows nothing; a null result
						// or any other status shows the same toast as an error.
						if (result == null || result.getStatus() != 1) {
							ToastUtils.show(getContext(), "手机验证码发送失败，请稍后重试");
						}
					}

					@Override
					public void onError(int code, String showMessage, ProtocolError originError) {
						requesting = false;
						ToastUtils.show(getContext(), "手机验证码发送失败，请稍后重试");
					}
				});
	}

	private void savePhone(final String phone, String code) {
		// parseLong cannot overflow here: onClick only calls this with eleven digits, at most
		// 99999999999, well inside a long.
		new SaveMobilePhone(getContext()).saveMobilePhone(AccountManager.getUserId(), Long.parseLong(phone), code,
				new SaveMobilePhone.SaveMobilePhoneCallback() {
					@Override
					public void onSuccess(SaveMobilePhoneResult result) {
						// A null result ends silently: no toast, and the listener is not told.
						if (result == null) {
							return;
						}
						int status = result.getStatus();
						// Status 1 hands the trimmed phone to the listener; 2, 3 and 4 each get
						// their own toast; any other status does nothing.
						if (status == 1) {
							ToastUtils.show(getContext(), "手机绑定成功");
							if (bindListener != null) {
								bindListener.onMobileBound(phone);
							}
						} else if (status == 2) {
							ToastUtils.show(getContext(), "验证码错误，请重新输入");
						} else if (status == 3) {
							ToastUtils.show(getContext(), "验证码已经过期，需要重新获取");
						} else if (status == 4) {
							ToastUtils.show(getContext(), "该帐号已被绑定，请重新输入手机号");
						}
					}

					@Override
					public void onError(int code, String showMessage, ProtocolError originError) {
						// The server's message is shown when there is one, else a fixed failure
						// text.
						ToastUtils.show(getContext(), TextUtils.isEmpty(showMessage) ? "绑定手机号码失败" : showMessage);
					}
				});
	}
}

/*
 * Asks the user to re-enter the current withdrawal password before a new one is set, with the next
 * button enabled once the input has at least six characters. Tapping next sends the input and the
 * current user id to the server. Status 1 moves on to PasswordSettingFragment. Status 0 with
 * retries left shows a retry dialog, while status 0 with none left, or status 2, shows a locked
 * dialog and posts AccountLockedEvent. The mobile number and real-name status from the arguments
 * are only passed on to the phone-verification screen reached from the forgot link or the retry
 * dialog.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.utils.SoftInputUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.ValidPwdResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.event.withdraw.AccountLockedEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.ValidPwdRequest;

import de.greenrobot.event.EventBus;

/**
 * 提现密码验证Fragment
 */

public class PasswordValidationFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private EditText passwordInput;
	private ImageViewCompat clearButton;
	private ImageViewCompat visibilityButton;
	private TextView forgotButton;
	private SkinCommonWidgetCornerButton nextButton;

	/**
	 * Flipped on each tap of the visibility button, and it decides which input type and icon that
	 * tap applies.
	 */
	private boolean passwordVisible = false; // 显示/隐藏切换状态
	/**
	 * Recomputed on every text change and checked again in onClick, so a tap on next while the
	 * button looks disabled does nothing.
	 */
	private boolean inputValid = false; // 控制输入有效性

	/**
	 * Filled only from the arguments, and null when none are given.
	 */
	private String mobileNum; // 绑定手机号
	/**
	 * Stays 0 when there are no arguments; it is only forwarded to the phone-verification screen.
	 */
	private int realNameAuthStatus = 0; // 实名验证状态

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_password_validation_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments are read first so that mobileNum is set before any click can open the
		// forgot-password screen, and views are looked up before bindListeners attaches listeners
		// to them.
		readArguments();
		initViews(view);
		bindListeners();
	}

	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			mobileNum = args.getString("key_mobile_num");
			realNameAuthStatus = args.getInt("key_real_name_auth_status");
		}
	}

	private void initViews(View view) {
		initDelegates();
		getTitleDelegate().setTitle("验证旧密码");
		getTitleDelegate().setMenuVisible(false);

		passwordInput = (EditText) view.findViewById(R.id.ktv_password_input);
		passwordInput.requestFocus();

		clearButton = (ImageViewCompat) view.findViewById(R.id.ktv_password_clear);
		visibilityButton = (ImageViewCompat) view.findViewById(R.id.ktv_password_visibility);
		forgotButton = (TextView) view.findViewById(R.id.ktv_password_forget);
		nextButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_password_next);
		// Starts in the disabled look, because inputValid is false until enough text is typed.
		nextButton.setButtonState(inputValid);
	}

	private void bindListeners() {
		clearButton.setOnClickListener(this);
		visibilityButton.setOnClickListener(this);
		forgotButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = passwordInput.getText().toString();
				if (!TextUtils.isEmpty(input)) {
					// The clear button is shown only while the field has text, so clearing it
					// hides the button again on the next change.
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}

				// Only the length is tested: "12345" keeps next disabled and "123456" enables it,
				// and the content itself is left to the server.
				if (input.length() >= 6) {
					inputValid = true;
				} else {
					inputValid = false;
				}
				nextButton.setButtonState(inputValid);
			}
		});
	}

	@Override
	public void onInitSoftInputMode() {
		// ADJUST_RESIZE shrinks the layout above the keyboard, and STATE_VISIBLE asks for the
		// keyboard when the window gains focus.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Also opens the keyboard explicitly on the focused password field the first time the
		// fragment starts.
		SoftInputUtils.showSoftInput(mContext, passwordInput);
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		// Hidden on pause so the keyboard does not stay open over the next screen or dialog.
		SoftInputUtils.hideSoftInput(mContext, passwordInput);
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_password_clear) {
			passwordInput.setText("");
		} else if (id == R.id.ktv_password_visibility) {
			// The text is saved before the input type changes so it can be set back with the
			// cursor at its end; an empty field is left untouched.
			String str = passwordInput.getText().toString();
			if (passwordVisible) {
				// 切换为普通数字输入
				visibilityButton.setImageResource(R.drawable.ktv_icon_password_show);
				passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				passwordVisible = false;
			} else {
				// 切换为数字密码输入
				visibilityButton.setImageResource(R.drawable.ktv_icon_password_hide);
				passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				passwordVisible = true;
			}
			if (!TextUtils.isEmpty(str)) {
				passwordInput.setText(str);
				passwordInput.setSelection(str.length());
			}
		} else if (id == R.id.ktv_password_forget) {
			openForgotPassword();
		} else if (id == R.id.ktv_password_next) {
			if (inputValid) {
				// 校验旧密码
				String password = passwordInput.getText().toString();
				validatePassword(password);
			}
		}
	}

	/**
	 * 校验密码，判断是否输入正确密码
	 *
	 * @param inputPassword
	 */
	private void validatePassword(String inputPassword) {
		// The request is asynchronous and its outcome arrives only through this callback; a null
		// result is ignored.
		new ValidPwdRequest(mContext).request(UserInfoHelper.getUserId(), inputPassword, new ValidPwdRequest.ValidPwdCallback() {
			@Override
			public void onSuccess(ValidPwdResult result) {
				if (result != null) {
					// The keyboard is hidden for every non-null result, before a dialog or the
					// next screen appears.
					SoftInputUtils.hideSoftInput(mContext, passwordInput);
					if (result.getStatus() == 1) {
						// 验证成功
						replaceFragment(PasswordSettingFragment.class, null);
					} else if (result.getStatus() == 0) {
						// 验证失败
						int allowNum = result.getAllowNum();
						// For example, allowNum 2 shows a retry dialog whose button reads
						// "重新输入(2)", while 0 or less is treated as locked.
						if (allowNum > 0) {
							// 剩余重试次数大于0
							showRetryDialog(allowNum);
						} else {
							// 剩余重试次数等于0
							showLockedDialog();

							// The event is posted right after the locked dialog is shown; the
							// dialog's button then closes the screen through finish().
							EventBus.getDefault().post(new AccountLockedEvent());
						}
					} else if (result.getStatus() == 2) {
						// Status 2 gets the same handling as having no retries left.
						showLockedDialog();

						EventBus.getDefault().post(new AccountLockedEvent());
					}
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError errorInfo) {

			}
		});
	}

	/**
	 * 剩余重试次数大于0
	 */
	private void showRetryDialog(int allowNum) {
		// The positive button clears the field and asks for input again, and the negative button
		// opens the same phone-verification screen as the forgot link.
		CommonDialog.show(mContext, "密码错误，请重试", getString(R.string.ktv_password_error_message), "重新输入" + "(" + allowNum + ")",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					passwordInput.setText("");
					passwordInput.requestFocus();
					// The keyboard request runs through uiHandler 100 ms after the dialog is
					// dismissed, not inline in the click handler.
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							SoftInputUtils.showSoftInput(mContext, passwordInput);
						}
					}, 100);
				}
			}, "忘记密码", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					openForgotPassword();
				}
			});
	}

	private void openForgotPassword() {
		// 手机号码验证页面
		Bundle bundle = new Bundle();
		// The mobile number key is added only when a number is known, so the next screen receives
		// no such key otherwise.
		if (!TextUtils.isEmpty(mobileNum)) {
			bundle.putString("key_mobilephone_num", mobileNum);
		}
		// These three fixed values, together with the real-name status, are read by
		// ValidateBindedMobilePhoneFragment.
		bundle.putInt("key_valid_type", 1);
		bundle.putInt("key_change_type", 1);
		bundle.putInt("key_next_target", 1);
		bundle.putInt("key_real_name_auth_status", realNameAuthStatus);
		replaceFragment(ValidateBindedMobilePhoneFragment.class, bundle);
	}

	/**
	 * 剩余重试次数等于0
	 */
	private void showLockedDialog() {
		// Has a single button, with no title and no second button; tapping it dismisses the dialog
		// and ends the host through finish().
		CommonDialog.show(mContext, null, getString(R.string.ktv_password_no_retry_tip), "我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}, null, null);
	}

}

/*
 * Collects a real name and an ID number and sends them, with the current user id, for server-side
 * identity verification. Submit is enabled only while both fields are non-empty, and one shared
 * TextWatcher recomputes that state and both clear buttons on every edit. Status 1 shows a success
 * toast, hides the keyboard and replaces this screen with PasswordSettingFragment. Any other
 * status or a failure shows an error toast and keeps the user on this screen.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltatro.common.utils.SoftInputUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.ValidRealNameResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.RealNameValidateRequest;

/**
 * 实名验证 Fragment
 */
public class RealNameValidateFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private EditText nameInput;
	private EditText idInput;
	private ImageViewCompat clearNameButton;
	private ImageViewCompat clearIdButton;
	private SkinCommonWidgetCornerButton submitButton;

	/**
	 * Reflects whether both fields have text, and is checked again on submit so a tap on the
	 * disabled-looking button does nothing.
	 */
	private boolean inputValid = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_real_name_validate_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}

	private void initViews(View view) {
		initDelegates();
		getTitleDelegate().setTitle("验证身份信息");
		getTitleDelegate().setMenuVisible(false);

		nameInput = (EditText) view.findViewById(R.id.ktv_real_name_input);
		idInput = (EditText) view.findViewById(R.id.ktv_id_number_input);
		clearNameButton = (ImageViewCompat) view.findViewById(R.id.ktv_real_name_clear);
		clearIdButton = (ImageViewCompat) view.findViewById(R.id.ktv_id_number_clear);
		submitButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_real_name_submit);
		// Starts disabled, since both fields are empty at first.
		submitButton.setButtonState(inputValid);

		nameInput.requestFocus();
	}

	private void bindListeners() {
		clearNameButton.setOnClickListener(this);
		clearIdButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// Both fields share one watcher, so an edit in either field re-evaluates both fields
		// together.
		nameInput.addTextChangedListener(textWatcher);
		idInput.addTextChangedListener(textWatcher);
	}

	/**
	 * Created as a field initializer, so it already exists when bindListeners attaches it; it
	 * reads both EditTexts directly and ignores the Editable it is given.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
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

			// Only emptiness is tested: a typed name with an empty ID field keeps submit disabled,
			// and the ID format is not checked here.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
				inputValid = true;
			} else {
				inputValid = false;
			}
			submitButton.setButtonState(inputValid);
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_real_name_clear) {
			// Clearing fires the watcher, which hides this clear button and disables submit; focus
			// goes back to the cleared field.
			nameInput.setText("");
			nameInput.requestFocus();
		} else if (id == R.id.ktv_id_number_clear) {
			idInput.setText("");
			idInput.requestFocus();
		} else if (id == R.id.ktv_real_name_submit) {
			// The values are read again from the fields at tap time, not cached from the watcher.
			if (inputValid) {
				// 校验输入的姓名和证件号
				String name = nameInput.getText().toString();
				String idNum = idInput.getText().toString();
				validateRealName(name, idNum);
			}
		}
	}

	/**
	 * 校验实名信息
	 *
	 * @param name
	 * @param idNum
	 */
	private void validateRealName(String name, String idNum) {
		// The request takes the ID number before the name, the reverse of this method's parameter
		// order.
		new RealNameValidateRequest(mContext).request(UserInfoHelper.getUserId(), idNum, name,
				new RealNameValidateRequest.RealNameValidateCallback() {
					@Override
					public void onSuccess(ValidRealNameResult result) {
						// A null result shows nothing, and every status other than 1 counts as a
						// mismatch.
						if (result != null) {
							if (result.getStatus() == 1) {
								ToastUtil.show(mContext, "身份信息验证成功");

								// 隐藏输入键盘
								SoftInputUtils.hideKeyboard(mContext);
								replaceFragment(PasswordSettingFragment.class, null);
							} else {
								ToastUtil.show(mContext, "身份信息有误，请重试");
							}
						}
					}

					@Override
					public void onFail(int errorCode, String errorMessage, ProtocolError errorInfo) {
						// The server's message is shown when present; otherwise the generic
						// mismatch text is used.
						if (!TextUtils.isEmpty(errorMessage)) {
							ToastUtil.show(mContext, errorMessage);
						} else {
							ToastUtil.show(mContext, "身份信息有误，请重试");
						}
					}
				});
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Uses the context-only keyboard helpers, unlike the password screen, which targets a
		// specific field.
		SoftInputUtils.showKeyboard(mContext);
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		SoftInputUtils.hideKeyboard(mContext);
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
}

/*
 * Shows a text-entry screen with a title bar, two buttons, a placeholder view and a character
 * counter. onViewCreated sets the window to resize for the soft keyboard, then initViews looks up
 * every view and creates a SoftInputDelegate, and only after that does bindListeners attach
 * handlers, so no listener can fire on an unset field. Keyboard show and hide events size or
 * collapse the placeholder, focus changes open or close the keyboard, and each edit recolours and
 * updates the remaining-character count. The delegate is released in onDestroyView.
 */
package com.zaltatro.ktv.android.share.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ScreenUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.delegate.SoftInputDelegate;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvSkinCustomCornerButton;
import com.zaltatro.ktv.framework.common.util.DensityUtil;

public class UploadEditFragment extends KtvBaseTitleFragment implements View.OnClickListener {
	private EditText contentEditText;
	private View clearView;
	private ImageView avatarImage;
	private TextView hintTextView;
	private TextView wordCountView;
	private KtvSkinCustomCornerButton firstButton;
	private KtvSkinCustomCornerButton secondButton;
	private View keyboardPlaceholder;
	private SoftInputDelegate softInputDelegate;
	
	/**
	 * Left empty, so no soft input mode is applied here; onViewCreated sets it on the window
	 * instead.
	 */
	public void onInitSoftInputMode() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the layout's root tag are not
		// resolved against container.
		return inflater.inflate(R.layout.mz, null);
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// ADJUST_RESIZE shrinks the window when the keyboard opens and STATE_HIDDEN keeps the
		// keyboard closed on entry.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initViews(view);
		bindListeners();
	}

	private void initViews(View view) {
		initTitleDelegate();
		getTitleDelegate().setTitleText("发布");
		getTitleDelegate().setBackVisible(false);
		getTitleDelegate().setRightText("完成");
		getTitleDelegate().showRightText();
		getTitleDelegate().hideRightImage();
		
		contentEditText = (EditText) view.findViewById(R.id.b4o);
		clearView = view.findViewById(R.id.b4p);
		avatarImage = (ImageView) view.findViewById(R.id.b4r);
		hintTextView = (TextView) view.findViewById(R.id.h7);
		wordCountView = (TextView) view.findViewById(R.id.b4q);
		firstButton = (KtvSkinCustomCornerButton) view.findViewById(R.id.b7m);
		secondButton = (KtvSkinCustomCornerButton) view.findViewById(R.id.b7n);
		keyboardPlaceholder = view.findViewById(R.id.ey);
		
		softInputDelegate = new SoftInputDelegate(getActivity(), view);
		softInputDelegate.setSoftInputListener(new SoftInputDelegate.SoftInputListener() {

			@Override
			public void onKeyboardShow(int keyboardHeight) {
				LogUtil.debug("ICE", "onKeyBoardShow and keyboardHeight = " + keyboardHeight);
				keyboardPlaceholder.setVisibility(View.VISIBLE);
				int displayHeight = ScreenUtil.getScreenHeight(getActivity());
				// Example: a 1920 px screen with a 60 px status bar and an 800 px keyboard gives
				// the placeholder 1920 - 60 - 800 = 1060 px.
				ViewGroup.LayoutParams params = keyboardPlaceholder.getLayoutParams();
				// fill the space left above the soft keyboard
				params.height = displayHeight - ScreenUtil.getStatusBarHeight(getActivity()) - keyboardHeight;
				keyboardPlaceholder.setLayoutParams(params);
			}

			@Override
			public void onKeyboardHide() {
				LogUtil.debug("ICE", "onKeyBoardHide");
				// GONE rather than INVISIBLE so the placeholder takes no space once the keyboard
				// is closed.
				keyboardPlaceholder.setVisibility(View.GONE);
			}

		});
	}
	
	private void bindListeners() {
		getTitleDelegate().getRightTextView().setOnClickListener(this);
		contentEditText.addTextChangedListener(textWatcher);
		clearView.setOnClickListener(this);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus drives the keyboard directly: gaining focus shows it for this field and
				// losing focus hides it.
				if (hasFocus) {
					DensityUtil.showSoftInput(getActivity(), contentEditText);
				} else {
					DensityUtil.hideSoftInput(getActivity(), contentEditText);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the title's right text has a branch here; the other views registered in
		// bindListeners reach this method and do nothing.
		int i = v.getId();
		// The id is taken from com.zaltatro.common.R rather than this module's own R class.
		if (i == com.zaltatro.common.R.id.ktv_common_title_right_text) {
			ToastUtil.showToast(getActivity(), "完成按钮");
		}

	}
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			contentEditText.getText().toString().length();
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			contentEditText.getText().toString().length();
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Grey while the field is empty, orange as soon as it holds any text.
			if (TextUtils.isEmpty(contentEditText.getText().toString()) || contentEditText.getText().toString().length() <= 0) {
				wordCountView
				.setTextColor(Color.parseColor("#848484"));
			} else {
				wordCountView
				.setTextColor(Color.parseColor("#ff9600"));
			}
			// Shows how many of 140 characters remain, not how many were typed: 25 characters
			// gives "115字", and past 140 the number goes below zero because this method does not
			// cap the text.
			wordCountView.setText(
					(140 - contentEditText.getText().toString().length())
							+ "字");
		}

	};
	
	public boolean hasMenu() {
		return false;
	}

	public boolean canSlide() {
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// softInputDelegate is assigned in initViews, so this expects onViewCreated to have run
		// for this view.
		softInputDelegate.release();
	}
}

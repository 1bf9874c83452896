/*
 * Shows the ID-card name and number passed in the arguments after identity verification succeeds.
 * A help link opens a dialog whose message has a withdrawal contact number inserted into it. That
 * number is read from CacheStore under KEY_WITHDRAW_QQ and falls back to a string resource. The
 * confirm button is set to its disabled look and gets no click listener here.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.framework.common.cache.CacheStore;

/**
 * 身份验证通过Fragment
 */

public class RealNameAuthStatusFragment extends KtvBaseTitleFragment {

	private View dividerView;
	private TextView cardNameView;
	private TextView cardIdView;
	private TextView helpView;
	private SkinCommonWidgetCornerButton confirmButton;

	private String cardName; // 身份证姓名
	private String cardId; // 身份证号码
	/**
	 * Assigned in onViewCreated after the listeners are bound, and read only when the help dialog
	 * opens, so it is set before any tap can use it.
	 */
	private String qqNumber; // 提现相关QQ号

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_real_name_auth_status_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		readArguments();
		initViews(view);
		bindListeners();

		// When the cache has no entry for this key, the default contact number from resources is
		// used.
		qqNumber = CacheStore.getString("KEY_WITHDRAW_QQ", getString(R.string.ktv_default_withdraw_qq));
	}

	private void readArguments() {
		Bundle args = getArguments();
		// The fragment expects its arguments to be set; a missing key makes that text view show
		// empty text.
		cardName = args.getString("key_card_name");
		cardId = args.getString("key_card_id");
	}

	private void initViews(View view) {
		initDelegates();
		getTitleDelegate().setTitle(getString(R.string.ktv_real_name_auth_status_title));
		getTitleDelegate().setMenuVisible(false);

		cardNameView = (TextView) view.findViewById(R.id.ktv_auth_card_name);
		cardIdView = (TextView) view.findViewById(R.id.ktv_auth_card_id);
		confirmButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_auth_confirm);
		// Set to the disabled look, with no handler attached in this class.
		confirmButton.setButtonState(false);
		helpView = (TextView) view.findViewById(R.id.ktv_auth_help);
		dividerView = view.findViewById(R.id.ktv_auth_divider);

		cardNameView.setText(cardName);
		cardIdView.setText(cardId);
	}

	private void bindListeners() {
		helpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelpDialog();
			}
		});
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	private void showHelpDialog() {
		// The contact number is passed as the format argument for the help message string
		// resource.
		CommonDialog.show(mContext, null, getString(R.string.ktv_real_name_help_message, new Object[]{qqNumber}), "我知道了",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, null, null);
	}
}

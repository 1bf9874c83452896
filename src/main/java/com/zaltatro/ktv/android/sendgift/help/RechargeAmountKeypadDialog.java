/*
 * Shows a recharge dialog where the amount is typed on an in-layout virtual keypad instead of the
 * system soft keyboard. The amount is converted to money with a numerator:denominator rate, and
 * both are reported through OnConfirmListener. The constructor runs initViews, which finds the
 * views and binds the listeners, then reads the key values and calls refreshAmount once. Every key
 * press edits the EditText and ends in refreshAmount, which keeps amount, money, the button state
 * and the summary text in step. loadRate is started from the empty view's error click; it fetches
 * a new rate and recomputes.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.WithdrawInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkindStatusCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawInfoProtocol2;
import com.zaltatro.ktv.android.withdrawscash.widget.VirtualKeyboardView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * showKeyboard 用来控制是否显示整个键盘背景
 */
public class RechargeAmountKeypadDialog extends BaseDialog2 {

	public RechargeAmountKeypadDialog(Context context, boolean showKeyboard) {
		super(context);
		this.showKeyboard = showKeyboard;
		initViews();
		// keyValues must be filled before any key press, because the click listener looks up each
		// digit label by its grid position.
		keyValues = keyboardView.getValueList();
		refreshAmount();
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(ResourceIds.LayoutIds.recharge_keypad_dialog, null);
	}

	private boolean showKeyboard;
	private View rateView;
	private View keyboardContainer;
	private GridView gridView;
	private KtvEmptyView emptyView;
	private SkindStatusCornerButton confirmButton;
	private VirtualKeyboardView keyboardView;
	private EditText amountInput;
	private TextView totalText;

	public void initViews() {
		keyboardContainer = findViewById(ResourceIds.ViewIds.keyboard_container);
		// showKeyboard only shows or hides the container; tapping the container dismisses the
		// dialog (see bindListeners).
		if(showKeyboard){
			keyboardContainer.setVisibility(View.VISIBLE);
		}else{
			keyboardContainer.setVisibility(View.GONE);
		}
		rateView = findViewById(ResourceIds.ViewIds.rate_layout);
		confirmButton = (SkindStatusCornerButton) findViewById(ResourceIds.ViewIds.confirm_button);
		confirmButton.setButtonState(false);
		emptyView = (KtvEmptyView) findViewById(ResourceIds.ViewIds.empty_view);
		totalText = (TextView) findViewById(ResourceIds.ViewIds.total_text);
		emptyView.setVisibility(View.GONE);
		keyboardView = (VirtualKeyboardView) findViewById(ResourceIds.ViewIds.keyboard_view);
		// 取得GridView
		gridView = keyboardView.getGridView();
		amountInput = (EditText) findViewById(ResourceIds.ViewIds.amount_input);
		// 获得焦点时不弹出系统软键盘
		try {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
					boolean.class);
			setShowSoftInputOnFocus.setAccessible(false);
			setShowSoftInputOnFocus.invoke(amountInput, false);
		} catch (Exception e) {
			LogUtils.e(e);
			amountInput.setInputType(InputType.TYPE_NULL);
			amountInput.setFocusable(false);
			amountInput.setClickable(false);
		}
		bindListeners();
	}

	private int amount, money;
	private OnConfirmListener confirmListener;
	private ArrayList<Map<String, String>> keyValues;

	private void bindListeners() {
		keyboardContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// amount is 0 after an empty input, so confirming is refused with a toast.
				if (amount == 0) {
					ToastUtils.show(mContext, "请输入充值金额");
					return;
				}
				if (confirmListener != null) {
					// The typed amount is passed as the vcoin argument, and the converted value is
					// passed as money.
					confirmListener.onConfirm(money, amount);
				}
			}
		});
		gridView.setOnItemClickListener(keyClickListener);
		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadRate();
			}
		});
		amountInput.requestFocus();
	}

	private void loadRate() {
		emptyView.showLoading();
		new WithdrawInfoProtocol2(mContext).queryWithdrawInfo(UserManager.getUserId(),
				new WithdrawInfoProtocol2.WithdrawInfoCallback() {

					@Override
					public void onSuccess(WithdrawInfo result) {
						emptyView.hideAllView();
						rateView.setVisibility(View.VISIBLE);
						String rate = result.getRate();
						// 比例以冒号分隔，前为分子，后为分母
						int index = rate.indexOf(":");
						if (index > 0 && rate.length() >= index + 2) {
							try {
								rateNumerator = Integer.parseInt(rate
										.substring(0, index));
								rateDenominator = Integer.parseInt(rate
										.substring(index + 1));
							} catch (Exception e) {
								LogUtils.e(e);
							}
						}
						refreshAmount();
					}

					@Override
					public void onFail(int requestType, String msg,
							ProtocolError error) {
						rateView.setVisibility(View.GONE);
						emptyView.showError();
					}
				});
	}

	/**
	 * The rate 100:1 is used until loadRate succeeds.
	 */
	private int rateNumerator = 100, rateDenominator = 1;

	private void refreshAmount() {
		if (TextUtils.isEmpty(amountInput.getText())) {
			confirmButton.setButtonState(false);
			amount = 0;
			money = 0;
		} else {
			try {
				// If parsing throws, amount keeps its previous value.
				amount = Integer.parseInt(amountInput.getText().toString());
			} catch (Exception e) {
				LogUtils.e(e);
			}
			// Uses integer division: amount 5 at 100:1 gives money 500, and at 10:3 gives 50/3 =
			// 16. A money of 0 clears the input and disables the button.
			money = amount * rateNumerator / rateDenominator;
			if (money == 0) {
				amountInput.setText("");
				confirmButton.setButtonState(false);
			} else {
				confirmButton.setButtonState(true);
			}
		}
		if (money > 0) {
			confirmButton.setText(mContext.getString(
					ResourceIds.KtvStringResource.recharge_button_format, amount));
		} else {
			confirmButton.setText("充值");
		}
		totalText.setText(mContext.getString(
				ResourceIds.KtvStringResource.recharge_summary_format, amount, money));
	}

	// 点击键盘事件监听
	private AdapterView.OnItemClickListener keyClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			int selectionEnd = amountInput.getSelectionEnd();
			StringBuilder amount = new StringBuilder(amountInput.getText());
			// Positions 0–8 and 10 are digit keys whose label comes from keyValues, and position
			// 11 is backspace. Position 9, or any position above 11, changes no text but still
			// reaches refreshAmount.
			if (position < 11 && position != 9) { // 点击0~9按钮

				// Input is capped at five digits, and a cursor beyond the text length ends the
				// press.
				if (amount.length() >= 5 || selectionEnd > amount.length()) {
					return;
				}
				amount.insert(selectionEnd, keyValues.get(position).get(
						"name"));
				// A lone "0" typed into an empty field is cleared. Otherwise the cursor moves one
				// past the inserted digit, clamped to length minus one.
				if (amount.toString().equals("0")) {
					amountInput.setText("");
				} else if (amount.length() >= 1) {
					amountInput.setText(amount.toString());
					amountInput.setSelection(selectionEnd + 1 > amount
							.length() ? amount.length() - 1
							: selectionEnd + 1);
				}
			} else {
				if (position == 11) { // 点击退格键
					if (selectionEnd == 0) {
						return;
					}
					// Deleting the only character, or leaving just "0", empties the field.
					// Otherwise the character before the cursor is removed and the cursor steps
					// back one.
					if (amount.length() > 1) {
						amount.delete(selectionEnd - 1, selectionEnd);
						if (amount.toString().equals("0")) {
							amountInput.setText("");
						} else {
							amountInput.setText(amount.toString());
							amountInput.setSelection(selectionEnd - 1 > amount
									.length() ? 0 : selectionEnd - 1);
						}
					} else {
						amountInput.setText("");
					}
				}
			}
			refreshAmount();
		}
	};

	public void setConfirmListener(OnConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	public interface OnConfirmListener {
		public void onConfirm(int money, int vcoin);
	}

}

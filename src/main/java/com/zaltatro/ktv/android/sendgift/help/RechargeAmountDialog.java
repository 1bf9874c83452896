/*
 * Presents a recharge dialog in which the user types a whole amount on an on-screen digit keypad
 * instead of the system keyboard, and converts that amount into points using a
 * numerator:denominator rate. Every keypad press edits the input text at the cursor and then calls
 * updateAmount, which parses the text, recomputes amount and points and refreshes the hint.
 * loadRate can replace the default 100:1 rate with one fetched for the current user, then
 * recomputes. Confirming hands points and amount to the registered AmountListener.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.WithdrawInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.GetWithdrawInfo;
import com.zaltatro.ktv.android.withdrawscash.widget.VirtualKeyboardView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class RechargeAmountDialog extends KtvBaseDialog {

	private View closeView;
	private Button confirmButton;
	private GridView gridView;
	private EditText amountInput;
	private KtvEmptyView emptyView;
	private View rateContainer;
	private TextView amountHint;
	private VirtualKeyboardView keyboardView;
	private boolean closeable;
	private int amount;
	private int points;
	/**
	 * The default rate is 100:1, so an amount of 5 gives 5 * 100 / 1 = 500 points until a fetched
	 * rate replaces it.
	 */
	private int rateNumerator = 100;
	private int rateDenominator = 1;
	
	private ArrayList<Map<String, String>> keyItems;

	public RechargeAmountDialog(Context context, boolean closeable) {
		super(context);
		this.closeable = closeable;
		initViews();
		// The key list can only be read after initViews, because keyboardView is assigned there.
		keyItems = keyboardView.getValueList();
		// Fills the hint from the empty input, so it shows zero points at the default rate.
		updateAmount();

	}
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.lr, null);
	}
	
	public void initViews() {
		closeView = findViewById(R.id.u0);
		if (closeable)
			closeView.setVisibility(View.VISIBLE);
		else
			closeView.setVisibility(View.GONE);
		rateContainer = findViewById(R.id.b63);
		confirmButton = (Button) findViewById(R.id.b65);
		emptyView = (KtvEmptyView) findViewById(R.id.ad);
		amountHint = (TextView) findViewById(R.id.b66);
		emptyView.setVisibility(View.GONE);

		keyboardView = (VirtualKeyboardView) findViewById(R.id.b67);
		gridView = keyboardView.getGridView();
		amountInput = (EditText) findViewById(R.id.b64);
		// Hides the system soft keyboard by reflection; if the call fails, the catch block makes
		// the field non-focusable with no input type, so only the custom keypad can edit it.
		try {
			// 禁止弹出系统软键盘，改用自定义数字键盘
			Method setShowSoftInputOnFocus = EditText.class.getMethod(
					"setShowSoftInputOnFocus", boolean.class);
			setShowSoftInputOnFocus.setAccessible(false);
			setShowSoftInputOnFocus.invoke(amountInput, false);
		} catch (Exception e) {
			e.printStackTrace();
			amountInput.setInputType(InputType.TYPE_NULL);
			amountInput.setFocusable(false);
			amountInput.setClickable(false);
		}
		bindListeners();
	}
	
	private void bindListeners() {
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero amount, from empty input, shows a prompt toast and does not notify the
				// listener.
				if (amount == 0) {
					ToastUtils.showToast(mContext, "请输入充值金额");
				} else if (amountListener != null)
					amountListener.onConfirm(points, amount);
			}

		});
		// Keypad presses reach keyItemClickListener through the keyboard's grid.
		gridView.setOnItemClickListener(keyItemClickListener);
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the rate request after the error view is tapped.
				loadRate();
			}
		});
		amountInput.requestFocus();
	}

	private void loadRate() {
		emptyView.showLoading();
		new GetWithdrawInfo(mContext).fetchWithdrawInfo(AccountManager
				.getUserId(), new GetWithdrawInfo.WithdrawInfoCallback() {

			@Override
			public void onSuccess(WithdrawInfo info) {
				emptyView.hideAllView();
				rateContainer.setVisibility(View.VISIBLE);
				
				String rate = info.getRate();
				int index = rate.indexOf(":");
				// Accepts only a colon with at least one character on each side. For "100:1",
				// index is 3 and the length of 5 meets index + 2, giving a numerator of 100 and a
				// denominator of 1.
				if (index > 0 && rate.length() >= index + 2) {
					try {
						rateNumerator = Integer.parseInt(rate
								.substring(0, index));
						rateDenominator = Integer.parseInt(rate
								.substring(index + 1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				updateAmount();
			}

			@Override
			public void onError(int code, String message, ProtocolError error) {
				rateContainer.setVisibility(View.GONE);
				emptyView.showError();
			}
		});
	}

	/**
	 * 点击数字按键
	 */
	private AdapterView.OnItemClickListener keyItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int index = amountInput.getSelectionEnd();
			StringBuilder sb = new StringBuilder(amountInput.getText());
			// Positions 0 to 8 and 10 are digit keys, which insert their "name" value, and
			// position 11 deletes. Position 9 and any position above 11 change nothing before the
			// recompute.
			if (position < 11 && position != 9) {
				// 数字键：在光标处插入
				if (sb.length() >= 5 || index > sb.length()) {
					return;
				}
				sb.insert(index, keyItems.get(position).get("name"));

				// A lone "0" is cleared, so the field never holds just zero.
				if (sb.toString().equals("0")) {
					amountInput.setText("");
				} else if (sb.length() >= 1) {
					amountInput.setText(sb.toString());
					// Moves the cursor past the digit that was just inserted.
					index++;
					amountInput.setSelection(index > sb.length() ? sb.length() - 1
							: index);
				}

			} else if (position == 11) {
				// 删除键
				if (index == 0) {
					return;
				}

				// When the text has one character left, the delete key clears it.
				if (sb.length() > 1) {
					sb.delete(index - 1, index);
					if (sb.toString().equals("0")) {
						amountInput.setText("");
					} else {
						amountInput.setText(sb.toString());
						index--;
						amountInput.setSelection(index > sb.length() ? 0 : index);
					}
				} else {
					amountInput.setText("");
				}
			}

			updateAmount();
		}
	};

	private void updateAmount() {
		if (TextUtils.isEmpty(amountInput.getText())) {
			amount = 0;
			points = 0;
		} else {
			try {
				amount = Integer.parseInt(amountInput.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Integer division truncates; an amount of 1 at a rate of 1:2 gives 0 points, so the
			// input is cleared.
			points = amount * rateNumerator / rateDenominator;
			if (points == 0) {
				amountInput.setText("");
			}
		}
		// The hint is formatted from the points, then the denominator, then the numerator.
		amountHint.setText(mContext.getString(R.string.a20, points, rateDenominator,
				rateNumerator));
	}

	public void setAmountListener(AmountListener listener) {
		amountListener = listener;
	}

	private AmountListener amountListener;

	/**
	 * onConfirm receives the computed points first and the typed amount second.
	 */
	public interface AmountListener {
		public void onConfirm(int points, int amount);
	}

}

/*
 * A dialog in which the user types a recharge amount on an on-screen digit keyboard and sees how
 * many coins it buys. The constructor finds the views, takes the keyboard's key list and shows the
 * empty amount. It then requests the exchange rate, so the defaults of 100 coins per unit apply
 * until that request succeeds. Each key press edits the input text and calls refreshAmount, which
 * reparses the text, recomputes coins from the rate and updates the button state, its label and
 * the summary. The recharge button hands coins and amount to the OnRechargeListener; the dialog
 * does no payment itself.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.WithdrawInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkindStatusCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawInfoProtocol;
import com.zaltatro.ktv.android.withdrawscash.widget.VirtualKeyboardView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class RechargeDialog2 extends BaseDialog {
    private KtvEmptyView emptyView;
    private View closeView;
    private VirtualKeyboardView keyboardView;
    private GridView keyGrid;
    private EditText amountInput;
    private SkindStatusCornerButton rechargeButton;
    private View rateContainer;
    /**
     * Coins are computed as amount * coinRate / rateDivisor in integer arithmetic; with the
     * defaults, 1 unit buys 100 coins.
     */
    private int rateDivisor = 1;
    private int coinRate = 100;
    /**
     * The last successfully parsed input value. A failed parse leaves the previous value in place.
     */
    private int amount;
    private int coins;
    /**
     * Read from the keyboard once in the constructor; each map's "name" entry is the text its key
     * inserts.
     */
    private ArrayList<Map<String, String>> keyList;
    private TextView summaryText;
    private boolean showClose;
    private OnRechargeListener listener;

    public interface OnRechargeListener {
        void onRecharge(final int coins, final int amount);
    }

    /**
     * initViews must run first, because keyList and refreshAmount use the views it finds.
     * refreshAmount then runs on an empty input, which disables the button and shows zero in the
     * summary.
     */
    public RechargeDialog2(final Context context, final boolean showClose) {
        super(context);
        this.showClose = showClose;
        this.initViews();
        this.keyList = this.keyboardView.getValueList();
        this.refreshAmount();
        this.loadRate();
    }

    @Override
    protected View getContentView(final LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_recharge_dialog, null);
    }

    public void initViews() {
        this.closeView = findViewById(ResourceIds.ViewIds.ktv_recharge_close);
        if (this.showClose) {
            this.closeView.setVisibility(View.VISIBLE);
        }
        else {
            this.closeView.setVisibility(View.GONE);
        }
        this.rateContainer = findViewById(ResourceIds.ViewIds.ktv_recharge_content);
        this.rechargeButton = (SkindStatusCornerButton)findViewById(ResourceIds.ViewIds.ktv_recharge_button);
        this.rechargeButton.setButtonState(false);
        this.emptyView = (KtvEmptyView) findViewById(ResourceIds.ViewIds.ktv_empty_view);
        this.summaryText = (TextView)findViewById(ResourceIds.ViewIds.ktv_recharge_summary);
        this.emptyView.setVisibility(View.GONE);
        this.keyboardView = (VirtualKeyboardView) findViewById(ResourceIds.ViewIds.ktv_recharge_keyboard);
        this.keyGrid = keyboardView.getGridView();
        this.amountInput = (EditText)findViewById(ResourceIds.ViewIds.ktv_recharge_input);
        // Keep the system soft keyboard hidden; digits come from the virtual keyboard
        try {
            // The method is looked up by reflection. If the lookup or the call throws, the
            // fallback removes the input type and makes the field neither focusable nor clickable,
            // so the system keyboard still cannot appear.
            final Method method = EditText.class.getMethod("setShowSoftInputOnFocus", Boolean.TYPE);
            // The same false value is passed to setAccessible and as the argument, so the call
            // made is setShowSoftInputOnFocus(false).
            boolean accessible = false;
            method.setAccessible(accessible);
            method.invoke(this.amountInput, accessible);
        }
        catch (Exception e) {
            DebugLog.printException(e);
            this.amountInput.setInputType(0);
            this.amountInput.setFocusable(false);
            this.amountInput.setClickable(false);
        }
        this.bindListeners();
    }

    private void bindListeners() {
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                RechargeDialog2.this.dismiss();
            }
        });
        this.rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An amount of 0 means the input is empty; refreshAmount resets amount to 0 in
                // that case.
                if (RechargeDialog2.this.amount == 0) {
                    ToastUtils.show(RechargeDialog2.this.mContext, "请输入充值金额");
                    return;
                }
                if (RechargeDialog2.this.listener != null) {
                    RechargeDialog2.this.listener.onRecharge(RechargeDialog2.this.coins, RechargeDialog2.this.amount);
                }
            }
        });
        // All digit entry and deletion goes through keyClickListener; the input never receives
        // typed text from the system keyboard.
        this.keyGrid.setOnItemClickListener(this.keyClickListener);
        this.emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                RechargeDialog2.this.loadRate();
            }
        });
        // Focus puts a cursor in the input, and the key handler inserts and deletes at that cursor
        // position.
        this.amountInput.requestFocus();
    }

    private void loadRate() {
        // Also called by the error view's click listener, so each retry shows the loading state
        // again.
        this.emptyView.showLoading();
        new WithdrawInfoProtocol(this.mContext).request(UserInfoHelper.getUserId(), new WithdrawInfoProtocol.Callback() {
            @Override
            public void success(final WithdrawInfo withdrawInfo) {
                RechargeDialog2.this.emptyView.hideAllView();
                RechargeDialog2.this.rateContainer.setVisibility(View.VISIBLE);
                // The rate has the form "coinRate:divisor"
                final String rate = withdrawInfo.getRate();
                final int index = rate.indexOf(":");

                // index > 0 requires a coin part before the colon, and length >= index + 2
                // requires at least one character after it. For example, "100:1" gives coinRate
                // 100 and rateDivisor 1. Any other form keeps the current values.
                if (index > 0 && rate.length() >= index + 2) {
                    try {
                        // If the second parse throws, coinRate has already been replaced while
                        // rateDivisor keeps its previous value.
                        RechargeDialog2.this.coinRate = Integer.parseInt(rate.substring(0, index));
                        RechargeDialog2.this.rateDivisor = Integer.parseInt(rate.substring(index + 1));
                    }
                    catch (Exception e) {
                        DebugLog.printException(e);
                    }
                }

                // Recomputes any amount already typed with the newly received rate.
                RechargeDialog2.this.refreshAmount();
            }

            @Override
            public void fail(final int n, final String s, final ProtocolError protocolError) {
                // On failure the rate area is hidden and the error view is shown; clicking the
                // error view runs loadRate again.
                RechargeDialog2.this.rateContainer.setVisibility(View.GONE);
                RechargeDialog2.this.emptyView.showError();
            }
        });
    }

    private void refreshAmount() {
        if (TextUtils.isEmpty(this.amountInput.getText())) {
            this.rechargeButton.setButtonState(false);
            this.amount = 0;
            this.coins = 0;
        }
        else {
            try {
                // Input is at most five digits from the keyboard, so the parse normally succeeds;
                // on an exception amount keeps its prior value.
                this.amount = Integer.parseInt(this.amountInput.getText().toString());
            }
            catch (Exception e) {
                DebugLog.printException(e);
            }

            // Multiplication happens before the integer division. For example, amount 12 at 100:1
            // gives 1200 coins, but amount 5 at 1:10 gives 5 * 1 / 10 = 0.
            this.coins = this.amount * this.coinRate / this.rateDivisor;
            if (this.coins == 0) {
                // When the amount buys no coins, the input is cleared and the button stays
                // disabled.
                this.amountInput.setText("");
                this.rechargeButton.setButtonState(false);
            }
            else {
                this.rechargeButton.setButtonState(true);
            }
        }

        if (this.coins > 0) {
            // The button label carries the amount only when at least one coin results; otherwise
            // it falls back to the plain label.
            this.rechargeButton.setText(this.mContext.getString(ResourceIds.StringIds.ktv_recharge_button_text, Integer.valueOf(this.amount)));
        }
        else {
            this.rechargeButton.setText("充值");
        }

        // The summary is refreshed on every call, showing the current amount and coins.
        this.summaryText.setText(this.mContext.getString(ResourceIds.StringIds.ktv_recharge_summary_text, Integer.valueOf(this.amount), Integer.valueOf(this.coins)));
    }

    public void setRechargeListener(final OnRechargeListener listener) {
        this.listener = listener;
    }

    /**
     * Handles key presses by grid position. Positions below 11 other than 9 insert their key's
     * text at the cursor, position 11 deletes the character before the cursor, and other positions
     * change nothing.
     */
    private AdapterView.OnItemClickListener keyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
            final int selectionEnd = RechargeDialog2.this.amountInput.getSelectionEnd();
            final StringBuilder sb = new StringBuilder((CharSequence)RechargeDialog2.this.amountInput.getText());

            // Positions below 11 except 9 are digit keys, position 11 deletes
            if (n < 11 && n != 9) {
                // Caps the input at five characters, so amount stays at most 99999; a cursor past
                // the end of the text is also rejected.
                if (sb.length() >= 5 || selectionEnd > sb.length()) {
                    return;
                }

                sb.insert(selectionEnd, (String)((Map<?, ?>)RechargeDialog2.this.keyList.get(n)).get("name"));
                // A lone "0" is turned back into an empty input, so a first digit of 0 is not
                // kept.
                if (sb.toString().equals("0")) {
                    RechargeDialog2.this.amountInput.setText((CharSequence)"");
                }
                else if (sb.length() >= 1) {
                    RechargeDialog2.this.amountInput.setText((CharSequence)sb.toString());
                    // The cursor moves just past the inserted digit; for example, "12" with the
                    // cursor at 2 plus key 3 gives "123" with the cursor at 3.
                    int selectionEnd2 = selectionEnd + 1;
                    if (selectionEnd2 > sb.length()) {
                        selectionEnd2 = sb.length() - 1;
                    }

                    RechargeDialog2.this.amountInput.setSelection(selectionEnd2);
                }
            }
            else if (n == 11) {
                // With the cursor at the start there is nothing before it to delete.
                if (selectionEnd == 0) {
                    return;
                }

                // The character before the cursor is removed; for example, "105" with the cursor
                // at 2 becomes "15" with the cursor at 1. A single remaining character is simply
                // cleared by the else branch.
                if (sb.length() > 1) {
                    sb.delete(selectionEnd - 1, selectionEnd);
                    // A leftover lone "0" is emptied; for example, "10" with the cursor at 1 would
                    // become "0" and is cleared instead.
                    if (sb.toString().equals("0")) {
                        RechargeDialog2.this.amountInput.setText((CharSequence)"");
                    }
                    else {
                        RechargeDialog2.this.amountInput.setText((CharSequence)sb.toString());
                        int selectionEnd2 = selectionEnd - 1;
                        if (selectionEnd2 > sb.length()) {
                            selectionEnd2 = 0;
                        }

                        RechargeDialog2.this.amountInput.setSelection(selectionEnd2);
                    }
                }
                else {
                    RechargeDialog2.this.amountInput.setText((CharSequence)"");
                }
            }

            // Runs for every press not stopped by an early return, including position 9 and
            // positions above 11.
            RechargeDialog2.this.refreshAmount();
        }
    };
}

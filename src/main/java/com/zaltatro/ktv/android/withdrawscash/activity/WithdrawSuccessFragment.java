/*
 * Shows the result of a withdrawal: the amount, an optional tax and after-tax amount, and a label
 * for the payout channel, all read from the arguments. The confirm button closes the page.
 * Whenever the view is destroyed, the fragment posts an ExchangeChangedEvent on the default
 * EventBus.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.event.withdraw.ExchangeChangedEvent;
import com.zaltatro.ktv.android.withdrawscash.model.PayType;

import de.greenrobot.event.EventBus;

/**
 * 提现收益详情页
 */
public class WithdrawSuccessFragment
        extends KtvBaseTitleFragment
        implements View.OnClickListener {

    /**
     * Shown as an integer followed by the currency suffix in withdrawNumText.
     */
    private int exchangeCbNum;
    /**
     * Compared with the PayType values for Alipay and bank to choose the account label.
     */
    private int payType;
    private double withdrawTax;
    private double moneyAfterTax;
    private SkinCommonWidgetCornerButton confirmButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pj, null);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to 0; without a bundle all four fields stay 0, so no tax rows
            // appear and no account label is set.
            exchangeCbNum = bundle.getInt("exchangeCbNum", 0);
            payType = bundle.getInt("withdraw_pay_type", 0);
            withdrawTax = bundle.getDouble("withdraw_tax", 0D);
            moneyAfterTax = bundle.getDouble("withdraw_money_after_tax", 0D);
        }

        initViews(view);
        bindListeners();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    private void initViews(View view) {
        enableTitleDelegate();
        getTitleDelegate().setTitle("提现收益");
        getTitleDelegate().setMenuVisible(false);

        TextView hintText = (TextView) view.findViewById(R.id.bmk);
        TextView withdrawNumText = (TextView) view.findViewById(R.id.blg);

        View withDrawTaxLayout = view.findViewById(R.id.bml);
        // Both tax rows start hidden and appear only when withdrawTax is positive.
        withDrawTaxLayout.setVisibility(View.GONE);

        TextView withDrawTaxText = (TextView) view.findViewById(R.id.bmm);

        View withDrawAfterTaxLayout = view.findViewById(R.id.bmn);
        withDrawAfterTaxLayout.setVisibility(View.GONE);

        TextView withDrawAfterTaxText = (TextView) view.findViewById(R.id.bmo);

        confirmButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.bli);
        TextView accountText = (TextView) view.findViewById(R.id.bmj);

        withdrawNumText.setText(exchangeCbNum+"元");

        int coinColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT);

        // A positive tax also switches the amount and hint text to the secondary color. Example:
        // tax 2.0 and after-tax 98.0 are shown as "2.0" and "98.0" with the suffix, because the
        // doubles are concatenated directly.
        if (withdrawTax > 0) {
            coinColor = SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT);
            withDrawTaxText.setText(withdrawTax + "元");
            withDrawTaxLayout.setVisibility(View.VISIBLE);

            withDrawAfterTaxText.setText(moneyAfterTax + "元");
            withDrawAfterTaxLayout.setVisibility(View.VISIBLE);
        }

        withdrawNumText.setTextColor(coinColor);
        hintText.setTextColor(coinColor);

        // Any other payType leaves accountText with the text from its layout.
        if (payType == PayType.PAY_TYPE_ALIPAY.getValue()) {
            accountText.setText(getString(R.string.a3k));
        } else if (payType == PayType.PAY_TYPE_BANK.getValue()) {
            accountText.setText(getString(R.string.a3l));
        }
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bli) {
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Posted before super.onDestroyView, and on every view destruction, whether the page was
        // left by the confirm button or some other way.
        EventBus.getDefault().post(new ExchangeChangedEvent());
        super.onDestroyView();
    }
}

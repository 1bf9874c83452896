/*
 * Dialog for picking a recharge channel. getContentView inflates a title layout and an options
 * layout, sends the title to the base class, and wires five option views to onClick. A click on an
 * option checks that a listener exists and that the network is up. It then logs a statistics event
 * with the option number and calls the listener method for that number. The default methods of the
 * interface turn each number into a named pay method.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 作用：选择充值渠道
 */
public class RechargeDialog extends BaseDialog implements View.OnClickListener {

    private boolean pending = false;

    private RechargeOptionListener listener;
    private TextView coinText;
    private TextView valueText;

    private View headerView;

    public RechargeDialog(Activity activity) {
        super(activity);
    }

    /**
     * coinText and valueText are assigned here, so setAmount works only after the base class has
     * built the content view.
     */
    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        View option = layoutInflater.inflate(ResourceIds.LayoutIds.recharge_option_layout, null); // 支付选项
        View title = layoutInflater.inflate(ResourceIds.LayoutIds.recharge_title_layout, null); // 标题头
        coinText = (TextView) title.findViewById(ResourceIds.ViewIds.recharge_money_text);
        valueText = (TextView) title.findViewById(ResourceIds.ViewIds.recharge_coin_text);
        headerView = option.findViewById(ResourceIds.ViewIds.recharge_header);

        mContext = getContext();
        setTitleView(title);

        setCanceledOnTouchOutside(true);

        setLeftButton("关闭");

        bindButtons(option);

        return option;
    }

    /**
     * For example, setAmount(6, 60) shows "6元" in coinText and "(60唱币)" in valueText.
     */
    public void setAmount(int coins, int values) {
        coinText.setText(coins + "元");
        valueText.setText("(" + values + "唱币)");
    }

    private void bindButtons(View option) {
        option.findViewById(ResourceIds.ViewIds.recharge_option_1).setOnClickListener(this);
        option.findViewById(ResourceIds.ViewIds.recharge_option_3).setOnClickListener(this);
        option.findViewById(ResourceIds.ViewIds.recharge_option_4).setOnClickListener(this);
        option.findViewById(ResourceIds.ViewIds.recharge_option_5).setOnClickListener(this);
        option.findViewById(ResourceIds.ViewIds.recharge_option_2).setOnClickListener(this);
    }

    public void setListener(RechargeOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The close button is checked before the listener. It dismisses even when no listener is
        // set.
        int vid = view.getId();
        if (vid == ResourceIds.ViewIds.close_button) {
            dismiss();
            return;
        }
        if (listener == null) {
            return;
        }
        // When offline, the toast is shown and nothing is logged or called, so an option has no
        // effect until the network returns.
        if (!DisplayUtils.isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, mContext.getString(ResourceIds.KtvStringResource.network_unavailable));
            return;
        }
        if (vid == ResourceIds.ViewIds.recharge_option_1) {
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_charge_paymentway", "1");
            listener.onPayWay1();
        } else if (vid == ResourceIds.ViewIds.recharge_option_3) {
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_charge_paymentway", "3");
            listener.onPayWay3();
        } else if (vid == ResourceIds.ViewIds.recharge_option_4) {
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_charge_paymentway", "4");
            listener.onPayWay4();
        } else if (vid == ResourceIds.ViewIds.recharge_option_5) {
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_charge_paymentway", "5");
            listener.onPayWay5();
        } else if (vid == ResourceIds.ViewIds.recharge_option_2) {
            KtvStatistics.onEvent(mContext, "ktv_click_myinfo_charge_paymentway", "2");
            listener.onPayWay2();
        }
    }

    /** The pay ways by option: 1 Alipay, 2 bank card, 3 other card, 4 WeChat, 5 external. */
    public interface RechargeOptionListener {
        void onAlipay();

        void onBankCardPay();

        void onOtherCardPay();

        void onWechatPay();

        void onExternalPay();

        /**
         * Implementers write only the five named methods; each numbered default below forwards to
         * one of them.
         */
        default void onPayWay1() {
            onAlipay();
        }

        default void onPayWay3() {
            onOtherCardPay();
        }

        default void onPayWay4() {
            onWechatPay();
        }

        default void onPayWay5() {
            onExternalPay();
        }

        default void onPayWay2() {
            onBankCardPay();
        }
    }
}

/*
 * Shows a recharge dialog. The title area states an amount and its coin value, and the content
 * offers five payment options whose taps go to a RechargeListener. createContentView builds the
 * views and binds the taps, and setAmounts fills in the title. Before a tap is forwarded, network
 * access is checked and a statistics event is logged, with the option's number as its value.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.OptionDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class RechargeDialog extends OptionDialog implements View.OnClickListener {

    private TextView amountText;
    private TextView coinText;
    private RechargeListener listener;
    private View rootView;

    private boolean initialized = false;

    public RechargeDialog(Activity context) {
        super(context);
    }

    /**
     * The title is inflated separately and handed to setTitleView, so the amount and coin labels
     * live there, not in the returned content. The rootView field keeps only the rechargeContent
     * child, while the whole inflated layout is returned. mContext is set here because onClick
     * uses it for the network check, toasts and events.
     */
    @Override
    protected View createContentView(LayoutInflater inflater) {
        View rootView = inflater.inflate(ResourceIds.LayoutIds.rechargeDialog, null);

        View titleView = inflater.inflate(ResourceIds.LayoutIds.rechargeDialogTitle,null);
        amountText = (TextView) titleView.findViewById(ResourceIds.ViewIds.rechargeAmountText);
        coinText = (TextView) titleView.findViewById(ResourceIds.ViewIds.rechargeCoinText);
        this.rootView = rootView.findViewById(ResourceIds.ViewIds.rechargeContent);

        mContext = getContext();

        setTitleView(titleView);
        setCanceledOnTouchOutside(true);
        setNegativeHint("关闭");
        bindClickListeners(rootView);

        return rootView;
    }

    /**
     * Needs the labels found in createContentView, so it must run after that. Example: amount 6
     * and coin 600 give "6元" and "(600唱币)".
     */
    public void setAmounts(int amount, int coin) {
        amountText.setText(amount + "元");
        coinText.setText("(" + coin + "唱币)");
    }

    private void bindClickListeners(View root) {
        root.findViewById(ResourceIds.ViewIds.paymentWay1).setOnClickListener(this);
        root.findViewById(ResourceIds.ViewIds.paymentWay3).setOnClickListener(this);
        root.findViewById(ResourceIds.ViewIds.paymentWay4).setOnClickListener(this);
        root.findViewById(ResourceIds.ViewIds.paymentWay5).setOnClickListener(this);
        root.findViewById(ResourceIds.ViewIds.paymentWay2).setOnClickListener(this);
    }


    public void setPaymentListener(RechargeListener listener) {
        this.listener = listener;
    }

    /**
     * The close id dismisses the dialog even without a listener. With no listener, other taps do
     * nothing. When offline, a toast is shown and neither the event nor the callback fires.
     * Otherwise a tap on paymentWay3, for example, logs the event with value "3" and calls
     * onPaymentWay3.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ResourceIds.ViewIds.dialogClose) {
            dismiss();
            return;
        }
        if (listener != null) {
            if (!ScreenUtils.isNetworkAvailable(mContext)) {
                ToastUtils.show(mContext, mContext.getString(ResourceIds.StringIds.networkUnavailable));
            } else if (id == ResourceIds.ViewIds.paymentWay1) {
                KtvStatistics.onEvent(mContext, "ktv_click_myinfo_charge_paymentway", "1");
                listener.onPaymentWay1();
            } else if (id == ResourceIds.ViewIds.paymentWay3) {
                KtvStatistics.onEvent(mContext, "ktv_click_myinfo_charge_paymentway", "3");
                listener.onPaymentWay3();
            } else if (id == ResourceIds.ViewIds.paymentWay4) {
                KtvStatistics.onEvent(mContext, "ktv_click_myinfo_charge_paymentway", "4");
                listener.onPaymentWay4();
            } else if (id == ResourceIds.ViewIds.paymentWay5) {
                KtvStatistics.onEvent(mContext, "ktv_click_myinfo_charge_paymentway", "5");
                listener.onPaymentWay5();
            } else if (id == ResourceIds.ViewIds.paymentWay2) {
                KtvStatistics.onEvent(mContext, "ktv_click_myinfo_charge_paymentway", "2");
                listener.onPaymentWay2();
            }
        }
    }

    public interface RechargeListener {
        void onPaymentWay1();

        void onPaymentWay3();

        void onPaymentWay4();

        void onPaymentWay5();

        void onPaymentWay2();
    }
}

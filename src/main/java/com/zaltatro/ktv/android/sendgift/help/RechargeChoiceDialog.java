/*
 * Dialog for choosing a recharge channel for a given amount. getContentView builds the view, puts
 * the amount and coin lines into the base dialog's title area, and routes clicks on five channel
 * views to onClick. A click checks, in order, the close id, a missing listener and network
 * availability, then logs a statistics event with the channel number and calls the matching
 * listener method. setAmount and setLoadingVisible use views made in getContentView, so they work
 * only after it has run.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 充值渠道选择弹窗
 *
 */
public class RechargeChoiceDialog extends BaseDialog implements View.OnClickListener {

    private TextView amountText;

    private TextView coinText;

    private RechargeChoiceListener listener;

    private View loadingView;

    private boolean loaded = false;

    public RechargeChoiceDialog(Activity context) {
        super(context);
    }

    /**
     * The item layout goes above the outer layout (the base dialog's title view), while the loading
     * view and all channel ids are looked up in the outer layout.
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.lj, null);
        View itemlayout = inflater.inflate(R.layout.lk, null);
        amountText = (TextView)itemlayout.findViewById(R.id.b5o);
        coinText = (TextView)itemlayout.findViewById(R.id.b5p);
        loadingView = contentView.findViewById(R.id.b5m);
        // mContext is taken from getContext() here because onClick uses it for the toast and
        // statistics calls.
        mContext = getContext();
        setTitleView(itemlayout);

        setCanceledOnTouchOutside(true);

        setLeftButton("关闭");

        bindClickListeners(contentView);

        return contentView;
    }

    /**
     * For example, setAmount(30, 300) shows "30元" and "(300唱币)".
     */
    public void setAmount(int amount, int balance){
        amountText.setText(amount + "元");
        coinText.setText("(" + balance + "唱币)");
    }

    private void bindClickListeners(View contentView) {
        View channelOneView = contentView.findViewById(R.id.b5i);
        channelOneView.setOnClickListener(this);

        View channelThreeView = contentView.findViewById(R.id.b5k);
        channelThreeView.setOnClickListener(this);

        View channelFourView = contentView.findViewById(R.id.b5l);
        channelFourView.setOnClickListener(this);

        View channelFiveView = contentView.findViewById(R.id.b5n);
        channelFiveView.setOnClickListener(this);

        View channelTwoView = contentView.findViewById(R.id.b5j);
        channelTwoView.setOnClickListener(this);
    }

    public void setLoadingVisible(boolean visible){
        if(visible){
            loadingView.setVisibility(View.VISIBLE);
        }else{
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setListener(RechargeChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The bh id closes the dialog before the listener and network checks, so closing works
        // even with no listener set.
        if(id == R.id.bh) {
            dismiss();
            return;
        }
        // Without a listener, channel clicks do nothing, not even the statistics event.
        if(listener == null){
            return;
        }
        // When offline, only a toast is shown; no event is logged and no callback fires.
        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, mContext.getString(R.string.aea));
            return;
        }
        // Each channel logs ktv_click_myinfo_charge_paymentway with its channel number as a
        // string, then calls the listener method of that number. The ids do not follow channel
        // order: b5j is channel two and b5k is channel three.
        if (id == R.id.b5i) {
            KtvStatistics.onEvent(mContext,
                    "ktv_click_myinfo_charge_paymentway", "1");
            listener.onChannelOne();
        }else if (id == R.id.b5k) {
            KtvStatistics.onEvent(mContext,
                    "ktv_click_myinfo_charge_paymentway", "3");
            listener.onChannelThree();
        }else if (id == R.id.b5l) {
            KtvStatistics.onEvent(mContext,
                    "ktv_click_myinfo_charge_paymentway", "4");
            listener.onChannelFour();
        }else if (id == R.id.b5n) {
            KtvStatistics.onEvent(mContext,
                    "ktv_click_myinfo_charge_paymentway", "5");
            listener.onChannelFive();
        }else if (id == R.id.b5j) {
            KtvStatistics.onEvent(mContext,
                    "ktv_click_myinfo_charge_paymentway", "2");
            listener.onChannelTwo();
        }
    }

    /**
     * 充值渠道选择事件回调
     *
     */
   public interface RechargeChoiceListener{
        public void onChannelOne();
        public void onChannelThree();
        public void onChannelFour();
        public void onChannelFive();
        public void onChannelTwo();
    }
}

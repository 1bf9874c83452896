/*
 * Shows the coin recharge tab and splits the work among three delegates: a recharge list (configs,
 * selection, coin amount), a payment flow, and free-coin offers. onViewCreated reads the caller's
 * arguments, builds the delegates, preselects an amount and starts both loads; becoming visible or
 * a finished bind reloads them. Actions arrive as handler messages 1004 to 1007 and go to the
 * delegates; 1007 closes the parent MyPropertyFragment after setting its sourceType, so its
 * teardown reports back to the caller.
 */
package com.zaltatro.ktv.android.sendgift;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.event.bind.BindFinishEvent;
import com.zaltatro.ktv.android.event.pay.PayResultEvent;
import com.zaltatro.ktv.android.sendgift.help.FreeCoinDelegate;
import com.zaltatro.ktv.android.sendgift.help.RechargeListDelegate;
import com.zaltatro.ktv.android.sendgift.help.RechargePayDelegate;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class RechargeFragment extends KtvSwipeBaseFragment {
    private RechargeListDelegate moneyHelper;
    private RechargePayDelegate rechargeHelper;
    private FreeCoinDelegate pageHelper;
    private ScrollView scrollView;
    private int sendGiftType;
    /**
     * Set only in onFragmentAttached; while null, message 1007 closes nothing.
     */
    private MyPropertyFragment propertyFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_recharge_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int selectMoney = 0;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Must be read before initViews, because RechargePayDelegate receives it when it is
            // built.
            sendGiftType = bundle.getInt("KeySendGiftType", 0);
            selectMoney = bundle.getInt("SELECT_MONEY");
        }
        initViews(view);

        //非0时才有选中项
        if (selectMoney != 0) {
            // For SELECT_MONEY 30, selectItem(30) runs before the configs load; 0 or a missing key
            // selects nothing.
            moneyHelper.selectItem(selectMoney);
        }
        moneyHelper.loadRechargeConfigs();
        pageHelper.loadFreeCoins();

        if (sendGiftType == 1) { //来自于群厅
            KtvStatistics.onEvent(this.mActivity, "ktv_enter_chargepage_fromkuqun");
        }

    }
    public void initViews(View view) {
        moneyHelper = new RechargeListDelegate(this);
        moneyHelper.initView(view);

        rechargeHelper = new RechargePayDelegate(this, sendGiftType);
        rechargeHelper.initView(view);

        pageHelper = new FreeCoinDelegate(this);
        pageHelper.onViewCreated(view);

        registerDelegate(moneyHelper);
        registerDelegate(rechargeHelper);
        registerDelegate(pageHelper);
        
        scrollView = (ScrollView)view.findViewById(R.id.ktv_recharge_scroll_view);
    }

    /**
     * EventBus calls this on the main thread by method name; the native pay result goes to the
     * payment delegate.
     */
    public void onEventMainThread(PayResultEvent event) {
        rechargeHelper.onNativePayResult(event.getResult());
    }
    
    public void onEventMainThread(BindFinishEvent event){
    	// A finished bind reloads the recharge configs.
    	moneyHelper.loadRechargeConfigs();
    }
    
	@Override
	protected void handleMessage(final Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 1005:
				// The payment starts only after the login check runs the Runnable; msg.obj must be
				// a RechargeConfigDto.
				LoginHelper.checkLogin(mActivity, "RechargeFragment.handlerMessage", new Runnable() {

					@Override
					public void run() {
						final RechargeConfigDto item = (RechargeConfigDto) msg.obj;
						KtvStatistics.onEventWithValue(RechargeFragment.this.mActivity, "ktv_click_myinfo_charge_charge", "" + item.getRmb());
						
						// Coins paid out are base plus award, e.g. kb 600 and award 60 give 660
						// for the chosen rmb price.
						rechargeHelper.startPay(item.getRmb(), item.getKb() + item.getAward(), item.isCustomize());
						rechargeHelper.showPayDialog();
					}
				});
				break;
			case 1006:
				if (moneyHelper == null) {
					return;
				}
				final int type = (Integer) (msg).obj;
				// msg.obj is an Integer payment type; the coin amount comes from the list
				// delegate's current kb, passed as text.
				RechargeUtil.startRecharge(getActivity(),type,"" + moneyHelper.getKb(),sendGiftType);
				break;
			case 1004:
				if(moneyHelper != null){
					moneyHelper.loadRechargeConfigs();
				}
				break;
			case 1007:
				// Only pages opened from the gift panel, a live room or the contribute flow close
				// themselves here.
				if(getArguments().getBoolean("FROM_SENDGIFT", false)||getArguments().getBoolean("from_liveRoom", false)
						||getArguments().getBoolean("fromContribute",false)){
					if(propertyFragment != null){
						// Source 1 makes the parent's onDestroyView post its events with 1, and
						// the ContributeEvent with true.
						propertyFragment.setSourceType(1);
						propertyFragment.finish();
					}
				}
			default:
				break;
		}
	}
	
	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {
	}
	@Override
	public void scrollToTop() {
		if(scrollView != null){
			scrollView.scrollTo(0, 0);
		}
	}
	
	@Override
	public void onFragmentAttached(KtvBaseFragment fragment)
	{
		super.onFragmentAttached(fragment);
		if(fragment instanceof MyPropertyFragment){
			propertyFragment = (MyPropertyFragment)fragment;
		}
	}
	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		// Each time the tab becomes visible, configs and free coins reload, so returning to it
		// shows current data.
		moneyHelper.loadRechargeConfigs();
		pageHelper.loadFreeCoins();
	}

}

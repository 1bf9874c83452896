/*
 * Shows the outcome of a successful coin exchange: the exchanged amount and the new balance from
 * the fragment arguments, plus a list of works for a city code, rendered by an OpusListDelegate.
 * The city list is fetched once on first start. The content becomes visible whether the request
 * succeeds or fails, so the two numbers are always shown. Destroying the view posts an
 * ExchangeChangedEvent so that other screens can refresh.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dto.sing.withdraw.WithdrawCityOpusList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.withdraw.ExchangeChangedEvent;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.GetWithdrawCityOpusList;
import com.zaltatro.ktv.android.withdrawscash.panel.OpusListDelegate;

import de.greenrobot.event.EventBus;

/**
 * 兑换唱币成功
 */
public class ExchangeCBSuccessFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	// 兑换数量
	private long exchangeNum;
	// 唱币余额
	private long accountBalance;
	// 所在城市编码
	private int cityCode = 110100;
	
	// View
	private View contentView;
	private KtvEmptyView emptyView;
	private TextView exchangeNumText;
	private TextView accountBalanceText;
	private SkinCommonWidgetCornerButton closeButton;
	
	private OpusListDelegate infoPresenter;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.pa, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        Bundle b = getArguments();
        if(b != null){
        	exchangeNum = b.getLong("exchangeCbNum", 0);
        	accountBalance = b.getLong("cbAccountBalance", 0);
        	// 110100 is used only when the key is absent. A 0 sent by the exchange screen is kept
        	// as 0.
        	cityCode = b.getInt("cityCode", 110100);
        }
        
        initViews(view);
        bindListeners();
    }
    
    @Override
    public void onFragmentFirstStart() {
    	super.onFragmentFirstStart();
    	
    	loadCityOpus(cityCode);
    }
    
    private void initViews(View view){
    	// title
    	enableTitleDelegate();
    	getTitleDelegate().setTitle("兑换唱币");
    	getTitleDelegate().setShowMenu(false);
    	
    	emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
    	contentView = view.findViewById(R.id.blf);
    	exchangeNumText = (TextView) view.findViewById(R.id.blg);
    	accountBalanceText = (TextView) view.findViewById(R.id.blh);
    	closeButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.bli);
    	
    	// Registered as a delegate, so the base fragment includes it in its lifecycle. It receives
    	// the works list in loadCityOpus.
    	infoPresenter = new OpusListDelegate(this, view);
    	addDelegate(infoPresenter);
    	
    	emptyView.showLoading();
    	// Content stays hidden until the works request returns.
    	contentView.setVisibility(View.GONE);
    }
    
    /**
     * The numbers are written only after the request returns, either way, so the loading view
     * covers them until then.
     */
    private void updateViews(){
    	exchangeNumText.setText(exchangeNum + "");
    	accountBalanceText.setText(accountBalance + "");
    }
    
    private void bindListeners(){
    	closeButton.setOnClickListener(this);
    }
    
    @Override
	public boolean hasMenu() {
		return false;
	}
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if(id == R.id.bli){
    		// Closing finishes the screen, which leads to onDestroyView and its change event.
    		finish();
    	}
    }
    
	private void loadCityOpus(int cityCode) {
		new GetWithdrawCityOpusList(context).fetchWithdrawCityOpusList(
				AccountManager.getUserId(),
				cityCode,
				new GetWithdrawCityOpusList.WithdrawCityOpusListCallback() {

					@Override
					public void onSuccess(WithdrawCityOpusList withdrawCityOpusList) {
						emptyView.hideAllView();
						contentView.setVisibility(View.VISIBLE);
						updateViews();
						if (withdrawCityOpusList != null && infoPresenter != null) {
							// Only a successful, non-null response fills the list. On failure the
							// list keeps whatever the delegate shows by default.
							infoPresenter.setOpusList(withdrawCityOpusList.getBaseInfo());
						}
					}

					@Override
					public void onFail(int code, String msg, ProtocolError responseError) {
						emptyView.hideAllView();
						contentView.setVisibility(View.VISIBLE);
                        updateViews();
					}
				});
	}

	@Override
	public void onDestroyView() {
		// Posted before the superclass teardown, on every view destruction, including
		// configuration recreation.
		EventBus.getDefault().post(new ExchangeChangedEvent());
		super.onDestroyView();
	}
}

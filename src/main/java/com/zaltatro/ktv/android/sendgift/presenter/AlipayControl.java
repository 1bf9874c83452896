package com.zaltatro.ktv.android.sendgift.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import com.zaltatro.common.alipay.AlipayHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.base.AlbumInfoCache;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargeBase;

public class AlipayControl extends AlbumInfoCache{

	/**
	 * Blocks overlapping recharge requests; it is cleared only by the callbacks, so a callback
	 * that never arrives blocks all later calls.
	 */
	private boolean requesting = false;
	private RechargeInfo rechargeInfo;

	public AlipayControl(Handler handler, Activity activity) {
		super(handler, activity);
	}
	
	public void requestRecharge(int amount) {
		if(!requesting){
			requesting = true;
			RechargeBase rechargeBase = new RechargeBase(getActivity());
			rechargeBase.recharge(amount, new RechargeBase.Callback() {
				@Override
				public void onSuccess(RechargeInfo rechargeInfo) {
					AlipayControl.this.rechargeInfo = rechargeInfo;
					requesting = false;
					// Message 3001 carries the RechargeInfo and 3002 the error text to the
					// handler.
					sendMessage(3001, rechargeInfo);
				}
				@Override
				public void onFail(int heCode, String errorMsg, ProtocolError error) {
					requesting = false;
					sendMessage(3002, errorMsg);
				}
			});
		}
	}
	
	/** Asks the server for an Alipay order of the amount (message 3001 when it is there). */
	public void pay(int amount) {
		requestRecharge(amount);
	}

	/** The order of the last successful request, or null. */
	public RechargeInfo getOrder() {
		return rechargeInfo;
	}

	/**
	 * Hands the order to Alipay; an order that cannot be launched (none yet, or no pay parameters)
	 * is reported as message 3002.
	 */
	public void handleLaunchFailure() {
		if (rechargeInfo == null || rechargeInfo.getParam() == null) {
			sendMessage(3002, "");
			return;
		}
		payWithAlipay();
	}

	public RechargeInfo getRechargeInfo(){
		return rechargeInfo;
	}
	
	/**
	 * Needs a successful requestRecharge first; before that rechargeInfo is null, and the
	 * exception is only logged.
	 */
	public void payWithAlipay(){
		try {
			String param = rechargeInfo.getParam();
			new AlipayHelper().pay(getActivity(), handler, 1, param);
		} catch (Exception e) {
			if(DebugLog.enabled)DebugLog.debug("AlipayControl " + e.getMessage());
		}
	}
	@SuppressLint("HandlerLeak")
	public Activity getActivity(){
		// Assumes the context handed to the constructor is an Activity; otherwise the cast throws.
		return (Activity) context;
	}
}

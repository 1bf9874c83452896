package com.zaltatro.ktv.android.sendgift.presenter;

import android.app.Activity;
import android.os.Handler;

import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.sendgift.control.WechatPayControl;

/**
 * A WeChat recharge of the gift recharge dialog: pay(coins) asks the server for the order (the
 * handler gets 6001 with it, or 6002 with the error text); the dialog then launches the WeChat
 * payment for it. The payment's answer comes back with the order's prepay id.
 */
public class WxPayControl extends WechatPayControl {

	public WxPayControl(Handler handler, Activity activity) {
		super(handler, activity);
	}

	/** Asks for a WeChat order of the given number of coins. */
	public void pay(int coinCount) {
		requestWechatRecharge(coinCount, 0);
	}

	/** The order the last request created, or null. */
	public RechargeByWechatInfo getOrder() {
		return getWechatRechargeInfo();
	}

	/**
	 * Called by the dialog once the order exists (6001): launches the WeChat payment for it.
	 */
	public void handleLaunchFailure() {
		payWithWechat();
	}
}

/*
 * Requests an Alipay recharge order from the server for one item, caches the returned
 * RechargeInfo, and reports the outcome to the owning Handler as message 3001 (with the info) or
 * 3002 (with the error text). requestRecharge must succeed before payWithAlipay, because
 * payWithAlipay reads the cached info's param string and hands it to PayHelper. The requesting
 * flag makes repeat calls return early until a callback clears it.
 */
package com.zaltatro.ktv.android.sendgift.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import com.zaltatro.common.pay.PayHelper;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.control.KtvBaseControl;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargeAmountProtocol;

public class AlipayControl extends KtvBaseControl {
	/** 支付宝通知原因：预生产订单成功 */
	public static final int NOTIFY_ID_RECHARGE_SUCCESS = 3001;
	/** 支付宝通知原因：预生产订单失败 */
	public static final int NOTIFY_ID_RECHARGE_ERROR = 3002;

	/** 缓存Alipay充值信息 */
	private RechargeInfo rechargeInfo;

	/** 标记是否在请求服务端接口 */
	private boolean requesting;

	public AlipayControl(Handler handler, Activity activity) {
		super(handler, activity);
	}

	/** 请求充值信息 */
	public void requestRecharge(int keId, int payType) {
		if (requesting) {
			return;
		}

		requesting = true;
		// payType maps to the server's sourceType as 1→1, 6→3, 7→4, and any other value→2. For
		// example, payType 6 sends sourceType 3. The other recharge controls use the same mapping.
		int sourceType = 2;
		if (payType == 1) {
			sourceType = 1;
		} else if (payType == 6) {
			sourceType = 3;
		} else if (payType == 7) {
			sourceType = 4;
		}
		RechargeAmountProtocol rechargeAmountProtocol = new RechargeAmountProtocol(getActivity());
		rechargeAmountProtocol.requestRecharge(keId, sourceType, new RechargeAmountProtocol.RechargeAmountListener() {
			@Override
			public void onSuccess(RechargeInfo rechargeInfo1) {
				rechargeInfo = rechargeInfo1;
				requesting = false;
				sendMessage(NOTIFY_ID_RECHARGE_SUCCESS, rechargeInfo);
			}

			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
				requesting = false;
				sendMessage(NOTIFY_ID_RECHARGE_ERROR, json);
			}
		});
	}

	public RechargeInfo getRechargeInfo() {
		return rechargeInfo;
	}

	public void payWithAlipay() {
		try {
			// Before a successful requestRecharge, rechargeInfo is null. The exception that
			// follows is caught below and only logged when LogUtils.DEBUG is set, so the call then
			// does nothing.
			String parmas = rechargeInfo.getParam();
			PayHelper payHelper = new PayHelper();
			payHelper.pay(getActivity(), handler, 1, parmas);
		} catch (Exception e) {
			if (LogUtils.DEBUG) {
				LogUtils.error("AlipayControl " + e.getMessage());
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Activity getActivity() {
		// context is cast without a check. The constructor only accepts an Activity, so the cast
		// holds for instances built through it.
		return (Activity) context;
	}

}

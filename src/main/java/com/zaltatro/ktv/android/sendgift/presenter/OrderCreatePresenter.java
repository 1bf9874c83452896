/*
 * Creates a recharge payment order on the server and reports it to the handler: message 401
 * carries the RechargeInfo, and 402 carries an error text, including when the server returns no
 * order.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargePay;

/**
 * 支付创建Order相关
 */
public class OrderCreatePresenter extends RechargePresenter {
	public OrderCreatePresenter(Handler handler, Context context) {
		super(handler, context);
	}
	
	public void createOrder(int rechargeType, String productId, String orderNum, String ktvUserId){
		// Example: ktvUserId u7 and orderNum 901 become u7@901, which is Base64-encoded with flag
		// 0 (the default) from its platform-charset bytes and sent as the token.
		String ktvInfo = ktvUserId + "@" + orderNum;
		String tokenKtvInfo = new String(Base64.encode(ktvInfo.getBytes(), 0));
		RechargePay rechargePay = new RechargePay(context);
		rechargePay.payRecharge(rechargeType, productId, tokenKtvInfo, new RechargePay.Callback() {
			@Override
			public void onSuccess(RechargeInfo rechargeInfo) {
				if(rechargeInfo != null){
					sendMessage(401, rechargeInfo);
				}else{
					sendMessage(402, "订单生产失败！");
				}
			}

			@Override
			public void onFail(int heCode, String errorMsg, ProtocolError error) {
				sendMessage(402, errorMsg);
			}
		});
	}
}

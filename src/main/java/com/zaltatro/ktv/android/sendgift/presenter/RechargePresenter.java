/*
 * Base presenter for balance and order-status queries. Each method runs one asynchronous request
 * and reports to the handler: 2001 with the coin balance or 2002 with the error, and 2008 with the
 * order status or 2009 on failure. GiftSendPresenter and OrderCreatePresenter extend it, and
 * GiftSendPresenter replaces loadBalance.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.base.AlbumInfoCache;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.MyPropertyRequest;
import com.zaltatro.ktv.android.protocol.recharge.RechargeOrderQuery;

public class RechargePresenter extends AlbumInfoCache{
	public RechargePresenter(Handler handler, Context context) {
		super(handler, context);
	}

	public void loadBalance() {
		MyPropertyRequest request = new MyPropertyRequest(context);
		request.requestMyProperty(AccountManager.getPlayerId(), new MyPropertyRequest.Callback() {
			@Override
			public void onSuccess(MyProperty myProperty) {
				// A null property is reported as a balance of 0 rather than as a failure.
				if(myProperty == null){
					myProperty = new MyProperty();
					myProperty.setTotalKb(0L);
				}
				sendMessage(2001, Long.valueOf(myProperty.getTotalKb()));
			}
			
			@Override
			public void onFail(int code, String errorMsg, ProtocolError error) {
				// The failure message is sent first; the toast then shows the server text, or a
				// fallback when that text is empty.
				sendMessage(2002, errorMsg);
				if(TextUtils.isEmpty(errorMsg)){
					ToastUtils.show(context, "获取唱币余额失败");
				} else {
					ToastUtils.show(context, errorMsg);
				}
			}
		});
	}
	
	public void queryOrderStatus(String orderId){
		RechargeOrderQuery rechargeOrderQuery = new RechargeOrderQuery(context);
		rechargeOrderQuery.queryOrderStatus(orderId, new RechargeOrderQuery.Callback() {
			@Override
			public void onSuccess(RechargeOrderStatus rechargeOrder) {
				// A null status is reported as a failure (2009), so the handler always gets a result.
				if(rechargeOrder != null){
					sendMessage(2008, rechargeOrder);
				} else {
					sendMessage(2009, null);
				}
				
			}
			
			@Override
			public void onFail(int heCode, String errorMsg, ProtocolError error) {
				// Failures pass the error text while a null status passes null, so a receiver of
				// 2009 must handle both.
				sendMessage(2009, errorMsg);
			}
		});
	}
}

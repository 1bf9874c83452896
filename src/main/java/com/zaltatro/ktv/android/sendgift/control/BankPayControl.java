/*
 * Requests bank recharge details from the server for one item and bank code, and caches the
 * resulting RechargeInfo for getRechargeInfo. The Handler gets message 4001 carrying the info, or
 * 4002 carrying an error text. There is no in-flight guard, so each call sends its own request.
 */
package com.zaltatro.ktv.android.sendgift.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.control.KtvBaseControl;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.BankRechargeProtocol;
import com.zaltatro.ktv.android.protocol.recharge.RechargeAmountProtocol;
import com.zaltatro.ktv.android.sendgift.util.DownloadDialogHelper;

public class BankPayControl extends KtvBaseControl {

	/* 用于处理网银支付 */
	private RechargeInfo rechargeInfo;
	private DownloadDialogHelper helper;
	private String bankCode;

	public BankPayControl(Handler handler, Context context) {
		super(handler, context);
		// The constructor casts context to Activity for DownloadDialogHelper. Callers must pass an
		// Activity, or construction throws ClassCastException.
		helper = new DownloadDialogHelper((Activity) context);
	}

	public void queryBankInfo(int keId, String bankCode, int payType) {

		this.bankCode = bankCode;
		// Uses the same payType-to-sourceType mapping as the other recharge controls: 1→1, 6→3,
		// 7→4, otherwise 2.
		int sourceType = 2;
		if (payType == 1) {
			sourceType = 1;
		} else if (payType == 6) {
			sourceType = 3;
		} else if (payType == 7) {
			sourceType = 4;
		}
		BankRechargeProtocol protocol = new BankRechargeProtocol(context);
		protocol.request(keId, bankCode, sourceType, new RechargeAmountProtocol.RechargeAmountListener() {

			@Override
			public void onSuccess(RechargeInfo rechargeInfo) {
				// A successful call with a null body is reported as a failure, using 4002 with a
				// fixed retry message. The previously cached info is left unchanged in that case.
				if (rechargeInfo == null) {
					sendMessage(4002, "获取银联信息失败，请稍后重试！");
				} else {
					// The qualified name is needed because the callback parameter shadows the
					// field.
					BankPayControl.this.rechargeInfo = rechargeInfo;
					sendMessage(4001, rechargeInfo);
				}
			}

			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
				sendMessage(4002, json);
			}
		});
	}

	public RechargeInfo getRechargeInfo() {
		return rechargeInfo;
	}

}

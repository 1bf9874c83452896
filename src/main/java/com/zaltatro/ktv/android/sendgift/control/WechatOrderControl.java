/*
 * Places a WeChat recharge order. It maps payType to a sourceType, packs prepId and orderId into
 * Base64 ext data, and sends them with poundage and labelName through RechargePayProtocol. The
 * Handler gets 401 with the RechargeInfo, or 402 with an error text when the call fails or returns
 * null.
 */
package com.zaltatro.ktv.android.sendgift.control;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargePayProtocol;

public class WechatOrderControl extends BaseControl {

	public WechatOrderControl(Handler handler, Context context) {
        super(handler, context);
    }
	
	public void requestWechatOrder(int poundage, String labelName, String orderId, String prepId, int payType) {
		// Uses the same mapping as the other recharge controls: 1→1, 6→3, 7→4, otherwise 2.
		int sourceType = 2;
		if (payType == 1) {
			sourceType = 1;
		} else if(payType == 6){
			sourceType = 3;
		} else if (payType == 7) {
			sourceType = 4;
		}
		// ext has the form prepId@orderId, for example p1@o9. getBytes uses the platform default
		// charset, and Base64.DEFAULT adds line breaks, including one at the end of the encoded
		// text.
		String ext = prepId+"@"+orderId;
		String extData = new String(Base64.encode(ext.getBytes(), Base64.DEFAULT));
		RechargePayProtocol client = new RechargePayProtocol(context);
		client.requestRecharge(poundage, labelName, extData, sourceType, new RechargePayProtocol.RechargePayListener() {
            @Override
            public void onSuccess(RechargeInfo info) {
            	if(info != null){
            		sendMessage(401, info);
            	}else {
                	sendMessage(402, "订单生产失败！");
				}
            	
            }

            @Override
            public void onFail(int errorCode, String json, ProtocolError error) {
            	sendMessage(402, json);
            }
        });
    }
}

/*
 * Loads three paged server lists: recharge records, withdraw-exchange records and withdraw
 * records. Each is reported to the Handler with its own message pair (1/2, 3/4 and 5/6, success
 * first). Success codes carry the page object; failure codes carry an error string. A null result
 * is reported as a failure with a fixed no-data text, so the Handler cannot tell it apart from a
 * network failure. The three queries share no state and have no in-flight guard.
 */
package com.zaltatro.ktv.android.sendgift.control;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.dto.sing.recharge.RechargeRecord;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.dto.sing.withdraw.WithDrawExchangeList;
import com.zaltatro.dto.sing.withdraw.WithDrawList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.control.KtvBaseControl;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargeRecordProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawExchangeListProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawListProtocol;

public class RechargeRecordControl extends KtvBaseControl {

	public RechargeRecordControl(Handler handler, Context context) {
		super(handler, context);
	}

	/** 查询充值记录 */
	public void queryRechargeRecords(int page, int pageSize) {
		RechargeRecordProtocol rechargeRecordProtocol = new RechargeRecordProtocol(context);
		rechargeRecordProtocol.loadRechargeRecords(page, pageSize, new RechargeRecordProtocol.RechargeRecordListener() {
			@Override
			public void onSuccess(RechargeRecordPage rechargeRecordPage) {
				if (rechargeRecordPage == null) {
					sendMessage(2, "查询不到数据");
				} else {
					// The description is stored through a static setter on RechargeRecord. It
					// therefore applies to the class as a whole, not just this page, and the next
					// successful query overwrites it.
					RechargeRecord.setComment(rechargeRecordPage.getDescription());
					sendMessage(1, rechargeRecordPage);
				}
			}

			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
				sendMessage(2, json);
			}
		});
	}

	/** 查询兑换列表 */
	public void queryWithdrawExchangeList(long userId, int page, int pageSize) {
		WithdrawExchangeListProtocol protocol = new WithdrawExchangeListProtocol(context);
		protocol.fetchWithdrawExchangeList(userId, page, pageSize, new WithdrawExchangeListProtocol.WithdrawExchangeListCallback() {
			@Override
			public void onSuccess(WithDrawExchangeList withDrawExchangeList) {
				if (withDrawExchangeList == null) {
					sendMessage(4, "查询不到数据");
				} else {
					// The description is set from a local string resource, overwriting any value
					// the object already held.
					withDrawExchangeList.setDescription(context.getString(ResourceIds.KtvStringResource.withdraw_exchange_desc));
					sendMessage(3, withDrawExchangeList);
				}
			}

			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
				sendMessage(4, json);
			}
		});
	}

	public void queryWithdrawList(long userId, int page, int pageSize) {
		WithdrawListProtocol protocol = new WithdrawListProtocol(context);
		protocol.fetchWithdrawList(userId, page, pageSize, new WithdrawListProtocol.WithdrawListCallback() {
			@Override
			public void onSuccess(WithDrawList withDrawList) {
				if (withDrawList == null) {
					sendMessage(6, "查询不到数据");
				} else {
					// Likewise, the description is overwritten from a local resource before the
					// list is sent as message 5.
					withDrawList.setDescription(context.getString(ResourceIds.KtvStringResource.withdraw_list_desc));
					sendMessage(5, withDrawList);
				}
			}

			@Override
			public void onFail(int errorCode, String json, ProtocolError error) {
				sendMessage(6, json);
			}
		});
	}

}

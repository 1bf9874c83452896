/*
 * Loads three paged histories for the host: recharge records, withdraw-exchange records and
 * withdraw bill records. Each load starts a protocol request and turns its callback into a message
 * for the host handler through the inherited sendMessage. Each list has its own success and
 * failure codes (1/2, 3/4, 5/6), so the host tells the lists apart by code. A null result is
 * reported as a failure with a fixed "no data" text, while request failures pass the server
 * message through. The request methods forward to the load methods.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.dto.sing.recharge.RechargeRecord;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.dto.sing.withdraw.WithDrawExchangeList;
import com.zaltatro.dto.sing.withdraw.WithDrawList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.presenter.BaseHandlerPresenter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargeRecordQuery;
import com.zaltatro.ktv.android.protocol.withdraw.GetWithDrawExchangeList;
import com.zaltatro.ktv.android.protocol.withdraw.GetWithDrawList;

public class HistoryRequester extends BaseHandlerPresenter
{

	public HistoryRequester(Handler hostHandler, Context mContext)
	{
		super(hostHandler, mContext);
	}
	//充值记录
	public void loadRechargeRecords(int pageNum, int pagerNumber){
            // A new query object is made for each call, so separate calls share no request state
            // here.
            RechargeRecordQuery rechargeRecordQuery = new RechargeRecordQuery(context);
            rechargeRecordQuery.queryRechargeRecords(pageNum, pagerNumber, new RechargeRecordQuery.RecordCallback()
            {
                @Override
                public void onSuccess(RechargeRecordPage page)
                {
                    if (page == null) {
                        sendMessage(MSG_NULL_PARAM, "查询不到数据");
                        return;
                    }
                    // The page's description goes to the static RechargeRecord.setComment rather
                    // than staying on the page, and this happens before the success message is
                    // posted.
                    RechargeRecord.setComment(page.getDescription());
                    sendMessage(MSG_RESULT_OK, page);
                }

                @Override
                public void onFailure(int errCode, String errMsg, ProtocolError error) {
                    sendMessage(MSG_NULL_PARAM, errMsg);
                }
            });
	}

    //提币记录
    public void loadWithdrawExchangeList(int pageNum, int pagerNumber, int type){
        GetWithDrawExchangeList getWithDrawExchangeList = new GetWithDrawExchangeList(context);
        getWithDrawExchangeList.fetchWithDrawExchangeList(pageNum, pagerNumber, type,
                new GetWithDrawExchangeList.WithDrawExchangeListCallback()
                        {
                            @Override
                            public void onSuccess(WithDrawExchangeList result) {
                                if (result == null) {
                                    sendMessage(MSG_ERROR_A, "查询不到数据");
                                } else {
                                    // The result's description is set from a string resource
                                    // before posting; the bill list below uses a different
                                    // resource.
                                    result.setDescription(context.getString(R.string.a34));
                                    sendMessage(MSG_RESULT_A, result);
                                }
                            }

                            @Override
                            public void onFailure(int errCode, String msg, ProtocolError error) {
                                sendMessage(MSG_ERROR_A, msg);
                            }
                        });

    }

    //账单记录
    public void loadWithdrawList(int pageNum, int pagerNumber, int type){
        GetWithDrawList getWithDrawList = new GetWithDrawList(context);
        getWithDrawList.fetchWithDrawList(pageNum, pagerNumber, type,
                new GetWithDrawList.WithDrawListCallback() {
                    @Override
                    public void onSuccess(WithDrawList result) {
                        if (result == null) {
                            sendMessage(MSG_ERROR_B, "查询不到数据");
                        } else {
                            result.setDescription(context.getString(R.string.a39));
                            sendMessage(MSG_RESULT_B, result);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg, ProtocolError error) {
                        sendMessage(MSG_ERROR_B, msg);
                    }
                });
    }


    public void requestRechargeList(int page, int pageSize) {
        loadRechargeRecords(page, pageSize);
    }

    public void requestExchangeList(int playerId, int page, int pageSize) {
        loadWithdrawExchangeList(playerId, page, pageSize);
    }

    public void requestWithdrawList(int playerId, int page, int pageSize) {
        loadWithdrawList(playerId, page, pageSize);
    }

	/**
	 * Message codes for the host handler: 1/2 for recharge, 3/4 for exchange and 5/6 for the bill
	 * list. The host has to match these same numbers.
	 */
	private static final int MSG_RESULT_OK = 1;
	private static final int MSG_NULL_PARAM = 2;

    private static final int MSG_RESULT_A = 3;
    private static final int MSG_ERROR_A = 4;

    private static final int MSG_RESULT_B = 5;
    private static final int MSG_ERROR_B = 6;

}

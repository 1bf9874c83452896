/*
 * Loads three paged lists: recharge records, withdraw exchanges and withdrawals, each from start
 * and count. Results are reported through sendObjectMessage in code pairs 1/2, 3/4 and 5/6, the
 * odd code carrying the page and the even one an error text. A null page is treated like a failure
 * and gets a fixed not-found text. Before a page is sent its description is attached, taken from
 * the page itself for recharge records and from string resources for the withdraw lists.
 */
package com.zaltatro.ktv.android.sendgift.pay;

import android.content.Context;
import android.os.Handler;

import com.zaltatro.dto.sing.recharge.RechargeRecord;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.dto.sing.withdraw.WithDrawExchangeList;
import com.zaltatro.dto.sing.withdraw.WithDrawList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.message.MessageSender;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargeRecordRequest;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawExchangeRequest;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawListRequest;

/**
 * 充值记录 Presenter
 */
public class RechargeRecordPresenter extends MessageSender {
    public RechargeRecordPresenter(Handler handler, Context context) {
        super(handler, context);
    }

    /**
     * start and count go straight to the request; no range check is done here.
     */
    public void loadRechargeRecords(int start, int count) {
        new RechargeRecordRequest(context).send(start, count, new RechargeRecordRequest.Callback() {
            @Override
            public void success(Object obj) {
                RechargeRecordPage recordPage = (RechargeRecordPage) obj;
                handlePage(recordPage);
            }

            public void handlePage(RechargeRecordPage recordPage) {
                if (recordPage == null) {
                    sendObjectMessage(2, "查询不到数据");
                } else {
                    // This is a static call on the RechargeRecord class, made before message 1, so
                    // receivers see the page's description already applied.
                    RechargeRecord.setComment(recordPage.getDescription());
                    sendObjectMessage(1, recordPage);
                }
            }

            @Override
            public void fail(int errCode, String errMsg, ProtocolError error) {
                sendObjectMessage(2, errMsg);
            }
        });
    }

    /**
     * type is forwarded unchanged, as in loadWithdrawList.
     */
    public void loadWithdrawExchangeList(int start, int count, int type) {
        new WithdrawExchangeRequest(context).send(start, count, type,
                new WithdrawExchangeRequest.Callback() {

                    @Override
                    public void success(Object obj) {
                        WithDrawExchangeList recordPage = (WithDrawExchangeList) obj;
                        handleExchangeList(recordPage);
                    }

                    public void handleExchangeList(WithDrawExchangeList list) {
                        if (list == null) {
                            sendObjectMessage(4, "查询不到数据");
                        } else {
                            // The description is set on the list object itself before it goes out
                            // as message 3.
                            list.setDescription(context
                                    .getString(ResourceIds.StringIds.withdraw_exchange_description));
                            sendObjectMessage(3, list);
                        }
                    }

                    @Override
                    public void fail(int errCode, String errMsg, ProtocolError error) {
                        sendObjectMessage(4, errMsg);
                    }
                });
    }
    
    public void loadWithdrawList(int start, int count, int type) {
        new WithdrawListRequest(context).send(start,count,type,new WithdrawListRequest.Callback() {
            @Override
            public void success(Object obj) {
                WithDrawList list = (WithDrawList)obj;
                handleWithdrawList(list);
            }
            
            
            // Same null handling as the exchange list, with its own description resource and codes
            // 5 and 6.
            public void handleWithdrawList(WithDrawList list){
                if(list==null){
                    sendObjectMessage(6, "查询不到数据");
                }else{
                    list.setDescription(context.getString(ResourceIds.StringIds.withdraw_list_description));
                    sendObjectMessage(5, list);
                }
            }
            
            @Override
            public void fail(int errCode, String errMsg, ProtocolError error) {
                sendObjectMessage(6, errMsg);
            }
        });
    }
}

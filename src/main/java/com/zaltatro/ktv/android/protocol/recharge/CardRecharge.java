/*
 * Starts a card recharge. payByCard sends the amount as text, the card type and the device id from
 * the inherited getImei, then posts to the rechargeByUnionpay key through
 * RechargeBase.rechargeWithKey.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;

public class CardRecharge extends RechargeBase {

    public CardRecharge(Context context) {
        super(context);
    }

    public void payByCard(int amount, final String cardtype, final BaseCallback callback) {
        addParam("amount", amount + "");
        addParam("cardtype", cardtype);
        addParam("imei", getImei());
        rechargeWithKey(UrlConfigKeys.rechargeByUnionpay, callback);
    }

}

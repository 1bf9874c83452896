package com.zaltatro.ktv.android.protocol.recharge;

import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 银联充值请求的回调
 */
public class BankRechargeCallbacks {

    private BankRechargeCallbacks() {
    }

    /** Receives the RechargeInfo of a bank recharge order through success, or the failure. */
    public interface Callback extends ProtocolListener<Object> {
    }
}

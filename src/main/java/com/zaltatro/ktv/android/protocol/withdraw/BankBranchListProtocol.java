/*
 * Lists bank branches for a city and area. request delegates to the inherited queryBankBranch and
 * converts its BankBranchCallback into this class's simpler Callback, whose failure carries only
 * the message and the ProtocolError.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.BankBranch;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import java.util.List;

/**
 * 银行支行列表（BankBranchProtocol），以城市和地区代码查询。
 */
public class BankBranchListProtocol extends BankBranchProtocol {

    public BankBranchListProtocol(Context context) {
        super(context);
    }

    public interface Callback {
        void onSuccess(List<BankBranch.BankBranchInfo> list);

        void onFail(String error, ProtocolError type);
    }

    /** The branches in the city, narrowed by the area code. */
    public void request(String cityCode, String areaCode, final Callback callback) {
        // The anonymous adapter is needed because BankBranchCallback names its failure method
        // onFailure while Callback uses onFail.
        queryBankBranch(areaCode, cityCode, new BankBranchCallback() {
            @Override
            public void onSuccess(List<BankBranch.BankBranchInfo> bankBranchList) {
                if (callback != null) {
                    callback.onSuccess(bankBranchList);
                }
            }

            @Override
            public void onFailure(String errorMsg, ProtocolError error) {
                // The inherited failure has no error code, so only the message and ProtocolError
                // reach the caller. A null callback drops the outcome.
                if (callback != null) {
                    callback.onFail(errorMsg, error);
                }
            }
        });
    }
}

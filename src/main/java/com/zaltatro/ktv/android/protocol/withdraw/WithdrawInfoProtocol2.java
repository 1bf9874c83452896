/*
 * Fetches a player's withdraw info and delivers the WithdrawInfo, or the failure, to an optional
 * callback. queryWithdrawInfo adds only playerId and issues one request, whose handler relays each
 * outcome unchanged.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.WithdrawInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class WithdrawInfoProtocol2 extends BaseProtocol {
    public WithdrawInfoProtocol2(Context context) {
        super(context);
    }

    /**
     * With a null callback both success and failure are silently ignored.
     */
    public void queryWithdrawInfo(long playerId, final WithdrawInfoCallback callback) {
        addParam("playerId",playerId);
        // The same key names the request and, through ConfigUrls.getUrl, supplies its URL. The
        // handler gets WithdrawInfo.class because the type argument is erased at runtime, and the
        // callback is passed as well.
        super.request(KtvConfigKeys.withdrawUrlWithdrawInfo, ConfigUrls.getUrl(KtvConfigKeys.withdrawUrlWithdrawInfo), new ResponseHandler<WithdrawInfo>(WithdrawInfo.class) {

            // fromCache is ignored, so cached and fresh info are treated alike.
            @Override
            public void onSuccess(WithdrawInfo result, boolean fromCache) {
                if(callback!=null){
                    callback.onResult(result);
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage, ProtocolError protocolError) {
                if(callback!=null){
                    callback.onError(statusCode,errorMessage,protocolError);
                }
            }
        },callback);
    }

    /**
     * Empty interface fixing ProtocolCallback to WithdrawInfo for callers of queryWithdrawInfo.
     */
    public interface WithdrawInfoCallback extends ProtocolCallback<WithdrawInfo> {
    }
}

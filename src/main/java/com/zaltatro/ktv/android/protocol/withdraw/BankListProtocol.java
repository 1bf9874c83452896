/*
 * Fetches a player's bank card list for the withdraw flow. It chooses between a network request
 * and a cached reply by comparing two integer versions stored in ConfigManager. queryBankList adds
 * the playerId parameter and installs a JsonEntityCallback through setCallback, then calls either
 * request or requestFromCache. A cache failure leads to one network request. A network success
 * copies the newest version into the local version key, so later calls use the cache until the
 * newest version rises again.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.BankInfoList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取银行卡列表
 *
 */

public class BankListProtocol extends BaseProtocol {

    public interface BankListCallback extends ProtocolListener<BankInfoList> {
    }

    public BankListProtocol(Context context) {
        super(context);
    }

    /**
     * Marks this protocol as cacheable for BaseProtocol; queryBankList relies on a cached reply
     * when it calls requestFromCache.
     */
    @Override
    protected boolean isCacheable() {
        return true;
    }

    /**
     * Both versions default to 0 when unset. With no stored values 0 > 0 is false, so the first
     * call goes to the cache, and a ProtocolError.CACHE failure there falls back to the network.
     */
    public void queryBankList(int playerId, final BankListCallback callback) {
        addParam("playerId", playerId);
        final ConfigKey configKey = UrlConfigKeys.rechargeGetWithdrawBankCardList;
        final String url = ConfigKeyHelper.getKtvUrl(configKey);
        final int newestVersion = com.zaltatro.ktv.framework.common.util.ConfigManager.getInt(
                "keyKtvNewestBankListVersion", 0);
        final int localVersion = com.zaltatro.ktv.framework.common.util.ConfigManager.getInt(
                "keyKtvLocalBankListVersion", 0);
        // The callback is installed with setCallback rather than passed to request. Both
        // requestFromCache and the fallback request in onFail supply no callback of their own.
        setCallback(new JsonEntityCallback<BankInfoList>(BankInfoList.class) {
            @Override
            public void onSuccess(BankInfoList info, boolean isCacheData) {
                if (callback != null) {
                    callback.onSuccess(info);
                    // The version is saved only for a non-null network result, and only when
                    // callback is non-null, since this check sits inside that branch.
                    // newestVersion is the value read when queryBankList started. Example: with
                    // newest 5 and local 4 the network is used; on success local becomes 5, and
                    // the next call (5 > 5 false) reads from the cache.
                    if (info != null && !isCacheData) {
                        // 请求成功更新本地版本号
                        com.zaltatro.ktv.framework.common.util.ConfigManager
                                .putInt("keyKtvLocalBankListVersion", newestVersion);
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, ProtocolError error) {
                // A cache failure is not reported to callback. Instead the same key and URL are
                // requested over the network once, while every other error goes to callback.
                if (error == ProtocolError.CACHE) {
                    // 再请求一次网络
                    BankListProtocol.this.request(configKey, url, null);
                } else if (callback != null) {
                    callback.onFail(errCode, errMsg, error);
                }
            }
        });
        if (newestVersion > localVersion) {
            request(configKey, url, null);
        } else {
            requestFromCache(configKey);
        }
    }
}

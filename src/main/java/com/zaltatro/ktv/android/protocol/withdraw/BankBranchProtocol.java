/*
 * Looks up bank branches for a city and keyword and returns them as a list of
 * BankBranch.BankBranchInfo. queryBankBranch builds a single args parameter and first tries the
 * cached body. It then checks the network, login on the main thread and the URL before calling
 * httpClient.requestBankBranch. Every body, cached or fresh, goes through parseBranchResponse, and
 * every failure goes through notifyError. Unlike the ResponseHandler-based protocols in this
 * package, it parses the JSON itself, and its callback reports failures without a numeric code.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.withdraw.BankBranch;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取银行支行列表
 */
public class BankBranchProtocol extends BaseProtocol {

    public BankBranchProtocol(Context mContext) {
        super(mContext);
    }

    @Override
    protected boolean isCacheEnabled() {
        return super.isCacheEnabled();
    }

    /**
     * Two hours, computed as 120 minutes × 60 seconds × 1000 ms = 7,200,000 ms and returned as a
     * long.
     */
    protected long getCacheDurationMs() {
        return 120 * 60 * 1000l;
    }

    /***
     * 拉取银行支行列表
     */
    public void queryBankBranch(String keywords, String city, final BankBranchCallback callback) {
        final ConfigKey rechargeWithdrawBank = KtvConfigKeys.commonFxGetBankAddressList;
        String url = ConfigUrls.getBankBranchUrl(rechargeWithdrawBank);
        final Hashtable<String, String> params = new Hashtable<>();
        // City and keywords are joined into one bracketed string: city "A" and keywords "B" give
        // "[A,B]". A null argument becomes the text "null" through string concatenation, so args
        // is never null, which Hashtable.put requires.
        String args = "[" + city + "," + keywords + "]";
        // args goes both into the base parameters and into the Hashtable that is handed to
        // requestBankBranch.
        addParam("args", args);
        params.put("args", args);
        //从缓存取
        String response = getCachedResponse(rechargeWithdrawBank);
        // A non-empty cached body is parsed exactly like a fresh one, and the method returns
        // without any network check or request.
        if (!TextUtils.isEmpty(response)) {
            parseBranchResponse(response, callback, rechargeWithdrawBank);
            return;
        }
        // The network check runs only after the cache lookup, so cached branches can still be
        // returned offline.
        if (!DisplayUtils.isNetworkAvailable(context)) {
            notifyError(callback, context.getString(R.string.ktv_network_error),
                    ProtocolError.LOCAL_ERROR);
            return;
        }

        // When the user is not logged in, the tip and the empty-message LOCAL_ERROR happen only on
        // the main thread. On any other thread the request goes ahead.
        if (!EnvironmentHelper.isLoggedIn() && Looper.getMainLooper() == Looper.myLooper()) {
            DimenUtils.showNetworkTip(context);
            notifyError(callback, "", ProtocolError.LOCAL_ERROR);
            return;
        }

        // An empty URL from ConfigUrls ends the call with a LOCAL_ERROR before anything is sent.
        if (TextUtils.isEmpty(url)) {
            notifyError(callback, "地址有误", ProtocolError.LOCAL_ERROR);
            return;
        }
        httpClient.requestBankBranch(rechargeWithdrawBank, url,
                params, new KtvHttpClient.ResultCallback() {

                    public void onSuccess(int code, String response) {
                        // Fresh bodies take the same parse path, so the status check and the cache
                        // update apply to them as well.
                        parseBranchResponse(response, callback, rechargeWithdrawBank);
                    }

                    public void onFailure(int code, String message) {
                        // 1000005 和 1000006 按网络错误处理
                        if (code == 1000005
                                || code == 1000006) {
                            notifyError(callback, message, ProtocolError.NETWORK_ERROR);
                            return;
                        }
                        // Every other failure code is reported as SERVER_ERROR with the HTTP
                        // client's message.
                        notifyError(callback, message, ProtocolError.SERVER_ERROR);
                    }
                });
    }


    /**
     * Turns a response body into a branch list. Success requires status 1; otherwise, and on any
     * parse problem, the generic data-error string is reported.
     */
    private void parseBranchResponse(String response, final BankBranchCallback callback,
                                     ConfigKey key) {
        // Returning early for a null callback also skips updateCacheData, so a result fetched
        // without a callback is neither parsed nor cached.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(response)) {
            notifyError(callback, context.getString(R.string.ktv_protocol_data_error),
                    ProtocolError.SERVER_ERROR);
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(response);

            List<BankBranch.BankBranchInfo> branches = new ArrayList<>();
            // getInt throws when status is missing or not numeric, and the catch below turns that
            // into a data error.
            int status = jsonObj.getInt("status");
            if (status == 1) {//成功
                // optString yields an empty string when data is absent, so a missing or empty data
                // field counts as success with an empty list, and nothing is cached.
                if (TextUtils.isEmpty(jsonObj.optString("data"))) {
                    callback.onSuccess(branches);
                    return;
                }

                Gson gson = new Gson();
                // The whole body, not just the data field, is mapped to BankBranch. If Gson
                // returns null, the empty list created above is kept.
                BankBranch bankBranch = gson.fromJson(response, BankBranch.class);
                if (bankBranch != null) {
                    branches = bankBranch.getData();
                }
                //更新缓存数据
                if (CollectionUtils.isNotEmpty(branches)) {
                    // Only a non-empty list is written to the cache, so empty results are never
                    // cached. A cache hit also passes through here and writes the same body again.
                    updateCacheData(key, response);
                }
                // onSuccess runs inside the try, so an exception thrown by the callback is caught
                // below and reported through onFailure as well.
                callback.onSuccess(branches);
            } else {
                // Any status other than 1 becomes a data error; the server's own message is not
                // used.
                notifyError(callback, context.getString(R.string.ktv_protocol_data_error),
                        ProtocolError.SERVER_ERROR);
            }
        } catch (Exception e) {
            // JSON and Gson parse errors land here, are logged, and are reported as SERVER_ERROR.
            LogUtils.e(e);
            notifyError(callback, context.getString(R.string.ktv_protocol_data_error),
                    ProtocolError.SERVER_ERROR);
        }
    }

    /**
     * Keeps the null check in one place, so every failure path tolerates a null callback.
     */
    private void notifyError(final BankBranchCallback callback, String errorMsg,
                             ProtocolError protocolError) {
        if (callback != null) {
            callback.onFailure(errorMsg, protocolError);
        }
    }

    /***银行支行列表回调**/
    public interface BankBranchCallback {

        /** 操作成功 */
        void onSuccess(List<BankBranch.BankBranchInfo> bankBranchList);

        /**
         * 操作出错
         *
         * @param errorMsg 错误信息
         * @param error    错误码对象
         */
        void onFailure(String errorMsg, ProtocolError error);
    }
}

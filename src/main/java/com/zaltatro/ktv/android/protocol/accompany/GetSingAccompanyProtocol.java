/*
 * Asks the server for a song's accompaniment by hash and then, for a non-empty hash, looks up the
 * song's rank and reports the outcome. requestAccompany builds a signed parameter set and sends it
 * through the inherited requester. Its response handler turns the JSON "data" object into an
 * Accompany for the caller. Every response and network-error path then calls loadRankAndReport,
 * which reuses lastRank when the hash matches or fetches the rank with SongRankProtocol.
 * reportAccompanyResult works only when reportEnabled is set and sorts the result for statistics
 * and APM, while onRequestError maps HTTP-style codes for network failures.
 */
package com.zaltatro.ktv.android.protocol.accompany;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.song.songs.Accompany;
import com.zaltatro.dto.sing.song.songs.RespSongRank;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.rank.SongRankProtocol;
import com.zaltatro.ktv.framework.common.http.HttpRequester;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.SignUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 通过hash请求伴奏地址的协议,伴奏地址不管是请求成功与否 都请求榜单信息
 */
public class GetSingAccompanyProtocol extends BaseProtocol {

    /**
     * onSuccess is used for every server response, with null when the body or data is empty or
     * cannot be parsed; onFail is only used for network errors.
     */
    public interface AccompanyCallback {
        void onSuccess(Accompany result);
        void onFail(String error, ProtocolError type);
    }

    /**
     * Single-entry rank cache matched against the rank's own hash: a request for the same hash
     * skips the rank call, and a different hash replaces the entry once its rank arrives.
     */
    private RespSongRank lastRank;
    /**
     * When false, reportAccompanyResult does nothing and onRequestError skips the midpage reports.
     */
    private boolean reportEnabled = false;

    public GetSingAccompanyProtocol(Context context, boolean reportEnabled) {
        super(context);
        this.reportEnabled = reportEnabled;
    }

    /**
     * fileName and hash are final because the response handlers pass them on to the rank lookup;
     * language is sent only when non-empty.
     */
    public void requestAccompany(final String fileName, final String hash, String fileId,
                                 long tmeShowChannelId, String language,
            final AccompanyCallback callback) {
        String accompanyUrl = KtvStringResolver.getAccompanyUrl(ConfigFlags.SING_ACCOMPANY);
        
        // A TreeMap keeps the keys sorted, so the map handed to SignUtils.sign presents them in a
        // fixed order whatever the insertion order.
        Map<String,Object> map = new TreeMap<String, Object>();
        map.put("fileName", fileName);
        map.put("hash", hash);
        map.put("source", fileId);
        map.put("platform", 1);
        // times is the current time in milliseconds, so the signed input differs from one request
        // to the next.
        map.put("times", System.currentTimeMillis());
        map.put("version", String.valueOf(ScreenUtils.getVersionCode(context)));
        map.put("mixId", tmeShowChannelId);
        if(!TextUtils.isEmpty(language)){
            map.put("language", language);
        }

        // The signature is taken before "sign" itself is added, so it covers only the other
        // parameters.
        String md5 = SignUtils.sign(map);
        map.put("sign", md5);

        // Values are turned into strings for the Hashtable, which does not accept null values;
        // String.valueOf renders a null value as the text "null".
        Hashtable<String, String> paramTable = new Hashtable<String, String>();
        for(String key : map.keySet()) {
            paramTable.put(key, String.valueOf(map.get(key)));
        }
        
        
        requester.request(ConfigFlags.SING_ACCOMPANY, accompanyUrl, paramTable,
                new HttpRequester.Callback() {
                    @Override
                    public void onResponse(int status,
                            String context) {
                        if (DebugLog.isDebug) {
                            DebugLog.log("GetSingAccompanyV3Protocol",
                                    "status:" + status + " context:" + context);
                        }
                            // Without a callback the body is not parsed, and the rank report runs
                            // with no accompaniment and both codes at 0, so it ends in the
                            // empty-data branch.
                            if (callback == null) {
                                loadRankAndReport(null, fileName, hash, 0, 0);
                            } else {
                                if (TextUtils.isEmpty(context)) {
                                    callback.onSuccess(null);
                                    loadRankAndReport(null, fileName, hash, 0, 0);
                                } else {
                                    // delivered stops the catch block from calling onSuccess a
                                    // second time when the exception comes after the caller
                                    // already has a result.
                                    boolean delivered = false;
                                    try {
                                        JSONObject jsonObject = new JSONObject(context);
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        // optInt yields 0 when error_code is missing, so such a
                                        // body counts as success here; a non-zero code is
                                        // reported, but parsing still continues.
                                        int errorCode = jsonObject.optInt("error_code");
                                        if (errorCode != 0) {
                                            //错误码不为0算失败
                                            ApmReporter.reportServerError(ApmDataEnum.KTV_ACCOMPANY, "02", errorCode,false);
                                        }
                                        // An empty data object, such as {"data":{}}, counts as no
                                        // accompaniment; in this branch the rank report runs
                                        // before the caller is notified, unlike the normal path.
                                        if(data == null || data.length() == 0){
                                            //data为null或为空
                                            ApmReporter.reportDataError(ApmDataEnum.KTV_ACCOMPANY, "02", 5,false);
                                            loadRankAndReport(null, fileName, hash, 0, errorCode);
                                            delivered = true;
                                            callback.onSuccess(null);
                                            return;
                                        }
                                        // parseAccompany returns null on a Gson failure, and that
                                        // null is still delivered as a success.
                                        Accompany result = parseAccompany(data);
                                        delivered = true;
                                        callback.onSuccess(result);
                                        loadRankAndReport(result, fileName, hash, 0, errorCode);
                                    } catch (Exception e) {
                                        // A JSON error is reported as a plain missing result with
                                        // both codes at 0, even if error_code was already read.
                                        loadRankAndReport(null, fileName, hash, 0, 0);
                                        DebugLog.logException(e);
                                        if (!delivered) {
                                            callback.onSuccess(null);
                                        }
                                    }
                                }

                            }
                    }

                    // The status reaches loadRankAndReport as the exception argument, which later
                    // drives onRequestError; the second argument goes to onFail unchanged as the
                    // message.
                    @Override
                    public void onError(int status,
                            String errortime) {
                        if (callback != null) {
                            callback.onFail(errortime, ProtocolError.NETWORK_ERROR);
                        }
                        loadRankAndReport(null, fileName, hash, status, 0);
                    }
                });
    }

    /**
     * Converts data back to a string and lets Gson map it onto Accompany; any failure is logged
     * and yields null.
     */
    private Accompany parseAccompany(JSONObject data){
        Accompany result = null;
        try {
            Gson gson = new Gson();
            String json = data.toString();

            result = gson.fromJson(json, Accompany.class);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return result;
    }

    /**
     * exception carries the HTTP status from onError and serviceErrorCode the response's
     * error_code, and each is 0 otherwise; an empty hash skips both the rank lookup and the
     * reporting.
     */
    private void loadRankAndReport(final Accompany accompany, final String fileName, final String hash, final int exception, final int serviceErrorCode) {
        if (TextUtils.isEmpty(hash)) {
            return;
        }
        //缓存中已经存在
        if(lastRank != null && hash.equals(lastRank.getHash())){
            //通过hash获得排名类型
            int rankType = lastRank.getRankType();
            reportAccompanyResult(accompany, serviceErrorCode, exception, rankType, fileName, hash);
            return;
        }
        // A new SongRankProtocol is made for each lookup, and its callback runs later, so lastRank
        // changes only after the rank arrives; two quick requests for the same new hash both fetch
        // it.
        SongRankProtocol protocol = new SongRankProtocol(this.context);
        protocol.requestRank(fileName, hash, new SongRankProtocol.Callback() {

            @Override
            public void success(RespSongRank result) {
                lastRank = result;
                //通过hash获得排名类型
                int rankType = result.getRankType();
                reportAccompanyResult(accompany, serviceErrorCode, exception, rankType, fileName, hash);
            }

            @Override
            public void fail(int errorCode, String errorMessage, ProtocolError type) {
                // A failed rank lookup still reports, with rankType 0, and leaves the cache
                // untouched.
                reportAccompanyResult(accompany, serviceErrorCode, exception, 0, fileName, hash);

            }
        });
    }
    
    /**
     * Checks the cases in order: a non-zero HTTP status, then a non-zero server code, then whether
     * an accompaniment with a hash arrived. The statistic label is fileName#hash#flag#rankType,
     * with flag 0 for request or server errors and 1 for empty data; for example, formatted name
     * "song", hash "ab12" and rank type 3 after a server error give "song#ab12#0#3".
     */
    private void reportAccompanyResult(final Accompany accompany,final int serviceErrorCode,final int exception,int rankType,String fileName,String hash) {
        if (!reportEnabled){
            return;
        }
        fileName = CountFormatter.formatFileName(fileName);
        // 统计内容格式：fileName#hash#0或1#rankType
        if(rankType != 0){
            // A rank type of 0 is not attached as the para extra.
            ApmManager.getInstance().addExtra(ApmDataEnum.KTV_MIDPAGE_ACCOMPANY, "para", "" + rankType);
        }
            if (exception != 0) {
                //异常
                KtvStatistics.onEvent(context, "ktv_music_midpage_accompanyerr", fileName+"#"+hash+"#"+"0#"+rankType);
                onRequestError(exception);
            } else if (serviceErrorCode != 0) {
                //error_code != 0
                KtvStatistics.onEvent(context, "ktv_music_midpage_accompanyerr", fileName+"#"+hash+"#"+"0#"+rankType);
                ApmReporter.reportServerError(ApmDataEnum.KTV_MIDPAGE_ACCOMPANY, "01", serviceErrorCode,true);
            } else {
                // Success needs both an object and a non-empty hash; only this branch marks the
                // midpage APM entry successful and ends it, passing -2 as the end value.
                if (accompany != null && !TextUtils.isEmpty(accompany.getHash())) {
                    //获取到伴奏
                    ApmManager.getInstance().markResult(ApmDataEnum.KTV_MIDPAGE_ACCOMPANY, true);
                    ApmManager.getInstance().end(ApmDataEnum.KTV_MIDPAGE_ACCOMPANY, -2L);
                } else {
                    //解析失败或伴奏为空
                    KtvStatistics.onEvent(context, "ktv_music_midpage_accompanyerr", fileName+"#"+hash+"#"+"1#"+rankType);
                    ApmReporter.reportDataError(ApmDataEnum.KTV_MIDPAGE_ACCOMPANY, "01", 5,true);
                }
            }
        }
    /**
     * Codes on the listed 1000xxx set are reported as HTTP errors with 1000000 removed, so 1000404
     * becomes 404; any other code goes out unchanged as a network error and returns early. The
     * accompany APM entry is reported in both cases, the midpage one only when reportEnabled is
     * set.
     */
    @Override
    protected void onRequestError(final int error) {
        // 以下错误码去掉 1000000 后上报，其余错误码按原值上报
        if (error == 1000403) {
        } else if (error == 1000404 || error == 1000503) {
        } else if (error == 1000502) {
        } else if (error == 1000401) {
        } else if (error == 1000407) {
        } else if (error == 1000302) {
        } else if (error == 1000303) {
        } else if (error == 1000304) {
        } else if (error == 1000307) {
        } else {
            ApmReporter.reportNetworkError(ApmDataEnum.KTV_ACCOMPANY, "02", error,false);
            if(reportEnabled){
                ApmReporter.reportNetworkError(ApmDataEnum.KTV_MIDPAGE_ACCOMPANY, "01", error,true);
            }
            return;
        }
            ApmReporter.reportHttpError(ApmDataEnum.KTV_ACCOMPANY, "02", error - 1000000,false);
            if(reportEnabled){
                ApmReporter.reportHttpError(ApmDataEnum.KTV_MIDPAGE_ACCOMPANY, "01", error - 1000000,true);
            }

    }



}

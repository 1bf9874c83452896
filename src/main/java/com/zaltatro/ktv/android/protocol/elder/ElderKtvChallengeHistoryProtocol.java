/*
 * Fetches the challenge history with a blocking GET and parses it into a list of ranking items.
 * fetchHistory makes a fresh protocol on every call, so each call hits the network. requestHistory
 * builds a Retrofit client from ElderKtvChallengeHistoryRequest, runs the request and hands the
 * body to parseHistory. It returns the parsed result only when its status is 1.
 */
package com.zaltatro.ktv.android.protocol.elder;

import android.text.TextUtils;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.request.CommonRequestService;
import com.zaltatro.android.common.request.RequestPackage;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ConfigUrlResolver;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.ktv.android.elder.ktv.entity.ElderKtvChallengeRankItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ElderKtvChallengeHistoryProtocol {
    
    public static ElderKtvChallengeHistoryResult fetchHistory() {
        ElderKtvChallengeHistoryProtocol protocol = new ElderKtvChallengeHistoryProtocol();
        return protocol.requestHistory();
    }
    
    private ElderKtvChallengeHistoryResult requestHistory() {
        ElderKtvChallengeHistoryRequest request = new ElderKtvChallengeHistoryRequest();
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(ConfigUrlResolver.resolve(request.getConfigKey(), request.getUrl())).build();
        request.initParams();
        CommonRequestService api = retrofit.create(CommonRequestService.class);
        try {
            // execute() blocks the calling thread until the reply arrives or fails.
            Response response = api.get(request.getParams()).execute();
            if (response.isSuccessful() && response.body() != null) {
                ElderKtvChallengeHistoryResult result = parseHistory(((ResponseBody) response.body()).string());
                // A non-success status, an HTTP error, an empty body or a thrown exception all end
                // in null.
                if (result.status == 1) {
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Never returns null. Empty or malformed input leaves status at 0 and list null. The list is
     * built only when status is 1 and data is an object, and a missing "list" array gives an empty
     * list. Because list is assigned after the loop, an element that is not an object makes
     * getJSONObject throw. The result then keeps status 1 with list null, and requestHistory still
     * returns it.
     */
    public static ElderKtvChallengeHistoryResult parseHistory(String data) {
        ElderKtvChallengeHistoryResult result = new ElderKtvChallengeHistoryResult();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                result.status = json.optInt("status");
                result.error_code = json.optInt("errcode");
                result.error = json.optString("error");
                if (result.status == 1) {
                    JSONObject objData = json.optJSONObject("data");
                    if (objData != null) {
                        JSONArray listArray = objData.optJSONArray("list");
                        List<ElderKtvChallengeRankItem> list = new ArrayList<>();
                        // The null check sits in the loop condition, so a missing array just skips
                        // the loop.
                        for (int i = 0; listArray != null && i < listArray.length(); i++) {
                            list.add(ElderKtvChallengeRankItem.fromJson(listArray.getJSONObject(i)));
                        }
                        result.list = list;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Status 1 marks success. error holds the server message, or "" when that key is absent.
     */
    public static class ElderKtvChallengeHistoryResult implements PtcBaseEntity {
        
        public int status;
        
        public int error_code;
        
        public String error;
        
        public List<ElderKtvChallengeRankItem> list;
        
    }
    
    /**
     * Supplies the config key and fallback URL used for the base URL, and declares this call a GET
     * with no body.
     */
    public static class ElderKtvChallengeHistoryRequest extends RequestPackage {
        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.ELDER_KTV_CHALLENGE_HISTORY_URL;
        }

        @Override
        public String getRequestModuleName() {
            return "ElderKtvChallengeHistoryRequestPackage";
        }

        @Override
        public String getUrl() {
            return "https://api.example/v1/activity/k_song_prize_users";
        }

        public String getRequestType() {
            return "GET";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }
    }
}

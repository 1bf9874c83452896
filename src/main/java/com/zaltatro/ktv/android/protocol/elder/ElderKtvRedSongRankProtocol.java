/*
 * Fetches the elder KTV red song ranking with one blocking HTTP GET and turns the JSON reply into
 * a result object. fetch builds a RankRequest, which supplies the URL, config key and query
 * parameters. requestRank resolves the base URL from those, sends the call through Retrofit's
 * RequestApi and hands the body text to parseResult. parseResult copies status, errcode and error,
 * then builds a RedSongItem list from data.list. A failed call yields null, while a reply that
 * arrives but cannot be fully parsed still yields a result holding whatever fields were read.
 */
package com.zaltatro.ktv.android.protocol.elder;

import okhttp3.ResponseBody;

import android.text.TextUtils;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.request.BaseRequestPackage;
import com.zaltatro.android.common.request.RequestApi;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkUrlHelper;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.ktv.android.elder.ktv.entity.RedSongItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ElderKtvRedSongRankProtocol {

    /**
     * Blocks the calling thread until the reply arrives or the call fails, because the request
     * runs through execute().
     */
    public static ElderKtvRedSongRankResult fetch() {
        return new ElderKtvRedSongRankProtocol().requestRank();
    }

    private ElderKtvRedSongRankResult requestRank() {
        RankRequest request = new RankRequest();
        // The first URL NetworkUrlHelper returns for the config key and default URL becomes the
        // Retrofit base. The RxJava adapter is registered, but this call is run synchronously.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(NetworkUrlHelper.getUrls(request.getConfigKey(), request.getUrl())[0])
                .build();
        // Parameters are built here, before getParams is read below.
        request.buildParams();
        RequestApi api = retrofit.create(RequestApi.class);
        try {
            Response<ResponseBody> response = api.get(request.getParams()).execute();
            // A non-2xx status, a null body, or any exception from the call or the body read falls
            // through to the null return.
            if (response.isSuccessful() && response.body() != null) {
                return parseResult(response.body().string());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty text gives a result with default fields: status 0, error_code 0, and error and
     * list null.
     */
    public static ElderKtvRedSongRankResult parseResult(String json) {
        ElderKtvRedSongRankResult result = new ElderKtvRedSongRankResult();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                result.status = object.optInt("status");
                result.error_code = object.optInt("errcode");
                result.error = object.optString("error");
                JSONObject itemJob = object.optJSONObject("data");
                if (itemJob != null) {
                    JSONArray array = itemJob.optJSONArray("list");
                    List<RedSongItem> list = new ArrayList<>();
                    // The null check on the array sits in the loop condition, so a data object
                    // without a list still gets an empty list. If an element fails, say the second
                    // of three, the exception skips the assignment below. In that case list stays
                    // null while status and error keep the values already read.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(RedSongItem.fromJson(array.getJSONObject(i)));
                    }
                    result.list = list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static class RankRequest extends BaseRequestPackage {

        private int sort;
        private int page;
        private int pageSize;

        @Override
        protected void addParams() {
            super.addParams();
            // A zero field leaves its parameter out of the query, and all three fields start at
            // zero.
            if (sort != 0) {
                mParams.put("sort", sort);
            }
            if (page != 0) {
                mParams.put("page", page);
            }
            if (pageSize != 0) {
                mParams.put("pagesize", pageSize);
            }
        }

        @Override
        public String getUrl() {
            return "https://elder.service.example/v1/activity/red_song_rank";
        }

        public HttpEntity getPostRequestEntity() {
            return null;
        }

        public String getRequestType() {
            return "GET";
        }

        @Override
        public ConfigKey getConfigKey() {
            return AppConfigKeys.ELDER_KTV_RED_SONG_RANK;
        }

        @Override
        public String getRequestModuleName() {
            return "ElderKtvRedSongRankRequestPackage";
        }

    }

    /**
     * Holder filled by parseResult, where error_code takes the reply's errcode key.
     */
    public static class ElderKtvRedSongRankResult implements PtcBaseEntity {

        public int status;
        public int error_code;
        public String error;

        public List<RedSongItem> list;

    }

}

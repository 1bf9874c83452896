/*
 * Builds and signs the two sing-off POST calls and returns them as RxJava observables that send
 * nothing until subscribed. Each call builds a fresh Retrofit with Gson and RxJava adapters and
 * passes the absolute endpoint through @Url. It signs a JSON rendering of the body map, so the
 * body must be complete before the signature is appended.
 */
package com.zaltatro.ktv.android.pk.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.zaltatro.android.child.content.base.BaseResponse;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.RequestParamsBuilder;
import com.zaltatro.ktv.android.common.util.JsonUtils;
import com.zaltatro.ktv.android.pk.bean.PkSubmitBody;
import com.zaltatro.ktv.android.pk.bean.SubmitPkResult;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

import java.util.Map;

import rx.Observable;

public class PkRequests {

    public static Observable<BaseResponse<SubmitPkResult>> submitPk(PkSubmitBody bean) {

        // An absolute @Url replaces the Retrofit base URL for this request.
        String url = HttpRequester.resolveUrl("https://kid.app.example/v1/sing_rank/submit");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpRequester.resolveUrl(""))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        // Keys are the server's snake_case field names; each PkSubmitBody field maps to one.
        Map bodyMap = RequestParamsBuilder.create()
                .put("song_id", bean.songId)
                .put("segment_start", bean.segmentStart)
                .put("segment_end", bean.segmentEnd)
                .put("audio_file", bean.audioFile)
                .put("system_score", bean.systemScore)
                .put("score", bean.score)
                .put("rival_userid", bean.rivalUserId)
                .put("rival_user_sing_id", bean.rivalUserSingId)
                .build();

        // Common, user id and token parameters plus the body signature travel as query parameters,
        // per PkService.
        Map headerMap = RequestParamsBuilder.create()
                .appendCommonParams(new String[0])
                .appendUserParams(new String[]{"userid"})
                .appendTokenParams(new String[0])
                .appendSignature(JsonUtils.getGson().toJson(bodyMap))
                .build();

        return retrofit.create(PkService.class).submitPk(url, headerMap, bodyMap);
    }

    public static Observable<BaseResponse> releasePk(int userSingId) {

        String url = HttpRequester.resolveUrl("https://kid.app.example/v1/sing_rank/release");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpRequester.resolveUrl(""))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        // Unlike submitPk, the user id and token parameters go in the body here, so the signature
        // covers them.
        Map bodyMap = RequestParamsBuilder.create()
                .put("userid", EnvironmentHelper.getUserId())
                .appendTokenParams(new String[0])
                .put("user_sing_id", userSingId)
                .build();

        // Only common parameters and the signature are added outside the body.
        Map headerMap = RequestParamsBuilder.create()
                .appendCommonParams(new String[0])
                .appendSignature(JsonUtils.getGson().toJson(bodyMap))
                .build();

        return retrofit.create(PkService.class).releasePk(url, headerMap, bodyMap);
    }
}

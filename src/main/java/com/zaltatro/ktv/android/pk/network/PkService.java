/*
 * Retrofit interface for the two sing-off POSTs: the caller supplies the full URL, a map sent as
 * query parameters and a JSON body map; submit decodes a typed result, release a raw BaseResponse.
 */
package com.zaltatro.ktv.android.pk.network;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import com.zaltatro.android.child.content.base.BaseResponse;
import com.zaltatro.ktv.android.pk.bean.SubmitPkResult;

import java.util.Map;

import rx.Observable;

public interface PkService {
    @POST
    Observable<BaseResponse<SubmitPkResult>> submitPk(@Url String url, @QueryMap Map<String, String> header, @Body Map<String, String> body);

    @POST
    Observable<BaseResponse> releasePk(@Url String url, @QueryMap Map<String, String> header, @Body Map<String, String> body);
}

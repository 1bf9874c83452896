// Stand-in for the host app's com.zaltatro.android.common.request.RequestApi (the host app is not part of this project).
package com.zaltatro.android.common.request;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/** The host's generic retrofit service: a GET or POST to the base address with query parameters. */
public interface RequestApi {
	@GET(".")
	Call<ResponseBody> get(@QueryMap Map<String, Object> params);

	@POST(".")
	Call<ResponseBody> post(@QueryMap Map<String, Object> params, @Body RequestBody body);
}

// Stand-in for the host app's com.zaltatro.android.child.pk.api.PkFollowApi (the host app is not part of this project).
package com.zaltatro.android.child.pk.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.child.content.base.BaseResponse;
import com.zaltatro.android.child.pk.bean.MatchRivalBean;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * The host's follow and rival-matching calls. Following answers with a failed reply (errcode -1);
 * matching asks the backend stand-in (GET /v1/sing_rank/match?userid=...) and reads its JSON
 * reply, and a server that gives none answers with a failed reply.
 */
public class PkFollowApi {

	public static Observable<BaseResponse<Object>> follow(long userId, boolean follow) {
		return Observable.just(PkFollowApi.<Object>failed());
	}

	public static Observable<BaseResponse<MatchRivalBean>> matchRival(final Object userId) {
		return Observable.fromCallable(new Callable<BaseResponse<MatchRivalBean>>() {
			@Override
			public BaseResponse<MatchRivalBean> call() {
				String url = HttpRequester.resolveUrl("https://kid.app.example/v1/sing_rank/match") + "?userid=" + userId;
				try {
					Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
					String body = response.body() != null ? response.body().string() : null;
					if (response.isSuccessful() && body != null) {
						BaseResponse<MatchRivalBean> reply = new Gson().fromJson(body,
								new TypeToken<BaseResponse<MatchRivalBean>>() {
								}.getType());
						if (reply != null) {
							return reply;
						}
					}
				} catch (Exception e) {
					// no reply: answered as failed below
				}
				return PkFollowApi.<MatchRivalBean>failed();
			}
		});
	}

	private static <T> BaseResponse<T> failed() {
		BaseResponse<T> response = new BaseResponse<T>();
		response.errcode = -1;
		response.error = "offline";
		return response;
	}
}

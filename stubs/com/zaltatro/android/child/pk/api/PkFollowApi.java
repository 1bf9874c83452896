// Stand-in for the host app's com.zaltatro.android.child.pk.api.PkFollowApi (the host app is not part of this project).
package com.zaltatro.android.child.pk.api;

import com.zaltatro.android.child.content.base.BaseResponse;
import com.zaltatro.android.child.pk.bean.MatchRivalBean;

import rx.Observable;

/**
 * The host's follow and rival-matching calls. The stand-in has no server behind it: every call
 * answers with a failed reply (errcode -1) and no data.
 */
public class PkFollowApi {

	public static Observable<BaseResponse<Object>> follow(long userId, boolean follow) {
		return Observable.just(PkFollowApi.<Object>failed());
	}

	public static Observable<BaseResponse<MatchRivalBean>> matchRival(Object userId) {
		return Observable.just(PkFollowApi.<MatchRivalBean>failed());
	}

	private static <T> BaseResponse<T> failed() {
		BaseResponse<T> response = new BaseResponse<T>();
		response.errcode = -1;
		response.error = "offline";
		return response;
	}
}

package com.zaltatro.ktv.android.pk.network;

import c.c.o;
import c.c.u;

import com.zaltatro.android.child.content.base.BaseResponse;
import com.zaltatro.ktv.android.pk.bean.SubmitPkResult;

import java.util.Map;

import rx.Observable;

/**
 * The header map carries a signature computed over the body map, so both maps for one call must
 * come from the same PkRequests method.
 */
public interface PkService {
    @o
    Observable<BaseResponse<SubmitPkResult>> submitPk(@u Map<String, String> header, @c.c.a Map<String, String> body);

    @o
    Observable<BaseResponse> releasePk(@u Map<String, String> header, @c.c.a Map<String, String> body);
}

/*
 * Loads one page of the hot opus rank through OpusRankListProtocol and passes the OpusRankInfo, or
 * the failure, to the ApiResultModel delivery methods.
 */
package com.zaltatro.ktv.android.protocol.rank;

import com.zaltatro.dto.sing.rank.OpusRankInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ApiResultModel;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 热门作品: the hot opus list page by page, handed to the screen as ApiResults.
 */
public class HotOpusDataLoadModel extends ApiResultModel {

	private OpusRankListProtocol protocol;

	public HotOpusDataLoadModel(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void load(int page, int pageSize) {
		// The protocol is made on the first load and reused by every later one.
		if (protocol == null) {
			protocol = new OpusRankListProtocol(getContext());
		}
		// Page and page size come from the caller on each call; no paging state is kept here.
		protocol.loadOpusRankList(page, pageSize, new OpusRankListProtocol.OpusRankListCallback() {
			@Override
			public void onSuccess(OpusRankInfo result) {
				deliverData(result, false);
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
				deliverError(errorCode, errorMessage, error);
			}
		});
	}
}

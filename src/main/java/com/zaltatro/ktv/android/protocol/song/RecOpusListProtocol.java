/*
 * Requests a page of recommended works for the signed-in account's player id and forwards the
 * parsed RecOpusList to the callback. The load call records the page for isFirstPage and adds
 * size, page and playerId parameters. It wraps the callback and also passes it to request as a
 * separate argument.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RecOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.common.user.KtvAccount;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 推荐作品列表接口
 * 
 * */
public class RecOpusListProtocol extends BaseProtocol {
	/**
	 * Defaults to 0, so isFirstPage is false until a load records page 1.
	 */
	private int page;

	public RecOpusListProtocol(Context context) {
		super(context);
	}

	public void loadRecOpusList(int size, int page, final RecOpusListCallback callback) {
		this.page = page;
		addParam("size", size);
		addParam("page", page);
		// The player id is read from the account at call time rather than passed in.
		addParam("playerId", KtvAccount.getPlayerId());

		ConfigKey configKey = ConfigKeys.REC_OPUS_LIST;
		request(configKey, KtvStringResolver.getUrl(configKey),
				new JsonEntityCallback<RecOpusList>(RecOpusList.class) {

					@Override
					public void onSuccess(RecOpusList list,  boolean fromCache) {
						callback.success(list);
					}

					public void onFail(int errCode, String msg, ProtocolError error) {
						callback.fail(errCode, msg, error);
					}
				}, callback);
	}

	protected boolean isCacheable() {
		return true;
	}

	@Override
	protected boolean isFirstPage() {
		return page == 1;
	}

	public static interface RecOpusListCallback extends ProtocolListener<RecOpusList> {
	}
}

/*
 * Requests one page of cover works for a given player and song and hands the parsed CoverOpusList
 * to the caller's callback. loadCoverOpusList records the page, adds four request parameters and
 * picks a config key from a remote switch. It then sends the request through the base class with a
 * JSON callback, which forwards success or failure only when a callback was given. isFirstPage
 * answers from the page recorded by the latest load.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.CoverOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvStringResolver;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 翻唱作品列表接口
 * */
public class CoverOpusListProtocol extends BaseProtocol {
	/**
	 * Starts at 1, so isFirstPage is true before any load.
	 */
	private int page = 1;

	public CoverOpusListProtocol(Context context) {
		super(context);
	}

	public void loadCoverOpusList(
			int playerId, 
			int songId, 
			int page, 
			int pageSize, 
			final CoverOpusListCallback callback) {
		this.page = page;
		addParam("playerId", playerId);
		addParam("songId", songId);
		addParam("page", page);
		addParam("pageSize", pageSize);

		ConfigKey configKey = ConfigKeys.COVER_OPUS_LIST;
		// 根据配置开关切换接口
		boolean alternative = ConfigCenter.getInstance().getInt(ConfigFlags.COVER_OPUS_LIST_SWITCH, 0) == 1;
		
		// Only a switch value of exactly 1 selects the new key; the default 0 or any other value
		// keeps the original one.
		if(alternative){
			configKey = ConfigKeys.COVER_OPUS_LIST_NEW;
		}

		// The URL is resolved from the chosen key, so the key and the URL always agree.
		super.request(configKey, KtvStringResolver.getCoverOpusUrl(configKey),
				new JsonEntityCallback<CoverOpusList>(CoverOpusList.class) {

					@Override
					public void onSuccess(CoverOpusList list, boolean fromCache) {
						// A null callback is allowed, and the result is then dropped.
						if(callback != null)
						{
							callback.success(list);
						}
					}

					public void onFail(int errCode, String msg, ProtocolError error) {
						if(callback != null)
						{
							callback.fail(errCode, msg, error);
						}
					}
				});
	}

	@Override
	protected boolean isFirstPage() {
		return page == 1;
	}

	protected boolean shouldUseAlternateApi() {
		return false;
	}
	
	protected boolean isCacheable() {
		return true;
	}

	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.COVER_OPUS_LIST;
	}
	
	public static interface CoverOpusListCallback extends ProtocolListener<CoverOpusList> {
	}
}

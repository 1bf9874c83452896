/*
 * Requests the new-hundred song list from the song service, sized by the caller, and passes the
 * HundredSongPage to a HundredSongCallback. loadHundredSongs stores the requested size in
 * pageSize, sends it as the pageSize parameter and calls request with a handler that forwards both
 * outcomes without null checks. pageSize then drives readCacheFirst and isFirstPage, which always
 * return opposite values.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.HundredSongPage;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.HashSet;

/**
 * 新百首
 */
public class HundredSongProtocol extends BaseProtocol {
	private HashSet<String> typeCodes = new HashSet<String>();

	public HundredSongProtocol(Context context) {
		super(context);
		typeCodes.add("1");
		typeCodes.add("2");
		typeCodes.add("5");
		typeCodes.add("6");
	}

	public interface HundredSongCallback extends ProtocolCallback<HundredSongPage> {
	}

	private int pageSize;

	/**
	 * 加载新百首列表
	 */
	public void loadHundredSongs(int appendSize, final HundredSongCallback callback) {
		this.pageSize = appendSize;
		addParam("pageSize", pageSize);
		ConfigKey configKey = KtvConfigKeys.songUrlNewHundred;
		request(configKey, ConfigUrls.getSongUrl(configKey), new ResponseHandler<HundredSongPage>(HundredSongPage.class) {
			@Override
			public void onSuccess(HundredSongPage ret, boolean cache) {
				callback.onSuccess(ret);
			}
			@Override
			public void onFail(int status, String msg, ProtocolError error) {
				callback.onFail(status, msg, error);
			}
		}, callback);
	}

	/**
	 * Keyed on the size, not a page number: appendSize 1 gives false, while 20 gives true and lets
	 * cache be read first.
	 */
	@Override
	protected boolean readCacheFirst() {
		return pageSize != 1;
	}

	/**
	 * True only when the last load asked for a size of 1, the same case in which readCacheFirst is
	 * false.
	 */
	protected boolean isFirstPage() {
		return this.pageSize == 1;
	}
}

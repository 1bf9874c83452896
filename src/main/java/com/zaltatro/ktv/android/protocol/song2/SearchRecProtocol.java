/*
 * Fetches the search recommendation list. It sends no parameters and uses the URL that
 * ConfigUrls.getSongUrl returns for KtvConfigKeys.searchRecList. A handler typed to SearchRecList
 * relays either outcome to the callback.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SearchRecList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class SearchRecProtocol extends BaseProtocol {
	
	public SearchRecProtocol(Context cxt){
		super(cxt);
	}

	public interface SearchRecCallback extends ProtocolCallback<SearchRecList> {};
	
	public void querySearchRec(final SearchRecCallback callback) {
		ConfigKey configKey = KtvConfigKeys.searchRecList;
		String url = ConfigUrls.getSongUrl(configKey);
		// super.request gets only the key, the URL and the handler. No callback is passed as a
		// separate argument, unlike in most of the other protocols here.
		super.request(configKey, url, new ResponseHandler<SearchRecList>(SearchRecList.class) {

			@Override
			public void onSuccess(SearchRecList response, boolean isFromCache) {
				// With a null callback, the result and any failure are both discarded.
				if(callback != null){
					callback.success(response);
				}
			}

			@Override
			public void onFail(int statusCode, String msg, ProtocolError error) {
				if(callback != null){
					callback.fail(statusCode, msg, error);
				}
			}
		});
	}
}

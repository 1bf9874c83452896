/*
 * Requests lyrics as raw bytes: searchLyrics checks connectivity and the lyricDefault URL, builds
 * the query and hands a non-empty response body to LyricSearchCallback.onSuccess. Failures go to
 * onFailure with a code, which is 0 for the local checks, -1 for an empty body and the requester's
 * code otherwise.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.config.RequestConfigWrapper;
import com.zaltatro.common.network.protocol.config.DefaultRequestConfig;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.KtvRequester;

import java.util.Hashtable;

public class LyricSearchProtocol extends BaseProtocol {

	public LyricSearchProtocol(Context context) {
		super(context);
	}

	public void searchLyrics(String keyword, long duration, int type, String hash,final LyricSearchCallback callback){
		
		if (!NetworkUtils2.isNetworkConnected(context)) {
			if (callback != null) {
				callback.onFailure(0, "no network", ProtocolError.LOCAL_ERROR);
			}
			return;
		}
		
		ConfigKey configKey = UrlConfigKeys.lyricDefault;
		String uri = ConfigKeyHelper.getUrl(configKey);
		
		if (TextUtils.isEmpty(uri)) {
			if (callback != null) {
				callback.onFailure(0, "地址有误", ProtocolError.LOCAL_ERROR);
			}
			return;
		}
		
		// Hashtable rejects null values with a NullPointerException, so keyword and hash must be
		// non-null; duration is multiplied by 1000, e.g. 215 is sent as timelength 215000.
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("cmd", String.valueOf(200));
		params.put("keyword", keyword);
		params.put("timelength", String.valueOf(1000 * duration));
		params.put("type", String.valueOf(type));
		params.put("hash", hash);
		
		// A new default request config is set on the requester before requestBytes so that this
		// request uses it.
		RequestConfigWrapper request = new RequestConfigWrapper(new DefaultRequestConfig());
		requester.setRequestConfig(request);
		requester.requestBytes(configKey, uri, params, new KtvRequester.BytesCallback() {
			
			@Override
			public void onSuccess(int statusCode, byte[] content) {
				// A null or zero-length body counts as a failure with code -1 even though the
				// request succeeded; the HTTP status code is not checked.
				if(content != null && content.length > 0){
					if (callback != null) {
						callback.onSuccess(content);
					}
				}else{
					notifyFailure(-1, "歌词内容为空", ProtocolError.REQUEST_FAILED);
				}
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage_) {
				notifyFailure(errorCode, errorMessage_, ProtocolError.REQUEST_FAILED);
			}

			private void notifyFailure(int errorCode, String errorMessage_, ProtocolError protocolError) {
				if (callback != null) {
					callback.onFailure(errorCode, errorMessage_, protocolError);
				}
			}
		});
		
	}

	public interface LyricSearchCallback {
		void onSuccess(byte[] lyricsBytes);

		void onFailure(int errorCode, String errorMessage_, ProtocolError protocolError);
	}
}

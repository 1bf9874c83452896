/*
 * Searches lyric candidates for a song: searchLyric checks the keyword, connectivity, network
 * permission and the lyricSearch URL, then sends the query through the inherited requester. The
 * JSON reply is mapped field by field into a SearchLyricEntity holding a list of
 * SearchLyricSubEntity candidates and handed to SearchLyricCallback. Local checks fail with codes
 * -1 to -4 and an unparsable reply with -5, while HTTP and server failures carry their own status
 * codes and are reported to ApmReporter with type 01.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.CommonEnvironment;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.framework.common.http.KtvRequester;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 搜索歌词
 */
public class SearchLyricProtocol extends BaseProtocol {

	public SearchLyricProtocol(Context context) {
		super(context);
	}

	public void searchLyric(String client, String keyword, long duration, String hash, final SearchLyricCallback callback) {
		
		if (TextUtils.isEmpty(keyword)) {
			notifyError(callback, -1, "搜索关键字有误", ProtocolError.LOCAL_ERROR);
			return;
		}
		
		if (!NetworkUtils2.isNetworkConnected(context)) {
			notifyError(callback,-2,"网络状况不佳，请联网重试", ProtocolError.LOCAL_ERROR);
			return;
		}
		
		// Off the main thread the search goes on even when network use is not allowed; on the main
		// thread the tip is shown and the call fails with -3.
		if (!CommonEnvironment.isNetworkAllowed() && Looper.getMainLooper() == Looper.myLooper()) {
			DisplayUtils.showNetworkDisabledTip(context);
			notifyError(callback, -3, "", ProtocolError.LOCAL_ERROR);
			return;
		}
		
		ConfigKey configKey = UrlConfigKeys.lyricSearch;
		String lowerCaseHash = hash;
		String uri = ConfigKeyHelper.getUrl(configKey);
		
		if (TextUtils.isEmpty(uri)) {
			notifyError(callback, -4, "请求地址有误", ProtocolError.LOCAL_ERROR);
			return;
		}

		// The hash is lowercased only when non-empty, so an empty hash is sent as given and a null hash is omitted.
		if(!TextUtils.isEmpty(hash)){
			lowerCaseHash = hash.toLowerCase();
		}
		
		Hashtable<String, Object> params = new Hashtable<>();
		// client is always sent as mobi, while the caller's client argument goes out as man and,
		// as a Hashtable value, must be non-null like keyword.
		params.put("client", "mobi");
		params.put("ver", String.valueOf(1));
		params.put("man", client);
		params.put("keyword", keyword);
		params.put("duration", String.valueOf(duration));
		// A null hash is left out of the query, since Hashtable would throw on a null value.
		if (lowerCaseHash != null) {
			params.put("hash", lowerCaseHash);
		}
		
		requester.requestString(configKey, uri, params, new KtvRequester.StringCallback() {
			
			@Override
			public void onFail(int errorCode, String errorMessage_) {
				notifyError(callback, errorCode, errorMessage_, ProtocolError.REQUEST_FAILED);
				reportApmError(errorCode);
			}
			
			@Override
			public void onSuccess(int statusCode,  String content) {

				if(DebugLog.isDebug) {
					DebugLog.print("SearchLyricProtocol onSuccess content:" + content);
				}

				// A status other than 200 or 206 ends the call: it is reported and then passed to
				// the callback as the error code, and the body is not parsed.
				if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
					ApmReporter.reportHttpError(ApmDataEnum.SEARCH_LYRIC, "01", statusCode, true);
					notifyError(callback, statusCode, "", ProtocolError.REQUEST_FAILED);
					return;
				}

				try {
					// If the body is a JSON string whose text is itself JSON, nextValue returns
					// that inner text and it replaces content; an object body is re-serialized,
					// and a parse error here leaves content as received for the next step.
					content = new JSONTokener(content).nextValue().toString();
				} catch (Exception e) {
				}

				try {
					JSONObject result = new JSONObject(content);
					int status = result.optInt("status");
					// This status is the field inside the JSON, separate from the HTTP status
					// checked above; a missing field reads as 0 and falls to the error branch.
					if (status == 200) {
						SearchLyricEntity data = new SearchLyricEntity();
						data.setStatus(status);
						data.setInfo(result.optString("info"));
						data.setKeyword(result.optString("keyword"));
						data.setProposal(result.optString("proposal"));

						ArrayList<SearchLyricSubEntity> subs = new ArrayList<>();

						// A missing candidates array makes length() throw, and adjust is read with
						// getInt, so a candidate without it also throws; both end in the catch as
						// -5, whereas other missing fields take defaults.
						JSONArray array = result.optJSONArray("candidates");
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject subResult = array.optJSONObject(i);
							SearchLyricSubEntity subData = new SearchLyricSubEntity();
							subData.setId(subResult.optString("id"));
							subData.setAccesskey(subResult.optString("accesskey"));
							subData.setSinger(subResult.optString("singer"));
							subData.setSong(subResult.optString("song"));
							subData.setDuration(subResult.optInt("duration"));
							subData.setUid(subResult.optString("uid"));
							subData.setAdjust(subResult.getInt("adjust"));
							subData.setScore(subResult.optInt("score"));
							subs.add(subData);
						}
						data.setCandidates(subs);
						if(callback != null){
							callback.onSuccess(data);
						}
					} else if (status == 404) { // 404 时返回空结果
						// A 404 yields a new SearchLyricEntity on which no setter is called, so
						// callers get an empty success rather than a failure.
						SearchLyricEntity data = new SearchLyricEntity();
						if(callback != null){
							callback.onSuccess(data);
						}
					} else {
						// Any other status fails with that status as the error code and info as
						// the message, and is then reported as a server error.
						String errorStr = result.optString("info");
						notifyError(callback, status, errorStr, ProtocolError.REQUEST_FAILED);
						ApmReporter.reportServerError(ApmDataEnum.SEARCH_LYRIC, "01", status, true);
					}
				} catch (Exception e) {
					notifyError(callback, -5, "搜索失败", ProtocolError.LOCAL_ERROR);
				}

			}
		});
		
	}
	
	private void notifyError(final SearchLyricCallback callback, int errorCode, String errorMessage_, ProtocolError protocolError){
		if(callback != null){
            callback.onFailure(errorCode, errorMessage_, protocolError);
        }
	}

	public interface SearchLyricCallback {
		void onSuccess(SearchLyricEntity data);

		void onFailure(int errorCode, String errorMessage_, ProtocolError protocolError);
	}
	/**
	 * 上报歌词搜索的错误码
	 */
	@Override
	protected void reportApmError(int code) {
		// Codes listed here are reported as HTTP errors after subtracting 1000000, e.g. 1000503
		// becomes 503; any other code is reported unchanged as a network error.
		switch (code) {
		case 1000404:
		case 1000502:
		case 1000302:
		case 1000303:
		case 1000304:
		case 1000307:
		case 1000401:
		case 1000403:
		case 1000407:
		case 1000503:
			ApmReporter.reportHttpError(ApmDataEnum.SEARCH_LYRIC, "01", code - 1000000, true);
			break;
		default:
			ApmReporter.reportNetworkError(ApmDataEnum.SEARCH_LYRIC, "01", code, true);
			break;
		}
	}
	
}

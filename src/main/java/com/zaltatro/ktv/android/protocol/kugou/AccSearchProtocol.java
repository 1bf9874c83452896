/*
 * Runs an accompaniment song search: searchAccSongsPaged checks its arguments, connectivity,
 * network permission and the configured URL, then sends the keyword, page, page size and input
 * type through the inherited requester. The JSON string reply becomes an AccSearchSongEntity, the
 * shared empty instance when the server reports no results, or a failure tagged with a
 * ProtocolError. Transport failures, unexpected HTTP statuses and server error codes are reported
 * to ApmReporter along the way, with failed requests going through reportApmError. Every error is
 * routed through notifyError, which ignores a null callback.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.CommonEnvironment;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.AccSearchSongEntity;
import com.zaltatro.ktv.framework.common.http.KtvRequester;

import java.util.Hashtable;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索伴奏
 */
public class AccSearchProtocol extends BaseProtocol {

	public AccSearchProtocol(Context context) {
		super(context);
	}
	
	/**搜索伴奏歌曲，每页20条*/
	public void searchAccSongs(String keyword, int page, int inputType, AccSearchCallback callback){
	    searchAccSongsPaged(keyword, page, 20, inputType, callback);
	}
	
	/**搜索伴奏歌曲*/
    public void searchAccSongsPaged(String keyword, int page, int pageSize, int inputType, AccSearchCallback callback) {

        // An empty keyword or a page or page size of zero or less fails locally before any network
        // check, so the first page is 1.
        if (TextUtils.isEmpty(keyword) || page <= 0 || pageSize <= 0) {
            notifyError(callback, "参数有误", ProtocolError.LOCAL_ERROR);
            return;
        }
		
		if (!NetworkUtils2.isNetworkConnected(context)) {
			notifyError(callback, context.getString(2131822666), ProtocolError.LOCAL_ERROR);
			return;
		}
		
		// The search stops here only when network use is not allowed and the call is on the main
		// thread, where the tip can be shown; from any other thread the search goes on.
		if (!CommonEnvironment.isNetworkAllowed() && Looper.getMainLooper() == Looper.myLooper()) {
			DisplayUtils.showNetworkDisabledTip(context);
			notifyError(callback, "", ProtocolError.LOCAL_ERROR);
			return;
		}
		
		ConfigKey configKey = AuditionConfigKeys.accSearch;
		// The address comes from getAltUrl for the accSearch key; an empty result fails locally
		// and no request is sent.
		String uri = ConfigKeyHelper.getAltUrl(configKey);
		
		if (TextUtils.isEmpty(uri)) {
			notifyError(callback, "地址有误", ProtocolError.LOCAL_ERROR);
			return;
		}
		
		Hashtable<String, Object> params = new Hashtable<>();
		params.put("keyword", keyword);
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("iscorrection", String.valueOf(1));
		params.put("inputtype", String.valueOf(inputType));
		
		requester.requestString(configKey, uri, params, new KtvRequester.StringCallback() {
			
			@Override
			public void onFail(int errorCode, String errorMessage_) {
				// Codes 1000005 and 1000006 reach the callback as PRECONDITION_FAILED and any
				// other code as REQUEST_FAILED; in both cases the code is then reported through
				// reportApmError.
				if (errorCode != 1000005 && errorCode != 1000006) {
				    notifyError(callback, errorMessage_, ProtocolError.REQUEST_FAILED);
				}else{
				    notifyError(callback, errorMessage_, ProtocolError.PRECONDITION_FAILED);
				}
				reportApmError(errorCode);
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// A status other than 200 or 206 is only reported; the body is still parsed below
				// as if it had succeeded.
				if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
					ApmReporter.reportHttpError(ApmDataEnum.SEARCH_ACC, getApmType(), statusCode, getApmFlag());
				}
				// With no callback the body is not parsed at all, though the status report above
				// has already run.
				if(callback == null){
					return;
				}
				if (TextUtils.isEmpty(content)) {
					notifyError(callback, "搜索失败", ProtocolError.REQUEST_FAILED);
					return;
				}
				
				try {
					JSONObject jObject = new JSONObject(content);
					// getInt makes a missing or non-numeric status throw, which ends in the outer
					// catch as a 搜索失败 failure; a missing error_code reads as 0.
					int status = jObject.getInt("status");
					int errorCode = jObject.optInt("error_code");
					if (status == 1) {
						// With status 1, a nonzero error_code is reported but the data is still
						// parsed and delivered as a success.
						if (errorCode != 0) {
							// 请求错误上报
							ApmReporter.reportServerError(ApmDataEnum.SEARCH_ACC, getApmType(), errorCode, getApmFlag());
						}

						String data = jObject.optString("data");
						if (TextUtils.isEmpty(data)) {
							callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
							return;
						}
						
						JSONObject obj = new JSONObject(data);
						// Input type 3 treats the result as empty when total is 0; any other type
						// does so only when total1 and total2 are both 0, so total1 0 with total2
						// 5 still goes on to parse.
						if(inputType==3) {
							if(obj.optInt("total") == 0) {
								callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
								return;
							}
						}else {
							int total1 = obj.optInt("total1");
							int total2 = obj.optInt("total2");
							if(total1 == 0 && total2 == 0){
								callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
								return;
							}
						}
						
						// lists is only checked for presence; Gson maps the whole data object, not
						// this array.
						JSONArray lists = obj.optJSONArray("lists");
						if (lists == null) {
							callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
							return;
						}
						
						Gson gson = new Gson();
						AccSearchSongEntity entity = null;
						try {
							entity = gson.fromJson(data, AccSearchSongEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// A Gson failure leaves entity null, which is delivered as the empty
						// instance rather than as an error.
						if(entity == null){
							callback.onSuccess(AccSearchSongEntity.getEmptyInstance());
						}else{
							callback.onSuccess(entity);
						}
						
					} else {
						// 请求错误上报
						ApmReporter.reportServerError(ApmDataEnum.SEARCH_ACC, getApmType(), errorCode, getApmFlag());
						notifyError(callback, "搜索失败", ProtocolError.REQUEST_FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					notifyError(callback, "搜索失败", ProtocolError.REQUEST_FAILED);
				}
				
			}
		});
		
	}
	
	private void notifyError(final AccSearchCallback callback, String errorMessage_, ProtocolError protocolError){
		if(callback != null){
			callback.onFailure(errorMessage_, protocolError);
		}
	}

	public interface AccSearchCallback {
		void onSuccess(AccSearchSongEntity data);
		void onFailure(String errorMessage, ProtocolError protocolError);
	}
	
	/**
	 * 上报伴奏搜索的错误码
	 */
	@Override
	protected void reportApmError(int code) {
		// Codes listed here are reported as HTTP errors after subtracting 1000000, e.g. 1000404
		// becomes 404; any other code is reported unchanged as a network error.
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
			ApmReporter.reportHttpError(ApmDataEnum.SEARCH_ACC, getApmType(), code - 1000000, getApmFlag());
			break;
		default:
			ApmReporter.reportNetworkError(ApmDataEnum.SEARCH_ACC, getApmType(), code, getApmFlag());
			break;
		}
	}
	
}

/*
 * Fetches a list of socket server addresses synchronously and parses the JSON reply itself instead
 * of using a ResponseHandler. fetchSocketList calls fetchSocketListByType with isAppType false.
 * That method clears the HTTP headers and requests the raw homepageUrlGetSocketList URL. When a
 * callback is given, it decodes the body as UTF-8, reads code and data.socketList, and turns each
 * entry's numeric ip into a string. Each failure here reaches notifyFailure with an empty message
 * and REQUEST_FAILED.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient.RawResponse;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketListProtocol extends BaseProtocol {
	
	public SocketListProtocol(Context ctx) {
		super(ctx);
	}

	public void fetchSocketList(SocketListCallback callback) {
		fetchSocketListByType(callback, false);
	}


	/**
	 * 获取SocketList
	 * 
	 */
	public void fetchSocketListByType(SocketListCallback callback, boolean isAppType) {

		ConfigKey key = KtvConfigKeys.homepageUrlGetSocketList;
		String url = ConfigUrls.getRawUrl(key);
		// With isAppType true the request also carries type=1; with false no type parameter is
		// added.
		if (isAppType)
			addParam("type", 1);

		this.httpClient.setHeaders(new Header[] {});
		// requestSync returns the response directly, so this method waits for the round trip on
		// the calling thread.
		RawResponse response = httpClient.requestSync(true, key, url, getParams());
		if (response == null) {
			notifyFailure(callback, "", ProtocolError.REQUEST_FAILED);
			return;
		}
		byte[] socketList = response.getData();

		
		// With a null callback the body is never decoded or parsed, and nothing is reported.
		if (callback != null)
			try {
				String socketListString = new String(socketList, "UTF-8");
				if (TextUtils.isEmpty(socketListString)) {
					notifyFailure(callback, "", ProtocolError.REQUEST_FAILED);
					return;
				}
				List<String> socketLList = new ArrayList<>();
				try {
					JSONObject json = new JSONObject(socketListString);
					// getInt throws JSONException when code is missing, which ends in
					// REQUEST_FAILED. Only code 0 counts as success, and an empty socketList array
					// still calls onSuccess with an empty list.
					int errorCode = json.getInt("code");
					if (errorCode == 0) {
						JSONArray socketListArray = json.getJSONObject("data").getJSONArray("socketList");
						for ( int i = 0; i < socketListArray.length(); i++) {
							JSONObject object = socketListArray.getJSONObject(i);
							if (object != null) {
								socketLList.add(StringUtils.longToIp(object.getLong("ip")));
								
							}
						}
						callback.onSuccess(socketLList);
					} else {
						notifyFailure(callback, "", ProtocolError.REQUEST_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notifyFailure(callback, "", ProtocolError.REQUEST_FAILED);
				}
			}
		catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
				notifyFailure(callback, "", ProtocolError.REQUEST_FAILED);
			}catch (Exception e2) {
				e2.printStackTrace();
				notifyFailure(callback, "", ProtocolError.REQUEST_FAILED);
			}

	}


	/**
	 * SocketListProtocol回调
	 * 
	 */
	public interface SocketListCallback<T> {

		void onSuccess(List<T> socketList);
        void onError(String msg, ProtocolError error);
        Socket getSocket();
	}


	private void notifyFailure(SocketListCallback callback, String msg, ProtocolError error) {
		if (callback != null) {
			callback.onError(msg, error);
		}
	}

}

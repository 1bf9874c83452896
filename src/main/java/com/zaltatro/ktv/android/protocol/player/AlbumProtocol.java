/*
 * Fetches one page of a user's photo album from the user-center service and hands it to an
 * AlbumCallback. loadAlbums builds a signed parameter table plus an RSA-encrypted "p" field,
 * serializes the table with Gson into a JSON POST body and posts it through the inherited
 * httpClient. The anonymous handler decodes the UTF-8 reply and turns a status of 1 into a
 * KgAlbumInfoList of KgUnifiedAlbumInfo entries. Every other outcome goes through notifyFailure,
 * which drops the report when no callback was given.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.mode.RequestMode;
import com.zaltatro.common.useraccount.utils.RsaUtils;
import com.zaltatro.common.useraccount.utils.SignUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.player.KgAlbumInfoList;
import com.zaltatro.dto.sing.player.KgUnifiedAlbumInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.handler.AsyncResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumProtocol extends BaseProtocol {

	public AlbumProtocol(Context context) {
		super(context);
	}

	/**
	 * 获取相册
	 */
	public void loadAlbums(long t_userid, int page,
			final AlbumCallback callback) {

		// The token goes only into the encrypted payload below, never into the plain parameter
		// table.
		String token = EnvironmentHelper.getUserInfo().token;
		String kugouApiAppKey = ConfigManager.getInstance().getConfig(ConfigKeys.kugouApiAppKey);
		int appId = ConfigManager.getInstance().getConfigAsInt(ConfigKeys.kugouApiAppId);
		int clientver = SignUtils
				.getClientVersion(KGCommonApplication.getContext());
		String mid = DimenUtils.getMid(KGCommonApplication.getContext());
		// The time is in whole seconds, for example 1,234,567,890,123 ms becomes 1,234,567,890.
		// The same value is reused in the signature, the plain table and the encrypted payload, so
		// all three carry the same time.
		int clienttime = (int) (System.currentTimeMillis() / 1000);

		// Hashtable refuses null values, so any null put into this table throws
		// NullPointerException before a request is made.
		Hashtable<String, Object> kgparams = new Hashtable<String, Object>();
		kgparams.put("userid", UserManager.getUserId());
		kgparams.put("t_userid", t_userid);
		kgparams.put("page", page);
		kgparams.put("appid", appId);
		kgparams.put("clienttime", clienttime);
		kgparams.put("clientver", clientver);
		kgparams.put("mid", mid);
		// The signature is computed from appid, app key, client version and clienttime as text; it
		// does not read the table built above.
		String key = SignUtils.getSignKey(appId,
				kugouApiAppKey, clientver, clienttime + "");
		kgparams.put("key", key);

		// If building or encrypting the payload throws, p keeps this initial value and is still
		// put into the table below.
		String p = "";
		try {
			JSONObject pJson = new JSONObject();
			pJson.put("clienttime", clienttime);
			pJson.put("token", token);
			pJson.put("t_userid", t_userid);

			String content = pJson.toString();

			// The RSA public key comes from configuration and encrypts the JSON text holding
			// clienttime, token and t_userid.
			String rsa = ConfigManager.getInstance().getConfig(ConfigKeys.rsaPublicKey);

			p = RsaUtils.encrypt(content, rsa);

			addParam("p", p);
		} catch (Exception e) {
			if (LogUtils.isDebug())
				LogUtils.e(e);
		}
		kgparams.put("p", p);

		// Gson writes the Hashtable as one JSON object, with keys in Hashtable iteration order
		// rather than insertion order.
		Gson g = new Gson();
		String param = g.toJson(kgparams);

		StringEntity se = null;
		try {
			se = new StringEntity(param, "UTF-8");
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			LogUtils.e(e);
		}

		ConfigKey urlKey = KtvConfigKeys.ucenterUrlGetPhotos;
		String url = ConfigUrls.getUcenterUrl(urlKey);
		// A null or empty URL fails at once with LOCAL_ERROR and code 0, and nothing is sent.
		if (TextUtils.isEmpty(url)) {
			notifyFailure(callback, "请求地址有误", ProtocolError.LOCAL_ERROR, 0);
			return;
		}

		// The inherited client is switched to POST_JSON mode before the JSON entity is posted.
		httpClient.setRequestMode(RequestMode.POST_JSON);
		httpClient.post(urlKey, url, se, new AsyncResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// With no callback there is nobody to report to, so the reply is not parsed at
				// all.
				if (callback == null) {
					return;
				}

				if (responseBody == null) {
					notifyFailure(callback, "获取相册失败", ProtocolError.SERVER_ERROR, 0);
					return;
				}

				// A decoding failure leaves str_response null, which the emptiness check below
				// reports as SERVER_ERROR.
				String str_response = null;
				try {
					str_response = new String(responseBody, "UTF-8");
				} catch (Exception e) {
					LogUtils.e(e);
				}
				if (TextUtils.isEmpty(str_response)) {
					notifyFailure(callback, "获取相册失败", ProtocolError.SERVER_ERROR, 0);
					return;
				}

				try {
					JSONObject res = new JSONObject(str_response);
					// A missing "status" makes getInt throw, which ends in the catch as
					// SERVER_ERROR with code 0; error_code falls back to 0 through optInt.
					int status = res.getInt("status");
					int errorCode = res.optInt("error_code");

					if (status == 1) {

						KgAlbumInfoList albumInfoList = new KgAlbumInfoList();

						// A missing "data" object makes getJSONObject throw, which also ends in
						// the catch below.
						JSONObject dataObj = res.getJSONObject("data");
						if (dataObj != null) {
							JSONArray jsonArray = dataObj.optJSONArray("list");
							List<KgUnifiedAlbumInfo> datas = new ArrayList<KgUnifiedAlbumInfo>();
							// next and total fall back to 0 when the server omits them.
							albumInfoList.setNext(dataObj.optInt("next"));
							albumInfoList.setTotal(dataObj.optInt("total"));

							// A missing or empty "list" leaves datas empty, so a status-1 reply
							// still delivers an empty list rather than null.
							if (null != jsonArray && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									// An entry that is not a JSON object makes tmp null; the
									// exception that follows fails the whole page through the
									// catch.
									JSONObject tmp = jsonArray.optJSONObject(i);
									KgUnifiedAlbumInfo albumInfo = new KgUnifiedAlbumInfo();
									albumInfo.setAddtime(tmp.optInt("addtime"));
									albumInfo.setPhoto(tmp.optString("photo"));
									albumInfo.setPid(tmp.optInt("pid"));
									albumInfo.setSource(tmp.optInt("source"));

									datas.add(albumInfo);
								}
							}
							albumInfoList.setList(datas);
						}

						// Reached only for status 1; any other status reports SERVER_ERROR with
						// the server's error_code.
						callback.onSuccess(albumInfoList);
					} else {
						notifyFailure(callback, "获取相册失败", ProtocolError.SERVER_ERROR,
								errorCode);
					}
				} catch (Exception e) {
					LogUtils.e(e);
					notifyFailure(callback, "获取相册失败", ProtocolError.SERVER_ERROR, 0);
				}
			}

			public void onFailure(int statusCode, Header[] headers, String responseBody) {
				// The base class sees the HTTP status first, then the raw response body becomes
				// the failure message.
				handleStatus(statusCode);
				notifyFailure(callback, responseBody, ProtocolError.SERVER_ERROR, 0);
			}

		});
	}

	/**
	 * Single exit for every failure path; a null callback is ignored.
	 */
	private void notifyFailure(AlbumCallback callback, String errorMsg,
			ProtocolError error, int errorCode) {
		if (callback != null) {
			callback.onFailure(errorMsg, error, errorCode);
		}
	}

	@Override
	protected ApmDataEnum getApmDataEnum() {
		return ApmDataEnum.KTV_ALBUM;
	}

	/**
	 * Receives either the parsed album page or a message, error kind and server error code.
	 */
	public interface AlbumCallback {

		void onSuccess(KgAlbumInfoList albumInfoList);

		void onFailure(String errorMsg, ProtocolError error, int errorCode);

	}
}

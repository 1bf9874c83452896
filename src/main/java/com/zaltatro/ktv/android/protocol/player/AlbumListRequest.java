/*
 * Fetches one page of a player's KTV album and hands the parsed result to an AlbumListCallback.
 * requestAlbumList builds a signed parameter table, adds an encrypted JSON blob of token, client
 * time and target player, serialises the table with Gson into a UTF-8 POST body and sends it
 * through RequestDispatcher. The response callback parses the status, paging fields and photo list
 * into a KgAlbumInfoList. Every local or remote failure goes through notifyFailure, so a null
 * callback is never invoked.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.network.HttpConstants;
import com.zaltatro.common.useraccount.utils.AccountUtils;
import com.zaltatro.common.useraccount.utils.CryptoUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.player.KgAlbumInfoList;
import com.zaltatro.dto.sing.player.KgUnifiedAlbumInfo;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.net.http.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询KTV相册
 * 
 */
public class AlbumListRequest extends BaseProtocol {

	/**
	 * Result contract: onSuccess gets the parsed page; onFailure gets a message, an error kind and
	 * the server error_code, or 0 when none applies.
	 */
	public interface AlbumListCallback{
		
		public abstract void onSuccess(KgAlbumInfoList entity);
		public abstract void onFailure(String msg, ProtocolError error, int errorCode);
	}
	
	public AlbumListRequest(Context context) {
		super(context);
	}
	
	@Override
	protected ApmDataEnum getApmType() {
		return ApmDataEnum.KTV_ALBUM_LIST;
	}
	
	/**
	 * playerId is the album owner, sent as t_userid; pageIndex is sent unchanged as page.
	 */
	public void requestAlbumList(int playerId, int pageIndex, final AlbumListCallback callback){
	    String token = EnvironmentHelper.getUserData().token;
	    final String key = ConfigManager.getInstance().getString(CommonConfigKeys.ACCOUNT_APP_KEY);
		final int appId = ConfigManager.getInstance().getInt(CommonConfigKeys.ACCOUNT_APP_ID);
		final int clientver = AccountUtils.getClientVersion(KGCommonApplication.getContext());
		final String mid = DisplayUtils.getMid(KGCommonApplication.getContext());
		// Whole seconds since the epoch; for example 5250 ms becomes 5. The same value goes into
		// the table, the signature and the encrypted JSON.
		final int clientTime = (int) (System.currentTimeMillis() / 1000);
		
		java.util.Hashtable table = new Hashtable<String, Object>();
		table.put("userid", AccountManager.getUserId());
		table.put("t_userid", playerId);
		table.put("page", pageIndex);
		table.put("appid", appId);
		table.put("clienttime", clientTime);
		table.put("clientver", clientver);
		table.put("mid", mid);
		
		// The signature is derived from appId, the app key, the client version and the client time
		// as a string, so it must use the same clientTime placed in the table.
		String signKey = AccountUtils.getSignKey(appId, key, clientver, clientTime + "");
		table.put("key", signKey);
		
		JSONObject jsonObject = null;
		String base64Data = "";
		// If building or encrypting the JSON throws, base64Data stays an empty string and the
		// request is still sent.
		try {
			jsonObject = new JSONObject();
			jsonObject.put("clienttime", clientTime);
			jsonObject.put("token", token);
			jsonObject.put("t_userid", playerId);
			String encryptKey = ConfigManager.getInstance().getString(CommonConfigKeys.ACCOUNT_ENCRYPT_KEY);//加密key
			base64Data = CryptoUtils.encrypt(jsonObject.toString(), encryptKey);
			addParam("", base64Data);
		} catch (Exception e) {
			if (DebugLog.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
		
		table.put("", base64Data);
		
		// Gson turns the Hashtable into a flat JSON object that becomes the raw POST body.
		Gson gson = new Gson();
		String retPostData = gson.toJson(table);
		StringEntity entity = null;
		try {
			entity = new StringEntity(retPostData, "UTF-8");
		} catch (java.nio.charset.UnsupportedCharsetException e1) {
			e1.printStackTrace();
		}
		
		ConfigKey configKey=UrlConfigKeys.ucenterGetPhotos;
		String url = ConfigKeyHelper.getRawUrl(configKey);
		// A missing URL fails locally with LOCAL_ERROR, and nothing is sent.
		if(TextUtils.isEmpty(url)){
			notifyFailure(callback, "请求地址有误", ProtocolError.LOCAL_ERROR, 0);
			return;
		}
		// The request mode is set before the post so the body entity is sent as the request body.
		RequestDispatcher.setRequestMode(HttpConstants.RequestMode.POST_BODY);
		RequestDispatcher.post(configKey, url, entity, new ResponseCallback(){

			@Override
			public void onSuccess(int statusCode, byte[] data) {
				// When no callback is given, the response is ignored and not parsed.
				if(callback != null){
					if(data == null){
						notifyFailure(callback, "", ProtocolError.REQUEST_FAILED, 0);
					} else {
						String ret = null;
						try {
							ret = new String(data, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
	
						// Null data, a failed UTF-8 decode and an empty body all end as
						// REQUEST_FAILED with code 0.
						if (TextUtils.isEmpty(ret)) {
							notifyFailure(callback, "", ProtocolError.REQUEST_FAILED, 0);
						} else {
							try {
								JSONObject jsonObj = new JSONObject(ret);
								// getInt throws if status is missing, and the catch below reports
								// REQUEST_FAILED. error_code defaults to 0 when absent.
								int status = jsonObj.getInt("status");
								int errCode = jsonObj.optInt("error_code");
								if (status == 1) // 请求成功
								{
									KgAlbumInfoList item = new KgAlbumInfoList();
				
									// getJSONObject throws when data is missing, so the null check
									// only guards a present value.
									JSONObject json = jsonObj.getJSONObject("data");
									if(json != null){
										JSONArray jsonArray = json.optJSONArray("list");
										List<KgUnifiedAlbumInfo> list = new ArrayList<KgUnifiedAlbumInfo>();
										item.setNext(json.optInt("next"));
										item.setTotal(json.optInt("total"));
										
										// A missing or empty list still yields an empty list, not
										// null, on the result.
										if(jsonArray != null && jsonArray.length() > 0){
											for (int i = 0; i < jsonArray.length(); i++) {
												// A non-object entry gives null here, and the
												// following call throws into the catch, so the whole
												// page fails.
												JSONObject subJson = jsonArray.optJSONObject(i);
												KgUnifiedAlbumInfo info = new KgUnifiedAlbumInfo();
												info.setAddtime(subJson.optInt("addtime"));
												info.setPhoto(subJson.optString("photo"));
												info.setPid(subJson.optInt("pid"));
												info.setSource(subJson.optInt("source"));
												list.add(info);
											}
										}
										
										item.setList(list);
									}
									callback.onSuccess(item);
								} else {
									notifyFailure(callback, "", ProtocolError.REQUEST_FAILED, errCode);
								}
							} catch (Exception e) {
								e.printStackTrace();
								notifyFailure(callback, "", ProtocolError.REQUEST_FAILED, 0);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(int httpRespCode, String ret) {
				// The HTTP code goes to the base class handler first, then the caller is told with
				// the raw response text as the message.
				handleResponseCode(httpRespCode);
				notifyFailure(callback, ret, ProtocolError.REQUEST_FAILED, 0);
			}});
	}

	/**
	 * Single null-checked path for all failures; statusCode carries the server error_code or 0.
	 */
	private void notifyFailure(AlbumListCallback callback, String msg,
			ProtocolError error, int statusCode) {
		if(callback != null){
			callback.onFailure(msg, error, statusCode);
		}
	}
}

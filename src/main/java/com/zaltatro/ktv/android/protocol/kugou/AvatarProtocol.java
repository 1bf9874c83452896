/*
 * Looks up a singer's picture by author id and name. request builds the URL for
 * accompanyUrlSingerAvatar and sends author_id and author_name through httpClient. It parses the
 * JSON answer itself instead of using an entity callback. A status of 1 with a data object yields
 * an AvatarPicEntity made from sizable_pic and avatar; every other outcome goes through
 * notifyError with a ProtocolError kind. Callback is this class's own success/error pair.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarPicEntity;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * 歌手头像接口: the picture and avatar names of a song's singer, by singer id and name.
 */
public class AvatarProtocol extends BaseProtocol {

	public AvatarProtocol(Context context) {
		super(context);
	}

	public void request(final Callback callback, AvatarEntity entity) {
		ConfigKey urlKey = KtvConfigKeys.accompanyUrlSingerAvatar;
		String requestUrl = ConfigUrls.getKugouUrl(urlKey);
		// A null entity or an empty URL fails at once with code 0 and PRECONDITION_FAILED, before
		// anything is sent.
		if (entity == null || TextUtils.isEmpty(requestUrl)) {
			notifyError(callback, 0, "", ProtocolError.PRECONDITION_FAILED);
			return;
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("author_id", String.valueOf(entity.getAuthor_id()));
		// A null name is sent as an empty string, because Hashtable throws on null values.
		params.put("author_name", entity.getAuthor_name() == null ? "" : entity.getAuthor_name());
		httpClient.request(urlKey, requestUrl, params, new KtvHttpClient.StringCallback() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// With no callback there is nobody to tell, so the body is not parsed at all.
				if (callback == null) {
					return;
				}
				if (TextUtils.isEmpty(content)) {
					notifyError(callback, statusCode, "", ProtocolError.EMPTY_DATA);
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					// optInt returns 0 when status is missing or not a number, so such answers
					// take the SERVER_ERROR branch.
					if (json.optInt("status") == 1) {
						JSONObject data = json.optJSONObject("data");
						if (data == null) {
							notifyError(callback, statusCode, "", ProtocolError.EMPTY_DATA);
							return;
						}
						// optString with a null fallback leaves a field null when its key is
						// absent.
						callback.onSuccess(new AvatarPicEntity(data.optString("sizable_pic", null),
								data.optString("avatar", null)));
					} else {
						// Here the server's error_code and error text are reported in place of the
						// HTTP status.
						notifyError(callback, json.optInt("error_code"), json.optString("error"),
								ProtocolError.SERVER_ERROR);
					}
				} catch (Exception e) {
					// A body that is not a JSON object ends here as PARSE_ERROR, keeping the HTTP
					// status as the code.
					LogUtils.logException(e);
					notifyError(callback, statusCode, "", ProtocolError.PARSE_ERROR);
				}
			}

			@Override
			public void onFailure(int errCode, String desc) {
				// Network failures go straight to notifyError, which does the null check itself.
				notifyError(callback, errCode, desc, ProtocolError.REQUEST_FAILED);
			}
		});
	}

	private void notifyError(Callback callback, int errorCode, String msg, ProtocolError error) {
		if (callback != null) {
			callback.onError(errorCode, msg, error);
		}
	}

	public interface Callback {
		void onSuccess(AvatarPicEntity avatarPicEntity);

		void onError(int errorCode, String msg, ProtocolError protocolError);
	}
}

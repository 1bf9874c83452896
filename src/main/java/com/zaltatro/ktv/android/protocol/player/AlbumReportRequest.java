/*
 * Sends an album report (album, photo URL, time, player, report type, with optional contact and
 * contents) to the photo report endpoint. The result is a Boolean entity passed on to the caller's
 * listener.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 举报相册
 * 
 */
public class AlbumReportRequest extends BaseProtocol {

	public AlbumReportRequest(Context context) {
		super(context);
	}
	
	/** The result under the name the feedback page uses. */
	public interface Callback extends AlbumReportCallback {
	}

	public interface AlbumReportCallback extends ProtocolListener<Boolean>{
		
	}
	
	/**
	 * Fixed fields are always added. contact and contents are added only when non-empty, so a null
	 * or empty value omits the parameter rather than sending a blank.
	 */
	public void reportAlbum(long albumId, String url, long time, int playerId, String contents, int reportType, String contact, final AlbumReportCallback callback) {
		addParam("albumId", albumId);
		addParam("url", url);
		addParam("time", time);
		addParam("playerId", playerId);
		addParam("reportType", reportType);
		if(!TextUtils.isEmpty(contact)){
			addParam("contact", contact);
		}
		if(!TextUtils.isEmpty(contents)){
			addParam("contents", contents);
		}
		
		ConfigKey configKey=UrlConfigKeys.photoReportV2;
		super.request(configKey, 
				ConfigKeyHelper.getUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {
					@Override
					public void onResponse(Boolean entity, boolean fromCache) {
						// The Boolean from the response is forwarded as is; with a null callback
						// the result is dropped.
						if(callback != null){
							callback.onSuccess(entity);
						}
					}

					@Override
					public void onError(int error, String msg, ProtocolError e) {
						if(callback != null){
							callback.onFailure(error, msg, e);
						}
					}
		});
	}
}

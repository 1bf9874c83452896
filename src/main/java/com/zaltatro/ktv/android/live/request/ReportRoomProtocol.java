/*
 * Sends a report about a room on behalf of the current user and forwards the server's Boolean
 * answer, or the failure, to the callback. All parameters are added first. request is then called
 * with the report config key and its URL, with the callback also given as the listener.
 */
package com.zaltatro.ktv.android.live.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.constant.ProtocolConfig;
import com.zaltatro.ktv.android.common.user.CurrentUser;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class ReportRoomProtocol extends BaseProtocol{

	public ReportRoomProtocol(Context context) {
		super(context);
	}
	
	public void reportRoom(int roomId, String content, int reportType, String contact, final ReportRoomCallback callback) {
        addParam("roomId", roomId);
        // TextUtils.isEmpty is true for both null and empty strings, so such content or contact is
        // left out of the request rather than sent empty. Content is sent under the key contents.
        if (!TextUtils.isEmpty(content)) {
            addParam("contents", content);
        }
        addParam("reportType", reportType);
        if (!TextUtils.isEmpty(contact)) {
            addParam("contact", contact);
        }
        // reportId comes from CurrentUser.getUserId, not from a caller argument.
        addParam("reportId", CurrentUser.getUserId());

        super.request(ConfigKeys.KTV_LIVE_REPORT, ProtocolConfig.getUrl(ConfigKeys.KTV_LIVE_REPORT),
                new ResponseHandler<Boolean>(Boolean.class) {

                    @Override
                    public void onResultNormal(Boolean result, boolean isCache) {
                        // A null callback silently discards both the success and the failure.
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    public void fail(int statusCode, String body, ProtocolError responseError) {
                        if (callback != null) {
                            callback.fail(statusCode, body, responseError);
                        }
                    }

                }, callback);
    }
	
	public interface ReportRoomCallback extends ProtocolListener<Boolean> {
    }

}

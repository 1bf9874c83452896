/*
 * Reports one album photo to the server and returns a Boolean result through ReportAlbumCallback.
 * It sends the photo's album id, URL, time, owner player id and report type. Optional contact and
 * description text are added only when non-empty, and the request goes through
 * BaseProtocol.request on the photoUrlReportV2 key.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class ReportAlbum extends BaseProtocol {

    public ReportAlbum(Context context) {
        super(context);
    }

    public void reportAlbum(long pid, String photo, long time, long playerId, String description, int reportType, String contact, ReportAlbumCallback callback) {
        // The parameter is named pid in Java but sent as "albumId". photo is sent as "url" and
        // description as "contents".
        addParam("albumId", pid);
        addParam("url", photo);
        addParam("time", time);
        addParam("playerId", playerId);
        addParam("reportType", reportType);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the field out of the
        // request.
        if (!TextUtils.isEmpty(contact)) {
            addParam("contact", contact);
        }
        if (!TextUtils.isEmpty(description)) {
            addParam("contents", description);
        }

        // The server reply is parsed straight into a Boolean.
        super.request(KtvConfigKeys.photoUrlReportV2, ConfigUrls.getUrl(KtvConfigKeys.photoUrlReportV2), new ResponseHandler<Boolean>(Boolean.class) {
            @Override
            public void onSuccess(Boolean data, boolean fromCache) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            public void onFailure(int id, String describe, ProtocolError type) {
                if (callback != null) {
                    callback.onFailure(id, describe, type);
                }
            }
        }, callback);
    }

    public interface ReportAlbumCallback extends ProtocolCallback<Boolean> {
    }
}

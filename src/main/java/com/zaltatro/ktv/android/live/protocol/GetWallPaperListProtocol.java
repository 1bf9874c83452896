/*
 * Fetches the room wallpaper list with no request parameters under the LIVE_WALLPAPER_LIST key.
 * The decoded WallpaperList, or the failure details, is forwarded to an optional Callback.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.live.enitity.WallpaperList;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取房间墙纸列表
 */
public class GetWallPaperListProtocol extends BaseProtocol {

    public GetWallPaperListProtocol(Context context) {
        super(context);
    }

    public void request(Callback callback) {
        ConfigKey httpKey = KtvConfigKeys.LIVE_WALLPAPER_LIST;
        // Like the hot room list request, this also passes the callback to sendRequest as a final
        // argument next to the handler.
        super.sendRequest(httpKey, KtvUrlConfig.getDefaultUrl(httpKey),
                new ResponseHandler<WallpaperList>(WallpaperList.class) {

                    @Override
                    public void onResponse(WallpaperList result, boolean isTimeout) {
                        // Both outcomes are skipped for a null callback, and the isTimeout flag is
                        // dropped.
                        if (callback != null){
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int type, String retMsg, ProtocolError response) {
                        if (callback != null){
                            callback.onFail(type, retMsg, response);
                        }
                    }

                }, callback);
    }

    public interface Callback extends ProtocolCallback<WallpaperList> {
    }
}

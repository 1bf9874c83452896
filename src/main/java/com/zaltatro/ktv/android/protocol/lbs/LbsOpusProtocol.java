package com.zaltatro.ktv.android.protocol.lbs;

import android.content.Context;

/**
 * 附近作品（按来源类型分页），同 LBSOpusRequest。
 */
public class LbsOpusProtocol extends LBSOpusRequest {

    public LbsOpusProtocol(Context context) {
        super(context);
    }

    /** One page of the opuses near the given location. */
    public void requestByLocation(int type, int page, int pageSize, double latitude, double longitude, Callback callback) {
        requestOpusByLocation(type, page, pageSize, longitude, latitude, callback);
    }

    /** One page of the opuses without a location. */
    public void requestPage(int type, int page, int pageSize, Callback callback) {
        requestOpus(type, page, pageSize, callback);
    }
}

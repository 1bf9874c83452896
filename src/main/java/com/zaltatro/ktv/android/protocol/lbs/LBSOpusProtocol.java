package com.zaltatro.ktv.android.protocol.lbs;

import android.content.Context;

/**
 * 附近作品（按来源类型分页），同 LBSOpusRequest。
 */
public class LBSOpusProtocol extends LBSOpusRequest {

    public LBSOpusProtocol(Context context) {
        super(context);
    }

    public interface LBSOpusCallback extends Callback {
    }

    /** One page of the opuses of a type without a location. */
    public void request(int type, int page, int pageSize, LBSOpusCallback callback) {
        requestOpus(type, page, pageSize, callback);
    }

    /** One page of the opuses of a type near the given location. */
    public void request(int page, int pageSize, double longitude, double latitude, int type, LBSOpusCallback callback) {
        requestOpusByLocation(type, page, pageSize, longitude, latitude, callback);
    }
}

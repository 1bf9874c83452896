/*
 * Sends a song record for a player to the competition server, together with the device ip, unit
 * type and volume; nothing comes back to the caller.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;

public class SongUploadProtocol extends BaseProtocol {
    public SongUploadProtocol(Context ctx) {
        super(ctx);
    }

    public void uploadSongInfo(long playerId, long songId, String songName, String songHash, int volume) {
        addParam("playerId", playerId);
        // ip and unitType are read from DisplayUtils at call time rather than supplied by the
        // caller.
        addParam("ip", DisplayUtils.getIp());
        addParam("songId", songId);
        addParam("songName", songName);
        addParam("songHash", songHash);
        addParam("unitType", DisplayUtils.getUnitType());
        addParam("volume", volume);
        ConfigKey configKey = KtvConfigKeys.competitionUrlRecordOriginalOpus;
        // A null handler is passed and the method takes no callback, so success or failure never
        // reaches the caller.
        super.request(configKey, ConfigUrls.getUrl(configKey), null);
    }
}

package com.zaltatro.ktv.android.protocol.judge;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvpList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 每日之星
 */
public class DayMvpListProtocol extends BaseProtocol {

    public DayMvpListProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * The day MVP list of a day of a year; the RespDayMvpList goes to success.
     */
    public void requestDayMvpList(int type, int day, int year, final Callback callback) {
        addParam("type", type);
        addParam("day", day);
        addParam("year", year);
        ConfigKey configKey = KtvConfigKeys.competitionUrlGetDayMvpListV2;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RespDayMvpList>(RespDayMvpList.class) {

                    @Override
                    public void onSuccess(RespDayMvpList result, boolean fromCache) {
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}

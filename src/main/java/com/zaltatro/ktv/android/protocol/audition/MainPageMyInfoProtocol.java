/*
 * Loads the player's MainPageMyInfo from either the network or saved data and hands it to an
 * optional MainPageMyInfoCallback. Like MainPageEntranceProtocol, it uses getCachedUrl and one
 * shared callback for both paths. It also puts playerId and reports KTV_MAIN_PAGE_MY_INFO as its
 * APM type.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.audition.MainPageMyInfo;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 赛事大厅“我的赛事”
 */
public class MainPageMyInfoProtocol extends BaseProtocol {

    public MainPageMyInfoProtocol(Context context) {
        super(context);
    }

    public void getMainPageMyInfo(int playerId, boolean forceRefresh, final MainPageMyInfoCallback callback) {
        ConfigKey configKey = AuditionConfigKeys.MAIN_PAGE_MY_INFO;
        String url = ConfigKeyHelper.getCachedUrl(configKey);
        // playerId is put before the branch, so it is present for both the network request and the
        // saved-data load.
        putParam("playerId", playerId);
        JsonEntityCallback jsonEntityCallback = new JsonEntityCallback<MainPageMyInfo>(MainPageMyInfo.class) {
            @Override
            public void onSuccess(MainPageMyInfo object, boolean fromSaveData) {
                if (callback != null) {
                    callback.onResult(object);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errCode, errMsg, error);
                }
            }
        };
        // The network is used only when it is available and forceRefresh is false; forceRefresh
        // true or no network both lead to loadSavedData. For example, network up with forceRefresh
        // false sends the request, while network up with forceRefresh true reads saved data.
        if (NetworkUtils.isNetworkAvailable(context) && !forceRefresh) {
            super.sendRequest(configKey, url, jsonEntityCallback);
        } else {
            setCallback(jsonEntityCallback);
            loadSavedData(configKey);
        }
    }

    protected boolean isCacheable() {
        // Always true, so this class gives the same answer on both branches.
        return true;
    }

    protected ApmDataEnum getApmDataType() {
        return ApmDataEnum.KTV_MAIN_PAGE_MY_INFO;
    }

    public interface MainPageMyInfoCallback extends ProtocolCallback<MainPageMyInfo> {
    }

}

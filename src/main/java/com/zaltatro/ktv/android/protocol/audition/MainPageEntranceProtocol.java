/*
 * Loads MainPageEntrance data from either the network or saved data and delivers it through one
 * shared JsonEntityCallback to an optional MainPageEntranceCallback. The URL comes from
 * ConfigKeyHelper.getCachedUrl rather than getUrl, and isCacheable is true for every call.
 */
package com.zaltatro.ktv.android.protocol.audition;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.audition.MainPageEntrance;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 赛事大厅入口
 */
public class MainPageEntranceProtocol extends BaseProtocol {

    public MainPageEntranceProtocol(Context context) {
        super(context);
    }

    /**
     * playerId is not sent with this request. useSavedData = true skips the network and reads
     * saved data.
     */
    public void getMainPageEntrance(int playerId, boolean useSavedData, final MainPageEntranceCallback callback) {
        ConfigKey configKey = AuditionConfigKeys.MAIN_PAGE_ENTRANCE;
        // The URL is looked up before the branch, even when the saved-data path does not use it.
        String url = ConfigKeyHelper.getCachedUrl(configKey);
        // Built once and used by both branches, so success and failure are reported the same way
        // whichever source answers; it is declared with the raw JsonEntityCallback type.
        JsonEntityCallback jsonEntityCallback = new JsonEntityCallback<MainPageEntrance>(MainPageEntrance.class) {
            @Override
            public void onSuccess(MainPageEntrance object, boolean fromSaveData) {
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
        // Goes online only when the network is up and useSavedData is false; any other case falls
        // back to the saved copy.
        if (NetworkUtils.isNetworkAvailable(context) && !useSavedData) {
            super.sendRequest(configKey, url, jsonEntityCallback);
        } else {
            // setCallback runs before loadSavedData so the saved reply has a callback to reach. No
            // parameters are put on this path or on the network one.
            setCallback(jsonEntityCallback);
            loadSavedData(configKey);
        }
    }

    protected boolean isCacheable() {
        return true;
    }

    public interface MainPageEntranceCallback extends ProtocolCallback<MainPageEntrance> {
    }

}

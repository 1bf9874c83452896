/*
 * Loads one page of a player's works as an SGetOpusList and forwards the result or the failure to
 * an optional callback. The config key depends on who asks and why: a separate key for a logged-in
 * user's own works, the general list key for others, and the listened key whenever isForListen is
 * set.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.dto.sing.opus.SGetOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class OpusListRequest2 extends BaseProtocol {

    public OpusListRequest2(Context context) {
        super(context);
    }

    /**
     * 获取作品列表
     *
     * @param playerId   用户id
     * @param page       当前页
     * @param pageSize   每页显示数量
     * @param isForListen 是否是听过page
     */
    public void loadOpusList(long playerId, int opusType, int page,
                             int pageSize, boolean isForListen,
                             final OpusListCallback callback) {
        addParam("playerId", Long.valueOf(playerId));
        // opusType is sent as given, whichever key is chosen.
        addParam("opusType", Integer.valueOf(opusType));
        addParam("page", Integer.valueOf(page));
        addParam("pageSize", Integer.valueOf(pageSize));
        // Example: logged-in user 42 loading playerId 42 gets selfOpusList, and loading 7 gets
        // opusList; a logged-out caller gets opusList for any playerId.
        com.zaltatro.common.config.ConfigKey key;
        // 已登录用户查看自己的作品时使用单独的配置
        if (UserManager.isLoggedIn() && UserManager.getUserId() == playerId) {

            key = KtvConfigKeys.selfOpusList;
        } else {
            key = KtvConfigKeys.opusList;
        }
        // Checked last, so it overrides both earlier choices: with isForListen true the key is
        // listenedOpusList even for the user's own works.
        if (isForListen) {
            key = KtvConfigKeys.listenedOpusList;
        }
        super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<SGetOpusList>(SGetOpusList.class) {
            @Override
            public void onSuccess(SGetOpusList t, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }
            }
        }, callback);
    }

    public interface OpusListCallback extends ProtocolCallback<SGetOpusList> {
    }

}

/*
 * Loads a player's opus list one page at a time and returns SGetOpusList_V2. requestOpusList
 * stores the player id and page in fields before sending. The overridden BaseProtocol hooks then
 * use them to decide whether this call is the current player's first page. The method switches to
 * the own-list endpoint when the id matches the signed-in player, and a successful reply is
 * recorded for APM before the listener is called.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusList_V2;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 作品列表请求
 *
 */
public class OpusListRequest extends BaseProtocol {

    /**
     * Written by requestOpusList and read by isSelfFirstPage and shouldLoadFirstPage, so these
     * fields always hold the values of the latest call.
     */
    private long playerId;
    private int page;

    public OpusListRequest(Context context) {
        super(context);
    }

    /**
     * 获取作品列表
     *
     * @param playerId  用户id
     * @param page      当前页数
     * @param pageSize  每页数量
     */
    public void requestOpusList(long playerId, int page, int pageSize, OpusListListener listener) {

        addParam("playerId", playerId);
        addParam("page", page);
        addParam("pageSize", pageSize);

        this.playerId = playerId;
        this.page = page;

        // Example: if the signed-in player id is 42, asking for player 42 switches to
        // opus8UrlGetMyOpusListV2, while asking for player 7 keeps opus8UrlGetOpusListV2.
        ConfigKey url = KtvConfigKeys.opus8UrlGetOpusListV2;
        // 获取我的作品
        if (UserManager.getPlayerId() == playerId) {
            url = KtvConfigKeys.opus8UrlGetMyOpusListV2;
        }

        super.request(url, ConfigUrls.getUrl(url),
                new ResponseHandler<SGetOpusList_V2>(SGetOpusList_V2.class) {
                    @Override
                    public void onSuccess(SGetOpusList_V2 result, boolean fromCache) {
                        //apm 统计
                        ApmReporter2.getInstance().setSuccess(ApmDataEnum.OPUS_LIST, true);
                        // Success is marked before the record is ended. Both steps happen even
                        // when the listener is null.
                        ApmReporter2.getInstance().endRecord(ApmDataEnum.OPUS_LIST, -2);
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        if (listener != null) {
                            listener.onFail(statusCode, errorMessage, error);
                        }
                    }
                }, listener);
    }

    @Override
    protected boolean isSelfFirstPage() {
        // Returns true only for page 1 of the current player's own list. Page 2 of that list, or
        // page 1 of another player, gives false.
        return page == 1 && UserManager.getCurrentPlayerId() == playerId;
    }

    /**
     * Always true, so this request reports itself as cacheable for every page and player.
     */
    protected boolean isCacheable() {
        return true;
    }

    protected boolean shouldLoadFirstPage() {
        return page == 1 && UserManager.getCurrentPlayerId() == playerId;
    }

    @Override
    protected ApmDataEnum getApmType() {
        return ApmDataEnum.OPUS_LIST;
    }

    public interface OpusListListener extends ProtocolCallback<SGetOpusList_V2> {

    }

}

/*
 * Fetches gift groups, mapping the caller's gift type onto the server's type parameter and config
 * key, then normalises the reply before passing the group list to the callback. The reply is
 * padded to at least three groups, and each gift inherits its group's isFree flag.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.gift.GiftList;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.List;

/**
 * 获取礼物列表
 * 
 * 
 */
public class GiftListProtocol extends BaseProtocol {

    public GiftListProtocol(Context context) {
        super(context);
    }

    /**
     * 
     * @param type礼物类型 0 普通礼物 1 封面礼物 2 vip礼物 4 需要个性配图 
     * @param page
     * @param pageSize
     * @param playerId
     * @param callback
     */
    public void queryGiftList(final int type, int page, int pageSize, long playerId,
            final GiftListCallback callback) {
        this.addParam("page", page);
        this.addParam("pageSize", pageSize);
        this.addParam("playerId", playerId);
        // Type 4 is sent unchanged, type 2 is sent as 1, and every other value is sent as 0. For
        // example, type 2 sends type=1 to GIFT_LIST, while type 1 sends type=0 to the cover gift
        // list.
        if(type == 4){
            this.addParam("type", type);
        }else{
            this.addParam("type", type == 2 ? 1 : 0);
        }

        // Only type 1 switches to the cover gift list key; all other types, including 2 and 4, use
        // GIFT_LIST.
        ConfigKey configKeys = type == 1 ? KtvConfigKeys.COVER_GIFT_LIST : KtvConfigKeys.GIFT_LIST;
        super.request(configKeys, ConfigUrls.getUrl(configKeys),
                new ResponseHandler<GiftList>(GiftList.class) {

                    @Override
                    public void onSuccess(GiftList response, boolean isNetData) {
                        // If the callback, the response or its list is null, neither onSuccess nor
                        // onFail is called.
                        if (callback != null && response != null && response.getList() != null) {
                            // Padding appends empty AllGift groups: a reply with one group gains
                            // two, and one with three or more is left unchanged.
                            if (response.getList().size() < 3) {
                                // 不足三组时补齐到三组
                                for (int i = response.getList().size(); i < 3; i++) {
                                    response.getList().add(new AllGift());
                                }
                            }
                            // Copies each group's isFree onto its gifts, so a single gift carries
                            // the flag without reference to its group.
                            for(AllGift gift : response.getList()){
                                for(Gift g : gift.getGiftList()){
                                    g.setIsFree(gift.getIsFree());
                                }
                            }
                            // The callback receives the list, not the GiftList wrapper, which
                            // matches the List<AllGift> type of GiftListCallback.
                            callback.onSuccess(response.getList());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errCode, errMsg, error);
                        }
                    }

                });
    }

    public static interface GiftListCallback extends ProtocolCallback<List<AllGift>> {

    }
}

/*
 * Fetches one page of a player's K card summary and removes cards whose count is zero before
 * giving the list to a KCardListCallback. The result's listSize keeps the count from before
 * filtering, so it can differ from the length of the list returned.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.KCard;
import com.zaltatro.dto.sing.match.KCardList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * K卡列表接口
 */
public class KCardListProtocol extends BaseProtocol {

    public KCardListProtocol(Context context) {
        super(context);
    }

    /**
     * 获取一个用户的K卡列表
     */
    public void queryKCardList(int page, int pageSize, long playerId, final KCardListCallback callback) {
        addParam("page", page);
        addParam("pageSize", pageSize);
        addParam("playerId", playerId);

        ConfigKey keys = KtvConfigKeys.competitionUrlListKcardSummary;
        // The key is passed directly; it is the same object held in keys, which also picks the
        // url.
        request(KtvConfigKeys.competitionUrlListKcardSummary, ConfigUrls.getUrl(keys), new ResponseHandler<KCardList>(KCardList.class) {
            @Override
            public void onSuccess(KCardList result, boolean isCache) {
                // Filtering happens only when a callback exists; otherwise the result is dropped
                // untouched.
                if (callback != null) {
                    List<KCard> cardList = null;
                    if (result != null) {
                        cardList = result.getList();
                    }
                    if (result != null && cardList != null) {
                        // The size is taken before filtering: 5 cards, 2 of them with num 0, give
                        // a listSize of 5 and a list of 3.
                        result.setListSize(cardList.size());
                        List<KCard> list = new ArrayList<KCard>();
                        // K卡列表过滤包数量为零的包
                        for (KCard kCard : cardList) {
                            // Only a count of exactly zero is skipped; any other value, negative
                            // included, is kept.
                            if (kCard.getNum() == 0) {
                                continue;
                            }
                            list.add(kCard);
                        }
                        result.setList(list);
                    }

                    // A null result or a null list is still reported as success.
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int whatErr, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFailure(whatErr, msg, error);
                }
            }
        }, callback);
    }

    public interface KCardListCallback extends ProtocolCallback<KCardList> {
    }
}

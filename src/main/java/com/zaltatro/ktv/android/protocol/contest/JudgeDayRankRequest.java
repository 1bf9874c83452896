/*
 * Loads one page of the judges' daily ranking. loadJudgeDayRank sends page and pageSize, keeps the
 * page number in a field, and forwards the parsed JudgeDayRankList, or the failure, to an optional
 * Callback. Cache use is uneven: every page may be served from the cache, but only page 1 is
 * saved.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeDayRankList;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 评委日榜请求
 *
 */
public class JudgeDayRankRequest extends BaseProtocol {

    public interface Callback extends ProtocolListener<JudgeDayRankList> {

    }

    /**
     * Page of the latest call, read by shouldSaveCache. It is assigned before super.request so the
     * value matches the request in flight.
     */
    private int page;

    public JudgeDayRankRequest(Context context) {
        super(context);
    }

    public void loadJudgeDayRank(int page, int pageSize, final Callback callback) {
        ConfigKey key = AuditionConfigKeys.judgeDayRank;
        addParam("page", Integer.valueOf(page));
        addParam("pageSize", Integer.valueOf(pageSize));
        this.page = page;
        super.request(key, ConfigKeyHelper.getKeyValue(key), new JsonEntityCallback<JudgeDayRankList>(JudgeDayRankList.class) {

            @Override
            public void onSuccess(JudgeDayRankList result,
                          boolean isCache) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCode, String msg,
                          ProtocolError protocolError) {
                if (callback != null) {
                    callback.onFail(errorCode, msg, protocolError);
                }
            }
        });
    }

    /**
     * Returns true for any page, while saving below is limited to page 1. Changing one without the
     * other changes which pages can be answered from the cache.
     */
    @Override
    protected boolean shouldUseCache() {
        return true;
    }

    /**
     * Example: page 1 saves its response, page 3 does not.
     */
    @Override
    protected boolean shouldSaveCache() {
        return page == 1;
    }
}

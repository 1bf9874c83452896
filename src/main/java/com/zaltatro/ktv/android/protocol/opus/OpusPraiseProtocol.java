/*
 * Pages through the list of users who liked an opus. requestOpusPraise sends the opus id, a
 * lastTime value and the page size to the OPUS_PRAISE address. On success it records the outcome
 * with the APM reporter under the same OPUS_PRAISE entry that getApmData returns. It then unwraps
 * SGetOpusPraise and hands only its PraiseInfo list to PraiseListCallback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusPraise;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

/**
 * <p>
 * 作品点赞列表协议
 */
public class OpusPraiseProtocol extends BaseProtocol {

    public OpusPraiseProtocol(Context context) {
        super(context);
    }

    @Override
    protected ApmDataEnum getApmData() {
        return ApmDataEnum.OPUS_PRAISE;
    }

    /**
     * Callers receive the bare list, not the SGetOpusPraise wrapper that the response is parsed
     * into.
     */
    public interface PraiseListCallback extends ProtocolListener<List<PraiseInfo>> {
    }

    public void requestOpusPraise(long opusId, long lastTime, int pageSize, final PraiseListCallback callback) {
        addParam("opusId", opusId);
        addParam("lastTime", lastTime);
        addParam("pageSize", pageSize);

        ConfigKey e = UrlConfigKeys.OPUS_PRAISE;
        super.request(e, ConfigKeyHelper.getRequestUrl(e), new JsonEntityCallback<SGetOpusPraise>(SGetOpusPraise.class) {

            @Override
            public void onSuccess(SGetOpusPraise result, boolean fromCache) {
                // The APM result and state are set before the callback runs. They are recorded
                // even when the callback is null or throws.
                ApmReporter2.getInstance().setResult(ApmDataEnum.OPUS_PRAISE, true);
                ApmReporter2.getInstance().setState(ApmDataEnum.OPUS_PRAISE, -2L);
                // The list is passed on exactly as getPraiseInfo returns it, with no null or empty
                // check.
                List<PraiseInfo> praises = result.getPraiseInfo();
                if(callback != null) {
                    callback.onSuccess(praises);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg, error);
                }
            }
        });
    }
}

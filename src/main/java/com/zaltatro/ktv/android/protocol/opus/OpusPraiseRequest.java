/*
 * Loads a page of likes for one work and hands the callback only the list of PraiseInfo taken from
 * the SGetOpusPraise response, not the whole response. Paging is by lastTime and pageSize rather
 * than by a page number, and the request goes to the opusPraise config key. Successful responses
 * are also reported to the APM reporter under KTV_OPUS_PRAISE, the same type that getApmDataType
 * returns.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusPraise;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.List;

public class OpusPraiseRequest extends BaseProtocol {

    public OpusPraiseRequest(Context context) {
        super(context);
    }

    /**
     * 请求作品点赞
     */
	public void loadOpusPraise(long opusId, long lastTime, int pageSize,
                               final OpusPraiseCallback callback) {
        addParam("opusId", Long.valueOf(opusId));
        addParam("lastTime", Long.valueOf(lastTime));
        addParam("pageSize", Integer.valueOf(pageSize));
        com.zaltatro.common.config.ConfigKey key = KtvConfigKeys.opusPraise;
        super.request(key, ConfigUrls.getUrl(key),
                new ResponseHandler<SGetOpusPraise>(SGetOpusPraise.class) {

                    @Override
                    public void onSuccess(SGetOpusPraise t, boolean isFromCache) {

                        // Reported on every success, before the callback check and independent of
                        // it.
                        ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_OPUS_PRAISE, true);
                        ApmReporter2.getInstance().setValue(ApmDataEnum.KTV_OPUS_PRAISE, -2L);

                        // Read from t even when no callback is set; whatever getPraiseInfo
                        // returns, including null or an empty list, is passed on as it is.
                        List<PraiseInfo> praiseInfo = t.getPraiseInfo();

                        if (callback != null) {
                            callback.onSuccess(praiseInfo);
						}

                    }

                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }

                    }

                }, callback);

    }

    @Override
    protected ApmDataEnum getApmDataType() {
        return ApmDataEnum.KTV_OPUS_PRAISE;
    }

    /**
     * The type argument is the list, matching what onSuccess forwards.
     */
    public interface OpusPraiseCallback extends ProtocolCallback<List<PraiseInfo>> {
    }
}

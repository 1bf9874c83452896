/*
 * Reports listening activity for an opus to the server. submitOpusFlag sends an opus together with
 * its song, its recommendation context and a flag value, and reports the Boolean reply.
 * submitListenRecord sends only a listen-type marker and ignores the outcome. Both use the same
 * config key and resolve the URL through ConfigUrls.getAltUrl rather than getUrl.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 安装或者长时间收听某作品
 *
 */
public class OpusFlagRequest extends BaseProtocol {

    public OpusFlagRequest(Context context) {
        super(context);
    }

    /**
     * 安装或者长时间收听某作品
     *
     * @param opusId          作品ID
     * @param songId          翻唱歌曲ID
     * @param songHash        翻唱歌曲Hash
     * @param flag            (1:300人参与活动安装 2:长时间收听)
     * @param recommendType   歌曲推荐类型
     * @param specialId       歌曲所属精选集id
     * @param specialChildId  歌曲所属分类id
     * @param cmtId           歌曲所属txt评论id
     */
    public void submitOpusFlag(long opusId,
                               int songId,
                               String songHash,
                               int flag,
                               int recommendType,
                               String specialId,
                               String specialChildId,
                               String cmtId,
                               OpusFlagListener listener) {

        // Every parameter is added unconditionally. Null strings such as specialId or cmtId are
        // passed to addParam as they are, and the flag value is not range-checked here.
        addParam("opusId", opusId);
        addParam("songId", songId);
        addParam("songHash", songHash);
        addParam("flag", flag);
        addParam("recommendType", recommendType);
        addParam("specialId", specialId);
        addParam("specialChildId", specialChildId);
        addParam("cmtId", cmtId);

        ConfigKey url = KtvConfigKeys.opus8UrlRecordListenV2;
        // The reply is parsed as a Boolean and passed on only when a listener was given.
        super.request(url, ConfigUrls.getAltUrl(url),
                new ResponseHandler<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        if (listener != null) {
                            listener.onFail(statusCode, errorMessage, error);
                        }
                    }
                });
    }

    /**
     * 记录听歌信息
     */
    public void submitListenRecord() {
        // 1表示听歌的行为，长时间收听均为该标记值
        addParam("listenType", 1);

        // This call carries only the listenType marker set just above. None of the opus or song
        // fields that submitOpusFlag sends are included.
        ConfigKey url = KtvConfigKeys.opus8UrlRecordListenV2;
        // Both handler methods are empty, so the caller gets no signal of success or failure. The
        // record is sent and forgotten.
        super.request(url, ConfigUrls.getAltUrl(url),
                new ResponseHandler<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean result, boolean fromCache) {
                        // 不分发
                    }

                    public void onFail(int statusCode, String errorMessage, ProtocolError error) {
                        // 不分发
                    }
                });

    }

    public interface OpusFlagListener extends ProtocolCallback<Boolean> {

    }

}

/*
 * Fetches the details of one song classification: requestClassifyDetail sends the id under the
 * param name tagId to the accompanyClassifyInfo URL and relays the parsed ClassifyDetailInfo or
 * the failure to a ClassifyDetailCallback.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.dto.sing.song.newsongs.ClassifyDetailInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class ClassifyDetailProtocol extends BaseProtocol {

    public ClassifyDetailProtocol(Context context) {
        super(context);
    }

    public void requestClassifyDetail(int classifyId, final ClassifyDetailCallback callback) {
        
        // The classify id is sent as tagId, the same key ThemeSongIndexProtocol uses for its tag.
        addParam("tagId", classifyId);
        super.request(UrlConfigKeys.accompanyClassifyInfo, ConfigKeyHelper.getUrlByKey(UrlConfigKeys.accompanyClassifyInfo), new JsonEntityCallback<ClassifyDetailInfo>(ClassifyDetailInfo.class) {
            @Override
            public void onSuccess(ClassifyDetailInfo classifyDetailInfo, boolean b) {
                
                // With a null callback the request is still sent and its result dropped.
                if (callback != null) {
                    callback.onSuccess(classifyDetailInfo);
                }
            }

            @Override
            public void onFailed(int i, String msg, ProtocolError protocolError) {
                
                if (callback != null) {
                    callback.onFailed(i, msg, protocolError);
                }
            }
        });
        
    }
    
    public interface ClassifyDetailCallback extends ProtocolListener<ClassifyDetailInfo> {
        
    }
}

/*
 * Requests the file URL for a named file and hands the parsed VideoFileUrl result to a
 * FileUrlListener. fetchFileUrl stages the fileName parameter, resolves the endpoint from the
 * fileUrl config key, and lets BaseProtocol.request perform the call, while an anonymous
 * ResponseHandler forwards success or failure to the listener when it is not null.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.VideoFileUrl;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class FileUrlProtocol extends BaseProtocol {

    public FileUrlProtocol(Context context) {
        super(context);
        setRequestOption(true);
    }

    /**
     * The addParam call has to come before request, because request takes no parameter table of
     * its own and sends what has been staged on the base protocol.
     */
    public void fetchFileUrl(String fileName, final FileUrlListener listener) {
        ConfigKey configKey = ConstantKeys.fileUrl;
        String url = ConfigUrls.getFileUrl(configKey);
        addParam("fileName", fileName);
        super.request(configKey, url, new ResponseHandler<VideoFileUrl>(VideoFileUrl.class) {
            @Override
            public void onSuccess(VideoFileUrl result, boolean success) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage, protocolError);
                }
            }
        }, listener);
    }

    /**
     * Marker type that fixes the ProtocolCallback result type to VideoFileUrl and adds no methods.
     */
    public interface FileUrlListener extends ProtocolCallback<VideoFileUrl> {
    }
}

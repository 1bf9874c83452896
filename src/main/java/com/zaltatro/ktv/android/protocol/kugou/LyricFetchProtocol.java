/*
 * Downloads raw lyric bytes for a song. fetchLyric first rejects the call locally when there is no
 * network or when the lyric URL resolved from KtvConfigKeys.lyricUrlDefault is empty, reporting
 * LOCAL_ERROR with code 0. Otherwise it builds the query, installs a fresh RequestConfig on the
 * shared requester and issues a byte request whose callback reports either the non-empty body or a
 * SERVER_ERROR.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.config.RequestConfig;
import com.zaltatro.common.network.handler.impl.DefaultRequestHandler;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

import java.util.Hashtable;

import org.apache.http.Header;

public class LyricFetchProtocol extends BaseProtocol {
    public LyricFetchProtocol(Context context) {
        super(context);
    }

    public void fetchLyric(String keyword, long timelength, int type, String hash, final LyricFetchListener listener) {

        if (!DisplayUtils.isNetworkAvailable(mContext)) {
            if (listener != null) {
                listener.onError(0, "no network", ProtocolError.LOCAL_ERROR);
            }
            return;
        }
        ConfigKey configUrl = KtvConfigKeys.lyricUrlDefault;
        String url = ConfigUrls.getLyricUrl(configUrl);
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(0, "地址有误", ProtocolError.LOCAL_ERROR);
            }
            return;
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("cmd", String.valueOf(200));
        params.put("keyword", keyword);
        // The timelength argument is multiplied by 1000 before sending, so 180 goes out as 180000.
        params.put("timelength", String.valueOf(timelength * 1000));
        params.put("type", String.valueOf(type));
        params.put("hash", hash);
        // A new RequestConfig with a DefaultRequestHandler is set on the requester before every
        // lyric request, so this call runs with a default handler regardless of earlier calls on
        // this protocol.
        RequestConfig config = new RequestConfig(new DefaultRequestHandler());
        requester.setRequestConfig(config);
        requester.requestBytes(configUrl, url, params, new HttpRequester.BytesCallback() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                if (bytes != null && bytes.length > 0) {
                    if (listener != null) {
                        listener.onSuccess(bytes);
                    }
                } else {
                    // A null or zero-length body counts as a server failure with code -1, so
                    // onSuccess never receives an empty array.
                    notifyError(-1, "歌词内容为空", ProtocolError.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(int errorCode, Header[] headers, String message) {
                notifyError(errorCode, message, ProtocolError.SERVER_ERROR);
            }

            // Shared by both callback paths so the null listener check lives in one place.
            private void notifyError(int errorCode, String message, ProtocolError protocolError) {
                if (listener != null) {
                    listener.onError(errorCode, message, protocolError);
                }
            }
        });
    }

    /**
     * Callback for fetchLyric, which reports errors through onError with a numeric code, a message
     * and a ProtocolError category.
     */
    public interface LyricFetchListener {
        public void onSuccess(byte[] result);

        public void onError(int errorCode, String errorMessage, ProtocolError protocolError);
    }
}

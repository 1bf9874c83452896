/*
 * Adapts DownloadLyricProtocol's downloadLyric to an onSuccess/onFail callback. download passes
 * the id and access key through, then relays either the lyric bytes or the error code, description
 * and ProtocolError unchanged. A null callback means the download still runs but its result is
 * ignored.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;

import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 下载krc歌词（DownloadLyricProtocol），回调为 onSuccess/onFail 形式。
 */
public class DownloadKrcProtocol extends DownloadLyricProtocol {

    public DownloadKrcProtocol(Context context) {
        super(context);
    }

    public interface Callback {
        void onSuccess(byte[] result);

        void onFail(int errorCode, String msg, ProtocolError error);
    }

    /** Downloads the lyric of the id with its access key. */
    public void download(String id, String accesskey, final Callback callback) {
        // The inner callback only renames the methods. The same byte array it receives is handed
        // on, not parsed.
        downloadLyric(id, accesskey, new DownloadLyricCallback() {
            @Override
            public void onFailure(int errCode, String desc, ProtocolError why) {
                if (callback != null) {
                    callback.onFail(errCode, desc, why);
                }
            }

            @Override
            public void onSuccess(byte[] contentBytes) {
                if (callback != null) {
                    callback.onSuccess(contentBytes);
                }
            }
        });
    }
}

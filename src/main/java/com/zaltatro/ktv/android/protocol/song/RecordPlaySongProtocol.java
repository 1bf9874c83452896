/*
 * Records a play of a song with the server: requestRecordPlaySong sends songId and singerId to the
 * songRecordV2 URL and relays the parsed RespRecordPlaySong or the failure to a
 * RecordPlaySongCallback.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.dto.sing.song.newsongs.RespRecordPlaySong;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 歌曲播放接口
 */
public class RecordPlaySongProtocol extends BaseProtocol {

    public RecordPlaySongProtocol(Context context) {
        super(context);
    }

    public void requestRecordPlaySong(int songId, int singerId, final RecordPlaySongCallback callback) {
        
        // A songId of 0 ends the call at once: no params are added, no request is sent and the
        // callback is never invoked, so the caller gets no reply for it.
        if (songId == 0) {
            return;
        }
        
        addParam("songId", songId);
        // singerId is not checked, so 0 is sent as given.
        addParam("singerId", singerId);

        super.request(UrlConfigKeys.songRecordV2, ConfigKeyHelper.getUrlByKey(UrlConfigKeys.songRecordV2), new JsonEntityCallback<RespRecordPlaySong>(RespRecordPlaySong.class) {
            @Override
            public void onSuccess(RespRecordPlaySong respRecordPlaySong, boolean b) {
                if (callback != null) {
                    callback.onSuccess(respRecordPlaySong);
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
    
    public interface RecordPlaySongCallback extends ProtocolListener<RespRecordPlaySong> {
        
    }
    
}

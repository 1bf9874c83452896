/*
 * Callback pair for a pitch data request: onPitchLoaded receives the SongPitchV2, and onPitchError
 * receives the code, the message and the ProtocolError.
 */
package com.zaltatro.ktv.android.protocol.song.pitch;

import com.zaltatro.dto.sing.song.songs.SongPitchV2;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 音高数据请求的回调
 */
public interface SongPitchCallback {

    void onPitchLoaded(SongPitchV2 songPitch);

    void onPitchError(int errCode, String errMsg, ProtocolError error);
}

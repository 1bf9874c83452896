/*
 * Decides whether a match recording may start by judging whether the user is really singing, and
 * reports fake singing by uploading the current song's details. The verdict lives in realSinging,
 * which starts true and is only ever set to false here, so once flagged the instance stays
 * flagged. canRecord is the entry point; it calls uploadSongInfo, which builds the upload protocol
 * on first use and reuses it afterwards.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.media.AudioManager;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.match.helper.JudgeStateHelper;
import com.zaltatro.ktv.android.protocol.record.FakeSingUploadProtocol;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.util.PitchManager;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class MatchRecordOriginalOpusDelegate {
    private Context context;
    private FakeSingUploadProtocol uploadProtocol;
    private boolean realSinging = true;
    /**
     * 1 by default; a value of 0, together with a score entity whose volume is not outside, marks
     * the user as not really singing.
     */
    private int volumeState = 1;
    public MatchRecordOriginalOpusDelegate(Context context) {
        this.context = context;
    }

    public void setVolumeState(int state) {
        this.volumeState = state;
    }

    /**
     * 是否能进录制
     */
    public boolean canRecord(SongInfo songInfo, SongScoreCollectEntity songScoreEntity) {
        // With a null song or score entity the checks are skipped and recording is allowed.
        boolean canRecord = true;
        if (songInfo != null && songScoreEntity != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            final int recordVolume = PitchManager.getInstance().getRecordVolume();
            if (DebugLog.isDebug) {
                DebugLog.log("MatchRecordOriginalOpusDelegate", "max:" + max + " current:" + current + " recordVolume:" + recordVolume + " isRealSingSing:" + realSinging);
            }
            if (!songScoreEntity.isVolumeOutside() && volumeState == 0) {
                realSinging = false;
            }
            // In sing mode 1 a fake singer is uploaded and toasted, then falls through so
            // canRecord becomes false.
            if (!realSinging && JudgeStateHelper.getInstance().getSingMode() == 1) {
                uploadSongInfo(songInfo);
                if (DebugLog.isDebug) {
                    DebugLog.log("MatchRecordOriginalOpusDelegate", "用户假唱，toast提示");
                }
                ToastUtils.showIconToast(context, R.drawable.fake_sing_toast_icon, context.getString(R.string.fake_sing_toast), 3000);
            } else if (PitchManager.getInstance().getVoiceVolume() > -4 && PitchManager.getInstance().getRecordVolume() > -4) {
                if (!realSinging) {
                    if (DebugLog.isDebug) {
                        DebugLog.log("MatchRecordOriginalOpusDelegate", "用户假唱，只上传歌曲信息");
                    }
                    uploadSongInfo(songInfo);
                    return true;
                }
            } else {
                ToastUtils.showIconToast(context, R.drawable.fake_sing_toast_icon, context.getString(R.string.fake_sing_toast), 3000);
                uploadSongInfo(songInfo);
                return false;
            }
            // Reached from the sing-mode-1 branch (false) or from a real singer whose volumes
            // passed (true).
            canRecord = realSinging;
        }
        return canRecord;
    }

    private void uploadSongInfo(SongInfo songInfo) {
        final int userId = UserInfoHelper.getUserId();
        // Users without a positive id are not reported.
        if (userId > 0) {
            if (uploadProtocol == null) {
                uploadProtocol = new FakeSingUploadProtocol(context);
            }
            uploadProtocol.upload(userId, songInfo.getSongId(), songInfo.getSongName(), songInfo.getBestHash(), String.valueOf(JudgeStateHelper.getInstance().getReportParam()));
        }
    }
}

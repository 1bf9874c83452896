/*
 * Checks a finished take for fake singing and for volumes that are set too low. When either check
 * fails, it shows a warning toast and uploads the song's identifiers. checkRecordVolume reads the
 * score entity, the mode set by setVolumeMode and the effect manager's play and record volumes,
 * then decides whether to call uploadSongInfo. The isRealSing flag lives on the instance and is
 * shared by every call, so setVolumeMode should run before checkRecordVolume for the mode-0 rule
 * to take effect.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.content.Context;
import android.media.AudioManager;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.match.helper.JudgesPreferences;
import com.zaltatro.ktv.android.protocol.match.SongUploadProtocol;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * @info 录歌时检测假唱和音量的帮助类
 */
public class OriginalOpusDelegate {

    /**
     * Created on the first upload and reused for later uploads from this instance.
     */
    private SongUploadProtocol songInfoUploader;
    private Context context;

    public OriginalOpusDelegate(Context context) {
        this.context = context;
    }

    private boolean isRealSing = true;
    /**
     * A value of 0 lets a score with no out-of-range volume clear isRealSing. The default of 1
     * leaves isRealSing alone.
     */
    private int volumeMode = 1;

    public void setVolumeMode(int volumeMode) {
        this.volumeMode = volumeMode;
    }

    /**
     * Returns false to reject the take. Example: volumeMode 0, volume not outside and switch 1
     * gives upload, toast and false. The same case with the switch off and both volumes above -4
     * gives upload only and true. Null input returns true with no checks.
     */
    public boolean checkRecordVolume(SongInfo info, SongScoreCollectEntity scoreEntity) {
        if (info == null || scoreEntity == null) return true;
        String toastInfo = context.getString(R.string.ktv_match_volume_warning);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int recordVolume = AudioEffectManager.getInstance().resetRecordVolume();
         if (LogUtils.isDebug) {
             LogUtils.debug("MatchRecordOriginalOpusDelegate", "max:" + max + " current:" + current + " recordVolume:" + recordVolume + " isRealSingSing:" + isRealSing);
         }

        if (!scoreEntity.isVolumeOutside() && volumeMode == 0) {
            isRealSing = false;
        }

        // Fake singing with the switch on uploads first and then toasts. It then falls through to
        // return isRealSing, which is false here.
        if (!isRealSing && JudgesPreferences.getInstance().getOriginalOpusSwitch() == 1) {
            uploadSongInfo(info);
            if (LogUtils.isDebug) {
                LogUtils.debug("MatchRecordOriginalOpusDelegate", "用户假唱，toast提示");
            }
            ToastUtils.showToastWithIcon(context, R.drawable.ktv_toast_warning_icon, toastInfo, 3000);
        } else {
            // Reached when the singing counts as real or the switch is off. A play or record
            // volume at or below -4 rejects the take even if the singing was real.
            if (AudioEffectManager.getInstance().resetPlayVolume() <= -4 || AudioEffectManager.getInstance().resetRecordVolume() <= -4) {
                ToastUtils.showToastWithIcon(context, R.drawable.ktv_toast_warning_icon, toastInfo, 3000);
                uploadSongInfo(info);
                return false;
            } else {
                // With volumes acceptable but singing judged fake, the take is accepted and the
                // song is uploaded silently, with no toast.
                if (!isRealSing) {//用户假唱，只上传歌曲信息
                    if (LogUtils.isDebug) {
                        LogUtils.debug("MatchRecordOriginalOpusDelegate", "用户假唱，只上传歌曲信息");
                    }
                    uploadSongInfo(info);
                    return true;
                }
            }
        }
        return isRealSing;
    }

    /**
     * 上传歌曲信息
     *
     */
    private void uploadSongInfo(SongInfo songInfo) {
        // A user id of zero or below skips the upload, but the caller's toast and return value are
        // unchanged.
        long userId = UserManager.getUserId();
        if (userId <= 0) {
            return;
        }
        if (songInfoUploader == null) {
            songInfoUploader = new SongUploadProtocol(context);
        }
        songInfoUploader.uploadSongInfo(userId, songInfo.getSongId(), songInfo.getSongName(), songInfo.getBestHash(),
                JudgesPreferences.getInstance().getOriginalOpusVolumeNum());
    }
}

/*
 * Sends an opus share to the server and prepares the ShareDetail objects that go with it.
 * submitShare hands a ShareDetail to ShareSubmitter. On the result it updates monitoring, record
 * state and stored config, then passes the result to the caller's ShareCallback. A static flag
 * lets only one submission be pending at a time. fromBundle and fromUpload copy values field by
 * field from a recording Bundle or an UploadInfo into a ShareDetail, so the setter each value
 * lands in is fixed here and changes what the submitter receives.
 */
package com.zaltatro.ktv.android.share;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.upload.UploadInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.opus.ShareSubmitter;
import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.android.record.helper.ErrorToaster;
import com.zaltatro.ktv.android.record.helper.RecordStateHelper;
import com.zaltatro.ktv.android.share.entry.ShareDetail;
import com.zaltatro.ktv.apm.report.KtvApmReporter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.monitor.InterfaceMonitor;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ShareHelper2 {

    /**
     * Set when a submit starts and cleared at the start of both callbacks; while it is set,
     * further submitShare calls return at once.
     */
    private static boolean isSharing = false;


    /**
     * Returns silently, with no callback, when shareDetail is null or another submit is pending,
     * so a caller waiting on the callback hears nothing in those cases. auto becomes the
     * submitter's auto-upload setting.
     */
    public static void submitShare(final Context context, final ShareDetail shareDetail, boolean auto, final ShareCallback callback) {

        if (shareDetail == null) {
            return;
        }
        if (isSharing) {
            return;
        }
        isSharing = true;
        ShareSubmitter submitter = new ShareSubmitter(context);
        submitter.setAutoUpload(auto);
        submitter.submit(shareDetail, new ShareSubmitter.SubmitCallback() {
            @Override
            public void onSuccess(SShareOpus bean) {
                // Cleared before anything else, so a callback that starts a new share is not
                // turned away.
                isSharing = false;
                // A null result still counts as success and reaches the caller as onSuccess(null),
                // skipping all bookkeeping.
                if (bean == null) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }
                String timeout;
                int hadImmunity;
                // Bookkeeping runs only when the server returned a non-zero opus id; otherwise the
                // bean goes to the caller untouched.
                if (bean.getOpusId() != 0) {
                    ApmReporter2.getInstance().markFinished(ApmDataEnum.KTV_OPUS_SUBMIT, true);
                    // The start time is written as -2 after the submit trace is marked finished;
                    // the 2007 failure path writes the same value.
                    ApmReporter2.getInstance().setStartTime(ApmDataEnum.KTV_OPUS_SUBMIT, -2);
                    RecordStateHelper.matchStatus = 1;
                    // matchStatus is assigned before reset(context) runs.
                    RecordStateHelper.reset(context);

                    timeout = bean.getWaitTime();
                    hadImmunity = bean.getHadImmunity();
                    // The immunity value is stored only when a wait time came back, under a key
                    // ending in the current user id, so each account keeps its own value.
                    if (!StringUtils.isEmpty(timeout)) {
                        ConfigManager.putInt("keyKtvMatchHadImmunity_" + AccountManager
                                .getUserId(), hadImmunity);
                        // The match report is sent only for quality 10 and a timeout value other
                        // than 1.
                        if (shareDetail.getQuality() == 10) {
                            if (bean.getTimeout() != 1) {
                                KtvApmReporter.report(ApmDataEnum.KTV_MATCH_OPUS_SUBMIT, true, hadImmunity == 1 ? "" : "");
                            }
                        }
                    }
                    
                    //校园PK 
                    if (bean.getSingleMatchResult() == 1) {
                        // Counted only when the single match result is 1.
                        KtvStatistics.onEvent(context, "ktv_schoolpk_upload");
                    }

                }
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onFailure(final int errorCode, String errorMsg, ProtocolError error) {
                isSharing = false;
                // Error 2007 closes the submit trace with the same true flag as the success path
                // and sets start, end and extra times to -2. Every other code is reported to the
                // interface monitor as "<code> msg:<message>", for example "500 msg:busy".
                if (errorCode == 2007) {
                    ApmReporter2.getInstance().markFinished(ApmDataEnum.KTV_OPUS_SUBMIT, true);
                    ApmReporter2.getInstance().setStartTime(ApmDataEnum.KTV_OPUS_SUBMIT, -2);
                    ApmReporter2.getInstance().setEndTime(ApmDataEnum.KTV_OPUS_SUBMIT, -2);
                    ApmReporter2.getInstance().setExtraTime(ApmDataEnum.KTV_OPUS_SUBMIT, -2);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(errorCode);

                    String msg = sb.append(" msg:").append(errorMsg).toString();
                    InterfaceMonitor.reportError(context,
                            103, 0, msg, "");
                }
                // The error toaster goes first; the raw server message is shown only when
                // showErrorToast returns false.
                if (!ErrorToaster.showErrorToast(context, errorCode)) {
                    ToastUtils.showToast(context, errorMsg);
                }
                // The caller hears of the failure after the flag is cleared and the toast is
                // shown.
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, error);
                }
            }
        });

    }

    /**
     * Results of submitShare; onSuccess may receive null, as shown above.
     */
    public static interface ShareCallback {
        void onSuccess(SShareOpus bean);

        void onFailure(int errorCode, String errorMsg, ProtocolError error);
    }


    /**
     * Reads the recording's values from the Bundle and copies them, with the given parameters,
     * into a new ShareDetail. Bundle getters return 0, 0.0 or null for missing keys, so an absent
     * key gives a zero or null field rather than an error. The bundle itself must be non-null.
     */
    public static ShareDetail fromBundle(Bundle bundle, int shareType, String shareUrl,
            String shareImg, float speed, float volume, String nickName,
            String avatar, int level) {


        SongInfo songInfo = bundle.getParcelable("songInfo");
        int songId = 0;
        int duration = 0;
        // Without a song info, song id and duration stay 0.
        if (songInfo != null) {
            songId = songInfo.getSongId();
            // The record time is cast to int, so any fraction is dropped.
            duration = (int) songInfo.getSongRecordTime();
        }
        String songHash = bundle.getString("songHash");
        String songName = bundle.getString("songName");
        String songID = bundle.getString("lyricId");

        int adjust = bundle.getInt("adjust");

        String lyricId = songID;
        int chooseType = bundle.getInt(KtvIntent.SAVE_PARAM_PLAY_MODE);

        long inviteId = bundle.getLong("inviteId");
        // A long value read from the bundle and truncated to int.
        int mode = (int) bundle.getLong("recordStart");
        int opusType = bundle.getInt("opusType");
        long fileSize = bundle.getLong("opusParentId");

        int accompanyTone = bundle.getInt("audio_accompany_tone");

        String singerName = bundle.getString("song_averageScore");
        double price = bundle.getDouble("chorus_voice_ratio");
        String tag = bundle.getString("pkVolumeRate");
        // Lyric info is sent as its Gson JSON text; without it the field is "", not null.
        ChorusLyricEntity chorusLyricEntity = bundle.getParcelable(KtvIntent.CHORUS_LRC_INFO);
        String lyricUrl = "";
        if (chorusLyricEntity != null) {
            String lyricJson = new Gson().toJson(chorusLyricEntity);
            lyricUrl = lyricJson;
        }
        //是否截取部分演唱
        int sortOrder = bundle.getInt("isSnippet");
        int allowChorusType = bundle.getInt("allowChorusType");

        String sentenceInfo = bundle.getString("SentenceScore");
        int function = bundle.getInt("audioeffect");
        int voiceChangerIndex = bundle.getInt("audio_voice_change");
        // Effect and voice changer indexes are combined by EffectIndexMapper into one index, sent
        // as its decimal string.
        String effectIndex = String.valueOf(EffectIndexMapper.mapReverbIndex(function, voiceChangerIndex));

        float longitude = bundle.getFloat("longitudeT");
        float latitude = bundle.getFloat("latitudeT");

        String communityName = bundle.getString("communityCode");
        String commTitle = bundle.getString("communityName");

        ShareDetail shareDetail = new ShareDetail();

        shareDetail.setShareType(shareType);
        shareDetail.setShareMode(songId);
        shareDetail.setShareUrl(songHash);
        shareDetail.setTitle(songName);
        shareDetail.setDescription(shareUrl);
        shareDetail.setImageUrl(shareImg);
        shareDetail.setSpeed(speed);
        shareDetail.setVolume(volume);
        shareDetail.setDuration(duration);
        shareDetail.setTimestamp(inviteId);
        shareDetail.setNickname(lyricId);    //歌词ID
        shareDetail.setUserCount(adjust);
        shareDetail.setAvatarUrl(nickName);
        shareDetail.setWidth(chooseType);
        shareDetail.setHeight(mode);
        shareDetail.setQuality(opusType);
        shareDetail.setFilePath(avatar);
        shareDetail.setLevel(level);
        shareDetail.setFileSize(fileSize); //作品父id
        shareDetail.setMd5(String.valueOf(accompanyTone));
        shareDetail.setPrice(price);
        shareDetail.setLyricUrl(lyricUrl);
        shareDetail.setSourceName(singerName);
        shareDetail.setSortOrder(sortOrder);
        shareDetail.setTag(tag);
        shareDetail.setCount(allowChorusType);
        shareDetail.setKugouHash(sentenceInfo);
        shareDetail.setAlbumName(effectIndex);
        // Coordinates are sent as strings, for example "0.0" when the bundle has none.
        shareDetail.setArtistName(String.valueOf(longitude));
        shareDetail.setSingerName(String.valueOf(latitude));
        shareDetail.setShortUrl(communityName);
        shareDetail.setQrcodeUrl(commTitle);

        return shareDetail;
    }


    /**
     * Copies an UploadInfo into a new ShareDetail in the same way. A null info returns null rather
     * than an empty detail.
     */
    public static ShareDetail fromUpload(UploadInfo info, int shareType,
            float speed, float volume, String nickName) {
        if (info == null) {
            return null;
        }
        String songName = info.getName();
        String songHash = info.getHash();
        String shareImg = info.getCoverPath();
        String shareUrl = info.getShareDescription();
        //声音效果
        int effect = EffectIndexMapper.mapReverbIndex(info.getSongId(), info.getUserId());
        String effectIndex = String.valueOf(effect);

        // Without a song info, song id and duration stay 0 here too.
        SongInfo songInfo = info.getSongInfo();
        int songId = 0;
        int duration = 0;
        if (songInfo != null) {
            songId = songInfo.getSongId();
            duration = (int) songInfo.getSongRecordTime();
        }

        ShareDetail shareDetail = new ShareDetail();

        shareDetail.setShareType(shareType);
        shareDetail.setShareMode(songId);
        shareDetail.setShareUrl(shareImg);
        shareDetail.setTitle(songHash);
        shareDetail.setDescription(songName);
        shareDetail.setImageUrl(shareUrl);
        shareDetail.setSpeed(speed);
        shareDetail.setVolume(volume);
        shareDetail.setDuration(duration);
        shareDetail.setTimestamp(info.getStartTime());
        shareDetail.setNickname(info.getUploadUrl());
        shareDetail.setUserCount(info.getErrorCode());
        shareDetail.setAvatarUrl(nickName);
        shareDetail.setWidth(info.getRetryTimes());
        // Uploaded bytes and create time are cast to int, so values above Integer.MAX_VALUE wrap
        // around.
        shareDetail.setHeight((int) info.getUploadedBytes());
        shareDetail.setQuality(info.getStatus());
        shareDetail.setFilePath(info.getShareUrl());
        shareDetail.setLevel((int) info.getCreateTime());
        shareDetail.setFileSize(info.getOpusId());
        shareDetail.setMd5(String.valueOf(info.getLyricOffset()));
        shareDetail.setPrice(info.getDurationSeconds());
        shareDetail.setLyricUrl(info.getChecksum());
        shareDetail.setSourceName(info.getCoverUrl());
        shareDetail.setSortOrder(info.getUploadType());
        // The volume becomes a string through concatenation with "".
        shareDetail.setTag("" + info.getVolume());
        shareDetail.setCount(info.getServerStatus());
        shareDetail.setKugouHash(info.getRemoteKey());
        shareDetail.setAlbumName(effectIndex);

        shareDetail.setArtistName(String.valueOf(info.getStartOffset()));
        shareDetail.setSingerName(String.valueOf(info.getEndOffset()));
        shareDetail.setShortUrl(info.getLrcPath());
        shareDetail.setQrcodeUrl(info.getAccompanimentPath());
        return shareDetail;
    }


}

/*
 * Sends a recorded opus to the server through ShareOpusProtocol. When the server returns a nonzero
 * opus id, it updates APM flags, clears recent upload logs, resets the record trace and sends
 * several statistics events, then hands the result to the caller's callback. A static isUploading
 * flag lets only one request run at a time: it is set before the request and cleared first thing
 * in both the success and failure callbacks. The public static fields topicId, pendingSongInfo and
 * pendingSongHash are state that callers can set before upload, and the success path reads and
 * resets them. The two builder methods assemble the OpusEntry that upload takes, one from a Bundle
 * of recording extras and one from an UploadParams object.
 */
package com.zaltatro.ktv.android.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.UploadParams;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.opus.ShareOpusProtocol;
import com.zaltatro.ktv.android.record.util.ColorMath;
import com.zaltatro.ktv.android.record.helper.RecordActionTrace;
import com.zaltatro.ktv.android.record.helper.ShareErrorHelper;
import com.zaltatro.ktv.android.record.helper.SongScoreHelper;
import com.zaltatro.ktv.android.share.entry.OpusEntry;
import com.zaltatro.ktv.android.topic.activity.TopicDetailFragment;
import com.zaltatro.ktv.report.ErrorReporter;
import com.zaltatro.ktv.apm.reporter.ApmReporter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

public class OpusUploadHelper {
    /**
     * True from the moment upload starts a request until either protocol callback runs; while it
     * is true, upload returns at once without calling back.
     */
    private static boolean isUploading = false;
    /**
     * Read together with pendingSongHash: the group publish event is sent only when this is
     * non-null and pendingSongHash equals the uploaded entry's song hash, and both are cleared
     * after sending.
     */
    public static SongInfo pendingSongInfo; // 需要上报的歌曲信息
    public static String pendingSongHash = "";

    /**
     * A positive value triggers the topic statistics event on success. It is reset to 0 on failure
     * and on success with a nonzero opus id, but is kept when the result is null or has id 0.
     */
    public static int topicId = 0;

    /**
     * onUploadSuccess is called even when the returned opus id is 0, but not when the protocol
     * passes a null result; onUploadError is called on every failure.
     */
    public interface UploadCallback {
        void onUploadSuccess(SShareOpus shareOpus);

        void onUploadError(int errorCode, String errorMsg, ProtocolError error);
    }

    /**
     * Returns without any callback when entry is null or another upload is in flight, so callers
     * cannot tell a dropped call from a pending one. forceUpload is passed unchanged to the
     * protocol.
     */
    public static void upload(final Context ctx, final OpusEntry entry,
                              final boolean forceUpload, final UploadCallback cb) {
        if (entry == null) {
            return;
        }
        if (isUploading) {
            return;
        }
        isUploading = true;
        ShareOpusProtocol protocol = new ShareOpusProtocol(ctx);
        protocol.setForceUpload(forceUpload);
        protocol.shareOpus(entry, new ShareOpusProtocol.ShareOpusCallback() {

            @Override
            public void onSuccess(SShareOpus opus) {
                // Cleared before anything else so that a later upload is not blocked, including
                // one started from inside the caller's callback.
                isUploading = false;
                // A null result ends here without invoking cb, so the caller gets neither a
                // success nor an error.
                if (opus == null) {
                    return;
                }
                long id = opus.getOpusId();
                // An opus id of 0 skips all reporting and static resets but still reaches
                // cb.onUploadSuccess below.
                if (id != 0) {
                    // 标记上报成功
                    ApmManager.getInstance().setFlag(ApmDataEnum.KTV_OPUS_UPLOAD, true);
                    ApmManager.getInstance().setValue(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
                    KtvUploadManager.getInstance(ctx).clearRecentLogs();
                    // finishCount is set before reportAndReset so that this count is in place when
                    // the trace is reported and reset.
                    RecordActionTrace.finishCount = 1;
                    RecordActionTrace.reportAndReset(ctx);

                    String immunityTime = opus.getWaitTime();
                    int isImmunity = opus.getHadImmunity();
                    // The immunity flag is stored under a per-user key only when a wait time is
                    // present. The match APM report also needs opus type 10 and a timeout other
                    // than 1, and sends "2" when isImmunity is 1 and "1" otherwise.
                    if (!StringUtils.isEmpty(immunityTime)) {
                        KtvPreferences.putInt("keyKtvMatchHadImmunity_" + UserInfoHelper.getUserId(), isImmunity);
                        if (entry.getOpusType() == 10 && opus.getTimeout() != 1) {
                            ApmReporter.report(ApmDataEnum.KTV_MATCH_OPUS_UPLOAD, true, isImmunity == 1 ? "2" : "1");
                        }
                    }
                    reportOpusUpload(id, entry, ctx);
                    // The event value is "1#" plus the topic id when
                    // TopicDetailFragment.currentTalkId matches it, and "2#" otherwise; for
                    // example, topicId 5 with currentTalkId 5 gives "1#5", and with currentTalkId
                    // 3 gives "2#5".
                    if (topicId > 0) {
                        KtvStatistics.onEventWithValue(ctx, "ktv_upload_workds_topic",
                                (TopicDetailFragment.currentTalkId == topicId) ? "1#" + topicId : "2#" + topicId);
                    }
                    // Reset only after the comparison above, because that comparison reads
                    // currentTalkId.
                    TopicDetailFragment.currentTalkId = 0;
                    TopicDetailFragment.currentTalkName = "";
                    topicId = 0;
                    // The hash check ties the pending song info to this particular upload; a
                    // mismatch leaves both pending fields in place for a later upload.
                    if (pendingSongInfo != null && entry.getSongId() != -1 &&
                            pendingSongHash != null && pendingSongHash.equals(entry.getSongHash())) {
                        // Joins seven fields with '#': song id, hash key, best hash (or "0" when
                        // it equals the hash key), encoded singer name, encoded song name, chorus
                        // type and opus id.
                        String data = new StringBuilder().append(pendingSongInfo.getSongId()).append("#")
                                .append(pendingSongInfo.getHashKey()).append("#")
                                .append(TextUtils.equals(pendingSongInfo.getBestHash(), pendingSongInfo.getHashKey()) ? "0" : pendingSongInfo.getBestHash()).append("#")
                                .append(CountFormatter.encode(pendingSongInfo.getSingerName())).append("#")
                                .append(CountFormatter.encode(pendingSongInfo.getSongName())).append("#")
                                .append(entry.getAllowChorusType()).append("#")
                                .append(id).toString();
                        KtvStatistics.onEventWithValue(ctx, "ktv_group_opuspublish_data", data);
                        pendingSongHash = "";
                        pendingSongInfo = null;
                    }
                }
                if (cb != null) {
                    cb.onUploadSuccess(opus);
                }
            }

            @Override
            public void onFail(int err, String errMsg, ProtocolError error) {
                // On failure, only isUploading and topicId are reset; pendingSongInfo,
                // pendingSongHash and the TopicDetailFragment fields keep their values.
                isUploading = false;
                topicId = 0;
                // Code 2007 clears the recent logs and sets the APM flag and values. Every other
                // code is sent to ErrorReporter with the code and message in the text.
                if (err == 2007) {
                    KtvUploadManager.getInstance(ctx).clearRecentLogs();
                    ApmManager.getInstance().setFlag(ApmDataEnum.KTV_OPUS_UPLOAD, true);
                    ApmManager.getInstance().setValue(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
                    ApmManager.getInstance().setErrorValue(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
                    ApmManager.getInstance().setTimeValue(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
                } else {
                    String msg = "upload error code:" + err + " msg:" + errMsg;
                    ErrorReporter.report(ctx, 103, 0, msg, "");
                }
                // The toast is shown only when ShareErrorHelper.handleError returns false; cb is
                // told of the error either way.
                if (!ShareErrorHelper.handleError(ctx, err)) {
                    ToastUtils.showError(ctx, errMsg);
                }
                if (cb != null) {
                    cb.onUploadError(err, errMsg, error);
                }
            }
        });
    }

    /**
     * 作品上报统计
     */
    private static void reportOpusUpload(long opusId, OpusEntry parms, Context context) {
        // The parameter names here do not match their types, so read them by position; parms is
        // the OpusEntry.
        if (parms == null) {
            return;
        }
        // Both values stay "0" when the entry has no encrypted score or the decrypt gives nothing
        // usable.
        String average = "0";
        String perfectRate = "0";
        String scoreInfo = parms.getSongScoreEncrypted();
        if (!TextUtils.isEmpty(scoreInfo)) {
            // A one-element array serves as an out parameter: decryptAverageScore writes the
            // average into score[0], and the returned array's index 1 is used as the perfect rate
            // when it has more than one element.
            String[] score = new String[1];
            float[] scoreArr = SongScoreHelper.decryptAverageScore(scoreInfo, score);
            if (!StringUtils.isEmpty(score[0])) {
                average = score[0];
            }
            if (scoreArr != null && scoreArr.length > 1) {
                perfectRate = "" + scoreArr[1];
            }
        }
        // Ten fields joined with '#': user id, opus id, song id, opus name, song name, singer
        // name, opus type, chorus type, perfect rate and average.
        KtvStatistics.onEventWithValue(context, "ktv_opusupload", UserInfoHelper.getUserId()
                + "#" + opusId
                + "#" + parms.getSongId()
                + "#" + parms.getOpusName()
                + "#" + parms.getSongName()
                + "#" + parms.getSingerName()
                + "#" + parms.getOpusType()
                + "#" + parms.getAllowChorusType()
                + "#" + perfectRate
                + "#" + average);
    }

    /**
     * The bundle must be non-null; keys that are absent give the Bundle defaults of 0, 0.0 or
     * null. Of the explicit arguments, activeKey becomes the opus name, singerId the singer name,
     * ip the key, origin the extra text, passTime the lyric type and lyricStatus the share flag.
     */
    public static OpusEntry buildParamsFromBundle(Bundle bundle, int source, String activeKey,
                                                  String singerId, float longTitude, float latTitude, String ip, String origin,
                                                  int passTime, int lyricStatus) {
        int songId = 0;
        int songDuration = 0;
        // Without a songInfo parcel, song id and record time stay 0; the record time is truncated
        // to int.
        SongInfo song = bundle.getParcelable("songInfo");
        if (song != null) {
            songId = song.getSongId();
            songDuration = (int) song.getSongRecordTime();
        }
        String songHash = bundle.getString("songHash");
        // The tagged song name is preferred, with a fallback to plain songName when it is null or
        // empty.
        String songName = bundle.getString("songNameWithTag");
        if (TextUtils.isEmpty(songName)) {
            songName = bundle.getString("songName");
        }
        String lyricId = bundle.getString("lyricId");
        int adjust = bundle.getInt("adjust");
        int terminalType = bundle.getInt(KtvIntent.TERMINAL_TYPE);
        long opusId = bundle.getLong("inviteId");
        // recordStart is read as a long and narrowed to int.
        int start = (int) bundle.getLong("recordStart");
        int opusType = bundle.getInt("opusType");
        long parentOpusId = bundle.getLong("opusParentId");
        int accompanyTone = bundle.getInt("audio_accompany_tone");
        String score = bundle.getString("song_averageScore");
        double sizeMb = bundle.getDouble("chorus_voice_ratio");
        String failRate = bundle.getString("pkVolumeRate");
        String lyricStr = "";
        // The chorus lyric is sent as Gson JSON, or as an empty string when the bundle has none.
        ChorusLyricEntity lyric = bundle.getParcelable(KtvIntent.CHORUS_LYRIC);
        if (lyric != null) {
            lyricStr = new Gson().toJson(lyric);
        }
        int snippetStr = bundle.getInt("isSnippet");
        int allowChorusStr = bundle.getInt("allowChorusType");
        String singerLitResultsStr = bundle.getString("SentenceScore");
        int leftEffect = bundle.getInt("audioeffect");
        int viperEffect = bundle.getInt("viper_audio_effect");
        int rightEffect = bundle.getInt("audio_voice_change");
        // encodeEffect combines "audioeffect" and "audio_voice_change" into one value that is
        // stored as a string; the viper effect is kept apart and set on its own.
        String audioEffect = String.valueOf(ColorMath.encodeEffect(leftEffect, rightEffect));

        float longTitudeT = bundle.getFloat("longitudeT");
        float latitudeT = bundle.getFloat("latitudeT");
        String communityCode = bundle.getString("communityCode");
        String communityName = bundle.getString("communityName");
        String topicImgUrl = bundle.getString("coverImgUrl");
        String coverChangeUrl = bundle.getString("coverChangeUrl");
        ArrayList<String> opusImgUrls = bundle.getStringArrayList("opusImgUrls");
        int privateShow = bundle.getInt("privateShow");
        int privateComment = bundle.getInt("isComment");
        String requestId = bundle.getString("playerRemark");
        // This local shadows the static topicId; it only feeds the entry's talk id and leaves the
        // static field unchanged.
        int topicId = bundle.getInt("talkId");
        String singerName = bundle.getString("singer_name");
        String accompanyId = bundle.getString("balance");

        OpusEntry entry = new OpusEntry();
        entry.setCoverChangeUrl(coverChangeUrl);
        entry.setSource(source);
        entry.setSongId(songId);
        entry.setSongHash(songHash);
        entry.setSongName(songName);
        entry.setOpusName(activeKey);
        entry.setSingerName(singerId);
        entry.setLongitude(longTitude);
        entry.setLatitude(latTitude);
        entry.setSongRecordTime(songDuration);
        entry.setInviteId(opusId);
        entry.setLyricId(lyricId);
        entry.setAdjust(adjust);
        entry.setKey(ip);
        entry.setSongType(terminalType);
        entry.setRecordStart(start);
        entry.setOpusType(opusType);
        entry.setExtraText(origin);
        entry.setLyricType(passTime);
        entry.setOpusParentId(parentOpusId);
        entry.setAudioAccompanyTone(String.valueOf(accompanyTone));
        entry.setChorusVoiceRatio(sizeMb);
        entry.setChorusLyric(lyricStr);
        entry.setAverageScore(score);
        entry.setSnippet(snippetStr);
        entry.setPkVolumeRate(failRate);
        entry.setAllowChorusType(allowChorusStr);
        entry.setSentenceScore(singerLitResultsStr);
        entry.setAudioEffect(String.valueOf(audioEffect));
        //坐标
        entry.setLongitudeText(String.valueOf(longTitudeT));
        entry.setLatitudeText(String.valueOf(latitudeT));
        entry.setCommunityCode(communityCode);
        entry.setCommunityName(communityName);
        entry.setCoverImgUrl(topicImgUrl);
        entry.setOpusImgUrls(opusImgUrls);
        entry.setPrivateShow(privateShow);
        entry.setComment(privateComment);
        entry.setPlayerRemark(requestId);
        entry.setTalkId(topicId);
        entry.setSingerDisplayName(singerName);
        entry.setViperEffect(viperEffect);
        entry.setSingerDisplayName(singerName);
        entry.setBalance(accompanyId);
        entry.setShareFlag(lyricStatus);

        return entry;
    }

    /**
     * Returns null when uploadParams is null; otherwise it copies UploadParams getters into the
     * entry in the fixed pairing below. Song id and record time come from the song info and
     * default to 0, as in the bundle builder.
     */
    public static OpusEntry buildParamsFromUpload(UploadParams uploadParams, int source,
                                                  float longitude, float latitude, String key, int hadLyric) {
        int songId = 0;
        OpusEntry entry = null;
        if (uploadParams == null) {
            return entry;
        }
        String opusName = uploadParams.getTag();
        String songName = uploadParams.getEffectivePath();
        String taskId = uploadParams.getTaskId();
        String songHash = uploadParams.getFileMd5();
        // Here encodeEffect takes the success and fail counts as its two inputs.
        String audioEffect = String.valueOf(ColorMath.encodeEffect(uploadParams.getSuccessCount(), uploadParams.getFailCount()));

        SongInfo song = uploadParams.getSongInfo();
        int songDuration = 0;
        if (song != null) {
            songId = song.getSongId();
            songDuration = (int) song.getSongRecordTime();
        }
        entry = new OpusEntry();
        entry.setSource(source);
        entry.setSongId(songId);
        entry.setSongHash(taskId);
        entry.setSongName(songName);
        entry.setOpusName(opusName);
        entry.setSingerName(songHash);
        entry.setLongitude(longitude);
        entry.setLatitude(latitude);
        entry.setSongRecordTime(songDuration);
        entry.setInviteId(uploadParams.getStartTime());
        entry.setLyricId(uploadParams.getServerUrl());
        entry.setAdjust(uploadParams.getResponseCode());
        entry.setKey(key);
        entry.setSongType(uploadParams.getPriority());
        // createTime is narrowed from its getter type to int, as fileSize is below for the lyric
        // type.
        entry.setRecordStart((int) uploadParams.getCreateTime());
        entry.setOpusType(uploadParams.getChannelCount());
        entry.setExtraText(uploadParams.getSourcePath());
        entry.setLyricType((int) uploadParams.getFileSize());
        entry.setOpusParentId(uploadParams.getElapsedTime());
        entry.setAudioAccompanyTone(String.valueOf(uploadParams.getFrameRate()));
        entry.setChorusVoiceRatio(uploadParams.getSizeMb());
        entry.setChorusLyric(uploadParams.getSignature());
        entry.setAverageScore(uploadParams.getFailReason());
        entry.setSnippet(uploadParams.getUploadSpeed());
        entry.setPkVolumeRate("" + uploadParams.getMediaType());
        entry.setAllowChorusType(uploadParams.getUploadToken());
        entry.setSentenceScore(uploadParams.getVideoHeight());
        entry.setAudioEffect(String.valueOf(audioEffect));
        //坐标
        entry.setLongitudeText(String.valueOf(uploadParams.getAudioGain()));
        entry.setLatitudeText(String.valueOf(uploadParams.getTempo()));
        entry.setCommunityCode(uploadParams.getCoverUrl());
        entry.setCommunityName(uploadParams.getLyricsUrl());
        entry.setCoverImgUrl(uploadParams.getAccompanimentUrl());
        entry.setOpusImgUrls(uploadParams.getChunkPaths());
        entry.setPrivateShow(uploadParams.getSegmentCount());
        entry.setComment(uploadParams.getSegmentIndex());
        entry.setPlayerRemark(uploadParams.getEncryptKey());
        entry.setTalkId(uploadParams.getCompressLevel());
        entry.setSingerDisplayName(uploadParams.getMimeType());
        entry.setViperEffect(uploadParams.getMaxRetry());
        entry.setSingerDisplayName(uploadParams.getMimeType());
        entry.setShareFlag(hadLyric);
        return entry;
    }
}

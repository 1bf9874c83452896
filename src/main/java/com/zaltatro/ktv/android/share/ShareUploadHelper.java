/*
 * Builds upload entries for recorded song works and sends them to the server, one request at a
 * time, then records statistics and monitoring data about the outcome. parseShareEntry fills a
 * ShareEntry from the record screen's Bundle extras, and buildShareEntry fills one from a stored
 * UploadTaskInfo. uploadOpus passes the entry to OpusShareRequest and turns the listener's answer
 * into logging, APM flags, event reports and a call to the caller's UploadCallback. Static fields
 * carry state between screens and this class: the uploading guard, and pending group, song and
 * topic values that are read and cleared once an upload succeeds.
 */
package com.zaltatro.ktv.android.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.UploadTaskInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.opus.OpusShareRequest;
import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.android.record.helper2.RecordActionTrace;
import com.zaltatro.ktv.android.record.helper2.RecordErrorHelper;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.share.entry.ShareEntry;
import com.zaltatro.ktv.android.topic.activity.TopicDetailFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.log.ErrorLogger;
import com.zaltatro.ktv.monitor.apm.ApmHelper;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.TextEncodeUtil;

import java.util.ArrayList;

/**
 * 作品上传辅助工具类
 */
public class ShareUploadHelper {
    /**
     * Group id set elsewhere before uploading; on success it must equal the entry's groupId (taken
     * from the "lyricId" extra in parseShareEntry) for the group publish event to fire, and it is
     * reset to "" only after that event is sent.
     */
    public static String pendingGroupId = "";
    /**
     * Song whose id, hashes, singer and title make up the group publish event; it is cleared
     * together with pendingGroupId, so it is kept for a later upload if the group check fails.
     */
    public static SongInfo pendingSongInfo;
    /**
     * Also zeroed on any upload failure.
     */
    public static int pendingTopicId;// 话题ID，上传成功后用于统计，随后清零

    /**
     * Single-flight guard: set just before the request starts and cleared at the start of both
     * listener callbacks, so a second uploadOpus call while one is running is dropped.
     */
    private static boolean uploading = false;

    /**
     * 上传任务执行回调
     */
    public interface UploadCallback {
        /**
         * Receives the server error code and message as passed by OpusShareRequest; the helper has
         * already logged and shown an error by the time this is called.
         */
        void onUploadFailed(int errorCode, String errorMessage, ProtocolError exception);

        /**
         * Called for any non-null response, including one whose opus id is 0, for which none of
         * the success bookkeeping runs.
         */
        void onUploadSuccess(SShareOpus shareOpus);
    }

    /**
     * 作品上传，同一时间只允许一个上传请求
     */
    public static void uploadOpus(final Context context, final ShareEntry shareEntry, boolean autoRetry,
            final UploadCallback callback) {
        // A null entry or a running upload returns at once without calling the callback, so
        // callers get no signal that nothing was sent; buildShareEntry returning null lands here.
        if (shareEntry == null || uploading) {
            return;
        }
        uploading = true;
        OpusShareRequest request = new OpusShareRequest(context);
        // autoRetry is handed to the request unchanged; any retrying is left to OpusShareRequest.
        request.setAutoRetry(autoRetry);
        request.shareOpus(shareEntry, new OpusShareRequest.OpusShareListener() {

            @Override
            public void onShareSuccess(SShareOpus shareOpus) {
                uploading = false;
                // A null response still clears the guard but leaves the callback uncalled.
                if (shareOpus != null) {
                    long opusId = shareOpus.getOpusId();
                    // An opus id of 0 is not treated as a stored work: statistics, trace flushing
                    // and the clearing of pending topic and group values are all skipped.
                    if (opusId != 0) {
                        // The bZ APM entry gets its flag set and its count set to -2; the failure
                        // path below does the same for code 2007 and also sets duration and
                        // status.
                        ApmReporter2.getInstance().setFlag(ApmDataEnum.bZ, true);
                        ApmReporter2.getInstance().setCount(ApmDataEnum.bZ, -2L);

                        KtvUploadManager.getInstance(context).clearDebugLogs();
                        // finishCount is set to 1 before the trace is flushed.
                        RecordActionTrace.finishCount = 1;
                        RecordActionTrace.flushTrace(context);
                        // 记录应答内容
                        String waitTime = shareOpus.getWaitTime();
                        int hadImmunity = shareOpus.getHadImmunity();
                        // The immunity value is stored only when the response carries a wait time,
                        // under a key that includes the current user id so different accounts do
                        // not share it.
                        if (!StringUtils.isEmpty(waitTime)) {
                            ConfigPrefs.putInt("keyKtvMatchHadImmunity_" + UserManager.getUserId(), hadImmunity);
                            // For entries with source type 10 and a response timeout other than 1,
                            // the report value is "2" when hadImmunity is 1 and "1" for any other
                            // value.
                            if (shareEntry.getSourceType() == 10
                                    && shareOpus.getTimeout() != 1) {
                                ApmHelper.report(ApmDataEnum.dh, true, "" + (hadImmunity == 1 ? 2 : 1));
                            }
                        }
                        // 记录上传数据
                        reportUploadInfo(opusId, shareEntry, context);

                        // The event value is "1#" when the topic page's current talk id equals the
                        // pending topic, otherwise "2#", then the topic id; for pendingTopicId 42
                        // and currentTalkId 42 it reads "1#42".
                        if (ShareUploadHelper.pendingTopicId > 0) {
                            KtvStatistics.reportEvent(context,
                                    "ktv_upload_workds_topic",
                                    (TopicDetailFragment.currentTalkId == ShareUploadHelper.pendingTopicId ? "1#" : "2#")
                                            + ShareUploadHelper.pendingTopicId);
                        }
                        // Topic state is reset whether or not a topic event was sent, so the next
                        // upload does not inherit this topic.
                        TopicDetailFragment.currentTalkId = 0;
                        TopicDetailFragment.currentTalkName = "";
                        ShareUploadHelper.pendingTopicId = 0;

                        // Group publish is reported only when a pending song exists, the entry's
                        // song id is not -1, and the pending group id matches the entry's group id
                        // exactly.
                        if (ShareUploadHelper.pendingSongInfo != null && shareEntry.getSongId() != -1
                                && ShareUploadHelper.pendingGroupId != null
                                && ShareUploadHelper.pendingGroupId.equals(shareEntry.getGroupId())) {

                            // Builds seven '#'-separated fields: song id, hash key, best hash,
                            // encoded singer, encoded song name, the entry's song hash, and the
                            // opus id.
                            StringBuilder builder = new StringBuilder();
                            builder.append(String.valueOf(ShareUploadHelper.pendingSongInfo.getSongId())).append("#");
                            builder.append(ShareUploadHelper.pendingSongInfo.getHashKey()).append("#");
                            // The best hash field is "0" when it equals the hash key, so a song
                            // whose best hash matches its hash key gives "id#key#0#…".
                            builder.append(TextUtils.equals(ShareUploadHelper.pendingSongInfo.getBestHash(),
                                    ShareUploadHelper.pendingSongInfo.getHashKey()) ? "0" : ShareUploadHelper.pendingSongInfo
                                    .getBestHash()).append("#");
                            // Singer and song names go through TextEncodeUtil before joining the
                            // '#'-separated value.
                            builder.append(TextEncodeUtil.encode(ShareUploadHelper.pendingSongInfo.getSingerName()))
                                    .append("#");
                            builder.append(TextEncodeUtil.encode(ShareUploadHelper.pendingSongInfo.getSongName()))
                                    .append("#");
                            builder.append(shareEntry.getSongHash()).append("#");
                            builder.append(opusId);

                            KtvStatistics.reportEvent(context, "ktv_group_opuspublish_data", builder.toString());

                            // Reset only after the event is sent, so each pending group is
                            // reported once.
                            ShareUploadHelper.pendingGroupId = "";
                            ShareUploadHelper.pendingSongInfo = null;
                        }
                    }
                    if (callback != null) {
                        callback.onUploadSuccess(shareOpus);
                    }
                }
            }

            @Override
            public void onShareFailure(int errorCode, String errorMessage, ProtocolError exception) {
                uploading = false;
                // Topic id is dropped on failure, so a retry must set it again to be counted.
                ShareUploadHelper.pendingTopicId = 0;
                // Code 2007 clears debug logs and marks the bZ APM entry with -2 values instead of
                // writing an error log; every other code is logged with type 103 and the code and
                // message.
                if (errorCode == 2007) {
                    KtvUploadManager.getInstance(context).clearDebugLogs();
                    ApmReporter2.getInstance().setFlag(ApmDataEnum.bZ, true);
                    ApmReporter2.getInstance().setCount(ApmDataEnum.bZ, -2L);
                    ApmReporter2.getInstance().setDuration(ApmDataEnum.bZ, -2L);
                    ApmReporter2.getInstance().setStatus(ApmDataEnum.bZ, -2L);
                } else {
                    String msg = "upload error code:" + errorCode + " msg:" + errorMessage;
                    ErrorLogger.logError(context, 103, 0, msg, "");
                }
                // The raw server message is toasted only when RecordErrorHelper.showError returns
                // false for this code, so each failure shows at most one of the two.
                if (!RecordErrorHelper.showError(context, errorCode)) {
                    ToastUtils.showToast(context, errorMessage);
                }
                if (callback != null) {
                    callback.onUploadFailed(errorCode, errorMessage, exception);
                }
            }
        });
    }

    /**
     * 作品上传上报
     */
    private static void reportUploadInfo(long uploadId, ShareEntry shareEntry, Context context) {
        // A null entry sends no event.
        if (shareEntry == null) {
            return;
        }
        // The entry's average score is decrypted by SongScoreHelper, which fills outputSocre[0] as
        // an out-parameter and returns a float array; both report fields default to "0" when the
        // score is empty or decryption yields nothing.
        String averageScore = shareEntry.getAverageScore();
        String untreated = "0";
        String scoreme = "0";
        if (!TextUtils.isEmpty(averageScore)) {
            String[] outputSocre = new String[1];
            float[] scores = SongScoreHelper.decryptAverageScore(averageScore, outputSocre);
            if (!StringUtils.isEmpty(outputSocre[0])) {
                untreated = outputSocre[0];
            }
            // Only the second decrypted value is reported; for scores {80.0, 92.5} scoreme becomes
            // "92.5", and an array with fewer than two values keeps "0".
            if (scores != null && scores.length > 1) {
                scoreme = scores[1] + "";
            }
        }
        // The event value has ten '#'-separated fields in fixed order: user id, opus id, song id,
        // title, extra info, ticket, source type, song hash, second score value, and raw score
        // text.
        StringBuilder builder = new StringBuilder();
        String key = "ktv_opusupload";
        builder.append(UserManager.getUserId()).append("#");// 用户ID
        builder.append(uploadId).append("#");// 作品ID
        builder.append(shareEntry.getSongId()).append("#");// 歌曲ID
        builder.append(shareEntry.getSongTitle()).append("#");// 歌名
        builder.append(shareEntry.getExtraInfo()).append("#");
        builder.append(shareEntry.getTicket()).append("#");
        builder.append(shareEntry.getSourceType()).append("#");// 作品类型
        builder.append(shareEntry.getSongHash()).append("#");// 歌曲HASH
        builder.append(scoreme).append("#");
        builder.append(untreated);
        KtvStatistics.reportEvent(context, key, builder.toString());
    }

    /**
     * 构建上传实体
     */
    public static ShareEntry parseShareEntry(Bundle bundle, int sourceType, String songTitle, String ticket,
            float longitude, float latitude, String extraInfo, String hash, int scene, int source, int sharePlatform) {
        // 歌曲信息
        SongInfo songInfo = bundle.getParcelable("songInfo");
        // Song id and duration stay 0 when the Bundle has no "songInfo"; the record time is
        // narrowed to int.
        int songId = 0;
        int duration = 0;
        if (songInfo != null) {
            songId = songInfo.getSongId();
            duration = (int) songInfo.getSongRecordTime();
        }
        // The bundle must not be null; absent keys give Bundle defaults: null strings and lists, 0
        // for ints, longs and floats, 0.0 for doubles.
        String songHash = bundle.getString("songHash");
        String songName = bundle.getString("songNameWithTag");
        // The tagged song name is preferred, with the plain "songName" extra used when it is null
        // or empty.
        if (TextUtils.isEmpty(songName)) {
            songName = bundle.getString("songName");
        }
        String lyricId = bundle.getString("lyricId");
        int adjust = bundle.getInt("adjust");
        // 演唱类型
        int singType = bundle.getInt(KtvIntent.KEY_SING_TYPE);
        long inviteId = bundle.getLong("inviteId");
        // recordStart is stored in the Bundle as a long and narrowed to int for the entry.
        int recordStart = (int) bundle.getLong("recordStart");
        int opusType = bundle.getInt("opusType");
        long parentOpusId = bundle.getLong("opusParentId");
        int accompanyTone = bundle.getInt("audio_accompany_tone");
        String averageScore = bundle.getString("song_averageScore");
        double chorusVoiceRatio = bundle.getDouble("chorus_voice_ratio");
        String pkVolumeRate = bundle.getString("pkVolumeRate");
        ChorusLyricEntity chorusLyricEntity = bundle.getParcelable(KtvIntent.KEY_CHORUS_LYRIC);
        // A missing chorus lyric gives an empty JSON string rather than null; otherwise Gson
        // serializes the whole entity.
        String lyricJson = chorusLyricEntity != null ? new Gson().toJson(chorusLyricEntity) : "";
        int snippet = bundle.getInt("isSnippet");
        int allowChorusType = bundle.getInt("allowChorusType");
        String sentenceScore = bundle.getString("SentenceScore");

        // 变声与音效
        int audioeffect = bundle.getInt("audioeffect");
        int voiceChange = bundle.getInt("audio_voice_change");
        int viperEffect = bundle.getInt("viper_audio_effect");
        // The voice effect string is a single index computed by EffectIndexMapper from the effect
        // and voice-change extras, not the two raw values.
        String voiceEffect = String.valueOf(EffectIndexMapper.toChangeIndex(audioeffect, voiceChange));
        // These bundle coordinates are separate from the longitude and latitude parameters and are
        // stored as text, so a missing key becomes "0.0".
        float longitudeText = bundle.getFloat("longitudeT");
        float latitudeText = bundle.getFloat("latitudeT");
        String communityCode = bundle.getString("communityCode");
        String communityName = bundle.getString("communityName");
        String coverImageUrl = bundle.getString("coverImgUrl");
        String coverUrl = bundle.getString("coverChangeUrl");

        ArrayList<String> imageUrls = bundle.getStringArrayList("opusImgUrls");

        int privateShow = bundle.getInt("privateShow");
        int comment = bundle.getInt("isComment");
        String playerRemark = bundle.getString("playerRemark");
        int talkId = bundle.getInt("talkId");
        String singerName = bundle.getString("singer_name");
        String balance = bundle.getString("balance");
        String hashKey = bundle.getString("hashKey");
        String segueSegment = bundle.getString("SEGUE_SEGMENT");
        // The parameters supply source type, title, ticket, coordinates, extra info, opus hash,
        // scene, source and share platform; every other field comes from the Bundle.
        ShareEntry shareEntry = new ShareEntry();
        shareEntry.setCoverChangeUrl(coverUrl);
        shareEntry.setSourceType(sourceType);
        shareEntry.setSongId(songId);
        shareEntry.setSongHash(songHash);
        shareEntry.setSongName(songName);
        shareEntry.setSongTitle(songTitle);
        shareEntry.setTicket(ticket);
        shareEntry.setLongitude(longitude);
        shareEntry.setLatitude(latitude);
        shareEntry.setDuration(duration);
        shareEntry.setInviteId(inviteId);
        // The "lyricId" extra becomes the group id that uploadOpus compares with pendingGroupId.
        shareEntry.setGroupId(lyricId);
        shareEntry.setAdjust(adjust);
        shareEntry.setExtraInfo(extraInfo);
        shareEntry.setSingType(singType);
        shareEntry.setRecordStart(recordStart);
        // 作品类型
        shareEntry.setOpusType(opusType);
        shareEntry.setOpusHash(hash);
        shareEntry.setScene(scene);
        shareEntry.setParentOpusId(parentOpusId);
        // Accompaniment tone is read as an int and stored as its decimal string, so a missing key
        // gives "0".
        shareEntry.setAccompanyTone(String.valueOf(accompanyTone));
        // 合唱人声比例
        shareEntry.setChorusVoiceRatio(chorusVoiceRatio);
        shareEntry.setLyricJson(lyricJson);
        shareEntry.setAverageScore(averageScore);
        shareEntry.setSnippet(snippet);
        shareEntry.setPkVolumeRate(pkVolumeRate);
        shareEntry.setAllowChorusType(allowChorusType);
        shareEntry.setSentenceScore(sentenceScore);

        shareEntry.setVoiceEffect(voiceEffect);
        shareEntry.setLongitudeText(String.valueOf(longitudeText));
        shareEntry.setLatitudeText(String.valueOf(latitudeText));
        shareEntry.setCommunityCode(communityCode);
        shareEntry.setCommunityName(communityName);
        shareEntry.setCoverImageUrl(coverImageUrl);

        shareEntry.setImageUrls(imageUrls);
        shareEntry.setPrivateShow(privateShow);
        shareEntry.setComment(comment);
        shareEntry.setPlayerRemark(playerRemark);
        shareEntry.setTalkId(talkId);
        shareEntry.setSingerName(singerName);
        shareEntry.setViperEffect(viperEffect);
        shareEntry.setSingerName(singerName);
        shareEntry.setBalance(balance);
        shareEntry.setSource(source);
        shareEntry.setHashKey(hashKey);
        shareEntry.setSegueSegment(segueSegment);
        shareEntry.setSharePlatform(sharePlatform);
        return shareEntry;
    }

    /**
     * 构建上传实体
     */
    public static ShareEntry buildShareEntry(UploadTaskInfo uploadInfo, int sourceType, float longitude, float latitude,
            String extraInfo, int source) {
        // A null task yields null, which uploadOpus ignores without calling its callback.
        if (uploadInfo == null) {
            return null;
        }
        String songTitle = uploadInfo.getSongName();// 歌名
        String songName = uploadInfo.getAlias();
        String hash = uploadInfo.getFileHash();
        String ticket = uploadInfo.getTicket();
        String voiceEffect = String.valueOf(EffectIndexMapper.toChangeIndex(uploadInfo.getBitrate(), uploadInfo.getDuration()));
        // 歌曲信息
        SongInfo songInfo = uploadInfo.getSongInfo();
        // Song id and duration default to 0 without a SongInfo, matching parseShareEntry.
        int songId = 0;
        int duration = 0;
        if (songInfo != null) {
            songId = songInfo.getSongId();
            duration = (int) songInfo.getSongRecordTime();
        }
        // Cover change url, balance and share platform are not set here, unlike parseShareEntry,
        // so they keep whatever defaults ShareEntry has.
        ShareEntry shareEntry = new ShareEntry();
        shareEntry.setSourceType(sourceType);
        shareEntry.setSongId(songId);
        // The song hash comes from the task's file hash, and title and name come from the task's
        // song name and alias.
        shareEntry.setSongHash(hash);
        shareEntry.setSongName(songName);
        shareEntry.setSongTitle(songTitle);
        shareEntry.setTicket(ticket);
        shareEntry.setLongitude(longitude);
        shareEntry.setLatitude(latitude);
        shareEntry.setDuration(duration);
        shareEntry.setInviteId(uploadInfo.getCreateTime());
        shareEntry.setGroupId(uploadInfo.getErrorMessage());
        shareEntry.setAdjust(uploadInfo.getResultCode());
        shareEntry.setExtraInfo(extraInfo);
        shareEntry.setSingType(uploadInfo.getRetryLimit());
        shareEntry.setRecordStart((int) uploadInfo.getLastUpdateTime());
        // 作品类型
        shareEntry.setOpusType(uploadInfo.getStatus());
        shareEntry.setOpusHash(uploadInfo.getUploadKey());
        shareEntry.setScene((int) uploadInfo.getStartTime());
        shareEntry.setParentOpusId(uploadInfo.getTotalBytes());
        shareEntry.setAccompanyTone(String.valueOf(uploadInfo.getPriority()));
        // 合唱人声比例
        shareEntry.setChorusVoiceRatio(uploadInfo.getScore());
        shareEntry.setLyricJson(uploadInfo.getChecksum());
        shareEntry.setAverageScore(uploadInfo.getExtraInfo());
        shareEntry.setSnippet(uploadInfo.getMode());
        // The scale value is turned into text by string concatenation.
        shareEntry.setPkVolumeRate(uploadInfo.getScale() + "");
        shareEntry.setAllowChorusType(uploadInfo.getScene());
        shareEntry.setSentenceScore(uploadInfo.getToken());

        shareEntry.setVoiceEffect(voiceEffect);
        shareEntry.setLongitudeText(String.valueOf(uploadInfo.getStartOffset()));
        shareEntry.setLatitudeText(String.valueOf(uploadInfo.getEndOffset()));
        shareEntry.setCommunityCode(uploadInfo.getCoverUrl());
        shareEntry.setCommunityName(uploadInfo.getVideoUrl());
        shareEntry.setCoverImageUrl(uploadInfo.getAudioUrl());

        shareEntry.setImageUrls(uploadInfo.getTags());
        shareEntry.setPrivateShow(uploadInfo.getSortOrder());
        shareEntry.setComment(uploadInfo.getPageIndex());
        shareEntry.setPlayerRemark(uploadInfo.getShareUrl());
        shareEntry.setSingerName(uploadInfo.getAccountName());
        shareEntry.setTalkId(uploadInfo.getBufferSize());
        shareEntry.setViperEffect(uploadInfo.getConnectTimeout());
        shareEntry.setSingerName(uploadInfo.getAccountName());
        // Source is the only field here taken from the parameters besides source type, coordinates
        // and extra info.
        shareEntry.setSource(source);
        shareEntry.setHashKey(uploadInfo.getRemark());
        shareEntry.setSegueSegment(uploadInfo.getDescription());
        return shareEntry;
    }
}

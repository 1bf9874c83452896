/*
 * Runs a background worker that takes upload tasks from a shared queue one at a time and hands
 * each to KtvUploadFileLogic to convert and upload. The run loop and the listener callbacks work
 * in step through the global upload state in KtvUploadManager: the loop sets 4 before it starts a
 * task, then sleeps until a callback or a failure path sets 3. On success the hashes are stored
 * and a location is read or requested. The share request is then submitted, and its callback
 * records the opus id, posts notifications and statistics, and releases the loop. On error the
 * listener maps the ProtocolError to a number and either stops, pauses or schedules a delayed
 * retry. Progress and state changes reach UploadNotifier through reportUploadUpdate.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.android.bus.message.MessageCenter;
import com.zaltatro.ktv.android.bus.upload.UploadNotifier;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.android.record.request.RecordUpdateRequest;
import com.zaltatro.ktv.android.record.helper.ErrorToaster;
import com.zaltatro.ktv.android.record.helper.LyricIndexUtil;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.share.ShareHelper2;
import com.zaltatro.ktv.android.share.ShareHelper3;
import com.zaltatro.ktv.android.share.entry.ShareDetail;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.RecordVolumeHelper;
import com.zaltatro.ktv.report.ErrorReporter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class UploadThread extends Thread {
    static final String TAG = UploadThread.class.getSimpleName();
    /**
     * Extra debug logging is written only when this flag and DebugLog.enabled are both true.
     */
    boolean verbose = false;
    /**
     * The task in progress, shared by the run loop and every listener callback; the callbacks read
     * it rather than receiving the task as an argument.
     */
    UploadInfo currentEntity;
    Context appContext;
    /**
     * Shared with KtvUploadManager; polls are made under KtvUploadManager.queueLock.
     */
    private LinkedList<UploadInfo> taskQueue;
    private KtvUploadFileLogic uploader;
    /**
     * Line timing array built by computeAntiScore; run resets it to null for each task before it
     * is passed to startConvert.
     */
    private int[] scoreData = null;
    private boolean running = false;

    /**
     * The listener field is a field initializer, so it is already set when this constructor
     * registers it with the uploader.
     */
    public UploadThread(Context appContext, LinkedList<UploadInfo> taskQueue) {
        this.appContext = appContext;
        this.taskQueue = taskQueue;
        this.uploader = new KtvUploadFileLogic(this.appContext);
        this.uploader.setListener(uploadListener);
    }

    @Override
    public void run() {
        // The thread does no work unless setRunning(true) is called before start, because running
        // starts as false and the outer loop checks it first.
        super.run();

        while (running) {
            try {
                UploadInfo entity = null;
                // Blocks here until a task is found: it polls once a second while the queue is
                // empty, and it drops any task whose state is 5 and polls again.
                do {
                    synchronized (KtvUploadManager.queueLock) {
                        entity = taskQueue.poll();
                    }
                    // The manager's uploadingEntity is overwritten on every poll, so it is null
                    // while the queue is empty.
                    KtvUploadManager.getInstance(appContext).uploadingEntity = entity;

                    if (entity == null) {
                        if (verbose && DebugLog.enabled) {
                            DebugLog.debug(TAG, "upload manager sleep one second wait for task");
                        }
                        SystemClock.sleep(1000);
                    }

                    //entity有可能为null
                    if (entity != null) {
                        // state 5: the task was deleted
                        if (entity.getUploadState() == 5) {
                            entity = null;
                            if (verbose && DebugLog.enabled) {
                                DebugLog.debug(TAG, "entity is delete:" + currentEntity.getHash());
                            }
                        }
                    }
                } while (entity == null);

                currentEntity = entity;

                // A nonzero segment duration is the retry delay set by onError; it is slept once
                // and then cleared so the next start of the task is not delayed again.
                if (currentEntity.getSegmentDuration() != 0) {
                    SystemClock.sleep(currentEntity.getSegmentDuration());
                    currentEntity.setSegmentDuration(0);
                }

                if (verbose && DebugLog.enabled) {
                    DebugLog.debug(TAG, "start recordconvert and upload:" + currentEntity.getHash());
                }

                // The share type value counts starts: it is incremented here and squared in
                // onError to size the backoff. Received bytes holds the time of this start, and
                // sent bytes holds the time of the first start only, since it is set only while it
                // is zero.
                long time = System.currentTimeMillis();
                currentEntity.setUploadState(1);
                currentEntity.setShareType(currentEntity.getShareType() + 1);
                currentEntity.setReceivedBytes(time);
                if (currentEntity.getSentBytes() == 0) {
                    currentEntity.setSentBytes(time);
                }
                // Setting the global state to 4 keeps the wait loop below blocked until a callback
                // sets it back to 3.
                KtvUploadManager.setUploadState(4);
                resetUploadStatus();
                ApmReporter2.getInstance().begin(ApmDataEnum.KTV_UPLOAD, -2L);
                KtvUploadManager.getInstance(appContext).setUploadSource(1);
                //如果是帮帮唱音效，上传的时候计算评分需要用到歌词
                scoreData = null;
                if(currentEntity.getUserId() == 9){
                    // The score data field is cleared for each task. It is rebuilt only for user
                    // id 9, so other tasks pass null.
                    computeAntiScore();
                }

                uploader.startConvert(currentEntity.getFilePath(), currentEntity.getSongId(),
                        currentEntity.getUserId(),
                        currentEntity.getOpusId(), currentEntity.getScore(), currentEntity.getPitchScore(),
                        currentEntity.getRhythmScore(), currentEntity.getScoreLevel(), currentEntity.getLyricOffset(),
                        currentEntity.getStatus(), currentEntity.getBitrate(), currentEntity.getRecordParam(), scoreData, currentEntity.getWidth(), currentEntity.getChannelCount());

                // wait until the upload callbacks set the state back to idle (3)
                while (KtvUploadManager.getUploadState() != 3){
                    SystemClock.sleep(1000);
                }

            } catch (Exception e) {

                if (DebugLog.enabled) {
                    DebugLog.error(TAG, "" + e.getMessage());
                }

                // Any exception while starting a task marks it failed (state 4), keeps the
                // exception message as its name and sets source type 3 before the update is
                // posted.
                if (currentEntity != null) {
                    currentEntity.setUploadState(4);
                    currentEntity.setName(e.getMessage());
                    currentEntity.setSourceType(3);
                    reportUploadUpdate(currentEntity);
                } else {
                    reportUploadError();
                }

                // The error report appends the acked byte count and progress when a task exists,
                // for example "fileSize:2048 percent:35.0".
                String msg = e.toString();
                msg += currentEntity != null ? "fileSize:" + currentEntity.getAckedBytes() +
                        " percent:" + currentEntity.getProgress() : "";
                ErrorReporter.reportError(appContext,
                        103, 0, msg, "");

                // Releases the global state so the next outer iteration can poll for work.
                KtvUploadManager.setUploadState(3);
            }
        }
    }

    /**
     * Reads the lyric file whose path comes from the task's upload URL and an adjustment taken
     * from its cover path. It then builds the line time array from that lyric with the adjustment
     * and the task's uploaded and total byte values. The result is stored in scoreData for the
     * startConvert call that follows; a null lyric is passed on as it is.
     */
    private void computeAntiScore() {
        LyricManager lm = LyricManager.getInstance();
        String lyricPath = LyricHelper.getLyricPath(currentEntity.getUploadUrl());
        long lyricAdjust = LyricHelper.getLyricAdjust(currentEntity.getCoverPath());
        LyricData mLyricData = lm.getLyric(lyricPath).lyricData;
        KtvLogger.debug(TAG, "帮帮唱音效上传合成 setLyricForAnti() and mLyricData is null:" + (mLyricData == null));
        scoreData = LyricIndexUtil.buildLineTimeArray(mLyricData, lyricAdjust, currentEntity.getUploadedBytes(), currentEntity
                .getTotalBytes());
    }

    /**
     * Callbacks from the uploader for the task held in currentEntity. Each branch that ends the
     * task must set the global state to 3, or the run loop waits forever.
     */
    private KtvUploadFileLogic.UploadListener uploadListener = new KtvUploadFileLogic.UploadListener() {
        @Override
        public void onSuccess(String opusHash, String voiceHash, long opusSize) {

            // With no task to attach the result to, a generic error update is posted and the loop
            // is released.
            if (currentEntity == null) {
                KtvLogger.warn(TAG, "uploadSuccess doingEntity is null");
                reportUploadError();
                KtvUploadManager.setUploadState(3);
                return;
            }

            KtvLogger.debug(TAG, "uploadSuccess:" + opusHash);
            // The two hashes and the size are kept on the task, and the size is also stored
            // through BackgroundServiceUtil cast to int.
            currentEntity.setFileHash(opusHash);
            currentEntity.setShareUrl(voiceHash);
            currentEntity.setCreateTime(opusSize);
            currentEntity.setUploadState(3);
            currentEntity.setProgress(100);

            BackgroundServiceUtil.insertOpusHashAndVoiceHashInfo(currentEntity.getTaskId(), opusHash, voiceHash, (int) opusSize);

            if (currentEntity == null) {
                KtvLogger.warn(TAG, "uploadSuccess doingEntity update after is null");
                reportUploadError();
                KtvUploadManager.setUploadState(3);
                return;
            }


            // A nonzero start time adds an invite-finished statistic with the song id, or an empty
            // string if the song info is null.
            if (currentEntity.getStartTime() != 0) {
                String songIdStr = "";
                if (currentEntity.getSongInfo() != null)
                    songIdStr = String.valueOf(currentEntity.getSongInfo().getSongId());
                KtvStatistics.onEventValue(appContext, "ktv_invitesing_finished", songIdStr);
            }
            if (currentEntity.getUploadType() == 1) {
                KtvStatistics.onEventValue(appContext, "ktv_upload_workds_hightide", "1");
            }
            logOriginalSoundSwitch(currentEntity);
            ApmReporter2.getInstance().success(ApmDataEnum.KTV_UPLOAD, -2L);

            // A task paused during upload posts its state and releases the loop without sharing;
            // otherwise a RecordUpdateRequest is posted and sharing continues.
            if (currentEntity.isPaused()) {
                reportUploadUpdate(currentEntity);
                KtvUploadManager.setUploadState(3);
                return;
            } else {
                EventBus.getDefault().post(new RecordUpdateRequest());
            }

            // When the cover URL is set, the current recording volume is saved as the song's file
            // path string and on the task, where shareWithLocation applies it again.
            if (!StringUtils.isEmpty(currentEntity.getCoverUrl())) {
                float volumn = RecordVolumeHelper.getVolumeParameter();
                if (DebugLog.enabled) {
                    DebugLog.info(TAG, "volumnParameters:" + volumn);
                }
                updateSongInfo(currentEntity.getFilePath(), "" + volumn);
                currentEntity.setVolume(volumn);
            }

            // fetchLocation goes on to the share step; the saved share images from ShareHelper3
            // are deleted right after it is called, even when the location is still pending.
            fetchLocation(currentEntity);
            FileUtils.deleteFile(ShareHelper3.savedImagePath);
            if (!TextUtils.isEmpty(ShareHelper3.savedImageName))
                FileUtils.deleteFile(ShareHelper3.savedImageName);
        }

        @Override
        public void onProgress(long uploadedBytes, float progress, int uploadType) {
            // Each progress event copies the byte count, percent and upload type onto the task
            // (the type is stored through setHeight) and posts an update.
            if (currentEntity == null) {
                KtvLogger.warn(TAG, "uploadProcessChange doingEntity is null");
                reportUploadError();
                KtvUploadManager.setUploadState(3);
                return;
            }

            if (verbose && DebugLog.enabled) {
                DebugLog.debug(TAG, "uploadProcessChange filesize:" + uploadedBytes + " percent:" + progress);
            }

            currentEntity.setAckedBytes(uploadedBytes);
            currentEntity.setProgress(progress);
            currentEntity.setHeight(uploadType);
            reportUploadUpdate(currentEntity);
        }

        @Override
        public void onError(String errmsg, ProtocolError erreor) {
            if (currentEntity == null) {
                KtvLogger.warn(TAG, "uploadFail doingEntity is null");
                reportUploadError();
                KtvUploadManager.setUploadState(3);
                return;
            }

            // Maps the ProtocolError to a number kept as the task's source type: parse 1, general
            // 2, limited retry 3, offline 4, no retry 5. Any other value stays 2.
            int errorType = 2;
            if (erreor == ProtocolError.PARSE_ERROR) {
                errorType = 1;
            } else if (erreor == ProtocolError.GENERAL_ERROR) {
                errorType = 2;
            } else if (erreor == ProtocolError.LIMITED_RETRY) {
                errorType = 3;
            } else if (erreor == ProtocolError.NETWORK_OFFLINE) {
                errorType = 4;
            } else if (erreor == ProtocolError.NO_RETRY) {
                errorType = 5;
            }

            if (verbose && DebugLog.enabled) {
                DebugLog.debug(TAG, "uploadFail:" + errmsg + ",errorCode:" + errorType);
            }

            // 设置为传输出错
            currentEntity.setUploadState(4);

            if (currentEntity == null) {
                KtvLogger.warn(TAG, "uploadFail doingEntity update after is null");
                reportUploadError();
                KtvUploadManager.setUploadState(3);
                return;
            }

            currentEntity.setName(errmsg);
            currentEntity.setSourceType(errorType);

            // The do/while(false) runs once; each break ends the decision at the first rule that
            // matches. The order is: paused, offline, first start over five minutes ago, no retry
            // left, and otherwise retry.
            do {
                if (currentEntity.isPaused()) {
                    reportUploadUpdate(currentEntity);
                    break;
                }

                // Offline pauses this task and stops the tasks waiting behind it, since further
                // starts would fail the same way.
                if (errorType == 4) {
                    if (verbose && DebugLog.enabled) {
                        DebugLog.debug(TAG, "uploadFail fail error network offline");
                    }
                    KtvUploadManager.getInstance(appContext).pauseUploadTask(currentEntity);
                    KtvUploadManager.getInstance(appContext).stopAllWaitUploadTasks();
                    reportUploadUpdate(currentEntity);
                    break;
                }


                // 超过五分钟
                if (System.currentTimeMillis() - currentEntity.getSentBytes() > 5 * 60 * 1000) {
                    if (!NetworkUtils.isNetworkAvailable(appContext)) {
                        if (verbose && DebugLog.enabled) {
                            DebugLog.debug(TAG, "uploadFail fail no network");
                        }
                        KtvUploadManager.getInstance(appContext).stopAllWaitUploadTasks();
                    }
                    reportUploadUpdate(currentEntity);
                    break;
                }

                // LIMITED_RETRY stops once the start count is at least 1, and NO_RETRY always
                // stops.
                if ((erreor == ProtocolError.LIMITED_RETRY && currentEntity.getShareType() >= 1) || erreor == ProtocolError.NO_RETRY) {
                    reportUploadUpdate(currentEntity);
                    break;
                }

                // The backoff grows with the square of the start count. For example, a count of 3
                // gives 1000 × 3 × 3 = 9000 ms, which run sleeps before the task starts again.
                long sleep = 1000 * currentEntity.getShareType() * currentEntity.getShareType();
                currentEntity.setSegmentDuration(sleep);
                if (verbose && DebugLog.enabled) {
                    DebugLog.debug(TAG, "uploadFail fail and retry one times sleep:" + sleep);
                }
                KtvUploadManager.getInstance(appContext).retryUpload(currentEntity, true);

            } while (false);

            // Every path through this method ends here, so the run loop moves on; a retried task
            // comes back through the queue.
            KtvUploadManager.setUploadState(3);
        }

        @Override
        public void onStop() {
            if (verbose && DebugLog.enabled) {
                DebugLog.debug(TAG, "uploadCancelExit");
            }
            KtvUploadManager.setUploadState(3);
        }

        // Sets upload source 5 and records an APM stage before the share. A cached location of
        // exactly 0,0 is treated as missing, so a callback is registered and LocationHelper is
        // started. Both the result and the error callback go on to share, and the error callback
        // uses 0,0.
        private void fetchLocation(final UploadInfo doingEntity) {
            KtvUploadManager.getInstance(appContext).setUploadSource(5);
            ApmReporter2.getInstance().stage(ApmDataEnum.KTV_UPLOAD, -2L);
            LocationHelper locationHelper = LocationHelper.getInstance(appContext);
            float longitude = locationHelper.getLongitude();
            float latitude = locationHelper.getLatitude();
            if (longitude == 0 && latitude == 0) {
                locationHelper.setCallback(new LocationResult.PlayerCallback() {

                    @Override
                    public void onReceive(LocationResult.Coordinate coordinate, int time) {
                        float _latitude = (float) coordinate.latitude;
                        float _longitude = (float) coordinate.longitude;
                        if (verbose && DebugLog.enabled) {
                            DebugLog.debug(TAG, "getLocation onReceive longitude:" + _longitude + " latitude:" + _latitude);
                        }
                        shareWithLocation(doingEntity, _longitude, _latitude);
                    }

                    @Override
                    public void onError(int time) {
                        float error_longitude = 0;
                        float error_latitude = 0;
                        if (verbose && DebugLog.enabled) {
                            DebugLog.debug(TAG, "getLocation onError longitude:" + error_longitude + " latitude:" + error_latitude);
                        }
                        shareWithLocation(doingEntity, error_longitude, error_latitude);
                    }
                });
                locationHelper.start();
            } else {
                KtvLogger.debug(TAG, "getLocation已有定位信息, lbsTaskLongitude:" + longitude + " lbsTaskLatitude:" + latitude);
                shareWithLocation(doingEntity, longitude, latitude);
            }
        }

        // Forwards to the outer class method of the same name, which the anonymous class's own
        // method would otherwise shadow.
        private void shareWithLocation(UploadInfo doingEntity, float longitude, float latitude) {
            UploadThread.this.shareWithLocation(doingEntity, longitude, latitude);
        }

    };

    /**
     * Delegates to the uploader and always returns true. The onStop callback is what releases the
     * run loop.
     */
    public boolean cancelUpload() {
        if (verbose && DebugLog.enabled) {
            DebugLog.debug(TAG, "cancelUpload");
        }
        uploader.cancelUpload();
        return true;
    }

    public int getUploadPercent() {
        if (verbose && DebugLog.enabled) {
            DebugLog.debug(TAG, "getUploadPercent");
        }
        return uploader.getUploadProgress();
    }


    /**
     * Looks up the latest local song info for the given file and stores the second argument as its
     * file path. The callers pass a volume value as that argument, and nothing happens when no
     * song info is found.
     */
    private void updateSongInfo(String priFile, String path) {
        LocalSongInfo songInfo = BackgroundServiceUtil.getLatestSongInfo(appContext, priFile);
        if (songInfo != null) {
            songInfo.setFilePath(path, true);
        }
    }

    /**
     * Posts a statistic in the form opusId#mode#chorus#score#seconds. Mode is 2 when a score can
     * be decrypted from the cover URL, or else 1 with the score "normal". For example, opus 42,
     * score "88", chorus on and 185000 ms gives "42#2#1#88#185". A transcode state of 1 adds a
     * second event with opus id, mode and seconds.
     */
    private void logUploadWorks(long opusId, UploadInfo doingEntity) {
        final String isChorusMode = doingEntity.isChorusMode() ? "1" : "0";
        SongInfo songInfo = doingEntity.getSongInfo();
        if (songInfo != null) {
            String encryScore = doingEntity.getCoverUrl();
            String averageScore = decryptScore(encryScore);
            String mode = "1";
            if (TextUtils.isEmpty(averageScore)) {
                averageScore = "normal";
            } else {
                mode = "2";
            }
            long duration = songInfo.getSongRecordTime(); //录音时长
            KtvStatistics.onEventValue(appContext, "ktv_uploadworks_time_info",
                    opusId + "#" + mode + "#" + isChorusMode + "#" + averageScore + "#" + duration / 1000);
            if (doingEntity.getTranscodeState() == 1) {
                KtvStatistics.onEventValue(appContext, "ktv_uploadworks_partlyrecord",
                        opusId + "#" + mode + "#" + (duration / 1000));
            }
        }
    }


    /**
     * Records the reverb index mapped from the task's song id and user id.
     */
    private void logOriginalSoundSwitch(UploadInfo doingEntity) { //原唱切换统计
        if (doingEntity != null) {
            int effectType = EffectIndexMapper.mapReverbIndex(doingEntity.getSongId(), doingEntity.getUserId());
            KtvStatistics.onEventValue(appContext, "ktv_originalsound_switch", effectType + "");
        }
    }

    /**
     * The helper writes its result into a one-element array, and null is returned for empty input
     * or if decryption throws.
     */
    private String decryptScore(String encryScore) {
        try {
            if (!TextUtils.isEmpty(encryScore)) {
                String[] scores = new String[1];
                SongScoreHelper.decryptAverageScore(encryScore, scores);
                return scores[0];
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the task's fields into a new KtvUploadUpdateInfo and posts it. Callers must pass a
     * non-null task.
     */
    final void reportUploadUpdate(UploadInfo doingEntity) {
        KtvUploadUpdateInfo info = new KtvUploadUpdateInfo();
        info.setFilePath(doingEntity.getTitle());
        info.setUploadUrl(doingEntity.getShareUrl());
        info.setSliceIndex((int) doingEntity.getCreateTime());
        info.setFileHash(doingEntity.getFilePath());
        info.setFileSize(doingEntity.getAckedBytes());
        info.setProgress(doingEntity.getProgress());
        info.setUpdateTime(doingEntity.getReceivedBytes());
        info.setStatus(doingEntity.getUploadState());
        info.setErrorMessage(doingEntity.getName());
        info.setRetryCount(doingEntity.getSourceType());
        info.setUploadType(doingEntity.getHeight());
        UploadNotifier.postUploadUpdate(info);
    }

    /**
     * Posts a fixed failure update with status 4, empty paths, zero sizes and a retry count of 3,
     * for callbacks that have no task.
     */
    final void reportUploadError() {
        KtvUploadUpdateInfo info = new KtvUploadUpdateInfo();
        info.setFilePath("");
        info.setUploadUrl("");
        info.setSliceIndex(0);
        info.setFileHash("");
        info.setFileSize(0);
        info.setProgress(0f);
        info.setUpdateTime(0);
        info.setStatus(4);
        info.setErrorMessage("上传错误，请重新上传");
        info.setRetryCount(3);
        UploadNotifier.postUploadUpdate(info);
    }

    private void resetUploadStatus() {
        UploadNotifier.reset();
    }

    /**
     * Acts only for tasks with a positive start time whose chunk index is 0 or whose chunk count
     * is -1. It sends both a broadcast and message 2003 carrying the start time, the opus id and
     * the auto receive time.
     */
    final void shareToSingSpace(UploadInfo doingEntity, long opusId, int autoReceiveTime) {
        if (doingEntity != null && doingEntity.getStartTime() > 0 && (doingEntity.getChunkIndex() == 0 || doingEntity.getChunkCount() == -1)) {
            Intent intent = new Intent("com.zaltatro.ktv.action.share.to.sing.space");
            intent.putExtra("inviteId", doingEntity.getStartTime());
            intent.putExtra("opusid", opusId);
            BroadcastHelper.send(intent);
            MessageCenter.getInstance().send(2003, doingEntity.getStartTime(), opusId, autoReceiveTime, null);
        }
    }

    /**
     * Applies any positive saved volume to the local song info. It then builds the share detail
     * from the task, the coordinates and LocationHelper's address, and submits it. The share
     * callbacks, not the upload callbacks, release the run loop after a successful upload.
     */
    private void shareWithLocation(final UploadInfo doingEntity, float longitude, float latitude) {
        if (doingEntity == null) {
            return;
        }

        if (doingEntity.getVolume() > 0) {
            String vol = "" + doingEntity.getVolume();
            updateSongInfo(doingEntity.getFilePath(), vol);
        }

        ShareDetail shareDetail = ShareHelper2.fromUpload(doingEntity, 0, longitude, latitude, LocationHelper.getInstance(appContext).getAddress());

        ShareHelper2.submitShare(appContext, shareDetail, true, new ShareHelper2.ShareCallback() {
            @Override
            public void onSuccess(SShareOpus sShareOpus) {
                // A null sShareOpus is sent through the normal error path, like an opus id of 0.
                if (sShareOpus != null) {
                    // An opus id of 0 is treated as a failed share.
                    long opusId = sShareOpus.getOpusId();
                    if (opusId != 0) {
                        if (verbose && DebugLog.enabled) {
                            DebugLog.debug(TAG, "shareSingSpace success opusId:" + opusId);
                        }
                        BackgroundServiceUtil.insertOpusId(doingEntity.getTaskId(), opusId);
                        reportUploadUpdate(doingEntity);
                        String waitTime = sShareOpus.getWaitTime();
                        int timeout = sShareOpus.getTimeout();
                        // Challenge info is posted when there is a wait time or a positive
                        // timeout. The pk statistic is skipped only when the timeout is exactly 1.
                        if (!TextUtils.isEmpty(waitTime) || timeout > 0) {
                            if (timeout != 1) {
                                KtvStatistics.onEventValue(appContext, "ktv_upload_works_pk", "2");
                            }
                            UploadNotifier.postChallengeInfo(waitTime, timeout, sShareOpus.getClueCard());
                        }

                        shareToSingSpace(doingEntity, opusId, sShareOpus.getAutoReceiveTime());
                        // Uses the same start time and chunk test as shareToSingSpace, so the
                        // invite id is stored exactly when the share to sing space is sent.
                        if (doingEntity.getStartTime() > 0 && (doingEntity.getChunkIndex() == 0 || doingEntity.getChunkCount() == -1)) {
                            BackgroundServiceUtil.updateLocalSongInviteId(doingEntity.getTaskId(), doingEntity.getStartTime(), sShareOpus.getStatus());
                        }
                        int targetId = sShareOpus.getSingleMatchResult();
                        if (targetId > 0) {
                            UploadNotifier.postSingleMatchResult(targetId);
                        }

                        // Statuses 10 and 11 reset the stored record type to 0 and request a
                        // record list refresh.
                        if (doingEntity.getStatus() == 10 || doingEntity.getStatus() == 11) {
                            BackgroundServiceUtil.updateRecordType(doingEntity.getTaskId(), 0);
                            EventBus.getDefault().post(new RecordUpdateRequest());
                        }
                        // Releases the run loop; the statistics below run after it and do not hold
                        // up the next task.
                        KtvUploadManager.setUploadState(3);
                        logUploadWorks(opusId, doingEntity);

                        if (doingEntity.getStatus() == 3) {
                            KtvStatistics.onEvent(appContext, "ktv_click_chorus_upload_done");//合唱录音上传成功
                        } else {
                            KtvStatistics.onEvent(appContext, "ktv_workupload_succeed");//上传作品成功
                        }

                        if (ShareHelper3.isSharing) {
                            KtvStatistics.onEvent(appContext, "ktv_click_replace_workupload");
                            ShareHelper3.isSharing = false;
                        }
                    } else {
                        if (DebugLog.enabled) {
                            DebugLog.debug(TAG, "shareSingSpace分享到唱空间失败");
                        }

                        ErrorReporter.reportError(appContext, 103, 0, "opusId is 0" +
                                "", "");

                        // Goes through onError with GENERAL_ERROR (type 2), so the usual retry
                        // rules apply to a failed share.
                        uploadListener.onError("分享到唱空间失败", ProtocolError.GENERAL_ERROR);
                    }
                } else {
                    uploadListener.onError("分享到唱空间失败", ProtocolError.GENERAL_ERROR);
                }
            }

            @Override
            public void onFailure(int error, String message, ProtocolError type) {
                // Error codes 2007 and 1 mark the task failed and release the loop directly, with
                // no toast and no retry. Any other error shows a toast and goes through onError
                // with the type given.
                if (error == 2007 || error == 1) {
                    doingEntity.setUploadState(4);
                    reportUploadUpdate(doingEntity);
                    KtvUploadManager.setUploadState(3);
                } else {
                    ErrorToaster.showErrorToast(appContext, error);
                    uploadListener.onError(message, type);
                }
            }
        });
    }

    /**
     * The flag is checked only between tasks, so a thread waiting on an empty queue keeps polling
     * after it is cleared.
     */
    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}

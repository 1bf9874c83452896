/*
 * Runs uploads one at a time on a worker thread. It polls a queue shared with KtvUploadManager,
 * starts each task's conversion and upload through OpusUploadManager, and then waits for the
 * manager's static upload status to return to 3 or 6. The status is moved back by the listener
 * callbacks, the image-upload broadcast receiver, or the share step. After the file upload
 * succeeds, the task's location is resolved and the opus is shared to the server, followed by
 * statistics, events and cache cleanup. Failures go through uploadFail, which either re-queues the
 * task with a delay or posts a final error update. The loop only runs if setRunning(true) is
 * called before start().
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.thread.ThreadUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.app.dispatch.TaskRunner;
import com.zaltatro.ktv.android.app.stat.StatReporter;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.helper.LbsLocation;
import com.zaltatro.ktv.android.common.helper.LocationHelper;
import com.zaltatro.ktv.android.common.helper.UserUtils;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.helper.AntiCheatHelper;
import com.zaltatro.ktv.android.record.helper2.RecordErrorHelper;
import com.zaltatro.ktv.android.record.helper.SongScoreHelper;
import com.zaltatro.ktv.android.record.util.ColorMath;
import com.zaltatro.ktv.android.share.OpusUploadHelper;
import com.zaltatro.ktv.android.share.SharePresenter;
import com.zaltatro.ktv.android.share.ShareUtil;
import com.zaltatro.ktv.android.share.entry.ShareParams;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.OpusUploadImage;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.ktv.framework.service.PlayerHelper;
import com.zaltatro.ktv.report.ErrorReporter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Worker thread that owns the upload currently in progress (doingEntity). The run loop and the
 * callbacks below both read and write that field and the static status in KtvUploadManager.
 */
public class UploadControl extends Thread {

    private static final String TAG = UploadControl.class.getSimpleName();
    /**
     * Stays false in the shown code, so every log guarded by it is skipped unless this value is
     * changed.
     */
    private boolean debugEnabled = false;
    private OpusUploadManager uploader;
    private Context context;
    /**
     * Shared with KtvUploadManager; every poll is done under KtvUploadManager.queueLock.
     */
    private LinkedList<UploadParams> uploadQueue;
    /**
     * The task currently being processed. It is set after a poll, read by every callback, and
     * cleared to null when run finishes the task or catches an exception.
     */
    private UploadParams doingEntity;
    /**
     * Reset to null for each task and filled by prepareLyricAnti only when a task's getFailCount()
     * is 9. It is then passed to startConvert.
     */
    private int[] antiCheatData = null;
    /**
     * Volatile because another thread sets it through setRunning while run reads it at the top of
     * each outer pass.
     */
    private volatile boolean running = false;

    /**
     * Wires the upload listener into a new OpusUploadManager and registers the image-status
     * receiver right away, so both can fire before start() is called.
     */
    public UploadControl(Context context, LinkedList<UploadParams> uploadQueue) {
        this.context = context;
        this.uploadQueue = uploadQueue;
        this.uploader = new OpusUploadManager(this.context);
        this.uploader.setCallback(this.uploadListener);
        registerImageReceiver();
    }

    @Override
    public void run() {
        // Thread.run() does nothing for a subclass created without a Runnable, so this call has no
        // effect on the loop.
        super.run();
        while (running) {
            try {
                UploadParams temp;
                do {
                    // The queue is shared with KtvUploadManager, so the poll happens under the
                    // same lock that its producers use.
                    synchronized (KtvUploadManager.queueLock) {
                        temp = uploadQueue.poll();
                    }
                    // While the manager status is 6, each polled task is marked 5 (the state the
                    // debug message calls DELETE), a reset is posted, and the task is dropped
                    // instead of run.
                    if (KtvUploadManager.getUploadStatus() == 6) {
                        if (temp != null) {
                            if (debugEnabled && DebugLog.isDebug) {
                                DebugLog.logDebug(TAG, "temp.setUploadState(KtvUploadEntity.DELETE)");
                            }
                            temp.setUploadState(5);
                            resetUploadTask();
                            temp = null;
                        }
                    }
                    // Published to the manager even when it is null, so the manager's view matches
                    // the task this thread has just taken, or shows that there is none.
                    KtvUploadManager.getInstance(context).uploadingEntity = temp;
                    if (debugEnabled && DebugLog.isDebug) {
                        if (temp != null) {
                            DebugLog.logDebug(TAG, "mUploadingEntity = temp");
                        }
                    }
                    // A task that was already marked 5 while it waited in the queue is skipped.
                    if ((temp != null) && (temp.getUploadState() == 5)) {
                        temp = null;
                        if (debugEnabled && DebugLog.isDebug) {
                            DebugLog.logDebug(TAG, "entity is delete:" + doingEntity.getFilePath());
                        }
                    }
                    // With no usable task, the status is set to 3 and the thread sleeps for one
                    // second before polling again.
                    if (temp == null) {
                        if (debugEnabled && DebugLog.isDebug) {
                            DebugLog.logDebug(TAG, "upload manager sleep one second wait for task");
                        }
                        KtvUploadManager.setUploadStatus(3);
                        SystemClock.sleep(1000);
                    }
                } while (temp == null);
                // From here until the end of the inner wait loop, the callbacks act on this
                // entity.
                doingEntity = temp;

                // A non-zero timeout is the retry back-off set by uploadFail. It is served once,
                // here, and then cleared so it does not repeat on a later attempt.
                if (doingEntity.getTimeoutMillis() != 0L) {
                    SystemClock.sleep(doingEntity.getTimeoutMillis());
                    doingEntity.setTimeoutMillis(0L);
                }
                if (debugEnabled && DebugLog.isDebug) {
                    DebugLog.logDebug(TAG, "start recordconvert and upload:" + doingEntity.getFilePath());
                }
                long current = System.currentTimeMillis();
                doingEntity.setUploadState(1);
                // The error-code field works as an attempt counter: 1 on the first run and 2 on
                // the first retry. uploadFail compares it against compareCount.
                doingEntity.setErrorCode(doingEntity.getErrorCode() + 1);
                doingEntity.setSliceLength(current);
                // The slice offset is written only on the first attempt, so it keeps the time that
                // attempt started. uploadFail measures its five-minute window from it.
                if (doingEntity.getSliceOffset() == 0L) {
                    doingEntity.setSliceOffset(current);
                }

                // Status 4 is held while the upload runs. The wait loop below leaves only when a
                // callback moves it to 3 or it becomes 6.
                KtvUploadManager.setUploadStatus(4);
                resetUploadTask();
                ApmManager.getInstance().startTrace(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
                KtvUploadManager.getInstance(context).setSbrType(1);
                KtvUploadManager.getInstance(context).addRecentLog("KtvUploadControl#run");
                // 获取歌词
                antiCheatData = null;
                // Anti-cheat data is built only for tasks whose fail count equals 9. Every other
                // task passes null.
                if (doingEntity.getFailCount() == 9) {
                    prepareLyricAnti();
                }
                //上传初始化
                uploader.startConvert(doingEntity.getSongTitle(),
                        doingEntity.getSuccessCount(),
                        doingEntity.getFailCount(),
                        doingEntity.getTotalCount(),
                        doingEntity.getSizeLimit(),
                        doingEntity.getCompressRatio(),
                        doingEntity.getSpeedLimit(),
                        doingEntity.getFrameCount(),
                        doingEntity.getFrameRate(),
                        doingEntity.getChannelCount(),
                        doingEntity.getVideoBitrate(),
                        doingEntity.getRecordParam(),
                        antiCheatData,
                        doingEntity.getVideoWidth(),
                        doingEntity.getAckCode(),
                        doingEntity.getMaxRetry(),
                        doingEntity.getExtraInfo(),
                        doingEntity.getServerUrl(),
                        doingEntity.getExtParams());
                // These setters run after startConvert returns, so they apply to the state the
                // uploader keeps after the call.
                uploader.setSourceType(doingEntity.getUploadType());
                uploader.setSongInfo(doingEntity.getSongInfo());
                uploader.setKtvMode(doingEntity.getFlags());

                // Busy-waits in one-second steps for the asynchronous callbacks to finish the
                // task. After a successful file upload, the status stays away from 3 until the
                // share step succeeds or fails.
                while (KtvUploadManager.getUploadStatus() != 3
                        && KtvUploadManager.getUploadStatus() != 6) {
                    SystemClock.sleep(1000);
                }
                // Cleared so that late callbacks for a finished task see null and take their error
                // branch.
                doingEntity = null;
            } catch (Exception e) {
                if (DebugLog.isDebug)
                    DebugLog.logError(TAG, "" + e.getMessage());

                // An exception with a task in hand marks that task as failed in state 4. Its
                // message is stored through setFileName, which updateUploadInfo posts as the error
                // message.
                if (doingEntity != null) {
                    doingEntity.setUploadState(4);
                    doingEntity.setFileName(e.getMessage());
                    // retryCount is posted as the error code by updateUploadInfo, so this failure
                    // is reported with code 3.
                    doingEntity.setRetryCount(3);
                    updateUploadInfo(doingEntity);
                } else {
                    notifyUploadError();
                }
                // Adds the task's slice count and progress to the report when a task was active.
                String msg = e.toString() + (doingEntity != null ? "fileSize:" + doingEntity.getSliceCount() + " percent:" + doingEntity.getProgress() : "");
                ErrorReporter.report(context, 103, 0, msg, "");
                KtvUploadManager.setUploadStatus(3);
                doingEntity = null;
            }
        }
    }

    /**
     * Loads the lyric named by the hash derived from the task's server URL, and builds the
     * anti-cheat array from it together with a harmonic value and the task's create and finish
     * times.
     */
    private void prepareLyricAnti() {
        LyricController c = LyricController.getInstance();
        String hashName = SongHelper.getHashName(doingEntity.getServerUrl());
        // Uses song id 0 when the task has no SongInfo.
        long antiHarmonic = SongHelper.getAntiHarmonic(doingEntity.getServerUrl(), doingEntity.getTaskId(), doingEntity.getSongInfo() != null ? doingEntity.getSongInfo().getSongId() : 0);
        LyricData mLyricData = c.loadLyric(hashName).lyricData;
        KtvLog.logInfo(TAG, "帮帮唱音效上传合成 setLyricForAnti() and mLyricData is null:" + (mLyricData == null));
        antiCheatData = AntiCheatHelper.buildAntiCheatData(mLyricData, antiHarmonic, doingEntity.getCreateTime(), doingEntity.getFinishTime());
    }

    /**
     * Delegates to the uploader and always returns true, whatever the uploader does.
     */
    boolean cancelUpload() {
        if (debugEnabled && DebugLog.isDebug) {
            DebugLog.logDebug(TAG, "cancelUpload");
        }
        uploader.cancelUpload();
        return true;
    }

    /**
     * Progress comes straight from the uploader, not from doingEntity.
     */
    int getUploadPercent() {
        if (debugEnabled && DebugLog.isDebug) {
            DebugLog.logDebug(TAG, "getUploadPercent");
        }
        return uploader.getProgress();
    }

    /**
     * Central failure path. It maps the protocol error to a fail code and then either re-queues
     * the task with a back-off or posts a final state-4 update. On every path it ends by moving
     * the status to 3, which releases the run loop.
     */
    private void uploadFail(String error, ProtocolError e) {
        if (doingEntity == null) {
            KtvLog.logError(TAG, "uploadFail doingEntity is null");
            notifyUploadError();
            KtvUploadManager.setUploadStatus(3);
        } else {
            // NETWORK_ERROR maps to 1, SERVER_ERROR to 3, NETWORK_OFFLINE to 4 and FILE_NOT_FOUND
            // to 5. Any other error, including null, keeps 2.
            int failcode = 2;
            if (e == ProtocolError.NETWORK_ERROR) {
                failcode = 1;
            } else if (e == ProtocolError.NETWORK_ERROR) {
                failcode = 2;
            } else if (e == ProtocolError.SERVER_ERROR) {
                failcode = 3;
            } else if (e == ProtocolError.NETWORK_OFFLINE) {
                failcode = 4;
            } else if (e == ProtocolError.FILE_NOT_FOUND) {
                failcode = 5;
            }
            if (debugEnabled && DebugLog.isDebug) {
                DebugLog.logDebug(TAG, "uploadFail:" + error + ",errorCode:" + failcode);
            }
            doingEntity.setUploadState(4);// add error state
            if (doingEntity == null) {
                KtvLog.logError(TAG, "uploadFail doingEntity update after is null");
                notifyUploadError();
                KtvUploadManager.setUploadStatus(3);
            } else {
                // The error text is stored in the file-name field and the fail code in retryCount.
                // updateUploadInfo posts these as the error message and the error code.
                doingEntity.setFileName(error);
                doingEntity.setRetryCount(failcode);
                int compareCount = 2;
                int delay = 2;
                if (!doingEntity.isCanceled()) {
                    // When offline, the task is parked in the pause queue and every waiting task
                    // is stopped. No retry is scheduled.
                    if (failcode == 4) {
                        if (debugEnabled && DebugLog.isDebug) {
                            DebugLog.logDebug(TAG, "uploadFail fail error network offline");
                        }
                        KtvUploadManager.getInstance(context).addToPauseQueue(doingEntity);
                        KtvUploadManager.getInstance(context).stopAllWaitUploadTasks();
                        updateUploadInfo(doingEntity);
                        KtvUploadManager.setUploadStatus(3);
                        return;
                    }
                    // A retry is given up once five minutes have passed since the first attempt,
                    // or once this is the second attempt. In that case, a missing network also
                    // stops the other waiting tasks.
                    if (System.currentTimeMillis() - doingEntity.getSliceOffset() > 5 * 60 * 1000 || doingEntity.getErrorCode() >= compareCount) {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            if (debugEnabled && DebugLog.isDebug) {
                                DebugLog.logDebug(TAG, "uploadFail fail no network");
                            }
                            KtvUploadManager.getInstance(context).stopAllWaitUploadTasks();
                        }
                        updateUploadInfo(doingEntity);
                    } else {
                        // Within the window, a server error on any attempt (errorCode is at least
                        // 1 by now) and a missing file both fail at once. Only the other errors
                        // get a delayed retry.
                        if ((e == ProtocolError.SERVER_ERROR && (doingEntity.getErrorCode() >= (compareCount - 1)))
                                || e == ProtocolError.FILE_NOT_FOUND) {
                            updateUploadInfo(doingEntity);
                        } else {
                            // The delay grows with the square of the attempt count: attempt 1
                            // gives 1 * 2 * 1 * 1000 = 2000 ms. Because attempt 2 always stops at
                            // the check above, at most one retry is scheduled this way.
                            long sleep = doingEntity.getErrorCode() * delay * doingEntity.getErrorCode() * 1000;
                            doingEntity.setTimeoutMillis(sleep);
                            if (debugEnabled && DebugLog.isDebug) {
                                DebugLog.logDebug(TAG, "uploadFail fail and retry one times sleep:" + sleep);
                            }
                            // The delayed task goes back on the queue. run sleeps for
                            // getTimeoutMillis() before starting it again.
                            KtvUploadManager.getInstance(context).addUploadTask(doingEntity, true);
                        }
                    }
                } else {
                    // A canceled task only gets its final state posted, with no retry.
                    updateUploadInfo(doingEntity);
                }
                KtvUploadManager.setUploadStatus(3);
            }
        }
    }


    /**
     * Share step. It marks the APM share start, then resolves coordinates, either from the stored
     * location or from a one-off location request, and passes them to shareOpus.
     */
    private void fetchLocation(UploadParams entity) {
        KtvUploadManager.getInstance(context).setSbrType(6);
        ApmManager.getInstance().markShareStart(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
        LocationHelper locationHelper = LocationHelper.getInstance(context);
        float longitude = locationHelper.getLongitude();
        float latitude = locationHelper.getLatitude();

        // A stored 0/0 pair is treated as "no location yet", and a fresh request is made. Both the
        // success and the error callbacks continue the share, so a location failure still shares,
        // with 0/0.
        if (longitude == 0.0F && latitude == 0.0F) {
            locationHelper.setLocationListener(new LbsLocation.LocationListener() {
                @Override
                public void onLocationReceived(LbsLocation.LocationResult locationResult, int priority) {
                    float latitude = (float) locationResult.latitude;
                    float longitude = (float) locationResult.longitude;
                    if (debugEnabled && DebugLog.isDebug) {
                        DebugLog.logDebug(TAG, "getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
                    }
                    shareOpus(entity, longitude, latitude);
                }

                @Override
                public void onLocationError(int status) {
                    if (debugEnabled && DebugLog.isDebug) {
                        DebugLog.logDebug(TAG, "getLocation onError longitude:" + 0.0F + " latitude:" + 0.0F);
                    }
                    shareOpus(entity, 0.0F, 0.0F);
                }
            });
            // The request is run on a new thread created for it, so the listener's shareOpus call
            // happens off the calling thread.
            locationHelper.requestLocation(ThreadUtils.create("KtvUploadControl"));
        } else {
            KtvLog.logInfo(TAG, "getLocation已有定位信息, lbsTaskLongitude:" + longitude + " lbsTaskLatitude:" + latitude);
            shareOpus(entity, longitude, latitude);
        }
    }

    /**
     * Sends the share request for an entity whose file upload has finished. Its callbacks are the
     * last point for the task: success posts events and clears the cache, failure goes to
     * uploadFail. Both move the status to 3.
     */
    private void shareOpus(final UploadParams entity, float longitude, float latitude) {
        if (entity != null) {
            // A positive upload speed holds the volume parameter saved in onUploadSuccess. It is
            // written back to the local song found by the task's song title.
            if (entity.getUploadSpeed() > 0.0F) {
                String volume = "" + entity.getUploadSpeed();
                updateLocalSongVolume(entity.getSongTitle(), volume);
            }
            String cityName = LocationHelper.getInstance(context).getCityName();
            @SuppressWarnings("unchecked")
            ArrayList<OpusUploadImage> uploadImageList = (ArrayList) SongInfoCache.getUploadImages(entity.getUploadType());
            // Only non-null image entries with a non-empty URL are kept. For example, three cached
            // images, one of which has an empty URL, give two chunk paths.
            if (CollectionUtils.isNotEmpty(uploadImageList)) {
                ArrayList<String> urls = new ArrayList<>();
                for (OpusUploadImage uploadImageEntity : uploadImageList) {
                    if (uploadImageEntity != null && !TextUtils.isEmpty(uploadImageEntity.getImgUrl())) {
                        urls.add(uploadImageEntity.getImgUrl());
                    }
                }
                entity.setChunkPaths(urls);
            }
            // The share type is the task's encoding version, as given by getShareType.
            ShareParams shareParams = OpusUploadHelper.buildParamsFromUpload(entity, 0, longitude, latitude, cityName, getShareType(entity));
            OpusUploadHelper.upload(context, shareParams, true, new OpusUploadHelper.UploadCallback() {
                @Override
                public void onUploadSuccess(SShareOpus sShareOpus) {
                    if (sShareOpus != null) {
                        long opusId = sShareOpus.getOpusId();
                        // An opusId of 0 counts as a failure, as does a null response. Both go to
                        // uploadFail as NETWORK_ERROR (fail code 1), so they can be retried once
                        // within the window.
                        if (opusId != 0L) {
                            if (debugEnabled && DebugLog.isDebug) {
                                DebugLog.logDebug(TAG, "shareSingSpace success opusId:" + opusId);
                            }
                            EventBus.getDefault().post(new OpusShareEvent(1, entity.getSongTitle(), buildOpusInfo(entity, sShareOpus)));
                            SongInfoCache.saveOpusId(entity.getUploadType(), opusId);
                            // The new opusId is stored in the last-update-time field, which
                            // updateUploadInfo posts as setLastUpdateTime.
                            entity.setLastUpdateTime(opusId);
                            updateUploadInfo(entity);
                            String waitTime = sShareOpus.getWaitTime();
                            int timeout = sShareOpus.getTimeout();
                            // Called with false, so the result is true only when this opus carries
                            // a red packet that meets the show conditions.
                            boolean isRedPacketShowed = handleRedPacket(sShareOpus, false);
                            // A wait time or timeout in the response posts the wait info, unless a
                            // red packet was already handled. A timeout of exactly 1 skips the
                            // statistics event.
                            if (!TextUtils.isEmpty(waitTime) || timeout > 0) {
                                if (timeout != 1) {
                                    KtvStatistics.onEventWithValue(context, "ktv_upload_works_pk", "2");
                                }
                                if (!isRedPacketShowed) {
                                    TaskRunner.postPkWaitInfo(waitTime, timeout, null);
                                }
                            }
                            reportOpusCallback(entity, opusId, sShareOpus.getAutoReceiveTime());
                            // Invite results are saved only for tasks with a start time and either
                            // no chunks or chunk index -1. reportOpusCallback uses the same test.
                            if (entity.getStartTime() > 0 && (entity.getChunkCount() == 0 || entity.getChunkIndex() == -1)) {
                                SongInfoCache.saveInviteResult(entity.getUploadType(), entity.getStartTime(), sShareOpus.getStatus());
                            }
                            // Channel counts 10 and 11 reset the cached status to 0 and post a
                            // RecordEvent.
                            if (entity.getChannelCount() == 10 || entity.getChannelCount() == 11) {
                                SongInfoCache.setStatus(entity.getUploadType(), 0);
                                EventBus.getDefault().post(new RecordEvent());
                            }
                            // Setting the status to 3 releases the run loop's wait, so the next
                            // queued task can start.
                            KtvUploadManager.setUploadStatus(3);
                            // 埋点分析数据
                            reportUploadTime(opusId, entity);
                            if (entity.getChannelCount() == 3) {
                                KtvStatistics.onEvent(context, "ktv_click_chorus_upload_done");
                            } else {
                                KtvStatistics.onEvent(context, "ktv_workupload_succeed");
                            }
                            // The replace flag is static and shared, so it is cleared after it has
                            // been reported once.
                            if (ShareUtil.isReplaceUpload) {
                                KtvStatistics.onEvent(context, "ktv_click_replace_workupload");
                                ShareUtil.isReplaceUpload = false;
                            }
                            SongInfoCache.remove(entity.getUploadType());
                        } else {
                            if (DebugLog.isDebug) {
                                DebugLog.logDebug(TAG, "shareSingSpace分享到唱空间失败");
                            }
                            ErrorReporter.report(context, 103, 0, "opusId is 0", "");
                            uploadFail("分享到唱空间失败", ProtocolError.NETWORK_ERROR);
                        }
                    } else {
                        uploadFail("分享到唱空间失败", ProtocolError.NETWORK_ERROR);
                    }
                }

                @Override
                public void onUploadError(int state, String msg, ProtocolError code) {
                    // States 2007 and 1 end the task in state 4 without a retry. Any other state
                    // shows an error for that state and goes through uploadFail.
                    if (state == 2007 || state == 1) {
                        entity.setUploadState(4);
                        updateUploadInfo(entity);
                        KtvUploadManager.setUploadStatus(3);
                    } else {
                        RecordErrorHelper.showError(context, state);
                        uploadFail(msg, code);
                    }
                }
            });
        }
    }

    /**
     * Falls back to 1 only for a null entity.
     */
    private int getShareType(UploadParams entity) {
        return entity != null ? entity.getEncodingVersion() : 1;
    }

    /**
     * Builds the opus info sent with OpusShareEvent. It combines the current user's profile, the
     * server's opusId and hash, and task fields: failReason becomes the score, filePath the opus
     * name, and accompanimentUrl the album URL.
     */
    private PBOpusInfo buildOpusInfo(UploadParams entity, SShareOpus sShareOpus) {
        PBOpusInfo opusInfo = new PBOpusInfo();
        OpusBaseInfo baseInfo = new OpusBaseInfo();
        PlayerBase player = new PlayerBase();
        player.setHeadImg(UserInfoHelper.getHeadImg());
        player.setNickname(UserInfoHelper.getNickname());
        player.setPlayerId(UserInfoHelper.getPlayerId());
        baseInfo.setPlayer(player);
        SongInfo songInfo = entity.getSongInfo();
        if (songInfo != null) {
            // Play time is divided by 1000, so 215500 becomes 215.
            baseInfo.setOpusTime(songInfo.getPlayTime() / 1000);
        }
        opusInfo.setAlbumURL(entity.getAccompanimentUrl());
        baseInfo.setOpusId(sShareOpus.getOpusId());
        baseInfo.setIsSnippet(entity.getIsSnippet());
        baseInfo.setScore(entity.getFailReason());
        baseInfo.setOpusName(entity.getFilePath());
        baseInfo.setOpusHash(sShareOpus.getOpusHash());
        opusInfo.setBaseInfo(baseInfo);
        return opusInfo;
    }


    /**
     * 红包状态为1且满足弹出条件时弹出红包
     *
     * @param sShareOpus
     * @return 是否处理了红包
     */
    private boolean handleRedPacket(SShareOpus sShareOpus, boolean isRedPacketShowed) {
        // The flag is raised only for a red packet with status 1, and then only if the user may be
        // shown one or the current fragment's container is on tab 2.
        if (sShareOpus.getRedPacket() != null && sShareOpus.getRedPacket().getStatus() == 1) {
            AbsFrameworkFragment frameworkFragment = FragmentLauncher.getCurrentFragment();
            if (UserUtils.canShowRedPacket()) {
                isRedPacketShowed = true;
            } else if (frameworkFragment != null && frameworkFragment.getMainFragmentContainer() != null
                    && frameworkFragment.getMainFragmentContainer().getCurrentTab() == 2) {
                isRedPacketShowed = true;
            }
        }
        // The presenter shows only when canShow() agrees, but the method still returns true when
        // it declines. The caller then skips the wait info.
        if (isRedPacketShowed) {
            SharePresenter sharePresenter = new SharePresenter(FragmentLauncher.getCurrentFragment());
            sharePresenter.setRedPacket(sShareOpus.getRedPacket());
            if (sharePresenter.canShow()) {
                sharePresenter.show();
            }
        }
        return isRedPacketShowed;
    }

    /**
     * The path argument is the task's song title at both call sites. A missing local song is
     * ignored.
     */
    private void updateLocalSongVolume(String localPath, String volume) {
        LocalSongInfo localSongInfo = SongInfoCache.getLocalSongInfo(context, localPath);
        if (localSongInfo != null) {
            localSongInfo.updateVolume(volume, true);
        }
    }

    /**
     * 上传耗时埋点
     *
     * @param opusId 作品ID
     * @param entity 上传实体类
     */
    private void reportUploadTime(long opusId, UploadParams entity) {
        // Reports one value joined with '#': opusId, type (1 with no decrypted score, 2 with one),
        // mobile flag, score or "normal", and record time in whole seconds. For example,
        // 42#1#0#normal#185 for a 185900 ms Wi-Fi upload with no score.
        String mobileStatus = entity.isMobileNetwork() ? "1" : "0";
        SongInfo songInfo = entity.getSongInfo();
        if (songInfo != null) {
            String score = decryptScore(entity.getFailReason());
            String opusType;
            if (TextUtils.isEmpty(score)) {
                score = "normal";
                opusType = "1";
            } else {
                opusType = "2";
            }
            long duration = songInfo.getSongRecordTime();

            KtvStatistics.onEventWithValue(context, "ktv_uploadworks_time_info", opusId + "#" + opusType + "#" + mobileStatus + "#" + score + "#" + duration / 1000L);
            // Upload mode 1 also reports the partial-recording event, with the same id, type and
            // seconds.
            if (entity.getUploadMode() == 1) {
                KtvStatistics.onEventWithValue(context, "ktv_uploadworks_partlyrecord", opusId + "#" + opusType + "#" + duration / 1000L);
            }
        }
    }

    /**
     * 原声切换统计开关
     *
     * @param entity
     */
    private void reportOriginalSoundSwitch(UploadParams entity) {
        // The reported value comes from ColorMath, which combines the success and fail counts.
        if (entity != null) {
            int originalSound = ColorMath.getOriginalSoundState(entity.getSuccessCount(), entity.getFailCount());
            KtvStatistics.onEventWithValue(context, "ktv_originalsound_switch", "" + originalSound);
        }
    }

    /**
     * Returns null for empty input or when decryption throws. reportUploadTime then reports
     * "normal".
     */
    private String decryptScore(String soreInfo) {
        String score = null;
        try {
            if (!TextUtils.isEmpty(soreInfo)) {
                // A one-element array serves as the output slot for decryptAverageScore.
                String[] scores = new String[1];
                SongScoreHelper.decryptAverageScore(soreInfo, scores);
                score = scores[0];
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return score;
    }

    /**
     * Copies the entity into an update object and posts it through TaskRunner. Several fields are
     * renamed on the way: fileName becomes the error message, retryCount the error code, and
     * videoHeight the value set from the upload type in onUploadProgress.
     */
    private void updateUploadInfo(UploadParams entity) {
        KtvUploadUpdateInfo updateInfo = new KtvUploadUpdateInfo();
        updateInfo.setTag(entity.getTag());
        updateInfo.setSourcePath(entity.getSourcePath());
        // File size is narrowed to int for the update object.
        updateInfo.setFileSize((int) entity.getFileSize());
        updateInfo.setSongTitle(entity.getSongTitle());
        updateInfo.setSliceCount(entity.getSliceCount());
        updateInfo.setProgress(entity.getProgress());
        updateInfo.setSliceLength(entity.getSliceLength());
        updateInfo.setUploadState(entity.getUploadState());
        updateInfo.setErrorMessage(entity.getFileName());
        updateInfo.setErrorCode(entity.getRetryCount());
        updateInfo.setVideoHeight(entity.getVideoHeight());
        updateInfo.setAutoRetry(entity.isAutoRetry());
        updateInfo.setLastUpdateTime(entity.getLastUpdateTime());
        // The song id is set only when it is positive, so tasks without SongInfo leave it at the
        // object's default.
        if (entity.getSongInfo() != null && entity.getSongInfo().getSongId() > 0) {
            updateInfo.setSongId(entity.getSongInfo().getSongId());
        }
        TaskRunner.postUploadUpdate(updateInfo);
    }

    /**
     * Posted when no current entity exists. It carries empty fields, state 4 and error code 3, so
     * listeners still learn that an upload ended in an error.
     */
    private void notifyUploadError() {
        KtvUploadUpdateInfo updateInfo = new KtvUploadUpdateInfo();
        updateInfo.setTag("");
        updateInfo.setSourcePath("");
        updateInfo.setFileSize(0);
        updateInfo.setSongTitle("");
        updateInfo.setSliceCount(0L);
        updateInfo.setProgress(0.0F);
        updateInfo.setSliceLength(0L);
        updateInfo.setUploadState(4);
        updateInfo.setErrorMessage("上传错误，请重新上传");
        updateInfo.setErrorCode(3);
        TaskRunner.postUploadUpdate(updateInfo);
    }

    private void resetUploadTask() {
        TaskRunner.postUploadReset();
    }

    /**
     * 分享回调埋点
     *
     * @param entity          参数类
     * @param opusId          作品ID
     * @param autoReceiveTime 自动领取时间
     */
    private void reportOpusCallback(UploadParams entity, long opusId, int autoReceiveTime) {
        // Reported only for tasks with a start time and either no chunks or chunk index -1,
        // matching the invite-result check in shareOpus.
        if (entity != null && entity.getStartTime() > 0 && (entity.getChunkCount() == 0 || entity.getChunkIndex() == -1)) {
            StatReporter.getInstance().report(2003, entity.getStartTime(), opusId, autoReceiveTime, null);
        }
    }

    /**
     * Registered from the constructor, so image-status broadcasts reach this object for the
     * thread's whole lifetime.
     */
    private void registerImageReceiver() {
        IntentFilter imageFilter = new IntentFilter();
        imageFilter.addAction("com.zaltatro.ktv.action.image_upload_status");
        BroadcastRegistry.registerReceiver(imageUploadReceiver, imageFilter);
    }

    /**
     * Reflects the flag only. It does not tell whether the thread has been started.
     */
    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }


    /**
     * Handles the image-upload result for the current task. Status 1 means success, 2 means
     * failure, and a missing extra reads as 0.
     */
    private BroadcastReceiver imageUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.ktv.action.image_upload_status".equals(intent.getAction())
                    && doingEntity != null) {
                if (DebugLog.isDebug) {
                    DebugLog.logDebug(TAG, "imageUploadReceiver 图片上传完成, 此时文件上传状态为: " + doingEntity.getUploadState());
                }
                int status = intent.getIntExtra("UPLOAD_STATUS", 0);
                // The auto-retry flag is true exactly when the image succeeded. onUploadSuccess
                // checks it to decide whether to start the share itself.
                doingEntity.setAutoRetry(status == 1);
                // An image failure fails the whole task through uploadFail, unless the task was
                // canceled.
                if (status == 2 && !doingEntity.isCanceled()) {
                    uploadFail("图片上传失败", ProtocolError.NETWORK_ERROR);
                } else if (status == 1 && !doingEntity.isCanceled()
                        && doingEntity.getUploadState() == 3) {
                    fetchLocation(doingEntity);
                }
            }
        }
    };

    /**
     * Receives OpusUploadManager events for the current task. Success and failure decide when the
     * run loop's wait on the status ends.
     */
    private OpusUploadManager.UploadListener uploadListener = new OpusUploadManager.UploadListener() {

        @Override
        public void onUploadSuccess(String hash, String path, long fileSize, int uploadType) {
            // A callback with no current task posts the generic error and releases the run loop.
            if (doingEntity == null) {
                KtvLog.logError(TAG, "uploadSuccess doingEntity is null");
                notifyUploadError();
                KtvUploadManager.setUploadStatus(3);
            } else if (uploadType > 0 && doingEntity.getUploadType() > 0 && doingEntity.getUploadType() != uploadType) {
                KtvLog.logError(TAG, "uploadSuccess no same opus");
                notifyUploadError();
                KtvUploadManager.setUploadStatus(3);
            } else {
                KtvLog.logInfo(TAG, "uploadSuccess:" + hash);
                doingEntity.setTag(hash);
                doingEntity.setSourcePath(path);
                doingEntity.setFileSize(fileSize);
                // State 3 is what the image receiver checks before it starts the share.
                doingEntity.setUploadState(3);
                doingEntity.setProgress(100.0F);
                // Caches the hash, path and size for this upload type, and exposes the hash and
                // SongInfo through OpusUploadHelper's static pending fields.
                SongInfoCache.saveUploadResult(doingEntity.getUploadType(), hash, path, (int) fileSize);
                OpusUploadHelper.pendingSongHash = hash;
                OpusUploadHelper.pendingSongInfo = doingEntity.getSongInfo();
                if (doingEntity == null) {
                    KtvLog.logError(TAG, "uploadSuccess doingEntity update after is null");
                    notifyUploadError();
                    KtvUploadManager.setUploadStatus(3);
                } else {
                    // 上传成功
                    // 开始时间不为0才计入
                    if (doingEntity.getStartTime() != 0) {
                        String songId = doingEntity.getSongInfo() != null ? String.valueOf(doingEntity.getSongInfo().getSongId()) : "";
                        KtvStatistics.onEventWithValue(context, "ktv_invitesing_finished", songId);
                    }
                    if (doingEntity.getIsSnippet() == 1) {
                        KtvStatistics.onEventWithValue(context, "ktv_upload_workds_hightide", "1");
                    }
                    reportOriginalSoundSwitch(doingEntity);
                    ApmManager.getInstance().markUploadDone(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
                    // A canceled task stops after the file upload: its state is posted and the
                    // loop is released, with no share.
                    if (doingEntity.isCanceled()) {
                        updateUploadInfo(doingEntity);
                        KtvUploadManager.setUploadStatus(3);
                    } else {
                        EventBus.getDefault().post(new RecordEvent());
                        // A non-empty failReason stores the current volume parameter both on the
                        // local song and in uploadSpeed, which shareOpus reads later.
                        if (!StringUtils.isEmpty(doingEntity.getFailReason())) {
                            float volumnParameters = PlayerHelper.getVolumeParameter();
                            if (DebugLog.isDebug) {
                                DebugLog.logVerbose(TAG, "volumnParameters:" + volumnParameters);
                            }
                            updateLocalSongVolume(doingEntity.getSongTitle(), "" + volumnParameters);
                            doingEntity.setUploadSpeed(volumnParameters);
                        }
                        // The share starts here only when the image upload has already succeeded.
                        // Otherwise the image receiver starts it. The status stays away from 3
                        // until the share finishes.
                        if (doingEntity.isAutoRetry()) {
                            fetchLocation(doingEntity);
                        }
                        // The share image files are deleted once the file upload is done. The
                        // title path is deleted only when it is non-empty.
                        FileUtils.deleteFile(ShareUtil.shareImagePath);
                        if (!TextUtils.isEmpty(ShareUtil.shareTitle)) {
                            FileUtils.deleteFile(ShareUtil.shareTitle);
                        }
                    }
                }
            }
        }

        @Override
        public void onUploadProgress(long fileSize, float percent, int uploadType) {
            if (doingEntity == null) {
                KtvLog.logError(TAG, "uploadProcessChange doingEntity is null");
                notifyUploadError();
                KtvUploadManager.setUploadStatus(3);
            } else {
                if (debugEnabled && DebugLog.isDebug) {
                    DebugLog.logDebug(TAG, "uploadProcessChange filesize:" + fileSize + " percent:" + percent);
                }
                // The progress callback's fileSize is stored as the slice count and its uploadType
                // as the video height. updateUploadInfo posts these as slice count and video
                // height.
                doingEntity.setSliceCount(fileSize);
                doingEntity.setProgress(percent);
                doingEntity.setVideoHeight(uploadType);
                updateUploadInfo(doingEntity);
            }
        }

        @Override
        public void onUploadFailed(String error, ProtocolError e) {
            // Upload failures share the same retry and back-off logic as share failures.
            uploadFail(error, e);
        }

        @Override
        public void onAuthRequired() {
            if (debugEnabled && DebugLog.isDebug) {
                DebugLog.logDebug(TAG, "uploadCancelExit");
            }
            // Only releases the run loop. No state update is posted for the task here.
            KtvUploadManager.setUploadStatus(3);
        }
    };
}

/*
 * Runs a worker thread that takes upload tasks one at a time from a shared queue, hands each to an
 * UploadFileLogic, and then waits until that uploader's listener reports an outcome. The run loop
 * and the listener callbacks share the doingEntity field and coordinate through KtvUploadManager's
 * static upload status: after starting a file, the loop sleeps until some callback sets that
 * status to 3 or 6. Failed uploads are mapped to retry flags and may be put back on the queue with
 * a growing delay. After the file is uploaded, publishing starts at once if the task is marked for
 * auto upload, or later when an image-upload broadcast reports success. In both cases a location
 * is fetched first, then the share result triggers events, red packets and statistics.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.stats.StatsKeyProvider;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.RedPacket;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.android.common.log.LocationHelper;
import com.zaltatro.ktv.android.common.log.LocationListener.LocationCallback;
import com.zaltatro.ktv.android.common.log.SwitchHelper;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.events.TransferNotifier;
import com.zaltatro.ktv.android.upload.UploadEvents;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.android.record.event.RecordListChangedEvent;
import com.zaltatro.ktv.android.record.helper2.LyricWordFinder;
import com.zaltatro.ktv.android.record.helper2.RecordErrorHelper;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.share.RedPacketController;
import com.zaltatro.ktv.android.share.ShareUploadHelper;
import com.zaltatro.ktv.android.share.ShareUtil;
import com.zaltatro.ktv.android.share.entry.ShareEntry;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.OpusUploadImage;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.LocalDataHelper;
import com.zaltatro.ktv.framework.service.VolumeHelper;
import com.zaltatro.ktv.log.KtvLog;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Each instance is a single thread. setRunning(true) must be called before start(), because
 * running begins false and run() returns at once if the loop condition is false on entry.
 */
public class KtvUploadControl extends Thread {
    private static final String LOG_TAG = KtvUploadControl.class
            .getSimpleName();
    /**
     * Extra debug logging is guarded by this flag together with LogUtils.isDebug. Nothing shown
     * here sets it to true.
     */
    private boolean verbose = false;
    /**
     * Volatile so that a call to setRunning from another thread is seen by the loop in run(). The
     * flag is checked only at the top of each outer iteration.
     */
    private volatile boolean running = false;
    private Context context;
    private UploadFileLogic uploader;
    /**
     * This is the task being processed now. It is written by run() and read by the uploader
     * callbacks, the share callbacks and the image receiver. It is not cleared after a task ends,
     * so late callbacks still act on the last task.
     */
    private UploadTaskInfo doingEntity;
    /**
     * This queue is shared with KtvUploadManager. Polling is done only while holding
     * KtvUploadManager.queueLock, so producers that use the same lock do not race with it.
     */
    private LinkedList<UploadTaskInfo> uploadQueue;
    /**
     * Holds word ranges from the lyrics, which are passed to startUpload. It is reset to null for
     * every task and filled only when the task's duration equals 9.
     */
    private int[] antiSoundData = null;

    public KtvUploadControl(Context context,
            LinkedList<UploadTaskInfo> uploadQueue) {

        this.context = context;
        this.uploadQueue = uploadQueue;
        // The uploader and its listener are set up before the thread can start, so no callback can
        // arrive with no listener attached.
        this.uploader = new UploadFileLogic(this.context);
        uploader.setUploadListener(uploadCallback);
        // The receiver is registered once per instance, in the constructor. It therefore listens
        // even before run() has taken any task, and ignores broadcasts while doingEntity is null.
        registerImageReceiver();

    }

    public void run() {
        super.run();

        while (running) {
            try {
                UploadTaskInfo temp;
                // 轮询队列直到取到任务
                do {
                    // Only the poll is synchronized. The status checks that follow run without the
                    // lock.
                    synchronized (KtvUploadManager.queueLock) {
                        temp = uploadQueue.poll();
                    }
                    // Status 6 causes any task just polled to be marked with report status 5, a
                    // clear event to be posted, and the task to be dropped. The loop then keeps
                    // draining the queue this way for as long as status 6 lasts.
                    if (KtvUploadManager.getUploadStatus() == 6
                            && null != temp) {
                        if (verbose && LogUtils.isDebug) {
                            LogUtils.debug(LOG_TAG,
                                    "temp.setUploadState(KtvUploadEntity.DELETE)");
                        }
                        temp.setReportStatus(5);
                        clearUploadTask();
                        temp = null;
                    }
                    // The manager is told which task (or null) is current on every poll. This
                    // includes empty polls, so its uploadingEntity becomes null while the queue is
                    // empty.
                    KtvUploadManager.getInstance(context).uploadingEntity = temp;
                    if (verbose && LogUtils.isDebug && null != temp) {
                        LogUtils.debug(LOG_TAG, "mUploadingEntity = temp");
                    }
                    // Tasks already carrying report status 5 are skipped. This covers those marked
                    // just above and any marked that way before being queued.
                    if (null != temp && temp.getReportStatus() == 5) {
                        if (verbose && LogUtils.isDebug) {
                            LogUtils.debug(
                                    LOG_TAG,
                                    "entity is delete:"
                                            + doingEntity.getFileName());
                        }
                        temp = null;
                    }

                    if (null == temp) {
                        if (verbose && LogUtils.isDebug) {
                            LogUtils.debug(LOG_TAG,
                                    "upload manager sleep one second wait for task");
                        }
                        // An empty poll sets status 3 and sleeps for one second before polling
                        // again. Clearing running does not end this inner loop; only taking a task
                        // does.
                        KtvUploadManager.setUploadStatus(3);
                        SystemClock.sleep(1000);
                    }
                } while (null == temp);

                doingEntity = temp;
                // A nonzero duration limit is the retry delay set by onUploadFail. The thread
                // sleeps for it once, then resets it to 0 so a later requeue without a new delay
                // starts at once.
                if (doingEntity.getDurationLimit() != 0) {
                    SystemClock.sleep(doingEntity.getDurationLimit());
                    doingEntity.setDurationLimit(0L);
                }

                if (verbose && LogUtils.isDebug) {
                    LogUtils.debug(LOG_TAG, "start recordconvert and upload:"
                            + doingEntity.getFileName());
                }
                long sTime  = System.currentTimeMillis();
                doingEntity.setReportStatus(1);
                // The error code is used as an attempt counter and goes up on every start.
                // onUploadFail reads it both for the under-2 retry limit and for the backoff. For
                // example, a task starting at 0 reaches 1 on its first try.
                doingEntity.setErrorCode(doingEntity.getErrorCode() + 1);
                doingEntity.setTrimEnd(sTime);
                if (doingEntity.getCreateTime() == 0) {
                    // The creation time is set only on the first attempt. Requeued retries keep
                    // it, so the five-minute retry window in onUploadFail is measured from the
                    // first start.
                    doingEntity.setCreateTime(sTime);
                }
                // Status 4 is set before the upload begins. The wait loop below runs until a
                // callback replaces it with 3 or 6.
                KtvUploadManager.setUploadStatus(4);
                clearUploadTask();

                ApmReporter2.getInstance().begin(ApmDataEnum.KTV_UPLOAD, -2);

                KtvUploadManager.getInstance(context).setEncodeMode(1);
                KtvUploadManager.getInstance(context).addDebugLog("KtvUploadControl#run");
                antiSoundData = null;
                if (doingEntity.getDuration() == 9) {
                    loadAntiSoundData();
                }

                // start upload with task params
                uploader.startUpload(doingEntity.getFilePath(),
                      doingEntity.getBitrate(),
                      doingEntity.getDuration(),
                      doingEntity.getSegmentCount(),
                      doingEntity.getSegmentIndex(),
                      doingEntity.getVolume(),
                      doingEntity.getSpeed(),
                      doingEntity.getRetryTimes(),
                      doingEntity.getPriority(),
                      doingEntity.getStatus(),
                      doingEntity.getCodec(),
                      doingEntity.getRecordParam(),
                      antiSoundData,
                      doingEntity.getQuality(),
                      doingEntity.getSourceType(),
                      doingEntity.getConnectTimeout(),
                      doingEntity.getCallbackUrl(),
                      doingEntity.getSongHash(),
                      doingEntity.getExtParams());
                uploader.setUserId(doingEntity.getUserId());
                uploader.setSongInfo(doingEntity.getSongInfo());
                uploader.setExtraFlags(doingEntity.getExtraFlags());

                // This blocks the worker thread for the whole upload. Each outcome path (onCancel,
                // onUploadFail, the share callbacks, the catch block, and the cancelled branch of
                // onSuccess) sets status 3 so that the next task can be taken.
                while (KtvUploadManager.getUploadStatus() != 3
                       && KtvUploadManager.getUploadStatus() != 6) {
                    SystemClock.sleep(1000);
                }

            } catch (Exception e) {
                if (LogUtils.isDebug) {
                    LogUtils.error(LOG_TAG, "" + e.getMessage());
                }
                // A failure after a task was taken is reported on that task, with report status 4
                // and retry count 3. If no task was ever taken, the fixed placeholder error from
                // reportUploadError is sent instead.
                if (null != doingEntity) {
                    doingEntity.setReportStatus(4);
                    doingEntity.setErrorMessage(e.getMessage());
                    doingEntity.setRetryCount(3);
                    updateUploadInfo(doingEntity);
                } else {
                    reportUploadError();
                }

                String logInfo = e.toString();
                if (null != doingEntity) {
                    logInfo += "fileSize:" + doingEntity.getRecordedMs()
                            + " percent:" + doingEntity.getProgress();
                }
                KtvLog.report(context, 103, 0, logInfo, "");
                // Setting status 3 here lets the outer loop continue with the next task instead of
                // ending the thread.
                KtvUploadManager.setUploadStatus(3);
            }
        }// end while
    }// end run

    /**
     * Lyrics are found through the song hash, and the timing offset comes from the song hash, the
     * file hash and the song id (0 when there is no song info). The word ranges are taken from the
     * window between the task's lyric start and end times. This method reads doingEntity, so it
     * must run after that field is set for the current task.
     */
    private void loadAntiSoundData() {
        LyricController lrcCtrl = LyricController.getInstance();
        String lyricPath = LyricHelper.getLyricPath(doingEntity.getSongHash());
        long lyricAdjust = LyricHelper.resolveLyricAdjust(
                        doingEntity.getSongHash()
                        , doingEntity.getFileHash()
                        , doingEntity.getSongInfo() != null? doingEntity
                                .getSongInfo().getSongId(): 0);
        LyricData lyricData = lrcCtrl.loadLyric(lyricPath).lyricData;
        KtvLogger.info(LOG_TAG, "帮帮唱音效上传合成 setLyricForAnti() and mLyricData is null:" + (lyricData == null));
        antiSoundData = LyricWordFinder.getWordRangesInWindow(lyricData, lyricAdjust, doingEntity.getLyricStartTime(), doingEntity.getLyricEndTime());
    }

    /**
     * This only asks the uploader to cancel and always returns true. The worker stays blocked in
     * run() until a callback, such as onCancel, sets status 3.
     */
    boolean cancelUpload() {
        if (verbose && LogUtils.isDebug) {
            LogUtils.debug(LOG_TAG, "cancelUpload");
        }

        uploader.cancel();

        return true;

    }

    /**
     * Returns the uploader's own progress value, not the progress stored on doingEntity.
     */
    int getUploadPercent() {
        if (verbose && LogUtils.isDebug) {
            LogUtils.debug(LOG_TAG, "getUploadPercent");
        }

        return uploader.getUploadPercent();
    }

    /**
     * These callbacks update doingEntity and end the worker's wait by setting the shared status.
     * Each one first guards against a null doingEntity and reports a generic error in that case.
     */
    private UploadFileLogic.UploadListener uploadCallback = new UploadFileLogic.UploadListener() {

        @Override
        public void onSuccess(final String filePath, final String filehash,
                final long uploadStartTime, final int userId) {
            if (null == doingEntity) {
                KtvLogger.error(LOG_TAG, "uploadSuccess doingEntity is null");
                reportUploadError();
                KtvUploadManager.setUploadStatus(3);
                return;
            }
            // An upload is rejected when both user ids are positive and different. If either id is
            // 0 or negative, the check is skipped.
            if (userId > 0 && doingEntity.getUserId() > 0
                    && doingEntity.getUserId() != userId) {
                // 执行到这里表示不是同一歌曲
                KtvLogger.error(LOG_TAG, "uploadSuccess no same opus");
                reportUploadError();
                KtvUploadManager.setUploadStatus(3);
                return;
            }

            KtvLogger.info(LOG_TAG, "uploadSuccess:" + filePath);
            doingEntity.setSongName(filePath);
            doingEntity.setUploadKey(filehash);
            doingEntity.setStartTime(uploadStartTime);
            doingEntity.setReportStatus(3);
            doingEntity.setProgress(100);

            // The file path, hash and start time are saved under the task's user id.
            // uploadStartTime is cast to int, so values beyond the int range wrap.
            LocalDataHelper.insertOpusHashAndVocalHash(
                    doingEntity.getUserId(), filePath, filehash,
                    (int) uploadStartTime);

            // These static fields are set for ShareUploadHelper before any share step runs, so
            // they describe this task even when sharing begins later from the image receiver.
            ShareUploadHelper.pendingGroupId = filePath;
            ShareUploadHelper.pendingSongInfo = doingEntity.getSongInfo();

            if (null == doingEntity) {
                KtvLogger.error(LOG_TAG,
                        "uploadSuccess doingEntity update after is null");
                reportUploadError();
                KtvUploadManager.setUploadStatus(3);
                return;
            }

            if (doingEntity.getInviteId() != 0) {
                String songId = "";
                if (doingEntity.getSongInfo() != null) {
                    songId = String.valueOf(doingEntity.getSongInfo()
                            .getSongId());
                }
                KtvStatistics.reportEvent(context,
                        "ktv_invitesing_finished", songId);
            }
            if (doingEntity.getMode() == 1) {
                KtvStatistics.reportEvent(context,
                        "ktv_upload_workds_hightide", "1");
            }
            reportOriginalSoundSwitch(doingEntity);
            ApmReporter2.getInstance().markUploaded(ApmDataEnum.KTV_UPLOAD, -2);
            // A cancelled task posts its final state and releases the worker here. The branch
            // below does not set status 3 itself; that is left to the share callbacks or to
            // onUploadFail.
            if (doingEntity.isCancelled()) {
                updateUploadInfo(doingEntity);
                KtvUploadManager.setUploadStatus(3);
            } else {
                EventBus.getDefault().post(new RecordListChangedEvent());

                // The volume parameter is stored only when an encrypted score is present. The
                // value saved on the task as scale is applied again by shareOpusWithLocation when
                // it is above 0.
                if (!(StringUtils.isBlank(doingEntity.getEncryptedScore()))) {

                    // 音量参数设置
                    float value = VolumeHelper.getVolumeParameter();
                    if (LogUtils.isDebug) {
                        LogUtils.info(LOG_TAG, "volumnParameters:" + value);
                    }
                    updateLocalSongInfo(doingEntity.getFilePath(), value + "");
                    doingEntity.setScale(value);
                }

                // 分享
                if (doingEntity.isAutoUpload()) {
                    requestLocationAndUpload(doingEntity);
                }

                FileUtils.deleteFile(ShareUtil.defaultShareText);
                if (!TextUtils.isEmpty(ShareUtil.shareContent)) {
                    FileUtils.deleteFile(ShareUtil.shareContent);
                }
            }
        }

        @Override
        public void onProgress(final long filesize, final float percent,
                final int channel) {
            if (null == doingEntity) {
                KtvLogger.error(LOG_TAG,
                        "uploadProcessChange doingEntity is null");
                reportUploadError();
                KtvUploadManager.setUploadStatus(3);
                return;
            }
            if (verbose && LogUtils.isDebug) {
                LogUtils.debug(LOG_TAG,
                        "uploadProcessChange filesize:" + filesize
                                + " percent:" + percent);
            }
            // The byte count from the uploader is stored in the recordedMs field. The catch block
            // in run() later logs that field as fileSize.
            doingEntity.setRecordedMs(filesize);
            doingEntity.setProgress(percent);
            doingEntity.setChannel(channel);
            updateUploadInfo(doingEntity);
        }

        @Override
        public void onFailed(final String fileHash, ProtocolError err) {
            // Delegates to the shared failure handler so that share failures and file failures
            // follow the same retry rules.
            KtvUploadControl.this.onUploadFail(fileHash, err);
        }

        @Override
        public void onCancel() {
            if (verbose && LogUtils.isDebug) {
                LogUtils.debug(LOG_TAG, "uploadCancelExit");
            }
            KtvUploadManager.setUploadStatus(3);
        }

    };// end uploadListener

    /**
     * Errors are turned into a retry flag: SERVER_ERROR 1, GENERAL_ERROR 2, NETWORK_ERROR 3,
     * NETWORK_OFFLINE 4, AUTH_ERROR 5, and anything else 2. The flag is stored as the retry count,
     * and it decides whether the task is requeued, paused or finished as failed. This path ends
     * with status 3 so the worker can move on.
     */
    private void onUploadFail(final String fileHash, ProtocolError err) {
        if (null == doingEntity) {
            KtvLogger.error(LOG_TAG, "uploadFail doingEntity is null");
            reportUploadError();
            KtvUploadManager.setUploadStatus(3);
            return;
        }
        // 将错误类型映射为错误码
        int retryFlag = -1;
        if (err == ProtocolError.SERVER_ERROR) {
            retryFlag = 1;
        } else if (err == ProtocolError.GENERAL_ERROR) {
            retryFlag = 2;
        } else if (err == ProtocolError.NETWORK_ERROR) {
            retryFlag = 3;
        } else if (err == ProtocolError.NETWORK_OFFLINE) {
            retryFlag = 4;
        } else if (err == ProtocolError.AUTH_ERROR) {
            retryFlag = 5;
        } else {
            retryFlag = 2;
        }
        if (verbose && LogUtils.isDebug) {
            LogUtils.debug(LOG_TAG, "uploadFail:" + fileHash + ",errorCode:"
                    + retryFlag);
        }

        doingEntity.setReportStatus(4);

        if (null == doingEntity) {
            KtvLogger.error(LOG_TAG,
                    "uploadFail doingEntity update after is null");
            reportUploadError();
            KtvUploadManager.setUploadStatus(3);
            return;
        }
        doingEntity.setErrorMessage(fileHash);
        doingEntity.setRetryCount(retryFlag);
        // 非取消事件，重新插入上传队列
        if (!doingEntity.isCancelled()) {

            // 网络离线不再重新插入
            if (retryFlag == 4) {
                if (verbose && LogUtils.isDebug) {
                    LogUtils.debug(LOG_TAG,
                            "uploadFail fail error network offline");
                }

                KtvUploadManager.getInstance(context).pauseUploadTask(
                        doingEntity);
                // 网络问题暂停整个上传过程
                KtvUploadManager.getInstance(context)
                        .stopAllWaitUploadTasks();

                updateUploadInfo(doingEntity);
                KtvUploadManager.setUploadStatus(3);
                return;
            }

            // 只要在回收时间内就继续添加到上传
            if (System.currentTimeMillis()
                    - doingEntity.getCreateTime() <= 300000L
                    && doingEntity.getErrorCode() < 2) {
                // No requeue happens for AUTH_ERROR, or for NETWORK_ERROR once at least one
                // attempt has been made. In those cases only the failed state is posted.
                if (((err == ProtocolError.NETWORK_ERROR) && doingEntity
                        .getErrorCode() >= 1)
                        || err == ProtocolError.AUTH_ERROR) {
                    updateUploadInfo(doingEntity);
                } else {
                    int times = doingEntity.getErrorCode();
                    // The backoff is 2 × attempts² seconds. For example, after the first attempt
                    // (count 1) the delay is 2 × 1 × 1 × 1000 = 2000 ms, which run() sleeps
                    // through before trying again.
                    long sleep = 2 * times * times * 1000;
                    doingEntity.setDurationLimit(sleep);
                    if (verbose && LogUtils.isDebug) {
                        LogUtils.debug(LOG_TAG,
                                "uploadFail fail and retry one times sleep:"
                                        + sleep);
                    }

                    //延迟再次上传
                    KtvUploadManager.getInstance(context)
                            .addUploadTask(doingEntity, true);
                }
            } else {

                // When retries are used up and the network is unavailable, the waiting tasks are
                // stopped as well. The current task is then reported as failed.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    if (verbose && LogUtils.isDebug) {
                        LogUtils.debug(LOG_TAG,
                                "uploadFail fail no network");
                    }

                    KtvUploadManager.getInstance(context)
                            .stopAllWaitUploadTasks();
                }
                updateUploadInfo(doingEntity);
            }
        }// end if cancelled
        else {
            updateUploadInfo(doingEntity);
        }

        KtvUploadManager.setUploadStatus(3);
    }

    /**
     * The encode mode is set to 6 and the share is marked for statistics. Sharing then goes
     * through shareOpusWithLocation either right away or from the location callback. In the
     * callback case it runs on whatever thread LocationHelper uses for its callbacks.
     */
    private void requestLocationAndUpload(final UploadTaskInfo task) {
        KtvUploadManager.getInstance(context).setEncodeMode(6);
        //埋点数据
        ApmReporter2.getInstance().markShare(ApmDataEnum.KTV_UPLOAD, -2);

        // 获取地址信息
        LocationHelper lbsHelper = LocationHelper.getInstance(context);
        // 位置信息
        float lbsLongitude = lbsHelper.getLongitude();
        float lbsLatitude = lbsHelper.getLatitude();
        // Both coordinates at 0 is taken as no known position. A fix shares with its
        // coordinates, and onError shares with 0, 0.
        if (lbsLongitude == 0f && lbsLatitude == 0f) {
            lbsHelper.setLocationCallback(new LocationCallback() {
                @Override
                public void onLocated(float latitude, float longitude, String city) {
                    shareOpusWithLocation(task, longitude, latitude);
                }

                @Override
                public void onError(int errCode) {
                    if (verbose && LogUtils.isDebug) {
                        LogUtils.debug(
                                LOG_TAG,
                                "getLocation onError longitude:"
                                        + 0.0F + " latitude:" + 0.0F);
                    }
                    shareOpusWithLocation(task, 0f, 0f);
                }
            });
            lbsHelper.startLocation(StatsKeyProvider.obtain("KtvUploadControl"));
        } else {
            KtvLogger.info(LOG_TAG,
                    "getLocation已有定位信息, lbsTaskLongitude:" + lbsLongitude + " lbsTaskLatitude:" + lbsLatitude);
            shareOpusWithLocation(task, lbsLongitude, lbsLatitude);
        }

    }

    /**
     * The scale is applied again before sharing, and cached image records become a URL list. A
     * ShareEntry is built with the coordinates and the location text, then sent. A null task ends
     * the method quietly, leaving the status unchanged.
     */
    private void shareOpusWithLocation(final UploadTaskInfo task, final float longitude, final float latitude) {
        if (task == null) {
            return;
        }
        if (task.getScale() > 0) {
            String value = task.getScale() + "";
            updateLocalSongInfo(task.getFilePath(), value);
        }

        // 获取位置信息
        String location = LocationHelper.getInstance(context).getLocationInfo();

        // The cached image records are looked up by the task's user id, and only non-empty image
        // URLs are kept. If the cache is empty, the task's existing image URLs are left as they
        // are.
        ArrayList<OpusUploadImage> imageList = (ArrayList<OpusUploadImage>)LocalDataHelper.getOpusUploadImages(task.getUserId());
        if (CollectionUtils.isNotEmpty(imageList)) {
            ArrayList<String> imagePathList = new ArrayList<String>();
            for (OpusUploadImage item : imageList) {
                if (item != null && !TextUtils.isEmpty(item.getImgUrl())) {
                    imagePathList.add(item.getImgUrl());
                }
            }
            task.setImageUrls(imagePathList);
        }

        // 构造ShareEntry
        final ShareEntry shareEntry = ShareUploadHelper.buildShareEntry(task, 0, longitude, latitude, location, getShareType(task));

        // 上传
        ShareUploadHelper.uploadOpus(context, shareEntry, true, new ShareUploadHelper.UploadCallback() {

            @Override
            public void onUploadSuccess(SShareOpus result) {
                if(result != null) {
                    long opusId = result.getOpusId();
                    // An opus id of 0 counts as a failure. It goes through onUploadFail as
                    // GENERAL_ERROR, which maps to flag 2 and can requeue the whole task under the
                    // retry limits there.
                    if (opusId != 0l) {
                        if (verbose && LogUtils.isDebug) {
                            LogUtils.debug(LOG_TAG,
                                    "shareSingSpace success opusId:"
                                            + opusId);
                        }

                        // 分享成功推送的事件
                        EventBus.getDefault().post(
                                new OpusShareEvent(1,
                                        task.getFilePath(),
                                        buildOpusInfo(task, result)));

                        // The opus id is saved locally and on the task before updateUploadInfo.
                        // This way the posted update carries the new task id.
                        LocalDataHelper.insertOpusId(task.getUserId(), opusId);
                        task.setTaskId(opusId);
                        updateUploadInfo(task);

                        String clueInfo = result.getWaitTime();
                        int isUseGrab = result.getTimeout();

                        //处理红包
                        boolean showNormaShareDlg = handleRedPacket(result, false);

                        // A clue is posted when the wait-time text is non-empty or the timeout
                        // value is above 0. A timeout other than 1 also reports a statistics
                        // event.
                        if (!TextUtils.isEmpty(clueInfo) || isUseGrab > 0) {
                            if(isUseGrab != 1){
                                KtvStatistics.reportEvent(context, "ktv_upload_works_pk", "2");
                            }
                            //已显示红包时不再发送提示
                            if(!showNormaShareDlg){
                                UploadEvents.postClue(clueInfo, isUseGrab, null);
                            }
                        }

                        reportUploadEvent(task, opusId, result.getAutoReceiveTime());

                        // 更新id
                        if(task.getInviteId() > 0 && (task.getUploadType() == 0 || task.getChunkCount() == -1)){
                            LocalDataHelper.updateUploadInviteId(task.getUserId(),task.getInviteId(),result.getStatus());
                        }

                        if (task.getStatus() == 10 || task.getStatus() == 11) {
                            LocalDataHelper.updateRecordType(task.getUserId(), 0);
                            EventBus.getDefault().post(new RecordListChangedEvent());
                        }

                        // Status 3 is set only after the local records are updated. This releases
                        // the worker loop for the next task.
                        KtvUploadManager.setUploadStatus(3);
                        reportUploadTimeInfo(opusId, task);

                        if (task.getStatus() == 3) {
                            KtvStatistics.reportClick(context,
                                    "ktv_click_chorus_upload_done");
                        } else {
                            KtvStatistics.reportClick(context,
                                    "ktv_workupload_succeed");
                        }

                        if (ShareUtil.sharePending) {
                            KtvStatistics
                                    .reportClick(context,
                                            "ktv_click_replace_workupload");
                            ShareUtil.sharePending = false;
                        }

                        // 删除图片位置缓存
                        LocalDataHelper.deleteOpusUploadImage(task.getUserId());
                    } else {
                        if (LogUtils.isDebug) {
                            LogUtils.debug(LOG_TAG, "shareSingSpace分享到唱空间失败");
                        }
                        KtvLog.report(context, 103, 0, "opusId is 0", "");
                        onUploadFail("分享到唱空间失败", ProtocolError.GENERAL_ERROR);
                    }
                } else {
                    onUploadFail("分享到唱空间失败", ProtocolError.GENERAL_ERROR);
                }
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg, ProtocolError err) {
                // Error codes 2007 and 1 end the task as failed without showing an error or
                // retrying. Every other code shows an error and then goes through onUploadFail.
                if (errorCode == 2007 || errorCode == 1) {
                    task.setReportStatus(4);
                    updateUploadInfo(task);
                    KtvUploadManager.setUploadStatus(3);
                    return;
                }

                RecordErrorHelper.showError(context, errorCode);
                onUploadFail(errorMsg, err);
            }
        });

    }

    /**
     * The share type comes from the task's upload mode. A null task gives 1.
     */
    private int getShareType(UploadTaskInfo task) {
        if(task != null) {
            return task.getUploadMode();
        }
        return 1;
    }

    /**
     * A minimal opus record is built for the OpusShareEvent. The player fields come from the
     * current user, and the opus length is the song play time in whole seconds; for example,
     * 215400 ms becomes 215.
     */
    private PBOpusInfo buildOpusInfo(UploadTaskInfo task, SShareOpus resp) {
        PBOpusInfo result = new PBOpusInfo();
        OpusBaseInfo baseInfo = new OpusBaseInfo();
        PlayerBase player = new PlayerBase();

        player.setHeadImg(UserManager.getHeadImg());
        player.setNickname(UserManager.getNickname());
        player.setPlayerId(UserManager.getPlayerId());

        baseInfo.setPlayer(player);
        SongInfo song = task.getSongInfo();
        if(song != null) {
            baseInfo.setOpusTime(song.getPlayTime()/1000);
        }

        result.setAlbumURL(task.getAudioUrl());
        baseInfo.setOpusId(resp.getOpusId());
        baseInfo.setIsSnippet(task.getMode());
        baseInfo.setScore(task.getEncryptedScore());
        baseInfo.setOpusName(task.getFileName());
        baseInfo.setOpusHash(resp.getOpusHash());

        result.setBaseInfo(baseInfo);

        return result;
    }

    /**
     * The result starts from showShareDlg. It becomes true only for a red packet with status 1,
     * and then only when SwitchHelper is on or the main container's current tab index is 2. When
     * the result is true, the packet is shown if the controller allows it.
     */
    private boolean handleRedPacket(SShareOpus resp, boolean showShareDlg) {
        boolean result = showShareDlg;

        if (resp.getRedPacket() != null
                && resp.getRedPacket().getStatus() == 1) {
            AbsFrameworkFragment fragment = FragmentLauncher.getMainFragment();
            if (SwitchHelper.isSwitchOn()) {
                result = true;
            } else if (fragment != null
                    && fragment.getMainFragmentContainer() != null) {
                if (fragment.getMainFragmentContainer().getCurrentTabIndex() == 2) {
                    result = true;
                }
            }
        }

        if (result) {
            RedPacketController controller = new RedPacketController(
                    FragmentLauncher.getMainFragment());
            controller.setRedPacket(resp.getRedPacket());
            if (controller.canShow()) {
                controller.show();
            }
        }

        return result;
    }

    /**
     * The extra parameter is written on the newest local song found for the given key. Callers
     * pass the task's file path here. If no song is found, nothing happens.
     */
    private void updateLocalSongInfo(String songHash, String value) {
        LocalSongInfo info = LocalDataHelper.getLatestLocalSong(context, songHash);
        if (info != null) {
            info.setExtraParam(value, true);
        }
    }

    /**
     * 获取实体中的评分
     */
    private String decryptScore(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                // The one-element array acts as an out parameter for SongScoreHelper. Null is
                // returned for empty input or if decryption throws.
                String[] scores = new String[1];
                SongScoreHelper.decryptAverageScore(data, scores);
                return scores[0];
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return null;
    }

    /**
    *
    * 时长信息上报
    *
    */
   private void reportUploadTimeInfo(long opusId, UploadTaskInfo entity) {
       // The event value is opusId#type#part#score#publishTime. Type is 1 with score "normal" when
       // no score can be decrypted, and 2 otherwise. For example, opus 12345 scored 88, not
       // partial, with a record time of 3600000 ms gives 12345#2#0#88#3600. Nothing is reported
       // when there is no song info.
       boolean isPart = entity.isPartRecord();
       String partStatus = isPart ? "1" : "0";
       SongInfo songInfo = entity.getSongInfo();
       if (songInfo != null) {
           String score = decryptScore(entity.getEncryptedScore());
           String type = "1";
           if (TextUtils.isEmpty(score)) {
               score = "normal";
           } else {
               type = "2";
           }
           long publishTime = songInfo.getSongRecordTime() / 1000;

           KtvStatistics.reportEvent(
                   context,
                   "ktv_uploadworks_time_info",
                   opusId + "#" + type + "#" + partStatus + "#" + score + "#" + publishTime);

           // Tasks of type 1 also send a shorter event with only the opus id, score type and
           // publish time.
           if(entity.getType() == 1){
               KtvStatistics.reportEvent(
                       context,
                       "ktv_uploadworks_partlyrecord",
                       opusId + "#" + type + "#" + publishTime);
           }
       }
   }

   private void reportOriginalSoundSwitch(UploadTaskInfo task){
       if(task == null){
           return;
       }

       // The reported index comes from the task's bitrate and duration through EffectIndexMapper.
       int index = EffectIndexMapper.toChangeIndex(task.getBitrate(), task.getDuration());
       KtvStatistics.reportEvent(
               context,
               "ktv_originalsound_switch",
               index + "");
   }

    // 更新进度和状态
    private void updateUploadInfo(UploadTaskInfo doingEntity) {
        // A fresh snapshot of the task's fields is posted rather than the task itself. The start
        // time is cast to int, and the song id is copied only when it is positive.
        KtvUploadUpdateInfo updateInfo = new KtvUploadUpdateInfo();
        updateInfo.setSongName(doingEntity.getSongName());
        updateInfo.setUploadKey(doingEntity.getUploadKey());
        updateInfo.setStartTime((int) doingEntity.getStartTime());
        updateInfo.setFilePath(doingEntity.getFilePath());
        updateInfo.setRecordedMs(doingEntity.getRecordedMs());
        updateInfo.setProgress(doingEntity.getProgress());
        updateInfo.setTrimEnd(doingEntity.getTrimEnd());
        updateInfo.setReportStatus(doingEntity.getReportStatus());
        updateInfo.setErrorMessage(doingEntity.getErrorMessage());
        updateInfo.setRetryCount(doingEntity.getRetryCount());
        updateInfo.setChannel(doingEntity.getChannel());
        updateInfo.setAutoUpload(doingEntity.isAutoUpload());
        updateInfo.setTaskId(doingEntity.getTaskId());
        if(doingEntity.getSongInfo() != null && doingEntity.getSongInfo().getSongId() > 0) {
            updateInfo.setSongId(doingEntity.getSongInfo().getSongId());
        }
        UploadEvents.postUpdateInfo(updateInfo);
    }

    private void reportUploadError() {
        // This is used when no current task is known. It posts a placeholder with empty fields,
        // report status 4 and retry count 3, so listeners still see a failure.
        KtvUploadUpdateInfo updateInfo = new KtvUploadUpdateInfo();
        updateInfo.setSongName("");
        updateInfo.setUploadKey("");
        updateInfo.setStartTime(0);
        updateInfo.setFilePath("");
        updateInfo.setRecordedMs(0L);
        updateInfo.setProgress(0.0F);
        updateInfo.setTrimEnd(0L);
        updateInfo.setReportStatus(4);
        updateInfo.setErrorMessage("上传错误，请重新上传");
        updateInfo.setRetryCount(3);
        UploadEvents.postUpdateInfo(updateInfo);
    }

    //清理当前上传任务
    private void clearUploadTask() {
        // Posted before each new upload starts and when a task is dropped under status 6.
        UploadEvents.postClear();
    }

    private void reportUploadEvent(UploadTaskInfo task, long opusId, int autoRecvTime) {
        // The transfer progress event is sent only for invite tasks with an upload type of 0 or a
        // chunk count of -1. It carries the invite id, the opus id and the auto-receive time.
        if (task != null && task.getInviteId() > 0
                && (task.getUploadType() == 0 || task.getChunkCount() == -1)) {
            TransferNotifier.getInstance().postProgress(2003,
                    task.getInviteId(), opusId, autoRecvTime, null);
        }
    }

    /** 注册图片上传完成广播接收者 */
    private void registerImageReceiver() {
        // The action string must match the one checked in imageUploadReceiver.onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.image_upload_status");
        BroadcastHelper.registerReceiver(imageUploadReceiver, filter);
    }

    private BroadcastReceiver imageUploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 图片上传状态广播
            if ("com.zaltatro.ktv.action.image_upload_status".equals(intent.getAction())) {
                if (doingEntity == null) {
                    return;
                }
                if (LogUtils.isDebug) {
                    LogUtils.debug(LOG_TAG, "imageUploadReceiver "
                            + "图片上传完成, 此时文件上传状态为: " + doingEntity.getReportStatus());
                }
                // The status extra defaults to 0 when missing. Any status other than 1 sets
                // autoUpload to false, so onSuccess will not start a share later.
                int status = intent.getIntExtra("UPLOAD_STATUS", 0);
                doingEntity.setAutoUpload(status == 1);
                if (status == 2 && !doingEntity.isCancelled()) {
                    onUploadFail("图片上传失败",
                            ProtocolError.GENERAL_ERROR);
                } else if (status == 1 && !doingEntity.isCancelled() && doingEntity.getReportStatus() == 3) {
                    // 分享
                    requestLocationAndUpload(doingEntity);
                }
            }
        }
    };


    /**
     * Reports the flag as last set. It does not tell whether the thread has actually left its
     * loop.
     */
    public boolean getRunning() {
        return running;
    }

    /**
     * Clearing the flag takes effect only when run() returns to its outer check, which happens
     * after the current task's wait ends and the inner polling loop has taken a task.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

}

/*
 * Turns one recorded audio file into uploaded files in two phases. startConvert hands the source
 * to a RecordFileTransform, and its callbacks post messages to a handler on a dedicated
 * HandlerThread. That handler then stops after conversion, fails (retrying the conversion once),
 * or starts uploading through an AudioUploadDelegate. The delegate reports back through the
 * UploadCallback methods, which turn byte counts into progress, retry with smaller blocks, and
 * pass success or failure to the UploadListener. An int uploadState, read by the broadcast
 * receiver, handler and callbacks, marks the phase: 0 idle, 1 converting, 2 main upload, 3 voice
 * upload, 4 converted but not uploaded.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.utils.ApmErrorReportUtil;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.android.common.transform.RecordFileTransform;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.share.ShareUtil;
import com.zaltatro.ktv.android.song.entity.UploadExtParams;
import com.zaltatro.ktv.framework.common.entity.KtvFileMediaProbeEntity;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.AudioFileHelper;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlaybackServiceUtil;
import com.zaltatro.ktv.report.ErrorReporter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class UploadFileLogic implements AudioUploadDelegate.UploadCallback {

    /**
     * Created once in the constructor with this object as its callback, so every onProgress,
     * onError and onUploadResult below comes from it.
     */
    private AudioUploadDelegate uploader;

    /**
     * Path given to startConvert; deleteTempFiles derives both temp file names from it, so it must
     * stay set until a failure or cancel has cleaned up.
     */
    private String sourceFilePath = "";
    /**
     * Set by the transform callbacks (onDone, onSuccess, onError) and read by startUpload to build
     * the main upload task.
     */
    private String convertFilePath = "";
    private String voiceFilePath = "";

    /**
     * Both tasks are built in startUpload; the voice task may point at an empty path when
     * conversion produced no second file.
     */
    private UploadFileInfo mainUploadTask;
    private UploadFileInfo voiceUploadTask;

    private UploadListener listener;

    private Context context;

    private Handler handler;

    /**
     * Phase marker: 0 idle, 1 converting, 2 main upload, 3 voice upload, 4 converted with
     * uploadMode 1 and waiting for an upload broadcast.
     */
    private int uploadState = 0;

    /**
     * Percentage of the conversion already passed while uploadMode was not 0, measured by
     * CONTENT_GET_POSITION; used later to shrink the share of the bar left to conversion.
     */
    private int convertPercent;
    /**
     * Handler message codes, also posted through EventBus in an IntHolder. For CONVERT_FAIL, arg1
     * 1 means the output file was rejected and gets one conversion retry, arg1 2 means
     * isReplaceOpus2 matched, and arg1 0 comes from a transform error.
     */
    private static final int CONVERT_SUCCESS = 101;
    private static final int CONVERT_FAIL = 102;
    private static final int CONTENT_START = 100;
    private static final int CONTENT_GET_POSITION = 103;


    private RecordFileTransform convertTask;

    /**
     * Failure count for the current file; uploadFile resets it, and handleUploadError retries
     * while the incremented count stays at or below 3.
     */
    private int retryCount = 0;

    /**
     * startTime and baseUploaded feed the average speed in finishUpload: time since the main file
     * started, and bytes already on the server when the last upload started.
     */
    private long startTime = 0;
    private long baseUploaded = 0;

    /**
     * Last raw progress value (0–100) before progressRate scaling; setProgress only reports values
     * above it.
     */
    private int currentProgress = 0;
    /**
     * Copied from recordKMode; isVoiceOnlyUpload reads it to decide whether one or two files are
     * uploaded.
     */
    private int recordType = 0;
    private int channelId;
    /**
     * 1 means convert only; 0 makes CONTENT_GET_POSITION report conversion progress directly. The
     * upload broadcast can change it mid-conversion.
     */
    private int uploadMode;
    private int connectionType;

    /**
     * Planned byte count of all files in this upload, the denominator in updateByteProgress.
     */
    private long totalSize;

    private boolean voicePending = false;// 设置main或者voice中一个失败后取消另外一个上传

    /**
     * False when the source probe says the file is not a ktv opus, which forces the single-file
     * upload path.
     */
    private boolean ktvOpus = true;
    private int opusReplaceFlag;

    private SongInfo songInfo;

    private long convertStartPosition;//记录转换位置

    /**
     * Percentage applied to every reported progress value; for example, with 50, a raw 80 is
     * reported as 40. Restored to 100 by resetState and changed by the upload broadcast.
     */
    private int progressRate = 100;
    /**
     * Starts at 70 and is recomputed on each CONVERT_SUCCESS. Upload progress is then mapped into
     * the range from this value to 100.
     */
    private int convertWeight = 70;//转换占比
    /**
     * Total from the delegate's last onProgress call. setProgress divides it by block speed to get
     * the speed hint passed to the listener.
     */
    private int chunkSize = 0;//当前上传任务大小
    /**
     * Timer that polls conversion position once a second; both fields are guarded by synchronized
     * (this).
     */
    private Timer progressTimer;
    private TimerTask progressTask;

    private boolean convertStarted = false;//标卡此次是否有合成请求

    /**
     * Handles the upload trigger and connectivity changes. It runs on the registering context's
     * receiver thread, not the handler thread.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.ktv.action.user_opus_upload".equals(intent.getAction())) {
                if (LogUtils.DEBUG) {
                    LogUtils.debug("KtvUploadFileLogic", "receiver com.zaltatro.ktv.action.user_opus_upload");
                }
                // The upload broadcast replaces uploadMode and progressRate. It also copies the
                // mode into the saved retry parameters so that a retried conversion follows the
                // new mode.
                uploadMode = intent.getIntExtra("UPLOAD_MODE", 0);
                KtvLogger.info("KtvUploadFileLogic", "abc uploadModeReceiver mUploadMode:" + uploadMode);
                progressRate = intent.getIntExtra("NEW_PROGRESS_RATE", 100);
                if (retryParams != null) {
                    retryParams.uploadMode = uploadMode;
                }
                // In state 4 the conversion already finished in convert-only mode. Re-sending
                // CONVERT_SUCCESS makes the handler run its upload branch, provided the new mode
                // is not 1.
                if (getUploadState() == 4) {
                    ApmReporter2.getInstance().startTrace(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
                    ApmReporter2.getInstance().endTrace(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
                    KtvUploadManager.getInstance(UploadFileLogic.this.context).addDebugLog("KtvUploadFileLogic#uploadModeReceiver");
                    handler.sendEmptyMessage(CONVERT_SUCCESS);
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // After a reconnect during conversion or upload, the current configured block
                    // size is queued on the delegate; when idle the broadcast is ignored.
                    if (getUploadState() != 0) {
                        KtvLogger.info("KtvUploadFileLogic", "网络连接");
                        int blockSize = UploadConfigHelper.getBlockSize2(UploadFileLogic.this.context);
                        if (uploader != null) {
                            uploader.setPendingBlockSize(blockSize);
                        }
                    }

                } else {
                    KtvLogger.info("KtvUploadFileLogic", "网络断开");
                }

            }

        }
    };

    /**
     * The receiver and the handler thread are set up here, so every handler message below runs on
     * the ktvOpusUploadHandler thread instead of the caller's.
     */
    public UploadFileLogic(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.user_opus_upload");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.zaltatro.android.action.net_mode_changed");
        BroadcastHelper.registerReceiver(uploadReceiver, filter);
        HandlerThread thread = new HandlerThread("ktvOpusUploadHandler");
        thread.start();
        uploader = new AudioUploadDelegate(context);
        uploader.setUploadCallback(this);
        handler = new Handler(thread.getLooper(), handleMessgaeCallback);
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * Runs on the handler thread from CONVERT_SUCCESS. It builds both tasks from the converted
     * paths, then sizes the whole upload before sending anything.
     */
    private void startUpload() {
        ApmReporter2.getInstance().continueTrace(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
        mainUploadTask = createUploadTask(convertFilePath);
        voiceUploadTask = createUploadTask(voiceFilePath);
        // Stores channelId on the main task; finishUpload hands it back as the last argument of
        // onSuccess.
        mainUploadTask.setUploadState(channelId);
        // For example, a 3 MB main file and a 1 MB voice file give totalSize 4 MB, or only 3 MB
        // when isVoiceOnlyUpload is true.
        totalSize = getUploadedBytes();
        // Both branches start the main file. uploadFile runs the whole main upload before it
        // returns, so voicePending is set here once the main file was sent.
        if (isVoiceOnlyUpload()) {
            setUploadState(2);
            uploadFile(mainUploadTask);
        } else {
            setUploadState(2);
            uploadFile(mainUploadTask);
            if (voicePending && voiceUploadTask != null) {
                setUploadState(3);
                uploadFile(voiceUploadTask);
            }
        }
    }

    /**
     * Clears per-run data before a conversion. retryParams, uploadMode, convertWeight and
     * currentProgress are left alone on retry, so a retried conversion keeps the bar where it was,
     * because setProgress ignores lower values.
     */
    private void resetState(boolean isRetry) {
        sourceFilePath = "";
        convertFilePath = "";
        mainUploadTask = null;
        retryCount = 0;
        voiceFilePath = "";
        voiceUploadTask = null;
        recordType = 0;
        ktvOpus = true;
        totalSize = 0;
        voicePending = false;
        convertStartPosition = 0;
        convertPercent = 0;
        chunkSize = 0;
        convertStarted = false;


        if (uploader != null) {
            uploader.initConfig();
        }
        if (!isRetry) {
            currentProgress = 0;
        }
        progressRate = 100;
    }

    //保存请求转换参数
    private RetryParams retryParams;

    public void startConvert(String audioPath, int startPos, int endPos, int fadeInTime, int fadeOutTime,
                             float leftVolume, float rightVolume, int reverb, int autoTune, int recordKMode,
                             int recordKAdjustType, RecordParam recordParam, int[] attachResId, int uploadMode,
                             int opusReplace, int viperEffect, String lyricPath, String opusName, UploadExtParams uploadExtParams) {
        KtvLogger.info("KtvUploadFileLogic", "startConvert:" + audioPath);
        // State 1 is set before the parameters are saved, so cancelUpload already stops the
        // conversion path even if the transform has not reported yet.
        setUploadState(1);
        //保存请求转换参数
        retryParams = new RetryParams(audioPath, startPos, endPos, fadeInTime, fadeOutTime, leftVolume, rightVolume,
                reverb, autoTune, recordKMode, recordKAdjustType, recordParam, attachResId, uploadMode, opusReplace,
                viperEffect, lyricPath, opusName, uploadExtParams);

        // resetState runs after retryParams is assigned and does not touch it, so the saved copy
        // survives the reset.
        resetState(false);
        invokeStartConvert(audioPath, startPos, endPos, fadeInTime, fadeOutTime, leftVolume, rightVolume, reverb,
                autoTune, recordKMode, recordKAdjustType, recordParam, attachResId, uploadMode, opusReplace,
                viperEffect, lyricPath, opusName, uploadExtParams);
    }

    private void invokeStartConvert(String audioPath, int startPos, int endPos, int fadeInTime, int fadeOutTime,
                                    float leftVolume, float rightVolume, int reverb, int autoTune, int recordKMode,
                                    int recordKAdjustType, RecordParam recordParam, int[] attachResId, int uploadMode,
                                    int opusReplace, int viperEffect, String lyricPath, String opusName, UploadExtParams uploadExtParams) {
        // Probes the source before converting. The first parse-data entry is treated as a format
        // code, and 0 is assumed when the probe returns nothing.
        sourceFilePath = audioPath;
        this.uploadMode = uploadMode;
        KtvLogger.info("KtvUploadFileLogic", "abc invokeStartConvert mUploadMode:" + this.uploadMode);
        recordType = recordKMode;
        KtvFileMediaProbeEntity entity = KtvServiceUtil.isKtvOpusFile(sourceFilePath);
        ktvOpus = entity != null && entity.isKtvOpus();
        //录音标识
        opusReplaceFlag = opusReplace;

        //音频格式错误标识
        int code = 0;
        int[] models = entity != null ? entity.getFileParseData() : null;
        if (models != null && models.length > 0) {
            code = models[0];
        }

        // A match in isReplaceOpus2 skips conversion and fails straight away with arg1 2, arg2 1,
        // which the handler reports as a pre-conversion check failure.
        if (code == 0 && isReplaceOpus2(entity)) {
            Message msg = Message.obtain();
            msg.what = CONVERT_FAIL;
            msg.arg1 = 2;
            msg.arg2 = 1;
            handler.sendMessage(msg);
        } else {
            // A new transform is made on every call, including a retry. convertCallback receives
            // its onDone, onSuccess and onError.
            convertTask = new RecordFileTransform();
            convertTask.setViperAudioEffect(viperEffect);
            convertTask.setSongInfo(songInfo);
            convertTask.setParaType(connectionType);
            convertTask.transformFile(audioPath, startPos, endPos, fadeInTime, fadeOutTime, leftVolume,
                    rightVolume, reverb, autoTune, recordKMode, recordKAdjustType, recordParam, convertCallback,
                    attachResId, lyricPath, opusName, uploadExtParams);
        }
    }

    /**
     * Same as startConvert except that progress is kept and the upload trace is restarted, because
     * onSuccess ended it before posting the failure.
     */
    private void retryStartConvert(RetryParams params) {
        KtvLogger.info("KtvUploadFileLogic", "retryStartConvert:" + params.audioPath);
        setUploadState(1);
        resetState(true);
        ApmReporter2.getInstance().startTrace(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);

        KtvUploadManager.getInstance(context).addDebugLog("KtvUploadFileLogic#retryStartConvert");

        invokeStartConvert(params.audioPath, params.startPos, params.endPos, params.fadeInTime, params.fadeOutTime,
                params.leftVolume, params.rightVolume, params.reverb, params.autoTune, params.recordKMode,
                params.recordKAdjustType, params.recordParam, params.attachResId, params.uploadMode,
                params.opusReplace, params.viperEffect, params.lyricPath, params.opusName, params.uploadExtParams);

    }


    /**
     * Returns false when no replace flag was given or the config switch differs from 1 (default
     * 1). Otherwise it compares the identifier recorded in the probed file with the two device
     * values.
     */
    private boolean isReplaceOpus2(KtvFileMediaProbeEntity entity) {

        if (opusReplaceFlag == 0) {
            return false;
        }
        int meilinSwitch = ConfigManager.getInstance().getInt(ConstantKeys.KTV_OPUS_REPLACE_CHECK, 1);
        if (1 != meilinSwitch) {
            return false;
        }

        String imei = "";
        if (entity != null) {
            imei = entity.getImei();
        }

        // Taken together, the expression is true only when imeiStr1 is non-empty and not "0",
        // neither device value equals the file's value, and the file's value is not "noCheck"; an
        // empty file value counts as a mismatch. For example, with device values "A" and "B", a
        // file value "A" gives false and "C" gives true.
        String imeiStr1 = com.zaltatro.android.support.dexfail.DeviceInfoUtil.getImei();
        String imeiStr2 = com.zaltatro.android.support.dexfail.DeviceInfoUtil.getDeviceImei(true, new Context[]{context});
        return !TextUtils.isEmpty(imeiStr1) && !"0".equals(imeiStr1) && (TextUtils.isEmpty(imeiStr1) ||
                ("0".equals(imeiStr1) || TextUtils.isEmpty(imei) || !imeiStr1.equals(imei))) &&
                (TextUtils.isEmpty(imeiStr2) || "0".equals(imeiStr2) || TextUtils.isEmpty(imei) || !imeiStr2.equals(imei)) &&
                ((!TextUtils.isEmpty(imeiStr1) && !"0".equals(imeiStr1)) || (!TextUtils.isEmpty(imei) && !"0".equals(imei))) &&
                (imei == null || !imei.equals("noCheck")) && (!"0".equals(imeiStr1) || !imeiStr1.equals(imei));
    }

    /**
     * Applied only when the format code is 0. The bitrate computed in onSuccess is compared with a
     * configured minimum, 7 by default.
     */
    private boolean isBelowBitrateLimit(int code, float bitrate) {
        if (code != 0) {
            return false;
        }
        return bitrate < ConfigManager.getInstance().getInt(ConstantKeys.KTV_OPUS_MIN_BITRATE, 7);
    }

    /**
     * Pads to three digits: 5 becomes "005", 42 becomes "042", 123 stays "123". A negative value
     * such as -1 gives "00-1".
     */
    private String formatCode(int code) {
        return code < 10 ? "00" + code : code < 100 ? "0" + code : "" + code;
    }

    /**
     * Reports only rising values, so late or repeated updates cannot move the bar backwards. The
     * raw value is stored, not the scaled one.
     */
    private void setProgress(int progress) {

        if (LogUtils.DEBUG) {
            LogUtils.debug("KtvUploadFileLogic", "uploadFileChangeProgress curProgress: " + progress);
        }
        if (progress > currentProgress) {
            int blockSpeed = 0;
            if (uploader != null) {
                blockSpeed = uploader.getBlockUploadSpeed();
            }
            int outerSpeed;
            // Speed hint: for example, chunkSize 524288 and blockSpeed 1024 give 512. With zero
            // speed during the main upload the configured block timeout is used instead; in every
            // other case it is 100.
            if (blockSpeed > 0 && chunkSize > 0) {
                outerSpeed = chunkSize / blockSpeed;
            } else if (blockSpeed == 0 && getUploadState() == 2) {
                outerSpeed = UploadConfigHelper.getBlockUploadTimeout(context);
            } else {
                outerSpeed = 100;
            }
            int newPercent = progress;
            if (progressRate > 0) {
                newPercent = progressRate * newPercent / 100;
            }

            if (LogUtils.DEBUG) {
                LogUtils.debug("KtvUploadFileLogic", "uploadFileChangeProgress newPercent: " + newPercent);
            }

            if (listener != null) {
                listener.onProgress(totalSize, newPercent, outerSpeed);
            }

            currentProgress = progress;

        }
    }

    /**
     * Fires CONTENT_GET_POSITION every second, starting after one second. Any earlier timer is
     * cancelled first, so only one poller runs at a time.
     */
    private void startProgressTimer() {
        synchronized (this) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(CONTENT_GET_POSITION);
                }
            };
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            progressTimer = new Timer();
            progressTimer.schedule(progressTask, 1000, 1000);
        }
    }

    /**
     * Synchronized with startProgressTimer because cancelUpload can call it from its caller's
     * thread while the handler thread also starts or stops the timer.
     */
    private void stopProgressTimer() {
        synchronized (this) {
            if (progressTask != null) {
                progressTask.cancel();
            }
            if (progressTimer != null) {
                progressTimer.purge();
                progressTimer.cancel();
                progressTimer = null;
            }
        }
    }

    private RecordFileTransform.TransformCallback convertCallback = new RecordFileTransform.TransformCallback() {

        @Override
        public void onDone(final String outFilePath) {
            KtvLogger.info("KtvUploadFileLogic", "ConvertListener startConvert:" + outFilePath);
            ApmReporter2.getInstance().startTrace(ApmDataEnum.KTV_OPUS_CONVERT, -2L);
            convertFilePath = outFilePath;
            convertStarted = true;

            handler.sendEmptyMessage(CONTENT_START);

        }

        @Override
        public void onSuccess(String opuspath, final String wavPath) {
            KtvLogger.info("KtvUploadFileLogic", "abc mConvertFilePath:" + opuspath + ", voiceFilePath:" + wavPath);
            convertFilePath = opuspath;
            voiceFilePath = wavPath;

            long start = System.currentTimeMillis();
            KtvFileMediaProbeEntity entity = KtvServiceUtil.checkAudioFile(opuspath);
            if (LogUtils.DEBUG) {
                LogUtils.debug("KtvUploadFileLogic", "checkAudioFile cost time :"
                        + (System.currentTimeMillis() - start));
            }
            // A missing probe result leaves the parse data empty. The format code is read only
            // when at least two entries are present.
            int[] models = entity != null ? entity.getFileParseData() : null;
            int code = 0;
            if (models != null && models.length > 1) {
                code = models[0];
            }

            if (code == 0 && isReplaceOpus2(entity)) {
                Message msg = Message.obtain();
                KtvLogger.info("KtvUploadFileLogic", "abc code == 0 && isReplaceOpus(entity)");
                msg.what = CONVERT_FAIL;
                msg.arg1 = 2;
                msg.arg2 = 2;
                handler.sendMessage(msg);
                return;
            } else {
                int fileSize = FileUtils.getFileSize(opuspath);
                // For example, getmBitrate 64000 gives 64000 / 8 / 1024 = 7.81, which passes the
                // default limit of 7, while 48000 gives 5.86 and is rejected.
                float bitrate = entity != null ? entity.getmBitrate() / 8.0F / 1024.0F : 0F;
                // Rejected when the file is 10 KB or smaller, the probe gave a non-zero format
                // code, or the bitrate is below the limit. arg1 1 gives the conversion one retry
                // in the handler.
                if (fileSize <= 10 * 1024 || code != 0 || isBelowBitrateLimit(code, bitrate)) {
                    if (LogUtils.isDebugMode()) {
                        LogUtils.debug("KtvUploadFileLogic", "bitrate:" + bitrate);
                    }

                    final Message msg = Message.obtain();
                    msg.what = CONVERT_FAIL;
                    msg.arg1 = 1;
                    msg.arg2 = code;
                    handler.sendMessage(msg);
                    KtvLogger.info("KtvUploadFileLogic", "abc fileSize <= 10240 || code != 0");

                    KtvStatistics.onEvent(context, "ktv_convert_opus_invalid");
                    if (code != 0) {
                        ApmReporter.reportLocalError(ApmDataEnum.KTV_OPUS_CONVERT, "00", 12, true);
                    } else {
                        ApmReporter.reportLocalError(ApmDataEnum.KTV_OPUS_CONVERT, "00", 9, true);
                    }
                } else {
                    KtvLogger.info("KtvUploadFileLogic", "abc CONVERT_SUCCESS");
                    handler.sendEmptyMessage(CONVERT_SUCCESS);
                    ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_OPUS_CONVERT, true);
                    ApmReporter2.getInstance().endTrace(ApmDataEnum.KTV_OPUS_CONVERT, -2L);
                }
            }

            // Ends the upload trace after either outcome; the isReplaceOpus2 branch returns before
            // reaching it.
            ApmReporter2.getInstance().endTrace(ApmDataEnum.KTV_OPUS_UPLOAD, -2L);
        }

        @Override
        public void onError(String opuspath, int what, int extra) {
            KtvLogger.info("KtvUploadFileLogic", "abc onError:" + opuspath + "what:" + what + "extra:" + extra);
            convertFilePath = opuspath;
            handler.sendEmptyMessage(CONVERT_FAIL);

            String whatStr = formatCode(what);
            String extraStr = formatCode(extra);
            ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_UPLOAD, "format", KtvUploadManager.getInstance(context).getDebugLogs());
            // The error code joins both padded parts; for example, what 2 and extra 5 give
            // "002005".
            ApmReporter.reportErrorCode(ApmDataEnum.KTV_OPUS_UPLOAD, "01", whatStr + extraStr, false);
            KtvUploadManager.getInstance(context).clearDebugLogs();
            String log = "convert error what:" + what + " extra:" + extra + " mSourceFilePath:" + sourceFilePath
                    + " mConvertFilePath:" + convertFilePath;
            ErrorReporter.reportError(context, 103, 0, log, "");
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_OPUS_CONVERT, false);
            // Remaps the local error reason: what 2 becomes 9, what 3 becomes 10, what 10 keeps
            // its extra, and anything else becomes 11.
            if (what == 2) {
                extra = 9;
            } else if (what == 3) {
                extra = 10;
            } else if (what != 10) {
                extra = 11;
            }
            ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_CONVERT, "para", what + "");
            ApmReporter.reportLocalError(ApmDataEnum.KTV_OPUS_CONVERT, "00", extra, true);
        }
    };


    /**
     * Files of type 1 publish their path to ShareUtil.shareContent. Any other type goes to
     * defaultShareText and nudges the bar to convertWeight + 1, for example 71 when the weight is
     * 70.
     */
    private void uploadFile(UploadFileInfo uploadTask) {
        KtvLogger.info("KtvUploadFileLogic", "uploadFile:" + uploadTask.getFilePath());
        if (uploadTask.getFileType() == 1) {
            ShareUtil.shareContent = uploadTask.getFilePath();
        } else {
            ShareUtil.defaultShareText = uploadTask.getFilePath();
            setProgress(convertWeight + 1);
        }
        retryCount = 0;

        // The three pre-checks use the non-retrying overload, so a missing network, offline mode
        // or a pending flow tip fails the upload at once without calling the delegate.
        if (!DisplayUtils.isNetworkUsable(context)) {
            retryCount = 3;
            handleUploadError(context.getString(R.string.ktv_no_network_tips),
                    ProtocolError.NETWORK_ERROR, "no network");
            return;
        }

        if (!EnvironmentHelper.isOnline()) {
            retryCount = 3;
            handleUploadError("", ProtocolError.NETWORK_OFFLINE, "offline");
            return;
        }

        if (DimenUtils.isShowFlowTips(context)) {
            retryCount = 3;
            handleUploadError("", ProtocolError.NETWORK_OFFLINE, "online show flow tips");
            return;
        }


        if (uploader != null) {
            uploader.startUpload(uploadTask);
        }
    }

    private UploadFileInfo createUploadTask(String filePath) {
        return new UploadFileInfo(filePath);
    }

    /**
     * 上传失败时,是否允许重试
     */

    private void handleUploadError(final String error, final ProtocolError protocolErrorCode, final int code, final boolean allowRetry, final String stage) {
        // The count rises before it is tested, so with allowRetry the first three failures retry
        // and the fourth is reported.
        retryCount++;
        if (retryCount <= 3 && allowRetry) {
            retryUpload();
        } else {
            // A failure of the main file clears voicePending, so startUpload does not go on to the
            // voice file.
            if (getUploadState() == 2) {
                voicePending = false;
            }
            reportUploadError(error, code, protocolErrorCode, stage);
            setUploadState(0);

            if (listener != null) {
                listener.onFailed(error, protocolErrorCode);
            }

        }
    }

    //失败不会自动重试
    private void handleUploadError(final String error, final ProtocolError protocolErrorCode, final String stage) {
        // Code -1 makes reportUploadError record only the failure statistic, skipping the APM
        // breakdown and ErrorReporter.
        handleUploadError(error, protocolErrorCode, -1, false, stage);
    }

    /**
     * Retries only during an upload phase, resuming on the delegate with a smaller block size.
     */
    private void retryUpload() {
        KtvLogger.info("KtvUploadFileLogic", "tryUploadFile: " + retryCount);
        if (getUploadState() == 2 || getUploadState() == 3) {
            int blockSize = 0;
            if (uploader != null) {
                blockSize = uploader.getBlockSize();
            }

            //递减
            if (blockSize > 2097152) {
                blockSize -= 1048576;
            } else {
                blockSize = blockSize / 2;
                if (blockSize <= 262144) {
                    blockSize = 262144;
                }
            }

            if (uploader != null) {
                uploader.setBlockSize(blockSize);
                uploader.resumeUpload();
            }

        }
    }

    private void reportUploadError(final String uploadError, int errorCode, ProtocolError code, String stage) {
        // The failure statistic is always counted. Codes below 10, including -1, stop here without
        // the detailed report.
        String uploadState = "0";
        KtvStatistics.onEventWithValue(context, "ktv_upload_workds", uploadState);

        if (errorCode == -1 || errorCode < 10) {
            return;
        }
        try {
            // Splits the decimal code: the first digit forms uploadType, the second chooses
            // network, server, data or local reporting, and the remaining digits are parsed as
            // realcode. For example, 21503 gives "02", "1" and the digits "503"; any parse problem
            // is caught and logged.
            String errorCodeStr = errorCode + "";
            String uploadType = "0" + errorCodeStr.substring(0, 1);
            String apmType = errorCodeStr.substring(1, 2);
            int realcode = StringUtils.parseInt(errorCodeStr.substring(2), 10);
            // During the voice upload, types "02" to "06" become "12" to "16" so voice failures
            // are reported apart from main-file failures; other types pass unchanged.
            if (getUploadState() == 3) {
                if (uploadType.equals("02")) {
                    uploadType = "12";
                } else if (uploadType.equals("03")) {
                    uploadType = "13";
                } else if (uploadType.equals("04")) {
                    uploadType = "14";
                } else if (uploadType.equals("05")) {
                    uploadType = "15";
                } else if (uploadType.equals("06")) {
                    uploadType = "16";
                }
            }
            if ("1".equals(apmType)) {
                ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_UPLOAD, "format", KtvUploadManager.getInstance(context).getDebugLogs());
                ApmReporter.reportNetworkError(ApmDataEnum.KTV_OPUS_UPLOAD, uploadType, realcode, false);
                KtvUploadManager.getInstance(context).clearDebugLogs();
            } else if ("2".equals(apmType)) {
                ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_UPLOAD, "format", KtvUploadManager.getInstance(context).getDebugLogs());
                ApmReporter.reportServerError(ApmDataEnum.KTV_OPUS_UPLOAD, uploadType, realcode, false);
                KtvUploadManager.getInstance(context).clearDebugLogs();
            } else if ("3".equals(apmType)) {
                ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_UPLOAD, "format", KtvUploadManager.getInstance(context).getDebugLogs());
                ApmReporter.reportDataError(ApmDataEnum.KTV_OPUS_UPLOAD, uploadType, realcode, false);
                KtvUploadManager.getInstance(context).clearDebugLogs();
            } else if ("4".equals(apmType)) {
                ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_UPLOAD, "format", KtvUploadManager.getInstance(context).getDebugLogs());
                ApmReporter.reportLocalError(ApmDataEnum.KTV_OPUS_UPLOAD, uploadType, realcode, false);
                KtvUploadManager.getInstance(context).clearDebugLogs();
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }

        String content = stage + " " + errorCode;
        String url = "";
        if (uploader != null) {
            url = uploader.getUploadPath();
        }
        ErrorReporter.reportError(context, 103, 0, content, url);
    }

    /**
     * Called once the last file succeeds. The url only affects the statistic value: "2" when it
     * contains "kroom_", otherwise "1".
     */
    private void finishUpload(final String url) {

        setProgress(100);

        long endTime = System.currentTimeMillis();
        long spendTime = endTime - startTime;
        // Average speed in bytes per millisecond over the bytes this session sent. For example, a
        // 4,000,000-byte total with 1,000,000 already uploaded, sent in 3000 ms, gives 1000.
        long needUploadSize = totalSize - baseUploaded;
        if (needUploadSize > 0 && spendTime > 0) {
            long avgSpeed = needUploadSize / spendTime;
            KtvStatistics.onEventWithValue(context, "ktv_upload_avgspeed", avgSpeed + "");
        }


        String uploadState = "1";
        if (!StringUtils.isEmpty(url)) {
            if (url.contains("kroom_")) {
                uploadState = "2";
            }
        }
        KtvStatistics.onEventWithValue(context, "ktv_upload_workds", uploadState);

        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_UPLOAD, "ss", needUploadSize + "");

        if (mainUploadTask != null) {
            // Passes, in order, the main file's md5, the voice file's md5, the voice file's size
            // and the channel id stored on the main task.
            listener.onSuccess(mainUploadTask.getFileMd5(), voiceUploadTask.getFileMd5(), voiceUploadTask.getFileSize(), mainUploadTask.getUploadState());
        }

        setUploadState(0);

    }

    /**
     * Maps uploaded bytes into the range from convertWeight to 100. During the voice upload the
     * finished main file's size is added, because the count covers the voice file only.
     */
    private void updateByteProgress(long uploadedBytes) {
        long fileSize = totalSize;
        double per;
        if (fileSize < 1L) {
            per = convertWeight + 2;
            if (LogUtils.DEBUG) {
                LogUtils.debug("KtvUploadFileLogic", "uploadFileChangeProgress filesize:" + fileSize);
            }
        } else {
            if (getUploadState() == 3) {
                per = (uploadedBytes + (mainUploadTask == null ? 0L : mainUploadTask.getFileSize())) * 100D / fileSize;
            } else {
                per = uploadedBytes * 100D / fileSize;
            }
            if (LogUtils.DEBUG) {
                LogUtils.debug("KtvUploadFileLogic", "uploadFileChangeProgress 纯文件上传进度 per:" + per);
            }

            // For example, weight 70, total 4 MB, main 3 MB done and 0.5 MB of voice sent give
            // 87.5%, so 70 + 87.5 × 0.3 = 96.25, reported as 96. Values below weight + 1 are
            // raised to weight + 2.
            per = convertWeight + per * ((100 - convertWeight) / 100D);
            if (per < convertWeight + 1) {
                per = convertWeight + 2;
            }
        }

        setProgress((int) per);
    }

    /**
     * Sums the sizes of the files to be uploaded: only the main task in voice-only mode, otherwise
     * main plus voice, with a missing task counting as 0.
     */
    private long getUploadedBytes() {
        long size;
        if (isVoiceOnlyUpload()) {
            size = mainUploadTask == null ? 0L : mainUploadTask.getFileSize();
        } else {
            long mainSize = mainUploadTask == null ? 0L : mainUploadTask.getFileSize();
            long voiceSize = voiceUploadTask == null ? 0L : voiceUploadTask.getFileSize();
            size = mainSize + voiceSize;
        }
        return size;
    }


    /**
     * All messages run here in posting order on the handler thread, so conversion outcomes,
     * polling and the start of the upload never overlap each other.
     */
    private Handler.Callback handleMessgaeCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(final Message msg) {
            long position;
            long duration;
            switch (msg.what) {
                case CONVERT_SUCCESS:
                    stopProgressTimer();
                    if (uploadMode == 1) {//只转换  转换完成
                        // State 4 keeps the converted file waiting; the upload broadcast later
                        // re-sends CONVERT_SUCCESS to continue.
                        setUploadState(4);
                        KtvLogger.info("KtvUploadFileLogic", "abc mUploadMode == 1 只转换操作 转换成功");
                    } else {
                        ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_UPLOAD, "para", convertStarted ? "1" : "2");

                        // The weight left for conversion shrinks by what was already shown. For
                        // example, convertPercent 40 gives (60 × 70) / 100 = 42, while 100, or a
                        // resend from state 4, gives 0 so the upload fills the whole bar.
                        if (convertPercent != 100 && getUploadState() != 4) {
                            //合音进度在转音频占比计算
                            convertWeight = (100 - convertPercent) * 70 / 100;
                        } else {
                            convertWeight = 0;
                        }
                        setProgress(convertWeight);

                        KtvLogger.info("KtvUploadFileLogic", "abc 转换成功，开始上传  " + "新合成占比newConvertPer：" + convertWeight);

                        startUpload();//上传
                    }
                    // Posted for every success, including convert-only, after the upload (if any)
                    // has already been sent.
                    EventBus.getDefault().post(new IntHolder(CONVERT_SUCCESS));
                    break;
                case CONVERT_FAIL:
                    // Cleanup and state 0 come before the retry decision, so a retried conversion
                    // starts from a clean state.
                    stopProgressTimer();
                    deleteTempFiles();
                    setUploadState(0);
                    KtvLogger.error("KtvUploadFileLogic", "上传失败:作品合成失败");
                    // An invalid output gets one reconversion; nulling retryParams makes a second
                    // rejection fall through to the failure report.
                    if (msg.arg1 == 1 && retryParams != null) {
                        retryStartConvert(retryParams);
                        retryParams = null;
                        return true;
                    }
                    String failTips;
                    // Final output rejection: a non-zero arg2 is a format code from the probe,
                    // while 0 means a size or bitrate rejection.
                    if (msg.arg1 == 1) {
                        EventBus.getDefault().post(new IntHolder(CONVERT_FAIL));
                        if (msg.arg2 != 0) {
                            ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_UPLOAD, "format", KtvUploadManager.getInstance(context).getDebugLogs());
                            ApmReporter.reportLocalError(ApmDataEnum.KTV_OPUS_UPLOAD, "01", 9, false);//音频格式错误
                            KtvUploadManager.getInstance(context).clearDebugLogs();
                            ApmErrorReportUtil.report("110179", false, new com.zaltatro.common.apm.report.entity.ApmErrorInfo("E4", "1001", 3));//音频格式错误
                        } else {
                            ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_UPLOAD, "format", KtvUploadManager.getInstance(context).getDebugLogs());
                            ApmReporter.reportLocalError(ApmDataEnum.KTV_OPUS_UPLOAD, "01", 100, false);
                            KtvUploadManager.getInstance(context).clearDebugLogs();
                            ApmErrorReportUtil.report("110179", false, new com.zaltatro.common.apm.report.entity.ApmErrorInfo("E4", "1001", 4));
                        }
                        failTips = "作品上传失败，请重试一次吧";
                    } else if (msg.arg1 == 2) {
                        EventBus.getDefault().post(new IntHolder(CONVERT_FAIL));
                        if (msg.arg2 == 1) {
                            //录音标识返回错误
                            ApmReporter2.getInstance().startTrace(ApmDataEnum.KTV_OPUS_CONVERT, -2L);
                            ApmReporter.reportCheckError(ApmDataEnum.KTV_OPUS_CONVERT, "01", 3, true);

                            ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_UPLOAD, "format", KtvUploadManager.getInstance(context).getDebugLogs());
                            ApmReporter.reportCheckError(ApmDataEnum.KTV_OPUS_UPLOAD, "01", 3, false);
                            KtvUploadManager.getInstance(context).clearDebugLogs();
                            ApmErrorReportUtil.report("110179", false, new com.zaltatro.common.apm.report.entity.ApmErrorInfo("E4", "1001", 5));
                        } else if (msg.arg2 == 2) {
                            ApmReporter2.getInstance().addParam(ApmDataEnum.KTV_OPUS_UPLOAD, "format", KtvUploadManager.getInstance(context).getDebugLogs());
                            ApmReporter.reportCheckError(ApmDataEnum.KTV_OPUS_UPLOAD, "01", 4, false);
                            KtvUploadManager.getInstance(context).clearDebugLogs();
                            ApmErrorReportUtil.report("110179", false, new com.zaltatro.common.apm.report.entity.ApmErrorInfo("E4", "1001", 6));
                        } else {
                            ApmErrorReportUtil.report("110179", false, new com.zaltatro.common.apm.report.entity.ApmErrorInfo("E4", "1001", 7));
                        }
                        failTips = "作品上传失败,请重试或重新录制试试吧";
                    } else {
                        failTips = "作品上传失败，请重试一次吧";
                    }

                    if (listener != null) {
                        listener.onFailed(failTips, ProtocolError.NETWORK_ERROR);
                    }
                    break;
                case CONTENT_START:
                    startProgressTimer();
                    EventBus.getDefault().post(new IntHolder(CONTENT_START));
                    break;
                // In mode 0 the conversion position fills the conversion share directly. For
                // example, with nothing done earlier, position 100000 of 200000 gives 100000 × 70
                // / 200000 = 35.
                case CONTENT_GET_POSITION:
                    duration = PlaybackServiceUtil.getConvertDurationMs();
                    position = PlaybackServiceUtil.getConvertPositionMs();

                    if (duration > 0) {
                        int per = 0;
                        if (uploadMode == 0) {
                            //合音进度在转音频占比计算
                            if (convertPercent != 100) {
                                // After earlier progress, only the remaining span counts:
                                // convertPercent 40, start 80000, position 140000 and duration
                                // 200000 give 60000 × 42 / 120000 = 21.
                                per = (int) ((position - convertStartPosition) * ((100 - convertPercent) * 70 / 100) / (duration - convertStartPosition));
                            }
                            KtvLogger.info("KtvUploadFileLogic", "getConvertPositionMs per:" + per);
                            setProgress(per);
                        } else {
                            // In other modes it only records where conversion stands; for example,
                            // 80000 of 200000 sets convertPercent to 40 for the weighting in
                            // CONVERT_SUCCESS.
                            convertStartPosition = position;
                            convertPercent = (int) (position * 100 / duration);
                        }
                    }
                    // Polling stops only when the position equals the duration exactly.
                    if (duration == position) {
                        stopProgressTimer();
                    }
                    break;
            }
            return true;
        }
    };


    /**
     * Acts by phase. During conversion it stops the transform, deletes temp files and reports
     * onCancel. During an upload it only flags the delegate. In state 4 it reports onCancel. The
     * state becomes 0 in every case.
     */
    void cancelUpload() {
        if (getUploadState() == 1) {
            if (convertTask != null) {
                convertTask.removePlayerListener();
            }
            stopProgressTimer();
            PlaybackServiceUtil.stopConvert();
            if (LogUtils.DEBUG) {
                LogUtils.debug("KtvUploadFileLogic", "cancelUpload stopConvert");
            }
            //直接把临时文件删除了就可以了
            deleteTempFiles();
            listener.onCancel();
        } else if (getUploadState() == 2 || getUploadState() == 3) {

            if (LogUtils.DEBUG) {
                LogUtils.debug("KtvUploadFileLogic", "cancelUpload cancel upload");
            }
            if (uploader != null) {
                uploader.setCancelUpload(true);
            }
        } else if (getUploadState() == 4) {
            if (LogUtils.DEBUG) {
                LogUtils.debug("KtvUploadFileLogic", "cancelUpload cancel upload, getUploadState is UPLOAD_STATE_RECORD_CONVERT_FINISH");
            }
            listener.onCancel();
        }
        setUploadState(0);
    }

    @Override
    public void onUploadResult(UploadFileInfo uploadTask, boolean isSuccess,
                               int progress, int errorCode, String stage) {
        // Any failure, or a result without a task, takes the retrying path with the delegate's
        // error code.
        if (!isSuccess || uploadTask == null) {
            handleUploadError(context.getString(R.string.ktv_uploadfile_m4aupload_error),
                    ProtocolError.UPLOAD_FAILED, errorCode, true, stage);
        } else {
            // A successful main file in a two-file upload marks the voice file as pending and
            // advances progress; startUpload then sends the voice file. A voice file or a
            // voice-only upload finishes the whole upload, with the file path used as the url.
            if (uploadTask.getFileType() != 1 && !isVoiceOnlyUpload()) {
                // 上传主文件成功
                voicePending = true;
                updateByteProgress(uploadTask.getFileSize());
            } else {
                finishUpload(uploadTask.getFilePath());
            }

        }
    }

    /**
     * progress in onProgress is already scaled by progressRate, and outerSpeed is the hint
     * computed in setProgress.
     */
    interface UploadListener {
        void onCancel();

        void onProgress(long totalBytes, float progress, int outerSpeed);

        void onFailed(String erroMessage, ProtocolError protocolErrorCode);

        void onSuccess(String fileUrl, String md5, long fileSize, int codeType);
    }

    /**
     * Returns the raw, unscaled progress while busy and 0 when idle.
     */
    int getProgress() {
        if (getUploadState() != 0) {
            return currentProgress;
        } else {
            return 0;
        }
    }

    public int getUploadState() {
        return uploadState;
    }

    private void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public String getConvertFilePath() {
        return convertFilePath;
    }

    /**
     * Out-of-range values become 0; for example, 3,000,000,000 gives 0, which makes setProgress
     * use its fallback speed.
     */
    private int toIntSafe(long param) {
        if (param >= Integer.MIN_VALUE && param <= Integer.MAX_VALUE) {// 不会丢失精度报错
            return (int) param;
        }
        return 0;
    }


    /**
     * Step notices from the delegate are not used.
     */
    @Override
    public void onStep(int step) {
    }

    /**
     * total is the size of the current part and becomes chunkSize for the speed hint; current
     * becomes bar progress.
     */
    @Override
    public void onProgress(long current, long total) {
        chunkSize = toIntSafe(total);
        updateByteProgress(current);
    }

    @Override
    public void onCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Delegate errors choose their own retry policy through allowRetry.
     */
    @Override
    public void onError(String error, ProtocolError errorCode, int code, boolean allowRetry, String stage) {
        handleUploadError(error, errorCode, code, allowRetry, stage);
    }

    @Override
    public void onUploadStart(UploadFileInfo info, long currentBytes) {
        if (info != null && info.getFileType() == 0) {
            startTime = System.currentTimeMillis();
        }
        baseUploaded = currentBytes;
    }


    /**
     * Returns the text before the first occurrence of the audio extension, or "" when the path is
     * empty or lacks it.
     */
    private String getTempDirPrefix(String path) {
        String tempdir = AudioFileHelper.getAudioExtension();
        if (!TextUtils.isEmpty(path) && path.contains(tempdir)) {
            return path.substring(0, path.indexOf(tempdir));
        }
        return "";
    }

    /**
     * One file is uploaded for record types 3, 4 and 14, or when the source probe did not mark it
     * as a ktv opus.
     */
    private boolean isVoiceOnlyUpload() {
        return recordType == 3 || recordType == 4 || !ktvOpus || recordType == 14;
    }


    //清除临时文件
    private void deleteTempFiles() {
        // Both temp names are built from the source path prefix plus the transform's suffixes, so
        // they match whatever RecordFileTransform wrote for this source.
        String mainTemp = getTempDirPrefix(sourceFilePath) + RecordFileTransform.doingSuffix;
        if (FileUtils.isFileExist(mainTemp)) {
            FileUtils.deleteFile(mainTemp);
        }
        String voiceTemp = getTempDirPrefix(sourceFilePath) + RecordFileTransform.voiceSuffix;
        if (FileUtils.isFileExist(voiceTemp)) {
            FileUtils.deleteFile(voiceTemp);
        }
    }
}

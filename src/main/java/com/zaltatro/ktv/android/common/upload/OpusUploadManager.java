/*
 * Converts a recorded audio file into an uploadable work, uploads it, and reports one combined
 * progress value to a ProgressCallback. startConvert hands the file to RecordFileTransform, whose
 * callbacks post CONVERT_START, CONVERT_SUCCESS or CONVERT_ERROR to a Handler on a private
 * HandlerThread. While conversion runs, a Timer posts GET_CONVERT_POSITION every second. On
 * success startUpload builds UploadFileInfo tasks for AudioUploadDelegate, whose callbacks drive
 * byte progress, block-size retries and the final success or error. The uploadState field decides
 * how cancelation, retries and error codes are handled, and a broadcast receiver can switch the
 * upload mode, rescale progress or resume a finished convert-only run.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.support.dexfail.DexFailHelper;
import com.zaltatro.common.account.LoginHelper;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.transform.RecordFileTransform;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.share.ShareUtil;
import com.zaltatro.ktv.android.song.entity.UploadExtParams;
import com.zaltatro.ktv.framework.common.entity.KtvFileMediaProbeEntity;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.SongFileHelper;
import com.zaltatro.ktv.framework.service.KtvPlayerHelper;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.report.KtvErrorReporter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 作品合成上传管理类
 */
public class OpusUploadManager implements AudioUploadDelegate.UploadCallback {

    /**
     * 上传步骤
     */
    interface ProgressCallback {
        /** 作品合成&上传 接口 */
        void onProgress(long totalSize, /*上传文件总大小*/
                float progress, /*合成+上传总进度*/
                int speed);
        /**
         * errorMsg is empty for works rejected by the replace check; otherwise it holds a prompt
         * or the failure marker passed to handleUploadFailure.
         */
        void onError(String errorMsg, ProtocolError error);
        /**
         * onUploadSuccess passes the voice task's file size as time and the main task's upload
         * state, which startUpload sets from sourceType, as splitCount.
         */
        void onUploadFinished(String fileMd5,/*主文件hashcode*/ String spectyMd5 ,/*人声文件hashcode*/long time, int splitCount);
        /**
         * Called when a conversion or a convert-only result is canceled, and when the upload
         * engine asks for authentication.
         */
        void onCancelled();
    }
    
    /**
     * Sets up everything the flow shares: the broadcast receiver, the HandlerThread whose looper
     * runs every convert message in posting order, and the upload engine with this object as its
     * callback.
     */
    public OpusUploadManager(Context context) {
        this.context = context;
        //注册事件监听
        IntentFilter filter = new IntentFilter();
        // Action that switches the upload mode and can start the upload of a convert-only result.
        filter.addAction("com.zaltatro.ktv.action.user_opus_upload");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.zaltatro.android.action.net_mode_changed");
        BroadcastRegistry.registerReceiver(uploadReceiver, filter);
        
        //初始化上传队列
        HandlerThread thread = new HandlerThread("ktvOpusUploadHandler");
        // The thread must be started before getLooper is called, because an unstarted
        // HandlerThread has no looper to give the Handler.
        thread.start();
        uploadEngine = new AudioUploadDelegate(context);
        uploadEngine.setListener(this);
        workHandler = new Handler(thread.getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // All convert-driven state changes run here, one message at a time, so progress
                // and state updates from conversion do not interleave.
                switch (msg.what) {
                    case CONVERT_START:
                        startTimer();
                        break;
                    case CONVERT_SUCCESS:
                        stopTimer();
                        // Mode 1 only converts: the state parks at RECORD_CONVERT_FINISH, and the
                        // upload waits until the receiver gets the user upload action and posts
                        // CONVERT_SUCCESS again.
                        if (mUploadMode == 1) {
                            setUploadState(UPLOAD_STATE_RECORD_CONVERT_FINISH);
                            KtvLog.debug(TAG, "jwh mUploadMode == 1 只转换操作 转换成功");
                            
                            break;
                        }
                        // "1" when onDone was seen since the last reset, meaning conversion
                        // actually ran; otherwise "2".
                        ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_FLOW, "para", convertStarted ? "1" : "2");
                        //更新合成进度:全部合成进度占比 0-70
                        if (convertPercent == 100 || getUploadState() == UPLOAD_STATE_RECORD_CONVERT_FINISH) {
                            convertWeight = 0;
                        } else {
                            // Only the part converted after a switch to mode 0 counts. For
                            // example, convertPercent 40 gives (60)*70/100 = 42; a finished
                            // convert-only run gives 0, so the upload uses the whole bar.
                            convertWeight = (100-convertPercent)*70/100;
                        }
                        updateUploadProgress(convertWeight);
                        KtvLog.debug(TAG, "jwh 转换成功，开始上传  新合成占比newConvertPer：" + convertWeight);
                        
                        // Conversion is finished and checked at this point, so both output paths
                        // are set before the tasks are built.
                        startUpload();//发起上传任务
                        break;
                    // arg1 tells the source: 1 is a failed format or quality check in onSuccess, 2
                    // is the replace check, and 0 is a transform error from onError.
                    case CONVERT_ERROR:
                        stopTimer();
                        deleteTempFiles();
                        setUploadState(UPLOAD_STATE_NO);
                        //转换失败提示
                        KtvLog.error(TAG, "上传失败:作品合成失败");
                        String retry = "作品上传失败，请重试一次吧";
                        // Only quality failures are retried. retryTask is nulled here and only
                        // startConvert sets it again, so each startConvert gets at most one
                        // automatic re-conversion.
                        if (msg.arg1 == 1 && retryTask != null){//合成或文件质量错误，重试转换，仅重试一次
                            retryStartConvert(retryTask);
                            retryTask = null;
                        }else {
                            if (msg.arg1 == 1) {
                                // arg2 carries the parse code from onSuccess and picks which
                                // step-4 value is reported. The recent log text is attached first
                                // and cleared afterwards so the next report starts fresh.
                                if (msg.arg2 != 0) {
                                    ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_FLOW, "format",
                                        KtvUploadManager.getInstance(context).getRecentLogText());
                                    ApmReporter.reportStep4Error(ApmDataEnum.UPLOAD_FLOW, "01", 9, false);
                                    KtvUploadManager.getInstance(context).clearRecentLogs();
                                } else {
                                    ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_FLOW, "format",
                                            KtvUploadManager.getInstance(context).getRecentLogText());
                                    ApmReporter.reportStep4Error(ApmDataEnum.UPLOAD_FLOW, "01", 100, false);
                                    KtvUploadManager.getInstance(context).clearRecentLogs();
                                }
                            }else if (msg.arg1 == 2){//替换作品
                                // arg2 1 comes from the check on the source file before
                                // conversion, and arg2 2 from the check on the converted output.
                                if (msg.arg2 == 1) {
                                    ApmManager.getInstance().startRecord(ApmDataEnum.CONVERT_OPUS, -2L);
                                    ApmReporter.reportCheckError(ApmDataEnum.CONVERT_OPUS, "01", 3, true);
                                    ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_FLOW, "format",
                                            KtvUploadManager.getInstance(context).getRecentLogText());
                                    ApmReporter.reportCheckError(ApmDataEnum.UPLOAD_FLOW, "01", 3, false);
                                    KtvUploadManager.getInstance(context).clearRecentLogs();
                                }else if (msg.arg2 == 2) {
                                    ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_FLOW, "format",
                                            KtvUploadManager.getInstance(context).getRecentLogText());
                                    ApmReporter.reportCheckError(ApmDataEnum.UPLOAD_FLOW, "01", 4, false);
                                    KtvUploadManager.getInstance(context).clearRecentLogs();
                                }
                                // Replaced works get an empty message, so no retry prompt is
                                // shown.
                                retry = "";
                            }
                            // Transform errors (arg1 0) also land here with the retry prompt and a
                            // general error.
                            listener.onError(retry, ProtocolError.GENERAL_ERROR);
                        }
                        break;
                    // Conversion is tracked through the player position, since conversion plays
                    // the source through the player.
                    case GET_CONVERT_POSITION:
                        long total = KtvPlayerHelper.getTotalDuration();
                        long curProgress = KtvPlayerHelper.getCurrentPosition();

                        if (total > 0){
                            //合成进度估算：合成总占比固定70%
                            if (mUploadMode == 0){
                                int per;
                                if (convertPercent == 100){
                                    per = 0;
                                }else {
                                    // Spreads the remaining conversion share over the remaining
                                    // duration, in long arithmetic before the cast. Example: total
                                    // 200000, convertStartPos 0, convertPercent 0, position 100000
                                    // gives 100000*70/200000 = 35.
                                    per = (int) (((curProgress - convertStartPos) * ((100-convertPercent)*70/100))/(total - convertStartPos));
                                }
                                KtvLog.debug(TAG,"getConvertPositionMs per:" + per);
                                updateUploadProgress(per);
                            }else {
                                //只记录转换已完成的位置和百分比
                                convertStartPos = curProgress;
                                // In convert-only mode it only records how far conversion got, so
                                // a later switch to mode 0 scales just the remainder. Example:
                                // position 80000 of 200000 gives 40.
                                convertPercent = (int) ((curProgress) * 100 / total);
                            }
                        }
                        //转换结束
                        if (total == curProgress){
                            stopTimer();
                        }
                        
                        break;
                    default:
                }
                // Every message is treated as handled, including unknown codes.
                return true;
            }
        });
    }

    /**
     * Stored on the main task in startUpload and returned to the listener as splitCount when the
     * upload finishes.
     */
    public void setSourceType(int sourceTaskType) {
        sourceType = sourceTaskType;
    }

    /**
     * Passed to each new RecordFileTransform, so it must be set before startConvert to affect that
     * conversion.
     */
    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    /**
     * Passed to the transform as its para type in invokeStartConvert.
     */
    public void setKtvType(int type) {
        ktvType = type;
    }

    /******************************** upload process ********************************************/

    private void startUpload() {
        // Marks the point where conversion ends and the upload starts in the upload flow record.
        ApmManager.getInstance().markRecord(ApmDataEnum.UPLOAD_FLOW, -2L);
        // createTask always returns a new object, so both tasks exist after this even when the
        // voice path is empty.
        mainUploadTask = createTask(mConvertFilePath);
        voiceUploadTask = createTask(mVoiceFilePath);
        mainUploadTask.setUploadState(sourceType);
        // Computed after both tasks exist. Split uploads count only the main file, others count
        // both, and this total drives all byte-percent math.
        totalFileSize = getTotalUploadSize(); //初始化上传文件大小
        // Split uploads send only the main file, and its success completes the whole upload in
        // onUploadFinished.
        if (isSplitUpload()) {
            setUploadState(UPLOAD_STATE_KOPUS);
            uploadFile(mainUploadTask);
        } else {
            setUploadState(UPLOAD_STATE_KOPUS);
            uploadFile(mainUploadTask);
            // The voice file is started here only if hasVoiceUpload is already true when
            // uploadFile returns. It is otherwise set in onUploadFinished once the main file
            // succeeds.
            if (hasVoiceUpload) {
                if (voiceUploadTask != null) {
                    // The state must be VOICE before this upload so progress adds the main file's
                    // bytes and error codes use the voice groups.
                    setUploadState(UPLOAD_STATE_VOICE);
                    uploadFile(voiceUploadTask);
                }
            }
        }
    }
    
    // 转换参数，用于合成失败后重试
    private UploadTaskParams retryTask;

    /**
     * Clears per-run fields before a conversion. continueAnOld is true on a retry, which keeps
     * lastProgress so the bar, which only rises, does not jump back.
     */
    private void resetState(boolean continueAnOld) {
        sourceFilePath = "";
        mConvertFilePath = "";
        mainUploadTask = null;
        retryCount = 0;
        mVoiceFilePath = "";
        voiceUploadTask = null;
        mUploadPatten = 0;

        isKtvOpus = true;
        totalFileSize = 0;
        hasVoiceUpload = false;
        convertStartPos = 0;
        convertPercent = 0;
        mLastUploadedBlockSize = 0;

        convertStarted = false;
        // 如果被取消了，则重置所有
        if (!continueAnOld) {
            // Only a fresh start lowers the high-water mark, so a retry does not report progress
            // below what was already shown.
            lastProgress = 0;
        }
        if (uploadEngine != null) {
            uploadEngine.initConfig();
        }
        // This also drops any rate set earlier by the receiver; a new rate has to arrive again for
        // this run.
        progressRate = 100;
    }

    /**
     * Entry point for a conversion and upload. PRE_CONVERT is set first so cancelUpload can stop
     * the conversion at once.
     */
    void startConvert(String filePath, int start, int end, int sampleRate,
            int channel, float leftGain, float rightGain, int sourceType, int convertType,
            int uploadPatten, int nsSwitch, RecordParam param,
            int[] effectParam,  int mode, int replaceOpusMode, int dolbyVoice, String user, String backPath, UploadExtParams extParams) {
        KtvLog.debug(TAG, "startConvert:" + filePath);
        setUploadState(UPLOAD_STATE_PRE_CONVERT);

        // Captures every argument before the reset so a failed quality check can replay the same
        // conversion once through retryStartConvert.
        retryTask = new UploadTaskParams(filePath, start, end, sampleRate, channel, leftGain, rightGain, sourceType, convertType, uploadPatten, nsSwitch, param, effectParam, mode, replaceOpusMode, dolbyVoice, user, backPath, extParams);
        resetState(false);
        invokeStartConvert(filePath, start, end, sampleRate, channel, leftGain, rightGain, sourceType, convertType, uploadPatten, nsSwitch, param, effectParam, mode, replaceOpusMode, dolbyVoice, user, backPath, extParams);
    }

    /**
     * Shared by a first start and a retry: it probes the source, then either rejects it through
     * the replace check or starts a new transform whose results arrive at convertListener.
     */
    private void invokeStartConvert(String filePath, int start, int end,
            int sampleRate, int channel, float leftGain, float rightGain, int sourceType, int convertType,
            int uploadPatten, int nsSwitch, RecordParam param,
            int[] effectParam, int mode, int replaceOpusMode, int dolbyVoice, String user, String backPath, UploadExtParams extParams) {

        sourceFilePath = filePath;
        mUploadMode = mode;
        KtvLog.debug(TAG, "jwh invokeStartConvert mUploadMode:" + mUploadMode);
        mUploadPatten = uploadPatten;

        KtvFileMediaProbeEntity fileEntity = KtvServiceUtil.isKtvOpusFile(sourceFilePath);
        // A failed probe counts as not an opus file, which makes the later upload a split upload
        // that sends the main file only.
        isKtvOpus = (fileEntity != null) && fileEntity.isKtvOpus();
        this.replaceOpusMode = replaceOpusMode;
        int code = 0;
        if (fileEntity != null) {
            int[] ret = fileEntity.getFileParseData();
            // Here one element is enough to read the parse code; a nonzero code skips the replace
            // check and goes straight to conversion.
            if (ret != null && ret.length > 0) {
                code = ret[0];
            }
        }
        // A replaced work is rejected before conversion, posting arg1 2 and arg2 1 so the handler
        // reports it with no retry and an empty message.
        if (code == 0 && isReplaceOpus2(fileEntity)) {
            Message msg = Message.obtain();
            msg.what = CONVERT_ERROR;
            msg.arg1 = 2;
            msg.arg2 = 1;
            workHandler.sendMessage(msg);
        } else {
            // A fresh transform for each run; cancelUpload uses the latest one to detach its
            // player listener.
            convertor = new RecordFileTransform();
            convertor.setViperAudioEffect(dolbyVoice);
            convertor.setSongInfo(songInfo);
            convertor.setParaType(ktvType);
            convertor.transformFile(filePath, start, end, sampleRate, channel, leftGain, rightGain, sourceType, convertType, uploadPatten, nsSwitch,param, convertListener,effectParam, user, backPath, extParams);
        }
    }

    /**
     * Runs on the work thread from CONVERT_ERROR. It uses task.mode, which the receiver may have
     * changed since the first attempt.
     */
    private void retryStartConvert(UploadTaskParams task){
        KtvLog.debug(TAG,"retryStartConvert:" + task.sourcePath);
        setUploadState(UPLOAD_STATE_PRE_CONVERT);
        // Keeps lastProgress so the retry continues the bar from where the failed run left it.
        resetState(true);
        ApmManager.getInstance().startRecord(ApmDataEnum.UPLOAD_FLOW, -2L);
        // An empty entry resets the recent log text that later error reports attach.
        KtvUploadManager.getInstance(context).addRecentLog("");
        invokeStartConvert(task.sourcePath,task.start,task.end,task.sampleRate,task.channel,task.leftGain,task.rightGain,
                task.sourceType,task.convertType,task.uploadPatten,task.nsSwitch,task.param,task.effectParam, task.mode, task.replaceOpusMode, task.dolbyVoice,task.user, task.backPath, task.extParams);
    }

    /** 作品中的设备号与本机设备号不一致时视为替换作品 */
    private boolean isReplaceOpus2(KtvFileMediaProbeEntity entity) {
        // Mode 0 turns the check off completely.
        if (0 == replaceOpusMode) {
            return false;
        }
        // The config switch defaults to 1, so the check is on unless configured otherwise.
        int state = ConfigCenter.getInstance().getInt(ConfigFlags.REPLACE_OPUS_SWITCH, 1);
        if (1 != state) {
            return false;
        }
        String imei = "";
        if (null != entity) {
            imei = entity.getImei();
        }
        String deviceId = DexFailHelper.getDeviceId();
        String deviceId2 = DexFailHelper.getDeviceIdForSlot(true, new Context[]{});
		// True only when neither device id equals the id stored in the file, at least one of the
		// device id or the file id is non-empty and not "0", and the file id is not "noCheck".
		// Example: device id "A", second id empty, file id "B" gives true; a file id of "A" gives
		// false.
		return (TextUtils.isEmpty(deviceId) || "0".equals(deviceId) || TextUtils.isEmpty(imei) || !deviceId.equals(imei))
				&& (TextUtils.isEmpty(deviceId2) || "0".equals(deviceId2) || TextUtils.isEmpty(imei) || !deviceId2.equals(imei))
				&& (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId) || !TextUtils.isEmpty(imei) && !"0".equals(imei))
				&& (imei == null || !imei.equals("noCheck"))
				&& (!"0".equals(deviceId) || !deviceId.equals(imei));
    }

    /** 码率低于配置值时视为无效作品 */
    private boolean isBitrateTooLow(int transCode, float bitrate) {
        // The caller passes the probed bitrate divided by 8 and 1024. A zero parse code with a
        // value below the configured minimum (default 7) counts as too low; nonzero codes are
        // rejected by the caller already.
        return transCode == 0 && (bitrate < ConfigCenter.getInstance().getInt(ConfigFlags.MIN_OPUS_BITRATE, 7));
    }

    /**
     * Left-pads to three digits: 5 becomes "005", 42 becomes "042", and 123 stays "123". Negative
     * values only get the "00" prefix, so -1 becomes "00-1".
     */
    private String formatCode(int code) {
        String str;
        if (code < 10) {
            str = "00";
        } else if (code < 100) {
            str = "0";
        } else {
            str = "";
        }

        return str + code;
    }

    /****************************** Upload Listener implements *******************************/
    
    private RecordFileTransform.TransformCallback convertListener = new RecordFileTransform.TransformCallback() {
        // Conversion has begun writing to the intermediate file: starts the convert record and
        // posts CONVERT_START so the position timer runs.
        @Override
        public void onDone(String inner) {
            KtvLog.debug(TAG, "ConvertListener startConvert:" + inner);
            ApmManager.getInstance().startRecord(ApmDataEnum.CONVERT_OPUS, -2L);
            mConvertFilePath = inner;
            convertStarted = true;
            workHandler.sendEmptyMessage(CONVERT_START);
        }

        // Runs the same replace check on the output, then a size, parse and bitrate check, and
        // only posts CONVERT_SUCCESS when all of them pass.
        @Override
        public void onSuccess(String output, String voice) {
            KtvLog.debug(TAG, "jwh mConvertFilePath:" + output + ", voiceFilePath:" + voice);
            mConvertFilePath = output;
            mVoiceFilePath = voice;
            long time = System.currentTimeMillis();
            KtvFileMediaProbeEntity entity = KtvServiceUtil.checkAudioFile(mConvertFilePath);
            if (DebugLog.isDebug) {
                DebugLog.log(TAG, "checkAudioFile cost time :" + (System.currentTimeMillis() - time));
            }
            int[] ret = entity.getFileParseData();
            int code = 0;
            // In this path the code is read only when the array has more than one element;
            // otherwise it stays 0.
            if (ret != null && ret.length > 1) {
                code = ret[0];
            }
            // A replace hit on the output posts arg1 2 and arg2 2; in this branch the UPLOAD_FLOW
            // record is not ended.
            if (code == 0 && isReplaceOpus2(entity)) {
                Message msg = Message.obtain();
                KtvLog.debug(TAG, "jwh code == 0 && isReplaceOpus(entity)");
                msg.what = CONVERT_ERROR;
                msg.arg1 = 2;
                msg.arg2 = 2;
                workHandler.sendMessage(msg);
            } else {
                int size = FileUtils.getFileSize(mConvertFilePath);
                float bitrate = ((float) entity.getmBitrate()) / 8.0f / 1024.0f;
                // Any output of 10240 bytes or less fails even with a good code. Example: an
                // 8000-byte file posts arg1 1 with arg2 equal to the parse code, which lets the
                // handler retry the conversion once.
                if (size <= 10240  || code != 0 || isBitrateTooLow(code, bitrate)) {//文件格式问题和文件码率过低
                    if (DebugLog.isEnabled()){
                        DebugLog.log(TAG,"bitrate:" + bitrate);
                    }
                    Message msg = Message.obtain();
                    msg.what = CONVERT_ERROR;
                    msg.arg1 = 1;
                    msg.arg2 = code;
                    workHandler.sendMessage(msg);
                    KtvLog.debug(TAG, "jwh fileSize <= 10240 || code != 0");
                    KtvStatistics.onEvent(context, "ktv_convert_opus_invalid");

                    //合成结束
                    if (code !=0 ){
                        // The reported value tells a bad parse code apart from a size or bitrate
                        // failure.
                        ApmReporter.reportStep4Error(ApmDataEnum.CONVERT_OPUS, "00", 12, true);
                    }else {
                        ApmReporter.reportStep4Error(ApmDataEnum.CONVERT_OPUS, "00", 9, true);
                    }
                } else {
                    KtvLog.debug(TAG, "jwh CONVERT_SUCCESS");
                    workHandler.sendEmptyMessage(CONVERT_SUCCESS);
                    ApmManager.getInstance().setState(ApmDataEnum.CONVERT_OPUS, true);
                    ApmManager.getInstance().endRecord(ApmDataEnum.CONVERT_OPUS, -2L);
                }
                // Ends the flow record on both the quality failure and the success outcome.
                ApmManager.getInstance().endRecord(ApmDataEnum.UPLOAD_FLOW, -2L);
            }
        }

        @Override
        public void onError(String inner, int what, int extra) {
            KtvLog.debug(TAG, "" + inner + "what:" + what + "extra:" + extra);
            mConvertFilePath = inner;
            workHandler.sendEmptyMessage(CONVERT_ERROR);
            String cWhat = formatCode(what);
            String cExtra = formatCode(extra);
            ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_FLOW, "format",
                    KtvUploadManager.getInstance(context).getRecentLogText());
            ApmReporter.reportCodeError(ApmDataEnum.UPLOAD_FLOW, "01", cWhat + cExtra, false);
            KtvUploadManager.getInstance(context).clearRecentLogs();
            String errorMsg = "convert error what:" + what + " extra:" + extra + " mSourceFilePath:" + sourceFilePath + " mConvertFilePath:" + mConvertFilePath;
            KtvErrorReporter.report(context, 103, 0, errorMsg, "");
            
            //合成结束
            ApmManager.getInstance().setState(ApmDataEnum.CONVERT_OPUS, false);
            int para = 0;
            // Maps the transform error onto the reported value; what 10 forwards extra unchanged.
            switch (what) {
                case 2:
                    para = 9;
                    break;
                case 3:
                    para = 10;
                    break;
                case 10:
                    para = extra;
                    break;
                default:
                    para = 11;
            }
            ApmManager.getInstance().addParam(ApmDataEnum.CONVERT_OPUS, "para", "" + what);
            ApmReporter.reportStep4Error(ApmDataEnum.CONVERT_OPUS, "00", para, true);
        }
    };

    // region AudioUploadDelegate callback
    /** 以块为单位，估算上传进度 */
    @Override
    public void onBlockProgress(long totalSent, long totalBlockSize) {
        mLastUploadedBlockSize = toIntClamped(totalBlockSize);
        updateByteProgress(totalSent);
    }

    /**
     * Values outside the int range become 0 rather than the nearest bound; for example 3000000000
     * gives 0, which sends updateUploadProgress down its fallback speed path.
     */
    private int toIntClamped(long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            return 0;
        }
        return (int) value;
    }

    /**
     * Only the listener is told; uploadState is left as it was.
     */
    @Override
    public void onAuthRequired() {
        if(listener != null){
            listener.onCancelled();
        }
    }

    /** 上传结束回调 */
    @Override
    public void onUploadFinished(UploadFileInfo info, boolean uploadStatus, int step, int resultCode, String errorMsg) {
        if (uploadStatus && info != null) {
            if (info.getFileType() == 1 || isSplitUpload()) {
                onUploadSuccess(info.getFilePath());
            } else {
                //合成文件上传成功，人声未上传，总进度更新
                hasVoiceUpload = true;
                updateByteProgress(info.getFileSize());
            }
        } else {
            // Engine-reported failures can be retried, up to the limit handled in
            // handleUploadFailure.
            handleUploadFailure(context.getString(R.string.ktv_upload_filed), ProtocolError.UPLOAD_FAILED, resultCode, true, errorMsg);
        }
    }

    @Override
    public void onStepChanged(int step) {

    }

    @Override
    public void onUploadFailed(String errorMarker, ProtocolError protocolError, int resultCode, boolean shouldRetry, String errorMsg) {
        handleUploadFailure(errorMarker, protocolError, resultCode, shouldRetry, errorMsg);
    }

    @Override
    public void onUploadStarted(UploadFileInfo info, long totalSent) {
        if (info != null && info.getFileType() == 0) {
            mUploadStartTime = System.currentTimeMillis();
        }
        mStartTotalSentSize = totalSent;
    }

    // endregion

    // region fail or success logic
    
    private void failUpload(String error, ProtocolError protocolError, String errorMsg) {
        // A result code of -1 with no retry: the failure goes straight to the listener, and
        // reportUploadError only records the statistic.
        handleUploadFailure(error, protocolError, -1, false, errorMsg);
    }
    
    /** 缩小分块大小后重新上传 */
    private void retryUpload() {
        KtvLog.debug(TAG, "tryUploadFile: " + retryCount);
        if (getUploadState() == UPLOAD_STATE_KOPUS || getUploadState() == UPLOAD_STATE_VOICE) {
            int blockSize = PARTITION_DEFAULT_SIZE;
            if (uploadEngine != null) {
                blockSize = uploadEngine.getBlockSize();
            }
            // Above 2 MB the block shrinks by 1 MB (4 MB becomes 3 MB). At 2 MB or less it halves
            // while the half stays above 256 KB (2 MB becomes 1 MB, then 512 KB), and then it
            // stays at 256 KB.
            if (blockSize > PARTITION_MIN_SIZE) {
                blockSize = blockSize - 1024 * 1024;
            } else if ((blockSize / 2) > 256 * 1024) {
                blockSize = blockSize / 2;
            } else {
                blockSize = 256 * 1024;
            }

            if (uploadEngine != null) {
                uploadEngine.setBlockSize(blockSize);
                uploadEngine.resumeUpload();
            }
        }
    }

    /** 所有的错误状态在这里进行上报 */
    private void reportUploadError(String errorMarker, int resultCode, ProtocolError protocolError, String errorMsg) {
        KtvStatistics.onEventValue(context, "ktv_upload_workds", "0");
        if (resultCode != -1 && resultCode >= 10) {
            try {
                String errorCodeString = "" + resultCode;
                // Splits the decimal code by digit position. Example: 2315 gives host "02", step
                // "3" and sub-type "15".
                String hostValue = "0" + errorCodeString.substring(0, 1);//主要归类
                String stepValue = errorCodeString.substring(1, 2);//分类
                String subTypeValue = errorCodeString.substring(2);//子分类
                int descValue = CountFormatter.parseCount(subTypeValue, 10);
                // During the voice step, host groups 02 to 06 are moved to 12 to 16 so voice
                // failures are reported apart from main-file failures.
                if (getUploadState() == UPLOAD_STATE_VOICE) {
                    if (hostValue.equals("02")) {
                        hostValue = "12";
                    } else if (hostValue.equals("03")) {
                        hostValue = "13";
                    } else if (hostValue.equals("04")) {
                        hostValue = "14";
                    } else if (hostValue.equals("05")) {
                        hostValue = "15";
                    } else if (hostValue.equals("06")) {
                        hostValue = "16";
                    }
                }

                // The step digit picks the reporter; step digits other than 1 to 4 send no step
                // report.
                if ("1".equals(stepValue)) {
                    ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_FLOW, "format",
                            KtvUploadManager.getInstance(context).getRecentLogText());
                    ApmReporter.reportStep1Error(ApmDataEnum.UPLOAD_FLOW, hostValue, descValue, false);
                    KtvUploadManager.getInstance(context).clearRecentLogs();
                } else if ("2".equals(stepValue)) {
                    ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_FLOW, "format",
                            KtvUploadManager.getInstance(context).getRecentLogText());
                    ApmReporter.reportStep2Error(ApmDataEnum.UPLOAD_FLOW, hostValue, descValue, false);
                    KtvUploadManager.getInstance(context).clearRecentLogs();
                } else if ("3".equals(stepValue)) {
                    ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_FLOW, "format",
                            KtvUploadManager.getInstance(context).getRecentLogText());
                    ApmReporter.reportStep3Error(ApmDataEnum.UPLOAD_FLOW, hostValue, descValue, false);
                    KtvUploadManager.getInstance(context).clearRecentLogs();
                } else if ("4".equals(stepValue)) {
                    ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_FLOW, "format",
                            KtvUploadManager.getInstance(context).getRecentLogText());
                    ApmReporter.reportStep4Error(ApmDataEnum.UPLOAD_FLOW, hostValue, descValue, false);
                    KtvUploadManager.getInstance(context).clearRecentLogs();
                }
            } catch (Exception e) {
                DebugLog.printException(e);
            }
            String finalErrorMsg = errorMsg + " " + resultCode;
            String serverUrl = uploadEngine != null ? uploadEngine.getUploadPath() : "";
            KtvErrorReporter.report(context, 103, 0, finalErrorMsg, serverUrl);
        }
    }

    /**
     * The bar is set to 100, which is still scaled by progressRate before the listener sees it.
     */
    private void onUploadSuccess(String path) {
        updateUploadProgress(100);
        //统计
        long costTime = (System.currentTimeMillis() - mUploadStartTime);
        long sentSize = totalFileSize - mStartTotalSentSize;
        if (sentSize > 0 && costTime > 0) {
            // Bytes per millisecond. Example: 3000000 bytes sent in 6000 ms gives 500.
            long avgSpeed = sentSize / costTime;
            KtvStatistics.onEventValue(context, "ktv_upload_avgspeed",
                    "" + avgSpeed);
        }
        String statVal;
        // Paths containing "kroom_" are counted with value 2 and all others with value 1.
        if (CountFormatter.isBlank(path) || !path.contains("kroom_")) {
            statVal = "1";
        } else {
            statVal = "2";
        }
        KtvStatistics.onEventValue(context, "ktv_upload_workds", statVal);
        ApmManager.getInstance().addParam(ApmDataEnum.UPLOAD_FLOW, "ss", "" + sentSize);
        // Both tasks exist whenever mainUploadTask does, because startUpload creates them
        // together.
        if (mainUploadTask != null) {
            listener.onUploadFinished(mainUploadTask.getFileMd5(), voiceUploadTask.getFileMd5(), voiceUploadTask.getFileSize(), mainUploadTask.getUploadState());
        }
        setUploadState(UPLOAD_STATE_NO);
    }

    // endregion

    // region private method
    
    private void updateByteProgress(long curSendSize) {
        double per;
        long fileSize = totalFileSize;
        if (fileSize < 1) {
            // With no known size it only nudges the bar just past the conversion share.
            per = (convertWeight + 2);
            if (DebugLog.isDebug) {
                DebugLog.log(TAG, "uploadFileChangeProgress filesize:" + fileSize);
            }
        } else {
            if (getUploadState() == UPLOAD_STATE_VOICE) {
                long vocalSize = (mainUploadTask == null ? 0 : mainUploadTask.getFileSize());
                // In the voice step the main file's bytes are already sent, so they are added
                // before taking the percent.
                per = ((vocalSize + curSendSize) * 100.0) / fileSize;
            } else {
                per = (curSendSize * 100.0) / fileSize;
            }
            if (DebugLog.isDebug) {
                DebugLog.log(TAG, "uploadFileChangeProgress 纯文件上传进度 per:" + per);
            }
            //映射到合成占比之后的区间
            per = per * ((100 - convertWeight)/100.0) + convertWeight;
            // Keeps the value at least two above the weight, so it passes the weight+1 that
            // uploadFile shows when the main file starts.
            if (per < (convertWeight + 1)) {
                per = (convertWeight + 2);
            }
        }
        updateUploadProgress((int) per);
    }

    /** 计算缩放比例，更新总进度 */
    private void updateUploadProgress(int supper) {

        if (DebugLog.isDebug) {
            DebugLog.log(TAG, "uploadFileChangeProgress curProgress: " + supper);
        }
        //进度只增不减
        if (supper > lastProgress) {
            int speed = 100;
            int size = 0;
            if (uploadEngine != null) {
                size = uploadEngine.getBlockUploadSpeed();
            }
            // Speed is the last block size divided by the engine's speed figure. With no figure
            // during the main file the default block size is sent, otherwise 100.
            if (size > 0 && mLastUploadedBlockSize > 0) {
                speed = mLastUploadedBlockSize / size;
            } else if (size == 0 && getUploadState() == UPLOAD_STATE_KOPUS) {
                speed = UploadConfig.getDefaultBlockSize(context);
            }

            int newPercent = supper;
            if (progressRate > 0) {
                // progressRate rescales what the listener sees. Example: rate 50 and value 80 give
                // 40, while lastProgress keeps the unscaled 80.
                newPercent = progressRate * supper / 100;
            }
            if (DebugLog.isDebug) {
                DebugLog.log(TAG, "uploadFileChangeProgress newPercent: " + newPercent);
            }
            listener.onProgress(totalFileSize, newPercent, speed);
            lastProgress = supper;
        }
    }
    
    /************************************ timers ***********************************/

    private void startTimer() {
        synchronized (this) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    workHandler.sendEmptyMessage(GET_CONVERT_POSITION); //定时刷新转换进度
                }
            };

            // Any earlier timer is canceled so only one timer posts position messages.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // First tick after one second, then every second until stopTimer.
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Clears the timer so the next startTimer creates a fresh one.
     */
    private void stopTimer() {
        synchronized (this) {
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timer = null;
            }
        }
    }
    
    /************************************ uploading progress ***********************************/
    
    private void uploadFile(UploadFileInfo info) {
        // Sets the share text from the path, and for the main file lifts the bar just past the
        // conversion share.
        KtvLog.debug(TAG, "uploadFile:" + info.getFilePath());
        if (info.getFileType() == 1) {
            ShareUtil.shareContent = info.getFilePath();
        } else {
            ShareUtil.defaultShareText = info.getFilePath();
            updateUploadProgress(convertWeight + 1);
        }
        // Retries are counted per file, so the voice file gets its own retry budget.
        retryCount = 0;
        // When there is no network, the user is offline or the data-use prompt must be shown, the
        // upload fails at once with no retry and the engine is never started.
        if (!ScreenUtils.isNetworkAvailable(context)) {
            retryCount = 3;
            failUpload(context.getString(R.string.ktv_network_error), ProtocolError.GENERAL_ERROR, "no network");
            return;
        } else if (!LoginHelper.isOnline()) {
            retryCount = 3;
            failUpload("", ProtocolError.NETWORK_OFFLINE, "offline");
            return;
        } else if (DensityUtils.shouldShowFlowTips(context)) {// 显示流量提示
            retryCount = 3;
            failUpload("", ProtocolError.NETWORK_OFFLINE, "online show flow tips");
            return;
        }

        if (uploadEngine != null) {
            uploadEngine.startUpload(info);
        }
    }

    /**
     * Always wraps the path in a new task, even when the path is empty.
     */
    private UploadFileInfo createTask(String file){
        return new UploadFileInfo(file);
    }

    /****************************************** upload state process ***********************************/
    
    private void handleUploadFailure(String error, ProtocolError protocolError, int resultCode, boolean shouldRetry, String errorMsg) {
        retryCount ++;/*上传失败新增次数*/
        if (retryCount <= 3 && shouldRetry) {
            retryUpload();
        } else {
            // A failure on the main file means the voice step never starts.
            if (getUploadState() == UPLOAD_STATE_KOPUS) {
                hasVoiceUpload = false;
            }
            reportUploadError(error,resultCode,protocolError,errorMsg);

            // The state is cleared before the listener is told, so a call back into this class
            // from onError sees no active upload.
            setUploadState(UPLOAD_STATE_NO);
            listener.onError(error, protocolError);
        }
    }

    /**
     * Patterns 3 and 4, or a source that did not probe as an opus file, upload only the main file.
     */
    private boolean isSplitUpload(){
        return mUploadPatten == 3 || mUploadPatten == 4 || !isKtvOpus;
    }
    
    /** 截取文件后缀之前的部分 */
    private String trimToMarker(String source){
        String marker = SongFileHelper.getExtension();
        if (!TextUtils.isEmpty(source) && source.contains(marker)) {
            return source.substring(0, (source.indexOf(marker)));
        }
        return "";
    }
    
    /** 删除转换产生的临时文件 */
    private void deleteTempFiles(){
        String temp = trimToMarker(sourceFilePath) + RecordFileTransform.doingSuffix;
        if (FileUtils.isExist(temp)) {
            FileUtils.deleteFile(temp);
        }
        temp = trimToMarker(sourceFilePath) + RecordFileTransform.voiceSuffix;
        if (FileUtils.isExist(temp)) {
            FileUtils.deleteFile(temp);
        }
    }
    
    /*********************************** God Operation ************************************/
    
    /** 取消：转换中停止转换并删除临时文件；上传中停止上传引擎 */
    void cancelUpload(){
        if (getUploadState() == UPLOAD_STATE_PRE_CONVERT) {
            if (convertor != null) {
                // Detaching the listener first keeps conversion callbacks from this run from
                // reaching convertListener after the cancel.
                convertor.removePlayerListener();
            }
            stopTimer();
            KtvPlayerHelper.stopConvert();
            if (DebugLog.isDebug) {
                DebugLog.log(TAG, "cancelUpload stopConvert");
            }
            deleteTempFiles();
            listener.onCancelled();
        } else if (getUploadState() == UPLOAD_STATE_KOPUS || getUploadState() == UPLOAD_STATE_VOICE) {
            if (DebugLog.isDebug) {
                DebugLog.log(TAG, "cancelUpload cancel upload");
            }
            if (uploadEngine != null) {
                // Only flags the engine; the listener is not told here, and any reply arrives
                // through the engine callbacks.
                uploadEngine.setCancelUpload(true);
            }
        } else if (getUploadState() == UPLOAD_STATE_RECORD_CONVERT_FINISH) {
            if (DebugLog.isDebug) {
                DebugLog.log(TAG, "cancelUpload cancel upload, getUploadState is UPLOAD_STATE_RECORD_CONVERT_FINISH");
            }
            listener.onCancelled();
        }
        setUploadState(UPLOAD_STATE_NO);
    }

    /**
     * Returns the unscaled high-water mark while a run is active, and 0 otherwise.
     */
    int getProgress() {
        return getUploadState() != UPLOAD_STATE_NO ? lastProgress : 0;
    }
    
    /************************************ getters and setters ************************************/

    private int getUploadState() {
        return uploadState;
    }

    private void setUploadState(int state) {
        uploadState = state;
    }

    void setCallback(ProgressCallback callback) {
        listener = callback;
    }
    
    /**
     * Split uploads count only the main file; otherwise both files are counted, and a missing task
     * counts as 0.
     */
    private long getTotalUploadSize(){
        long size = 0;
        if (isSplitUpload()) {
            size = mainUploadTask == null ? 0 : mainUploadTask.getFileSize();
        } else {
            size = mainUploadTask == null ? 0 : mainUploadTask.getFileSize();
            size += voiceUploadTask == null ? 0 : voiceUploadTask.getFileSize();
        }
        return size;
    }
    
    /************************************ receiver, bus and values ************************************/

    private Context context;
    
    //上传状态
    private static final int UPLOAD_STATE_NO = 0;
    /**
     * PRE_CONVERT covers the time from startConvert until an upload starts or conversion fails.
     */
    private static final int UPLOAD_STATE_PRE_CONVERT = 1;
    /**
     * The main file is uploading.
     */
    private static final int UPLOAD_STATE_KOPUS = 2;
    /**
     * The voice file is uploading; progress and error codes treat the main file as already sent.
     */
    private static final int UPLOAD_STATE_VOICE = 3;
    /**
     * A convert-only run has finished and waits for the receiver to start the upload.
     */
    private static final int UPLOAD_STATE_RECORD_CONVERT_FINISH = 4;

    private int uploadState = UPLOAD_STATE_NO;

    /**
     * Above this size retryUpload shrinks blocks by 1 MB at a time instead of halving them.
     */
    private static final int PARTITION_MIN_SIZE = 1024*1024*2; // 2M
    /**
     * Block size used by retryUpload when there is no upload engine.
     */
    private static final int PARTITION_DEFAULT_SIZE = 262144;//256k
    /**
     * Failures of the current file; uploadFile resets it for each file.
     */
    private int retryCount = 0;
    private static final String TAG = "KtvUploadFileLogic";
    /**
     * Work-handler message codes posted by the convert callbacks, the receiver and the timer.
     */
    private static final int CONVERT_START = 100;
    private static final int CONVERT_SUCCESS = 101;
    private static final int CONVERT_ERROR = 102;
    private static final int GET_CONVERT_POSITION = 103;
    
    /**
     * Highest unscaled bar value already sent to the listener.
     */
    private int lastProgress = 0;//总进度显示
    
    /**
     * Percent of the source converted before a switch to mode 0; set only while the mode is not 0.
     */
    private int convertPercent=0;
    /**
     * Player position matching convertPercent, used as the zero point for later conversion
     * progress.
     */
    private long convertStartPos=0;
    private String sourceFilePath = "";
    private String mConvertFilePath = "";//合成文件

    private UploadFileInfo mainUploadTask;// 合成文件
    private UploadFileInfo voiceUploadTask;// 人声文件

    private String mVoiceFilePath = "";

    /**
     * False when the source does not probe as an opus file, which forces a split upload.
     */
    private boolean isKtvOpus = true;
    private int mUploadPatten = 0;
    private int replaceOpusMode = 0;
    /**
     * Set once the main file of a two-file run succeeds; cleared by a reset or a main-file
     * failure.
     */
    private boolean hasVoiceUpload = false;
    private boolean convertStarted = false;
    /**
     * Sum of the file sizes being uploaded, from getTotalUploadSize.
     */
    private long totalFileSize = 0;

    private long mUploadStartTime = 0;
    private long mStartTotalSentSize = 0; //上传开始时已上传大小
    /**
     * 0 converts and uploads, 1 converts only; set by each conversion start and by the receiver.
     */
    private int mUploadMode;// 上传模式
    private SongInfo songInfo;
    /**
     * Percent applied to every value sent to the listener; 0 or less leaves values unscaled.
     */
    private int progressRate = 100;//上传进度比例-默认100%
    /**
     * Conversion share of the bar; replaced on each CONVERT_SUCCESS, and 0 for a finished
     * convert-only run.
     */
    private int convertWeight = 70;//转换占比
    private int sourceType;
    /**
     * Clamped size of the last uploaded block, used for the speed estimate.
     */
    private int mLastUploadedBlockSize = 0;
    private int ktvType;
    
    /**
     * Runs on the thread that delivers broadcasts, not the work thread, so the upload it starts
     * goes through workHandler.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.ktv.action.user_opus_upload".equals(action)) {
                if (DebugLog.isDebug) {
                    DebugLog.log(TAG, "receiver com.zaltatro.ktv.action.user_opus_upload");
                }
                // The new mode is also written into retryTask, so a later retry converts with it.
                mUploadMode = intent.getIntExtra("UPLOAD_MODE", 0);
                KtvLog.debug(TAG, "jwh uploadModeReceiver mUploadMode:" + mUploadMode);
                progressRate = intent.getIntExtra("NEW_PROGRESS_RATE", 100);
                if (retryTask != null) {
                    retryTask.mode = mUploadMode;
                }
                // Only a finished convert-only run starts an upload here. Its conversion share is
                // 0, so the upload fills the whole bar.
                if (getUploadState() == UPLOAD_STATE_RECORD_CONVERT_FINISH) {// start upload
                    ApmManager.getInstance().startRecord(ApmDataEnum.UPLOAD_FLOW, -2L);
                    ApmManager.getInstance().endRecord(ApmDataEnum.UPLOAD_FLOW, -2L);
                    KtvUploadManager.getInstance(OpusUploadManager.this.context).addRecentLog(""); //清空上次合成log
                    workHandler.sendEmptyMessage(CONVERT_SUCCESS);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // 网络状态变化
                if (NetworkUtils.isConnected(context)) {
                    // On reconnect during any active state, the engine is given the configured
                    // block size as a pending value instead of the size that retries had shrunk.
                    if (getUploadState() != UPLOAD_STATE_NO) {
                        KtvLog.debug(TAG, "");
                        int blockSize = UploadConfig.getConfigBlockSize(OpusUploadManager.this.context);
                        if (uploadEngine != null) {
                            uploadEngine.setPendingBlockSize(blockSize);
                        }
                    }
                } else {
                    KtvLog.debug(TAG, "");
                }
            }
        }
    };

    /**
     * Latest transform, created by each invokeStartConvert and used by cancelUpload.
     */
    private RecordFileTransform convertor;
    
    // 上传任务接口
    private Handler workHandler;
    
    // 上传引擎
    private AudioUploadDelegate uploadEngine;

    private Timer timer;
    private TimerTask timerTask;

    // 完成事件回调
    private ProgressCallback listener;

}

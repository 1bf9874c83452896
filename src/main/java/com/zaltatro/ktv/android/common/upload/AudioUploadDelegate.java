/*
 * Uploads one audio file to a multipart upload service in stages: authorize the file hash,
 * initialise or reuse a locally stored initialisation, query parts already on the server, send the
 * remaining bytes part by part, then ask the server to merge them. startUpload runs every stage on
 * the caller's thread. An UploadStepEntity carries the step number and latest result between
 * stages, and advanceUpload chains stages by testing that step in order. A persisted BssUploadInfo
 * record keeps upload id, host and progress so a later attempt can resume. Part size adapts to how
 * long each full part took, and outcomes go to the UploadCallback.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.upload.AuthorizationProtocol;
import com.zaltatro.ktv.android.protocol.kugou.upload.MultipartCompleteProtocol;
import com.zaltatro.ktv.android.protocol.kugou.upload.MultipartInitProtocol;
import com.zaltatro.ktv.android.protocol.kugou.upload.MultipartQueryProtocol;
import com.zaltatro.ktv.android.protocol.kugou.upload.MultipartResult;
import com.zaltatro.ktv.android.protocol.kugou.upload.MultipartUploadProtocol;
import com.zaltatro.ktv.framework.common.entity.BssUploadInfo;
import com.zaltatro.ktv.framework.common.util.AudioFileHelper;
import com.zaltatro.ktv.framework.common.util.LocalDataHelper;

/**
 * 音频文件分片上传：授权、初始化、查询已传分片、分片上传、合并分片
 */
public class AudioUploadDelegate {

    // ============== 监听回调接口 ==============
    /**
     * 任务状态回调接口 定义了上传过程中各个阶段的回调方法
     */
    public interface UploadCallback {
        /** 开始上传分片时回调 */
        default void onUploadStart(UploadFileInfo mEncoderTask, long offset) {
            // Each of these first five defaults forwards to its alias below, so an implementer may
            // override either name. Overriding the one here replaces the forwarding. This class
            // only ever calls these names and onCancelled.
            onUploadStarted(mEncoderTask, offset);
        }

        /** 上传结束时回调 */
        default void onUploadResult(UploadFileInfo mEncoderTask, boolean success, int step, int errorCode,
                String errorDetail) {
            onUploadFinished(mEncoderTask, success, step, errorCode, errorDetail);
        }

        /** 上传步骤回调 */
        default void onStep(int step) {
            onStepChanged(step);
        }

        /** 上传进度回调（已处理字节数与本次分片大小） */
        default void onProgress(long total, long current) {
            onBlockProgress(total, current);
        }

        /** 上传错误回调 */
        default void onError(String ktvError, ProtocolError errorStr, int statudCode, boolean needReEncodeUpload, String detail) {
            onUploadFailed(ktvError, errorStr, statudCode, needReEncodeUpload, detail);
        }

        /** 任务取消回调 */
        default void onCancelled() {
        }

        // The same events under the names some callers give them.
        default void onUploadStarted(UploadFileInfo uploadFileInfo, long offset) {
        }

        default void onUploadFinished(UploadFileInfo uploadFileInfo, boolean success, int step, int errorCode,
                String errorDetail) {
        }

        default void onStepChanged(int step) {
        }

        default void onBlockProgress(long total, long current) {
        }

        default void onUploadFailed(String ktvError, ProtocolError error, int statusCode, boolean needReEncodeUpload,
                String detail) {
        }

        /** The upload needs a new authorization. */
        default void onAuthRequired() {
        }
    }

    /**
     * Mutable state passed from stage to stage within one upload attempt; each stage reads the
     * previous stage's result and writes its own.
     */
    public static class UploadStepEntity {
        public AuthorizationProtocol.AuthResult authorization;// 授权码
        public MultipartResult uploadResult;// 上传结果
        public int errorCode;
        /**
         * Set to 1 only by a successful part upload; -2 or a server status otherwise.
         * advanceUpload uses it to decide whether to retry the part stage.
         */
        public int resultCode;
        public String errorMessage;
        /**
         * 0 means authorization failed, 1 authorized, 2 query parts, 3 send parts, 4 merge, 5 the
         * server reported the file complete at init, 6 merged, -2 merge failed. Success is
         * reported only for 5 and 6.
         */
        public int step;// 当前上传步骤
    }

    // ============== 上传相关配置 ==============
    private boolean cancelUpload = false;
    /**
     * Counts consecutive failed part stages so advanceUpload gives up on the third.
     */
    private int uploadFailCount = 0;

    /**
     * Thresholds in seconds, compared against lastUploadTime in milliseconds after multiplying by
     * 1000. The defaults of 1000 and 0 mean a part never grows and shrinks only after 1,000,000
     * ms, until initConfig loads configured values.
     */
    private int maxUploadTimeSec = 1000, minUploadTimeSec = 0;
    /**
     * Sizes are in bytes; a pendingBlockSize of 0 means no pending change.
     */
    private int blockSize = 512 * 1024, pendingBlockSize = 0;// 当前分片大小；pendingBlockSize 为下次分片上传时生效的大小

    /**
     * Duration of the last part whose size equalled blockSize; calcBlockSize uses it to grow or
     * shrink the next part.
     */
    private int lastUploadTime = 0;// 单位毫秒
    /**
     * Integer division: 524,288 bytes in 2,000 ms gives 262.
     */
    private int blockUploadSpeed = 0;// 分片上传速度,单位 字节/毫秒

    public String getUploadPath() {
        return uploadPath;
    }

    int getBlockUploadSpeed() {
        return blockUploadSpeed;
    }

    int getBlockSize() {
        return blockSize;
    }

    void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    void setPendingBlockSize(int pendingBlockSize) {// 合成阶段网络变化时设置，下次分片上传时生效
        this.pendingBlockSize = pendingBlockSize;
    }

    // ============== 上传核心组件 ==============
    private UploadCallback callback;
    private Context context;

    // ============== 上传核心数据 ==============
    private String userId;
    private UploadFileInfo audioFile;
    private long fileSize;
    private boolean sizeKnown;
    private String fileHash;
    /**
     * Set only through setErrorMessage for status codes 10000 and 81010. While true, advanceUpload
     * skips the retry and reports through onError instead of onUploadResult, then clears it.
     */
    private boolean errorOccurred;
    private String errorMessage;
    /**
     * Local resume record for the current file path. It is kept between calls so a second attempt
     * can reuse the upload id and host, and it is cleared to null after a successful upload.
     */
    private BssUploadInfo bssUploadInfo;
    private String uploadPath;// 上传路径
    /**
     * Created on first part upload and reused for every later one.
     */
    private MultipartUploadProtocol blockUploadApi;// 分片上传实例

    public AudioUploadDelegate(Context context) {
        this.context = context;
    }

    /**
     * All three setters store the same single listener; the last call wins.
     */
    public void setUploadCallback(UploadCallback listener) {
        setCallback(listener);
    }

    public void setListener(UploadCallback listener) {
        setCallback(listener);
    }

    public void setCallback(UploadCallback listener) {
        this.callback = listener;
    }

    void setCancelUpload(boolean cancelUpload) {
        this.cancelUpload = cancelUpload;
    }

    /**
     * Call before startUpload to replace the field defaults with configured wait limits and part
     * size. It also clears speed and any pending cancellation.
     */
    public void initConfig() {
        maxUploadTimeSec = UploadConfigHelper.getBlockUploadMaxWaitTime2();// 单位是秒
        minUploadTimeSec = UploadConfigHelper.getBlockUploadMinWaitTime2();

        blockSize = UploadConfigHelper.getBlockSize2(context);// 上传分片的块大小
        blockUploadSpeed = 0;
        cancelUpload = false;
    }


    /**
     * Restarts the whole sequence from authorization. Bytes already sent are skipped through the
     * stored record and the server query, not through state kept here.
     */
    void resumeUpload() {// 恢复上传
        if (this.audioFile != null) {
            startUpload(this.audioFile);
        }
    }

    /**
     * 开始上传
     */
    public void startUpload(UploadFileInfo fileInfo) {
        // Runs synchronously. Each protocol call returns its result directly, so this method
        // returns only after the attempt finished, failed or was cancelled.
        this.audioFile = fileInfo;
        sizeKnown = false;
        if (fileInfo != null) {
            fileSize = fileInfo.getFileSize();
            if (fileSize > 0) {
                sizeKnown = true;
            }
            fileHash = fileInfo.getFileMd5();
            userId = AudioFileHelper.getAudioExtensionWithoutDot();
        }

        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("AudioUploadDelegate", "startUploadFile fileHash :" + fileHash);
        }

        // A size of 0 or less counts as missing, so an empty file is rejected here with
        // FILE_NOT_FOUND.
        if (!sizeKnown || TextUtils.isEmpty(fileHash)) {
            notifyError("文件不存在或者文件hash为空", ProtocolError.FILE_NOT_FOUND, "file not exist ot fileHash empty");
            return;
        }
        errorOccurred = false;
        errorMessage = null;
        uploadFailCount = 0;
        // A missing or non-positive configured limit falls back to 31,457,280 bytes (30 MiB), so
        // the check below always has a positive limit.
        int maxUploadSize = ConfigManager.getInstance().getInt(KtvConfigKeys.opusMaxUploadSize);// 单位字节
        if (maxUploadSize <= 0) {
            maxUploadSize = 1024 * 1024 * 30;// 保底30M
        }
        if (maxUploadSize > 0 && sizeKnown && fileSize > maxUploadSize) {
            notifyError(context.getString(ResourceIds.KtvStringResource.upload_file_too_large), ProtocolError.FILE_TOO_LARGE, "voiceFileSize too large");
            return;
        }

        // If authorization fails, step stays 0, handleAuthorized does nothing, and advanceUpload
        // finds no matching stage and reports a failed result with the stored errorCode.
        UploadStepEntity uploadStepEntity = new UploadStepEntity();
        requestAuthorization(uploadStepEntity);
        handleAuthorized(uploadStepEntity);
        advanceUpload(uploadStepEntity);
    }

    private void handleAuthorized(UploadStepEntity uploadStepEntity) {
        // Only step 1 continues. requestUploadInit then moves the entity to 2, 5, or leaves it at
        // 1 on failure.
        if (uploadStepEntity.step == 1) {// 授权码请求成功
            notifyStep(1);
            KtvUploadManager.getInstance(context).setEncodeMode(3);
            requestUploadInit(uploadStepEntity);
        }
    }

    /**
     * Errors raised before any server call carry status -1 and never ask for re-encoding.
     */
    private void notifyError(String msg, ProtocolError errorCode, String detail) {
        if (callback != null) {
            callback.onError(msg, errorCode, -1, false, detail);
        }

    }

    private void notifyStep(int step) {
        if (callback != null) {
            callback.onStep(step);
        }
    }

    /**
     * 根据 上传步骤推进上传流程
     */
    private void advanceUpload(UploadStepEntity uploadStepEntity) {
        // Stage blocks are tested in order and each may advance step, so one call can run 2, 3, 4
        // and the success report in sequence. A stage that fails leaves step unchanged, so later
        // blocks are skipped and the tail reports the failure.
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug("AudioUploadDelegate", "uploadStepEntity.nextStep and :" + uploadStepEntity.step);
        }

        if (uploadStepEntity.step == 2) {// 查询已上传分片
            if (checkCancelUpload(uploadStepEntity)) {
                return;
            }
            notifyStep(2);

            KtvUploadManager.getInstance(context).setEncodeMode(4);

            // Despite its name, this runs the query of already uploaded parts and sets step 3 on
            // success.
            requestUploadFinish(uploadStepEntity);
        }

        if (uploadStepEntity.step == 3) {// 分片上传
            if (checkCancelUpload(uploadStepEntity)) {
                return;
            }
            KtvUploadManager.getInstance(context).setEncodeMode(5);
            notifyStep(3);

            requestUploadBlock(uploadStepEntity);

            // On failure, step is still 3; setting it back to 2 re-queries the server before
            // sending again. With the count starting at 0, the third consecutive failure, or any
            // 10000/81010 error, stops the retries.
            if (uploadStepEntity.resultCode != 1) {// 分片上传失败，未出现特定错误时最多重试3次
                uploadFailCount++;
                MultipartResult multipartResult = uploadStepEntity.uploadResult;
                uploadStepEntity.errorMessage = multipartResult.getErrorMessage();
                if (LogUtils.isDebugEnabled())
                    KtvLogger.debug("AudioUploadDelegate", "uploadFailCount = " + uploadFailCount + " exception=" + multipartResult.getErrorMessage());
                if (!errorOccurred && uploadFailCount < 3) {
                    uploadStepEntity.step = 2;
                    // The recursive call reports the outcome itself, so this level returns without
                    // reporting again.
                    advanceUpload(uploadStepEntity);
                    return;
                }
            }
        }


        // Reached after a successful part stage or after retries end; it also runs when the query
        // stage fails, which resets the retry count.
        uploadFailCount = 0;
        if (uploadStepEntity.step == 4) {// 合并分片
            if (checkCancelUpload(uploadStepEntity)) {
                return;
            }
            notifyStep(4);
            checkUploadResult(uploadStepEntity);
        }

        // Step 5 (already complete at init) and 6 (merged) both count as success. The stored
        // resume record is marked done and dropped so it is not reused.
        if ((uploadStepEntity.step == 6 ||
                uploadStepEntity.step == 5) && callback != null) {// 上传成功，结束任务并返回上传结果
            if (bssUploadInfo != null) {
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.debug("AudioUploadDelegate", "上传成功，更新上传成功状态 fileHash:" + fileHash);
                }
                LocalDataHelper.markBssUploadSuccess(bssUploadInfo.getFilePath());
                bssUploadInfo = null;
            }
            callback.onUploadResult(audioFile, true, uploadStepEntity.step, 0, uploadStepEntity.errorMessage);
            return;
        }

        // A pending cancel set during part upload is consumed here if no earlier stage check
        // caught it.
        if (checkCancelUpload(uploadStepEntity)) {
            LogUtils.debug("AudioUploadDelegate", "uploadFileHandle uploadStepEntity isCancelUpload");
            return;
        }

        if (callback != null) {
            // needReEncodeUpload is true only when the last result's status code is 10000 or
            // 81010.
            if (errorOccurred) {// 上传过程中出现错误
                boolean needReEncodeUpload = false;
                if (uploadStepEntity.uploadResult != null) {
                    int statusCode = uploadStepEntity.uploadResult.getStatusCode();
                    needReEncodeUpload = (statusCode == 10000 || statusCode == 81010);
                }

                callback.onError(errorMessage, ProtocolError.UPLOAD_FAILED, uploadStepEntity.errorCode, needReEncodeUpload, uploadStepEntity.errorMessage);
                errorOccurred = false;
            } else { // 上传失败
                callback.onUploadResult(audioFile, false, uploadStepEntity.step, uploadStepEntity.errorCode, uploadStepEntity.errorMessage);
            }
        }
    }


    /**
     * Consumes the flag: it is reset before onCancelled, so one cancel request stops only the
     * attempt in progress.
     */
    private boolean checkCancelUpload(UploadStepEntity uploadStepEntity) {
        if (cancelUpload) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("AudioUploadDelegate", "getAuthorization status:" + uploadStepEntity.resultCode);
            }
            cancelUpload = false;
            if (callback != null) {
                callback.onCancelled();
            }
            if (LogUtils.isDebugEnabled() && bssUploadInfo != null) {
                LogUtils.debug("AudioUploadDelegate", "isCancelUpload bssUploadInfo info:" + bssUploadInfo.getFileHash() + "---" + bssUploadInfo.getFilePath());
            }
            return true;
        }
        return false;
    }

    // 请求授权码
    private void requestAuthorization(UploadStepEntity uploadStepEntity) {
        KtvUploadManager.getInstance(context).setEncodeMode(2);
        // Authorization is tied to the file hash read in startUpload.
        AuthorizationProtocol.AuthResult authResult = new AuthorizationProtocol().requestAuthorization(fileHash);

        // Only status 1 counts as authorized. A null result gets error code 4210.
        if (authResult != null && authResult.status == 1) {
            uploadStepEntity.authorization = authResult;
            uploadStepEntity.step = 1;
        } else {
            uploadStepEntity.resultCode = -2;
            if (authResult != null) {
                uploadStepEntity.errorCode = authResult.errorCode;
                uploadStepEntity.errorMessage = authResult.stackTrace;
            } else {
                uploadStepEntity.errorCode = 4210;
                uploadStepEntity.errorMessage = "authorization error";
            }
        }
    }

    // 上传初始化，已有本地记录时复用之前的初始化结果
    private void requestUploadInit(UploadStepEntity uploadStepEntity) {
        boolean needRetradeBssUpload = false;
        String audioFilePathTemp = audioFile != null ? audioFile.getFilePath() : "";
        // Every "_done" in the path is removed, so a record stored under the path without that
        // marker is found.
        String audioFilePath = audioFilePathTemp.replace("_done", "");
        // A record cached for another file is discarded and reloaded for this one. An empty path
        // skips the lookup and keeps whatever record is cached.
        if (bssUploadInfo != null && bssUploadInfo.getFilePath() != null && !bssUploadInfo.getFilePath().equals(audioFilePath)) {
            bssUploadInfo = null;// 另一个文件
            needRetradeBssUpload = true;
        }

        if (!StringUtils.isEmpty(audioFilePath)) {
            if (bssUploadInfo == null || needRetradeBssUpload) {
                bssUploadInfo = LocalDataHelper.getBssUploadInfo(audioFilePath);
            }
        }

        String uploadHost = null;
        String uploadId = null;
        String uploadFileHash = null;
        if (bssUploadInfo != null) {
            uploadId = bssUploadInfo.getUploadId();
            uploadHost = bssUploadInfo.getUploadHost();
            uploadFileHash = bssUploadInfo.getFileHash();
        }

        AuthorizationProtocol.AuthResult authResult = uploadStepEntity.authorization;
        MultipartResult uploadInitResult;
        // The stored initialisation is reused only if host, id and hash are all present and the
        // hash matches this file; otherwise a fresh init is requested.
        if (!StringUtils.isEmpty(uploadHost) && !StringUtils.isEmpty(uploadId) && !StringUtils.isEmpty(uploadFileHash)
                && uploadFileHash.equals(fileHash) && bssUploadInfo != null) {// 之前初始化过且参数都存在
            LogUtils.debug("AudioUploadDelegate", "之前已经调用过上传初始化接口 uploadFileHash:" + uploadFileHash);
            uploadInitResult = new MultipartResult();
            uploadInitResult.setStatus(1);
            // An upload id that cannot be parsed becomes 0.
            uploadInitResult.setUploadId(StringUtils.parseLong(uploadId, 0L));
            uploadInitResult.setUploadHost(uploadHost);
            uploadInitResult.setUploadServer(uploadHost);
            uploadInitResult.setAuthorization(authResult.authorization);
            uploadInitResult.setFileHash(fileHash);
            uploadInitResult.setUserId(userId);
            uploadInitResult.setPartNumber(bssUploadInfo.getPartNumber());
            uploadInitResult.setTotalLength(bssUploadInfo.getTotalLength());
        } else {
            uploadInitResult = new MultipartInitProtocol().initUpload(authResult.authorization, userId, fileHash);

            LogUtils.debug("AudioUploadDelegate", "上传初始化接口 fileHash:" + fileHash);
            // A fresh init result is saved into the record only when one exists for this path.
            if (bssUploadInfo != null && uploadInitResult != null && uploadInitResult.getStatus() == 1) {// 初始化成功后保存上传信息
                bssUploadInfo.setUploadHost(uploadInitResult.getUploadHost());
                bssUploadInfo.setUploadId(String.valueOf(uploadInitResult.getUploadId()));
                bssUploadInfo.setFileHash(fileHash);
                LocalDataHelper.updateBssUploadFields(bssUploadInfo.getFilePath(), bssUploadInfo.getUploadHost(), bssUploadInfo.getUploadId(), bssUploadInfo.getFileHash());
            }
        }


        if (uploadInitResult != null && uploadInitResult.getStatus() == 1) {// 上传初始化成功
            this.uploadPath = uploadInitResult.getUploadPath();
            // Example: status 1 with upload id 0 and a non-empty upload key jumps to step 5,
            // skipping query, upload and merge.
            if (uploadInitResult.getUploadId() == 0 && !TextUtils.isEmpty(uploadInitResult.getUploadKey())) {// uploadId为0且有key时视为上传完成
                uploadStepEntity.uploadResult = uploadInitResult;
                uploadStepEntity.step = 5;
            } else {// 有分片，查询已上传分片
                uploadStepEntity.step = 2;
                uploadStepEntity.uploadResult = uploadInitResult;
            }
        } else {
            // Failure leaves step at 1; a null result gets error code 4310.
            uploadStepEntity.resultCode = -2;
            if (uploadInitResult != null) {
                uploadStepEntity.errorCode = uploadInitResult.getErrorCode();
            } else {
                uploadStepEntity.errorCode = 4310;
            }
        }

    }

    // 查询已上传分片
    private void requestUploadFinish(UploadStepEntity uploadStepEntity) {
        MultipartResult multipartResult = uploadStepEntity.uploadResult;
        // A result showing no uploaded bytes, with a status code other than 10001, goes straight
        // to sending parts without asking the server.
        if (multipartResult != null && multipartResult.getUploadedBytes() == 0 && multipartResult.getStatusCode() != 10001) {
            uploadStepEntity.step = 3;
            return;
        }
        MultipartResult queryResult = new MultipartQueryProtocol().queryPartNumber(multipartResult);
        if (queryResult.getStatus() == 1) {
            uploadStepEntity.uploadResult = queryResult;
            uploadStepEntity.step = 3;
        } else {
            // A failed query leaves step at 2, so advanceUpload skips the later stages and reports
            // the error.
            uploadStepEntity.errorCode = queryResult.getErrorCode();
            uploadStepEntity.resultCode = queryResult.getStatus();
            uploadStepEntity.errorMessage = queryResult.getErrorMessage();
            handleUploadError(queryResult.getStatusCode());
        }
    }

    private void handleUploadError(int statusCode) {
        // 10000 also drops the stored resume record, so the next attempt initialises again instead
        // of reusing the upload id.
        if (statusCode == 10000) {
            setErrorMessage(10000);
            clearUploadInfo();
        } else if (statusCode == 81010) {
            setErrorMessage(81010);
        }
    }

    private void requestUploadBlock(UploadStepEntity uploadStepEntity) {
        if (blockUploadApi == null) {
            blockUploadApi = new MultipartUploadProtocol();
        }

        MultipartResult multipartResult = uploadStepEntity.uploadResult;
        MultipartResult uploadFileResult = uploadFileBlocks(blockUploadApi, multipartResult);

        if (uploadFileResult != null) {
            // On success, progress is saved with no fallback values, so only the result's own part
            // number and byte count are stored.
            if (uploadFileResult.getStatus() == 1) {
                // 保存分片上传信息
                saveUploadProgress(uploadFileResult, 0, 0L);
                uploadStepEntity.uploadResult = uploadFileResult;
                uploadStepEntity.step = 4;
                uploadStepEntity.resultCode = uploadFileResult.getStatus();
            } else {
                uploadStepEntity.errorCode = uploadFileResult.getErrorCode();
                uploadStepEntity.resultCode = -2;
                handleUploadError(uploadFileResult.getStatusCode());
            }
        } else {
            uploadStepEntity.resultCode = -2;
        }
    }

    /**
     * 清除上传信息
     */
    private void clearUploadInfo() {
        // Fields are blanked as well as deleted because the in-memory record stays cached for this
        // path; blank fields make requestUploadInit's reuse test fail and request a fresh init.
        if (bssUploadInfo != null) {
            LocalDataHelper.deleteBssUploadInfo(bssUploadInfo.getFilePath());
            bssUploadInfo.setUploadHost("");
            bssUploadInfo.setUploadId("");
            bssUploadInfo.setFileHash("");
            bssUploadInfo.setPartNumber(0);
            bssUploadInfo.setTotalLength(0L);
        }
    }

    private void checkUploadResult(UploadStepEntity uploadStepEntity) {
        MultipartCompleteProtocol multipartResult = new MultipartCompleteProtocol();
        MultipartResult mUploadResult = uploadStepEntity.uploadResult;
        // The merge request uses the result left by the part stage.
        MultipartCompleteProtocol.CompleteResult uploadResult = multipartResult.completeUpload(mUploadResult);

        // A null merge result leaves step at 4 with no error fields set, and it is reported as a
        // plain failure.
        if (uploadResult != null && uploadResult.status == 1) {// 合并分片成功
            uploadStepEntity.uploadResult = mUploadResult;
            uploadStepEntity.step = 6;

        } else {
            if (uploadResult != null) {
                uploadStepEntity.step = -2;
                uploadStepEntity.errorCode = uploadResult.errorCode;
                uploadStepEntity.resultCode = uploadResult.status;
                uploadStepEntity.errorMessage = uploadResult.stackTrace;

                // 81010 only sets the message; other codes go through handleUploadError, where
                // 10000 also clears the stored record.
                int statusCode = uploadResult.originalErrorCode;
                if (statusCode == 81010) {
                    setErrorMessage(81010);
                } else {
                    handleUploadError(statusCode);
                }
            }
        }
    }

    /**
     * Marks the error for any code, but a message exists only for 10000 and 81010; other codes
     * keep the previous message.
     */
    private void setErrorMessage(int statusCode) {
        errorOccurred = true;
        switch (statusCode) {
            case 10000:
                this.errorMessage = "分块上传错误，请重试上传";
                break;
            case 81010:
                this.errorMessage = "传输文件数据错误，请重试上传或者切换网络后重试上传";
                break;
        }

    }

    /**
     * Writes the part fields onto the shared result object that uploadPart sends; the offset is
     * cast to int.
     */
    private void setUploadParams(MultipartResult uploadResult, int partNumber, long offset, long readedSize) {
        uploadResult.setPartNumber(partNumber);
        uploadResult.setBlockSize(readedSize);
        uploadResult.setUploadOffset((int) offset);
    }

    /**
     * 分片上传文件的剩余部分，返回最后一次分片上传的结果
     */
    private MultipartResult uploadFileBlocks(MultipartUploadProtocol uploadApi, MultipartResult uploadResult) {
        // The same result object is filled in and passed from part to part, so each call's
        // returned status and counters feed the next step.
        uploadResult.setUploadServer(audioFile.getUploadServer());
        uploadResult.setFileHash(fileHash);
        uploadResult.setFile(new java.io.File(audioFile.getFilePath()));

        // 网络变化了，切换不同的分片大小上传，这次分片大小配置要生效
        if (pendingBlockSize > 0) {
            KtvLogger.debug("AudioUploadDelegate", "合成阶段网络发生了变化 重置初始分片大小值mCurConfigBlockSize:" + pendingBlockSize);
            this.blockSize = pendingBlockSize;
            pendingBlockSize = 0;
        }

        // Resumes after the server's count. Example: fileSize 1,300,000 with 524,288 uploaded and
        // part 1 done leaves 775,712 bytes, starting part 2 at offset 524,288.
        int partNumber = uploadResult.getPartNumber();
        long remainUploadFileSize = fileSize - uploadResult.getUploadedBytes();
        long offset = uploadResult.getUploadedBytes();
        partNumber = partNumber + 1;
        // The server reporting more bytes than the file holds ends with error code 11 and status
        // 0. Exactly 0 remaining skips the loop and returns the result as given.
        if (remainUploadFileSize < 0) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("AudioUploadDelegate", "remainUpload:" + remainUploadFileSize);
            }
            uploadResult.setErrorCode(11);
            uploadResult.setStatus(0);
            return uploadResult;
        }
        if (callback != null) {
            callback.onUploadStart(audioFile, uploadResult.getUploadedBytes());
        }

        // Each pass sends one part. It stops when no bytes remain, on cancel, or on the first
        // failed part.
        while (remainUploadFileSize > 0) {
            long uploadExpendTime = System.currentTimeMillis();

            // 非首块时动态计算分片大小
            long readedSize = blockSize;
            // The first part of a file uses blockSize as is; later parts go through the adaptive
            // size.
            if (offset > 0) {
                readedSize = calcBlockSize(uploadResult, audioFile.getFileSize());
            }

            // The last part is trimmed to what is left, e.g. 100,000 remaining with a 524,288
            // block sends 100,000.
            if (remainUploadFileSize < readedSize) {// 剩余大小小于本次分片大小时用剩余大小
                readedSize = remainUploadFileSize;// 分片大小
                setUploadParams(uploadResult, partNumber, offset, readedSize);
            } else {
                setUploadParams(uploadResult, partNumber, offset, readedSize);
            }

            // Cancel is checked before each send and leaves the flag set, so advanceUpload's next
            // cancel check reports it.
            if (cancelUpload) {
                break;
            }
            // 上传进度回调
            if (callback != null) {
                // Passes the end offset of this part and its length.
                callback.onProgress(offset + readedSize, readedSize);
            }

            // APM
            ApmReporter2.getInstance().start(ApmDataEnum.BSS_BLOCK_UPLOAD, -2L);

            uploadResult = uploadApi.uploadPart(uploadResult);

            // Trimmed or merged tail parts are not timed, so a short last piece does not make the
            // network look faster. If the elapsed time is 0 ms, the speed keeps its previous
            // value.
            if (blockSize == readedSize) {// 仅整块上传时统计耗时和速度
                lastUploadTime = (int) (System.currentTimeMillis() - uploadExpendTime);
                if (lastUploadTime > 0) {
                    blockUploadSpeed = (int) (readedSize / lastUploadTime);
                }
                if (LogUtils.isDebugEnabled()) {
                    KtvLogger.debug("AudioUploadDelegate", "mUploadExpendTime = " + lastUploadTime + ", blockSize:" + readedSize + ", mBlockUploadSpeed:" + blockUploadSpeed);
                }
            }

            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug("AudioUploadDelegate", "uploadingFileBlock remainUpload:" + remainUploadFileSize + " offset:" + offset + " uploadFile.status:" + uploadResult.getStatus());
            }
            // 上传失败
            if (uploadResult.getStatus() != 1) {
                // The part number is stepped back to the last one that succeeded, so a retry
                // through the query stage does not skip a part.
                setUploadParams(uploadResult, partNumber - 1, offset, readedSize);
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.BSS_BLOCK_UPLOAD, false);
                ApmReporter2.getInstance().end(ApmDataEnum.BSS_BLOCK_UPLOAD, -2L);
                break;
            } else {// 上传分块成功
                reportBlockUpload((int) readedSize);

                // Progress is saved here only after part 1 of a fresh upload; resumed uploads
                // start above 1 and save only when the part stage finishes.
                if (partNumber == 1) {// 首个分片成功后保存上传进度
                    saveUploadProgress(uploadResult, partNumber, readedSize);
                }
                // Counters advance only after a confirmed part, so a failure resumes at this
                // part's offset.
                remainUploadFileSize = remainUploadFileSize - readedSize;
                offset = offset + readedSize;
                partNumber = partNumber + 1;
            }
        }
        // Returns the last uploadPart result, or the input unchanged if the loop never sent a
        // part.
        return uploadResult;
    }

    /**
     * 保存分片上传信息
     */
    private void saveUploadProgress(MultipartResult uploadFile, int firstPartNumber, long readedSize) {
        // Without a local record there is nothing to update.
        if (uploadFile == null || bssUploadInfo == null) {
            return;
        }
        int saveNum = firstPartNumber;
        long saveSize = readedSize;

        // The arguments are fallbacks; the result's own part number and uploaded byte count win
        // when positive. Example: after part 1 of 524,288 bytes with uploadedBytes 0, it stores
        // part 1 and length 524,288.
        if (uploadFile.getPartNumber() > 0) {
            saveNum = uploadFile.getPartNumber();
        }
        if (saveSize > 0) {
            if (uploadFile.getUploadedBytes() > 0) {
                saveSize = uploadFile.getUploadedBytes();
            }
        } else {
            saveSize = uploadFile.getUploadedBytes();
        }

        // Nothing is written when the length comes out as 0 or less.
        int saveLength = (int) saveSize;
        if (saveLength > 0) {
            bssUploadInfo.setPartNumber(saveNum);
            bssUploadInfo.setTotalLength(saveLength);
            LocalDataHelper.updateBssUploadRecord(bssUploadInfo.getFilePath(), bssUploadInfo.getPartNumber(), bssUploadInfo.getTotalLength());
        }
    }

    /**
     * 根据上一个完整分片的上传耗时动态调整分片大小，返回本次分片上传大小
     */
    private long calcBlockSize(MultipartResult uploadFile, long fileSize) {
        // Bytes left, computed from the uploaded length; if either value is unknown it is 0 and
        // the tail merging below is skipped.
        long readedFileSize = uploadFile != null && uploadFile.getUploadedLength() > 0 && fileSize > 0 ? fileSize - uploadFile.getUploadedLength() : 0;

        // 网络变化了，切换不同的分片大小上传，这次分片大小配置要生效
        if (pendingBlockSize > 0) {
            KtvLogger.debug("AudioUploadDelegate", "重置初始分片大小值mCurConfigBlockSize:" + pendingBlockSize);
            this.blockSize = pendingBlockSize;
            pendingBlockSize = 0;
        } else {
            // Example: with a 5 s limit, a 6,000 ms part shrinks 3 MiB to 2 MiB, or 1 MiB to 512
            // KiB. 256 KiB stays 256 KiB.
            if (lastUploadTime > 0 && lastUploadTime > maxUploadTimeSec * 1000) {// 耗时超过上限，减小分片
                if (blockSize > 2097152) {
                    blockSize = blockSize - 1048576;// 大于2M时减1M
                } else {// 否则减半，最小256K
                    blockSize = blockSize / 2 > 262144 ? blockSize / 2 : 262144;
                }
            }

            // Shrinking needs a time above the maximum and growing needs one below a smaller
            // minimum, so at most one applies. Example: 1 MiB doubles to 2 MiB, 2 MiB doubles to
            // the 4 MiB cap, and 3 MiB grows to 4 MiB.
            if (lastUploadTime > 0 && lastUploadTime < minUploadTimeSec * 1000 && minUploadTimeSec < maxUploadTimeSec) {// 耗时低于下限，增大分片
                if (blockSize > 2097152) {
                    blockSize = blockSize + 1048576 > 4194304 ? 4194304 : blockSize + 1048576;// 超过4M就4M为准
                } else {
                    blockSize = blockSize * 2 > 4194304 ? 4194304 : blockSize * 2;
                }
            }
        }


        long currBlockSize = blockSize;
        // Only the returned size is trimmed; blockSize keeps the adjusted value for later parts.
        if (readedFileSize > 0) {
            if (currBlockSize > readedFileSize) {
                currBlockSize = readedFileSize;// 直接使用最后一块大小
            } else if (currBlockSize > 262144 && readedFileSize < 524288) {// 剩余不足512K时一次传完
                currBlockSize = readedFileSize;
            } else if (blockSize == 262144 && readedFileSize < 393216) {// 剩余不足1.5倍最小分片时一次传完
                currBlockSize = readedFileSize;
            }
        }

        KtvLogger.debug("AudioUploadDelegate", "当前动态调整后分片大小dynamicBlockSize:" + blockSize + ", 本次分片最终上传大小getCurBlockSize:" + currBlockSize + ", 文件还未上传大小unUploadFileSize:" + readedFileSize + ", 上个完整分片上传时长 mUploadExpendTime:" + lastUploadTime);
        return currBlockSize;
    }

    private void reportBlockUpload(int readedSize) {
        // Only the six standard sizes from 256 KiB to 4 MiB map to 1 to 6; any other size, such as
        // a trimmed tail, reports 0.
        int blockKB = 0;
        boolean success = true;
        if (readedSize == 262144) {
            blockKB = 1;
        } else if (readedSize == 524288) {
            blockKB = 2;
        } else if (readedSize == 1048576) {
            blockKB = 3;
        } else if (readedSize == 2097152) {
            blockKB = 4;
        } else if (readedSize == 3145728) {
            blockKB = 5;
        } else if (readedSize == 4194304) {
            blockKB = 6;
        }
        KtvLogger.debug("AudioUploadDelegate", "reportAPMBlockUpload para:" + blockKB + ", blockSize:" + readedSize);

        // Closes the measurement opened for this part in uploadFileBlocks, marking it successful.
        ApmReporter2.getInstance().addParam(ApmDataEnum.BSS_BLOCK_UPLOAD, "para", String.valueOf(blockKB));
        ApmReporter2.getInstance().addParam(ApmDataEnum.BSS_BLOCK_UPLOAD, "ss", String.valueOf(readedSize));
        ApmReporter2.getInstance().setSuccess(ApmDataEnum.BSS_BLOCK_UPLOAD, success);
        ApmReporter2.getInstance().end(ApmDataEnum.BSS_BLOCK_UPLOAD, -2L);
    }
}

/*
 * Uploads a file attached to a feedback entry and records a statistics event when the upload
 * succeeds. Checks on the calling thread drop the request, with only a log line, unless the path
 * is set, the id is positive, the user is logged in and the network is Wi-Fi. The upload runs on a
 * background task through AudioUploadDelegate, whose callbacks only log, apart from the one
 * reporting a successful finish.
 */
package com.zaltatro.ktv.android.common.helper;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.BackgroundTaskUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.upload.AudioUploadDelegate;
import com.zaltatro.ktv.android.common.upload.UploadFileInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class UploadFileUtil {
    private static String TAG = "UploadFileUtil";

    /**
     * 上传附件到反馈
     *
     * @param feedbackId 反馈id
     */
    public static void uploadFeedbackFile(final int feedbackId, final String filePath) {
        // Example: feedbackId 0 with a valid path returns here without uploading.
        if (TextUtils.isEmpty(filePath) || feedbackId <= 0) {
            DebugLog.e(TAG, "文件上传地址为空或者反馈id小于1");
            return;
        }

        if (!UserInfoHelper.isLoggedIn() || !NetworkUtils.isWifi(KGCommonApplication.getContext())) {
            DebugLog.e(TAG, "没有登录或者不是WiFi环境");
            return;
        }
        // Nothing is returned to the caller, so the result shows only in the statistics report and
        // the logs.
        BackgroundTaskUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A new delegate is built for each call, and its listener is set before
                // startUpload so that the callbacks below receive its events.
                AudioUploadDelegate audioUploadDelegate = new AudioUploadDelegate(KGCommonApplication.getContext());
                audioUploadDelegate.setListener(new AudioUploadDelegate.UploadCallback() {
                    @Override
                    public void onUploadStarted(UploadFileInfo uploadFileInfo, long totalFileSize) {

                    }

                    @Override
                    public void onUploadFinished(UploadFileInfo uploadFileInfo, boolean isSuccess, int attemptCount, final int errorCode, String exceptionMsg) {
                        DebugLog.d(TAG, "uploadFinish:" + isSuccess + " errorCode:" + errorCode + " exceptionMsg:" + exceptionMsg);
                        DebugLog.d(TAG, "uploadFinish:" + uploadFileInfo.getFileMd5());
                        // The statistics value is the feedback id and the file MD5 joined by '#';
                        // id 42 gives "42#" followed by the hash.
                        if (feedbackId > 0 && isSuccess) {
                            KtvStatistics.report(KGCommonApplication.getContext(), "ktv_trim_upload_voice_file",
                                    feedbackId + "#" + uploadFileInfo.getFileMd5());
                        }
                    }

                    @Override
                    public void onBlockProgress(long cumBlockCount, long blockUploadSize) {
                        DebugLog.d(TAG, "progress:" + cumBlockCount + " blockUploadSize:" + blockUploadSize);
                    }

                    @Override
                    public void onUploadFailed(String notifyFail, ProtocolError protocolError, int errorCode, boolean isMultiPart, String coverFid) {
                        // A failure is only logged; there is no retry or report here.
                        DebugLog.d(TAG, "uploadNotifyFail:" + notifyFail + " type:" + protocolError + " errorCode:" + errorCode);
                    }

                    @Override
                    public void onStepChanged(int step) {
                        DebugLog.d(TAG, "uploadStep:" + step);
                    }

                    @Override
                    public void onAuthRequired() {

                    }
                });
                audioUploadDelegate.startUpload(new UploadFileInfo(filePath));
            }
        });


    }
}

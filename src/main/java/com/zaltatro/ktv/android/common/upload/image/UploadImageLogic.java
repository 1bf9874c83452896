/*
 * Uploads a list of opus images one at a time, compressing each local file and caching the
 * returned URL under its path. startUpload starts the first upload, and each result sends a
 * message to a handler on its own HandlerThread, which uploads the next image, finishes or fails.
 * Progress and failure tasks go through TaskRunner, and a broadcast with status 1 (done) or 2
 * (failed) ends the run and quits the looper. State such as currentIndex and uploading is shared
 * without locking between startUpload, the upload callbacks and the handler.
 */
package com.zaltatro.ktv.android.common.upload.image;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.utils.BitmapUtils2;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.common.helper.UploadCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.entity.OpusUploadImage;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoCache;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.ktv.android.app.task.TaskRunner;

import java.util.List;

public class UploadImageLogic {

    private Context context;
    private List<OpusUploadImage> images;
    private Handler handler;
    private Handler.Callback callback;
    /**
     * Set once the looper has quit, so startUpload knows it must build a new HandlerThread before
     * it can send messages.
     */
    private volatile boolean threadQuit = false;

    private int currentIndex = 0;
    private int successCount = 0;
    /**
     * Blocks a second compression while one is running; both upload callbacks clear it.
     */
    private boolean uploading = false;
    /**
     * Nothing here resets this, so after cancel every uploadImage call returns at once.
     */
    private boolean cancelled = false;

    /**
     * Percent reported per successful upload: with isPublishOpus and totalCount 3 it is 100 / 3 =
     * 33, so three successes report 99.
     */
    private int progressStep = 5;

    public UploadImageLogic(Context context, int totalCount, final boolean isPublishOpus) {
        this.context = context;
        if (isPublishOpus && totalCount > 0) {
            progressStep = 100 / totalCount;
        }
        callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Sent after a skipped image: moves to the next image or to completion and
                    // reports no progress.
                    case 1:
                        if (currentIndex < images.size()) {
                            uploadImage(images.get(currentIndex));
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                        break;
                    // Sent after a successful upload: reports progressStep * successCount, then
                    // uploads the next image.
                    case 2:
                        DebugLog.log("KtvUploadImageLogic", "通知更新进度 progress ＝ " + progressStep * successCount);
                        if (currentIndex < images.size()) {
                            TaskRunner.post(new ProgressTask(progressStep * successCount, false, isPublishOpus));
                            uploadImage(images.get(currentIndex));
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                        break;
                    // A single failed upload ends the whole run, and the remaining images are not
                    // tried.
                    case 3:
                        TaskRunner.post(new FailureTask());
                        broadcastStatus(2);
                        quitThread();
                        break;
                    // Final progress goes out with its done flag set to true, before the success
                    // broadcast.
                    case 4:
                        DebugLog.log("KtvUploadImageLogic", "所有图片上传完成");
                        DebugLog.log("KtvUploadImageLogic", "通知更新进度 progress ＝ " + progressStep * successCount);
                        TaskRunner.post(new ProgressTask(progressStep * successCount, true, isPublishOpus));
                        broadcastStatus(1);
                        quitThread();
                        break;
                }
                return true;
            }
        };
        handler = newHandler();
    }

    /**
     * Each call starts a new thread whose looper runs until quitThread.
     */
    private Handler newHandler() {
        HandlerThread handlerThread = new HandlerThread("ktvUploadImageHandler");
        handlerThread.start();
        return new Handler(handlerThread.getLooper(), callback);
    }

    private void quitThread() {
        threadQuit = true;
        handler.getLooper().quit();
    }

    private void broadcastStatus(int status) {
        Intent intent = new Intent();
        intent.setAction("com.zaltatro.ktv.action.image_upload_status");
        intent.putExtra("UPLOAD_STATUS", status);
        BroadcastRegistry.send(intent, true);
    }

    public void startUpload(List<OpusUploadImage> images) {
        currentIndex = 0;
        successCount = 0;
        // A looper that has quit after a finished, failed or cancelled run cannot handle messages,
        // so a new handler is made here.
        if (threadQuit) {
            threadQuit = false;
            handler = newHandler();
        }
        // An empty list goes straight to completion and broadcasts success with zero progress.
        if (CollectionUtils.isEmpty(images)) {
            handler.sendEmptyMessage(4);
        } else {
            this.images = images;
            // The first upload starts on the caller's thread, and later ones start from the
            // handler thread.
            uploadImage(this.images.get(currentIndex));
        }
    }

    private void uploadImage(final OpusUploadImage image) {
        if (cancelled) return;

        // Images with no local path, or with a URL already set, are skipped and do not count as
        // successes.
        if (image == null || TextUtils.isEmpty(image.getPath()) || !TextUtils.isEmpty(image.getImgUrl())) {
            if (image != null) {
                DebugLog.log("KtvUploadImageLogic", "上传图片跳过 selectedIndex = " + image.getSelectedIndex() + ", ImgUrl ＝ " + image.getImgUrl() + " ,path = " + image.getPath());
            }
            currentIndex ++;
            handler.sendEmptyMessage(1);
        } else {
            final String path = image.getPath();
            DebugLog.log("KtvUploadImageLogic", "开始上传图片 selectedIndex = " + image.getSelectedIndex() + ", path ＝ " + path);
            if (!uploading) {
                uploading = true;
                ImageCompressor imageCompressor = new ImageCompressor(context);
                // size is passed to compress, and its two entries later become the "?WxH" suffix
                // of the cached URL.
                final int[] size = new int[2];
                imageCompressor.compress(BitmapUtils2.decodeBitmap(path, true), size);
                imageCompressor.setUploadCallback(new UploadCallback.Listener() {
                    @Override
                    public void onSuccess(String fileUrl) {
                        DebugLog.log("KtvUploadImageLogic", "上传成功 fileUrl ＝ " + fileUrl);
                        String url = fileUrl + "?" + size[0] + "x" + size[1];
                        SongInfoCache.put(path, url);
                        uploading = false;
                        currentIndex++;
                        successCount++;
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onFailure(String msg, ProtocolError error) {
                        DebugLog.log("KtvUploadImageLogic", "上传失败 msg = " + msg);
                        // currentIndex is not advanced, so a new startUpload call begins again at
                        // index 0.
                        uploading = false;
                        handler.sendEmptyMessage(3);
                    }
                });
            }
        }
    }

    /**
     * Quitting the looper drops any queued messages, and the cancelled flag stops uploadImage from
     * starting more uploads.
     */
    public void cancel() {
        cancelled = true;
        quitThread();
    }
}

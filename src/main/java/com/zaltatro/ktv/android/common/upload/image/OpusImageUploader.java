/*
 * Uploads a list of images one at a time on a dedicated HandlerThread, using a fresh
 * AlbumImageUploader for each image. Progress goes out as KtvEvents and the final status as a
 * broadcast. Handler messages drive the steps: 1 moves on after a skipped image, 2 after a
 * success, 3 reports a failure and 4 reports completion. The upload callbacks and the handler
 * share currentIndex and uploadedCount. The looper quits after message 3 or 4 or on cancel, so
 * each instance runs one pass.
 */
package com.zaltatro.ktv.android.common.upload.image;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.FileUtils2;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.android.app.event.KtvEvents;
import com.zaltatro.ktv.android.common.log.CloudUploader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.entity.OpusUploadImage;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.LocalDataHelper;

import java.util.List;

/**
 * 作品图片的上传
 */

public class OpusImageUploader {
    private int currentIndex = 0;
    private int uploadedCount = 0;
    private List<OpusUploadImage> images;
    private boolean uploading = false;
    private boolean cancelled = false;//上传是否被取消
    /**
     * Only successful uploads count toward progress. With splitEvenly and 3 images this becomes
     * 100 / 3 = 33, so three successes report 99.
     */
    private int percentPerImage = 5;//每张图片上传数代表的进度值
    private Handler handler;
    private Context context;

    public OpusImageUploader(Context context, int imageCount, final boolean splitEvenly) {
        this.context = context;
        if (splitEvenly && imageCount > 0) {
            percentPerImage = 100 / imageCount;
        }
        HandlerThread workThread = new HandlerThread("ktvUploadImageHandler");
        workThread.start();
        handler = new Handler(workThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        // Message 1 comes from the skip path, where currentIndex has already been
                        // advanced.
                        if (currentIndex < images.size()) {
                            uploadImage(images.get(currentIndex));
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                        break;
                    case 2:
                        //上传成功
                        LogUtils.debug("KtvUploadImageLogic", "通知更新进度 progress ＝ " + percentPerImage * uploadedCount);

                        if (currentIndex < images.size()) {
                            // Progress is posted here only while images remain; the last update,
                            // with its done flag set to true, comes from message 4.
                            KtvEvents.post(new KtvUploadUpdateInfo(percentPerImage * uploadedCount, false, splitEvenly));
                            uploadImage(images.get(currentIndex));
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                        break;
                    case 3:
                        // 某张图片上传失败
                        KtvEvents.post(new UploadFailure());
                        broadcastStatus(2);
                        // Quitting ends the worker thread, so any later messages are not
                        // delivered.
                        handler.getLooper().quit();
                        break;
                    case 4:
                        //本次图片上传完成
                        LogUtils.debug("KtvUploadImageLogic", "所有图片上传完成");
                        LogUtils.debug("KtvUploadImageLogic", "通知更新进度 progress ＝ " + percentPerImage * uploadedCount);
                        KtvEvents.post(new KtvUploadUpdateInfo(percentPerImage * uploadedCount, true, splitEvenly));
                        broadcastStatus(1);
                        handler.getLooper().quit();
                        break;

                }
                return true;
            }
        });
    }

    private void broadcastStatus(int status) {
        Intent intent = new Intent();
        intent.setAction("com.zaltatro.ktv.action.image_upload_status");
        intent.putExtra("UPLOAD_STATUS", status);
        BroadcastHelper.sendBroadcast(intent, true);
    }

    public void startUpload(List<OpusUploadImage> images) {

        currentIndex = 0;
        uploadedCount = 0;
        // A null or empty list goes straight to completion and reports progress 0.
        if (CollectionUtils.isEmpty(images)) {
            handler.sendEmptyMessage(4);
            return;
        }
        this.images = images;
        // The first image starts on the caller's thread; later images start on the handler thread.
        uploadImage(this.images.get(currentIndex));
    }


    private void uploadImage(final OpusUploadImage image) {
        // After cancel no message is sent, so neither completion nor failure is reported.
        if (cancelled) {
            return;
        }

        // 判断是否域名存在，存在则跳过
        if (image != null && !TextUtils.isEmpty(image.getPath()) && TextUtils.isEmpty(image.getImgUrl())) {

            final String path = image.getPath();
            LogUtils.debug("KtvUploadImageLogic", "开始上传图片 selectedIndex = " + image.getSelectedIndex() + ", path ＝ " + path);

            // While an upload is in flight, a second call returns without advancing the index.
            if (!uploading) {
                uploading = true;

                final AlbumImageUploader imageUploader = new AlbumImageUploader(context);
                final int[] sizes = new int[2];
                // compressBitmap fills sizes with the bitmap's width and height, and the success
                // callback reuses them.
                imageUploader.compressBitmap(FileUtils2.decodeBitmap(path, true), sizes);
                imageUploader.upload(new CloudUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        LogUtils.debug("KtvUploadImageLogic", "上传成功 fileUrl ＝ " + url);
                        // The size is appended as a query, e.g. url + "?1080x1920".
                        String fileUrl = url + "?" + sizes[0] + "x" + sizes[1];
                        // 保存url到本地
                        LocalDataHelper.saveUploadImageMapping(path, fileUrl);
                        uploading = false;

                        // Both counters advance before message 2, so the handler reads the next
                        // index and the new progress.
                        currentIndex++;
                        uploadedCount++;
                        //上传成功
                        handler.sendEmptyMessage(2);

                    }

                    @Override
                    public void onFailure(final String msg, ProtocolError error) {
                        LogUtils.debug("KtvUploadImageLogic", "上传失败 msg = " + msg);

                        uploading = false;
                        // Failure leaves the indexes unchanged and ends the run through message 3.
                        handler.sendEmptyMessage(3);
                    }
                });
            }
        } else {
            if (image != null) {
                LogUtils.debug("KtvUploadImageLogic", "上传图片跳过 selectedIndex = " + image.getSelectedIndex() + ", ImgUrl ＝ " + image.getImgUrl() + " ,path = " + image.getPath());

            }
            // Skipped images advance the index but not uploadedCount, so they add no progress.
            currentIndex++;
            handler.sendEmptyMessage(1);
        }
    }

    public void cancel() {
        cancelled = true;
        // Looper.quit drops pending messages, which stops any queued step.
        handler.getLooper().quit();
    }
}

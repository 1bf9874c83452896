/*
 * Tracks a single upload through a publish-progress dialog, and also offers static helpers that
 * make QR code bitmaps, save a view as a JPEG, send an image to one matching app and read the
 * share-panel switch. show() registers this instance on EventBus and opens the dialog.
 * KtvUploadUpdateInfo then reports progress (status 1 or 2), failure (3) and the server path (4),
 * while ImageUploadEvent reports image progress. The shown percentage is baseProgress +
 * uploadPercent. A ReplaySubject holds an unfinished status-3 failure until the image upload
 * reports it has finished. Terminal paths unregister from EventBus before reporting to
 * ShareListener. The dialog buttons cancel the upload, retry uploadTask or move it to the
 * background.
 */
package com.zaltatro.ktv.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.share.model.WaterMarkConfig;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.FileUtils2;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.upload.UploadTaskInfo;
import com.zaltatro.ktv.android.common.upload.image.ImageUploadEvent;
import com.zaltatro.ktv.android.common.upload.image.UploadCancelEvent;
import com.zaltatro.ktv.android.share.widget.PublishUploadDialog;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.List;

public class ShareUtil {
    private static final String logTag = ShareUtil.class.getSimpleName();
    public static String defaultShareText = "";

    public static boolean sharePending = false;
    public static String shareContent = "";
    /**
     * Set from ImageUploadEvent and added to baseProgress. For example, base 40 plus image 30
     * shows 70.
     */
    private int uploadPercent = 0;// 当前上传进度百分比
    /**
     * Set from the truncated percent of status 1 or 2 updates.
     */
    private int baseProgress = 0;// 基础进度
    // 进度条
    private PublishUploadDialog progressDialog;
    private Activity activity;

    private ShareListener shareListener;
    /**
     * A ReplaySubject, so a true emitted before the status-3 subscriber arrives is still replayed
     * to it.
     */
    private rx.subjects.ReplaySubject<Boolean> progressSubject;
    private UploadTaskInfo uploadTask;
    /**
     * Kept so that handleUploadFinish can drop the wait once the failure has been handled.
     */
    private rx.Subscription uploadSubscription;

    public interface ShareListener {
        void onCancel();

        void onPathReady(String serverPath);

        void onUploadFailed(String uploadKey, String failedMsg,
                            int notifyPlugin);

        void onTranslateChanged(boolean syncDb);

        void onBackUpload();
    }

    /**
     * The dialog is created once and reused for every show() and dismiss(). dialogCallback is
     * already set here because field initializers run before the constructor body.
     */
    public ShareUtil(Activity activity) {
        this.activity = activity;
        progressDialog = new PublishUploadDialog(this.activity);
        progressDialog.setPublishResultListener(dialogCallback);
        uploadPercent = 0;
        baseProgress = 0;
        progressSubject = rx.subjects.ReplaySubject.create();
    }

    public void onEventMainThread(KtvUploadUpdateInfo event) {
        if (event != null) {
            handleUploadInfo(event);
        }
    }

    public void onEventMainThread(ImageUploadEvent event) {
        if (event == null) {
            return;
        }
        if (LogUtils.DEBUG) {
            LogUtils.debug(logTag, "收到图片上传进度更新 progress = " + event.progress);
        }
        uploadPercent = event.progress;
        // Image progress is pushed with duration 0, unlike status updates, which pass the duration
        // from the upload info.
        this.updateProgress(baseProgress + uploadPercent, 0);

        // Emitting true releases a status-3 handler that is waiting in handleUploadInfo, or is
        // replayed to one that subscribes later.
        if (event.finished && progressSubject != null) {
            progressSubject.onNext(true);

            // Only a finished event with translate set closes the dialog and reports back.
            // Otherwise the dialog stays open for the status events.
            if (shareListener != null && event.translate) {
                this.unregisterEventBus();
                // A failed dismiss is only logged, so onTranslateChanged is still called.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    if (LogUtils.DEBUG) {
                        LogUtils.debug("shareUtil handleUploadInfo mProgress.dismiss() exception");
                    }
                }
                shareListener.onTranslateChanged(event.translate);
            }
        }
    }

    public void onEventMainThread(UploadCancelEvent event) {
        if (event == null) {
            return;
        }
        // Unregisters first, so no further upload events reach this instance after onCancel.
        this.unregisterEventBus();
        if (shareListener != null) {
            shareListener.onCancel();
        }
        KtvUploadManager.getInstance(activity).cancelCurrentUploadTask();
    }

    /**
     * Encodes with UTF-8 and a one-module margin, then maps each matrix cell to the given colours.
     * Example: 200x200 gives 40000 ints, and cell (x, y) lands at y*200+x. Any exception, such as
     * an encode failure, is logged and returns null.
     */
    public static Bitmap createQrCode(String content, int qr_code_width, int qr_code_height, int blackRGB, int whiteRGB) {
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix b = writer.encode(content, BarcodeFormat.QR_CODE, qr_code_width, qr_code_height, hst);

            int[] pixels = new int[qr_code_width * qr_code_height];
            for (int y = 0; y < qr_code_height; y++) {
                for (int x = 0; x < qr_code_width; x++) {
                    if (b.get(x, y)) {
                        pixels[y * qr_code_width + x] = blackRGB;
                    } else {
                        pixels[y * qr_code_width + x] = whiteRGB;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(qr_code_width, qr_code_height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qr_code_width, 0, 0, qr_code_width, qr_code_height);
            return bitmap;
        } catch (Exception e) {
            LogUtils.printException(e);
            return null;
        }
    }

    /**
     * @param invisibleView     需要隐藏的的view
     * @param useInvisibleHegit 是否使用invisibleView的高度
     * @param waterMark         水印配置类
     */
    public static void saveViewAsImage(Context context, View view, View invisibleView, boolean useInvisibleHegit, String imgPath, WaterMarkConfig waterMark) {
        // The view is made visible before its current size is read and it is drawn.
        view.setVisibility(View.VISIBLE);
        System.out.println("创建图片---->");

        try {
            // The height is trimmed only when invisibleView is given. Example: a view 1000 px tall
            // with a 120 px invisibleView gives 880 px when useInvisibleHegit is true. With 40 px
            // bottom padding it gives 960 px when false. Drawing starts at the top, so the bottom
            // strip is cut off.
            int h = view.getHeight();
            int b = view.getPaddingBottom();
            if (invisibleView != null) {
                if (useInvisibleHegit) {
                    h = h - invisibleView.getHeight();
                } else {
                    h = h - b;
                }
            }
            Bitmap destBitmap = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.ARGB_8888);
            destBitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
            Canvas canvas = new Canvas(destBitmap);
            view.draw(canvas);
            if (waterMark != null) {
                Paint paintContrast = new Paint(Paint.ANTI_ALIAS_FLAG);
                Resources resources = view.getContext().getResources();
                int resId = waterMark.getResId();
                // The watermark resource is drawn over the captured view at the coordinates given
                // in the config.
                Bitmap mark = BitmapFactory.decodeResource(resources, resId);
                canvas.drawBitmap(mark, waterMark.getX(), waterMark.getY(),
                        paintContrast);
            }
            File file = new File(imgPath);
            // The file is prepared, then any existing copy is deleted, so the JPEG is written to a
            // fresh file.
            FileUtils.prepareFile(file);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(imgPath);
            // Written as a JPEG at quality 50.
            destBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            // invisibleView is hidden only after the bitmap has been compressed.
            if (invisibleView != null && invisibleView.getVisibility() == View.VISIBLE) {
                invisibleView.setVisibility(View.INVISIBLE);
            }
            out.close();
            destBitmap.recycle();
        } catch (Exception | OutOfMemoryError e) {
            System.out.println("创建图片---->出现异常");
            LogUtils.printException(e);
        }
    }

    /**
     * Dispatches on status. 1 and 2 are progress, 3 is failure (immediate or deferred), and 4
     * carries the server path. Other statuses are ignored.
     */
    private void handleUploadInfo(final KtvUploadUpdateInfo info) {
        if (info.getStatus() == 1
                || info.getStatus() == 2) {
            long uploadFileSize = info.getFileSize();
            float percent = info.getPercent();
            // The float percent is truncated, e.g. 37.8 becomes 37.
            baseProgress = (int) percent;
            int duration = info.getDuration();
            LogUtils.debug(logTag, "handleUploadInfo fileSize:" + uploadFileSize + ", percent:" + percent + ", duration:" + duration);
            // Anything above 100 is shown as exactly 100 with no image share added.
            if (percent > 100F) {
                this.updateProgress(100, duration);
            } else {
                this.updateProgress(baseProgress + uploadPercent, duration);
            }
        } else if (info.getStatus() == 3) {
            // A finished status 3 fails at once. Otherwise the failure waits for the first true
            // from progressSubject, which is emitted when the image upload finishes.
            if (info.isFinished()) {
                handleUploadFinish(info);
            } else {
                // takeFirst with an identity predicate skips false values and completes after the
                // first true. Because the subject replays, an image upload that has already
                // finished triggers it immediately.
                uploadSubscription = progressSubject.takeFirst(new rx.functions.Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean object) {
                        return object;
                    }
                }).subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean object) {
                        handleFinish(object);
                    }

                    public void handleFinish(Boolean object) {
                        if (!object) {
                            return;
                        }
                        handleUploadFinish(info);
                    }
                });
            }

        } else if (info.getStatus() == 4) {
            this.unregisterEventBus();
            String serverPath = info.getServerPath();
            // The error code field is passed to the dialog as the publish result level.
            int scoreLevel = info.getErrorCode();
            if (shareListener != null) {
                shareListener.onPathReady(serverPath);
            }
            // With a local file path, the dialog shows either the result or a failure, depending
            // on network state. Without one, the dialog is closed and the listener is told to
            // cancel.
            if (!TextUtils.isEmpty(info.getFilePath())) {
                if (DisplayUtils.isNetworkConnected(activity)) {
                    progressDialog.onPublishResult(scoreLevel, serverPath);
                    if (shareListener != null) {
                        shareListener.onCancel();
                    } else {
                        ToastUtils.show(activity, "上传错误，请重试上传");
                    }
                } else {
                    progressDialog.showPublishFailure();
                }
            } else {
                if (LogUtils.DEBUG) {
                    LogUtils.debug(logTag, "handleUploadInfo getFilePath is empty");
                }
                progressDialog.dismiss();
                if (shareListener != null) {
                    shareListener.onCancel();
                }
            }

        }
    }

    /**
     * Unregisters, closes the dialog, then reports the failure to the listener, or shows a toast
     * if there is none.
     */
    private void handleUploadFinish(final KtvUploadUpdateInfo info) {
        this.unregisterEventBus();
        String failedMsg = info.getErrorMessage();
        int extra = info.getErrorType();
        String uploadKey = info.getUploadKey();
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                LogUtils.debug("shareUtil handleUploadInfo mProgress.dismiss() exception");
            }
        }
        if (shareListener != null) {
            shareListener.onUploadFailed(uploadKey, failedMsg, extra);
        } else {
            ToastUtils.show(activity, "上传失败，请重试上传");
        }
        // Ends any pending wait on progressSubject so it cannot run this handler a second time.
        if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
            uploadSubscription.unsubscribe();
        }
    }

    /** The same from a context: only an activity can start the share, any other context gets false. */
    public static boolean shareToApp(Context context, String packageName, String shareSubject, String shareTitle,
                                     String picPath, String shareContent, boolean isNetPicPath, int requestCode) {
        return context instanceof Activity && shareImageToApp((Activity) context, packageName, shareSubject,
                shareTitle, picPath, shareContent, isNetPicPath, requestCode);
    }

    /**
     * A local picture is decoded and re-saved as a JPEG at a temp path; a network path is used as
     * given. Only ACTION_SEND image handlers are queried. The first one whose lowercased package
     * or activity name contains packageName is chosen. packageName itself is not lowercased, so an
     * argument with uppercase letters never matches. Returns false when there is no match.
     */
    public static boolean shareImageToApp(Activity activity, final String packageName,
                                          String shareSubject, String shareTitle, String picPath, String shareContent,
                                          boolean isNetPicPath, int requestCode) {

        ExternalFile file;
        if (!isNetPicPath) {
            Bitmap bitmap = FileUtils2.decodeBitmap(picPath);
            String savePath = StringUtils.createTempPath();
            BitmapUtils.saveBitmap(bitmap, savePath, Bitmap.CompressFormat.JPEG);
            file = new ExternalFile(savePath);
        } else {
            file = new ExternalFile(picPath);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> appList = InstalledAppListMonitor.queryIntentActivities(activity.getPackageManager(), intent, 0);
        boolean hasApp = false;
        if (!appList.isEmpty()) {
            for (ResolveInfo info : appList) {
                String packageNameLowerCase = info.activityInfo.packageName.toLowerCase();
                String shareTitleLowerCase = info.activityInfo.name.toLowerCase();
                if (packageNameLowerCase.contains(packageName) || shareTitleLowerCase.contains(packageName)) {
                    hasApp = true;
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_STREAM, KGPermission.getFileUri(activity, file));
                    intent.putExtra(Intent.EXTRA_TEXT, shareTitle + shareContent);
                    // Setting the package ties the intent to the matched app, even though it is
                    // still wrapped in a chooser.
                    intent.setPackage(info.activityInfo.packageName);
                    break;
                }
            }
        }
        if (!hasApp) {
            return false;
        }

        activity.startActivityForResult(Intent.createChooser(intent, "Select"),
                requestCode);

        return true;
    }

    /**
     * The guard stops a second register call when show() runs again, as it does from onRetry.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the value, then animates to it over the given duration.
     */
    private void updateProgress(int percent, int duration) {
        if (LogUtils.DEBUG) {
            LogUtils.debug(logTag, "progress:" + percent + ", duration = " + duration);
        }
        progressDialog.setProgress(percent, duration);
        progressDialog.animateProgress(percent, duration);
    }

    public void setProgressText(String text) {
        if (progressDialog != null) {
            progressDialog.setHintText(text);
        }
    }

    private PublishUploadDialog.PublishResultListener dialogCallback = new PublishUploadDialog.PublishResultListener(){
        @Override
        public void onCancel() {
            unregisterEventBus();
            if (shareListener != null) {
                shareListener.onCancel();
            }
            KtvUploadManager.getInstance(activity).cancelCurrentUploadTask();
        }

        @Override
        public void onRetry() {
            // 重试 重新上传
            unregisterEventBus();
            // Retry restarts the same task with encode mode 1. show() then registers with EventBus
            // again, since it was unregistered just above.
            if (null != uploadTask) {
                ApmReporter2.getInstance().report(ApmDataEnum.KTV_UPLOAD_RETRY, -2L);
                KtvUploadManager.getInstance(activity).setEncodeMode(1);
                KtvUploadManager.getInstance(activity).addDebugLog("ShareUtil#startTranslate");
                if (LogUtils.DEBUG) {
                    LogUtils.debug(logTag, "startTranslate:" + uploadTask.getFileName());
                }
                KtvUploadManager.getInstance(activity).startUploadTaskNow(uploadTask);
                ShareUtil.this.show();
            } else {
                ToastUtils.show(activity, "上传参数错误");
                progressDialog.dismiss();
            }
        }

        @Override
        public void onBackground() {
            // 转入后台
            unregisterEventBus();
            if (null != uploadTask) {
                if (LogUtils.DEBUG) {
                    LogUtils.debug(logTag, "toBackUpload:" + uploadTask.getFileName());
                }
                // Clearing the cancelled flag keeps the task running after the dialog closes.
                uploadTask.setCancelled(false);
                progressDialog.dismiss();
                if (shareListener != null) {
                    shareListener.onBackUpload();
                }
            } else {
                ToastUtils.show(activity, "转入后台错误，参数失效，请重新上传一次");
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Registers before showing, so no update is missed once the dialog is visible. The dialog is
     * reset only when it is not already showing.
     */
    public void show() {
        registerEventBus();
        if (!progressDialog.isShowing()) {
            progressDialog.reset();
            progressDialog.show();
        }
    }

    public void dismiss() {
        progressDialog.dismiss();
    }

    /** A play page may suggest sharing only while the share panel is switched on. */
    public static boolean canShowShareTip() {
        return isSharePanelEnabled();
    }

    public static boolean isSharePanelEnabled(){
        // Defaults to 1, so the panel counts as enabled when the key is missing.
        return ConfigManager.getInstance().getInt(ConstantKeys.SHARE_PANEL_SWITCH, 1) == 1;
    }

    public void setListener(ShareListener listener) {
        shareListener = listener;
    }

    public void setUploadTask(UploadTaskInfo uploadTask) {
        this.uploadTask = uploadTask;
    }

    /**
     * true selects dialog button mode 0 and false selects mode 2.
     */
    public void setButtonMode(boolean retry) {
        if (retry) {
            progressDialog.setButtonMode(0);
        } else {
            progressDialog.setButtonMode(2);
        }
    }
}

/*
 * Handles gallery picks, camera captures and crop results for a fragment screen. With cropMode on,
 * handleResult checks a picked image's size and reads a capture from the shared
 * PhotoUtils.cameraPhotoPath. It then starts a crop activity loaded by class name, asking for
 * OUTPUT_PIXELS_W x OUTPUT_PIXELS_H. The crop comes back here as request 13 and is passed to
 * onBitmapSelected or onIntentSelected. With cropMode off, every result goes to handleOtherResult
 * instead. setCameraEnabled and setGalleryEnabled have empty bodies, so they change nothing.
 */
package com.zaltatro.ktv.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.BitmapCropUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.PhotoUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.ktv.android.common.util.ImageFileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 选照片基类fragment
 *
 */
public class BaseSelectPicFragment extends KtvBaseTitleFragment {
    /**
     * When false, results bypass the size checks and cropping entirely.
     */
    protected boolean cropMode = true;
    protected boolean passIntentThrough = false;
    /**
     * On by default here, so picks are size-checked unless a caller turns it off.
     */
    protected boolean checkMinSize = true;

    /**
     * 是否检查最小size，默认开启
     */
    public void setCheckMinSize(boolean checkMinSize) {
        this.checkMinSize = checkMinSize;
    }

    /**
     * 是否开启裁剪模式，默认开启
     */
    public void setCropMode(boolean cropMode) {
        this.cropMode = cropMode;
    }

    /**
     * 是否可拍照（总是可以：这里的选图页两种来源都给）
     */
    public void setCameraEnabled(boolean cameraEnabled) {
    }

    /**
     * 是否可从相册选图（总是可以）
     */
    public void setGalleryEnabled(boolean galleryEnabled) {
    }

    /**
     * 直接将intent传给宿主，默认关闭（宿主调用onIntentSelected()）。
     */
    public void setPassIntentThrough(boolean passIntentThrough) {
        this.passIntentThrough = passIntentThrough;
    }

    /**
     * 最大输出像素
     */
    protected static final int OUTPUT_PIXELS_W = 800;

    /**
     * 最大输出像素
     */
    protected static final int OUTPUT_PIXELS_H = 800;

    /**
     * The super call runs first, then exactly one of handleResult or handleOtherResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (cropMode) {
            handleResult(requestCode, resultCode, data);
        } else {
            handleOtherResult(requestCode, resultCode, data);
        }
    }

    /**
     * 裁剪模式关闭时处理返回结果
     *
     */
    protected void handleOtherResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 处理本页返回的结果（请求码：11 相册选图，12 拍照，13 裁剪）
     *
     */
    private void handleResult(int requestCode, int resultCode, Intent data) {
        // A null result Intent is only handled for a successful capture; with any other request
        // code or a cancel, nothing happens.
        if (data == null) {
            if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
                if (PhotoUtils.cameraPhotoPending
                        && FileUtils.exists(PhotoUtils.cameraPhotoPath) && cropActivityClass() != null) {
                    Intent intent = PhotoUtils.createCropIntent(activity,
                            cropActivityClass());
                    intent.putExtra("moduleId", 2);
                    intent.putExtra("outputX", OUTPUT_PIXELS_W);
                    intent.putExtra("outputY", OUTPUT_PIXELS_H);

                    intent.setData(Uri.fromFile(new ExternalFile(PhotoUtils.cameraPhotoPath)));
                    startActivityForResult(intent, 13);
                    // Cleared only after a crop has been started, so a later result does not crop
                    // the same capture again.
                    PhotoUtils.cameraPhotoPending = false;
                }
            }
        } else {
            // Any non-OK result that carries an Intent, such as a cancel, is ignored.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 12:
                        // A capture with an Intent is still cropped from cameraPhotoPath, not from
                        // the Intent.
                        launchCrop();
                        break;
                    case 11:
                        // The path is resolved and decoded only to measure the image; the crop
                        // itself is given the original content Uri.
                        final String mFilPath = ImageFileUtils.getPath(activity, data.getData());
                        final Bitmap bitmap = ImageFileUtils.decodeFile(mFilPath);
                        if (checkMinSize) {
                            // A null bitmap or a side under 200 pixels stops here with a warning,
                            // so 150x600 is rejected.
                            if (bitmap == null || bitmap.getHeight() < 200 || bitmap.getWidth() < 200) {
                                if (DebugLog.enabled) {
                                    DebugLog.log("mFilPath:" + mFilPath);
                                }
                                ToastUtils.showWarning(activity,"图片不够清晰，请重新选择");
                            } else {
                                // A side from 200 to 399 pixels warns but still crops: 350x1000
                                // gets the hint, then the crop.
                                if (bitmap.getHeight() < 400 || bitmap.getWidth() < 400) {
                                    ToastUtils.showWarning(activity,"上传更清晰的图片会更好哦");
                                }
                                launchCropWithUri(data);
                            }
                        } else {
                            // With the check off, even an image that could not be decoded is sent
                            // to the crop.
                            launchCropWithUri(data);
                        }
                        break;
                    case 13:
                        if (passIntentThrough) {
                            onIntentSelected(data);
                        } else {
                            onBitmapSelected(decodeBitmap(data));
                        }
                        break;
                }
            }
        }
    }

    /**
     * 获取裁剪activity对应的Class
     *
     */
    private Class<? extends Activity> cropActivityClass() {
        Class<? extends Activity> cls = null;
        try {
            // Resolved at runtime by name, so this class holds no compile-time reference to the
            // crop activity.
            cls = (Class<? extends Activity>) Class
                    .forName("com.zaltatro.android.common.imagecrop.CropImage");
        } catch (Exception e) {
            // On a missing class, the error is logged and null is returned; callers then skip the crop.
            if (DebugLog.enabled) {
                DebugLog.log(e.getMessage());
            }
        }
        return cls;
    }

    /**
     * 返回打开的图片文件
     *
     */
    private Bitmap decodeBitmap(Intent data) {
        Bitmap bitmap = null;
        // The crop result names the image through its action string: "inline-data" means a file
        // path in the "data" extra, and any other action is parsed as a Uri and read with
        // MediaStore.
        String scheme = data.getAction();
        if (!TextUtils.isEmpty(scheme) && "inline-data".equals(scheme)) {
            String path = data.getStringExtra("data");
            if (!TextUtils.isEmpty(path)) {
                bitmap = BitmapCropUtils.loadBitmap(path);
            }
        } else {
            Uri uri = Uri.parse(scheme);
            try {
                // Read failures are logged only when DebugLog is enabled and leave the result
                // null, so onBitmapSelected may get null.
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
            } catch (FileNotFoundException e) {
                if (DebugLog.enabled) {
                    DebugLog.log(e.getMessage());
                }
            } catch (IOException e) {
                if (DebugLog.enabled) {
                    DebugLog.log(e.getMessage());
                }
            }
        }
        return bitmap;
    }

    /**
     * 按默认尺寸裁剪拍摄照片
     */
    private void launchCrop() {
        // Does nothing unless a capture is pending, its file exists and the crop class loads.
        if (PhotoUtils.cameraPhotoPending && FileUtils.exists(PhotoUtils.cameraPhotoPath)
                && cropActivityClass() != null) {
            Intent intent = PhotoUtils.createCropIntent(activity,
                    cropActivityClass());
            intent.putExtra("moduleId", 2);
            intent.putExtra("outputX", OUTPUT_PIXELS_W);
            intent.putExtra("outputY", OUTPUT_PIXELS_H);
            intent.setData(Uri.fromFile(new ExternalFile(PhotoUtils.cameraPhotoPath)));
            startActivityForResult(intent, 13);
            PhotoUtils.cameraPhotoPending = false;
        }
    }

    /**
     * 按默认尺寸裁剪本地照片
     *
     */
    private void launchCropWithUri(Intent data) {
        // Returns silently when the crop class is missing; this class shows the user no message.
        if (cropActivityClass() == null)
            return;
        Intent intent = PhotoUtils.createCropIntent(activity,
                cropActivityClass());
        intent.putExtra("moduleId", 2);
        intent.putExtra("outputX", OUTPUT_PIXELS_W);
        intent.putExtra("outputY", OUTPUT_PIXELS_H);
        intent.setData(data.getData());
        // The crop result comes back to this fragment's onActivityResult as request 13.
        startActivityForResult(intent, 13);
    }

    /**
     * 获取bitmap之后
     *
     */
    protected void onBitmapSelected(Bitmap bitmap) {
    }

    /**
     * 获取intent之后
     */
    protected void onIntentSelected(Intent data) {
    }
}

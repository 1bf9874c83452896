/*
 * Hands an image to a ShareModel for sharing, either from a file path or from an in-memory bitmap
 * that is first saved as JPEG to a temporary photo path. The listener, text and bitmap of the
 * latest call are kept in fields, so each call replaces those of the one before. The Handler turns
 * message codes 1 and 2 into listener success and failure calls, and the ResultCallback posts
 * those codes.
 */
package com.zaltatro.ktv.android.share.entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.share.model.ShareFailResult;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareModel;
import com.zaltatro.common.share.model.ShareSuccessResult;
import com.zaltatro.common.transfer.data.callback.ResultCallback;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileWrapper;
import com.zaltatro.ktv.framework.common.util.CountFormatter;

public class BitmapShareHelper {

    private ShareModel shareRequest = null;

    private Activity activity;

    private Bitmap bitmap;

    private String shareText;

    private ShareListener listener;

    public BitmapShareHelper(Activity activity) {
        this.activity = activity;
        shareRequest = new ShareModel(activity);
    }

    public void shareImageFile(String photoPath, String shareText, ShareListener listener) {
        this.listener = listener;
        this.shareText = shareText;
        // The decoded bitmap is only kept in a field; the share itself works from the path.
        bitmap = BitmapFactory.decodeFile(photoPath);
        shareRequest.shareImage(photoPath, shareText);
    }

    public ShareModel getShareRequest() {
        return shareRequest;
    }

    public void shareBitmap(Bitmap b, String shareText, ShareListener listener) {
        this.listener = listener;
        this.shareText = shareText;
        this.bitmap = b;
        boolean result;
        // If b is null or saving fails, fw stays null, and shareImageFile is still called with
        // that null wrapper.
        String collageTmpPhoto = CountFormatter.getTempPhotoPath(activity);
        if (b != null) {
            result = BitmapUtils.saveBitmap(b, collageTmpPhoto, Bitmap.CompressFormat.JPEG);
        } else {
            result = false;
        }
        FileWrapper fw = null;
        if (result) {
            fw = new FileWrapper(collageTmpPhoto);
        }
        shareRequest.shareImageFile(fw, shareText, false, false);
    }

    /**
     * Bound to the looper of the thread that creates this object. Code 1 builds a success result
     * and code 2 a failure result; with no listener set, both are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        ShareSuccessResult successObj = new ShareSuccessResult();
                        successObj.setMessage("success");
                        listener.onSuccess(successObj);
                    }
                    break;

                case 2:
                    if (listener != null) {
                        ShareFailResult errorObj = new ShareFailResult();
                        errorObj.setMessage("failure");
                        listener.onFailure(errorObj);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * The error path logs the exception before posting code 2. Posting through the handler moves
     * the listener call onto the handler's thread.
     */
    private ResultCallback callback = new ResultCallback() {
        public void onSuccess(String result) {
            handler.sendEmptyMessage(1);
        }

        public void onError(Exception e) {
            DebugLog.printException(e);
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Delegates to the ShareModel built in the constructor. ShareEntryHelper checks this before
     * sharing an image file.
     */
    public boolean isAvailable() {
        return shareRequest.isAvailable();
    }
}

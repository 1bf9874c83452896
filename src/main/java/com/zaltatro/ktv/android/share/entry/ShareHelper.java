package com.zaltatro.ktv.android.share.entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.share.model.ShareController;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.sharesdk.platform.callback.ShareCallback;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

public class ShareHelper {
	private ShareController shareController = null;
	private ShareListener listener;
	private String title;
	private Activity activity;
	private Bitmap bitmap;

	public ShareHelper(Activity activity) {
		this.activity = activity;
		shareController = new ShareController(activity);
	}

	/**
	 * Moves share results onto the thread that created the helper. what 1 means success and 2
	 * means failure, matching shareCallback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (listener != null) {
						ShareSuccess s = new ShareSuccess();
						s.setMessage("success");
						listener.onShareResult(s);
					}
					break;
				// This is the last case, so there is no break.
				case 2:
					if (listener != null) {
						ShareFailure f = new ShareFailure();
						f.setMessage("failure");
						listener.onShareResult(f);
					}
			}
		}
	};

	private ShareCallback shareCallback = new ShareCallback() {

		@Override
		public void onComplete(String shareOn) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onError(Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	};

	public void shareImageFile(String filePath, String title, ShareListener listener) {
		this.listener = listener;
		this.title = title;
		// Keeps a decoded copy of the image. If decoding fails the field is null, but the share
		// still goes ahead using the path.
		this.bitmap = BitmapFactory.decodeFile(filePath);
		shareController.shareImage(filePath, title);
	}

	public ShareController getController() {
		return shareController;
	}

	public void shareBitmap(Bitmap bitmap, String title, ShareListener listener) {
		this.listener = listener;
		this.title = title;
		this.bitmap = bitmap;
		String filePath = FileSizeFormat.getTempImagePath(activity);
		ExternalFile file = null;
		// The bitmap is written to a temp JPEG first. If the bitmap is null or the save fails,
		// shareFile receives a null file.
		if (bitmap != null && BitmapUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG)) {
			file = new ExternalFile(filePath);
		}
		shareController.shareFile(file, title, false, false);
	}

	public boolean isReady() {
		return shareController.isAvailable();
	}

}

/*
 * Sends images, files and page links through a ShareController and turns the platform answers into
 * callbacks. shareImageFile and shareBitmap record a ShareListener and a title; shareCallback's
 * outcomes pass through the handler as message 1 or 2 and reach that listener as a ShareSuccess or
 * ShareFailure. The WeChat methods go to the controller or to ShareEntry. The QQ, Qzone and Weibo
 * methods go through shareToClient, which keeps one pending callback until an activity result
 * arrives through one of the handle methods and deliverResult. Several methods reuse the title
 * saved by the last image or bitmap share.
 */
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
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this helper. Message 1 reports success and 2 reports failure; any other value is ignored,
	 * and a null listener drops the result.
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
				case 2:
					if (listener != null) {
						ShareFailure f = new ShareFailure();
						f.setMessage("failure");
						listener.onShareResult(f);
					}
			}
		}
	};

	/**
	 * Reports each outcome by message rather than calling the listener directly, so the listener
	 * is called on the handler's thread.
	 */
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
		// The decoded bitmap is kept in the bitmap field; the controller is given the file path
		// itself.
		this.bitmap = BitmapFactory.decodeFile(filePath);
		shareController.shareImage(filePath, title);
	}

	public ShareController getController() {
		return shareController;
	}

	public com.zaltatro.common.share.model.ShareModel getModel() {
		return shareController.getModel();
	}

	public void shareBitmap(Bitmap bitmap, String title, ShareListener listener) {
		this.listener = listener;
		this.title = title;
		this.bitmap = bitmap;
		// The bitmap is written as JPEG to a temporary path; when the bitmap is null or the save
		// fails, file stays null and the controller receives null.
		String filePath = FileSizeFormat.getTempImagePath(activity);
		ExternalFile file = null;
		if (bitmap != null && BitmapUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG)) {
			file = new ExternalFile(filePath);
		}
		shareController.shareFile(file, title, false, false);
	}

	public boolean isReady() {
		return shareController.isAvailable();
	}

	// ---- the share SDKs (WeChat, QQ, Qzone, Weibo) ----
	// The SDKs answer through the host's share controller, a ShareContent to WeChat through ShareEntry;
	// a client that is not there fails the share at once. Callers listen under different names, so
	// every outcome is told under each.

	/** The callback waiting for a QQ, Qzone or Weibo client's answer. */
	private com.zaltatro.common.share.model.ShareCallback pendingCallback;

	public ShareHelper(android.content.Context context) {
		// A context that is not an Activity leaves activity null, which then reaches the temporary
		// path lookup in shareBitmap and the ShareEntry built in shareWebPage.
		this(context instanceof Activity ? (Activity) context : null);
	}

	/**
	 * Both checks report the controller's availability, the same value isReady returns.
	 */
	public boolean isWxAppSupported() {
		return shareController.isAvailable();
	}

	public boolean isQqInstalled() {
		return shareController.isAvailable();
	}

	public void shareWebPage(boolean timeline, String title, String description, String thumbUrl, String webUrl,
			String extraInfo, KTVWXEventHandler.WxCallback callback) {
		// Only title, thumbUrl and webUrl are used: a title Song and a url page give the text Song
		// page, with thumbUrl passed as the image.
		shareToWx(title + " " + webUrl, thumbUrl, callback);
	}

	public void shareWebPage(boolean timeline, com.zaltatro.ktv.android.share.ShareContent content,
			KTVWXEventHandler.WxCallback callback) {
		new ShareEntry(activity).shareToWx(timeline, content, callback);
	}

	public void shareWx(boolean timeline, com.zaltatro.ktv.android.share.ShareContent content,
			KTVWXEventHandler.WxCallback callback) {
		shareWebPage(timeline, content, callback);
	}

	public void shareWxImage(String imagePath, boolean timeline, KTVWXEventHandler.WxCallback callback) {
		// Uses the title from the last shareImageFile or shareBitmap call, which is null before
		// any such call.
		shareToWx(title, imagePath, callback);
	}

	private void shareToWx(String text, String imagePath, KTVWXEventHandler.Callback callback) {
		// When the controller is unavailable the callback hears onDenied at once, which a
		// WxCallback routes to onError and then onFail.
		if (!shareController.isAvailable()) {
			if (callback != null) {
				callback.onDenied();
			}
			return;
		}
		shareController.shareImage(imagePath, text);
	}

	public void shareWebQq(com.zaltatro.ktv.android.share.ShareContent content, com.zaltatro.common.share.model.ShareCallback callback) {
		// A null content sends null for both image and text; otherwise the text is the title, a
		// space and the share url.
		shareToClient(content == null ? null : content.getImageUrl(),
				content == null ? null : content.getTitle() + " " + content.getShareUrl(), callback);
	}

	public void shareWebQqWrapper(com.zaltatro.ktv.android.share.ShareContent content, com.zaltatro.common.share.model.ShareCallback callback) {
		shareWebQq(content, callback);
	}

	public void shareImageQq(String imagePath, com.zaltatro.common.share.model.ShareCallback callback) {
		shareToClient(imagePath, title, callback);
	}

	public void shareImageToQq(String imagePath, com.zaltatro.common.share.model.ShareCallback callback) {
		shareImageQq(imagePath, callback);
	}

	public void shareImageToQzone(String imagePath, String title, String summary, String targetUrl, com.zaltatro.common.share.model.ShareCallback callback) {
		shareToClient(imagePath, title + " " + targetUrl, callback);
	}

	public void shareImageToWeibo(String imagePath, com.zaltatro.common.share.model.ShareCallback callback) {
		shareToClient(imagePath, title, callback);
	}

	/** Weibo: a picture with a text. */
	public void onShareText(String imagePath, String text, com.zaltatro.common.share.model.ShareCallback callback) {
		shareToClient(imagePath, text, callback);
	}

	/** Weibo: the content's picture with its text and link. */
	public void shareWithLoadedImage(com.zaltatro.ktv.android.share.ShareContent content, com.zaltatro.common.share.model.ShareCallback callback) {
		shareToClient(content == null ? null : content.getImageUrl(),
				content == null ? null : content.getContent() + " " + content.getShareUrl(), callback);
	}

	private void shareToClient(String imagePath, String text, com.zaltatro.common.share.model.ShareCallback callback) {
		if (!shareController.isAvailable()) {
			ShareFailure failure = new ShareFailure();
			failure.setMessage("share client not installed");
			deliverFailure(callback, failure);
			return;
		}
		// Only one callback waits at a time; a second share before the answer replaces the first,
		// so the first never hears back.
		pendingCallback = callback;
		shareController.shareImage(imagePath, text);
	}

	/** A QQ or Qzone client's answer (request codes 10103 and 10104). */
	public void handleQqResult(int requestCode, int resultCode, android.content.Intent data) {
		// Only resultCode is used here and in the three handlers below; requestCode and data are
		// ignored.
		deliverResult(resultCode);
	}

	public void handleGeneralResult(int requestCode, int resultCode, android.content.Intent data) {
		deliverResult(resultCode);
	}

	public void handleActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		deliverResult(resultCode);
	}

	public void handleRequestResult(int requestCode, int resultCode, android.content.Intent data) {
		deliverResult(resultCode);
	}

	/** The Weibo client answers with a new intent; its error code goes to the handler. */
	public void handleWeiboResponse(android.content.Intent intent,
			com.sina.weibo.sdk.api.share.IWeiboHandler.Response handler) {
		// Returns without a response unless the intent, the handler and the error-code extra are
		// all present.
		if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode")) {
			return;
		}
		com.sina.weibo.sdk.api.share.BaseResponse response = new com.sina.weibo.sdk.api.share.BaseResponse();
		response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
		handler.onResponse(response);
	}

	private void deliverResult(int resultCode) {
		com.zaltatro.common.share.model.ShareCallback callback = pendingCallback;
		// Cleared before delivery so the answer reaches the callback once. A later result with
		// nothing pending is dropped, and a callback that starts a new share keeps its new pending
		// callback.
		pendingCallback = null;
		if (callback == null) {
			return;
		}
		// RESULT_OK (-1) counts as success; any other code, RESULT_CANCELED (0) included, is
		// reported as a cancel, not a failure.
		if (resultCode == Activity.RESULT_OK) {
			ShareSuccess success = new ShareSuccess();
			success.setMessage("success");
			callback.onShareSucceeded(success);
			callback.onShareResponse(new com.zaltatro.common.share.model.ShareResponse());
			callback.onComplete(new com.zaltatro.common.share.model.ShareResponse());
		} else {
			ShareFailure failure = new ShareFailure();
			failure.setMessage("cancel");
			callback.onShareCanceled(failure);
			callback.onShareCancel(new com.zaltatro.common.share.model.ShareCancelEvent());
			callback.onCancel(new com.zaltatro.common.share.model.ShareCancelEvent());
		}
	}

	/**
	 * Reports a failure through each of the callback's three failure methods; a null callback is
	 * ignored.
	 */
	private static void deliverFailure(com.zaltatro.common.share.model.ShareCallback callback, ShareFailure failure) {
		if (callback == null) {
			return;
		}
		callback.onShareFailed(failure);
		callback.onShareResult(failure);
		callback.onError(failure);
	}

}

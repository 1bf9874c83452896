/*
 * Shows a full-screen colored view and immediately starts an image share to QQ, Qzone or Weibo
 * through ShareHelper, chosen by the share type in the launching intent. onCreate reads the intent
 * extras first, then builds the view, then dispatches, so context and sharePicPath are set before
 * they are used. Each share path ends in showResultAndFinish, which toasts the outcome and
 * finishes the activity; successful shares also post a ShareEvent on the default EventBus. Results
 * that arrive later come back through onNewIntent for Weibo and through onActivityResult for the
 * request codes ShareHelper handles.
 */
package com.zaltatro.ktv.android.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.common.share.model.ShareCallback;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareResult;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.android.share.event.ShareEvent;
import com.zaltatro.ktv.android.share.entry.ShareHelper;
import com.zaltatro.ktv.android.share.entry.ShareType;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

/**
 * 空的分享页面
 */
@Deprecated
public class ShareBlankActivity extends Activity implements IWeiboHandler.Response {
	/**
	 * Created only in dispatchShare, after the picture path check; onNewIntent and
	 * onActivityResult dereference it, so those callbacks assume a share was started.
	 */
	private ShareHelper shareHelper;
	private Context context;
	private String sharePicPath;
	private String shareContent;
	/**
	 * Compared against ShareType values; it is 0 when the extra is absent.
	 */
	private int shareType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before new View(context), because this call is what assigns context.
		loadIntentExtras();
		View v =new View(context);
		v.setBackgroundColor(getResources().getColor(2131559092));
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(v);
		dispatchShare();
	}
	/**
	 * 获取intent信息
	 */
	private void loadIntentExtras() {
		context = ShareBlankActivity.this;
		Intent intent = getIntent();
		shareType = intent.getIntExtra("share_type", 0);
		shareContent = intent.getStringExtra("share_content");
		sharePicPath = intent.getStringExtra("share_pic_path");
	}

	
	/**
	 * 根据type判断分享到哪
	 */
	private void dispatchShare() {
		// Without a picture there is nothing to share, so the activity closes at once; both a null
		// and an empty path finish here.
		if(TextUtils.isEmpty(sharePicPath)){
			finish();
			return;
		}
		
		shareHelper = new ShareHelper(this);
		// For the two WeChat types nothing is started and the activity stays open on the blank
		// view; a type that matches no branch behaves the same way.
		if (shareType == ShareType.WEIXIN.getValue() || shareType == ShareType.WEIXIN_FRINED.getValue()) {
			// 微信分享不在此处理
		} else if (shareType == ShareType.QQ.getValue()) {
			shareToQq();
		} else if (shareType == ShareType.QQZONE.getValue()) {
			shareToQzone();
		} else if (shareType == ShareType.WEIBO.getValue()) {
			shareToWeibo();
		}
	}
	
	/**
	 * QQ好友分享
	 */
	private void shareToQq() {
		shareHelper.shareImageToQq(sharePicPath, new ShareCallback() {
			@Override
			public void onShareFailed(ShareResult shareResult) {
				// Codes passed to showResultAndFinish are 0 for success, 1 for failure and 2 for
				// cancel, matching the toasts there.
				showResultAndFinish(1);
			}
			@Override
			public void onShareSucceeded(ShareSuccess success) {
               	EventBus.getDefault().post(new ShareEvent("ktv_grade_share_QQ"));
               	showResultAndFinish(0);
			}
			@Override
			public void onShareCanceled(ShareFailure failure) {
				showResultAndFinish(2); 
			}
		});
	}
	/**
	 * QQ空间分享
	 */
	private void shareToQzone() {
		shareHelper.shareImageToQzone(sharePicPath, "示例音乐", "示例音乐", "http://www.music-app.example", new ShareCallback() {
			@Override
			public void onShareFailed(ShareResult shareResult) {
				showResultAndFinish(1);
			}
			@Override
			public void onShareSucceeded(ShareSuccess success) {
               	EventBus.getDefault().post(new ShareEvent("ktv_grade_share_zone"));
               	showResultAndFinish(0);
			}
			@Override
			public void onShareCanceled(ShareFailure failure) {
				showResultAndFinish(2);
			}
		});
	}

	private boolean isAppInstalled(String uri) {
		PackageInfo packageInfo = null;
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, so packageInfo
			// stays null and the method returns false.
			packageInfo = getPackageManager().getPackageInfo(uri, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo != null;
	}
	/**
	 * 微博分享
	 */
	private void shareToWeibo() {
		// The package is checked before handing off, so a missing client shows the tip and
		// finishes instead of starting the share.
		if (!isAppInstalled("com.sina.weibo")) {
			// 提示没安装
			showWeiboInstallTip();
		} else {
			shareHelper.shareImageToWeibo(sharePicPath, new ShareCallback() {
				@Override
				public void onShareFailed(ShareResult shareResult) {
					// The guard keeps the tip from appearing once the activity is already
					// finishing; showWeiboInstallTip itself also calls finish.
					if (!isFinishing()) {
						showWeiboInstallTip();
					}
				}
				@Override
				public void onShareSucceeded(ShareSuccess success) {
					EventBus.getDefault().post(new ShareEvent("ktv_grade_share_sina"));
					showResultAndFinish(0);
				}
				@Override
				public void onShareCanceled(ShareFailure failure) {
					showResultAndFinish(2);
				}
			});
		}
	}
	private void showWeiboInstallTip(){
		// The toast is posted to the UI thread because callbacks may arrive off it; finish below
		// runs right away without waiting for the toast.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ToastUtil.showToast(context, "请安装最新版本手机新浪微博!");
			}
		});
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes this activity as the IWeiboHandler.Response, so the parsed result is delivered to
		// onResponse.
		shareHelper.handleWeiboResponse(intent, this);
	}

	/**
	 * 微博回调
	 */
	@Override
	public void onResponse(BaseResponse response) {
		if(response!=null){
			// A null response, or any errCode other than 0, 1 or 2, leaves the activity open.
			switch (response.errCode) {
				case 0:// 分享成功
					EventBus.getDefault().post(new ShareEvent("ktv_grade_share_sina"));
					showResultAndFinish(0);
					return;
				case 1:// 用户取消了分享
					showResultAndFinish(2);
					return;
				case 2:// 分享失败
					showResultAndFinish(1);
					return;
			}
		}
	}

	
	
	/**
	 * onActivityResult回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only these three request codes are acted on; any other code is ignored after the super
		// call.
		if(requestCode == 10104){
			shareHelper.handleActivityResult(requestCode, resultCode, data);
		}else if(requestCode == 10103){
			shareHelper.handleRequestResult(requestCode, resultCode, data);
		}else if(requestCode == 765){
			final View decorView = getWindow().getDecorView();
			// Waits 2000 ms and then reports failure, unless something else has finished the
			// activity within that delay.
			decorView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!isFinishing()){
						showResultAndFinish(1);
						finish();
					}
				}
			}, 2000);
		}
	}
	/**
	 * Type 0 toasts completion, 1 failure and 2 cancellation, and any other value shows no toast.
	 * finish runs in every case, and the isFinishing checks stop a repeated call from toasting
	 * twice.
	 */
	private void showResultAndFinish(int type){
		switch (type) {
		case 0:
			//分享成功
			if (!isFinishing()) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showToast(context, "分享完成");
					}
				});
			}
			break;
		case 1:
			//分享失败
			if (!isFinishing()) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showToast(context, "分享失败");
					}
				});
			}
			break;
		case 2:
			//取消分享
			if (!isFinishing()) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showToast(context, "取消分享");
					}
				});
			}
			break;
		}
		finish();
	}
}

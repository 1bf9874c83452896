/*
 * Shows upload-style progress while a work is published and passes the base dialog's cancel and
 * background events to a PublishListener. onPublishResult closes the dialog and then turns a
 * result code and optional message into a toast or a network tip. showExitConfirm opens a second
 * dialog. One of its buttons calls listener.onStop and records an APM stop event. The other runs
 * onCancelClicked. Events that arrive before setPublishListener is called are dropped.
 */
package com.zaltatro.ktv.android.share.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.env.LoginHelper;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;

public class PublishProgressDialog extends UploadProgressDialog {

	private PublishListener publishListener;
	// 发布中  停止发布  弹窗
	protected Dialog confirmDialog;
	
	public PublishProgressDialog(Context context) {
		super(context);
		// The anonymous listener reads publishListener each time an event fires, so a listener set
		// after construction still receives later events.
		super.setUploadListener(new UploadProgressListener() {
			
			@Override
			public void onCancel() {
				if(publishListener != null){
					publishListener.onPublishCancel();
				}
			}

            @Override
            public void onBackground() {
                if (publishListener != null)
                    publishListener.onBackground();
            }
		});
		
	}

	@Override
	protected void initViews() {
		setProgressText("0%");
		setHintText("作品正在发布中，请耐心等候");
	}
	
	private void handleUploadResult(int code, String errorMessage) {
		// A non-empty message is toasted for every code except 4. For code 4 the message is
		// ignored. With no message, codes 1 and 2 toast fixed strings and any other code shows
		// nothing.
		if(code != 4 && !TextUtils.isEmpty(errorMessage)){
			ToastUtils.showToastShort(mContext, errorMessage);
		}else{
			if(code == 1){
				ToastUtils.showToastShort(mContext, mContext.getString(ResourceIds.StringIds.X));
			}else if(code == 2){
				ToastUtils.showToastShort(mContext, mContext.getString(ResourceIds.StringIds.V));
			}else if(code == 4){
			    // The network tip needs both conditions: no logged-in user, and a call on the main
			    // thread.
			    if (!LoginHelper.isLoggedIn() && Looper.getMainLooper() == Looper.myLooper()) {
			    	DensityUtils.showNetworkErrorTip(mContext);
			    }
			}
		}
	}
	
	private void showPublishingConfirm(){
		showConfirmDialog(mContext.getString(ResourceIds.StringIds.W));
	}

	protected void showConfirmDialog(String tips) {
		confirmDialog = KtvDialogs.createConfirmDialog(mContext, tips,
				mContext.getString(ResourceIds.StringIds.U),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						if(publishListener != null){
							publishListener.onStop();
							// The APM stop event is recorded only when a listener is present.
							// Without a listener, the button just dismisses.
							ApmManager.getInstance().recordState(ApmDataEnum.KTV_STOP_PUBLISH,true);
						}
						dialog.dismiss();
					}
				},
				mContext.getString(ResourceIds.StringIds.l), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						onCancelClicked();
						dialog.dismiss();
					}
				});	
	}
	
	public void showExitConfirm() {
		showPublishingConfirm();
	}
	
	public void onPublishResult(int code, String errorMessage){
		try{
			// The progress dialog is closed before the result is reported, so a failure here is
			// logged and the toast or tip still follows.
			dismiss();
		}catch(Exception e){
			DebugLog.e(e);
		}
		handleUploadResult(code, errorMessage);
	}
	
	@Override
	public void dismiss() {
		try{
			// Exceptions from the base dismiss are logged rather than thrown, so callers of
			// dismiss never see them.
			super.dismiss();
		}catch(Exception e){
			DebugLog.e(e);
		}
	}
	public void setPublishListener(PublishListener listener){
		publishListener = listener;
	}
	
	public static interface PublishListener{
		public void onPublishCancel();
		public void onStop();

        public void onBackground();
	}
}

/*
 * Runs a download-and-install button for a companion app. bindView takes a button and progress bar
 * from an item view. A click or startDownload asks for login if needed, then requests the APK
 * through AppDownloader. Progress and results appear on the button, and the finished file is
 * copied into the delegate's apk directory and handed to the installer. The int field state ties
 * these flows together: download callbacks, onClick and two broadcast receivers read or write it.
 * View updates are posted to a main-looper Handler, and the receivers registered in the
 * constructor must be released with onDestroy.
 */
package com.zaltatro.ktv.android.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.login.LoginHelper;
import com.zaltatro.common.skinpro.define.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.base.SkinDownloadProgressBar;
import com.zaltatro.common.utils.AppDownloader;
import com.zaltatro.common.utils.AppDownloader.IDownloadCallback;
import com.zaltatro.common.utils.BackgroundTaskUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.FileWrapper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.toast.ToastMaker;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.helper.ConfigManager;
import com.zaltatro.ktv.android.song.SongEvent;
import com.zaltatro.ktv.android.song.helper.KtvAppDownloadDelegate;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 下载唱唱App的帮助类
 */
public class AppDownloadHelper implements View.OnClickListener {
	/**
	 * Activity of the fragment at construction time; showDialogThen returns early when it is null.
	 */
	private Context context;
	//下载状态，3=错误,未下载,2=已下载,但没安装,1=正在下载中,4=已安装,0=默认
	private int state=0;
	/**
	 * Weak references keep the helper from holding the item views, so every use re-checks get()
	 * for null.
	 */
	private WeakReference<SkinDownloadProgressBar> progressBarRef;
	private WeakReference<Button> buttonRef;
	//按钮和进度条都已绑定
	private boolean buttonReady=false;
	/**
	 * Id returned by AppDownloader.download; manual and network pauses only call stopDownload when
	 * it is above zero.
	 */
	private long downloadId;
	/**
	 * Passed to the download request; downloadApk does nothing while this is empty, so setHash
	 * must come before any download.
	 */
	private String hash;
	/**
	 * Last accepted percentage, kept within 0–100 by updateProgress and shown by refreshButton.
	 */
	private int progress=0;
	
	private GradientDrawable normalBackground;
	private GradientDrawable finishedBackground;
	private com.zaltatro.common.base.LoginDialog loadingDialog;
	
	/**
	 * The package name goes into a static field on KtvAppDownloadDelegate, so it is shared with
	 * every other user of that class. Both backgrounds use a 50dp corner radius and the skin
	 * widget colour.
	 */
	public AppDownloadHelper(KtvBaseFragment fragment,String packageName){
		context=fragment.getActivity();
		KtvAppDownloadDelegate.packageName=packageName;
		int notFinishRadius=ScreenUtils.dip2px(context, 50.0F);
		int paramsFinishStroke=SkinManager.getInstance().getColor(SkinColorKeys.COMMON_WIDGET);
		initNormalBackground(notFinishRadius, paramsFinishStroke);
		initFinishedBackground(notFinishRadius, paramsFinishStroke);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		// Field initializers run before this body, so installReceiver, mainHandler and the flag
		// already exist here. The flag lets onDestroy and the install receiver avoid a second
		// unregister.
		if(!receiverRegistered){
		    BroadcastRegistry.register(installReceiver, intentFilter);
            receiverRegistered=true;
		}

		IntentFilter  networkIntentFilter = new IntentFilter();
		networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered with no guard; onDestroy unregisters it with no check.
		BroadcastRegistry.register(networkReceiver, networkIntentFilter);
	}
	
	//记录当前下载的hash
	public void setHash(String hash){
		this.hash=hash;
	}
	
	/**
	 * Outlined style used while downloading: a resource fill colour with a 1dp stroke in the given
	 * colour. Built once, while the field is null.
	 */
	private void initNormalBackground(int radius,int color){
		if(normalBackground==null){
			normalBackground=new GradientDrawable();
			normalBackground.setShape(GradientDrawable.RECTANGLE);
			normalBackground.setColor(context.getResources().getColor(2131755974));
			normalBackground.setStroke(ScreenUtils.dip2px(context, 1.0F), color);
			normalBackground.setCornerRadius(radius);
		}
	}
	
	/**
	 * Solid style used for the finished, install and failed states: filled with the skin colour,
	 * with no stroke.
	 */
	private void initFinishedBackground(int radius,int color){
		if(finishedBackground==null){
			finishedBackground=new GradientDrawable();
			finishedBackground.setShape(GradientDrawable.RECTANGLE);
			finishedBackground.setColor(color);
			finishedBackground.setCornerRadius(radius);
		}
	}
	
	public void bindView(View itemView){
		// If either view id is missing, buttonReady stays false and no click listener is set, so
		// every later view update is skipped.
		progressBarRef=new WeakReference<SkinDownloadProgressBar>((SkinDownloadProgressBar) itemView.findViewById(ResourceIds.ViewIds.ktv_download_progress_bar));
		buttonRef=new WeakReference<Button>((Button) itemView.findViewById(ResourceIds.ViewIds.ktv_download_button));
        if(buttonRef.get()!=null&&progressBarRef.get()!=null){
        	buttonReady=true;
        	buttonRef.get().setOnClickListener(this);
        }
        // The return value is dropped; only the side effect on state matters here.
        checkState();//刷新状态
	}
	
	/**
	 * Returns its own code, separate from state. Empty package name returns 0 and leaves state
	 * alone. Installed sets state 4 and returns 3. A cached APK sets state 2 and returns 2. No
	 * cache, or an exception, returns 1 with state unchanged. onClick starts a download only on 1.
	 */
	public int checkState(){
		int result = 2;
		if (CountFormatter.isEmpty(KtvAppDownloadDelegate.packageName)) {
			result = 0;
		} else {
			try {
				if (KtvAppDownloadDelegate.isAppInstalled(context, KtvAppDownloadDelegate.packageName)) {
					state = 4;
					result = 3;
				} else {
					if (KtvAppDownloadDelegate.hasCachedApk()) {
						state = 2;
					} else {
						result = 1;
					}
				}
			} catch (Exception e) {
			    DebugLog.logException(e);
				result = 1;
			}
		}
		return result;
	}
	
	public void startDownload() {
		// Logged-in users download at once; others see the login dialog, and the download runs
		// only if they are logged in when it closes.
		if (LoginHelper.isLogin()) {
			downloadApk();
		} else {
			// 登陆
			showDialogThen(new Runnable() {
				@Override
				public void run() {
					downloadApk();
				}
			});
		}
	}
	
	private void showDialogThen(final Runnable action) {
		if (context == null) {
			return;
		}
		// A new dialog is built only when none is showing, so repeated taps don't stack dialogs.
		if (loadingDialog == null || !loadingDialog.isShowing()){
			loadingDialog = new com.zaltatro.common.base.LoginDialog(context);
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs on any dismissal, but the action fires only if login succeeded by then.
					if (LoginHelper.isLogin() && action != null) {
						action.run();
					}
				}
			});
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			loadingDialog.show();
		}
	}
	
	private void downloadApk() {
		// Requires both the static package name and the hash.
		if (CountFormatter.isEmpty(KtvAppDownloadDelegate.packageName) || CountFormatter.isEmpty(hash)) {
			return;
		}
		try {
            // State is set to 1 before the request, so a click during the call already takes the
            // pause/resume branch.
            state = 1;
            final String apkdir = KtvAppDownloadDelegate.apkDir + "changchang.apk";
            // Any earlier copy under the fixed file name in apkDir is removed before a new
            // request, including on resume.
            File oldFile = new FileWrapper(apkdir);
            if (oldFile.exists()) {
                FileUtils.deleteFile(oldFile);
            }
            IDownloadCallback callback = new DownloadCallback();
            downloadId = AppDownloader.getInstance().download(1010, "changchang.apk", "", hash, callback);
            refreshButton();
        } catch (Exception e) {
            // Any exception while deleting or requesting leaves state 3, which onClick handles
            // through checkState.
            state = 3;
            DebugLog.logException(e);
        }
	}
	
	/**
	 * Posted to the main thread because onStart may call it from the downloader's thread. It shows
	 * the current progress in the outlined style.
	 */
	private void refreshButton(){
		     mainHandler.post(new Runnable() {								
				@Override
				public void run() {
					if(buttonReady&&buttonRef!=null&&buttonRef.get()!=null){
						buttonRef.get().setText(context.getString(ResourceIds.StringIds.ktv_download_progress,progress)+" %");
						buttonRef.get().setBackgroundDrawable(normalBackground);
						buttonRef.get().setTextColor(SkinManager.getInstance().getSkinColor("skin_common_widget", ResourceIds.ColorIds.skin_common_widget));
					}
				}
			});
	}

	public void updateProgress(final int progress,final boolean paused){
		// Values outside 0–100 and unbound views are rejected before anything is stored, so
		// progress never leaves that range.
		if(buttonRef==null||buttonRef.get()==null||!buttonReady||progress<0||progress>100){
			return;
		}
		this.progress=progress;
		state=1;
		final TextView button=buttonRef.get();
		if(progressBarRef!=null&&progressBarRef.get()!=null){
			progressBarRef.get().setProgress(progress);
		}
		button.setBackgroundDrawable(normalBackground);
		button.setTextColor(SkinManager.getInstance().getSkinColor("skin_common_widget", ResourceIds.ColorIds.skin_common_widget));

		// A paused call wins over any progress value and also sets the paused flag.
		if(paused){
			this.paused=true;
			button.setText("继续下载");
		}else if(progress==0){
			button.setText(context.getString(ResourceIds.StringIds.ktv_download_progress,this.progress)+" %");
		}else if(progress<100){
			// Progress from 30 to 50 inclusive uses the coloured text.
			if(progress>=30&&progress<=50){
				button.setText(buildProgressText(progress));
			}else if(progress<30){
				button.setText(context.getString(ResourceIds.StringIds.ktv_download_progress,progress)+" %");
			}else if(progress>50){
				button.setText(context.getString(ResourceIds.StringIds.ktv_download_progress,progress)+" %");
			}
		}
        else{
			button.setText(context.getString(ResourceIds.StringIds.ktv_download_finished));
			// The finished text shows for 300 ms, then the button switches to the solid install
			// style and becomes clickable.
			button.postDelayed(new Runnable() {
				@Override
				public void run() {
					button.setBackgroundDrawable(finishedBackground);
					button.setText(context.getString(ResourceIds.StringIds.ktv_install_now));
					button.setClickable(true);
					button.setTextColor(context.getResources().getColor(ResourceIds.ColorIds.ktv_download_text));
				}
			}, 300);
		}
	}
	/**
	 * 进度文字分段着色
	 */
	private SpannableStringBuilder buildProgressText(int progress){
		// Colours the last five characters with the skin widget colour and everything before them
		// with the download text colour. For a 12-character text, indices 0–6 get the first colour
		// and 7–11 the second. Texts of five characters or fewer stay uncoloured.
		String text= context.getString(ResourceIds.StringIds.ktv_download_progress,progress)+" %";
		SpannableStringBuilder style=new SpannableStringBuilder(text);
		if(text.length()>5){
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceIds.ColorIds.ktv_download_text)), 0, text.length()-5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResourceIds.ColorIds.skin_common_widget)), text.length()-5, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return style;
	}

	

	/**
	 * 下载结果处理，在主线程更新按钮样式
	 */
	private void onDownloadResult(final FileWrapper file,final boolean success) {
		// Callers may be on a background thread, so this posts to the main thread. Success goes to
		// onInstallReady; failure shows the failed style and a no-network toast when offline.
		mainHandler.post(new Runnable() {	
			@Override
			public void run() {
				if(success){
					onInstallReady(file);
				}else{
					if(buttonReady&&buttonRef!=null&&buttonRef.get()!=null){
						buttonRef.get().setText("下载失败");
						if(!NetworkUtils.isNetworkConnected(context)){
						    ToastUtils.show(context, ResourceIds.StringIds.ktv_no_network);
						}
						buttonRef.get().setTextColor(context.getResources().getColor(ResourceIds.ColorIds.ktv_download_text));
						buttonRef.get().setBackgroundDrawable(finishedBackground);
					}
					// SongEvent(4) is posted on failure even when no views are bound.
					EventBus.getDefault().post(new SongEvent(4));
				}
			}
		});
	}

	/**
	 * 下载完成,准备安装的回调
	 * */
	private void onInstallReady(FileWrapper file) {
	    // Runs on the main thread via onDownloadResult.
	    if(DebugLog.isEnabled()){
	        DebugLog.log("KtvDownloadAppHelper", "notifyDownloadEnd: start install");
	    }
		// Views change only when both references are alive, but the event and the installer launch
		// always happen.
		if(buttonReady&&buttonRef!=null&&buttonRef.get()!=null&&progressBarRef!=null&&progressBarRef.get()!=null){
			buttonRef.get().setText("立即安装");
			buttonRef.get().setTextColor(context.getResources().getColor(ResourceIds.ColorIds.ktv_download_text));
			buttonRef.get().setBackgroundDrawable(finishedBackground);
			progressBarRef.get().setProgress(100);
		}
		EventBus.getDefault().post(new SongEvent(2));
		KtvAppDownloadDelegate.startInstall(context, file);
	}
	
	/**
	 * onProgress reaches updateProgress through the main handler; onStart and onFailed write state
	 * directly; onSuccess moves the file copy to a background thread. onCancel does nothing.
	 */
	private class DownloadCallback implements IDownloadCallback {
	    
		@Override
		public void onCancel(String hash) {

		}

		@Override
		public void onProgress(String hash, final int progress) {
		    mainHandler.post(new Runnable() {
				@Override
				public void run() {
				    if(DebugLog.isEnabled()){
				        DebugLog.log("KtvDownloadAppHelper", "notifyDownloadProgress "+progress);
				    }
					updateProgress(progress, false);
				}
			});
		}

		@Override
		public void onStart(String hash) {
			state = 1;
			refreshButton();
		}

		@Override
		public void onFailed(String hash, int taskState) {
			if(DebugLog.isEnabled()){
				DebugLog.log("KtvDownloadAppHelper", "onStateChanged failed");
			}
            // Set before the failure is posted, so a click afterwards goes through checkState.
            state = 3;
            onDownloadResult(null, false);
		}

		@Override
		public void onSuccess(final String hash, final String apkPath) {
			if(DebugLog.isEnabled()){
				DebugLog.log("KtvDownloadAppHelper", "onStateChanged success");
			}

			// The copy is file I/O and runs off the calling thread; moveAndInstall reports back
			// through onDownloadResult, which posts to the main thread.
			BackgroundTaskUtils.getInstance().execute(new Runnable() {
				@Override
				public void run() {

					if (DebugLog.isEnabled()) {
						DebugLog.log("KtvDownloadAppHelper",
								"current thread :" + Thread.currentThread().getName() + " main Thread:" + Looper.getMainLooper().getThread().getName());
					}

					moveAndInstall(hash, apkPath);

				}
			});
		}
	}

	/**
	 * Copies the downloaded file into apkDir under its own name, replacing any file of that name.
	 * It then sets state 2, saves path and size, and reports success. The source is deleted only
	 * after the copy is found. If the copy is absent without an exception, nothing is reported.
	 * Exceptions report failure.
	 */
	private void moveAndInstall(String hash, String apkPath) {
		try {
			File srclocal = new File(apkPath);
			// Size is read from the source before copying, and this value is saved with the apk
			// info.
			long size = srclocal.length();
			String targetPath = KtvAppDownloadDelegate.apkDir + srclocal.getName();
			File targetDir = new FileWrapper(KtvAppDownloadDelegate.apkDir);
			if (!targetDir.exists() || !targetDir.isDirectory()) {
				targetDir.mkdirs();
			}
			if (FileUtils.isExist(targetPath)) {
				FileUtils.deleteFileByPath(targetPath);
			}
			FileUtils.copyFile(apkPath, targetPath);
            FileWrapper apkFile = new FileWrapper(targetPath);
            if (apkFile.exists()) {
                state = 2;
                KtvAppDownloadDelegate.saveApkInfo(targetPath, size);
                onDownloadResult(apkFile, true);
                if (srclocal.exists()) {
                    srclocal.delete();
                }
            }
		} catch (Exception e) {
			DebugLog.logException(e);
			onDownloadResult(null, false);
		}
	}
	
	/**
	 * Unregisters the network receiver, and the install receiver only while its flag is set. It
	 * then resets state to 0 and drops both backgrounds.
	 */
	public void onDestroy(){
		if(DebugLog.isEnabled()){
		    DebugLog.log("KtvDownloadAppHelper", "onDestroy");
		}
		BroadcastRegistry.unregister(networkReceiver);
		if(installReceiver!=null&&receiverRegistered){
			BroadcastRegistry.unregister(installReceiver);
			receiverRegistered=false;
		}
		state=0;
		normalBackground=null;
		finishedBackground=null;
	}
	
	public void openApp(Context mContext) {
		try {
			// Delegated to ConfigManager; any exception is only logged.
			ConfigManager.getInstance().startApp(mContext, 0);
		} catch (Exception e) {
		    DebugLog.logException(e);
		}
	}
	
	/**
	 * Set by a user pause or a network pause, and cleared on resume.
	 */
	private boolean paused;//是否是暂停状态
	/**
	 * Set only by networkReceiver, so Wi-Fi auto-resume never restarts a download the user paused.
	 */
	private boolean pausedByNetwork;
	@Override
	public void onClick(View v) {
		// Clicks within 500 ms of the previous one are ignored.
		if(buttonRef==null||buttonRef.get()==null||ClickFilter.isFastClick(500)){
			return;
		}
		if(v==buttonRef.get()){
			// While downloading, a click toggles pause and resume. The pause only takes effect
			// when downloadId is known. Resume calls downloadApk again, which deletes the old file
			// and sends a new request.
			if (state == 1) {
				if (!paused) {
					ToastMaker.makeText(context, "暂停下载...", Toast.LENGTH_SHORT).show();
					if (downloadId > 0){
                        com.zaltatro.common.filemanager.service.util.FileServiceUtil.stopDownload(downloadId);
                        buttonRef.get().setText("继续下载");
                        paused = true;
					}
				} else {
					ToastMaker.makeText(context, "继续下载...", Toast.LENGTH_SHORT).show();
					downloadApk();
					paused=false;
					pausedByNetwork=false;
				}
			} else if (state == 2) {
				// 未安装 去安装
				File apkFile = KtvAppDownloadDelegate.getCachedApkFile();
				// If the cached file is gone, the button falls back to a fresh download.
				if (apkFile != null) {
					KtvAppDownloadDelegate.startInstall(context, apkFile);
				} else {
					buttonRef.get().setText("立即下载");
					startDownload();
				}
			} else if (state == 4) {
				// 已安装，直接打开
				openApp(context);
			} else if(checkState() == 1){
                startDownload();
            }
		}
	}

	private boolean receiverRegistered = false;
    /**
     * All view updates from callbacks go through this main-looper handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reacts to ACTION_PACKAGE_ADDED for the stored package. It ignores broadcasts once the button
     * is gone.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && buttonRef != null && buttonRef.get() != null) {
				String action = intent.getAction();
				if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
					String packageName = intent.getDataString();
					// The data string has the form "package:<name>". substring(8) drops the
					// eight-character prefix, so "package:com.a.b" becomes "com.a.b".
					if (packageName != null && packageName.length() > 8) {
						packageName = packageName.substring(8);
						if (packageName.equals(KtvAppDownloadDelegate.packageName)) {
							if (DebugLog.isEnabled()) {
								DebugLog.log("KtvAppDownload install success");
							}
							// The flag is cleared before this receiver unregisters itself, so
							// onDestroy won't unregister it again.
							AppDownloadHelper.this.receiverRegistered=false;
							state = 4;
							BroadcastRegistry.unregister(this);
							EventBus.getDefault().post(new SongEvent(3));
							// After a successful install, the fixed-name APK in apkDir is deleted.
							File deleteFile = new FileWrapper(KtvAppDownloadDelegate.apkDir + "changchang.apk");
							if (deleteFile.exists()) {
								FileUtils.deleteFile(deleteFile);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Losing the connection, or moving to a non-Wi-Fi network, pauses an active download and marks
	 * it as paused by the network. Returning to Wi-Fi resumes only such downloads, by calling
	 * downloadApk again.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				if (!NetworkUtils.isNetworkConnected(context)) {
					// 如果发现断网 则暂停
					if (DebugLog.DEBUG) {
						DebugLog.log("app_download:网络断开");
					}
					// Acts only on a started, unpaused download with a known id, so repeated
					// broadcasts don't stop it twice.
					if (downloadId > 0 && state == 1 && !paused) {
                        com.zaltatro.common.filemanager.service.util.FileServiceUtil.stopDownload(downloadId);
                        if (buttonRef != null && buttonRef.get() != null) {
                            buttonRef.get().setText("继续下载");
                        }
						paused=true;
						pausedByNetwork=true;
					}
				} else if (NetworkUtils.isWifi(context)) {
					// wifi状态下 尝试继续下载
					if (downloadId > 0 && state == 1 && paused && pausedByNetwork) {
						downloadApk();
						paused=false;
						pausedByNetwork=false;
					}
				} else {
					// 移动网络下暂停
					if (downloadId > 0 && state == 1 && !paused) {
                        com.zaltatro.common.filemanager.service.util.FileServiceUtil.stopDownload(downloadId);
                        if (buttonRef != null && buttonRef.get() != null) {
                            buttonRef.get().setText("继续下载");
                        }
						paused=true;
						pausedByNetwork=true;
					}
				}
			}
		}
	};
	
}

/*
 * Plays a video whose address is fetched by hash. onViewCreated reads VideoPlayHash from saved
 * state or from the arguments, and loadVideoUrl asks FileUrlProtocol for the file URL.
 * handleVideoUrl hands a parsed Uri to the EasyVideoPlayer; on failure or an empty URL,
 * finishAfterLoad shows a toast and closes the screen once its first start has run. Player
 * callbacks allow sensor rotation when the video is prepared, record playback errors, and close
 * the screen on completion only when no error happened. Leaving the view posts a
 * VideoPlayStopEvent and returns to portrait.
 */
package com.zaltatro.ktv.android.common.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.VideoFileUrl;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.VideoPlayStopEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.FileUrlProtocol;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.video.EasyVideoPlayer;
import com.zaltatro.ktv.framework.video.VideoPlayerCallback;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频播放的fragment，根据传入的VideoPlayHash获取视频地址并播放。
 */
public class VideoPlayFragment extends KtvBaseTitleFragment implements VideoPlayerCallback {

	private EasyVideoPlayer videoPlayer;

	/**
	 * Set by onError and cleared by onSourceSet. It keeps onCompletion from closing the screen
	 * after an error.
	 */
	private boolean hasPlaybackError;

	/**
	 * Stays empty when neither the saved state nor the arguments hold VideoPlayHash, and the fetch
	 * then runs with the empty hash.
	 */
	String videoHash="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ow,null);
	}

	public boolean canSlide() {
		return false;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setImmersiveMode(view);
		Bundle arguments = getArguments();
		// Saved state that holds the hash replaces the arguments as the source of the hash.
		if(savedInstanceState!=null && savedInstanceState.containsKey("VideoPlayHash")){
			arguments=savedInstanceState;
		}
		// Without a saved hash the arguments are read directly, so they must be non-null.
		if(arguments.containsKey("VideoPlayHash")){
			videoHash = arguments.getString("VideoPlayHash");
		}

		videoPlayer = (EasyVideoPlayer) view.findViewById(R.id.bjy);

		loadVideoUrl();

		if (videoPlayer == null) {
			finish();
		}
	}

	private void loadVideoUrl(){
		FileUrlProtocol fileUrlProtocol = new FileUrlProtocol(activity);
		fileUrlProtocol.fetchFileUrl(videoHash, new FileUrlProtocol.FileUrlListener() {
			@Override
			public void onSuccess(VideoFileUrl url) {
				handleVideoUrl(url,true);
			}

			@Override
			public void onFail(int status, String msg, ProtocolError error) {
				handleVideoUrl(null,false);
			}
		});
	}

	private void handleVideoUrl(VideoFileUrl url, boolean result) {
		if (!result) {//获取视频地址失败
			finishAfterLoad();
		} else {
			if (url != null) {
				String httpsUrl = url.getFileUrl();
				Uri uri = null;
				if (!FileSizeFormat.isEmpty(httpsUrl)) {
					uri = Uri.parse(httpsUrl);
				} else {
					finishAfterLoad();
				}
				// A null uri is ignored by playVideo; an empty URL takes the delayed exit path.
				playVideo(uri);
			}else{
				finishAfterLoad();
			}
		}
	}

	private void finishAfterLoad(){
		// Polls isFragmentFirstStartInvoked in a loop on a new thread, then ends the stream on the
		// main thread, so the toast and finish run only after the first start.
		Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				// 等待fragment首次启动完成
				while (!isFragmentFirstStartInvoked()) {
				}
				subscriber.onNext(null);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
			@Override
			public void onCompleted() {
				// The screen may have been closed while the loop waited, so it only toasts and
				// finishes when it is still alive.
				if(isAlive()) {//带给用户不良体验的时候，自动退出
					showToast(R.string.he);
					finish();
				}
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Object o) {

			}
		});
	}

	private void playVideo(Uri uri){
		if(uri != null) {
			// The callback is registered here, so player events reach this fragment only after a
			// usable Uri has been given.
			videoPlayer.setSource(uri);
			videoPlayer.setAutoPlay(true);
			videoPlayer.setAutoFullscreen(false);
			videoPlayer.setCallback(this);
		}
	}


	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		videoPlayer.pause();
	}

	@Override
	public void onStart(EasyVideoPlayer player) {

	}

	@Override
	public void onPause(EasyVideoPlayer player) {

	}

	@Override
	public void onPreparing(EasyVideoPlayer player) {
		Log.d("EVP-Sample", "onPreparing()");
	}

	@Override
	public void onPrepared(EasyVideoPlayer player) {
		Log.d("EVP-Sample", "onPrepared()");
		if(activity!=null){//允许随传感器旋转
			// Rotation is unlocked once playback is ready; onDestroyView locks it back to
			// portrait.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	public void onProgress(int progress) {
		Log.d("EVP-Sample", "onBuffering(): " + progress + "%");
	}

	@Override
	public void onError(EasyVideoPlayer player, Exception e) {
		Log.d("EVP-Sample", "onError(): " + e.getMessage());
		hasPlaybackError = true;

		showToast(R.string.a25);
	}

	private void showToast(int resId){
		ToastUtils.show(activity,activity.getString(resId));
	}

	@Override
	public void onCompletion() {
		onCompletion(videoPlayer);
	}

	@Override
	public void onStop(EasyVideoPlayer player) {
	}

	@Override
	public void onRelease(EasyVideoPlayer player) {
	}

	@Override
	public void onCompletion(EasyVideoPlayer player) {
		Log.d("EVP-Sample", "onCompletion()");

		// A completion that follows an error keeps the screen open so the error toast stays
		// visible.
		if (!hasPlaybackError) {
			finish();
		}
	}

	@Override
	public void onReset(EasyVideoPlayer player) {

	}

	@Override
	public void onSourceSet(EasyVideoPlayer player, Uri uri) {
		// A newly set source clears the error flag and fetches the URL for videoHash again.
		hasPlaybackError = false;
		loadVideoUrl();
	}

	@Override
	public void onLoadStarted(EasyVideoPlayer player, Uri stream) {

	}

	@Override
	public void onClose() {
		finish();
	}

	/**
	 * 沉浸式设置，内容布局延伸到状态栏下方
	 */
	private void setImmersiveMode(View view) {
		// The second check implies the first, so the flag is set only on Lollipop and later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			view.setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Other screens learn through the event bus that playback ended, even when the view is
		// torn down without completing.
		EventBus.getDefault().post(new VideoPlayStopEvent());
		if(activity!=null){//恢复竖屏
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}

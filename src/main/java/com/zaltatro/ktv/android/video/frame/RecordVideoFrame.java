/*
 * Video frame for the recording screen, built on AbsVideoFrame. It sizes the frame from
 * VideoSizeHelper and mirrors seek percentages onto a second progress bar found in the parent
 * layout. It also shows the overlay image on reset and hides it on restart. System UI is handled
 * by SDK level: from KitKat on, it sets system UI visibility on the container and root view as
 * controls show or hide, and below KitKat it toggles the window's FLAG_FULLSCREEN on orientation
 * changes.
 */
package com.zaltatro.ktv.android.video.frame;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.zaltatro.android.common.delegate.FragmentDelegate;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.player.VideoSizeHelper;

public class RecordVideoFrame extends AbsVideoFrame {

  private String TAG = "RecordVideoFrame";
  /**
   * Looked up in the parent layout, so it can be null; seekTo checks for that.
   */
  private ProgressBar progressBar2;

  public RecordVideoFrame(KtvBaseFragment fragment, FragmentDelegate.Callback callback,
                          ViewGroup parent) {
    super(fragment, callback, parent);
    setFrameSize(VideoSizeHelper.getVideoWidth(), VideoSizeHelper.getVideoHeight());
    this.progressBar2 = ((ProgressBar) parent.findViewById(ResourceIds.ViewIds.record_progress_bar));
    // From KitKat on, content is laid out behind the status bar from the start.
    if (SystemUtils.getSdkInt() >= Build.VERSION_CODES.KITKAT) {
      this.container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
  }

  public void setHintSize(int width, int height) {
    // Screen size is re-read before the new frame size is applied.
    this.screenSize = DimenUtils.getScreenSize(KGCommonApplication.getContext());
    this.displayWidth = DimenUtils.getStatusBarHeight(KGCommonApplication.getContext());
    setFrameSize(width, height);
  }

  @Override
  public void restartPlayback() {
    super.restartPlayback();
    // Restarting hides the overlay image, and reset below shows it again.
    overlayImage.setVisibility(View.GONE);
  }

  @Override
  public void reset() {
    super.reset();
    overlayImage.setVisibility(View.VISIBLE);
  }

  @Override
  protected void enterPortraitFullscreen() {
    super.enterPortraitFullscreen();
  }

  @Override
  protected void enterLandscapeFullscreen() {
    super.enterLandscapeFullscreen();
  }

  @Override
  public void setScreenOn(boolean screenOn) {
    super.setScreenOn(true);
    resetViews();
  }

  @Override
  protected void onOrientationChanged(boolean fullscreen) {
    // From KitKat on, onControlsShown handles system UI, so only older versions use the window
    // flag.
    if (SystemUtils.getSdkInt() >= Build.VERSION_CODES.KITKAT) {
      return;
    }
    if (fullscreen) {
      this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      return;
    }
    this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @Override
  protected void onControlsShown(boolean shown) {
    // Below KitKat this does nothing, and onOrientationChanged manages full screen instead.
    if (SystemUtils.getSdkInt() < Build.VERSION_CODES.KITKAT) {
      return;
    }
    boolean isPrepared = isPrepared();
    // While controls are shown on a prepared player, the control bar is padded by the status bar
    // height so it clears the status bar; hiding them removes the padding.
    if (isPrepared) {
      this.controlBar.setPadding(0, shown ? DimenUtils.getStatusBarHeight(KGCommonApplication.getContext()) : 0, 0, 0);
    }
    if (!shown) {
      this.rootView.setSystemUiVisibility(1028);
      return;
    }
    this.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  @Override
  public void toggleFullScreen() {
    super.toggleFullScreen();
  }

  @Override
  public void setMuted(boolean muted) {
    super.setMuted(muted);
    resetViews();
  }

  @Override
  public void seekTo(int value) {
    super.seekTo(value);
    if (this.progressBar2 != null) {
      LogUtils.log(TAG, "percent" + value);
      // value is treated as a percentage of the bar's max; for example, 50 with a max of 1000
      // gives a secondary progress of 500.
      value = (int) (value / 100.0F * this.progressBar2.getMax());
      LogUtils.log(TAG, "progress" + value);
      this.progressBar2.setSecondaryProgress(value);
    }
  }

  public void setProgressBarVisibility(int state) {
    // State 0 hides the stop button, while 1 and 2 show it with two different icons; any other
    // value leaves it unchanged.
    if (state == 0) {
      this.stopButton.setVisibility(View.GONE);
      return;
    }
    if (1 == state) {
      this.stopButton.setVisibility(View.VISIBLE);
      this.stopButton.setImageResource(ResourceIds.DrawableRes.stop_button_icon_primary);
      return;
    }
    if (2 == state) {
      this.stopButton.setVisibility(View.VISIBLE);
      this.stopButton.setImageResource(ResourceIds.DrawableRes.stop_button_icon_secondary);
      return;
    }
  }
}

/*
 * Shows upload progress in a dialog that ignores outside taps and turns the back key into cancel.
 * Callers drive the percentage text with animateProgress and the progress bar with
 * setProgressClamped. The two are separate, and only resetProgress resets both. The positive
 * button and the cancel path reach UploadDialogListener. Dismissing stops the animations and sets
 * the stored progress back to 0, so the next count starts from zero.
 */
package com.zaltatro.ktv.android.share.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvContentDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class UploadProgressDialog extends KtvContentDialog implements DialogClickListener {
  private View contentView;
  private KtvUploadProgress progressView;
  private TextView progressText;
  private UploadDialogListener uploadListener;
  private ValueAnimator progressAnimator;
  private TextView hintText;
  /**
   * Last value shown in the text; animateProgress counts up from it and only ever moves it
   * forward.
   */
  private int progress;

  private OnKeyListener keyListener = new OnKeyListener() {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean handled = false;
      // Only the first event of a held key counts, and the event is reported as handled so that
      // the dialog's own back handling is skipped.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        onCancelClicked();
        handled = true;
      }
      return handled;
    }
  };
  private OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
    @Override
    public void onDismiss(DialogInterface dialog) {
      if (progressView != null) {
        progressView.cancelAnimation();
      }
      if (progressAnimator != null) {
        progressAnimator.cancel();
        progressAnimator = null;
      }
      progress = 0;
    }
  };

  public UploadProgressDialog(Context mContext) {
    super(mContext);
    setTitleVisible(false);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    setOnKeyListener(keyListener);
    setOnDialogClickListener(this);
    setOnDismissListener(dismissListener);
    this.mContext = mContext;
    // initViews runs inside this constructor, before any subclass field initialisers, so an
    // override must not rely on its own fields.
    initViews();
  }

  protected void initViews() {
  }

  @Override
  protected View createContentView(LayoutInflater inflater) {
    contentView = inflater.inflate(R.layout.ktv_dialog_common_upload_progress, null);
    progressView = (KtvUploadProgress) contentView.findViewById(R.id.ktv_upload_progress);
    progressText = (TextView) contentView.findViewById(R.id.dialog_tv_progress_text);
    hintText = (TextView) contentView.findViewById(R.id.dialog_tv_progress_hint_text);
    return contentView;
  }


  public void setProgressText(String text) {
    progressText.setText(text);
  }

  public void animateProgress(int finalProgress, int animDuration) {
    // Ignores targets outside 0 to 100 and any target not above the current value, e.g. at 40 a
    // call with 30 does nothing, while 80 over 500 ms counts the text from 40 to 80.
    if (finalProgress < 0 || finalProgress > 100 || progress == finalProgress
        || finalProgress <= progress) {
      return;
    }
    // A running animation is cancelled first; progress already holds the value it reached, so the
    // new animation continues from there without a jump.
    if (progressAnimator != null && progressAnimator.isRunning()) {
      progressAnimator.cancel();
      progressAnimator = null;
    }
    progressAnimator = ValueAnimator.ofInt(progress, finalProgress);
    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int progressValue = (Integer) animation.getAnimatedValue();
        progress = progressValue;
        progressText.setText(String.valueOf(progress) + "%");
      }
    });
    progressAnimator.setDuration(animDuration);
    progressAnimator.start();
  }

  public void setHintText(String hint) {
    // An empty hint leaves the current hint text and its visibility as they are.
    if (!TextUtils.isEmpty(hint)) {
      hintText.setVisibility(View.VISIBLE);
      hintText.setText(hint);
    }
  }

  public void setProgressClamped(int value, int animDuration) {
    // Clamps to 0 to 100, e.g. 150 becomes 100 and -5 becomes 0, then moves only the bar, not the
    // percentage text.
    if (value < 0) {
      value = 0;
    } else if (value > 100) {
      value = 100;
    }
    updateProgressView(value, animDuration);
  }

  public void resetProgress() {
    if (progressAnimator != null) {
      progressAnimator.cancel();
      progressAnimator = null;
    }
    progressText.setText("0%");
    progress = 0;
    progressView.resetProgress();
  }

  public void setBackgroundUploadHint() {
    setPositiveHint("后台上传");
  }

  @Override
  public void onPositiveClick() {
    onBackgroundClicked();
    KtvStatistics.onEvent(mContext, "ktv_click_recordfinish_bgupload");
  }

  public void onBackgroundClicked() {
    if (uploadListener != null) {
      uploadListener.onSendToBackground();
    }
  }

  @Override
  public void onNegativeClick() {
    onCancelClicked();
  }

  /**
   * The listener hears the cancel before dismiss runs the reset in dismissListener.
   */
  public void onCancelClicked() {
    if (uploadListener != null) {
      uploadListener.onCancelUpload();
    }
    dismiss();
  }

  @Override
  public void onOptionClick(DialogOption option) {

  }

  private void updateProgressView(int value, int animDuration) {
    progressView.animateProgress(value, animDuration);
  }

  public void setUploadListener(UploadDialogListener uploadListener) {
    this.uploadListener = uploadListener;
  }

  public interface UploadDialogListener {
    void onSendToBackground();

    void onCancelUpload();
  }
}

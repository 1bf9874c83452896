/*
 * Abstract base for an in-page video player frame. It finds the player views under a given root,
 * or inflates its own layout when the container is missing, wires clicks, the seek bar and touch
 * gestures, and implements the presenter-facing player controller by updating those views. Sizing
 * runs through updateLayout and relayout: each picks a frame box from the display mode and screen
 * or frame size, then fits the GL surface inside it by aspect ratio. One main-looper handler owns
 * the delayed hide actions for the controls and the gesture hint. The seek bar's tag marks a drag
 * in progress so presenter progress updates do not fight the user. Subclasses supply
 * onControlsShown and may override the touch, control-bar, fade and orientation hooks, and
 * setPresenter must be called before any click or seek release reaches the presenter.
 */
package com.zaltatro.ktv.android.video.frame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.VolumePopupWindow;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.FragmentDelegate;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.player.manager.PlayerManager;
import com.zaltatro.common.player.manager.PlayerTypeManager;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.ISkinUpdate;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.KGTransImageView;
import com.zaltatro.common.widget.ViewUtils;
import com.zaltatro.framework.common.utils.stacktrace.StackTraceHandler;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.player.VideoPlayerContract;
import com.zaltatro.ktv.android.player.VideoSizeHelper;
import com.zaltatro.ktv.android.mvplayer.VideoPresenter;

/**
 * Implements the skin callback so the progress fill follows the theme color, and the player
 * controller interface so a VideoPresenter can drive the views.
 */
public abstract class AbsVideoFrame implements ISkinUpdate, VideoPlayerContract.PlayerController {
    /**
     * Callbacks to the hosting screen. The fullscreen and size callbacks are called without a null
     * check, so a listener must be set before enterFullscreen, exitFullscreen or a normal-mode
     * updateLayout run; the prev, next and back callbacks are skipped when no listener is set.
     */
    public interface VideoFrameListener {
        void onExitFullscreen();
        void onEnterFullscreen();
        void onControlsVisibilityChanged(boolean show);
        void onVideoSizeChanged(int width, int height);
        void onPrevClick();
        void onNextClick();
        void onBackClick();

        /** The video started (true) or stopped (false) playing. */
        default void setPlaying(boolean playing) {
        }
    }

    /**
     * Size applied to the container by setFrameSize, and the box that relayout fits the video into
     * in normal mode.
     */
    protected int frameWidth, frameHeight;
    /**
     * Set by setVideoSize when width*3 <= height*4, meaning the video is no wider than 4:3; e.g.
     * 1280x720 gives 3840 > 2880, so it counts as landscape.
     */
    protected boolean portraitVideo = false;
    /**
     * Box the surface is fitted into; recomputed by every updateLayout or relayout pass and read
     * by the fitting step that follows.
     */
    protected int videoFrameWidth, videoFrameHeight;
    protected int videoWidth, videoHeight;
    /**
     * Changed only through setDisplayMode, called by the enter and exit fullscreen methods; the
     * isNormalMode, isPortraitFullscreen and isLandscapeFullscreen helpers read it.
     */
    private int displayMode = 1; // 1: normal, 2: portrait fullscreen, 3: landscape fullscreen
    private boolean controlsLocked = false;
    private ProgressBar progressBar;
    private SeekBar seekBar;
    private ImageButton playButton;
    private RelativeLayout playButtonContainer;
    private KGTransImageView prevButton;
    private KGTransImageView backButton;
    protected KGTransImageView nextButton;
    protected View rootView;
    protected ViewGroup container;
    protected View controlBar;
    private View bottomBar;
    private ImageButton closeButton;
    private TextView currentTimeText, totalTimeText;
    private TextView titleText;
    private ImageButton orientationButton;
    protected KtvBaseFragment fragment;
    protected Activity activity;
    protected Handler handler;
    protected GLSurfaceView surfaceView;
    protected VideoPresenter presenter;
    protected VideoFrameListener listener;
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Posted 5 s after showControls(true) while playing. It hides both bars, brings back the thin
     * progress bar (only in normal mode, see setProgressBarVisibility) and hides the play button.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            onFadeChanged(false);
            onControlsShown(false);
            controlBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            setProgressBarVisibility(View.VISIBLE);
            updatePlayButtonVisibility(false);
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the labels and bars here; passing true bypasses the drag
            // guard in setProgress, and the presenter is not told until the drag stops.
            if (fromUser) {
                setProgress(progress, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A true tag marks a drag in progress, so setProgress ignores presenter updates. The
            // pending auto-hide is cancelled so the controls stay up while the thumb is held.
            seekBar.setTag(true);
            handler.removeCallbacks(hideControlsRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setTag(false);
            // Seeks once, on release, then shows the controls again, which restarts the 5 s hide
            // timer if playback is running.
            presenter.seekTo(seekBar.getProgress());
            showControls(true);
        }
    };
    /**
     * Position at the last handled event. Moves are measured from here, so each MOVE reports the
     * step since the previous handled move, not since ACTION_DOWN.
     */
    private int lastTouchX, lastTouchY;
    private final int GESTURE_SEEK = 1, GESTURE_VOLUME = 2;
    /**
     * Integer.MIN_VALUE means no gesture has been chosen yet; once set to seek or volume it stays
     * fixed until UP or CANCEL.
     */
    private int gestureMode = Integer.MIN_VALUE;
    private View gestureHint;
    private ImageView hintIcon;
    private TextView hintText, hintSubText;
    private AudioManager audioManager;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // 12 dp converted to pixels. A move smaller than this on both axes is ignored and does not
        // update the last position, so small moves add up until one passes the slop.
        private int touchSlop = DimenUtils.dip2px(KGCommonApplication.getContext(), 12.0F);

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The base isTouchEnabled returns false, so gestures only work in subclasses that
            // enable them; returning false lets the view handle the event as usual.
            if (!isTouchEnabled()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                    gestureMode = Integer.MIN_VALUE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = (int) event.getX() - lastTouchX;
                    int deltaY = (int) event.getY() - lastTouchY;
                    if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                        return false;
                    }
                    // The axis with the larger step picks the mode on the first move past the
                    // slop, and the mode is then kept; e.g. dx=30 and dy=10 choose seek for the
                    // whole gesture, even if later steps are vertical.
                    gestureMode = gestureMode > 0 ? gestureMode : (Math.abs(deltaX) > Math.abs(deltaY) ? GESTURE_SEEK : GESTURE_VOLUME);
                    if (gestureMode == GESTURE_SEEK) {
                        // Marks the seek bar as dragging so presenter progress updates are ignored
                        // while the finger seeks.
                        seekBar.setTag(true);
                        seekByOffset(deltaX);
                    } else if (gestureMode == GESTURE_VOLUME) {
                        // Screen Y grows downward, so the step is negated: dragging up gives a
                        // positive value and raises the volume.
                        adjustVolume(-deltaY);
                    }
                    // The position is stored only after a handled move, which keeps the slop check
                    // relative to the last step that did something.
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Only a seek gesture commits on release: the presenter receives one seekTo
                    // with the final bar position.
                    if (gestureMode == GESTURE_SEEK) {
                        seekBar.setTag(false);
                        presenter.seekTo(seekBar.getProgress());
                    }
                    // The UP is consumed when a gesture ran, so lifting the finger after a seek or
                    // volume drag is not also handled as a click that toggles the controls.
                    boolean intercept = gestureMode > 0;
                    gestureMode = Integer.MIN_VALUE;
                    return intercept;
                default:
                    return false;
            }
            // Reached after ACTION_DOWN; returning false leaves the press to the view's own
            // handling so clicks still work.
            return false;
        }
    };
    /**
     * Posted 2 s after the last seek or volume step. It hides the hint and lets the play button
     * return if the other conditions in updatePlayButtonVisibility hold.
     */
    private Runnable hideGestureHintRunnable = new Runnable() {
        @Override
        public void run() {
            gestureHint.setVisibility(View.GONE);
            updatePlayButtonVisibility(true);
        }
    };
    protected int displayWidth = DimenUtils.getDisplayWidth(KGCommonApplication.getContext());
    /**
     * Read at construction, indexed 0 for width and 1 for height by the layout code; relayout
     * refreshes it, updateLayout does not.
     */
    protected int[] screenSize = DimenUtils.getScreenSize(KGCommonApplication.getContext());
    private FrameLayout fullscreenContainer;
    protected ImageView blurBackground, posterImage;
    protected ImageView loadingImage;
    protected ImageView bufferImage;
    protected View loadingLayout;
    private View pauseLayout;
    private ImageView pauseIcon;
    private View nextLayout;
    private TextView errorText;
    private View notchView;
    protected ImageView overlayImage;
    protected ImageView stopButton;
    private FragmentDelegate.Callback videoDelegate;

    /**
     * Reuses the container found under root, or inflates the frame layout when root lacks it. Each
     * later lookup assumes the layout's ids exist; controls are searched under rootView, overlays
     * such as poster, loading and pause under the container.
     */
    public AbsVideoFrame(KtvBaseFragment fragment, FragmentDelegate.Callback videoDelegate, ViewGroup root) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        this.videoDelegate = videoDelegate;
        container = (ViewGroup) ViewUtils.findView(root, R.id.ktv_video_container);
        // Registered before the progress drawable is built below, so updateSkin guards against a
        // null fill.
        this.fragment.addSkinUpdate(new ISkinUpdate[]{this});
        if (container == null) {
            // Inflated without a parent, so the caller has to add the container to a view
            // hierarchy itself.
            container = (ViewGroup) LayoutInflater.from(fragment.getContext()).inflate(R.layout.ktv_video_frame, null, false);
        }
        rootView = ViewUtils.findView(container, R.id.ktv_video_root);
        // Main-looper handler that carries the delayed hide actions and the posted popup
        // dismissal.
        handler = new StackTraceHandler(Looper.getMainLooper());
        seekBar = (SeekBar) ViewUtils.findView(rootView, R.id.ktv_video_seek_bar);
        progressBar = (ProgressBar) ViewUtils.findView(rootView, R.id.ktv_video_progress_bar);
        // Replaces the layout's drawable so the fill color can follow the skin; see
        // createProgressDrawable.
        progressBar.setProgressDrawable(createProgressDrawable());
        playButton = (ImageButton) ViewUtils.findView(rootView, R.id.ktv_video_play);
        playButtonContainer = (RelativeLayout) ViewUtils.findView(rootView, R.id.ktv_video_play_layout);
        prevButton = (KGTransImageView) ViewUtils.findView(rootView, R.id.ktv_video_prev);
        backButton = (KGTransImageView) ViewUtils.findView(rootView, R.id.ktv_video_back);
        nextButton = (KGTransImageView) ViewUtils.findView(rootView, R.id.ktv_video_next);
        surfaceView = (GLSurfaceView) ViewUtils.findView(rootView, R.id.ktv_video_surface);
        controlBar = ViewUtils.findView(rootView, R.id.ktv_video_control_bar);
        bottomBar = ViewUtils.findView(rootView, R.id.ktv_video_bottom_bar);
        closeButton = (ImageButton) ViewUtils.findView(rootView, R.id.ktv_video_close);
        closeButton.setVisibility(View.GONE);
        orientationButton = (ImageButton) ViewUtils.findView(rootView, R.id.ktv_video_orientation);
        currentTimeText = (TextView) ViewUtils.findView(rootView, R.id.ktv_video_current_time);
        totalTimeText = (TextView) ViewUtils.findView(rootView, R.id.ktv_video_total_time);
        titleText = (TextView) ViewUtils.findView(rootView, R.id.ktv_video_title);
        overlayImage = (ImageView) ViewUtils.findView(rootView, R.id.ktv_video_overlay);
        stopButton = (ImageView) ViewUtils.findView(rootView, R.id.ktv_video_stop);
        fullscreenContainer = (FrameLayout) ViewUtils.findView(rootView, R.id.ktv_video_fullscreen_layout);
        // Places the GL surface as a media overlay, above a plain surface in the same window but
        // still behind the window's regular views, so the controls draw over the video.
        surfaceView.setZOrderMediaOverlay(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clips the content to the root's outline, such as a rounded background, on API 21 and
            // later where this call exists.
            rootView.setClipToOutline(true);
        }

        gestureHint = ViewUtils.findView(rootView, R.id.ktv_video_gesture_hint);
        hintIcon = (ImageView) ViewUtils.findView(rootView, R.id.ktv_video_hint_icon);
        hintText = (TextView) ViewUtils.findView(rootView, R.id.ktv_video_hint_text);
        hintSubText = (TextView) ViewUtils.findView(rootView, R.id.ktv_video_hint_sub_text);
        blurBackground = (ImageView) ViewUtils.findView(container, R.id.ktv_video_blur_background);
        posterImage = (ImageView) ViewUtils.findView(container, R.id.ktv_video_poster);
        loadingImage = (ImageView) ViewUtils.findView(container, R.id.ktv_video_loading_image);
        bufferImage = (ImageView) ViewUtils.findView(container, R.id.ktv_video_buffer_image);
        loadingLayout = ViewUtils.findView(container, R.id.ktv_video_loading_layout);
        errorText = (TextView) ViewUtils.findView(container, R.id.ktv_video_error_text);
        pauseLayout = ViewUtils.findView(container, R.id.ktv_video_pause_layout);
        pauseIcon = (ImageView) ViewUtils.findView(container, R.id.ktv_video_pause_icon);
        nextLayout = ViewUtils.findView(container, R.id.ktv_video_next_layout);
        notchView = ViewUtils.findView(container, R.id.ktv_video_notch);

        // One shared listener for all these views; onClick dispatches on the view id and then
        // forwards every click to the presenter.
        ViewUtils.setOnClickListener(this, new View[]{posterImage, overlayImage, pauseLayout, orientationButton, container, rootView,
                playButton, prevButton, backButton, nextButton, closeButton,
                ViewUtils.findView(rootView, R.id.ktv_video_action), ViewUtils.findView(rootView, R.id.ktv_video_notch)});
        rootView.setOnTouchListener(touchListener);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        timeBuilder = new StringBuilder();
        hintBuilder = new StringBuilder();
        // Remembers where rootView sits in the container so attachRootView can put it back at the
        // same index; 3 is used when rootView is not a direct child.
        int viewIndex = container.indexOfChild(rootView);
        childIndex = viewIndex == -1 ? 3 : viewIndex;
    }

    /**
     * Creates plain LayoutParams when the container has none yet, as with a freshly inflated
     * container that is not attached anywhere.
     */
    private void applyLayoutSize() {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(frameWidth, frameHeight);
        } else {
            layoutParams.width = frameWidth;
            layoutParams.height = frameHeight;
        }
        container.setLayoutParams(layoutParams);
    }

    @Override
    public VideoFrameListener getListener() {
        return listener;
    }

    public void setListener(VideoFrameListener listener) {
        this.listener = listener;
    }

    /**
     * Kept so updateSkin can recolor the fill in place without rebuilding the layered drawable.
     */
    private GradientDrawable progressFill;

    /**
     * Builds three layers tagged with the framework ids that ProgressBar looks up: a translucent
     * dark track, a translucent white clipped layer for the buffered part, and a theme-colored
     * clipped fill. ProgressBar sets each ClipDrawable's level, which reveals it from the left in
     * proportion to its value.
     */
    private LayerDrawable createProgressDrawable() {
        GradientDrawable progressTrack = new GradientDrawable();
        progressTrack.setColor(Color.parseColor("#66000000"));
        progressFill = new GradientDrawable();
        progressFill.setColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_COLOR));
        ClipDrawable clippedFill = new ClipDrawable(progressFill, android.view.Gravity.LEFT, ClipDrawable.HORIZONTAL);
        GradientDrawable secondaryTrack = new GradientDrawable();
        secondaryTrack.setColor(Color.parseColor("#7FFFFFFF"));
        ClipDrawable clippedSecondaryFill = new ClipDrawable(secondaryTrack, android.view.Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // Later layers draw on top, so the played fill covers the buffered layer, which covers the
        // track.
        LayerDrawable layerDrawable = new LayerDrawable(
                new Drawable[]{progressTrack, clippedSecondaryFill, clippedFill});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        return layerDrawable;
    }

    @Override
    public void updateSkin() {
        if (progressFill != null) {
            progressFill.setColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_COLOR));
            // Invalidating makes the new color appear without waiting for a progress change.
            progressFill.invalidateSelf();
        }
    }

    /**
     * Receives the new control visibility from showControls, the auto-hide runnable and the
     * notifyControls callbacks.
     */
    protected abstract void onControlsShown(boolean show);

    protected void onFadeChanged(boolean show) {

    }

    protected boolean canShowControlBar() {
        return true;
    }

    @Override
    public void setBufferPercent(int percent) {
        // Converts a 0 to 100 percent to seek bar units; e.g. 40 percent of a 200000 max gives
        // 80000. Float math keeps percent times a large max from overflowing int.
        int progress = (int) (percent / 100f * seekBar.getMax());
        seekBar.setSecondaryProgress(progress);
        progressBar.setSecondaryProgress(progress);
    }

    @Override
    public void setControlsShown(boolean show, boolean playing) {
        // Drives the pause overlay rather than the control bars: show toggles the overlay, and
        // playing decides whether the next layout appears and whether the overlay shows the replay
        // or play icon.
        pauseLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        nextLayout.setVisibility(playing ? View.VISIBLE : View.GONE);
        pauseIcon.setImageResource(playing ? R.drawable.ktv_ic_video_replay : R.drawable.ktv_ic_video_play);
    }

    @Override
    public void setLoadingVisible(boolean show) {
        // Any loading change also hides the error text, and the play button can only come back
        // once loading has ended.
        loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        errorText.setVisibility(View.GONE);
        updatePlayButtonVisibility(!show);
    }

    @Override
    public void setCoverImage(String url) {
        // When the poster's tag is true, only the blurred background gets the new image; otherwise
        // the tag is set to false and both views load the url.
        if (posterImage.getTag() != null && (Boolean)posterImage.getTag()) {
            Glide.with(blurBackground.getContext()).load(url).into(blurBackground);
        } else {
            posterImage.setTag(false);
            int width = 0;

            // Portrait videos scale the poster width to keep the video's aspect at poster height;
            // landscape videos use the fixed poster width.
            if(portraitVideo) {
                width = VideoSizeHelper.getScaledWidth(videoWidth, videoHeight, VideoSizeHelper.getPosterHeight());
            } else {
                width = VideoSizeHelper.getPosterWidth();
            }

            posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Both loads are sized to the same box so Glide decodes no larger than the views need.
            Glide.with(blurBackground.getContext()).load(url).override(width, VideoSizeHelper.getPosterHeight()).into(posterImage);
            Glide.with(blurBackground.getContext()).load(url).override(width, VideoSizeHelper.getPosterHeight()).into(blurBackground);
        }
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Integer cross-multiplication avoids float division; e.g. 720x1280 gives 2160 <= 5120, so
        // the video counts as portrait.
        portraitVideo = this.videoWidth * 3 <= this.videoHeight * 4;
    }

    /**
     * The mode is set first because showControls, setProgressBarVisibility and updateLayout read
     * it. Pager swipes are disabled so horizontal drags stay with the video.
     */
    protected void enterPortraitFullscreen() {
        setDisplayMode(2);
        showControls(true);
        fragment.<ViewPagerFrameworkDelegate>getDelegate().setGestureEnabled(false);
        orientationButton.setImageResource(R.drawable.ktv_ic_video_exit_fullscreen);
        // The orientation button is hidden in both fullscreen modes; exitFullscreen shows it
        // again.
        orientationButton.setVisibility(View.GONE);
        fullscreenContainer.setVisibility(View.GONE);
        rootView.setBackgroundColor(Color.BLACK);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleText.setVisibility(View.GONE);
        onFullscreenChanged(true);
        dismissVolumePopup();
        // Layout runs last, after the mode, visibilities and orientation request are in place.
        updateLayout();
    }

    /**
     * Like the portrait variant, but shows the fullscreen layout and requests landscape;
     * updateNotchMargin inside updateLayout then sees landscape mode and may shift the notch view.
     */
    protected void enterLandscapeFullscreen() {
        setDisplayMode(3);
        showControls(true);

        fragment.<ViewPagerFrameworkDelegate>getDelegate().setGestureEnabled(false);

        orientationButton.setImageResource(R.drawable.ktv_ic_video_exit_fullscreen);
        orientationButton.setVisibility(View.GONE);
        fullscreenContainer.setVisibility(View.VISIBLE);
        rootView.setBackgroundColor(Color.BLACK);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        dismissVolumePopup();

        onFullscreenChanged(true);
        titleText.setVisibility(View.GONE);
        updateLayout();
    }

    @Override
    public void enterFullscreen() {
        // Requires a listener. The shape recorded by setVideoSize decides which fullscreen mode is
        // entered.
        listener.onEnterFullscreen();
        closeButton.setVisibility(View.GONE);
        if (portraitVideo) {
            enterPortraitFullscreen();
        } else {
            enterLandscapeFullscreen();
        }
    }

    @Override
    public void exitFullscreen() {
        // Returns to mode 1 before showing controls, so the thin progress bar and the normal-mode
        // title rules apply. Pager gestures come back and the orientation returns to portrait.
        setDisplayMode(1);
        listener.onExitFullscreen();
        showControls(true);
        fragment.<ViewPagerFrameworkDelegate>getDelegate().setGestureEnabled(true);
        closeButton.setVisibility(View.GONE);
        orientationButton.setImageResource(R.drawable.ktv_ic_video_fullscreen);
        orientationButton.setVisibility(View.VISIBLE);
        fullscreenContainer.setVisibility(View.GONE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        onFullscreenChanged(false);
        dismissVolumePopup();
        // INVISIBLE keeps the title's space in normal mode, matching what showControls does.
        titleText.setVisibility(View.INVISIBLE);
        updateLayout();
    }

    @Override
    public void attachRootView() {
        // Detaches rootView from whatever parent holds it, then reinserts it into the container at
        // the index saved in the constructor.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        container.addView(rootView, childIndex);
    }

    /**
     * Posted so it runs after the current main-thread work, such as the orientation request. Only
     * activities of the AbsBaseActivity type provide the popup.
     */
    private void dismissVolumePopup() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast to Object keeps the instanceof check legal whatever type getActivity
                // declares; a null activity fails the check and nothing happens.
                if((Object) fragment.getActivity() instanceof AbsBaseActivity){
                    VolumePopupWindow volumnPopupWindow = ((AbsBaseActivity) (Object) fragment.getActivity()).getVolumnPopupWindow();
                    if (volumnPopupWindow != null) {
                        if (volumnPopupWindow.isShowing()) {
                            volumnPopupWindow.dismiss();
                        }

                        // Reset runs whether or not the popup was showing.
                        volumnPopupWindow.reset();
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Stores the size for relayout and applies it to the container at once.
     */
    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        applyLayoutSize();
    }

    /**
     * The base frame always reports not playing; the auto-hide decision in showControls asks
     * PlayerManager instead.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Off by default, which makes the touch listener return false for every event.
     */
    protected boolean isTouchEnabled() {
        return false;
    }

    /**
     * Index at which attachRootView reinserts rootView; set in the constructor.
     */
    private int childIndex;

    /**
     * Picks the frame box from the mode, then fits the surface inside it. In normal mode the width
     * is the screen width and the height depends on the video's shape; in fullscreen the box is
     * the screen, with width and height swapped for landscape.
     */
    @Override
    public void updateLayout() {
        boolean normalMode = isNormalMode();
        ViewGroup.LayoutParams containerLp = container.getLayoutParams();
        ViewGroup.LayoutParams surfaceLp = surfaceView.getLayoutParams();

        if (normalMode) {
            videoFrameWidth = screenSize[0];

            // Before KitKat the status bar height is taken off the usable window height.
            int window_height = screenSize[1];
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                window_height -= DimenUtils.getStatusBarHeight();
            }

            if(portraitVideo) {
                // Integer division: the ratio exceeds 1 only when the height is at least twice the
                // width; e.g. 1080x2340 gives 2 and the 0.67 share, while 1080x1920 gives 1 and
                // falls through.
                if (screenSize[1] / screenSize[0] > 1) {
                    videoFrameHeight = (int) (window_height * 0.67F);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    videoFrameHeight = (int) (window_height * 0.72F);
                } else {
                    // Only pre-KitKat devices reach this branch, which chooses the share by window
                    // height in pixels.
                    if (window_height < 1920) {
                        videoFrameHeight = (int) (window_height * 0.65F);
                    } else {
                        videoFrameHeight = (int) (window_height * 0.7F);
                    }
                }

                // A square video gets a square box as wide as the screen, overriding the height
                // share chosen above.
                if(videoWidth == videoHeight) {
                    videoFrameWidth = videoFrameHeight = screenSize[0];
                } else {
                    // The height at full width is tried first: if it fits the share, the height
                    // shrinks; otherwise the width shrinks. E.g. box 1080x1447 and a 720x1280
                    // video: 1080*1280/720=1920 > 1447, so the width becomes 1447*720/1280=813.
                    if (videoFrameWidth * videoHeight / videoWidth <= videoFrameHeight) {
                        videoFrameHeight = videoFrameWidth * videoHeight / videoWidth;
                    } else {
                        videoFrameWidth = videoFrameHeight * videoWidth / videoHeight;
                    }
                }
            } else {
                // Landscape videos get a 16:9 box at full screen width; e.g. 1080 wide gives 607.
                videoFrameHeight = videoFrameWidth * 9 / 16;
            }

            containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerLp.height = videoFrameHeight;

        } else {
            // The stored size is indexed width first, so landscape fullscreen swaps the indices to
            // lay the box long side across.
            videoFrameWidth = isPortraitFullscreen()? screenSize[0] : screenSize[1];
            videoFrameHeight = isPortraitFullscreen()? screenSize[1] : screenSize[0];
            containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Compares aspect ratios as height over width: a video relatively taller than the box
        // fills the box height, otherwise the width, so the whole frame stays visible. E.g.
        // 1920x1080 in a 1080x607 box: 0.5625 >= 0.562, so height 607 and width
        // (int)(1920*0.562)=1079.
        boolean video_ratio_isnot_screen = videoHeight / (float) videoWidth
                >= videoFrameHeight / (float) videoFrameWidth;
        if (video_ratio_isnot_screen) {
            surfaceLp.height = videoFrameHeight;
            float height_percent = videoFrameHeight / (float) videoHeight;
            surfaceLp.width = (int) (videoWidth * height_percent);
        } else {
            surfaceLp.width = videoFrameWidth;
            float width_percent = videoFrameWidth / (float) videoWidth;
            surfaceLp.height = (int) (videoHeight * width_percent);
        }

        // Portrait videos size the blur and poster exactly to the surface and hide the buffer
        // image.
        if(portraitVideo) {
            ViewGroup.LayoutParams layoutParams = blurBackground.getLayoutParams();
            layoutParams.width = surfaceLp.width;
            layoutParams.height = surfaceLp.height;
            blurBackground.setLayoutParams(layoutParams);

            layoutParams = posterImage.getLayoutParams();
            layoutParams.width = surfaceLp.width;
            layoutParams.height = surfaceLp.height;
            posterImage.setLayoutParams(layoutParams);
            bufferImage.setVisibility(View.GONE);
        }

        if (normalMode) {
            // Landscape videos get a dark grey root behind the bars; portrait ones show the
            // blurred background through a transparent root.
            rootView.setBackgroundColor(portraitVideo? Color.TRANSPARENT : Color.parseColor("#333333"));
            // For portrait videos the width argument is screen width*9/16; otherwise it is the
            // container height. The height argument is always the container height.
            listener.onVideoSizeChanged(
                    portraitVideo ? screenSize[0] * 9 / 16 : containerLp.height,
                    containerLp.height
            );
        }

        updateNotchMargin();

        // The mutated params are set back so the container requests a new layout.
        container.setLayoutParams(containerLp);

        surfaceView.setLayoutParams(surfaceLp);
        // Fixes the surface buffer to the fitted size, so frames are rendered at that resolution.
        surfaceView.getHolder().setFixedSize(surfaceLp.width, surfaceLp.height);

        if (LogUtils.DEBUG) {
            LogUtils.debug("AbsVideoFrame", "LayoutParams.width:" + surfaceLp.width + " - LayoutParams.height:"
                + surfaceLp.height);
        }
    }

    /**
     * Second layout pass that refreshes screenSize. In normal mode it fits into the size from
     * setFrameSize instead of a screen-derived box; in fullscreen it uses the fresh screen size
     * without swapping.
     */
    public void relayout() {
        boolean wasNormalMode = isNormalMode();
        screenSize = DimenUtils.getScreenSize(KGCommonApplication.getContext());
        ViewGroup.LayoutParams containerLp = container.getLayoutParams();
        ViewGroup.LayoutParams surfaceLp = surfaceView.getLayoutParams();

        boolean portrait = false;

        if (isNormalMode()) {
            // Portrait is decided here only in normal mode; in fullscreen it stays false, so the
            // poster is stretched to its parent below.
            portrait = videoWidth * 3 <= videoHeight * 4;
            videoFrameWidth = frameWidth;
            videoFrameHeight = frameHeight;
            containerLp.width = videoFrameWidth;
            containerLp.height = videoFrameHeight;
        } else {
            videoFrameWidth = screenSize[0];
            videoFrameHeight = screenSize[1];
            containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            containerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        boolean video_ratio_isnot_screen = videoHeight / (float) videoWidth
                >= videoFrameHeight / (float) videoFrameWidth;
        if (video_ratio_isnot_screen) {
            surfaceLp.height = videoFrameHeight;
            float height_percent = videoFrameHeight / (float) videoHeight;
            surfaceLp.width = (int) (videoWidth * height_percent);
        } else {
            surfaceLp.width = videoFrameWidth;
            float width_percent = videoFrameWidth / (float) videoWidth;
            surfaceLp.height = (int) (videoHeight * width_percent);
        }

        if(portrait) {
            ViewGroup.LayoutParams layoutParams = blurBackground.getLayoutParams();
            layoutParams.width = surfaceLp.width;
            layoutParams.height = surfaceLp.height;
            blurBackground.setLayoutParams(layoutParams);

            layoutParams = posterImage.getLayoutParams();
            layoutParams.width = surfaceLp.width;
            layoutParams.height = surfaceLp.height;
            posterImage.setLayoutParams(layoutParams);
            bufferImage.setVisibility(View.GONE);
        } else {
            // Non-portrait videos let the poster fill its parent instead of matching the surface.
            ViewGroup.LayoutParams layoutParams = posterImage.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            posterImage.setLayoutParams(layoutParams);
        }

        if (wasNormalMode) {
            // Only normal mode restyles: portrait gets a transparent root on a black container,
            // landscape a grey root on a transparent container.
            rootView.setBackgroundColor(portrait? Color.TRANSPARENT : Color.parseColor("#333333"));
            container.setBackgroundColor(portrait ? Color.BLACK : Color.TRANSPARENT);
        }

        updateNotchMargin();

        container.setLayoutParams(containerLp);

        surfaceView.setLayoutParams(surfaceLp);
        surfaceView.getHolder().setFixedSize(surfaceLp.width, surfaceLp.height);

        if (LogUtils.DEBUG) {
            LogUtils.debug("AbsVideoFrame", "LayoutParams.width:" + surfaceLp.width + " - LayoutParams.height:"
                    + surfaceLp.height);
        }
    }

    /**
     * Landscape fullscreen on a notched display shifts the notch view by 26 dp, but only when the
     * reported notch width is between 1 and 199 px, otherwise the margin is kept; every other mode
     * clears it to 0.
     */
    public void updateNotchMargin() {
        if(isLandscapeFullscreen() && DisplayUtils.hasNotch(KGCommonApplication.getContext())) {
            int[] notchRect = DisplayUtils.getNotchSize(KGCommonApplication.getContext());

            LogUtils.log("huawei nova4 size = " + notchRect[0] + "----" + notchRect[1]);
            if(notchRect[0] > 0 && notchRect[0] < 200) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) notchView.getLayoutParams();
                layoutParams.leftMargin = DisplayUtils.dip2px(KGCommonApplication.getContext(), 26.0F);
                notchView.setLayoutParams(layoutParams);
            }
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) notchView.getLayoutParams();
            layoutParams.leftMargin = 0;
            notchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reused buffer handed to StringUtils.formatTime for the time labels.
     */
    private StringBuilder timeBuilder;

    /**
     * Both bars share the max so their values are in the same units, which the 1000-unit seek
     * steps and setBufferPercent rely on.
     */
    @Override
    public void setDuration(int max) {
        seekBar.setMax(max);
        progressBar.setMax(max);
        totalTimeText.setText(StringUtils.formatTime(timeBuilder, max));
    }

    @Override
    public void setProgress(int progress, boolean fromUser) {
        // Presenter updates are dropped while a drag or seek gesture holds the tag, so the thumb
        // does not jump back under the finger.
        if (!fromUser && isProgressDragging()) {
            return;
        }
        seekBar.setProgress(progress);
        progressBar.setProgress(progress);
        currentTimeText.setText(StringUtils.formatTime(timeBuilder, progress));
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setPlaying(boolean isPlay) {
        // Only the icon changes; the play button's visibility is handled by
        // updatePlayButtonVisibility.
        playButton.setImageResource(isPlay ? R.drawable.ktv_ic_video_pause : R.drawable.ktv_ic_video_play);
    }

    @Override
    public void setControlsLocked(boolean locked) {
        controlsLocked = locked;
    }

    @Override
    public boolean isFullscreen() {
        // Normal mode is the only non-fullscreen mode, so this is the same as not being in mode 1.
        return isLandscapeFullscreen() || isPortraitFullscreen();
    }

    @Override
    public void notifyControlsShown() {
        onControlsShown(true);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setPresenter(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void attachRenderer(SurfaceHolder.Callback callback, GLSurfaceView.Renderer renderer) {
        // The GLES 2 context has to be chosen before setRenderer; the holder callback is then
        // registered by addSurfaceCallback.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        addSurfaceCallback(callback);
    }

    @Override
    public void addSurfaceCallback(SurfaceHolder.Callback callback) {
        // For the GL player type the GLSurfaceView itself is the holder callback and the given one
        // is removed; otherwise the view's own callback is removed and the given one added.
        boolean useSurfaceView = PlayerTypeManager.getInstance().getPlayerType() == PlayerTypeManager.PlayerType.GL_SURFACE;

        // Kept so release can unregister it whichever branch ran.
        surfaceCallback = callback;
        // The black background covers the surface while callbacks are switched and is cleared
        // again at the end.
        surfaceView.setBackgroundColor(Color.BLACK);
        if(useSurfaceView) {
            surfaceView.getHolder().removeCallback(callback);
            surfaceView.getHolder().addCallback(surfaceView);
        } else {
            surfaceView.getHolder().removeCallback(surfaceView);
            surfaceView.getHolder().addCallback(callback);
            // Push buffers are a deprecated type that newer platforms set automatically.
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        surfaceView.setVisibility(View.INVISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Reused buffer for the volume percent and the seek hint's total-time text.
     */
    private StringBuilder hintBuilder;

    /**
     * Converts dp to pixels and only re-applies the params when the size changes, avoiding a
     * layout request on every move event.
     */
    private void setHintSize(int hintWidthDp, int hintHeightDp) {
        int hintW = DimenUtils.dip2px(KGCommonApplication.getContext(), hintWidthDp);
        int hintH = DimenUtils.dip2px(KGCommonApplication.getContext(), hintHeightDp);
        ViewGroup.LayoutParams lp = gestureHint.getLayoutParams();

        if (lp.width != hintW || lp.height != hintH) {
            lp.width = hintW;
            lp.height = hintH;
            gestureHint.setLayoutParams(lp);
        }
    }

    /**
     * Each handled move changes the music stream by one step in the drag's direction, clamped to 0
     * through max, however far the finger moved. The hint shows the level as a percent; e.g. 7 of
     * 15 gives 46.
     */
    @Override
    public void adjustVolume(int deltaY) {
        if (audioManager == null) {
            audioManager = (AudioManager) KGCommonApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        setHintSize(110, 110);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + (deltaY > 0 ? 1 : -1);
        volume = Math.min(maxVolume, Math.max(0, volume));
        com.zaltatro.android.common.utils.VolumeUtils.setStreamVolume(volume);
        updatePlayButtonVisibility(false);
        hintBuilder.delete(0, hintBuilder.length());
        hintText.setText(hintBuilder.append((int) (volume * 100f / maxVolume)).append("%"));
        gestureHint.setVisibility(View.VISIBLE);
        hintIcon.setImageResource(R.drawable.ktv_ic_video_volume);
        hintSubText.setVisibility(View.GONE);

        // Restarting the 2 s timer keeps the hint up while moves keep coming.
        handler.removeCallbacks(hideGestureHintRunnable);
        handler.postDelayed(hideGestureHintRunnable, 2000);
    }

    @Override
    public void release() {
        // Both possible callbacks are removed because only one of them was registered, depending
        // on the player type.
        surfaceView.getHolder().removeCallback(surfaceView);
        surfaceView.getHolder().removeCallback(surfaceCallback);
        handler.removeCallbacks(hideControlsRunnable);
        // Reports fullscreen off so the orientation hook can undo window changes.
        onFullscreenChanged(false);
    }

    protected void onFullscreenChanged(boolean fullscreen) {
        // The base frame only forwards to onOrientationChanged.
        onOrientationChanged(fullscreen);
    }

    /**
     * Called when the frame enters or leaves fullscreen; subclasses adjust the window.
     */
    protected void onOrientationChanged(boolean fullscreen) {
    }

    private String dataSource;
    /**
     * True once a non-null url is set; reset clears it.
     */
    private boolean prepared;
    /**
     * When true, setVolume stores the level without touching the stream.
     */
    private boolean muted;
    /**
     * Last state requested through setFullScreen, read by toggleFullScreen; enterFullscreen and
     * exitFullscreen called directly do not update it.
     */
    private boolean fullScreen;
    private int speed = 1;
    private int volume;

    @Override
    public void setDataSource(String url) {
        dataSource = url;
        prepared = url != null;
    }

    /**
     * The play, pause, stop and completion calls only update the play button icon here.
     */
    @Override
    public void play() {
        setPlaying(true);
    }

    @Override
    public void pause() {
        setPlaying(false);
    }

    @Override
    public void stop() {
        setPlaying(false);
    }

    @Override
    public void reset() {
        // Clears prepared before the icon update, so isPrepared reports false until a new data
        // source is set.
        prepared = false;
        setPlaying(false);
    }

    @Override
    public void restartPlayback() {
        play();
    }

    @Override
    public void seekTo(int progress) {
        // Moves the bars like a presenter update, so it has no effect while the user is dragging.
        setProgress(progress, false);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public VideoFrameListener getState() {
        return getListener();
    }

    @Override
    public void setProgress(int progress, int bufferPercentage) {
        // Progress first, then the buffered portion on the same max.
        setProgress(progress, false);
        setBufferPercent(bufferPercentage);
    }

    @Override
    public void setVolumeLevel(int progress, boolean floating) {
        setVolume(progress);
    }

    @Override
    public void setScreenOn(boolean on) {
        // Keeps the screen on only while the container is shown.
        container.setKeepScreenOn(on);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        // The flag is stored before switching, so toggleFullScreen alternates correctly even if
        // the listener callbacks call back in.
        this.fullScreen = fullScreen;
        if (fullScreen) {
            enterFullscreen();
        } else {
            exitFullscreen();
        }
    }

    @Override
    public void toggleFullScreen() {
        setFullScreen(!fullScreen);
    }

    @Override
    public void setOrientationLocked(boolean locked) {
        // Orientation lock maps onto the controls lock flag.
        setControlsLocked(locked);
    }

    /**
     * Sets the music stream volume; while muted only the value is kept.
     */
    @Override
    public void setVolume(int volume) {
        this.volume = volume;
        if (audioManager == null) {
            audioManager = (AudioManager) KGCommonApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        // getSystemService may return null, so the stream is set only when a manager exists.
        if (audioManager != null && !muted) {
            // Flag 0 changes the level without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public void setListener(VideoPresenter listener) {
        setPresenter(listener);
    }

    @Override
    public void showError() {
        // Loading is hidden first because that call also hides the error text; showing it
        // afterwards keeps it visible.
        setLoadingVisible(false);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyCompletion() {
        setPlaying(false);
    }

    @Override
    public void notifyControlsHidden() {
        // Tells subclasses the controls are hidden only when the control bar really is gone.
        if (controlBar != null && controlBar.getVisibility() == View.GONE) {
            onControlsShown(false);
        }
    }

    /**
     * Each handled move steps the thumb 1000 units toward the drag, clamped to 0 through max; e.g.
     * from 61000 on a 120000 max, a step right gives 62000. Only the bars and labels change; the
     * presenter seeks on release.
     */
    private void seekByOffset(int deltaX) {
        setHintSize(200, 110);
        int duration = seekBar.getMax();
        int progress = seekBar.getProgress() + (deltaX > 0 ? 1000 : -1000);

        progress = Math.min(duration, Math.max(0, progress));
        String timeText = StringUtils.formatTime(timeBuilder, progress);

        currentTimeText.setText(timeText);
        progressBar.setProgress(progress);
        seekBar.setProgress(progress);

        updatePlayButtonVisibility(false);
        hintText.setText(timeText);
        hintBuilder.delete(0, hintBuilder.length());
        // The sub text shows the total time after a slash, below the current time in the main hint
        // text.
        hintSubText.setText(hintBuilder.append("/").append(totalTimeText.getText()));
        gestureHint.setVisibility(View.VISIBLE);
        hintSubText.setVisibility(View.VISIBLE);

        handler.removeCallbacks(hideGestureHintRunnable);
        handler.postDelayed(hideGestureHintRunnable, 2000);
    }

    @Override
    public void showControls(boolean show) {
        if (show) {
            // The title shows only in fullscreen; INVISIBLE in normal mode keeps its layout space.
            titleText.setVisibility(isFullscreen() ? View.VISIBLE : View.INVISIBLE);
            if (isPortraitFullscreen()) {
                DimenUtils.applyStatusBarPadding(controlBar, fragment.getContext(), false);
            }
        }
        // Bar visibilities are set before updatePlayButtonVisibility because it needs the bottom
        // bar to be visible; the control bar also needs canShowControlBar.
        controlBar.setVisibility(canShowControlBar() && show ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
        setProgressBarVisibility(show ? View.GONE : View.VISIBLE);
        updatePlayButtonVisibility(show);
        onControlsShown(show);
        onFadeChanged(show);

        // While playing, visible controls hide themselves after 5 seconds
        if (show && PlayerManager.isPlaying()) {
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, 5000);
        } else {
            // Hiding, or showing while paused, cancels any pending hide, so paused controls stay
            // up until toggled.
            handler.removeCallbacks(hideControlsRunnable);
        }
    }

    /**
     * The play button shows only when asked to, with no loading layout or gesture hint up and the
     * bottom bar visible; every other case hides it along with its container.
     */
    protected void updatePlayButtonVisibility(boolean show) {
        if (show && loadingLayout.getVisibility() == View.GONE
                && gestureHint.getVisibility() == View.GONE && bottomBar.getVisibility() == View.VISIBLE) {
            playButton.setVisibility(View.VISIBLE);
            playButtonContainer.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
            playButtonContainer.setVisibility(View.GONE);
        }
    }

    public void resetViews() {
        titleText.setVisibility(View.GONE);
        seekBar.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        currentTimeText.setVisibility(View.INVISIBLE);
        totalTimeText.setVisibility(View.INVISIBLE);
        gestureHint.setVisibility(View.GONE);
        nextLayout.setVisibility(View.GONE);
        orientationButton.setVisibility(View.GONE);

        // In fullscreen the play button is left as it is.
        if (!isFullscreen()) {
            playButton.setVisibility(View.GONE);
            playButtonContainer.setVisibility(View.GONE);
        }
        // The base hideLoading does nothing; subclasses may override it.
        hideLoading();
    }

    /**
     * The thin progress bar appears only in normal mode; hiding it is always allowed.
     */
    private void setProgressBarVisibility(int visibility) {
        if (visibility == View.VISIBLE && !isNormalMode()) {
            return;
        }
        progressBar.setVisibility(visibility);
    }

    protected boolean isNormalMode() {
        return displayMode == 1;
    }

    protected boolean isLandscapeFullscreen() {
        return displayMode == 3;
    }

    protected boolean isPortraitFullscreen() {
        return displayMode == 2;
    }

    private boolean isProgressDragging() {
        // The tag is null until the first drag or seek gesture; afterwards it holds the Boolean
        // set by the seek bar listener or the touch gesture.
        return seekBar.getTag() != null && (Boolean) seekBar.getTag();
    }

    private void setDisplayMode(int mode) {
        displayMode = mode;
    }

    @Override
    public void onClick(View view) {
        // Play clicks show the controls, root and container clicks toggle them based on the bottom
        // bar, and prev, back, close and next go to the listener if one is set.
        int id = view.getId();
        if (id == R.id.ktv_video_play) {
            showControls(true);
        } else if (id == R.id.ktv_video_root || id == R.id.ktv_video_container) {
            showControls(bottomBar.getVisibility() != View.VISIBLE);
        } else if(id == R.id.ktv_video_prev) {
            if (listener != null) {
                listener.onPrevClick();
            }
        } else if(id == R.id.ktv_video_back || id == R.id.ktv_video_close) {
            if (listener != null) {
                listener.onBackClick();
            }
        } else if(id == R.id.ktv_video_next) {
            if (listener != null) {
                listener.onNextClick();
            }
        }

        // Every click, including the ones handled above, is then forwarded to the presenter, which
        // must be set by this point.
        presenter.onClick(view);
    }
}

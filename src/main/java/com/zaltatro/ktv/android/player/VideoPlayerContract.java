package com.zaltatro.ktv.android.player;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.ktv.android.video.frame.AbsVideoFrame;
import com.zaltatro.ktv.android.mvplayer.VideoPresenter;

/**
 * Contract interface for video player components.
 * Defines the contracts between view and controller for video playback.
 *
 * This interface provides:
 * <ul>
 *   <li>PlayerController: Interface for video playback control</li>
 *   <li>PlayerView: Interface for the player view</li>
 * </ul>
 */
public interface VideoPlayerContract {

    /**
     * Interface defining video playback control operations.
     * Extends OnClickListener to handle UI interactions.
     */
    public interface PlayerController extends View.OnClickListener {

        /**
         * Set the video data source.
         *
         * @param url The video source
         */
        void setDataSource(String url);

        /**
         * Start playback.
         */
        void play();

        /**
         * Pause video playback.
         */
        void pause();

        /**
         * Stop video playback.
         */
        void stop();

        /**
         * Release resources used by the controller.
         */
        void release();

        /**
         * Reset the controller.
         */
        void reset();

        /**
         * Restart playback.
         */
        void restartPlayback();

        /**
         * Seek to specific position.
         *
         * @param progress Target position
         */
        void seekTo(int progress);

        /**
         * Check if video is currently playing.
         *
         * @return true if playing
         */
        boolean isPlaying();

        /**
         * Check if video player is prepared.
         *
         * @return true if prepared to play
         */
        boolean isPrepared();

        /**
         * Get the video frame listener.
         *
         * @return The current video frame listener
         */
        AbsVideoFrame.VideoFrameListener getState();

        /**
         * Set the progress for display.
         *
         * @param progress Playback progress
         * @param bufPerentage Buffering percentage
         */
        void setProgress(int progress, int bufPerentage);

        /**
         * Set the volume level.
         *
         * @param progress Volume level
         * @param FloatingFlag Floating flag
         */
        void setVolumeLevel(int progress, boolean FloatingFlag);

        /**
         * Set controls visibility.
         *
         * @param shown Whether controls should be visible
         * @param animate Whether to animate the transition
         */
        void setControlsShown(boolean shown, boolean animate);

        /**
         * Set screen on or off.
         *
         * @param on true to keep screen on
         */
        void setScreenOn(boolean on);

        /**
         * Set video title.
         *
         * @param title The title to display
         */
        void setTitle(String title);

        /**
         * Set full-screen mode.
         *
         * @param fullScreen true for full-screen
         */
        void setFullScreen(boolean fullScreen);

        /**
         * Set orientation locked mode.
         *
         * @param locked true to lock orientation
         */
        void setOrientationLocked(boolean locked);

        /**
         * Set volume.
         *
         * @param volume Volume level
         */
        void setVolume(int volume);

        /**
         * Set muted state.
         *
         * @param muted true for muted audio
         */
        void setMuted(boolean muted);

        /**
         * Add callback for surface changes.
         *
         * @param callback SurfaceHolder.Callback for handling changes
         */
        void addSurfaceCallback(SurfaceHolder.Callback callback);

        /**
         * Attach a renderer to the controller.
         *
         * @param callback SurfaceHolder.Callback for surface changes
         * @param renderer A Renderer instance
         */
        void attachRenderer(SurfaceHolder.Callback callback, GLSurfaceView.Renderer renderer);

        /**
         * Set the playback speed.
         *
         * @param speed Speed value
         */
        void setSpeed(int speed);

        /**
         * Set the presenter.
         *
         * @param listener VideoPresenter instance
         */
        void setListener(VideoPresenter listener);

        /**
         * Toggle full-screen mode.
         */
        void toggleFullScreen();

        /**
         * Hide the loading overlay.
         */
        void hideLoading();

        /**
         * Show an error.
         */
        void showError();

        /**
         * Notify that playback has completed.
         */
        void notifyCompletion();

        /* The frame's own controls, as the video frames implement them. */
        AbsVideoFrame.VideoFrameListener getListener();

        void setBufferPercent(int percent);

        void setLoadingVisible(boolean show);

        void setCoverImage(String url);

        void setVideoSize(int videoWidth, int videoHeight);

        void enterFullscreen();

        void exitFullscreen();

        void attachRootView();

        void show();

        void hide();

        void updateLayout();

        void setDuration(int max);

        void setProgress(int progress, boolean fromUser);

        void setPlaying(boolean isPlay);

        void setControlsLocked(boolean locked);

        boolean isFullscreen();

        void notifyControlsShown();

        void notifyControlsHidden();

        void setPresenter(VideoPresenter presenter);

        void adjustVolume(int deltaY);

        void showControls(boolean show);
    }

    /**
     * Interface for the player view.
     * Defines UI operations for video playback display.
     */
    public interface PlayerView {
        /**
         * Show a message to the user.
         *
         * @param msg The message to display
         */
        void showMessage(String msg);

        /**
         * Show playback controls.
         */
        void showControls();

        /**
         * Hide playback controls.
         */
        void hideControls();

        /**
         * Check if loading is in progress.
         *
         * @return true if loading
         */
        boolean isLoading();

        /**
         * Set the loading state of playback.
         *
         * @param flag Whether loading is in progress
         */
        void setLoading(boolean flag);

        /**
         * Check if view is in full-screen mode.
         *
         * @return true if full-screen is active
         */
        boolean isFullScreen();

        /**
         * Try to enter or exit full-screen mode.
         *
         * @param enter Whether to enter (true) or exit (false) full-screen
         * @return the result of the attempt
         */
        boolean tryEnterFullScreen(boolean enter);

        /**
         * Set the callback listener for playback events.
         *
         * @param listener PlaybackListener implementation
         */
        void setCallbackListener(VideoPresenter.PlaybackListener listener);

        /**
         * Set buffering state of playback.
         *
         * @param buffering Whether buffering is in progress
         */
        void setBuffering(boolean buffering);

        /**
         * Enable or disable touch events on the video view.
         *
         * @param enable Whether to enable touch events
         */
        void setTouchEnabled(boolean enable);

        /**
         * Bind video data to the view.
         *
         * @param video The video to bind
         * @param fromUser Whether the user manually selected the video
         * @param isLoading Whether loading is in progress
         */
        void bindVideo(VideoBean video, boolean fromUser, boolean isLoading);

        /**
         * Called when the player is ready to play.
         */
        void onPlayerReady();

        /**
         * Bind the MV the host's player now plays, so the view follows its playback.
         */
        default void bindPlayer(com.zaltatro.android.common.entity.MV mv) {
        }

        /**
         * Handle a key event.
         *
         * @param keyCode Key code
         * @param event Key event
         * @return true if event was consumed
         */
        boolean onKeyEvent(int keyCode, KeyEvent event);

        /**
         * Reset the view.
         */
        void resetView();

        /**
         * Handle an error.
         */
        void onError2();
    }
}

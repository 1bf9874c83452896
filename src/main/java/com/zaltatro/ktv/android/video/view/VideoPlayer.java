/*
 * Hands this TextureView's Surface to a player manager for rendering, and sizes the view to a 9:16
 * width-to-height ratio. When the texture becomes available it is wrapped in a new Surface, its
 * size is recorded and bindSurface asks the player to build a render on it. When the texture is
 * destroyed, the player's render and the Surface are released. Each texture callback does its own
 * work first and then forwards to the optional external listener.
 */
package com.zaltatro.ktv.android.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.zaltatro.fanxing.svcoreplayer.svplayer.SvBasePlayerManager;
import com.zaltatro.fanxing.svcoreplayer.svplayer.SvMvPlayerManager;

/**
 * 自定义的保持16:9长宽比的video view
 *
 */
public class VideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Binding is attempted only while this is set; setting it does not bind by itself.
     */
    private SvMvPlayerManager playerManager;
    private Surface surface;
    private SurfaceTextureListener surfaceListener;
    private int surfaceWidth, surfaceHeight;
    /**
     * Set during bindSurface: true when the player was bound to another Surface, then replaced by
     * the result of initNewRender when a new render is built.
     */
    private boolean needsRebind = false;
    /**
     * While true, bindSurface does nothing and returns false.
     */
    private boolean isPaused;
    // 当前控件实际大小
    private int measuredWidth, measuredHeight;
    // 上次计算实际大小时的原始布局大小
    private int lastMeasuredWidth, lastMeasuredHeight;
    // 是否要保持16:9长宽比
    private boolean keepAspectRatio = true;

    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    /**
     * Only stores the player; if the texture is already available, call bindSurface afterwards to
     * attach it.
     */
    public void setPlayer(SvMvPlayerManager player) {
        this.playerManager = player;
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void releaseSurface() {
        // The player's render is released first, while the Surface it was built on is still valid.
        releaseRender();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Returns true whenever a Surface and player exist and playback is not paused, even if
     * initNewRender reports false; returns false otherwise without touching the player.
     */
    public boolean bindSurface() {
        Log.d("VideoPlayer", "bindSurface:" + (playerManager != null) + " mIsPause:" + isPaused);
        boolean bind = false;
        if (surface == null || playerManager == null || isPaused) {
            bind = false;
        } else {
            SvBasePlayerManager.BindingSurface bindingSurface = playerManager.getBindingSurface();
            needsRebind = bindingSurface != null && surface != bindingSurface.mSurface;
            Log.d("VideoPlayer", "bindSurface mIsRebind:" + needsRebind + " null:" + (bindingSurface == null));
            // The render is rebuilt only when the player has no bound surface or is bound to a
            // different one, so repeated calls with the same Surface leave the current render in
            // place.
            if (bindingSurface == null || surface != bindingSurface.mSurface) {
                releaseRender();
                needsRebind = playerManager.initNewRender(surface, surfaceWidth, surfaceHeight);
            }
            bind = true;
        }
        return bind;
    }

    public void releaseRender() {
        if (playerManager != null)
            playerManager.releaseNewRender();
    }

    public Surface getSurface() {
        return surface;
    }

    public SvBasePlayerManager getPlayerManager() {
        return playerManager;
    }

    public void setListener(SurfaceTextureListener listener) {
        this.surfaceListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d("VideoPlayer", "onSurfaceTextureAvailable");
        // A new Surface is wrapped around each texture delivered, replacing any reference held
        // before.
        surface = new Surface(surfaceTexture);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // Binding runs before the external listener is told, so the listener sees the player
        // already attached when possible.
        bindSurface();
        if (surfaceListener != null)
            surfaceListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d("VideoPlayer", "onSurfaceTextureSizeChanged");
        // Only the stored size changes; no rebind happens here, and the new size is used by the
        // next initNewRender.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (surfaceListener != null)
            surfaceListener.onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d("VideoPlayer", "onSurfaceTextureDestroyed");
        // The render and the Surface are released, so a later bindSurface is skipped until a new
        // texture arrives.
        releaseSurface();
        if (surfaceListener != null)
            surfaceListener.onSurfaceTextureDestroyed(surface);
        // Returning true lets the system release the SurfaceTexture once this callback ends.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (surfaceListener != null)
            surfaceListener.onSurfaceTextureUpdated(surface);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a default of 0 yields 0 for an UNSPECIFIED spec and the spec size
        // otherwise.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // The target size is recomputed only when the incoming sizes change; otherwise the cached
        // result is reused.
        if (lastMeasuredWidth != width || lastMeasuredHeight != height) {
            lastMeasuredWidth = width;
            lastMeasuredHeight = height;
            measuredWidth = width;
            measuredHeight = height;
            // 按16:9放大较短的一边
            if (measuredWidth * 16 < measuredHeight * 9) {
                measuredWidth = measuredHeight * 9 / 16;
            } else if (measuredWidth * 16 > measuredHeight * 9) {
                measuredHeight = measuredWidth * 16 / 9;
            }
        }

        // A zero side, for example from an UNSPECIFIED spec, or keepAspectRatio false falls back
        // to the normal TextureView measurement.
        if (measuredWidth != 0 && measuredHeight != 0 && keepAspectRatio) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

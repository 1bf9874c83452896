package com.zaltatro.ktv.android.video.comment;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.dto.sing.event.VideoInfo;

/**
 * The comment panel of the video pages as the container page drives it: it is built once on the
 * page's view, then opened for the current video (optionally as a reply to a comment) and closed.
 * The panel itself (list, paging, sending) is {@link com.zaltatro.ktv.android.video.ad.VideoCommentDelegate}.
 */
public class VideoCommentDelegate extends BaseDelegate {

    private final com.zaltatro.ktv.android.video.ad.VideoCommentDelegate panel;
    private boolean initialized;
    private String source = "";
    private long parentCommentId;
    private int appType;
    private String hint;
    private VideoInfo videoInfo;

    public VideoCommentDelegate(KtvBaseFragment fragment) {
        super(fragment);
        panel = new com.zaltatro.ktv.android.video.ad.VideoCommentDelegate(fragment);
    }

    /** Finds the panel in the page's view. */
    public void init(View view) {
        if (view != null && !initialized) {
            panel.onViewCreated(view);
            initialized = true;
            if (videoInfo != null) {
                panel.bindVideo(videoInfo);
            }
        }
    }

    /** Where the page was opened from (statistics of the comments sent). */
    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    public String getSource() {
        return source;
    }

    /** The comment replied to (0: a new comment). */
    public void setParentCommentId(long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public long getParentCommentId() {
        return parentCommentId;
    }

    /** The app the video belongs to (its comments' source type). */
    public void setAppType(int appType) {
        this.appType = appType;
        panel.setSourceType(appType);
    }

    public int getAppType() {
        return appType;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        if (initialized && videoInfo != null) {
            panel.bindVideo(videoInfo);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public void show() {
        if (initialized && videoInfo != null) {
            panel.showCommentPanel();
        }
    }

    public void dismiss() {
        if (initialized) {
            panel.dismissInputDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        panel.onResume();
    }

    @Override
    public void onPause() {
        panel.onPause();
        super.onPause();
    }

    /** Ends the panel's work (the page is going away). */
    @Override
    public void release() {
        super.release();
        if (!released) {
            released = true;
            panel.onDestroy();
        }
    }

    private boolean released;
}

/*
 * A button that follows or unfollows the user bound to it and hides itself once that user is
 * followed or is the logged-in user. status holds the relation code (0 none, 1 followed, 2
 * followed by, 3 mutual), and followed is derived from it. A click goes through
 * UserHelper.runWithLogin and then runs FollowTask in the background, which on success moves
 * status to its new code and posts a FollowEvent. Every attached button listens for FollowEvent,
 * so all buttons bound to the same user update together.
 */
package com.zaltatro.ktv.android.video.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.userCenter.FollowEvent;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.protocol.FollowProtocol;
import com.zaltatro.common.userCenter.protocol.UnfollowProtocol;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.user.UserHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 视频关注按钮
 */
public class VideoFollowButton extends Button {
    private View.OnClickListener biClickListener;
    public final int STATUS_NONE = 0; // 没有关注
    public final int STATUS_FOLLOWED = 1; // 你关注他
    public final int STATUS_FOLLOWED_BY = 2; // 他关注你
    public final int STATUS_MUTUAL = 3; // 互相关注
    private int targetId, sourceId;
    private boolean followed = false; // 是否已关注
    /**
     * -1 means the relation is not known yet, and the click handler ignores taps until setStatus
     * or a FollowEvent replaces it.
     */
    private int status = -1;
    private Context context;

    public VideoFollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupClick();
    }

    public VideoFollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupClick();
    }

    private void setupClick() {
        // Runs before any bind, so targetId is still 0 at this point.
        refreshView();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                UserHelper.runWithLogin(getContext(),
                        "VideoFollowButton.init", new Runnable() {
                            @Override
                            public void run() {
                                if (status != -1) {
                                    // Stays unclickable until FollowTask's result handler
                                    // re-enables it, which blocks a second request while one is
                                    // running.
                                    setClickable(false);
                                    new FollowTask().execute();
                                    KtvStatistics
                                            .onEvent(context,
                                                    "ktv_click_video_followsong",
                                                    "1#" + targetId + "#"
                                                            + sourceId);
                                    if (biClickListener != null) {
                                        biClickListener.onClick(v);
                                    }
                                }
                            }
                        });
            }
        });
    }

    public void setOnBIClickListener(View.OnClickListener biClickListener) {
        this.biClickListener = biClickListener;
    }

    public void setData(int userId, int sourceId) {
        bind(userId, sourceId);
    }

    public void bindData(int userId, int sourceId) {
        bind(userId, sourceId);
    }

    public void bind(int userId, int sourceId) {
        this.targetId = userId;
        this.sourceId = sourceId;
        // Viewing one's own content hides the button; a later bind to another user goes through
        // refreshView, which shows it again unless that user is followed.
        if (KtvUserState.isLoggedIn() && KtvUserState.getUserId() == userId) {
            setVisibility(View.GONE);
        } else {
            refreshView();
        }
    }

    /**
     * 设置状态
     */
    public void setStatus(int status) {
        this.status = status;
        // Codes 1 and 3 both mean the current user follows the target.
        followed = this.status == 3 || this.status == 1;
        refreshView();
    }

    private void refreshView() {
        // Login state is read again on each refresh, because it may change between bind and later
        // refreshes.
        if (followed || (KtvUserState.isLoggedIn() && KtvUserState.getUserId() == targetId)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // A fresh rounded background is built on each refresh, so it picks up the current
            // skin's theme color.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(SkinManager.getInstance().getColor(SkinColorKeys.THEME_COLOR));
            drawable.setCornerRadius(DisplayUtils.dp2px(getContext(), 11));
            setBackgroundDrawable(drawable);
            setTextColor(0xFFFFFFFF);
            setText("关注");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with attach and detach, so a detached button misses events and
        // keeps its last state until it is rebound.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FollowEvent event) {
        // Events for other users are ignored; this button also receives the event it posts itself,
        // carrying the status it has just set.
        if (event != null && event.getUserId() == targetId) {
            status = event.getStatus();
            followed = event.getStatus() == 1 || event.getStatus() == 3;
            refreshView();
        }
    }

    /**
     * 关注请求
     */
    class FollowTask extends AsyncTask<Void, Void, FollowResult> {

        public FollowTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected FollowResult doInBackground(Void... params) {
            return requestFollow(params);
        }

        @Override
        protected void onPostExecute(FollowResult followResult) {
            handleResult(followResult);
        }

        protected FollowResult requestFollow(Void... params) {
            FollowResult result = null;
            try {
                // The follow state at the time of the request decides between follow and unfollow.
                // Exceptions leave the result null, which shows the error toast.
                if (followed) {
                    UnfollowProtocol request = new UnfollowProtocol();
                    result = request.request(2, targetId);
                } else {
                    FollowProtocol request = new FollowProtocol();
                    result = request.request(2, targetId);
                }
            } catch (Exception e) {
            }

            return result;
        }

        protected void handleResult(FollowResult result) {
            if (result != null) {
                // A response status of 1 means success; any other status, or a null result, shows
                // the same service-error toast.
                if (result.getStatus() == 1) {
                    toggleFollow();
                } else {
                    showError(result.getErrorCode());
                }
            } else {
                showError(0);
            }
            setClickable(true);
        }

        private void toggleFollow() {
            // Follow adds the current user's side of the relation and unfollow removes it: 1
            // becomes 0, 3 becomes 2, 0 becomes 1, and any other code, such as 2, becomes 3.
            if (status == 1) {
                status = 0;
            } else if (status == 3) {
                status = 2;
            } else if (status == 0) {
                status = 1;
            } else {
                status = 3;
            }
            // From status 2, a successful follow gives 3 and followed becomes true; the event
            // posted next carries 1 after a follow or 2 after an unfollow, followed by the new
            // relation code.
            followed = status == 3 || status == 1;
            // 通知关注状态变化
            EventBus.getDefault()
                    .post(new FollowEvent(targetId, followed ? 1 : 2,
                            status));
            ToastUtils.showTip(getContext(), followed ? "关注成功" : "取消关注成功");
        }

        private void showError(int error) {
            ToastUtils.showTip(getContext(), "服务异常");
            setClickable(true);
        }
    }
}

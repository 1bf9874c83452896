/*
 * Shows a follow state and toggles it with a background request once the user is logged in. It
 * then posts the new state on the EventBus, and every attached button with the same target id,
 * this one included, applies the event's status. Status is the one source of truth: setStatus
 * derives followed and the label from it. The task snapshots followed to choose between follow and
 * unfollow.
 */
package com.zaltatro.ktv.android.dynamic.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.userCenter.FollowEvent;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.protocol.FollowProtocol;
import com.zaltatro.common.userCenter.protocol.UnfollowProtocol;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.event.DynamicRecommendPlayer;
import com.zaltatro.ktv.android.common.user.UserHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 动态推荐关注按钮
 */
public class DymaticFollowButton extends Button {

	public static final int STATUS_NONE = 0; // 没有关注
	public static final int STATUS_FOLLOWED = 1; // 你关注他
	public static final int STATUS_FOLLOWED_BY = 2; // 他关注你
	public static final int STATUS_MUTUAL = 3; // 互相关注

	private DynamicRecommendPlayer data;
	private int targetId;
	private int source;
	private int status = STATUS_NONE;
	/**
	 * Derived in setStatus: true only for FOLLOWED and MUTUAL; it picks unfollow or follow and the
	 * label.
	 */
	private boolean followed = false;

	public DymaticFollowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DymaticFollowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		refreshView();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserHelper.runWithLogin(getContext(), "DymaticFollowButton.init", new Runnable() {
					@Override
					public void run() {
						// A target id of 0 or below, for example when setData was never called,
						// sends nothing.
						if (targetId <= 0) {
							return;
						}
						// The button is clickable again only in onPostExecute, so a second tap
						// cannot start another request while one is running.
						setClickable(false);
						new FollowTask().execute();
						// "2#" marks an unfollow and "1#" a follow; following player 42 from
						// source 3 logs "1#42#3".
						KtvStatistics.onEvent(getContext(), "ktv_click_dynamic_recommend_follow",
								(followed ? "2#" : "1#") + targetId + "#" + source);
					}
				});
			}
		});
	}

	public void setData(DynamicRecommendPlayer data, int playerId) {
		this.data = data;
		this.targetId = playerId;
	}

	public DynamicRecommendPlayer getData() {
		return data;
	}

	public void setStatus(int status) {
		this.status = status;
		followed = status == STATUS_FOLLOWED || status == STATUS_MUTUAL;
		refreshView();
	}

	public int getStatus() {
		return status;
	}

	public void setSource(int source) {
		this.source = source;
	}

	private void refreshView() {
		// NONE and FOLLOWED_BY both show the plain follow label, because followed is false for
		// both.
		setText(followed ? (status == STATUS_MUTUAL ? "互相关注" : "已关注") : "关注");
		setSelected(followed);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached, so a detached button gets no follow events.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(FollowEvent event) {
		if (event != null && event.getUserId() == targetId) {
			setStatus(event.getStatus());
		}
	}

	private class FollowTask extends AsyncTask<Void, Void, FollowResult> {

		/**
		 * Taken when the task is created, so a status change during the request does not switch it
		 * between follow and unfollow.
		 */
		private final boolean wasFollowed = followed;

		@Override
		protected FollowResult doInBackground(Void... params) {
			try {
				if (wasFollowed) {
					return new UnfollowProtocol().request(2, targetId);
				}
				return new FollowProtocol().request(2, targetId);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(FollowResult result) {
			setClickable(true);
			// Only a result status of 1 counts as success; otherwise the button keeps its state.
			if (result == null || result.getStatus() != 1) {
				ToastUtils.showTip(getContext(), "服务异常");
				return;
			}
			int newStatus;
			// Worked from the current status: FOLLOWED becomes NONE, MUTUAL becomes FOLLOWED_BY,
			// NONE becomes FOLLOWED, and FOLLOWED_BY or any other value becomes MUTUAL.
			if (status == STATUS_FOLLOWED) {
				newStatus = STATUS_NONE;
			} else if (status == STATUS_MUTUAL) {
				newStatus = STATUS_FOLLOWED_BY;
			} else if (status == STATUS_NONE) {
				newStatus = STATUS_FOLLOWED;
			} else {
				newStatus = STATUS_MUTUAL;
			}
			setStatus(newStatus);
			// followed already holds the new state here, so 1 is posted after a follow and 2 after
			// an unfollow.
			EventBus.getDefault().post(new FollowEvent(targetId, followed ? 1 : 2, newStatus));
			ToastUtils.showTip(getContext(), followed ? "关注成功" : "取消关注成功");
		}
	}
}

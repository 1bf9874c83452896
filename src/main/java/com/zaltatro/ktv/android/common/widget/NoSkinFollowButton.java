/*
 * Shows the follow relation with one user as an icon-and-label button and toggles it on click. The
 * host sets the user fields and then setFollowStatus, which redraws through updateFollowState. A
 * click either opens chat (status 4) or, after LoginHelper.runWithLogin, starts UpdateStateTask
 * with a snapshot of userId and followStatus. The task sends the follow or unfollow request off
 * the main thread, then on success computes the next status, redraws only if the button still
 * shows the same user, shows a toast and posts a UserRelationEvent. The clickable flag is cleared
 * while a request runs and restored afterwards, which keeps requests from overlapping.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.UserRelationEvent;
import com.zaltatro.common.userCenter.protocol.FollowRequest;
import com.zaltatro.common.userCenter.protocol.UnfollowRequest;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.chat.ChatLauncher;
import com.zaltatro.ktv.android.common.user.LoginHelper;

import de.greenrobot.event.EventBus;

/**
 * 带关注状态的关注/取消关注的独立按钮
 */
public class NoSkinFollowButton extends NoSkinDrawableCenterTextView {

	private int userId;
	private int sex;
	private int isStar;
	private int isFx;
	private String imageUrl;
	private String nickName;
	/**
	 * -1 means no status yet: onClickHandler ignores clicks until a non-negative status is set,
	 * and the first such setFollowStatus call always redraws because the value differs.
	 */
	private int followStatus = -1;
	
	private Context mContext;
	
	/**
	 * Backs the overridden isClickable and setClickable, which bypass the View's own flag;
	 * onClickHandler checks it to ignore clicks while a request is in flight.
	 */
	private boolean clickable;

	/** 0 = 无关注关系，1 = 本人已关注对方 ，2 = 对方已关注本人，3 = 相互关注, 4 = 可聊天 */
    public final static int R_NO_RELATION = 0;
    public final static int R_HAS_FOLLOWED = 1;
    public final static int R_BE_FOLLOWED = 2;
    public final static int R_FOLLOWED_EACH_OTHER = 3;
    public final static int CAN_CHAT = 4;
	
	public NoSkinFollowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NoSkinFollowButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoSkinFollowButton(final Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onClickHandler();
			}
		});
	}
	
	/**
	 * Ignores clicks before a status is set or while a request runs. Status 4 opens chat directly;
	 * every other status needs a logged-in user and sends a request.
	 */
	public void onClickHandler() {
		if (followStatus >= 0 && clickable) {
			if (followStatus == CAN_CHAT) {
                    // 可聊天
                    startChatFragment();
            } else {
                    LoginHelper.runWithLogin(mContext, new Runnable() {
                            @Override
                            public void run() {
                            	// Cleared before the request and set back when the task
                            	// finishes, including when the request threw and the
                            	// result is null.
                            	setClickable(false);
                                // userId and followStatus are passed by value, so the task can
                                // later tell whether setUserId changed the user meanwhile.
                                new UpdateStateTask(userId, followStatus).execute();
                            }
                    });
            }
		}
	}

	/**
	 * Image URL and nickname come from their setters and stay null if those were never called.
	 */
	private void startChatFragment() {
		ChatLauncher.launchChat(getImageUrl() , getNickName(), userId);
	}
	
	/**
	 * Statuses 0 and 2 both show the follow label; any value outside 0 to 4, including -1, leaves
	 * the text and icon as they were.
	 */
	protected void updateFollowState(int status) {
		switch (status) {
        case  1: // 本人已经关注对方
                setFollowBtn(R.drawable.nw , "已关注");
                //取消关注
                break;
        case  2: // 对方已关注本人
        		setFollowBtn(R.drawable.nx , "关注");
        		//关注
                break;
        case  3: // 已互相关注
                setFollowBtn(R.drawable.nv , "相互关注");
                //互相关注
                break;
        case  0: // 无关注关系
        		setFollowBtn(R.drawable.nx , "关注");
        		//未关注
                break;
        case  4:// 可聊天
                setFollowBtn(R.drawable.nu , "聊天");
                //聊天
                break;
		}
		
	}
	
	/**
	 * drawableStateChanged reruns changeDrawableState, so the alpha matches the current pressed,
	 * selected or focused state after the content changes.
	 */
	private void setFollowBtn(int drawableId, String text) {
		setText(text);
		setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0); 
		drawableStateChanged();
	}
	
	public void setIsStar(int isStar) {
		this.isStar = isStar;
	}
	
	public void setIsFx(int isFx) {
		this.isFx = isFx;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	/**
	 * Redraws only when the value changes, so repeating the same status does nothing.
	 */
	public void setFollowStatus(int followStatus) {
		if(this.followStatus!=followStatus){
			this.followStatus = followStatus;
			updateFollowState(this.followStatus);
		}
	}
	
	public int getFollowStatus() {
		return followStatus;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	 @Override
	public boolean isClickable() {
		return clickable;
	}
	
	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	 /**
	  * Non-static inner class: it reads the button's userId and mContext and writes followStatus
	  * when done.
	  */
	 class UpdateStateTask extends AsyncTask<Void, Void, FollowResult> {

     	private int mUserId;
     	private int mStatus;
     	
     	public UpdateStateTask(int userId, int status) {
     		mUserId = userId;
     		mStatus = status;
     	}
     	
     	@Override
     	protected void onPreExecute() {
     		super.onPreExecute();
     		
     	}

		@Override
		protected FollowResult doInBackground(Void... params) {
			// Any exception leaves this null, and onPostExecute then shows a generic failure.
			FollowResult result = null;
			try {
				// Statuses 1 and 3 mean the user already follows the other, so they send an
				// unfollow; 0, 2 and any other value send a follow.
				if (mStatus == R_HAS_FOLLOWED || mStatus == R_FOLLOWED_EACH_OTHER) {
					// 取消关注
					result = new UnfollowRequest().request(2, mUserId);
				} else {
					// 关注
					result = new FollowRequest().request(2, mUserId);
				}
			} catch (Exception e) {
				
			}
			
			return result;
     }
     
     	@Override
     	protected void onPostExecute(FollowResult result) {
			// A null result shows a generic failure toast.
			if (result != null) {
				// Result status 1 marks success; any other status goes to updateFollowFail with
				// the result's error code.
				if (result.getStatus() == 1) {
					// 操作成功
					updateFollowSucceed();
				} else {
					// 操作失败
					updateFollowFail(result.getErrorCode());
				}
			} else {
				ToastUtils.show(mContext, "关注失败");
			}
			// Runs on every outcome, so the button accepts clicks again after success, failure or
			// an exception.
			setClickable(true);
     	}
     	
		/**
		 * Flips the follow bit of the snapshot status: 1 becomes 0, 3 becomes 2, 0 becomes 1, and
		 * anything else (normally 2) becomes 3. For example, unfollowing from 3 yields 2 and posts
		 * an event with action 2.
		 */
		private void updateFollowSucceed() {
			if (mStatus == R_HAS_FOLLOWED) {
				mStatus = R_NO_RELATION;
			} else if (mStatus == R_FOLLOWED_EACH_OTHER) {
				mStatus = R_BE_FOLLOWED;
			} else if (mStatus == R_NO_RELATION) {
				mStatus = R_HAS_FOLLOWED;
			} else {
				mStatus = R_FOLLOWED_EACH_OTHER;
			}
			// Only updates the button if it still holds the user the request was for; the toast
			// and event go out either way. followStatus is set directly, skipping
			// setFollowStatus's change check.
			if (userId == mUserId) {
				followStatus = mStatus;
				updateFollowState(mStatus);
			}
			
			// A new status of 0 or 2 means the request was an unfollow; the event carries 2 for
			// unfollow and 1 for follow, plus the new status.
			if (mStatus == R_NO_RELATION  || mStatus == R_BE_FOLLOWED) {
				ToastUtils.show(mContext, "已取消关注");
				EventBus.getDefault().post(
						new UserRelationEvent(mUserId, 2, mStatus));
			}  else {
				ToastUtils.show(mContext, "关注成功");
				EventBus.getDefault().post(
						new UserRelationEvent(mUserId, 1, mStatus));
			}
		}
		
		/**
		 * Picks a message by error code; codes not listed keep the generic failure text.
		 */
		private void updateFollowFail(int errorCode) {
			String prompt = "关注失败";
			if (errorCode == 31701) {
				prompt = mContext.getString(R.string.fn);
			} else if (errorCode == 31704) {
				prompt = mContext.getString(R.string.fo);
			} else if (errorCode == 31703) {
				prompt = "你关注的用户数已超过上限";
			} else if (errorCode == 31712) {
				prompt = "对方的粉丝数已超过上限";
			} else if (errorCode == 20001) {
				prompt = "网络繁忙, 请重试";
			}
			ToastUtils.show(mContext, prompt);
		}
     }
	 
	 /**
	  * Runs on every drawable state change, so the dimming follows press, selection and focus.
	  */
	 @Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		changeDrawableState();
	}
	
	/**
	 * Alpha is 0.3 while pressed, selected or focused, and 1 otherwise.
	 */
	private void changeDrawableState() {
			float alpha = 1;
			if (isPressed() || isSelected() || isFocused()) {
				alpha = 0.3f;
			}
			setAlpha(alpha);
	}
}

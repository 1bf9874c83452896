/*
 * Turns a click on this text button into a follow request for one user and restyles the button
 * from the server's answer. The host sets userId, sex, portal and the current relation before
 * clicks, and onFollowClick hands a FollowTask to LoginHelper.runAfterLogin. The task is an inner
 * class, so its main-thread callbacks write the outer followStatus and call the public hooks
 * applyResult, updateFollowState and dismissProgress.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.protocol.FollowProtocol;
import com.zaltatro.common.userCenter.protocol.UnfollowProtocol;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.DrawableCenterTextView;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class AttractedButton extends DrawableCenterTextView {
	protected Context context;
	/**
	 * Relation code read by the click check, FollowTask and the styling switch.
	 */
	protected int followStatus;
	protected int userId;

	protected boolean pending = false;

	private boolean clickable;

	/**
	 * Values 1 and 2 each log a statistics event on a successful follow; any other value logs
	 * none.
	 */
	private int portal = 0; 
	private int sex;

	public AttractedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AttractedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onFollowClick();
            }
        });
	}

	/**
	 * Statuses 1, 2 and 3 stop here with a toast, so a request is only sent for other statuses
	 * such as 0 or 4.
	 */
	public void onFollowClick() {
		if (followStatus == 1
				|| followStatus == 3) {
			
			ToastUtils.showToast(context, "该好友已关注");
			return;
		}
		if (followStatus == 2) {
			
			ToastUtils.showToast(context, "该好友已关注");
			return;
		}
		LoginHelper.runAfterLogin(context, new Runnable() {
			@Override
			public void run() {
				(new FollowTask(userId, followStatus)).execute();
			}
		});
	}

	
	protected class FollowTask extends AsyncTask<Void, Void, FollowResult> {
		private int userId;
		private int relation;

		public FollowTask(int userId, int relation) {
			this.userId = userId;
			this.relation = relation;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected FollowResult doInBackground(Void... voids) {
			return requestFollow(voids);
		}

		/**
		 * Relations 1 and 3 send an unfollow and any other value sends a follow; an exception
		 * leaves the result null.
		 */
		protected FollowResult requestFollow(Void... voids) {
			FollowResult result = null;
			try {
				if (relation == 1
						|| relation == 3) {
					result = new UnfollowProtocol().unfollow(2, userId);// 取消关注
				} else {
					result = new FollowProtocol().follow(2, userId);// 关注
				}
			} catch (Exception e) {
				// 不返回报错信息
			}
			return result;
		}
		@Override
		protected void onPostExecute(FollowResult result) {
			handleResponse(result);
		}
		/**
		 * Status 1 counts as success and goes through the overridable applyResult; any other
		 * status shows a message for its error code. setClickable(true) runs only when a result
		 * came back.
		 */
		protected void handleResponse(FollowResult result) {
			// A null result (exception) shows the generic failure toast.
			if (result == null) {
				showErrorMessage(0);
			} else {
				if (result.getStatus() == 1) {
					applyResult(this, result);
				} else {
					showErrorMessage(result.getErrorCode());
				}
				setClickable(true);
			}
		}

		/**
		 * Worked cases: friend true gives 3; otherwise 1 gives 0, 3 gives 2, 0 gives 1, and 2 or 4
		 * fall to 3. The new value goes to both the task and the button before the restyle and the
		 * toast.
		 */
		private void updateRelation(boolean friend) {
			int oldRelation = relation;
			int newRelation;

			if (friend) {
				newRelation = 3;
			} else if (oldRelation == 1) {
				newRelation = 0;
			} else if (oldRelation == 3) {
				newRelation = 2;
			} else if (oldRelation == 0) {
				newRelation = 1;
			} else {
				// 异常情况
				newRelation = 3;
			}
			relation = newRelation;
			followStatus = newRelation;
			updateFollowState(newRelation);
			if (newRelation == 1 || newRelation == 3) {
				ToastUtils.showToast(context, "关注成功");
				if (portal == 1) {
					KtvStatistics.onEventValue(context,"ktv_judge_follow", "1");
				}else if (portal == 2){
					KtvStatistics.onEvent(context,"ktv_schoolpk_voted_follow");
				}
			} else {
				ToastUtils.showToast(context, "已取消关注");
			}
		}

		/**
		 * Unknown codes, including the 0 passed for a null result, keep the default failure text.
		 */
		private void showErrorMessage(int errorCode) {
			dismissProgress();
			String msg = "关注失败";
			 if (errorCode == 31701) {
	                String string = context.getString(R.string.fn);
	                // Every "ta" in the loaded string becomes the female pronoun when sex is 0,
	                // and the male pronoun otherwise.
	                if(sex==0){
	                	msg = string.replace("ta", "她");
	                }else{
	                	msg = string.replace("ta", "他");
	                }
	            } else if (errorCode == 31704) {
	            	String string = context.getString(R.string.fo);
	            	if(sex==0){
	                	msg = string.replace("ta", "她");
	                }else{
	                	msg = string.replace("ta", "他");
	                }
	            } else if (errorCode == 31703) {
	            	msg = "你关注的用户数已超过上限";
	            } else if (errorCode == 31712) {
	            	msg = "对方的粉丝数已超过上限";
	            } else if (errorCode == 20001) {
	            	msg = "网络繁忙, 请重试";
	            }
            // 显示错误信息
			ToastUtils.showToast(context, msg);
		}
	}
	
	public void dismissProgress() {
	}

	/**
	 * The friend flag is true only when the server relation is 1, which makes updateRelation pick
	 * 3.
	 */
	public void applyResult(FollowTask followTask,FollowResult result) {
		followTask.updateRelation(result.getRelation() == 1);
	}
	
	public void updateFollowState(int status) {
		switch (status) {
		case 0:case 4:
			setAlpha(1);
			setTextColor(context.getResources().getColorStateList(R.drawable.bm));
			setFollowBtn(context.getString(R.string.h1));

			break;
		case 1:
			setTextColor(context.getResources().getColorStateList(R.drawable.bl));
			setFollowBtn(context.getString(R.string.gu));
			setAlpha(0.8f);
			break;
		case 2:case 3:
			setTextColor(context.getResources().getColorStateList(R.drawable.bl));
			setFollowBtn(context.getString(R.string.wi));
			setAlpha(0.8f);
			break;
		default:
			break;
		}
	}

	public void setPortal(int portal) {
		this.portal = portal;
	}

	private void setFollowBtn(String status) {
		setText(status);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setSex(int sex){
		this.sex = sex;
	}
	/**
	 * Restyles only on a change; since followStatus starts at 0, a first call with 0 leaves the
	 * initial styling untouched.
	 */
	public void setFollowStatus(int status) {
		if (this.followStatus != status) {
			this.followStatus = status;
			this.updateFollowState(status);
		}
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}

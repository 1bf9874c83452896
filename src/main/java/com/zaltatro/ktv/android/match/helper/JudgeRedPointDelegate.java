/*
 * Shows or hides the red point for the judges course entry. Each onResume checks the cache first:
 * if the date stored for selectedPid equals today's date, the cached flag decides visibility.
 * Otherwise the delegate asks the server, and a reply with red point 1 shows the view and caches
 * its date and a true flag. showCourse opens JudgesCourseFragment and clears both the view and the
 * cached flag. onNewIntent swaps in the current user id for the next resume.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.dto.sing.match.JudgesRedPoint;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.protocol.contest.JudgesRedPointRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 评委教程红点控制
 */
public class JudgeRedPointDelegate extends BaseDelegate {

	// 上下文
	private Context context;
	// fragment
	KtvBaseFragment fragment;
	// 选中的pid
	private int selectedPid;
	// 答疑红点
	private View redPointView;
	// 容器view
	private View container;

	/**
	 * Construction only finds the view; nothing loads until the first onResume.
	 */
	public JudgeRedPointDelegate(Context context, KtvBaseFragment fragment,
			View container, final int selectedPid) {
		super(fragment);
		this.selectedPid = selectedPid;
		this.fragment = fragment;
		this.context = context;
		this.container = container;
		findViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadRedPoint();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Only the id changes here; the red point is reloaded on the next onResume.
		this.selectedPid = AccountManager.getUserId();
	}

	private void findViews() {
		redPointView = container.findViewById(R.id.rg);
	}

	/**
	 * 加载小红点
	 */
	private void loadRedPoint() {
		// An id of 0 leaves the red point in whatever state it was in.
		if (selectedPid == 0)
			return;
		final JudgePreference preference = JudgePreference.getInstance();
		String time = preference.getRedPointTime(selectedPid);
		if (time != null) {
			String currentTime = TimeFormat.getCurrentDate();
			// A cache hit needs the stored date string to equal today's exactly. A date stored on
			// an earlier day falls through to a new request.
			if (currentTime != null && time.equals(currentTime)) {
				if (preference.hasRedPoint(selectedPid)) {
					redPointView.setVisibility(View.VISIBLE);
				} else {
					redPointView.setVisibility(View.GONE);
				}
				return;
			}
		}
		// 请求数据
		new JudgesRedPointRequest(context).requestJudgesRedPoint(selectedPid,
				new JudgesRedPointRequest.JudgesRedPointCallback() {

					@Override
					public void onSuccess(JudgesRedPoint entity) {
						KtvBaseFragment fragment = getOwnerFragment();
						if (fragment != null && fragment.isAlive()) {
							// The date is cached in yyyy-MM-dd form from the server's time, so it
							// gives a cache hit only when that matches the string
							// TimeFormat.getCurrentDate returns. Any other red point value neither
							// hides the view nor caches anything, so the request repeats on every
							// resume.
							if (entity != null && entity.getRedPoint() == 1) {
								redPointView.setVisibility(View.VISIBLE);
								String item = TimeFormat.format("yyyy-MM-dd",
										entity.getTime());
								preference.setRedPointTime(selectedPid, item);
								preference.setHasRedPoint(selectedPid, true);
							}
						}
					}

					@Override
					public void onFailure(int paramNetError, String msg,
							ProtocolError error) {
						if (DebugLog.isDebug)
							DebugLog.log("JudgeMainMyVotedDelegate",
									"GetJudgesRedPoint fail msg:" + msg);
					}
				});
	}

	/**
	 * 显示课程
	 */
	public void showCourse() {
		// The course is opened through LoginHelper.runAfterLogin, and the runnable re-checks the
		// owner fragment because it may run later.
		LoginHelper.runAfterLogin(activity, new Runnable() {

			@Override
			public void run() {
				KtvBaseFragment fragment = getOwnerFragment();
				if (fragment != null && fragment.isAlive()) {
					FragmentLauncher.startFragment(JudgesCourseFragment.class,
							new Bundle());
					// Only the flag is set to false and the cached date is kept, so later resumes
					// that same day keep the point hidden.
					if(redPointView.getVisibility() == View.VISIBLE){
						redPointView.setVisibility(View.GONE);
						JudgePreference.getInstance().setHasRedPoint(selectedPid, false);
					}
				}
			}
		});
	}

}

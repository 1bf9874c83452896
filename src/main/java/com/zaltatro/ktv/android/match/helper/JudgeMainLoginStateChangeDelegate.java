/*
 * Keeps a judges swipe list in step with the current user's login. The constructor and refresh()
 * both ask for a login when the user id is positive and the login state reads 0. refresh() also
 * takes the user id from UserInfoHelper and pushes it into the adapter. If the first adapter item
 * is selected and matches that id, it hides the attracted button on the swipe view's selected
 * view. setAdapter must be called first, or the item update is skipped.
 */
package com.zaltatro.ktv.android.match.helper;

import android.view.View;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.widget.AttractedButton;

public class JudgeMainLoginStateChangeDelegate extends KtvBaseDelegate {
	private SwipeFlingAdapterView swipeView;
	/**
	 * Starts as the id passed to the constructor; refresh() replaces it with the current user id.
	 */
	private int selectedPid;
	private JudgesMainAdapter adapter;
	public void setAdapter(JudgesMainAdapter adapter) {
		this.adapter = adapter;
	}

	public JudgeMainLoginStateChangeDelegate(KtvBaseFragment fragment, SwipeFlingAdapterView swipeView,
										  int selectedPid) {
		super(fragment);
		this.swipeView = swipeView;
		this.selectedPid = selectedPid;
		requestJudgeInfoIfNeeded();
	}

	public int refresh() {
		// A user id of 0 or less turns both the item update and the login request into no-ops.
		selectedPid = UserInfoHelper.getUserId();
		updateSelectedItem();
		requestJudgeInfoIfNeeded();
		return selectedPid;
	}

	private void requestJudgeInfoIfNeeded() {
		// The login prompt fires only for a positive id whose KTV login state is exactly 0.
		if (selectedPid > 0) {
				if (UserInfoHelper.getKtvLoginState() == 0) {
					requestLogin();
				}
		}
	}

	private void requestLogin() {
		UserInfoHelper.requestLogin(context, new UserInfoHelper.LoginCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFail(String msg) {
			}
		});
	}


	private void updateSelectedItem() {
		if (adapter != null && selectedPid > 0) {
			adapter.setSelectedUserId(selectedPid);
			JudgesMainItem selectedItem = null;
			// Only the adapter's first item is inspected; an empty adapter leaves selectedItem
			// null and ends the update.
			if (adapter != null && adapter.getCount() > 0) {
				selectedItem = adapter
						.getItemT(0);
			}
			if (selectedItem != null && selectedItem.isSelect()) {
				View view = swipeView.getSelectedView();
				if (view != null) {
					// The selected view's tag is expected to be a ViewCache; a view with no tag is
					// skipped.
					ViewCache caches = (ViewCache) view.getTag();
					if (caches != null) {
						AttractedButton attractedButton = (AttractedButton) caches
								.getView(ResourceIds.ViewIds.ktv_judges_attracted_button);
						// Example: current id 42 and item pid 42 hides the button; item pid 7
						// leaves its visibility unchanged. INVISIBLE keeps the button's layout
						// space.
						if (selectedPid == selectedItem.getSelectedPid()) {
							attractedButton.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if (LogUtil.DEBUG) {
						LogUtil.debug("JudgeMainLoginStateChangeDelegate", "loginRefreshUI getSelectedView() is null");
					}
				}
			}
		}
	}
}

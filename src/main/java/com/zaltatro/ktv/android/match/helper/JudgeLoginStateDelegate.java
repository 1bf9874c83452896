/*
 * Keeps the judges cards in step with the logged-in user id. The constructor stores a starting id
 * and may ask AccountManager to refresh the user status. refreshPosition re-reads the id from
 * AccountManager, marks it on the adapter, and hides the button on the top card when that card's
 * selected pid equals the id. It then repeats the status check. The card update runs only after
 * setAdapter has been called; before that, only the status check happens.
 */
package com.zaltatro.ktv.android.match.helper;

import android.view.View;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.widget.AttractedButton;

/**
 * 登陆状态改变帮助类
 */
public class JudgeLoginStateDelegate extends BaseDelegate {

	// 适配器
	private JudgesMainAdapter adapter;
	// 当前用户的pid
	private int position;
	// swipe view
	private SwipeFlingAdapterView swipeView;

	/**
	 * Until this is called the adapter is null, and refreshSelectedItem leaves every card
	 * untouched.
	 */
	public void setAdapter(JudgesMainAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * loadStatusIfNeeded runs at once, so a positive starting id with status 0 sends a status
	 * refresh during construction.
	 */
	public JudgeLoginStateDelegate(KtvBaseFragment fragment,
			SwipeFlingAdapterView swipeView, final int position) {
		super(fragment);
		this.swipeView = swipeView;
		this.position = position;
		loadStatusIfNeeded();
	}

	/**
	 * 刷新pid
	 */
	public int refreshPosition() {
		// The order matters: the id is read first, so both the card update and the status check
		// use the new id. The id is returned so the caller can keep its own copy in step.
		position = AccountManager.getUserId();
		refreshSelectedItem();
		loadStatusIfNeeded();
		return position;
	}

	/**
	 * 按需注册登陆监听
	 */
	private void loadStatusIfNeeded() {
		// An id of 0 or below, or any non-zero status, skips the refresh.
		if (position > 0 && AccountManager.getUserStatus() == 0) {
			registerLoginListener();
		}
	}

	/**
	 * 注册登陆监听器
	 */
	private void registerLoginListener() {
		// Both callbacks are empty, so nothing here reacts to the result. Code that needs the
		// refreshed status must read it from AccountManager later.
		AccountManager.refreshUserStatus(activity, new AccountManager.LoginCallback() {

			@Override
			public void onFailure(String str) {
			}

			@Override
			public void onSuccess() {
			}
		});
	}

	/**
	 * 刷新被选中项
	 */
	private void refreshSelectedItem() {
		// The card update runs only when an adapter is set and the id is positive.
		if (adapter != null && position > 0) {
			adapter.setSelectedUserId(position);
			JudgesMainItem item = null;
			// Only the first item, the top card, is inspected. An empty adapter leaves item null
			// and the method stops.
			if (adapter.getCount() > 0) {
				item = adapter.getItemT(0);
			}
			if (item != null && item.isSelect()) {
				View selectedView = swipeView.getSelectedView();
				// The swipe view may have no selected view yet, for example before layout. In that
				// case only a debug log is written.
				if (selectedView == null) {
					if (DebugLog.isDebug)
						DebugLog.log("JudgeMainLoginStateChangeDelegate",
								"loginRefreshUI getSelectedView() is null");
				} else {
					ViewHolder viewHolder = (ViewHolder) selectedView.getTag();
					if (viewHolder != null) {
						AttractedButton button = (AttractedButton) viewHolder
								.getView(R.id.gm);
						// The button is hidden only on a match and is never made visible again
						// here. With id 7 and a selected pid of 7 it hides; with a selected pid of
						// 9 it keeps its current state.
						if (position == item.getSelectedPid()) {
							button.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}

}

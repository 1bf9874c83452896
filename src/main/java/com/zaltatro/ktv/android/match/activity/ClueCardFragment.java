/*
 * Shows clue cards as a list with a header and, when the host JudgeKCardCenterFragment supplies a
 * pending card, claims that card for the logged-in user. Setup in onViewCreated builds the list
 * delegate and the header delegate and links them, then copies three ids from the host. When all
 * three ids are positive, a receive request is sent through LoginHelper.runWithLogin and the ids
 * are then cleared. A successful receive, or a later login, passes the current user id to both
 * delegates so they reload. onNewBundle repeats the sync for fresh arguments.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.ReceiveClueCard;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.CircleLoadingView;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.match.helper.ClueCardListDelegate;
import com.zaltatro.ktv.android.match.helper.ClueCardReceiveDelegate;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.match.helper.ClueCardHeadDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.ReceiveClueCardRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ClueCardFragment extends KtvSwipeBaseFragment implements View.OnClickListener {
	private View headerView;
	private KtvPullToRefreshListView listView;
	private RoundRectTextView maskedGuestButton;
	private KtvEmptyView emptyView;
	private CircleLoadingView loadingView;
	private ClueCardListDelegate listHelper;

	/**
	 * Pending card ids copied from the host; zero means nothing to claim, and they are reset to
	 * zero once a request is sent.
	 */
	private int sendPlayerId, clueCardId, clueCardWarehouseId;
	/**
	 * Set only after the first syncFromJudgeFragment call, so on first view creation
	 * tryReceiveClueCard still sees 0 here.
	 */
	int ktvUserId;
	private ClueCardHeadDelegate clueCardHelper;
	private JudgeKCardCenterFragment judgeFragment;
	private ClueCardReceiveDelegate receiveClueCardHelper;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bm, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// The list delegate is built first so it can be handed to the header delegate as its
		// listener.
		listHelper = new ClueCardListDelegate(this,listView, emptyView);
		addDelegate(listHelper);
		clueCardHelper = new ClueCardHeadDelegate(this, headerView,
				emptyView);
		addDelegate(clueCardHelper);
		clueCardHelper.setListener(listHelper);
		syncFromJudgeFragment();
		ktvUserId = AccountManager.getUserId();
	}

	@Override
	public void onNewBundle(Bundle arguments) {
		super.onNewBundle(arguments);
		syncFromJudgeFragment();
	}

	@Override
	public void setHostFragment(KtvBaseFragment fragment) {
		super.setHostFragment(fragment);
		// Only this host type supplies card ids; with any other host judgeFragment stays null and
		// syncs reuse the current field values.
		if (fragment instanceof JudgeKCardCenterFragment) {
			judgeFragment = (JudgeKCardCenterFragment) fragment;
		}
	}

	private void initViews(View view) {
		headerView = LayoutInflater.from(context).inflate(R.layout.bn, null);
		listView = (KtvPullToRefreshListView) (Object) view
				.findViewById(R.id.li);
		emptyView = (KtvEmptyView) view.findViewById(R.id.lk);
		loadingView = (CircleLoadingView) view.findViewById(R.id.ll);
		// The header is added here, before the list delegate that drives this list is constructed.
		listView.addHeaderView(headerView);
		// Pull-to-refresh and load-more are both off; content comes only from the delegates'
		// requests.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(false);

		maskedGuestButton = (RoundRectTextView) view.findViewById(R.id.lj);
		maskedGuestButton.setNormalColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY));
		maskedGuestButton.setOnClickListener(this);

		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network the tap is ignored; otherwise the header data is requested again
				// behind a loading state.
				if (!NetworkUtils.isNetworkAvailable(context)) {

				} else {
					emptyView.showLoading();
					clueCardHelper.requestClueCard();
				}
			}
		});

	}

	@Override
	public void scrollToTop() {
		listView.setSelection(0);
	}

	@Override
	public void onTabVisibilityChanged(boolean show) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lj:
			if(listHelper!=null){
				// The list delegate's listener is released before the rules page is opened.
				listHelper.releaseListener();
			}
			KtvStatistics.onEvent(context, "ktv_pk_clue_maskedguest", "2");
			MatchUtils.openRulesPage();
			break;
		default:
			break;
		}
	}

	private void syncFromJudgeFragment() {
		if (judgeFragment != null) {
			sendPlayerId = judgeFragment.getSendPlayerId();
			clueCardId = judgeFragment.getClueCardId();
			clueCardWarehouseId = judgeFragment.getClueCardWarehouseId();
		}
		tryReceiveClueCard();
	}

	private void tryReceiveClueCard() {
		DebugLog.debug("ClueCardFragment", "sendPlayerId:" + sendPlayerId
				+ " clueCardId:" + clueCardId + " clueCardWarehouseId:"
				+ clueCardWarehouseId);
		// A card is claimed only when all three ids are positive; for example 5, 7, 9 sends a
		// request, but a 0 in any slot skips it.
		if (sendPlayerId > 0 && clueCardId > 0 && clueCardWarehouseId > 0) {
			if (receiveClueCardHelper == null) {
				receiveClueCardHelper = new ClueCardReceiveDelegate(this);
				receiveClueCardHelper
						.setReceiveCallback(new ReceiveClueCardRequest.Callback() {

							@Override
							public void onSuccess(ReceiveClueCard result) {
								// A successful claim reloads the list and header for the current
								// user; failures are ignored.
								dispatchKtvUserId();
							}

							@Override
							public void onFail(int errorCode, String errorMsg,
									ProtocolError errorObj) {
							}
						});
				addDelegate(receiveClueCardHelper);
			}
			LoginHelper.runWithLogin(context, new Runnable() {

				@Override
				public void run() {
					// The player id is read when the runnable runs, not when it was queued.
					int playerId = AccountManager.getUserId();
					receiveClueCardHelper.requestClueCard(sendPlayerId,
							playerId, clueCardId, clueCardWarehouseId);
					// Zeroing the ids and clearing the host's arguments keeps a later onNewBundle
					// or login callback from sending the same claim again.
					sendPlayerId = 0;
					clueCardId = 0;
					clueCardWarehouseId = 0;
					if (judgeFragment != null) {
						judgeFragment.clearArgs();
					}
				}
			});
		} else if (ktvUserId <= 0) {
			// With no pending card and no known user id, only the login flow runs, with an empty
			// action.
			LoginHelper.runWithLogin(context, new Runnable() {

				@Override
				public void run() {
				}
			});
		}

	}

	/**
	 * Reads the user id again; when it is positive, the list requests its next page for that user
	 * and the header gets the same id.
	 */
	private void dispatchKtvUserId() {
		int KtvUserId = AccountManager.getUserId();
		if (KtvUserId > 0) {
			if(listHelper!=null){
				listHelper.requestNextPage(KtvUserId);
			}
			if(clueCardHelper!=null){
				clueCardHelper.setPlayerId(KtvUserId);				
			}
		}		
	}

	@Override
	public void onKugouLoginSuccess(Intent intent) {
		super.onKugouLoginSuccess(intent);
		DebugLog.debug("ClueCardFragment", "kugouLoginSuccess sendPlayerId:"
				+ sendPlayerId + " clueCardId:" + clueCardId
				+ " clueCardWarehouseId:" + clueCardWarehouseId);
		// After login, any ids still pending are retried, and the list and header are refreshed
		// for the new user.
		tryReceiveClueCard();
		dispatchKtvUserId();
	}

	

}

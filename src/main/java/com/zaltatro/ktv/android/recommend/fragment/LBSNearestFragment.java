/*
 * Shows nearby works in a pull-to-refresh grid that loads more when pulled up. Each request goes
 * through LBSOpusRequest, and its success callback posts a Message to the UI handler: what 1
 * carries a loadPage result and what 2 a loadNearby result, and handleMessage sends each to the
 * view code. Three shared flags steer the flow. initialLoad chooses between the plain first
 * request and location-based paging, resumed (set by onStartLoad, cleared by onTabChanged) chooses
 * between loading and showing the location error, and requesting blocks overlapping loadPage
 * calls. Failures go to onLoadFailed, which may retry page 1 straight away.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.lbs.LBSOpusRequest;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class LBSNearestFragment extends KtvBaseLbsFragment {
	private com.zaltatro.ktv.android.recommend.adapter.LBSOpusAdapter adapter;
	/**
	 * initialLoad stays true until the first result or failure is handled, and it also picks
	 * showOpusList over appendOpus for a what 1 result; requesting is set only by loadPage, so
	 * loadNearby calls are never blocked by it.
	 */
	private boolean initialLoad = true, resumed = false, requesting;
	private KtvPTRGridListView listView;
	private KtvEmptyView emptyView;
	/**
	 * One-based page counter. It is advanced only after a non-empty page is appended; an empty
	 * page leaves it and ends load-more.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.eg, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only sourceType 1 starts APM timing here; sourceType 3 starts its own timing on first
		// visibility in onUserVisible.
		if (sourceType == 1)
			ApmManager.getInstance().markStart(ApmDataEnum.LBS_NEAREST_OPUS, -2l);
		initViews(view);
		bindListeners();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// adapter is null until onViewCreated has run initViews, hence the check.
		if (null != adapter)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void handleMessage(Message message) {
		super.handleMessage(message);
		// Both message kinds must carry an SLBSOpus, so a message without a payload is dropped
		// before any cast.
		if (null == message || null == message.obj) {
			return;
		}

		// 1: result of a page request, 2: result of the request without location
		if (message.what == 1) {
			requesting = false;
			// The first result replaces the list through showOpusList, which also clears
			// initialLoad; later results are merged at the current page.
			if (initialLoad) {
				showOpusList((SLBSOpus) message.obj);
			} else
				appendOpus((SLBSOpus) message.obj, page);
		} else if (message.what == 2) {
			SLBSOpus opus = (SLBSOpus) message.obj;
			List<LBSOpus> lbsOpusList = opus.getOpusInfo();
			if (CollectionUtils.isNotEmpty(lbsOpusList)) {
				adapter.setList(lbsOpusList);
				listView.hiddenFootLoading();
				// Page size is 48, so a shorter batch means there is no more to load, e.g. 30
				// items gives loadFinish(true).
				listView.loadFinish(lbsOpusList.size() < 48);
				emptyView.hideAllView();
			}
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtil.showToast(context, "似乎没有网络哦");
			} else {
				showErrorState();
			}
			initialLoad = false;
		}
	}

	/**
	 * Drops queued results for both message kinds so they are not delivered once the view is torn
	 * down, as onDestroyView does.
	 */
	public void clearMessages() {
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(2);
		}
	}

	@Override
	public void onUserVisible(boolean userVisiable) {
		super.onUserVisible(userVisiable);
		if (userVisiable && context != null) {
			// Only sourceType 3 loads lazily on first visibility; before onStartLoad has set
			// resumed it uses loadNearby, otherwise it pages through loadPage.
			if (sourceType == 3 && initialLoad) {
				ApmManager.getInstance().markStart(ApmDataEnum.LBS_NEARBY_OPUS, -2l);
				if (!resumed) {
					loadNearby();
				} else {
					loadPage();
				}
			}
			if (adapter != null && !adapter.isEmpty()) {
				scrollToTop();
			}
		}
	}

	@Override
	public void onUserHidden(boolean userHidden) {
		super.onUserHidden(userHidden);
	}

	@Override
	public void onTabChanged(int preIndex) {
		// Resetting resumed sends later refreshes and error retries to the location error or
		// loadNearby path until onStartLoad runs again.
		resumed = false;
		if (!finishing && context != null) {
			loadNearby();
		}
	}

	@Override
	protected void onStartLoad() {
		super.onStartLoad();
		resumed = true;
		// Loads only while the first load is still pending and no loadPage request is in flight.
		if (!finishing && context != null && initialLoad && !requesting) {
			loadPage();
		}
	}

	@Override
	public void scrollToTop() {
		super.scrollToTop();
		if (listView != null) {
			listView.getRefreshableView().setSelection(0);
		}
	}

	private void initViews(View view) {
		listView = (KtvPTRGridListView) view.findViewById(R.id.yy);
		adapter = new com.zaltatro.ktv.android.recommend.adapter.LBSOpusAdapter(
				this, sourceType);
		listView.setLoadMoreEnable(true);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setAdapterByDisPlayMode(adapter, KtvGridListView.DisPlayMode.GRID);
		listView.getRefreshableView().setSelection(0);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
		emptyView.showLoading();
		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkAvailable(context)) {
					ToastUtil.showToast(context, "似乎没有网络哦");
					return;
				}

				// Retry from the error view reloads page 1, with loadNearby if not resumed or
				// loadPage otherwise; resetting page makes appendOpus replace the list.
				if (!resumed) {
					loadNearby();
				} else {
					page = 1;
					loadPage();
				}
			}
		});
	}

	private void bindListeners() {
		listView.setOnRefreshListener(new RefreshListener());
		// Maps sourceType to the fromType handed to the play screen: 1 gives 2, 3 gives 3,
		// anything else 0.
		int type = 0;
		if (sourceType == 1) {
			type = 2;
		} else if (sourceType == 3) {
			type = 3;
		}
		adapter.setOpusClickCallback(new OpusClickListener(type));
	}

	private void loadPage() {
		// Cleared again either by handleMessage for what 1 or by onFail.
		requesting = true;
		LBSOpusRequest opusRequest = new LBSOpusRequest(context);
		LBSOpusRequest.Callback opusRequestCallback = new LBSOpusRequest.Callback() {

			@Override
			public void onSuccess(SLBSOpus obj) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = obj;
				sendMessageExcuteAfterFirstStart(getUiHandler(), msg);
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError err) {
				requesting = false;
				onLoadFailed();
			}
		};
		// While initialLoad is true the request has no coordinates; afterwards it sends the
		// current page with the longitude and latitude from locationUtils.
		if (initialLoad) {
			opusRequest.requestOpus(sourceType, page, 48,
					opusRequestCallback);
		} else {
			opusRequest.requestOpusByLocation(sourceType, page, 48,
					locationUtils.getLongitude(), locationUtils.getLatitude(),
					opusRequestCallback);
		}
	}

	private void loadNearby() {
		LBSOpusRequest opusRequest = new LBSOpusRequest(context);
		LBSOpusRequest.Callback opusRequestCallback = new LBSOpusRequest.Callback() {

			@Override
			public void onSuccess(SLBSOpus obj) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = obj;
				sendMessageExcuteAfterFirstStart(getUiHandler(), msg);
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError err) {
				if (!NetworkUtils.isNetworkAvailable(context)) {
					showError();
				} else {
					showErrorState();
				}
				initialLoad = false;
			}
		};
		// Always asks for page 1 with 48 items and leaves page and requesting untouched.
		opusRequest.requestOpus(sourceType, 1, 48, opusRequestCallback);

	}

	private void onLoadFailed() {
		listView.loadFinish(false);
		listView.onRefreshComplete();
		listView.hiddenFootLoading();
		// After the first load, an empty list gets the full error view and a filled one gets a
		// toast; a page of 1 is raised to 2 so the next load-more does not ask again for the first
		// page already shown.
		if (!initialLoad) {
			if (adapter != null && adapter.isEmpty())
				showError();
			else {
				if (page == 1)
					page++;
				showLoadError();
			}
		} else {
			// A first-load failure clears initialLoad, so when resumed the immediate retry of page
			// 1 goes through requestOpusByLocation.
			initialLoad = false;
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtil.showToast(context, "似乎没有网络哦");
				listView.onRefreshComplete();
				return;
			}

			if (!resumed) {
				showErrorState();
				listView.onRefreshComplete();
			} else {
				page = 1;
				loadPage();
			}
		}
	}

	private void showLoadError() {
		String errorMsg = "数据加载失败，请刷新重试！";
		if (!NetworkUtils.isNetworkConnected(context)) {
			errorMsg = "似乎没有网络哦，请刷新重试！";
		}
		ToastUtil.showToast(context, errorMsg);
	}

	private void showOpusList(SLBSOpus opus) {
		List<LBSOpus> lbsOpusList = opus.getOpusInfo();
		if (CollectionUtils.isNotEmpty(lbsOpusList)) {
			adapter.setList(lbsOpusList);
			listView.hiddenFootLoading();
			listView.loadFinish(lbsOpusList.size() < 48);
			emptyView.hideAllView();
		} else {
			emptyView.setEmptyMessage("附近还没有作品诞生，快去唱一首抢头条吧");
			emptyView.showEmpty();
		}
		// Runs even for an empty result, so initialLoad is cleared and the list is put into
		// refreshing state after the plain first page.
		triggerRefresh();
	}

	private void triggerRefresh() {
		initialLoad = false;
		listView.onRefreshing();
	}

	private void showError() {
		String errmsg = getString(R.string.wd);
		if (!NetworkUtils.isNetworkConnected(context)) {
			errmsg = "似乎没有网络哦，请刷新重试！";
		}
		emptyView.setErrorMessage(errmsg);
		emptyView.showError();
	}

	/**
	 * The parameter shadows the field: page 1 replaces the list and later pages are appended. The
	 * field advances only on a non-empty batch, e.g. 48 items on page 1 make it 2 and keep
	 * load-more on.
	 */
	private void appendOpus(SLBSOpus opus, int page) {
		List<LBSOpus> lbsOpusList = opus.getOpusInfo();
		listView.onRefreshComplete();
		if (CollectionUtils.isNotEmpty(lbsOpusList)) {
			if (page == 1) {
				adapter.setList(lbsOpusList);
			} else {
				adapter.addData(lbsOpusList);
			}
			listView.hiddenFootLoading();
			listView.loadFinish(lbsOpusList.size() < 48);
			emptyView.hideAllView();
			this.page++;
		} else {
			listView.hiddenFootLoading();
			// An empty batch ends load-more; the empty message appears only when nothing is shown
			// yet.
			listView.loadFinish(true);
			if (adapter != null && adapter.isEmpty()) {
				emptyView.setEmptyMessage("附近还没有作品诞生，快去唱一首抢头条吧");
				emptyView.showEmpty();
			}
		}
	}

	private void showErrorState() {
		int errorType = 0;
		// Location off selects kq in both branches; otherwise the error view uses kr and the toast
		// uses ks.
		if (!locationUtils.isLocationEnabled())
		errorType = 1;
		else
			errorType = 2;

		emptyView.setErrorDrawable(R.drawable.sv);
		// An empty list gets the error view; a filled list keeps its items and only gets a toast,
		// unless the fragment is finishing.
		if (adapter != null && adapter.isEmpty()) {
			if (errorType == 1) {
				emptyView.setErrorMessage(getResources().getString(
						R.string.kq));
			} else {
				emptyView.setErrorMessage(getResources().getString(
						R.string.kr));
			}
			emptyView.showError();
		} else {
			if (!finishing) {
				if (errorType == 1) {
					ToastUtil.showToast(context, getResources().getString(
							R.string.kq));
				} else {
					ToastUtil.showToast(context, getResources().getString(
							R.string.ks));
				}
				emptyView.hideAllView();
			}
		}
	}

	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtil.showToast(context, "似乎没有网络哦");
				listView.onRefreshComplete();
				return;
			}

			// Without resumed a pull-down shows the location error instead of requesting; with it,
			// an idle pull-down restarts from page 1.
			if (!resumed) {
				showErrorState();
				listView.onRefreshComplete();
			} else {
				if (!requesting) {
					page = 1;
					loadPage();
				}
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtil.showToast(context, "似乎没有网络哦");
				listView.hiddenFootLoading();
				return;
			}
			if (!resumed) {
				showErrorState();
				listView.hiddenFootLoading();
			} else {
				// Load-more keeps the current page, which appendOpus has already advanced.
				if (!requesting) {
					loadPage();
				}
			}
		}
	}

	private class OpusClickListener implements OpusClickCallback {
		/**
		 * Passed to the play screen as PLAY_OPUS_FROM_TYPE; set from sourceType in bindListeners.
		 */
		private int fromType = 0;

		public OpusClickListener(int fromType) {
			this.fromType = fromType;
		}

		@Override
		public void onOpusClick(long opusId, String opusName, String hash,
				int ownerId) {
			Bundle bundle = new Bundle();
			bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
			bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
			bundle.putString("PLAY_OPUS_HASH_KEY", hash);
			bundle.putInt("PLAY_OWNER_ID_KEY", ownerId);
			bundle.putInt("PLAY_OPUS_FROM_TYPE", fromType);
			startFragment(PlayOpusFragment.class, bundle);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearMessages();
	}

}

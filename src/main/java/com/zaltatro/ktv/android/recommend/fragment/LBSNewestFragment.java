/*
 * Shows the newest works near the device in a grid, always requesting source type 3 with the
 * device coordinates and 48 items per page. Page numbering is handed to PagingHelper, a
 * PageLoadDelegate: pull-down calls refresh, and pull-up calls loadMore only when hasMore. The
 * delegate then calls onRequestPage, which runs loadPage with its page number, and the callbacks
 * report back through onLoadSuccess or onLoadFail. A tab change clears the load state and shows an
 * error view chosen from preIndex.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.rank.SLBSOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.PageLoadDelegate;
import com.zaltatro.ktv.android.common.util.LocationUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.lbs.LBSOpusRequest;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class LBSNewestFragment extends KtvBaseLbsFragment {
	private KtvEmptyView emptyView;
	private KtvPTRGridViewWithHeaderFooter listView;
	private com.zaltatro.ktv.android.recommend.adapter.LBSOpusAdapter adapter;
	/**
	 * Created in initViews and released in onDestroy.
	 */
	private PagingHelper pager;
	/**
	 * Set for the whole life of a loadPage request and cleared in both callbacks, so pulls made
	 * meanwhile are ignored.
	 */
	private boolean requesting;

	@Override
	public void onTabChanged(int preIndex) {
		// preIndex is passed as the error code that picks the message in showErrorForCode.
		resetLoadState();
		showErrorForCode(preIndex);
	}

	@Override
	public void scrollToTop() {
		super.scrollToTop();
		if (listView != null) {
			listView.getRefreshableView().setSelection(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.eg, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pager.destroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Coming back into view with nothing shown restarts paging through the pager.
			if (adapter != null && adapter.isEmpty()) {
				pager.refresh(true);
			}
			scrollToTop();
		}
	}

	private void initViews(View view) {
		listView = (KtvPTRGridViewWithHeaderFooter) view
				.findViewById(R.id.yy);
		adapter = new com.zaltatro.ktv.android.recommend.adapter.LBSOpusAdapter(
				this, 3);
		listView.setLoadMoreEnable(true);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setAdapter(adapter);
		listView.getRefreshableView().setSelection(0);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
		emptyView.hideAllView();
		pager = new PagingHelper(this);
		pager.setRefreshViewId(R.id.yy);
		// The pager is bound to the same refreshable view, looked up by id in the inflated layout.
		pager.initView(view);
	}

	public void resetLoadState() {
		if (null != emptyView)
			emptyView.hideAllView();
		listView.onRefreshComplete();
	}

	private void bindListeners() {
		listView.setOnRefreshListener(new RefreshListener());
		int type = 2;
		adapter.setOpusClickCallback(new OpusClickListener(type));
	}

	private void loadPage(final int page) {
		requesting = true;
		LBSOpusRequest opusRequest = new LBSOpusRequest(context);
		LBSOpusRequest.Callback opusRequestCallback = new LBSOpusRequest.Callback() {

			@Override
			public void onSuccess(SLBSOpus obj) {
				requesting = false;
				List<LBSOpus> list = obj.getOpusInfo();
				// The pager is told about success once, before the emptiness check.
				pager.onLoadSuccess(list.size(), false, 0);
				// A non-empty page 1 replaces the list and later pages are appended; fewer than 48
				// items ends load-more, e.g. 20 gives loadFinish(true).
				if (CollectionUtils.isNotEmpty(list)) {
					if (page == 1) {
						adapter.setList(list);
					} else {
						adapter.addData(list);
					}
					listView.loadFinish(list.size() >= 48 ? false : true);
					emptyView.hideAllView();
				} else if (page == 1 || adapter.isEmpty()) {
					emptyView.setEmptyMessage("暂无作品上榜");
					emptyView.showEmpty();
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError err) {
				requesting = false;
				onLoadFailed(errCode, errMsg);
			}
		};
		// Coordinates are read from the LocationUtils instance at request time, so each page uses
		// the latest known position.
		opusRequest.requestOpusByLocation(3, page, 48,
				LocationUtils.getInstance(context).getLongitude(),
				LocationUtils.getInstance(context).getLatitude(), opusRequestCallback);
	}

	private void onLoadFailed(int error, String errMsg) {
		resetLoadState();
		String errmsg = "数据加载失败";
		// When not connected, the default text is swapped for a string resource looked up by its
		// numeric id.
		if (!NetworkUtils.isNetworkConnected(context)) {
			errmsg = getString(2131757045);
		}
		// The error code is boxed and handed to the pager together with the server message before
		// the toast is shown.
		pager.onLoadFail(false, Integer.valueOf(error), errMsg);
		ToastUtil.showToast(context, errmsg);
	}

	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			if (!requesting) {
				pager.refresh(true);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			if (!requesting) {
				// hasMore comes from the pager, so pull-up does nothing once paging has ended.
				if (pager.hasMore()) {
					pager.loadMore(true);
				}
			}
		}
	}

	private class OpusClickListener implements OpusClickCallback {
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

	private void showErrorForCode(int error_code) {
		// Codes 62, 63 and 68 and any other value show kr; only 167 checks location and shows kq
		// when it is disabled. Every case uses drawable sv and then shows the error view.
		switch (error_code) {
		case 68:
		case 63:
		case 62:
			emptyView.setErrorMessage(getResources().getString(R.string.kr));
			emptyView.setErrorDrawable(R.drawable.sv);
			break;
		case 167:
			if (!locationUtils.isLocationEnabled())
			{
				emptyView.setErrorMessage(getResources().getString(
						R.string.kq));
				emptyView.setErrorDrawable(R.drawable.sv);
			} else {
				emptyView.setErrorMessage(getResources().getString(
						R.string.kr));
				emptyView.setErrorDrawable(R.drawable.sv);
			}
			break;

		default:
			emptyView.setErrorMessage(getResources().getString(R.string.kr));
			emptyView.setErrorDrawable(R.drawable.sv);
			break;
		}

		emptyView.showError();
	}

	private class PagingHelper extends PageLoadDelegate {
		public PagingHelper(KtvBaseFragment host) {
			super(host, 30);
		}

		@Override
		protected boolean isListEmpty() {
			// A missing adapter counts as empty for the pager.
			return adapter == null || adapter.isEmpty();
		}

		@Override
		protected void onRequestPage(PageLoadDelegate.PageInfo state) {
			// Links the pager's page number to loadPage, whose callbacks report the outcome back
			// to the pager.
			loadPage(state.getPage());
		}

	}
}

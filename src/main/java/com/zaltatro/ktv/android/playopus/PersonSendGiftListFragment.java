/*
 * Pages through the gifts one player sent for one opus and shows them in a grid. onCreateView
 * reads the arguments built by newArguments, and onViewCreated titles the screen with the player
 * name and sets up the grid hidden behind a loading view. The first load starts in
 * onFragmentFirstStart. loadGifts uses the loading flag to keep requests from overlapping, appends
 * each non-empty page to the adapter and advances page, while errors reach the empty view only
 * when nothing is shown yet. The retry views reset paging and load page 1 again.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.gift.PlayerSendList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.PullToRefreshGridView;
import com.zaltatro.ktv.android.playopus.adapter.GiftAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.PlayerSendRequest;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

public class PersonSendGiftListFragment extends KtvBaseTitleFragment implements OnClickListener {

	private static int pageSize = 100;

	private KtvEmptyView emptyView;
	private PullToRefreshGridView refreshGrid;
	private GridView giftGrid;
	private GiftAdapter giftAdapter;

	private int playId;
	private String playName;
	private long opusId;

	private boolean loading;
	private int page = 1;

	public static Bundle newArguments(long opusId, long playerId, String name) {
		// Narrows playerId to int with a plain cast, so values outside the int range wrap around.
		return newArguments(opusId, (int) playerId, name);
	}

	public static Bundle newArguments(long opusId, int playId, String name) {
		Bundle bundle = new Bundle();
		bundle.putLong("opus_id", opusId);
		bundle.putInt("play_id", playId);
		bundle.putString("play_name", name);
		return bundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		readArguments(savedInstanceState);
		int resId = R.layout.kg;
		return inflater.inflate(resId, null);
	}

	private void readArguments(Bundle savedInstanceState) {
		playId = getArguments().getInt("play_id");
		playName = getArguments().getString("play_name");
		opusId = getArguments().getLong("opus_id");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setupTitleBar();

		getTitleBar().setTitle(playName + "赠送");

		initViews(view);

	}

	/** Puts the screen's title bar into its view. */
	private void setupTitleBar() {
		initTitleDelegate();
	}

	private void initViews(View containerView) {

		refreshGrid = (PullToRefreshGridView) containerView.findViewById(R.id.aj);

		// Mode DISABLED turns off pull gestures, so as set up here only the first load and the
		// retry views call loadGifts.
		refreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshGrid.setVisibility(View.GONE);

		emptyView = (KtvEmptyView) containerView.findViewById(R.id.ad);

		giftGrid = refreshGrid.getRefreshableView();

		refreshGrid.setOnRefreshListener(new RefreshListener());

		giftAdapter = new GiftAdapter(this);
		giftGrid.setAdapter(giftAdapter);

		emptyView.showLoading();
		emptyView.setErrorViewClickListener(this);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadGifts(opusId, playId, page);

	}

	/**
	 * Clears the adapter so the next load builds a fresh list starting from page 1.
	 */
	private void resetPaging() {
		page = 1;
		giftAdapter.clear();
	}

	/**
	 * Returns at once while a request is in flight; both callbacks clear the flag. An empty result
	 * shows the empty state only for page 1, so a later empty page leaves the grid as it is and
	 * page does not advance.
	 */
	private void loadGifts(long opusId, int playId, final int page) {
		if (loading)
			return;
		loading = true;
		PlayerSendRequest request = new PlayerSendRequest(getActivity());
		request.requestPlayerSend(opusId, playId, page, pageSize,
				new PlayerSendRequest.Callback() {

					@Override
					public void onSuccess(PlayerSendList sendList) {
						loading = false;
						if (sendList == null
								|| CollectionUtils.isEmpty(sendList.getList())) {
							if (page == 1) {
								emptyView.showEmpty();
							}
						} else {

							refreshGrid.setVisibility(View.VISIBLE);
							emptyView.hideAllView();
							// Increments the field rather than the final parameter, so the next
							// load asks for the following page; for example, after page 1 loads,
							// page becomes 2.
							PersonSendGiftListFragment.this.page++;
							giftAdapter.addData(sendList.getList());
							giftAdapter.notifyDataSetChanged();

						}

					}

					@Override
					public void onFail(int code, String msg, ProtocolError error) {
						loading = false;
						// With items already shown, a failure only toasts and keeps the loaded
						// grid visible.
						if (giftAdapter.isEmpty()) {
							showLoadError(msg, error);
						} else {
							ToastUtils.show(getActivity(), msg);
						}
					}


				});

	}

	private void showLoadError(String msg, ProtocolError error) {

		refreshGrid.setVisibility(View.GONE);

		emptyView.setErrorMessage(msg);

		emptyView.showError();
	}

	public class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			loadGifts(opusId, playId, page++);

		}
	}

	@Override
	public AbsListView getListView() {
		return refreshGrid.getRefreshableView();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重试
		case R.id.p5:
		// Both views act as retry: they clear the list, show loading and request page 1.
		case R.id.p7: {
			resetPaging();
			emptyView.showLoading();
			loadGifts(opusId, playId, page);
			break;
		}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}

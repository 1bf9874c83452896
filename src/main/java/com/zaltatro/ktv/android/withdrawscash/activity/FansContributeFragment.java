/*
 * Shows the current account's fan contribution list in a vertical RecyclerView, fetched once when
 * the fragment first starts. Pull-to-refresh and load-more are both off, so the only way to reload
 * is onClick, which the empty view's error view calls after a failed fetch. The empty view moves
 * between loading, hidden, empty and error states as the fetch callback fires. Tapping a row opens
 * that fan's zone.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.withdraw.WithdrawFans;
import com.zaltatro.dto.sing.withdraw.WithdrawFansList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter.ItemClickCallback;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshRecyclerView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.GetWithdrawFansList;
import com.zaltatro.ktv.android.withdrawscash.adapter.WithdrawFansAdapter;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 粉丝贡献榜
 */
public class FansContributeFragment extends KtvBaseTitleFragment implements View.OnClickListener{
	
	/**
	 * Set in initView, so onViewCreated must run before loadFansList, whose callbacks use this
	 * list, the adapter and emptyView.
	 */
	KtvPullToRefreshRecyclerView refreshRecyclerView;
	WithdrawFansAdapter adapter;
	KtvEmptyView emptyView;
	
	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cv, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initView(view);
	}
	
	private void initView(View view) {
		// initDelegates runs first because the title delegate used on the next two lines comes
		// from it.
		initDelegates();
		getTitleDelegate().setupTitle();
		getTitleDelegate().setTitle("粉丝唱豆贡献榜");
		
		refreshRecyclerView = (KtvPullToRefreshRecyclerView) view.findViewById(R.id.qb);
		// With refresh mode DISABLED and load-more off, no swipe gesture refetches or pages the
		// list.
		refreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshRecyclerView.setLoadMoreEnable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshRecyclerView.getRefreshableView().setLayoutManager(layoutManager);
        adapter = new WithdrawFansAdapter(this, activity);
        emptyView = (KtvEmptyView)view.findViewById(R.id.ad);
        refreshRecyclerView.setAdapter(adapter);
        // Starts in the loading state; the fetch callback later replaces it with the list, the
        // empty message or the error view.
        this.emptyView.showLoading();
        this.emptyView.setErrorViewClickListener(this);
        
        adapter.setItemClickCallback(new ItemClickCallback() {
			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
			
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				KtvStatistics.onEvent(activity, "ktv_click_withdraw_fanslist_info");
				// A tap on a row with no item or no player base only logs the event.
				WithdrawFans withdrawFans = adapter.getItem(position);
				if(withdrawFans != null && withdrawFans.getPlayerBase() != null){
					ZoneNavigator.openZone(withdrawFans.getPlayerBase().getPlayerId());
				}
			}
		});
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		loadFansList();
	}
	
	private void loadFansList(){
		GetWithdrawFansList list = new GetWithdrawFansList(activity);
		list.fetchWithdrawFansList(AccountManager.getPlayerId(), new GetWithdrawFansList.WithdrawFansListCallback() {
			@Override
			public void onSuccess(WithdrawFansList res) {
				// Hides the loading view first; the empty state is then shown only if the adapter
				// holds no rows.
				emptyView.hideAllView();
				if (res != null) {
					// A null response leaves the adapter's current rows untouched, so the count
					// check below sees whatever was already loaded.
					adapter.setData(res.getWithdrawFansList());
				}
				if (adapter.getItemCount() == 0) {
                    emptyView.setEmptyMessage("暂无收益");
                    emptyView.showEmpty();
                } 
			}
			@Override
			public void onFail(int code, String errorMessage, ProtocolError e) {
				// Clears the rows so the error view is not shown over stale data.
				adapter.clear();
				emptyView.showError();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Either id restarts the fetch, putting the empty view back into loading first, just as on
		// the first load.
		if (id == R.id.ar || id == R.id.ad) {
			emptyView.showLoading();
			loadFansList();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	


}

/*
 * Fetches the list of banks for the current user and lets the user pick one. The list starts in a
 * loading state and is fetched when the fragment first starts. After an error, tapping the error
 * view resets to loading and fetches again. Picking a row posts a BankSelectEvent with the bank's
 * name and icon, then closes the screen.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.withdraw.BankInfo;
import com.zaltatro.dto.sing.withdraw.BankInfoList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.BankListProtocol;
import com.zaltatro.ktv.android.withdrawscash.adapter.BankInfoAdapter;
import com.zaltatro.ktv.android.withdrawscash.event.BankSelectEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 选择开户银行页面
 */
public class BankListFragment extends KtvBaseTitleFragment {

	private ListViewCompat listView;
	private EmptyLayout emptyLayout;
	private BankInfoAdapter adapter;

	/**
	 * This returns the ListViewCompat found in initViews, so it is null until the view has been
	 * created.
	 */
	@Override
	public AbsListView getListView() {
		return listView;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ar, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		setListeners();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * 初始化view
	 */
	private void initViews(View rootView) {
		initTitleDelegate();
		getTitleDelegate().setTitle("选择开户银行");
		getTitleDelegate().setMenuVisible(false);

		listView = (ListViewCompat) rootView.findViewById(R.id.hf);
        adapter = new BankInfoAdapter(context);
		listView.setAdapter(adapter);
		
		// The EmptyLayout wraps the list and switches between loading, empty, error and content
		// states. It starts in loading because no request has been made yet.
		emptyLayout = new EmptyLayout(context, listView);
		emptyLayout.showLoading();

	}
	/**
	 * 事件绑定
	 */
	private void setListeners() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// getItemT can yield null for a position; such clicks are ignored and the screen
				// stays open.
				BankInfo bankInfo = adapter.getItemT(position);
				if(bankInfo != null){
					KtvStatistics.onEvent(context, "ktv_myinfo_CD_select_yn_done");
					EventBus.getDefault().post(new BankSelectEvent(bankInfo.getBankName(), bankInfo.getBankIcon()));
					finish();
				}
			}
		});
		
		emptyLayout.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Loading is shown again before the retry so the error view does not stay up while
				// the new request runs.
				emptyLayout.showLoading();
				loadBankList();
			}
		});
		
	}


	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The first fetch is tied to the base class's first-start callback; later fetches come
		// only from the error-view retry.
		loadBankList();
		
	}
	/**
	 * 请求银行列表
	 */
	private void loadBankList() {
		BankListProtocol protocol = new BankListProtocol(context);
		protocol.queryBankList(UserSession.getUserId(), new BankListProtocol.BankListCallback() {
			
			@Override
			public void onSuccess(BankInfoList result) {
				// Every success outcome first clears the loading view; a non-empty list then fills
				// the adapter.
				emptyLayout.hideAllView();
				if(result != null){
					ArrayList<BankInfo> bankList = result.getBankList();
					// A null or empty list shows the empty view; a null result shows the error
					// view so the request can be retried.
					if(CollectionUtils.isNotEmpty(bankList)){
						adapter.setList(bankList);
					}else{
						emptyLayout.showEmpty();
					}
				}else{
					emptyLayout.showError();
				}
			}
			
			@Override
			public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError) {
				// Every failure is treated the same way, whatever its code, and ends in the
				// retryable error view.
				emptyLayout.hideAllView();
				emptyLayout.showError();;
			}
		});
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
	
}

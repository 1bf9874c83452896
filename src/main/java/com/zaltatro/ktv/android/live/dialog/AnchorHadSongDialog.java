/*
 * Shows, in a cancelable dialog, the songs an anchor has already sung, fetched from the server by
 * anchor id. The constructor builds the views in a loading state, and each onShow starts a
 * request. The callback then fills the adapter, shows an empty message, or shows an error view
 * that can be tapped to retry. The last list fetched is kept in hadSongEntityList, so a failed
 * refresh leaves the earlier rows on screen instead of the error view.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.live.adapter.AnchorHadSongAdapter;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.live.protocol.GetAnchorHadSongProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.List;

public class AnchorHadSongDialog extends KtvBaseDialog{
	private ListViewCompat listViewCompat;
	private KtvEmptyView ktvEmptyView;
	private AnchorHadSongAdapter anchorHadSongAdapter;
	/**
	 * Null until the first successful request; after that it holds the last non-empty list
	 * received.
	 */
	private List<GuestChooseSong> hadSongEntityList;
	private int anchorId;
	
	/**
	 * Views are built here, before the first show, so they exist when onShow starts the request.
	 */
	public AnchorHadSongDialog(Context context,int anchorId){
		super(context, false);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.anchorId = anchorId;
		initView();
		
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.gv, null);
	}
	
	private void initView(){
		findViewById(R.id.u0).setOnClickListener(new ClickDebounceListener() {
			@Override
			protected void onThrottledClick(View v) {
				dismiss();
			}
		});
		
		((TextView)findViewById(R.id.na)).setText(mContext.getString(R.string.os));
		listViewCompat = (ListViewCompat) findViewById(R.id.aco);
		ktvEmptyView = (KtvEmptyView) findViewById(R.id.ha);
		ktvEmptyView.setCustomTextColor(mContext.getResources().getColor(2131559039));
		anchorHadSongAdapter = new AnchorHadSongAdapter(mContext);
		listViewCompat.setAdapter(anchorHadSongAdapter);
		// At construction no request has run yet and the list is still null, so the loading view
		// is shown.
		if(CollectionUtils.isEmpty(hadSongEntityList)){
			ktvEmptyView.showLoading();
		} else {
			ktvEmptyView.hideAllView();
		}
		// Tapping the error view runs the same request again.
		ktvEmptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getHadSongList();
			}
		});
	}
	
	private void getHadSongList(){
		new GetAnchorHadSongProtocol(getContext()).request(anchorId,
				new GetAnchorHadSongProtocol.Callback() {
					@Override
					public void onSuccess(GuestChooseSongList data) {
						// Results that arrive after the dialog was dismissed are dropped, so
						// hidden views are not changed.
						if(isShowing()){
							if (data != null
									&& CollectionUtils.isNotEmpty(data.getSongList())) {
								hadSongEntityList = data.getSongList();
								ktvEmptyView.hideAllView();
								anchorHadSongAdapter.setList(hadSongEntityList);
							} else {
								ktvEmptyView.showEmpty();
								ktvEmptyView.setEmptyMessage("你还没唱歌");
							}
						}
					}

					@Override
					public void onFail(int errCode, String err, ProtocolError ktvError) {
						if(isShowing()){
							ToastUtils.show(mContext, err);
							// The error view appears only when nothing was loaded before;
							// otherwise the toast alone reports the failure.
							if (CollectionUtils.isEmpty(hadSongEntityList)) {
								ktvEmptyView.showError();
							}
						}
					}
				});
	}
	/**
	 * The list is fetched each time the dialog is shown, so reopening it refreshes the rows.
	 */
	@Override
	protected void onShow() {
		super.onShow();
		getHadSongList();
	}
}

/*
 * Lists the songs that the current user has already requested from the anchor. Every onShow calls
 * getSelectedSong, which loads the list through its protocol. A successful result is applied only
 * while the dialog is showing. guestChooseSongList caches the last result, so a failed refresh
 * keeps the existing rows and shows the error view only when nothing is cached. The error view's
 * retry runs the same load again.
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
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.live.adapter.GuestHadSelectedAdapter;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.live.protocol.GuestHadSelectedSongProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已点dialog
 * 
 *
 */
public class GuestHadSelectedDialog extends KtvBaseDialog {
	private ListViewCompat listViewCompat;
	private KtvEmptyView ktvEmptyView;
	private GuestHadSelectedAdapter selectedAdapter;
	/**
	 * Null until the first successful load, and an empty list after an empty response; the failure
	 * path reads it to decide whether to show the error view.
	 */
	private List<GuestChooseSong> guestChooseSongList;

	private int roomId;
	private int anchorId;

	public GuestHadSelectedDialog(android.support.v4.app.Fragment fragment, int roomId, int anchorId) {
		this((Context) fragment.getActivity(), roomId, anchorId);
	}

	public GuestHadSelectedDialog(Context context,int roomId,int anchorId) {
		super(context, false);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.roomId = roomId;
		this.anchorId = anchorId;
		initView();
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.gv, null);
	}

	private void initView() {
		findViewById(R.id.u0).setOnClickListener(new ClickDebounceListener() {
			@Override
			protected void onThrottledClick(View v) {
				dismiss();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.na);
		tvTitle.setText(mContext.getString(R.string.or));

		listViewCompat = (ListViewCompat) findViewById(R.id.aco);
		selectedAdapter = new GuestHadSelectedAdapter(mContext);

		ktvEmptyView = (KtvEmptyView) findViewById(R.id.ha);
		ktvEmptyView.setCustomTextColor(mContext.getResources().getColor(R.color.lp));
		listViewCompat.setAdapter(selectedAdapter);
		// initView runs inside the constructor, before any load, so the list is always null here
		// and the loading view is shown.
		if (CollectionUtils.isEmpty(guestChooseSongList)) {
			ktvEmptyView.showLoading();
		} else {
			ktvEmptyView.hideAllView();
		}
		ktvEmptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSelectedSong();
			}
		});
	}

	// 已点
	public void getSelectedSong() {
		GuestHadSelectedSongProtocol protocol2 = new GuestHadSelectedSongProtocol(
				getContext());
		// Nothing tracks a request in flight, so each show or retry sends a new request.
		protocol2.request(anchorId, AccountManager.getUserId(), new GuestHadSelectedSongProtocol.Callback() {
			@Override
			public void onSuccess(GuestChooseSongList list) {
				// A result that arrives after dismissal is dropped, and the cache is not updated.
				if (!isShowing())// 判断窗口是否显示
					return;
				// A null or empty response shows the empty prompt. The adapter and cached list are
				// cleared, so rows from an earlier load are removed.
				if (list != null && CollectionUtils.isNotEmpty(list.getSongList())) {
					guestChooseSongList = list.getSongList();
					ktvEmptyView.hideAllView();
					selectedAdapter.setList(guestChooseSongList);
				} else {
					guestChooseSongList = new ArrayList<GuestChooseSong>();
					selectedAdapter.setList(guestChooseSongList);
					ktvEmptyView.setEmptyMessage("快给主播点歌吧");
					ktvEmptyView.showEmpty();
				}
			}

			@Override
			public void onFail(int count, String msg, ProtocolError error) {
				// The toast appears even when cached rows stay on screen.
				ToastUtils.showToast(mContext, msg);
				if (CollectionUtils.isEmpty(guestChooseSongList)) {
					ktvEmptyView.showError();
				}
			}
		});
	}

	@Override
	protected void onShow() {
		// Running the load after super.onShow makes every reopening refresh the list.
		super.onShow();
		getSelectedSong();
	}

}

/*
 * Song picker for a guest, with two tabs: songs the anchor sings well (tab 0) and the anchor's
 * song list (tab 2). onShow and tab changes load the matching list, each with its own in-flight
 * flag, and a result is applied only while the dialog is showing. Picking a song dismisses the
 * dialog and passes the item to the Handler as message 3. The already-selected button sends
 * message 1, and the search icon opens SearchSongFragment and then dismisses. The price label uses
 * the static LiveRoomFragment.songPrice.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvSkinTitleRadioGroup;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.adapter.AnchorAdeptAdapter;
import com.zaltatro.ktv.android.live.adapter.AnchorSongListAdapter;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSongList;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.live.protocol.AnchorAdeptSongProtocol;
import com.zaltatro.ktv.android.live.protocol.AnchorGetDemandSongProtocol;
import com.zaltatro.ktv.android.live.protocol.GuestGetSongListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 点歌
 * 
 *
 */
public class GuestSelectSongDialog extends KtvBaseDialog implements View.OnClickListener{
	private KtvSkinTitleRadioGroup tabTitle;
	private ListViewCompat adeptSongListView,anchorSongListView;
	// 主播动听演唱得歌list
	public List<AnchorAdeptSong> adeptSongList;
	// 主播歌单list
	public List<GuestChooseSong> anchorSongList;
	private AnchorAdeptAdapter adeptAdapter;
	private AnchorSongListAdapter anchorSongAdapter;
	private TextView anchorSongEmptyView,kbNum,haveSelectedBtn;
	private View anchorSongLayout,songLayout;
	private KtvEmptyView ktvEmptyView;
	/**
	 * Holds only 0 or 2; onShow loads the song list for any value other than 0.
	 */
	private int curTab = 0;
	/**
	 * Guards getAnchorAdeptSongList only; the song-list load uses isLoading, so the two tabs can
	 * load at the same time.
	 */
	private boolean isLoadingSong = false;
	private boolean isLoading = false;
	private ImageViewCompat searchIcon;
	
	private int roomId;
	private int anchorId;
	private Handler handler;
	
	public GuestSelectSongDialog(android.support.v4.app.Fragment fragment, Handler handler, int roomId, int anchorId) {
		this((Context) fragment.getActivity(), handler, roomId, anchorId);
	}

	public GuestSelectSongDialog(Context context,Handler handler,int roomId,int anchorId) {
		super(context, false);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.roomId = roomId;
		this.anchorId = anchorId;
		this.handler = handler;
		initView();
		addListener();
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.gt, null);
	}

	private void initView(){
		tabTitle = (KtvSkinTitleRadioGroup) findViewById(R.id.ab5);
		kbNum = (TextView) findViewById(R.id.ace);
		anchorSongLayout = findViewById(R.id.aci);
		// 已选
		haveSelectedBtn = (TextView) findViewById(R.id.acg);
		anchorSongEmptyView = (TextView) findViewById(R.id.ack);
		songLayout = findViewById(R.id.acd);
		adeptSongListView = (ListViewCompat) findViewById(R.id.ach);
		anchorSongListView = (ListViewCompat) findViewById(R.id.acj);
		searchIcon = (ImageViewCompat) findViewById(R.id.acf);
		tabTitle.setTabLeftText(R.string.z9);
		tabTitle.setTabRightText(R.string.ph);
		curTab = 0;
		ktvEmptyView = (KtvEmptyView) findViewById(R.id.ha);
		ktvEmptyView.setCustomTextColor(mContext.getResources().getColor(R.color.lp));
		adeptAdapter = new AnchorAdeptAdapter(mContext,1);
		anchorSongAdapter = new AnchorSongListAdapter(mContext);
		adeptSongListView.setAdapter(adeptAdapter);
		anchorSongListView.setAdapter(anchorSongAdapter);
		// The price is rendered into the label text with the R.string.pk format and is set again
		// after each successful load.
		kbNum.setText(mContext.getString(R.string.pk, LiveRoomFragment.songPrice));
		if(adeptSongList == null){
			adeptSongListView.setVisibility(View.GONE);
			ktvEmptyView.showLoading();
		}else{
			adeptSongListView.setVisibility(View.VISIBLE);
			ktvEmptyView.hideAllView();
		}
	}

	private void addListener(){
		tabTitle.setOnTabSelectedListener(new KtvSkinTitleRadioGroup.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int position) {
				// The listener reacts only to positions 0 and 2; any other position leaves the
				// layouts and curTab unchanged.
				if(position == 0){
					// The load is requested before the layouts switch; if a load is already in
					// flight, the call returns but the tab still switches.
					getAnchorAdeptSongList();
					songLayout.setVisibility(View.VISIBLE);
					anchorSongLayout.setVisibility(View.GONE);
					curTab = 0;
				}else if(position == 2){
					KtvStatistics.onEvent(mContext, "ktv_live_listener_click_songsheet");
					getAnchorSongList();
					songLayout.setVisibility(View.GONE);
					anchorSongLayout.setVisibility(View.VISIBLE);
					curTab = 2;
				}
			}
		});

		searchIcon.setOnClickListener(this);
		haveSelectedBtn.setOnClickListener(this);
		
		adeptAdapter.setOnBtnClickListener(new AnchorAdeptAdapter.OnBtnClickListener() {
			@Override
			public void onClick(int position,View v) {
				KtvStatistics.onEvent(mContext, "ktv_live_listener_choosesong");
				// 点击事件
				dismiss();
				Message msg = handler.obtainMessage(3,adeptAdapter.getItemT(position));
				handler.sendMessage(msg);
			}
		});
		// Error-view clicks come to onClick and reach the retry branch only if the clicked view's
		// id is R.id.p7. That branch reloads only the well-sung list.
		ktvEmptyView.setErrorViewClickListener(this);
	}

	@Override
	public void onClick(View v){
		int id = v.getId();
		if (id == R.id.acf) {
			KtvStatistics.onEvent(mContext, "ktv_live_listener_enter_new");//进入搜索
			Bundle arguments = new Bundle();
			// Opens search with the room id and type values 2, 2 and 3.
			arguments.putInt("ROOM_ID", roomId);
			arguments.putInt("search_song_type", 2);
			arguments.putInt("open_live_dialog", 2);
			arguments.putInt("flag_search_come_from", 3);
			FragmentLauncher.startFragment(SearchSongFragment.class, arguments);
			dismiss();
		}else if (id == R.id.acg) {// 已点
			KtvStatistics.onEvent(mContext, "ktv_live_listener_chosen");
			// Message 1 is left to the Handler's owner; this dialog stays open.
			handler.sendEmptyMessage(1);
		}else if (id == R.id.p7) {
			// The network check prevents a retry request while offline and shows a toast instead.
			if (NetworkUtils.isNetworkAvailable(mContext)) {
			    getAnchorAdeptSongList();
			} else {
				ToastUtils.showToast(mContext, "似乎没有网络哦");
			}
		}
	}

	@Override
	protected void onShow() {
		super.onShow();
		if(curTab == 0)
			getAnchorAdeptSongList();
		else
			getAnchorSongList();
	}

	// 主播动听演唱的歌曲list
	public void getAnchorAdeptSongList() {
		if (isLoadingSong)// 正在加载 需要等加载完成后才能继续,避免重复加载
			return;
		isLoadingSong = true;
		AnchorAdeptSongProtocol protocol = new AnchorAdeptSongProtocol(getContext());
		protocol.request(anchorId, roomId, new AnchorAdeptSongProtocol.Callback(){
			@Override
			public void onSuccess(AnchorAdeptSongList list) {
				// The flag and the empty view are cleared before the null and showing checks, so
				// both are reset even when the result is dropped.
				isLoadingSong = false;
				ktvEmptyView.hideAllView();
				if (list == null)
					return;
				if (!isShowing())// 判断窗口是否显示
					return;
				adeptSongListView.setVisibility(View.VISIBLE);
				adeptSongList = list.getSongList();
				// An empty result is replaced with a new list so the adapter gets a non-null list
				// while the empty view shows.
				if (CollectionUtils.isEmpty(adeptSongList)) {
					adeptSongList = new ArrayList<>();
					ktvEmptyView.showEmpty();
				}
				adeptAdapter.setList(adeptSongList);
				kbNum.setText(mContext.getString(R.string.pk, LiveRoomFragment.songPrice));
			}
			@Override
			public void onFail(int count, String msg, ProtocolError error) {
				isLoadingSong = false;
				// The error view and toast appear only when nothing is cached and the dialog is
				// showing, so a failed refresh keeps the old rows silently.
				if (!CollectionUtils.isNotEmpty(adeptSongList) && isShowing()) {
					ktvEmptyView.showError();
					adeptSongListView.setVisibility(View.GONE);
					ToastUtils.showToast(mContext, msg);
				}
			}
		});
	}

	// 主播歌单
	public void getAnchorSongList() {
		if (isLoading)// 正在加载 需要等加载完成后才能继续
			return;
		isLoading = true;
		// The loading text appears only when nothing is cached; otherwise the old rows stay
		// visible during the refresh.
		if (CollectionUtils.isEmpty(anchorSongList)) {
			anchorSongListView.setVisibility(View.GONE);
			anchorSongEmptyView.setVisibility(View.VISIBLE);
			anchorSongEmptyView.setText("加载中");
		}
		GuestGetSongListProtocol protocol = new GuestGetSongListProtocol(mContext);
		protocol.request(anchorId, new AnchorGetDemandSongProtocol.Callback() {
			@Override
			public void onSuccess(GuestChooseSongList list) {
				isLoading = false;
				// A null result clears the flag but leaves the view as it was, including any
				// loading text.
				if (list == null)
					return;
				if (!isShowing())// 判断窗口是否显示
					return;
				anchorSongList = list.getSongList();
				if (CollectionUtils.isEmpty(anchorSongList)) {
					anchorSongListView.setVisibility(View.GONE);
					anchorSongEmptyView.setVisibility(View.VISIBLE);
					anchorSongEmptyView.setText(mContext.getString(R.string.p1));
				} else {
					anchorSongListView.setVisibility(View.VISIBLE);
					anchorSongEmptyView.setVisibility(View.GONE);
					// The rows come from list.getSongList(), which is the same list just stored in
					// anchorSongList; the adapter sorts them.
					anchorSongAdapter.setListAndSort(list.getSongList());
				}
			}
			@Override
			public void onFail(int count, String msg, ProtocolError error) {
				// Unlike the well-sung list, this failure always shows a toast, even when cached
				// rows stay on screen.
				ToastUtils.showToast(mContext, msg);
				isLoading = false;
				if (!CollectionUtils.isNotEmpty(anchorSongList) && isShowing()) {
					anchorSongListView.setVisibility(View.GONE);
					anchorSongEmptyView.setVisibility(View.VISIBLE);
					anchorSongEmptyView.setText("加载失败");
				}
			}
		});
	}
}

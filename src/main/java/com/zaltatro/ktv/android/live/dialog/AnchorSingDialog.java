/*
 * Lets the room's anchor pick a song to sing or handle songs that guests have requested, in a
 * bottom dialog with two tabs: tab 0 lists the anchor's adept songs and tab 2 lists guest
 * requests. Each tab loads through its own protocol request, guarded by its own loading flag. The
 * tab listener, showDialog and showDialogWithTab decide which request runs. The dialog does not
 * act on choices itself: starting a song is posted on EventBus, while agree, disagree, the
 * sung-list button and refreshed adept lists go as messages to the Handler passed in by the
 * caller. The caller then uses refreshSongList and the red point methods to keep the view in step.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvSkinTitleRadioGroup;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.activity.LiveSelectSongFragment;
import com.zaltatro.ktv.android.live.adapter.AnchorAdeptAdapter;
import com.zaltatro.ktv.android.live.adapter.AnchorSongManageAdapter;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSongList;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.protocol.AnchorAdeptSongProtocol;
import com.zaltatro.ktv.android.live.protocol.AnchorGetDemandSongProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.NetworkUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AnchorSingDialog extends KtvBaseDialog implements View.OnClickListener {
	
	private KtvSkinTitleRadioGroup tabTitle;// 0是主播擅长的， 2是申请点歌列表的
	
	private TextView countTv;
	private ListViewCompat songListView;
	private View songLayout,searchLayout;
	private TextView editListBtn;
	
	private TextView priceTv;
	private View priceLayout;
	private View editLayout;
	private ListViewCompat demandSongListView;
	private KtvEmptyView ktvEmptyView;
	private KtvEmptyView ktvEmptyViewSelectSong;
	
	private AnchorAdeptAdapter anchorAdeptAdapter;
	private View handleLayout;
	private AnchorSongManageAdapter manageAdapter;
	
	private int curTab = 0;
	/**
	 * Both ids are sent with the requests; roomId is also put on posted events and launch bundles.
	 */
	private int roomId, anchorId;
	/**
	 * May be null when the caller has no list yet; each successful fetch replaces it with a
	 * non-null list.
	 */
	private List<AnchorAdeptSong> adeptSongs;
	/**
	 * Supplies the extra values passed when the song sheet editor opens; setLiveBundle must be
	 * called before that button is tapped.
	 */
	private Bundle mLiveBundle;
	
	/**
	 * Set while the adept-song request is in flight so repeat calls return early; both callbacks
	 * clear it.
	 */
	private boolean isLoadingSong;
	/**
	 * The same guard for the guest request list.
	 */
	private boolean isLoading;
	/**
	 * The last guest request list received; it decides whether loading and error views may replace
	 * the rows.
	 */
	private List<GuestChooseSong> guestChooseSongs;
	
	/**
	 * Receives messages 1, 2 and 3, described where each is sent.
	 */
	private Handler handler;
	
	public AnchorSingDialog(Context context, List<AnchorAdeptSong> adeptSongs, int roomId, int anchorId, Handler handler) {
		super(context, false);
		this.handler = handler;
		this.roomId = roomId;
		this.anchorId = anchorId;
		this.adeptSongs = adeptSongs;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		// initView must run before addListener, which attaches listeners to the views and adapters
		// it creates.
		initView();
		addListener();
	}


	public void setLiveBundle(Bundle mLiveBundle) {
		this.mLiveBundle = mLiveBundle;
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.hm, null);
	}
	

	private void initView() {
		editLayout = findViewById(R.id.ag3);
		tabTitle = (KtvSkinTitleRadioGroup) findViewById(2131694231);
		songLayout = findViewById(R.id.acd);
		countTv = (TextView) findViewById(R.id.ag4);
		priceLayout = findViewById(R.id.ag5);
		priceTv = (TextView) findViewById(R.id.ag6);
		songListView = (ListViewCompat) findViewById(R.id.ach);
		demandSongListView = (ListViewCompat) findViewById(R.id.acj);
		searchLayout = findViewById(R.id.ag0);
		editListBtn = (TextView) findViewById(R.id.acg);

		// mutate gives this drawable its own state, so the colour filter does not tint other
		// drawables loaded from the same resource.
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.wg).mutate();
		drawable.setColorFilter(SkinManager.getInstance().getColorFilter(mContext.getResources().getColor(2131559040)));
		editListBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		
		
		tabTitle.setTabLeftText(R.string.pe);
		tabTitle.setTabRightText(R.string.pf);

		// Tab 0 is the starting tab; showDialog and showDialogWithTab read curTab to decide which
		// list to reload.
		curTab = 0;
		
		ktvEmptyView = (KtvEmptyView) findViewById(R.id.ha);
		ktvEmptyViewSelectSong = (KtvEmptyView) findViewById(R.id.ag7);
		ktvEmptyViewSelectSong.setCustomTextColor(mContext.getResources().getColor(2131559039));
		ktvEmptyViewSelectSong.setEmptyMessage(mContext.getString(R.string.p3));
		ktvEmptyViewSelectSong.setErrorMessage("加载失败");
		handleLayout = findViewById(R.id.aci);
		
		anchorAdeptAdapter = new AnchorAdeptAdapter(mContext,0);
		manageAdapter = new AnchorSongManageAdapter(mContext);
		ktvEmptyView.setCustomTextColor(mContext.getResources().getColor(2131559039));
		
		anchorAdeptAdapter.setList(adeptSongs);
		songListView.setAdapter(anchorAdeptAdapter);
		demandSongListView.setAdapter(manageAdapter);
		
		// A non-null list from the caller is shown at once with its count; a null one shows
		// loading until getAnchorSongList fills it.
		if(adeptSongs != null){
			editLayout.setVisibility(View.VISIBLE);
			countTv.setText(mContext.getString(R.string.pd, adeptSongs.size()));
			ktvEmptyView.hideAllView();
		} else {
			editLayout.setVisibility(View.GONE);
			ktvEmptyView.showLoading();
		}
	}

	private void addListener() {
		searchLayout.setOnClickListener(this);
		findViewById(R.id.ag2).setOnClickListener(this);
		editListBtn.setOnClickListener(this);
		
		anchorAdeptAdapter.setOnBtnClickListener(new AnchorAdeptAdapter.OnBtnClickListener() {
			@Override
			public void onClick(int position, View v) {
				KtvStatistics.onEvent(mContext, "ktv_live_host_startsing");
				// Starting a song is posted as an event carrying the chosen adept song and the
				// room id, not sent to the handler.
				EventBus.getDefault().post(new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_ANCHOR_SING, (Object) anchorAdeptAdapter.getItemT(position)).setRoomId(roomId));
			}
		});
		
		// Both choices send message 2 with arg1 as the row position and obj as the song; arg2 is 1
		// for agree and 2 for disagree.
		manageAdapter.setDealClickListener(new AnchorSongManageAdapter.DealClickListener() {
			@Override
			public void onClickDisAgree(int position, GuestChooseSong song, View v) {
					Message message = handler.obtainMessage(2, position, 2, song);
					handler.sendMessage(message);
			}

			@Override
			public void onClickAgree(int position, GuestChooseSong song, View v) {
				Message message = handler.obtainMessage(2, position, 1, song);
				handler.sendMessage(message);
			}
		});
		
		tabTitle.setOnTabSelectedListener(new KtvSkinTitleRadioGroup.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int tabIndex) {
				// Only indexes 0 and 2 act: each reloads its list, records curTab and swaps which
				// layout is visible.
				if(tabIndex==0){
					getAnchorSongList();
					curTab = 0;
					songLayout.setVisibility(View.VISIBLE);
					handleLayout.setVisibility(View.GONE);
				} else if(tabIndex==2){
					getGuestChooseSongList();
					curTab = 2;
					songLayout.setVisibility(View.GONE);
					handleLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// The error view click is handled by onClick below, together with the other buttons.
		ktvEmptyView.setErrorViewClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ag0) {
			KtvStatistics.onEvent(mContext, "ktv_live_host_searchsong");
			Bundle bundle = new Bundle();
			bundle.putInt("ROOM_ID", roomId);
			bundle.putInt("search_song_type", 4);
			bundle.putInt("open_live_dialog", 1);
			FragmentLauncher.startFragment(SearchSongFragment.class, bundle);
			// The dialog closes once the search screen is launched; the bundle carries the room id
			// and the two flags shown.
			dismiss();
		} else if (id == R.id.ag2) {
			KtvStatistics.onEvent(mContext, "ktv_live_host_checksung");
			// Message 1 carries no arguments; the handler decides what the sung-songs button
			// opens.
			handler.sendEmptyMessage(1);
		} else if (id == R.id.acg) {
			KtvStatistics.onEvent(mContext, "ktv_live_host_changesheet");
			Bundle bundle = new Bundle();
			bundle.putInt("ROOM_ID", roomId);
			// These four values are copied from mLiveBundle, so it must already be set when this
			// button is tapped.
			bundle.putInt("SUPPORT_CONTACT",mLiveBundle.getInt("SUPPORT_CONTACT"));
			bundle.putString("ROOM_IMG", mLiveBundle.getString("ROOM_IMG"));
			bundle.putBoolean("IS_ROOM_ANCHOR", mLiveBundle.getBoolean("IS_ROOM_ANCHOR"));
			bundle.putInt("ANCHOR_ID", mLiveBundle.getInt("ANCHOR_ID"));
			bundle.putInt("leastCount", 5);
			bundle.putString("title", "演唱歌单");
			bundle.putInt("open_live_dialog", 1);
			FragmentLauncher.startFragment(LiveSelectSongFragment.class, bundle);
			dismiss();
		} else if(id==R.id.p7){
			// The adept list is requested again only when a network is available; otherwise only a
			// toast is shown.
			if(NetworkUtils.isNetworkAvailable(mContext)){
				getAnchorSongList();
			} else {
				ToastUtils.show(mContext, "似乎没有网络哦");
			}
		}
	}
	/**
	 * 网络获取主播擅长的歌曲列表
	 */
	public void getAnchorSongList() {
		// A call made while a request is running is ignored, not queued.
		if(isLoadingSong)return;
		isLoadingSong = true;
		new AnchorAdeptSongProtocol(getContext()).request(anchorId,roomId,	new AnchorAdeptSongProtocol.Callback() {
					@Override
					public void onSuccess(AnchorAdeptSongList data) {
						isLoadingSong = false;
						// The empty view is hidden even when the dialog is no longer showing;
						// everything else runs only while it is shown.
						ktvEmptyView.hideAllView();
						if (data != null && isShowing()) {
							// The price is stored in a static field on LiveRoomFragment, where
							// other code can read it.
							LiveRoomFragment.songPrice = data.getPrice();
							
							priceTv.setText(mContext.getString(R.string.pk, LiveRoomFragment.songPrice));
							editLayout.setVisibility(View.VISIBLE);
							songListView.setVisibility(View.VISIBLE);
							adeptSongs = data.getSongList();
							
							// A null or empty result becomes a new empty list, so the adapter, the
							// count and the copy below always get a non-null list; a null result
							// shows a count of 0.
							if (CollectionUtils.isEmpty(adeptSongs)) {
								adeptSongs = new ArrayList<AnchorAdeptSong>();
								ktvEmptyView.showEmpty();
							} 
							anchorAdeptAdapter.setList(adeptSongs);
							countTv.setText(mContext.getString(R.string.pd, adeptSongs.size()));
							Message message = handler.obtainMessage(3);
							Bundle bundle = new Bundle();
							// putParcelableArrayList needs an ArrayList, so the list is copied
							// into one and sent as message 3 under the key "adeptSong".
							bundle.putParcelableArrayList("adeptSong", new ArrayList<AnchorAdeptSong>(adeptSongs));
							message.setData(bundle);
							message.sendToTarget();
						}
					}

					@Override
					public void onFail(int errCode, String err, ProtocolError ktvError) {
						isLoadingSong = false;
						// The error views replace the list only when no songs are cached and the
						// dialog is visible, so a failed refresh keeps the old rows.
						if (!CollectionUtils.isNotEmpty(adeptSongs)&& isShowing()) {
							ktvEmptyView.showError();
							songListView.setVisibility(View.GONE);
							editLayout.setVisibility(View.GONE);
							ToastUtils.show(mContext, err);
						}
					}
				});
	}

	/**
	 * 网络获取格玩家帮的歌曲列表
	 */
	public void getGuestChooseSongList() {
		if(isLoading)return;
		isLoading = true;
		// The loading view appears only when no requests are cached; later refreshes keep the
		// current rows on screen.
		if(CollectionUtils.isEmpty(guestChooseSongs)){
			demandSongListView.setVisibility(View.GONE);
			priceLayout.setVisibility(View.GONE);
			ktvEmptyViewSelectSong.showLoading();
		}
		new AnchorGetDemandSongProtocol(mContext).request(anchorId, 3, new AnchorGetDemandSongProtocol.Callback() {
			@Override
			public void onSuccess(GuestChooseSongList data) {
				isLoading = false;
				if(data != null && isShowing()){
					guestChooseSongs = data.getSongList();
					// One count is shown on the tab's red point and also posted as a red-point
					// refresh event for the room.
					KtvLiveRoomEvent iFlowerEvent = new KtvLiveRoomEvent(KtvLiveRoomEvent.KTV_LIVE_ROOM_EVENT_RED_POINT_REFRESH);
					iFlowerEvent.setRoomId(roomId);
					if (CollectionUtils.isEmpty(guestChooseSongs)) {
						demandSongListView.setVisibility(View.GONE);
						priceLayout.setVisibility(View.GONE);
						ktvEmptyViewSelectSong.showEmpty();
						tabTitle.setRedPointView(0);
						iFlowerEvent.setObj(0);
					} else {
						demandSongListView.setVisibility(View.VISIBLE);
						priceLayout.setVisibility(View.VISIBLE);
						ktvEmptyViewSelectSong.hideAllView();
						manageAdapter.setListAndSort(guestChooseSongs);
						int count = 0;
						// Only songs with status 0 are counted; for example, statuses 0, 1, 0 give
						// a red point of 2.
						for(GuestChooseSong song : guestChooseSongs){
							if(song.getStatus()==0){
								count++;
							}
						}
						tabTitle.setRedPointView(count);
						iFlowerEvent.setObj(count);
					}
					EventBus.getDefault().post(iFlowerEvent);
				}
			}
			
			@Override
			public void onFail(int errCode, String err, ProtocolError ktvError) {
				ToastUtils.show(mContext, err);
				isLoading = false;
				// The error state shows only while the dialog is visible and no requests are
				// listed yet.
				if(!CollectionUtils.isNotEmpty(guestChooseSongs)&&isShowing()){
					demandSongListView.setVisibility(View.GONE);
					priceLayout.setVisibility(View.GONE);
					ktvEmptyViewSelectSong.showError();
				}
			}
		});
	}
	
	public void refreshSongList(int demandId,int songStatus,GuestChooseSong song){
		// Acts only when the new status is 2 and demandId matches the song's own id; the song is
		// then updated in place and the adapter re-sorted. Any other status leaves the list
		// unchanged.
		if (manageAdapter!=null&&songStatus==2 && song.getDemandId()==demandId) {
			song.setStatus(songStatus);
			manageAdapter.sortItem();
		}
	}
	
	public void redPointSub(){
		// The count stops at zero and never goes negative.
		if(tabTitle.getRedPointNum()>0){
			tabTitle.setRedPointView(tabTitle.getRedPointNum()-1);
		}
	}
	
	public void showDialogWithTab(int tabIndex){
		// When the requested tab differs from the current one, check() switches tabs and nothing
		// is loaded here; otherwise the current tab's list is reloaded. In both cases the dialog
		// then slides up from the bottom.
		if(tabTitle!=null && curTab!=tabIndex ){
			tabTitle.check(tabIndex);
		}else{
			if(curTab==0){
				getAnchorSongList();
			}else{
				getGuestChooseSongList();
			}
		}
		this.showFromBottom();
	}
	
	public void redPointAdd(){
		// Unlike redPointSub, this has no bound and always adds one.
		tabTitle.setRedPointView(tabTitle.getRedPointNum()+1);
	}


	/**
	 * The current tab reloads only when isRefresh is true; the dialog is shown from the bottom in
	 * both cases.
	 */
	public void showDialog(boolean isRefresh) {
		if(isRefresh){
			if(curTab==0){
				getAnchorSongList();
			}else{
				getGuestChooseSongList();
			}
		}
		this.showFromBottom();
	}
	
}

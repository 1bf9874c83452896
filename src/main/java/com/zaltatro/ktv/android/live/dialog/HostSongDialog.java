/*
 * Bottom dialog for the live-room host, with two tabs: the anchor's own song list (tab 0) and the
 * songs guests have requested (tab 2). Each list is fetched through a request callback that
 * updates its adapter and empty view only while the dialog is showing. A busy flag per list makes
 * any call made while that list's request is running return at once. Results and actions leave the
 * dialog in two ways: numbered messages to the caller's Handler (what 1, 2 and 3) and
 * LiveEventMessage posts on the default EventBus (310 and 329). The anchor load also writes the
 * song price into the static LiveRoomFragment.songPrice, which GuestSongActionDialog reads.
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
import com.zaltatro.common.skinpro.util.SkinManager;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvSkinTitleRadioGroup;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.activity.LiveSelectSongFragment;
import com.zaltatro.ktv.android.live.adapter.AnchorAdeptSongAdapter;
import com.zaltatro.ktv.android.live.adapter.GuestSongAdapter;
import com.zaltatro.ktv.android.live.event.LiveEventMessage;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSongList;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.live.protocol.AdeptSongListRequest;
import com.zaltatro.ktv.android.live.protocol.GuestChooseSongRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HostSongDialog extends BaseDialog implements View.OnClickListener{
	private View songListContainer;
	private KtvSkinTitleRadioGroup tabRadioGroup;
	private View anchorSongContainer,guestSongContainer;
	private TextView anchorCountText,priceText;//主播擅长歌曲数，点歌价格
	private View guestEmptyContainer;// 嘉宾歌单有内容时显示的容器
	
	private View searchSongButton;//搜索点歌按钮
	private ListViewCompat guestSongListView,anchorSongListView;//嘉宾列表，和主播（点播列表）
	private TextView changeSheetText;//切歌单按钮
	
	/**
	 * Holds 0 for the anchor tab or 2 for the guest tab, the same ids the tab group reports, and
	 * selectTabAndShow and showAndRefresh use it to decide which list to reload.
	 */
	private int currentTab=0;
	private AnchorAdeptSongAdapter anchorAdapter;
	private GuestSongAdapter guestAdapter;
	
	private Handler handler;
	private List<AnchorAdeptSong> anchorSongs;//主播推荐歌单
	private List<GuestChooseSong> guestSongs;//嘉宾点播列表
	private int anchorUserId;
	private int roomId;
	/**
	 * onClick reads this bundle with no null check for the change-sheet button, so setArguments
	 * has to be called before that button can be tapped.
	 */
	private Bundle arguments;
	/**
	 * adapterSongs may already hold a loaded list. initViews must run before bindListeners,
	 * because bindListeners uses the adapters and views that initViews creates.
	 */
	public HostSongDialog(Context context,List<AnchorAdeptSong>adapterSongs,int roomId,int anchorUserId,Handler handler) {
		super(context, false);
		this.handler=handler;
		this.roomId=roomId;
		this.anchorUserId=anchorUserId;
		this.anchorSongs=adapterSongs;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initViews();
		bindListeners();
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_dialog_host_song,null);
	}
	public void setArguments(Bundle arguments){
		this.arguments=arguments;
	}
	private void initViews() {
		songListContainer=findViewById(R.id.ktv_dialog_host_song_list_contain);
		tabRadioGroup=(KtvSkinTitleRadioGroup) findViewById(R.id.ktv_dialog_host_song_tab_group);
		anchorSongContainer=findViewById(R.id.ktv_dialog_anchor_song_contain);
		anchorCountText=(TextView) findViewById(R.id.ktv_dialog_host_song_modify_msg);
		guestEmptyContainer=findViewById(R.id.ktv_dialog_guest_empty_contain);
		priceText=(TextView) findViewById(R.id.ktv_song_price_msg);
		anchorSongListView=(ListViewCompat) findViewById(R.id.ktv_dialog_anchor_song_list);
		guestSongListView=(ListViewCompat) findViewById(R.id.ktv_dialog_guest_song_list);
		searchSongButton=findViewById(R.id.ktv_host_search_song_button);
		changeSheetText=(TextView) findViewById(R.id.ktv_dialog_host_song_change_text);
		// mutate() gives this drawable its own state, so the color filter tints only this icon and
		// not other drawables loaded from the same resource.
		Drawable d=mContext.getResources().getDrawable(R.drawable.ktv_host_song_03).mutate();
		SkinManager.init();
		d.setColorFilter(SkinManager.getColorFilter(mContext.getResources().getColor(com.zaltatro.ktv.R.color.ktv_normal_orange_03)));
		changeSheetText.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		
		tabRadioGroup.setTabLeftText(R.string.ktv_anchor_name);
		tabRadioGroup.setTabRightText(R.string.ktv_audience_name);
		currentTab=0;
		anchorEmptyView=(KtvEmptyView) findViewById(R.id.ktv_view);
		guestEmptyView=(KtvEmptyView) findViewById(R.id.ktv_dialog_guest_empty_view);
		guestEmptyView.setCustomTextColor(mContext.getResources().getColor(R.color.ktv_weak_color_02));
		guestEmptyView.setEmptyMessage(mContext.getString(R.string.ktv_guest_empty_message));
		guestEmptyView.setErrorMessage("加载失败");
		guestSongContainer=findViewById(R.id.ktv_dialog_audience_song_contain);
		
		anchorAdapter=new AnchorAdeptSongAdapter(mContext,0);
		guestAdapter=new GuestSongAdapter(mContext);
		anchorEmptyView.setCustomTextColor(mContext.getResources().getColor(R.color.ktv_weak_color_02));
		
		anchorAdapter.setList(anchorSongs);
		anchorSongListView.setAdapter(anchorAdapter);
		guestSongListView.setAdapter(guestAdapter);
		// A list passed in shows at once with its count. Otherwise the list container stays hidden
		// behind the loading view until loadAnchorSongs fills it.
		if(anchorSongs!=null){
			songListContainer.setVisibility(View.VISIBLE);
			anchorCountText.setText(mContext.getString(R.string.ktv_live_host_anchor_sing_song_msg, anchorSongs.size()));	
			anchorEmptyView.hideAllView();
		}else{
			songListContainer.setVisibility(View.GONE);
			anchorEmptyView.showLoading();
		}

	}
	/**绑定点击事件监听器*/
	private void bindListeners() {
		searchSongButton.setOnClickListener(this);
		findViewById(R.id.ktv_dialog_check_guest_song_msg).setOnClickListener(this);
		changeSheetText.setOnClickListener(this);
		// Tapping an anchor song posts event 310 with that song and the room id, and the dialog
		// stays open.
		anchorAdapter.setListener(new AnchorAdeptSongAdapter.ItemClickListener() {
			
			@Override
			public void onItemClick(int position, View view) {
				KtvStatistics.onEvent(mContext, "ktv_live_host_startsing");
				EventBus.getDefault().post(new LiveEventMessage(310, anchorAdapter.getItemT(position)).setRoomId(roomId));
			}
		});
		// Accept and reject send the same message as GuestSongActionDialog: what=2, arg1 the
		// request id, arg2 1 to accept or 2 to reject, obj the song.
		guestAdapter.setActionListener(new GuestSongAdapter.ActionListener() {
			
			@Override
			public void onReject(int songId, GuestChooseSong song,View view) {//拒绝点播
				Message msg=handler.obtainMessage(2,songId,2,song);
				handler.sendMessage(msg);
			}
			
			@Override
			public void onAccept(int songId, GuestChooseSong song,View view) {//同意点播
				Message msg=handler.obtainMessage(2,songId,1,song);
				handler.sendMessage(msg);
			}
		});
		tabRadioGroup.setOnTabSelectedListener(new KtvSkinTitleRadioGroup.OnTabSelectedListener() {
			
			@Override
			public void onTabSelected(int tabId) {
				// Choosing the guest tab (id 2) starts a guest load every time. The anchor tab (id
				// 0) only swaps which container is visible and does not reload.
				if(tabId==0){
					currentTab=0;
					anchorSongContainer.setVisibility(View.VISIBLE);
					guestSongContainer.setVisibility(View.GONE);
				}else if(tabId==2){
					loadGuestSongs();
					currentTab=2;
					anchorSongContainer.setVisibility(View.GONE);
					guestSongContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		// Retry taps on the anchor empty view go to onClick below, where the ll_main_error_layout
		// branch reloads the anchor list.
		anchorEmptyView.setErrorViewClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Search and change-sheet each launch another fragment with open_live_dialog set to 1,
		// then dismiss this dialog.
		if(R.id.ktv_host_search_song_button==id){
			KtvStatistics.onEvent(mContext, "ktv_live_host_searchsong");
			Bundle args=new Bundle();
			args.putInt("ROOM_ID", roomId);
			args.putInt("search_song_type", 4);
			args.putInt("open_live_dialog", 1);
			FragmentLauncher.launch(SearchSongFragment.class, args);
			dismiss();
		}else if(R.id.ktv_dialog_check_guest_song_msg==id){
			KtvStatistics.onEvent(mContext, "ktv_live_host_checksung");
			// Only sends what=1 to the caller, and the dialog stays open.
			handler.sendEmptyMessage(1);
		}else if(R.id.ktv_dialog_host_song_change_text==id){
			KtvStatistics.onEvent(mContext, "ktv_live_host_changesheet");
			Bundle args=new Bundle();
			args.putInt("ROOM_ID", roomId);
			// Copies the room fields from the arguments bundle. A missing key gives Bundle's
			// default (0, null or false).
			args.putInt("SUPPORT_CONTACT", arguments.getInt("SUPPORT_CONTACT"));
			args.putString("ROOM_IMG", arguments.getString("ROOM_IMG"));
			args.putBoolean("IS_ROOM_ANCHOR", arguments.getBoolean("IS_ROOM_ANCHOR"));
			args.putInt("ANCHOR_ID", arguments.getInt("ANCHOR_ID"));
			args.putInt(KtvIntent.SONG_SELECT_PAGER_LIVE_TYPE, 0);
			args.putString("title", "演唱歌单");
			args.putInt("open_live_dialog", 1);
			FragmentLauncher.launch(LiveSelectSongFragment.class,args);
			dismiss();
		}else if(R.id.ll_main_error_layout==id){
			// Checks the network first, so a tap while offline only shows a toast and starts no
			// request.
			if(NetworkUtils.isNetworkAvailable(mContext)){
				loadAnchorSongs();
			}else{
				ToastUtils.show(mContext, "似乎没有网络哦");
			}
		}
		
	}
	private boolean anchorLoading;
	private KtvEmptyView anchorEmptyView,guestEmptyView;
	/**加载主播推荐曲目*/
	public void loadAnchorSongs(){
		// Returns at once while a request is in flight. Both callbacks clear the flag, including
		// when the result arrives after the dialog has closed.
		if(anchorLoading){
			return ;
		}
		anchorLoading=true;
		new AdeptSongListRequest(getContext()).request(anchorUserId,roomId, new AdeptSongListRequest.RequestCallback() {
			
			@Override
			public void success(Object entity) {
				handleSongList((AnchorAdeptSongList)entity);
			}

			
			public void handleSongList(AnchorAdeptSongList result){
				anchorLoading=false;
				// hideAllView runs before the check below, so the loading state is cleared even
				// for a null result or a closed dialog.
				anchorEmptyView.hideAllView();
				if(result!=null&&isShowing()){
					// Stored in a static field so that GuestSongActionDialog can put the price in
					// its notice text.
					LiveRoomFragment.songPrice=result.getPrice();
					priceText.setText(mContext.getString(R.string.ktv_ping_msg_ite, LiveRoomFragment.songPrice));
					songListContainer.setVisibility(View.VISIBLE);
					anchorSongListView.setVisibility(View.VISIBLE);
					anchorSongs=result.getSongList();
					// When isEmpty reports true, the list becomes a new empty ArrayList, so the
					// count below reads 0 and the empty view shows over the list.
					if(CollectionUtils.isEmpty(anchorSongs)){
						anchorSongs=new ArrayList<AnchorAdeptSong>();
						anchorEmptyView.showEmpty();
					}
					anchorAdapter.setList(anchorSongs);
					anchorCountText.setText(mContext.getString(R.string.ktv_live_host_anchor_sing_song_msg, anchorSongs.size()));
					// Passes the loaded list to the caller as what=3. It is copied into a new
					// ArrayList because Bundle.putParcelableArrayList takes an ArrayList, and so
					// the caller does not get the adapter's list object.
					Message msg=handler.obtainMessage(3);
					Bundle bundle=new Bundle();
					bundle.putParcelableArrayList("adeptSong", new ArrayList<>(anchorSongs));
					msg.setData(bundle);
					msg.sendToTarget();
				}
			}
			@Override
			public void fail(int errCode, String errMsg,ProtocolError err) {
				anchorLoading=false;
				// The error state replaces the list only when nothing is loaded yet. With songs
				// already shown, a failed refresh leaves the screen as it is and shows no toast.
				if(!CollectionUtils.isNotEmpty(anchorSongs)&&isShowing()){
					anchorEmptyView.showError();
					anchorSongListView.setVisibility(View.GONE);
					songListContainer.setVisibility(View.GONE);
					ToastUtils.show(mContext, errMsg);
				}
				
			}
		});
	}
	private boolean guestLoading;
	/**加载嘉宾点播歌曲*/
	public void loadGuestSongs(){
		if(guestLoading){
			return ;
		}
		guestLoading=true;
		// The loading view shows only on a first load. A refresh keeps the current list visible
		// until the result arrives.
		if(CollectionUtils.isEmpty(guestSongs)){
			guestSongListView.setVisibility(View.GONE);
			guestEmptyContainer.setVisibility(View.GONE);
			guestEmptyView.showLoading();
		}
		new GuestChooseSongRequest(mContext).request(anchorUserId, 3, new GuestChooseSongRequest.RequestCallback() {
			
			@Override
			public void success(Object entity) {
				handleGuestSongList((GuestChooseSongList)entity);
			}
			

			public void handleGuestSongList(GuestChooseSongList result){
				guestLoading=false;
				if(result!=null&&isShowing()){
					// The local variable has the same name as the field, so the field is set
					// through HostSongDialog.this.
					List<GuestChooseSong> guestSongs=result.getSongList();
					HostSongDialog.this.guestSongs=guestSongs;
					LiveEventMessage message=new LiveEventMessage(329);
					message.setRoomId(roomId);
					// Both branches end by posting event 329 with the pending count as obj, so
					// receivers of the event get the same number as the red point.
					if(CollectionUtils.isEmpty(guestSongs)){
						guestSongListView.setVisibility(View.GONE);
						guestEmptyContainer.setVisibility(View.GONE);
						guestEmptyView.showEmpty();
						tabRadioGroup.setRedPointView(0);
						message.setObj(0);
					}else{
						
						guestSongListView.setVisibility(View.VISIBLE);
						guestEmptyContainer.setVisibility(View.VISIBLE);
						guestEmptyView.hideAllView();
						guestAdapter.setList(HostSongDialog.this.guestSongs);
						// Counts the songs with status 0. For example, statuses [0, 1, 0, 2] give
						// a red point of 2.
						int num=0;
						for(GuestChooseSong song:guestSongs){
							if(song.getStatus()==0){//状态为0的歌曲待审核
								num++;
							}
						}
						tabRadioGroup.setRedPointView(num);
						message.setObj(num);
						
					}
					EventBus.getDefault().post(message);
				}
			}
			@Override
			public void fail(int errCode, String errMsg,ProtocolError err) {
				// Unlike the anchor load, this one shows the toast on every failure, even when the
				// dialog is hidden or a list is already shown.
				ToastUtils.show(mContext, errMsg);
				guestLoading=false;
				// As in the anchor version, the error view is shown only when the dialog is visible
				// and no songs are loaded yet.
				if(!CollectionUtils.isNotEmpty(guestSongs)&&isShowing()){
					guestSongListView.setVisibility(View.GONE);
					guestEmptyContainer.setVisibility(View.GONE);
					guestEmptyView.showError();
				}
			}
		});
	}
	/**根据歌曲申请Id和状态更新操作歌曲状态*/
	public void updateGuestSongStatus(int songId,int status,GuestChooseSong smsg){
		// Acts only for status 2, and only when the given song's demand id equals songId. The song
		// object is changed in place and the adapter is then refreshed. Any other status changes
		// nothing.
		if(guestAdapter!=null){
			if(status==2){
				if(smsg.getDemandId()==songId){
					smsg.setStatus(status);
					guestAdapter.refresh();
				}
			}
		}
	}
	/**减少嘉宾点播红点数*/
	public void decreaseRedPoint(){
		// The count never goes below zero, so a call at 0 leaves it at 0.
		if(tabRadioGroup.getRedPointNum()>0){
			tabRadioGroup.setRedPointView(tabRadioGroup.getRedPointNum()-1);
		}
	}
	/**增加嘉宾点播红点数*/
	public void increaseRedPoint(){
		// There is no upper bound, and each call adds one.
		tabRadioGroup.setRedPointView(tabRadioGroup.getRedPointNum()+1);
	}
	/** A guest's request was handled by the host: one fewer waits on the guest tab. */
	public void refreshData(){
		decreaseRedPoint();
	}
	/** A guest asked for a song: one more waits on the guest tab. */
	public void onGuestSongAdded(){
		increaseRedPoint();
	}
	/**选择列表并加载数据*/
	public void selectTabAndShow(int index){
		// When the requested tab differs, the tab group is checked, and only index 0 starts a load
		// here. For index 2, no load starts here, and loadGuestSongs is left to the tab listener.
		// When the tab is already current, that tab's list is reloaded. Example: currentTab 0 and
		// index 2 calls check(2) only; currentTab 2 and index 2 calls loadGuestSongs().
		if(tabRadioGroup!=null&&currentTab!=index){
			tabRadioGroup.check(index);
			if(index==0){
				loadAnchorSongs();
			}
		}else if(currentTab==0){
			loadAnchorSongs();
		}else{
			loadGuestSongs();
		}
		showFromBottom();
	}
	/**显示歌单，在显示歌单操作是刷新*/
	public void showAndRefresh(boolean isLoad){
		// With isLoad false, the dialog reopens with whatever it showed last.
		if(isLoad){
			if(currentTab==0){
				loadAnchorSongs();
			}else{
				loadGuestSongs();
			}
		}
		showFromBottom();
	}
}

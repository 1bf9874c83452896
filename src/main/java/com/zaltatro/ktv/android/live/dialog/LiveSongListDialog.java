/*
 * Shows a two-tab song dialog for a live room: the host's repertoire, whose rows can be tapped to
 * choose a song, and the songs guests have already requested. A pick and the chosen-button tap are
 * passed back to the room through the Handler given to the constructor: what 3 carries the song as
 * obj, and what 1 carries nothing. The search icon opens the song search screen for this room and
 * closes the dialog. onShow decides from the current tab which lists to fetch. Each list has its
 * own in-flight flag, and the success callbacks check isShowing before changing the list views.
 * The guest tab's wave animation is started in onShow and paused in onDismiss.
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
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvSkinTitleRadioGroup;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.adapter.AnchorAdeptSongAdapter;
import com.zaltatro.ktv.android.live.adapter.GuestChooseSongAdapter;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSongList;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.live.protocol.AdeptSongListRequest;
import com.zaltatro.ktv.android.live.protocol.ChooseSongRequest;
import com.zaltatro.ktv.android.live.protocol.GuestChooseSongLoader;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class LiveSongListDialog extends BaseDialog implements View.OnClickListener {
	private KtvSkinTitleRadioGroup tabRadioGroup;
	private TextView countText;
	private ListViewCompat anchorListView;
	private View anchorContainer;
	private View guestContainer;
	/**
	 * Null until the first successful load, and an empty reply is stored as a new empty list. A
	 * failed reload shows the error state only while this holds no songs.
	 */
	public List<AnchorAdeptSong> anchorSongs;
	/**
	 * The same list object handed to the guest adapter, so after a non-empty load it also contains
	 * the two blank rows appended there.
	 */
	public List<GuestChooseSong> guestSongs;
	private AnchorAdeptSongAdapter anchorAdapter;
	private TextView chosenButton;
	private GuestChooseSongAdapter guestAdapter;
	private TextView guestEmptyText;
	private ListViewCompat guestListView;
	/**
	 * Either 0 (host songs) or 2 (guest songs), matching the positions handled in onTabSelected.
	 * onShow reads it to decide what to reload.
	 */
	private int currentTab = 0;
	private int roomId, hostId;
	/**
	 * Each flag blocks a second request for its list until that request's callback runs. Both are
	 * cleared before the isShowing checks, so a reply arriving after dismissal still releases
	 * them.
	 */
	private boolean loadingAnchor = false;
	private boolean loadingGuest = false;
	private Handler handler;
	private ImageViewCompat enterSearchButton;
	private KtvEmptyView emptyView;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(ResourceIds.LayoutIds.ktv_live_song_list_dialog, null);
	}

	public LiveSongListDialog(Context context, Handler handler, int roomId, int hostId) {
		super(context, false);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.roomId = roomId;
		this.hostId = hostId;
		this.handler = handler;
		initViews();
		bindListeners();
	}

	private void initViews() {
		tabRadioGroup = (KtvSkinTitleRadioGroup) findViewById(ResourceIds.ViewIds.ktv_live_song_tab_group);
		countText = (TextView) findViewById(ResourceIds.ViewIds.ktv_live_song_count);
		anchorContainer = findViewById(ResourceIds.ViewIds.ktv_live_anchor_song_layout);

		chosenButton = (TextView) findViewById(ResourceIds.ViewIds.ktv_live_chosen_btn);
		guestEmptyText = (TextView) findViewById(ResourceIds.ViewIds.ktv_live_guest_empty_text);
		guestContainer = findViewById(ResourceIds.ViewIds.ktv_live_guest_song_layout);

		anchorListView = (ListViewCompat) findViewById(ResourceIds.ViewIds.ktv_live_anchor_song_list);
		guestListView = (ListViewCompat) findViewById(ResourceIds.ViewIds.ktv_live_guest_song_list);
		enterSearchButton = (ImageViewCompat) findViewById(ResourceIds.ViewIds.ktv_live_enter_search);
		tabRadioGroup.setTabLeftText(ResourceIds.StringIds.ktv_live_tab_anchor_songs);
		tabRadioGroup.setTabRightText(ResourceIds.StringIds.ktv_live_tab_guest_songs);
		currentTab = 0;
		emptyView = (KtvEmptyView) findViewById(ResourceIds.ViewIds.ktv_live_song_empty_view);
		emptyView.setCustomTextColor(mContext.getResources().getColor(ResourceIds.ColorIds.ktv_empty_text));
		anchorAdapter = new AnchorAdeptSongAdapter(mContext, 1);
		guestAdapter = new GuestChooseSongAdapter(mContext);
		anchorListView.setAdapter(anchorAdapter);
		guestListView.setAdapter(guestAdapter);
		// The price text reads LiveRoomFragment.songPrice here and again after each anchor load,
		// so it picks up a price set in between.
		countText.setText(mContext.getString(ResourceIds.StringIds.ktv_live_song_price_format, LiveRoomFragment.songPrice));
		// With no anchor songs loaded yet, the list stays hidden behind the loading view until
		// loadAnchorSongs answers.
		if (anchorSongs == null) {
			anchorListView.setVisibility(View.GONE);
			emptyView.showLoading();
		} else {
			anchorListView.setVisibility(View.VISIBLE);
			emptyView.hideAllView();
		}
	}

	private void bindListeners() {
		tabRadioGroup.setOnTabSelectedListener(new KtvSkinTitleRadioGroup.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int position) {
				// Only positions 0 and 2 are handled. Any other position leaves both containers
				// and currentTab unchanged.
				if (position == 0) {
					anchorContainer.setVisibility(View.VISIBLE);
					guestContainer.setVisibility(View.GONE);
					currentTab = 0;
				} else if (position == 2) {
					KtvStatistics.onEvent(mContext, "ktv_live_listener_click_songsheet");
					// Opening the guest tab always requests a refresh, and loadGuestSongs drops it
					// if one is already in flight.
					loadGuestSongs();
					anchorContainer.setVisibility(View.GONE);
					guestContainer.setVisibility(View.VISIBLE);
					currentTab = 2;
				}
			}
		});
		enterSearchButton.setOnClickListener(this);
		chosenButton.setOnClickListener(this);
		anchorAdapter.setListener(new AnchorAdeptSongAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				KtvStatistics.onEvent(mContext, "ktv_live_listener_choosesong");
				// The dialog closes before the tapped song is handed to the room as message 3.
				dismiss();
				Message message = handler.obtainMessage(3, anchorAdapter.getItemT(position));
				handler.sendMessage(message);
			}
		});
		// Error-view taps arrive in onClick, where that view's id triggers the anchor retry.
		emptyView.setErrorViewClickListener(this);
		guestAdapter.setListener(new GuestChooseSongAdapter.OnPositionChangeListener() {
			@Override
			public void onPositionChanged(int position) {
				// Lets the adapter scroll the guest list to a row it names.
				if (guestListView != null)
					guestListView.setSelection(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.ViewIds.ktv_live_enter_search) {
			KtvStatistics.onEvent(mContext, "ktv_live_listener_enter_new");
			Bundle bundle = new Bundle();
			bundle.putInt("ROOM_ID", roomId);
			bundle.putInt("search_song_type", 2);
			bundle.putInt("open_live_dialog", 2);
			FragmentLauncher.startFragment(SearchSongFragment.class, bundle);
			dismiss();
		} else if (id == ResourceIds.ViewIds.ktv_live_chosen_btn) { //我已选好
			KtvStatistics.onEvent(mContext, "ktv_live_listener_chosen");
			// This only notifies the room. Unlike the search and song-pick paths, the dialog stays
			// open.
			handler.sendEmptyMessage(1);
		} else if (id == ResourceIds.ViewIds.ktv_empty_error_view) { //网络请求出错了重试
			// Retries the anchor list only. Without a network a toast is shown instead and the
			// error state stays.
			if (NetworkUtils.isNetworkAvailable(mContext)) {
				loadAnchorSongs();
			} else {
				ToastUtils.show(mContext, "似乎没有网络哦");
			}
		}
	}

	@Override
	protected void onShow() {
		super.onShow();
		// Host songs reload when the host tab is active, or on any tab while the adapter is still
		// empty. On the guest tab the wave animation restarts and the guest list refreshes too, so
		// reopening on tab 2 with an empty host adapter fetches both.
		if ((anchorAdapter != null && anchorAdapter.isEmpty()) || currentTab == 0) {
			loadAnchorSongs();
		}
		if (currentTab != 0) {
			if (guestAdapter != null)
				guestAdapter.startWave();
			loadGuestSongs();
		}
	}

	private void loadAnchorSongs() {
		if (loadingAnchor)
			return;
		loadingAnchor = true;
		AdeptSongListRequest request = new AdeptSongListRequest(getContext());
		request.load(hostId, roomId, new AdeptSongListRequest.Callback() {
			@Override
			public void success(Object o) {
				AnchorAdeptSongList list = (AnchorAdeptSongList) o;
				loadingAnchor = false;
				// The loading or error view is hidden on every success, even when the body is null
				// or the dialog has closed.
				emptyView.hideAllView();
				if (list != null && isShowing()) {
					anchorListView.setVisibility(View.VISIBLE);
					anchorSongs = list.getSongList();
					// An empty reply keeps the list visible but empty, with the empty view shown
					// over it.
					if (CollectionUtils.isEmpty(anchorSongs)) {
						anchorSongs = new ArrayList<AnchorAdeptSong>();
						emptyView.showEmpty();
					}
					anchorAdapter.setList(anchorSongs);
					countText.setText(mContext.getString(ResourceIds.StringIds.ktv_live_song_price_format, LiveRoomFragment.songPrice));
				}
			}

			@Override
			public void fail(int code, String str, ProtocolError error) {
				loadingAnchor = false;
				// A failure on top of already-loaded songs changes nothing on screen. Only an
				// empty list switches to the error view and toasts the server message.
				if (!CollectionUtils.isNotEmpty(anchorSongs) && isShowing()) {
					emptyView.showError();
					anchorListView.setVisibility(View.GONE);
					ToastUtils.show(mContext, str);
				}
			}
		});
	}

	private void loadGuestSongs() {
		if (loadingGuest)
			return;
		loadingGuest = true;
		// The placeholder text replaces the list only on the first load or after an empty load. A
		// refresh over existing rows keeps them visible.
		if (CollectionUtils.isEmpty(guestSongs)) {
			guestListView.setVisibility(View.GONE);
			guestEmptyText.setVisibility(View.VISIBLE);
			guestEmptyText.setText("加载中");
		}
		GuestChooseSongLoader loader = new GuestChooseSongLoader(mContext);
		loader.load(hostId, new ChooseSongRequest.Callback() {
			@Override
			public void success(Object result) {
				GuestChooseSongList songList = (GuestChooseSongList) result;
				loadingGuest = false;
				if (songList != null && isShowing()) {
					guestSongs = songList.getSongList();
					if (CollectionUtils.isEmpty(guestSongs)) {
						guestListView.setVisibility(View.GONE);
						guestEmptyText.setVisibility(View.VISIBLE);
						guestEmptyText.setText(mContext.getString(ResourceIds.StringIds.ktv_live_guest_song_empty));
					} else {
						guestListView.setVisibility(View.VISIBLE);
						guestEmptyText.setVisibility(View.GONE);
						// 在列表末尾追加两个空项
						songList.getSongList().add(new GuestChooseSong());
						songList.getSongList().add(new GuestChooseSong());
						guestAdapter.updateSongs(songList.getSongList());
					}
				}
			}

			@Override
			public void fail(int code, String str, ProtocolError error) {
				// The server message is toasted on every failure, even over existing rows or after
				// dismissal.
				ToastUtils.show(mContext, str);
				loadingGuest = false;
				// Existing rows stay on screen if a refresh fails; the failure text only replaces
				// an empty list.
				if (!CollectionUtils.isNotEmpty(guestSongs) && isShowing()) {
					guestListView.setVisibility(View.GONE);
					guestEmptyText.setVisibility(View.VISIBLE);
					guestEmptyText.setText("加载失败");
				}
			}
		});
	}

	@Override
	protected void onDismiss() {
		super.onDismiss();
		// This pairs with startWave in onShow, which runs only when the dialog is shown while the
		// guest tab is current.
		if (guestAdapter != null)
			guestAdapter.pauseWave();
	}
}

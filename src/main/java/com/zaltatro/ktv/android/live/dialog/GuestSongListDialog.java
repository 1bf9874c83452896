/*
 * Lists the songs guests have requested from one anchor, and fetches them again each time the
 * dialog is shown. The constructor builds the list and the empty-state view, onShow starts the
 * request, and the callbacks either replace the adapter's list or switch the empty view to its
 * empty or error state. Both callbacks share the songs field, so after a failed reload the last
 * good list stays on screen.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ThrottledClickListener;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.live.adapter.GuestSongListAdapter;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.live.protocol.GuestSongListRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GuestSongListDialog extends BaseDialog {
	private ListViewCompat songListView;
	private int anchorId;
	private int roomId;
	private GuestSongListAdapter adapter;
	private KtvEmptyView emptyView;
	public GuestSongListDialog(Context context,int roomId, int anchorId) {
		super(context, false);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		this.roomId=roomId;
		this.anchorId=anchorId;
		initViews();
	}
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_dialog_guest_song_list, null);
	}
	/**
	 * Runs once from the constructor, before any request, so songs has not yet been assigned when
	 * the starting state of the empty view is chosen.
	 */
	private void initViews(){
		findViewById(R.id.ktv_ib_left_button).setOnClickListener(new ThrottledClickListener() {
			
			@Override
			protected void onThrottledClick(View v) {
				dismiss();
			}
		});
		((TextView)findViewById(R.id.ktv_tv_title_text)).setText(mContext.getString(R.string.ktv_guest_song_list_title));
		songListView=(ListViewCompat) findViewById(R.id.ktv_dialog_guest_song_list_listview);
		adapter=new GuestSongListAdapter(mContext);
		emptyView=(KtvEmptyView) findViewById(R.id.ktv_view);
		emptyView.setCustomTextColor(mContext.getResources().getColor(R.color.ktv_weak_color_02));
		songListView.setAdapter(adapter);
		if(CollectionUtils.isEmpty(songs)){
			emptyView.showLoading();
		}else{
			emptyView.hideAllView();
		}
		// Tapping the error view sends the same request again.
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadGuestSongs();
			}
		});
	}
	private List<GuestChooseSong> songs;
	/**
	 * Requests the guest song list for anchorId on behalf of the current user id, and is called
	 * from onShow and from the error view's retry.
	 */
	public void loadGuestSongs(){
		new GuestSongListRequest(getContext()).request(anchorId, UserInfoHelper.getUserId(), new com.zaltatro.ktv.android.live.protocol.GuestSongListRequest.RequestCallback() {
			
			@Override
			public void success(Object entity) {
				handleGuestSongList((GuestChooseSongList)entity);
			}
			
			public void handleGuestSongList(GuestChooseSongList result){
				// A result that arrives after the dialog has closed is dropped, and songs and the
				// views stay as they were.
				if(isShowing()){
					// A null or empty result clears any earlier list and shows the empty message.
					if(result==null||!CollectionUtils.isNotEmpty(result.getSongList())){
						GuestSongListDialog.this.songs=new ArrayList<GuestChooseSong>();
						adapter.setList(songs);
						emptyView.setEmptyMessage("快给主播点歌吧");
						emptyView.showEmpty();
					}else{
						// The server's list goes straight to the adapter and is kept in songs, so
						// the fail callback can see that data is loaded.
						GuestSongListDialog.this.songs=result.getSongList();
						emptyView.hideAllView();
						adapter.setList(songs);
					}
				}
				
			}
			@Override
			public void fail(int errCode, String errMsg,ProtocolError err) {
				ToastUtils.show(mContext, errMsg);
				// The error view takes over only when no list is loaded yet, and with songs on
				// screen the toast alone reports the failure.
				if(CollectionUtils.isEmpty(songs)){
					emptyView.showError();
				}
			}
		});
	}
	@Override
	protected void onShow() {
		// Reloads on every show, so reopening the dialog always fetches again.
		super.onShow();
		loadGuestSongs();
	}
}

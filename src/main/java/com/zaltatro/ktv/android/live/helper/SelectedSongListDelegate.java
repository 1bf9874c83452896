/*
 * Tracks the songs an anchor picks on the live song-picking screen. It keeps three lists:
 * allSongList is what the user sees, addedSongList holds new picks not yet sent, and delSongList
 * holds songs from the server's list that were removed here. Add and remove events come in through
 * onEventMainThread and update these lists, then refreshSongList redraws the dialog, the confirm
 * button and the count badge. On confirm, deletions are sent first and additions only after they
 * succeed; a successful result clears the additions and opens the live room with the full list.
 * initView must run before any refresh, because it binds okBtn and redPoint.
 */
package com.zaltatro.ktv.android.live.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.activity.LiveSelectSongFragment;
import com.zaltatro.ktv.android.live.dialog.SelectedSongListDialog;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.live.event.LiveSelectSongEvent;
import com.zaltatro.ktv.android.live.protocol.AnchorAdeptSongProtocol;
import com.zaltatro.ktv.android.live.protocol.AnchorExitProtocol;
import com.zaltatro.ktv.android.live.protocol.DelAnchorSongProtocol;
import com.zaltatro.ktv.android.live.protocol.SetSongListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播已点歌曲列表delegate</br>
 * 直播间发起直播是我点的歌
 */
public class SelectedSongListDelegate extends BaseDelegate {
	private SelectedSongListDialog songListDialog;
	private LiveSelectSongFragment selectSongFragment;
	private TextView redPoint;
	private TextView okBtn;
	private ArrayList<AnchorAdeptSong> allSongList = new ArrayList<AnchorAdeptSong>();
	/**
	 * Minimum number of songs before confirm is enabled; with the default 0 the button is always
	 * enabled.
	 */
	private int leastCount = 0;
	private AnchorAdeptSongProtocol adeptSongProtocol;
	private SetSongListProtocol setSongListProtocol;
	private DelAnchorSongProtocol delAnchorSongProtocol;
	private int roomId = 0;
	private Dialog mDialog;
	private int mAnchorId = 0;

	private SkinResourceManager instance = SkinResourceManager.getInstance();

	/** 添加新歌list */
	private List<AnchorAdeptSong> addedSongList = new ArrayList<AnchorAdeptSong>();
	/** 需要删除的歌list */
	private List<AnchorAdeptSong> delSongList = new ArrayList<AnchorAdeptSong>();

	public SelectedSongListDelegate(KtvBaseFragment fragment) {
		super(fragment);
	}
	public void getSelectedSongList(int version, int anchType,AnchorAdeptSongProtocol.Callback callback) {
		if (adeptSongProtocol == null) {
			adeptSongProtocol = new AnchorAdeptSongProtocol(context);
		}
		adeptSongProtocol.request(version, anchType, callback);
	}

	public void setRoomId(int roomId){
		this.roomId = roomId;
	}

	public void setAnchorId(int mAnchorId) {
		this.mAnchorId = mAnchorId;
	}

	/**
	 * 删除主播已点歌曲list
	 */
	public void delSelectedSong(int otherId, int roomId, AnchorExitProtocol.Callback callback) {
		if (delAnchorSongProtocol == null) {
			delAnchorSongProtocol = new DelAnchorSongProtocol(context);
		}
		// Sends the current delSongList itself; it is cleared only by the confirm flow once the
		// server reports success.
		delAnchorSongProtocol.request(otherId, roomId, delSongList, callback);
	}

	/**
	 * 设置主播已点歌曲list，点歌成功后会立即进房间
	 */
	public void setSelectedSong(int roomId, AnchorExitProtocol.Callback callback) {
		if (setSongListProtocol == null) {
			setSongListProtocol = new SetSongListProtocol(context);
		}
		// With nothing new to add on the song-picking screen, no request is made and the screen
		// just closes; if selectSongFragment is null, the request is sent even with an empty list.
		if (CollectionUtils.isEmpty(addedSongList) && selectSongFragment != null) {
			dismissLodingDialog();
			selectSongFragment.finish();
		} else {
			setSongListProtocol.request(mAnchorId, roomId, addedSongList, callback);
		}
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		initView(view);
		// selectSongFragment stays null for any other host, so the finish, navigation and
		// statistics steps in the callbacks are skipped.
		if (getFragment() instanceof LiveSelectSongFragment) {
			selectSongFragment = (LiveSelectSongFragment) getFragment();
		}
	}

	public void initView(View view) {
		View songListEntry = view.findViewById(R.id.afj);
		okBtn = (TextView) view.findViewById(R.id.afn);
		redPoint = (TextView) view.findViewById(R.id.afm);
		redPoint.setVisibility(View.GONE);
		// Shared result handler for the set-list request, reached either directly or after a
		// successful delete.
		final AnchorExitProtocol.Callback callback = new AnchorExitProtocol.Callback() {

			@Override
			public void onSuccess(ResultEntity entity) {
				dismissLodingDialog();
				// A getSucc() of 0 is treated as success; any other value only shows a failure
				// toast and keeps addedSongList for a retry.
				if (selectSongFragment != null && entity.getSucc() == 0) {
					addedSongList.clear();
					// An open_live of 0 logs the first-time set event, any other value logs the
					// change event; both record the current song count.
					if(selectSongFragment.getOpen_live()==0){
						KtvStatistics.onEvent(context,"ktv_live_host_setsong_ok",allSongList==null?"0":""+allSongList.size());
					}else{
						KtvStatistics.onEvent(context,"ktv_live_host_changesheet_ok",allSongList==null?"0":""+allSongList.size());
					}

					// Puts the full list into the fragment's own arguments so the live room
					// fragment opened next receives it.
					selectSongFragment.getArguments().putParcelableArrayList(
							"KEY_LIVE_ADEPT_LIST", getAllSongList());

					selectSongFragment.startFragmentFromRecent(LiveRoomFragment.class,
							selectSongFragment.getArguments());
				} else {
					ToastUtil.show(context,
							"设置歌单失败");
				}
			}

			@Override
			public void onFailure(int arg0, String arg1, ProtocolError arg2) {
				dismissLodingDialog();
				ToastUtil.show(context, arg1);
			}
		};
		refreshBtnState();
		songListEntry.setOnClickListener(new ClickDebounceListener() {
			@Override
			protected void onThrottledClick(View v) {
				showDialog();
			}
		});

		okBtn.setOnClickListener(new ClickDebounceListener() {
			@Override
			protected void onThrottledClick(View v) {
				showLoadingDialog();

				// Deletions go first so a failed delete stops before anything is added, leaving
				// both pending lists intact for another try.
				if (CollectionUtils.isNotEmpty(delSongList)) {
					delSelectedSong(mAnchorId, roomId, new AnchorExitProtocol.Callback() {

						@Override
						public void onSuccess(ResultEntity entity) {
							if (entity.getSucc() == 0) {
								delSongList.clear();
								setSelectedSong(roomId, callback);
							} else {
								dismissLodingDialog();
								ToastUtil.show(context,
										"设置歌单失败");
							}
						}

						@Override
						public void onFailure(int arg0, String arg1, ProtocolError arg2) {
							dismissLodingDialog();
							ToastUtil.show(context, arg1);
						}
					});

				} else {
					setSelectedSong(roomId, callback);
				}
			}
		});
	}

	private void refreshBtnState() {
		// Example: leastCount 3 with 1 song shows the remaining-count text with 2, a disabled
		// colour, and blocks the click.
		if (allSongList.size() >= leastCount) {
			okBtn.setText(context.getString(R.string.fm));
			okBtn.setBackgroundColor(instance.getColor(SkinColorType.THEME));
			okBtn.setEnabled(true);
		} else {
			okBtn.setText(context.getString(R.string.ot, leastCount - allSongList.size()));
			okBtn.setBackgroundColor(instance.getColor(SkinColorType.DISABLED));
			okBtn.setEnabled(false);
		}
	}

	public void showDialog() {
		if (songListDialog == null) {
			songListDialog = new SelectedSongListDialog(context);
		}
		// The list is passed again on every open, so a reused dialog shows the current picks.
		songListDialog.setSongList(allSongList);
		if (!songListDialog.isShowing()) {
			songListDialog.showFromBottom();
		}
	}

	public void setLeastCount(int leastCount) {
		this.leastCount = leastCount;
	}

	public ArrayList<AnchorAdeptSong> getAllSongList() {
		if (allSongList == null) {
			allSongList = new ArrayList<AnchorAdeptSong>();
		}
		return allSongList;
	}

	/**
	 * Adds a song to the visible list; if a song with the same id is waiting to be deleted, it
	 * only cancels that deletion instead of queuing it as a new addition.
	 */
	public void addSong(AnchorAdeptSong song) {
		if (addedSongList == null)
			addedSongList = new ArrayList<AnchorAdeptSong>();
		if (allSongList == null)
			allSongList = new ArrayList<AnchorAdeptSong>();
		if (CollectionUtils.isNotEmpty(delSongList)) {
			for (int i = 0; i < delSongList.size(); i++) {
				// Songs are matched by song id here, so a new object for the same song still
				// cancels the pending deletion.
				if (delSongList.get(i).getSongId() == song.getSongId()) {
					allSongList.add(song);
					delSongList.remove(i);
					refreshSongList();
					return;
				}
			}
		}
		addedSongList.add(song);
		allSongList.add(song);
		refreshSongList();

	}

	private void refreshRedPoint() {
		if (CollectionUtils.isEmpty(allSongList)) {
			redPoint.setVisibility(View.GONE);
		} else {
			redPoint.setText(allSongList.size() + "");
			redPoint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only on a non-null song with operate 1 or 2; any other value changes nothing.
	 */
	public void onEventMainThread(LiveSelectSongEvent event) {
		AnchorAdeptSong song = event.song;
		if (song != null) {
			if (event.operate == 1) {// 移除
				// A song that was only added here leaves both lists and is never sent.
				allSongList.remove(song);
				addedSongList.remove(song);

				refreshSongList();
				if (selectSongFragment != null) {
					selectSongFragment.refreshList();
				}
				// fromLocal为0的歌曲，被移除时需要将此歌曲信息放到需要删除的list中
				if (song.getFromLocal() == 0) {
					if (delSongList == null) {
						delSongList = new ArrayList<AnchorAdeptSong>();
					}
					delSongList.add(song);
				}
			} else if (event.operate == 2) {// 添加
				addSong(song);
			}

		}
	}

	public void refreshSongList() {
		if (songListDialog != null) {
			songListDialog.setSongList(allSongList);
		}
		refreshBtnState();
		refreshRedPoint();
	}

	public void dismissLodingDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Any showing loading dialog is closed before mDialog is replaced, so only the latest one is
	 * tracked and later dismissed.
	 */
	public void showLoadingDialog(String content) {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = ProgressDialog.show(context, "", content);
		// Cancelable, so the user can close it with back while a request is still running.
		mDialog.setCancelable(true);
	}

	public void showLoadingDialog() {
		showLoadingDialog("正在加载...");
	}

	public boolean hasSelected() {
		return CollectionUtils.isNotEmpty(allSongList);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only allSongList is cleared; addedSongList and delSongList keep their contents.
		allSongList.clear();
	}

}

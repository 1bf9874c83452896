/*
 * Holds the anchor's song list while it is being edited and sends the edits to the server. Three
 * lists share state: selectedSongs is what the screen shows, newSongs holds songs added in this
 * session, and pendingSongs holds removed songs whose fromLocal is 0. LiveRoomEvent broadcasts and
 * addSong change these lists, and refreshViews then redraws the count, the dialog and the confirm
 * button. submitChanges first sends pendingSongs through SongAddRequest when there are any, then
 * sends newSongs through SongSubmitRequest. submitCallback then either reopens the live room with
 * the final list or posts the count and closes the picker.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.ResourceIds.StringIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.ThrottledClickListener;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.activity.LiveSelectSongFragment;
import com.zaltatro.ktv.android.live.dialog.AdeptSongDialog;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;
import com.zaltatro.ktv.android.live.event.LiveRoomEvent;
import com.zaltatro.ktv.android.live.protocol.AdeptSongListRequest;
import com.zaltatro.ktv.android.live.protocol.SongAddRequest;
import com.zaltatro.ktv.android.live.protocol.SongSubmitRequest;
import com.zaltatro.ktv.android.live.protocol.callback.RequestCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AnchorSongDelegate2 extends KtvBaseDelegate {
	private ArrayList<AnchorAdeptSong> selectedSongs = new ArrayList<AnchorAdeptSong>();															//当前选择的歌单
	private AdeptSongDialog songListDialog;																								//已点歌单弹窗
	/**
	 * Minimum size of selectedSongs before the confirm button is enabled; at the default 0 the
	 * button is always enabled.
	 */
	private int maxSongCount = 0;																										//最少歌单数
	private View bottomButton;																											//底部的按钮
	private TextView confirmButton, countText;																							//提交按钮,歌单数量
	private LiveSelectSongFragment selectSongFragment;																					//修改歌单fragment
	private RequestCallback submitCallback;																								//提交调用
	private int roomId = 0, anchorId = 0;																								//刷新歌单的房间ID，anchorId
	private SkinManager skinManager = SkinManager.getInstance(); 																					//皮肤管理类
	/**
	 * pendingSongs is filled by onEventMainThread, loses an entry in addSong when a song with the
	 * same id comes back, and is cleared after a successful add request.
	 */
	private List<AnchorAdeptSong> newSongs = new ArrayList<AnchorAdeptSong>(), pendingSongs = new ArrayList<AnchorAdeptSong>();			//新加歌单, 从歌单中移除的非本地歌曲
	private Dialog loadingDialog;																										//加载对话框
	private AdeptSongListRequest adeptSongRequester;																					//歌单读取协议
	private SongAddRequest songAddRequester;																							//歌单添加协议
	private SongSubmitRequest songSubmitter;																							//歌单提交协议

	public AnchorSongDelegate2(KtvBaseFragment baseFragment) {
		super(baseFragment);
	}

	/**
	 * 获取已经点歌列表
	 */
	public void requestAdeptSongs(int anchorId, int queryCount, AdeptSongListRequest.Callback requestCallback) {
		// Each protocol object is built on first use and reused for later requests.
		if (adeptSongRequester == null) {
			adeptSongRequester = new AdeptSongListRequest(activity);
		}
		adeptSongRequester.request( anchorId,  queryCount, requestCallback);
	}

	/**
	 * 设置房间ID
	 * 
	 * @param roomId
	 */
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/**
	 * 设置主播ID
	 * 
	 * @param anchorId
	 */
	public void setAnchorId(int anchorId) {
		this.anchorId = anchorId;
	}
	
	/**
	 * 提交待处理的歌曲列表
	 * @param anchorId
	 * @param roomId
	 * @param requestCallback
	 */
	public void requestAddSongs(int anchorId, int roomId, RequestCallback requestCallback) {
		if (songAddRequester == null) {
			songAddRequester = new SongAddRequest(activity);
		}
		// Sends the pendingSongs field, not a list from the caller, so what goes out is whatever
		// removals have been recorded so far.
		songAddRequester.request(anchorId, roomId, pendingSongs, requestCallback);
	}
	
	/**
	 * 歌单提交协议
	 * @param roomId
	 */
	public void submitSelectedSongs(int roomId, RequestCallback requestCallback) {
		if (songSubmitter == null) {
			songSubmitter = new SongSubmitRequest(activity);
		}
		// When nothing was added and the picker fragment is known, no request is made: the loading
		// dialog closes and the fragment finishes, so requestCallback is never called. If
		// selectSongFragment is null, the request is sent even with an empty newSongs.
		if (CollectionUtils.isEmpty(newSongs) && selectSongFragment != null) {
			dismissLoading();
			selectSongFragment.finish();
		} else {
			// anchorId comes from the field set by setAnchorId, while roomId is the argument.
			songSubmitter.request(anchorId, roomId, newSongs, requestCallback);
		}
	}

	@Override
	public void onViewCreated(View view) {

		super.onViewCreated(view);

		// bindViews runs here, so setBottomButton must be called before the view is created for
		// the bottom button to get the submit listener.
		bindViews(view);
		if (getFragment() instanceof LiveSelectSongFragment) {
			selectSongFragment = (LiveSelectSongFragment) getFragment();
		}
	}

	public void bindViews(View rootView) {
		View listButton = rootView.findViewById(ViewIds.live_song_list_entry);
		confirmButton = (TextView) rootView.findViewById(ViewIds.live_song_confirm);
		countText = (TextView) rootView.findViewById(ViewIds.live_song_count);
		countText.setVisibility(View.GONE);

		// Built before any click can fire, because both submit buttons reach submitSelectedSongs
		// through submitChanges and pass this object.
		submitCallback = new RequestCallback() {

			@Override
			public void success(Object t) {
				handleResult((ResultEntity) t);
			}

			public void handleResult(ResultEntity resultEntity) {
				dismissLoading();
				// A result counts as success only when getSucc() is 0 and the picker fragment is
				// known; anything else shows the failure toast, even when the server reported
				// success but selectSongFragment is null.
				if (selectSongFragment != null && resultEntity.getSucc() == 0) {
					// Emptying newSongs means a second submit with no further adds takes the
					// no-request path in submitSelectedSongs.
					newSongs.clear();
					// 设置歌单与更换歌单成功后统计不同
					if (selectSongFragment.getOpen_live() == 0) {
						KtvStatistics.onEvent(activity, "ktv_live_host_setsong_ok", selectedSongs == null ? "0" : "" + selectedSongs.size());
					} else {
						KtvStatistics.onEvent(activity, "ktv_live_host_changesheet_ok", selectedSongs == null ? "0" : "" + selectedSongs.size());
					}
					// The scan stops at the first LiveRoomFragment among the activity's added
					// fragments; a host that is not an AbsFrameworkActivity always takes the
					// finish path.
					boolean showLiveRoom = false;
					// 直播间已存在时重新构建直播间界面
					if (activity instanceof AbsFrameworkActivity) {
						AbsFrameworkActivity baseActivity = (AbsFrameworkActivity) activity;
						Collection<Fragment> fragments = baseActivity.getAddedFragments();
						for (Fragment fragment : fragments) {
							if (fragment instanceof LiveRoomFragment) {
								showLiveRoom = true;
								break;
							}
						}
					}
					if (showLiveRoom) {
						// The selected list goes into the picker's own arguments bundle under
						// KEY_LIVE_ADEPT_LIST, and that same bundle is handed to LiveRoomFragment.
						selectSongFragment.getArguments().putParcelableArrayList("KEY_LIVE_ADEPT_LIST", getSelectedSongs());
						selectSongFragment.startFragmentFromRecent(LiveRoomFragment.class, selectSongFragment.getArguments());
					} else {
						EventBus.getDefault().post(new LiveRoomEvent(getSelectedSongs().size()));
						selectSongFragment.finish();
					}
				} else {
					ToastUtils.show(activity, "设置歌单失败");
				}
			}

			@Override
			public void fail(int errorCode, String errorMessage, ProtocolError errorData) {
				dismissLoading();
				ToastUtils.show(activity, errorMessage);
			}
		};
		updateSubmitButton();
		listButton.setOnClickListener(new ThrottledClickListener() {

			@Override
			protected void onThrottledClick(View v) {
				showSongListDialog();
			}
		});

		// One listener instance serves both the confirm button and the optional bottom button, so
		// both run the same submit path.
		ThrottledClickListener submitListener = new ThrottledClickListener() {

			@Override
			protected void onThrottledClick(View v) {
				submitChanges();
			}
		};

		confirmButton.setOnClickListener(submitListener);

		// 设置底下歌单的更换按钮
		if (bottomButton != null) {
			bottomButton.setOnClickListener(submitListener);
		}
	}

	/**
	 * 提交修改
	 */
	public void submitChanges() {
		// The loading dialog shown here is closed on every exit: the failure branches below, the
		// no-request branch of submitSelectedSongs, or submitCallback.
		showLoading();
		if (CollectionUtils.isNotEmpty(pendingSongs)) {
			requestAddSongs(anchorId, roomId, new RequestCallback() {

				@Override
				public void success(Object t) {
					handleResult((ResultEntity) t);
				}

				public void handleResult(ResultEntity resultEntity) {
					if (resultEntity.getSucc() == 0) {
						// The second request is chained from this success handler, so newSongs are
						// sent only after the pending songs were accepted; pendingSongs is cleared
						// first so a retry does not resend them.
						EventBus.getDefault().post(new LiveRoomEvent(getSelectedSongs().size()));
						pendingSongs.clear();
						submitSelectedSongs(roomId, submitCallback);
					} else {
						dismissLoading();
						ToastUtils.show(activity, "设置歌单失败");
					}
				}

				@Override
				public void fail(int errorCode, String errorMessage, ProtocolError errorData) {
					dismissLoading();
					ToastUtils.show(activity, errorMessage);
				}
			});
		} else {
			submitSelectedSongs(roomId, submitCallback);
		}
	}

	/**
	 * 更新提交按钮的显示
	 */
	private void updateSubmitButton() {
		// Example: with maxSongCount 5 and 3 selected songs, the button shows the need-more text
		// with 2 and is disabled; with 5 or more songs it is enabled.
		if (selectedSongs.size() >= maxSongCount) {
			confirmButton.setText(activity.getString(StringIds.live_song_confirm_text));
			confirmButton.setBackgroundColor(skinManager.getColor(SkinColorKeys.BUTTON_ENABLED));
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setText(activity.getString(StringIds.live_song_need_more, maxSongCount - selectedSongs.size()));
			confirmButton.setBackgroundColor(skinManager.getColor(SkinColorKeys.BUTTON_DISABLED));
			confirmButton.setEnabled(false);
		}
	}

	/**
	 * 显示已点歌单弹窗
	 */
	public void showSongListDialog() {
		if (songListDialog == null) {
			songListDialog = new AdeptSongDialog(activity);
		}
		songListDialog.setSongs(selectedSongs);
		if (!songListDialog.isShowing()) {
			songListDialog.showFromBottom();
		}
	}

	/**
	 * 设置至少需要添加多少首歌
	 * 
	 * @param maxCount
	 */
	public void setMaxSongCount(int maxCount) {

		// Only stores the value; the button reflects it at the next updateSubmitButton, reached
		// through bindViews or refreshViews.
		this.maxSongCount = maxCount;

	}

	/**
	 * 返回当前点歌列表
	 * 
	 * @return
	 */
	public ArrayList<AnchorAdeptSong> getSelectedSongs() {
		// Returns the field itself, not a copy, so callers see later edits and the clear done in
		// onDestroy.
		if (selectedSongs == null) {
			selectedSongs = new ArrayList<AnchorAdeptSong>();
		}
		return selectedSongs;
	}

	/**
	 * 添加歌单
	 * 
	 * @param songItem
	 */
	public void addSong(AnchorAdeptSong songItem) {
		if (newSongs == null) {
			newSongs = new ArrayList<AnchorAdeptSong>();
		}

		if (selectedSongs == null) {
			selectedSongs = new ArrayList<AnchorAdeptSong>();
		}

		// A song whose id matches a pending removal is treated as restored: it goes back into
		// selectedSongs and leaves pendingSongs, but is not added to newSongs, so it is not
		// submitted again as new. Only the first match is removed.
		if (CollectionUtils.isNotEmpty(pendingSongs)) {
			for (int i = 0; i < pendingSongs.size(); i++) {
				if (pendingSongs.get(i).getSongId() == songItem.getSongId()) {
					selectedSongs.add(songItem);
					pendingSongs.remove(i);
					refreshViews();
					return;
				}
			}
		}
		// No duplicate check is made here; adding the same song twice lists it twice.
		newSongs.add(songItem);
		selectedSongs.add(songItem);
		refreshViews();

	}

	/**
	 * 显示歌单数量
	 */
	private void updateCountText() {
		if (CollectionUtils.isEmpty(selectedSongs)) {
			countText.setVisibility(View.GONE);
		} else {
			countText.setText(selectedSongs.size() + "");
			countText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 收到本地歌单列表修改广播
	 * 
	 * @param event
	 */
	public void onEventMainThread(LiveRoomEvent event) {
		AnchorAdeptSong songItem = event.song;
		// Events without a song, such as the count-only events this class posts, are ignored, as
		// are all events while the delegate is not active.
		if (songItem != null && active) {
			// 1: 从歌单移除, 2: 添加到歌单
			if (event.action == 1) {
				selectedSongs.remove(songItem);
				newSongs.remove(songItem);
				refreshViews();
				if (selectSongFragment != null) {
					selectSongFragment.refreshList();
				}

				// Only songs with fromLocal 0 are recorded for the add request that submitChanges
				// sends.
				if (songItem.getFromLocal() == 0) {
					if (pendingSongs == null) {
						pendingSongs = new ArrayList<AnchorAdeptSong>();
					}
					pendingSongs.add(songItem);
				}
			} else if (event.action == 2) {
				addSong(songItem);
			}
		}
	}
	
	/**
	 * Redraws all three views from selectedSongs; every list change calls it so the button state
	 * and the count stay in step.
	 */
	public void refreshViews() {
		if (songListDialog != null) {
			songListDialog.setSongs(selectedSongs);
		}
		updateSubmitButton();
		updateCountText();
	}

	/**
	 * 销毁Loading对话框
	 */
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示Loading对话框
	 */
	public void showLoadingDialog(String message) {
		// A dialog still showing is closed before the new one is made, since the field keeps only
		// the latest reference and dismissLoading can reach only that one.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = ProgressDialog.show(activity, "", message);
		// Because the dialog is cancelable, the user can close it while a request is running; the
		// callbacks later call dismissLoading, which does nothing when the dialog is no longer
		// showing.
		loadingDialog.setCancelable(true);
	}

	public void setBottomButton(View bottomButton) {
		this.bottomButton = bottomButton;
	}

	public void showLoading() {
		showLoadingDialog("正在加载...");
	}

	public boolean hasSelectedSongs() {
		return CollectionUtils.isNotEmpty(selectedSongs);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared list object, which also empties any reference earlier returned by
		// getSelectedSongs.
		selectedSongs.clear();
	}
}

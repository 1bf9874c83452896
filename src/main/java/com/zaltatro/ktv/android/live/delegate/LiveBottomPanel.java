/*
 * Runs the bottom control bar of a live singing room, in one of two forms: a host layout or an
 * audience layout, each inflated from its own ViewStub. bindViews must run before bindControls,
 * because bindControls reads the inflated panelView. All clicks arrive in onClick. Share taps are
 * handled at once; every other tap runs only after the LoginHelper login gate, then sends numbered
 * events, opens panels or toggles ear monitoring. Lazily built popups, the comment input dialog,
 * the draft chat text and the EarsbackHelper are shared across these paths, and delayed Handler
 * tasks show timed tips.
 */
package com.zaltatro.ktv.android.live.delegate;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.CommentInputFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.dialog.MoreMenuPanel;
import com.zaltatro.ktv.android.live.dialog.SingVolumePanel;
import com.zaltatro.ktv.android.live.dialog.WallpaperDialog;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSongList;
import com.zaltatro.ktv.android.live.enitity.WallPaper;
import com.zaltatro.ktv.android.live.protocol.GuestSongLoader;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.record.helper.EarsbackHelper;
import com.zaltatro.ktv.callback.CommentInputCallback;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * One instance serves either host or audience mode, chosen by isHost() at bind time; the host-only
 * fields stay null in audience mode.
 */
public class LiveBottomPanel extends LiveBaseDelegate implements View.OnClickListener {
	
	private View panelView;
	/**
	 * Holds the draft chat text between comment dialogs: it is copied out on dismiss and passed
	 * back in by setContent on the next open.
	 */
	private CharSequence chatText;

	private ViewStub audienceStub;
	private ViewStub hostStub;

	private CommentInputFragment commentInput;
	private MoreMenuPanel moreMenuPanel;
	
	private TextView chatHintView;
	
	/**
	 * Checked by checkMuted before any comment is sent.
	 */
	private boolean isMuted;
	private PopupWindow chatTipPopup;
	private PopupWindow hostTipPopup;
	private TextView hostTipView;
	
 	private ImageView commentButton;
	private ImageView chatAnchorView;
	
	//主播
	private TextView earReturnButton;
	private ImageView shareButton;
	private TextView countView;
	private SingVolumePanel volumePanel;
	private WallPaper wallPaper;
	private WallpaperDialog wallPaperPanel;
	
	private PopupWindow sharePopup;
	private EarsbackHelper earMonitorHelper;
	
	/**
	 * Remembers whether the user last switched ear monitoring on from the menu; setEarReturn(true)
	 * reapplies monitoring only while this is true.
	 */
	private boolean earReturnOn = false;
			
	public LiveBottomPanel(KtvBaseFragment hostFragment) {
		super(hostFragment);
		
		// The helper is created once per panel, and its earback state is synced at construction
		// and again in onDestroy.
		earMonitorHelper = new EarsbackHelper(hostFragment.getActivity());
		earMonitorHelper.syncEarbackState();
		isMuted= false;
	}
	
	@Override
	public void bindViews(View parentView) {
		super.bindViews(parentView);
		audienceStub = (ViewStub) parentView.findViewById(R.id.ktv_live_audience_panel);
		hostStub = (ViewStub) parentView.findViewById(R.id.ktv_live_host_panel);
		// Inflates only when there is no panel yet or the old panel has been detached, because a
		// ViewStub can be inflated only once.
		if (panelView == null || panelView.getParent() == null) {
			if (isHost())
				panelView = hostStub.inflate();
			else
				panelView = audienceStub.inflate();
		}
	}
	
	/**
	 * Needs panelView from bindViews. The host branch binds its buttons and schedules the
	 * guest-song check; the audience branch binds chat, flower and more buttons.
	 */
	public void bindControls() {
		if (isHost()) {
			ImageView volumeButton = (ImageView) panelView.findViewById(R.id.ktv_host_sing_volume);
			shareButton = (ImageView) panelView.findViewById(R.id.ktv_host_share);
			hostTipView = (TextView) panelView.findViewById(R.id.ktv_host_choose_song);
			ImageView settingButton = (ImageView) panelView.findViewById(R.id.ktv_host_setting_container);
			commentButton = (ImageView) panelView.findViewById(R.id.ktv_comment_button);
			countView = (TextView) panelView.findViewById(R.id.ktv_audience_count);
			shareButton.setOnClickListener(this);
			hostTipView.setOnClickListener(this);
			volumeButton.setOnClickListener(this);
			settingButton.setOnClickListener(this);
			commentButton.setOnClickListener(this);
			panelView.findViewById(R.id.ktv_host_setting_container).setOnClickListener(this);
			// 180秒后出现提示小黄条
			getHandler().postDelayed(new Runnable() {
				public void run() {
					loadGuestSongs();
				}
			}, 180 * 1000);
		} else {
			chatHintView = (TextView) panelView.findViewById(R.id.ktv_live_chat_button);
			chatAnchorView = (ImageView) panelView.findViewById(R.id.ktv_live_chat_icon);
			ImageView flowersButton = (ImageView) panelView.findViewById(R.id.ktv_live_flower_button);
			View moreBtn = panelView.findViewById(R.id.ktv_song_bar_more_button);
			chatHintView.setOnClickListener(this);
			chatAnchorView.setOnClickListener(this);
			flowersButton.setOnClickListener(this);
			moreBtn.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(final View view) {
		// Share taps skip the login gate; every other id is handled inside runWithLogin, so it
		// runs only for a logged-in user.
		if (R.id.ktv_share_button == view.getId() || R.id.ktv_pop_share == view.getId()) {
			KtvStatistics.onEvent(hostActivity, "ktv_click_singroom_share_button");
			sendEvent(294);
			dismissPopups();
		}else{
			LoginHelper.runWithLogin(hostActivity, new Runnable() {
				@Override
				public void run() {
					if (R.id.ktv_live_chat_button == view.getId()) {
						openCommentInput();
						dismissPopups();
					} else if (R.id.ktv_live_flower_button == view.getId()) {
						// 打赏
						KtvStatistics.onEvent(hostActivity, "ktv_click_singroom_sendgifts");
						sendEvent(293);
					}else if(R.id.ktv_song_bar_more_button == view.getId()) {
						dispatchEvent(297, new Object[]{isHost()});
					}else if (R.id.ktv_host_choose_song == view.getId() || R.id.ktv_choose_song_button == view.getId()) {
						dismissPopups();
						// Sends the same event as the more button, with the host flag, but first
						// closes any open popups.
						dispatchEvent(297, new Object[]{isHost()});
					} else if (R.id.ktv_pop_feedback == view.getId()) {
						dismissPopups();
						openFeedback();
					} else if (R.id.ktv_live_chat_icon == view.getId() || R.id.ktv_host_share == view.getId()) {
						// The menu is built on first use. createEarMenu builds it only for hosts,
						// and only the host branch below reads sharePopup.
						if (sharePopup == null) 
							createEarMenu();
						int[] location = new int[2];
						if (isHost()) {
							shareButton.getLocationOnScreen(location);
							sharePopup.getContentView().measure(0, 0);
							// Centers the 100 dp popup over the button and places it 5 dp above
							// it. For example, at density 2 the popup is 200 px wide; a button at
							// x=500 that is 80 px wide gives x = 500 - (200-80)/2 = 440.
							sharePopup.showAtLocation(shareButton, Gravity.NO_GRAVITY,
									location[0] - (ScreenUtils.dip2px(hostActivity, 100.0F) - shareButton.getWidth()) / 2, 
									location[1] - sharePopup.getContentView().getMeasuredHeight() - ScreenUtils.dip2px(hostActivity, 5.0F));
						} else {
							// 分享
							KtvStatistics.onEvent(hostActivity, "ktv_click_singroom_share_button");
							sendEvent(294);
						}
					} else if (R.id.ktv_host_sing_volume == view.getId()) { // 音量
						if (volumePanel == null)
							volumePanel = new SingVolumePanel(hostActivity);
						KtvStatistics.onEvent(hostActivity, "ktv_live_host_sing_volume");
						volumePanel.showFromBottom();
					} else if (R.id.ktv_pop_ear_return == view.getId()) { // 开耳返/关耳返
						// With no headset the tap only shows a toast. Otherwise the button's
						// current label, not earReturnOn, decides which way the toggle goes.
						if(!ScreenUtils.isHeadsetPlugged(hostActivity)) {// 无耳机的情况
							ToastUtils.show(hostActivity, "请先插入耳机");
						} else if ("开耳返".equals(earReturnButton.getText().toString())) {
							earMonitorHelper.applyEarbackAuto();
							earReturnOn = true;
							earReturnButton.setText("关耳返");
							earReturnButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_ear_return_on, 0, 0, 0);
						} else {
							earMonitorHelper.syncEarbackState();
							earReturnOn = false;
							earReturnButton.setText("开耳返");
							earReturnButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_ear_return_off, 0, 0, 0);
						}
					} else if (R.id.ktv_pop_wallpaper == view.getId()) { // 背景
						// The dialog is created once with the room id, but the selected wallpaper
						// is refreshed on every open from the value stored by setWallPaper.
						if (wallPaperPanel == null) {
							wallPaperPanel = new WallpaperDialog(hostActivity);
							wallPaperPanel.setSourceType(getRoomId());
						}
						wallPaperPanel.setSelectedWallpaper(wallPaper);
						wallPaperPanel.showFromBottom();
						dismissPopups();
					} else if (R.id.ktv_host_setting_container== view.getId()) { // 更多按钮
						if (moreMenuPanel == null) {
							moreMenuPanel = new MoreMenuPanel(hostActivity);
						}
						moreMenuPanel.showFromBottom();
					} else if (R.id.ktv_comment_button == view.getId()) {
						openCommentInput();
					}
				}
			});
		}
	}
	
	/**
	 * Builds the host share/settings popup menu. Its fixed 100 dp width matches the centering math
	 * in onClick. The third constructor argument makes it focusable, and the transparent
	 * background together with outside touch lets taps outside close it.
	 */
	private void createEarMenu() {
		if (isHost()) {
			View menuRoot = hostActivity.getLayoutInflater().inflate(R.layout.ktv_pop_share_setting, null);
			View bgView = menuRoot.findViewById(R.id.ktv_pop_wallpaper);
			View feedback = menuRoot.findViewById(R.id.ktv_pop_feedback);
			View dispatch = menuRoot.findViewById(R.id.ktv_pop_share);
			earReturnButton = (TextView) menuRoot.findViewById(R.id.ktv_pop_ear_return);
			if (isHost()) {
				feedback.setVisibility(View.GONE);
				// The ear-return item is hidden when either helper check reports that earback is
				// unavailable; setEarReturn skips the same cases.
				if (earMonitorHelper.isEarbackUnsupported() || earMonitorHelper.isVivoWithoutSoftEarback()) {
					earReturnButton.setVisibility(View.GONE);
				}
			} else {
				bgView.setVisibility(View.GONE);
				earReturnButton.setVisibility(View.GONE);		
			}
			bgView.setOnClickListener(this);
			feedback.setOnClickListener(this);
			dispatch.setOnClickListener(this);
			earReturnButton.setOnClickListener(this);
			
			sharePopup = new PopupWindow(menuRoot, ScreenUtils.dip2px(hostActivity, 100.0F), LayoutParams.WRAP_CONTENT, true);
			sharePopup.setTouchable(true);
			sharePopup.setOutsideTouchable(true);
			sharePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
	}
	
	/**
	 * Each popup is created lazily, so each one is null-checked and dismissed only if it is
	 * showing.
	 */
	public void dismissPopups() {
		if (sharePopup != null && sharePopup.isShowing())
			sharePopup.dismiss();
		if (chatTipPopup != null && chatTipPopup.isShowing())
			chatTipPopup.dismiss();
		if (hostTipPopup != null && hostTipPopup.isShowing())
			hostTipPopup.dismiss();
	}
	
	/**
	 * 显示聊天提示
	 */
	private void showChatTip() {
		// Built once and reused on later calls.
		if (chatTipPopup == null) {
			View view = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_room_chat_tip_view, null, false);
			view.setOnClickListener(this);
			chatTipPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			chatTipPopup.setBackgroundDrawable(new BitmapDrawable());
			chatTipPopup.setFocusable(true);
			chatTipPopup.setOutsideTouchable(true);
		}
		int[] location = new int[2];
		chatAnchorView.getLocationOnScreen(location);
		// Right-aligns the 112 dp tip with the anchor and lifts it 45 dp above it; the content is
		// measured first so its height is known before the first show.
		chatTipPopup.getContentView().measure(0, 0);
		chatTipPopup.showAtLocation(chatAnchorView, Gravity.NO_GRAVITY, location[0] - (ScreenUtils.dip2px(hostActivity, 112.0F) - chatAnchorView.getWidth()), 
				location[1] - chatTipPopup.getContentView().getMeasuredHeight() - ScreenUtils.dip2px(hostActivity, 45.0F));
		// Auto-dismisses after 10000 ms. It checks isShowing again, so a popup the user already
		// closed is left alone.
		if (getHandler() != null) {
			getHandler().postDelayed(new Runnable() {
				public void run() {
					if (chatTipPopup != null && chatTipPopup.isShowing())
						chatTipPopup.dismiss();
				};
			}, 10000);
		}
	}
	
	/**
	 * 主播点歌提示
	 */
	private void showHostTip() {
		// The popup is created even if the anchor is missing; the early return below only skips
		// showing it.
		if (hostTipPopup == null) {
			View view = LayoutInflater.from(hostActivity).inflate(R.layout.ktv_host_del_pop, null, false);
			view.setOnClickListener(this);
			hostTipPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			hostTipPopup.setBackgroundDrawable(new BitmapDrawable());
			hostTipPopup.setFocusable(true);
			hostTipPopup.setOutsideTouchable(true);
		}
		if (hostTipView == null)
			return ;
		// showAsDropDown places the tip below its anchor, so the negative yOff lifts it above by
		// the anchor height plus 40 dp. xOff right-aligns the 140 dp tip: at density 2 with a 100
		// px anchor, xOff = -(280-100) = -180.
		int xOff = -(ScreenUtils.dip2px(hostActivity, 140.0F) - hostTipView.getWidth());
		int yOff = -(ScreenUtils.dip2px(hostActivity, 40.0F) + hostTipView.getHeight());
		hostTipPopup.showAsDropDown(hostTipView, xOff, yOff);
		if (getHandler() != null) {
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (hostTipPopup != null && hostTipPopup.isShowing())
						hostTipPopup.dismiss();
				}
			}, 5000);
		}
	}
	
	private void openCommentInput() {
		// If the referenced object is gone, the method shows a toast and stops, since its fragment
		// manager is needed below.
		if (emptyView.get() == null){
			ToastUtils.showMessage(getContext().getApplicationContext(), "对象被回收了"); return;
		}
		// A logged-out user is sent to login and no dialog opens.
		if (!UserSession.isLoggedIn()) {
			LoginHelper.startLogin(hostActivity);
			return ;
		}
		FragmentManager fm = emptyView.get().getFragmentManager();
		// An input that is already showing is kept, so a quick second tap does not open another.
		if (fm == null || (commentInput != null && commentInput.isAdded()))
			return ;
		// onSend dispatches event 291 with the text unless the user is muted. onDismiss saves the
		// draft, sends 326 and, for the audience, shows the draft or the default prompt on the
		// hint view. Selection changes dispatch 325 with the start index.
		commentInput = CommentInputFragment.newInstance(hostActivity, new CommentInputCallback() {
			@Override
			public void onSend(View view, String text) {
				if (!checkMuted()) dispatchEvent(291, new Object[]{text});
			}
			
			@Override
			public void onDismiss(String text) {
				if (commentInput != null)
					chatText = commentInput.getText();
				sendEvent(326);
				if (!isHost()) {
					if (TextUtils.isEmpty(chatText)) chatHintView.setText("来跟主播聊聊吧");
					else chatHintView.setText(chatText);
				}
			}

			@Override
			public void onSelectionChanged(int selectionStart, int selectionEnd) {
				dispatchEvent(325, new Object[]{selectionStart});
			}
		});
		commentInput.setCancelable(false);
		// Limits input to 140 characters, restores the saved draft and turns off background
		// dimming.
		commentInput.setMaxLength(140);
		commentInput.setHint("聊天内容");
		commentInput.setContent(chatText);
		commentInput.setDimAmount2(0f);
		if (!commentInput.isAdded()) commentInput.showDialog(fm);
	}
	
	public void dismissCommentInput() {
		if (commentInput != null) 
			commentInput.dismiss();
	}
	
	public void clearCommentText() {
		if (commentInput != null) 
			commentInput.setText("");
	}
	
	/**
	 * Returns true and shows a toast when muted, so onSend drops the message.
	 */
	public boolean checkMuted() {
		boolean flag = false;
		if (isMuted) {
			flag = true;
			ToastUtils.showMessage(getContext().getApplicationContext(), "你已被主播禁言");
		}
		return flag;
	}
	
	public void openFeedback() {
		Bundle bundle = new Bundle();
		// Opens the feedback screen with report category 4 and the current room id.
		bundle.putInt("report_cate", 4);
		bundle.putInt("ROOM_ID", getRoomId());
		FragmentLauncher.startFragment(FeedBackFragment.class, bundle);
	}
		
	/**
	 * Host only. The count is written as text and shown only when positive, so 0 or a negative
	 * value hides the view.
	 */
	public void setViewerCount(int count) {
		if (isHost()) {
			countView.setText(count + "");
			if (count > 0) 
				countView.setVisibility(View.VISIBLE);
			else 
				countView.setVisibility(View.GONE);
		}
	}
	
	public void addViewerCount(int delta) {
		if (isHost())
			setViewerCount(getViewerCount() + delta);
	}
	
	public int getViewerCount() {
		// Null text is treated as "0" before parsing.
		return CountFormatter.parseInt(countView.getText() != null ? countView.getText().toString() : "0", 0);
	}
	
	/**
	 * 设置耳返状态
	 */
	public void setEarReturn(boolean on) {
		// Does nothing when earback is unavailable or the menu has not been built yet.
		if (earMonitorHelper.isEarbackUnsupported() || earMonitorHelper.isVivoWithoutSoftEarback())
			return ;
		if (earReturnButton == null) 
			return ;
		if (on){
			// Turning on reapplies earback only if the user had chosen it. Turning off resets the
			// label but leaves earReturnOn as it was, so a later setEarReturn(true) restores the
			// user's choice.
			if (earReturnOn) {
				earMonitorHelper.applyEarbackAuto();
				earReturnButton.setText("关耳返");
				earReturnButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_ear_return_on, 0, 0, 0);
			}
		} else {
			earMonitorHelper.syncEarbackState();
			earReturnButton.setText("开耳返");
			earReturnButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_ear_return_off, 0, 0, 0);
		}
	}
		
	@Override
	public void setWallPaper(WallPaper wallPaper) {
		this.wallPaper = wallPaper;
	}	
	
	@Override
	public void onShown() {
		// After 30 * 1000 ms shows the chat tip, audience only. It rechecks at that moment that
		// the panel is still visible and the host fragment is open and not closed.
		super.onShown();
		// 30秒后出现提示条
		getHandler().postDelayed(new Runnable() {
			public void run() {
				if (visible && !isHost() && 
						getHostFragment() != null && !getHostFragment().closed) 
					showChatTip();
			}
		}, 30 * 1000);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Syncs the earback state again when the panel is destroyed.
		if(earMonitorHelper != null) {
			earMonitorHelper.syncEarbackState();
		}
		
	}
	
	private void loadGuestSongs() {
		GuestSongLoader loader = new GuestSongLoader(hostActivity);
		// Loads guest songs for the current opus. The host tip appears only for a non-empty list
		// while still in host mode with an open host fragment; failures are ignored.
		loader.load(getOpusId(), new GuestSongLoader.Callback() {
			@Override
			public void success(Object result) {
				onSongsLoaded((GuestChooseSongList) result);
			}
			public void onSongsLoaded(GuestChooseSongList songs) {
				if (songs != null && CollectionUtils.isNotEmpty(songs.getSongList())
						&& isHost() && getHostFragment() != null && !getHostFragment().closed) 
					showHostTip();
			}
			@Override
			public void fail(int what, String message, ProtocolError error) {}
		});
	}

}

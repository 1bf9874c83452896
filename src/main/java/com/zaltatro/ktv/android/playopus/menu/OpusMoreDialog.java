/*
 * Builds the "more" options sheet for a played opus (a user's recorded song) as a four-column grid
 * of icon-and-label items, and turns a tap into an action. Each show() rebuilds the item list from
 * the host's state: collect mode, debug switch, login, ownership, privacy and the join-chorus
 * flag. The list is then sorted by fixed sort numbers. A tap dismisses the sheet, then opens a
 * screen, posts an EventBus event, or calls the delete or privacy protocol. A successful delete or
 * privacy change is reported back through events and shared state.
 */
package com.zaltatro.ktv.android.playopus.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.common.widget.KGTransImageView;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds.DrawableIds;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.StringIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.recycler.CommonRecyclerAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.holder.RecyclerViewHolder;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.dialog.OptionDialog;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.KtvGridLayoutManager;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusHost;
import com.zaltatro.ktv.android.playopus.event.CollectOpusEvent;
import com.zaltatro.ktv.android.playopus.event.DownloadOpusEvent;
import com.zaltatro.ktv.android.playopus.event.JoinChorusEvent;
import com.zaltatro.ktv.android.playopus.event.PromoteOpusEvent;
import com.zaltatro.ktv.android.playopus.event.SetRingtoneEvent;
import com.zaltatro.ktv.android.playopus.event.ShareTipsEvent;
import com.zaltatro.ktv.android.playopus.panel.OpusChorusHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.DeleteOpusProtocol;
import com.zaltatro.ktv.android.protocol.opus.SetOpusPrivacyProtocol;
import com.zaltatro.ktv.android.share.activity.ChorusInviteFriendFragent;
import com.zaltatro.ktv.android.video.helper.VideoRecordHelper;
import com.zaltatro.ktv.android.zone.event.OpusDeleteEvent;
import com.zaltatro.ktv.android.zone.event.OpusPrivacyEvent;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.DebugSwitch;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Option dialog whose body is a recycler grid; the negative button, bottom divider and title are
 * hidden in the constructor.
 */
public class OpusMoreDialog extends OptionDialog {

	/**
	 * Source of all opus data read here: ids, owner, song, base info and detail, including the
	 * privacy flag.
	 */
	private PlayOpusHost playContext;

	/**
	 * Fragment used as the lifecycle owner for Glide icon loads.
	 */
	private KtvBaseFragment parentFragment;

	private HScrollFixRecyclerView menuRecycler;
	private OpusMenuAdapter menuAdapter;

	/**
	 * Each item's id and sort number are equal. The id drives equals() and click dispatch; the
	 * sort number fixes the grid position, whatever order items are added in.
	 */
	private MenuItem shareItem = new MenuItem(1, 1, "分享", DrawableIds.shareIcon);
	private MenuItem collectedItem = new MenuItem(2, 2, "已收藏",
			DrawableIds.collectedIcon);
	private MenuItem collectItem = new MenuItem(3, 3, "收藏", DrawableIds.collectIcon);
	private MenuItem downloadItem = new MenuItem(4, 4, "下载",
			DrawableIds.downloadIcon);
	private MenuItem inviteItem = new MenuItem(5, 5, "邀请合唱",
			DrawableIds.inviteChorusIcon);
	private MenuItem joinChorusItem = new MenuItem(6, 6, "加入合唱",
			DrawableIds.joinChorusIcon);
	private MenuItem recordVideoItem = new MenuItem(7, 7, "录短视频",
			DrawableIds.recordVideoIcon);
	private MenuItem promoteItem = new MenuItem(8, 8, "推广",
			DrawableIds.promoteIcon);
	private MenuItem setPrivateItem = new MenuItem(9, 9, "设为私密",
			DrawableIds.setPrivateIcon);
	private MenuItem setPublicItem = new MenuItem(10, 10, "设为公开",
			DrawableIds.setPublicIcon);
	private MenuItem setRingtoneItem = new MenuItem(11, 11,
			"设为铃声", DrawableIds.setRingtoneIcon);
	private MenuItem deleteItem = new MenuItem(12, 12, "删除",
			DrawableIds.deleteIcon);
	private MenuItem reportItem = new MenuItem(13, 13, "举报",
			DrawableIds.reportIcon);

	/**
	 * 1 shows the collected item; any other value shows the plain collect item. Both post the same
	 * collect event.
	 */
	private int mode = 0;

	/**
	 * Adds the join-chorus item for viewers who are not the owner; read only when items are
	 * rebuilt.
	 */
	private boolean joinChorusEnabled = false;

	/**
	 * Shared with the adapter, so refreshItems() changes this list in place and notifies rather
	 * than replacing it.
	 */
	private List<MenuItem> menuItems = new ArrayList<>();

	/**
	 * The dialog is built on fragment.getActivity(), so mContext is an Activity;
	 * requestDeleteOpus() relies on this when it casts it.
	 */
	public OpusMoreDialog(KtvBaseFragment fragment, PlayOpusHost context) {
		super(fragment.getActivity());
		this.parentFragment = fragment;
		this.playContext = context;
		hideNegativeBtn();
		goneBottomDivider();

		setTitleVisible(false);

		// The view is found here, so createView() must already have inflated the layout in the
		// superclass constructor.
		menuRecycler = (HScrollFixRecyclerView) findViewById(ViewIds.menuRecyclerView);
		menuRecycler.setLayoutManager(new KtvGridLayoutManager(mContext, 4));
		menuAdapter = new OpusMenuAdapter(mContext,
				LayoutIds.opusMoreMenuItem, menuItems);
		menuRecycler.setAdapter(menuAdapter);
	}

	@Override
	public void show() {
		// Rebuilds before showing, so setMode(), setJoinChorusEnabled() and privacy changes made
		// since the last show take effect.
		refreshItems();
		super.show();
	}

	/**
	 * Inflated with a null parent; the option dialog places the returned view itself.
	 */
	protected View createView(LayoutInflater layoutInflater) {
		View contentView = layoutInflater.inflate(LayoutIds.opusMoreDialog,
				null);
		return contentView;
	}

	private class OpusMenuAdapter extends
			CommonRecyclerAdapter<MenuItem> {

		public OpusMenuAdapter(Context context, int layoutRes,
				List<MenuItem> items) {
			super(context, layoutRes, items);
		}

		/**
		 * Binds one grid cell: loads the item's drawable through Glide with an avatar
		 * transformation, sets the label, and routes a click to handleItemClick().
		 */
		@Override
		protected void convert(RecyclerViewHolder holder,
				final MenuItem item, int position) {
			if (item == null) {
				return;
			}
			View itemView = holder.getView(ViewIds.menuItemLayout);
			KGTransImageView firstIcon = (KGTransImageView) holder
					.getView(ViewIds.menuItemIcon);
			KGTransImageView secondIcon = (KGTransImageView) holder
					.getView(ViewIds.menuItemSubIcon);
			TextView text = (TextView) holder.getView(ViewIds.menuItemLabel);
			// Both icons dim to half alpha while pressed.
			firstIcon.setPressedAlpha(0.5f);
			secondIcon.setPressedAlpha(0.5f);
			com.bumptech.glide.Glide
					.with(parentFragment)
					.load(Integer.valueOf(item.getIconRes()))
					.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] { (com.bumptech.glide.load.resource.bitmap.BitmapTransformation) (Object) new AvatarTransformation(mContext) })
					.into(firstIcon);
			text.setText(item.getLabel());
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleItemClick(item);
				}
			});
		}

	}

	/**
	 * Menu entry compared by id alone, so two instances with the same id count as the same action.
	 */
	private class MenuItem {

		private int id;
		private String label;
		private int iconRes;
		private int sortOrder;

		MenuItem(int id, int sortOrder, String label,
				int iconRes) {
			this.id = id;
			this.label = label;
			this.iconRes = iconRes;
			this.sortOrder = sortOrder;
		}

		public int getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}

		public int getIconRes() {
			return iconRes;
		}

		public int getSortOrder() {
			return sortOrder;
		}

		@Override
		public boolean equals(Object o) {
			return o != null && o instanceof MenuItem
					&& this.getId() == ((MenuItem) o).getId();
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}

	/**
	 * Dispatches by comparing the tapped item to each field by id. The sheet is dismissed first,
	 * so every action runs after it closes.
	 */
	private void handleItemClick(MenuItem item) {
		dismiss();
		if (item == null) {
			return;
		}
		// Opens the feedback screen in report mode; the bundle carries report category 1 and the
		// opus id.
		if (reportItem.equals(item)) {
			Bundle bundle = new Bundle();
			bundle.putInt("report_cate", 1);
			bundle.putLong("PLAY_OPUS_ID_KEY",
					playContext.getOpusId());
			FragmentLauncher.startFragmentWithFlag(
					FeedBackFragment.class, bundle, false);
		} else if (deleteItem.equals(item)) {
			// Delete needs base info, since it supplies the id and type used for the result event;
			// without it the tap does nothing.
			if (playContext.getOpusBaseInfo() != null) {
				confirmDelete(playContext.getOpusBaseInfo());
			}
		} else if (collectedItem.equals(item)
				|| collectItem.equals(item)) {
			EventBus.getDefault().post(new CollectOpusEvent());
		} else if (inviteItem.equals(item)) {
			KtvStatistics.onEvent(mContext, "ktv_workplay_invitechorus");
			Bundle bundle = new Bundle();
			bundle.putLong("key_opus_id", playContext.getOpusId());
			FragmentLauncher.startFragment(
					ChorusInviteFriendFragent.class, bundle);
		} else if (recordVideoItem.equals(item)) {
			// Records the video-recording click with argument "4" before choosing how to build the
			// song.
			KtvStatistics.onEventWithArgs(mContext, "ktv_click_video_recording", "4");// 录制短视频
			if (playContext != null) {
				// With a known song, it is converted directly. Otherwise recording is either
				// refused with a toast, or started from a SongInfo built from the song id and hash
				// key.
				if (playContext.getSong() != null) {
					VideoRecordHelper.startRecord(mContext, 1, SongInfoConverter
							.toSongInfo(playContext.getSong()),
							playContext.getOpusId(),
							playContext.getOpusTitle());
				} else {
					if (playContext.isRecordDisabled()) {
						ToastUtils.showToast(mContext,
								mContext.getResources().getString(
										StringIds.recordVideoUnavailable));
					} else {
						SongInfo songInfo = new SongInfo();
						songInfo.setSongId(playContext.getSongId());
						// The song name comes from the opus name when base info exists, else from
						// a fixed fallback label.
						if(playContext.getOpusBaseInfo() != null) {
							songInfo.setSongName(playContext.getOpusBaseInfo().getOpusName());
						} else {
							songInfo.setSongName("清唱5分钟");
						}
						songInfo.setHashKey(playContext.getHashKey());
						VideoRecordHelper.startRecord(mContext, 1, songInfo,
								playContext.getOpusId(),
								playContext.getOpusTitle());
					}
				}
			}
		} else if (downloadItem.equals(item)) {
			EventBus.getDefault().post(new DownloadOpusEvent());
		} else if (setPublicItem.equals(item)
				|| setPrivateItem.equals(item)) {
			// Privacy changes need a logged-in user; togglePrivacy() runs only once login has
			// completed.
			LoginHelper
					.runAfterLogin(mContext, new Runnable() {
						@Override
						public void run() {
							togglePrivacy();
						}
					});

		} else if (shareItem.equals(item)) {
			ShareTipsEvent event = new ShareTipsEvent();
			EventBus.getDefault().post(event);
		} else if (setRingtoneItem.equals(item)) {
			EventBus.getDefault().post(new SetRingtoneEvent());
		} else if (promoteItem.equals(item)) {
			EventBus.getDefault().post(new PromoteOpusEvent());
		} else if (joinChorusItem.equals(item)) {
			EventBus.getDefault().post(new JoinChorusEvent());
		}
	}

	/**
	 * Clears the shared list and refills it by conditions. For example, a non-owner with the debug
	 * switch off, mode 0 and join-chorus enabled gets collect(3), share(1), report(13) and join
	 * chorus(6). Sorting turns that into share, collect, join chorus, report.
	 */
	private void refreshItems() {
		menuItems.clear();
		if (mode == 1) {
			menuItems.add(collectedItem);
		} else {
			menuItems.add(collectItem);
		}
		// Download and ringtone entries appear only while the debug switch is on.
		if (DebugSwitch.isOn()) {
			menuItems.add(downloadItem);
			menuItems.add(setRingtoneItem);
		}
		menuItems.add(shareItem);
		// Owner-only items require a logged-in user whose player id matches the opus owner;
		// everyone else gets report and, optionally, join chorus.
		if (UserInfoHelper.isLoggedIn()
				&& playContext.getOwnerPlayerId() == UserInfoHelper.getPlayerId()) {
			OpusBaseInfo opusBaseInfo = playContext.getOpusBaseInfo();
			// Invite appears only when the chorus helper accepts this opus's base info.
			if (OpusChorusHelper
					.canInviteChorus(opusBaseInfo)) {
				menuItems.add(inviteItem);
			}
			menuItems.add(deleteItem);
			// Video recording is offered only when the record switch equals 1.
			if (VideoRecordHelper.getRecordSwitch() == 1) {
				menuItems.add(recordVideoItem);
			}
			// A detail marked private (1) offers "make public"; a missing or public detail offers
			// "make private". This matches togglePrivacy()'s choice of flag.
			if (playContext.getOpusDetail() != null
					&& playContext.getOpusDetail().getIsPrivateOpus() == 1) {
				menuItems.add(setPublicItem);
			} else {
				menuItems.add(setPrivateItem);
			}
			menuItems.add(promoteItem);
		} else {
			menuItems.add(reportItem);
			if (joinChorusEnabled) {
				menuItems.add(joinChorusItem);
			}
		}

		// Raw Comparator that casts both objects to MenuItem and orders by ascending sort number;
		// equal numbers compare as 0.
		Collections.sort(menuItems, new Comparator() {
			@Override
			public int compare(Object obj1, Object obj2) {
				MenuItem menuItem1 = (MenuItem) obj1;
				MenuItem menuItem2 = (MenuItem) obj2;
				return compareItems(menuItem1, menuItem2);
			};

			public int compareItems(MenuItem menuItem1, MenuItem menuItem2) {
				if (menuItem1.getSortOrder() > menuItem2.getSortOrder()) {
					return 1;
				}
				if (menuItem1.getSortOrder() < menuItem2.getSortOrder()) {
					return -1;
				}
				return 0;
			}
		});

		// The adapter holds the same list instance, so notifying is enough to redraw.
		menuAdapter.notifyDataSetChanged();
	}

	/**
	 * Stored only; used at the next show().
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setJoinChorusEnabled(boolean enable) {
		this.joinChorusEnabled = enable;
	}

	/**
	 * 删除作品前的确认对话框
	 */
	private void confirmDelete(final OpusBaseInfo opusInfo) {
		// Deletes only after the user picks the confirm button; both buttons close the confirm
		// dialog.
		KtvDialogs.showConfirmDialog(mContext, "确定删除这首作品？", "删除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						requestDeleteOpus(opusInfo);
						dialog.dismiss();
					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});

	}

	/**
	 * Sends the delete request. Success gives a Boolean result; failure shows the server message,
	 * or a default string when the message is empty.
	 */
	private void requestDeleteOpus(final OpusBaseInfo opusInfo) {
		final long opusId = opusInfo.getOpusId();
		DeleteOpusProtocol protocol = new DeleteOpusProtocol(mContext);
		protocol.request(opusId,
				new DeleteOpusProtocol.DeleteOpusCallback() {
					public void success(Object object) {
						// The callback passes an Object that is cast to Boolean.
						Boolean resultBoolean = (Boolean) object;
						handleResult(resultBoolean);
					}

					public void fail(int errorCode,
							String errorMessage,
							ProtocolError myipError) {
						if (TextUtils.isEmpty(errorMessage)) {
							ToastUtils.showToast(mContext,
									mContext.getResources()
											.getString(
													StringIds.deleteOpusFailed));
						} else {
							ToastUtils.showToast(mContext,
									errorMessage);
						}
						if (DebugLog.isDebugEnabled) {
							DebugLog.logDebug(
									"PlayOpusFragment",
									"DeleteOpusProtocol fail! opusId:"
											+ opusId
											+ " msg:"
											+ errorMessage
											+ " type："
											+ myipError);
						}
					}

					public void handleResult(Boolean status) {
						if (status) {
							ToastUtils.showToast(mContext,
									mContext.getResources()
											.getString(
													StringIds.deleteOpusSuccess));
							// The event's second argument is 0 when the opus has an inviter with a
							// positive player id. Otherwise it is 1 for opus type 3, else 2.
							if (opusInfo.getInviterPlayer() != null
									&& opusInfo
											.getInviterPlayer()
											.getPlayerId() > 0) {
								EventBus.getDefault()
										.post(new OpusDeleteEvent(opusId,
												0));
							} else {
								if (opusInfo.getOpusType() == 3) {
									EventBus.getDefault()
											.post(new OpusDeleteEvent(
													opusId, 1));
								} else {
									EventBus.getDefault()
											.post(new OpusDeleteEvent(
													opusId, 2));
								}
							}
							// Also removes the opus from the global playback delegate, which is
							// obtained by casting mContext to Activity.
							KtvOpusGlobalPlayDelegate
									.getInstance(
											(Activity) mContext)
									.deleteOpus(opusId);
						} else {
							ToastUtils.showToast(mContext,
									mContext.getResources()
											.getString(
													StringIds.deleteOpusFailed));
						}
						if (DebugLog.isDebugEnabled) {
							DebugLog.logDebug(
									"PlayOpusFragment",
									"DeleteOpusProtocol success! opusId:"
											+ opusId
											+ " status:"
											+ status);
						}
					}

				});
	}

	/**
	 * Chooses the target from the current detail: 1 (private) unless the detail is present and
	 * already private, in which case 0 (public). For example, a private opus gives needSetPrivate
	 * false, so the flag is 0.
	 */
	private void togglePrivacy() {
		boolean needSetPrivate = !(playContext.getOpusDetail() != null
				&& playContext.getOpusDetail().getIsPrivateOpus() == 1);
		final int flag = needSetPrivate ? 1 : 0;
		new SetOpusPrivacyProtocol(mContext).request(
				UserInfoHelper.getUserId(), playContext.getOpusId(), flag,
				new SetOpusPrivacyProtocol.PrivacyCallback() {
					public void success(Object object) {
						Boolean resultBoolean = (Boolean) object;
						handleResult(resultBoolean);
					}

					public void handleResult(Boolean status) {
						if (status) {
							// Writes the new flag into the shared detail before rebuilding, so
							// refreshItems() now offers the opposite privacy item.
							setPrivateFlag(flag);
							refreshItems();
							ToastUtils.showToast(mContext, "设置成功");
							// The event carries the opus id and the same flag sent to the server.
							EventBus.getDefault().post(
									new OpusPrivacyEvent(
											playContext.getOpusId(),
											flag));
						} else {
							ToastUtils.showToast(mContext,
									"设置失败，请稍后再试");
						}
					}

					public void fail(int errorCode,
							String errorMessage,
							ProtocolError myipError) {
						// Failure shows the server message, or a fixed retry message when the
						// message is empty.
						ToastUtils.showToast(mContext, TextUtils.isEmpty(errorMessage) ? "设置失败，请稍后再试" : errorMessage);
					}

				});
	}

	/**
	 * Does nothing when there is no detail, so the next refresh keeps showing "make private".
	 */
	private void setPrivateFlag(int flag) {
		if (playContext.getOpusDetail() != null) {
			playContext.getOpusDetail().setIsPrivateOpus(flag);
		}
	}

}

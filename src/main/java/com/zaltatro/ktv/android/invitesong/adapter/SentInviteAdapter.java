/*
 * Binds each sent song-invite record to a reused list row, filling the avatar, badges, song, gift,
 * message, reject count, time, status and an action control. renderData fetches the row's views,
 * fills the fixed fields, then calls applyStatusStyle. That method turns the status code, after a
 * countdown check, into text, colour and icon, and writes the shared fields actionText and
 * actionable. renderData reads those fields straight afterwards to choose among the button, the
 * accepted view and the plain text line. It also compares the status text to choose the
 * description line. Clicks go to an InviteRecordListener, and updateStatus changes one item in
 * place and refreshes the list.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.msgcenter.utils.DateFormatter;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpanHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

/**
 * 发出的点歌请求adapter
 */
public class SentInviteAdapter extends BaseListAdapter2<SendInviteSongInfo> {

	/**
	 * Taken from the fragment's activity; all string, colour and drawable lookups go through it.
	 */
	private Context context;
	private Fragment fragment;
	private InviteRecordListener listener;

	/**
	 * Scratch state that applyStatusStyle writes and renderData reads in the same bind; between
	 * calls it still holds the last rendered row's values.
	 */
	private String actionText = "";
	private boolean actionable = true;

	/**
	 * Status icons, each bounded to normalIcon's minimum size so they take the same space beside
	 * the status text; the gray one is tinted with grayFilter before use.
	 */
	private Drawable grayIcon;
	private Drawable warnIcon;
	private Drawable tipIcon;
	private Drawable normalIcon;
	private ColorFilter grayFilter;

	/**
	 * Two of these come from app resources and two from the current skin, all read once in
	 * initResources.
	 */
	private int disabledTextColor;
	private int defaultTextColor;
	private int highlightTextColor;
	private int accentColor;
	
	private SkinManager skinManager;

	/**
	 * The fragment must already be attached, because getActivity() feeds both the base class and
	 * initResources right away.
	 */
	public SentInviteAdapter(Fragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
		this.context = fragment.getActivity();
		initResources();
	}

	/**
	 * setCompoundDrawables, used in applyStatusStyle, draws with each drawable's own bounds, so
	 * every icon gets bounds here; gray, warn and tip reuse normalIcon's size. Skin colours are
	 * captured now, so a later skin change only shows if this runs again.
	 */
	public void initResources() {
		normalIcon = context.getResources().getDrawable(
				ResourceIds.DrawableRes.invite_status_normal);
		normalIcon.setBounds(0, 0, normalIcon.getMinimumWidth(),
				normalIcon.getMinimumHeight());
		grayIcon = context.getResources().getDrawable(
				ResourceIds.DrawableRes.invite_status_gray);
		grayIcon.setBounds(0, 0, normalIcon.getMinimumWidth(),
				normalIcon.getMinimumHeight());
		warnIcon = context.getResources().getDrawable(
				ResourceIds.DrawableRes.invite_status_warn);
		warnIcon.setBounds(0, 0, normalIcon.getMinimumWidth(),
				normalIcon.getMinimumHeight());
		tipIcon = context.getResources().getDrawable(
				ResourceIds.DrawableRes.invite_status_tip);
		tipIcon.setBounds(0, 0, normalIcon.getMinimumWidth(),
				normalIcon.getMinimumHeight());

		defaultTextColor = context.getResources().getColor(
				ResourceIds.ColorIds.invite_status_default);
		
		skinManager = SkinManager.getInstance();
		disabledTextColor = skinManager.getColor(SkinColorKeys2.SECONDARY_TEXT);
		highlightTextColor = context.getResources().getColor(
				ResourceIds.ColorIds.invite_status_highlight);
		accentColor = skinManager.getColor(SkinColorKeys2.PRIMARY_TEXT);	
		grayFilter = SkinManager.createColorFilter(skinManager.getColor(SkinColorKeys2.SECONDARY_TEXT));			
	}

	/**
	 * Must stay in step with the holder.getView calls in renderData: each of the 19 ids fetched
	 * there is listed here.
	 */
	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { ResourceIds.ViewIds.invite_user_photo,
				ResourceIds.ViewIds.invite_fx_icon,
				ResourceIds.ViewIds.invite_star_icon,
				ResourceIds.ViewIds.invite_user_name,
				ResourceIds.ViewIds.invite_song_name,
				ResourceIds.ViewIds.invite_gift_icon,
				ResourceIds.ViewIds.invite_gift_name,
				ResourceIds.ViewIds.invite_time,
				ResourceIds.ViewIds.invite_status,
				ResourceIds.ViewIds.invite_action_button,
				ResourceIds.ViewIds.invite_content,
				ResourceIds.ViewIds.invite_reject_times,
				ResourceIds.ViewIds.invite_remind,
				ResourceIds.ViewIds.invite_other_text,
				ResourceIds.ViewIds.invite_gift_kb,
				ResourceIds.ViewIds.invite_status_extra,
				ResourceIds.ViewIds.invite_status_desc,
				ResourceIds.ViewIds.invite_action_tip,
				ResourceIds.ViewIds.invite_accept_view };
	}

	@Override
	public View getLayout(LayoutInflater layoutInflater, int position) {
		// With a null parent, the root's layout params from the XML are not applied.
		return layoutInflater.inflate(
				ResourceIds.LayoutIds.sent_invite_item, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		SendInviteSongInfo info = getItemT(position);
		if (info == null) {
			return;
		}

		ImageView ivUserPhoto = (ImageView) holder
				.getView(ResourceIds.ViewIds.invite_user_photo);
		ImageView ivStarFxIcon = (ImageView) holder
				.getView(ResourceIds.ViewIds.invite_fx_icon);
		ImageView ivStarIcon = (ImageView) holder.getView(ResourceIds.ViewIds.invite_star_icon);
		TextView tvUserName = (TextView) holder
				.getView(ResourceIds.ViewIds.invite_user_name);
		TextView tvSongName = (TextView) holder
				.getView(ResourceIds.ViewIds.invite_song_name);
		ImageView ivGiftIcon = (ImageView) holder.getView(ResourceIds.ViewIds.invite_gift_icon);
		TextView tvGiftName = (TextView) holder.getView(ResourceIds.ViewIds.invite_gift_name);
		TextView tvGiftKB = (TextView) holder.getView(ResourceIds.ViewIds.invite_gift_kb);

		TextView tvTime = (TextView) holder.getView(ResourceIds.ViewIds.invite_time);
		TextView tvStatus = (TextView) holder
				.getView(ResourceIds.ViewIds.invite_status);
		Button buttonAction = (Button) holder
				.getView(ResourceIds.ViewIds.invite_action_button);
		final View tvAccepted = holder
				.getView(ResourceIds.ViewIds.invite_accept_view);
		// Rows are reused, so the accepted view is hidden first and only shown again below when
		// the action text calls for it.
		tvAccepted.setVisibility(View.GONE);
		TextView tvContent = (TextView) holder
				.getView(ResourceIds.ViewIds.invite_content);
		TextView tvRefuseTime = (TextView) holder
				.getView(ResourceIds.ViewIds.invite_reject_times);

		TextView tvNotice = (TextView) holder.getView(ResourceIds.ViewIds.invite_remind);

		View actionButtonTip = holder
				.getView(ResourceIds.ViewIds.invite_action_tip);

		TextView tvOther = (TextView) holder.getView(ResourceIds.ViewIds.invite_other_text);

		TextView tvEggcellent = (TextView) holder
				.getView(ResourceIds.ViewIds.invite_status_extra);
		
		TextView tvAction = (TextView) holder
				.getView(ResourceIds.ViewIds.invite_status_desc);

		// Reset for the same reason; the actionable check below may show it again.
		tvOther.setVisibility(View.GONE);

		// Read without a null check below, so each record must carry a player.
		final PlayerBase player = info.getPlayerBase();

		Glide.with(fragment)
				.load(ImageUrlUtils
						.getFullUrl(info.getGiftIcon()))
				.into(ivGiftIcon);
		tvGiftName.setText(info.getGiftName());
		tvGiftKB.setText(context.getString(
				ResourceIds.KtvStringResource.invite_gift_kb,
				String.valueOf(info.getKbAward())));

		Glide.with(fragment)
				.load(ImageUrlUtils.getFullUrl(player.getHeadImg()))
				.placeholder(ResourceIds.DrawableRes.default_avatar)
				.transform(new CircleCropTransformation(fragment.getActivity())).into(
						ivUserPhoto);

		// The star badge takes precedence: a player flagged as both star and fx shows only the
		// star, and the fx badge needs both its flag and showFxIcon on.
		if (FeatureFlags.isOn(player.getIsStar())) {
			ivStarIcon.setVisibility(View.VISIBLE);
			ivStarFxIcon.setVisibility(View.GONE);
		} else if (FeatureFlags.bothOn(player.getIsFx(),
				player.getShowFxIcon())) {
			ivStarFxIcon.setVisibility(View.VISIBLE);
			ivStarIcon.setVisibility(View.GONE);
		} else {
			ivStarFxIcon.setVisibility(View.GONE);
			ivStarIcon.setVisibility(View.GONE);
		}
		tvUserName.setText(player.getNickname());
		// Sex 0 gets the female icon and 1 the male icon; any other value clears the right-hand
		// drawable so a reused row shows none.
		if (player.getSex() == 0) {
			tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					ResourceIds.DrawableRes.sex_female_icon, 0);
		} else if (player.getSex() == 1) {
			tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					ResourceIds.DrawableRes.sex_male_icon, 0);
		} else {
			tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// A song id of -1 renders the invite_any_song template as HTML, with the opus name and a
		// pronoun chosen from the player's sex. Otherwise the text is opus name, a dash and singer
		// name.
		if (info.getSongId() == -1) {
			tvSongName.setText(Html.fromHtml(context.getString(
					ResourceIds.KtvStringResource.invite_any_song,
					info.getOpusName(),
					StringUtils.getSexPronoun(player
							.getSex()))));
		} else {
			tvSongName.setText(info.getOpusName() + "-"
					+ info.getSingerName());
		}

		SpannableString s = EmojiSpanHelper.createSpannable(context,
				tvContent, info.getContent());
		// If setting the emoji spannable throws, the error is logged and the same text is shown
		// without spans.
		try {
			tvContent.setText(s);
		} catch (Exception e) {
			LogUtils.e(e);
			tvContent.setText(s.toString());
		}

		int rejectTimes = info.getEvilRejectTimes();
		// Zero hides the reject line; any other count, e.g. 3, is put into invite_reject_times and
		// rendered as HTML.
		if (rejectTimes == 0) {
			tvRefuseTime.setVisibility(View.GONE);
		} else {
			tvRefuseTime.setVisibility(View.VISIBLE);
			tvRefuseTime.setText(Html.fromHtml(context.getString(
					ResourceIds.KtvStringResource.invite_reject_times,
					String.valueOf(rejectTimes))));
		}

		tvTime.setText(DateUtil.format("MM月dd日 HH:mm", info
				.getCreateTime()));
		
		// Must run before the two blocks below: it sets actionText and actionable for this record,
		// and the status text that the description check compares against.
		applyStatusStyle(tvStatus, tvNotice, actionButtonTip, tvEggcellent, info);

		// Hidden when not actionable or the text is empty. When the text is exactly 接受约歌 the
		// accepted view replaces the button; any other text goes on the visible button. E.g.
		// status 2005 sets non-empty text with actionable true, so the button shows it.
		if (!actionable
				|| TextUtils.equals("", actionText)) {
			buttonAction.setVisibility(View.GONE);
		} else {
			if ("接受约歌".equals(actionText)) {
				tvAccepted.setVisibility(View.VISIBLE);
				buttonAction.setVisibility(View.GONE);
			} else {
				tvAccepted.setVisibility(View.GONE);
				buttonAction.setVisibility(View.VISIBLE);
				buttonAction.setText(actionText);
			}

		}

		// Counterpart of the block above: shown only when actionable is false and the text is
		// non-empty, as for statuses 2006 to 2009. Statuses 2002 and 2010 set empty text, so
		// neither control shows.
		if (actionable
				|| TextUtils.equals("", actionText)) {
			tvOther.setVisibility(View.GONE);
		} else {
			tvOther.setVisibility(View.VISIBLE);
			tvOther.setText(actionText);
		}

		// Same seconds-left value that applyStatusStyle computes, e.g. remainingTime 300 with
		// timeInterval 125400 gives 300 - 125 = 175.
		int remainTime = info.getRemainingTime() - ((int) (info
				.getTimeInterval() / 1000));

		// Picks the description by comparing the displayed text, not the status code. Statuses
		// 2005 to 2009 all show invite_status_closed and get the closed reason; 2003 shows
		// invite_status_checking and gets the countdown. Changing those strings in
		// applyStatusStyle changes what appears here.
		if (TextUtils.equals(tvStatus.getText(), context
				.getString(ResourceIds.KtvStringResource.invite_status_closed))) {
			
			tvAction.setVisibility(View.VISIBLE);
			tvAction.setText(context.getString(
					ResourceIds.KtvStringResource.invite_closed_reason,
					info.getReason()));
		} else if (TextUtils.equals(tvStatus.getText(), context
				.getString(ResourceIds.KtvStringResource.invite_status_checking))) {
			
			tvAction.setVisibility(View.VISIBLE);
			tvAction.setText(context.getResources().getString(
					ResourceIds.KtvStringResource.invite_check_remaining,
					DateFormatter
							.formatTime(remainTime)));
			
		} else {
			tvAction.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind so they capture this row's record; the null check
		// runs at click time, so setListener may be called after rows are shown.
		ivUserPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				listener.onUserClicked(info);
			}
		});
		
		tvUserName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				listener.onUserClicked(info);				
			}
		});
		buttonAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				listener.onAcceptClicked(info);				
			}
		});
		// Both the button and the accepted view report onAcceptClicked.
		tvAccepted.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				listener.onAcceptClicked(info);			
			}
		});
		tvNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				listener.onRemindClicked(info);			}
		});
	}

	/**
	 * Sets text, colour and icon on tvStatus, shows tvNotice and actionButtonTip only for 2001,
	 * and stores actionText and actionable for renderData. It only ever hides tvEggcellent.
	 */
	public void applyStatusStyle(TextView tvStatus, TextView tvNotice,
			View actionButtonTip, TextView tvEggcellent, SendInviteSongInfo info) {
		int status = info.getStatus();
		
		// 根据服务端返回的time calc过期时间
		int time = (info.getRemainingTime() - (int)(info.getTimeInterval() / 1000));
		// time is remainingTime minus timeInterval/1000 with integer truncation. At zero or below,
		// 2001 is handled as 2010 and 2003 as 2004; e.g. 100 - 150000/1000 = -50 turns 2001 into
		// 2010.
		if (time <= 0) {
			if (status == 2001) {
				status = 2010;
			} else if (status == 2003) {
				status = 2004;
			}
		}
		
		// A status with no matching case keeps these values: empty text, no icon and the default
		// colour, while actionText and actionable stay as the previous call left them.
		int colorValue = defaultTextColor;
		Drawable icon = null;
		tvNotice.setVisibility(View.GONE);
		actionButtonTip.setVisibility(View.GONE);
		tvEggcellent.setVisibility(View.GONE);
		String statusDisplay = "";

		switch (status) {
		case 2001:
			// The formatted countdown goes into invite_status_waiting.
			icon = this.normalIcon;
			statusDisplay = context.getString(
					ResourceIds.KtvStringResource.invite_status_waiting,
					DateFormatter.formatTime(time));
			actionText = context.getResources().getString(
					ResourceIds.KtvStringResource.invite_action_waiting);
			actionable = true;
			tvNotice.setVisibility(View.VISIBLE);
			actionButtonTip.setVisibility(View.VISIBLE);
			break;

		case 2002:
			statusDisplay = context.getString(
					ResourceIds.KtvStringResource.invite_status_with_reason,
					info.getReason());
			icon = this.grayIcon;
			icon.setColorFilter(grayFilter);
			colorValue = disabledTextColor;
			actionText = "";
			actionable = false;

			break;

		case 2003:
			statusDisplay = context.getResources().getString(
					ResourceIds.KtvStringResource.invite_status_checking);
			icon = this.normalIcon;
			actionText = context.getResources().getString(
					ResourceIds.KtvStringResource.invite_action_checking);
			actionable = true;
			break;

		// Reached when 2003 runs out of time: warning icon and highlight colour, with the same
		// action text as 2003.
		case 2004:
			statusDisplay = context.getResources().getString(
					ResourceIds.KtvStringResource.invite_status_check_overdue);
			actionText = context.getResources().getString(
					ResourceIds.KtvStringResource.invite_action_checking);
			icon = warnIcon;
			colorValue = highlightTextColor;
			actionable = true;

			break;

		// Statuses 2005 to 2009 share the closed text and gray style and differ in their action
		// text; only 2005 leaves actionable true, so it shows a button rather than the plain line.
		case 2005:
			statusDisplay = context.getString(
					ResourceIds.KtvStringResource.invite_status_closed);
			icon = this.grayIcon;
			icon.setColorFilter(grayFilter);
			colorValue = disabledTextColor;
			actionText = context.getResources().getString(
					ResourceIds.KtvStringResource.invite_action_status_2005);
			actionable = true;

			break;

		case 2006:
			statusDisplay = context.getString(
					ResourceIds.KtvStringResource.invite_status_closed);
			icon = this.grayIcon;
			icon.setColorFilter(grayFilter);
			colorValue = disabledTextColor;
			actionText = context.getResources().getString(
					ResourceIds.KtvStringResource.invite_action_status_2006);
			actionable = false;
			break;

		case 2007:
			statusDisplay = context.getString(
					ResourceIds.KtvStringResource.invite_status_closed);
			icon = this.grayIcon;
			icon.setColorFilter(grayFilter);
			colorValue = disabledTextColor;
			actionText = context.getResources().getString(
					ResourceIds.KtvStringResource.invite_action_status_2007);
			actionable = false;

			break;

		case 2008:
			statusDisplay = context.getString(
					ResourceIds.KtvStringResource.invite_status_closed);
			icon = this.grayIcon;
			icon.setColorFilter(grayFilter);
			colorValue = disabledTextColor;
			actionText = context.getResources().getString(
					ResourceIds.KtvStringResource.invite_action_status_2008);
			actionable = false;
			break;

		case 2009:
			statusDisplay = context.getString(
					ResourceIds.KtvStringResource.invite_status_closed);
			icon = this.grayIcon;
			icon.setColorFilter(grayFilter);
			colorValue = disabledTextColor;
			actionText = context.getResources().getString(
					ResourceIds.KtvStringResource.invite_action_status_2009);
			actionable = false;
			break;

		case 2010:
			statusDisplay = context.getResources().getString(
					ResourceIds.KtvStringResource.invite_status_expired);
			icon = this.grayIcon;
			icon.setColorFilter(grayFilter);
			colorValue = disabledTextColor;
			actionText = "";
			actionable = false;
			break;
		}

		tvStatus.setText(statusDisplay);
		tvStatus.setTextColor(colorValue);
		// Uses the bounds set in initResources; a null icon clears the left drawable.
		tvStatus.setCompoundDrawables(icon, null, null, null);
	}

	/**
	 * May be null; every click handler checks before calling.
	 */
	public void setListener(InviteRecordListener listener) {
		this.listener = listener;
	}

	/**
	 * 更新状态
	 */
	public void updateStatus(long inviteId, int newStatus, int time,
			boolean remove) {
		// Linear search by invite id: only the first match changes, and nothing happens if the id
		// is absent or the list is empty. A time of 0 keeps the stored remaining time. The break
		// right after remove stops the for-each before its iterator steps over the changed list.
		if (CollectionUtils.isNotEmpty(mList)) {
			for (SendInviteSongInfo send : mList) {
				if (inviteId == send.getInviteId()) {
					send.setStatus(newStatus);
					if (time != 0) {
						send.setRemainingTime(time);
					}
					if (remove) {
						mList.remove(send);
					}
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	public interface InviteRecordListener {
		public void onUserClicked(SendInviteSongInfo sendInviteSongInfo);

		public void onAcceptClicked(SendInviteSongInfo sendInviteSongInfo);

		public void onRemindClicked(SendInviteSongInfo sendInviteSongInfo);
	}
}

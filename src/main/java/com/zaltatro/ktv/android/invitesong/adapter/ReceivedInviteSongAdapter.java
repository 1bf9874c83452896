/*
 * Binds each received sing invite to a list row. renderData fills the avatar, badges, song, gift,
 * content and time, then calls updateStatus. updateStatus adjusts the invite's status code for
 * elapsed time, sets the status text, icon and colour, and stores the row's action label and
 * enabled flag in the fields actionText and actionEnabled. renderData reads those two fields right
 * afterwards to choose between the accept view, the action button and a hint, so updateStatus must
 * run before that step for every row. Row clicks go to a ReceivedInviteListener, and
 * updateInviteStatus patches one list entry in place and refreshes the list.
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
import com.zaltatro.common.msgcenter.utils.TimeFormatUtil;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.helper.ImageUrlHelper;
import com.zaltatro.ktv.android.common.helper.PlayerIdentityHelper;
import com.zaltatro.ktv.android.zone.adapter.ZoneContentHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtil;
import com.zaltatro.ktv.framework.common.utils.SexUtil;

/**
 * 用户收到的演唱邀请
 */
public class ReceivedInviteSongAdapter extends BaseListAdapter<SendInviteSongInfo> {
    /**
     * Used as the Glide lifecycle owner and as the source of the activity passed to
     * AvatarTransformation.
     */
    private Fragment fragment;
    /**
     * The fragment's activity, read once in the constructor; every string, colour and drawable
     * lookup goes through it.
     */
    private Context context;
    /**
     * Drawables are loaded once and shared by every row; loadResources gives them explicit bounds
     * because setCompoundDrawables draws with a drawable's own bounds.
     */
    private Drawable pendingIcon;
    private Drawable failedIcon;
    private Drawable expiredIcon;
    private Drawable closedIcon;
    /**
     * Default status colour; dimColor and dimFilter both come from the skin's DIM_TEXT colour and
     * grey out terminal codes, and activeTextColor is used only for code 2004.
     */
    private int textColor;
    private int dimColor;
    private int activeTextColor;
    private int accentColor;
    private SkinResourceManager skinManager;
    private ColorFilter dimFilter;
    /**
     * Per-row scratch state written by updateStatus and read by renderData immediately after. It
     * is not reset between rows, so a status code outside the switch keeps the previous row's
     * values.
     */
    private String actionText = "";
    private boolean actionEnabled = true;
    /**
     * May be null; every click handler checks it before calling.
     */
    private ReceivedInviteListener listener;

    /**
     * The fragment must already be attached to an activity, since the activity is read from it
     * here and used in loadResources.
     */
    public ReceivedInviteSongAdapter(Fragment f) {
        super(f.getActivity());

        fragment = f;
        context = fragment.getActivity();

        loadResources();
    }

    /**
     * All four drawables are sized from pendingIcon's minimum width and height, so they line up
     * when swapped as the status's left drawable.
     */
    public void loadResources() {
        pendingIcon = context.getResources().getDrawable(R.drawable.ktv_invite_status_pending);
        pendingIcon.setBounds(0, 0, pendingIcon.getMinimumWidth(), pendingIcon.getMinimumHeight());
        failedIcon = context.getResources().getDrawable(R.drawable.ktv_invite_status_failed);
        failedIcon.setBounds(0, 0, pendingIcon.getMinimumWidth(), pendingIcon.getMinimumHeight());
        expiredIcon = context.getResources().getDrawable(R.drawable.ktv_invite_status_expired);
        expiredIcon.setBounds(0, 0, pendingIcon.getMinimumWidth(), pendingIcon.getMinimumHeight());
        closedIcon = context.getResources().getDrawable(R.drawable.ktv_invite_status_closed);
        closedIcon.setBounds(0, 0, pendingIcon.getMinimumWidth(), pendingIcon.getMinimumHeight());

        textColor = context.getResources().getColor(R.color.ktv_invite_status_text);
        // Skin colours are copied into int fields here, so a skin change only shows after
        // loadResources runs again.
        skinManager = SkinResourceManager.getInstance();
        dimColor = skinManager.getColor(SkinColorType.DIM_TEXT);
        activeTextColor = context.getResources().getColor(R.color.ktv_invite_status_expired_text);

        accentColor = skinManager.getColor(SkinColorType.ACCENT);
        dimFilter = SkinResourceManager.createColorFilter(skinManager.getColor(SkinColorType.DIM_TEXT));
    }

    /**
     * Lists every view id that renderData fetches from the holder, including accept, split, reason
     * and remain.
     */
    @Override
    public int[] getFindViewByIDs(int currentPosition) {
        return new int[]{R.id.ktv_invite_user_avatar, R.id.ktv_invite_fx_icon, R.id.ktv_invite_star_icon, R.id.ktv_received_invite_name,
                R.id.ktv_received_invite_song, R.id.ktv_received_invite_gift_icon, R.id.ktv_received_invite_gift_name, R.id.ktv_received_invite_time, R.id.ktv_received_invite_status,
                R.id.ktv_received_invite_action, R.id.ktv_received_invite_content, R.id.ktv_received_invite_reject_times, R.id.ktv_received_invite_detail, R.id.ktv_received_invite_hint,
                R.id.ktv_received_invite_kb, R.id.ktv_received_invite_remain, R.id.ktv_received_invite_reason, R.id.ktv_received_invite_split, R.id.ktv_received_invite_accept};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int currentPosition) {
        return inflater.inflate(R.layout.ktv_received_invite_song_item, null);
    }

    /**
     * Returns early when there is no item at the position. Otherwise it sets every state-dependent
     * visibility, which recycled rows need because they carry the previous item's state.
     */
    @Override
    public void renderData(final int position, View view,
                           ViewHolder holder) {
        final SendInviteSongInfo info = getItemT(position);
        if (info == null) {
            return;
        }

        ImageView photo = (ImageView) holder.getView(R.id.ktv_invite_user_avatar);
        ImageView fx = (ImageView) holder.getView(R.id.ktv_invite_fx_icon);
        ImageView star = (ImageView) holder.getView(R.id.ktv_invite_star_icon);
        TextView name = (TextView) holder.getView(R.id.ktv_received_invite_name);
        TextView musicName = (TextView) holder.getView(R.id.ktv_received_invite_song);
        ImageView gift = (ImageView) holder.getView(R.id.ktv_received_invite_gift_icon);
        TextView giftName = (TextView) holder.getView(R.id.ktv_received_invite_gift_name);
        TextView kb = (TextView) holder.getView(R.id.ktv_received_invite_kb);
        TextView time = (TextView) holder.getView(R.id.ktv_received_invite_time);
        TextView status = (TextView) holder.getView(R.id.ktv_received_invite_status);
        Button action = (Button) holder.getView(R.id.ktv_received_invite_action);
        View accept = holder.getView(R.id.ktv_received_invite_accept);
        // The accept view and the hint start hidden on each bind, and later steps show them only
        // for the matching state.
        accept.setVisibility(View.GONE);
        TextView content = (TextView) holder.getView(R.id.ktv_received_invite_content);
        TextView inviteTimes = (TextView) holder.getView(R.id.ktv_received_invite_reject_times);
        TextView detail = (TextView) holder.getView(R.id.ktv_received_invite_detail);
        View split = holder.getView(R.id.ktv_received_invite_split);
        TextView hint = (TextView) holder.getView(R.id.ktv_received_invite_hint);
        TextView remain = (TextView) holder.getView(R.id.ktv_received_invite_remain);
        TextView reason = (TextView) holder.getView(R.id.ktv_received_invite_reason);
        hint.setVisibility(View.GONE);

        // Player fields are dereferenced below without a null check, so each item needs a player.
        PlayerBase user = info.getPlayerBase();

        Glide.with(fragment).load(ImageUrlHelper.getImageUrl(info.getGiftIcon())).into(gift);
        giftName.setText(info.getGiftName());
        kb.setText(context.getString(R.string.ktv_invite_kb_award, String.valueOf(info.getKbAward())));
        // 用户头像
        Glide.with(fragment).load(ImageUrlHelper.getImageUrl(user.getHeadImg())).placeholder(R.drawable.ktv_default_avatar)
                .transform(new AvatarTransformation(fragment.getActivity()))
                .into(photo);

        // The star badge takes priority over the fx badge, so at most one of the two is visible.
        if (PlayerIdentityHelper.isStar(user.getIsStar())) {
            star.setVisibility(View.VISIBLE);
            fx.setVisibility(View.GONE);
        } else if (PlayerIdentityHelper.isFx(user.getIsFx(), user.getShowFxIcon())) {
            fx.setVisibility(View.VISIBLE);
            star.setVisibility(View.GONE);
        } else {
            fx.setVisibility(View.GONE);
            star.setVisibility(View.GONE);
        }

        // 用户昵称
        name.setText(user.getNickname());
        // Sex 0 shows the female icon and 1 the male icon; any other value clears the right-hand
        // drawable.
        if (user.getSex() == 0)
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_sex_female, 0);
        else if (user.getSex() == 1)
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_sex_male, 0);
        else
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // 约指定的歌
        if (info.getSongId() == -1) {
            // A song id of -1 shows the opus name with a sex text from SexUtil through an HTML
            // string. Any other id shows "opus-singer".
            musicName.setText(Html.fromHtml(context.getString(R.string.ktv_invite_song_for_sex, info.getOpusName(), SexUtil.getSexText(user.getSex()))));
        } else {
            musicName.setText(info.getOpusName() + "-" + info.getSingerName());
        }

        // 约歌描述
        SpannableString contentSpan = ZoneContentHelper.buildContentSpan(context, content, info.getContent());
        // If setting the span throws, the error is logged and the plain text of the same span is
        // shown instead.
        try {
            content.setText(contentSpan);
        } catch (Exception e) {
            LogUtil.e(e);
            content.setText(contentSpan.toString());
        }

        // 被打扰次数
        int evilRejectTimes = info.getEvilRejectTimes();
        // The line is hidden when the count is zero; otherwise the count is inserted into an HTML
        // string.
        if (evilRejectTimes == 0) {
            inviteTimes.setVisibility(View.GONE);
        } else {
            inviteTimes.setVisibility(View.VISIBLE);
            inviteTimes.setText(Html.fromHtml(context.getString(R.string.ktv_invite_reject_times, String.valueOf(evilRejectTimes))));
        }

        // 约歌时间
        time.setText(DateUtil.format("MM月dd日 HH:mm", info.getCreateTime()));

        // 抢单状态描述
        updateStatus(status, detail, split, remain, info);
        // A control shows only when actionEnabled is true and the label is non-empty. A label
        // equal to the literal "接受约歌" shows the accept view, and any other label shows the action
        // button. For example, code 2003 sets ktv_invite_progress_action with enabled true, so the
        // button shows that text.
        if (actionEnabled && !TextUtils.equals("", actionText)) {
            if ("接受约歌".equals(actionText)) {
                accept.setVisibility(View.VISIBLE);
                action.setVisibility(View.GONE);
            } else {
                accept.setVisibility(View.GONE);
                action.setVisibility(View.VISIBLE);
                action.setText(actionText);
            }
        } else {
            action.setVisibility(View.GONE);
        }

        // 是否可操作
        if (actionEnabled || TextUtils.equals("", actionText)) {
            hint.setVisibility(View.GONE);
        } else {
            hint.setVisibility(View.VISIBLE);
            hint.setText(actionText);
        }

        // Same remaining-time calculation as in updateStatus: elapsed milliseconds become whole
        // seconds and are subtracted.
        int offset = (int) (info.getTimeInterval() / 1000);
        int remainingTime = info.getRemainingTime() - offset;
        // Picks the reason line by comparing the status text updateStatus just wrote. The failed
        // text (codes 2005 to 2009) shows the reason, the in-progress text (code 2003) shows the
        // remaining time, and anything else hides the line.
        if (TextUtils.equals(status.getText(), context.getString(R.string.ktv_invite_status_failed))) {
            reason.setVisibility(View.VISIBLE);
            reason.setText(context.getString(R.string.ktv_invite_reason, info.getReason()));
        } else if (TextUtils.equals(status.getText(), context.getString(R.string.ktv_invite_status_in_progress))) {
            reason.setVisibility(View.VISIBLE);
            reason.setText(context.getResources().getString(R.string.ktv_invite_remaining_time, TimeFormatUtil.formatRemainingTime(remainingTime)));
        } else {
            reason.setVisibility(View.GONE);
        }

        // Captures this bind's final info, and the avatar and name both route to onProfileClick.
        // Rebinding a recycled row replaces the listener with one for the new item.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProfileClick(info);
                }
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProfileClick(info);
                }
            }
        });

        // The button and the accept view both report onActionClick with the same item.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(info);
                }
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(info);
                }
            }
        });

        // detail is only made visible for code 2001, but its listener is set on every bind.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick(info);
                }
            }
        });
    }

    /* 设置抢单状态，按钮文字与可操作设置 */
    public void updateStatus(TextView status, TextView detail, View split, TextView remain, SendInviteSongInfo info) {
        // Remaining seconds are getRemainingTime() minus getTimeInterval()/1000. For example, 300
        // remaining with 301000 ms elapsed gives -1, so code 2001 is shown as 2010 and 2003 as
        // 2004; other codes are kept.
        int state = info.getStatus();
        int offset = (int) (info.getTimeInterval() / 1000);
        int remainingTime = info.getRemainingTime() - offset;
        if (remainingTime <= 0) {
            if (state == 2001) {
                state = 2010;
            } else if (state == 2003) {
                state = 2004;
            }
        }

        // These defaults apply to a code outside the switch: empty text, no icon and the normal
        // colour.
        Drawable statusIcon = null;
        String statusText = "";
        int statusColor = textColor;

        // detail, split and remain are hidden before the switch, so only code 2001 shows detail
        // and split, and remain is hidden on every call.
        detail.setVisibility(View.GONE);
        split.setVisibility(View.GONE);
        remain.setVisibility(View.GONE);

        switch (state) {
            case 2001:
                // remainingTime is positive here, because a non-positive value already turned 2001
                // into 2010.
                statusText = context.getString(R.string.ktv_invite_wait_accept, TimeFormatUtil.formatRemainingTime(remainingTime));
                actionText = context.getResources().getString(R.string.ktv_invite_accept);
                statusIcon = pendingIcon;
                actionEnabled = true;

                detail.setVisibility(View.VISIBLE);
                split.setVisibility(View.VISIBLE);
                break;

            case 2002:
                statusText = context.getString(R.string.ktv_invite_status_with_reason, info.getReason());
                statusIcon = failedIcon;
                // The filter is set on the single failedIcon instance shared by all rows, so it
                // stays on that drawable afterwards.
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                actionText = "";
                actionEnabled = false;
                break;

            case 2003:
                statusText = context.getResources().getString(R.string.ktv_invite_status_in_progress);
                statusIcon = pendingIcon;
                actionText = context.getResources().getString(R.string.ktv_invite_progress_action);
                actionEnabled = true;
                break;

            case 2004:
                statusText = context.getResources().getString(R.string.ktv_invite_status_expired);
                actionText = context.getResources().getString(R.string.ktv_invite_progress_action);
                statusIcon = expiredIcon;
                statusColor = activeTextColor;
                actionEnabled = true;
                break;

            // Code 2005 is the only code using the failed text that stays enabled, so its label
            // appears as a control rather than as a hint.
            case 2005:
                statusText = context.getString(R.string.ktv_invite_status_failed);
                statusIcon = failedIcon;
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                actionText = context.getResources().getString(R.string.ktv_invite_failed_action);
                actionEnabled = true;
                break;

            case 2006:
                statusText = context.getString(R.string.ktv_invite_status_failed);
                statusIcon = failedIcon;
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                // Disabled codes 2006 to 2009 put their specific message in actionText, and
                // renderData shows it as the hint.
                actionText = context.getResources().getString(R.string.ktv_invite_hint_status_2006);
                actionEnabled = false;
                break;

            case 2007:
                statusText = context.getString(R.string.ktv_invite_status_failed);
                statusIcon = failedIcon;
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                actionText = context.getResources().getString(R.string.ktv_invite_hint_status_2007);
                actionEnabled = false;
                break;

            case 2008:
                statusText = context.getString(R.string.ktv_invite_status_failed);
                statusIcon = failedIcon;
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                actionText = context.getResources().getString(R.string.ktv_invite_hint_status_2008);
                actionEnabled = false;
                break;

            case 2009:
                statusText = context.getString(R.string.ktv_invite_status_failed);
                statusIcon = failedIcon;
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                actionText = context.getResources().getString(R.string.ktv_invite_hint_status_2009);
                actionEnabled = false;
                break;

            case 2010:
                statusText = context.getResources().getString(R.string.ktv_invite_status_timeout);
                statusIcon = failedIcon;
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                actionText = "";
                actionEnabled = false;
                break;
        }

        // setCompoundDrawables relies on the bounds set in loadResources, and a null icon clears
        // the left drawable.
        status.setText(statusText);
        status.setTextColor(statusColor);
        status.setCompoundDrawables(statusIcon, null, null, null);
    }

    /**
     * Replaces any earlier listener; passing null turns off all click callbacks.
     */
    public void setListener(ReceivedInviteListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the first item whose invite id matches. It sets the new status and copies remain
     * only when it is non-zero, so 0 keeps the current remaining time. It then removes the item if
     * asked and refreshes the list. An empty list or no match changes nothing and skips the
     * refresh.
     */
    public void updateInviteStatus(long inviteId, int newStatus, int remain, boolean remove) {
        if (CollectionUtil.isNotEmpty(mList)) {
            for (SendInviteSongInfo info : mList) {
                if (inviteId == info.getInviteId()) {
                    info.setStatus(newStatus);
                    if (remain != 0) {
                        info.setRemainingTime(remain);
                    }
                    if (remove) {
                        mList.remove(info);
                    }
                    notifyDataSetChanged();
                    // Leaving the loop right after a removal stops the for-each iterator from
                    // advancing over a modified list, which would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * Each callback receives the item bound to the clicked row.
     */
    public interface ReceivedInviteListener {
        void onProfileClick(SendInviteSongInfo info);

        void onActionClick(SendInviteSongInfo info);

        void onDetailClick(SendInviteSongInfo info);
    }
}

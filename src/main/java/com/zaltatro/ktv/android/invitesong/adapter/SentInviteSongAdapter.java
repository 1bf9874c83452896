/*
 * Binds each invite the user sent to a list row, showing the other player, song, gift, time and
 * current status. renderData fills the fixed fields and then calls updateStatus. updateStatus
 * adjusts the status code for elapsed time, sets the status text, icon, colour and hint line, and
 * stores the button label in the shared actionText field. renderData reads that field right after
 * to show or hide the action button, then picks the reason line by inspecting the status text
 * updateStatus wrote. updateInviteStatus patches one list entry by invite id and refreshes the
 * list, and clicks go to a SentInviteListener.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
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
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.helper.ImageUrlHelper;
import com.zaltatro.ktv.android.common.helper.PlayerIdentityHelper;
import com.zaltatro.ktv.framework.common.util.CollectionUtil;

/**
 * 用户发布的约歌，显示约歌被抢单状态
 *
 */
public class SentInviteSongAdapter extends BaseListAdapter<SendInviteSongInfo> {
    /**
     * Glide lifecycle owner and source of the activity passed to AvatarTransformation.
     */
    private Fragment fragment;
    private Context context;
    /**
     * Shared by all rows; each drawable is given bounds from its own minimum size so
     * setCompoundDrawables can draw it.
     */
    private Drawable pendingIcon;
    private Drawable failedIcon;
    private Drawable expiredIcon;
    private Drawable closedIcon;
    /**
     * textColor is the default. dimColor and dimFilter come from the skin's DIM_TEXT colour for
     * closed or failed codes, and activeTextColor is used only for code 1004.
     */
    private int textColor;
    private int dimColor;
    private int activeTextColor;
    private ColorFilter dimFilter;
    private SkinResourceManager skinManager;
    /**
     * Written by updateStatus and read by renderData right after for the same row; a code outside
     * the switch leaves the previous row's label.
     */
    private String actionText = "";
    private SentInviteListener listener;

    /**
     * The fragment must be attached, because the activity is read from it here and used in
     * loadResources.
     */
    public SentInviteSongAdapter(Fragment f) {
        super(f.getActivity());

        fragment = f;
        context = fragment.getActivity();

        loadResources();
    }

    /**
     * Colours are copied into fields once, so this adapter instance does not pick up later skin
     * changes.
     */
    private void loadResources() {
        pendingIcon = context.getResources().getDrawable(R.drawable.ktv_invite_status_pending);
        pendingIcon.setBounds(0, 0, pendingIcon.getMinimumWidth(), pendingIcon.getMinimumHeight());
        failedIcon = context.getResources().getDrawable(R.drawable.ktv_invite_status_failed);
        failedIcon.setBounds(0, 0, failedIcon.getMinimumWidth(), failedIcon.getMinimumHeight());
        expiredIcon = context.getResources().getDrawable(R.drawable.ktv_invite_status_expired);
        expiredIcon.setBounds(0, 0, expiredIcon.getMinimumWidth(), expiredIcon.getMinimumHeight());
        closedIcon = context.getResources().getDrawable(R.drawable.ktv_invite_status_closed);
        closedIcon.setBounds(0, 0, closedIcon.getMinimumWidth(), closedIcon.getMinimumHeight());

        skinManager = SkinResourceManager.getInstance();
        textColor = context.getResources().getColor(R.color.ktv_invite_status_text);
        dimColor = skinManager.getColor(SkinColorType.DIM_TEXT);
        activeTextColor = context.getResources().getColor(R.color.ktv_invite_status_expired_text);

        dimFilter = SkinResourceManager.createColorFilter(skinManager.getColor(SkinColorType.DIM_TEXT));
    }

    /**
     * Holds the ids of every view renderData looks up, including reason, hint and relation.
     */
    @Override
    public int[] getFindViewByIDs(int currentPosition) {
        return new int[]{R.id.ktv_invite_user_avatar, R.id.ktv_invite_fx_icon, R.id.ktv_invite_star_icon, R.id.ktv_sent_invite_name,
                R.id.ktv_sent_invite_song, R.id.ktv_sent_invite_gift_icon, R.id.ktv_sent_invite_gift_name, R.id.ktv_sent_invite_time, R.id.ktv_sent_invite_status,
                R.id.ktv_sent_invite_hint, R.id.ktv_sent_invite_action, R.id.ktv_sent_invite_reason, R.id.ktv_sent_invite_extra, R.id.ktv_sent_invite_relation};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int currentPosition) {
        return inflater.inflate(R.layout.ktv_sent_invite_song_item, null);
    }

    /**
     * Returns early when there is no item at the position; otherwise every view is rebound, which
     * recycled rows need.
     */
    @Override
    public void renderData(int position, View view,
                           ViewHolder holder) {
        final SendInviteSongInfo info = getItemT(position);
        if (info == null) {
            return;
        }

        ImageView photo = (ImageView) holder.getView(R.id.ktv_invite_user_avatar);
        ImageView fx = (ImageView) holder.getView(R.id.ktv_invite_fx_icon);
        ImageView star = (ImageView) holder.getView(R.id.ktv_invite_star_icon);
        TextView name = (TextView) holder.getView(R.id.ktv_sent_invite_name);
        TextView musicName = (TextView) holder.getView(R.id.ktv_sent_invite_song);
        TextView relation = (TextView) holder.getView(R.id.ktv_sent_invite_relation);
        ImageView gift = (ImageView) holder.getView(R.id.ktv_sent_invite_gift_icon);
        TextView giftName = (TextView) holder.getView(R.id.ktv_sent_invite_gift_name);
        TextView time = (TextView) holder.getView(R.id.ktv_sent_invite_time);
        TextView status = (TextView) holder.getView(R.id.ktv_sent_invite_status);
        TextView hint = (TextView) holder.getView(R.id.ktv_sent_invite_hint);
        Button action = (Button) holder.getView(R.id.ktv_sent_invite_action);
        TextView reason = (TextView) holder.getView(R.id.ktv_sent_invite_reason);

        // Player fields are read without a null check, so each item needs a player.
        PlayerBase user = info.getPlayerBase();

        Glide.with(fragment).load(ImageUrlHelper.getImageUrl(info.getGiftIcon())).into(gift);
        giftName.setText(info.getGiftName());
        Glide.with(fragment).load(ImageUrlHelper.getImageUrl(user.getHeadImg())).placeholder(R.drawable.ktv_default_avatar)
                .transform(new AvatarTransformation(fragment.getActivity()))
                .into(photo);

        // The star badge takes priority over fx, so at most one shows.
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

        name.setText(user.getNickname());
        if (user.getSex() == 0) {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_sex_female, 0);
        } else if (user.getSex() == 1) {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_sex_male, 0);
        } else {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Uses the same sex codes as the icon above: 1 gives "他", 0 gives "她", and any other value
        // keeps "TA". The result is inserted into ktv_invite_relation.
        String relationText = "TA";
        if (user.getSex() == 1) {
            relationText = "他";
        } else if (user.getSex() == 0) {
            relationText = "她";
        }
        relation.setText(context.getResources().getString(R.string.ktv_invite_relation, relationText));

        // A null or empty singer shows the opus name alone; otherwise the row shows "opus-singer".
        if (TextUtils.isEmpty(info.getSingerName())) {
            musicName.setText(info.getOpusName());
        } else {
            musicName.setText(info.getOpusName() + "-" + info.getSingerName());
        }

        // 约歌时间
        time.setText(DateUtil.format("MM月dd日 HH:mm", info.getCreateTime()));

        // 抢单状态描述
        updateStatus(status, hint, info);
        // This step must follow updateStatus, since actionText is set only there. An empty label
        // hides the button, as for codes 1005 to 1009.
        if (TextUtils.equals("", actionText)) {
            action.setVisibility(View.GONE);
        } else {
            action.setVisibility(View.VISIBLE);
            action.setText(actionText);
        }

        // The reason line shows when the status text contains the ktv_invite_status_1005 string,
        // which code 1005 sets. The null check guards getText before toString.
        if (status.getText() != null && status.getText().toString().contains(context.getString(R.string.ktv_invite_status_1005))) {
            reason.setVisibility(View.VISIBLE);
            reason.setText(context.getString(R.string.ktv_invite_reason, info.getReason()));
        } else {
            reason.setVisibility(View.GONE);
        }

        // The avatar and name both report onProfileClick with this row's item, and the listener is
        // replaced on each bind.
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

        // The button is hidden whenever actionText is empty, so clicks reach onActionClick only
        // while a label is shown.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(info);
                }
            }
        });

    }

    /* 设置约单抢单状态，按钮文字设置 */
    public void updateStatus(TextView status, TextView hint, SendInviteSongInfo info) {
        // Remaining seconds are getRemainingTime() minus getTimeInterval()/1000, and at zero or
        // below, 1001 becomes 1006 and 1003 becomes 1004. For example, 60 remaining with 90000 ms
        // elapsed gives -30, so a 1001 invite shows the timeout text with closedIcon.
        int state = info.getStatus();
        int offset = (int) (info.getTimeInterval() / 1000);
        int remainingTime = info.getRemainingTime() - offset;
        if (remainingTime <= 0) {
            if (state == 1001) {
                state = 1006;
            } else if (state == 1003) {
                state = 1004;
            }
        }
        Drawable statusIcon = null;
        String statusText = "";
        int statusColor = textColor;

        // The hint is visible by default and every listed code except 1001 hides it, so a code
        // outside the switch keeps it visible with its old text.
        hint.setVisibility(View.VISIBLE);

        switch (state) {
            case 1001:
                statusText = context.getResources().getString(R.string.ktv_invite_status_waiting);
                actionText = context.getResources().getString(R.string.ktv_invite_waiting_action);
                statusIcon = pendingIcon;
                // remainingTime is positive here, since a non-positive value already turned 1001
                // into 1006.
                hint.setText(context.getString(R.string.ktv_invite_remaining_hint, TimeFormatUtil.formatRemainingTime(remainingTime)));
                break;

            case 1003:
                // remainingTime is likewise positive for 1003, because an expired 1003 became
                // 1004.
                statusText = context.getResources().getString(R.string.ktv_invite_status_in_progress_time, TimeFormatUtil.formatRemainingTime(remainingTime));
                actionText = context.getResources().getString(R.string.ktv_invite_sent_progress_action);
                statusIcon = pendingIcon;
                hint.setVisibility(View.GONE);
                break;

            case 1004:
                statusText = context.getResources().getString(R.string.ktv_invite_status_expired);
                actionText = context.getResources().getString(R.string.ktv_invite_progress_action);
                statusIcon = expiredIcon;
                statusColor = activeTextColor;
                hint.setVisibility(View.GONE);
                break;

            case 1005:
                statusText = context.getString(R.string.ktv_invite_status_1005);
                statusIcon = failedIcon;
                // The filter is applied to the shared failedIcon instance and stays on it for
                // later rows; code 1006 does the same to closedIcon.
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                actionText = "";
                hint.setVisibility(View.GONE);
                break;

            case 1006:
                statusText = context.getResources().getString(R.string.ktv_invite_status_timeout);
                statusIcon = closedIcon;
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                actionText = "";
                hint.setVisibility(View.GONE);
                break;

            case 1007:
                // Code 1007 formats the reason into the status text itself; the separate reason
                // line appears only if that text contains the 1005 string.
                statusText = context.getString(R.string.ktv_invite_status_1007, info.getReason());
                statusIcon = failedIcon;
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                actionText = "";
                hint.setVisibility(View.GONE);
                break;

            case 1008:
                statusText = context.getString(R.string.ktv_invite_status_1008);
                statusIcon = failedIcon;
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                actionText = "";
                hint.setVisibility(View.GONE);
                break;

            case 1009:
                statusText = context.getString(R.string.ktv_invite_status_1009);
                statusIcon = failedIcon;
                statusIcon.setColorFilter(dimFilter);
                statusColor = dimColor;
                actionText = "";
                hint.setVisibility(View.GONE);
                break;
        }

        // setCompoundDrawables relies on the bounds set in loadResources, and a null icon clears
        // the left drawable.
        status.setText(statusText);
        status.setTextColor(statusColor);
        status.setCompoundDrawables(statusIcon, null, null, null);
    }

    /**
     * Replaces any earlier listener; passing null disables all click callbacks.
     */
    public void setListener(SentInviteListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the first item with a matching invite id. It sets the status and reason, sets the
     * opus id only when it is not 0, removes the item if asked, then refreshes the list. An empty
     * list or no match does nothing.
     */
    public void updateInviteStatus(long inviteId, String reason, int newStatus, Long newOpusId, boolean remove) {
        if (CollectionUtil.isNotEmpty(mList)) {
            for (SendInviteSongInfo info : mList) {
                if (inviteId == info.getInviteId()) {
                    info.setStatus(newStatus);
                    info.setReason(reason);
                    if (newOpusId != 0)
                        info.setOpusId(newOpusId);

                    if (remove) {
                        mList.remove(info);
                    }
                    notifyDataSetChanged();
                    // Breaking right after a removal keeps the for-each iterator from continuing
                    // over the changed list, which would throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }


    /**
     * Callbacks receive the item bound to the clicked row; unlike the received list, there is no
     * detail callback.
     */
    public interface SentInviteListener {
        void onProfileClick(SendInviteSongInfo info);

        void onActionClick(SendInviteSongInfo info);
    }
}

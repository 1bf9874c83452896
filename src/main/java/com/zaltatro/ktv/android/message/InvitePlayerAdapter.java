/*
 * Renders system messages and friend-invite messages in a list. renderData passes each non-null
 * item to bindMessageItem, which styles the content text by ktvType or ktvMsgtype, resets the
 * per-row areas and then shows either a strip of up to three recommended players (type 8) or an
 * operation button whose label and icon depend on the type. invitePlayers is a pool shared by
 * every row: a message with no recommendations of its own gets a random pick from it, and that
 * pick is stored on the message. Every clickable view reports through a PositionClickListener to
 * the single ItemClickListener, and updateSkin simply rebinds all rows.
 */
package com.zaltatro.ktv.android.message;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.msgcenter.utils.MsgTextHelper;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StrUtils;
import com.zaltatro.dto.sing.news.SysInvitePlayerMessage;
import com.zaltatro.dto.sing.news.SysMessage;
import com.zaltatro.dto.sing.rank.LBSInvitePlayer;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.StyleResource;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 用于展示系统消息和好友邀请消息
 */
public class InvitePlayerAdapter extends BaseListAdapter2<SysInvitePlayerMessage> implements SkinUpdatable {
    /**
     * Optional; while it is null, every click in a row is ignored.
     */
    private ItemClickListener listener;
    /**
     * Shared recommendation pool, drawn from only for messages whose own random list is empty.
     */
    private List<LBSInvitePlayer> invitePlayers;
    /**
     * Fixed 15dp horizontal margin converted to pixels, applied to the operation area of types 28
     * and 29.
     */
    private int margin = DisplayUtils.dipToPx(mContext, 15f);

    public InvitePlayerAdapter(Context context) {
        super(context);
    }

    public List<LBSInvitePlayer> getInvitePlayers() {
        return invitePlayers;
    }

    public void setInvitePlayers(List<LBSInvitePlayer> invitePlayers) {
        this.invitePlayers = invitePlayers;
    }

    @Override
    public int[] getFindViewByIDs(int viewType) {
        // Must include every id that bindMessageItem reads from the ViewHolder.
        return new int[]{ViewIds.ivMessageType, ViewIds.tvMessageContent, ViewIds.tvMessageTime, ViewIds.rlRecommendList, ViewIds.tvInviteChangeAnother,
                ViewIds.ivInvite1, ViewIds.tvInviteName1, ViewIds.ivInvite2, ViewIds.tvInviteName2,
                ViewIds.ivInvite3, ViewIds.tvInviteName3, ViewIds.llInvite1, ViewIds.llInvite2, ViewIds.llInvite3,
                ViewIds.tvInviteTitle, ViewIds.vOperationArea, ViewIds.rlOperation, ViewIds.tvOperation,
                ViewIds.vDivider, ViewIds.ivOperationImage, ViewIds.tvOperationName, ViewIds.rlOperationInfo, ViewIds.ivDelImage};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int viewType) {
        return inflater.inflate(LayoutIds.ktv_sys_invite_message_item, null);
    }

    @Override
    public void renderData(int position, View contentView, ViewHolder viewHolder) {
        final SysInvitePlayerMessage data = (SysInvitePlayerMessage) getItem(position);
        if (data == null)
            return;

        bindMessageItem(position, viewHolder, data);
    }

    public void bindMessageItem(final int position, ViewHolder viewHolder, final SysInvitePlayerMessage data) {
        final TextView tv = viewHolder.getView(ViewIds.tvMessageContent);
        TextView tvTime = viewHolder.getView(ViewIds.tvMessageTime);
        final View rlRecommendList = viewHolder.getView(ViewIds.rlRecommendList);
        TextView tvInviteChangeAnother = viewHolder.getView(ViewIds.tvInviteChangeAnother);
        final View llInvite1 = viewHolder.getView(ViewIds.llInvite1);
        final View llInvite2 = viewHolder.getView(ViewIds.llInvite2);
        final View llInvite3 = viewHolder.getView(ViewIds.llInvite3);
        ImageView ivInvite1 = viewHolder.getView(ViewIds.ivInvite1);
        TextView tvInviteName1 = viewHolder.getView(ViewIds.tvInviteName1);
        ImageView ivInvite2 = viewHolder.getView(ViewIds.ivInvite2);
        TextView tvInviteName2 = viewHolder.getView(ViewIds.tvInviteName2);
        ImageView ivInvite3 = viewHolder.getView(ViewIds.ivInvite3);
        TextView tvInviteName3 = viewHolder.getView(ViewIds.tvInviteName3);
        TextView tvInviteTitle = viewHolder.getView(ViewIds.tvInviteTitle);
        View rlOperation = viewHolder.getView(ViewIds.rlOperation);
        TextView tvOperation = viewHolder.getView(ViewIds.tvOperation);
        View vOperationArea = viewHolder.getView(ViewIds.vOperationArea);
        View vDivider = viewHolder.getView(ViewIds.vDivider);
        ImageView imgType = viewHolder.getView(ViewIds.ivMessageType);

        final SysMessage item = data.getSysMessage();
        // A null SysMessage returns right after setting the text, so time, areas and images keep
        // the state of the row's previous binding.
        if (item == null) {
            tv.setText(mContext.getResources().getString(KtvStringResource.ktv_message_unsupported));
            return;
        } else if (!(isUnknownType(item.ktvType)) || item.ktvMsgtype == 658)/*可以识别type*/ {
            if (item.ktvType == 24) {
                JudgeUtils.setContentText(mContext, tv, item.content);
            } else if (item.ktvType == 16) {
                String content = item.content;
                // The first 6 characters get the title style and the rest the body style. For
                // example, a 10-character string is styled 0–5 as title and 6–9 as body. Content
                // of 6 characters or fewer is set without styling.
                if (!TextUtils.isEmpty(content) && content.length() > 6) {
                    SpannableString spannableString = new SpannableString(content);
                    spannableString.setSpan(new TextAppearanceSpan(mContext, StyleResource.ktv_message_title_text), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(mContext, StyleResource.ktv_message_body_text), 6, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(spannableString);
                } else {
                    tv.setText(content);
                }
            } else if (item.ktvType == 29) {
                // Type 29 text goes through MsgTextHelper, while type 24 uses JudgeUtils and other
                // known types are set as plain text.
                tv.setText(MsgTextHelper.buildText(mContext, tv, item.content));
            } else {
                tv.setText(item.content);
            }
        } else {
            tv.setText(mContext.getResources().getString(KtvStringResource.ktv_message_unsupported));
        }

        tvTime.setText(TimeFormatter.formatTime(data.getSysMessage().addtime));
        // Clears any listener left by an earlier binding; it is set again below only when the
        // operation area is shown.
        vOperationArea.setOnClickListener(null);

        // Both optional areas start hidden, and at most one of them is made visible below.
        rlOperation.setVisibility(View.GONE);
        rlRecommendList.setVisibility(View.GONE);

        // ------------------------------ Begin 3 推荐条目区  ------------------------------

        //如果消息自带的推荐list为空，则从整个列表的推荐数据中随机选取
        if (CollectionUtils.isEmpty(data.getRandomInvitePlayers()) && CollectionUtils.isNotEmpty(invitePlayers)) {
            // The pick is stored on the message, so later rebinds show the same players until that
            // list is emptied again.
            data.setRandomInvitePlayers(pickRandomPlayers(invitePlayers));  //重选
        }
        //推荐条目数据
        List<LBSInvitePlayer> players = data.getRandomInvitePlayers();
        // One listener serves every clickable view in the row; the view passed to onItemClick
        // tells them apart.
        PositionClickListener l = new PositionClickListener(position);
        //默认
        imgType.setImageResource(DrawableRes.ktv_message_type_default);
        // Type 8 never reaches the operation-area branch, even when players is null or empty, in
        // which case neither area is shown.
        if (item.ktvType == 8 && null != players) {
            if (players.size() > 0) {
                String currentSex = StringUtils.getSexName(UserManager.getCurrentUser().sex);
                // The title's sex name comes from the first recommended player. The current user's
                // sex is used only when that entry or its player base is null.
                String msgSex = players.size() > 0 && players.get(0) != null && players.get(0).getPlayerBase() != null ?
                        StringUtils.getSexName(players.get(0).getPlayerBase().getSex()) : currentSex;
                // All three slots are hidden first because the list may hold fewer than three
                // entries or null entries, and a recycled row may still show old ones.
                llInvite1.setVisibility(View.GONE);
                llInvite2.setVisibility(View.GONE);
                llInvite3.setVisibility(View.GONE);
                if (players.size() > 0 && players.get(0) != null) {
                    bindInvitePlayer(ivInvite1, tvInviteName1, players.get(0));
                    llInvite1.setVisibility(View.VISIBLE);
                }
                if (players.size() > 1 && players.get(1) != null) {
                    bindInvitePlayer(ivInvite2, tvInviteName2, players.get(1));
                    llInvite2.setVisibility(View.VISIBLE);
                }
                if (players.size() > 2 && players.get(2) != null) {
                    bindInvitePlayer(ivInvite3, tvInviteName3, players.get(2));
                    llInvite3.setVisibility(View.VISIBLE);
                }

                // The sex name chosen above is filled into the title's format string.
                tvInviteTitle.setText(mContext.getString(KtvStringResource.ktv_invite_title, msgSex));
                tvInviteChangeAnother.setOnClickListener(l);
                // bindInvitePlayer tags each avatar with its playerId, so the listener can read
                // the id from the clicked view.
                ivInvite1.setOnClickListener(l);
                ivInvite2.setOnClickListener(l);
                ivInvite3.setOnClickListener(l);
                rlRecommendList.setVisibility(View.VISIBLE);
            }
        }
        //显示操作区
        else if (item.ktvType == 12 || item.ktvType == 13 || item.ktvType == 14 || item.ktvType == 23 || item.ktvType == 24 || (item.ktvType == 15 && item.jumpType != 0) || item.ktvType == 17 || item.ktvType == 18
                || item.ktvType == 25 || item.ktvType == 26 || item.ktvType == 28 || item.ktvType == 29 || item.ktvType == 30 || item.ktvType == 31 || item.ktvType == 32 || item.ktvType == 34 || item.ktvMsgtype == 658 || item.ktvType == 36 || item.ktvType == 37) {
            // Type 15 shows the area only when jumpType is not 0, and ktvMsgtype 658 shows it
            // whatever its ktvType is.
            rlOperation.setVisibility(View.VISIBLE);
            rlOperation.setOnClickListener(l);
            vOperationArea.setOnClickListener(l);
        }
        // ------------------------------ End 3 推荐条目区  ------------------------------

        //------------------type为28,29的时候显示------------------
        ImageView operationImage = viewHolder.getView(ViewIds.ivOperationImage);
        TextView operationName = viewHolder.getView(ViewIds.tvOperationName);
        // The operator avatar and name are hidden by default and shown only for types 28 and 29.
        operationName.setVisibility(View.GONE);
        operationImage.setVisibility(View.GONE);
        // The first matching case sets the button label; type 15 uses the message's own button
        // text when present, and any other type falls through to the default label.
        if (item.ktvType == 15 && !TextUtils.isEmpty(item.buttonText)) {
            tvOperation.setText(item.buttonText);
        } else if (item.ktvType == 28 || item.ktvType == 29) {
            imgType.setImageResource(DrawableRes.ktv_message_type_player);
            tvOperation.setText(mContext.getString(KtvStringResource.ktv_player_message_button));

            operationName.setVisibility(View.VISIBLE);
            operationImage.setVisibility(View.VISIBLE);
            PlayerBase FPlayer = item.playerBase;
            if (FPlayer != null) {
                Glide.with(mContext).load(FPlayer.getHeadImg())
                        .placeholder(DrawableRes.ktv_default_avatar)
                        .transform(new BitmapTransformation[]{new CircleCropTransformation(mContext)})
                        .into(operationImage);
            } else {
                // Cancels any avatar load still pending from an earlier binding so it cannot
                // overwrite the default avatar set next.
                Glide.clear(operationImage);
                operationImage.setImageResource(DrawableRes.ktv_default_avatar);
            }

            // A non-empty msg wins; otherwise each of the two types gets its own hint text.
            if (!StrUtils.isEmpty(item.msg)) {
                operationName.setText(item.msg);
            } else {
                if (item.ktvType == 28) {
                    operationName.setText(mContext.getString(KtvStringResource.ktv_player_message_hint_type28));
                } else {
                    operationName.setText(mContext.getString(KtvStringResource.ktv_player_message_hint_type29));
                }

            }

            RelativeLayout flowersTypeFlag = viewHolder.getView(ViewIds.rlOperationInfo);
            // The margins are applied only when the parent layout gives LinearLayout parameters,
            // and likewise RelativeLayout parameters for the image below.
            if (flowersTypeFlag.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) flowersTypeFlag.getLayoutParams()).leftMargin = margin;
                ((LinearLayout.LayoutParams) flowersTypeFlag.getLayoutParams()).rightMargin = margin;
            }
            if (operationImage.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) operationImage.getLayoutParams()).rightMargin = margin;
            }
            // setTextSize(float) is in scaled pixels, so this is 15sp.
            tv.setTextSize(15);
        }else if (item.ktvType == 31) {
            tvOperation.setText("查看我的唱币");
        }else if (item.ktvType == 32) {
            tvOperation.setText("查看我的唱豆");
        } else if (item.ktvMsgtype == 658) {
            tvOperation.setText(mContext.getString(KtvStringResource.ktv_message_operation_button));
        } else if (item.ktvType == 34) {
            tvOperation.setText("查看我的财富等级");
        } else if (item.ktvType == 36) {
            tvOperation.setText("查看详情");
        } else {
            tvOperation.setText("去看看");
        }

        //------------------type为23、24的时候显示的图标------------------
        if (item.ktvType == 23 || item.ktvType == 24) {
            // Types 23 and 24 replace the default type icon; 28 and 29 were given theirs above.
            imgType.setImageResource(DrawableRes.ktv_message_type_special);
        }
        // Only the last row, position getCount() - 1, shows the divider.
        if (position == getCount() - 1) {   //只有最后一项显示分割线
            vDivider.setVisibility(View.VISIBLE);
        } else {
            vDivider.setVisibility(View.GONE);
        }
        final ImageView delImageView = viewHolder.getView(ViewIds.ivDelImage);
        // The image is hidden and any pending load is cleared before a new one starts, so a
        // recycled row never shows an old picture; it becomes visible only when a non-null bitmap
        // arrives.
        delImageView.setVisibility(View.GONE);
        Glide.clear(delImageView);
        if (!StrUtils.isEmpty(item.delImgUrl)) {
            Glide.with(mContext)
                    .load(ImageUrlUtils.getImageUrl(item.delImgUrl))
                    .asBitmap()
                    .into(new BitmapImageViewTarget(delImageView) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                delImageView.setVisibility(View.VISIBLE);
                                delImageView.setImageBitmap(resource);
                            }
                        }
                    });
        }

    }

    /**
     * 绑定数据
     */
    private void bindInvitePlayer(ImageView ivInvite, TextView tvName, LBSInvitePlayer invitePlayer) {
        // A null player or player base returns without touching the views, so a recycled slot
        // keeps its previous avatar, name and tag.
        if (invitePlayer == null || invitePlayer.getPlayerBase() == null) {
            return;
        }
        PlayerBase playerBase = invitePlayer.getPlayerBase();
        //头像
        Glide.with(mContext)
                .load(ImageUrlUtils.getAvatarUrl(invitePlayer.getPlayerBase().getHeadImg()))
                .placeholder(DrawableRes.ktv_invite_default_avatar)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(mContext)})
                .into(ivInvite);

        //昵称
        tvName.setText(playerBase.getNickname());
        //记录playerId
        ivInvite.setTag(Long.valueOf(playerBase.getPlayerId()));
    }

    @Override
    public void updateSkin() {
        // Rebinding every row applies the new skin's resources.
        notifyDataSetChanged();
    }

    /**
     * 点击监听
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * 随机选择3个或者更少，不重复
     */
    private List<LBSInvitePlayer> pickRandomPlayers(List<LBSInvitePlayer> players) {
        // Picks min(distinct entries, 3) entries, with duplicates rejected by equals. For example,
        // 5 players give 3 and 2 players give both; equal entries are counted once.
        List<LBSInvitePlayer> ret = new ArrayList<>();
        // Counting distinct entries first caps pickSize so the retry loop below can always finish;
        // without it, a pool with fewer than three distinct players would loop forever.
        List<LBSInvitePlayer> distinct = new ArrayList<>();
        for (LBSInvitePlayer player : players) {
            if (!distinct.contains(player)) {
                distinct.add(player);
            }
        }
        int size = distinct.size();
        int pickSize = size < 3 ? size : 3;
        // i advances only when a new entry is added. For example, the pool [A, A, B] has 2
        // distinct entries; the draws A, A (rejected), B give [A, B].
        for (int i = 0; i < pickSize; ) {
            LBSInvitePlayer item = pickRandomPlayer(players);
            if (ret.contains(item)) {
                continue;
            }
            ret.add(item);
            i++;
        }
        return ret;
    }

    private LBSInvitePlayer pickRandomPlayer(List<LBSInvitePlayer> players) {
        // Draws one index uniformly from 0 to size - 1 using a new Random each call; the pool must
        // not be empty.
        return players.get(new Random().nextInt(players.size()));
    }

    /**
     * 当前msgType是否无法识别
     */

    public boolean isUnknownType(int msgType) {
        // Each listed code is known and returns false; any other value counts as unknown.
        switch (msgType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 23:
            case 24:
            case 25:
            case 26:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 34:
            case 36:
            case 37:
                return false;
        }
        return true;
    }

    public interface ItemClickListener {
        public void onItemClick(int position, View view);
    }

    public class PositionClickListener implements View.OnClickListener {
        /**
         * The row position captured when the row was bound; it is reported with every click.
         */
        int position = 0;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position, v);
            }
        }
    }
}

/*
 * Binds live-room chat messages to a RecyclerView, using each message's type code both to pick the
 * layout and to branch in bindData. Interaction is routed to the optional ChatListPanel: avatar
 * taps send event 312 with a PlayerBase kept as a view tag, and the gift-rank text opens
 * LiveGiftRankFragment with the room's ids. Several row areas use the panel itself as their click
 * listener. Long-pressing chat text opens one shared, lazily built copy popup that copies the
 * view's string tag to the clipboard. roomCallback may be null, and every path checks for that or
 * passes null as the listener.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.holder.RecyclerViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.SpannableHelper;
import com.zaltatro.ktv.android.common.helper.NicknameHelper;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.dynamic.popup.ActionMenuPopup;
import com.zaltatro.ktv.android.live.activity.LiveGiftRankFragment;
import com.zaltatro.ktv.android.live.delegate.ChatListPanel;
import com.zaltatro.ktv.android.live.enitity.BaseChatMsg;
import com.zaltatro.ktv.android.live.enitity.ChatMsg;
import com.zaltatro.ktv.android.live.enitity.FocusMsg;
import com.zaltatro.ktv.android.live.enitity.SendGiftMsg;
import com.zaltatro.ktv.android.zone.adapter.DescriptionSpanHelper;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;

/**
 * 聊天消息adapter
 */
public class ChatMsgAdapter extends BaseRecyclerAdapter<BaseChatMsg> {

    /**
     * The fragment is passed to NicknameHelper and PlayerViewDelegate. Because the constructor
     * calls fragment.getActivity(), the fragment must already be attached when the adapter is
     * created.
     */
    private Fragment fragment;
    private ChatListPanel roomCallback;

    public ChatMsgAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * 设置回调
     *
     * @param roomCallback 回调
     */
    public void setRoomCallback(ChatListPanel roomCallback) {
        this.roomCallback = roomCallback;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the message's own type code, so getLayoutResId and bindData switch on
        // the same values.
        return getItem(position).getType();
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        int layoutId;
        // Codes 292, 293 and any unlisted code share the notice layout, and 304 and 305 share the
        // highlight layout. An unlisted code gets a layout but hits the empty default branch in
        // bindData, so its row is never filled.
        switch (viewType) {
            case 291://  文字聊天消息
                layoutId = R.layout.item_chat_msg_text;
                break;
            case 292:
                layoutId = R.layout.item_chat_msg_notice;
                break;
            case 293:
                layoutId = R.layout.item_chat_msg_notice;
                break;
            case 294://   关注消息
                layoutId = R.layout.item_chat_msg_follow;
                break;
            case 295://   礼物榜消息
                layoutId = R.layout.item_chat_msg_gift_rank;
                break;
            case 296:
                layoutId = R.layout.item_chat_msg_plain;
                break;
            case 297://   礼物消息
                layoutId = R.layout.item_chat_msg_gift;
                break;
            case 304:
                layoutId = R.layout.item_chat_msg_highlight;
                break;
            case 305:
                layoutId = R.layout.item_chat_msg_highlight;
                break;
            case 306:
                layoutId = R.layout.item_chat_msg_user_card;
                break;
            case 313:
                layoutId = R.layout.item_chat_msg_action;
                break;
            default:
                layoutId = R.layout.item_chat_msg_notice;
                break;
        }

        return layoutId;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, BaseChatMsg msg) {
        // This value equals getItem(position).getType(), because getItemViewType returns exactly
        // that.
        int type = holder.getItemViewType();
        switch (type) {
            case 291://   文字聊天消息
                // Type 291 items must be ChatMsg instances. Unlike the 294 and 297 branches, there
                // is no instanceof check before this cast.
                ChatMsg chatMsg = (ChatMsg) msg;
                ImageView headImg = (ImageView) holder.getView(R.id.chat_head_img);
                TextView nickname = (TextView) holder.getView(R.id.chat_nickname);
                TextView content = (TextView) holder.getView(R.id.chat_content);
                ImageView ivAssistant = (ImageView) holder.getView(R.id.chat_honor_icon);
                ImageView ivPlane = (ImageView) holder.getView(R.id.chat_plane_icon);
                ImageView ivFamily = (ImageView) holder.getView(R.id.chat_family_icon);
                ImageView ivVip = (ImageView) holder.getView(R.id.chat_vip_icon);
                headImg.setOnClickListener(replyClickListener);
                // The keyed tag is what replyClickListener reads back with
                // getTag(R.id.tag_player_base).
                headImg.setTag(R.id.tag_player_base, buildPlayerBase(chatMsg));
                Glide.with(contentView)
                        .load(ImageUrlUtils.formatChatAvatarUrl(chatMsg.getHeadImg()))
                        .placeholder(R.drawable.default_avatar)
                        .bitmapTransform(new Transformation[]{(Transformation) new AvatarTransformation(contentView)})
                        .into(headImg);

                nickname.setText(DescriptionSpanHelper.formatContent(contentView, chatMsg.getNickname()));
                content.setText(DescriptionSpanHelper.formatContent(contentView, chatMsg.getContent()));
                // The plain tag holds the raw content string, which showCopyPopup casts to String
                // and copies. It must therefore stay a String.
                content.setTag(chatMsg.getContent());
                content.setLongClickable(true);
                content.setOnLongClickListener(longClickListener);

                // The fixed grey is set before NicknameHelper.bind, so the helper gets the last
                // say on the nickname's look.
                nickname.setTextColor(Color.parseColor("#BCBCBC"));
                // This is a separate PlayerBase carrying the VIP, year and music pack fields for
                // the nickname helper. buildPlayerBase only copies the nickname, avatar and player
                // id.
                PlayerBase player = new PlayerBase();
                player.setPlayerId(chatMsg.getPlayerId());
                player.setVipType(chatMsg.getVipType());
                player.setYearType(chatMsg.getYearType());
                player.setMusicpackType(chatMsg.getMusicpackType());
                NicknameHelper playerViewHelper = new NicknameHelper(fragment, null, ivVip);
                playerViewHelper.bind(player);

                PlayerViewDelegate.showAuthIcons(fragment, ivAssistant, ivPlane, ivFamily, null,
                        chatMsg.getHonorAuthInfolist(), chatMsg.getFamilyAuthInfo());
                break;
            case 292:
            case 293:
            case 304:
            case 305:
                // Four codes share one text view, and only the background differs: 304 and 305
                // each get their own drawable, while 292 and 293 get none.
                TextView message2 = (TextView) holder.getView(R.id.chat_msg_text);
                message2.setText(msg.getBaseContent());

                // This is the unkeyed tag, so replyClickListener, which reads the keyed tag, would
                // find nothing on this view.
                message2.setTag(buildPlayerBase(msg));
                // LinkMovementMethod lets clickable spans inside the base content react to taps.
                message2.setMovementMethod(LinkMovementMethod.getInstance());
                if (type == 304) {
                    message2.setBackgroundResource(R.drawable.chat_msg_highlight_bg);
                } else if (type == 305) {
                    message2.setBackgroundResource(R.drawable.chat_msg_highlight_alt_bg);
                } else {
                    message2.setBackgroundDrawable(null);
                }
                break;

            case 294://   关注消息
                // If an item of this type is not a FocusMsg, the row's views are left as they are.
                if (msg instanceof FocusMsg) {
                    TextView focusTips = (TextView) holder.getView(R.id.chat_msg_text);
                    focusTips.setText(msg.getBaseContent());
                    focusTips.setTag(buildPlayerBase(msg));
                    focusTips.setOnTouchListener(SpannableHelper.getLinkTouchListener(null));
                    TextView followBtn = (TextView) holder.getView(R.id.chat_follow_btn);
                    FocusMsg follow = (FocusMsg) msg;
                    int fStatus = follow.getFollowStatus();
                    // The button shows only when the follow status is neither 1 nor 3, and either
                    // there is no callback or the viewer is not the anchor and getInset() is
                    // neither 1 nor 3. For example, status 0 with a null callback shows it, while
                    // status 0 with isRoomAnchor() true hides it.
                    if (fStatus != 1 && fStatus != 3
                            && (roomCallback == null || (!roomCallback.isRoomAnchor() && roomCallback.getInset() != 1 && roomCallback.getInset() != 3))) {
                        followBtn.setVisibility(View.VISIBLE);
                    } else {
                        followBtn.setVisibility(View.GONE);
                    }
                    focusTips.requestLayout();

                    View rlGoodToast = holder.getView(R.id.chat_follow_layout);
                    // The panel doubles as the click listener here. With a null callback the
                    // layout's listener is simply cleared.
                    rlGoodToast.setOnClickListener(roomCallback);
                }
                break;
            case 295://   礼物榜消息
                TextView giftRank = (TextView) holder.getView(R.id.chat_msg_text);
                giftRank.setText(msg.getBaseContent());
                giftRank.setOnClickListener(giftRankClickListener);
                break;

            case 296:
                TextView deputy = (TextView) holder.getView(R.id.chat_msg_text);
                deputy.setText(msg.getBaseContent());
                break;
            case 297://   礼物消息
                if (msg instanceof SendGiftMsg) {
                    SendGiftMsg sendMsg = (SendGiftMsg) msg;
                    TextView txtUser = (TextView) holder.getView(R.id.chat_msg_text);
                    txtUser.setText(sendMsg.getBaseContent());
                    txtUser.setTag(buildPlayerBase(msg));
                    txtUser.setMovementMethod(LinkMovementMethod.getInstance());

                    ImageViewCompat ivGift = (ImageViewCompat) holder.getView(R.id.chat_gift_icon);
                    // Gift icons use a gift placeholder and no avatar transformation.
                    Glide.with(contentView).load(ImageUrlUtils.formatImageUrl(sendMsg.getGiftUrl())).placeholder(R.drawable.default_gift).into(ivGift);
                    TextView txtGiftCount = (TextView) holder.getView(R.id.chat_gift_count);
                    // The count is prefixed with "x", so a gift number of 5 displays as "x5".
                    txtGiftCount.setText("x" + sendMsg.getGiftNum());
                }
                break;
            case 306:
                ImageViewCompat ivAvatar = (ImageViewCompat) holder.getView(R.id.chat_user_avatar);
                ivAvatar.setTag(R.id.tag_player_base, buildPlayerBase(msg));
                ivAvatar.setOnClickListener(replyClickListener);
                Glide.with(contentView)
                        .load(ImageUrlUtils.formatImageUrl(msg.getHeadImg()))
                        .bitmapTransform(new Transformation[]{(Transformation) new AvatarTransformation(contentView)})
                        .placeholder(R.drawable.default_avatar_small)
                        .into(ivAvatar);
                TextView tvNickname = (TextView) holder.getView(R.id.name_text);
                tvNickname.setText(msg.getNickname());
                // Gender 1 shows the male icon and 0 the female icon. Any other value clears the
                // drawable so a reused row does not keep an old icon.
                if (msg.getGender() == 1) {
                    tvNickname.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            contentView.getResources().getDrawable(R.drawable.icon_gender_male), null);
                } else if (msg.getGender() == 0) {
                    tvNickname.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            contentView.getResources().getDrawable(R.drawable.icon_gender_female), null);
                } else {
                    tvNickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                View btnQuit = holder.getView(R.id.chat_user_action);
                btnQuit.setOnClickListener(roomCallback);
                View ownerHintTv = holder.getView(R.id.chat_owner_hint);
                ownerHintTv.setOnClickListener(null);
                // The hint shows for the same getInset() values, 1 and 3, that hide the follow
                // button in the 294 branch.
                if (roomCallback != null && (roomCallback.getInset() == 1 || roomCallback.getInset() == 3)) {
                    ownerHintTv.setVisibility(View.VISIBLE);
                } else {
                    ownerHintTv.setVisibility(View.GONE);
                }
                break;
            case 313:
                if (msg != null) {
                    TextView liveSeating = (TextView) holder.getView(R.id.chat_action_text);
                    View splitView = holder.getView(R.id.chat_action_divider);
                    if (liveSeating != null) {
                        // The divider is hidden when the message comes from the current user's own
                        // player id.
                        if (msg.getPlayerId() == UserInfoHelper.getPlayerId()) {
                            splitView.setVisibility(View.GONE);
                        } else {
                            splitView.setVisibility(View.VISIBLE);
                        }
                        liveSeating.setText(msg.getBaseContent());
                        liveSeating.setTag(buildPlayerBase(msg));
                        liveSeating.setOnTouchListener(SpannableHelper.getLinkTouchListener(null));
                        liveSeating.requestLayout();
                        View rlShow = holder.getView(R.id.chat_action_layout);
                        rlShow.setOnClickListener(roomCallback);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The popup is built on first use and then reused for every long press.
     */
    private ActionMenuPopup popupMenu;
    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag(R.id.tag_player_base);
            if (obj != null && roomCallback != null) {
                // The event carries a one-element array holding the tagged PlayerBase. Nothing is
                // sent when the view has no tag or no callback is set.
                roomCallback.handleEvent(312, new Object[]{obj});
            }
        }
    };
    private View.OnClickListener giftRankClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (roomCallback == null) {
                return;
            }
            // The gift rank screen receives the room id, the anchor id and whether the viewer is
            // the anchor, all read from the callback at click time.
            Bundle bundle = new Bundle();
            bundle.putInt("ROOM_ID", roomCallback.getRoomId());
            bundle.putInt("ANCHOR_ID", roomCallback.getAnchorId());
            bundle.putBoolean("IS_ROOM_ANCHOR", roomCallback.isRoomAnchor());
            FragmentLauncher.startFragment(LiveGiftRankFragment.class, bundle);
        }
    };
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showCopyPopup(v);
            // Returning false leaves the long click unconsumed, so other long-click handling on
            // the view can still run.
            return false;
        }
    };

    /**
     * Edge offset and item visibility are set once, when the popup is created. The click listener
     * is replaced on every call, so the copy action always reads the tag of the latest anchor.
     * With the anchor's tag being the raw text set in the 291 branch, that text is what lands on
     * the clipboard.
     */
    public void showCopyPopup(View anchor) {
        if (popupMenu == null) {
            popupMenu = new ActionMenuPopup(contentView);
            popupMenu.setEdgeOffset(ScreenUtils.dip2px(contentView, -4.0F));
            popupMenu.resetItemVisibility();
        }
        popupMenu.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) contentView.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText((String) anchor.getTag());
                ToastUtils.show(contentView, "已复制");
            }
        });
        popupMenu.showCentered(anchor);
    }

    /**
     * Does nothing when no popup has been created yet or when it is not showing.
     */
    public void dismissPopup() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    /**
     * Carries only nickname, head image and player id. These are the fields the click handlers and
     * the callback receive through view tags.
     */
    private PlayerBase buildPlayerBase(BaseChatMsg msg) {
        PlayerBase base = new PlayerBase();
        base.setNickname(msg.getNickname());
        base.setHeadImg(msg.getHeadImg());
        base.setPlayerId(msg.getPlayerId());
        return base;
    }
}

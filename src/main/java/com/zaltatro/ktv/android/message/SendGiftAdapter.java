/*
 * Binds a list of gift messages into rows that show the sender's avatar, nickname and sex icon,
 * the work the gift went to, the gift count, the message text, an optional card image, a new badge
 * and a reply button. The base adapter asks getFindViewByIDs and getLayout for each row, then
 * calls renderData, which hands each field to the small setters below. Replied state is a set of
 * message ids loaded from ReplyCache in the constructor and extended by markReplied, which stores
 * the id and redraws the list. Clicks go to an optional ReplyActionListener as a row position plus
 * an action code.
 */
package com.zaltatro.ktv.android.message;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.news.body.SendGiftMsg;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.glide.RoundedCornersTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.reply.ReplyCache;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonIconText;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpanHelper;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.HashSet;
import java.util.Set;

public class SendGiftAdapter extends BaseListAdapter2<SendGiftMsg> {
    /**
     * Holds the threshold last read from ConfigPrefs under "kgift". renderData overwrites it on
     * every row, so a changed preference takes effect on the next redraw.
     */
    private long lastGiftCheckTime=0;
    /**
     * Used both for its activity as the adapter context and as the Glide lifecycle owner for every
     * image load.
     */
    private Fragment fragment;
    /**
     * May stay null. Each click handler checks it and then does nothing.
     */
    private ReplyActionListener listener;
    /**
     * Holds message ids as decimal strings, for example msgid 42 as "42". This matches both how
     * markReplied stores them and how updateReplyButton looks them up.
     */
    private Set<String> repliedMessageIds;

    public interface ReplyActionListener {
        /**
         * Receives codes 1 from avatar or nickname taps, 2 from the work row and 4 from the reply
         * button. The position is the adapter index captured when the row was bound.
         */
        void onReplyAction(int position, int actionType);
    }

    public void setListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    public SendGiftAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        // Starts from the ids saved under the same key that markReplied writes to, so replied
        // buttons stay disabled across adapter instances. A null result falls back to an empty
        // set.
        repliedMessageIds = ReplyCache.getInstance().loadSet("replyFlowerMessageIds");
        if (repliedMessageIds == null) {
            repliedMessageIds = new HashSet<>();
        }
    }

    /**
     * Writes to the persistent cache first and then to the in-memory set. notifyDataSetChanged
     * re-runs renderData, so updateReplyButton immediately shows the replied label on the matching
     * row.
     */
    public void markReplied(long msgId) {
        ReplyCache.getInstance().addToSet("replyFlowerMessageIds", String.valueOf(msgId));
        if (repliedMessageIds == null) {
            repliedMessageIds = new HashSet<>();
        }
        repliedMessageIds.add(String.valueOf(msgId));
        notifyDataSetChanged();
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Every view that renderData fetches from the ViewHolder must appear in this list.
        return new int[]{
                ResourceIds.ViewIds.AVATAR,
                ResourceIds.ViewIds.ITEM_ROOT,
                ResourceIds.ViewIds.NICKNAME,
                ResourceIds.ViewIds.SEX_ICON,
                ResourceIds.ViewIds.REPLY_HINT,
                ResourceIds.ViewIds.GIFT_COUNT,
                ResourceIds.ViewIds.OPUS_NAME,
                ResourceIds.ViewIds.TIME,
                ResourceIds.ViewIds.CARD_IMAGE,
                ResourceIds.ViewIds.CONTENT,
                ResourceIds.ViewIds.REPLY_BUTTON,
                ResourceIds.ViewIds.OPUS_CONTAINER,
                ResourceIds.ViewIds.NEW_BADGE,
                ResourceIds.ViewIds.ERROR_VIEW
        };
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        // Inflates with no parent, so the row's root layout parameters come from the list's
        // defaults.
        return layoutInflater.inflate(ResourceIds.LayoutIds.SEND_GIFT_ITEM, null);
    }

    @Override
    public void renderData(final int position, View view, ViewHolder viewHolder) {
        ImageView avatar = (ImageView) viewHolder.findView(ResourceIds.ViewIds.AVATAR);
        ImageView cardImage = (ImageView) viewHolder.findView(ResourceIds.ViewIds.CARD_IMAGE);
        TextView nickname = (TextView) viewHolder.findView(ResourceIds.ViewIds.NICKNAME);
        ImageView sexIcon = (ImageView) viewHolder.findView(ResourceIds.ViewIds.SEX_ICON);
        View opusContainer = viewHolder.findView(ResourceIds.ViewIds.OPUS_CONTAINER);
        final TextView replyHint = (TextView) viewHolder.findView(ResourceIds.ViewIds.REPLY_HINT);
        SkinCommonIconText opusName = (SkinCommonIconText) viewHolder.findView(ResourceIds.ViewIds.OPUS_NAME);
        TextView content = (TextView) viewHolder.findView(ResourceIds.ViewIds.CONTENT);
        View errorView = viewHolder.findView(ResourceIds.ViewIds.ERROR_VIEW);
        TextView giftCount = (TextView) viewHolder.findView(ResourceIds.ViewIds.GIFT_COUNT);
        TextView time = (TextView) viewHolder.findView(ResourceIds.ViewIds.TIME);
        Button replyButton = (Button) viewHolder.findView(ResourceIds.ViewIds.REPLY_BUTTON);
        ImageView newBadge = (ImageView) viewHolder.findView(ResourceIds.ViewIds.NEW_BADGE);

        // Rows are recycled, and the non-gift branch hides these views and shows the error view.
        // Each bind therefore first restores them.
        nickname.setVisibility(View.VISIBLE);
        sexIcon.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        SendGiftMsg sendGiftMsg = getItemT(position);
        // A missing message or sender returns before any content or click binding.
        if (sendGiftMsg ==null || sendGiftMsg.playerBase==null) {
            return;
        }
        setTimeText(time, sendGiftMsg.addtime);
        lastGiftCheckTime=ConfigPrefs.getLong("kgift",0);
        // A message is badged when its add time is later than the stored check time. With the
        // default of 0, every message with a positive time gets the badge.
        if(sendGiftMsg.addtime>lastGiftCheckTime){
            newBadge.setVisibility(View.VISIBLE);
            try{
                newBadge.setImageResource(ResourceIds.DrawableRes.ICON_NEW_BADGE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            newBadge.setVisibility(View.GONE);
        }


        // 612 and 622 are the gift message types
        if (sendGiftMsg.ktvMsgtype != 612
                && sendGiftMsg.ktvMsgtype != 622) {
            // Still issues an avatar load with a null URL, so the rounded placeholder request
            // replaces whatever image the recycled row held.
            loadRoundedImage(avatar, null);
            nickname.setVisibility(View.GONE);
            sexIcon.setVisibility(View.GONE);
            opusContainer.setVisibility(View.GONE);
            giftCount.setVisibility(View.GONE);

            errorView.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            replyButton.setVisibility(View.GONE);

            cardImage.setVisibility(View.GONE);
        } else {
            setSexIcon(sexIcon, sendGiftMsg.playerBase.getSex());
            loadRoundedImage(avatar, sendGiftMsg.playerBase.getHeadImg());
            setNickname(nickname, sendGiftMsg.playerBase.getNickname());

            // Without a singer the work row shows only the name. Otherwise it joins them with a
            // hyphen, so "Song" and "Artist" become "Song-Artist".
            if (TextUtils.isEmpty(sendGiftMsg.opusSinger)) {
                setUserSpannableText(opusContainer, opusName, sendGiftMsg.opusName);
            } else {
                setUserSpannableText(opusContainer, opusName, sendGiftMsg.opusName + "-" + sendGiftMsg.opusSinger);
            }
            Drawable drawableLeft;
            // Type 612 gets the flower icon and the other gift type gets the egg icon. Both are
            // tinted with the current skin's icon color before being placed left of the work name.
            if(sendGiftMsg.ktvMsgtype == 612){
                drawableLeft = mContext.getResources().getDrawable(ResourceIds.DrawableRes.GIFT_FLOWER_ICON);
            }else {
                drawableLeft = mContext.getResources().getDrawable(ResourceIds.DrawableRes.GIFT_EGG_ICON);
            }
            int iconColor = SkinManager.getInstance().getColor(SkinColorKeys2.ICON_TINT);
            drawableLeft.setColorFilter(SkinManager.getInstance().createColorFilter(iconColor));
            opusName.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            setGiftCount(giftCount, sendGiftMsg.giftCount);
            setSpannableText(content, sendGiftMsg.content);
            setTextWithColor(replyHint, mContext.getString(ResourceIds.KtvStringResource.REPLY_LABEL),
                    mContext.getResources().getColor(ResourceIds.ColorRes.REPLY_HINT));
            // Decides the reply button's label and enabled state from repliedMessageIds. This must
            // run on every bind so that recycled rows do not keep another message's state.
            updateReplyButton(replyButton, sendGiftMsg);

            // Hides the card image when the URL is empty. Otherwise the image is loaded
            // circle-cropped.
            loadImage(cardImage, sendGiftMsg.imageUrl);

            // Binds the work row and the reply button only for gift types. Non-gift rows keep
            // whatever listeners those hidden views already had.
            bindReplyClicks(position, opusContainer, replyButton);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onReplyAction(position, 1);
            }
        });
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onReplyAction(position, 1);
            }
        });
    }

    private void bindReplyClicks(final int position, View opusContainer, Button replyButton) {
        opusContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onReplyAction(position, 2);
            }
        });
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onReplyAction(position, 4);
            }
        });
    }

    private void updateReplyButton(Button replyButton, SendGiftMsg msg) {
        replyButton.setVisibility(View.VISIBLE);
        // The id is compared as its string form, the same format markReplied adds.
        if (repliedMessageIds != null && repliedMessageIds.contains(String.valueOf(msg.msgid))) {
            replyButton.setText("已回复");
            replyButton.setEnabled(false);
        } else {
            replyButton.setText("回复");
            replyButton.setEnabled(true);
        }
    }

    private void setTextWithColor(TextView textView, String text, int color) {
        textView.setText(text);
        textView.setTextColor(color);
    }

    /**
     * 设置赠送数量
     * @param giftCount
     * @param count
     */
    private void setGiftCount(TextView giftCount, int count) {
        // A count of 0 hides the view, but the text is still set to "x0". Values above 999 are
        // capped in the text, so 1500 shows "x999+", while 999 shows "x999".
        giftCount.setVisibility(View.VISIBLE);
        if (count == 0) {
            giftCount.setVisibility(View.GONE);
        }
        String result = "";
        if (count > 999) {
            result = "x" + "999+";
        } else {
            result = "x" + count;
        }
        // The emoji spannable is built against the target view. If setting it throws, the error is
        // logged and the plain string is used instead, so the row still shows the count.
        SpannableString sp = EmojiSpanHelper.buildSpannable(mContext, giftCount, result);
        try {
            giftCount.setText(sp);
        } catch (Exception e) {
            LogUtils.error(e);
            giftCount.setText(sp.toString());
        }
    }

    /**
     * 设置内容
     * @param content
     * @param str
     */
    private void setSpannableText(TextView content, String text) {
        content.setVisibility(View.VISIBLE);
        // Same emoji-span-then-plain-text fallback as the gift count, and the content view is
        // always made visible.
        SpannableString sp = EmojiSpanHelper.buildSpannable(mContext, content, text);
        try {
            content.setText(sp);
        } catch (Exception e) {
            LogUtils.error(e);
            content.setText(sp.toString());
        }
    }

    /**
     * 显示作品
     * @param opusContainer
     * @param opusName
     * @param str
     */
    private void setUserSpannableText(View opusContainer, TextView opusName, String text) {
        // Showing the container here undoes the hiding done by the non-gift branch on a recycled
        // row.
        opusContainer.setVisibility(View.VISIBLE);

        SpannableString sp = EmojiSpanHelper.buildSpannable(mContext, opusName, text);
        try {
            opusName.setText(sp);
        } catch (Exception e) {
            LogUtils.error(e);
            opusName.setText(sp.toString());
        }
    }

    /**
     * 设置时间
     * @param view
     * @param time
     */
    private void setTimeText(TextView view, long time) {
        // TimeFormatter turns the message's add time into the row's display text.
        view.setText(TimeFormatter.format(time));
    }

    private void loadImage(ImageView sticker, String url) {
        // An empty or null URL hides the view, and no Glide request is made.
        if (TextUtils.isEmpty(url)) {
            sticker.setVisibility(View.GONE);
        } else {
            sticker.setVisibility(View.VISIBLE);
            Glide.with(fragment)
                    .load(ImageUrlUtils.getImageUrl(url))
                    .transform(new CircleCropTransformation(mContext))
                    .into(sticker);
        }
    }

    private void loadRoundedImage(ImageView view, String url){
        // Always issues a request even for a null URL, and shows the placeholder while loading.
        // Corners are rounded with an 8.0 radius on both axes.
        Glide.with(fragment)
                .load(ImageUrlUtils.getRoundedImageUrl(url))
                .placeholder(ResourceIds.DrawableRes.ROUNDED_PLACEHOLDER)
                .transform(new RoundedCornersTransformation(mContext, 8.0F, 8.0F))
                .into(view);
    }

    private void setSexIcon(ImageView sexIcon, int sex) {
        sexIcon.setVisibility(View.VISIBLE);
        // Sex 0 selects the male icon and 1 the female icon. Any other value hides the icon.
        if (sex == 0) {
            sexIcon.setImageResource(ResourceIds.DrawableRes.SEX_MALE);
        } else if (sex == 1) {
            sexIcon.setImageResource(ResourceIds.DrawableRes.SEX_FEMALE);
        } else {
            sexIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置昵称
     * @param nickname
     * @param str
     */
    private void setNickname(TextView nickname, String name) {
        // Sets the name as plain text, without the emoji span handling used for content and the
        // work name.
        nickname.setText(name);
    }

}

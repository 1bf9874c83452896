package com.zaltatro.ktv.android.message;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.news.MessageBase;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.OpusCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardMsg;
import com.zaltatro.dto.sing.news.body.OpusPraiseMsg;
import com.zaltatro.dto.sing.news.body.PraiseForwardMsg;
import com.zaltatro.dto.sing.news.body.ReplyCommentMsg;
import com.zaltatro.dto.sing.news.body.UnsupportMsg;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.AppInstallUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.reply.ReplyCache;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonIconText;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpanHelper;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders one message row per item and picks the layout by the numeric "msgtype" in the message
 * JSON. Replied comments are tracked by message id in a persisted set.
 */
public class MessageAdapter extends BaseListAdapter2<MessageBase> {

    private long lastReadTime;
    private OnMessageActionListener listener;
    private Fragment fragment;
    private Set<String> replyMessageIds;

    public MessageAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        // The set is loaded once from ReplyCache under "replyCommentMessageIds", and an empty set
        // is used when nothing is stored. markCommentReplied keeps this copy and the cache in
        // step.
        replyMessageIds = ReplyCache.getInstance().loadSet("replyCommentMessageIds");
        if (replyMessageIds == null) {
            replyMessageIds = new HashSet<>();
        }
    }

    public void markCommentReplied(long messageId) {
        // Ids are stored as String.valueOf(messageId), which must match the key that
        // updateReplyButton checks with msgid. The persisted set is written first, then the
        // in-memory copy, then the list is refreshed so the button shows the replied state.
        ReplyCache.getInstance().addToSet("replyCommentMessageIds", String.valueOf(messageId));
        if (replyMessageIds == null) {
            replyMessageIds = new HashSet<>();
        }
        replyMessageIds.add(String.valueOf(messageId));
        notifyDataSetChanged();
    }

    @Override
    public int[] getFindViewByIDs(int layoutIndex) {
        // Every id that renderData fetches from the holder must be listed here.
        return new int[]{
                ResourceIds.ViewIds.head_image,
                ResourceIds.ViewIds.message_extra_view,
                ResourceIds.ViewIds.nickname,
                ResourceIds.ViewIds.sex_icon,
                ResourceIds.ViewIds.event_content,
                ResourceIds.ViewIds.song_name,
                ResourceIds.ViewIds.time,
                ResourceIds.ViewIds.comment_content,
                ResourceIds.ViewIds.my_comment_content,
                ResourceIds.ViewIds.reply_button,
                ResourceIds.ViewIds.top_content,
                ResourceIds.ViewIds.red_dot,
                ResourceIds.ViewIds.my_content,
                ResourceIds.ViewIds.my_song_name,
                ResourceIds.ViewIds.transmitted_new
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.message_item, null);
    }

    @Override
    public void renderData(int position, View layout, ViewHolder holder) {
        ImageView headImage = holder.getView(ResourceIds.ViewIds.head_image);
        TextView nickName = holder.getView(ResourceIds.ViewIds.nickname);
        ImageView sexIcon = holder.getView(ResourceIds.ViewIds.sex_icon);
        View topContent = holder.getView(ResourceIds.ViewIds.top_content);
        TextView eventContent = holder.getView(ResourceIds.ViewIds.event_content);
        SkinCommonIconText songName = holder.getView(ResourceIds.ViewIds.song_name);
        TextView time = holder.getView(ResourceIds.ViewIds.time);
        Button reply = holder.getView(ResourceIds.ViewIds.reply_button);
        TextView commentContent = holder.getView(ResourceIds.ViewIds.comment_content);
        View transmitedNew = holder.getView(ResourceIds.ViewIds.transmitted_new);
        TextView myCommentContent = holder.getView(ResourceIds.ViewIds.my_comment_content);
        View myContent = holder.getView(ResourceIds.ViewIds.my_content);
        SkinCommonIconText songName2 = holder.getView(ResourceIds.ViewIds.my_song_name);
        ImageView reddot = holder.getView(ResourceIds.ViewIds.red_dot);
        nickName.setVisibility(View.VISIBLE);
        sexIcon.setVisibility(View.VISIBLE);
        transmitedNew.setVisibility(View.GONE);
        MessageBase message = getItemT(position);
        // If message.message is not valid JSON, jo stays empty and msgtype reads as 0, which falls
        // through to the last branch.
        JSONObject jo = new JSONObject();
        try {
            jo = new JSONObject(message.message);
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        int msgType = jo.optInt("msgtype");
        // The message body class is chosen from msgType, and each branch casts it to the matching
        // class.
        Object msg = message.getMessage(MessageType.getClass(msgType));
        String userHeadImage = null;
        String userNickName = "";
        int sex = 0;
        this.setTime(time, message.addtime);
        commentContent.setVisibility(View.VISIBLE);
        myContent.setVisibility(View.GONE);
        topContent.setVisibility(View.VISIBLE);
        eventContent.setVisibility(View.VISIBLE);
        reply.setVisibility(View.VISIBLE);
        // Types 604, 607 and 601 compare against the "k_review" read time, 602 and 616 against
        // "k_for", and 603, 605 and all other types against "k_star".
        if (msgType == 604) {
            OpusForwardCommentMsg opusForwardCommentMsg = (OpusForwardCommentMsg) msg;
            SpannableString ss = null;
            ss = EmojiSpanHelper.buildSpannable(mContext, commentContent,
                    opusForwardCommentMsg.getContent());
            try {
                // Setting spanned text may throw. The fallback shows the same content as plain
                // text.
                commentContent.setText(ss);
            } catch (Exception e) {
                LogUtils.e(e);
                commentContent.setText(ss.toString());
            }
            if (TextUtils.isEmpty(opusForwardCommentMsg.getOpusSinger())) {
                this.setContentText(topContent, songName, opusForwardCommentMsg.getOpusName());
            } else {
                this.setContentText(topContent, songName, opusForwardCommentMsg.getOpusName() + "-"
                        + opusForwardCommentMsg.getOpusSinger());
            }
            eventContent.setVisibility(View.GONE);
            this.updateReplyButton(reply, message);
            this.setItemClickListeners(position, topContent, reply);
            sex = opusForwardCommentMsg.getPlayerBase().getSex();
            userHeadImage = opusForwardCommentMsg.getPlayerBase().getHeadImg();
            userNickName = opusForwardCommentMsg.getPlayerBase().getNickname();
            lastReadTime = ConfigPrefs.getLong("k_review", 0L);

        } else if (msgType == 607) {
            // A 607 message shows the user's own content block in place of the top block, and the
            // content click listener is attached to that block.
            myContent.setVisibility(View.VISIBLE);
            topContent.setVisibility(View.GONE);
            ReplyCommentMsg replyCommentMsg = (ReplyCommentMsg) msg;
            SpannableString ss = null;
            ss = EmojiSpanHelper.buildSpannable(mContext, myCommentContent,
                    replyCommentMsg.getContent());
            try {
                myCommentContent.setText(ss);
            } catch (Exception e) {
                LogUtils.e(e);
                myCommentContent.setText(ss.toString());
            }
            SpannableString ss2 = null;
            ss2 = EmojiSpanHelper.buildSpannable(mContext, commentContent,
                    replyCommentMsg.getReplycontent());
            try {
                commentContent.setText(ss2);
            } catch (Exception e) {
                LogUtils.e(e);
                commentContent.setText(ss2.toString());
            }
            if (TextUtils.isEmpty(replyCommentMsg.getOpusSinger())) {
                this.setContentText(myContent, songName2, replyCommentMsg.getOpusName());
            } else {
                this.setContentText(myContent, songName2, replyCommentMsg.getOpusName() + "-"
                        + replyCommentMsg.getOpusSinger());
            }
            eventContent.setVisibility(View.GONE);
            this.updateReplyButton(reply, message);
            this.setItemClickListeners(position, myContent, reply);
            sex = replyCommentMsg.getPlayerBase().getSex();
            userHeadImage = replyCommentMsg.getPlayerBase().getHeadImg();
            userNickName = replyCommentMsg.getPlayerBase().getNickname();
            lastReadTime = ConfigPrefs.getLong("k_review", 0L);
        } else if (msgType == 601) {
            OpusCommentMsg opusCommentMsg = (OpusCommentMsg) msg;
            String content = opusCommentMsg.getContent();
            content = AppInstallUtils.convertContent(content, AppInstallUtils.CONTENT_TYPE);
            SpannableString ss = EmojiSpanHelper.buildSpannable(mContext, commentContent, content);
            try {
                commentContent.setText(ss);
            } catch (Exception e) {
                LogUtils.e(e);
                commentContent.setText(ss.toString());
            }
            if (TextUtils.isEmpty(opusCommentMsg.getOpusSinger())) {
                this.setContentText(topContent, songName, opusCommentMsg.getOpusName());
            } else {
                this.setContentText(topContent, songName, opusCommentMsg.getOpusName() + "-"
                        + opusCommentMsg.getOpusSinger());
            }
            eventContent.setVisibility(View.GONE);
            this.updateReplyButton(reply, message);
            this.setItemClickListeners(position, topContent, reply);
            sex = opusCommentMsg.getPlayerBase().getSex();
            userHeadImage = opusCommentMsg.getPlayerBase().getHeadImg();
            userNickName = opusCommentMsg.getPlayerBase().getNickname();
            lastReadTime = ConfigPrefs.getLong("k_review", 0L);
        } else if (msgType == 602 || msgType == 616) {
            OpusForwardMsg opusForwardMsg = (OpusForwardMsg) msg;
            // A forward with no body or no player returns here, before the avatar, nickname, red
            // dot and header click listeners are set for this row.
            if (opusForwardMsg == null || opusForwardMsg.getPlayerBase() == null) {
                return;
            }
            SpannableString ss = EmojiSpanHelper.buildSpannable(mContext, commentContent, opusForwardMsg.getContent());
            try {
                commentContent.setText(ss);
            } catch (Exception e) {
                LogUtils.e(e);
                commentContent.setText(ss.toString());
            }
            Drawable icon = null;
            // 602 and 616 share one layout; only the leading icon differs.
            if (msgType == 602) {
                icon = mContext.getResources().getDrawable(ResourceIds.DrawableRes.opus_forward_icon);
            } else {
                icon = mContext.getResources().getDrawable(ResourceIds.DrawableRes.feed_forward_icon);
            }
            icon.setColorFilter(SkinManager.getColorFilter(SkinManager.getInstance().getColor(SkinColorType.TINT)));
            songName.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

            if (TextUtils.isEmpty(opusForwardMsg.getOpusSinger())) {
                this.setContentText(topContent, songName, opusForwardMsg.getOpusName());
            } else {
                this.setContentText(topContent, songName, opusForwardMsg.getOpusName() + "-"
                        + opusForwardMsg.getOpusSinger());
            }
            // -1 keeps the view's current text colour. Because -1 is also opaque white as an ARGB
            // int, white cannot be set through this helper.
            this.setTextWithColor(eventContent, "转发了你的作品", -1);
            this.updateReplyButton(reply, message);
            this.setItemClickListeners(position, topContent, reply);
            sex = opusForwardMsg.getPlayerBase().getSex();
            userHeadImage = opusForwardMsg.getPlayerBase().getHeadImg();
            userNickName = opusForwardMsg.getPlayerBase().getNickname();
            lastReadTime = ConfigPrefs.getLong("k_for", 0L);
        } else if (msgType == 603) {
            OpusPraiseMsg opusPraiseMsg = (OpusPraiseMsg) msg;
            commentContent.setVisibility(View.GONE);
            if (TextUtils.isEmpty(opusPraiseMsg.getOpusSinger())) {
                this.setContentText(topContent, songName, opusPraiseMsg.getOpusName());
            } else {
                this.setContentText(topContent, songName, opusPraiseMsg.getOpusName() + "-"
                        + opusPraiseMsg.getOpusSinger());
            }
            this.setTextWithColor(eventContent, mContext.getString(ResourceIds.KtvStringResource.praise_opus), -1);
            this.updateReplyButton(reply, message);
            this.setItemClickListeners(position, topContent, reply);
            sex = opusPraiseMsg.getPlayerBase().getSex();
            userHeadImage = opusPraiseMsg.getPlayerBase().getHeadImg();
            userNickName = opusPraiseMsg.getPlayerBase().getNickname();
            lastReadTime = ConfigPrefs.getLong("k_star", 0L);
        } else if (msgType == 605) {
            commentContent.setVisibility(View.GONE);
            PraiseForwardMsg praiseForwardMsg = (PraiseForwardMsg) msg;
            if (TextUtils.isEmpty(praiseForwardMsg.getOpusSinger())) {
                this.setContentText(topContent, songName, praiseForwardMsg.getOpusName());
            } else {
                this.setContentText(topContent, songName, praiseForwardMsg.getOpusName() + "-"
                        + praiseForwardMsg.getOpusSinger());
            }
            this.setTextWithColor(eventContent, mContext.getString(ResourceIds.KtvStringResource.praise_forward), -1);
            this.updateReplyButton(reply, message);
            this.setItemClickListeners(position, topContent, reply);
            sex = praiseForwardMsg.getPlayerBase().getSex();
            userHeadImage = praiseForwardMsg.getPlayerBase().getHeadImg();
            userNickName = praiseForwardMsg.getPlayerBase().getNickname();
            lastReadTime = ConfigPrefs.getLong("k_star", 0L);
        } else {
            // Used for any unlisted or unparsed type. Only the avatar area and the transmitted_new
            // view stay visible, and the head image URL is never set here.
            UnsupportMsg unsupportMsg = (UnsupportMsg) msg;
            topContent.setVisibility(View.GONE);
            commentContent.setVisibility(View.GONE);
            eventContent.setVisibility(View.GONE);
            nickName.setVisibility(View.GONE);
            sexIcon.setVisibility(View.GONE);
            reply.setVisibility(View.GONE);
            transmitedNew.setVisibility(View.VISIBLE);
            if (unsupportMsg.getPlayerBase() != null) {
                sex = unsupportMsg.getPlayerBase().getSex();
                userNickName = unsupportMsg.getPlayerBase().getNickname();
            }
            lastReadTime = ConfigPrefs.getLong("k_star", 0L);
        }
        this.setSexIcon(sexIcon, sex);
        this.loadAvatar(headImage, userHeadImage);
        this.setNickname(nickName, userNickName);
        // The red dot shows when the message is newer than the stored read time for its type
        // group. With no stored time, the default of 0 marks every message as new.
        if (message.addtime > lastReadTime) {
            reddot.setVisibility(View.VISIBLE);
            try {
                reddot.setImageResource(ResourceIds.DrawableRes.red_dot_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            reddot.setVisibility(View.GONE);
        }
        // Action codes passed to the listener are 1 for the avatar or nickname, 2 for the content
        // block and 4 for the reply button.
        headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(position, 1);
                }
            }
        });
        nickName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(position, 1);
                }
            }
        });
    }

    /**
     * The listeners capture the position at bind time and are replaced on every render, so a
     * recycled row reports its current position.
     */
    private void setItemClickListeners(final int position, View contentView, Button replyBtn) {
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(position, 2);
                }
            }
        });
        replyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(position, 4);
                }
            }
        });
    }

    private void updateReplyButton(Button button, MessageBase messageBase) {
        // A message counts as replied only if its id string is in the set; the button is then
        // disabled.
        if (replyMessageIds != null && replyMessageIds.contains(String.valueOf(messageBase.msgid))) {
            button.setText("已回复");
            button.setEnabled(false);
        } else {
            button.setText("回复");
            button.setEnabled(true);
        }
    }
    
    private void setTextWithColor(TextView view, String content, int color) {
        view.setText(content);
        if (color != -1) {
            view.setTextColor(color);
        }
    }

    private void setContentText(View switcher, TextView textView, String content) {
        SpannableString ss = EmojiSpanHelper.buildSpannable(mContext, textView, content);
        try {
            textView.setText(ss);
        } catch (Exception e) {
            LogUtils.e(e);
            textView.setText(ss.toString());
        }
    }

    private void setTime(TextView timeView, long time) {
        String difference = TimeFormatter.format(time);
        timeView.setText(difference);
    }

    private void loadAvatar(ImageView avatar, String url) {
        // The load is tied to the fragment's lifecycle, not to the activity passed to the base
        // adapter.
        Glide.with(fragment).load(ImageUrlUtils.getImageUrl(url)).placeholder(ResourceIds.DrawableRes.default_avatar).into(avatar);
    }

    private void setSexIcon(ImageView sexIcon, int sex) {
        // Only the values 0 and 1 have icons. Any other value clears the image, so a recycled row
        // never shows a stale icon.
        if (sex == 0) {
            sexIcon.setImageResource(ResourceIds.DrawableRes.sex_icon_type0);
        } else if (sex == 1) {
            sexIcon.setImageResource(ResourceIds.DrawableRes.sex_icon_type1);
        } else {
            sexIcon.setImageResource(0);
        }
    }

    private void setNickname(TextView nickName, String userNickName) {
        nickName.setText(userNickName);
    }

    public void setListener(OnMessageActionListener listener) {
        this.listener = listener;
    }

    public interface OnMessageActionListener {
        public void onItemAction(int position, int action);
    }
}

/*
 * Renders rows of messages whose JSON payload carries a msgtype. That type selects a typed body
 * and a branch that fills the text, the referenced work, the reply button, the unread mark, and
 * the sender's avatar, gender icon and nickname. Replied messages are tracked by their addtime in
 * a string set held in memory and also written to ConfigManager. Clicks are reported to a single
 * ItemActionListener as a position plus an action id.
 */
package com.zaltatro.ktv.android.message;

import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.news.MessageBase;
import com.zaltatro.dto.sing.news.body.MessageType;
import com.zaltatro.dto.sing.news.body.OpusCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardCommentMsg;
import com.zaltatro.dto.sing.news.body.OpusForwardMsg;
import com.zaltatro.dto.sing.news.body.OpusPraiseMsg;
import com.zaltatro.dto.sing.news.body.PraiseForwardMsg;
import com.zaltatro.dto.sing.news.body.ReplyCommentMsg;
import com.zaltatro.dto.sing.news.body.UnsupportMsg;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonIconText;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentMessageAdapter extends BaseListAdapter2<MessageBase> {

    /**
     * Shared by all rows and may be null; every click handler checks for null before calling it.
     */
    private ItemActionListener actionListener;
    /**
     * The addtime values, as strings, of messages already replied to. The set is loaded from
     * ConfigManager under replyMessageIds and kept in step with it by markReplied.
     */
    private Set<String> replyMessageIds;
    private Fragment fragment;
    /**
     * renderData sets this from ConfigManager for the row's message type just before that row's
     * unread check, so it holds whatever the most recently rendered row read.
     */
    private long lastReadTime;

    public CommentMessageAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        replyMessageIds = ConfigManager.getStringSet("replyMessageIds");
        // A null result is replaced by an empty set.
        if(replyMessageIds == null) {
            replyMessageIds = new HashSet<>();
        }
    }

    /**
     * Does exactly what markReplied does.
     */
    public void setReplied(long addtime) {
        markReplied(addtime);
    }

    /**
     * Writes the addtime to ConfigManager first, then adds it to the in-memory set, then refreshes
     * the list so the row's button shows the replied state. Messages are keyed by addtime alone,
     * so two messages with the same addtime share one replied flag.
     */
    public void markReplied(long addtime) {
        ConfigManager.addToStringSet("replyMessageIds", String.valueOf(addtime));
        if(replyMessageIds == null) {
            replyMessageIds = new HashSet<>();
        }
        replyMessageIds.add(String.valueOf(addtime));
        notifyDataSetChanged();
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Every position gets the same id list. renderData then fetches these views from the
        // holder.
        return new int[]{
                R.id.bih, R.id.bii, R.id.bij, R.id.bik, R.id.bil, R.id.b4o, R.id.b4p,
                R.id.bir, R.id.biu, R.id.biq, R.id.b4n, R.id.b4f, R.id.bit, R.id.biv,
                R.id.bim
        };
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        // Inflated with a null parent, so no parent supplies layout params for the root view.
        return layoutInflater.inflate(R.layout.oh, null);
    }

    @Override
    public void renderData(final int position, View contentView, ViewHolder holder) {
        ImageView imgFace = (ImageView) holder.getView(R.id.bih);
        TextView tvName = ((TextView) holder.getView(R.id.bij));
        ImageView imgMale = ((ImageView) holder.getView(R.id.bik));
        View layoutRefer = holder.getView(R.id.b4n);
        TextView tvTop = (TextView) holder.getView(R.id.bil);
        SkinCommonIconText tvReferName = (SkinCommonIconText) holder.getView(R.id.b4o);
        TextView tvReferProfile = (TextView) holder.getView(R.id.b4p);
        Button btnReply = (Button) holder.getView(R.id.biq);

        TextView tvBottom = (TextView) holder.getView(R.id.bir);

        View unsupportView = holder.getView(R.id.bim);

        TextView tvReplyTo = (TextView) holder.getView(R.id.biu);
        View layoutReverse = holder.getView(R.id.bit);
        SkinCommonIconText tvReross = (SkinCommonIconText) holder.getView(R.id.biv);

        ImageView unread = ((ImageView) holder.getView(R.id.b4f));
        // Rows are recycled, so the views that the unsupported branch hides are made visible again
        // before each bind.
        tvName.setVisibility(View.VISIBLE);
        imgMale.setVisibility(View.VISIBLE);
        unsupportView.setVisibility(View.GONE);

        MessageBase message = getItemT(position);
        // Used only as the fallback when the payload fails to parse. optInt on this empty object
        // yields 0, which matches none of the handled types, so the row falls into the last
        // branch.
        JSONObject jo = new JSONObject();
        int msgType;
        String nickName = "";
        String headImg = null;
        int sex = 0;
        try {
            JSONObject joMsg = new JSONObject(message.message);
            msgType = joMsg.optInt("msgtype");
        } catch (JSONException e) {
            e.printStackTrace();
            msgType = jo.optInt("msgtype");
        }
        // The typed body class is chosen from msgType, and each branch below casts the result to
        // the class it expects.
        Object o = message.getMessage(MessageType.getClass(msgType));
        {
            // 设置时间
            setTime(tvReferProfile, message.addtime);
            // Resets each section's visibility before the type branch, since a recycled row may
            // still carry another type's state.
            tvBottom.setVisibility(View.VISIBLE);
            layoutReverse.setVisibility(View.GONE);
            layoutRefer.setVisibility(View.VISIBLE);
            tvTop.setVisibility(View.VISIBLE);
            btnReply.setVisibility(View.VISIBLE);
            // Types 604, 607 and 601 hide the top label and show content in the body. Type 607
            // instead shows the original content in tvReplyTo and the reply text in tvBottom.
            if (msgType == 604) {
                // 回复
                OpusForwardCommentMsg obj = (OpusForwardCommentMsg) o;
                // 内容设置
                setSpannableText(tvBottom, obj.getContent());
                // 作品设置
                if (TextUtils.isEmpty(obj.getOpusSinger())) {
                    // The work label is the work name alone, or the name and singer joined by a
                    // dash when a singer is set, for example "Name-Singer".
                    setSpannableText(layoutRefer, tvReferName, obj.getOpusName());
                } else {
                    setSpannableText(layoutRefer, tvReferName, obj.getOpusName() + "-" + obj.getOpusSinger());
                }
                tvTop.setVisibility(View.GONE);

                // 回复按钮设置
                updateReplyButton(btnReply, message);

                // 设置点击事件
                bindClickListeners(position, layoutRefer, btnReply);

                sex = obj.getPlayerBase().getSex();
                headImg = obj.getPlayerBase().getHeadImg();
                nickName = obj.getPlayerBase().getNickname();
                // Each type reads its own last-read key: 604, 607 and 601 share k_review, 602 uses
                // k_for, and 603, 605 and the fallback use k_star. A key with no saved value reads
                // as 0.
                lastReadTime = ConfigManager.getLong("k_review", 0);

            } else if (msgType == 607) {
                // Type 607 shows the reverse layout in place of the work area, and the work-area
                // click (action 2) is bound to that layout.
                layoutReverse.setVisibility(View.VISIBLE);
                layoutRefer.setVisibility(View.GONE);
                // 回复
                ReplyCommentMsg obj = (ReplyCommentMsg) o;
                // 内容设置
                setSpannableText(tvReplyTo, obj.getContent());
                // 回复内容设置
                setSpannableText(tvBottom, obj.getReplycontent());
                // 作品设置
                if (TextUtils.isEmpty(obj.getOpusSinger())) {
                    setSpannableText(layoutReverse, tvReross, obj.getOpusName());
                } else {
                    setSpannableText(layoutReverse, tvReross, obj.getOpusName() + "-" + obj.getOpusSinger());
                }
                tvTop.setVisibility(View.GONE);

                // 回复按钮设置
                updateReplyButton(btnReply, message);
                // 设置点击事件
                bindClickListeners(position, layoutReverse, btnReply);
                sex = obj.getPlayerBase().getSex();
                headImg = obj.getPlayerBase().getHeadImg();
                nickName = obj.getPlayerBase().getNickname();
                lastReadTime = ConfigManager.getLong("k_review", 0);

            } else if (msgType == 601) {
                // 回复
                OpusCommentMsg obj = (OpusCommentMsg) o;
                // 内容设置
                setSpannableText(tvBottom, obj.getContent());
                // 作品设置
                if (TextUtils.isEmpty(obj.getOpusSinger())) {
                    setSpannableText(layoutRefer, tvReferName, obj.getOpusName());
                } else {
                    setSpannableText(layoutRefer, tvReferName, obj.getOpusName() + "-" + obj.getOpusSinger());
                }
                tvTop.setVisibility(View.GONE);

                // 回复按钮设置
                updateReplyButton(btnReply, message);
                // 设置点击事件
                bindClickListeners(position, layoutRefer, btnReply);
                sex = obj.getPlayerBase().getSex();
                headImg = obj.getPlayerBase().getHeadImg();
                nickName = obj.getPlayerBase().getNickname();
                lastReadTime = ConfigManager.getLong("k_review", 0);

            } else if (msgType == 602) {
                OpusForwardMsg obj = (OpusForwardMsg) o;
                // 内容设置
                setSpannableText(tvBottom, obj.getContent());
                // 作品设置
                if (TextUtils.isEmpty(obj.getOpusSinger())) {
                    setSpannableText(layoutRefer, tvReferName, obj.getOpusName());
                } else {
                    setSpannableText(layoutRefer, tvReferName, obj.getOpusName() + "-" + obj.getOpusSinger());
                }
                // Forward rows show a fixed top label instead of hiding it.
                setTextWithColor(tvTop, "转发了你的作品", -1);

                // 回复按钮设置
                updateReplyButton(btnReply, message);
                // 设置点击事件
                bindClickListeners(position, layoutRefer, btnReply);
                sex = obj.getPlayerBase().getSex();
                headImg = obj.getPlayerBase().getHeadImg();
                nickName = obj.getPlayerBase().getNickname();
                lastReadTime = ConfigManager.getLong("k_for", 0);

            } else if (msgType == 603) {
                OpusPraiseMsg obj = (OpusPraiseMsg) o;

                // Type 603 has no body text; only the work and the top label are shown.
                tvBottom.setVisibility(View.GONE);
                if (TextUtils.isEmpty(obj.getOpusSinger())) {
                    setSpannableText(layoutRefer, tvReferName, obj.getOpusName());
                } else {
                    setSpannableText(layoutRefer, tvReferName, obj.getOpusName() + "-" + obj.getOpusSinger());
                }
                setTextWithColor(tvTop, mContext.getString(R.string.sv), -1);

                // 回复按钮设置
                updateReplyButton(btnReply, message);
                // 设置点击事件
                bindClickListeners(position, layoutRefer, btnReply);
                sex = obj.getPlayerBase().getSex();
                headImg = obj.getPlayerBase().getHeadImg();
                nickName = obj.getPlayerBase().getNickname();
                lastReadTime = ConfigManager.getLong("k_star", 0);

            } else if (msgType == 605) {
                // Like 603, this type shows no body text, but its top label comes from a different
                // string resource.
                tvBottom.setVisibility(View.GONE);

                PraiseForwardMsg obj = (PraiseForwardMsg) o;
                // 作品设置
                if (TextUtils.isEmpty(obj.getOpusSinger())) {
                    setSpannableText(layoutRefer, tvReferName, obj.getOpusName());
                } else {
                    setSpannableText(layoutRefer, tvReferName, obj.getOpusName() + "-" + obj.getOpusSinger());
                }
                setTextWithColor(tvTop, mContext.getString(R.string.sw), -1);

                // 回复按钮设置
                updateReplyButton(btnReply, message);
                // 设置点击事件
                bindClickListeners(position, layoutRefer, btnReply);
                sex = obj.getPlayerBase().getSex();
                headImg = obj.getPlayerBase().getHeadImg();
                nickName = obj.getPlayerBase().getNickname();
                lastReadTime = ConfigManager.getLong("k_star", 0);

            } else {
                // Any other type, including 0 after a failed parse, is shown as unsupported. The
                // name, gender icon, work area, top text and reply button are hidden, and no work
                // or reply click is bound in this branch.
                UnsupportMsg obj = (UnsupportMsg) o;
                unsupportView.setVisibility(View.VISIBLE);
                tvBottom.setVisibility(View.GONE);
                layoutRefer.setVisibility(View.GONE);
                tvTop.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                imgMale.setVisibility(View.GONE);
                btnReply.setVisibility(View.GONE);
                // Only this branch checks that the sender is present. headImg stays null here, so
                // loadAvatar receives null.
                if(obj.getPlayerBase() != null) {
                    sex = obj.getPlayerBase().getSex();
                    nickName = obj.getPlayerBase().getNickname();
                }
                lastReadTime = ConfigManager.getLong("k_star", 0);
            }
            // Runs after the branch, so every type shares the same handling for gender icon,
            // avatar and name.
            setSexIcon(imgMale, sex);
            loadAvatar(imgFace, headImg);


            setText(tvName, nickName);
        }

        // A row is unread when its addtime is newer than the saved last-read time for its type.
        // With no saved time the default is 0, so any positive addtime shows as unread.
        if(message.addtime > lastReadTime) {
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(View.GONE);
        }
        // 动作1：点击头像或昵称
        imgFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onItemAction(position, 1);
                }
            }
        });
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onItemAction(position, 1);
                }
            }
        });
    }

    /**
     * Binds action 2 to whichever container shows the work (layoutRefer or layoutReverse) and
     * action 4 to the reply button.
     */
    private void bindClickListeners(final int position, View layoutRefer, Button btnReply) {
        // 动作2：点击作品区域
        layoutRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onItemAction(position, 2);
                }
            }
        });
        // 动作4：点击回复按钮
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onItemAction(position, 4);
                }
            }
        });
    }

    private void updateReplyButton(Button btnReply, MessageBase message) {
        // Once the message's addtime is in the replied set, the button is disabled, so action 4
        // cannot be fired again for that row.
        if(replyMessageIds != null && replyMessageIds.contains(String.valueOf(message.addtime))) {
            btnReply.setText("已回复");
            btnReply.setEnabled(false);
        } else {
            btnReply.setText("回复");
            btnReply.setEnabled(true);
        }
    }

    private void setTextWithColor(TextView textView, String s, int color) {
        textView.setText(s);
        // -1 表示保持原有颜色
        if(color != -1) {
            textView.setTextColor(color);
        }
    }

    private void setSpannableText(View layout, TextView tv, String s) {
        // Converts emoji markup in s into spans. If setting the spanned text throws, the plain
        // string is set instead.
        SpannableString spannableString = EmojiSpannableHelper.createEmojiSpannableForView(mContext, tv, s);
        try {
            tv.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            tv.setText(spannableString.toString());
        }
    }

    private void setSpannableText(TextView tv, String s) {
        // Same conversion as the overload above, applied to the given TextView.
        SpannableString spannableString = EmojiSpannableHelper.createEmojiSpannableForView(mContext, tv, s);
        try {
            tv.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            tv.setText(spannableString.toString());
        }
    }

    private void setTime(TextView tv, long time) {
        tv.setText(TimeUtils.formatTimestamp(time));
    }

    private void loadAvatar(ImageView imgFace, String avatar) {
        // Glide is bound to the fragment, so the request follows the fragment's lifecycle rather
        // than the activity's.
        Glide.with(fragment)
                .load(ImageUrlUtils.getImageUrl(avatar))
                .placeholder(2130838931)
                .into(imgFace);
    }

    private void setText(TextView tv, String text) {
        tv.setText(text);
    }
    private void setSexIcon(ImageView iv, int sex) {
        // Only sex 0 gets the first icon; any other value gets the second.
        if (sex == 0) {
            iv.setImageResource(2130840548);
        } else {
            iv.setImageResource(2130840613);
        }
    }

    /**
     * All three setters replace the same single listener, so whichever is called last takes
     * effect.
     */
    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setItemActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnItemActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * actionId is 1 for the avatar or name, 2 for the work area, and 4 for the reply button.
     */
    public interface ItemActionListener {
        public void onItemAction(int position, int actionId);
    }
}

/*
 * Renders sent-gift messages as list rows and tracks which of them have been replied to. The
 * constructor loads a persisted set of replied message keys, each message's addtime as a string,
 * and markReplied adds to it and redraws. renderData fills one row per SendGiftMsg: the full
 * layout for message type 612, otherwise a placeholder state with most views hidden. Taps on the
 * avatar, nickname, song label and reply button go to the single ActionListener registered through
 * setListener, with the row position and an action code.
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
import com.zaltatro.dto.sing.news.body.SendGiftMsg;
import com.zaltatro.glide.CircleTransformation;
import com.zaltatro.glide.RoundedCornersTransformation;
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

/**
 * 送礼消息的adapter,必须传fragment以用于图片的加载
 */
public class GiftMessageAdapter extends BaseListAdapter2<SendGiftMsg> {
    /**
     * Used for every Glide request, so image loads follow this fragment's lifecycle rather than
     * the activity's.
     */
    private Fragment fragment;
    private ActionListener listener;
    /**
     * Overwritten from the "kgift" setting on every renderData call, so it always holds the latest
     * stored value.
     */
    private long lastGiftTime=0;
    /**
     * In-memory copy of the persisted "replyMessageIds" set, keyed by String.valueOf(addtime); two
     * messages with the same addtime share one replied state.
     */
    private Set<String>  replyedMessageIds;

    public GiftMessageAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        // A null result (nothing stored yet) falls back to an empty set, so bindReplyButton can
        // check membership without setup.
        replyedMessageIds = ConfigManager.getStringSet("replyMessageIds");
        if(replyedMessageIds == null){
            replyedMessageIds = new HashSet<String>();
        }
    }

    /**
     * Writes to the persisted set first and then to the in-memory copy, so the state survives a
     * new adapter; notifyDataSetChanged re-runs renderData so the reply button switches to its
     * disabled state.
     */
    public void markReplied(long addtime){
        ConfigManager.addToStringSet("replyMessageIds", String.valueOf(addtime));
        if(replyedMessageIds == null){
            replyedMessageIds = new HashSet<String>();
        }
        replyedMessageIds.add(String.valueOf(addtime));
        notifyDataSetChanged();
    }

    @Override
    public int[] getFindViewByIDs(int arg0) {
        // Every id that renderData fetches through viewHolder.getView appears in this array; keep
        // the two in step when adding views.
        return new int[]{R.id.bih, R.id.bii, R.id.bij, R.id.bik, R.id.bil, R.id.bip, R.id.b4o, R.id.b4p, R.id.bio, R.id.bin, R.id.biq, R.id.b4n, R.id.b4f, R.id.bim};
    }

    @Override
    public View getLayout(LayoutInflater arg0, int arg1) {
        return arg0.inflate(R.layout.og, null);
    }

    @Override
    public void renderData(final int position, View dataView, ViewHolder viewHolder) {
        ImageView icon = viewHolder.getView(R.id.bih);
        ImageView giftimg = viewHolder.getView(R.id.bio);
        TextView nickname = viewHolder.getView(R.id.bij);
        ImageView gender = viewHolder.getView(R.id.bik);
        View lable = viewHolder.getView(R.id.b4n);
        TextView title = viewHolder.getView(R.id.bil);
        SkinCommonIconText good_title = viewHolder.getView(R.id.b4o);
        TextView content = viewHolder.getView(R.id.bin);
        View empty = viewHolder.getView(R.id.bim);
        TextView count = viewHolder.getView(R.id.bip);
        TextView time = viewHolder.getView(R.id.b4p);
        Button reply = viewHolder.getView(R.id.biq);
        final ImageView new_flag = viewHolder.getView(R.id.b4f);
        // The non-612 branch hides nickname and gender and shows the empty view, so a row drawn
        // earlier in that state is reset here before either branch runs.
        nickname.setVisibility(View.VISIBLE);
        gender.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);

        final SendGiftMsg item = getItemT(position);

        setTimeText(time, item.addtime);
        // A missing "kgift" value defaults to 0, so every message with a positive addtime is
        // flagged as new.
        lastGiftTime=ConfigManager.getLong("kgift", 0L);

        // Only messages strictly newer than the stored time get the new flag; a message whose
        // addtime equals it is shown as seen.
        if(item.addtime>lastGiftTime)
            new_flag.setVisibility(View.VISIBLE);
        else
            new_flag.setVisibility(View.GONE);

        if (item.ktvMsgtype == 612) {
            setGenderIcon(gender, item.playerBase.getSex());
            loadRoundedImage(icon, item.playerBase.getHeadImg());

            setNickname(nickname, item.playerBase.getNickname());

            // With no singer the label is just the song name; otherwise it reads like
            // "Song-Singer".
            if (TextUtils.isEmpty(item.opusSinger)) {
                setLabelText(lable, good_title, item.opusName);
            } else {
                setLabelText(lable, good_title, item.opusName + "-" + item.opusSinger);
            }

            setCountText(count, item.giftCount);
            setSpannableText(content, item.content);
            setTextAndColor(title, mContext.getString(R.string.su), mContext.getResources().getColor(R.color.bs));

            bindReplyButton(reply, item);

            loadImage(giftimg, item.imageUrl);
            bindReplyClicks(position, lable, reply);

        } else {
            // Rows that are not type 612 still load the avatar with a null URL, so the placeholder
            // is shown.
            loadRoundedImage(icon, null);
            nickname.setVisibility(View.GONE);
            gender.setVisibility(View.GONE);
            lable.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);

            content.setVisibility(View.GONE);
            reply.setVisibility(View.GONE);
            giftimg.setVisibility(View.GONE);
        }
        // Clicks made before setListener is called, or after it is given null, are dropped by the
        // null check.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(position, 1);
            }
        });

        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(position, 1);
            }

        });
    }

    /**
     * The label sends action 2 and the reply button action 4, both for the same row position; the
     * listener must map the position back to its item.
     */
    private void bindReplyClicks(final int pos, View lable, Button reply) {
        lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onAction(pos, 2);
            }
        });
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onAction(pos, 4);
            }
        });
    }

    private void bindReplyButton(Button reply, SendGiftMsg item) {
        reply.setVisibility(View.VISIBLE);
        // Replied rows show the replied text and a disabled button; all others get an enabled
        // reply button, since the view may still carry the state of another item.
        if (replyedMessageIds != null && replyedMessageIds.contains(String.valueOf(item.addtime))) {
            reply.setText("已回复");
            reply.setEnabled(false);
        } else {
            reply.setText("回复");
            reply.setEnabled(true);
        }
    }

    private void setTextAndColor(TextView textView, String text, int color) {
        textView.setText(text);
        textView.setTextColor(color);
    }

    /**
     * Count 0 hides the view but the text is still set; 1500 is shown as "x999+" and 5 as "x5".
     */
    private void setCountText(final TextView countview, int count) {
        countview.setVisibility(View.VISIBLE);
        if (count == 0)
            countview.setVisibility(View.GONE);
        String text;
        if (count > 999) {
            text = "x" + "999+";
        } else
            text = "x" + count;
        SpannableString sText = EmojiSpannableHelper.createEmojiSpannableForView(mContext, countview, text);
        try {
            // If setting the spannable text throws, the same text is set again as a plain string
            // so the row still shows it.
            countview.setText(sText);
        } catch (Exception ex) {
            ex.printStackTrace();
            countview.setText(sText.toString());
        }
    }

    private void setSpannableText(TextView nicknameView, String content) {
        nicknameView.setVisibility(View.VISIBLE);

        SpannableString sText = EmojiSpannableHelper.createEmojiSpannableForView(mContext, nicknameView, content);
        try {
            nicknameView.setText(sText);
        } catch (Exception ex) {
            ex.printStackTrace();
            nicknameView.setText(sText.toString());
        }
    }

    private void setLabelText(View view, TextView textView, String content) {
        view.setVisibility(View.VISIBLE);

        SpannableString sText = EmojiSpannableHelper.createEmojiSpannableForView(mContext, textView, content);
        try {
            textView.setText(sText);
        } catch (Exception ex) {
            ex.printStackTrace();
            textView.setText(sText.toString());
        }
    }

    private void setTimeText(TextView time, long timestamp) {
        time.setText(TimeUtils.formatTimestamp(timestamp));
    }

    /**
     * An empty or null URL hides the gift image; otherwise it is made visible and loaded cropped
     * to a circle.
     */
    private void loadImage(ImageView img, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            Glide.with(fragment).load(ImageUrlUtils.formatImageUrl(imageUrl))
                    .transform(new CircleTransformation(mContext))
                    .into(img);
        }

    }

    private void loadRoundedImage(ImageView img, String imageUrl) {
        Glide.with(fragment).load(ImageUrlUtils.formatAvatarUrl(imageUrl)).placeholder(R.drawable.idcard_head_default).transform(new RoundedCornersTransformation(mContext, 8.0F, 8.0F)).into(img);
    }

    private void setGenderIcon(ImageView gender, int sex) {
        // Only sex 0 gets the boy icon; any other value, including unexpected ones, gets the girl
        // icon.
        if (sex == 0) {
            gender.setImageResource(R.drawable.kg_friend_gender_boy);
        } else
            gender.setImageResource(R.drawable.kg_friend_gender_girl);
    }

    private void setNickname(TextView nicknameView, String nickname) {
        nicknameView.setText(nickname);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        /*
         * 1：点击消息发起人；2：歌曲名称-歌手；4:回复
         */
        void onAction(int postion, int action);

    }
}

/*
 * Binds event comments into list rows, each showing one line of text: the commenter's nickname, an
 * optional reply target, then the content. On first render renderData builds the text with
 * buildText, turns emoji into spans, marks the nickname ranges with PlayerNameSpan and caches the
 * result on the CommentData, so later binds reuse it. Taps on a nickname span are routed through
 * SingleTapLinkMovementMethod to open that user's zone. A click on the row background goes to the
 * CommentClickListener given to setClickListener.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;

public class EventCommentAdapter extends BaseListAdapter2<CommentData>{

	private KtvBaseFragment fragment;
    private EventInfo eventInfo;
    private CommentClickListener clickListener;
    private String keyword;

    public void setKeyword(String start) {
        this.keyword = start;
    }

	public EventCommentAdapter(KtvBaseFragment fragment, EventInfo eventInfo) {
		super(fragment.getActivity(), eventInfo.getCommentList());
        this.fragment = fragment;
		this.eventInfo = eventInfo;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Ids that renderData reads from holdView: n2 is cast to NoFocusTextView and r8 is the
		// clickable background.
		return new int[]{R.id.n2, R.id.r8 };
	}

    public void setClickListener(CommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.d2, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder holdView) {
        final CommentData comment = mList.get(position);
        View commentBg = holdView.getView(R.id.r8);
        final NoFocusTextView textView = (NoFocusTextView) holdView.getView(R.id.n2);

        // A comment with no content or no nickname shows an empty row with no click action.
        if (isInvalid(comment)) {
            textView.setText("");
            commentBg.setOnClickListener(null);
            return;
        }

        // The built text is cached on the comment and only rebuilt when no cached builder exists,
        // so later changes to the same object's content or nickname are not shown.
        SpannableStringBuilder spannableStringBuilder = comment.getContentBuilder();
        if (spannableStringBuilder == null) {
            // Line breaks are stripped so the comment stays on one line; the span offsets below
            // are counted in this trimmed text.
            String trim = buildText(comment).replaceAll("\r|\n", "");
            SpannableString ss = EmojiSpannableHelper.createEmojiSpannableForView(mContext, textView, trim);
            int playerNickLength = comment.getPlayerNick().length();//评论用户昵称的长度
            // The commenter nickname spans [0, length); e.g. a nickname of length 3 gets a span
            // over offsets 0 to 3.
            int playerReplyStart = 0 + playerNickLength;

            PlayerNameSpan playerNameSpan = new PlayerNameSpan(comment.getPlayerId());
            ss.setSpan(playerNameSpan, 0, playerReplyStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(hasReplyTarget(comment)){
                // The reply nickname is taken to start after the commenter nickname, the two
                // characters of "回复" and two more; with a 3-character nickname that is 3 + 2 + 2 =
                // 7. This must match where the R.string.yf text built in buildText places the
                // reply nickname.
                int replyNickStart = playerReplyStart + "回复".length() + 2;
                int replyPlayerNickLength = comment.getReplyPlayerBase().getNicknameLength();//被评论用户昵称的长度

                PlayerNameSpan replyNameSpan = new PlayerNameSpan(comment.getReplyPlayerBase().getPlayerId());
                ss.setSpan(replyNameSpan, replyNickStart, replyNickStart + replyPlayerNickLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            spannableStringBuilder = new SpannableStringBuilder(ss);
            comment.setContentBuilder(spannableStringBuilder);
        }
        // If the span ranges do not fit the text, setText can throw; the fallback shows the plain
        // string with no clickable names.
        try {
            textView.setText(spannableStringBuilder);
        } catch (IndexOutOfBoundsException ex){
            textView.setText(spannableStringBuilder.toString());
        }

        // Without this movement method the PlayerNameSpan clicks do not fire.
        textView.setMovementMethod(SingleTapLinkMovementMethod.getInstance());

        commentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // The listener receives the clicked background view and 0 as the position.
                    clickListener.onCommentClick(v,comment,0);
                }
            }
        });
	}

    private boolean isInvalid(CommentData comment) {
        return comment == null || TextUtils.isEmpty(comment.getContent()) || TextUtils.isEmpty(comment.getPlayerNick());
    }

    /**
     * Produces "nickname：content", or, when there is a reply target, the nickname, the R.string.yf
     * text formatted with the reply nickname, then the content.
     */
    private String buildText(CommentData data) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(data.getPlayerNick());
        if (hasReplyTarget(data)) {
            buffer.append(mContext.getString(R.string.yf, data.getReplyPlayerBase().getNickname()));
        } else {
            buffer.append("：");
        }
        buffer.append(data.getContent());
        return buffer.toString();
    }

    /**
     * buildText and renderData use the same test, so a reply span is only added when the reply
     * text was written into the string.
     */
    private boolean hasReplyTarget(CommentData data) {
        return data.getReplyPlayerBase() != null && data.getReplyPlayerBase().getPlayerId() > 0 && !TextUtils.isEmpty(data.getReplyPlayerBase().getNickname());
    }

    private static void navigateToUser(int playerId) {
        ZoneNavigator.openZone(playerId);
    }

    /**
     * Clickable nickname range that opens the zone of the player id it was built with.
     */
    static class PlayerNameSpan extends ClickableSpan {

        private int playerId;

        public PlayerNameSpan(int playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onClick(View widget) {
            navigateToUser(playerId);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT_TEXT));
        }
    }

}

/*
 * Binds quick-comment strings to tappable text items. setPhrase stores each phrase as the text
 * view's tag and chooses its colour, size and emoji rendering. The click listener reads that tag
 * back, posts it as a CommentMessage on the default EventBus and records two stat events.
 */
package com.zaltatro.ktv.android.pk.comment;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.child.content.base.BaseRecyclerAdapter;
import com.zaltatro.android.child.content.base.BaseViewHolder;
import com.zaltatro.common.statistics.trace.StatTracker;
import com.zaltatro.common.statistics.trace.event.StatEvent;
import com.zaltatro.common.statistics.trace.event.StatKeys;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.pk.animation.PkAnimators;
import com.zaltatro.ktv.android.pk.comment.bullet.CommentMessage;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpanHelper;

import de.greenrobot.event.EventBus;

class PhraseAdapterBase extends BaseRecyclerAdapter<String> {
    @Override
    protected BaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(ResourceIds.LayoutIds.pk_quick_phrase_item, parent, false);
        return new PhraseViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, String data, int pos) {
        PhraseViewHolder h = (PhraseViewHolder) holder;
        h.setPhrase(data);
    }

    static class PhraseViewHolder extends BaseViewHolder {

        private final TextView phraseView;

        public PhraseViewHolder(View itemView) {
            super(itemView);

            phraseView = (TextView) itemView.findViewById(ResourceIds.ViewIds.pk_quick_phrase_text);
            phraseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A rapid repeat tap is dropped before any animation, event or tracking
                    // happens.
                    if (DisplayUtils.isFastClick()) {
                        return;
                    }
                    // The 250 ms scale goes 1.0, 1.3, 1.1 and back to 1.0, so the item pops and
                    // settles at normal size.
                    PkAnimators.createScaleAnimator(v, 250, 1.0f, 1.3f, 1.1f, 1.0f).start();
                    Object tag = v.getTag();
                    // The tag is null if the holder was never bound with a phrase. setPhrase
                    // returns early on null without clearing the tag, so a recycled holder keeps
                    // its earlier phrase.
                    if (tag == null) {
                        return;
                    }
                    String message = (String) tag;
                    EventBus.getDefault().post(new CommentMessage(message, 1));
                    StatTracker.track(new StatEvent(StatKeys.PK_QUICK_COMMENT_CLICK).put("source", "pk房间页"));
                    StatTracker.track(new StatEvent(StatKeys.PK_EMOTION_CLICK).put("svar1", "表情"));
                }
            });
        }

        public void setPhrase(String phrase) {
            if (phrase == null) {
                return;
            }
            // Only an exact "666" gets the coloured text; every other phrase, including ones that
            // merely contain 666, is white.
            if ("666".equals(phrase)) {
                phraseView.setTextColor(0xFFFF948D);
            } else {
                phraseView.setTextColor(0xFFFFFFFF);
            }
            // The size check uses startsWith while emoji parsing below uses contains. So "hi [/x]"
            // is parsed for emoji but stays at 18 dip, and only phrases that begin with "[/" get
            // 20 dip.
            if (phrase.startsWith("[/")) {
                phraseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            } else {
                phraseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
            // The raw phrase is stored as the tag, not the parsed emoji text, so the click posts
            // the original string.
            phraseView.setTag(phrase);
            if (phrase.contains("[/")) {
                phraseView.setText(EmojiSpanHelper.parseEmoji(getContext(), phrase));
            } else {
                phraseView.setText(phrase);
            }
        }

    }
}

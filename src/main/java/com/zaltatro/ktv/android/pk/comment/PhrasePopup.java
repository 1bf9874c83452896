/*
 * Shows a non-focusable popup with six random phrases from PhraseConstants.battlePhrases. The
 * refresh button draws a new six and records a stat event. Tapping a row passes its phrase to the
 * registered listener, if any, and dismisses the popup. The list is filled once in the
 * constructor, so it is never empty when first shown.
 */
package com.zaltatro.ktv.android.pk.comment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.child.content.base.BaseRecyclerAdapter;
import com.zaltatro.android.child.content.base.BaseViewHolder;
import com.zaltatro.common.statistics.trace.StatTracker;
import com.zaltatro.common.statistics.trace.event.StatEvent;
import com.zaltatro.common.statistics.trace.event.StatKeys;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpanHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class PhrasePopup extends PopupWindow {

    /**
     * An inner class, so its holders can reach the popup's listener and dismiss it.
     */
    class PhraseAdapter extends BaseRecyclerAdapter<String> {
        @Override
        protected BaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(ResourceIds.LayoutIds.pk_phrase_popup_item, parent, false);
            return new PhraseItemHolder(itemView);
        }

        @Override
        protected void onBindViewHolder(BaseViewHolder holder, String data, int pos) {
            PhraseItemHolder h = (PhraseItemHolder) holder;
            h.bind(data, pos);
        }
    }

    public class PhraseItemHolder extends BaseViewHolder {
        TextView phraseView;

        public PhraseItemHolder(View itemView) {
            super(itemView);
            phraseView = (TextView) itemView.findViewById(ResourceIds.ViewIds.pk_phrase_item_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phrase comes from the tag set in bind, not from the displayed text,
                    // which may hold emoji spans.
                    String phrase = (String) v.getTag();
                    // With no listener set, a tap still dismisses the popup.
                    if (listener != null) {
                        listener.onPhraseSelected(phrase);
                    }
                    PhrasePopup.this.dismiss();
                }
            });
        }

        public void bind(String phrase, int index) {
            // Every phrase goes through emoji parsing here, whether or not it contains emoji
            // markup.
            phraseView.setText(EmojiSpanHelper.parseEmoji(itemView.getContext(), phrase));

            itemView.setTag(phrase);
        }
    }

    private List<String> phrases;
    private PhraseAdapter adapter;

    public PhrasePopup(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.pk_phrase_popup, null);
        RecyclerView list = (RecyclerView) content.findViewById(ResourceIds.ViewIds.pk_phrase_list);
        list.setLayoutManager(new LinearLayoutManager(context));

        adapter = new PhraseAdapter();
        list.setAdapter(adapter);

        TextView refreshBtn = (TextView) content.findViewById(ResourceIds.ViewIds.pk_phrase_refresh);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shufflePhrases();
                StatTracker.track(new StatEvent(StatKeys.PK_PHRASE_REFRESH_CLICK).put("source", "pk房间页"));
            }
        });

        setContentView(content);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty ColorDrawable gives the popup a transparent background.
        setBackgroundDrawable(new ColorDrawable());

        setOutsideTouchable(true);
        setTouchable(true);
        // Outside touches are accepted, but the popup does not take focus away from the window
        // behind it.
        setFocusable(false);

        shufflePhrases();
    }

    // Picks six distinct random phrases and shows them in the list.
    private void shufflePhrases() {
        // The source array is copied into a list only once and reused on every refresh.
        if (phrases == null) {
            phrases = new ArrayList<>(Arrays.asList(PhraseConstants.battlePhrases));
        }
        Random random = new Random();
        final List<Integer> randoms = new ArrayList<>(6);
        final List<String> stringList = new ArrayList<>(6);
        // Indices are drawn at random and repeats are rejected until six distinct ones are
        // collected. With ten phrases, draws of 3, 7, 3 keep only 3 and 7. The list needs at least
        // six entries, or this loop never ends. Equal strings at different indices can still both
        // appear.
        while (randoms.size() < 6) {
            int r = random.nextInt(phrases.size());
            if (!randoms.contains(r)) {
                randoms.add(r);
                stringList.add(phrases.get(r));
            }
        }
        // The six picks replace the adapter's previous data as a whole.
        adapter.setData(stringList);
    }

    public interface PhraseSelectListener {
        void onPhraseSelected(String phrase);
    }

    private PhraseSelectListener listener;

    /**
     * Replaces any earlier listener; passing null stops selection callbacks, though taps still
     * dismiss the popup.
     */
    public void setListener(PhraseSelectListener l) {
        this.listener = l;
    }

    @Override
    public boolean isOutsideTouchable() {
        return super.isOutsideTouchable();
    }
}

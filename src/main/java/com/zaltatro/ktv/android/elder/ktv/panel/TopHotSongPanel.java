/*
 * Shows up to three hot songs as numbered text rows under a title, all built in code. loadUser
 * requests the list, and the success callback binds it unless release has run since. bindSongs
 * rebuilds the rows from scratch each time. A failed request changes nothing, and an empty or
 * missing list hides the whole panel.
 */
package com.zaltatro.ktv.android.elder.ktv.panel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.dto.sing.song.songs.TopHotSongList;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.TopHotSongProtocol;

import java.util.List;

/**
 * The hot-song header of the elder hot music page: the first songs of the hot list.
 */
public class TopHotSongPanel extends ElderPanel {

    /**
     * Number of songs both requested and shown.
     */
    private static final int TOP_COUNT = 3;

    private LinearLayout rootView;
    private LinearLayout songContainer;
    /**
     * Set by release and cleared by loadUser; it is checked in the success callback.
     */
    private boolean released = false;

    public TopHotSongPanel(DelegateFragment delegateFragment, View view) {
        super(delegateFragment, view);
    }

    @Override
    protected void createView(View view) {
        Context context = view.getContext();
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // 15 dp on the sides and top and none at the bottom; density 2 gives 30 px.
        rootView.setPadding(padding, padding, padding, 0);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText("热歌榜");
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        rootView.addView(title);

        songContainer = new LinearLayout(context);
        songContainer.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(songContainer);
        // Hidden until a non-empty list arrives.
        rootView.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void loadUser(long userId) {
        released = false;
        new TopHotSongProtocol(rootView.getContext()).loadTopHotSongs(1, TOP_COUNT, new TopHotSongProtocol.TopHotSongCallback() {
            @Override
            public void onSuccess(TopHotSongList result) {
                // Drops an answer that arrives after release, so a released panel's views are not
                // touched.
                if (released) {
                    return;
                }
                bindSongs(result == null ? null : result.getSongList());
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                // A failed load keeps whatever the panel already shows.
            }
        });
    }

    private void bindSongs(List<Song> songs) {
        // Old rows are removed first, so repeated loads never stack rows.
        songContainer.removeAllViews();
        if (songs == null || songs.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        Context context = rootView.getContext();
        // Ten songs give three rows; two songs give two.
        int count = Math.min(TOP_COUNT, songs.size());
        for (int i = 0; i < count; i++) {
            Song song = songs.get(i);
            // A null entry is skipped but keeps its number: [a, null, c] shows rows 1 and 3.
            if (song == null) {
                continue;
            }
            TextView item = new TextView(context);
            item.setTextSize(16);
            String singer = song.getSingerName();
            // A null or empty singer drops the dash, giving "2. Song" instead of "2. Song -
            // Singer".
            item.setText((i + 1) + ". " + song.getSongName() + (singer == null || singer.length() == 0 ? "" : " - " + singer));
            songContainer.addView(item);
        }
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Only sets the flag; a request already in flight is not cancelled.
     */
    @Override
    public void release() {
        released = true;
    }
}

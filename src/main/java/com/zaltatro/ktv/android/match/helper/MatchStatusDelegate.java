/*
 * Drives the status row of the match panel from a MatchInfo. setMatchInfo keeps the info and
 * writes its song name and wait time into the row. setStatusVisibility shows or hides the whole
 * row. Each view is looked up once in the constructor, and one that the layout lacks stays null,
 * so every setter checks before using it.
 */
package com.zaltatro.ktv.android.match.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

/**
 * The "in a PK" status row of the match panel: the song being matched and how long the wait is.
 */
public class MatchStatusDelegate extends BaseDelegate {

    private View statusLayout;
    private TextView songNameText;
    private TextView waitTimeText;
    private MatchInfo matchInfo;

    public MatchStatusDelegate(KtvBaseFragment fragment, View parent) {
        super(fragment);
        statusLayout = parent.findViewById(R.id.ktv_match_status_layout);
        songNameText = (TextView) parent.findViewById(R.id.ktv_match_status_song);
        waitTimeText = (TextView) parent.findViewById(R.id.ktv_match_status_wait);
    }

    public void setMatchInfo(MatchInfo info) {
        // A null info is still stored, but the row keeps the texts of the previous info.
        matchInfo = info;
        if (info != null) {
            setSongInfo(info.getSongName(), info.getWaitTime());
        }
    }

    public MatchInfo getMatchInfo() {
        return matchInfo;
    }

    public void setStatusVisibility(int visibility) {
        if (statusLayout != null) {
            statusLayout.setVisibility(visibility);
        }
    }

    /**
     * A null or empty song name clears the name. A null or empty wait time hides its view, and a
     * later non-empty one makes it visible again.
     */
    public void setSongInfo(String songName, String waitTime) {
        if (songNameText != null) {
            songNameText.setText(TextUtils.isEmpty(songName) ? "" : songName);
        }
        if (waitTimeText != null) {
            if (TextUtils.isEmpty(waitTime)) {
                waitTimeText.setVisibility(View.GONE);
            } else {
                waitTimeText.setVisibility(View.VISIBLE);
                waitTimeText.setText(waitTime);
            }
        }
    }
}

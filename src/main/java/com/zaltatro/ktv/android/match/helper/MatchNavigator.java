/*
 * Static helpers for match pages: two map a rank number to an icon or a title, one maps a vote
 * count to a level, one highlights search words in song text, and the rest fill a Bundle and start
 * the fragment for a PK detail, song preparation or search-feedback page. They keep no state, so
 * they can be called in any order.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.match.activity.MatchSongPKDetailFragment;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.song.activity.AccompanyFeedBackFragment;
import com.zaltatro.ktv.framework.common.util.HighlightText;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.TextMatchUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MatchNavigator {
    /**
     * Only ranks 1 to 4 have an icon; any other value returns 0.
     */
    public static int getRankIconRes(int rankIndex) {
        switch(rankIndex) {
            case 1:
                return ResourceIds.DrawableRes.rank_icon_1;
            case 2:
                return ResourceIds.DrawableRes.rank_icon_2;
            case 3:
                return ResourceIds.DrawableRes.rank_icon_3;
            case 4:
                return ResourceIds.DrawableRes.rank_icon_4;
            default:
                return 0;
        }
    }

    /**
     * The index is 1-based: index 2 reads rank_titles[1]. A null context, an index of 0 or less,
     * or one past the array's end gives "".
     */
    public static String getRankTitle(Context context, int index) {
        if (context != null && index > 0) {
            String[] rankStrs = context.getResources().getStringArray(ResourceIds.Array2.rank_titles);
            int tempPos = index - 1;
            return tempPos < rankStrs.length ? rankStrs[tempPos] : "";
        } else {
            return "";
        }
    }

    /**
     * The judge flag and its message are added only for a non-null item; the other three values
     * are put in every case.
     */
    public static void openPkDetail(MatchSongItem item, int immunityNum, int matchState, int remainNum) {
        Bundle data = new Bundle();
        data.putParcelable("key_matchsong", item);
        data.putInt("key_immunity", immunityNum);
        data.putInt("key_match_state", matchState);
        data.putInt("key_match_remain_num", remainNum);
        if (item != null) {
            data.putInt("key_match_canJudge", item.getCanJudge());
            data.putString("key_match_cannotJudgeMsg", item.getCannotJudgeMsg());
        }

        FragmentLauncher.start(MatchSongPKDetailFragment.class, data);
    }

    /**
     * The item must not be null, because its song is read at once and converted for the
     * preparation page.
     */
    public static void openSongDetail(MatchSongItem item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KtvIntent.KEY_SONG, SongInfoConverter.convert(item.getSong()));
        bundle.putBoolean(KtvIntent.KEY_FROM_MATCH, true);
        AccompanyNavigator.openPrepareAtPage(bundle, AccompanyNavigator.PAGE_NONE);
    }

    /**
     * With a null activity or edit text nothing happens; otherwise the feedback page opens marked
     * as coming from match search.
     */
    public static void openSearchFeedback(Activity activity, EditText editText) {
        if (activity != null && editText != null) {
            Bundle kwfData = new Bundle();
            if (editText.getText() != null) {
                kwfData.putString("searchKey", editText.getText().toString());
            }

            kwfData.putBoolean("matchSearchFeedback", true);
            KtvStatistics.onEvent(activity, "ktv_pk_searchpage_feedback");
            FragmentLauncher.start(AccompanyFeedBackFragment.class, kwfData);
        }
    }

    /**
     * The views are left untouched unless the query, name and singer are all non-empty. Each
     * space-separated word is trimmed, blank words are skipped, and every remaining word is
     * applied in turn to both texts, so a query of "love song" highlights "love" and then "song"
     * in the name and in the singer.
     */
    public static void highlightKeywords(TextView nameView, TextView singerView, String name, String singer, String searchMsg) {
        if (!StringUtils.isEmpty(searchMsg) && !StringUtils.isEmpty(name) && !StringUtils.isEmpty(singer)) {
            String[] searchMsgs = TextMatchUtils.split(searchMsg, " ");
            if (searchMsgs != null && searchMsgs.length > 0) {
                HighlightText searchMsg1 = new HighlightText(name);
                HighlightText highlightSingerName = new HighlightText(singer);

                for(int i = 0; i < searchMsgs.length; ++i) {
                    String msg = searchMsgs[i].trim();
                    if (!" ".equals(msg) && !"".equals(msg)) {
                        searchMsg1 = TextMatchUtils.highlight(searchMsg1, msg);
                        highlightSingerName = TextMatchUtils.highlight(highlightSingerName, msg);
                    }
                }

                nameView.setText(searchMsg1);
                singerView.setText(highlightSingerName);
            }

        }
    }

    /**
     * Counts fall into bands: 1-10 gives 1, 11-100 gives 2, 101-500 gives 3 and 501-1000 gives 4;
     * for example 250 gives 3. Zero, negative counts and counts above 1000 all give 0.
     */
    public static int getLevelByCount(int voteCount) {
        if (voteCount >= 1 && voteCount <= 10) {
            return 1;
        } else if (voteCount >= 11 && voteCount <= 100) {
            return 2;
        } else if (voteCount >= 101 && voteCount <= 500) {
            return 3;
        } else {
            return voteCount >= 501 && voteCount <= 1000 ? 4 : 0;
        }
    }
}

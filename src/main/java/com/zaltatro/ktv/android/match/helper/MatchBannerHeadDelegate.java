/*
 * Fills a banner header with one player's avatar, nickname and star rating, plus a figure that
 * depends on the data source. That figure is a winning streak, a win rate, or, for the day's MVP,
 * a song name and support rate. Each bind method turns the star total into a count of groups and a
 * position in the last group through TripleGridHelper. updateStatus separately decides which parts
 * of the banner are visible, so callers choose both the data and the status.
 */
package com.zaltatro.ktv.android.match.helper;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.match.WinningStreakInfo;
import com.zaltatro.dto.sing.song.newsongs.RespDayMvp;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvp;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.avatar.AvatarBinder;

public class MatchBannerHeadDelegate extends BaseDelegate {
    private final String tag;

    public MatchBannerHeadDelegate(KtvBaseFragment ktvBaseFragment, View view) {
        super(ktvBaseFragment);
        this.tag = "MatchBannerHeadDelegate";
        // Sets activity and rootView here because bindViews, called last, reads rootView.
        this.activity = ktvBaseFragment.getActivity();
        this.rootView = view;
        // The avatar binder is set up and loaded once here with its placeholder, no border and a
        // 79dp size; the bind methods later attach a player's data to it.
        this.playerHeader = new AvatarBinder(ktvBaseFragment, view);
        this.playerHeader.setPlaceholder(2130838930, true);
        this.playerHeader.setBorderVisible(false);
        this.playerHeader.setSize(DisplayUtils.dipToPx(this.activity, 79.0f));
        this.playerHeader.load();
        bindViews();
    }

    private void bindViews() {
        this.statusText = (TextView) this.rootView.findViewById(R.id.as_);
        this.nicknameText = (TextView) this.rootView.findViewById(R.id.k2);
        this.starCountText = (TextView) this.rootView.findViewById(R.id.asi);
        this.streakText = (TextView) this.rootView.findViewById(R.id.ase);
        this.supportRateText = (TextView) this.rootView.findViewById(R.id.asm);
        this.winRateText = (TextView) this.rootView.findViewById(R.id.asg);
        this.labelContainer = this.rootView.findViewById(R.id.asd);
        this.winLayout = this.rootView.findViewById(R.id.asf);
        this.loseLayout = this.rootView.findViewById(R.id.asl);
        this.starRatingBar = (KtvRatingBar) this.rootView.findViewById(R.id.as6);
        this.extraLayout = this.rootView.findViewById(R.id.asa);
        this.songNameText = (TextView) this.rootView.findViewById(R.id.asb);
        this.dayNicknameText = (TextView) this.rootView.findViewById(R.id.asc);
    }

    /**
     * These fields are declared after the methods but are assigned in the constructor and
     * bindViews before any bind call.
     */
    private View rootView;
    private AvatarBinder playerHeader;
    private TextView nicknameText;
    private TextView starCountText;
    private TextView streakText;
    private TextView winRateText;
    private TextView songNameText;
    private TextView dayNicknameText;
    private TextView supportRateText;
    private TextView statusText;
    private KtvRatingBar starRatingBar;
    private View labelContainer;
    private View winLayout;
    private View loseLayout;
    private View extraLayout;

    /**
     * A missing player base leaves the avatar and nickname as they were, while the stars and
     * streak still update.
     */
    public void bindWinningStreak(WinningStreakInfo winningStreakInfo) {
        if (winningStreakInfo.getPlayerBase() != null) {
            this.playerHeader.bind(winningStreakInfo.getPlayerBase(), false);
            this.nicknameText.setText(winningStreakInfo.getPlayerBase().getNickname());
        }
        int starNum = winningStreakInfo.getStarNum();
        // For example, starNum 7 gives 3 for the text and 1 for the rating bar; starNum 0 gives 1
        // and 0.
        int pageCount = TripleGridHelper.getPageCount(starNum);
        this.starCountText.setText(this.activity.getString(R.string.mu, new Object[]{Integer.valueOf(pageCount)}));
        this.starRatingBar.setStarTotalCount(TripleGridHelper.getIndexInPage(starNum));
        this.streakText.setText(winningStreakInfo.getWinningStreakNum() + "");
    }

    /**
     * Handles stars the same way as bindWinningStreak, but writes the win rate instead of the
     * streak.
     */
    public void bindPlayerMvp(RespPlayerMvp respPlayerMvp) {
        if (respPlayerMvp.getPlayerBase() != null) {
            this.playerHeader.bind(respPlayerMvp.getPlayerBase(), false);
            this.nicknameText.setText(respPlayerMvp.getPlayerBase().getNickname());
        }
        int starNum = respPlayerMvp.getStarNum();
        int pageCount = TripleGridHelper.getPageCount(starNum);
        this.starCountText.setText(this.activity.getString(R.string.mu, new Object[]{Integer.valueOf(pageCount)}));
        this.starRatingBar.setStarTotalCount(TripleGridHelper.getIndexInPage(starNum));
        this.winRateText.setText(respPlayerMvp.getWinRate() + "");
    }

    /**
     * Writes the nickname to dayNicknameText rather than nicknameText, and also fills the song
     * name and support rate.
     */
    public void bindDayMvp(RespDayMvp respDayMvp) {
        if (respDayMvp.getPlayerBase() != null) {
            this.playerHeader.bind(respDayMvp.getPlayerBase(), false);
            this.dayNicknameText.setText(respDayMvp.getPlayerBase().getNickname());
        }
        int starNum = respDayMvp.getStarNum();
        int pageCount = TripleGridHelper.getPageCount(starNum);
        this.starCountText.setText(this.activity.getString(R.string.mu, new Object[]{Integer.valueOf(pageCount)}));
        this.starRatingBar.setStarTotalCount(TripleGridHelper.getIndexInPage(starNum));
        this.songNameText.setText(respDayMvp.getSongName());
        this.supportRateText.setText(respDayMvp.getSupportRate() + "");
    }

    public void setRootVisibility(int visibility) {
        this.rootView.setVisibility(visibility);
    }

    /**
     * Status 0 shows the label container with the R.string.wo text, and 1 shows the win layout
     * with no status text. Status 2 shows the win layout with the R.string.wl text, and 3 hides
     * the nickname and shows the extra and lose layouts with R.string.wk. Any other value changes
     * nothing.
     */
    public void updateStatus(int status) {
        if (status == 0) {
            this.extraLayout.setVisibility(View.GONE);
            this.nicknameText.setVisibility(View.VISIBLE);
            this.winLayout.setVisibility(View.GONE);
            this.statusText.setVisibility(View.VISIBLE);
            this.loseLayout.setVisibility(View.GONE);
            this.labelContainer.setVisibility(View.VISIBLE);
            this.statusText.setText(this.activity.getResources().getText(R.string.wo));
        } else if (status == 1) {
            this.extraLayout.setVisibility(View.GONE);
            this.nicknameText.setVisibility(View.VISIBLE);
            this.labelContainer.setVisibility(View.GONE);
            this.loseLayout.setVisibility(View.GONE);
            this.statusText.setVisibility(View.GONE);
            this.winLayout.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            this.extraLayout.setVisibility(View.GONE);
            this.nicknameText.setVisibility(View.VISIBLE);
            this.labelContainer.setVisibility(View.GONE);
            this.loseLayout.setVisibility(View.GONE);
            this.winLayout.setVisibility(View.VISIBLE);
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText(this.activity.getResources().getText(R.string.wl));
        } else if (status != 3) {
        } else {
            this.labelContainer.setVisibility(View.GONE);
            // Status 3 is the only branch that hides nicknameText, so a later call with 0–2 is
            // needed to show it again.
            this.nicknameText.setVisibility(View.GONE);
            this.winLayout.setVisibility(View.GONE);
            this.extraLayout.setVisibility(View.VISIBLE);
            this.loseLayout.setVisibility(View.VISIBLE);
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText(this.activity.getResources().getText(R.string.wk));
        }
    }
}

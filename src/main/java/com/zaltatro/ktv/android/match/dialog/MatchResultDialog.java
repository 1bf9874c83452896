/*
 * Shows the outcome of a singing match in a dialog and animates the player's star total moving to
 * its new value. Callers set the hosting fragment with setFragment, then call bindResult, which
 * fills in text, avatars and icons and calls showStarChange. showStarChange chooses one path by
 * result code and star count, and each path is a chain of Handler-delayed runnables and animators.
 * Those chains share the rating bar, the star container, the count text and an overlay FrameLayout
 * where temporary flying stars, floating numbers and explosion views are added and removed. Clicks
 * open other fragments through the hosting fragment, and a flag records whether the dialog was
 * dismissed.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.msgcenter.utils.DateFormatter;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.CompetitionResultEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.dialog.PopupWindowUtils;
import com.zaltatro.ktv.android.common.widget.anim.Rotate3dAnimation;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinTextWithDrawable;
import com.zaltatro.ktv.android.main.activity.KtvMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultShareFragment;
import com.zaltatro.ktv.android.match.helper.PageUtils;
import com.zaltatro.ktv.android.match.widget.ExplosionView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.common.event.MainRefreshEvent;

import de.greenrobot.event.EventBus;

/**
 * Handles its own clicks, so every clickable view registered in initViews is routed to onClick and
 * told apart there by view id.
 */
public class MatchResultDialog extends BaseDialog2 implements View.OnClickListener {
    /**
     * Hosting fragment used to build avatar binders and to start other fragments; it must be set
     * before bindResult and before any click that navigates.
     */
    private AbsFrameworkFragment fragment;
    private LinearLayout starContainer;
    private RelativeLayout ratingLayout;
    private TextView countText;
    private View badgeView, infoView;
    private TextView titleText, unitText, gainText, scoreText, dateText, songNameText, listenOneText, listenTwoText, nickname1Text, nickname2Text, resultNoteText;
    private KtvRatingBar ratingBar;
    private FrameLayout effectLayer;
    private ImageView levelIcon;
    private Button actionButton;
    private View player1Avatar, player2Avatar;
    private ImageViewCompat immunityIcon;
    private SkinTextWithDrawable immunityText;
    private View helpButton;
    /**
     * bindResult passes the result's two opus hashes to setTokens, which replaces these starting
     * values.
     */
    private String tokenFirst = "8546A282B82A935714341124B7D778F6", tokenSecond = "642C105BFBD9F4B03BC8DE133E2F8966";
    /**
     * Star total after the change, computed in showStarChange and read again in
     * rotateStarContainer to show the new level mid-flip.
     */
    private int starCount;
    /**
     * Runs every delayed step of the animations; created at construction, so it posts to the
     * looper of the thread that built the dialog.
     */
    private Handler handler = new Handler();
    /**
     * Default end step for a flying star: when the copy in the overlay arrives, it is removed from
     * effectLayer and the real star view it stood over is shown, with a wave started on it unless
     * waveEnabled was cleared.
     */
    private ViewTransitionListener transitionListener = new ViewTransitionListener() {
        @Override
        public void onTransition(View swapInView, View swapOutView) {
            // swapInView is the temporary ImageView that flyStarToCounter added to effectLayer, so
            // removing it here keeps the overlay from piling up copies.
            effectLayer.removeView(swapInView);
            swapOutView.setVisibility(View.VISIBLE);
            if (waveEnabled) {
                ratingBar.startWave(swapOutView);
            }
        }
    };
    /**
     * dismissed changes only in onDismiss, not on hide(). waveEnabled starts true and is turned
     * off only in the two-star gain path where the stored count ends a page at zero or one.
     */
    private boolean dismissed, waveEnabled;
    /**
     * Kept from bindResult so the click handlers can read opus ids, hashes and player ids; clicks
     * that use it need bindResult to have run first.
     */
    private CompetitionResultEntity result;

    /**
     * initViews looks up children of mContentView, which the base class provides, so it has to run
     * after super(context).
     */
    public MatchResultDialog(Context context) {
        super(context);
        initViews();
        // Touches outside do not close the dialog; it closes only through the close or go-to-match
        // buttons, or through whatever the base class allows.
        setCanceledOnTouchOutside(false);
        dismissed = false;
        waveEnabled = true;
    }

    /**
     * Stores both values as given, with no null or empty check.
     */
    public void setTokens(String tokenFirst, String tokenSecond){
        this.tokenSecond = tokenSecond;
        this.tokenFirst = tokenFirst;
    }

    /**
     * Builds one AvatarBinder per side on the fragment field, so setFragment must come first. Both
     * avatars use a 47dp size and no border.
     */
    public void bindPlayers(PlayerBase p1, PlayerBase p2){
        AvatarBinder binder1 = new AvatarBinder(fragment, player1Avatar);
        binder1.setAvatarSize(DisplayUtils.dip2px(mContext, 47));
        binder1.bindPlayer(p1, false);
        binder1.setShowBorder(false);

        AvatarBinder binder2 = new AvatarBinder(fragment, player2Avatar);
        binder2.setAvatarSize(DisplayUtils.dip2px(mContext, 47));
        binder2.bindPlayer(p2, false);
        binder2.setShowBorder(false);
    }

    /**
     * Null or empty input leaves the previous score text unchanged.
     */
    public void setScore(String score){
        if (TextUtils.isEmpty(score)) { return; }
        // A colon-separated score is widened for display; for example "3:2" becomes "3  :  2".
        // Input without a colon is shown as it is.
        if (score.contains(":")) {
            String[] arr = score.split(":");
            scoreText.setText(arr[0] + "  :  " + arr[1]);
        }else {
            scoreText.setText(score);
        }
    }

    /**
     * Star animation is started first, before the text fields are filled, so its delayed steps are
     * already counting down while the rest of the dialog is bound.
     */
    public void bindResult(CompetitionResultEntity competitionResultInfo) {
        showStarChange(competitionResultInfo.getResult(), competitionResultInfo.getStarNum(), competitionResultInfo.getGainStarNum());
        setTokens(competitionResultInfo.getOpusHash1(), competitionResultInfo.getOpusHash2());
        bindPlayers(competitionResultInfo.getPlayerBase1(), competitionResultInfo.getPlayerBase2());
        setScore(competitionResultInfo.getScore());
        // Result2 picks the level icon; values outside 1 to 7 fall back to the second icon, as
        // setLevelIcon shows.
        setLevelIcon(competitionResultInfo.getResult2());
        // The extra note line is hidden entirely when empty, so it takes no space in the layout.
        if (!TextUtils.isEmpty(competitionResultInfo.getResult2Content())) {
            resultNoteText.setVisibility(View.VISIBLE);
            resultNoteText.setText(competitionResultInfo.getResult2Content());
        }else {
            resultNoteText.setVisibility(View.GONE);
        }
        songNameText.setText(competitionResultInfo.getSongName());
        // Creation time is shown with a month and day pattern only, without the year or the time
        // of day.
        dateText.setText(DateFormatter.format(competitionResultInfo.getCreateTime(), "M月dd日"));
        if (competitionResultInfo.getPlayerBase1() != null) {
            // Sex code 1 gets the male icon, 0 the female icon, and any other value clears the
            // drawable, which also wipes an icon left from an earlier bind.
            if (competitionResultInfo.getPlayerBase1().getSex() == 1) {
                nickname1Text.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(ResourceIds.DrawableRes.ktv_icon_male), null);
            }else if (competitionResultInfo.getPlayerBase1().getSex() == 0) {
                nickname1Text.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(ResourceIds.DrawableRes.ktv_icon_female), null);
            }else {
                nickname1Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            nickname1Text.setText(competitionResultInfo.getPlayerBase1().getNickname());
        }
        if (competitionResultInfo.getPlayerBase2() != null) {
            // For the second player the "listen" label also changes with sex code 1, 0 or other. A
            // null player leaves that label and the nickname as they were.
            if (competitionResultInfo.getPlayerBase2().getSex() == 1) {
                listenTwoText.setText("听听他唱>");
                nickname2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(ResourceIds.DrawableRes.ktv_icon_male), null);
            }else if (competitionResultInfo.getPlayerBase2().getSex() == 0) {
                listenTwoText.setText("听听她唱>");
                nickname2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(ResourceIds.DrawableRes.ktv_icon_female), null);
            }else {
                listenTwoText.setText("听听TA唱>");
                nickname2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            nickname2Text.setText(competitionResultInfo.getPlayerBase2().getNickname());
        }
        // Stored only after the UI is bound; onClick reads this field, so a click before
        // bindResult finishes has no result to read.
        this.result = competitionResultInfo;

        // Only a flag of exactly 1 shows the immunity row. Otherwise the icon stays GONE as set in
        // initViews and the text view is left untouched. When the row is shown, an empty
        // description falls back to a default string resource.
        if (competitionResultInfo.getGainImmunity() == 1) {
            immunityIcon.setVisibility(View.VISIBLE);
            immunityText.setTextColor(mContext.getResources().getColor(ResourceIds.ColorRes.ktv_match_immunity_text));
            String immunityDescr = competitionResultInfo.getGainImmunityDescr();
            if (!StringUtils.isEmpty(immunityDescr)) {
                immunityText.setText(immunityDescr);
            }else {
                immunityText.setText(ResourceIds.KtvStringResource.ktv_match_gain_immunity_default);
            }
        }
    }

    /**
     * Must be called before bindResult and before any navigation click, since those paths call
     * methods on this field without a null check.
     */
    public void setFragment(AbsFrameworkFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Caches every view used later and wires click handling. Each lookup expects the id to exist
     * in the layout from getContentView.
     */
    private void initViews() {
        ratingLayout = mContentView.findViewById(ResourceIds.ViewIds.ktv_rating_layout);
        countText = mContentView.findViewById(ResourceIds.ViewIds.ktv_level_count_text);
        starContainer = mContentView.findViewById(ResourceIds.ViewIds.ktv_star_container);
        titleText = mContentView.findViewById(ResourceIds.ViewIds.ktv_result_title);
        unitText = mContentView.findViewById(ResourceIds.ViewIds.ktv_result_unit);
        gainText = mContentView.findViewById(ResourceIds.ViewIds.ktv_result_gain);
        songNameText = mContentView.findViewById(ResourceIds.ViewIds.ktv_song_name);
        listenOneText = mContentView.findViewById(ResourceIds.ViewIds.ktv_listen_player1);
        listenTwoText = mContentView.findViewById(ResourceIds.ViewIds.ktv_listen_player2);
        badgeView = mContentView.findViewById(ResourceIds.ViewIds.ktv_result_badge);
        ratingBar = mContentView.findViewById(ResourceIds.ViewIds.ktv_rating_bar);
        levelIcon = mContentView.findViewById(ResourceIds.ViewIds.ktv_level_icon);
        effectLayer = mContentView.findViewById(ResourceIds.ViewIds.ktv_effect_layer);
        scoreText = mContentView.findViewById(ResourceIds.ViewIds.ktv_score);
        infoView = mContentView.findViewById(ResourceIds.ViewIds.ktv_result_info);
        dateText = mContentView.findViewById(ResourceIds.ViewIds.ktv_match_date);
        nickname1Text = mContentView.findViewById(ResourceIds.ViewIds.ktv_nickname1);
        nickname2Text = mContentView.findViewById(ResourceIds.ViewIds.ktv_nickname2);
        resultNoteText = mContentView.findViewById(ResourceIds.ViewIds.ktv_result_note);
        actionButton = mContentView.findViewById(ResourceIds.ViewIds.ktv_share_button);
        // The share button, the go-to-match and close buttons, both listen labels, both avatars
        // and the immunity help view all report to onClick, which tells them apart by id.
        actionButton.setOnClickListener(this);
        mContentView.findViewById(ResourceIds.ViewIds.ktv_go_match).setOnClickListener(this);
        mContentView.findViewById(ResourceIds.ViewIds.ktv_close).setOnClickListener(this);
        listenOneText.setOnClickListener(this);
        listenTwoText.setOnClickListener(this);
        player1Avatar = mContentView.findViewById(ResourceIds.ViewIds.ktv_player1_avatar);
        player2Avatar = mContentView.findViewById(ResourceIds.ViewIds.ktv_player2_avatar);
        player1Avatar.setOnClickListener(this);
        player2Avatar.setOnClickListener(this);

        immunityIcon = mContentView.findViewById(ResourceIds.ViewIds.ktv_immunity_icon);
        // Immunity is hidden by default and shown only by bindResult when the result grants it.
        immunityIcon.setVisibility(View.GONE);
        immunityText = mContentView.findViewById(ResourceIds.ViewIds.ktv_immunity_text);
        helpButton = mContentView.findViewById(ResourceIds.ViewIds.ktv_immunity_help);
        helpButton.setOnClickListener(this);
    }

    /**
     * Maps a level code 1 to 7 to its result icon drawable.
     */
    public void setLevelIcon(int levelInfo){
        switch (levelInfo) {
            case 1:
                levelIcon.setImageResource(ResourceIds.DrawableRes.ktv_match_result_icon_1);
                break;
            case 2:
                levelIcon.setImageResource(ResourceIds.DrawableRes.ktv_match_result_icon_2);
                break;
            case 3:
                levelIcon.setImageResource(ResourceIds.DrawableRes.ktv_match_result_icon_3);
                break;
            case 4:
                levelIcon.setImageResource(ResourceIds.DrawableRes.ktv_match_result_icon_4);
                break;
            case 5:
                levelIcon.setImageResource(ResourceIds.DrawableRes.ktv_match_result_icon_5);
                break;
            case 6:
                levelIcon.setImageResource(ResourceIds.DrawableRes.ktv_match_result_icon_6);
                break;
            case 7:
                levelIcon.setImageResource(ResourceIds.DrawableRes.ktv_match_result_icon_7);
                break;
            // Unknown codes, including 0 and negatives, reuse the level-2 icon rather than leaving
            // the previous image.
            default:
                levelIcon.setImageResource(ResourceIds.DrawableRes.ktv_match_result_icon_2);
                break;
        }
    }

    /**
     *
     * @param oppStatusInfo 1 获得，2失去
     * @param starNumInfo 原始星星数
     * @param number 获得或失去数量
     */
    public void showStarChange(int oppStatusInfo, int starNumInfo, int number) {
        // The final count is found before any view changes. Codes 1 and 5 add number, code 2
        // always subtracts exactly one whatever number holds, and code 3 or anything else keeps
        // the original. For example, code 1 with 4 stars and number 2 gives 6.
        this.starCount = starNumInfo;
        // 最后星星数量
        if (oppStatusInfo == 1 || oppStatusInfo == 5) {
            this.starCount = starNumInfo + number;
        }else if (oppStatusInfo == 2) {
            // The clamp below matters here: a loss from 0 stars would give -1 and is raised back
            // to 0.
            this.starCount = starNumInfo - 1;
        }
        // Negative totals are raised to 0 so that PageUtils always receives a non-negative count.
        if (this.starCount < 0) {
            this.starCount = 0;
        }
        // The final total is split by PageUtils into a level count and the number of stars on the
        // last page; the branches below compare that last-page value with 0 to 3.
        int lastPageStarCount = PageUtils.getLastPageCount(this.starCount);
        int levelCount = PageUtils.getPageCount(this.starCount);
        // Code 5 shows gainText and hides the info block, while code 1 shows the info block; after
        // this both follow the same gain branch.
        if (oppStatusInfo == 5) {
            gainText.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.GONE);
        }else if (oppStatusInfo == 1) {
            infoView.setVisibility(View.VISIBLE);
        }
        // Loss path: the bar first shows what the final count leaves on its last page, then one of
        // three explosion effects plays.
        if (oppStatusInfo == 2) {
            infoView.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.VISIBLE);
            badgeView.setVisibility(View.VISIBLE);
            titleText.setText("失去");
            unitText.setText("一枚");
            ratingBar.setStarTotalCount(lastPageStarCount, true);
            countText.setText(levelCount + "");
            // 满星降级
            if (lastPageStarCount == 3) {
                // A last page of three after a loss means the level dropped. The bar shows one
                // star with the higher level number, and startExplosionSequence later flips the
                // container to the lower level and a full row.
                ratingBar.setStarTotalCount(1, true);
                countText.setText(levelCount+1 + "");
                startExplosionSequence();
            }else {
                ratingBar.setStarTotalCount(lastPageStarCount, true);
                countText.setText(levelCount + "");
                // With no stars left the explosion is placed at the container edge; otherwise it
                // is placed just past the last visible star.
                if (lastPageStarCount == 0) {
                    showExplosionAtContainer();
                }else {
                    showExplosionAtStars();
                }
            }
        }else if (oppStatusInfo == 3) {
            // Unchanged result: no badge or unit, and the bar shows the current last page as it
            // is.
            infoView.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
            titleText.setText("等级不变");
            countText.setText(levelCount + "");
            ratingBar.setStarTotalCount(lastPageStarCount, true);
            // With zero stars the bar's left margin is cleared, likely so an empty bar sits flush,
            // and requestLayout applies the change.
            if (lastPageStarCount == 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
                params.leftMargin = 0;
                ratingBar.requestLayout();
            }
        }else if (oppStatusInfo == 1 || oppStatusInfo == 5) {
            // Gain path for codes 1 and 5: the share button is shown, and the branch depends on
            // whether one or two stars were won and where they land in the page.
            unitText.setVisibility(View.VISIBLE);
            badgeView.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            titleText.setText("获得");
            // Only a number of exactly 1 takes the one-star path; any other number, including 0,
            // takes the two-star path.
            if (number == 1) {
                unitText.setText("一枚");
                // One star that starts a new page at a level above 1 means a level-up: the bar
                // shows a full old page and the lower level number, and animateStarGain(1) later
                // shifts the row and flies the new star in.
                if (lastPageStarCount == 1 && levelCount > 1) {
                    ratingBar.setStarTotalCount(3, true);
                    countText.setText(levelCount -1 + "");
                    showGainOneDelayed();
                }else {
                    // Otherwise the new star is already counted but hidden, and
                    // revealLastStarDelayed flies it into place with the default end step.
                    ratingBar.setStarTotalCount(lastPageStarCount, true);
                    countText.setText(levelCount + "");
                    ratingBar.setLastViewVisibility(View.INVISIBLE);
                    revealLastStarDelayed(null);
                }
            }else {
                // Two stars gained. The next branch chooses between both stars landing on the
                // current page, a level-up that fills two slots, and a level-up that lands one
                // star on the new page.
                unitText.setText("两枚");
                ratingBar.setStarTotalCount(lastPageStarCount, true);
                // Both new stars stay on the current page when it ends with three, or with two at
                // level 1. The last two slots are hidden and flown in one after the other.
                if (lastPageStarCount == 3 || (lastPageStarCount == 2 && levelCount == 1)) {
                    ratingBar.setLastTwoViewVisibility(View.INVISIBLE);
                    countText.setText(levelCount + "");
                    showGainTwoDelayed();
                }else if (lastPageStarCount == 2) {
                    // A last page of two above level 1 means both stars crossed into a new level:
                    // the old full page and the lower level are shown, and animateStarGain(2)
                    // flies two stars in after the shift.
                    ratingBar.setStarTotalCount(3, true);
                    countText.setText(levelCount -1 + "");
                    showLossDelayed();
                }else {
                    // A last page of zero or one: the first gained star completes the old page,
                    // then the row shifts and a second star flies to the new first slot. The wave
                    // is disabled for this sequence.
                    waveEnabled = false;
                    ratingBar.setStarTotalCount(3, true);
                    countText.setText(levelCount -1 + "");
                    ratingBar.setLastViewVisibility(View.INVISIBLE);
                    // Shared between the 750ms and 1100ms runnables; the first fills it and the
                    // second reads it, so their delays must stay in this order.
                    final int[] location = new int[2];
                    // When the first star lands, the default end step runs and then the row-shift
                    // animation starts in mode 0.
                    revealLastStarDelayed(new ViewTransitionListener() {
                        @Override
                        public void onTransition(View swapInView, View swapOutView) {
                            transitionListener.onTransition(swapInView, swapOutView);
                            // 将badge上的数字进行递增，同时星星收起
                            animateStarGain(0);
                        }
                    });
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The landing point is the first star image moved right by one slot,
                            // 20dp plus the star margin. That is the same distance animateStarGain
                            // moves the row by in mode 0, so the second star lands where the first
                            // slot will be after the shift.
                            ImageView imageView = ratingBar.getChildAt(0).findViewWithTag("imageview");
                            imageView.getLocationInWindow(location);
                            location[0] += (DisplayUtils.dip2px(mContext, 20) + ratingBar.getStarMarginRight());
                        }
                    }, 750);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This flight has no end step, so the flying copy stays in
                            // effectLayer.
                            flyStarToCounter(ratingBar.getChildAt(0), location, null);
                        }
                    }, 1100);
                }
            }
        }
    }

    /**
     * After 800ms runs the row shift in mode 2, which flies two stars in; it is used by the
     * two-star level-up path.
     */
    public void showLossDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateStarGain(2);
            }
        }, 800);
    }

    /**
     * After 800ms runs the row shift in mode 1, which flies one star in; it is used by the
     * one-star level-up path.
     */
    public void showGainOneDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateStarGain(1);
            }
        }, 800);
    }

    /**
     * Hides the last two stars at once, then flies them in at 800ms and 1200ms so the second
     * starts while the first (500ms long) is still moving.
     */
    public void showGainTwoDelayed() {
        final View[] twoStarViews = ratingBar.setLastTwoViewVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flyStarToListener(twoStarViews[0], transitionListener);
            }
        }, 800);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flyStarToListener(twoStarViews[1], transitionListener);
            }
        }, 1200);
    }

    /**
     * After 800ms hides the rating bar's last star and flies a copy in. The listener passed in
     * decides what happens on landing, and null leaves the copy in place.
     */
    public void revealLastStarDelayed(final ViewTransitionListener transitionListener) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = ratingBar.setLastViewVisibility(View.INVISIBLE);
                flyStarToListener(view, transitionListener);
            }
        }, 800);
    }

    /**
     * Builds a copy of the level count in the overlay at the same window position and size, so it
     * can be scaled and moved while the real count text is hidden.
     */
    private TextView createFloatingText() {
        int[] location = new int[2];
        countText.getLocationInWindow(location);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(countText.getWidth(), countText.getHeight());
        params.topMargin = location[1];
        params.leftMargin = location[0];
        TextView textView = new TextView(mContext);
        textView.setTextColor(Color.parseColor("#905B00"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setText(countText.getText());
        effectLayer.addView(textView, params);
        return textView;
    }

    /**
     * Level-up animation in three parallel parts: the rating bar slides right and fades, a
     * floating copy of the level number grows, steps up by one and shrinks, and the star container
     * slides right. Mode sets how many stars arrive afterwards: 2 flies two, 1 flies one, and 0
     * only shows the first slot.
     */
    private void animateStarGain(final int mode) {
        int[] ratingLocation = new int[2];
        int[] containerLocation = new int[2];
        ratingBar.getLocationOnScreen(ratingLocation);
        starContainer.getLocationOnScreen(containerLocation);
        final float distance = DisplayUtils.dip2px(mContext, 20) + ratingBar.getStarMarginRight();
        // Mode 2 moves everything half as far; for example, if 20dp is 60px and the star margin is
        // 12px, the distance is 72px, or 36px in mode 2.
        final float tranDistance = mode == 2 ? distance / 2 : distance;
        Log.d("dbg", "tranDistance:" + tranDistance);
        // 相连星星往右移动动画
        countText.setVisibility(View.INVISIBLE);
        // The end X is the gap between the container's and the bar's screen left edges, plus the
        // shift distance, plus half the width difference between container and bar.
        PropertyValuesHolder transX = PropertyValuesHolder.ofFloat("translationX", 0, containerLocation[0] - ratingLocation[0] + tranDistance + (starContainer.getWidth() - ratingBar.getWidth()) / 2);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator lastStarsAnim = ObjectAnimator.ofPropertyValuesHolder(ratingBar, transX, alpha).setDuration(500);
        lastStarsAnim.start();
        lastStarsAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the slide and fade, the bar is put back at the plain shift offset and made
                // opaque again, to receive the arriving stars.
                ratingBar.setTranslationX(tranDistance);
                ratingBar.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lastStarsAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Guards the one-time step below, because update callbacks arrive on every frame.
            private boolean updated = false;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 稍晚一点
                if (updated || animation.getAnimatedFraction() <= 0.7f) {
                    return;
                }
                // The step runs once, on the first frame past 70% of the 500ms slide, before the
                // bar resets. It hides the last three star slots and then, by mode, schedules
                // flights at 200ms and 600ms, one flight at 200ms, or shows slot 0 directly.
                updated = true;
                final View[] views = ratingBar.setLastThreeViewVisibility(View.INVISIBLE);
                if (mode == 2) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flyStarToListener(views[0], transitionListener);
                        }
                    }, 200);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flyStarToListener(views[1], transitionListener);
                        }
                    }, 600);
                }else if (mode == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flyStarToListener(views[0], transitionListener);
                        }
                    }, 200);
                }else if (mode == 0) {
                    views[0].setVisibility(View.VISIBLE);
                    if (waveEnabled) {
                        ratingBar.startWave(views[0]);
                    }
                }
            }
        });

        // Both halves of the number animation run 250ms each, one after the other, for 500ms in
        // total, the same as the bar slide.
        final TextView textView = createFloatingText();
        // Pivot is left of and near the bottom of the text, so the scale-up also pushes the number
        // up and right.
        textView.setPivotX(-countText.getWidth() / 3);
        textView.setPivotY(countText.getHeight() * 0.9f);
        PropertyValuesHolder transX1 = PropertyValuesHolder.ofFloat("translationX", textView.getTranslationX(), tranDistance * 0.5f);
        PropertyValuesHolder scaleX1 = PropertyValuesHolder.ofFloat("scaleX", 1, 2);
        PropertyValuesHolder scaleY1 = PropertyValuesHolder.ofFloat("scaleY", 1, 2);
        ObjectAnimator floatingOneAnim = ObjectAnimator.ofPropertyValuesHolder(textView, transX1, scaleX1, scaleY1).setDuration(250);
        floatingOneAnim.setInterpolator(new DecelerateInterpolator());
        floatingOneAnim.addListener(new Animator.AnimatorListener() {
            private boolean ended = false;
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag lets the increment happen once even if the end callback comes more than
                // once. The text must parse as an integer, which holds because it is copied from
                // countText after showStarChange wrote a number there.
                if (!ended) {
                    ended = true;
                    // 数值递增
                    textView.setPivotX(-countText.getWidth());
                    textView.setPivotY(countText.getHeight() * 0.9f);
                    int currentCount = Integer.valueOf(textView.getText().toString());
                    textView.setText(String.valueOf(currentCount + 1));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The second half continues from half the shift to the full shift while shrinking back to
        // normal size, with acceleration so it settles at the new spot.
        PropertyValuesHolder transX2 = PropertyValuesHolder.ofFloat("translationX", tranDistance * 0.5f, tranDistance);
        PropertyValuesHolder scaleX2 = PropertyValuesHolder.ofFloat("scaleX", 2, 1);
        PropertyValuesHolder scaleY2 = PropertyValuesHolder.ofFloat("scaleY", 2, 1);
        ObjectAnimator floatingTwoAnim = ObjectAnimator.ofPropertyValuesHolder(textView, transX2, scaleX2, scaleY2).setDuration(250);
        floatingTwoAnim.setInterpolator(new AccelerateInterpolator());
        AnimatorSet floatingAnimSet = new AnimatorSet();
        floatingAnimSet.playSequentially(floatingOneAnim, floatingTwoAnim);
        long delay = 0;
        floatingAnimSet.setStartDelay(delay);
        floatingAnimSet.start();

        // 右移星容器
        PropertyValuesHolder starContainerTransX = PropertyValuesHolder.ofFloat("translationX", starContainer.getTranslationX(), tranDistance);
        // The container moves from wherever it is now to the shift distance in 400ms, alongside
        // the 500ms number animation.
        ObjectAnimator starContainerAnim = ObjectAnimator.ofPropertyValuesHolder(starContainer, starContainerTransX).setDuration(400);
        starContainerAnim.setStartDelay(delay);
        starContainerAnim.start();
    }

    /**
     * End step for a star flight: swapInView is the temporary copy in effectLayer, swapOutView the
     * real star it covers.
     */
    interface ViewTransitionListener {
        void onTransition(View swapInView, View swapOutView);
    }

    /**
     * Adds a star ImageView the size of the badge at the badge's window position, then grows it
     * and moves it onto sourceLocation, offset by 1.5dp up and left. On landing it calls the
     * listener with the copy and swapOutView, unless the listener is null.
     */
    private void flyStarToCounter(final View swapOutView, final int[] sourceLocation, final ViewTransitionListener transitionListener) {
        int[] targetLocation = new int[2];
        badgeView.getLocationInWindow(targetLocation);
        final int targetX = targetLocation[0], targetY = targetLocation[1];
        // 需要动画的星
        final ImageView flyingView = new ImageView(mContext);
        flyingView.setImageResource(ResourceIds.DrawableRes.ktv_match_star);
        // Top and left margins place the copy, which only works if effectLayer's origin matches
        // the window origin the badge position is measured in.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(badgeView.getWidth(), badgeView.getHeight());
        params.topMargin = targetY;
        params.leftMargin = targetX;
        // With an empty rating bar nothing is added or animated, and the listener is never called.
        if (ratingBar.getChildCount() > 0) {
            effectLayer.addView(flyingView, params);
            int sourceX = sourceLocation[0];
            int sourceY = sourceLocation[1];
            // The grow step and the move step run in sequence. The 200ms and 300ms durations are
            // replaced by the set's own setDuration below.
            ObjectAnimator animBigger = ObjectAnimator.ofPropertyValuesHolder(flyingView,
                    PropertyValuesHolder.ofFloat("scaleX", 1, 1.3f),
                    PropertyValuesHolder.ofFloat("scaleY", 1, 1.3f)
            ).setDuration(200);
            ObjectAnimator animCommon = ObjectAnimator.ofPropertyValuesHolder(flyingView,
                    PropertyValuesHolder.ofFloat("translationX", 0, sourceX - targetX - DisplayUtils.dip2px(mContext, 1.5f)),
                    PropertyValuesHolder.ofFloat("translationY", 0, sourceY - targetY - DisplayUtils.dip2px(mContext, 1.5f)),
                    PropertyValuesHolder.ofFloat("scaleX", 1.3f, 0.8f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.3f, 0.8f)
            ).setDuration(300);
            AnimatorSet flyStarAnimSet = new AnimatorSet();
            flyStarAnimSet.play(animCommon).after(animBigger);
            // AnimatorSet.setDuration gives each child this length, so each step takes 500ms and a
            // full flight about one second; the accelerate interpolator is also passed to both
            // children.
            flyStarAnimSet.setDuration(500);
            flyStarAnimSet.setInterpolator(new AccelerateInterpolator());
            flyStarAnimSet.start();
            flyStarAnimSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Null means no end step, so the flying copy is left in effectLayer.
                    if (transitionListener != null) {
                        transitionListener.onTransition(flyingView, swapOutView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Reads the window position of the star image inside swapOutView and flies a copy there. The
     * view must contain a child tagged "imageview", or there is nothing to measure.
     */
    private void flyStarToListener(final View swapOutView, final ViewTransitionListener viewTransitionListener) {
        int[] sourceLocation = new int[2];
        // 需要动画的星
        ImageView sourceView = swapOutView.findViewWithTag("imageview");
        sourceView.getLocationInWindow(sourceLocation);

        flyStarToCounter(swapOutView, sourceLocation, viewTransitionListener);
    }

    /**
     * Level-drop effect: after 1000ms the bar explodes. At +150ms the last star image is hidden
     * and at +300ms the container starts shrinking, which in turn sets off the flip and the new
     * full row.
     */
    public void startExplosionSequence() {
        // 再延迟星星爆发
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ratingBar.startExplosion();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shrinkStarContainer();
                    }
                }, 300);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Guarded so an empty bar skips the hide step instead of reading an index
                        // of -1.
                        if (ratingBar.getChildCount() > 0) {
                            View lastAnimView = ratingBar.getChildAt(ratingBar.getChildCount() - 1);
                            lastAnimView.findViewWithTag("imageview").setVisibility(View.INVISIBLE);
                        }
                    }
                }, 150);
            }
        }, 1000);
    }

    /**
     * Scales the star container to half size in 200ms, then hides the old bar and starts the flip.
     */
    private void shrinkStarContainer() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 0.5f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 0.5f);
        PropertyValuesHolder transition = PropertyValuesHolder.ofFloat("translationX", 0, ratingBar.getMeasuredWidth() / 2 + DisplayUtils.dip2px(mContext, -6));
        // Only the two scale holders are animated here; the container's X position is left as it
        // is.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(starContainer, scaleX, scaleY).setDuration(200);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The old bar is hidden before the flip so its contents do not show on the turned
                // side.
                ratingBar.setVisibility(View.INVISIBLE);
                rotateStarContainer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Flips the star container -180 degrees around its centre in 500ms. The level text is updated
     * partway through and the rebuilt bar is added at the end.
     */
    private void rotateStarContainer() {
        final Rotate3dAnimation rotation = new Rotate3dAnimation(0, -180, starContainer.getWidth() / 2, starContainer.getHeight() / 2, 0, false, false, 1);
        rotation.setFillAfter(false);
        rotation.setDuration(500);
        starContainer.startAnimation(rotation);
        rotation.setListener(new Rotate3dAnimation.InterpolatedTimeListener() {
            @Override
            public void interpolatedTime(float interpolatedTime) {
                // From 45% on the container is roughly edge-on, so the new level number from
                // starCount is written then and is hidden by the flip. It is rewritten on each
                // later tick as well.
                if (interpolatedTime >= 0.45f) {
                    int levelCount = PageUtils.getPageCount(starCount);
                    countText.setText("" + levelCount);
                }
                // Clearing the listener first means the next callback cannot call
                // showRestoredRatingBar a second time.
                if (interpolatedTime >= 1) {
                    rotation.setListener(null);
                    showRestoredRatingBar();
                }
            }
        });
    }

    /**
     * Adds a new three-star bar centred in ratingLayout that grows from small, while the container
     * scales back to full size and slides one star slot left.
     */
    private void showRestoredRatingBar() {
        // 原形星动画
        KtvRatingBar newRatingBar = new KtvRatingBar(mContext);
        newRatingBar.setStarTotalCount(3, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ratingLayout.addView(newRatingBar, params);
        // Shifts the new bar right by half of the container width less 6dp, from the centred
        // position.
        newRatingBar.setTranslationX((starContainer.getWidth() - DisplayUtils.dip2px(mContext, 6)) / 2);
        newRatingBar.startFromSmallToBig();
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1);
        // The end X is minus one star slot, 20dp plus the star margin read from the old, now
        // hidden, bar.
        PropertyValuesHolder trans = PropertyValuesHolder.ofFloat("translationX", starContainer.getTranslationX(), -DisplayUtils.dip2px(mContext, 20) - ratingBar.getStarMarginRight());
        ObjectAnimator.ofPropertyValuesHolder(starContainer, scaleX, scaleY, trans).setDuration(300).start();
    }

    /**
     * Loss effect for a page that still has stars: an inflated star-and-explosion view is put in
     * the overlay just past the bar's right edge, and at 1000ms its explosion is shown. It
     * explodes 700ms later, the star hides at 850ms and the whole view is removed at 1000ms.
     */
    public void showExplosionAtStars() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View explosionLayout = inflater.inflate(ResourceIds.LayoutIds.ktv_match_star_explosion, null);
        final ImageView oneStarView = explosionLayout.findViewWithTag("imageview");
        // Position is measured on the next global layout so the bar has its final size and window
        // position; the listener removes itself so it is used once.
        effectLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 要在容器都计算好后，再算位置
                int[] location = new int[2];
                ratingBar.getLocationInWindow(location);
                oneStarView.setImageResource(ResourceIds.DrawableRes.ktv_match_star);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( DisplayUtils.dip2px(mContext, 33), DisplayUtils.dip2px(mContext, 33));
                params.topMargin = location[1];
                // Left edge is the bar's right end moved back 14dp plus the star margin, which
                // puts a 33dp star roughly where one more star would be.
                params.leftMargin = (int)(location[0] + ratingBar.getWidth()  - DisplayUtils.dip2px(mContext, 14) + ratingBar.getStarMarginRight());
                effectLayer.addView(explosionLayout, params);
                effectLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // These timings assume the layout callback above has already added the view; the 1000ms
        // delay gives it time to run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ExplosionView explosionView = explosionLayout.findViewWithTag("explosionview");
                explosionView.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        explosionView.explode();
                    }
                }, 700);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        oneStarView.setVisibility(View.INVISIBLE);
                    }
                }, 850);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        effectLayer.removeView(explosionLayout);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * Loss effect for an empty page: same timing as showExplosionAtStars, but the star is placed
     * relative to the whole star container instead of the bar.
     */
    public void showExplosionAtContainer() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View explosionLayout = inflater.inflate(ResourceIds.LayoutIds.ktv_match_star_explosion, null);
        final ImageView oneStar = explosionLayout.findViewWithTag("imageview");
        effectLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 要在容器都计算好后，再算位置
                int[] location = new int[2];
                // Measured in the layout callback, after the container's size and position are
                // final.
                starContainer.getLocationInWindow(location);
                // 需要动画的星
                oneStar.setImageResource(ResourceIds.DrawableRes.ktv_match_star);
                // 零星时，星容器的左自动边距会被设为0
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)ratingBar.getLayoutParams();
                // The same zero-star margin rule as the unchanged-result branch; forceLayout only
                // marks the bar, so the margin takes effect on a later layout pass.
                params1.leftMargin = 0;
                ratingBar.forceLayout();

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams( DisplayUtils.dip2px(mContext, 33), DisplayUtils.dip2px(mContext, 33));
                // Placed 9dp above the container and 6dp in from its right edge, in a 33dp square.
                params2.topMargin = location[1] - DisplayUtils.dip2px(mContext, 9);
                params2.leftMargin = location[0] + starContainer.getWidth()- DisplayUtils.dip2px(mContext, 6);
                effectLayer.addView(explosionLayout, params2);
                effectLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ExplosionView explosionView = explosionLayout.findViewWithTag("explosionview");
                explosionView.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        explosionView.explode();
                    }
                }, 700);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        oneStar.setVisibility(View.INVISIBLE);
                    }
                }, 850);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        effectLayer.removeView(explosionLayout);
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * Layout for the whole dialog; initViews looks up all its ids in the view inflated from it.
     */
    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.ktv_match_result_dialog, null);
    }

    /**
     * Opens the match home fragment on its first swipe tab, index 0.
     */
    private void openMatchMain() {
        Bundle bundle = new Bundle();
        bundle.putInt("ktvSwipeTabCurrentIndex", 0);
        fragment.startFragment(MatchMainFragment.class, bundle);
    }

    /**
     * Close and go-to-match dismiss, which sets the dismissed flag. Listen, avatar and share
     * clicks only hide the dialog after opening another fragment, so isDismissed stays false for
     * them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.ktv_close) {
            dismiss();
        }else if (v.getId() == ResourceIds.ViewIds.ktv_go_match) {
            // Navigation and the refresh event happen only when the host is a KtvMainFragment;
            // from any other host this button just dismisses.
            if (fragment instanceof KtvMainFragment) {
                EventBus.getDefault().post(new MainRefreshEvent());
                openMatchMain();
            }
            dismiss();
        }else if (v.getId() == ResourceIds.ViewIds.ktv_listen_player1) {
            // A missing player sends 0 as the owner id, while the opus id and hash are still taken
            // from the stored result.
            long playerId = result.getPlayerBase1() != null ? result.getPlayerBase1().getPlayerId() : 0;
            openPlayOpus(result.getOpusId1(), result.getOpusHash1(), playerId);
            // The labels and the avatars on each side open the same opus for the same player.
            hide();
        }else if (v.getId() == ResourceIds.ViewIds.ktv_listen_player2) {
            long playerId = result.getPlayerBase2() != null ? result.getPlayerBase2().getPlayerId() : 0;
            openPlayOpus(result.getOpusId2(), result.getOpusHash2(), playerId);
            hide();
        }else if (v.getId() == ResourceIds.ViewIds.ktv_player1_avatar) {
            long playerId = result.getPlayerBase1() != null ? result.getPlayerBase1().getPlayerId() : 0;
            openPlayOpus(result.getOpusId1(), result.getOpusHash1(), playerId);
            hide();
        }else if (v.getId() == ResourceIds.ViewIds.ktv_player2_avatar) {
            long playerId = result.getPlayerBase2() != null ? result.getPlayerBase2().getPlayerId() : 0;
            openPlayOpus(result.getOpusId2(), result.getOpusHash2(), playerId);
            hide();
        }else if (v.getId() == ResourceIds.ViewIds.ktv_share_button) {
            // Passes the whole stored result to the share fragment as a Parcelable.
            openResultShare();
            hide();
        }else if (v.getId() == ResourceIds.ViewIds.ktv_immunity_help) {
            // The popup needs an Activity; with any other context the click does nothing.
            Activity activity = (mContext instanceof Activity) ? (Activity) mContext : null;
            if (activity == null) return;
            PopupWindowUtils.showPopupFull(activity, v, activity.getString(ResourceIds.KtvStringResource.ktv_match_immunity_help_tip), 0, 0,
                    ResourceIds.DrawableRes.ktv_match_tip_popup_bg, ResourceIds.LayoutIds.ktv_popup_tip, ResourceIds.ViewIds.ktv_popup_text, true);
        }
    }

    /**
     * Packs opus id, opus hash and owner id under the keys that PlayOpusFragment is started with.
     */
    private void openPlayOpus(long opusId, String opusHash, long playerId) {
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
        bundle.putLong("PLAY_OWNER_ID_KEY", playerId);
        fragment.startFragment(PlayOpusFragment.class, bundle);
    }

    private void openResultShare() {
        Bundle data = new Bundle();
        data.putParcelable("competition_result_info", result);
        fragment.startFragment(MatchResultShareFragment.class, data);
    }

    /**
     * Runs the base handling first, then records the dismissal for isDismissed.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        markDismissed();
    }

    private void markDismissed() {
        dismissed = true;
    }

    /**
     * True only after onDismiss has run; hiding the dialog does not change it.
     */
    public boolean isDismissed() {
        return dismissed;
    }
}

/*
 * Drives a swipeable strip of status cards on a host fragment: a PK match card, a judge/honor
 * card, an opus card and a school competition card, each inflated once and reused. bindMyInfo
 * stores the four entities from a MainPageMyInfo and clears the shared page list. It then adds the
 * cards chosen by the info type, where every add step except the honor one skips itself when its
 * data is missing. It hands the list to refreshPages, which resets the ViewPager adapter, installs
 * a page transformer and may play a slide hint. Before any bind, onViewCreated shows the honor
 * card alone. Card taps either open an opus player at once or, for every other id, run behind a
 * login check and launch fragments or dialogs, while a PkMatchingDelegate registered with the host
 * drives the PK card's views.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.audition.CompetitionHonorBaseEntity;
import com.zaltatro.dto.sing.audition.MainPageMyInfo;
import com.zaltatro.dto.sing.audition.SchoolCompetitionBaseEntity;
import com.zaltatro.dto.sing.audition.SchoolCompetitionMyBaseEntity;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.AuditionMyInfoPageAdapter;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.util.PercentFormatter;
import com.zaltatro.ktv.android.audition.fragment.AuditionMainFragment;
import com.zaltatro.ktv.android.audition.fragment.RadioRecordMainFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.BloodView;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.activity.JudgeKCardCenterFragment;
import com.zaltatro.ktv.android.match.activity.JudgeLevelFragment;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.android.match.dialog.CanvassDialog;
import com.zaltatro.ktv.android.match.helper.PkMatchingDelegate;
import com.zaltatro.ktv.android.match.helper.ShareDialogHelper;
import com.zaltatro.ktv.android.match.helper.TripleGridHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.KtvFontUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the page-change callbacks and is set as the click listener of every clickable card
 * view, which onClick tells apart by id.
 */
public class MatchAuditionMyInfoDelegate extends BaseDelegate implements ViewPager.OnPageChangeListener, View.OnClickListener {

    //pk view
    private ViewPager viewPager;
    private int currentPage = 0;//当前选中页
    /**
     * The same list instance is handed to the adapter in initViews. bindMyInfo clears and refills
     * it, and refreshPages reassigns the field with this very list, so the adapter sees the
     * current cards.
     */
    private List<View> pageViews = new ArrayList<>();
    private AuditionMyInfoPageAdapter pageAdapter;
    /**
     * Created in the constructor, or in addPkPage if the host was missing then, and registered
     * with the host as a delegate of its own; bound to the PK card's views.
     */
    private PkMatchingDelegate pkHelper;//pk的托管对象
    private View pkView;
    private MatchMatchingEntity pkEntity;

    //opus view
    private View opusView;
    private CompetitionHonorBaseEntity honorEntity;

    //判官view
    private View judgeView;
    private SchoolCompetitionBaseEntity schoolEntity;
    private SchoolCompetitionMyBaseEntity schoolMyEntity;

    //校园卡view
    private View schoolView;
    /**
     * Built once by createBackground and then set as the background of every card.
     */
    private LayerDrawable backgroundDrawable;

    /**
     * Built on first use in onClick and reused until onDestroy clears it, so its contents come
     * from the entities at creation time; the same holds for the share dialog below.
     */
    private ShareDialogHelper opusPlayHelper;
    private CanvassDialog shareDialog;

    //滑动引导是否已经显示过
    private boolean slideGuideShown = false;

    /**
     * Taken from the fragment at construction and used for the dp-to-px conversion in the page
     * transformer.
     */
    private Activity activity;

    /**
     * Registers the PK helper with the host up front; if the host is null here, addPkPage tries
     * again.
     */
    public MatchAuditionMyInfoDelegate(KtvBaseFragment fragment) {
        super(fragment);
        activity = fragment.getActivity();
        if (this.getHost() != null && pkHelper == null) {
            pkHelper = new PkMatchingDelegate(this.getHost());
            this.getHost().addDelegate(pkHelper);
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        initViews();
    }

    /**
     * The adapter receives the pageViews list by reference; showDefaultPage then fills it with the
     * honor card so the pager is not blank before the first bind.
     */
    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.u1);
        pageAdapter = new AuditionMyInfoPageAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);
        showDefaultPage();
    }

    /**
     * Does nothing until initViews has found the pager.
     */
    public void setCurrentPage(int position) {
        if (viewPager != null)
            viewPager.setCurrentItem(position);
    }

    /**
     * Adds the pager to the host's ignored views while resumed; onPause removes it again, so the
     * two calls must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.getHost() != null)
            this.getHost().addIgnoredView(viewPager);
    }

    /**
     * PK players are paused only once the PK card exists, since pkView stays null until addPkPage
     * runs with valid data.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pkHelper != null && pkView != null)
            pkHelper.pausePlayers();
        if (this.getHost() != null)
            this.getHost().removeIgnoredView(viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Records the selected index; the scroll callbacks are left empty.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Re-setting the same adapter makes the pager rebuild its pages from the refilled list. The
     * pager is only touched on the main thread.
     */
    private void refreshPages(List<View> pageList) {
        pageViews = pageList;
        if (CollectionUtils.isEmpty(pageList)) {
            // The pager still counts the pages it showed; setting the adapter again drops them.
            if (Looper.getMainLooper() == Looper.myLooper())
                viewPager.setAdapter(pageAdapter);
            return;
        }
        // Everything below touches the pager, so a call from a background thread stops here with
        // the list updated but the pager still showing its old pages.
        if (Looper.getMainLooper() != Looper.myLooper())
            return;
        viewPager.setAdapter(pageAdapter);
        // A bind builds at most two cards, so a limit of two keeps all of them attached.
        viewPager.setOffscreenPageLimit(2);

        // Shifts each off-centre page toward the centre by 22dp per page of offset: at position 1
        // a page moves 22dp left, at -1 it moves 22dp right. Both branches use the same formula,
        // and a page at exactly 0 is not touched.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            public void transformPage(View view, float position) {
                if (position > 0.0F) {
                    view.setTranslationX(-DisplayUtils.dipToPx(activity, 22.0F) * position);
                } else if (position < 0.0F) {
                    view.setTranslationX(-DisplayUtils.dipToPx(activity, 22.0F) * position);
                }
            }

        });

        //移动显示下一个引导
        final int guideShowCount = ConfigManager.getInt("keyAuditionPkSongSlideGuideShow", 0);
        // The hint plays while the stored counter is below 3 and there is more than one card. It
        // plays at most once per delegate instance, because slideGuideShown is set here before the
        // delayed check. The counter is bumped only when the delayed run finds the first page
        // selected, so a skipped run does not use up one of the three showings.
        if (guideShowCount < 3 && pageList.size() > 1 && !slideGuideShown) {
            slideGuideShown = true;
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked after the one-second delay, so a user who has already swiped away
                    // sees no hint.
                    if (viewPager.getCurrentItem() == 0) {

                        ConfigManager.putInt("keyAuditionPkSongSlideGuideShow", guideShowCount + 1);

                        // Slides the whole pager 150dp left over one second to reveal the next
                        // card; the listener then slides it back.
                        viewPager.animate().setDuration(1000).translationX
                                (-DisplayUtils.dipToPx(context, 150f))//最大左移150
                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                .setListener(new AnimatorListenerAdapter() {//slide back
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Clearing the listener first stops the return animation
                                        // from firing this callback again and looping.
                                        viewPager.animate().setListener(null);
                                        viewPager.animate().setDuration(200)
                                                .setInterpolator(new DecelerateInterpolator())
                                                .translationX(0)
                                                .start();
                                    }
                                });
                    }
                }
            }, 1000);
        }
    }

    /**
     * Pages are rebuilt on each bind; a type outside 0 to 4 leaves the list empty, and
     * refreshPages then only clears the pager.
     */
    public void bindMyInfo(MainPageMyInfo myInfo) {
        // A null info leaves the previous cards and entities in place.
        if (myInfo == null)
            return;
        // All four entities are replaced on each bind, null included, before the add steps read
        // them.
        pkEntity = myInfo.getCompetitionBase();
        honorEntity = myInfo.getCompetitionHonorBase();
        schoolEntity = myInfo.getSchoolCompetitionBase();
        schoolMyEntity = myInfo.getSchoolCompetitionMyBase();

        // Clearing the adapter's own list means each add step appends to a fresh set. The add
        // order sets the card order, and the pager height is set by the last card actually added.
        pageViews.clear();
        // Types 1 to 3 use the PK and opus cards, and 0 and 4 the honor card. The PK, opus and
        // school steps add nothing when their data is missing, so even a known type can end with
        // an empty list.
        switch (myInfo.getType()) {
            case 0:
                addHonorPage();//判官
                break;
            case 1:
                addPkPage();
                break;
            case 2:
                addOpusPage();//校园卡
                break;
            case 3:
                addPkPage();
                addOpusPage();//校园卡
                break;
            case 4:
                addHonorPage();//判官
                addSchoolPage();//校园卡新版
                break;
        }

        //refresh pages
        refreshPages(pageViews);
    }

    /**
     * Adds the PK card only for an entity with a positive pk id; the card view is inflated once
     * and rebound on later binds.
     */
    private void addPkPage() {
        if (pkEntity == null || pkEntity.getPkId() <= 0)//无pk数据
            return;
        //show pk
        viewPager.getLayoutParams().height = DisplayUtils.dipToPx(context, 130f);
        if (pkView == null)
            pkView = View.inflate(context, R.layout.ij, null);
        //背景
        View bgViewA = pkView.findViewById(R.id.ahd);
        bgViewA.setBackgroundDrawable(createBackground());
        //分享
        pkView.findViewById(R.id.an8).setOnClickListener(this);

        // Retries helper creation for the case where the host was null in the constructor.
        if (this.getHost() != null && pkHelper == null) {
            pkHelper = new PkMatchingDelegate(this.getHost());
            this.getHost().addDelegate(pkHelper);
        }
        //pk helper mgr
        pkHelper.bindViews(pkView);
        //views
        View iconMy = pkView.findViewById(R.id.amu);
        TextView pkMyName = (TextView) pkView.findViewById(R.id.amv);

        View iconOther = pkView.findViewById(R.id.an6);
        TextView pkOppName = (TextView) pkView.findViewById(R.id.an7);

        MultiScrollNumber viewMyScore = (MultiScrollNumber) pkView.findViewById(R.id.an0);
        MultiScrollNumber viewOppScore = (MultiScrollNumber) pkView.findViewById(R.id.an1);

        // Both score views get the custom typeface only when it loads; otherwise they keep the
        // default.
        Typeface typeFace = KtvFontUtils.loadTypeface(context, R.raw.a);
        if (typeFace != null) {
            viewMyScore.setTypeface(typeFace);
            viewOppScore.setTypeface(typeFace);
        }

        TextView songName = (TextView) pkView.findViewById(R.id.an4);

        BloodView bloodView = (BloodView) pkView.findViewById(R.id.a7f);

        if (pkEntity != null) {
            //bind pk info
            if (pkHelper != null)
                pkHelper.setMatchEntity(pkEntity);

            PlayerBase myInfo = pkEntity.getMyInfo();
            if (myInfo != null) {
                pkMyName.setText(myInfo.getNickname());
                if (getHost() != null)
                    new AvatarBinder(getHost(), iconMy).bind(myInfo, false);
            }
            PlayerBase otherInfo = pkEntity.getOpponentInfo();
            if (otherInfo != null) {
                pkOppName.setText(otherInfo.getNickname());
                if (getHost() != null)
                    new AvatarBinder(getHost(), iconOther).bind(otherInfo, false);
            }
            songName.setText("《" + pkEntity.getSongName() + "》");

            //两个比分都和预存比分一致时，就不进行动画
            int lastMyScore = ConfigManager.getInt("keyNewPkResultMyScore", 0);
            int myScore = pkEntity.getMyScore();
            int lastOppScore = ConfigManager.getInt("keyNewPkResultOpponentScore", 0);
            int oppScore = pkEntity.getOpponentScore();

            // Animation is only wanted when at least one score differs from the pair saved by the
            // previous bind.
            boolean stopAnimEnable = (lastMyScore != myScore || lastOppScore != oppScore);

            int myStopDuration, oppStopDuration;
            // A score animates from its saved value only when it did not drop. For example, saved
            // 3 and now 5 rolls from 3 to 5, while saved 7 and now 5, or no change on either side,
            // sets 5 directly.
            if (lastMyScore <= myScore && stopAnimEnable) {//前值存在，需要变化才做动画
                viewMyScore.setNumber(lastMyScore, myScore);
            } else {
                viewMyScore.setNumber(myScore);
            }
            // Read right after setNumber so the blood bar below can use it as its duration.
            myStopDuration = viewMyScore.getAnimStopDuration();
            if (lastOppScore <= oppScore && stopAnimEnable) {//前值存在，需要变化才做动画
                viewOppScore.setNumber(lastOppScore, oppScore);
            } else {
                viewOppScore.setNumber(oppScore);
            }
            oppStopDuration = viewOppScore.getAnimStopDuration();

            //set text size
            int pkFontSize = DisplayUtils.dipToPx(context, 20);
            viewOppScore.setTextSize(pkFontSize, false);
            viewMyScore.setTextSize(pkFontSize, false);

            //持久化本次的中分数据
            ConfigManager.putInt("keyNewPkResultMyScore", myScore);
            ConfigManager.putInt("keyNewPkResultOpponentScore", oppScore);
        /*pk的比例血槽双方都是0的话默认的比例是"1:1"*/
            if (myScore + oppScore == 0) {
                // With no points on either side the bar is set to an even split with zero
                // duration.
                bloodView.startAnim(0.5f, 0.5f, 0, null);
            } else {
                // The saved pair was already overwritten above, but the local last values still
                // hold it. The bar takes the opponent's share of the total, old then new: saved
                // 2:2 gives 0.5 and current my 3, opp 1 gives 0.25, so the bar moves from 0.5 to
                // 0.25.
                float leftOld = lastOppScore / (float) (lastMyScore + lastOppScore);
                // A saved total of zero would make the old share 0/0, which is NaN in float math,
                // so it falls back to an even split.
                if ((lastMyScore + lastOppScore) == 0)
                    leftOld = 0.5f;
                float leftCurrent = oppScore / (float) (myScore + oppScore);
                // When the share did not change, the bar restarts from 0.5 so it still animates.
                // For example, saved and current 1:3 both give 0.75, so it runs from 0.5 to 0.75;
                // an unchanged share of exactly 0.5 starts and ends at 0.5.
                if (leftOld == leftCurrent && leftOld != 0.5f)//存在停了之后再重新做动画的情况
                    leftOld = 0.5f;
                // Uses the longer of the two durations read from the score views.
                bloodView.startAnim(leftOld, leftCurrent, Math.max(myStopDuration, oppStopDuration), null);
            }

            // Avatar taps open that player's opus in onClick; the card joins the list only inside
            // this branch.
            iconMy.setOnClickListener(this);
            iconOther.setOnClickListener(this);
            pageViews.add(pkView);
        }
    }

    /**
     * The first call layers the drawable resource under a rounded, skin-coloured rectangle inset
     * 5dp at left and right, leaving the resource visible in those side strips. Later calls return
     * that cached instance, so the skin colour is the one read at the first build.
     */
    private Drawable createBackground() {
        LayerDrawable layerDrawable;
        if (backgroundDrawable != null) {//reuse cached drawable
            layerDrawable = backgroundDrawable;
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.fh);
            GradientDrawable whiteBg = new GradientDrawable();
            whiteBg.setColor(SkinManager.getInstance().getColor(SkinColorKeys.BACKGROUND));
            whiteBg.setCornerRadius(DisplayUtils.dipToPx(context, 5));
            backgroundDrawable = new LayerDrawable(new Drawable[]{drawable, whiteBg});
            backgroundDrawable.setLayerInset(1, DisplayUtils.dipToPx(context, 5), 0, DisplayUtils.dipToPx(context, 5), 0);
            layerDrawable = backgroundDrawable;
        }

        return layerDrawable;
    }

    /**
     * Shows the honor card alone before any data arrives. honorEntity is still null then, so the
     * card keeps its layout defaults and the more button stays hidden.
     */
    private void showDefaultPage() {
        addHonorPage();
        refreshPages(pageViews);
    }

    /**
     * 比赛角标
     */
    private void addHonorPage() {
        // Unlike the other add steps this one has no data check and always appends the card. Data
        // is filled in only for a non-null honor entity and a logged-in user, meaning a non-zero
        // user id.
        if (judgeView == null)
            judgeView = View.inflate(context, R.layout.ih, null);

        // Honor and school cards set the pager to 115dp, PK and opus cards to 130dp.
        viewPager.getLayoutParams().height = DisplayUtils.dipToPx(context, 115f);
        //背景
        View bgView = judgeView.findViewById(R.id.ahd);
        bgView.setBackgroundDrawable(createBackground());

        TextView tvTitle = (TextView) judgeView.findViewById(R.id.alj);
        View judgePanelClick = judgeView.findViewById(R.id.alk);
        View levelClickHint = judgeView.findViewById(R.id.aln);

        View moreBtn = judgeView.findViewById(R.id.akp);
        ImageView levelImageView = (ImageView) judgeView.findViewById(R.id.a8x);
        TextView countTextView = (TextView) judgeView.findViewById(R.id.all);
        KtvRatingBar ratingLevelBar = (KtvRatingBar) judgeView.findViewById(R.id.alm);
        View levelClickView = judgeView.findViewById(R.id.a27);
        View clickMoreBtn = judgeView.findViewById(R.id.alo);

        // Hidden on every call and shown again only in the branch below, so the reused card drops
        // the button when the entity or the login is missing.
        moreBtn.setVisibility(View.GONE);
        moreBtn.setOnClickListener(this);
        judgePanelClick.setOnClickListener(this);
        levelImageView.setOnClickListener(this);
        levelClickHint.setOnClickListener(this);
        clickMoreBtn.setOnClickListener(this);
        levelClickView.setOnClickListener(this);

        tvTitle.getPaint().setFakeBoldText(true);

        if (honorEntity != null && AccountManager.getUserId() != 0) {
            if (!TextUtils.isEmpty(honorEntity.getCompetitonTitle()))
                tvTitle.setText(honorEntity.getCompetitonTitle());

            moreBtn.setVisibility(View.VISIBLE);
            // Level text and star count both come from the star number through TripleGridHelper.
            countTextView.setText("LV." + TripleGridHelper.getPageCount(honorEntity.getStarNum()));
            ratingLevelBar.setStarTotalCount(TripleGridHelper.getIndexInPage(honorEntity.getStarNum()));
            Glide.with(context).load(ImageUrlUtils.toImageUrl(honorEntity.getJudgeLevelUrl())).into(levelImageView);
        }

        pageViews.add(judgeView);
    }

    /**
     * Shows the opus card only when the school entity has a positive opus id; all its fields are
     * read from that entity.
     */
    private void addOpusPage() {
        if (schoolMyEntity == null || schoolMyEntity.getOpusId() <= 0L)// 无校园卡数据
            return;
        //校园卡
        viewPager.getLayoutParams().height = DisplayUtils.dipToPx(context, 130f);

        if (opusView == null)
            opusView = View.inflate(context, R.layout.i2, null);
        //背景
        View bgViewB = opusView.findViewById(R.id.ahd);
        bgViewB.setBackgroundDrawable(createBackground());

        ImageView album = (ImageView) opusView.findViewById(R.id.ahn);
        ImageView recordLevel = (ImageView) opusView.findViewById(R.id.ahq);
        TextView songTitle = (TextView) opusView.findViewById(R.id.ahp);
        TextView lastVoiteNum = (TextView) opusView.findViewById(R.id.aht);
        TextView currentMessage = (TextView) opusView.findViewById(R.id.ahu);
        TextView currentProgress = (TextView) opusView.findViewById(R.id.gy);
        View playOpus = opusView.findViewById(R.id.ahv);
        ProgressBar currentProgressBar = (ProgressBar) opusView.findViewById(R.id.ahs);

        playOpus.setOnClickListener(this);
        album.setOnClickListener(this);
        songTitle.setOnClickListener(this);
        View songenter = opusView.findViewById(R.id.ahr);
        songenter.setOnClickListener(this);

        if (schoolMyEntity != null) {
            Glide.with(context).load(schoolMyEntity.getSongAlbum()).placeholder(R.drawable.lq).into(album);

            // An empty score string hides the level icon. Otherwise decryptAverageScore fills
            // valarray[0] as a side output, and both its first result and that value choose the
            // icon resource.
            if (TextUtils.isEmpty(schoolMyEntity.getSongScore()))
                recordLevel.setVisibility(View.GONE);
            else {
                recordLevel.setVisibility(View.VISIBLE);
                String[] valarray = new String[1];
                int res = SongScoreHelper.getLevelForSmallIconRest(SongScoreHelper.decryptAverageScore(schoolMyEntity.getSongScore(), valarray)[0], valarray[0]);
                recordLevel.setImageResource(res);
            }
            // The bar gets the percent cut to an int, while the text is formatted from the full
            // value.
            currentProgressBar.setProgress((int) schoolMyEntity.getPercent());
            currentProgress.setText(PercentFormatter.formatPercent(schoolMyEntity.getPercent()));
            lastVoiteNum.setText(schoolMyEntity.getContent());
            // Zero and negative counts show one of two fixed strings in the skin's secondary text
            // colour; a positive count is shown as a number in a fixed literal colour.
            if (schoolMyEntity.getNumber() <= 0) {
                if (schoolMyEntity.getNumber() == 0)
                    currentMessage.setText(R.string.ay);
                else
                    currentMessage.setText(R.string.av);
                currentMessage.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
            } else {
                currentMessage.setTextColor(Color.parseColor("#FF8226"));
                currentMessage.setText("" + schoolMyEntity.getNumber());
            }
            songTitle.setText(schoolMyEntity.getSongName());
            songTitle.getPaint().setFakeBoldText(true);
            pageViews.add(opusView);
        }
    }

    /**
     * 校园新卡
     */
    private void addSchoolPage() {
        // Skips the card only when both child and father ids are zero; one non-zero id is enough.
        if (schoolEntity == null || (schoolEntity.getChildId() == 0 && schoolEntity.getFatherId() == 0))//无校园卡数据
            return;

        viewPager.getLayoutParams().height = DisplayUtils.dipToPx(context, 115f);
        if (schoolView == null)
            schoolView = View.inflate(context, R.layout.i0, null);

        TextView tvTitle = (TextView) schoolView.findViewById(R.id.ahe);
        View bossClickView = schoolView.findViewById(R.id.ahf);
        View recordClickVoteInfo = schoolView.findViewById(R.id.ahg);
        //背景
        View bgView = schoolView.findViewById(R.id.ahd);
        bgView.setBackgroundDrawable(createBackground());
        bossClickView.setOnClickListener(this);
        recordClickVoteInfo.setOnClickListener(this);

        // The title keeps its layout text, or the one from a previous bind, when the entity's
        // title is empty.
        if (schoolEntity != null && !TextUtils.isEmpty(schoolEntity.getSchoolCompetitonTitle()))
            tvTitle.setText(schoolEntity.getSchoolCompetitonTitle());
        tvTitle.getPaint().setFakeBoldText(true);

        pageViews.add(schoolView);
    }

    @Override
    public void onClick(View v) {
        // Play taps on the opus card's album, title and enter area, and on the two PK avatars,
        // open the player at once. Every other id waits for LoginHelper.requireLogin and is
        // dispatched by id inside its runnable. viewId is final so the runnable can read it.
        final int viewId = v.getId();
        if (viewId == R.id.ahr || viewId == R.id.ahn || viewId == R.id.ahp) {//record
            KtvStatistics.logEvent(context, "ktv_newpk_homepage_school_play");
            if (schoolMyEntity != null) {
                // School card plays carry no hash, so playOpus adds none.
                playOpus(schoolMyEntity.getOpusId(), schoolMyEntity.getSongName(), null);
            }
        } else if (viewId == R.id.amu) {//playmine
            if (pkEntity != null) {
                KtvStatistics.logEvent(context, "ktv_newpk_homepage_pk_head", "1");
                // Each avatar opens its own side's opus together with that side's hash.
                playOpus(pkEntity.getMyOpusId(), pkEntity.getSongName(), pkEntity.getOpusHash1());
            }
        } else if (viewId == R.id.an6) {//playother
            if (pkEntity != null) {
                KtvStatistics.logEvent(context, "ktv_newpk_homepage_pk_head", "2");
                playOpus(pkEntity.getOpponentOpusId(), pkEntity.getSongName(), pkEntity.getOpusHash2());
            }
        } else {
            LoginHelper.requireLogin(context, new Runnable() {

                @Override
                public void run() {
                    // Both the more button and the panel open the result list for the current
                    // player id.
                    if (viewId == R.id.akp || viewId == R.id.alk) {//ktv_newpk_homepage_pk_myrecord
                        //查看最新的对战成绩
                        KtvStatistics.logEvent(context, "ktv_newpk_homepage_pk_myrecord");
                        Bundle bundle = new Bundle();
                        bundle.putInt("user_player_id", AccountManager.getPlayerId());
                        FragmentLauncher.startFragment(MatchResultListFragment.class, bundle);
                    } else if (viewId == R.id.aln || viewId == R.id.a8x) {//ktv_newpk_homepage_pk_myvoterecord
                        KtvStatistics.logEvent(context, "ktv_newpk_homepage_pk_myvoterecord");
                        FragmentLauncher.startFragment(JudgesCourseFragment.class, null);
                    } else if (viewId == R.id.alo) {
                        FragmentLauncher.startFragment(JudgeKCardCenterFragment.class, null);
                    } else if (viewId == R.id.a27) {
                        FragmentLauncher.startFragment(JudgeLevelFragment.class, null);
                    } else if (viewId == R.id.an8) {//分享
                        KtvStatistics.logEvent(context, "ktv_pking_share");

                        if (pkEntity != null) {
                            // The dialog keeps the pk id it was built with; a later bind with
                            // another match reuses it until onDestroy.
                            if (shareDialog == null)
                                shareDialog = new CanvassDialog(context, pkEntity.getPkId(), AccountManager.getPlayerId());
                            shareDialog.show();
                        }
                    } else if (viewId == R.id.ahv) {//校园卡播放
                        // 播放自己作品
                        if (schoolMyEntity != null) {
                            // Built once from the school entity and account data at the first tap.
                            // The activity id is also written only then, before the helper is
                            // created.
                            if (opusPlayHelper == null) {
                                OpusBaseInfo playInfo = new OpusBaseInfo();
                                playInfo.setOpusId(schoolMyEntity.getOpusId());
                                playInfo.setOpusName(schoolMyEntity.getSongName());
                                PlayerBase player = new PlayerBase();
                                player.setPlayerId(AccountManager.getPlayerId());
                                player.setNickname(AccountManager.getNickname());
                                player.setHeadImg(AccountManager.getHeadImg());
                                playInfo.setPlayer(player);

                                if (schoolEntity != null) {
                                    AuditionPreference.getInstance().setActivityId(schoolEntity.getChildId());
                                }

                                opusPlayHelper = new ShareDialogHelper(context, playInfo, 2);
                            }
                            opusPlayHelper.show();
                        }
                    } else if (viewId == R.id.ahf) {
                        KtvStatistics.logEvent(context, "ktv_newpk_homepage_school_myrecord");
                        if (schoolEntity != null) {
                            // Activity ids are written before the fragment launch, so they are in
                            // place when it starts.
                            AuditionPreference.getInstance().setActivityId(schoolEntity.getChildId());
                            AuditionPreference.getInstance().setParentActivityId(schoolEntity.getFatherId());
                        }
                        FragmentLauncher.startFragment(AuditionMainFragment.class, null);
                    } else if (viewId == R.id.ahg) {// 去录音室
                        KtvStatistics.logEvent(context, "ktv_newpk_homepage_school_myvoterecord");
                        if (schoolEntity != null) {
                            AuditionPreference.getInstance().setActivityId(schoolEntity.getChildId());
                        }
                        FragmentLauncher.startFragment(RadioRecordMainFragment.class, null);
                    }
                }
            });
        }
    }

    /**
     * Id and name are always set; the hash key is left out for a null or empty hash.
     */
    private void playOpus(long oipusId, String songName, String opusHash) {
        Bundle params = new Bundle();
        params.putLong("PLAY_OPUS_ID_KEY", oipusId);
        params.putString("PLAY_OPUS_NAME_KEY", songName);
        if (!TextUtils.isEmpty(opusHash))
            params.putString("PLAY_OPUS_HASH_KEY", opusHash);
        FragmentLauncher.startFragment(PlayOpusFragment.class, params);
    }

    @Override
    public void onDestroy() {
        // Dropping both helpers makes the next tap build them from current data.
        super.onDestroy();
        opusPlayHelper = null;
        shareDialog = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent returns the pager to the first card.
        super.onNewIntent(intent);
        setCurrentPage(0);
    }

}

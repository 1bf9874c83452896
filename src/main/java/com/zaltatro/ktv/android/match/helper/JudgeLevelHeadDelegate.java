/*
 * Fills a judge-level header: the level name, avatar, growth value, key level nodes and a curve
 * diagram. The constructor finds the views, sizes the diagram to the screen and offsets the top
 * and bottom layouts below the title bar. bindJudgeInfo then fills the texts, loads icons with
 * Glide, works out a progress fraction between the first and last key node, and starts the diagram
 * animation. The diagram reports three point positions through a listener into shared fields. The
 * animation callback and the line and glow placement methods read those fields to position the
 * growth label and the vertical node markers. updateTimeRange writes the settlement date range,
 * and release detaches the diagram listener.
 */
package com.zaltatro.ktv.android.match.helper;

import com.bumptech.glide.Glide;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.c.SkinColorKeys;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.dto.sing.song.newsongs.JudgeLevel;
import com.zaltatro.dto.sing.song.newsongs.JudgeLevelKeyNote;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.widget.LevelDiagramView;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 专业等级
 * 头部图表
 */
public class JudgeLevelHeadDelegate extends BaseDelegate implements View.OnClickListener {
    private TextView timeRangeText;
    private View topLayout,bottomLayout;
    private ImageView headImage, levelIcon, firstNoteIcon, secondNoteIcon, thirdNoteIcon, fourthNoteIcon;
    private TextView levelNameText, growthText, firstNoteName, firstNoteGrowth, secondNoteName, secondNoteGrowth,
            thirdNoteName, thirdNoteGrowth, fourthNoteName, fourthNoteGrowth,
            growthDiffText,nextPrivilegeText,offLevelText,privilegeHintText;
    private LevelDiagramView levelDiagram;
    private View firstNoteContainer, secondNoteContainer,
            secondLineView, secondLineBar, thirdNoteContainer,
            thirdLineView, thirdLineBar, fourthNoteContainer;
    /**
     * totalHeight is circleRadius + diagramHeight + pointMargin. It is the fixed bottom edge that
     * the second and third line bars stretch down to.
     */
    private float circleRadius, diagramHeight, totalHeight;
    /**
     * Gap in pixels (10dp) between a diagram point and the growth label, used both above and below
     * the point.
     */
    private int pointMargin;
    /**
     * Width of a node line view; half of it is subtracted from a point's x so the view is centred
     * on that point.
     */
    private float labelWidth;
    private View glowView;
    private View rootView, noteListLayout, nextPrivilegeLayout;
    private SkinTextWithDrawable nextPrivilegeButton;
    /**
     * Holds the last value passed to bindJudgeInfo, even when that value is null.
     */
    private JudgeInfo judgeInfo;
    private TextView seniorRemainText;

    /**
     * initViews must run before initListeners, because the listeners are attached to views that
     * initViews looks up.
     */
    public JudgeLevelHeadDelegate(KtvBaseFragment fragment, View view) {
        super(fragment);
        rootView = view;
        initViews();
        initListeners();
    }

    private void initViews() {
        headImage = rootView.findViewById(R.id.a11);
        levelNameText =  rootView.findViewById(R.id.a14);
        growthText =  rootView.findViewById(R.id.a1w);
        levelDiagram =  rootView.findViewById(R.id.a17);
        // The diagram spans the screen width minus dimen ag on each side. For example, a 1080px
        // screen with a 40px margin gives a 1000px curve.
        int diagramWidth = (int) (context.getResources().getDisplayMetrics().widthPixels
                - 2 * context.getResources().getDimension(R.dimen.ag));
        levelDiagram.buildCurve(diagramWidth, (int) context.getResources().getDimension(R.dimen.af));
        glowView =  rootView.findViewById(R.id.a18);

        firstNoteIcon = rootView.findViewById(R.id.a1a);
        firstNoteName =  rootView.findViewById(R.id.a1b);
        firstNoteGrowth =  rootView.findViewById(R.id.a1c);
        firstNoteContainer = rootView.findViewById(R.id.a1e);

        secondNoteContainer = rootView.findViewById(R.id.a1f);
        secondNoteIcon = rootView.findViewById(R.id.a1g);
        secondNoteName = rootView.findViewById(R.id.a1h);
        secondNoteGrowth = rootView.findViewById(R.id.a1i);
        secondLineView = rootView.findViewById(R.id.a1k);
        secondLineBar = rootView.findViewById(R.id.a1l);

        thirdNoteContainer = rootView.findViewById(R.id.a1m);
        thirdNoteIcon = rootView.findViewById(R.id.a1n);
        thirdNoteName = rootView.findViewById(R.id.a1o);
        thirdNoteGrowth = rootView.findViewById(R.id.a1p);
        thirdLineView = rootView.findViewById(R.id.a1q);
        thirdLineBar = rootView.findViewById(R.id.a1r);

        fourthNoteContainer = rootView.findViewById(R.id.a1s);
        fourthNoteIcon = rootView.findViewById(R.id.a1t);
        fourthNoteName = rootView.findViewById(R.id.a1u);
        fourthNoteGrowth = rootView.findViewById(R.id.a1v);

        growthDiffText = rootView.findViewById(R.id.a16);

        nextPrivilegeLayout= rootView.findViewById(R.id.a1z);
        nextPrivilegeText = rootView.findViewById(R.id.a20);
        privilegeHintText = rootView.findViewById(R.id.a28);
        timeRangeText = rootView.findViewById(R.id.a29);
        nextPrivilegeButton = rootView.findViewById(R.id.a21);
        nextPrivilegeButton.setSkinColorType(SkinColorKeys.PRIMARY_TEXT);
        levelIcon = rootView.findViewById(R.id.a13);
        offLevelText = rootView.findViewById(R.id.a15);
        // These three sizes only feed totalHeight and the line placement below, so they must be
        // set before any bind call.
        circleRadius = context.getResources().getDimension(R.dimen.ae);
        diagramHeight = context.getResources().getDimension(R.dimen.af);
        pointMargin = NetworkUtils2.dipToPx(context, 10);
        totalHeight = circleRadius + diagramHeight + pointMargin;
        topLayout=rootView.findViewById(R.id.a10);
        bottomLayout =  rootView.findViewById(R.id.a0z);

        // Both casts require the two views to sit in a RelativeLayout; a null LayoutParams skips
        // the sizing that depends on it.
        RelativeLayout.LayoutParams params0 =(RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        RelativeLayout.LayoutParams params1 =(RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        float height0 = NetworkUtils2.getTitleBarHeight(context);
        // From API 19 up, the status bar height is added to the top margin. The bottom layout
        // becomes title bar + status bar + 176.5dp tall; below API 19 only the title bar is
        // counted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && params0 != null) {
            float statusBarHeight = NetworkUtils2.getStatusBarHeight(getActivity());
            params0.topMargin = (int) (height0 + statusBarHeight);
            if (params1 != null) {
                params1.height = (int) (height0 + statusBarHeight + NetworkUtils2.dipToPx(context,176.5f));
            }
        } else if (params0 != null) {
            params0.topMargin = (int) height0;
            if (params1 != null) {
                params1.height = (int) (height0 +  NetworkUtils2.dipToPx(context,176.5f));
            }
        }
        noteListLayout= rootView.findViewById(R.id.a1d);
        seniorRemainText= rootView.findViewById(R.id.a1j);
        labelWidth = context.getResources().getDimension(R.dimen.ah);
    }

    private void initListeners() {
        // The three arrays stay null until the diagram first reports its points. Every reader of
        // these arrays returns early while they are null.
        levelDiagram.setListener(new LevelDiagramView.OnPointsChangedListener() {
            @Override
            public void onPointsChanged(float[] position1, float[] position2, float[] position3) {
                firstPointPosition = position1;
                secondPointPosition = position2;
                thirdPointPosition = position3;
            }
        });

        nextPrivilegeButton.setOnClickListener(this);
    }

    /**
     * Written only by the diagram listener in initListeners; each array is read as [x, y] in
     * diagram coordinates.
     */
    private float[] firstPointPosition;
    float[] secondPointPosition, thirdPointPosition;
    /**
     * Returns leaving all views untouched when the info or its level is null, but judgeInfo is
     * stored first either way. The steps are: texts, progress, icons, key nodes, time range, and
     * finally the animation.
     */
    public void bindJudgeInfo(JudgeInfo judgeInfo) {
        this.judgeInfo = judgeInfo;
        if (judgeInfo == null) {
            return;
        }

        JudgeLevel currentJudgeLevel = judgeInfo.getJudgeLevel();
        if(currentJudgeLevel==null){
            return;
        }
        levelNameText.setText(currentJudgeLevel.getJudgeLevelName() + "评委");
        String headUrl = judgeInfo.getHeadimg();
        if (!StringUtils.isEmpty(headUrl)) {
            Glide.with(context)
                    .load(ImageUrlUtils.getAvatarUrl(headUrl))
                    .placeholder(R.drawable.ajs)
                    .transform(new GlideCircleTransform(context))
                    .into(headImage);
        }

        int currentGrowth = judgeInfo.getGrowth();
        int lastQueryGrowth = judgeInfo.getGrowthOfLastQuery();

        growthText.setText(context.getString(R.string.li,currentGrowth));
        // A positive next-level id shows the privilege row and the next-level hint. The
        // growth-change hint further down may overwrite that hint text.
        if(judgeInfo.getNextJudgeLevelId()>0){
            nextPrivilegeLayout.setVisibility(View.VISIBLE);
            nextPrivilegeText.setText(judgeInfo.getNextJudgeLevelName()+"特权");
            growthDiffText.setVisibility(View.VISIBLE);
            growthDiffText.setText(context.getString(R.string.lm,judgeInfo.getNextJudgeLevelName()));
        }else {
            nextPrivilegeLayout.setVisibility(View.GONE);
            growthDiffText.setVisibility(View.GONE);
        }

        // Overwrites the passed object's last-query growth with the current value, so the next
        // bind of the same object measures change from this one.
        judgeInfo.setGrowthOfLastQuery(currentGrowth);

        float minGrowth = 0;
        float maxGrowth = 0;

        // The first and last key nodes bound the diagram range. With an empty list, or null end
        // nodes, both bounds stay 0.
        List<JudgeLevelKeyNote> levelKeyNotes = judgeInfo.getKeyNodeList();

        if (levelKeyNotes != null && levelKeyNotes.size() > 0) {
            JudgeLevelKeyNote firstNote = levelKeyNotes.get(0);
            if (firstNote != null) {
                minGrowth = firstNote.getGrowth();
            }
            JudgeLevelKeyNote lastNote = levelKeyNotes.get(levelKeyNotes.size() - 1);
            if (lastNote != null) {
                maxGrowth = lastNote.getGrowth();
            }
        }

        boolean needMark0 = false;
        float progress = 0;
        float growthDelta = 0;

        // A zero-width range, or a max of 0, cannot be divided. The point is then pinned at 0 when
        // growth equals the minimum, and at 0.5 otherwise.
        if (minGrowth == maxGrowth || maxGrowth==0) {
            needMark0 = true;
        }
        if (!needMark0) {
            // For example, min 100, max 500 and current 300 give delta 400 and progress 0.5.
            // Growth below min gives a negative progress, and growth above max gives a progress
            // over 1.
            growthDelta = (maxGrowth - minGrowth);
            progress = (currentGrowth - minGrowth) / growthDelta;
        } else {
            if (currentGrowth == minGrowth) {
                progress = 0;
            } else {
                progress = 0.5f;
            }

        }

        if (currentJudgeLevel != null) {
            String levelIconUrl = currentJudgeLevel.getKeyNodeImg();
            // A level of type 0 with a minimum growth of 0 hides the level icon and shrinks the
            // first node icon to a 10dp square. This applies only if that icon sits in a
            // LinearLayout.
            if(currentJudgeLevel.getJudgeLevelType()==0&&currentJudgeLevel.getMinGrowth()==0){
                levelIcon.setVisibility(View.GONE);
                if (firstNoteIcon.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstNoteIcon.getLayoutParams();
                    int levelWidth = NetworkUtils2.dipToPx(context,10);
                    layoutParams.width = layoutParams.height = levelWidth;
                }
            }else if (!StringUtils.isEmpty(levelIconUrl)) {
                levelIcon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(ImageUrlUtils.getImageUrl(levelIconUrl))
                        .into(levelIcon);
            }

            // 成长值变化提示
            int changed = currentGrowth - lastQueryGrowth;
            // A last-query growth of -1 means there is no earlier reading, so no change hint is
            // shown. A change of 0 leaves the earlier hint as it was.
            if (changed > 0 && lastQueryGrowth!=-1) {
                growthDiffText.setVisibility(View.VISIBLE);
                growthDiffText.setText(context.getString(R.string.lk,changed));
            } else if (changed < 0&& lastQueryGrowth!=-1) {
                growthDiffText.setVisibility(View.VISIBLE);
                growthDiffText.setText(context.getString(R.string.ll,changed));
            }

            // The off-level text is set only when growth is under the level's minimum; otherwise
            // it keeps its layout or previous text.
            int pointCount = currentJudgeLevel.getGrowthOfOffLevel();// 掉级成长值变化
            if (currentJudgeLevel != null && currentGrowth < currentJudgeLevel.getMinGrowth()) {
                offLevelText.setText(context.getString(R.string.le,pointCount));
            }
        }

        if (levelKeyNotes != null && levelKeyNotes.size() > 0) {
            int maxLevelIndex = levelKeyNotes.size() - 1;

            JudgeLevelKeyNote firstNote = levelKeyNotes.get(0);
            if (firstNote != null) {
                firstNoteName.setText(firstNote.getJudgeLevelName());
                firstNoteGrowth.setText("" + firstNote.getGrowth());

                // The glow is scheduled before and after the icon loads, because the bitmap can
                // change the layout. Each call adds one self-removing layout listener.
                final String iconUrl = firstNote.getKeyNodeImg();
                if(!StringUtils.isEmpty(iconUrl)){
                    scheduleGlowAlignment();
                    Glide.with(context)
                            .load(ImageUrlUtils.getImageUrl(iconUrl))
                            .asBitmap()
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap,com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                    firstNoteIcon.setImageBitmap(bitmap);
                                scheduleGlowAlignment();
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    scheduleGlowAlignment();
                                }
                            });
                }

            }

            // The last node fills the second slot only when the list has two or more entries. A
            // single node leaves that slot as it was.
            JudgeLevelKeyNote maxGrowthLevel = null;

            if (maxLevelIndex > 0 && levelKeyNotes != null) {
                maxGrowthLevel = levelKeyNotes.get(maxLevelIndex);
            }
            if (maxGrowthLevel != null) {

                int days = maxGrowthLevel.getSeniorRemainDayNum();
                int currentSeniorRemainDayNum=judgeInfo.getSeniorRemainDayNum();
                // A positive remaining-days value on the last node replaces its growth label with
                // a current/total days text and switches the diagram's dash effect. It also clears
                // needMark0, so the first container stays visible below.
                if (days > 0) {
                    secondNoteGrowth.setVisibility(View.GONE);
                    seniorRemainText.setVisibility(View.VISIBLE);
                    seniorRemainText.setText(context.getString(R.string.nr,currentSeniorRemainDayNum,days));
                    levelDiagram.updateDashEffect();
                    needMark0 = false;
                }else if(maxGrowthLevel.getGrowth()==0){
                    secondNoteGrowth.setVisibility(View.INVISIBLE);
                }

                if (StringUtils.isEmpty(maxGrowthLevel.getJudgeLevelName())){
                    firstNoteContainer.setVisibility(View.GONE);
                }else{
                    secondNoteName.setText(maxGrowthLevel.getJudgeLevelName());
                    secondNoteGrowth.setText("" + maxGrowthLevel.getGrowth());
                }

                final String iconUrl = maxGrowthLevel.getKeyNodeImg();
                if(!StringUtils.isEmpty(iconUrl)){
                    Glide.with(context)
                            .load(ImageUrlUtils.getImageUrl(iconUrl))
                            .asBitmap()
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                    secondNoteIcon.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                }
                            });
                }
            }

            // When the range was degenerate and no remaining-days case cleared it, the first
            // container is hidden and the note list is fixed at 84dp.
            if(needMark0){
                firstNoteContainer.setVisibility(View.GONE);
                noteListLayout.getLayoutParams().height = NetworkUtils2.dipToPx(context, 84);
            }
            // The two middle nodes are read only when there are four or more nodes. With two or
            // three nodes, the third and fourth slots and their lines are not filled.
            JudgeLevelKeyNote secondNote = null, thirdNote = null;
            if (levelKeyNotes != null && levelKeyNotes.size() >= 4) {
                secondNote = levelKeyNotes.get(1);
                thirdNote = levelKeyNotes.get(2);
            }

            if(secondNote!=null){
                thirdNoteName.setText(secondNote.getJudgeLevelName());
                thirdNoteGrowth.setText("" + secondNote.getGrowth());

                // growthDelta is positive only on the non-degenerate path. The node is placed as a
                // percentage of the range: min 100, max 500 and node 200 give 0.25, which becomes
                // 25.
                if(growthDelta>0){
                    float thirdProgress=  (secondNote.getGrowth()-minGrowth)/growthDelta;
                    int showProgress=(int)(thirdProgress*100);
                    levelDiagram.setShowValueIndex2(showProgress);
                }

                final String iconUrl = secondNote.getKeyNodeImg();
                if(!StringUtils.isEmpty(iconUrl)){
                    // The line is placed immediately and again after the icon loads or fails.
                    // Without an icon it is placed once.
                    scheduleSecondLine();
                    Glide.with(context)
                            .load(ImageUrlUtils.getImageUrl(iconUrl))
                            .asBitmap()
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap,com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                    thirdNoteIcon.setImageBitmap(bitmap);
                                    scheduleSecondLine();
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    scheduleSecondLine();
                                }
                            });
                }else{
                    scheduleSecondLine();
                }

            }
            if (thirdNote != null) {
                fourthNoteName.setText(thirdNote.getJudgeLevelName());
                fourthNoteGrowth.setText("" + thirdNote.getGrowth());
                if(growthDelta>0){
                    // Same mapping as the third slot. For example, node 400 in a 100–500 range
                    // gives 75.
                    float forthProgress= (thirdNote.getGrowth()-minGrowth)/growthDelta;
                    int showProgress=(int)(forthProgress*100);
                    levelDiagram.setShowValueIndex3(showProgress);
                }

                final String iconUrl = thirdNote.getKeyNodeImg();
                if(!StringUtils.isEmpty(iconUrl)){
                    scheduleThirdLine();
                    Glide.with(context)
                            .load(ImageUrlUtils.getImageUrl(iconUrl))
                            .asBitmap()
                            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap,com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                    fourthNoteIcon.setImageBitmap(bitmap);
                                    scheduleThirdLine();
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    scheduleThirdLine();
                                }
                            });
                }else{
                    scheduleThirdLine();
                }

            }

        }
        // Runs on every bind that gets past the two null checks, whether or not key nodes exist.
        updateTimeRange();
        // A negative progress (growth below the first node) skips the animation, so the growth
        // label is never positioned.
        if (progress < 0) {
            return;
        }

        // Truncates toward zero; for example, progress 0.256 gives 25, and progress over 1 gives
        // more than 100.
        final int showValue = (int) (progress * 100);

        // Duration grows in steps with the distance to travel: 0 gives 100ms, under 10 gives
        // 833ms, under 20 gives 1250ms, under 50 gives 2500ms, and anything else gives 5000ms. For
        // example, 30 animates for 2500ms.
        int duration = 5000;
        if (progress == 0) {
            duration = 100;
        } else if (showValue < 10) {
            duration = 833;
        } else if (showValue < 20) {
            duration = 1250;
        } else if (showValue < 50) {
            duration = 2500;
        }

        levelDiagram.startAnimation(showValue, duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without a reported point, the label keeps its current position and alpha.
                if (firstPointPosition == null) {
                    return;
                }
                // Centres the label on the point's x, clamped so it never starts left of 0. For
                // example, a point at x 20 and a label 80px wide gives -20, which is clamped to 0.
                int offsetWidth = growthText.getWidth() / 2;
                float growthText_x = firstPointPosition[0] - offsetWidth;
                if (growthText_x <= 0) {
                    growthText_x = 0;
                }
                growthText.setTranslationX(growthText_x);
                // Values up to 50 put the label above the point, leaving pointMargin between them;
                // higher values put it pointMargin below.
                if (showValue < 51) {
                    growthText.setTranslationY(firstPointPosition[1] - pointMargin - growthText.getHeight());
                } else {
                    growthText.setTranslationY(firstPointPosition[1] + pointMargin);
                }
                growthText.setAlpha(1);
            }
        });

    }
    /**
     * Places the line now and once more after the next layout pass; the listener removes itself
     * after that one run. It does nothing until the diagram has reported its third point.
     */
    private void scheduleThirdLine() {
        if (thirdPointPosition == null) {
            return;
        }
        layoutThirdLine();

        thirdLineView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    thirdLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    thirdLineView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                layoutThirdLine();
            }
        });
    }

    /**
     * The top margin sits just below the point's circle, and the bar fills the space down to
     * totalHeight. For example, point y 120, circle radius 20, small radius 6 and totalHeight 300
     * give top 146 and bar 154, ending at 300.
     */
    private void layoutThirdLine() {
        thirdLineView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thirdLineView.getLayoutParams();
        float translationX = thirdPointPosition[0] - labelWidth / 2;
        float translationY = thirdPointPosition[1] + circleRadius + levelDiagram.getSmallCircularradius();

        layoutParams.leftMargin = (int) translationX;
        layoutParams.topMargin = (int) translationY;
        thirdLineBar.getLayoutParams().height = (int) (totalHeight - thirdPointPosition[1] - circleRadius - levelDiagram.getSmallCircularradius());
        DebugLog.debug("JudgeLevelHeadDelegate","3Position width:" + labelWidth + " translationX:" + translationX + " translationY:" + translationY +  " height:" + thirdLineBar.getLayoutParams().height + " hashCode:" + thirdLineView.hashCode());
    }

    /**
     * Same one-shot re-layout pattern as scheduleThirdLine, driven by the diagram's second point.
     */
    private void scheduleSecondLine() {
        if (secondPointPosition == null) {
            return;
        }
        layoutSecondLine();

        secondLineView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    secondLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    secondLineView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                layoutSecondLine();
            }
        });
    }

    /**
     * Uses the same geometry as layoutThirdLine, so the bottom of every line bar lands at
     * totalHeight whatever the point's height.
     */
    private void layoutSecondLine() {
        secondLineView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) secondLineView.getLayoutParams();

        float translationX = secondPointPosition[0] - labelWidth / 2;
        layoutParams.leftMargin = (int) translationX;

        float translationY = secondPointPosition[1] + circleRadius + levelDiagram.getSmallCircularradius();
        layoutParams.topMargin = (int) translationY;

        secondLineBar.getLayoutParams().height = (int) (totalHeight - secondPointPosition[1] - circleRadius - levelDiagram.getSmallCircularradius());

        secondLineView.setVisibility(View.VISIBLE);// 完成布局设置之后再次显示
        DebugLog.debug("JudgeLevelHeadDelegate","2Position width:" + labelWidth + " translationX:" + translationX + " translationY:" + translationY +  " height:" + secondLineBar.getLayoutParams().height + " hashCode:" + secondLineView.hashCode());
    }

    /**
     * Clearing the diagram listener stops it from writing point positions into this delegate after
     * release.
     */
    @Override
    public void release() {
        super.release();
        if (levelDiagram != null) {
            levelDiagram.setListener(null);
        }
    }


    private void scheduleGlowAlignment(){
        // The listener removes itself, so the glow is recentred once on the next layout pass for
        // each schedule call.
        glowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    glowView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    glowView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Integer half-width minus the diagram's small circle radius, applied as a
                // leftward shift. For example, width 60 and radius 6 move the glow 24px left.
                float translationX = glowView.getWidth()/2 - levelDiagram.getSmallCircularradius();
                glowView.setTranslationX(-translationX);
                glowView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 更新时间范围
     *
     */
    private void updateTimeRange() {
        // Both times go through an HH:mm string, so only the time of day is compared. When
        // TimeFormat.isBefore(result, current) holds, the range is today to tomorrow; otherwise it
        // is yesterday to today. For example, a result time of 22:00 at 23:10 gives "(today 22:00
        // ~ tomorrow 22:00)". If either parse returns null, the yesterday-to-today range is used.
        long time = System.currentTimeMillis();
        String resultTime= MatchTimeConfigs.getResultTime();
        String currentTime= TimeFormat.format(new Date(time), "HH:mm");
        Date resultTimeDate= TimeFormat.parse(resultTime,"HH:mm");
        Date currentTimeDate= TimeFormat.parse(currentTime,"HH:mm");
        int startOffset = -1;
        int endOffset = 0;
        if(currentTimeDate!=null&&resultTimeDate!=null&& TimeFormat.isBefore(resultTimeDate.getTime(),currentTimeDate.getTime())){
            startOffset = 0;
            endOffset = 1;
        }
        String startDate = formatDateOffset(time, startOffset );
        String endDate = formatDateOffset(time, endOffset  );
        StringBuilder timeRangeStr = new StringBuilder("(");
        timeRangeStr.append(startDate).append(" ").append(resultTime)
                .append(" ~ ").append(endDate).append(" ").append(resultTime).append(")");
        timeRangeText.setText(timeRangeStr.toString());
    }

    /**
     * Adds the offset to the day of month; lenient Calendar rolls over month and year ends. For
     * example, the 1st with -1 gives the last day of the previous month. The result is formatted
     * in the default time zone as month and day.
     */
    private static String formatDateOffset(long time, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + dayOffset );
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return format.format(calendar.getTime());
    }

    @Override
    public void onClick(View v) {
        // Only the next-privilege button is registered with this listener. A click records a
        // statistics event and then opens the announcement page.
        if (v.getId() == R.id.a21) {
            KtvStatistics.onEvent(context,"ktv_pk_judgelevel_privilege_more");
            MatchUtils.openAnnouncementPage();
        }
    }
}

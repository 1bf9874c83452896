/*
 * Renders judge-mission list rows and handles the row button's clicks. Each row wraps a
 * JudgeMission in a JudgeMissionDetail, and the mission type (1, 2, 3 or 6) decides the row's
 * texts, icon, spacing and an optional extra block of hit figures. For types 1 and 6, those
 * figures come from an optional JSON string that the shared Gson instance parses. Each row ends
 * with a completion counter and a progress bar. The button carries its row's detail as a tag, and
 * the adapter's own onClick uses it to log an event and then show a confirmation dialog, open the
 * guest score page or start JudgesMainFragment.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.JudgeMission;
import com.zaltatro.dto.sing.match.JudgeMissionDetail;
import com.zaltatro.dto.sing.match.JudgeMissionExtra;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.dialog.PopupHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvProgressBarView;
import com.zaltatro.ktv.android.common.widget.RoundRectTextView;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.dialog.CheckableConfirmDialog;
import com.zaltatro.ktv.android.match.helper.JudgePreference;
import com.zaltatro.ktv.android.match.helper.MatchTimeConfigs;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class JudgeMissionAdapter extends BaseListAdapter2<JudgeMissionDetail> implements
        View.OnClickListener {
    /**
     * One Gson instance is reused for every parse of the mission extra JSON in renderData.
     */
    private Gson gson = new Gson();
    /**
     * Field initializers run after the superclass constructor, so these conversions use whatever
     * mContext that constructor left. marginSmall is the bar offset for types 1 and 6 and the top
     * spacer for rows after the first. marginLarge is the bar offset for types 2 and 3.
     */
    private int marginSmall = NetworkUtils2.dip2px(mContext, 15.0F);
    private int marginLarge = NetworkUtils2.dip2px(mContext, 27.0F);

    public JudgeMissionAdapter(Context context) {
        super(context);
    }

    /**
     * Every id that renderData looks up through the holder is in this list, and the list is the
     * same for every view type.
     */
    @Override
    public int[] getFindViewByIDs(int type) {
        return new int[]{
                R.id.a0c,
                R.id.a0g,
                R.id.a0h,
                R.id.a0i,
                R.id.a0j,
                R.id.a0l,
                R.id.a0n,
                R.id.a0o,
                R.id.a0q,
                R.id.a0r,
                R.id.a0t,
                R.id.a0s,
                R.id.a0k,
                R.id.a0u,
                R.id.a0v,
                R.id.a0w,
                R.id.a0d,
                R.id.a0e
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int type) {
        // With a null parent, the inflater does not apply the root element's layout_* attributes
        // from the XML.
        return inflater.inflate(R.layout.f3, null);
    }

    /**
     * Binds one row in a fixed order: hide the extra block, drop null items, set the shared texts
     * and the button, apply first-row spacing, then do the type-specific filling, and finish with
     * the counter and bar used by all types.
     */
    @Override
    public void renderData(int position, View contextView, ViewHolder holder) {
        // The extra block is hidden before the null checks, so a reused row whose item is null or
        // has no mission does not keep the extra block it showed earlier. Types 1 and 6 make it
        // visible again.
        View layoutExtra = holder.findViewById(R.id.a0l);
        layoutExtra.setVisibility(View.GONE);
        JudgeMissionDetail judgeMissionDetail = getItemT(position);
        if (judgeMissionDetail == null) {
            return;
        }

        JudgeMission judgeMission = judgeMissionDetail.getJudgeMission();
        if (judgeMission == null) {
            return;
        }

        ImageView imgIcon = holder.findViewById(R.id.a0c);
        TextView textTitle = holder.findViewById(R.id.a0g);
        textTitle.setText(judgeMission.getJudgeMissionName());
        TextView textSubTitle = holder.findViewById(R.id.a0h);
        RoundRectTextView textButton = holder.findViewById(R.id.a0t);
        // The button color is read from the current skin on each bind. The tag hands this row's
        // detail to onClick.
        textButton.setNormalColor(SkinManager.getInstance().getColor(SkinColorKeys.BUTTON_NORMAL));
        textButton.setTag(judgeMissionDetail);
        textButton.setOnClickListener(this);
        TextView textDesc = holder.findViewById(R.id.a0i);
        TextView textValue = holder.findViewById(R.id.a0s);
        // The value starts invisible and appears only for a positive total. For example, 12 shows
        // as "+12", while 0 or a negative total leaves it hidden.
        textValue.setVisibility(View.INVISIBLE);
        int type = judgeMission.getJudgeMissionType();
        int totalGrowth = judgeMissionDetail.getTotalGrowth();
        if (totalGrowth > 0) {
            textValue.setVisibility(View.VISIBLE);
            textValue.setText("+" + totalGrowth);
        }
        TextView textProgress = holder.findViewById(R.id.a0k);
        String icon = judgeMission.getJudgeMissionImg();

        View layoutHit = holder.findViewById(R.id.a0u);
        // The hit layout starts hidden. Only types 1 and 6 show it, and only when their parsed
        // extra reports a positive hit growth.
        layoutHit.setVisibility(View.GONE);
        TextView textHit = holder.findViewById(R.id.a0v);

        View barProgress = holder.findViewById(R.id.a0w);
        View viewTopMargin = holder.findViewById(R.id.a0d);
        View viewBottomMargin = holder.findViewById(R.id.a0e);

        // These casts require each view to sit directly in a RelativeLayout. The margins are then
        // changed on the existing params objects.
        RelativeLayout.LayoutParams layoutParamsBarProgress = (RelativeLayout.LayoutParams) barProgress
                .getLayoutParams();

        RelativeLayout.LayoutParams layoutParamsIcon = (RelativeLayout.LayoutParams) imgIcon
                .getLayoutParams();

        RelativeLayout.LayoutParams layoutParamsTopMargin = (RelativeLayout.LayoutParams) viewTopMargin
                .getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsBottomMargin = (RelativeLayout.LayoutParams) viewBottomMargin
                .getLayoutParams();
        // The first row is tighter at each spot: 18 vs 23 dp for the icon, 10 vs 15 dp for the top
        // spacer and 3 vs 8 dp for the bottom spacer, each 5 dp less.
        if (position == 0) {
            layoutParamsIcon.topMargin = NetworkUtils2.dip2px(mContext, 18.0F);
            layoutParamsTopMargin.topMargin = NetworkUtils2.dip2px(mContext, 10.0F);
            layoutParamsBottomMargin.topMargin = NetworkUtils2.dip2px(mContext, 3.0F);
        } else {
            layoutParamsIcon.topMargin = NetworkUtils2.dip2px(mContext, 23.0F);
            layoutParamsTopMargin.topMargin = marginSmall;
            layoutParamsBottomMargin.topMargin = NetworkUtils2.dip2px(mContext, 8.0F);
        }

        // A type that matches no case sets none of these fields, so only the counter and the bar
        // below are filled for it.
        switch (type) {
            case 1:
                textSubTitle.setVisibility(View.GONE);
                textButton.setText(R.string.i0);

                // The text joins the per-group growth with the daily maximum, growth ×
                // maxNumOneDay. For example, growth 2 with 5 per day gives "+2" and "+10".
                textDesc.setText("每组+" + judgeMission.getGrowth() + ",最高+"
                        + (judgeMission.getGrowth() * judgeMission.getMaxNumOneDay()));
                // The bundled drawable is set first so the row shows it at once. When an icon path
                // exists, Glide also uses that drawable as the placeholder until the remote image
                // replaces it.
                imgIcon.setImageResource(R.drawable.rk);
                if (!StringUtils.isEmpty(icon)) {
                    Glide.with(mContext).load(ImageUrlUtils.getImageUrl(icon))
                            .placeholder(R.drawable.rk).into(imgIcon);
                }

                // If the extra JSON is missing or fails to parse, extra stays null. The fields
                // filled from it below are then cleared.
                JudgeMissionExtra extra = null;
                String extendInfo = judgeMission.getJudgeMissionExtra();
                if (!StringUtils.isEmpty(extendInfo)) {
                    try {
                        extra = gson.fromJson(judgeMission.getJudgeMissionExtra(),
                                JudgeMissionExtra.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                TextView textAnnName = holder.findViewById(R.id.a0r);
                // The announcement line is the configured result time followed by a fixed suffix.
                textAnnName.setText(MatchTimeConfigs.getResultTime() + "公布");
                TextView textHitGrowth = holder.findViewById(R.id.a0n);
                layoutExtra.setVisibility(View.VISIBLE);
                if (extra != null) {
                    textHitGrowth.setText(mContext.getString(R.string.lo,
                            extra.getGrowthOfHit()));
                } else {
                    textHitGrowth.setText("");
                }
                TextView textHitRate = holder.findViewById(R.id.a0o);
                // Shrinking the text needs an Activity context, because PopupHelper judges the
                // screen size from an Activity.
                if (mContext instanceof Activity) {
                    if (PopupHelper.isSmallScreen((Activity) (mContext))) {
                        textHitRate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
                    }
                }
                textHitRate.setVisibility(View.GONE);
                // The rate shows only for a positive minimum. For example, 60 is formatted through
                // the lq string and wrapped as "(…%)".
                if (extra != null && extra.getMinHitRate() > 0) {
                    textHitRate.setVisibility(View.VISIBLE);
                    textHitRate.setText(
                            "(" + mContext.getString(R.string.lq, extra.getMinHitRate()) + "%)");
                }
                TextView textHitNum = holder.findViewById(R.id.a0q);
                if (extra != null) {
                    textHitNum.setText(mContext.getString(R.string.lp, extra.getMaxGrowthOfHit()));
                } else {
                    textHitNum.setText("");
                }
                // Type 1 reports yesterday's total hit growth. Type 6 below uses the overall total
                // instead.
                if (extra != null && extra.getTotalGrowthOfHitYesterday() > 0) {
                    layoutHit.setVisibility(View.VISIBLE);
                    textHit.setText(mContext.getString(R.string.a44,
                            extra.getTotalGrowthOfHitYesterday()));
                }
                // Types with the extra block place the bar at the smaller offset.
                layoutParamsBarProgress.topMargin = marginSmall;
                break;
            case 3:
                textButton.setText(R.string.lc);
                textSubTitle.setVisibility(View.GONE);

                // The separator between the per-use part and the maximum is a comma. On small
                // screens it becomes a newline, so the description wraps into two lines.
                String value = ",";
                if (mContext instanceof Activity) {
                    if (PopupHelper.isSmallScreen((Activity) (mContext))) {
                        value = "\n";
                    }
                }

                textDesc.setText(
                        "每次+" + judgeMission.getGrowth() + value + "最高+"
                                + (judgeMission.getGrowth() * judgeMission.getMaxNumOneDay()));

                imgIcon.setImageResource(R.drawable.rj);
                if (!StringUtils.isEmpty(icon)) {
                    Glide.with(mContext).load(ImageUrlUtils.getImageUrl(icon))
                            .placeholder(R.drawable.rj).into(imgIcon);
                }
                layoutParamsBarProgress.topMargin = marginLarge;
                break;
            case 2:
                textButton.setText(R.string.i0);
                textSubTitle.setVisibility(View.VISIBLE);
                // For this type the mission description fills the subtitle. An empty description
                // clears the subtitle text.
                String time = judgeMission.getJudgeMessionDesc();
                if (!StringUtils.isEmpty(time)) {
                    textSubTitle.setText(time);
                } else {
                    textSubTitle.setText("");
                }

                // Type 2 shows only the per-use growth, with no daily maximum.
                textDesc.setText("+" + judgeMission.getGrowth());
                imgIcon.setImageResource(R.drawable.ri);
                if (!StringUtils.isEmpty(icon)) {
                    Glide.with(mContext).load(ImageUrlUtils.getImageUrl(icon))
                            .placeholder(R.drawable.ri).into(imgIcon);
                }
                layoutParamsBarProgress.topMargin = marginLarge;
                break;
            case 6:
                textSubTitle.setVisibility(View.GONE);
                textButton.setText(R.string.cv);
                // Type 6 shows one total, growth × maxNumOneDay. For example, 3 × 4 shows "+12".
                textDesc.setText("+" + (judgeMission.getGrowth() * judgeMission.getMaxNumOneDay()));
                imgIcon.setImageResource(R.drawable.re);
                if (!StringUtils.isEmpty(icon)) {
                    Glide.with(mContext).load(ImageUrlUtils.getImageUrl(icon))
                            .placeholder(R.drawable.re).into(imgIcon);
                }

                // extra and extendInfo reuse the locals declared in case 1, since a switch shares
                // one scope. Jumping straight to case 6 skips case 1's initializer, so extra must
                // be assigned here before it is read.
                extra = null;
                extendInfo = judgeMission.getJudgeMissionExtra();
                if (!StringUtils.isEmpty(extendInfo)) {
                    try {
                        extra = gson.fromJson(judgeMission.getJudgeMissionExtra(),
                                JudgeMissionExtra.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                textAnnName = holder.findViewById(R.id.a0r);
                textHitGrowth = holder.findViewById(R.id.a0n);
                layoutExtra.setVisibility(View.VISIBLE);

                // A fixed announcement text is the default. A non-empty time4Result from the extra
                // replaces it.
                textAnnName.setText("每周日晚公布");
                if (extra != null) {
                    textHitGrowth.setText(mContext.getString(R.string.cx,
                            extra.getGrowthOfHit()));
                    if (!StringUtils.isEmpty(extra.getTime4Result())) {
                        textAnnName.setText(extra.getTime4Result());
                    }
                } else {
                    textHitGrowth.setText("");
                }
                textHitRate = holder.findViewById(R.id.a0o);
                // Type 6 has no hit-rate or hit-count figures, so these views are hidden or
                // cleared, which stops them showing another type's values.
                textHitRate.setVisibility(View.GONE);
                textHitNum = holder.findViewById(R.id.a0q);
                textHitNum.setText("");
                if (extra != null && extra.getTotalGrowthOfHit() > 0) {
                    layoutHit.setVisibility(View.VISIBLE);
                    textHit.setText(mContext.getString(R.string.cw,
                            extra.getTotalGrowthOfHit()));
                }
                layoutParamsBarProgress.topMargin = marginSmall;
                break;
        }

        // The counter shows completion over the bar maximum. For example, 3 of 5 shows "3/5".
        textProgress.setText(judgeMissionDetail.getCompletionNum() + "/" + judgeMission
                .getMaxNumOfProcessBar());

        KtvProgressBarView progressBar = (KtvProgressBarView) holder
                .findViewById(R.id.a0j);
        // A zero or negative maximum skips the division, which avoids dividing by zero, and
        // empties the bar. The ratio is capped at 1, so 7/5 draws a full bar.
        if (judgeMission.getMaxNumOfProcessBar() > 0) {
            float f = judgeMissionDetail.getCompletionNum() / (float) judgeMission
                    .getMaxNumOfProcessBar();
            if (f > 1) {
                f = 1;
            }
            progressBar.setPercentage(f);
        } else {
            progressBar.setPercentage(0f);
        }
    }

    /**
     * Handles only the button with id a0t. It reads the detail that renderData put in the tag.
     */
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before anything is logged or opened.
        if (ClickFilter.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.a0t) {
            JudgeMissionDetail judgeMissionDetail = (JudgeMissionDetail) v
                    .getTag();
            if (judgeMissionDetail != null) {
                JudgeMission judgeMission = judgeMissionDetail.getJudgeMission();
                if (judgeMission != null) {
                    int type = judgeMission.getJudgeMissionType();
                    // The event is logged with the mission type as its value before any branch, so
                    // each click that gets here is counted once.
                    KtvStatistics.onValueEvent(mContext, "ktv_pk_judgelevel_privilege_vote",
                            type + "");
                    // Mission type 3 asks for confirmation until the user chooses not to be asked again
                    boolean showDialog = false;
                    if (type == 3) {
                        if (!JudgePreference.getInstance().isCheckScoreTipHidden()) {
                            showDialog = true;
                        }
                    }

                    if (showDialog) {
                        CheckableConfirmDialog dialog = new CheckableConfirmDialog(mContext);
                        // Only action 1 continues. A true show flag stores the preference, so
                        // later type-3 clicks skip the dialog. Then the fragment starts. Any other
                        // action does nothing.
                        dialog.setListener(new CheckableConfirmDialog.OnResultListener() {
                            @Override
                            public void onResult(boolean show, int action) {
                                if (action == 1) {
                                    if (show) {
                                        JudgePreference.getInstance().hideCheckScoreTip();
                                    }
                                    FragmentLauncher.startFragment(JudgesMainFragment.class,
                                            null);
                                }
                            }
                        });

                        String title = mContext.getString(R.string.m1);
                        CharSequence messsage = mContext
                                .getText(R.string.m6);
                        // The dialog gets a fixed accent color, its drawable and the title and
                        // message strings.
                        dialog.showWithText(Color.parseColor("#198AFF"), R.drawable.rd, title,
                                messsage);
                    } else if (type == 6) {
                        KtvStatistics.onEvent(mContext, "ktv_pk_myscore_guest");
                        MatchUtils.openMyScoreGuest();
                    } else {
                        FragmentLauncher.startFragment(JudgesMainFragment.class, null);
                    }
                }
            }
        }
    }
}

/*
 * Shows a user's match stats: level and stars, total matches and win rate, plus a badge, title and
 * rank number for ranks up to rankThreshold. The constructor picks one of two layouts by rank,
 * then looks up views, binds data and attaches listeners in that order, and the flag it sets
 * decides which optional views are looked up. Both buttons only dismiss.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.helper.MatchBadgeHelper;
import com.zaltatro.ktv.android.match.helper.TripleGridHelper;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

/**
 * 比赛排名弹窗：排名在阈值以内时使用带徽章的布局，否则使用普通布局
 */
public class MatchRankDialog extends Dialog implements View.OnClickListener {

    /**
     * Ranks above this get the plain layout: rank 1000 still gets the badge layout, rank 1001 does
     * not.
     */
    private static int rankThreshold = 1000;
    private Context appContext;
    private ImageView rankIcon;

    private TextView rankNameText;
    private TextView rankText;
    private TextView levelText;

    private KtvRatingBar starBar;

    private TextView totalText;
    private TextView winRateText;


    View detailButton;
    View closeButton;

    private UserMatchInfo matchInfo;

    protected Context context;

    private boolean showRankDetail = false;

    protected View contentView;

    public MatchRankDialog(Context context, UserMatchInfo matchInfo) {
        super(context, 2131427416);
        this.matchInfo = matchInfo;
        // With null info the dialog gets no content view, bindings or listeners; show() checks the
        // same field and does nothing.
        if (matchInfo == null) {
            return;
        }
        this.context = context;

        if (matchInfo.getRank() > rankThreshold) {
            contentView = LayoutInflater.from(context).inflate(R.layout.k4, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.k6, null);
            // Must be set before initViews, which looks up the badge views only when this is true.
            showRankDetail = true;
        }
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        appContext = context;

        initViews();
        bindRankInfo(matchInfo);
        bindListeners();

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        if (matchInfo == null) {
            return;
        }
        super.show();
    }

    private void bindRankInfo(UserMatchInfo matchInfo) {

        //设置星星
        int star = matchInfo.getStarNum();
        // The helper splits the star count into a page number, shown as the level, and an index
        // within that page, shown as the number of stars on the bar.
        int currentPage = TripleGridHelper.getPageCount(star);
        levelText.setText(appContext.getString(R.string.mu, currentPage));
        starBar.setStarTotalCount(TripleGridHelper.getIndexInPage(star));

        totalText.setText(appContext.getString(R.string.ue, matchInfo.getTotalNum()));
        winRateText.setText(matchInfo.getWinRate() + "%");

        // Badge fields are bound only on the detail layout; a zero drawable id keeps the layout's
        // icon and an empty title keeps its text.
        if (showRankDetail && rankIcon != null && rankNameText != null) {
            // The rank is first mapped to a tier, and that one tier picks both the badge drawable
            // and the title text.
            int level = MatchBadgeHelper.getSizeTier(matchInfo.getRank());
            int iconResId = MatchBadgeHelper.getBadgeDrawable(level);

            if (iconResId != 0) {
                rankIcon.setImageResource(iconResId);
            }

            String rankName = MatchBadgeHelper.getTitleText(appContext, level);

            if (!FileSizeFormat.isEmpty(rankName)) {
                rankNameText.setText(appContext.getString(R.string.uf,
                        rankName));
            }

            rankText.setText(appContext.getString(R
                    .string.ug, matchInfo.getRank()));
        }

    }

    private void initViews() {
        detailButton = findViewById(R.id.avl);
        closeButton = findViewById(R.id.a01);

        rankText = (TextView) findViewById(R.id.avm);
        levelText = (TextView) findViewById(R.id.a5s);
        starBar = (KtvRatingBar) findViewById(R.id.as6);

        totalText = (TextView) findViewById(R.id.avr);
        winRateText = (TextView) findViewById(R.id.avt);

        if (showRankDetail) {
            rankIcon = (ImageView) findViewById(R.id.aw0);
            rankNameText = (TextView) findViewById(R.id.avx);
        }

        // rankText is looked up on both layouts, so both must contain that id or this line throws.
        rankText.getPaint().setFakeBoldText(true);
    }

    private void bindListeners() {
        detailButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
}

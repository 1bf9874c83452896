/*
 * Shows a user's match record: star level, star rating, total matches and win rate, plus rank
 * icon, title and rank number when the rank is within a threshold. The constructor picks one of
 * two layouts from the rank, then looks up views, binds UserMatchInfo and attaches listeners in
 * that order, because the lookups and binding depend on the chosen layout. A null UserMatchInfo
 * leaves the dialog without content and makes show do nothing. Any click on the two listened views
 * dismisses it.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.helper.MatchNavigator;
import com.zaltatro.ktv.android.match.helper.PageUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

/**
 * 战绩
 */
public class MatchResultDialog2 extends Dialog implements View.OnClickListener {
	protected Context context;
	protected View contentView;
	/**
	 * 不大于1000，显示段位详情
	 */
	private static int RANK_THRESHOLD = 1000;
	
	private UserMatchInfo matchInfo;
	
	private ImageView rankIcon;
	private TextView rankTitleText;
	private TextView rankLabel;
	private TextView starLevelText;
	private KtvRatingBar starRatingBar;
	private TextView totalNumText;
	private TextView winRateText;
	
	View outsideView;
	View confirmView;
	
	/**
	 * Set in the constructor before initViews runs. initViews and bindMatchInfo read it to decide
	 * whether the rank icon and title views exist.
	 */
	private boolean showRankDetail = false;
	private Context dialogContext;
	
	public MatchResultDialog2(Context context,UserMatchInfo matchInfo) {
		super(context, ResourceIds.StyleIds.ktv_dialog_theme);
		this.matchInfo = matchInfo;
		// Leaving early skips setContentView and all view binding, which is why show checks
		// matchInfo again.
		if (matchInfo == null) {
			return;
		}
		this.context = context;
		
		// A rank above RANK_THRESHOLD selects the simple layout, and anything at or below it
		// selects the detail one: rank 1001 is simple, rank 1000 is detail.
		if (matchInfo.getRank() > RANK_THRESHOLD) {//只显示评分
			contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.ktv_match_result_simple_dialog, null);
		}else {//显示详情
			contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.ktv_match_result_detail_dialog, null);
			showRankDetail = true;
		}
		
		setContentView(contentView);
		setCanceledOnTouchOutside(false);
		dialogContext = context;
		initViews();
		bindMatchInfo(matchInfo);
		bindListeners();
	}


	@Override
	public void onClick(View view) {
		dismiss();
	}
	
	@Override
	public void show() {
		if (matchInfo == null) {
			return;
		}
		super.show();
	}
	
	private void bindMatchInfo(UserMatchInfo info) {
		int starNum = info.getStarNum();
		// The star count is split by PageUtils into a page count for the level text and the last
		// page's count for the rating bar.
		int page = PageUtils.getPageCount(starNum);
		starLevelText.setText(dialogContext.getString(ResourceIds.KtvStringResource.ktv_match_star_level,page));
		starRatingBar.setStarTotalCount(PageUtils.getLastPageCount(starNum));
		
		totalNumText.setText(dialogContext.getString(ResourceIds.KtvStringResource.ktv_match_total_num,info.getTotalNum()));
		// The win rate is shown as the raw number with a percent sign appended, so 65 renders as
		// 65%.
		winRateText.setText(info.getWinRate()+"%");
		
		// The null checks cover the simple layout, where rankIcon and rankTitleText are never
		// looked up.
		if (showRankDetail && rankIcon != null && rankTitleText != null) {
			int rankLevel = MatchNavigator.getLevelByCount(info.getRank());
			int rankObject = MatchNavigator.getRankIconRes(rankLevel);
			// A zero resource id means no icon for this level, so the layout's own image is kept.
			if (rankObject != 0) {
				rankIcon.setImageResource(rankObject);
			}
			String rankTitle = MatchNavigator.getRankTitle(dialogContext, rankLevel);
			if (!StringUtils.isEmpty(rankTitle)) {
				rankTitleText.setText(dialogContext.getString(ResourceIds.KtvStringResource.ktv_match_rank_title,rankTitle));
			}
			rankLabel.setText(dialogContext.getString(ResourceIds.KtvStringResource.ktv_match_rank, info.getRank()));
		}
	}
	
	private void initViews() {
		outsideView = findViewById(ResourceIds.KtvViewIds.btn_match_result_outside);
		confirmView = findViewById(ResourceIds.KtvViewIds.btn_confirm);
		rankLabel = (TextView) findViewById(ResourceIds.KtvViewIds.tv_match_rank);
		starLevelText = (TextView) findViewById(ResourceIds.KtvViewIds.tv_match_star_level);
		starRatingBar = (KtvRatingBar) findViewById(ResourceIds.KtvViewIds.rb_match_star);
		totalNumText = (TextView) findViewById(ResourceIds.KtvViewIds.tv_match_total_num);
		winRateText = (TextView) findViewById(ResourceIds.KtvViewIds.tv_match_win_rate);
		if (showRankDetail) {
			rankIcon = (ImageView) findViewById(ResourceIds.KtvViewIds.iv_match_rank_icon);
			rankTitleText = (TextView) findViewById(ResourceIds.KtvViewIds.tv_match_rank_title);
		}
		// rankLabel is dereferenced without a null check, so the tv_match_rank view must be
		// present in whichever layout was inflated.
		TextPaint textPaint = rankLabel.getPaint();
		textPaint.setFakeBoldText(true);
	}
	
	private void bindListeners() {
		outsideView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
	}
}

/*
 * Shows a judge's result (medal, hit rate, win and vote counts) and keeps per-user state that
 * decides when the result is due. A caller builds the dialog, fills it with initJudgeSelectResult
 * and then shows it. initJudgeSelectResult returns null instead of the dialog when the dialog is
 * already showing or the result is null. show clears the stored result for the current user.
 * Static helpers derive the latest result day from the judge time of day and the clock, compare it
 * with the day recorded for the user, and record it once shown.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.dto.sing.match.JudgeSelectResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.UrlConfig;
import com.zaltatro.ktv.android.common.constant.UrlKeys;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.match.activity.JudgeShareFragment;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.helper.JudgeMedalHelper;
import com.zaltatro.ktv.android.match.helper.JudgeResultStorage;
import com.zaltatro.ktv.android.match.helper.JudgeTimeHelper;
import com.zaltatro.ktv.framework.common.util.WebPageHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JudgeResultDialog extends KtvBaseDialog implements View.OnClickListener{
	private static final String DATE_FORMAT = "MM月dd日";
	private static final String TAG = "JudgeResultDialog";
	/**
	 * Result passed to initJudgeSelectResult; onClick ignores every click while it is null, and
	 * the share button hands it on.
	 */
	private JudgeSelectResult mJudgeSelectResult;
	private TextView resultTitle;
	private View iconShowParent;
	private ImageView imgIconShow;
	private TextView showDayTips;
	private TextView resultDate;
	private TextView resultRule;
	private TextView continueDoJudge;
	private TextView shareShowOff;
	private ImageView closeDialog;
	
	private TextView ktv_medal_hit_rate;
	private TextView ktv_medal_hit_rate_per;
	private TextView ktv_medal_hit_rate_text;

	/**
	 * 没有头像和没有数据的时候的地方
	 */
	private View ktv_judge_result_no_show_icon_bg;
	private View ktv_divider_1;
	private View ktv_divider_2;

	private TextView ktv_judge_result_win_num_group;
	private TextView ktv_judge_result_voted_num_group;
	
	private TextView ktv_judge_result_win_num_text;
	private TextView ktv_judge_result_voted_num_text;
	
	private TextView ktv_judge_result_win_num;
	private TextView ktv_judge_result_voted_num;
	private View ktv_medal_hit_rate_parent;
	
	private SkinBasicTransText mConfirmTv;
	public JudgeResultDialog(Context context) {
		super(context);
		initView();
		addListener();
		setCanceledOnTouchOutside(false);
	}

	
	@Override
	protected View getContentView(LayoutInflater inflater) {
			return inflater.inflate(R.layout.ktv_dialog_judge_result, null);
		}
	
	private void initView(){
		resultTitle = (TextView) findViewById(R.id.ktv_judge_result_title);
		iconShowParent = findViewById(R.id.ktv_judge_result_icon_parent);
		imgIconShow = (ImageView) findViewById(R.id.ktv_judge_result_icon);
		showDayTips = (TextView) findViewById(R.id.ktv_judge_result_day_tips);
		resultDate = (TextView) findViewById(R.id.ktv_judge_result_date);
		resultRule = (TextView) findViewById(R.id.ktv_judge_result_rule);
		continueDoJudge = (TextView) findViewById(R.id.ktv_judge_result_continue);
		shareShowOff = (TextView) findViewById(R.id.ktv_judge_result_share);
		closeDialog = (ImageView) findViewById(R.id.ktv_judge_result_close);
		ktv_medal_hit_rate = (TextView) findViewById(R.id.ktv_medal_hit_rate);
		ktv_medal_hit_rate_per = (TextView) findViewById(R.id.ktv_medal_hit_rate_per);
		ktv_medal_hit_rate_text = (TextView) findViewById(R.id.ktv_medal_hit_rate_text);
		ktv_judge_result_no_show_icon_bg = findViewById(R.id.ktv_judge_result_no_show_icon_bg);
		ktv_divider_1 = findViewById(R.id.ktv_divider_1);
		ktv_divider_2 = findViewById(R.id.ktv_divider_2);
		ktv_judge_result_win_num_group = (TextView) findViewById(R.id.ktv_judge_result_win_num_group);
		ktv_judge_result_voted_num_group = (TextView) findViewById(R.id.ktv_judge_result_voted_num_group);
		ktv_judge_result_win_num_text = (TextView) findViewById(R.id.ktv_judge_result_win_num_text);
		ktv_judge_result_voted_num_text = (TextView) findViewById(R.id.ktv_judge_result_voted_num_text);
		ktv_judge_result_win_num = (TextView) findViewById(R.id.ktv_judge_result_win_num);
		ktv_judge_result_voted_num = (TextView) findViewById(R.id.ktv_judge_result_voted_num);
		
		ktv_medal_hit_rate_parent = findViewById(R.id.ktv_medal_hit_rate_parent);
	}
	
	private void addListener(){
		continueDoJudge.setOnClickListener(this);
		shareShowOff.setOnClickListener(this);
		closeDialog.setOnClickListener(this);
		resultRule.setOnClickListener(this);
	}
	

	public Dialog initJudgeSelectResult(JudgeSelectResult judgeSelectResult) {
		mJudgeSelectResult = judgeSelectResult;
		// The result is stored before this check, so even a call that returns null replaces the
		// one onClick uses.
		if(isShowing() || judgeSelectResult == null) return null;
		int judgeMedal = judgeSelectResult.getJudgeMedal();
		String judgeDate = DateUtil.format(new Date(judgeSelectResult.getCreateTime()), DATE_FORMAT);
		resultDate.setText(judgeDate);
		showDayTips.setText(mContext.getResources().getString(R.string.ktv_judge_result_medal_day_tips,judgeSelectResult.getJudgeMedalDay()));
		ktv_judge_result_win_num.setText(String.valueOf(judgeSelectResult.getWinNum()));
		ktv_judge_result_voted_num.setText(String.valueOf(judgeSelectResult.getVoteNum()));
		ktv_medal_hit_rate.setText(String.valueOf(judgeSelectResult.getWinRate()));
		// There are three layouts. Medal 0 hides the icon and share button and uses the no-medal
		// texts. A medal with an icon resource shows the icon with larger numbers. A medal without
		// one hides the icon and share button but keeps the medal texts.
		if(judgeMedal == 0){
			shareShowOff.setVisibility(View.GONE);
			iconShowParent.setVisibility(View.GONE);
			resultTitle.setText(R.string.ktv_judge_result_title_no_medal);
			resultRule.setText(R.string.ktv_judge_result_rule_no_medal);
			// 19.5 dp is converted to pixels and set as the top margin of the hit-rate block and
			// the no-icon background, only when their layout params are RelativeLayout params.
			int nomarginTop = DisplayUtil.dip2px(mContext, 19.5f);
			if(ktv_medal_hit_rate_parent.getLayoutParams() instanceof RelativeLayout.LayoutParams){
				((RelativeLayout.LayoutParams)ktv_medal_hit_rate_parent.getLayoutParams()).topMargin = nomarginTop;
			}
			if(ktv_judge_result_no_show_icon_bg.getLayoutParams() instanceof RelativeLayout.LayoutParams){
				((RelativeLayout.LayoutParams)ktv_judge_result_no_show_icon_bg.getLayoutParams()).topMargin = nomarginTop;
			}
			
		}else{
			iconShowParent.setVisibility(View.VISIBLE);
			// Only a positive resource id from JudgeMedalHelper counts as an icon to show;
			// anything else takes the branch that hides icon and share.
			int resId = JudgeMedalHelper.getMedalIconResId(judgeMedal);
			if(resId>0){
				imgIconShow.setImageResource(resId);
				ktv_judge_result_no_show_icon_bg.setVisibility(View.GONE);
				ktv_divider_1.setVisibility(View.VISIBLE);
				ktv_divider_2.setVisibility(View.VISIBLE);
				ktv_medal_hit_rate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
				ktv_medal_hit_rate_per.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				ktv_medal_hit_rate_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				ktv_judge_result_win_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				ktv_judge_result_voted_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				// The win and vote groups get a 10 dp top margin, converted to pixels, under the
				// same RelativeLayout params check.
				int marginTop = DisplayUtil.dip2px(mContext, 10);
				if(ktv_judge_result_win_num_group.getLayoutParams() instanceof RelativeLayout.LayoutParams){
					((RelativeLayout.LayoutParams)ktv_judge_result_win_num_group.getLayoutParams()).topMargin = marginTop;
				}
				if(ktv_judge_result_voted_num_group.getLayoutParams() instanceof RelativeLayout.LayoutParams){
					((RelativeLayout.LayoutParams)ktv_judge_result_voted_num_group.getLayoutParams()).topMargin = marginTop;
				}
				
			}else{
				
				shareShowOff.setVisibility(View.GONE);
				iconShowParent.setVisibility(View.GONE);
			}
			resultTitle.setText(R.string.ktv_judge_result_title_medal);
			resultRule.setText(R.string.ktv_judge_result_rule_medal);
		}
		// getCompoundDrawables returns the four slots (start/left, top, end/right, bottom), any of
		// which may be null. Each present drawable is tinted with the fixed color using SRC_ATOP,
		// which keeps its shape and alpha.
		Drawable drawables[] = resultRule.getCompoundDrawables();
		
		for (Drawable drawable : drawables) {
			if(drawable!=null){
				drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#4477AC"), PorterDuff.Mode.SRC_ATOP));
			}
		}
		
		resultRule.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Day last recorded by identifyJudgeResultShow for the current user, in DATE_FORMAT.
	 */
	static String getJudgeResultDate(){
		int userId = UserInfoHelper.getUserId();
		return JudgeResultStorage.getInstance().getJudgeResultDate(userId);
	}
	
	/**
	 * True when the latest result day can be computed and differs from the recorded day. A null
	 * day (judge time not parsable) always gives false. If storage returns null for a user with
	 * nothing recorded, equals is false and the dialog is needed.
	 */
	public static boolean isNeedShowDialog() {
		String dateString = getJudgeResultDay();
		return dateString != null && !dateString.equals(getJudgeResultDate());
	}
	
	

	/**
	 * Shifts the day of month by days and formats the result with DATE_FORMAT. The default
	 * Calendar is lenient and rolls over, so day 1 with days -1 yields the last day of the
	 * previous month.
	 */
	public static String getDay(long currentTime,int days) {
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(currentTime));
		date.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH) + days);
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		return formatter.format(date.getTime());
	}
	
	/**
	 * Returns a new Date 30 minutes after the given one; the argument itself is not changed.
	 */
	public static Date addMinutes(Date date){
	     Calendar calendar = Calendar.getInstance();
	     calendar.setTime(date);
	     calendar.add(Calendar.MINUTE, 30);
	     return calendar.getTime();
	}
	
	public static void identifyJudgeResultShow(){
		String dateString = getJudgeResultDay();
		// The day of the result shown is kept for the user, so the dialog is needed again only for
		// the result of another day.
		JudgeResultStorage.getInstance().setJudgeResultDate(UserInfoHelper.getUserId(), dateString);
		if(DebugLog.DEBUG)DebugLog.debug(TAG, "identifyJudgeResultShow:"+dateString);
	}

	/** The day (DATE_FORMAT) of the latest judge result, or null when a time does not parse. */
	static String getJudgeResultDay(){
		String juageTime = JudgeTimeHelper.getJudgeTime();
		long currentTime = System.currentTimeMillis();
		// The current time is turned into HH:mm text and parsed back, so both Dates share the same
		// date part and differ only in time of day.
		String nowTime = DateUtil.format(new Date(currentTime), "HH:mm");
		Date judgeDate = DateUtil.parse(juageTime, "HH:mm");
		Date nowDate = DateUtil.parse(nowTime, "HH:mm");
		
		if(judgeDate==null || nowDate == null){
			return null;
		}
		String dateString = null;
		// Only hours and minutes are compared. Example: judge time 10:00 and now 14:30 give
		// today's day via getDay(currentTime, 0); now 09:00 gives getDay(currentTime, -1), the
		// previous day.
		if(DateUtil.isBefore(judgeDate.getTime(), nowDate.getTime())){
			dateString = getDay(currentTime,0);
		}else{
			dateString = getDay(currentTime,-1);
		}
		return dateString;
	}

	@Override
	public void show() {
		// The persisted result for the user is cleared each time the dialog is shown.
		// mJudgeSelectResult is untouched, so the buttons keep working.
		setJudgeSelectResult(null);
		super.show();
	}

	@Override
	public void onClick(View view) {
		if(mJudgeSelectResult==null) return;
		if (view.getId() == R.id.ktv_judge_result_continue) {
			KtvStatistics.onEvent(mContext, "ktv_click_judge_continue");
			dismiss();
			FragmentNavigator.startFragment(JudgesMainFragment.class,null);
		}else if (view.getId() == R.id.ktv_judge_result_share) {
			KtvStatistics.onEvent(mContext, "ktv_click_judge_toast_share");
			// Share and rule use hide rather than dismiss, so the dialog stays alive and can be
			// shown again after the opened page. Continue and close dismiss it.
			this.hide();
			Bundle args = new Bundle();
			args.putParcelable("judge_info", mJudgeSelectResult);
			FragmentNavigator.startFragment(JudgeShareFragment.class,args);
		}else if (view.getId() == R.id.ktv_judge_result_close) {
			KtvStatistics.onEvent(mContext, "ktv_click_judge_toast_close");
			dismiss();
		}else if(view.getId() == R.id.ktv_judge_result_rule){
			this.hide();
			WebPageHelper.openUrl(UrlConfig.getUrl(UrlKeys.JUDGE_RULE_PAGE), true);
		}
	}
	
	/**
	 * Reads the user's stored JSON and parses it with Gson; malformed JSON is caught and yields
	 * null instead of an exception.
	 */
	public static JudgeSelectResult getJudgeSelectResult(){
		Gson gson = new Gson();
		int userId = UserInfoHelper.getUserId();
		String judgeResult = JudgeResultStorage.getInstance().getJudgeSelectResult(userId);
		JudgeSelectResult result = null;
		try{
			result = gson.fromJson(judgeResult, JudgeSelectResult.class);
		}catch(JsonSyntaxException e){
			
		}
		return result;
	}
	
	/**
	 * Null removes the user's stored entry; any other result is saved as Gson JSON, the form
	 * getJudgeSelectResult reads back.
	 */
	public static void setJudgeSelectResult(JudgeSelectResult judgeSelectResult){
		int userId = UserInfoHelper.getUserId();
		if(judgeSelectResult == null){
			JudgeResultStorage.getInstance().removeJudgeSelectResult(userId);
			if(DebugLog.DEBUG)DebugLog.debug(TAG, "setJudgeSelectResult removeJudgeSelectResultValue:"+userId);
			return;
		}
		Gson gson = new Gson();
		String json = gson.toJson(judgeSelectResult);
		JudgeResultStorage.getInstance().saveJudgeSelectResult(userId,json);
	}
}

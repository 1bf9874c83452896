/*
 * Delegate that owns a drop-down popup with two actions: opening the vote record page behind a
 * login check, and opening the feedback page to report the first opus in the judge list. The
 * constructor builds the popup from a layout, tints its arrow background with the skin's menu
 * color and precomputes pixel offsets; show places it under a trigger view. clickAction records
 * which button was last pressed and is reset to 0 on each show and when the vote-record login
 * callback runs.
 */
package com.zaltatro.ktv.android.audition.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.audition.RadioToJudge;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.fragment.RadioRecordMainFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.playopus.FeedBackFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * 投票与举报弹框
 */
public class VoteReportPopup extends BaseDelegate implements View.OnClickListener {

    private PopupWindow popupWindow;
    private int verticalOffset;
    /**
     * Pixel values converted from 14.5dp and 8dp in the constructor, so they scale with screen
     * density.
     */
    private int horizontalOffset;

    private Activity activity;
    private List<RadioToJudge> judgeList;

    /**
     * 实际点击了按钮事件
     * 0 -- 无
     * 1 -- 点击投票记录
     * 2 -- 点击举报
     */
    private int clickAction = 0;

    public VoteReportPopup(Activity activity, KtvBaseFragment fragment) {
        super(fragment);
        this.activity = activity;
        View popViews = activity.getLayoutInflater().inflate(R.layout.ah, null);
        if (popViews == null) {
            return;
        }
        SkinTextWithDrawable voteRecordBtn = (SkinTextWithDrawable) popViews.findViewById(R.id.gv);
        SkinTextWithDrawable reportBtn = (SkinTextWithDrawable) popViews.findViewById(R.id.gx);
        // Both labels follow the skin's menu text color.
        voteRecordBtn.setSkinColorType(SkinColorKeys.MENU_TEXT);
        reportBtn.setSkinColorType(SkinColorKeys.MENU_TEXT);

        // The true argument makes the window focusable; with the empty BitmapDrawable background
        // and outside-touchable, it closes on outside taps and the back key.
        popupWindow = new PopupWindow(popViews, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        View voteRecord = popViews.findViewById(R.id.gu);
        View report = popViews.findViewById(R.id.gw);
        View arr_layout = popViews.findViewById(R.id.gs);

        Drawable bg = activity.getResources().getDrawable(R.drawable.jd);
        int color = SkinManager.getInstance().getColor(SkinColorKeys.MENU_BACKGROUND);
        ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(color);
        if (bg != null) {
            bg.setColorFilter(colorFilter);
            arr_layout.setBackgroundDrawable(bg);
        }
        voteRecord.setOnClickListener(this);
        report.setOnClickListener(this);

        verticalOffset = DisplayUtils.dip2px(activity, 14.5f);
        horizontalOffset = DisplayUtils.dip2px(activity, 8f);
    }

    public void setJudgeList(List<RadioToJudge> judgeList) {
        this.judgeList = judgeList;
    }

    public void show(View trigger) {
        clickAction = 0;
        // The negated vertical offset lifts the popup by 14.5dp so it overlaps the trigger's
        // bottom edge, and the horizontal offset shifts it right; on a density-2 screen that is
        // 29px up and 16px right.
        popupWindow.showAsDropDown(trigger, horizontalOffset, -verticalOffset);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gu) {
            //我的投票记录
            clickAction = 1;
            // The popup is closed first, so the login step or the next page opens without it.
            popupWindow.dismiss();
            loginByVoteRecord();
        }  else if (id == R.id.gw) {
            clickAction = 2;
            popupWindow.dismiss();
            //举报
            OpusBaseInfo opusPendingComment = null;
            // Only the first entry's opus is reported; a null or empty judge list, or a first
            // entry without OpusBaseInfo, shows a toast instead.
            if (judgeList != null && judgeList.size() > 0) {
                opusPendingComment = judgeList.get(0).getOpusBaseInfo();
            }
            if (opusPendingComment != null) {
                KtvStatistics.onEvent(activity, "ktv_schoolpk_voted_report");
                Bundle bundle = new Bundle();
                bundle.putInt("report_cate", 1);
                bundle.putInt("fromType", 1);
                bundle.putLong("PLAY_OPUS_ID_KEY", opusPendingComment.getOpusId());
                FragmentLauncher.launch(FeedBackFragment.class,bundle,false);
            } else {
                ToastUtils.show(activity, "抱歉！当前没有参赛作品");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        switch (clickAction) {
        }
    }

    /**
     * 投票记录登录
     */
    private void loginByVoteRecord() {
        LoginHelper.requireLogin(activity, new Runnable() {
            @Override
            public void run() {
                // Cleared when the login-gated action actually runs; the same vote-record event is
                // sent here with value "2".
                clickAction = 0;
                KtvStatistics.onEventValue(activity, "ktv_schoolpk_voterecord", "2");
                FragmentLauncher.launch(RadioRecordMainFragment.class, null);
            }
        });
    }
}

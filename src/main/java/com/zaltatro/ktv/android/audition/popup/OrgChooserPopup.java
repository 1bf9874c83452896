/*
 * Drop-down menu offering two login-gated actions on a skin-tinted background: opening the vote
 * record page, and opening the organization search page to choose again. The re-choose entry
 * starts hidden and appears only through setReChooseVisibility. Its label is refreshed from the
 * cached ActivityConfigInfo each time showAsDropDown with offsets runs.
 */
package com.zaltatro.ktv.android.audition.popup;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.fragment.OrganizationSearchFragment;
import com.zaltatro.ktv.android.audition.fragment.RadioRecordMainFragment;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.playopus.view.SkinPrimaryIconText;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 组织选择弹框
 */
public class OrgChooserPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private SkinPrimaryIconText voteRecordButton;
    private SkinPrimaryIconText reChooseSchoolButton;

    public OrgChooserPopup(Context ctx) {
        super(ctx);
        this.context = ctx;
        View contentView = LayoutInflater.from(context).inflate(R.layout.x, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty BitmapDrawable background, together with focusable and outside-touchable, lets
        // the popup close on outside taps and the back key; INPUT_METHOD_NEEDED lets a soft
        // keyboard show alongside it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        initViews(contentView);
        bindListeners();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Recomputed on every show so a changed re-choose text in the config is picked up; the
        // string resource is the fallback when the config or its text is empty.
        String tempOrgText = context.getString(R.string.x);
        ActivityConfigInfo configInfo = AuditionPreference.getInstance().getConfigInfo();
        if (configInfo != null && !TextUtils.isEmpty(configInfo.getRechooseOrg())) {
            tempOrgText = configInfo.getRechooseOrg();
        }
        reChooseSchoolButton.setText(tempOrgText);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void initViews(View contentView) {
        voteRecordButton = (SkinPrimaryIconText) contentView.findViewById(R.id.cp);
        reChooseSchoolButton = (SkinPrimaryIconText) contentView.findViewById(R.id.cq);
        reChooseSchoolButton.setVisibility(View.GONE);
        // 按皮肤颜色给弹框背景着色
        View contentLayout = contentView.findViewById(R.id.co);
        // The drawable is tinted with the skin's menu background color before being set, so the
        // popup follows the current skin; if getDrawable yields null, the layout keeps its own
        // background.
        Drawable bg = context.getResources().getDrawable(R.drawable.a0i);
        int color = SkinManager.getInstance().getColor(SkinColorKeys.MENU_BACKGROUND);
        ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(color);
        if (bg != null) {
            bg.setColorFilter(colorFilter);
            contentLayout.setBackgroundDrawable(bg);
        }
    }

    private void bindListeners() {
        voteRecordButton.setOnClickListener(this);
        reChooseSchoolButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both branches wrap their work in LoginHelper.requireLogin; the popup is dismissed only
        // inside the runnable, after the statistics event and the fragment launch.
        if (id == R.id.cp) {
            //我的投票记录
            LoginHelper.requireLogin(context, new Runnable() {
                @Override
                public void run() {
                    KtvStatistics.onEvent(context, "ktv_schoolpk_voterecord");
                    FragmentLauncher.launch(RadioRecordMainFragment.class, null);
                    dismiss();
                }
            });
        } else if (id == R.id.cq) {
            //重选学校
            LoginHelper.requireLogin(context, new Runnable() {
                @Override
                public void run() {
                    KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_rechoiceschool");
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_page_from", 0);
                    FragmentLauncher.launch(OrganizationSearchFragment.class, bundle);
                    dismiss();
                }
            });
        }
    }

    /**
     * 设置重选学校可见性
     * @param visibility
     */
    public void setReChooseVisibility(int visibility) {
        // Guards against a missing view; the visibility set here lasts until changed again, since
        // showing the popup only updates the label.
        if (reChooseSchoolButton != null) {
            reChooseSchoolButton.setVisibility(visibility);
        }
    }

}

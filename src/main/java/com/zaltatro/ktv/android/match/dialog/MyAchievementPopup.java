/*
 * Shows a drop-down menu with two entries: the user's match results and the judges course. Each
 * tap closes the popup and asks LoginHelper to run the navigation once the user is logged in.
 * pendingAction records which entry was tapped, so onLoginSuccess from BaseDelegate can open the
 * same target. showPopup resets that field so an earlier choice is not replayed.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.colors.SkinColorKeys;
import com.zaltatro.common.skinpro.colors.SkinColorKeys2;
import com.zaltatro.common.skinpro.drawable.SkinBasicTransBg;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MyAchievementPopup extends BaseDelegate implements View.OnClickListener {

    private PopupWindow popupWindow;
    private Activity activity;
    /**
     * 等待点击
     */
    private int pendingAction = 0;

    public MyAchievementPopup(Activity activity, KtvBaseFragment ktvBaseFragment) {
        super(ktvBaseFragment);
        this.activity = activity;
        View contentView = activity.getLayoutInflater().inflate(ResourceIds.LayoutIds.ktv_my_achievement_popup, null);
        // If inflation yields nothing, construction stops before popupWindow is created.
        if (contentView == null) {
            return;
        }

        SkinTextWithDrawable hornorText =  contentView.findViewById(ResourceIds.ViewIds.ktv_my_pk_result_text);
        SkinTextWithDrawable allpauseText = contentView.findViewById(ResourceIds.ViewIds.ktv_my_voted_text);
        hornorText.setSkinColorType(SkinColorKeys2.POPUP_TEXT);
        allpauseText.setSkinColorType(SkinColorKeys2.POPUP_TEXT);
        // The final true makes the window focusable. Together with the background drawable and
        // outside-touchable flag below, this lets a touch outside the popup dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        View hornorParent = contentView.findViewById(ResourceIds.ViewIds.ktv_my_pk_result_parent);
        View allpauseParent = contentView.findViewById(ResourceIds.ViewIds.ktv_my_voted_parent);
        View ktvPopupContentParent = contentView.findViewById(ResourceIds.ViewIds.ktv_popup_content_parent);
        SkinBasicTransBg transBg = SkinManager.getInstance().getSkinDrawable(SkinColorKeys.POPUP_BACKGROUND);
        // The skin background is applied only when the skin manager supplies one; otherwise the
        // layout's own background stays.
        if (transBg != null) {
            ktvPopupContentParent.setBackgroundDrawable(transBg);
        }
        hornorParent.setOnClickListener(this);
        allpauseParent.setOnClickListener(this);

    }

    public void showPopup(View anchor) {
        // Clears any choice left from a previous showing, so a later login does not open a page
        // the user did not pick this time.
        pendingAction = 0;
        KtvStatistics.onEvent(activity, "ktv_pk_myachieve");
        // The negative vertical offset of 8dp, in pixels, pulls the popup up so it overlaps the
        // anchor's bottom edge.
        popupWindow.showAsDropDown(anchor, 0, -DisplayUtils.dip2px(activity,8));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.ViewIds.ktv_my_pk_result_parent) {
            KtvStatistics.onEvent(activity, "ktv_pk_click_mypkhonor");
            // The action is recorded before runAfterLogin so onLoginSuccess can open the same
            // page. The runnable resets it to 0 before navigating.
            pendingAction = 1;
            popupWindow.dismiss();
            // The tag passed to LoginHelper is the class name joined to the view id name, one
            // distinct string per entry.
            LoginHelper.runAfterLogin(activity, "MyAchievementPopupDialog." + "ktv_my_pk_result_parent", new Runnable() {

                @Override
                public void run() {
                    pendingAction = 0;
                    openMatchResultList();
                }

            });
        } else if (id == ResourceIds.ViewIds.ktv_my_voted_parent) {
            KtvStatistics.onEvent(activity, "ktv_pk_click_myvote");
            // Same flow as the entry above, with code 2 and the judges-course page.
            pendingAction = 2;
            popupWindow.dismiss();
            LoginHelper.runAfterLogin(activity, "MyAchievementPopupDialog." + "ktv_my_voted_parent", new Runnable() {

                @Override
                public void run() {
                    pendingAction = 0;
                    openJudgesCourse();
                }

            });
        }
    }

    private void openJudgesCourse() {
        FragmentLauncher.startFragment(JudgesCourseFragment.class, null);
    }
    //各种评比
    private void openMatchResultList() {
        Bundle bundle =new Bundle();
        // The list is opened for the current user's player id, read when the tap is handled.
        bundle.putLong("user_player_id", UserManager.getPlayerId());
        FragmentLauncher.startFragment(MatchResultListFragment.class, bundle);
    }

    @Override
    public void onLoginSuccess() {
        // Any other value, including 0, opens nothing.
        switch (pendingAction) {
            case 1:
                openMatchResultList();
                break;
            case 2:
                openJudgesCourse();
                break;
        }
    }
}

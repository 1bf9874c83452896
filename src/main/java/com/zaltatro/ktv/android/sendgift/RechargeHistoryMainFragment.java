/*
 * Container that builds history tabs from the "show_flag" argument. Mode 1 yields a single
 * recharge tab; any other value yields exchange and withdraw-request tabs. Each tab is a
 * RechargeHistoryFragment, told which list to show by "HistoryType". After the view is created,
 * findTabView sets the tab strip's visibility and puts a customer-service button in the title bar,
 * which opens a contact dialog through onClick.
 */
package com.zaltatro.ktv.android.sendgift;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skin.SkinColorHelper;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.dialog.KtvContentDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 充值相关记录历史
 */
public class RechargeHistoryMainFragment extends KtvSwipeFragmentContainer implements View.OnClickListener {
    public static String SHOW_FLAG_KEY = "show_flag";
    /**
     * Overwritten in initTabs by the argument. A missing argument gives 0, which selects the
     * two-tab layout.
     */
    private int showMode = 1;

    @Override
    public void initTabs(Bundle savedInstanceState) {
        setViewIds(R.id.atv, R.id.atw);
        setHostFragment(this);
        Bundle bundle = getArguments();
        // A missing argument bundle is replaced so that getInt can safely return 0.
        if (bundle == null) {
            bundle = new Bundle();
        }
        showMode = bundle.getInt(SHOW_FLAG_KEY);
        if (showMode == 1) {
            // Reuses the caller's argument bundle for the single tab, adding HistoryType 0 to it.
            bundle.putInt("HistoryType", 0);
            addTabFragment("充值", RechargeHistoryFragment.class, bundle);
            setSourceType(27);
        } else {
            // Each tab gets its own bundle so that the two HistoryType values do not overwrite
            // each other.
            Bundle b1 = new Bundle();
            b1.putInt("HistoryType", 1);
            addTabFragment("兑换", RechargeHistoryFragment.class, b1);
            Bundle b2 = new Bundle();
            b2.putInt("HistoryType", 2);
            addTabFragment("提现申请", RechargeHistoryFragment.class, b2);
            setSourceType(29);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findTabView(view);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void findTabView(View v) {
        // Only mode 0 shows the tab strip. Any other value hides it, including values other than 1
        // that still build two tabs.
        if (showMode == 0) {
            v.findViewById(R.id.atv).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.atv).setVisibility(View.GONE);
        }
        getTitleBar().setBackEnabled(false);
        getTitleBar().showRightText();
        getTitleBar().setRightText("联系客服");
        // Clicks on the right text are handled by this fragment's onClick.
        getTitleBar().getRightTextView().setOnClickListener(this);
        getTitleBar().setTitle(getString(R.string.xi));
    }

    @Override
    public void onClick(View v) {
        // Reacts only to clicks whose view id is the title bar's right button.
        if (v.getId() == R.id.ktv_title_right_button) {
            KtvStatistics.onEvent(mContext, "ktv_click_recharge_water_contact");
            showContactDialog();
        }
    }

    /**
     * 显示联系客服的对话框
     */
    private void showContactDialog() {
        LinearLayout contactView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.lm, null);
        // getCompoundDrawables returns four slots, null for unset sides, so each slot is
        // null-checked before the skin colour filter is applied.
        Drawable[] drawables = ((TextView) contactView.findViewById(R.id.b5t)).getCompoundDrawables();
        if (drawables != null) {
            for (Drawable d : drawables) {
                if (d != null) {
                    d.setColorFilter(SkinColorHelper.getColorFilter());
                }
            }
        }
        // The dialog body is the view inflated above, returned unchanged from createContentView.
        KtvContentDialog dialog = new KtvContentDialog(getActivity()) {
            @Override
            protected View createContentView(LayoutInflater inflater) {
                return contactView;
            }
        };
        dialog.setPositiveHint("我知道了");
        dialog.setButtonMode(1);
        dialog.setTitleVisible(false);
        dialog.show();
    }
}

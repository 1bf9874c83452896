/*
 * Hosts the match area as a swipe-tab container with a single MatchDetailFragment tab, and fades
 * its title bar as content scrolls. Creation and each new bundle log statistics events, chosen by
 * which keys the arguments carry, and creation also starts a competition-config load.
 * `updateHeaderAlpha` and `onSkinAllChanged` share `skinColor` and `headerAlpha`, so a skin change
 * repaints the bar at the last fade level. Clicks either close the page or open a lazily built
 * honor menu. For 1.2 s after each resume, the fragment reports that it has a menu.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.match.dialog.PkHonorMenu;
import com.zaltatro.ktv.android.match.helper.PkCompetitionConfigLoader;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class MatchMainFragment extends KtvSwipeFragmentContainer implements View.OnClickListener {

    private TextView titleView;
    private int skinColor;
    private PkHonorMenu popupDialog;
    private int scrollThreshold;
    private float headerAlpha = 0;
    private boolean justResumed = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        trackPkRemindCheck(bundle);
        initHelper();
        trackEntrySource(bundle);
    }
    
    /**
     * Only the presence of the key matters; its value is never read.
     */
    private void trackPkRemindCheck(Bundle bundle) {
        if (bundle != null && bundle.containsKey("ktvJumpFromStartPkRemind")) {
            KtvStatistics.onEvent(mContext, "ktv_pk_remind_check");
        }
    }
    
    private void trackEntrySource(Bundle bundle) {
        if (bundle != null && bundle.containsKey("from")) {
            KtvStatistics.onEvent(mContext, "");
        }
    };
    
    @Override
    public void onNewBundle(Bundle bundle) {
        // A reused instance gets new arguments here, so the same key-driven tracking as in
        // onCreate runs again, this time with the entry source logged first.
        super.onNewBundle(bundle);
        trackEntrySource(bundle);
        trackPkRemindCheck(bundle);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ig, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KtvStatistics.onEvent(mContext, "");
        findTabView(view);

        getTitleDelegate().setBackVisible(false);
        getTitleDelegate().setTitle(getString(R.string.r6));
    }

    @Override
    public void initTabs(Bundle arguments) {
            setViewIds(R.id.alh, R.id.ali);
            registerTablListener(this);
            // Only one tab is added, so the container shows MatchDetailFragment alone.
            addTab("",MatchDetailFragment.class);
    }

    private void findTabView(View view) {
        skinColor = SkinManager.getInstance().getColorByName("skin_title", R.color.a_6);
        view.findViewById(R.id.jx).setOnClickListener(this);
        // Scroll distance, in pixels, over which the title bar goes from transparent to opaque in
        // updateHeaderAlpha.
        scrollThreshold = NetworkUtils2.dpToPx(getActivity(), 80.0F);
        titleView = getTitleDelegate().getRightTextView();
    }

    @Override
    public void onFragmentResume() {
        // Set before super so that hasMenu answers true during the resume itself. The posted
        // runnable clears it 1200 ms later, and if mHandler is null nothing here clears it.
        justResumed = true;
        super.onFragmentResume();
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    justResumed = false;
                }
            }, 1200);
        }
    }

    @Override
    public boolean hasMenu() {
        return justResumed;
    }

    private void initHelper() {
        PkCompetitionConfigLoader loader = new PkCompetitionConfigLoader(mContext, this);
        loader.setPkHelperEnabled(true);
        loader.loadCompetitionConfig();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jx) {
            finish();
        }else if(id == R.id.jz){
            // The menu is built and registered as a delegate only on the first click, and later
            // clicks reuse that instance.
            if(popupDialog == null){
                popupDialog = new PkHonorMenu(mContext, this);
                addDelegate(popupDialog);
            }
            popupDialog.showAt(v);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Re-reads the title color for the new skin and reapplies the stored headerAlpha, so the
        // bar keeps its current fade.
        skinColor = SkinManager.getInstance().getColorByName("skin_title", R.color.a_6);
        getTitleDelegate().getTitleView().setAlpha(headerAlpha);
        getTitleDelegate().getTitleBar().
                setBackgroundColor(ColorUtil.applyAlpha(skinColor, headerAlpha));
    }

    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }

    /**
     * `ready` wins over `up`: ready gives 1, up alone gives 0, and otherwise alpha is |top| /
     * scrollThreshold capped at 1. With scrollThreshold 240 px and top -120, alpha is 0.5. The
     * value is kept in headerAlpha for skin changes.
     */
    public void updateHeaderAlpha(int top, boolean up, boolean ready) {
        float alpha;
        if (up || ready) {
            alpha = ready ? 1f : 0f;
        } else {
            alpha = Math.abs(top * 1f / scrollThreshold);
        }
        alpha = alpha > 1f ? 1f : alpha;
        headerAlpha = alpha;
        getTitleDelegate().getTitleView().setAlpha(alpha);
        getTitleDelegate().getTitleBar().
                setBackgroundColor(ColorUtil.applyAlpha(skinColor, alpha));
    }
}

/*
 * Hosts the judge card tabs and keeps three ids (sender player, clue card, card warehouse) that
 * pages can read through the getters. The ids come from the fragment arguments, then from saved
 * state when it exists, and are replaced on onNewBundle and written out in onSaveInstanceState.
 * The tab set follows the masked-singer switch from JudgePreference: 1 gives a clue-card tab and a
 * gift-card tab, and any other value gives only the gift-card tab.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeTabView;
import com.zaltatro.ktv.android.match.helper.JudgePreference;
import com.zaltatro.ktv.android.match.helper.MatchUtils;

public class JudgeKCardCenterFragment extends KtvSwipeFragmentContainer
        implements View.OnClickListener {

    private int sendPlayerId;
    private int clueCardId;
    private int clueCardWarehouseId;
    private View rootView;
    private TextView rightTitleView;
    private KtvSwipeTabView swipeTabView;

    private int judgeType;

    @Override
    public boolean hasMenu() {
        return false;
    }

    public int getClueCardId() {
        return clueCardId;
    }

    public int getSendPlayerId() {
        return sendPlayerId;
    }

    public int getClueCardWarehouseId() {
        return clueCardWarehouseId;
    }

    /**
     * Zero counts as absent: initTabs only puts ids above 0 into its bundle.
     */
    public void clearArgs() {
        clueCardId = 0;
        sendPlayerId = 0;
        clueCardWarehouseId = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f1, container, false);
    }

    @Override
    public void initTabs(Bundle savedInstanceState) {
        setViewIds(R.id.bm, R.id.a02);

        Bundle args = new Bundle();

        if (sendPlayerId > 0) {
            args.putInt("sendPlayerId", sendPlayerId);
        }
        if (clueCardId > 0) {
            args.putInt("clueCardId", clueCardId);
        }
        if (clueCardWarehouseId > 0) {
            args.putInt("clueCardWarehouseId", clueCardWarehouseId);
        }

        DebugLog.debug("JudgeKCardCenterFragment", "sendPlayerId:" + sendPlayerId + " clueCardId:" + clueCardId + " clueCardWarehouseId:" + clueCardWarehouseId);

        // Read again each time the tabs are built, so a changed switch applies the next time this
        // happens.
        judgeType = JudgePreference.getInstance().getMaskedSingerSwitch();

        // For example, a switch of 1 adds ClueCardFragment first and then GiftCardFragment; a
        // switch of 2 adds only GiftCardFragment.
        if (judgeType == 1) {
            addTabFragment(getString(R.string.a0v),
                    ClueCardFragment.class);
            addTabFragment(getString(R.string.hf),
                    GiftCardFragment.class);
        } else {
            addTabFragment(getString(R.string.hf),
                    GiftCardFragment.class);
        }

        setHostFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        readArguments(bundle);

        // Saved state, when it exists, is read after the arguments, so its ids take precedence.
        if (savedInstanceState != null) {
            readArguments(savedInstanceState);
        }

        super.onViewCreated(view, savedInstanceState);

        enableTitleDelegate();
        getTitleDelegate().setTitle(getString(R.string.l5));
        rightTitleView = getTitleDelegate().getRightTextView();
        if (rightTitleView != null) {
            rightTitleView.setText(getString(R.string.nn));
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setOnClickListener(this);
        }

        rootView = view;
        swipeTabView = (KtvSwipeTabView) view.findViewById(R.id.bm);

        // Only 0 hides the tab strip; any other value other than 1 keeps the strip visible with
        // its single tab.
        if (judgeType == 0) {
            swipeTabView.setVisibility(View.GONE);
        }

        // Refreshes the swipe delegate only when one exists.
        if (swipeDelegate != null) {
            swipeDelegate.refresh();
        }
    }

    @Override
    public void onNewBundle(Bundle args) {
        // Clearing first means an id missing from the new bundle drops to 0 instead of keeping its
        // old value.
        clearArgs();

        readArguments(args);

        super.onNewBundle(args);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All three ids are saved, zeros included, so a restore reads each key back even when its
        // value is 0.
        outState.putInt("sendPlayerId", sendPlayerId);
        outState.putInt("clueCardId", clueCardId);
        outState.putInt("clueCardWarehouseId", clueCardWarehouseId);
    }

    /** Removes the card tabs' fragments with the view, unless the state is kept for a restore. */
    private void releaseFragments() {
        if (!isStateSaved()) {
            resetTab();
        }
    }

    /**
     * Each key is read only when present, so a bundle without a key leaves that field as it was.
     */
    private void readArguments(Bundle args) {
        if (args != null && args.containsKey("sendPlayerId")) {
            sendPlayerId = args.getInt("sendPlayerId");
        }
        if (args != null && args.containsKey("clueCardId")) {
            clueCardId = args.getInt("clueCardId");
        }
        if (args != null && args.containsKey("clueCardWarehouseId")) {
            clueCardWarehouseId = args.getInt("clueCardWarehouseId");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseFragments();
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == rightTitleView) {
            MatchUtils.openHistoryPage();
        }
    }
}

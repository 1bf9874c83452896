/*
 * Page fragment that starts APM recording for the audition radio page when created. It sets up a
 * title bar with a right icon and registers itself as the title's refresh callback. It then hands
 * the arguments and root view to AuditionRadioBindDataDelegate, which the fragment registers.
 * refreshVotingState passes the title bar's right view to that delegate through bindCardView.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.delegate.AuditionRadioBindDataDelegate;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.activity.KtvTitleDelegate;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class AuditionRadioFragment extends KtvBaseTitleFragment implements KtvTitleDelegate.RefreshCallback {

    private AuditionRadioBindDataDelegate votingDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recording is started and its start time marked with the same key and id pair.
        ApmReporter2.getInstance().startRecord(ApmDataEnum.AUDITION_RADIO_PAGE,-2L);
        ApmReporter2.getInstance().markStartTime(ApmDataEnum.AUDITION_RADIO_PAGE,-2L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the inflated root are not applied.
        return inflater.inflate(R.layout.af, null);
    }

    @Override
    public boolean canSlide() {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KtvStatistics.onEvent(context, "ktv_schoolpk_votingpage");
        initTitleBar();
        initDelegate(view);
    }

    private void initDelegate(View view) {
        // A ShareEvent is posted on the default EventBus before the delegate is created.
        EventBus.getDefault().post(new ShareEvent());

        votingDelegate = new AuditionRadioBindDataDelegate(this, getArguments(), view);
        addDelegate(votingDelegate);
    }

    private void initTitleBar() {
        initTitleDelegate();
        getTitleDelegate().setTitle(getString(R.string.b1));
        getTitleDelegate().setRightIcon(R.drawable.ld);
        getTitleDelegate().showRightIcon();
        // The title delegate calls refreshVotingState through this callback.
        getTitleDelegate().setRefreshCallback(this);
    }

    @Override
    public void refreshVotingState() {
        // The delegate is null until onViewCreated has run initDelegate.
        if (votingDelegate!=null){
            votingDelegate.bindCardView(getTitleDelegate().getRightView());
        }
    }
}

/*
 * Shows the bank-card binding screen for withdrawals. onViewCreated sets the title, creates a
 * BankCardDelegate over the inflated view and gives it the card holder name from the
 * "Key_CardName" argument. It registers the delegate with the base fragment and then attaches a
 * listener for the bind result. On status 1 the listener records a statistics event, shows a
 * toast, posts a BindEvent of type 1 on the default EventBus and closes the page one second later.
 * Other statuses only show a toast.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.BindingBankResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.withdrawscash.panel.BankCardDelegate;
import com.zaltatro.ktv.android.withdrawscash.entity.BindEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class WithdrawBindBankFragment extends KtvBaseTitleFragment {

    /**
     * Created in initViews and used by observeBindResult, so it is null until initViews has run.
     */
    private BankCardDelegate bindPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pr, null);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow initViews, because observeBindResult calls setBindListener on bindPresenter,
        // which initViews creates.
        observeBindResult();
    }

    private void initViews(View view) {
        enableTitleDelegate();
        getTitleDelegate().setTitle(getString(R.string.a3x));
        getTitleDelegate().setMenuVisible(false);

        // Requires arguments: if no bundle was passed, getArguments() returns null and this line
        // throws.
        String cardName = getArguments().getString("Key_CardName");
        bindPresenter = new BankCardDelegate(this, view);
        bindPresenter.setAccountName(cardName);

        addDelegate(bindPresenter);
    }

    private void observeBindResult() {
        bindPresenter.setBindListener(new BankCardDelegate.BindSuccessListener() {
            @Override
            public void onBindSuccess(BindingBankResult result) {
                // A null result produces no toast, no event and no close; the page just stays as
                // it is.
                if (result != null) {
                    if (result.getStatus() == 1) {
                        KtvStatistics.onEvent(mActivity, "ktv_myinfo_CD_link_yhk");
                        ToastUtils.showToast(mActivity, getString(R.string.a2y));
                        // WithdrawBindSelectFragment handles BindEvent type 1 by reloading its
                        // SafeStepInfo, so the new card appears there after this page closes.
                        EventBus.getDefault().post(new BindEvent(1));
                        // finish() is posted on mHandler 1000 ms after the toast, so the page
                        // stays open for one second after a successful bind.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000L);
                    } else if (result.getStatus() == 2) {
                        ToastUtils.showToast(mActivity, getString(R.string.a2x));
                    } else {
                        ToastUtils.showToast(mActivity, getString(R.string.a2w));
                    }
                }
            }
        });
    }
}

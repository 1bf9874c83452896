/*
 * Hosts an identity-verification screen by creating an IvsVerifier over the inflated layout. When
 * the view is created it logs a statistics event, sets a title with no menu, and then registers
 * the verifier's result callback. A successful result shows a centered toast and finishes the
 * fragment one second later; a failed result is not handled here. The soft keyboard is adjusted on
 * first start and hidden on pause.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.toast.ToastMaker;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.StringIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.withdrawscash.delegate.IvsVerifier;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 实名认证
 */
public class ZhimaIVSAuthFragment extends KtvBaseTitleFragment {

    /**
     * Created in setupViews, so anything touching it, such as bindVerifyCallback, must run after
     * that.
     */
    private IvsVerifier verifier;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.ktv_zhima_ivs_auth_fragment, null);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        KtvStatistics.onEvent(hostActivity, "ktv_myinfo_CD_safety_id");
        // setupViews must come first because bindVerifyCallback dereferences the verifier it
        // creates.
        setupViews(contentView);
        bindVerifyCallback();
    }

    private void setupViews(View contentView) {
        initTitleDelegate();
        getTitleDelegate().setTitle(getString(StringIds.ktv_real_name_auth_title));
        getTitleDelegate().setMenuVisible(false);
        verifier = new IvsVerifier(this, contentView);
    }

    private void bindVerifyCallback() {
        verifier.setVerifyCallback(new IvsVerifier.VerifyCallback() {
            @Override
            public void onVerifyResult(boolean isSuccess, String certifyId) {
                // A failed result and the certifyId are both ignored, so the user simply stays on
                // the screen.
                if (isSuccess) {
                    final Toast toast = ToastMaker.makeText(hostActivity, "实名认证成功", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The toast is held in a final local so the delayed task can cancel it before
                    // closing the fragment 1000 ms later.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                            finish();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        DensityUtils.adjustSoftInput(hostActivity);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        DensityUtils.hideSoftInput(hostActivity);
    }
}

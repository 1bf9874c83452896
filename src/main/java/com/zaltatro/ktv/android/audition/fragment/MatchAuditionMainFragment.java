/*
 * Builds the competition hall screen: onViewCreated wires a title, a banner delegate and a my-info
 * delegate to the view, registers them with the fragment, then starts two independent requests
 * whose callbacks fill the delegates. Each callback first checks isAlive and a non-null result, so
 * an answer that arrives after the screen is gone, or an empty one, changes nothing. Failures
 * leave the sections as they were.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dto.sing.audition.MainPageMyInfo;
import com.zaltatro.dto.sing.match.MatchBannerList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.delegate.MatchAuditionMyInfoDelegate;
import com.zaltatro.ktv.android.audition.delegate.MatchBannerDelegate;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.audition.MainPageMyInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.MatchBannerProtocol;

/**
 * The competition hall: the match banners on top and "my competitions" below (my PK, my works,
 * judging and the school card, one page each).
 */
public class MatchAuditionMainFragment extends KtvBaseTitleFragment {

    private MatchBannerDelegate bannerDelegate;
    private MatchAuditionMyInfoDelegate myInfoDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_match_audition_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(R.string.ktv_match_audition_title);

        // Both delegates are assigned before any request starts, so the callbacks never find these
        // fields null.
        bannerDelegate = new MatchBannerDelegate(this);
        bannerDelegate.bindView(view);
        addDelegate(bannerDelegate);

        myInfoDelegate = new MatchAuditionMyInfoDelegate(this);
        myInfoDelegate.onViewCreated(view);
        addDelegate(myInfoDelegate);

        loadBanners();
        // Passing false asks the server rather than reading the saved answer.
        loadMyInfo(false);
    }

    private void loadBanners() {
        new MatchBannerProtocol(getActivity()).requestBanners(false, new MatchBannerProtocol.Callback() {
            @Override
            public void onSuccess(MatchBannerList result) {
                // An answer can arrive after the fragment has been torn down; isAlive keeps it
                // from touching a dead view.
                if (isAlive() && result != null) {
                    bannerDelegate.updateBanners(result.getBannerList());
                }
            }
        });
    }

    /**
     * fromSaved reads the saved answer instead of asking the server.
     */
    private void loadMyInfo(boolean fromSaved) {
        new MainPageMyInfoProtocol(getActivity()).getMainPageMyInfo(UserInfoHelper.getUserId(), fromSaved,
                new MainPageMyInfoProtocol.MainPageMyInfoCallback() {
                    @Override
                    public void onSuccess(MainPageMyInfo result) {
                        if (isAlive() && result != null) {
                            myInfoDelegate.bindMyInfo(result);
                        }
                    }

                    // Errors are dropped: the my-competitions section keeps whatever it showed,
                    // and no retry is made.
                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                    }
                });
    }
}

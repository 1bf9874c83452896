/*
 * Loads a guest user's profile through UserInfoLoader and passes the outcome to the
 * RecommendPresenter base callbacks. Success is forwarded with LoadResult.SUCCESS only when the
 * entity is non-null and the presenter is still attached. Failures go to onFail with code 0 and a
 * null third argument.
 */
package com.zaltatro.ktv.android.zone;

import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.load.LoadResult;
import com.zaltatro.ktv.android.common.presenter.RecommendPresenter;
import com.zaltatro.ktv.android.zone.helper.UserInfoLoader;

/**
 * 获取访客信息
 *
 */
public class GuestInfoPresenter extends RecommendPresenter<GuestUserInfoEntity> {


    public GuestInfoPresenter(KtvBaseFragment fragment) {
        super(fragment);
    }

    public void loadGuestInfo(long mUserId){

        new UserInfoLoader(mUserId, new UserInfoLoader.Callback() {

            @Override
            public void onSuccess(GuestUserInfoEntity info) {
                // A null entity triggers neither onSuccess nor onFail, so the presenter receives
                // no result at all.
                if (info != null) {
                    if (isAttached())
                        GuestInfoPresenter.this.onSuccess(info, LoadResult.SUCCESS);

                }

            }

            @Override
            public void onFailure(String error) {
                GuestInfoPresenter.this.onFail(0,error,null);
            }
        }).load();
    }
}

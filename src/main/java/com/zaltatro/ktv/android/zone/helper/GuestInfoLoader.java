/*
 * Forwards one user's info request to a UserInfoLoader and passes its success or failure to the
 * given Callback. Each load() starts a new UserInfoLoader, so calling it twice makes two requests
 * and gives two callbacks.
 */
package com.zaltatro.ktv.android.zone.helper;

import com.zaltatro.common.userCenter.GuestUserInfoEntity;

/**
 * Loads what a page shows of another user (and the viewer's relation to them) off the main thread.
 */
public class GuestInfoLoader {

    public interface Callback {
        void onSuccess(GuestUserInfoEntity result);

        void onFail(String errMsg);
    }

    private final long userId;
    private final Callback callback;

    public GuestInfoLoader(long userId, Callback callback) {
        this.userId = userId;
        this.callback = callback;
    }

    public void load() {
        new UserInfoLoader(userId, new UserInfoLoader.Callback() {
            @Override
            public void onSuccess(GuestUserInfoEntity result) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (callback != null) {
                    callback.onFail(errorMsg);
                }
            }
        }).load();
    }
}

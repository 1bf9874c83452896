/*
 * Base for panels that show a user. loadUserInfo skips loading when isSelf is true; otherwise it
 * calls loadUser and at once reports success with null data, before any data has arrived.
 * formatCount shortens large counts: below 10000 it returns the plain number, otherwise it divides
 * by 10000 or by 100000000.
 */
package com.zaltatro.ktv.android.elder.ktv.panel;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.userCenter.FollowEvent;
import com.zaltatro.common.userCenter.GuestUserInfoEntity;
import com.zaltatro.common.userCenter.RelationStateEvent;

public abstract class UserInfoPresenter extends ElderPanel {
    public interface UserInfoCallback {
        void onResult(boolean result, GuestUserInfoEntity data);
    }

    public UserInfoPresenter(DelegateFragment delegateFragment, View view) {
        super(delegateFragment, view);
    }

    public void loadUserInfo(long userId, UserInfoCallback callback) {
        if (isSelf()) {
            return;
        }

        loadUser(userId);
        if (callback != null)
            callback.onResult(true, null);
    }

    protected boolean isSelf() {
        return false;
    }

    public void onUserStateChanged(RelationStateEvent event) {

    }

    public abstract void onFollowEvent(FollowEvent event);

    /**
     * Negative counts are treated as 0. For example, 25000 becomes 2.5 and 300000000 becomes 3.0
     * before formatting. Every ".0" in the formatted text is then removed.
     */
    String formatCount(int count) {
        if (count < 0) count = 0;
        if (count < 10000) {
            return String.valueOf(count);
        }

        float countf = count;
        String unit = "";
        if (count < 100000000) {
            countf /= 10000;
        } else {
            countf /= 100000000;
        }

        String result = String.format("", countf, unit);
        if (!TextUtils.isEmpty(result) && result.contains(".0")) {
            result = result.replace(".0", "");
        }
        return result;
    }
}

/*
 * Static helpers that open recharge pages by packing arguments into a Bundle and passing it to
 * FragmentLauncher.startFragment. The property, record and mobile recharge pages each get their
 * own keys, and startRecharge simply forwards to the mobile recharge page. The Context parameters
 * are not read, except in startFragment, where they reach the exception handler.
 */
package com.zaltatro.ktv.android.sendgift.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.exception.ExceptionHandler;
import com.zaltatro.ktv.android.sendgift.MobileRechargeFragment;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.RechargeHistoryMainFragment;
import com.zaltatro.ktv.framework.common.util.WebViewHelper;

/**
 * KTV充值帮助类
 */
public class RechargeUtil {

    /**
     * Opens MyPropertyFragment with the portal source under "extra_portal" and the coins to
     * recharge under its KEY_RECHARGE_COINS key.
     */
    public static void gotoRecharge(Context mContext, String source, int onceRechargeCoins) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_portal", source);
        bundle.putInt(MyPropertyFragment.KEY_RECHARGE_COINS, onceRechargeCoins);
        FragmentLauncher.startFragment(MyPropertyFragment.class, bundle);
    }

    public static void gotoRechargeRecord(Context mContext, int show) {
        Bundle bundle = new Bundle();
        bundle.putInt(RechargeHistoryMainFragment.SHOW_FLAG_KEY, show);
        FragmentLauncher.startFragment(RechargeHistoryMainFragment.class, bundle);
    }

    /**
     * The mobile page reads its arguments under the plain keys "EXTRA_CHOICE_MONEY" and
     * "EXTRA_CURRENT_AMOUNT", so any change to them must match that page.
     */
    public static void gotoMobileRecharge(Context mContext, int choiceMoney, String currentAmount) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_CHOICE_MONEY", choiceMoney);
        bundle.putString("EXTRA_CURRENT_AMOUNT", currentAmount);
        FragmentLauncher.startFragment(MobileRechargeFragment.class, bundle);
    }

    /**
     * The coin page's other payment way: the phone-bill recharge page for choiceMoney coins, with
     * the balance shown; the source is the page's gift send type, used for statistics only.
     */
    public static void startRecharge(Context mContext, int choiceMoney, String currentAmount, int source) {
        // Only choiceMoney and currentAmount reach the page.
        gotoMobileRecharge(mContext, choiceMoney, currentAmount);
    }

    /** The statistics label of a gift send type (the send type's number). */
    public static String getSourceName(int sendType) {
        return String.valueOf(sendType);
    }

    /**
     * Any exception from launching the fragment is caught and passed to the ExceptionHandler for
     * this context, so the caller never sees it.
     */
    public static void startFragment(Context mContext, Class<? extends Fragment> clazz, Bundle bundle) {
        try {
            FragmentLauncher.startFragment(clazz, bundle);
        } catch (Exception e) {
            ExceptionHandler.getInstance(mContext).handle();
        }
    }

    public static void startWebView(String url, Context mContext) {
        WebViewHelper.startWebView(url);
    }
}

package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;

import java.util.Map;

/**
 * Opens the user's property page (coins, beans and the gifts they buy); no parameters.
 */
public class GiftLogic extends TypeRuleHandler {
    public GiftLogic() {
        super("30");
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(MyPropertyFragment.class, new Bundle());
    }
}

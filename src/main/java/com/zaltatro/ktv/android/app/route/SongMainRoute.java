package com.zaltatro.ktv.android.app.route;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;

import java.util.Map;

/**
 * Opens the song main page with an empty bundle; no parameters are read.
 */
public class SongMainRoute extends KanchangRuleHandler {

    public SongMainRoute() {
        super(2003);
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        FragmentLauncher.showFragment(SongMainFragment.class, new Bundle());
    }
}

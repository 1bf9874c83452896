/*
 * Handles link type "25": onParams keeps the link's "keyword" in a field and onMatched puts it
 * into the song search page's arguments.
 */
package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;

import java.util.Map;

/**
 * Opens the song search, with the link's "keyword" filled in when it has one.
 */
public class SearchLogic extends TypeRuleHandler {
    private String keyword;

    public SearchLogic() {
        super("25");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        // A link without "keyword" sets the field to null, clearing any word left from an earlier
        // link, and the Bundle then carries null.
        keyword = map.get("keyword");
    }

    @Override
    protected void onMatched() {
        Bundle bundle = new Bundle();
        bundle.putString("keywork", keyword);
        FragmentLauncher.startFragment(SearchSongFragment.class, bundle);
    }
}

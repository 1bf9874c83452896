/*
 * Handles rule type "31" by opening the cover song detail page with the song name, singer, hash,
 * source path, mix id and language from the parameters. onParams overwrites every field on each
 * call, so an absent key becomes null, or 0 for the mix id. onMatched forwards all of them in one
 * bundle.
 */
package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.song.activity.CoverPageSongDetailFragment;

import java.util.Map;

public class CoverSongDetailLogic extends TypeRuleHandler {
    private String hash;
    private long mixId;
    private String songName;
    private String singerName;
    private String sourcePath;
    private String language;
    /**
     * These hold the map keys that onParams looks up. onMatched writes literal bundle keys with
     * the same text.
     */
    private String keySongName = "songName";
    private String keySingerName = "singerName";
    private String keyHash = "hash";
    private String keySourcePath = "sourcePath";
    private String keyMixId = "mixId";
    private String keyLanguage = "language";

    public CoverSongDetailLogic() {
        super("31");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        this.songName = map.get(this.keySongName);
        this.singerName = map.get(this.keySingerName);
        this.hash = map.get(this.keyHash);
        this.sourcePath = map.get(this.keySourcePath);
        this.mixId = StringUtils.parseLong(map.get(this.keyMixId), 0L);
        this.language = map.get(this.keyLanguage);
    }

    @Override
    protected void onMatched() {
        // The page opens only if at least one of song name, singer name or hash is non-empty.
        // Source path, mix id and language alone are not enough.
        if (TextUtils.isEmpty(this.songName) && TextUtils.isEmpty(this.singerName) && TextUtils.isEmpty(this.hash)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("songName", this.songName);
        bundle.putString("singerName", this.singerName);
        bundle.putString("hash", this.hash);
        bundle.putBoolean("fromTing", true);
        bundle.putString("sourcePath", this.sourcePath);
        bundle.putLong("mixId", this.mixId);
        bundle.putString("language", this.language);
        FragmentLauncher.startFragment(CoverPageSongDetailFragment.class, bundle);
    }
}

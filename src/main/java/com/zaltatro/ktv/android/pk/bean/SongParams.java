package com.zaltatro.ktv.android.pk.bean;

import com.zaltatro.android.child.pk.bean.PkInfoBean;

/**
 * The song of a PK as the stages show it: its cover and its name.
 */
public class SongParams {
    public String coverUrl;
    public String songName;
    /** The PK info the song was taken from (null when there was none). */
    public PkInfoBean pkInfo;

    public SongParams(String coverUrl, String songName) {
        this.coverUrl = coverUrl;
        this.songName = songName;
    }

    /** Cover (240 px) and name taken from the PK info; missing parts stay null. */
    public static SongParams from(PkInfoBean info) {
        if (info == null) {
            return new SongParams(null, null);
        }
        String cover = info.getSongInfo() != null ? info.getSongInfo().getCover(240) : null;
        String name = info.songName;
        if (name == null && info.getSongInfo() != null) {
            name = info.getSongInfo().getSong_name();
        }
        SongParams params = new SongParams(cover, name);
        params.pkInfo = info;
        return params;
    }
}

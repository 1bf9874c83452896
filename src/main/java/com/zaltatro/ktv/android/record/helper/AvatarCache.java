/*
 * Keeps one shared loader for the process and puts a picture URL into an ImageView through Glide.
 * The song variant passes the singer's image of a SongInfo. The request is bound to the context of
 * the view being filled, not to the stored context.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * Loads the cover of the record page: a given picture, or the singer's avatar of the song.
 */
public class AvatarCache {

    private static AvatarCache instance;

    private final Context context;

    /**
     * The first caller's context decides for the whole process; the application context is
     * preferred so the singleton does not hold a page, and the given context is the fallback when
     * it has none.
     */
    public static synchronized AvatarCache getInstance(Context context) {
        if (instance == null) {
            instance = new AvatarCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private AvatarCache(Context context) {
        this.context = context;
    }

    public void loadAvatarInto(String url, ImageView imageView) {
        // With a null view or an empty URL nothing is loaded, and the view keeps what it already
        // showed.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public void showSingerAvatar(SongInfo songInfo, ImageView imageView) {
        // A null song does nothing.
        if (songInfo != null) {
            loadAvatarInto(songInfo.getSingerImg(), imageView);
        }
    }
}

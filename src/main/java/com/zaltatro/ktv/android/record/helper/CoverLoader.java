/*
 * Keeps one shared loader and fetches a song's cover as a Bitmap through Glide, reporting through
 * a Callback that may be null. The URL is the singer's image, falling back to the album URL. When
 * neither is set, onFailed is called at once and no request is made.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * Loads the cover shown behind a song's record pages: the singer's picture, else the album's.
 */
public class CoverLoader {

	public interface Callback {
		void onLoaded(Bitmap bitmap);

		void onFailed();
	}

	private static CoverLoader instance;

	private final Context context;

	private CoverLoader(Context context) {
		// The application context keeps the singleton from holding a page, so requests are not
		// stopped when a page closes.
		this.context = context.getApplicationContext();
	}

	public static synchronized CoverLoader getInstance(Context context) {
		if (instance == null) {
			instance = new CoverLoader(context);
		}
		return instance;
	}

	public void load(SongInfo songInfo, final Callback callback) {
		String url = songInfo == null ? null : songInfo.getSingerImg();
		// The album fallback only applies to a non-null song; for a null song the URL stays null.
		if (TextUtils.isEmpty(url) && songInfo != null) {
			url = songInfo.getAlbumURL();
		}
		// For example, a song with empty singer and album URLs gets onFailed synchronously before
		// load returns.
		if (TextUtils.isEmpty(url)) {
			if (callback != null) {
				callback.onFailed();
			}
			return;
		}
		// A new target is made per call, so several loads can be in flight; the result arrives
		// later, through one of the two methods below.
		Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				if (callback != null) {
					callback.onLoaded(resource);
				}
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				if (callback != null) {
					callback.onFailed();
				}
			}
		});
	}
}

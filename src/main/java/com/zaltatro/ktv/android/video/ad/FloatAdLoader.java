/*
 * Loads the data for a floating ad, using a cached copy first and a network fetch second. The
 * constructor starts the load at once. A cached JSON string in ConfigPrefs is parsed with Gson. If
 * that gives an ad, the listener gets it and a background refresh runs without a listener;
 * otherwise the listener waits for the FloatAd fetch. Each successful fetch with a non-null ad
 * rewrites the cache and asks Glide to load the image ahead of time, so the next load can show it
 * quickly.
 */
package com.zaltatro.ktv.android.video.ad;

import android.content.Context;

import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.main.KtvFloatAd;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.video.FloatAd;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;

public class FloatAdLoader {

    public interface Listener {
        void onAdLoaded(KtvFloatAd ktvFloatAd);
    }

    private boolean useCache;
    private Context context;

    /**
     * There is no separate start call. On a cache hit the listener is called before this
     * constructor returns, so the caller must be ready for the callback at that point.
     */
    public FloatAdLoader(Context context, boolean useCache, final Listener listener) {
        this.context = context;
        this.useCache = useCache;
        loadAd(listener);
    }

    private void loadAd(final Listener listener) {
        // 获取缓存数据
        String cache = ConfigPrefs.getString("keyVideoPopupConfigJson", null);
        KtvFloatAd ktvFloatAd = null;
        // The cache is read only when useCache is true and the stored string is non-empty. A parse
        // failure is printed and leaves ktvFloatAd null, which sends the load down the network
        // path as if no cache existed.
        if (useCache && !StringUtils.isEmpty(cache)) {
            Gson gson = new Gson();
            try {
                ktvFloatAd = gson.fromJson(cache, KtvFloatAd.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (ktvFloatAd != null) {
            // 优先展示缓存，同时更新缓存
            if (listener != null) {
                listener.onAdLoaded(ktvFloatAd);
            }
            // The refresh gets a null listener, so the caller gets only the cached ad from this
            // load. The fresh data only updates the cache and image for later loads.
            requestAd(null);
        } else {
            // 缓存没有，请求新数据
            requestAd(listener);
        }
    }

    private void requestAd(final Listener listener) {
        FloatAd floatAd = new FloatAd(context);
        floatAd.fetchFloatAd(new FloatAd.FloatAdCallback() {
            @Override
            public void onSuccess(final KtvFloatAd ktvFloatAd) {
                // The listener receives whatever the fetch returned, even null. Only a non-null ad
                // is written to the cache and preloaded below.
                Listener l = listener;
                if (l != null) {
                    l.onAdLoaded(ktvFloatAd);
                }
                if (ktvFloatAd != null) {
                    // 存入缓存
                    Gson gson = new Gson();
                    String json = null;
                    try {
                        json = gson.toJson(ktvFloatAd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // json stays null if serialisation threw. In that case the previous cached
                    // string is kept rather than being overwritten.
                    if (json != null) {
                        ConfigPrefs.putString("keyVideoPopupConfigJson", json);
                    }

                    // 预加载广告弹窗图片
                    com.bumptech.glide.Glide.with(context).load(ImageUrlUtils.buildImageUrl(ktvFloatAd.getImg()))
                            .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                            // 弹窗这里只是预缓存下图片，不做其他事情
                        }
                    });
                }
            }

            // On error the listener receives null so the caller can fall back, for example to a
            // download page. The cache is left untouched.
            @Override
            public void onError(int code, String msg, ProtocolError errorInfo) {
                Listener l = listener;
                if (l != null) {
                    l.onAdLoaded(null);
                }
            }
        });
    }
}

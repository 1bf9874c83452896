/*
 * Loads singer avatars for the recording screen and derives a background tint from them.
 * fetchSingerAvatar turns a SongInfo into an AvatarEntity and asks loadAvatar for picture URLs,
 * which a process-wide singleton caches per singer. It then fetches the small picture through
 * Glide and records the singer in preference histories. showSingerAvatar cross-fades the bitmap
 * into an ImageView, or shows the skin's default avatar on failure. Each loaded bitmap is passed
 * to genPalette, which posts a tint colour on EventBus as a RecordEvent.
 */
package com.zaltatro.ktv.android.record.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zaltatro.common.skinpro.attrs.SkinBackgroundKey;
import com.zaltatro.common.skinpro.drawable.SkinDrawable;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.AvatarProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.AvatarPicEntity;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

public class SingerAvatarLoader {
    private static final Object instanceLock = new Object();
    private static SingerAvatarLoader instance;
    private final Context context;
    /**
     * Keyed by "id-name" and never pruned here, so each singer's picture entity is requested once
     * for the life of the singleton.
     */
    private Map<String, AvatarPicEntity> avatarCache = new LinkedHashMap<>();

    private SingerAvatarLoader(Context context) {
        this.context = context;
    }

    /**
     * The application context is stored, so the singleton does not hold the calling Activity.
     * Later calls ignore their context argument.
     */
    public static SingerAvatarLoader getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new SingerAvatarLoader(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void loadAvatar(final AvatarEntity avatarEntity, final AvatarLoadCallback callback) {
        if (avatarEntity != null) {
            // Author id 42 with name "A" gives the key "42-A". A null entity does nothing and
            // calls no callback.
            final String key = String.format("%d-%s", avatarEntity.getAuthor_id(), avatarEntity.getAuthor_name());
            // A cache hit calls onSuccess before loadAvatar returns.
            if (avatarCache.containsKey(key)) {
                if (callback != null) {
                    callback.onSuccess(avatarCache.get(key));
                }
            } else {
                AvatarProtocol avatarDownloadProtocol = new AvatarProtocol(context);
                avatarDownloadProtocol.request(new AvatarProtocol.Callback() {
                    @Override
                    public void onSuccess(AvatarPicEntity avatarPicEntity) {
                        // Only successful results are cached, so after an error the next call
                        // requests again.
                        avatarCache.put(key, avatarPicEntity);
                        if (callback != null) {
                            callback.onSuccess(avatarCache.get(key));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg, ProtocolError protocolError) {
                        if (com.zaltatro.common.utils.DebugLog.isDebug) {
                            DebugLog.log("AvatarDownloadProtocol fail errorCode:" + errorCode + " msg:" + msg);
                        }
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }
                }, avatarEntity);

            }
        }

    }

    /**
     * Sets the bitmap as soon as Glide delivers it, with no fade, and still passes it to
     * genPalette.
     */
    public void loadImageInto(String url, final ImageView imageView) {
        com.bumptech.glide.Glide.with(context).load(url).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                imageView.setImageBitmap(bitmap);

                genPalette(bitmap);
            }
        });
    }

    public void showSingerAvatar(SongInfo songInfo, final ImageView imageView) {
        fetchSingerAvatar(songInfo, new AvatarImageCallback() {
            @Override
            public void onLoaded(final Bitmap bitmap) {

                // Fades to half opacity over 125 ms, swaps the bitmap at the low point, then fades
                // back to full over 250 ms.
                imageView.animate().alpha(0.5f).setDuration(125).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        imageView.setImageBitmap(bitmap);
                        // The listener must be cleared here. ViewPropertyAnimator keeps a listener
                        // for later animations, so this callback would run again when the fade-in
                        // ends.
                        imageView.animate().alpha(1).setDuration(250).setListener(null);
                        genPalette(bitmap);
                    }
                });
            }

            @Override
            public void onFailed() {
                // On failure, shows the skin's avatar drawable, or its bitmap if no drawable is
                // defined.
                try {
                    SkinDrawable drawable = SkinManager.getInstance().getDrawable(SkinBackgroundKey.SingerAvatar);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    } else {
                        imageView.setImageBitmap(SkinManager.getInstance().getBitmap(SkinBackgroundKey.SingerAvatar));
                    }
                } catch (Exception e) {
                } catch (OutOfMemoryError error) {
                }
            }
        });
    }

    public void fetchSingerAvatar(final SongInfo songInfo, final AvatarImageCallback callback) {

        // Null songs and P2P songs return without calling either callback, so the ImageView keeps
        // its current image.
        if (songInfo == null || songInfo.isP2pSong()) {
            return;
        }
        AvatarEntity entity = new AvatarEntity();
        entity.setAuthor_id(songInfo.getSingerId());
        entity.setAuthor_name(songInfo.getSingerName());

        SingerAvatarLoader.getInstance(context).loadAvatar(entity, new AvatarLoadCallback() {
            @Override
            public void onError(int errorCode, String msg) {

                // The error toast appears before the caller's onFailed runs.
                ErrorToaster.showErrorToast(context, errorCode);
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onSuccess(AvatarPicEntity avatarPicEntity) {
                // Code 297 carries the small picture URL to EventBus subscribers before the bitmap
                // itself has loaded.
                EventBus.getDefault().post(new RecordEvent(297, avatarPicEntity.getSmallPicUrl()));
                com.bumptech.glide.Glide.with(context).load(avatarPicEntity.getSmallPicUrl()).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onLoaded(bitmap);
                        }

                    }
                });
                // Names containing "、" or "," list several singers and are left out of both
                // histories. An empty avatar URL gives a header entry such as "42#A#".
                if (!TextUtils.isEmpty(songInfo.getSingerName()) && !songInfo.getSingerName().contains("、") && !songInfo.getSingerName().contains(",")) {//紧过滤群星
                    StringBuilder sb = new StringBuilder();
                    sb.append(songInfo.getSingerId()).append("#").append(songInfo.getSingerName()).append("#");
                    if (!TextUtils.isEmpty(avatarPicEntity.getAvatarUrl())) {
                        sb.append(avatarPicEntity.getAvatarUrl());
                    }
                    // The name history is given a limit of 20 and the header history a limit of 8.
                    KtvPreferences.addHistory("keySingerNameHistory", songInfo.getSingerName(), 20);
                    KtvPreferences.addHistory("keySingerNameHeaderHistory", sb.toString(), 8);
                }
            }
        });
    }

    public interface AvatarImageCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    public interface AvatarLoadCallback {
        void onSuccess(AvatarPicEntity avatarPicEntity);

        void onError(int errorCode, String msg);
    }

    private void genPalette(final Bitmap bitmap) {
        if (DebugLog.isDebug) {
            DebugLog.log("Palette", "genPalette start");
        }
        Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette palette) {
                Palette.Swatch domainSwatch = palette.getMutedSwatch();
                // The muted swatch is preferred; when the palette has none, BitmapUtils supplies a
                // main colour instead.
                int color = domainSwatch == null ? BitmapUtils.getMainColor(bitmap, 1) : domainSwatch.getRgb();

                // The colour is darkened by compositing a fixed overlay over it. It is then given
                // alpha 100 of 255 and posted as RecordEvent code 293.
                color = ColorUtils.compositeColors(Color.parseColor("#dd000000"), color);
                EventBus.getDefault().post(new RecordEvent(293, new Integer(ColorUtils.setAlphaComponent(color, 100))));
                if (DebugLog.isDebug) {
                    DebugLog.log("Palette", "genPalette end");
                }
            }
        });

    }
}

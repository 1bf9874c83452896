/*
 * Shows a live room's wallpaper in the background image view, loading it as a bitmap through
 * Glide. A change to the same normalized URL is skipped, and any earlier load target is cleared
 * before a new one starts. A missing wallpaper or URL restores the default matte. Nothing happens
 * until bindView has found the image view.
 */
package com.zaltatro.ktv.android.live.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.enitity.WallPaper;

public class WallPaperDelegate  implements OnWallPaperChangeListener {

    private Activity activity;

    private ImageView mImageBg;

    /**
     * Normalized URL currently shown; empty after a reset, so the same URL later loads again.
     */
    private String mPreUrl;

    private com.bumptech.glide.request.target.SimpleTarget<Bitmap> mTarget;

    public WallPaperDelegate(Activity activity) {
        this.activity = activity;
    }

    public void bindView(View v) {
        mImageBg = (ImageView) v.findViewById(R.id.live_room_bg);
        setDefaultBg();
    }

    @Override
    public void onWallPaperChange(WallPaper wallPaper) {
        setWallPaperChange(wallPaper);
    }

    public void setWallPaperChange(WallPaper wallPaper) {
        if (mImageBg != null) {
            if (wallPaper != null && !TextUtils.isEmpty(wallPaper.getPaperUrl())) {
                String paperUrl = wallPaper.getPaperUrl();
                // Comparison uses the normalized URL, so two raw URLs that normalize alike count
                // as one.
                paperUrl = ImageUrlUtils.getImageUrl(paperUrl);
                if (TextUtils.equals(paperUrl, mPreUrl)) {
                    return;
                }
                mPreUrl = paperUrl;
                if (mTarget != null) {
                    // Clearing the old target stops a slower earlier load from replacing the newer
                    // bitmap.
                    com.bumptech.glide.Glide.clear(mTarget);
                }
                mTarget = com.bumptech.glide.Glide.with(activity).load(paperUrl).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> cVar) {
                        mImageBg.setImageBitmap(bitmap);
                    }
                });
            } else {
                if (mTarget != null) {
                    com.bumptech.glide.Glide.clear(mTarget);
                    mTarget = null;
                }
                setDefaultBg();
                mPreUrl = "";
            }
        }
    }


    /**
     * Uses the matte drawable, or plain white if decoding it runs out of memory.
     */
    public void setDefaultBg() {
        if (mImageBg != null && activity != null) {
            try {
                mImageBg.setImageDrawable(activity.getResources().getDrawable(R.drawable.ktv_live_matte_img));
            } catch (OutOfMemoryError err) {
                mImageBg.setImageDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    }
}

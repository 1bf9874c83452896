/*
 * Binds SortableOpus items to bullet-comment rows, each showing the author's name and a circular
 * avatar and then fading to transparent. getLayout inflates a row, gives it the shared
 * interpolator and starts an initial avatar load. renderData then sets the row's alpha, text and
 * avatar and starts the fade. setAnimateNext arms a one-shot flag, and release drops cached
 * objects that are rebuilt on next use.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DensityUtil;
import com.zaltatro.glide.CircleTransform;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.adapter.ChorusAdapterBase;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.helper.StringHelper;
import com.zaltatro.ktv.android.common.helper.UrlHelper;
import com.zaltatro.ktv.android.playopus.entity.SortableOpus;
import com.zaltatro.ktv.android.zone.adapter.ZoneCommentAdapter;

/**
 * 
 * 弹幕评论adapter
 *
 */
public class BulletCommentAdapter extends ChorusAdapterBase<SortableOpus> {
    
    /**
     * 32dp converted to pixels once, at class load; used as the avatar size and also as the text
     * size.
     */
    public static final int AVATAR_SIZE = DensityUtil.dpToPx(KGCommonApplication.getContext(), 32);
    
    TextPaint textPaint;
    
    private LinearInterpolator interpolator;
    
    /**
     * One-shot flag: while it is set, rows at position 3 or later keep their current alpha until
     * the last position renders, becomes opaque and clears it.
     */
    private boolean animateNext;

    public BulletCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int viewType) {
        return new int[] {
                KtvResources.ViewResourceIds.bullet_text,
                KtvResources.ViewResourceIds.bullet_avatar
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int viewType) {
        View v = inflater.inflate(KtvResources.LayoutResourceIds.bullet_comment_item, null);
        
        if (interpolator == null)
            interpolator = new LinearInterpolator();
        
        // 默认加载一个空头像显示
        ImageView iv = (ImageView) v.findViewById(KtvResources.ViewResourceIds.bullet_avatar);
        // Loads the placeholder and circle crop as soon as the row is inflated, before renderData
        // binds real data.
        if (iv != null) {
            Glide.with(mContext)
                    .load(UrlHelper.getThumbUrl(""))
                    .override(AVATAR_SIZE, AVATAR_SIZE)
                    .placeholder(KtvResources.DrawableResourceIds.avatar_placeholder)
                    .transform(new CircleTransform(mContext))
                    .into(iv);
        }
        
        v.animate().setInterpolator(interpolator);
        
        return v;
    }

    @Override
    public void renderData(int position, View v, ViewHolder holder) {
        TextView tv = holder.findView(KtvResources.ViewResourceIds.bullet_text);
        ImageView iv = holder.findView(KtvResources.ViewResourceIds.bullet_avatar);
        SortableOpus item = getItemT(position);
        if (item != null) {
            // Stops a fade still running on a reused row so it does not overwrite the alpha set
            // below.
            v.animate().cancel();
            int count = getCount();
            
            // The first three positions are made invisible and keep whatever text and avatar the
            // view already had, but they still get a fade below.
            if (position < 3) {
                v.setAlpha(0f);
            } else {
                if (animateNext) {
                    if (position == count - 1) {
                        v.setAlpha(1f);
                        animateNext = false;
                    }
                } else {
                    v.setAlpha(1f);
                }
                
                // Created lazily, including after release, and passed to
                // ZoneCommentAdapter.buildText with the converted author name.
                if (textPaint == null) {
                    textPaint = new TextPaint();
                    textPaint.setColor(0xFFFFFFFF);
                    textPaint.setTextSize(AVATAR_SIZE);
                }
                
                String name = StringHelper.convert(item.getAuthor(), StringHelper.CONVERT_TYPE);
                tv.setText(ZoneCommentAdapter.buildText(mContext, textPaint, name));
                
                Glide.with(mContext).load(UrlHelper.getThumbUrl(item.getName()))
                        .override(AVATAR_SIZE, AVATAR_SIZE)
                        .placeholder(KtvResources.DrawableResourceIds.avatar_placeholder)
                        .transform(new CircleTransform(mContext))
                        .into(iv);
            }
            
            // The last three rows fade more slowly. With count 10, positions 0 to 6 fade over 2600
            // ms and positions 7 to 9 over 4000 ms.
            if (position < count - 3) {
                v.animate().alpha(0f).setDuration(2600);
            } else {
                v.animate().alpha(0f).setDuration(4000);
            }
        }
    }
    
    public void setAnimateNext(boolean need) {
        this.animateNext = need;
    }
    
    /**
     * getLayout and renderData recreate both objects when they are null, so rendering can continue
     * after this.
     */
    public void release() {
        interpolator = null;
        textPaint = null;
    }

}

/*
 * Shows FansDevote gift entries as rows holding the giver's avatar, the gift image and its count,
 * and drives their reveal and fade animations. renderData always hides position 0 and shows the
 * other rows. In pending-reveal mode it shows only the last row, and it fades the last row out
 * over 2.6 s. Counts of 10 or more get a scale-in effect on the shadow view, posted 350 ms later
 * through the handler from the constructor. postTopGiftEvent posts a TopGiftEvent on the default
 * EventBus at most once until setGiftEventSent(false) re-arms it. After release the handler is
 * null, so pending runnables do nothing and renderData returns early.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.event.TopGiftEvent;
import com.zaltatro.ktv.framework.common.util.AudioFileHelper;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 顶部礼物
 */
public class FansDevoteAdapter extends BaseListAdapter2<FansDevote> {

    /**
     * Computed once at class load from the application context: 32dp in pixels, for example 64px
     * at density 2.
     */
    public static final int AVATAR_SIZE = DisplayUtils.dip2px(KGCommonApplication.getContext(), 32f);
    /**
     * One animation shared by all rows, created lazily on the first count of 10 or more, then
     * cancelled and reused.
     */
    private ScaleAnimation scaleAnimation;
    private Interpolator interpolator;
    private boolean revealPending;// 调用setRevealPending(true)则为true
    private boolean giftEventSent = false;// 已经发送过礼物事件则不再发送
    /**
     * Posts the delayed shadow effect; release sets it to null.
     */
    private Handler handler;

    public FansDevoteAdapter(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        giftEventSent = false;
    }

    /**
     * True suppresses the one-shot gift event; false re-arms it.
     */
    public void setGiftEventSent(boolean giftEventSent) {
        this.giftEventSent = giftEventSent;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{
                ResourceIds.ViewIds.danmaku_text,
                ResourceIds.ViewIds.gift_count,//TextView
                ResourceIds.ViewIds.gift_image,//gift Image
                ResourceIds.ViewIds.gift_shadow,
                ResourceIds.ViewIds.danmaku_avatar//avatar
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        View view = inflater.inflate(ResourceIds.LayoutIds.fans_devote_item, null);
        ImageView ivIcon = (ImageView) view.findViewById(ResourceIds.ViewIds.danmaku_avatar);
        TextView tvNumber = (TextView) view.findViewById(ResourceIds.ViewIds.gift_count);
        // The typeface is set once per inflated view, not on every render.
        tvNumber.setTypeface(AudioFileHelper.getAvenirTypeface(mContext, ResourceIds.FontIds.AVENIR));
        if (ivIcon != null) {
            // A newly inflated row shows the circle-cropped default avatar before any item is
            // bound.
            Glide.with(mContext).load(ImageUrlUtils.getSmallImageUrl("")).override(AVATAR_SIZE, AVATAR_SIZE)
                    .placeholder(ResourceIds.DrawableRes.default_avatar)
                    .transform(new CircleCropTransformation(mContext))
                    .into(ivIcon);
        }
        return view;
    }

    @Override
    public void renderData(int position, final View view, ViewHolder holder) {
        TextView tvNumber = (TextView) holder.getView(ResourceIds.ViewIds.gift_count);
        ImageView ivAvatar = (ImageView) holder.getView(ResourceIds.ViewIds.danmaku_avatar);
        ImageView ivGift = (ImageView) holder.getView(ResourceIds.ViewIds.gift_image);
        final View vGiftShadow = holder.getView(ResourceIds.ViewIds.gift_shadow);
        final FansDevote item = getItemT(position);
        if (item == null || handler == null) {
            return;
        }
        // Cancels a fade started on this recycled view by an earlier last-row render, so alpha can
        // be set directly below.
        view.animate().cancel();
        int count = getCount();
        //最后一个才显示
        if (position < 1) {
            // Position 0 is made transparent and skips binding of the count and images.
            view.setAlpha(0f);
        } else {
            // Only the last row is revealed, and the flag clears after that one reveal. For
            // example, with count 5, positions 1 to 3 get alpha 0, and position 4 gets alpha 1 and
            // resets the flag.
            if (revealPending) {
                if (position == count - 1) {
                    view.setAlpha(1f);
                    revealPending = false;
                } else {
                    view.setAlpha(0f);
                }
            } else {
                postTopGiftEvent(item);//发送礼物顶部动画事件
                view.setAlpha(1f);
            }

            int giftCount = item.getTopGiftNum();
            // A count of 0 or less is shown as 1.
            if (giftCount <= 0) giftCount = 1;
            tvNumber.setText("" + giftCount);

            //现在十就加特效
            if (giftCount >= 10) {
                // The shadow stays hidden until the delayed runnable shows it.
                vGiftShadow.setAlpha(0f);

                if (scaleAnimation == null) {
                    // Shrinks from 2.2x to 1x about its centre over 250 ms, with overshoot.
                    scaleAnimation =
                            new ScaleAnimation(2.2f, 1, 2.2f, 1, Animation.RELATIVE_TO_SELF,
                                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(250);
                    interpolator = new OvershootInterpolator();
                    scaleAnimation.setInterpolator(interpolator);
                }
                // Cancelled so that a re-render restarts the effect.
                scaleAnimation.cancel();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked because release may run during the 350 ms delay.
                        if (handler == null || scaleAnimation == null) {
                            return;
                        }
                        vGiftShadow.setAlpha(1f);
                        vGiftShadow.startAnimation(scaleAnimation);
                        // Does nothing if the event was already sent for an earlier row or render.
                        postTopGiftEvent(item);//发送礼物顶部动画事件
                    }
                }, 350L);
            }

            // Without a player, the avatar view keeps the image it already had.
            if (item.getPlayer() != null) {
                Glide.with(mContext)
                        .load(ImageUrlUtils
                                .getSmallImageUrl(item.getPlayer().getHeadImg()))
                        .override(AVATAR_SIZE, AVATAR_SIZE).placeholder(ResourceIds.DrawableRes.default_avatar)
                        .transform(new CircleCropTransformation(mContext))
                        .into(ivAvatar);
            }
            Glide.with(mContext).load(ImageUrlUtils.getSmallImageUrl(item.getTopGiftImg())).into(ivGift);
        }

        // The last row fades to transparent over 2.6 s, and the next render of this view cancels
        // the fade at the top. With a single item, position 0 is that last row.
        if (position == count - 1) {
            view.animate().alpha(0f).setDuration(2600L);
        }
    }

    /**
     * 发送礼物顶部动画事件
     */
    private void postTopGiftEvent(FansDevote item) {
        //只处理id为54的礼物，且只发送一次
        if (item == null || giftEventSent || item.getTopGiftId() != 54) {
            return;
        }
        // Set before the blank-image check, so an entry with a blank image still uses up the
        // single event.
        giftEventSent = true;
        //图片为空直接返回
        if (StringUtils.isBlank(item.getTopGiftImg())) {
            return;
        }
        // The event carries the URL from getImageUrl, while the row image uses getSmallImageUrl.
        EventBus.getDefault().post(new TopGiftEvent(item.getTopGiftId(), item.getTopGiftNum(),
                ImageUrlUtils.getImageUrl(item.getTopGiftImg())));
    }

    /**
     * 为true时只显示当前的最后一项
     */
    public void setRevealPending(boolean hasPending) {
        // The next render of the last position clears this flag.
        this.revealPending = hasPending;
    }

    public void release() {
        // Runnables already queued still run but return early once the handler is null.
        handler = null;
        interpolator = null;
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
            scaleAnimation = null;
        }
    }

}

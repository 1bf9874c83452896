/*
 * Fills one page of the gift grid: each cell shows a gift's icon and name, then either its coin
 * price and free count or, for warehouse gifts, its coupon count and time left. Whether a cell is
 * highlighted depends on this adapter's selected index together with the static
 * SendGiftDialog.selectedPage and selectedPosition, compared with the page and type given at
 * construction. For the selected paid gift, a heat label gets a background cut from the bitmap
 * given through setBitmap, or else from the skin background. A delayed refresh re-renders the grid
 * once that label has a measured size. setFreeGiftNums supplies a gift id to free count map used
 * for badges.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.keys.SkinBitmapKey;
import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapCropUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.android.sendgift.help.SendGiftDialog;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

/**
 * 礼物适配器
 */
public class GiftAdapter extends BaseListAdapter2<Gift> {
    /**
     * -1 means no cell is selected.
     */
    private int selectedPosition = -1;
    private int page = 0;
    private int type = 0;
    /**
     * Stays null until setFreeGiftNums receives a non-empty list.
     */
    private SparseIntArray freeNumMap;
    /**
     * Allows one delayed re-render after each selection change; the refresh itself clears it.
     */
    private boolean needsRedraw = true;
    /**
     * Image the heat label backgrounds are cropped from; when it is null, applyBlurBackground
     * falls back to the skin background.
     */
    private Bitmap bitmap;
    /**
     * Created once and reused, so removeCallbacks can cancel a refresh that is still pending.
     */
    private Runnable refreshRunnable;

    public GiftAdapter(Activity activity, int page, int type) {
        super(activity);
        this.page = page;
        this.type = type;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Ids of every cell view renderData reads from the holder; keep them in step with those
        // lookups.
        return new int[]{R.id.az0, R.id.ado, R.id.bfw, R.id.bft, R.id.bfy
                , R.id.bfq, R.id.bfu, R.id.bfx, R.id.bfs, R.id.bfv};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int type) {
        return inflater.inflate(R.layout.nu, null);
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        ImageView icon = (ImageView) holder.getView(R.id.az0);//礼物图标
        TextView name = (TextView) holder.getView(R.id.ado);//名字
        TextView price = (TextView) holder.getView(R.id.bfw);//价格

        TextView coupon = (TextView) holder.getView(R.id.bft);//免费次数或者优惠券张数
        // Hidden first because cells are recycled; the branches below show it again only when
        // there is a count.
        coupon.setVisibility(View.GONE);

        TextView popular = (TextView) holder.getView(R.id.bfy);//热度
        View selectedOnIcon = holder.getView(R.id.bfq);
        TextView availableTime = (TextView) holder.getView(R.id.bfx);//仓库礼物有效期
        View availableIcon = holder.getView(R.id.bfu);
        ImageView leftTop_bg = (ImageView) holder.getView(R.id.bfs);
        View ktv_song_gift_ktb = holder.getView(R.id.bfv);

        boolean isSelected = false;
        Gift gift = getItemT(position);
        // All three must match: setSelectedPosition sets the same index on every page's adapter,
        // so with index 2 on pages 0 and 1 and selectedPage 1, only the page 1 cell with the
        // matching type is highlighted.
        if ((position == selectedPosition) && SendGiftDialog.selectedPage == page && type == SendGiftDialog.selectedPosition) {
            isSelected = true;
            leftTop_bg.setVisibility(View.GONE);//选中时角标隐藏
            // In sendMode 2 the highlight comes straight from resources; in other modes it comes
            // through the skin manager by name, so skins can restyle it.
            if (SendGiftController.sendMode != 2) {
                selectedOnIcon.setBackgroundDrawable(SkinManager.getInstance().getDrawable("skin_common_widget_stroke_corner", 2130841326));
            } else {
                selectedOnIcon.setBackgroundResource(2130841326);
            }
            // The heat label only appears for paid gifts in sendMode 0.
            if (gift.getPrice() != 0 && SendGiftController.sendMode == 0) {
                popular.setText("热度+" + gift.getHot());
                popular.setVisibility(View.VISIBLE);
                applyBlurBackground(popular, position);
                // A width of 0 means the label has not been laid out yet, so applyBlurBackground
                // used its minimum size. The grid is redrawn after 100 ms to fix that, and
                // needsRedraw turns false once it runs, so a label still at 0 width cannot trigger
                // refreshes forever.
                if (popular.getWidth() == 0 && needsRedraw) {
                    if (refreshRunnable == null) {
                        refreshRunnable = new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                                needsRedraw = false;
                            }
                        };
                    }
                    // Removing before posting keeps at most one refresh pending when several
                    // renders happen in a row.
                    popular.removeCallbacks(refreshRunnable);
                    popular.postDelayed(refreshRunnable, 100);
                }
            } else {
                popular.setVisibility(View.GONE);
            }
        } else {
            popular.setVisibility(View.GONE);
            // Clears a highlight that a recycled cell may still carry.
            selectedOnIcon.setBackgroundDrawable(null);
        }
        Glide.with(this.mContext).load(ImageUrlUtils.getGiftImageUrl(gift.getImg()))
                .placeholder(R.drawable.o0).into(icon);
        name.setText(gift.getName());
        if (SendGiftController.sendMode == 2) {
            name.setTextColor(mContext.getResources().getColor(2131559039));
        }
        // A per-gift flag of 0 means the gift is paid with coins; any other value takes the
        // warehouse branch with coupons and expiry.
        if (gift.getIsFree() == 0) {//按唱币
            // The tag image is left off the selected cell, which already hid it at the top for the
            // highlight.
            if (!TextUtils.isEmpty(gift.getTagImg()) && !isSelected) {//tag非空且未被选中
                Glide.with(this.mContext).load(ImageUrlUtils.getImageUrl(gift.getTagImg()))
                        .into(leftTop_bg);
                leftTop_bg.setVisibility(View.VISIBLE);
            } else {
                leftTop_bg.setVisibility(View.GONE);
            }

            //免费次数
            if (gift.getPrice() == 0) {
                if (freeNumMap != null && freeNumMap.size() != 0) {
                    // SparseIntArray returns 0 for an absent id, so a gift with no entry gets no
                    // badge.
                    int num = freeNumMap.get(gift.getId());
                    if (num > 0) {
                        coupon.setText(String.valueOf(num));
                        coupon.setVisibility(View.VISIBLE);
                    }
                }
            }
            //价格
            if (gift.getPrice() == 0) {
                price.setText("免费");
                ktv_song_gift_ktb.setVisibility(View.GONE);
            } else {
                price.setText("" + gift.getPrice());
                ktv_song_gift_ktb.setVisibility(View.VISIBLE);
            }
            //有效期
            availableTime.setVisibility(View.GONE);
            availableIcon.setVisibility(View.VISIBLE);
        } else {
            leftTop_bg.setVisibility(View.GONE);
            //优惠券个数
            if (gift.getCouponNum() != 0) {
                coupon.setText(String.valueOf(gift.getCouponNum()));
                coupon.setVisibility(View.VISIBLE);
            }
            // A warehouse duration of 0 marks a gift that never expires.
            if (gift.getWarehouseDuration() == 0) {//永久有效
                availableTime.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
                availableTime.setText("永久有效");
                availableTime.setVisibility(View.VISIBLE);
                availableIcon.setVisibility(View.GONE);
            } else {
                // leftHours is filled in beforehand by the pager's computeLeftHours for warehouse
                // lists.
                int leftHours = gift.getLeftHours();
                int day;
                // Example: 25 hours gives ceil(25/24) = 2 days, shown in orange; 24 hours gives 1
                // day and 73 hours gives 4 days, both in the secondary text color.
                if (leftHours >= 24) {//大于一天时展示x日后过期
                    day = (int) Math.ceil(leftHours / 24.0f);
                    if (day > 1 && day <= 3) {//当剩余时间超过1天并少于等于3天时变色
                        availableTime.setTextColor(Color.parseColor("#FFA200"));
                        availableTime.setText(mContext.getString(R.string.hu, day));
                    } else {
                        availableTime.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
                        availableTime.setText(mContext.getString(R.string.hu, day));
                    }
                } else {//小于一天时展示x小时后过期
                    // Under a day the hours are always shown in orange; expired gifts with 0 or
                    // fewer hours were filtered out by the pager.
                    availableTime.setTextColor(Color.parseColor("#FFA200"));
                    availableTime.setText(mContext.getString(R.string.hv, leftHours));
                }
                availableTime.setVisibility(View.VISIBLE);
                availableIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-empty list builds a new map, where a later entry for the same gift id overwrites an
     * earlier one. A null or empty list keeps the current map and triggers no refresh, and the
     * refresh is also skipped when the grid has no items.
     */
    public void setFreeGiftNums(FreeGiftNumList list) {
        if (list != null && !CollectionUtils.isEmpty(list.getList())) {
            freeNumMap = new SparseIntArray();
            for (FreeGiftNum num : list.getList()) {
                freeNumMap.put(num.getGiftId(), num.getNum());
            }

            if (getCount() > 0) {
                notifyDataSetChanged();
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Resetting needsRedraw lets the newly selected cell get one delayed refresh for its heat
     * label.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        needsRedraw = true;
        notifyDataSetChanged();
    }

    /**
     * 用截取的背景图作为热度标签的背景
     */
    private void applyBlurBackground(TextView popular, int position) {
        // The tag remembers which position the label's background was cut for, so re-rendering the
        // same cell skips a new crop.
        Object tag = popular.getTag(R.id.bfy);
        if (tag != null && position == ((Integer) tag).intValue()
                && popular.getBackground() != null) {
            return;
        }

        Bitmap blurBitmap = null;

        int[] location = new int[2];
        popular.getLocationOnScreen(location);

        int width = popular.getWidth();
        int height = popular.getHeight();

        int minWidth = NetworkUtils2.dip2px(mContext, 40);
        int minHeight = NetworkUtils2.dip2px(mContext, 12);

        // When the label is unmeasured or has no screen position yet (y of 0), it uses the minimum
        // 40x12 dp and sets no tag, so the next render tries again.
        if (width < minWidth || height < minHeight || location[1] == 0) {
            width = minWidth;
            height = minHeight;
        } else {
            popular.setTag(R.id.bfy, Integer.valueOf(position));
        }

        if (bitmap != null) {
            // Screen y is mapped into the bitmap from the bottom, plus 50 dp. For example, with a
            // bitmap height of 800, a screen height of 1920, y at 1500 and 50 dp at 150 px, the
            // result is 800 - 420 + 150 = 530.
            if (location[1] != 0) {
                // 背景图片是蒙板背景，不是全屏背景，所以需要矫正
                location[1] = bitmap.getHeight() - (NetworkUtils2.getScreenHeight(mContext) - location[1]) + NetworkUtils2.dip2px(mContext, 50);
            }

            blurBitmap = BitmapCropUtils.crop(bitmap, location[0], location[1], width, height, null, false);
        } else {
            // This local variable hides the field. Without a given bitmap, the whole skin
            // background is scaled down to the label size instead of cropped.
            Bitmap bitmap = SkinManager.getInstance().getBitmap(SkinBitmapKey.BACKGROUND);
            if (bitmap != null) {
                blurBitmap = BitmapUtil.scale(bitmap, width, height);
            } else {
                bitmap = BitmapUtil.toBitmap(SkinManager.getInstance().getFallback(SkinBitmapKey.BACKGROUND));
                blurBitmap = BitmapUtil.scale(bitmap, width, height);
            }
        }

        popular.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blurBitmap));
    }

}

/*
 * Fills a grid of gift cells in a gift-sending panel, binding each Gift to the views found by the
 * IDs from getFindViewByIDs in the inflated item layout. renderData marks a cell selected by
 * matching this adapter's selectedPosition, tabType and tabId against the static selection on
 * SendGiftPanel. It then shows a price, a free-gift count or a backpack expiry text, depending on
 * the gift. Selected cells get a shared rounded border and a hot label whose background
 * applyTagBackground crops from backgroundBitmap or the skin. setFreeGiftNums and
 * setSelectedPosition change the shared state and re-render the grid through notifyDataSetChanged.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.entity.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileUtils2;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.sendgift.help.SendGiftPanel;
import com.zaltatro.ktv.android.sendgift.widget.KtvGiftProgressView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

public class GiftGridAdapter extends BaseListAdapter2<Gift> {

    /**
     * -1 selects no cell, because adapter positions start at 0.
     */
    private int selectedPosition = -1;
    /**
     * tabType and tabId name the panel page and item this grid belongs to; a cell is highlighted
     * only when both equal SendGiftPanel's static selection.
     */
    private int tabType = 0;
    private int tabId = 0;
    /**
     * Only scenes 0 and 3 show the hot label; the scene is also passed to
     * SendGiftPanel.isBigGiftBlocked.
     */
    private int scene;

    public GiftGridAdapter(Activity activity, int tabType, int tabId, int scene) {
        super(activity);
        this.scene = scene;
        this.tabType = tabType;
        this.tabId = tabId;
    }

    @Override
    public int[] getFindViewByIDs(int type) {
        // Every ID that renderData reads with holder.findView is listed here.
        return new int[]{ResourceIds.ViewIds.giftIcon, ResourceIds.ViewIds.giftName, ResourceIds.ViewIds.giftPrice,
                ResourceIds.ViewIds.giftCount, ResourceIds.ViewIds.giftHot,
                ResourceIds.ViewIds.giftAddContainer, ResourceIds.ViewIds.giftPriceParent, ResourceIds.ViewIds.giftLeftTime, ResourceIds.ViewIds.giftRightCorner,
                ResourceIds.ViewIds.giftCoin, ResourceIds.ViewIds.giftBigStatus};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int type) {
        return inflater.inflate(ResourceIds.LayoutIds.giftGridItem, null);
    }

    /**
     * Maps gift id to its free count; it stays null until setFreeGiftNums receives a non-empty
     * list.
     */
    private SparseIntArray freeGiftCounts;
    /**
     * Allows one delayed re-render while the hot label is still unmeasured; the runnable clears it
     * and setSelectedPosition sets it again.
     */
    private boolean needRefresh = true;
    /**
     * One drawable is reused for every call, so each view given it shares the same instance.
     */
    private GradientDrawable selectedBorder;
    /**
     * Created once and reused so that removeCallbacks can cancel a pending post before posting
     * again.
     */
    private Runnable refreshRunnable;
    /**
     * When set, applyTagBackground crops the hot label background from this bitmap instead of
     * using the skin background.
     */
    private Bitmap backgroundBitmap;

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }

    @Override
    public void renderData(int i, View view, ViewHolder holder) {

        ImageView icon = (ImageView) holder.findView(ResourceIds.ViewIds.giftIcon);
        TextView name = (TextView) holder.findView(ResourceIds.ViewIds.giftName);
        TextView price = (TextView) holder.findView(ResourceIds.ViewIds.giftPrice);
        TextView count = (TextView) holder.findView(ResourceIds.ViewIds.giftCount);
        final TextView hot = (TextView) holder.findView(ResourceIds.ViewIds.giftHot);
        View mAddContainer = holder.findView(ResourceIds.ViewIds.giftAddContainer);
        TextView leftTime = (TextView) holder.findView(ResourceIds.ViewIds.giftLeftTime);
        View priceParent = holder.findView(ResourceIds.ViewIds.giftPriceParent);
        ImageView rightConner = (ImageView) holder.findView(ResourceIds.ViewIds.giftRightCorner);
        View coin = holder.findView(ResourceIds.ViewIds.giftCoin);
        KtvGiftProgressView mBigGiftStatusView = (KtvGiftProgressView) holder.findView(ResourceIds.ViewIds.giftBigStatus);

        // Recycled cells may still show an old count, so it is hidden first and shown again only
        // for a positive free count or a non-zero coupon number.
        count.setVisibility(View.GONE);

        final Gift gift = getItemT(i);
        boolean isSelected = false;
        // Example: with selectedPosition 2, tabType 1 and tabId 0, cell 2 is highlighted only
        // while selectedPageIndex is 1 and selectedItemIndex is 0; cell 2 on other grids stays
        // plain.
        if ((i == selectedPosition && SendGiftPanel.selectedPageIndex == tabType
                && tabId == SendGiftPanel.selectedItemIndex)) {
            isSelected = true;
            // The corner tag stays hidden while selected; the tag branch below also checks
            // !isSelected so it does not reappear.
            rightConner.setVisibility(View.GONE);
            mAddContainer.setBackgroundDrawable(createSelectedBorder(true));
            if (gift.getPrice() != 0
                //仅场景0和3显示热度值
                && (this.scene == 0 || this.scene == 3)
            ) {
                hot.setText("热度+" + gift.getHot());
                hot.setVisibility(View.VISIBLE);
                applyTagBackground(hot, i);
                // A width of 0 means the label is not laid out yet, so applyTagBackground fell
                // back to its minimum size. A refresh 100 ms later re-renders with real bounds,
                // and needRefresh stops this from repeating.
                if (hot.getWidth() == 0 && this.needRefresh) {
                    if (this.refreshRunnable == null) {
                        refreshRunnable = new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                                GiftGridAdapter.this.needRefresh = false;
                            }
                        };
                    }
                    // Removing the callback before posting means several renders in one pass queue
                    // only one refresh.
                    hot.removeCallbacks(refreshRunnable);
                    hot.postDelayed(refreshRunnable, 100);
                }
            } else {
                hot.setVisibility(View.GONE);
            }

        } else {
            // The background is cleared so a recycled cell loses the selected border.
            hot.setVisibility(View.GONE);
            mAddContainer.setBackgroundDrawable(null);
        }

        // If starting the image load fails, the error is logged and the cell still gets its text.
        try {
            com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.getGiftImageUrl(gift.getImg())).placeholder(ResourceIds.DrawableRes.giftDefaultIcon).into(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        name.setText(gift.getName());

        if (gift.getIsFree() == 0) { //非背包礼物

            if (!TextUtils.isEmpty(gift.getTagImg()) && !isSelected) {
                com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.formatTagUrl(gift.getTagImg())).into(rightConner);
                rightConner.setVisibility(View.VISIBLE);
            } else {
                rightConner.setVisibility(View.GONE);
            }

            if (gift.getPrice() == 0) { // 免费礼物角标显示
                if (freeGiftCounts != null
                    && freeGiftCounts.size() != 0
                    && freeGiftCounts.get(gift.getId()) > 0) {
                    // SparseIntArray.get returns 0 for an absent id, so gifts with no entry fail
                    // the > 0 test above. A count of 12000 displays as "9999+".
                    int countInt = freeGiftCounts.get(gift.getId());
                    count.setText(countInt > 9999 ? "9999+" : String.valueOf(countInt));
                    count.setVisibility(View.VISIBLE);
                }
            }

            if (gift.getPrice() == 0) {
                price.setText("免费");
                // Gift id 1 replaces the generic free label with its own text.
                if (gift.getId() == 1) {
                    price.setText("签到礼物");
                }
                coin.setVisibility(View.GONE);
            } else {
                price.setText("" + gift.getPrice());
                coin.setVisibility(View.VISIBLE);
            }
            leftTime.setVisibility(View.GONE);
            priceParent.setVisibility(View.VISIBLE);

        } else { //背包礼物

            rightConner.setVisibility(View.GONE);

            // A coupon number of 0 leaves the count hidden from the reset above.
            if (gift.getCouponNum() != 0) {
                count.setText(String.valueOf(gift.getCouponNum()));
                count.setVisibility(View.VISIBLE);
            }
            // A duration of 0 shows a fixed text in the secondary colour and hides the price row.
            if (gift.getWarehouseDuration() == 0L) {
                leftTime.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
                leftTime.setText("永久有效");
                leftTime.setVisibility(View.VISIBLE);
                priceParent.setVisibility(View.GONE);
            } else {
                int hours = gift.getLeftHours();
                if (hours >= 24) {
                    // Hours are rounded up to days. For example, 25 h gives ceil(1.04) = 2 days,
                    // shown in orange; 24 h gives 1 day and 80 h gives 4 days, both in the
                    // secondary colour.
                    int days = (int) Math.ceil((hours / 24f));
                    if (days > 1 && days <= 3) {
                        leftTime.setTextColor(Color.parseColor("#FFA200"));
                        leftTime.setText(mContext.getString(ResourceIds.KtvStringResource.giftLeftDays, days));
                    } else {
                        leftTime.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
                        leftTime.setText(mContext.getString(ResourceIds.KtvStringResource.giftLeftDays, days));
                    }
                } else {
                    // Fewer than 24 hours left is shown in hours, always in orange.
                    leftTime.setTextColor(Color.parseColor("#FFA200"));
                    leftTime.setText(mContext.getString(ResourceIds.KtvStringResource.giftLeftHours, hours));
                }
                leftTime.setVisibility(View.VISIBLE);
                priceParent.setVisibility(View.GONE);
            }

        }

        if (SendGiftPanel.isBigGiftBlocked(this.scene, gift)) {
            mBigGiftStatusView.setVisibility(View.VISIBLE);
            mBigGiftStatusView.setBigGiftId(gift.getBigGiftId());
            mBigGiftStatusView.updateState();
        } else {
            // INVISIBLE rather than GONE keeps the status view's space in the cell layout.
            mBigGiftStatusView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty list returns early and keeps the previous map. Otherwise the map is rebuilt,
     * and a duplicate gift id takes its last entry's number. The grid is refreshed only if it
     * already has items.
     */
    public void setFreeGiftNums(FreeGiftNumList freeGiftCounts) {
        if (freeGiftCounts == null || CollectionUtils.isEmpty(freeGiftCounts.getList())) {
            return;
        }
        this.freeGiftCounts = new SparseIntArray();
        for (FreeGiftNum num : freeGiftCounts.getList()) {
            this.freeGiftCounts.put(num.getGiftId(), num.getNum());
        }
        if (getCount() > 0) {
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Arming needRefresh again lets the newly selected cell's hot label get one re-render
        // after it is measured.
        this.needRefresh = true;
        notifyDataSetChanged();
    }

    private void applyTagBackground(TextView hot, int position) {
        Object oldPos = hot.getTag(ResourceIds.ViewIds.giftHot);
        // The tag is written only after a real measured size and a non-zero screen y. So a
        // background built from fallback sizes is rebuilt on the next render, while a matching tag
        // skips the work.
        if (oldPos != null && position == (Integer) oldPos && hot.getBackground() != null) {
            return;
        }
        int[] location = new int[2];
        hot.getLocationOnScreen(location);
        int tagWidth = hot.getWidth(), tagHeight = hot.getHeight();
        int minWidth = DisplayUtils.dip2px(mContext, 40);
        int minHeight = DisplayUtils.dip2px(mContext, 12);
        // Below 40x12 dp, or when not yet placed on screen, the crop falls back to that minimum
        // size.
        if (tagWidth < minWidth || tagHeight < minHeight || location[1] == 0) {
            tagWidth = minWidth;
            tagHeight = minHeight;
        } else {
            hot.setTag(ResourceIds.ViewIds.giftHot, position);
        }
        Bitmap clipBitmap = null;

        if (this.backgroundBitmap != null) {
            // 将屏幕坐标换算为背景图中的纵坐标
            if (location[1] != 0) {
                // Screen y becomes bitmap y, with the bitmap bottom aligned to the screen bottom
                // and shifted down by 50 dp. Example: bitmap height 2000, screen height 1920 and
                // label y 1500 give 2000 - 420 + 50 dp, which is 1730 at 3 px per dp. A y of 0
                // crops from the top row.
                location[1] =
                    backgroundBitmap.getHeight() -
                        (DisplayUtils.getScreenHeight(mContext) - location[1])
                        + DisplayUtils.dip2px(mContext, 50);
            }
            clipBitmap = FileUtils2.cropBitmap(backgroundBitmap, location[0],
                location[1], tagWidth, tagHeight, null, false);
        } else {
            // With no crop source, the skin background bitmap is used, or a solid bitmap of the
            // skin background colour, scaled to the label size.
            Bitmap bg = SkinManager.getInstance().getBitmap(SkinColorKeys.BACKGROUND);
            if (bg == null) {
                bg = BitmapUtils.createColorBitmap(SkinManager.getInstance().getBackgroundColor(SkinColorKeys.BACKGROUND));
            }
            clipBitmap = BitmapUtils.resizeBitmap(bg, tagWidth, tagHeight);
        }
        // Setting the bitmap density to the display's keeps BitmapDrawable from rescaling it, so
        // it matches the label's pixel size.
        clipBitmap.setDensity(mContext.getResources().getDisplayMetrics().densityDpi);
        hot.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), clipBitmap));
    }

    private Drawable createSelectedBorder(boolean isSelected) {
        if (selectedBorder == null) {
            selectedBorder = new GradientDrawable();
        }
        // The fill, stroke and radius are reset on every call because the cached instance keeps
        // whatever style it was last given.
        selectedBorder.setColor(Color.TRANSPARENT);
        if (isSelected) {
            selectedBorder.setStroke(DisplayUtils.dip2px(mContext, 1), SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT));
        } else {
            selectedBorder.setStroke(DisplayUtils.dip2px(mContext, 1), mContext.getResources().getColor(ResourceIds.ColorRes.giftBorderNormal));
        }
        selectedBorder.setCornerRadius(DisplayUtils.dip2px(mContext, 5));
        return selectedBorder;
    }
}

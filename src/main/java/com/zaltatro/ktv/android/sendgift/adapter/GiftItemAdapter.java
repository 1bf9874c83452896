/*
 * Binds a list of Gift items to the cells of a gift panel grid. For each position, renderData
 * fills in the image, name, and either the price or a prop count and time left. When the cell is
 * the selected one on the page and row currently chosen in GiftPanelDialog, it also draws a
 * highlight stroke and a hot-value badge. The badge background is cropped from a supplied
 * background bitmap, or scaled from the skin's main background, so it matches what lies behind it.
 * Free-gift counts arrive through updateFreeGiftNums and selection through setSelectedPosition,
 * and each one triggers a redraw.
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

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.engine.SkinManager;
import com.zaltatro.common.skinpro.entity.SkinBackgroundKey;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.BitmapUtils2;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.sendgift.ui.GiftPanelDialog;
import com.zaltatro.ktv.android.sendgift.widget.KtvGiftProgressView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

public class GiftItemAdapter extends BaseListAdapter<Gift> {
    /**
     * tabIndex and scene are compared with GiftPanelDialog's static selectedPage and selectedRow,
     * so an adapter for another page or row draws no selection even when its position matches
     * selectedPosition.
     */
    private int tabIndex = 0;
    private int scene = 0;
    /**
     * 用于判断选中礼物是否显示热度以及是否显示大礼物进度
     */
    private int displayMode;
    /**
     * The value -1 means nothing is selected, because no adapter position equals it.
     */
    private int selectedPosition = -1;
    /**
     * Lets the delayed re-render after a selection run only once: the runnable clears it, and
     * setSelectedPosition sets it again.
     */
    private boolean needsLayout = true;
    /**
     * Created lazily and reused, so removeCallbacks can cancel an earlier post of this same
     * runnable before it is posted again.
     */
    private Runnable refreshTask;
    private Bitmap backgroundBitmap;
    /**
     * Maps a gift id to its free count. It stays null until updateFreeGiftNums receives a
     * non-empty list, and while it is null no free counts are shown.
     */
    private SparseIntArray freeGiftCounts;
    /**
     * A single drawable shared by selected cells; buildSelectedDrawable reconfigures it on each
     * call.
     */
    private GradientDrawable strokeDrawable;

    public GiftItemAdapter(Activity context, int tabIndex, int scene, int displayMode) {
        super(context);
        this.displayMode = displayMode;
        this.tabIndex = tabIndex;
        this.scene = scene;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // renderData reads each of these ids back from the ViewCache, so an id it uses must be
        // listed here.
        return new int[]{ResourceIds.ViewIds.gift_image, ResourceIds.ViewIds.gift_name, ResourceIds.ViewIds.gift_cost,
                ResourceIds.ViewIds.prop_count, ResourceIds.ViewIds.gift_hot, ResourceIds.ViewIds.gift_select_frame,
                ResourceIds.ViewIds.gift_cost_layout, ResourceIds.ViewIds.prop_left_time,
                ResourceIds.ViewIds.gift_tag_icon, ResourceIds.ViewIds.gift_diamond, ResourceIds.ViewIds.gift_progress};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int i) {
        // Inflated with a null parent, so the item root's layout params are not resolved against a
        // parent.
        return layoutInflater.inflate(ResourceIds.LayoutIds.ktv_gift_item, null);

    }

    /**
     * Source that applyBadgeBackground crops from; while it is null, the skin's main background is
     * scaled instead.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
    }

    @Override
    public void renderData(final int i, View view, ViewCache viewCache) {
        ImageView ivStartLevelLogo = (ImageView) viewCache.get(ResourceIds.ViewIds.gift_image);
        TextView tvGiftName = (TextView) viewCache.get(ResourceIds.ViewIds.gift_name);
        TextView tvGiftCost = (TextView) viewCache.get(ResourceIds.ViewIds.gift_cost);
        TextView tvPropCount = (TextView) viewCache.get(ResourceIds.ViewIds.prop_count);
        TextView tvGiftHot = (TextView) viewCache.get(ResourceIds.ViewIds.gift_hot);
        View vGiftSelect = viewCache.get(ResourceIds.ViewIds.gift_select_frame);
        TextView propLefttime = (TextView) viewCache.get(ResourceIds.ViewIds.prop_left_time);
        View llCost = viewCache.get(ResourceIds.ViewIds.gift_cost_layout);
        ImageView giftIcon = (ImageView) viewCache.get(ResourceIds.ViewIds.gift_tag_icon);
        View diamond = viewCache.get(ResourceIds.ViewIds.gift_diamond);
        KtvGiftProgressView giftProgress = (KtvGiftProgressView) viewCache.get(ResourceIds.ViewIds.gift_progress);
        // Reset first because cell views are recycled; the later branches make it visible only
        // when there is a count to show.
        tvPropCount.setVisibility(View.GONE);
        Gift gift = getItemT(i);
        boolean isSelected = false;
        if (i == selectedPosition && GiftPanelDialog.selectedPage == this.tabIndex && this.scene == GiftPanelDialog.selectedRow) {
            giftIcon.setVisibility(View.GONE);
            vGiftSelect.setBackgroundDrawable(buildSelectedDrawable(true));
            isSelected = true;
            // The hot badge appears only for gifts with a nonzero price, and only when displayMode
            // is 0 or 3.
            if (gift.getPrice() != 0 && (this.displayMode == 0 || this.displayMode == 3)) {
                tvGiftHot.setText(gift.getHot() + "");
                tvGiftHot.setVisibility(View.VISIBLE);
                applyBadgeBackground(tvGiftHot, i);
                // On the first render the badge is not laid out yet, so its width is 0 and
                // applyBadgeBackground falls back to a default size. Re-rendering 100 ms later
                // lets it measure the real size and screen position, and clearing needsLayout in
                // the runnable stops endless re-posting.
                if (tvGiftHot.getWidth() == 0 && needsLayout) {
                    if (refreshTask == null) {
                        refreshTask = new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                                needsLayout = false;
                            }
                        };
                    }
                    // Cancelling any pending post merges rapid re-renders into one refresh.
                    tvGiftHot.removeCallbacks(refreshTask);
                    tvGiftHot.postDelayed(refreshTask, 100);
                }
            } else {
                tvGiftHot.setVisibility(View.GONE);
            }
        } else {

            // Clearing the stroke here removes a selection left on a recycled view.
            tvGiftHot.setVisibility(View.GONE);
            vGiftSelect.setBackgroundDrawable(null);
        }

        // Any exception while starting the image load is printed, so the rest of the cell is still
        // bound.
        try {
            Glide.with(mContext).load(ImageUrlUtils.getGiftImageUrl((gift.getImg()))).placeholder(ResourceIds.DrawableIds.gift_default_icon).into(ivStartLevelLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvGiftName.setText(gift.getName());

        //免费礼物相关
        if (gift.getIsFree() == 0) {
            // The tag icon is hidden on the selected cell.
            if (!TextUtils.isEmpty(gift.getTagImg()) && !isSelected) {
                Glide.with(mContext).load(ImageUrlUtils.formatTagUrl(gift.getTagImg()))
                        .into(giftIcon);
                giftIcon.setVisibility(View.VISIBLE);
            } else {
                giftIcon.setVisibility(View.GONE);
            }
            if (gift.getPrice() == 0 && freeGiftCounts != null) {
                // SparseIntArray.get returns 0 for an id that is not in the map, so no count is
                // shown for it. Values above 9999 are capped as text, for example 12000 becomes
                // "9999+".
                int freeCount = freeGiftCounts.get(gift.getId());
                if (freeCount > 0) {
                    tvPropCount.setText(freeCount > 9999 ? "9999+" : String.valueOf(freeCount));
                    tvPropCount.setVisibility(View.VISIBLE);
                }
            }
            if (gift.getPrice() == 0) {
                tvGiftCost.setText("");
                if (gift.getId() == 1) {
                    tvGiftCost.setText("");
                }
                diamond.setVisibility(View.GONE);
            } else {
                tvGiftCost.setText("" + gift.getPrice());
                diamond.setVisibility(View.VISIBLE);
            }
            propLefttime.setVisibility(View.GONE);
            llCost.setVisibility(View.VISIBLE);
        } else {
            giftIcon.setVisibility(View.GONE);
            if (gift.getCouponNum() != 0) {
                tvPropCount.setText(String.valueOf(gift.getCouponNum()));
                tvPropCount.setVisibility(View.VISIBLE);
            }
            // When warehouseDuration is 0, the time text is set empty but still takes the cost
            // layout's place.
            if (gift.getWarehouseDuration() == 0) {
                propLefttime.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
                propLefttime.setText("");
                propLefttime.setVisibility(View.VISIBLE);
                llCost.setVisibility(View.GONE);
            } else {
                int leftHours = gift.getLeftHours();
                // Days are rounded up. For example, 25 h gives ceil(1.04) = 2 days and 72 h gives
                // 3 days, both in the 2–3 band with their own color. Exactly 24 h gives 1 day and
                // 73 h gives 4 days, both in the skin's secondary color. Under 24 h, hours are
                // shown instead.
                if (leftHours >= 24) { //大于1天
                    int leftDays = (int) Math.ceil(leftHours / 24f);
                    if (leftDays > 1 && leftDays <= 3) {
                        propLefttime.setTextColor(Color.parseColor(""));
                        propLefttime.setText(mContext.getString(ResourceIds.StringIds.prop_left_days, leftDays));
                    } else {
                        propLefttime.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
                        propLefttime.setText(mContext.getString(ResourceIds.StringIds.prop_left_days, leftDays));
                    }
                } else {
                    propLefttime.setTextColor(Color.parseColor(""));
                    propLefttime.setText(mContext.getString(ResourceIds.StringIds.prop_left_hours, leftHours));
                }
                propLefttime.setVisibility(View.VISIBLE);
                llCost.setVisibility(View.GONE);
            }
        }
        //大礼物进度相关
        if (GiftPanelDialog.isBigGiftNeeded(this.displayMode, gift)) {
            giftProgress.setVisibility(View.VISIBLE);
            giftProgress.setBigGiftId(gift.getBigGiftId());
            giftProgress.updateState();
        } else {
            giftProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The map is replaced as a whole. A null or empty list leaves the previous counts in place,
     * and a redraw happens only when there are items.
     */
    public void updateFreeGiftNums(FreeGiftNumList freeGiftNumList) {
        if (freeGiftNumList != null && !CollectionUtils.isEmpty(freeGiftNumList.getList())) {
            freeGiftCounts = new SparseIntArray();
            for (FreeGiftNum giftNum : freeGiftNumList.getList()) {
                freeGiftCounts.put(giftNum.getGiftId(), giftNum.getNum());
            }
            if (getCount() > 0) {
                notifyDataSetChanged();
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Resetting needsLayout gives the new selection's badge its one delayed re-render.
        this.needsLayout = true;
        notifyDataSetChanged();
    }
    private void applyBadgeBackground(TextView textView, int position) {
        // The tag holds the position whose background was built from real measurements. The
        // background is rebuilt when the tag is missing, names another position, or the view has
        // no background.
        Object tag = textView.getTag(ResourceIds.ViewIds.gift_hot);
        if (tag == null || position != (Integer) tag || textView.getBackground() == null) {
            int[] location = new int[2];
            textView.getLocationOnScreen(location);
            int width = textView.getWidth();
            int height = textView.getHeight();
            int defaultWidth = ScreenUtils.dip2px(mContext, 40);
            int defaultHeight = ScreenUtils.dip2px(mContext, 12);
            // A view that is too small or whose screen y is 0 has not been laid out or placed yet,
            // so the 40×12 dp default is used. The tag is left unset, so a later render tries
            // again.
            if (width < defaultWidth || height < defaultHeight || location[1] == 0) {
                width = defaultWidth;
                height = defaultHeight;
            } else {
                textView.setTag(ResourceIds.ViewIds.gift_hot, position);
            }
            Bitmap bitmap;
            if (this.backgroundBitmap != null) {
                if (location[1] != 0) {
                    // Converts screen y to bitmap y by lining up the bitmap's bottom with the
                    // screen's bottom, then shifting 50 dp down. For example, with bitmap height
                    // 2000, screen height 1920 and view y 1500: 2000 − 420 + 50 dp.
                    location[1] = this.backgroundBitmap.getHeight() - (ScreenUtils.getScreenHeight(mContext) - location[1]) + ScreenUtils.dip2px(mContext, 50);
                }
                bitmap = BitmapUtils2.crop(this.backgroundBitmap, location[0], location[1], width, height, null, false);
            } else {
                Bitmap skinSource = SkinManager.getInstance().getBackgroundBitmap(SkinBackgroundKey.MAIN_BACKGROUND);
                if (skinSource == null) {
                    skinSource = BitmapUtils.toBitmap(SkinManager.getInstance().getBackground(SkinBackgroundKey.MAIN_BACKGROUND));
                }
                // The whole skin background is scaled down to badge size rather than cropped.
                bitmap = BitmapUtils.scale(skinSource, width, height);
            }
            // Matching the display density makes the BitmapDrawable's intrinsic size equal the
            // bitmap's pixel size.
            bitmap.setDensity(mContext.getResources().getDisplayMetrics().densityDpi);
            textView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        }
    }

    private Drawable buildSelectedDrawable(boolean showStroke) {
        // Because one instance is returned every time, a later call with a different showStroke
        // also restyles cells that already use it.
        if (this.strokeDrawable == null) {
            this.strokeDrawable = new GradientDrawable();
        }
        this.strokeDrawable.setColor(Color.TRANSPARENT);
        if (showStroke) {
            this.strokeDrawable.setStroke(ScreenUtils.dip2px(mContext, 1), SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT));
        } else {
            this.strokeDrawable.setStroke(ScreenUtils.dip2px(mContext, 1), mContext.getResources().getColor(ResourceIds.ColorIds.gift_unselected_stroke));
        }
        this.strokeDrawable.setCornerRadius((float) ScreenUtils.dip2px(mContext, 5));
        return this.strokeDrawable;
    }
}

/*
 * Builds the gift-sending sheet: a tab strip over a swipeable pager of GiftPage views, a balance
 * line with a charge link, a count picker and a send button. A presenter supplies the balance and
 * the gift list. setAllGifts pads the list to three groups, hands one group to each page, restores
 * the last chosen gift through ConfigManager and reveals the content. Choosing a gift stores its
 * id, price, image, name and free flag and resets the count to 1. The send button passes these,
 * plus a total price, to an OnGiftSendListener. SendGiftController.sendMode decides whether the
 * third tab appears and whether the window uses a themed resource background or one cut from the
 * skin.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.skinpro.keys.SkinBitmapKey;
import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.NumberInputDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.android.sendgift.adapter.SelectGiftPageAdapter;
import com.zaltatro.ktv.android.sendgift.presenter.GiftSendPresenter;
import com.zaltatro.ktv.android.sendgift.widget.KtvGiftSwipeTabView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼物dialog
 */
public class SendGiftDialog extends BaseGiftDialog implements View.OnClickListener, ViewPager.e,
        SwipeTabView.OnTabSelectedListener, SwipeViewPage.SwipeStateProvider {
    //画面
    private SwipeViewPage giftPager;
    private KtvGiftSwipeTabView tabView;
    private View contentView;
    private KtvEmptyView emptyView;
    //余额
    private TextView balanceText;
    private TextView chargeText;
    //送礼
    private TextView countText;
    private Button sendButton;
    //弹出
    private GiftCountPopup countPopup;
    private NumberInputDialog numberDialog;
    private ViewGroup decorView;
    /**
     * Decor height that backgroundBitmap was last built for. A pre-draw pass at the same height
     * with a live bitmap skips rebuilding it.
     */
    private int lastMeasuredHeight;

    private Handler handler;
    private GiftSendPresenter presenter;
    //礼物
    private List<AllGift> allGifts;
    /**
     * Id of the last chosen gift, read from ConfigManager, with -1 when nothing was stored.
     * selectDefaultGift reloads it before each use.
     */
    private int selectedGiftId = ConfigManager.getInt("keyKtvSelectGiftId",-1);
    /**
     * These three fields are static and so shared by every SendGiftDialog. selectDefaultGift
     * writes selectedPage and selectedPosition; setAllGifts writes giftTime from the first group.
     */
    public static int selectedPage = 0;
    public static int selectedPosition = 0;
    public static long giftTime = 0;
    private int currentPage = 0;
    /**
     * Views actually shown in the pager. There may be fewer of them than giftPages, because the
     * third page is built but only added when sendMode is 0.
     */
    private List<View> pageViews = new ArrayList<>();
    private List<GiftPage> giftPages;

    /**
     * Selected count, reset to 1 by selectCountSource whenever a gift is chosen.
     */
    private int giftCount = 1;
    /**
     * This field and the four after it describe the currently selected gift. selectGift fills them
     * and the send button passes them on unchanged.
     */
    private int giftId = 1;
    private int giftPrice = 0;
    private String giftImage = "";
    private String giftName = "";
    private int giftIsFree = 0;//是否免费礼物
    private long balance = 0;
    private PagerAdapter pagerAdapter;

    private Activity activity;
    /**
     * Skin background cut to the dialog's share of the screen. setAllGifts also hands it to each
     * GiftPage.
     */
    protected Bitmap backgroundBitmap;


    private SkinManager skinManager = SkinManager.getInstance();

    public SendGiftDialog(Activity activity, GiftSendPresenter presenter, Handler handler) {
        super(activity);
        this.activity = activity;
        this.presenter = presenter;
        this.handler = handler;
        // initViews must come first, since bindListeners attaches to the views and countPopup that
        // it creates.
        initViews();
        bindListeners();
    }

    /**
     * 获取自定义view content view
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ni, null);
    }

    /**
     * In sendMode 2 a fixed drawable resource is set directly. Otherwise a pre-draw listener waits
     * until the decor view is measured, then builds backgroundBitmap from the skin background,
     * scaled by the dialog's share of the screen height.
     */
    protected void applyBlurBackground() {
        decorView = (ViewGroup) getWindow().getDecorView();
        if (decorView != null) {
            if(SendGiftController.sendMode == 2) {
                decorView.setBackgroundResource(2130841343);
            } else {
                ViewTreeObserver vto = decorView.getViewTreeObserver();
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int measureHeight = decorView.getMeasuredHeight();
                        // An unchanged height with a bitmap that is not recycled means the current
                        // background still fits, so the listener only removes itself.
                        if (measureHeight == lastMeasuredHeight && backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                            decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                        } else {

                            if (DebugLog.isDebug) {
                                DebugLog.d("dialog8",
                                        "height = " + measureHeight);
                            }
                            // Fraction of the screen the dialog covers. For example, a 960-pixel
                            // decor on a 1920-pixel screen gives p = 0.5.
                            float p = (float) measureHeight / DisplayUtils.getScreenSize(getContext())[1];
                            if (DebugLog.isDebug) {
                                DebugLog.d("dialog8", "p = " + p);
                            }
                            Bitmap bmp = null;
                            Bitmap bgBmp = null;
                            try {
                                bgBmp = SkinManager.getInstance().getBitmap(SkinBitmapKey.BACKGROUND);
                                // When the skin offers no bitmap directly, its background drawable
                                // is converted instead.
                                if (bgBmp == null) {
                                    bgBmp = BitmapUtil.drawableToBitmap(SkinManager.getInstance().getDrawable(SkinBitmapKey.BACKGROUND));
                                }
                                //按对话框高度截取皮肤背景
                                bmp = BitmapUtil.cropBitmap(bgBmp, NetworkUtils2.getScreenWidth(mContext), NetworkUtils2.getScreenHeight(mContext));
                                backgroundBitmap = BitmapUtil.scaleBitmap(bmp, p, 1, 1);

                                if (DebugLog.isDebug) {
                                    DebugLog.d("dialog8", "bmp = " + bgBmp);
                                }
                                // The height is remembered only when a bitmap was set. After a
                                // failed attempt backgroundBitmap stays null, so onShow tries
                                // again.
                                if (backgroundBitmap != null) {
                                    decorView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), backgroundBitmap));
                                    lastMeasuredHeight = measureHeight;

                                    if (DebugLog.isDebug) {
                                        DebugLog.d("dialog8", "setBackground");
                                    }
                                }
                            } catch (Exception | OutOfMemoryError e) {
                                e.printStackTrace();
                            } finally {
                                // The listener is removed whatever the outcome, so this rebuild
                                // branch runs at most once per registration.
                                decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                            }

                            // The decor view is pinned to the measured height, so later layouts
                            // keep the size the background was scaled for.
                            ViewGroup.LayoutParams layoutParams = decorView.getLayoutParams();
                            layoutParams.height = measureHeight;
                            decorView.setLayoutParams(layoutParams);
                        }

                        // Returning true lets the current frame go on to draw.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    protected void onShow() {
        // The balance is refreshed on every show. The background is rebuilt only when it is
        // missing or recycled, and never in sendMode 2, which uses a resource drawable.
        if(presenter != null) {
            presenter.loadBalance();
        }
        if(SendGiftController.sendMode != 2) {
            if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
                applyBlurBackground();
            }
        }
        super.onShow();
    }

    /**
     * 更新免费礼物赠送剩余次数
     * @param freeGiftNumList
     */
    public void updateFreeGiftNum(FreeGiftNumList freeGiftNumList) {
        // Ignored while the dialog is hidden or before the pages exist; each page applies the
        // counts itself.
        if(isShowing() && CollectionUtils.isNotEmpty(giftPages)) {
            for (GiftPage page : giftPages) {
                page.updateFreeGiftNum(freeGiftNumList);
            }
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        //内容布局
        emptyView = (KtvEmptyView) findViewById(R.id.ad);
        contentView = findViewById(R.id.bev);
        giftPager = (SwipeViewPage) findViewById(R.id.bex);
        //余额
        chargeText = (TextView) findViewById(R.id.bf0);
        balanceText = (TextView) findViewById(R.id.bez);
        tabView = (KtvGiftSwipeTabView) findViewById(R.id.bew);
        tabView.setOnTabSelectedListener(this);
        //送礼
        countText = (TextView) findViewById(R.id.bf2);
        sendButton = (Button) findViewById(R.id.bf1);

        giftPages = new ArrayList<>();
        pagerAdapter = new GiftPagerAdapter(pageViews);
        countPopup = new GiftCountPopup(activity, R.layout.gj);
        // Three GiftPage objects are always built, so giftPages indexes match the three gift
        // groups. The third page's view joins the pager only in sendMode 0.
        for (int i = 0; i < 3; i++) {
            GiftPage giftPage = new GiftPage(activity, i, pageListener);
            giftPages.add(giftPage);
            if(SendGiftController.sendMode == 0 || (i != 2)) {
                pageViews.add(giftPage.getView());
            }
        }
        updateCountBackground();
        // The offscreen limit equals the page count, so no page view is torn down while swiping
        // between them.
        giftPager.setOffscreenPageLimit(pageViews.size());
        giftPager.setAdapter(pagerAdapter);
        emptyView.showLoading();
        if(hasGifts()) {
            if(handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed refresh does nothing if the dialog is hidden by then or sendMode
                    // is 1.
                    if(isShowing() && SendGiftController.sendMode != 1) {
                        setAllGifts(allGifts);
                    }
                }
            }, 100);
        }
        if(SendGiftController.sendMode == 2) {
            applyTheme();
        }
        // Also called from onShow when no usable bitmap exists. In sendMode 2 this just sets the
        // resource background.
        applyBlurBackground();
    }

    /**
     * Used only in sendMode 2. It recolours the texts from resources, tints the count and charge
     * arrows, and gives the send button a 4 dp rounded fill instead of the skin styling.
     */
    private void applyTheme() {
        Resources res = mContext.getResources();
        if(res != null) {
            emptyView.setCustomTextColor(res.getColor(2131559039));//原色
            countText.setTextColor(res.getColor(2131559039));
            Drawable drawable;
            // mutate gives this view its own drawable state, so the colour filter does not tint
            // other users of the same resource.
            drawable = res.getDrawable(R.drawable.o8).mutate();
            drawable.setColorFilter(skinManager.getColorFilter(res.getColor(2131559039)));//原色
            countText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            chargeText.setTextColor(res.getColor(2131559019));
            drawable = res.getDrawable(R.drawable.o6).mutate();
            drawable.setColorFilter(skinManager.getColorFilter(res.getColor(2131559019)));//原色
            chargeText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(NetworkUtils2.dp2px(mContext, 4.f));
            gd.setColor(res.getColor(2131559019));
            sendButton.setBackgroundDrawable(gd);
            balanceText.setTextColor(res.getColor(2131559039));
            tabView.applyTabBackground();
        }
    }

    private void updateCountBackground() {
        // A transparent box with 4 dp corners and a 0.5 dp outline around the count. The outline
        // colour comes from a resource in sendMode 2 and from the skin border colour otherwise.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0);
        gd.setCornerRadius(NetworkUtils2.dp2px(mContext, 4.f));
        if(SendGiftController.sendMode == 2) {
            gd.setStroke(NetworkUtils2.dp2px(mContext, 0.5f), mContext.getResources().getColor(2131559028));
        } else {
            gd.setStroke(NetworkUtils2.dp2px(mContext, 0.5f), skinManager.getColor(SkinColorKeys.BORDER));
        }
        countText.setBackgroundDrawable(gd);
    }
    /**
     * 绑定监听
     */
    private void bindListeners() {
        giftPager.setOnPageChangeListener(this);
        giftPager.setSwipeStateProvider(this);
        chargeText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        countText.setOnClickListener(this);
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error view first checks connectivity and shows a toast instead
                // of reloading when offline.
                if (!NetworkUtils2.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, 2131822666);
                } else {
                    emptyView.showLoading();
                    if (presenter != null) {
                        presenter.loadGiftList();
                    }
                }
            }
        });
        countPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // When the count popup closes, the count arrow goes back to drawable o8. onClick
                // switches it to o7 while the popup is open.
                if(countText != null) {
                    Drawable drawable = activity.getResources().getDrawable(R.drawable.o8);
                    if (drawable != null) {
                        if(SendGiftController.sendMode == 2) {
                            drawable.setColorFilter(skinManager.getColorFilter(mContext.getResources().getColor(2131559039)));//原色
                        } else {
                            drawable.setColorFilter(skinManager.getColorFilter(skinManager.getColor(SkinColorKeys.ICON)));
                        }
                        countText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                }
            }
        });
    }

    /**
     * 设置source
     */
    private void selectCountSource(int source) {
        // Picks the item listener that matches the popup tab: countSelectListener for source 0,
        // which zero-price gifts use, and countClickListener otherwise. Either way the count
        // resets to 1.
        countPopup.selectTab(source);
        if (source == 0) {
            countPopup.setItemListener(countSelectListener);
        } else {
            countPopup.setItemListener(countClickListener);
        }
        giftCount = 1;
        updateCountText();
    }

    /**
     * 更新数量
     */
    private void updateCountText() {
        if(countText != null) {
            countText.setText("" + giftCount);
        }
    }

    /**
     * 更新余额
     */
    public void setBalance(long balance) {
        this.balance = balance;
        if(balanceText != null) {
            balanceText.setText("" + balance);
        }
    }

    // ============ 礼物 ====================

    /**
     * 是否有礼物列表
     */
    public boolean hasGifts() {
        return CollectionUtils.isNotEmpty(allGifts);
    }
    /**
     * 礼物列表
     */
    public void setGiftList(List<AllGift> allGifts) {
        setAllGifts(allGifts);
    }

    public void setAllGifts(List<AllGift> allGifts) {
        // A null list is ignored, leaving the loading view in place.
        if (allGifts == null) {
            return;
        }
        int size = allGifts.size();
        // Padding with empty AllGift objects keeps indexes 0 to 2 valid for the pages and tab
        // titles below. For example, a one-group list gets two empty groups appended to the
        // caller's own list.
        if (size < 3) {
            for (int i = 0; i < 3 - size; i++) {
                allGifts.add(new AllGift());
            }
        }
        this.allGifts = allGifts;
        // giftTime comes from the first group and is shared through the static field.
        giftTime = allGifts.get(0).getTime();
        if(CollectionUtils.isNotEmpty(giftPages)) {
            for (int i = 0; i < 3; i++) {
                if (i < giftPages.size()) {
                    // Pages receive the current backgroundBitmap, which is still null if the
                    // pre-draw pass has not built it yet.
                    giftPages.get(i).setBackground(backgroundBitmap);
                    giftPages.get(i).setAllGift(allGifts.get(i));
                }
            }
        }
        // Runs after the pages hold their groups, since it calls setSelectedPosition and
        // highlightPosition on them.
        selectDefaultGift();
        List<String> titles=new ArrayList<>();
        titles.add(allGifts.get(0).getTitle());
        titles.add(allGifts.get(1).getTitle());
        // A third title is added only in sendMode 0, matching the third page view added in
        // initViews.
        if(SendGiftController.sendMode == 0) {
            titles.add(allGifts.get(2).getTitle());
        }
        tabView.setTabArray(titles);
        // Tabs and pager reset to the first group on every new list.
        tabView.setCurrentItem(0);
        giftPager.setCurrentItem(0);
        emptyView.hideAllView();
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * 选择默认礼物
     */
    private void selectDefaultGift() {
        // Reloaded on each call rather than trusting the field's initial value, because the
        // fallback below may have saved a new id.
        selectedGiftId = ConfigManager.getInt("keyKtvSelectGiftId",-1);
        // Only the first group is searched; if it is null or has no gifts, nothing is selected.
        if(allGifts.get(0) == null || CollectionUtils.isEmpty(allGifts.get(0).getGiftList())) {
            return;
        }
        boolean ifGetFirstGift = false;
        int priceFirstGift = -1;
        int length = allGifts.get(0).getGiftList().size();
        for (int i = 0; i < length; i++) {
            Gift gift = allGifts.get(0).getGiftList().get(i);
            //记录第一个收费礼物，找不到上次选择时用
            if(priceFirstGift == -1) {
                if(gift.getPrice() > 0) {
                    priceFirstGift = i;
                }
            }
            if(gift.getId() == selectedGiftId) {
                ifGetFirstGift = true;
                // The list index is split into a sub-page and a slot. Were PAGE_SIZE 8, index 19
                // would give sub-page 2 and slot 3.
                selectedPage = i  / SelectGiftPageAdapter.PAGE_SIZE;
                selectedPosition = 0;
                giftPages.get(0).setSelectedPosition(selectedPage);
                selectGift(gift, i % SelectGiftPageAdapter.PAGE_SIZE, 0);
                break;
            }
        }
        //找不到上次选择的礼物时，选第一个收费礼物
        if(!ifGetFirstGift) {
            // With no paid gift at all, index 0 is used. The chosen id is then saved, so the next
            // lookup finds it as a match.
            priceFirstGift = priceFirstGift == -1 ? 0 : priceFirstGift;
            selectedPage = priceFirstGift / SelectGiftPageAdapter.PAGE_SIZE;
            selectedPosition = 0;
            // In this fallback the list index is split into a sub-page and a slot, as in the
            // found case above.
            Gift gift = allGifts.get(0).getGiftList().get(priceFirstGift);
            ConfigManager.putInt("keyKtvSelectGiftId",gift.getId());
            giftPages.get(0).setSelectedPosition(selectedPage);
            selectGift(gift, priceFirstGift % SelectGiftPageAdapter.PAGE_SIZE, 0);
        }
    }

    /**
     * 展示错误
     */
    public void showError() {
        // Swaps the content for the error view, whose click handler set in bindListeners retries
        // loading.
        emptyView.showError();
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        // A dialog that is not showing is left alone, and exceptions from the base dismiss are
        // printed and swallowed.
        try {
            if (isShowing())
                super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 送礼相关
     */
    public interface OnGiftSendListener {
        /**
         * isFree passes Gift.getIsFree unchanged, and totalPrice is count times unit price, capped
         * at the int maximum.
         */
        void sendGift(int id, int count, String image, String name, int isFree, int totalPrice);
    }

    private OnGiftSendListener sendGiftListener;

    public void setSendGiftListener(OnGiftSendListener listener) {
        this.sendGiftListener = listener;
    }

    private GiftPage.OnGiftClickListener pageListener = new GiftPage.OnGiftClickListener() {
        @Override
        public void onGiftClick(Gift gift, int index, int page) {
            // Gift clicks from every page route through selectGift.
            selectGift(gift, index, page);
        }
    };

    /**
     * 选择礼物
     */
    private void selectGift(Gift gift, int index, int page) {
        // A null gift leaves the previous selection and count untouched.
        if (gift == null) {
            return;
        }
        giftImage = gift.getImg();
        giftId = gift.getId();
        giftPrice = gift.getPrice();
        giftIsFree = gift.getIsFree();
        giftName = gift.getName();
        // Zero-price gifts use count source 0 and all others source 1; both calls also reset
        // giftCount to 1.
        if (gift.getPrice() == 0) {
            selectCountSource(0);
        } else {
            selectCountSource(1);
        }
        // The same slot index is highlighted on every page, not only on the page that was clicked.
        for (GiftPage giftPage : giftPages) {
            giftPage.highlightPosition(index);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.isFastClick(800)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bf0) {
            if(SendGiftController.sendMode == 0) {
                KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_charge");
            }
            // The charge request goes to the caller's handler as message 151.
            handler.sendEmptyMessage(151);
        } else if (id == R.id.bf1) {
            if(sendGiftListener != null) {
                // Computed as a long and capped at the int maximum. For example, 5 gifts at 10
                // each pass 50.
                sendGiftListener.sendGift(giftId, giftCount, giftImage, giftName, giftIsFree,
                        (int) Math.min((long) giftCount * giftPrice, Integer.MAX_VALUE));
            }
        } else if (id == R.id.bf2) {
            if(countText == null || countPopup == null) {
                return;
            }
            if(SendGiftController.sendMode == 0) {
                KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_population");
            }
            // While the popup is open the count arrow becomes drawable o7; the popup's dismiss
            // listener restores o8.
            countPopup.show();
            Drawable drawable = activity.getResources().getDrawable(R.drawable.o7);
            if (drawable != null) {
                if(SendGiftController.sendMode == 2) {
                    drawable.setColorFilter(skinManager.getColorFilter(mContext.getResources().getColor(2131559039)));//原色
                } else {
                    drawable.setColorFilter(skinManager.getColorFilter(skinManager.getColor(SkinColorKeys.ICON)));
                }
                countText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        }
    }

    private NumberInputDialog.OnNumberConfirmListener confirmListener = new NumberInputDialog.OnNumberConfirmListener() {
        @Override
        public void onConfirm(View view, String input) {
            try {
                // Input that does not parse, including an empty string, keeps the previous count.
                // The 5-digit limit set on the number dialog keeps digit-only input within int
                // range.
                giftCount = Integer.parseInt(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateCountText();
        }
    };

    private GiftCountPopup.OnItemSelectListener countSelectListener = new GiftCountPopup.OnItemSelectListener() {
        @Override
        public void onItemSelected(int position) {
            // An out-of-range position leaves the count unchanged but still refreshes the text.
            if (position >= 0 && position < countPopup.popularCounts.length) {
                giftCount = Integer.parseInt(countPopup.popularCounts[position]);
            }
            updateCountText();
        }
    };

    private GiftCountPopup.OnItemSelectListener countClickListener = new GiftCountPopup.OnItemSelectListener() {
        @Override
        public void onItemSelected(int position) {
            // Position 0 is the custom-count row. This dialog closes and a number dialog opens
            // from the bottom; when that dialog closes, this one shows again through
            // showFromBottom.
            if (position == 0) {
                if(SendGiftController.sendMode == 0) {
                    KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_diy_population");
                }
                // Created on first use and reused afterwards, so its confirm and dismiss listeners
                // are attached only once.
                if(numberDialog == null) {
                    numberDialog = new NumberInputDialog(mContext, confirmListener);
                    numberDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                    numberDialog.setMaxLength(5);
                    numberDialog.setHint("请输入礼物个数");
                    numberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            showFromBottom();
                        }
                    });
                }
                if (!numberDialog.isShowing()) {
                    dismiss();
                    numberDialog.showFromBottom();
                }
            } else if (position > 0 && position < countPopup.counts.length) {
                giftCount = Integer.parseInt(countPopup.counts[position]);
                if(SendGiftController.sendMode == 0) {
                    KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_population_choose", "" + (8 - position));
                }                
            }
            updateCountText();
        }
    };

    @Override
    public void a(int arg0, float arg1, int arg2) {
        // Forwards pager scroll progress so the tab strip tracks the swipe.
        tabView.onPageScrolled(arg0, arg1, arg2 );
    }

    /**
     * Sliding is turned off for 100 ms after each page selection, to block rapid repeated swipes.
     * The same task object is reused, so removeCallbacks cancels the one from an earlier call.
     */
    private final Runnable enableSlidingTask = new Runnable() {

        @Override
        public void run() {
            giftPager.setSlidingEnabled(true);
        }
    };

    @Override
    public void a(int position, boolean checkFlag) {
        Runnable task = enableSlidingTask;
        // currentPage feeds hasPrevious and hasNext. Removing the earlier task before posting
        // restarts the 100 ms lock on each selection.
        currentPage = position;
        tabView.setCurrentItem(position);
        handler.removeCallbacks(task);
        giftPager.setSlidingEnabled(false);
        handler.postDelayed(task, 100);
    }

    @Override
    public void c(int arg0) {

    }

    @Override
    public void b_(int arg0) {

    }

    @Override
    public void onPageSelected(int position, boolean fromUser) {
        // The interface's default behaviour is kept for both of these selection callbacks.
        ViewPager.e.super.onPageSelected(position, fromUser);
    }

    @Override
    public void onPageSelectedAfterAnimation(int position) {
        ViewPager.e.super.onPageSelectedAfterAnimation(position);
    }

    @Override
    public void onTabSelected(int index) {
        selectPage(index);
    }

    public void selectPage(int page) {
        giftPager.a(page, false);
        // The chosen page's sub-page resets to 0. The bound check keeps a tab index past the built
        // pages from failing.
        if (CollectionUtils.isNotEmpty(giftPages) && page < giftPages.size()) {
            giftPages.get(page).setSelectedPosition(0);
        }
        if(SendGiftController.sendMode == 0) {
            if (page == 0) {
                KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_popular_tab");
            } else if (page == 1) {
                KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_fashion_tab");
            } else if (page == 2) {
                KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_warehouse_tab");
            }
        }
    }

    public boolean hasPrevious() {
        // Both checks read currentPage, which a(int, boolean) updates on each page selection.
        return currentPage > 0;
    }

    public boolean hasNext() {
        // Compared with the last index of pageViews, so with two pages outside sendMode 0, page 1
        // has no next page.
        return currentPage != pageViews.size() - 1;
    }
    
    /**
     * Serves the prebuilt page views directly. Each view is its own key object, added to the
     * container on instantiate and removed on destroy, so views are reused rather than recreated.
     */
    private class GiftPagerAdapter extends PagerAdapter {
        private List<View> views;

        public GiftPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

    }

}

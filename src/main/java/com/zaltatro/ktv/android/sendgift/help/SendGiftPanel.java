/*
 * A bottom-sheet dialog for choosing and sending gifts. The constructor runs initViews, which
 * builds up to three gift pages behind a tab bar. setGifts then fills those pages and picks a
 * default gift through selectGift, which records the selected gift's fields and switches the count
 * picker. The send count is shared state that is written by the quick-count buttons, the option
 * picker listeners, the custom-number dialog and updateFreeCount. The send button passes the
 * selection to a GiftSendListener. onShow refreshes the balance, the level card and the blurred
 * background and registers with EventBus, and onDismiss unregisters; the chosen gift id and
 * quick-count index are persisted in ConfigPrefs.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.app.setting.ConsumeRestrictCallback;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.player.UserLevelInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.dialog.GiftCountDialog;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.panel.SendGiftController;
import com.zaltatro.ktv.android.sendgift.adapter.SelectGiftPageAdapter;
import com.zaltatro.ktv.android.sendgift.control.GiftControl;
import com.zaltatro.ktv.android.sendgift.event.GiftAnimEndEvent;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.sendgift.widget.KtvGiftSwipeTabView;
import com.zaltatro.ktv.callback.InputCallbacks;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.level.UserLevelManager;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.android.sendgift.ui.GiftResourceManager;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks, pager movement, tab taps and swipe direction itself, so giftPager, tabView
 * and the buttons all call back into this one object.
 */
public class SendGiftPanel extends BottomDialog implements View.OnClickListener,
        ViewPager.OnPageChangeListener, SwipeTabView.OnTabSelectedListener, SwipeViewPage.SwipeDirectionListener {

    private SwipeViewPage giftPager;
    private KtvGiftSwipeTabView tabView;
    private TextView rechargeView;
    private TextView balanceView;
    private TextView countView;
    private KGCommonButton sendButton;
    private KtvEmptyView emptyView;
    /**
     * Created lazily the first time the custom-count entry is picked, then reused.
     */
    private GiftCountDialog numberDialog;
    /**
     * Non-null only while a pre-draw background callback is pending; setPanelBackground checks it
     * so the callback is never registered twice.
     */
    private ViewTreeObserverRegister observerRegister;

    /**
     * The same list instance is handed to GiftPagerAdapter, so views added here are what the
     * adapter serves; it stays empty when sendType is 1.
     */
    private List<View> pageViews = new ArrayList<View>();
    /**
     * Parallel to pageViews: pages.get(i).getView() is pageViews.get(i), so tab, pager and page
     * indices line up.
     */
    private List<GiftPagerView> pages;
    private PagerAdapter pagerAdapter;
    /**
     * Its item listener is replaced by setPageMode each time a gift is selected, so the same
     * picker serves both free and paid gifts.
     */
    private OptionPicker giftCountProvider;
    private Activity activity;
    /**
     * Receives message 151 on the recharge click and posts the sliding re-enable in onPageChanged;
     * initViews creates one only when it finds it null while gifts are already present.
     */
    private Handler handler;
    private GiftSendListener sendListener;
    private GiftControl presenter;
    /**
     * Read by updateFreeCount to look up how many of the selected free gift the user owns.
     */
    private FreeGiftNumList freeGiftNums;// 各个id免费礼物数量
    /**
     * Panel mode: 1 builds no gift pages, 2 and 4 skip big-gift resource checks, 0/2/3/4 show the
     * level bar, and 4 widens the level card.
     */
    private int sendType;
    private SendGiftController.GiftSelectListener giftSelectListener;


    /**
     * Field initializers such as skinManager, count and the quick-count arrays run before this
     * body, so they are ready for initViews. bindListeners must run after initViews because it
     * uses giftPager, countView and giftCountProvider, which initViews assigns.
     */
    public SendGiftPanel(Activity activity, GiftControl presenter, Handler handler, int sendType) {
        super(activity);
        this.activity = activity;
        this.presenter = presenter;
        this.handler = handler;
        this.sendType = sendType;

        bindClickListeners();
        initViews();
        bindListeners();
    }

    private void bindClickListeners() {
        // isLiveMode always returns true, so the three quick-count buttons are always wired to
        // onClick.
        if(isLiveMode()){
            findViewById(ResourceIds.ViewIds.quickCountFirst).setOnClickListener(this);
            findViewById(ResourceIds.ViewIds.quickCountSecond).setOnClickListener(this);
            findViewById(ResourceIds.ViewIds.quickCountThird).setOnClickListener(this);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceIds.LayoutIds.sendGiftPanel, null);
        view.setTag(805306114, Integer.valueOf(663113225));
        return view;
    }

    /**
     * 设置对话框背景(需等待布局完成后设置才有效)
     */
    protected void setPanelBackground() {
        // Nothing is scheduled until the container exists, and a second call while a callback is
        // pending is ignored.
        if (contentContainer != null) {
            if (observerRegister == null) {
                observerRegister = new ViewTreeObserverRegister();
                // The background is built in a pre-draw callback because the container's measured
                // height, which sets the crop ratio, is only known after layout.
                observerRegister.observe(contentContainer, new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // 安全考虑
                        if (contentContainer == null) {
                            return true;
                        }

                        int height = contentContainer.getMeasuredHeight();
                        // animStyle holds the height the current bitmap was built for. The bitmap
                        // is rebuilt only when that height has changed or when there is no usable
                        // bitmap; otherwise the listener is simply removed.
                        if (height != animStyle || blurBitmap == null || blurBitmap.isRecycled()) {
                            if (LogUtils.enabled) {
                                LogUtils.debug("dialog8", "height = " + height);
                            }
                            // The fraction of the screen height the panel covers: an 800 px panel
                            // on a 2000 px screen gives 0.4, which is passed to scaleBitmap.
                            float phi = height / (float)DimenUtils.getScreenSize(getContext())[1];
                            if (LogUtils.enabled) {
                                LogUtils.debug("dialog8", "p = " + phi);
                            }
                            try {
                                // Prefers the skin's cached background bitmap and falls back to a
                                // solid bitmap of the skin background colour.
                                Bitmap bmp = SkinManager.getInstance().getCachedBitmap(SkinColorKeys.BACKGROUND);
                                if (bmp == null) {
                                    bmp = BitmapUtils.createSolidBitmap(SkinManager.getInstance().getSkinColor(SkinColorKeys.BACKGROUND));
                                }
                                Bitmap cropped = BitmapUtils.cropToSize(bmp, DisplayUtils.getScreenWidth(mContext), DisplayUtils.getScreenHeight(mContext));
                                blurBitmap = BitmapUtils.scaleBitmap(cropped, phi, 1.0f, 1.0f);
                                blurBitmap.setDensity(activity.getResources().getDisplayMetrics().densityDpi);
                                if (LogUtils.enabled) {
                                    LogUtils.debug("dialog8", "bmp = " + bmp);
                                }
                                // The drawable and the remembered height change only once a bitmap
                                // exists, so a failed build leaves the previous background in
                                // place.
                                if (blurBitmap != null) {
                                    contentContainer.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), blurBitmap));
                                    animStyle = height;

                                    if (LogUtils.enabled) {
                                        LogUtils.debug("dialog8", "setBackground");
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.error(e);
                            } catch (OutOfMemoryError oom) {
                                LogUtils.error(oom);
                            } finally {
                                // The listener is removed after a single attempt, whether it
                                // succeeded, threw or ran out of memory. A failed build is retried
                                // only when onShow finds no usable bitmap and calls
                                // setPanelBackground again.
                                observerRegister.destroy();
                                observerRegister = null;
                            }
                        } else {
                            observerRegister.destroy();
                            observerRegister = null;
                        }
                        // Returning true lets the current frame draw in every path.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    protected void onShow() {
        // Balance and level are reloaded on every show, so values changed while hidden (for
        // example after recharging) are picked up.
        if (presenter != null) {
            presenter.loadCoinBalance();
        }
        loadUserLevel();
        // The background is rebuilt only when there is no live bitmap, which avoids recropping on
        // each show.
        if (blurBitmap == null || blurBitmap.isRecycled()) {
            setPanelBackground();
        }
        // The check keeps repeated shows from registering twice; onDismiss performs the matching
        // unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onShow();
    }

    /**
     * Stores the list for later all-in calculations and pushes it to every existing page; before
     * initViews has built pages, only the field is set.
     */
    public void setFreeGiftNums(FreeGiftNumList freeGiftNums) {
        this.freeGiftNums = freeGiftNums;
        if (CollectionUtils.isNotEmpty(pages)) {
            for (GiftPagerView page : pages) {
                page.setFreeGiftNum(freeGiftNums);
            }
        }
    }

    private void initViews() {
        contentContainer = (ViewGroup) findViewById(ResourceIds.ViewIds.giftPanelContainer);
        emptyView = (KtvEmptyView) findViewById(ResourceIds.ViewIds.emptyView);
        topBar = findViewById(ResourceIds.ViewIds.levelTopBar);
        leftSlot = findViewById(ResourceIds.ViewIds.levelLeftSlot);
        rightSlot = findViewById(ResourceIds.ViewIds.levelRightSlot);
        avatarView = (RoundedImageView) findViewById(ResourceIds.ViewIds.levelAvatar);
        levelTitle = (TextView) findViewById(ResourceIds.ViewIds.levelTitle);
        levelCard = findViewById(ResourceIds.ViewIds.levelCard);
        levelCardStart = findViewById(ResourceIds.ViewIds.levelCardStart);
        titleView = (SkinTextWithDrawable) findViewById(ResourceIds.ViewIds.levelHeader);
        progressLayout = findViewById(ResourceIds.ViewIds.levelProgressLayout);
        maxLevelLayout = findViewById(ResourceIds.ViewIds.maxLevelLayout);
        currentLevelIcon = (ImageView) findViewById(ResourceIds.ViewIds.currentLevelIcon);
        maxLevelIcon = (ImageView) findViewById(ResourceIds.ViewIds.maxLevelIcon);
        nextLevelIcon = (ImageView) findViewById(ResourceIds.ViewIds.nextLevelIcon);
        levelProgress = (ProgressBar) findViewById(ResourceIds.ViewIds.levelProgress);
        levelProgressText = (TextView) findViewById(ResourceIds.ViewIds.levelProgressText);
        maxLevelText = (TextView) findViewById(ResourceIds.ViewIds.maxLevelText);
        levelCard.setOnClickListener(this);
        titleView.setSkinColorType(SkinColorKeys2.PRIMARY_TEXT);

        contentView = findViewById(ResourceIds.ViewIds.giftContent);
        giftPager = (SwipeViewPage) findViewById(ResourceIds.ViewIds.giftPager);
        rechargeView = (TextView) findViewById(ResourceIds.ViewIds.rechargeButton);
        balanceView = (TextView) findViewById(ResourceIds.ViewIds.balanceText);

        tabView = (KtvGiftSwipeTabView) findViewById(ResourceIds.ViewIds.giftTabView);
        tabView.setOnTabSelectedListener(this);
        tabView.setSendGiftType(sendType);
        tabView.setLiveMode(isLiveMode());
        countView = (TextView) findViewById(ResourceIds.ViewIds.giftCountButton);
        sendButton = (KGCommonButton) findViewById(ResourceIds.ViewIds.sendButton);

        pages = new ArrayList<GiftPagerView>();

        // The adapter shares pageViews by reference, which is why pages are added to that list
        // below rather than to a new one.
        pagerAdapter = new GiftPagerAdapter(pageViews);
        giftCountProvider = new BottomSheetOptionPicker(activity,sendType);

        // The level bar appears only for send types 0, 2, 3 and 4. Type 4 also shows both side
        // slots and fixes the card at 216 dp, and the other supported types hide the slots and
        // stretch the card.
        if(isSupportedMode()){
            topBar.setVisibility(View.VISIBLE);
            if(isModeFour()){
                rightSlot.setVisibility(View.VISIBLE);
                leftSlot.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = levelCard.getLayoutParams();
                params.width = DisplayUtils.dipToPx(mContext, 216.0f);
                levelCard.setLayoutParams(params);
            }else{
                rightSlot.setVisibility(View.GONE);
                leftSlot.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = levelCard.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                levelCard.setLayoutParams(params);
            }
            loadUserLevel();
        }else{
            topBar.setVisibility(View.GONE);
        }


        // With sendType 1 no pages are created and no adapter is set, so setGifts later finds no
        // pages to fill and no tabs to title.
        if (sendType != 1) {
            pageCount = 3;
            for (int i = 0; i < pageCount; i++) {
                GiftPagerView page = new GiftPagerView(activity, i, pageListener, sendType);
                pages.add(page);
                pageViews.add(page.getView());
            }
            // Keeping as many offscreen pages as there are pages keeps all three attached, so
            // selection and background state set on them is not lost while swiping.
            giftPager.setOffscreenPageLimit(pageViews.size());
            giftPager.setAdapter(pagerAdapter);
        }


        applyCountBackground();
        // The loading state stays until setGifts hides it or showErrorState replaces it.
        emptyView.showLoading();
        // When gifts are already held, they are re-applied after 100 ms, and only if the panel is
        // showing by then and the type is not 1.
        if (hasGifts()) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing() && sendType != 1)
                        setGifts(gifts);
                }
            }, 100);
        }

        setPanelBackground();
    }

    /**
     * Id of the last selected gift, with -1 when nothing is stored; selectDefaultGift re-reads it
     * before each use.
     */
    private int savedGiftId = ConfigPrefs.getInt("keyKtvSelectGiftId",-1);
    /**
     * 0 to 2 select a quick-count button and 3 selects the custom count button. The default is 3,
     * and updateQuickButtons writes it back on every call.
     */
    private int quickIndex = ConfigPrefs.getInt("keyKtvSelectQuickGiftIndex",3);
    /**
     * Set by selectGift to 0 when the gift with id 222 gets its quick labels and to 1 for the
     * normal labels.
     */
    private int quickType = 0;

    /**
     * Draws a transparent pill with a 15 dp radius and a 0.5 dp stroke in the skin line colour. In
     * live mode updateQuickButtons later clears or replaces it.
     */
    private void applyCountBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0);
        drawable.setCornerRadius(DisplayUtils.dipToPx(mContext, 15.0f));
        drawable.setStroke(DisplayUtils.dipToPx(mContext, 0.5f), skinManager.getColor(SkinColorKeys2.LINE));
        countView.setBackgroundDrawable(drawable);
    }

    private void bindListeners() {
        giftPager.setOnPageChangeListener(this);
        giftPager.setSwipeDirectionListener(this);
        rechargeView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        countView.setOnClickListener(this);

        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry does nothing without a network except show a toast, so the error view
                // stays up.
                if (!DisplayUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, ResourceIds.KtvStringResource.noNetworkTip);
                    return;
                }
                emptyView.showLoading();
                if (presenter != null) {
                    //获取礼物列表
                    presenter.loadFirstPageGifts();
                }
                loadUserLevel();
            }
        });

        // When the count picker closes, its arrow switches to the closed icon (white in live mode,
        // the skin icon colour otherwise) and the quick buttons are redrawn to match the new
        // count.
        giftCountProvider.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countView != null) {
                    Resources res = activity.getResources();
                    Drawable up = res.getDrawable(ResourceIds.DrawableRes.giftCountArrowClosed);//得到图片
                    if (up != null) {
                        if (isLiveMode()) {
                            up.setColorFilter(skinManager.getColorFilter(Color.WHITE));
                        } else {
                            up.setColorFilter(skinManager.getColorFilter(skinManager
                                    .getColor(SkinColorKeys2.ICON)));
                        }
                        countView.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                    }
                }
                updateQuickButtons();
            }
        });
    }

    /**
     * The parameter shadows the sendType field and is the picker mode chosen by selectGift: 0 uses
     * countListener, and any other value uses numberListener, which also offers custom input. Each
     * call resets the count to 1 and clears all-in.
     */
    private void setPageMode(int sendType) {
        giftCountProvider.onItemSelected(sendType);
        if (sendType == 0) {
            giftCountProvider.setItemListener(countListener);
        } else {
            giftCountProvider.setItemListener(numberListener);
        }
        allIn = false;
        count = 1;
        updateCountText();
    }

    private void updateCountText() {
        if (countView != null) {
            // In all-in mode the label is literal text, which is why updateQuickButtons reads
            // maxCount instead of parsing this view.
            if (allIn) {
                countView.setText("All in");
            } else {
                countView.setText(count + "");
            }
        }
    }

    /**
     * The all-in count depends on the balance, so it is recomputed here; with a balance of 1000
     * and a price of 30 the count becomes 33.
     */
    public void setBalance(long balance) {
        this.balance = balance;
        if (balanceView != null) {
            balanceView.setText(balance + "");
        }
        if (allIn) {
            updateFreeCount();
        }
    }

    public boolean hasGifts() {
        if (CollectionUtils.isNotEmpty(gifts)) return true;
        return false;
    }

    private List<AllGift> gifts;
    private View contentView;


    /**
     * The caller's list is modified: it is padded with empty AllGift entries up to pageCount so
     * that every page index has a group. A server reply with two groups gets one empty group
     * appended.
     */
    public void setGifts(List<AllGift> gifts) {
        if (gifts == null || gifts.get(0) == null) {
            return;
        }
        if(gifts.size() < pageCount){
            int missing = pageCount - gifts.size();
            for (int i = 0; i < missing; i++) {
                gifts.add(new AllGift());
            }
        }
        this.gifts = gifts;
        // The first group's time is kept in the static serverTime, which every instance shares.
        serverTime = gifts.get(0).getTime();
        if (CollectionUtils.isNotEmpty(pages)) {
            for (int i = 0; i < pageCount; i++) {
                if(i < gifts.size() && i < pages.size() && pages.get(i) != null){
                    // The page gets the blurred background before its gifts so that it has the
                    // panel backdrop when it draws.
                    pages.get(i).setBackground(blurBitmap);
                    pages.get(i).setGifts(gifts.get(i));
                }
            }

        }

        // Runs after the pages have their gifts, because it moves page 0 to the sub-page that
        // holds the chosen gift.
        selectDefaultGift();

        List<String> tabArray = new ArrayList<String>();
        // One tab title per built page view, so with no pages (type 1) the tab bar gets an empty
        // array.
        for (int i = 0; i < pageViews.size(); i++) {
            if (i < gifts.size()) {
                tabArray.add(gifts.get(i).getTitle());
            }

        }
        tabView.setTabArray(tabArray);
        // Tab and pager are both reset to the first group after every reload.
        tabView.setCurrentItem(0);
        giftPager.setCurrentItem(0);

        emptyView.hideAllView();
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Static, so every panel instance shares them; selectDefaultGift sets the sub-page and always
     * resets the item index to 0.
     */
    public static int selectedPageIndex ;
    public static int selectedItemIndex ;
    public static long serverTime;

    /**
     * Only the first group is searched. The stored gift is chosen if present; otherwise the first
     * gift with a positive price is chosen, and if there is none, the first gift.
     */
    private void selectDefaultGift() {
        // The preference is re-read here so that a gift id stored since construction is honoured.
        savedGiftId = ConfigPrefs.getInt("keyKtvSelectGiftId",-1);

        if(gifts.get(0) == null || CollectionUtils.isEmpty(gifts.get(0).getGiftList())){
            return;
        }
        /** 默认位置:用上次礼物或者第一个礼物 */
        final int pageIndex = 0, tabIndex = 0;

        /** 找到上次选择的礼物 */
        boolean found = false;
        int defaultItemIndex = -1;
        for (int i = 0, size = gifts.get(pageIndex).getGiftList().size(); i < size; i++) {
            Gift gift = gifts.get(pageIndex).getGiftList().get(i);
            if (gift != null) {
                if (defaultItemIndex == -1 && gift.getPrice() > 0) {
                    defaultItemIndex = i;
                }
                if (gift.getId() == savedGiftId) {
                    // The gift grid is split into sub-pages of PAGE_SIZE items: index i is on
                    // sub-page i / PAGE_SIZE at slot i % PAGE_SIZE. For a page size of 8, index 19
                    // gives sub-page 2, slot 3.
                    selectedPageIndex = i / SelectGiftPageAdapter.PAGE_SIZE;
                    selectedItemIndex = 0;

                    pages.get(tabIndex).setPage(selectedPageIndex);
                    selectGift(gift, i % SelectGiftPageAdapter.PAGE_SIZE, pageIndex, true);
                    found = true;
                    break;
                }
            }
        }
        // The fallback gift's id is persisted, so the next load finds it through the loop above.
        if (!found) {
            if(defaultItemIndex == -1){
                defaultItemIndex = 0;
            }
            selectedPageIndex = defaultItemIndex / SelectGiftPageAdapter.PAGE_SIZE;
            selectedItemIndex = 0;
            Gift gift = gifts.get(pageIndex).getGiftList().get(defaultItemIndex);
            if (gift != null) {
                ConfigPrefs.putInt("keyKtvSelectGiftId", gift.getId());
                if (CollectionUtils.isNotEmpty(pages)) {
                    pages.get(tabIndex).setPage(selectedPageIndex);
                }
                selectGift(gift, defaultItemIndex % SelectGiftPageAdapter.PAGE_SIZE, pageIndex, true);
            }
        }


    }

    /**
     * Replaces the gift content with the error view, whose click handler retries the load.
     */
    public void showErrorState() {
        emptyView.showError();
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        // Only dismisses while showing, and any exception from the superclass dismiss is logged
        // rather than thrown.
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    public void setGiftAnimListener(GiftSendListener listener) {
        this.sendListener = listener;
    }

    public void setGiftSelectListener(SendGiftController.GiftSelectListener listener) {
        this.giftSelectListener = listener;
    }

    /**
     * isAnim is true only when called from selectDefaultGift; taps on a page come through
     * pageListener with false.
     */
    private void selectGift(Gift gift, int itemIndex, int pageIndex, boolean isAnim) {
        if (gift == null) {
            return;
        }
        selectedGiftImg = gift.getImg();
        selectedGiftId = gift.getId();
        selectedGiftPrice = gift.getPrice();
        selectedGiftFree = gift.getIsFree();
        selectedGiftName = gift.getName();
        // Gifts priced 0, other than id 1, use the fixed free-count picker (mode 0). Every other
        // gift uses the numeric picker with custom entry. Either way setPageMode resets the count
        // to 1.
        if (gift.getPrice() == 0 && selectedGiftId != 1) {
            setPageMode(0);
        } else {
            setPageMode(1);
        }
        // The gift with id 222 is reported with freeCount; all other gifts are reported with 0.
        if (giftSelectListener != null) {
            if (gift.getId() == 222) {
                giftSelectListener.onGiftClick(gift, freeCount, isAnim, getCurrentPageView(),sendType);
            } else {
                giftSelectListener.onGiftClick(gift, 0, isAnim, getCurrentPageView(),sendType);
            }
        }
        // Every page is told the same slot index, not only the visible page.
        for (GiftPagerView page : pages) {
            page.selectItem(itemIndex);
        }

        // The big-gift resource is fetched in advance only on the default selection, only outside
        // types 2 and 4, and only when it is not already playable; without a network a toast is
        // shown instead.
        if (isAnim && sendType != 2 && sendType != 4 && gift.getBigGiftId() > 0
                && GiftResourceManager.getInstance().findPlayableGift(gift.getBigGiftId()) == null) {
            if (!DisplayUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                ToastUtils.showToast(KGCommonApplication.getContext(), ResourceIds.KtvStringResource.bigGiftNoNetworkTip);
            } else {
                GiftResourceManager.getInstance().downloadGiftWithCheck(mContext, gift.getBigGiftId(), gift.getBigGiftMiddlePack(), gift.getBigGiftVersion(), false);
            }
        }

        // This first refresh runs while the quick buttons still show the previous labels.
        updateQuickButtons();
        if(isLiveMode()) {
            findViewById(ResourceIds.ViewIds.quickCountBar).setBackgroundDrawable(DisplayUtils.createRoundDrawable(SkinManager.getInstance().getColor(SkinColorKeys2.LINE), DimenUtils.dp(17.5f)));
            // The gift with id 222 gets the labels 2/3/5 and every other gift gets 10/66/520. If a
            // quick button is active, the count is taken from its new label (defaulting to 1).
            if (selectedGiftId == 222) {
                ((TextView) findViewById(ResourceIds.ViewIds.quickCountFirst)).setText(interestGiftQuickCounts[0]);
                ((TextView) findViewById(ResourceIds.ViewIds.quickCountSecond)).setText(interestGiftQuickCounts[1]);
                ((TextView) findViewById(ResourceIds.ViewIds.quickCountThird)).setText(interestGiftQuickCounts[2]);
                quickType = 0;
                if (quickIndex < 3) {
                    count = StringUtils.parseIntOrDefault(interestGiftQuickCounts[quickIndex], 1);
                }
            } else {
                ((TextView) findViewById(ResourceIds.ViewIds.quickCountFirst)).setText(normalGiftQuickCounts[0]);
                ((TextView) findViewById(ResourceIds.ViewIds.quickCountSecond)).setText(normalGiftQuickCounts[1]);
                ((TextView) findViewById(ResourceIds.ViewIds.quickCountThird)).setText(normalGiftQuickCounts[2]);
                quickType = 1;
                if (quickIndex < 3) {
                    count = StringUtils.parseIntOrDefault(normalGiftQuickCounts[quickIndex], 1);
                }
            }
            // A second refresh so that the count and the auto-send marks reflect the labels just
            // written.
            updateQuickButtons();
        }
    }

    /**
     * Returns null when there are no pages (type 1) or the pager index has no matching page.
     */
    private View getCurrentPageView() {
        int currentItem = giftPager.getCurrentItem();
        if (CollectionUtils.isNotEmpty(pages) && currentItem < pages.size()) {
            return pages.get(currentItem).getCurrentView();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // One 500 ms debounce covers every button handled here.
        if (ClickFilter.isFastClick(500)) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.ViewIds.rechargeButton) {
            // When consumption is restricted, only the restriction event is tracked and the
            // recharge request is not sent.
            if (DimenUtils.isRestricted(mContext, (ConsumeRestrictCallback) null)) {
                KtvStatistics.trackEvent(mContext, "ktv_consume_restricted_modal_show", "6");
                return;
            } else {
                if (sendType != 1)
                    KtvStatistics.trackEvent(mContext, "ktv_click_gift_charge", RechargeUtil.getSourceName(sendType));
                handler.sendEmptyMessage(151);
                return;

            }
        }
        if (id == ResourceIds.ViewIds.sendButton) {
            // The restriction check applies only to paid gifts, meaning gifts other than id 1
            // whose free flag is 0.
            if (selectedGiftId != 1 && selectedGiftFree == 0) {
                if (DimenUtils.isRestricted(mContext, (ConsumeRestrictCallback) null)) {
                    KtvStatistics.trackEvent(mContext, "ktv_consume_restricted_modal_show", "3");
                    return;
                }
            }
            boolean canSend = true;
            Gift selectGift = findGiftById(selectedGiftId);
            int selectGiftFreeCount = 0;
            if (selectedGiftId == 222) {
                selectGiftFreeCount = freeCount;
            }
            // The select listener can veto the send based on the free count and the chosen count.
            if (giftSelectListener != null && !giftSelectListener.onGiftCheck(selectGiftFreeCount, count)) {
                canSend = false;
            }
            if (canSend) {
                // A gift whose big-gift resource is missing is never sent from here. The tap
                // starts the download instead, or shows a no-network toast.
                if (isBigGiftBlocked(sendType, selectGift)) {
                    if (!DisplayUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                        ToastUtils.showToast(KGCommonApplication.getContext(), ResourceIds.KtvStringResource.bigGiftNoNetworkTip);
                    } else {
                        GiftResourceManager.getInstance().downloadGiftWithCheck(getContext(), selectGift.getBigGiftId(), selectGift.getBigGiftMiddlePack(), selectGift.getBigGiftVersion(), true);
                    }
                } else {
                    // The total is computed in long and then clamped: 99999 × 30000 =
                    // 2,999,970,000 exceeds Integer.MAX_VALUE and is sent as 2,147,483,647.
                    if (sendListener != null)
                        sendListener.onGiftSend(selectedGiftId, count, selectedGiftImg, selectedGiftName, selectedGiftFree,
                                (int) Math.min((long) count * selectedGiftPrice, Integer.MAX_VALUE), allIn);
                }
            }
        }else if (id == ResourceIds.ViewIds.giftCountButton){
            // Tapping the count button makes the custom count the active quick choice before the
            // picker opens.
            quickIndex = 3;
            if (countView != null && giftCountProvider != null) {
                if(sendType != 1)
                    KtvStatistics.trackEvent(mContext, "ktv_click_gift_population", RechargeUtil.getSourceName(sendType));
                // The picker can be cancelled only when the selected gift has a playable big-gift
                // resource.
                if (giftCountProvider instanceof BottomSheetOptionPicker) {
                    ((BottomSheetOptionPicker) giftCountProvider).setCancelable(hasBigGift(selectedGiftId));
                }
                giftCountProvider.show();
                Resources res = activity.getResources();
                Drawable up = res.getDrawable(ResourceIds.DrawableRes.giftCountArrowOpen);//得到图片
                if (up != null) {
                    up.setColorFilter(skinManager.getColorFilter(skinManager.getColor(SkinColorKeys2.ICON)));
                    countView.setCompoundDrawablesWithIntrinsicBounds(null, null, up, null);
                }
                updateQuickButtons();
            }
        } else if (id == ResourceIds.ViewIds.quickCountFirst) {
            // A tap on the quick button that is already active is ignored.
            if (quickIndex == 0) {
                return;
            }
            allIn = false;
            // The label is refreshed before the index changes, so it shows the previous count;
            // updateQuickButtons then sets count from the button's label.
            updateCountText();
            quickIndex = 0;
            updateQuickButtons();
        } else if (id == ResourceIds.ViewIds.quickCountSecond) {
            if (quickIndex == 1) {
                return;
            }
            allIn = false;
            updateCountText();
            quickIndex = 1;

            updateQuickButtons();
        } else if (id == ResourceIds.ViewIds.quickCountThird) {
            if (quickIndex == 2) {
                return;
            }
            allIn = false;
            updateCountText();
            quickIndex = 2;
            updateQuickButtons();
        } else if (id == ResourceIds.ViewIds.levelCard) {
            // Opens the current user's profile with tab 0 and source 1, then closes the panel.
            Bundle args = new Bundle();
            args.putLong("extras_user_id", UserManager.getUserId());
            args.putInt("extras_tab_index", 0);
            args.putInt("extras_source", 1);
            ProfileNavigator.openProfile(args, KGCommonApplication.getContext());
            dismiss();
        }
    }

    /**
     * 判断礼物是否需要下载轨迹素材，但是素材没有下载完成
     */
    public static boolean isBigGiftBlocked(int sendType, Gift gift) {
        // Static so that other callers can check a gift without a panel. A null gift and types 2
        // and 4 are never blocked; otherwise a gift is blocked when it has a big-gift id but no
        // playable resource yet.
        if (gift == null) return false;
        if (sendType == 2 || sendType == 4)
            return false;
        return gift.getBigGiftId() > 0 && GiftResourceManager.getInstance().findPlayableGift(gift.getBigGiftId()) == null;
    }

    /**
     * 是否有能够下载播放的大礼物
     */
    public boolean hasBigGift(int selectedGiftId) {
        // Unlike isBigGiftBlocked, this also requires the big-gift config switch to be on, and it
        // looks the gift up in every loaded group.
        Gift currentGift = findGiftById(selectedGiftId);
        return currentGift != null
                && currentGift.getBigGiftId() > 0
                && ConfigManager.getInstance().getBoolean(ConstantKeys.BIG_GIFT_ENABLED)
                && GiftResourceManager.getInstance().findPlayableGift(currentGift.getBigGiftId()) != null;
    }


    /**
     * 是否能够自动赠送
     */
    private boolean canAutoSend(int selectedGiftId, int count) {
        //允许有大礼物的，自动赠送
        return hasBigGift(selectedGiftId) ||
                //一次性赠送50个及以上礼物，允许连环赠送
                count >= 50 ||
                //总价达到500且赠送类型为4时，允许连环赠送
                (count * selectedGiftPrice >= 500 && sendType == 4);
    }

    /**
     * 根据皮肤，更新下方的按键颜色
     */
    private void updateQuickButtons() {
        // Every call persists quickIndex, hides all four auto-send marks, highlights only the
        // active choice, and resets count from that choice.
        if(isLiveMode()) {
            ConfigPrefs.putInt("keyKtvSelectQuickGiftIndex", quickIndex);
            TextView button_0 = (TextView) findViewById(ResourceIds.ViewIds.quickCountFirst);
            TextView button_66 = (TextView) findViewById(ResourceIds.ViewIds.quickCountSecond);
            TextView button_520 = (TextView) findViewById(ResourceIds.ViewIds.quickCountThird);
            View icon_0 = findViewById(ResourceIds.ViewIds.quickCountFirstMark);
            View icon_66 = findViewById(ResourceIds.ViewIds.quickCountSecondMark);
            View icon_520 = findViewById(ResourceIds.ViewIds.quickCountThirdMark);
            View icon_none = findViewById(ResourceIds.ViewIds.giftCountMark);
            icon_0.setVisibility(View.INVISIBLE);
            icon_66.setVisibility(View.INVISIBLE);
            icon_520.setVisibility(View.INVISIBLE);
            icon_none.setVisibility(View.INVISIBLE);
            // Tints the first compound drawable already on countView, and falls back to the open
            // arrow resource when countView has none.
            Drawable drawable = activity.getResources().getDrawable(ResourceIds.DrawableRes.giftCountArrowOpen);
            Drawable[] compoundDrawable = countView.getCompoundDrawables();
            for (Drawable tmpDrawable : compoundDrawable) {
                if (tmpDrawable != null) {
                    drawable = tmpDrawable;
                    break;
                }
            }
            switch (quickIndex) {
                case 0: {
                    button_0.setBackgroundDrawable(DisplayUtils.createRoundDrawable(SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT), DimenUtils.dp(17.5f)));
                    button_66.setBackgroundDrawable(null);
                    button_520.setBackgroundDrawable(null);
                    countView.setBackgroundDrawable(null);
                    button_0.setTextColor(Color.WHITE);
                    button_66.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    button_520.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    countView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    drawable.setColorFilter(skinManager.getColorFilter(
                            SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT)));
                    // Count comes from the highlighted label and is 1 if that label does not parse
                    // as a number.
                    count = StringUtils.parseIntOrDefault(button_0.getText().toString(), 1);
                    if (canAutoSend(selectedGiftId, count)) {
                        icon_0.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                case 1: {
                    button_66.setBackgroundDrawable(DisplayUtils.createRoundDrawable(SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT), DimenUtils.dp(17.5f)));
                    button_0.setBackgroundDrawable(null);
                    button_520.setBackgroundDrawable(null);
                    countView.setBackgroundDrawable(null);
                    button_66.setTextColor(Color.WHITE);
                    button_0.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    button_520.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    countView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    drawable.setColorFilter(skinManager.getColorFilter(
                            SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT)));
                    count = StringUtils.parseIntOrDefault(button_66.getText().toString(), 1);
                    if (canAutoSend(selectedGiftId, count)) {
                        icon_66.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                case 2: {
                    button_520.setBackgroundDrawable(DisplayUtils.createRoundDrawable(SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT), DimenUtils.dp(17.5f)));
                    button_66.setBackgroundDrawable(null);
                    button_0.setBackgroundDrawable(null);
                    countView.setBackgroundDrawable(null);
                    button_520.setTextColor(Color.WHITE);
                    button_66.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    button_0.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    countView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    drawable.setColorFilter(skinManager.getColorFilter(
                            SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT)));
                    count = StringUtils.parseIntOrDefault(button_520.getText().toString(), 1);
                    if (canAutoSend(selectedGiftId, count)) {
                        icon_520.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                case 3: {
                    countView.setBackgroundDrawable(DisplayUtils.createRoundDrawable(SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT), DimenUtils.dp(17.5f)));
                    button_66.setBackgroundDrawable(null);
                    button_520.setBackgroundDrawable(null);
                    button_0.setBackgroundDrawable(null);
                    countView.setTextColor(Color.WHITE);
                    button_66.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    button_520.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    button_0.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
                    drawable.setColorFilter(skinManager.getColorFilter(Color.WHITE));
                    // In all-in mode countView shows text rather than a number, so the precomputed
                    // maxCount is used.
                    if (!allIn) {
                        count = StringUtils.parseIntOrDefault(countView.getText().toString(), 1);
                    } else {
                        count = maxCount;
                    }
                    if (canAutoSend(selectedGiftId, count)) {
                        icon_none.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Any other index leaves every button unhighlighted and does not change count.
                default:
            }
        }
    }

    /**
     * Not tracked for send type 1, like the other gift statistics in this panel.
     */
    private void reportPopulationChoose() {
        if(sendType != 1)
            KtvStatistics.trackEvent(mContext, "ktv_click_gift_population_choose",RechargeUtil.getSourceName(sendType));

    }

    /**
     * The number of gifts to send, shared by the pickers, quick buttons, dialog and all-in logic;
     * onClick sends it as is.
     */
    private int count = 1;
    /**
     * The all-in maximum from the latest updateFreeCount, used when the custom choice is active in
     * all-in mode.
     */
    private int maxCount = 0;
    /**
     * Starts at 1, which selectGift and onClick treat differently from other ids for picker mode
     * and the restriction check.
     */
    private int selectedGiftId = 1;
    private int selectedGiftPrice = 0;
    private boolean allIn = false;
    private String selectedGiftImg = "";
    private String selectedGiftName = "";
    private int selectedGiftFree = 0;// 是否是免费礼物
    private long balance = 0;

    /**
     * Numeric picker used for paid gifts and for the gift with id 1; index 11 is the custom-count
     * entry.
     */
    private OptionPicker.ItemListener numberListener = new OptionPicker.ItemListener() {
        @Override
        public void onItemSelected(int index) {
            if (index == 11) {
                if (sendType == 0) {
                    KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_diy_population");
                }
                if (numberDialog == null) {
                    // The panel is dismissed while the number dialog is up, and that dialog's
                    // dismiss listener shows the panel again from the bottom.
                    numberDialog = new GiftCountDialog(mContext, new InputCallbacks.OnConfirmListener() {

                        @Override
                        public void onConfirmed(View view, String content) {
                            try {
                                // The input is limited to 5 digits, so the largest value is 99999;
                                // unparsable input keeps the old count and all-in state.
                                count = Integer.parseInt(content);
                                allIn = false;
                            } catch (Exception e) {
                                LogUtils.error(e);
                            }
                            updateCountText();
                        }
                    });
                    numberDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                    numberDialog.setMaxLength(5);
                    numberDialog.setHint("请输入礼物个数");
                    numberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showFromBottom();
                        }
                    });
                }
                // When the dialog opens, the label refresh and statistic below still run with the
                // count that was in place before.
                if (!numberDialog.isShowing()) {
                    dismiss();
                    numberDialog.showFromBottom();
                }
            } else {
                try {
                    count = giftCountProvider.getItemValue(index);
                    // The picker uses Integer.MAX_VALUE to mark all-in, which updateFreeCount then
                    // replaces with the real maximum.
                    if (count == Integer.MAX_VALUE) {
                        allIn = true;
                        updateFreeCount();
                    } else {
                        allIn = false;
                    }
                } catch (Exception e) {
                    LogUtils.error(e);
                }

                if (sendType == 0) {
                    // The statistic value is 8 minus the picked index, so index 3 reports "5".
                    KtvStatistics.trackEvent(mContext, "ktv_click_avplaypage_population_choose", (8 - index) + "");
                }
            }
            updateCountText();
            reportPopulationChoose();
        }
    };

    // 数量监听
    private OptionPicker.ItemListener countListener = new OptionPicker.ItemListener() {

        @Override
        public void onItemSelected(int index) {
            try {
                // Same as numberListener without the custom entry; a Integer.MAX_VALUE item means
                // all-in.
                count = giftCountProvider.getItemValue(index);
                if (count == Integer.MAX_VALUE) {
                    allIn = true;
                    updateFreeCount();
                } else {
                    allIn = false;
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
            updateCountText();
            reportPopulationChoose();
        }

    };

    /**
     * Free gifts use the owned amount: the entry in freeGiftNums for the selected id (0 if there
     * is none), or freeCount for the gift with id 222. Paid gifts use balance divided by price,
     * rounded down, so 1000 / 30 gives 33. A result of 0 or less becomes 1, and that value is
     * stored as maxCount.
     */
    private void updateFreeCount() {
        if (selectedGiftPrice <= 0) {
            if (selectedGiftId != 222) {
                count = 0;
                for (int i = 0; freeGiftNums != null && i < CollectionUtils.size(freeGiftNums.getList()); i++) {
                    FreeGiftNum freeGiftNum = freeGiftNums.getList().get(i);
                    if (selectedGiftId == freeGiftNum.getGiftId()) {
                        count = freeGiftNum.getNum();
                        break;
                    }
                }
            } else {
                // 免费礼物,数量等于拥有的数量
                count = freeCount;
            }
        } else {
            count = (int) (balance / selectedGiftPrice);
        }
        if (count <= 0) {
            count = 1;
        }
        maxCount = count;
    }

    private GiftPagerView.GiftSelectListener pageListener = new GiftPagerView.GiftSelectListener() {

        @Override
        public void onGiftSelected(Gift gift, int itemIndex, int pageIndex) {
            // Taps on a page never trigger the big-gift pre-download, because isAnim is false.
            selectGift(gift, itemIndex, pageIndex, false);
        }

    };

    /**
     * Built by setPanelBackground and handed to each page in setGifts, so pages share the panel
     * backdrop.
     */
    protected Bitmap blurBitmap;
    private int pageCount = 3;
    /**
     * Quick-count labels; updateQuickButtons parses the active label into count, so they must stay
     * numeric.
     */
    private String[] interestGiftQuickCounts = {"2","3","5"};
    private String[] normalGiftQuickCounts = {"10","66","520"};
    private SkinManager skinManager = SkinManager.getInstance();
    private TextView levelTitle;
    private RoundedImageView avatarView;
    private View rightSlot;
    private View leftSlot;
    private View levelCard;
    private View levelCardStart;
    private SkinTextWithDrawable titleView;
    private View topBar;
    private View progressLayout;
    private View maxLevelLayout;
    private ImageView currentLevelIcon;
    private ImageView nextLevelIcon;
    private ProgressBar levelProgress;
    private TextView levelProgressText;
    private ImageView maxLevelIcon;
    private TextView maxLevelText;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the tab indicator following the finger during a swipe.
        tabView.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    private int freeCount = 0;

    private final Runnable enableSliding = new Runnable(){

        @Override
        public void run() {
            giftPager.setSlidingEnabled(true);
        }
    };

    /**
     * Each page change blocks sliding for 100 ms. The earlier re-enable is cancelled first, so
     * quick successive changes restart the window instead of re-enabling early.
     */
    @Override
    public void onPageChanged(int position, boolean fromUser) {
        currentPage = position;
        tabView.setCurrentItem(position);
        handler.removeCallbacks(enableSliding);
        giftPager.setSlidingEnabled(false);
        handler.postDelayed(enableSliding, 100);
    }

    private int currentPage = 0;

    @Override
    public void onPageSelected(int position, boolean fromUser) {
        // Delegates to the interface's default implementation.
        ViewPager.OnPageChangeListener.super.onPageSelected(position, fromUser);
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onTabSelected(int i) {
        // The chosen group's grid is reset to its first sub-page after the pager moves.
        giftPager.selectPage(i,false);
        if (CollectionUtils.isNotEmpty(pages) && i < pages.size()) {
            pages.get(i).setPage(0);
        }
        // Tabs 0 to 2 each track their own event; type 1 tracks none.
        if (sendType != 1) {
            if (i == 0) {
                KtvStatistics.trackEvent(mContext, "ktv_click_gift_popular_tab", RechargeUtil.getSourceName(sendType));
            } else if (i == 1) {
                KtvStatistics.trackEvent(mContext, "ktv_click_gift_fashion_tab", RechargeUtil.getSourceName(sendType));
            } else if (i == 2) {
                KtvStatistics.trackEvent(mContext, "ktv_click_gift_warehouse_tab", RechargeUtil.getSourceName(sendType));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public boolean hasPrevPage() {
        // Both answers come from currentPage, which only onPageChanged updates.
        return currentPage > 0;
    }

    public boolean hasNextPage() {
        // With three pages, currentPage 2 gives false; any other page gives true.
        return currentPage != pageViews.size() - 1;
    }

    /**
     * Linear search over all groups in order, skipping null or empty groups; the first gift whose
     * id matches wins, and null is returned when nothing matches.
     */
    public Gift findGiftById(int selectedGiftId) {
        if (CollectionUtils.isEmpty(gifts)) {
            return null;
        }
        for (int i = 0; i < gifts.size(); i++) {
            AllGift allGift = gifts.get(i);
            if (allGift == null) {
                continue;
            }
            if (CollectionUtils.isEmpty(allGift.getGiftList())) {
                continue;
            }
            for (Gift gift : allGift.getGiftList()) {
                if (gift.getId() == selectedGiftId) {
                    return gift;
                }
            }
        }
        return null;
    }

    public interface GiftSendListener {
        /**
         * totalMParity is count times price, clamped to Integer.MAX_VALUE by onClick.
         */
        public void onGiftSend(int selectedGiftId, int count, String selectedGifImg, String selectedGifName, int selectedGiftFree, int totalMParity, boolean isAllIn);
    }

    /**
     * Serves a fixed list of views built in advance: instantiate attaches the view at that
     * position and returns it as the page key, and destroy detaches it again.
     */
    private class GiftPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public GiftPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so identity comparison is enough.
            return view == object;
        }

    }


    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



    /**
     * greenrobot EventBus delivers methods with this name on the main thread. A finished gift
     * animation redraws the quick buttons and recomputes their count and marks.
     */
    public void onEventMainThread(GiftAnimEndEvent animEndEvent) {
        updateQuickButtons();
    }


    private boolean isSupportedMode(){
        return sendType == 4
                || sendType == 2
                || sendType == 0
                || sendType == 3;
    }

    private boolean isModeFour(){
        return sendType == 4;
    }

    private void loadUserLevel() {
        // Unsupported send types never request a level, so their card is left untouched.
        if(!isSupportedMode()) {
            return;
        }
        UserLevelManager.getInstance().requestUserLevel(false,
                new UserLevelManager.LevelCallback() {
                    @Override
                    public void onLevelLoaded(UserLevelInfo levelInfo, boolean isShowLevel) {
                        if (levelInfo != null) {
                            // A nextLevel of 0 is treated as the maximum level.
                            updateLevelCard(levelInfo.nextLevel == 0, levelInfo.currExp,
                                    levelInfo.currLevelIcon, levelInfo.currLevelExp,
                                    levelInfo.nextLevelIcon, levelInfo.nextExp);
                            levelCard.setVisibility(View.VISIBLE);
                        } else {
                            // A null level result hides only the card; the top bar stays visible.
                            levelCard.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void updateLevelCard(boolean isMax, long currExp, String currIcon, long currLevelExp,
                                 String nextIcon, long nextLevelExp) {
        if (!isMax) {
            progressLayout.setVisibility(View.VISIBLE);
            maxLevelLayout.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(getContext()).load(ImageUrlUtils.toImageUrl(currIcon))
                    .placeholder(ResourceIds.DrawableRes.levelIconPlaceholder).error(ResourceIds.DrawableRes.levelIconPlaceholder).into(currentLevelIcon);
            com.bumptech.glide.Glide.with(getContext()).load(ImageUrlUtils.toImageUrl(nextIcon))
                    .placeholder(ResourceIds.DrawableRes.levelIconPlaceholder).error(ResourceIds.DrawableRes.levelIconPlaceholder).into(nextLevelIcon);
            // Progress is a percentage truncated to int: currExp 450 of nextLevelExp 1200 gives
            // 37.5, which shows as 37.
            levelProgress.setProgress((int) (currExp * 100.0f / nextLevelExp));
            levelProgressText.setText(currExp + "/" + nextLevelExp);
        } else {
            progressLayout.setVisibility(View.GONE);
            maxLevelLayout.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(getContext()).load(ImageUrlUtils.toImageUrl(currIcon))
                    .placeholder(ResourceIds.DrawableRes.levelIconPlaceholder).error(ResourceIds.DrawableRes.levelIconPlaceholder).into(maxLevelIcon);
            maxLevelText.setText("" + currExp);
            // At max level, type 4 puts the max background on the start view and clears the card's
            // own background; the other types do the reverse.
            if (isModeFour()) {
                levelCardStart.setBackgroundResource(ResourceIds.DrawableRes.levelCardStartMaxBackground);
                levelCard.setBackgroundResource(0);
            } else {
                levelCardStart.setBackgroundResource(0);
                levelCard.setBackgroundResource(ResourceIds.DrawableRes.levelCardMaxBackground);
            }
        }
    }

    /**
     * Always true, so every live-mode branch in this class runs.
     */
    private boolean isLiveMode(){
        return true;
    }
}

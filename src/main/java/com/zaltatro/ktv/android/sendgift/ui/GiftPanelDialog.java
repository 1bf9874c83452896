/*
 * Builds a bottom-sheet gift panel made of tabbed gift pages in a swipe pager, a quantity area
 * with three quick-count buttons plus a picker and a custom-number input, balance and user-level
 * displays, and charge and send buttons. Gift lists arrive through setGiftData, which binds each
 * tab's GiftPagerController and restores the saved default gift. Taps on a page come back through
 * pageGiftListener into selectGift, which copies the gift into the current-gift fields and
 * reconfigures the picker and the quick buttons. The picker listeners, refreshQuickButtons and
 * onClick all read and overwrite the same state (giftCount, allIn, savedQuickIndex and the
 * current-gift fields), and the send click turns that state into an onSendGift call or a
 * large-gift download. onShow registers with EventBus and starts the balance and level loads, and
 * onDismiss unregisters.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.app.setting.SettingsPrefs;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.skinpro.keys.SkinBackgroundKey;
import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenUtils;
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
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.dialog.InputDialog;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.playopus.panel.SendGiftController;
import com.zaltatro.ktv.android.sendgift.adapter.SelectGiftPageAdapter;
import com.zaltatro.ktv.android.sendgift.event.GiftEvent;
import com.zaltatro.ktv.android.sendgift.pay.GiftSendPresenter;
import com.zaltatro.ktv.android.sendgift.stat.GiftStatKeys;
import com.zaltatro.ktv.android.sendgift.widget.KtvGiftSwipeTabView;
import com.zaltatro.ktv.base.listener.OnInputConfirmListener;
import com.zaltatro.ktv.delegate.UserLevelDelegate;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Acts as its own click, pager, tab and swipe callback, so the pager and the tab view keep each
 * other in step through onPageSelected and onTabSelected.
 */
public class GiftPanelDialog extends BottomStyleDialog implements View.OnClickListener,
        ViewPager.OnPageChangeListener, SwipeTabView.OnTabSelectedListener, SwipeViewPage.SwipeCallback {

    /**
     * 选中礼物所在的页
     */
    public static int selectedPage = 0;
    /**
     * 选中礼物所在的行
     */
    public static int selectedRow = 0;

    private Activity activity;
    /**
     * Supplied by the caller; the charge click sends a message to it and onPageSelected posts the
     * swipe re-enable to it.
     */
    private Handler handler;
    /**
     * One controller per tab. initViews creates them only when sendScene is not 1, so in scene 1
     * the list stays empty and every loop over it does nothing.
     */
    private List<GiftPagerController> pages;
    /**
     * Created as a PopulationPicker; selectPicker switches its mode and chooses which of the two
     * listeners receives its picks.
     */
    private QuantityPicker quantityPicker;
    private GiftSendPresenter giftEventCallback;
    private PagerAdapter pagerAdapter;
    private KtvGiftSwipeTabView tabView;
    private ViewTreeObserverRegister preDrawRegister;
    /**
     * Built in setupBlurBackground and handed to each page in setGiftData.
     */
    protected Bitmap blurBackground;
    private KGCommonButton sendButton;
    private TextView chargeButton;
    private KtvEmptyView emptyView;
    private InputDialog inputDialog;
    /**
     * Notified on each gift selection and asked through onGiftCheck whether a send should stop.
     */
    private SendGiftController.GiftSelectListener playCallback;

    /**
     * Controls behaviour throughout the panel. Scene 1 has no pages and skips most statistics,
     * scenes 0, 2, 3 and 4 show the level, scene 4 is the VIP layout, and scenes 2 and 4 skip
     * large-gift downloads.
     */
    private int sendScene;
    /**
     * Last gift id stored under keyKtvSelectGiftId, or -1 when none is stored; selectDefaultGift
     * reads it again before matching.
     */
    private int savedGiftId = KtvPreferences.getInt("keyKtvSelectGiftId", -1);
    /**
     * Active quantity control: 0 to 2 are the three quick-count buttons and 3 is the quantity
     * text. refreshQuickButtons persists it and derives giftCount from it.
     */
    private int savedQuickIndex = KtvPreferences.getInt("keyKtvSelectQuickGiftIndex", 3);

    private int quickCountType = 0;

    private SwipeViewPage viewPager;
    private int currentPage = 0;
    /**
     * Shared with GiftPagerAdapter as its backing list; canRightSwipe also uses its size.
     */
    private List<View> pageViews = new ArrayList<>();
    private View contentArea;
    private RoundedImageView avatarView;
    private TextView nicknameText;
    private TextView balanceText;
    private TextView quantityText;
    private OnGiftSendListener giftSendListener;
    private View vipIcon, vipLabel;
    private View levelContainer;
    private View levelBar;
    private View levelBarLeft;
    private SkinTextWithDrawable skinText;
    private View nextLevelView;
    private View maxLevelView;
    private ImageView currentLevelIcon, maxLevelIcon, nextLevelIcon;
    private ProgressBar levelProgress;
    private TextView levelText;
    private TextView maxLevelExp;
    /**
     * Count sent with the next gift; the pickers, the input dialog, selectGift and
     * refreshQuickButtons all overwrite it.
     */
    private int giftCount = 1;
    /**
     * Set by resetCountByGift and used by refreshQuickButtons when allIn is set and the quantity
     * text is the active control.
     */
    private int allInCount = 0;
    private int currentGiftId = 1;
    private int currentGiftPrice = 0;
    /**
     * Set when the picker returns Integer.MAX_VALUE. It makes the quantity text show All in and is
     * passed on to onSendGift.
     */
    private boolean allIn = false;
    private String currentGiftImg = "";
    private String currentGiftName = "";
    private int currentGiftIsFree = 0;
    /**
     * Latest value from setBalance; resetCountByGift divides it by the gift price.
     */
    private long balance = 0;
    private List<AllGift> allGifts;
    /**
     * Number of entries setGiftData pads the gift list up to.
     */
    private int tabCount = 3;
    /**
     * Quick-count labels: selectGift writes the first set into the three buttons for gift id 222
     * and the second set for any other gift.
     */
    private String[] quickCountsLive = {"2", "3", "5"};
    private String[] quickCountsNormal = {"10", "66", "520"};
    private SkinManager skinManager = SkinManager.getInstance();
    /**
     * Passed to the pages, reported to playCallback for gift id 222, and used as that gift's
     * all-in count.
     */
    private int freeGiftCount = 0;
    /**
     * Per-gift counts that resetCountByGift looks up for zero-price gifts other than 222.
     */
    private FreeGiftNumList freeGiftNums;
    /**
     * Static; setGiftData stores the first tab's time here.
     */
    public static long giftListTime = 0;

    public GiftPanelDialog(Activity activity, GiftSendPresenter giftEventCallback,
                           Handler handler, int sendScene) {
        super(activity);
        this.activity = activity;
        this.giftEventCallback = giftEventCallback;
        this.handler = handler;
        this.sendScene = sendScene;

        bindQuickCountClicks();
        // initViews must run before bindListeners, which dereferences the pager, buttons, empty
        // view and picker that initViews creates.
        initViews();
        bindListeners();
    }

    /**
     * Routes the three quick-count buttons into onClick. Because isLiveMode returns true, they are
     * bound on every construction.
     */
    private void bindQuickCountClicks() {
        //直播模式有快捷送出数量
        if (isLiveMode()) {
            findViewById(ResourceIds.ViewIds.quick_count_first).setOnClickListener(this);
            findViewById(ResourceIds.ViewIds.quick_count_second).setOnClickListener(this);
            findViewById(ResourceIds.ViewIds.quick_count_third).setOnClickListener(this);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root layout parameters of the layout are not applied
        // to the returned view.
        View contentView = inflater.inflate(ResourceIds.LayoutIds.gift_panel_dialog, null);
        contentView.setTag(805306114, Integer.valueOf(663113225));
        return contentView;
    }

    /**
     * Returns true unconditionally, so every live-mode branch in this class runs and every
     * non-live branch does not.
     */
    private boolean isLiveMode() {
        return true;
    }

    /**
     * Installs a one-shot pre-draw listener that builds the panel background from the skin's main
     * background, sized to the container's measured height.
     */
    @Override
    protected void setupBlurBackground() {
        // Registering only while preDrawRegister is null stops duplicate listeners. The register
        // object is cleared after unregistering, so a later call here can register again.
        if (contentContainer != null && preDrawRegister == null) {
            preDrawRegister = new ViewTreeObserverRegister();
            preDrawRegister.register(contentContainer, new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (contentContainer != null) {
                        int height = contentContainer.getMeasuredHeight();
                        // Rebuilds only when the height differs from the last one used, which
                        // contentWidth holds, or when the bitmap is missing or recycled. Otherwise
                        // the listener just unregisters.
                        if (height != contentWidth || blurBackground == null || blurBackground
                                .isRecycled()) {
                            if (DebugLog.isDebug) {
                                DebugLog.e("dialog8", "height = " + height);
                            }
                            // Fraction of the screen height that the panel covers; for example, a
                            // 960 px container on a 1920 px screen gives 0.5.
                            float p = (float) height / DensityUtils.getScreenSize(getContext())[1];
                            if (DebugLog.isDebug) {
                                DebugLog.e("dialog8", "p = " + p);
                            }
                            try {
                                // When the skin has no bitmap, its drawable is converted to one
                                // instead.
                                Bitmap bmp = SkinManager.getInstance().getBackgroundBitmap(SkinBackgroundKey.MAIN);
                                if (bmp == null) {
                                    bmp = BitmapUtils.drawableToBitmap(SkinManager.getInstance()
                                            .getBackgroundDrawable(SkinBackgroundKey.MAIN));
                                }
                                // Scales to the screen's width and height so that p, a fraction of
                                // screen height, applies to the scaled bitmap before the crop.
                                Bitmap scaled = BitmapUtils.scale(bmp, ScreenUtils.getScreenWidth(
                                        mContext), ScreenUtils.getScreenHeight(mContext));
                                blurBackground = BitmapUtils.cropByRatio(scaled, p, 1, 1);
                                blurBackground.setDensity(activity.getResources().getDisplayMetrics()
                                        .densityDpi);
                                if (DebugLog.isDebug) {
                                    DebugLog.e("dialog8", "bmp = " + bmp);
                                }
                                if (blurBackground != null) {
                                    contentContainer.setBackgroundDrawable(new BitmapDrawable
                                            (mContext.getResources(), blurBackground));
                                    // Recording the height lets a later pre-draw with the same
                                    // height skip the rebuild.
                                    contentWidth = height;
                                    if (DebugLog.isDebug) {
                                        DebugLog.e("dialog8", "setBackground");
                                    }
                                }
                            } catch (Exception | OutOfMemoryError e) {
                                DebugLog.e(e);
                            } finally {
                                // Unregistering in finally keeps the listener one-shot even when
                                // the bitmap work throws or runs out of memory.
                                preDrawRegister.unregister();
                                preDrawRegister = null;
                            }
                        } else {
                            preDrawRegister.unregister();
                            preDrawRegister = null;
                        }
                    }
                    // Returning true lets the current draw pass go ahead.
                    return true;
                }
            });
        }
    }

    /**
     * Each show refreshes the balance and level, rebuilds the background only if it is gone or
     * recycled, and registers for GiftEvent before the superclass shows the dialog.
     */
    @Override
    protected void onShow() {
        if (giftEventCallback != null) {
            giftEventCallback.loadBalance();
        }
        loadUserLevel();
        if (blurBackground == null || blurBackground.isRecycled()) {
            setupBlurBackground();
        }
        // The isRegistered check keeps repeated shows from registering twice; onDismiss undoes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onShow();
    }

    /**
     * Stores the list for resetCountByGift and passes it to each existing page; before the pages
     * exist it is only stored.
     */
    public void setFreeGiftNums(FreeGiftNumList freeGiftNums) {
        this.freeGiftNums = freeGiftNums;
        if (CollectionUtils.isNotEmpty(pages)) {
            for (GiftPagerController page : pages) {
                page.bindFreeGiftNums(freeGiftNums);
            }
        }
    }

    /**
     * Stores the count used for gift 222 and passes it to each existing page.
     */
    public void setFreeGiftCount(int freeGiftCount) {
        this.freeGiftCount = freeGiftCount;
        if (CollectionUtils.isNotEmpty(pages)) {
            for (GiftPagerController page : pages) {
                page.setGiftCount(freeGiftCount);
            }
        }
    }

    /**
     * Loads the avatar with Glide, showing the default avatar while loading and on error.
     */
    public void setUserInfo(String userPhoto, String userName) {
        com.bumptech.glide.Glide.with(getContext())
                .load(ImageUrlUtils.formatUrl(userPhoto))
                .placeholder(ResourceIds.DrawableIds.default_avatar)
                .error(ResourceIds.DrawableIds.default_avatar)
                .into(avatarView);
        nicknameText.setText(userName);
    }

    /**
     * Looks up the views, sets up the level and VIP display for sendScene, creates the tab pages
     * and starts the background setup. No gifts are bound yet, so the empty view shows loading
     * until setGiftData or showLoadError runs.
     */
    private void initViews() {
        contentContainer = (ViewGroup) findViewById(ResourceIds.ViewIds.content_container);
        emptyView = (KtvEmptyView) findViewById(ResourceIds.ViewIds.empty_view);
        levelContainer = findViewById(ResourceIds.ViewIds.level_container);
        vipLabel = findViewById(ResourceIds.ViewIds.vip_label);
        vipIcon = findViewById(ResourceIds.ViewIds.vip_icon);
        avatarView = (RoundedImageView) findViewById(ResourceIds.ViewIds.avatar);
        nicknameText = (TextView) findViewById(ResourceIds.ViewIds.nickname);
        levelBar = findViewById(ResourceIds.ViewIds.level_bar);
        levelBarLeft = findViewById(ResourceIds.ViewIds.level_bar_left);
        skinText = (SkinTextWithDrawable) findViewById(ResourceIds.ViewIds.level_skin_text);


        nextLevelView = findViewById(ResourceIds.ViewIds.next_level_layout);
        maxLevelView = findViewById(ResourceIds.ViewIds.max_level_layout);
        currentLevelIcon = (ImageView) findViewById(ResourceIds.ViewIds.current_level_icon);
        maxLevelIcon = (ImageView) findViewById(ResourceIds.ViewIds.max_level_icon);
        nextLevelIcon = (ImageView) findViewById(ResourceIds.ViewIds.next_level_icon);
        levelProgress = (ProgressBar) findViewById(ResourceIds.ViewIds.level_progress);
        levelText = (TextView) findViewById(ResourceIds.ViewIds.level_text);
        maxLevelExp = (TextView) findViewById(ResourceIds.ViewIds.max_level_exp);


        levelBar.setOnClickListener(this);
        skinText.setSkinColorType(SkinColorKeys.PRIMARY_TEXT);

        contentArea = findViewById(ResourceIds.ViewIds.gift_content);
        viewPager = (SwipeViewPage) (Object) findViewById(ResourceIds.ViewIds.gift_pager);
        chargeButton = (TextView) findViewById(ResourceIds.ViewIds.charge_button);
        balanceText = (TextView) findViewById(ResourceIds.ViewIds.balance_text);
        tabView = (KtvGiftSwipeTabView) findViewById(ResourceIds.ViewIds.gift_tab_view);
        tabView.setOnTabSelectedListener(this);
        tabView.setSendGiftType(sendScene);
        tabView.setLiveMode(isLiveMode());

        quantityText = (TextView) findViewById(ResourceIds.ViewIds.quantity_text);
        sendButton = (KGCommonButton) findViewById(ResourceIds.ViewIds.send_button);

        pages = new ArrayList<GiftPagerController>();
        pagerAdapter = new GiftPagerAdapter(pageViews);
        quantityPicker = new PopulationPicker(activity, sendScene);
        // The level area appears only in scenes 0, 2, 3 and 4. In scene 4 the VIP views show and
        // the level bar is set to 216 dp wide; elsewhere it matches the parent width.
        if (isLevelEnabled()) {
            levelContainer.setVisibility(View.VISIBLE);
            if (isVipScene()) {
                vipIcon.setVisibility(View.VISIBLE);
                vipLabel.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = levelBar.getLayoutParams();
                params.width = ScreenUtils.dip2px(mContext, 216);
                levelBar.setLayoutParams(params);
            } else {
                vipIcon.setVisibility(View.GONE);
                vipLabel.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = levelBar.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                levelBar.setLayoutParams(params);
            }
            loadUserLevel();
        } else {
            levelContainer.setVisibility(View.GONE);
        }


        // Scene 1 gets no pages and no adapter, so its tabs and pager stay empty.
        if (sendScene != 1) {
            tabCount = 3;
            for (int i = 0; i < tabCount; i++) {
                GiftPagerController controller = new GiftPagerController(activity, i,
                        pageGiftListener, sendScene);
                pages.add(controller);
                pageViews.add(controller.getView());
            }
            // An offscreen limit equal to the page count keeps every tab's view attached instead
            // of being destroyed and rebuilt.
            viewPager.setOffscreenPageLimit(pageViews.size());
            viewPager.setAdapter(pagerAdapter);
        }
        styleQuantityButton();
        emptyView.showLoading();
        //已有礼物数据时，稍后重新绑定
        if (hasGiftData()) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing() && sendScene != 1) {
                        setGiftData(allGifts);
                    }
                }
            }, 100);
        }

        // contentContainer was assigned above, so the null check inside setupBlurBackground can
        // pass from here.
        setupBlurBackground();
    }

    /**
     * Gives the quantity text a transparent pill with a half-dp border in the skin line colour;
     * refreshQuickButtons later replaces this background depending on savedQuickIndex.
     */
    private void styleQuantityButton() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        background.setCornerRadius(ScreenUtils.dip2px(mContext, 15));
        background.setStroke(ScreenUtils.dip2px(mContext, 0.5f), skinManager.getColor(SkinColorKeys.LINE));
        quantityText.setBackgroundDrawable(background);
    }

    private void bindListeners() {
        viewPager.setOnPageChangeListener(this);
        viewPager.setSwipeCallback(this);

        chargeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        quantityText.setOnClickListener(this);

        // Retry works only with a network: it shows loading again and reloads the gifts and the
        // level. Without a network it only shows a toast.
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ScreenUtils.isNetworkAvailable(mContext)) {
                    emptyView.showLoading();
                    if (giftEventCallback != null) {
                        giftEventCallback.ensureLoginAndLoadGifts();
                    }
                    loadUserLevel();
                } else {
                    ToastUtils.show(mContext, ResourceIds.StringIds.network_unavailable);
                }
            }
        });
        // When the picker closes, the closed arrow is tinted white because isLiveMode is true.
        // refreshQuickButtons then re-tints that same drawable: white if the quantity text is
        // active, primary text colour otherwise.
        quantityPicker.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //数量选择框消失时，恢复三角的颜色
                if (quantityText != null) {
                    Drawable drawable = activity.getResources().getDrawable(ResourceIds.DrawableIds
                            .quantity_arrow_closed);
                    if (drawable != null) {
                        if (isLiveMode()) {
                            drawable.setColorFilter(SkinManager.getColorFilter(Color.WHITE));
                        } else {
                            drawable.setColorFilter(SkinManager.getColorFilter(skinManager
                                    .getColor(SkinColorKeys.ICON)));
                        }
                        quantityText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
                                null);
                    }

                }
                refreshQuickButtons();
            }
        });
    }


    //全民送和礼物送
    private void selectPicker(int selection) {
        // Mode 0 routes picks to quantityPickedListener and any other mode to
        // populationPickedListener. Either way the count resets to 1 and all-in is cleared.
        quantityPicker.setMode(selection);
        if (selection == 0) {
            quantityPicker.setOnQuantityPickedListener(quantityPickedListener);
        } else {
            quantityPicker.setOnQuantityPickedListener(populationPickedListener);
        }
        this.giftCount = 1;
        this.allIn = false;
        refreshQuantityText();
    }

    //免费礼物的数量选择
    private QuantityPicker.OnQuantityPickedListener quantityPickedListener = new QuantityPicker
            .OnQuantityPickedListener() {
        // Handles picks in mode 0. Integer.MAX_VALUE from the picker means all in, and the real
        // count then comes from resetCountByGift.
        @Override
        public void onPicked(int index) {
            // If getQuantity throws, giftCount and allIn keep their previous values, but the text
            // is still refreshed and the pick is still logged.
            try {
                giftCount = quantityPicker.getQuantity(index);
                if (giftCount == Integer.MAX_VALUE) {
                    allIn = true;
                    resetCountByGift();
                } else {
                    allIn = false;
                }
            } catch (Exception e) {
                DebugLog.e(e);
            }
            refreshQuantityText();
            trackPopulationChoose();
        }
    };
    //其他礼物的数量选择，最后一项为自定义输入
    private QuantityPicker.OnQuantityPickedListener populationPickedListener = new
            QuantityPicker.OnQuantityPickedListener() {
                // Handles picks in mode 1. Index 11 is the custom-entry item; any other index
                // reads its count from the picker in the same way as in mode 0.
                @Override
                public void onPicked(int index) {
                    if (index == 11) {
                        if (sendScene == 0) {
                            KtvStatistics.onEvent(mContext, "ktv_click_avplaypage_diy_population");
                        }
                        // Created once and reused. Its dismiss listener shows this panel again
                        // from the bottom.
                        if (inputDialog == null) {
                            inputDialog = new InputDialog(mContext, new OnInputConfirmListener() {
                                @Override
                                public void onConfirm(View view, String input) {
                                    // A non-numeric entry is logged and leaves giftCount and allIn
                                    // unchanged.
                                    try {
                                        giftCount = Integer.parseInt(input);
                                        allIn = false;
                                    } catch (Exception e) {
                                        DebugLog.e(e);
                                    }
                                    refreshQuantityText();

                                }
                            });
                            inputDialog.setInputType(2);
                            // Limits the entry to five characters.
                            inputDialog.setMaxLength(5);
                            inputDialog.setHint("请输入礼物个数");
                            inputDialog.setOnDismissListener(new DialogInterface
                                    .OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    showFromBottom();
                                }
                            });
                        }

                        // The panel hides while the input dialog is up; the dialog's dismiss
                        // listener brings it back.
                        if (!inputDialog.isShowing()) {
                            dismiss();
                            inputDialog.showFromBottom();
                        }
                    } else {
                        try {
                            giftCount = quantityPicker.getQuantity(index);
                            if (giftCount == Integer.MAX_VALUE) {
                                allIn = true;
                                resetCountByGift();
                            } else {
                                allIn = false;
                            }
                        } catch (Exception e) {
                            DebugLog.e(e);
                        }
                        if (sendScene == 0) {
                            // The reported value is 8 minus the index; for example, index 3
                            // reports 5.
                            KtvStatistics.onEventWithValue(mContext, "ktv_click_avplaypage_population_choose",
                                    8 - index + "");
                        }

                    }
                    // Also runs after the input dialog opens, so the text shows the old count
                    // until the dialog confirms a new one.
                    refreshQuantityText();
                    trackPopulationChoose();
                }
            };

    /**
     * Shows All in while allIn is set and the plain number otherwise.
     */
    private void refreshQuantityText() {
        if (quantityText != null) {
            if (allIn) {
                quantityText.setText("All in");
            } else {
                quantityText.setText("" + giftCount);
            }
        }
    }

    /**
     * An all-in count depends on the balance, so a new balance recomputes it. The quantity text
     * itself is not refreshed here.
     */
    public void setBalance(long balance) {
        this.balance = balance;
        if (balanceText != null) {
            balanceText.setText("" + balance);
        }
        if (allIn) {
            resetCountByGift();
        }
    }

    public boolean hasGiftData() {
        return CollectionUtils.isNotEmpty(allGifts);
    }

    /**
     * Returns without any change when the list or its first tab is null.
     */
    public void setGiftData(List<AllGift> gifts) {
        if (gifts == null || gifts.get(0) == null) {
            return;
        }
        // Pads the list with empty AllGift entries up to tabCount; for example, a two-tab list
        // gains one entry. The entries are added to the caller's list.
        if (gifts.size() < tabCount) {
            int missing = tabCount - gifts.size();
            for (int i = 0; i < missing; i++) {
                gifts.add(new AllGift());
            }
        }

        allGifts = gifts;
        giftListTime = gifts.get(0).getTime();
        if (CollectionUtils.isNotEmpty(pages)) {
            for (int i = 0; i < tabCount; i++) {
                // Pages past the end of either list are skipped.
                if (i < gifts.size() && i < pages.size() && pages.get(i) != null) {
                    pages.get(i).setBackground(blurBackground);
                    pages.get(i).bindGifts(gifts.get(i));
                }
            }
        }

        // Runs after the pages are bound, because the default selection calls selectPage on the
        // first page.
        selectDefaultGift();

        ArrayList<String> tabNames = new ArrayList<String>();
        // Titles are added only for indexes that have both a page view and a gift list; in scene 1
        // pageViews is empty, so no titles are set.
        for (int i = 0; i < pageViews.size() && i < gifts.size(); i++) {
            tabNames.add(gifts.get(i).getTitle());
        }
        tabView.setTabArray(tabNames);
        tabView.setCurrentItem(0);

        // Each new data set moves both the tab strip and the pager back to the first tab.
        viewPager.setCurrentItem(0);
        emptyView.hideAllView();
        contentArea.setVisibility(View.VISIBLE);
    }

    /**
     * Searches only the first tab's list. A gift matching the saved id is selected; otherwise the
     * first gift with a price above zero, or index 0 if there is none, is selected and its id
     * saved.
     */
    private void selectDefaultGift() {
        savedGiftId = KtvPreferences.getInt("keyKtvSelectGiftId", -1);
        boolean selected = false;
        int firstNonFreeIndex = -1;
        if (allGifts.get(0) != null && !CollectionUtils.isEmpty((Collection) allGifts.get(0).getGiftList())) {
            for (int j = 0, len = allGifts.get(0).getGiftList().size(); j < len; j++) {
                Gift gift = allGifts.get(0).getGiftList().get(j);
                if (gift == null) {
                    continue;
                } else {
                    if (firstNonFreeIndex == -1 && gift.getPrice() > 0) {
                        firstNonFreeIndex = j;
                    }
                    if (gift.getId() == savedGiftId) {
                        // With a page size of 8, for example, index 10 gives page 1 and slot 2 on
                        // that page.
                        int row = j / SelectGiftPageAdapter.PAGE_SIZE;
                        GiftPanelDialog.selectedPage = row;
                        GiftPanelDialog.selectedRow = 0;
                        pages.get(0).selectPage(row);
                        selectGift(gift, j % SelectGiftPageAdapter.PAGE_SIZE, 0, true);
                        // Setting selected and clearing firstNonFreeIndex makes the fallback below
                        // skip.
                        firstNonFreeIndex = -1;
                        selected = true;
                        break;
                    }
                }
            }
        } else {
            // When the first tab is null or empty, nothing is selected and the static page and row
            // keep their values.
            return;
        }
        if (!selected) {
            if (firstNonFreeIndex == -1) {
                firstNonFreeIndex = 0;
            }
            GiftPanelDialog.selectedPage = firstNonFreeIndex / SelectGiftPageAdapter.PAGE_SIZE;
            GiftPanelDialog.selectedRow = 0;
            // Index 0 exists here because the list was checked as non-empty above.
            Gift gift = allGifts.get(0).getGiftList().get(firstNonFreeIndex);
            if (gift != null) {
                KtvPreferences.putInt("keyKtvSelectGiftId", gift.getId());
                if (CollectionUtils.isNotEmpty(pages)) {
                    pages.get(0).selectPage(GiftPanelDialog.selectedPage);
                }
                selectGift(gift, firstNonFreeIndex % SelectGiftPageAdapter.PAGE_SIZE, 0, true);
            }
        }
    }

    /**
     * Swaps the content for the error view; the error view's click handler set in bindListeners
     * retries.
     */
    public void showLoadError() {
        emptyView.showError();
        contentArea.setVisibility(View.GONE);
    }

    /**
     * Dismisses only while showing and logs any exception instead of letting it escape.
     */
    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public void setGiftSendListener(OnGiftSendListener listener) {
        this.giftSendListener = listener;
    }

    /**
     * Same effect as setPlayCallback.
     */
    public void setGiftSelectListener(SendGiftController.GiftSelectListener listener) {
        setPlayCallback(listener);
    }

    public void setPlayCallback(SendGiftController.GiftSelectListener listener) {
        this.playCallback = listener;
    }

    /**
     * Page taps pass defaultSelect as false, so the automatic large-gift download in selectGift
     * does not start for them.
     */
    private GiftPagerController.GiftSelectListener pageGiftListener = new GiftPagerController.GiftSelectListener() {
        @Override
        public void onGiftSelected(Gift gift, int selection, int row) {
            selectGift(gift, selection, row, false);
        }
    };


    /**
     * Copies the gift into the current-gift fields, picks the picker mode, notifies playCallback,
     * moves every page to the selected slot, starts a large-gift download on default selection
     * when needed, and sets up the quick-count labels and count. A null gift does nothing.
     */
    private void selectGift(Gift gift, int selection, int row, boolean defaultSelect) {
        if (gift != null) {
            currentGiftImg = gift.getImg();
            currentGiftId = gift.getId();
            currentGiftPrice = gift.getPrice();
            currentGiftIsFree = gift.getIsFree();
            currentGiftName = gift.getName();
            // Zero-price gifts other than id 1 use picker mode 0; id 1 and priced gifts use mode
            // 1.
            if (gift.getPrice() == 0 && currentGiftId != 1) {
                selectPicker(0);
            } else {
                selectPicker(1);
            }
            if (playCallback != null) {
                // Only gift 222 reports freeGiftCount to the callback; any other gift reports 0.
                if (gift.getId() == 222) {
                    playCallback.onGiftClick(gift, freeGiftCount, defaultSelect,
                            getCurrentPageView(), sendScene);
                } else {
                    playCallback.onGiftClick(gift, 0, defaultSelect, getCurrentPageView(),
                            sendScene);
                }
            }
            for (GiftPagerController pager : pages) {
                pager.setAdapterPage(selection);
            }
            // Same conditions as isBigGiftNeeded, checked only on default selection.
            if (defaultSelect && sendScene != 2
                    && sendScene != 4
                    && gift.getBigGiftId() > 0
                    && GiftResourceManager.getInstance().findPlayableGift(gift.getBigGiftId()) == null) {
                // Without a network only a toast appears. With one, the download starts with false
                // as its last argument, while the send path in onClick passes true.
                if (!ScreenUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                    ToastUtils.show(KGCommonApplication.getContext(), ResourceIds.StringIds
                            .network_unavailable_gift);
                } else {
                    GiftResourceManager.getInstance().downloadGiftWithCheck(mContext,
                            gift.getBigGiftId(), gift.getBigGiftMiddlePack(),
                            gift.getBigGiftVersion(), false);
                }
            }
            // This first call runs before the labels below change, so it styles the buttons and
            // sets giftCount from the previous labels; the second call uses the new ones.
            refreshQuickButtons();

            if (isLiveMode()) {
                findViewById(ResourceIds.ViewIds.quick_count_bar).setBackgroundDrawable(ScreenUtils
                                .createRoundDrawable(SkinManager.getInstance().getColor(SkinColorKeys.LINE),
                                        DensityUtils.dp2px(17.5f))
                );
                if (currentGiftId == 222) {
                    ((TextView) findViewById(ResourceIds.ViewIds.quick_count_first)).setText(quickCountsLive[0]);
                    ((TextView) findViewById(ResourceIds.ViewIds.quick_count_second)).setText(quickCountsLive[1]);
                    ((TextView) findViewById(ResourceIds.ViewIds.quick_count_third)).setText(quickCountsLive[2]);
                    quickCountType = 0;
                    // With a quick button active, the count becomes that button's label, with 1 as
                    // the fallback argument; for example, index 1 gives 3 for gift 222 and 66 for
                    // other gifts.
                    if (savedQuickIndex < 3) {
                        giftCount = StringUtils.toInt(quickCountsLive[savedQuickIndex], 1);
                    }

                } else {
                    ((TextView) findViewById(ResourceIds.ViewIds.quick_count_first)).setText(quickCountsNormal[0]);
                    ((TextView) findViewById(ResourceIds.ViewIds.quick_count_second)).setText(quickCountsNormal[1]);
                    ((TextView) findViewById(ResourceIds.ViewIds.quick_count_third)).setText(quickCountsNormal[2]);
                    quickCountType = 1;
                    if (savedQuickIndex < 3) {
                        giftCount = StringUtils.toInt(quickCountsNormal[savedQuickIndex], 1);
                    }
                }
                refreshQuickButtons();
            }
        }
    }

    /**
     * Returns the inner page view of the tab the pager shows, or null when there are no pages or
     * the index is beyond them.
     */
    private View getCurrentPageView() {
        int currentIndex = viewPager.getCurrentItem();
        if (CollectionUtils.isNotEmpty(pages) && currentIndex < pages.size()) {
            return pages.get(currentIndex).getCurrentPageView();
        }
        return null;
    }

    /**
     * Serves pre-built views by position from the shared list. isViewFromObject can compare by
     * identity because instantiateItem returns the view itself.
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
        public boolean isViewFromObject(View view, Object item) {
            return view == item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in the list, so instantiateItem can
            // add it again.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickFilter reports as within 500 ms of an earlier one are dropped.
        if (ClickFilter.isFastClick(500)) {
            return;
        }

        int id = v.getId();
        if (id == ResourceIds.ViewIds.charge_button) {
            // When consumption is not restricted, the handler receives message 151 to act on the
            // charge. Otherwise only a statistics event is logged.
            if (!DensityUtils.isConsumeRestricted(mContext, (SettingsPrefs) null)) {
                if (sendScene != 1) {
                    KtvStatistics.onEventWithValue(mContext, "ktv_click_gift_charge", GiftStatKeys.fromScene(sendScene));
                }
                handler.sendEmptyMessage(151);
            } else {
                //消费受限提示展示
                KtvStatistics.onEventWithValue(mContext, "ktv_consume_restricted_modal_show", "6");
            }
        } else if (id == ResourceIds.ViewIds.send_button) {
            // A send goes ahead when the gift id is 1, the gift is marked free, or consumption is
            // not restricted.
            if (currentGiftId == 1 || currentGiftIsFree != 0 || !DensityUtils
                    .isConsumeRestricted(mContext, (SettingsPrefs) null)) {
                int freeGiftCountNumber = 0;
                // Looked up across all tabs so the large-gift check can read its resource fields.
                Gift gift = findGiftById(currentGiftId);

                if (currentGiftId == 222) {
                    freeGiftCountNumber = freeGiftCount;
                }

                // A true result from onGiftCheck stops the send here.
                if (playCallback != null && playCallback.onGiftCheck(freeGiftCountNumber, giftCount))
                    return;

                // A gift whose large resource is not yet playable starts a download, with true as
                // the last argument, instead of being sent.
                if (isBigGiftNeeded(sendScene, gift)) {
                    if (!ScreenUtils.isNetworkAvailable(KGCommonApplication.getContext())) {
                        ToastUtils.show(KGCommonApplication.getContext(),
                                ResourceIds.StringIds.network_unavailable_gift);
                    } else {
                        GiftResourceManager.getInstance().downloadGiftWithCheck(getContext(),
                                gift.getBigGiftId(), gift.getBigGiftMiddlePack(), gift
                                        .getBigGiftVersion(), true);
                    }
                } else {
                    if (giftSendListener != null) {
                        // The cost is price times count computed as a long and capped at the int
                        // maximum.
                        giftSendListener.onSendGift(currentGiftId, giftCount, currentGiftImg,
                                currentGiftName, currentGiftIsFree,
                                (int) Math.min((long) currentGiftPrice * giftCount, Integer.MAX_VALUE),
                                allIn);
                    }
                }
            } else {
                //消费受限提示展示
                KtvStatistics.onEventWithValue(mContext, "ktv_consume_restricted_modal_show", "3");
            }
        } else if (id == ResourceIds.ViewIds.quantity_text) {
            // Opening the picker makes the quantity text the active control.
            savedQuickIndex = 3;
            if (quantityText != null && quantityPicker != null) {
                if (sendScene != 1) {
                    KtvStatistics.onEventWithValue(mContext, "ktv_click_gift_population",
                            GiftStatKeys.fromScene(sendScene));
                }
                // Tells the picker whether the current gift's large resource is playable before
                // the picker shows.
                if (quantityPicker instanceof PopulationPicker) {
                    ((PopulationPicker) quantityPicker).setBigGiftReady(isBigGiftReady(currentGiftId));
                }
                quantityPicker.show();
                Drawable drawable = activity.getResources().getDrawable(ResourceIds.DrawableIds
                        .quantity_arrow_open);
                if (drawable != null) {
                    drawable.setColorFilter(SkinManager.getColorFilter(skinManager.getColor
                            (SkinColorKeys.ICON)));
                    quantityText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
                            null);
                }
                refreshQuickButtons();
            }
        } else if (id == ResourceIds.ViewIds.quick_count_first) {
            // Clicking the button that is already active does nothing. Otherwise
            // refreshQuickButtons takes the count from this button's label; the same pattern holds
            // for the other two buttons.
            if (savedQuickIndex != 0) {
                allIn = false;
                refreshQuantityText();
                savedQuickIndex = 0;
                refreshQuickButtons();
            }
        } else if (id == ResourceIds.ViewIds.quick_count_second) {
            if (savedQuickIndex != 1) {
                allIn = false;
                refreshQuantityText();
                savedQuickIndex = 1;
                refreshQuickButtons();
            }
        } else if (id == ResourceIds.ViewIds.quick_count_third) {
            if (savedQuickIndex != 2) {
                allIn = false;
                refreshQuantityText();
                savedQuickIndex = 2;
                refreshQuickButtons();
            }
        } else if (id == ResourceIds.ViewIds.level_bar) {
            // Opens the level page on the first tab for the current user, then closes the panel.
            Bundle bundle = new Bundle();
            bundle.putInt("extras_user_id", UserInfoHelper.getUserId());
            bundle.putInt("extras_tab_index", 0);
            bundle.putInt("extras_source", 1);
            ActivityNavigator.startLevelPage(bundle, KGCommonApplication.getContext());
            dismiss();
        }
    }

    /**
     * True when the gift has a large-resource id that is not yet playable locally, outside scenes
     * 2 and 4. A null gift gives false.
     */
    public static boolean isBigGiftNeeded(int sendScene, Gift gift) {
        return gift != null && sendScene != 2 && sendScene != 4
                && gift.getBigGiftId() > 0
                && GiftResourceManager.getInstance().findPlayableGift(gift.getBigGiftId()) == null;
    }

    /**
     * True only when the gift exists, has a large-resource id, the BIG_GIFT_ENABLED config flag is
     * on, and the resource is playable.
     */
    public boolean isBigGiftReady(int giftId) {
        Gift gift = findGiftById(giftId);
        return gift != null && gift.getBigGiftId() > 0
                && ConfigCenter.getInstance().getBoolean(ConfigFlags.BIG_GIFT_ENABLED)
                && GiftResourceManager.getInstance().findPlayableGift(gift.getBigGiftId()) != null;
    }

    //是否在所选数量上显示提示
    private boolean isSendAllowed(int giftId, int giftNum) {
        // Because && binds tighter than ||, this is true when the large gift is ready, or the
        // count is at least 50, or the scene is 4 and the int product of price and count is at
        // least 500. For example, price 10 and count 66 in scene 4 gives 660.
        return isBigGiftReady(giftId)
                || giftNum >= 50
                || currentGiftPrice * giftNum >= 500
                && sendScene == 4;
    }

    /**
     * Does its work only in live mode. It hides every tip, highlights the active control with an
     * accent pill and white text while the others get the primary text colour, then sets giftCount
     * from the active control and shows its tip when isSendAllowed returns true.
     */
    private void refreshQuickButtons() {
        if (!isLiveMode()) {
            return;
        }

        // Persists the active control on every call, so the next panel starts from it.
        KtvPreferences.putInt("keyKtvSelectQuickGiftIndex", savedQuickIndex);
        TextView quick1 = (TextView) findViewById(ResourceIds.ViewIds.quick_count_first);
        TextView quick2 = (TextView) findViewById(ResourceIds.ViewIds.quick_count_second);
        TextView quick3 = (TextView) findViewById(ResourceIds.ViewIds.quick_count_third);

        final View tip1 = findViewById(ResourceIds.ViewIds.quick_count_first_tip);
        final View tip2 = findViewById(ResourceIds.ViewIds.quick_count_second_tip);
        final View tip3 = findViewById(ResourceIds.ViewIds.quick_count_third_tip);
        final View tipNumber = findViewById(ResourceIds.ViewIds.quantity_tip);
        tip1.setVisibility(View.INVISIBLE);
        tip2.setVisibility(View.INVISIBLE);
        tip3.setVisibility(View.INVISIBLE);
        tipNumber.setVisibility(View.INVISIBLE);

        Drawable drawable = activity.getResources().getDrawable(ResourceIds.DrawableIds
                .quantity_arrow_open);

        // Tints the quantity text's first non-null compound drawable; the freshly loaded open
        // arrow is used only when the text has none.
        for (Drawable text : quantityText.getCompoundDrawables()) {
            if (text != null) {
                drawable = text;
                break;
            }
        }

        if (savedQuickIndex == 0) {
            //快捷送出
            quick1.setBackgroundDrawable(ScreenUtils
                    .createRoundDrawable(SkinManager.getInstance().getColor(SkinColorKeys.ACCENT), DensityUtils.dp2px(17.5f)));
            quick2.setBackgroundDrawable(null);
            quick3.setBackgroundDrawable(null);
            quantityText.setBackgroundDrawable(null);
            quick1.setTextColor(Color.WHITE);
            quick2.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            quick3.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            quantityText.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            drawable.setColorFilter(SkinManager.getColorFilter(SkinManager.getInstance().getColor
                    (SkinColorKeys.PRIMARY_TEXT)));

            // toInt with a fallback of 1; for example, the label 520 gives 520.
            giftCount = StringUtils.toInt(quick1.getText().toString(), 1);
            if (isSendAllowed(currentGiftId, giftCount)) {
                tip1.setVisibility(View.VISIBLE);
            }
        } else if (savedQuickIndex == 1) {
            quick2.setBackgroundDrawable(ScreenUtils
                    .createRoundDrawable(SkinManager.getInstance().getColor(SkinColorKeys.ACCENT), DensityUtils.dp2px(17.5f)));
            quick1.setBackgroundDrawable(null);
            quick3.setBackgroundDrawable(null);
            quantityText.setBackgroundDrawable(null);
            quick2.setTextColor(Color.WHITE);
            quick1.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            quick3.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            quantityText.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            drawable.setColorFilter(SkinManager.getColorFilter(SkinManager.getInstance().getColor
                    (SkinColorKeys.PRIMARY_TEXT)));

            giftCount = StringUtils.toInt(quick2.getText().toString(), 1);
            if (isSendAllowed(currentGiftId, giftCount)) {
                tip2.setVisibility(View.VISIBLE);
            }
        } else if (savedQuickIndex == 2) {
            quick3.setBackgroundDrawable(ScreenUtils
                    .createRoundDrawable(SkinManager.getInstance().getColor(SkinColorKeys.ACCENT), DensityUtils.dp2px(17.5f)));
            quick2.setBackgroundDrawable(null);
            quick1.setBackgroundDrawable(null);
            quantityText.setBackgroundDrawable(null);
            quick3.setTextColor(Color.WHITE);
            quick2.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            quick1.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            quantityText.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            drawable.setColorFilter(SkinManager.getColorFilter(SkinManager.getInstance().getColor
                    (SkinColorKeys.PRIMARY_TEXT)));
            giftCount = StringUtils.toInt(quick3.getText().toString(), 1);
            if (isSendAllowed(currentGiftId, giftCount)) {
                tip3.setVisibility(View.VISIBLE);

            }
        } else if (savedQuickIndex == 3) {
            quantityText.setBackgroundDrawable(ScreenUtils
                    .createRoundDrawable(SkinManager.getInstance().getColor(SkinColorKeys.ACCENT), DensityUtils.dp2px(17.5f)));
            quick2.setBackgroundDrawable(null);
            quick3.setBackgroundDrawable(null);
            quick1.setBackgroundDrawable(null);
            quantityText.setTextColor(Color.WHITE);
            quick2.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            quick3.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            quick1.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            drawable.setColorFilter(SkinManager.getColorFilter(Color.WHITE));

            // With the quantity text active, an all-in selection uses allInCount and any other
            // selection uses the number parsed from the displayed text.
            if (!allIn) {
                giftCount = StringUtils.toInt(quantityText.getText().toString(), 1);
            } else {
                giftCount = allInCount;
            }
            if (isSendAllowed(currentGiftId, giftCount)) {
                tipNumber.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Logs the quantity choice outside scene 1.
     */
    private void trackPopulationChoose() {
        if (sendScene != 1) {
            KtvStatistics.onEventWithValue(mContext, "ktv_click_gift_population_choose",
                    GiftStatKeys.fromScene(sendScene));
        }
    }

    /**
     * Computes the all-in count and copies it to allInCount. Gift 222 uses freeGiftCount, other
     * zero-price gifts use their matching freeGiftNums entry or 0 when there is none, and priced
     * gifts divide the balance by the price.
     */
    private void resetCountByGift() {
        if (currentGiftPrice <= 0) {
            if (currentGiftId != 222) {
                giftCount = 0;
                if (freeGiftNums != null) {
                    for (int i = 0; i < CollectionUtils.size(freeGiftNums.getList()); i++) {
                        FreeGiftNum freeGiftNum = freeGiftNums.getList().get(i);
                        if (currentGiftId == freeGiftNum.getGiftId()) {
                            giftCount = freeGiftNum.getNum();
                            break;
                        }
                    }
                }
            } else {
                giftCount = freeGiftCount;
            }

        } else {
            // Integer division rounds down; for example, balance 1000 and price 30 give 33, and a
            // balance below the price gives 0.
            giftCount = (int) (balance / currentGiftPrice);
        }
        // Any result of zero or below becomes 1, so all in always sends at least one.
        if (giftCount <= 0) {
            giftCount = 1;
        }
        allInCount = giftCount;
    }


    /**
     * Forwards the scroll offset so the tab indicator follows the swipe.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        tabView.updateIndicator(arg0, arg1, arg2);
    }

    @Override
    public void onPageSelectedAfterAnimation(int i) {
    }

    // The same Runnable is reused, so removeCallbacks cancels the one from an earlier call.
    private final Runnable reenableSliding = new Runnable() {
        @Override
        public void run() {
            viewPager.setSlidingEnabled(true);
        }
    };

    @Override
    public void onPageSelected(int arg0,boolean fromUser) {
        // Each page change locks swiping for about 100 ms.
        currentPage = arg0;

        // Keeps the tab strip in step when the pager changes page by swipe or by code.
        tabView.setCurrentItem(arg0);

        handler.removeCallbacks(reenableSliding);
        viewPager.setSlidingEnabled(false);
        handler.postDelayed(reenableSliding, 100);
    }

    /**
     * Moves the pager to the tab and resets that tab to its first inner page. Outside scene 1, a
     * statistics event is logged for tab indexes 0 to 2.
     */
    @Override
    public void onTabSelected(int index) {
        viewPager.setCurrentPage(index, false);
        if (CollectionUtils.isNotEmpty(pages) && index < pages.size()) {
            pages.get(index).selectPage(0);
        }
        if (sendScene != 1) {
            if (index == 0) {
                KtvStatistics.onEventWithValue(mContext, "ktv_click_gift_popular_tab",
                        GiftStatKeys.fromScene(sendScene));
            } else if (index == 1) {
                KtvStatistics.onEventWithValue(mContext, "ktv_click_gift_fashion_tab",
                        GiftStatKeys.fromScene(sendScene));
            } else if (index == 2) {
                KtvStatistics.onEventWithValue(mContext, "ktv_click_gift_warehouse_tab",
                        GiftStatKeys.fromScene(sendScene));

            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * costDiamond receives the price-times-count product capped in onClick.
     */
    public static interface OnGiftSendListener {
        public void onSendGift(int giftId, int count, String giftImg, String giftName,
                               int giftIsFree, int costDiamond, boolean allIn);
    }

    /**
     * Left swipe is refused on the first page.
     */
    @Override
    public boolean canLeftSwipe() {
        return currentPage > 0;
    }

    @Override
    public boolean canRightSwipe() {
        // Right swipe is refused on the last page; with no page views the size minus one is -1, so
        // right swipe stays allowed.
        return currentPage != pageViews.size() - 1;
    }

    /**
     * Linear search across all tabs in which the first gift with the id wins; null or empty tabs
     * are skipped, and no data gives null.
     */
    public Gift findGiftById(int id) {
        if (CollectionUtils.isEmpty((Collection) allGifts)) {
            return null;
        }
        for (int index = 0; index < allGifts.size(); index++) {
            AllGift allGift = allGifts.get(index);
            if (allGift == null || CollectionUtils.isEmpty((Collection) allGift.getGiftList())) {
                continue;
            }
            for (Gift gift : allGift.getGiftList()) {
                if (gift.getId() == id) {
                    return gift;
                }
            }
        }
        return null;
    }

    /**
     * Unregisters from EventBus, which onShow registered, after the superclass handles the
     * dismissal.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Named by the greenrobot EventBus convention, so a posted GiftEvent is delivered on the main
     * thread while the panel is registered; it restyles the quick buttons and recomputes the
     * count.
     */
    public void onEventMainThread(GiftEvent event) {
        refreshQuickButtons();
    }

    //需要显示等级的场景
    private boolean isLevelEnabled() {
        // Scenes 0, 2, 3 and 4 show the level area; scene 1 and any other value do not.
        return sendScene == 4 || sendScene == 2
                || sendScene == 0 || sendScene == 3;
    }

    private boolean isVipScene() {
        // Only scene 4 uses the VIP layout and VIP level background.
        return sendScene == 4;
    }


    /**
     * Requests the level only in level scenes. A nextLevel of 0 is treated as the maximum level,
     * and a null result hides the level bar.
     */
    private void loadUserLevel() {
        if (isLevelEnabled()) {
            UserLevelDelegate.getInstance().requestUserLevel(false, new UserLevelDelegate.LevelListener() {
                @Override
                public void onLevelLoaded(UserLevelInfo userLevelInfo, boolean success) {
                    if (userLevelInfo != null) {
                        bindLevelInfo(userLevelInfo.nextLevel == 0, userLevelInfo.currExp,
                                userLevelInfo.currLevelIcon,
                                userLevelInfo.currLevelExp, userLevelInfo.nextLevelIcon,
                                userLevelInfo.nextExp);
                        levelBar.setVisibility(View.VISIBLE);
                    } else {
                        levelBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * At the maximum level it shows the current icon and total experience; in scene 4 the VIP
     * background goes on the left part instead of the whole bar. Below the maximum it shows both
     * icons and a progress bar.
     */
    private void bindLevelInfo(boolean isMax, long exp, String currentIcon, long currentMax,
                               String nextIcon, long nextMax) {
        if (isMax) {
            //已经满级
            nextLevelView.setVisibility(View.GONE);
            maxLevelView.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(getContext()).load(ImageUrlUtils.formatUrl(currentIcon))
                    .placeholder(ResourceIds.DrawableIds.default_level_icon)
                    .error(ResourceIds.DrawableIds.default_level_icon).into(maxLevelIcon);
            maxLevelExp.setText("" + exp);
            if (isVipScene()) {
                levelBarLeft.setBackgroundResource(ResourceIds.DrawableIds.level_bar_vip_bg);
                levelBar.setBackgroundResource(0);
            } else {
                levelBarLeft.setBackgroundResource(0);
                levelBar.setBackgroundResource(ResourceIds.DrawableIds.level_bar_bg);
            }
        } else {
            nextLevelView.setVisibility(View.VISIBLE);
            maxLevelView.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(getContext()).load(ImageUrlUtils.formatUrl(currentIcon))
                    .placeholder(ResourceIds.DrawableIds.default_level_icon)
                    .error(ResourceIds.DrawableIds.default_level_icon).into(currentLevelIcon);
            com.bumptech.glide.Glide.with(getContext()).load(ImageUrlUtils.formatUrl(nextIcon))
                    .placeholder(ResourceIds.DrawableIds.default_level_icon)
                    .error(ResourceIds.DrawableIds.default_level_icon).into(nextLevelIcon);
            // Progress is exp as a percentage of nextMax; for example, exp 250 and nextMax 1000
            // give 25. A nextMax of 0 makes the float division Infinity, or NaN when exp is also
            // 0, which the int cast turns into Integer.MAX_VALUE or 0.
            levelProgress.setProgress((int) (exp * 100.0F / nextMax));
            levelText.setText(exp + "/" + nextMax);
        }
    }
}

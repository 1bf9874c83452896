/*
 * Guide dialog that promotes another app with a looping image carousel, a "do not remind"
 * checkbox, and skip, primary and continue buttons. The constructor picks the image list, builds
 * the page views, then binds this class as the click handler. Settings such as the action type and
 * hidden actions take effect only when show() applies them to button texts and visibility. Every
 * click is handled here first, with the checkbox storing a timestamp and skip dismissing, and is
 * then forwarded to the single external listener, which each alias setter replaces.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.useraccount.widget.SkinBasicIconCheckbox;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.ViewPagerFixed;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundImageView2;
import com.zaltatro.ktv.android.song.adapter.ImagePagerAdapter;
import com.zaltatro.ktv.framework.common.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class KtvAppGuideDialog extends BaseDialog implements ViewPager.OnPageChangeListener, View.OnClickListener {
    
    private ViewPagerFixed viewPager;
    private CircleFlowIndicator indicator;
    /**
     * Number of distinct images: initViews sets it to the list size, or to 0 when there is only
     * one image.
     */
    private int pageCount = 2;
    private View confirmButton;
    private TextView continueButton; // 继续匹配
    private SkinBasicIconCheckbox checkBox;
    /**
     * Replaced by the caller's list when one is given; otherwise filled with the two defaults.
     */
    public List<String> imageUrls = new ArrayList<String>();
    /**
     * Read back through getMode and getSkipTarget; nothing in this class branches on it.
     */
    private int mode = 1;
    private boolean kingPk;
    private int actionType; // 3: 打开  2: 安装  其他: 下载
    private int hideActions; // 0: show 1: hide
    private View skipButton;
    private TextView primaryButton;
    private TextView matchButton;
    private View actionBar;
    /**
     * The single receiver of all four views' clicks after the dialog's own handling. setListener,
     * setOnButtonClickListener and setClickListener all overwrite it.
     */
    private View.OnClickListener clickListener;

    /**
     * Takes effect on the next show() or setMode call; a dialog already showing keeps its button
     * text until then.
     */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setHideActions(int hideActions) {
        this.hideActions = hideActions;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getMode() {
        return mode;
    }

    /** The two built-in guide images (shown when no list is given). */
    public static final String[] PAGE_URLS = {
            "http://s3.cdn.example/v2/sing_img/20190312184205426446.png",
            "http://s3.cdn.example/v2/sing_img/20190312184137206637.png"};

    private int pkCount;

    public void setListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    /** Go-to-app type 1 hides the keep-singing actions: the user goes to the app or closes. */
    public void setGoChangChang(int goChangChang) {
        // Any value other than 1 shows the actions.
        setHideActions(goChangChang == 1 ? 1 : 0);
    }

    public void setGoChangChangType(int goChangChangType) {
        setGoChangChang(goChangChangType);
    }

    public void setGuideType(int guideType) {
        setGoChangChang(guideType);
    }

    /** The other app's state (3 installed, 2 downloaded, else not there) names the main button. */
    public void setAppState(int appState) {
        setActionType(appState);
    }

    public void setDownloadState(int downloadState) {
        setActionType(downloadState);
    }

    public void setPkCount(int pkCount) {
        this.pkCount = pkCount;
    }

    public int getPkCount() {
        return pkCount;
    }

    /**
     * Returns the same constructor flag as isKingPk.
     */
    public boolean isPkStyle() {
        return kingPk;
    }

    /** Where skipping leads (the dialog's mode: 2 main page, 3 pk page, else the default page). */
    public int getSkipTarget() {
        return mode;
    }

    /** Whether "do not remind" is ticked (the names the guide helpers use). */
    public boolean isConfirmed() {
        // isConfirmed, isAgreed and isNewStyle all return the same checkbox state through
        // isChecked.
        return isChecked();
    }

    public boolean isAgreed() {
        return isChecked();
    }

    public boolean isNewStyle() {
        return isChecked();
    }
    
    public boolean isKingPk() {
        return kingPk;
    }



    public KtvAppGuideDialog(Context context) {
        // Defaults to the non-pk style with the built-in images.
        this(context, false, null);
    }
    
    public KtvAppGuideDialog(Context context, boolean kingPk, List<String> imageUrls) {
        super(context);
        this.kingPk = kingPk;
        // An empty list counts as none; a non-empty one is kept by reference, not copied.
        if (imageUrls != null && imageUrls.size() > 0) {
            this.imageUrls = imageUrls;
        } else {
            // These are the same two URLs as PAGE_URLS.
            this.imageUrls.clear();
            this.imageUrls.add("http://s3.cdn.example/v2/sing_img/20190312184205426446.png");
            this.imageUrls.add("http://s3.cdn.example/v2/sing_img/20190312184137206637.png");
        }
        // The order is fixed: initViews needs imageUrls set above, and bindListeners needs the
        // views that initViews looks up.
        initViews();
        bindListeners();
        setCanceledOnTouchOutside(true);
    }
    
    public boolean isChecked() {
        // Returns false if the checkbox has not been looked up; after construction it gives the
        // checkbox's own state.
        return checkBox != null ? checkBox.isChecked() : false;
    }

    private void initViews() {
        checkBox = (SkinBasicIconCheckbox)findViewById(R.id.ktv_app_guide_checkbox);
        Drawable checkedDrawable = mContext.getResources().getDrawable(R.drawable.bz7);
        Drawable uncheckedDrawable = mContext.getResources().getDrawable(R.drawable.bz8);
        actionBar = findViewById(R.id.ktv_ll_actions);
        int unChekedColor = mContext.getResources().getColor(R.color.skin_second_txt);
        int chekedColor = mContext.getResources().getColor(R.color.skin_primary_text);
        // Pairs a drawable and a text color with each of the unchecked and checked states.
        checkBox.setStateStyle(uncheckedDrawable, checkedDrawable, unChekedColor, chekedColor);
        confirmButton = findViewById(R.id.ktv_app_guide_btn_confirm);
        continueButton = (TextView)findViewById(R.id.ktv_app_guide_btn_continue);
        skipButton = findViewById(R.id.ktv_app_guide_btn_skip);
        viewPager = (ViewPagerFixed)findViewById(R.id.ktv_viewpager);
        primaryButton = (TextView) findViewById(R.id.ktv_app_guide_btn_confirm_txt);
        matchButton = (TextView) findViewById(R.id.ktv_app_guide_btn_continue_txt);
        viewPager.addOnPageChangeListener(this);
        indicator = (CircleFlowIndicator) findViewById(R.id.ktv_app_guide_indicator);
        List<View> viewList = new ArrayList<View>();
        for (String url : imageUrls) {
            View v = View.inflate(mContext, R.layout.ktv_item_cover_ktv_app_dialog, null);
            RoundImageView2 riv = (RoundImageView2) v.findViewById(R.id.ktv_ktv_me_dialog_roundImageView0);
            Glide.with(getContext()).load(ImageUrlUtils.formatImageUrl(url)).placeholder(R.drawable.kg_ktv_me_balance_cover_default).error(R.drawable.kg_ktv_me_balance_cover_default).into(riv);
            // Only the first default URL gets the first description; every other URL, including
            // caller-supplied ones, gets the second.
            if (url.equals("http://s3.cdn.example/v2/sing_img/20190312184205426446.png")) {
                riv.setContentDescription("示例K歌一键修音");
            } else {
                riv.setContentDescription("示例K歌蟒蛇音效解锁唱歌新姿势");
            }
            viewList.add(v);
        }
        // Counted before any duplication, so the indicator shows one dot per distinct image.
        pageCount = viewList.size();
        if (pageCount > 1) {
            // 页数较少时再复制一份，保证循环滑动
            if (pageCount < 4) {
                // Since a View can have one parent only, doubling keeps neighbouring virtual pages
                // on separate View objects (2 images become 4 views).
                for (String url : imageUrls) {
                    View v = View.inflate(mContext, R.layout.ktv_item_cover_ktv_app_dialog, null);
                    RoundImageView2 riv = (RoundImageView2) v.findViewById(R.id.ktv_ktv_me_dialog_roundImageView0);
                    Glide.with(getContext()).load(ImageUrlUtils.formatImageUrl(url)).placeholder(R.drawable.kg_ktv_me_balance_cover_default).error(R.drawable.kg_ktv_me_balance_cover_default).into(riv);
                    viewList.add(v);
                }
            }
            indicator.setActiveType(1);
            indicator.setInactiveType(1);
            indicator.setFillColor(Color.parseColor("#66000000"));
            indicator.setStrokeColor(Color.parseColor("#1A000000"));
            indicator.setCount(pageCount);
            indicator.setIndicatorPadding(DisplayUtils.dipToPx(mContext, 9.0f));
            indicator.requestLayout();
            indicator.setVisibility(View.VISIBLE);
        } else {
            // With a single image the count becomes 0, so setCurrentItem below gets 0 and
            // onPageSelected skips the modulo.
            pageCount = 0;
            indicator.setCount(pageCount);
            indicator.setVisibility(View.GONE);
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        // For example, 3 images become 6 views; item 30 shows view 30 % 6 = 0 and dot 30 % 3 = 0,
        // leaving room to swipe either way.
        viewPager.setCurrentItem(pageCount * 10);
    }
    
    private void bindListeners() {
        checkBox.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    /**
     * Stores the mode, then shows the dialog, or only refreshes its buttons if it is already
     * showing.
     */
    public void setMode(int mode) {
        this.mode = mode;
        show();
    }

    @Override
    public void show() {
        // Only the pk style rewrites the button texts; otherwise the layout's own texts stay.
        if (kingPk) {
            continueButton.setVisibility(View.VISIBLE);
            matchButton.setText("匹配");
            if (actionType == 3) {
                primaryButton.setText("打开");
            } else if (actionType == 2) {
                primaryButton.setText("安装");
            } else {
                primaryButton.setText("下载");
            }
            continueButton.setText("继续匹配");
            continueButton.setEnabled(true);
        }
        // Runs after the pk block, so hideActions = 1 hides the continue button even where the pk
        // branch just made it visible.
        if (hideActions == 1) {
            continueButton.setVisibility(View.GONE);
            actionBar.setVisibility(View.GONE);
        } else {
            continueButton.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.VISIBLE);
        }
        // The guard turns a repeated show() or setMode() call into a button refresh without
        // calling the base show again.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_view_app_guide_pic, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (pageCount > 1) {
            // Same folding as the adapter's: virtual position 25 with 2 images gives dot 1.
            position = position % pageCount;
        }
        if (indicator != null) {
            indicator.setIndicatorOffset(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_app_guide_checkbox) {
            // Ticking stores the current time and unticking stores 0, under a key chosen by
            // kingPk, so the pk and normal guides keep separate records.
            if (checkBox.isChecked()) {
                if (!kingPk) {
                    SharedPrefs.putLong("ktvapp_guide_dialog_show_last_time", System.currentTimeMillis());
                } else {
                    SharedPrefs.putLong("ktvapp_kingpk_guide_dialog_show_last_time", System.currentTimeMillis());
                }
            } else {
                if (!kingPk) {
                    SharedPrefs.putLong("ktvapp_guide_dialog_show_last_time", 0L);
                } else {
                    SharedPrefs.putLong("ktvapp_kingpk_guide_dialog_show_last_time", 0L);
                }
            }
        } else if (id == R.id.ktv_app_guide_btn_skip) {
            // Skip closes the dialog before the external listener runs; confirm and continue do
            // not dismiss here.
            dismiss();
        }
        // Every click, including checkbox ticks, reaches the listener after the handling above;
        // the listener can tell them apart by view id.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

}

/*
 * Promotional dialog showing a carousel of remote images with a download or install button. The
 * constructor builds everything: it wires the close and action buttons, logs a show statistic,
 * inflates one page per URL with Glide loading, and hands the pages to ImagePagerAdapter.
 * pageCount holds the number of distinct images. The indicator shows that number, and
 * onPageSelected uses it to fold the adapter's virtual position back to an image index for
 * tracking.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.ViewPagerFixed;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundImageView2;
import com.zaltatro.ktv.android.song.adapter.ImagePagerAdapter;
import com.zaltatro.ktv.android.song.event.SongDownloadEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CoverKtvAppDialog extends BaseDialog implements ViewPager.OnPageChangeListener {
    
    private CircleFlowIndicator indicator;
    /**
     * Number of distinct images. It stays 1 unless there are at least two images, and it is not
     * changed when the page list is doubled.
     */
    private int pageCount = 1;
    private List<String> imageUrls;
    private int popupType; // 2: 安装  其他: 下载
    
    public CoverKtvAppDialog(Context context, List<String> imageUrls, int popupType) {
        super(context);
        this.imageUrls = imageUrls;
        this.popupType = popupType;
        // Must run after both fields are set, since initViews reads popupType and imageUrls.
        initViews();
    }
    
    private void initViews() {
        findViewById(R.id.ktv_cover_ktv_app_dialog_close).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The close and download events carry popupType as it is, while the show event
                // below reduces it to "2" or "1".
                KtvStatistics.trackEvent(mContext, "ktv_click_midpage_popup_close", popupType + "");
                dismiss();
            }
        });
        ViewPagerFixed viewPager = (ViewPagerFixed)findViewById(R.id.ktv_viewpager);
        viewPager.addOnPageChangeListener(this);
        indicator = (CircleFlowIndicator) findViewById(R.id.ktv_app_guide_indicator);
        TextView downloadView = (TextView) findViewById(R.id.ktv_cover_ktv_app_dialog_download);
        if (popupType == 2) {
            downloadView.setText("安装");
            // This statistic fires when the dialog is constructed, not when it is shown.
            KtvStatistics.trackEvent(mContext, "ktv_midpage_popup_show", "2");
        } else {
            downloadView.setText("下载");
            KtvStatistics.trackEvent(mContext, "ktv_midpage_popup_show", "1");
        }
        findViewById(R.id.ktv_cover_ktv_app_dialog_download_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                KtvStatistics.trackEvent(mContext, "ktv_click_midpage_popup_download", popupType + "");
                // The dialog starts nothing itself: it posts SongDownloadEvent on the default bus
                // and closes.
                EventBus.getDefault().post(new SongDownloadEvent());
                dismiss();
            }
        });
        // A null list leaves the pager without an adapter and the indicator's visibility
        // untouched.
        if (imageUrls != null) {
            List<View> viewList = new ArrayList<View>();
            for (String url : imageUrls) {
                View v = View.inflate(mContext, R.layout.ktv_item_cover_ktv_app_dialog, null);
                RoundImageView2 riv = (RoundImageView2) v.findViewById(R.id.ktv_ktv_me_dialog_roundImageView0);
                Glide.with(getContext()).load(ImageUrlUtils.formatImageUrl(url)).placeholder(R.drawable.kg_ktv_me_balance_cover_default).error(R.drawable.kg_ktv_me_balance_cover_default).into(riv);
                viewList.add(v);
            }
            if (viewList.size() > 1) {
                pageCount = viewList.size();
                // 页数较少时再复制一份，保证循环滑动
                if (pageCount < 4) {
                    // A View can have only one parent, and with an offscreen limit of 1 the pages
                    // p-1 and p+1 are alive together. With 2 images both would map to the same
                    // View, so a second set of views is appended.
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
                // Counts distinct images, not the doubled list: 2 images give 4 adapter views but
                // 2 dots.
                indicator.setCount(pageCount);
                indicator.setIndicatorPadding(DisplayUtils.dipToPx(mContext, 9.0f));
                indicator.requestLayout();
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
            viewPager.setAdapter(new ImagePagerAdapter(viewList));
            viewPager.setOffscreenPageLimit(1);
            // Starts deep in the virtual range so the user can swipe left at once. With 2 images,
            // item 20 shows view 20 % 4 = 0 and dot 20 % 2 = 0. With one image, pageCount is 1 and
            // ViewPager clamps item 10 to its only page.
            viewPager.setCurrentItem(pageCount * 10);
        }
        
    }
    
    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_dialog_cover_ktv_app, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        if (pageCount > 1) {
            // Folding works because the adapter's length is a multiple of pageCount. For example,
            // virtual 23 with 2 images is view 23 % 4 = 3, a copy of image 1, and dot 23 % 2 = 1.
            position = position % pageCount;
        }
        // Reports the image as a 1-based number.
        KtvStatistics.trackEvent(mContext, "ktv_midpage_popup_pic_show", (position + 1) + "");
        if (indicator != null) {
            indicator.setIndicatorOffset(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

}

/*
 * Supplies banner pages to a ViewPager: each page is a view inflated ahead of time from a layout
 * holding one image, and its image is loaded through Glide from the banner's address when the
 * pager asks for that page. The constructor and setBanners both rebuild the page arrays from the
 * banner list, so they have to run again whenever the list changes. With two or three banners the
 * arrays hold twice as many pages, and the second half reuses the same banners.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.MatchBanner;
import com.zaltatro.ktv.android.common.constant.PathConstants;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundTopCropImageView;
import com.zaltatro.ktv.ResourceIds;

import java.util.List;

/**
 * 比赛轮播图
 */
public class MatchBannerAdapter extends PagerAdapter {
    private Context context;
    private ImageView[] imageViews;
    private View[] pageViews;
    private List<MatchBanner> banners;
    private LayoutInflater inflater;
    private Drawable placeholder;
    private Drawable[] drawables;
    private String[] cachePaths;

    private int placeholderId ;

    /**
     * The inflater must be set before initPages runs, since initPages inflates every page with it.
     */
    public MatchBannerAdapter(Context context,List<MatchBanner> banners) {
        this.context=context;
        this.placeholderId = ResourceIds.DrawableIds.bannerPlaceholder;
        placeholder=this.context.getResources().getDrawable(placeholderId);
        this.banners=banners;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initPages();
    }

    public void setBanners(List<MatchBanner> banners) {
        this.banners = banners;
        initPages();
    }

    /**
     * Builds one view per page from getPagerCount and zeroes the corner radii of rounded image
     * views. Cache paths are filled only for the first getCount slots: 3 banners give 6 pages but
     * paths only for indices 0 to 2.
     */
    private void initPages(){
        int pageCount=getPagerCount();
        imageViews =new ImageView[pageCount];
        pageViews =new View[pageCount];
        cachePaths=new String[pageCount];
        drawables=new Drawable[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pageViews[i] = inflater.inflate(ResourceIds.LayoutIds.matchBannerItem, null);
            pageViews[i].setPadding(0, 0, 0, 0);
            imageViews[i] = (ImageView) pageViews[i].findViewById(ResourceIds.ViewIds.bannerImage);
            if (imageViews[i] instanceof RoundTopCropImageView) {
                ((RoundTopCropImageView) imageViews[i]).setRadius(0f, 0f, 0f, 0f);
            }
        }
        for (int i = 0; i < getCount(); i++) {
            cachePaths[i] = PathConstants.MATCH_BANNER_CACHE_PREFIX + i + ".jpg";
        }
    }

    public MatchBanner getBanner(int pos) {
        return banners.get(pos);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    /**
     * Two or three banners double the page count, so 3 gives 6; 0, 1, or 4 and more keep it
     * unchanged.
     */
    public int getPagerCount() {
        return getCount() < 4 && getCount()>1 ? getCount()*2 : getCount();
    }

    /**
     * True exactly when getPagerCount has doubled the count.
     */
    private boolean isLooping() {
        return getCount() != getPagerCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is
        // enough.
        return view == (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView=null;
        // With no banners there are no pages, so null is returned.
        if(pageViews.length==0){
            return null;
        }
        MatchBanner banner;
        // 循环时页面数量是数据数量的两倍，后半部分复用前面的数据
        int index = position;
        // Maps a page in the second half back to its banner: with 3 banners, position 4 gives
        // index 1.
        if(isLooping()){
            if(position>=getCount()){
                index=position-getCount();
            }
            banner=banners.get(index) ;
        }else {
            banner=banners.get(position);
        }
        pageView =pageViews[position];
        ImageView imageView=imageViews[position];
        
        if (pageView != null) {
            // A view that already has a parent is returned without a new load, since adding it
            // again would make addView throw.
            if (pageView.getParent() == null) {
                // Any exception or OutOfMemoryError while loading is caught and dropped, so the
                // page is still added to the container.
                try {
                    String url=banner.getBanner();
                    // An empty address is passed on as an empty string rather than being built
                    // into a full URL.
                    if(StringUtils.isEmpty(url)){
                        url="";
                    }else {
                        url=ImageUrlUtils.buildUrl(banner.getBanner());
                    }
                    String pullHttp = DensityUtils.resolveUrl(context,url) ;
                    Glide.with(context).load(pullHttp)
                        .placeholder(placeholderId).into(imageView);
                } catch (OutOfMemoryError e){
                } catch (Exception e){
                }

                container.addView(pageView);
            }
        }
        return pageView;
    }
    
}

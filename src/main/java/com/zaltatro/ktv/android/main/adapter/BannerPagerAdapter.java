/*
 * Backs a ViewPager with one full-size, centre-cropped ImageView per banner and loads each picture
 * through Glide bound to the fragment. The adapter keeps its own copy of the banners. setBanners
 * replaces that copy and notifies the pager, and because getItemPosition answers POSITION_NONE,
 * every existing page is dropped and rebuilt from the new list.
 */
package com.zaltatro.ktv.android.main.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.main.KtvMainBanner;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a main-page banner: one picture per banner, loaded with the fragment.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final KtvBaseFragment fragment;
    private final List<KtvMainBanner> banners = new ArrayList<KtvMainBanner>();

    public BannerPagerAdapter(KtvBaseFragment fragment, List<KtvMainBanner> banners) {
        this.fragment = fragment;
        setBanners(banners);
    }

    /**
     * Copies the list; a null list leaves no banners.
     */
    public void setBanners(List<KtvMainBanner> list) {
        // Clearing before adding stops the copy from growing across calls; later changes to the
        // caller's list do not reach the pager.
        banners.clear();
        if (list != null) {
            banners.addAll(list);
        }
        notifyDataSetChanged();
    }

    public KtvMainBanner getBanner(int index) {
        // An out-of-range index gives null, which instantiateItem treats as a banner without a
        // picture.
        return index >= 0 && index < banners.size() ? banners.get(index) : null;
    }

    public int getBannerCount() {
        return banners.size();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        KtvMainBanner banner = getBanner(position);
        // With no URL, or a fragment whose isAlive is false, the view stays blank but is still
        // added, so the pages still match getCount.
        if (banner != null && !TextUtils.isEmpty(banner.getImgUrl()) && fragment != null && fragment.isAlive()) {
            Glide.with(fragment).load(banner.getImgUrl()).into(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

/*
 * Supplies the pages of a ViewPager that shows match banners. All page views are inflated up
 * front, when the adapter is built or setBanners is called, and kept in arrays indexed by page
 * position. When there are two or three banners, the page count is doubled and the later pages
 * repeat the earlier banners. instantiateItem maps a page position back to a banner index, starts
 * a Glide image load and attaches the cached view.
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
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.MatchBanner;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.RoundTopCropImageView;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	private Context context;
	private Drawable placeholder;
	private int placeholderRes;
	private List<MatchBanner> banners;
	/**
	 * Holds one view per page, with length getPageCount(); these views are reused rather than
	 * inflated again in instantiateItem.
	 */
	private View[] pageViews;
	private Drawable[] placeholders;
	private String[] bannerUrls;

	private LayoutInflater inflater;
	private ImageView[] bannerImages;

	public BannerPagerAdapter(Context context, List<MatchBanner> banners) {
		this.context = context;
		placeholderRes = R.drawable.kg_match_banner_default_img;
		placeholder = context.getResources().getDrawable(placeholderRes);
		this.banners = banners;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initPages();
	}
	public void setBanners(List<MatchBanner> banners) {
		this.banners = banners;
		initPages();
	}

	/**
	 * Rebuilds every per-page array from the current banners, so views built for an earlier list
	 * are dropped.
	 */
	private void initPages() {
		int pageCount = getPageCount();
		bannerImages = new ImageView[pageCount];
		pageViews = new View[pageCount];
		bannerUrls = new String[pageCount];
		placeholders = new Drawable[pageCount];
		for (int i = 0; i < pageCount; i++) {
			pageViews[i] = inflater.inflate(R.layout.kg_match_banner_fragment,
					null);
			// Clears padding and sets all four corner radii to zero so the image fills the page
			// with square corners.
			pageViews[i].setPadding(0, 0, 0, 0);
			bannerImages[i] = (ImageView) pageViews[i]
					.findViewById(R.id.banner_image);
			if (bannerImages[i] instanceof RoundTopCropImageView) {
				((RoundTopCropImageView) bannerImages[i]).setRadius(0, 0, 0, 0);
			}
		}

		for (int i = 0; i < getCount(); i++) {
			bannerUrls[i] = KtvConstants.IMAGE_PATH_PREFIX + i + ".jpg";
		}
	}
	
	public MatchBanner getBanner(int index) {
		return banners.get(index);
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	/**
	 * For 2 or 3 banners the pages are doubled, so 3 banners give 6 pages; 0, 1 or 4 and more
	 * banners give one page each.
	 */
	public int getPageCount() {
		if (getCount() < 4 && getCount() > 1) {
			return getCount() * 2;
		} else {
			return getCount();
		}
	}

	/**
	 * True only when getPageCount() doubled the banner count.
	 */
	private boolean isLooping() {
		return getCount() != getPageCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With no banners there are no pages, and null is returned.
		if (pageViews.length == 0) {
			return null;
		}
		int curPosition = position;
		// In the doubled case, later positions wrap around: with 3 banners, position 4 becomes 4 -
		// 3 = 1.
		if (isLooping() && curPosition >= getCount()) {
			curPosition = curPosition - getCount();
		}
		MatchBanner bannerInfo = banners.get(curPosition);
		View view = pageViews[position];
		ImageView imageView = bannerImages[position];
		// A cached view that already has a parent is returned as it is, because Android's addView
		// rejects a child that is already attached.
		if (view != null && view.getParent() == null) {
			try{
				// A banner with an empty image path passes "" to getUrlBySize instead of a full
				// URL.
				String urlBySize = DimenUtils.getUrlBySize(context,
						StringUtils.isEmpty(bannerInfo.getBanner()) ? "" : ImageUrlUtils.getFullUrl(bannerInfo.getBanner()));
					Glide.with(context).load(urlBySize).placeholder(placeholderRes).into(imageView);
			}catch(Exception|OutOfMemoryError e){}
			container.addView(view);
		}
	    return view;
	}

}

/*
 * Supplies banner pages to a ViewPager and loads each banner image with Glide. initViews inflates
 * one view per page up front, and those views are reused. With two or three banners the page count
 * is doubled so the pager can loop, and a page index past the banner count maps back onto the
 * banner list. Changing banners goes through setBanners, which rebuilds the cached views for the
 * new list.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.MatchBanner;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.List;

public class MatchBannerPagerAdapter extends PagerAdapter {
	private Context context;

	private LayoutInflater inflater;

	private List<MatchBanner> banners;

	private ImageView[] imageViews;

	private View[] views;

	private Drawable[] drawables;

	private String[] imageUrls;
	
	private int errorResId;
	
	private Drawable placeholder;

	public MatchBannerPagerAdapter(Context context, List<MatchBanner> banners) {
		this.context = context;
		this.errorResId = R.drawable.ls;
		// Both the error resource id and its drawable are kept; setErrorResource updates both and
		// refreshes the pager.
		this.placeholder = context.getResources().getDrawable(errorResId);
		this.banners = banners;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}
	
	public void setErrorResource(int resId){
		this.errorResId = resId;
		placeholder = context.getResources().getDrawable(errorResId);
		notifyDataSetChanged();
	}
	
	public void setBanners(List<MatchBanner> banners) {
		this.banners = banners;
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		int count = getPageCount();
		imageViews = new ImageView[count];
		views = new View[count];
		imageUrls = new String[count];
		drawables = new Drawable[count];
		// The arrays are sized to the page count, which may be twice the banner count.
		for (int i = 0; i < count; i++) {
			views[i] = inflater.inflate(2130904178, null);
			imageViews[i] = (ImageView) views[i].findViewById(2131694358);
			imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// Only the first getCount() url slots are filled; when the pager loops, the remaining
		// slots stay null.
		for (int i = 0; i < getCount(); i++) {
			imageUrls[i] = AppConstants.BANNER_IMAGE_PREFIX + i + ".jpg";
		}
	}

	public MatchBanner getBanner(int postion) {
		return banners.get(postion);
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	/**
	 * 只有一个元素时不开启循环，两个或三个元素时开启循环
	 * 
	 * @return
	 */
	public int getPageCount() {
		// For example, 1 banner gives 1 page, 2 give 4, 3 give 6, and 4 or more give the same
		// count. An empty list gives 0.
		return getCount() < 4 && getCount() > 1 ? getCount() * 2 : getCount();
	}

	/**
	 * 是否开启循环功能
	 * 
	 * @return
	 */
	private boolean isLooping() {
		// True exactly when getPageCount doubled the count.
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
		View view = null;
		// With no pages, null is returned.
		if (views.length == 0) {
			return view;
		}

		// 因为可能开启循环功能，所以内容数量和页数不一定一样
		final int pos = isLooping() && position >= getCount() ? position
				- getCount() : position;

		// When looping, a page past the banner count maps back by subtracting that count. For
		// example, with 3 banners, page 4 shows banner 1. Views and image views stay indexed by
		// page position.
		final MatchBanner banner = banners.get(pos);
		view = views[position];
		ImageView imageView = imageViews[position];
		// A view is loaded and added only when it has no parent; an already attached view is
		// returned as it is.
		if (view != null && view.getParent() == null) {
			try {
				String url = DisplayUtils.adaptImageUrl(
						context, StringUtils.isEmpty(banner.getBanner()) ? ""
								: ImageUrlUtils.getImageUrl(banner.getBanner()));
				// Glide shows errorResId when the load fails. An OutOfMemoryError while starting
				// the load is swallowed, and the view is still added.
				Glide.with(context).load(url)
						.error(this.errorResId).into(imageView);
			} catch (OutOfMemoryError e) {

			}
			container.addView(view);
		}
		return view;
	}
}

/*
 * Binds wallpapers into recycler rows with a rounded thumbnail and a name, and shows a dark cover
 * and a select mark on rows whose wallpaper reports isSelect. Selection lives on the WallPaper
 * objects, so whoever flips those flags must refresh the adapter for rows to change.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.glide.RoundedCornersTransformation;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.adapter.recycler.CommonRecyclerAdapter;
import com.zaltatro.ktv.android.common.adapter.recycler.holder.RecyclerViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;
import com.zaltatro.ktv.android.live.enitity.WallPaper;

import java.util.List;

public class WallpaperAdapter extends CommonRecyclerAdapter<WallPaper> {
	private BitmapTransformation mTransformation;
	/**
	 * Half-transparent black with 5dp corners, laid over a selected row's thumbnail; one instance
	 * is shared by every selected row.
	 */
	private GradientDrawable mMongoliaDrawable;

	
	public WallpaperAdapter(Context context, int layoutId, List list) {
		super(context, layoutId, list);
		init();
	}

	private void init() {
		mMongoliaDrawable = new GradientDrawable();
		mMongoliaDrawable.setCornerRadius(DisplayUtils.dpToPx(mContext, 5));
		mMongoliaDrawable.setColor(Color.parseColor("#80000000"));
		// The rounding transformation is built once here and reused by every row's Glide request.
		mTransformation = new RoundedCornersTransformation(mContext, DisplayUtils.dpToPx(mContext, 4), DisplayUtils.dpToPx(mContext, 4));
	}

	@Override
	protected void convert(RecyclerViewHolder holder, WallPaper wallPaper, int position) {
		if(wallPaper != null) {
			ImageView wallPaperImgView = (ImageView) holder.findViewById(AppResources.id.wallpaper_image);
			TextView wallPaperNameTxt = (TextView) holder.findViewById(AppResources.id.wallpaper_name);
			View coverView = holder.findViewById(AppResources.id.wallpaper_cover);
			View selectMarkView = holder.findViewById(AppResources.id.wallpaper_select_mark);
			
			// Both branches set visibility so a recycled row that was selected before hides its
			// cover and mark again; INVISIBLE keeps their space in the layout.
			if(wallPaper.isSelect()){
				coverView.setVisibility(View.VISIBLE);
				coverView.setBackgroundDrawable(mMongoliaDrawable);
				selectMarkView.setVisibility(View.VISIBLE);
			}else{
				coverView.setVisibility(View.INVISIBLE);
				selectMarkView.setVisibility(View.INVISIBLE);
			}
			// A failure while starting the thumbnail load is only logged, and the name below is
			// still set.
			try {
				Glide.with(mContext).load(ImageUrlUtil.getThumbnailUrl(wallPaper.getPaperUrl()))
				.placeholder(AppResources.drawable.wallpaper_default_image)
				.transform(new BitmapTransformation[]{mTransformation})
				.into(wallPaperImgView);
			} catch (Exception e) {
				CacheUtils.e(e);
			}
			wallPaperNameTxt.setText(wallPaper.getPaperName());
		}
	}


}

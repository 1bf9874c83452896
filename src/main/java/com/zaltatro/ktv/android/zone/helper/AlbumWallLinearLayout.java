/*
 * Renders a horizontal strip of album photo items from a list of PhotoWallEntity objects and
 * reports clicks on them. setPhotoWallEntityList copies the list and calls populateViews, which
 * rebuilds every child, and populateViews builds each item with createItemView. An item's look
 * depends on its photo type: 1 loads a remote image, while 2 and 3 show a skin-tinted background
 * with either a tinted icon or a visible title. Each photo gets its own PhotoClickListener, which
 * passes its entity to the listener set by setOnItemAlbumClickListener, if one is set.
 */
package com.zaltatro.ktv.android.zone.helper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.entity.PhotoWallEntity;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册墙
 * 
 */
public class AlbumWallLinearLayout extends LinearLayout {
	private Context context;
	private LayoutInflater inflater;
	private RequestManager imageLoader;
	private List<PhotoWallEntity> photoWallEntities;
	private int itemSpacing = 10;
	private int itemWidth = 75;
	private int itemHeight = 75;
	private int itemMargin = 7;// Item右侧的水平间隙

	private int tintColor;
	private int accentColor;
	private ColorFilter colorFilter;

	public AlbumWallLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// 设置为水平布局
		setOrientation(LinearLayout.HORIZONTAL);
		inflater = LayoutInflater.from(context);
		// Overwrites the 10 default with 10 dp converted to pixels for this screen's density.
		itemSpacing = DensityUtil.dip2px(this.context, 10.0F);
	}

	/**
	 * 设置图片加载组件
	 * 
	 * @param imageLoader
	 */
	public void setImageLoader(RequestManager imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setPhotoWallEntityList(List<PhotoWallEntity> photoWallEntities) {
		// A new list is made on every call, so later changes to the caller's list do not reach
		// this view; a null or empty argument leaves an empty list and clears the strip.
		this.photoWallEntities = new ArrayList<PhotoWallEntity>();
		if (!CollectionUtils.isEmpty(photoWallEntities)) {
			this.photoWallEntities.addAll(photoWallEntities);
		}
		// 填充视图
		populateViews();
	}

	public List<PhotoWallEntity> getPhotoWallEntities() {
		// Returns the internal list itself, or null if no list has been set yet.
		return photoWallEntities;
	}

	/**
	 * 填充视图
	 */
	public void populateViews() {
		// Every call drops all previous children, so items are rebuilt rather than appended.
		this.removeAllViews();

		if (!CollectionUtils.isEmpty(this.photoWallEntities)) {
			int size = this.photoWallEntities.size();
			for (int i = 0; i < size; i++) {
				PhotoWallEntity photoWallEntity = this.photoWallEntities.get(i);
				// 添加一个容器
				LinearLayout outerWeightLinearLayout = new LinearLayout(context);
				outerWeightLinearLayout.setOrientation(HORIZONTAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				outerWeightLinearLayout.setLayoutParams(layoutParams);
				addView(outerWeightLinearLayout, layoutParams);

				// Item size is fixed at itemWidth by itemHeight dp, so 75 by 75 dp, converted to
				// pixels.
				LayoutParams itemLayoutParams = new LayoutParams(DensityUtil.dip2px(context, (float) itemWidth),
						DensityUtil.dip2px(context, (float) itemHeight));
				// Only items before the last get a right margin; with three items the first two
				// get 7 dp and the third gets none, so the strip has no trailing gap.
				if(i<size-1){
					itemLayoutParams.setMargins(0, 0,DensityUtil.dip2px(context,(float) itemMargin), 0);
				}else{
					itemLayoutParams.setMargins(0, 0, 0, 0);
				}
				final View albumPhotoItemView = createItemView(photoWallEntity);
				// 添加控件,指定Item内部的水平margin
				outerWeightLinearLayout.addView(albumPhotoItemView, itemLayoutParams);
			}
		}
	}

	private View createItemView(PhotoWallEntity photoWallEntity) {
		View itemView = inflater.inflate(R.layout.ox, null);
		ImageView photo = (ImageView) itemView.findViewById(R.id.bg9);
		TextView tvTitle = (TextView) itemView.findViewById(R.id.bg_);

		// Type 1 is a network photo: it is loaded through Glide with a placeholder while loading,
		// and the title is hidden.
		if (photoWallEntity.getPhotoType() == 1) {
			photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Glide.with(context).load(ImageUrlUtils.getImageUrl(photoWallEntity.getUrl()))
					.placeholder(R.drawable.nv).into(photo);
			tvTitle.setVisibility(View.GONE);
		} else if (photoWallEntity.getPhotoType() == 2
				|| photoWallEntity.getPhotoType() == 3) {
			// The skin's tint color is turned into a color filter that is applied below to both
			// the background and the type 2 icon.
			tintColor = SkinManager.getInstance().getColor(SkinColorType.TINT);

			accentColor = SkinManager.getInstance().getColor(SkinColorType.ACCENT);
			colorFilter = SkinManager.getInstance().getColorFilter(tintColor);

			// If loading the background drawable runs out of memory, the error is only printed,
			// and the item is still built and returned without the tinted background.
			try {
				photo.setBackgroundDrawable(context.getResources().getDrawable(
						photoWallEntity.getBackgroundResId()));
				photo.getBackground().setColorFilter(colorFilter);
			} catch (OutOfMemoryError e){
				e.printStackTrace();
			}

			if (photoWallEntity.getPhotoType() == 2) {
				photo.setImageDrawable(context.getResources().getDrawable(
						R.drawable.a80));
				photo.setScaleType(ImageView.ScaleType.CENTER);
				// The drawable is read back from the ImageView so the color filter is applied to
				// the instance the view shows.
				Drawable drawable = photo.getDrawable();
				drawable.setColorFilter(colorFilter);
				photo.setImageDrawable(drawable);
				photo.invalidate();
				tvTitle.setVisibility(View.GONE);
			}
			if (photoWallEntity.getPhotoType() == 3) {
				photo.setImageDrawable(null);
				tvTitle.setVisibility(View.VISIBLE);
			}
		}
		// Every item is made clickable whatever its type, including types other than 1, 2 or 3,
		// which get no image setup.
		photo.setClickable(true);
		photo.setOnClickListener(new PhotoClickListener(photoWallEntity));
		return itemView;
	}

	private class PhotoClickListener implements OnClickListener {
		private PhotoWallEntity photoWallEntity;

		private PhotoClickListener(PhotoWallEntity photoWallEntity) {
			this.photoWallEntity = photoWallEntity;
		}

		@Override
		public void onClick(View v) {
			// 点击了该张专辑照片
			LogUtil.debug("AlbumWallLinearLayout", "photoType:" + photoWallEntity.getPhotoType() + " url:"
					+ photoWallEntity.getUrl());

			if (onItemAlbumClickListener != null) {
				onItemAlbumClickListener
						.onAlbumClick(photoWallEntity);
			}
		}

	}

	/**
	 * 点击专辑Item回调
	 */
	private OnAlbumClickListener onItemAlbumClickListener;

	public void setOnItemAlbumClickListener(
			OnAlbumClickListener onItemAlbumClickListener) {
		this.onItemAlbumClickListener = onItemAlbumClickListener;
	}

	/**
	 * 点击专辑Item
	 */
	public static interface OnAlbumClickListener {
		public void onAlbumClick(PhotoWallEntity photoWallEntity);

	}

}

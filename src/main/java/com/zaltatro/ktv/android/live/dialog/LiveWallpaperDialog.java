/*
 * Shows a horizontal list of wallpapers for a live room, lets the user pick one, and paints the
 * dialog's own background with a blurred copy of the picked image. Each show calls requestData,
 * which reuses the list already fetched or loads it through GetWallPaperListProtocol, then marks
 * the current wallpaper by id. Clicks post a KtvLiveRoomEvent at once, and dismissing posts
 * another with the final choice and roomid. Backgrounds go from a Glide bitmap load through
 * BackgroundTarget into applyBlurredBackground, or to loadDefaultBackground on failure.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.Glide;
import com.zaltatro.common.base.BlurHelper;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtil;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.live.adapter.WallpaperAdapter;
import com.zaltatro.ktv.android.live.enitity.WallPaper;
import com.zaltatro.ktv.android.live.enitity.WallpaperList;
import com.zaltatro.ktv.android.live.event.KtvLiveRoomEvent;
import com.zaltatro.ktv.android.live.protocol.GetWallPaperListProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveWallpaperDialog extends BaseDialog implements
		View.OnClickListener, BaseRecyclerAdapter.ItemClickListener{
	private RecyclerView mRecyclerView;
	private List<WallPaper> mData;
	private WallpaperAdapter mAdapter;
	/**
	 * True while a list request is in flight, so another show or a retry click does not start a
	 * second one.
	 */
	private boolean mLoading;
	private boolean mFirstShow;
	/**
	 * The chosen wallpaper, matched to list items by id; null until set from outside or by a
	 * click.
	 */
	private WallPaper mSelectWallPaper;
	private KtvEmptyView mEmptyView;
	/**
	 * Copied into every posted event; stays 0 unless setRoomId is called first.
	 */
	private int roomid =  0;
	
	private LinearLayoutManager mLayoutManager;

	public LiveWallpaperDialog(Context context) {
		super(context, false);
		// initData must come first, because setUpRecycle uses the adapter and layout manager it
		// creates.
		initData();
		setUpView();
	}
	
	private void requestData() {
		// A loaded list is kept for later shows, which only re-mark the selection and refresh.
		if (!CollectionUtil.isEmpty(mData)) {
			updateSelWallPaper();
			mAdapter.notifyDataSetChanged();
		} else {
			if(!mLoading){
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyView.showLoading();
				mLoading = true;
				new GetWallPaperListProtocol(mContext).request(new GetWallPaperListProtocol.Callback() {

					@Override
					public void onSuccess(WallpaperList wallpaperList) {
						mLoading = false;
						makeSureNoEmptyData();
						if(wallpaperList != null && !CollectionUtil.isEmpty(wallpaperList.getPaperList())){
							mEmptyView.setVisibility(View.GONE);
							wallpaperList.sortList();
							mData.clear();
							// The list is sorted, then refilled in place with clear and addAll
							// instead of being replaced.
							mData.addAll(wallpaperList.getPaperList());
							updateSelWallPaper();
							mAdapter.notifyDataSetChanged();
						}else{
							// A null or empty result shows the empty state at a fixed 200dp; mData
							// stays empty, so the next show requests again.
							mEmptyView.getLayoutParams().height = DisplayUtils.dpToPx(mContext, 200);
							mEmptyView.setVisibility(View.VISIBLE);
							mEmptyView.showEmpty();
						}
						
					}

					@Override
					public void onFail(int errCode, String errMsg, ProtocolError error) {
						mLoading = false;
						// Failure also leaves mData empty; the error view routes its click to
						// onClick, which retries.
						mEmptyView.getLayoutParams().height = DisplayUtils.dpToPx(mContext, 200);
						mEmptyView.setVisibility(View.VISIBLE);
						mEmptyView.showError();
					}
				});
			}
		}
	}
	
	private void makeSureNoEmptyData() {
		if (mData == null) {
			mData = new ArrayList<WallPaper>();
		}
	}

	@Override
	protected View getContentView(LayoutInflater mInflater) {
		return mInflater.inflate(AppResources.layout.live_wallpaper_dialog,
				null);
	}

	private void initData() {
		mData = new ArrayList<WallPaper>();
		mLoading = false;
		mFirstShow = true;
		mAdapter = new WallpaperAdapter(mContext, AppResources.layout.live_wallpaper_item, mData);
		mAdapter.setOnItemClickListener(this);
		mLayoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
	}

	private void setUpView() {
		mRecyclerView = (RecyclerView) findViewById(AppResources.id.wallpaper_list);
		mEmptyView = (KtvEmptyView) findViewById(AppResources.id.empty_view);
		mEmptyView.setErrorDrawable(AppResources.drawable.empty_error_image);
		findViewById(AppResources.id.wallpaper_close).setOnClickListener(this);
		mEmptyView.setErrorViewClickListener(this);
		setUpRecycle();
		loadDefaultBackground();
 	}
	
	private void setUpRecycle() {
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == AppResources.id.wallpaper_close) {
			dismiss();
		}else if(v.getId() == AppResources.id.empty_error_view){
			requestData();
		}
	}

	/**
	 * 设置房间id
	 */
	public void setRoomId(int roomid){
		this.roomid = roomid;
	}
	
	public void setCurrentWallPaper(WallPaper wallPaper){
		mSelectWallPaper = wallPaper;
	}
	
	private void updateSelWallPaper(){
		// All flags are cleared first so at most one item ends up selected.
		for (WallPaper wp : mData) {
			wp.setSelect(false);
		}
		WallPaper paper = null;
		for (int index = 0; index < mData.size(); index++) {
			 paper = mData.get(index);
			 // With no wallpaper chosen, the item with id 1 becomes the default without scrolling;
			 // if no item matches, nothing is selected and the background is left as it was.
			 if(mSelectWallPaper==null){
				 if(paper.getId() == 1){
					 paper.setSelect(true);
	                 Glide.with(mContext)
	                 .load(ImageUrlUtil.getImageUrl(paper.getPaperUrl()))
	                 .asBitmap()
	                 .into(new BackgroundTarget());
					 return;
				 }
			 }else{
				if(paper.getId()==mSelectWallPaper.getId()){
					paper.setSelect(true);
	                Glide.with(mContext)
	                        .load(ImageUrlUtil.getImageUrl(paper.getPaperUrl()))
	                        .asBitmap()
	                        .into(new BackgroundTarget());
					// The first match ends the loop; the background load finishes later through
					// BackgroundTarget.
					smoothScrollToIndex(index);
					return;
				}
			 }
		}
	}

	private void smoothScrollToIndex(int index){
		// An empty list clamps index to -1, then to 0.
		if(index >= mData.size()) index = mData.size() - 1;
		if(index < 0) index = 0;
		// On a 1080px screen at density 3 the offset is 540 - 135 = 405px, which would center an
		// item 90dp wide.
		int offset  = mScreenWidth / 2 - DisplayUtils.dpToPx(mContext, 45);
		mLayoutManager.scrollToPositionWithOffset(index, offset);
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		requestData();
	}
	
	@Override
	protected void onDismiss() {
		super.onDismiss();
		// Posts code 336 with the final choice, which is null if nothing was ever chosen or set.
		postEvent(336,
				mSelectWallPaper);
	}

	@Override
	public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
		if (mData != null && position < mData.size()) {
			for (WallPaper wp : mData) {
				wp.setSelect(false);
			}
			// Keeping the clicked item here makes updateSelWallPaper select it again by id on the
			// next show.
			mSelectWallPaper = mData.get(position);
			mSelectWallPaper.setSelect(true);
            Glide.with(mContext)
                    .load(ImageUrlUtil.getImageUrl(mSelectWallPaper.getPaperUrl()))
                    .asBitmap()
                    .into(new BackgroundTarget());
			mAdapter.notifyDataSetChanged();
			// Code 337 is posted on every click, before the dialog closes.
			postEvent(337,
					mSelectWallPaper);
		}
	}

	@Override
	public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
		return false;
	}
	
	/**
	 * 发布事件
	 */
	private void postEvent(int what, WallPaper wallPaper) {
		KtvLiveRoomEvent event = new KtvLiveRoomEvent(what);
		event.setObj(wallPaper);
		event.setRoomId(roomid);
		EventBus.getDefault().post(event);
	}

	/**
	 * 背景变化用的target
	 *
	 */
	private class BackgroundTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap>{

		@Override
		public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
			applyBlurredBackground(bitmap);
		}

		@Override
		public void onLoadFailed(Exception e, Drawable errorDrawable) {
			super.onLoadFailed(e, errorDrawable);
			// A failed image load restores the bundled default instead of keeping the previous
			// background.
			loadDefaultBackground();
		}
	}
	
	/**
	 * 应用背景
	 */
	private void applyBlurredBackground(Bitmap background) {
		try {
			int width = DisplayUtils.dpToPx(mContext, 247);
			int height = DisplayUtils.getScreenWidth(mContext);
			if (background != null) {
				// Shrinks to screen width/12 by 247dp/12, blurs with BlurHelper at 50, and scales
				// back to screen width by 247dp.
				Bitmap bitmap = Bitmap.createScaledBitmap(background, height / 12,
						width / 12, true);
				bitmap = BlurHelper.blur(mContext, bitmap, 50);
				if (bitmap != null) {
					bitmap = BitmapUtils.scaleBitmap(bitmap, height, width);
					BitmapDrawable drawable = new BitmapDrawable(
							mContext.getResources(), bitmap);
					mContentView.setBackgroundDrawable(drawable);
				} else {
					// Without a blurred result, the source keeps its full width and only the top
					// 247dp/screen-width share of its rows.
					bitmap = Bitmap.createBitmap(background, 0, 0,
							background.getWidth(), width * background.getHeight()
									/ height, null, false);
					BitmapDrawable drawable = new BitmapDrawable(
							mContext.getResources(), bitmap);
					mContentView.setBackgroundDrawable(drawable);
				}
			} else {
				loadDefaultBackground();
			}

		} catch (Exception | OutOfMemoryError e) {
			// Errors, including OutOfMemoryError, are only logged, and the previous background
			// stays.
			CacheUtils.e(e);
		}
	}
	
	/**
	 * 加载默认背景
	 */
	private void loadDefaultBackground() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		int width = DisplayUtils.dpToPx(mContext, 247);
		int height = DisplayUtils.getScreenWidth(mContext);
		Bitmap background = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(
				mContext.getResources(), AppResources.drawable.dialog_default_background, options),
				height, width);
		BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(),
				background);
		mContentView.setBackgroundDrawable(drawable);
	}
}

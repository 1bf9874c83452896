/*
 * Draws one row of circular player avatars, each with an optional badge at its bottom-right,
 * fitting as many as the width allows. The first measure with a nonzero width works out the
 * visible count and reports it, with the host's position, through Callback. setPlayerBases starts
 * a Glide load for each player's avatar and for one badge; results land in SparseArrays keyed by
 * list index and trigger a redraw. A counter bumped on each new list lets callbacks from an older
 * list drop their results, and onDraw shows a default image until an avatar arrives.
 */
package com.zaltatro.ktv.android.match.widget;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.Collections;
import java.util.List;

/**
 * 头像列表，动态计算显示的头像数目
 */
public class DynamicHeadView extends View {
	
	public final String tag = "DynamicHeadView";
	private int avatarSize;
	private int avatarGap;
	/**
	 * Stays true until the first nonzero width is seen; later width changes do not recompute
	 * visibleCount.
	 */
	private boolean pendingMeasure;
	private List<PlayerBase> playerBases;
	private SparseArray<Bitmap> headBitmaps;
	private Rect avatarRect;
	private Paint paint;
	private Bitmap defaultBitmap;

	private int visibleCount;
	private Callback callback;

	private int position;

	private Rect authRect;
	private SparseArray<Bitmap> authBitmaps;

	private int authSize;
	/**
	 * Holds, for each index, the badge's drawn width and height in pixels, filled in when its
	 * bitmap loads.
	 */
	private SparseArray<int[]> authSizes;
	private int loadGeneration;
	
	public DynamicHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DynamicHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		visibleCount = 0;
		pendingMeasure = true;
		avatarRect = new Rect();
		avatarSize = NetworkUtils2.dpToPx(getContext(), 25);
		avatarGap = NetworkUtils2.dpToPx(getContext(), 7);
		headBitmaps = new SparseArray<Bitmap>();
		authBitmaps = new SparseArray<Bitmap>();
		authSizes = new SparseArray<int[]>();
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dtm_headview_default);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		authSize = NetworkUtils2.dpToPx(getContext(), 10);
		authRect = new Rect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (pendingMeasure && width != 0) {
			pendingMeasure = false;
			// n avatars need n*size + (n-1)*gap pixels, so n is (width + gap) / (size + gap).
			// Example: width 200, size 50 and gap 14 give 214 / 64 = 3, using 178 px; a fourth
			// would need 242.
			visibleCount = (width + avatarGap) / (avatarSize + avatarGap);
			if (callback != null) {
				callback.onCountReady(position, visibleCount);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (CollectionUtils.isEmpty(playerBases))return;
		avatarRect.setEmpty();
		// The avatar square is vertically centered and starts at the left edge; each step moves it
		// right by size plus gap.
		avatarRect.set(0, getHeight()/2 - avatarSize/2, avatarSize, getHeight()/2 + avatarSize/2);
		
		authRect.setEmpty();
		authRect.set(avatarSize - authSize, getHeight()/2 - avatarSize/2+avatarSize - authSize, avatarSize,
				getHeight()/2 + avatarSize/2);
		
		int allWidth = 0;
		int usedSize = 0;
		for (int i = 0; i < playerBases.size(); i++) {
			usedSize = allWidth + avatarSize;
			// Drawing stops at the first avatar whose right edge would reach or pass the view
			// width, even if more players remain.
			if (usedSize >= getWidth()) {
				break;
			}
			Bitmap bitmap = headBitmaps.get(i);
			// Avatars that have not loaded yet, or whose bitmap was recycled, draw the default
			// image instead.
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = defaultBitmap;
			}
			canvas.drawBitmap(bitmap, null, avatarRect, paint);
			avatarRect.offset(avatarGap + avatarSize, 0);
			
			int[] authSizeArr = authSizes.get(i);
			if(authSizeArr != null && authSizeArr.length>1){
				// The badge is anchored to the avatar's bottom-right corner: its right and bottom
				// edges match the avatar's, and it extends left and up by the stored size.
				int authLeft = avatarSize + allWidth-authSizeArr[0];
				int authTop = getHeight()/2 - avatarSize/2+avatarSize - authSizeArr[1];
				int authRight = avatarSize + allWidth;
				int authBtm = getHeight()/2 + avatarSize/2;
				authRect.set(authLeft,authTop,authRight,authBtm)	;
				Bitmap authBitmap = authBitmaps.get(i);
				if(authBitmap == null || authBitmap.isRecycled()){
					//不画认证文件
				}else {
					canvas.drawBitmap(authBitmap, null, authRect, paint);
				}
			}
			allWidth = allWidth + avatarSize + avatarGap;
			authRect.offset(avatarGap + avatarSize, 0);
		}
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * 返回第一个类型为 1 或 4 的认证信息
	 */
	private PlayerAuthInfo findHonorAuthInfo(List<PlayerAuthInfo> authList) {
		for (PlayerAuthInfo authInfo : authList) {
			if (authInfo.getType() == 1 ||
					authInfo.getType() == 4 )return authInfo;
		}
		return null;
	}
	
	/**
	 * 排序头像上面的认证信息
	 */
	private void sortAuthInfo(List<PlayerAuthInfo> authList){
		// Sorts the player's own list in place, using a PlayerAuthInfo instance as the comparator.
		Collections.sort(authList, new PlayerAuthInfo());
	}

	/**
	 * Clears cached bitmaps and starts a fresh load per index; callbacks from an earlier list are
	 * ignored.
	 */
	public void setPlayerBases(List<PlayerBase> playerBases) {
		this.playerBases = playerBases;
		loadGeneration++;
		final int generation = loadGeneration;
		headBitmaps.clear();
		authBitmaps.clear();
		authSizes.clear();
		// The list must be non-null, because size() is called on it here.
		for (int i = 0; i < this.playerBases.size(); i++) {
			PlayerBase playerBase = this.playerBases.get(i);
			// Each index captures its own copy, so loads that finish out of order still land in
			// the right slot.
			int finalI= i;
			loadAuthInfo(playerBase,i);
			Glide.with(getContext()).load(ImageUrlUtils.formatHeadUrl(playerBase.getHeadImg())).asBitmap()
			.transform(new GlideCircleTransform(getContext())).into(new SimpleTarget<Bitmap>() {
				
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					try {
						if (generation != loadGeneration) {
							return;
						}
						if (resource != null) {
							headBitmaps.put(finalI, resource);
						}
						invalidate();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Reads loadGeneration after setPlayerBases has bumped it, which ties the badge load to the
	 * same list as the avatar load. A player with no auth list, or with no matching entry, gets no
	 * badge.
	 */
	private void loadAuthInfo(PlayerBase playerBase,final int finalI) {
		final int generation = loadGeneration;
		if(playerBase != null){
			List<PlayerAuthInfo> authList = playerBase.getHonorAuthInfolist();
			if (authList != null) {
				sortAuthInfo(authList);
				PlayerAuthInfo authInfo = findHonorAuthInfo(authList);
				if (authInfo != null) {
					Glide.with(getContext()).load(ImageUrlUtils.formatUrl(authInfo.getUrl())).asBitmap().into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							try {
								if (generation != loadGeneration) {
									return;
								}
								if (resource != null) {
									// Keeps the badge height at authSize and scales its width by
									// the bitmap's aspect ratio. Example: a 30x10 image with
									// authSize 10 gives ratio 3 and width 30.
									float whPrecent = resource.getWidth() *1.0f/ resource.getHeight();
									int mAuthSizeWidth = (int)(authSize*whPrecent);
									DebugLog.debug(tag, "mAuthSizeWidth:"+mAuthSizeWidth + " mAuthSize:"+ authSize
											+ " whPrecent:"+ whPrecent +" imgWidth:" + resource.getWidth() +" imgHeight:"+ resource.getHeight()
											+ " finalI:"+ finalI);
									authBitmaps.put(finalI, resource);
									authSizes.put(finalI, new int[]{mAuthSizeWidth,authSize});
								}
								invalidate();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	}


	public void setCallBack(Callback callback) {
		this.callback = callback;
	}

	public static interface Callback {
		void onCountReady(int position, int count);
	}
	
}

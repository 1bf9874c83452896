/*
 * Draws queued gift animations on its own thread, on a translucent surface placed above the
 * window. init must run first to register the surface callback. Each surface creation starts a
 * DrawThread, and destruction stops it and clears the shared AnimQueue. addPresent appends to that
 * queue and wakes the thread if it is blocked. Each frame looks up an ImagePackage per gift key,
 * lets prepareImage start loads and report readiness, then draws the info's phase (movement, hold,
 * flame frames or a count label) before removing it.
 */
package com.zaltatro.ktv.android.live.present;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils2;

import java.util.ArrayList;

public class PresentSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * The frame time 1000/FPS, 20 ms at 50, also turns durations into frame counts in
	 * AnimInfoFactory and PresentAnimInfo.
	 */
	public static int FPS = 50;
	private final int PRESENT_SIZE = NetworkUtils2.dip2px(KGCommonApplication.getContext(),46);
	private SurfaceHolder holder;
	private DrawThread thread;
	private PathMeasure measureUtil = new PathMeasure();
	private Path mPath;
	public boolean hasInit;
	
	private ArrayList<RectF> points = new ArrayList<RectF>();
	/**
	 * key=giftId
	 */
	private SparseArray<ImagePackage> mImageMap = new SparseArray<ImagePackage>();
	/**
	 * Set by the draw thread just before it blocks on mLock, and cleared by whoever notifies.
	 */
	private boolean mIsWaiting;
	private final Object mLock = new Object();

	public PresentSurfaceView(Context context) {
		super(context);
	}
	
	public PresentSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PresentSurfaceView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is started for each surface, since the previous one exits once running goes
		// false.
		thread=new DrawThread(holder);
		thread.setRunning(true);
		thread.start();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {		
		// Clearing running does not end a thread blocked in mLock.wait, so it is notified below;
		// it can then reach the loop check and recycle every bitmap.
		thread.setRunning(false);
		thread=null;
		AnimQueue.getInstance().clear();
		if(mIsWaiting){
			synchronized (mLock) {
				mLock.notify();
				mIsWaiting = false;
			}
		}
	}

	/**
	 * 根据屏幕尺寸计算动画的路径
	 */
	public void init() {
		hasInit = true;
		
		holder=getHolder();
		holder.addCallback(this);
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		
		mPath = new Path();
		// The line runs from the upper centre, one third down, to the lower right inset by 15dp
		// and 55dp, using rect top-left corners.
		float startX = NetworkUtils2.getScreenWidth(getContext())/2-PRESENT_SIZE/2;
		float startY = NetworkUtils2.getScreenHeight(getContext())/3-PRESENT_SIZE/2;
		float endX = NetworkUtils2.getScreenWidth(getContext())-PRESENT_SIZE-NetworkUtils2.dip2px(getContext(),15);
		float endY = NetworkUtils2.getScreenHeight(getContext())-PRESENT_SIZE-NetworkUtils2.dip2px(getContext(),55);
		mPath.moveTo(startX, startY);
		mPath.lineTo(endX, endY);
		
		measureUtil.setPath(mPath, false);
		float len = measureUtil.getLength();
		float[] pos = new float[2];
		int dropFrame = 30;
		// 30 rects, counting down from the line's end, returned by getPoints.
		for(int i=dropFrame;i>0;i--){
			measureUtil.getPosTan(len/dropFrame*i, pos, null);
			RectF rect = new RectF(pos[0], pos[1], pos[0]+PRESENT_SIZE, pos[1]+PRESENT_SIZE);
			points.add(rect);
		}
		
	}
	
	/**
	 * 添加一个礼物动画信息到队列的尾部
	 * @param info 礼物的动画信息
	 */
	public void addPresent(PresentAnimInfo info){
		// Notifies only when the thread reported waiting; otherwise it is drawing or napping and
		// picks up the item on its next pass.
		if(mIsWaiting){
			synchronized (mLock) {
				mLock.notify();
				mIsWaiting = false;
			}
		}
		AnimQueue.getInstance().addToQueue(info);
	}
	
	public ArrayList<RectF> getPoints(){
		return points;
	}

	private class DrawThread extends Thread
	{
		private PorterDuffXfermode clearXfermode;
		private PorterDuffXfermode srcOverXfermode;
		private Paint bitmapPaint;
		private Paint textPaint;
		private SurfaceHolder surfaceHolder;
		private boolean running;
		private int idleCount;
		
		public DrawThread(SurfaceHolder surfaceHolder) 
		{     
			this.surfaceHolder = surfaceHolder;
			this.bitmapPaint = new Paint();
			textPaint = new Paint();
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setColor(Color.parseColor("#fff478"));
			clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
			srcOverXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
		}
		@Override
		public void run() 
		{
			while(running)
			{
				if(AnimQueue.getInstance().size()!=0){
					long sysTime = System.currentTimeMillis();
					// lockCanvas may return null, for example while no surface exists; the frame
					// is then skipped.
					Canvas canvas = surfaceHolder.lockCanvas();
					if(canvas != null)
					{
						// CLEAR wipes the surface to transparent, then SRC_OVER is restored so the
						// gifts blend over it.
						bitmapPaint.setXfermode(clearXfermode);
						canvas.drawPaint(bitmapPaint);
						bitmapPaint.setXfermode(srcOverXfermode);
						
						for (final PresentAnimInfo info : AnimQueue.getInstance().getQueue()) {
							// Packages are shared by key, so infos with the same key reuse one
							// load and one set of bitmaps.
							ImagePackage imagePackage = mImageMap.get(info.key);
							if(imagePackage==null){
								imagePackage = new ImagePackage();
								mImageMap.put(info.key, imagePackage);
							}
							boolean isReady = prepareImage(info,imagePackage);
							if(!isReady){
								continue;
							}
							// Stamping each drawn frame keeps the package from being evicted until
							// 10 s after its last use.
							imagePackage.lastUsedTime = sysTime;
							Bitmap mainImg = imagePackage.mainImage;
							int mainImgEndFlame = info.points.size();
							// With 80 rects, stayFlame 3 and flameAnimFlame 32, positions 0–79
							// move, 80–82 hold on the last rect, 83–111 play flames, and 112
							// removes the info.
							if(info.position<mainImgEndFlame){
								canvas.drawBitmap(mainImg, null, info.points.get(info.position), bitmapPaint);
								info.position++;
							}else if(info.position<mainImgEndFlame+info.stayFlame){
								canvas.drawBitmap(mainImg, null, info.points.get(mainImgEndFlame-1), bitmapPaint);
								info.position++;
							}else if(info.position<mainImgEndFlame+info.flameAnimFlame){
								int flameAnimPosition = info.position-info.points.size()-info.stayFlame;
								RectF dest = info.points.get(mainImgEndFlame-1);
								
								if(imagePackage.flameAnim!=null&&imagePackage.flameAnim.length>0){
									// spaceFlame frames per image; at position 100, (100-80-3)/4 =
									// 4 selects the fifth image.
									int index = flameAnimPosition/info.spaceFlame;
									canvas.drawBitmap(imagePackage.flameAnim[index], null, dest, textPaint);
									// dest is the stored rect itself, so the 5 px growth per side
									// adds up frame after frame.
									dest.set(dest.left-5, dest.top-5, dest.right+5, dest.bottom+5);
								}else{
									// Without flames, the label grows 1 sp per frame from 25 sp
									// and fades; at step 10 of 25, alpha is 255 - 72 = 183.
									int textSize = 25+flameAnimPosition;
									textPaint.setTextSize(NetworkUtils2.sp2px(getContext(),textSize));
									textPaint.setAlpha(255 - (int)(180f*((float)flameAnimPosition / info.flameAnimFlame)));
									canvas.drawText("x"+info.count, dest.centerX(), dest.centerY()-NetworkUtils2.sp2px(getContext(),textSize)/2, textPaint);
								}
								info.position++;
							}else{
								// textPaint is shared by every info, so its faded alpha is reset
								// here.
								textPaint.setAlpha(255);
								AnimQueue.getInstance().removeFromQueue(info);
							}
						}
						
						surfaceHolder.unlockCanvasAndPost(canvas);
						try {
							// Sleeps for the rest of the 20 ms frame, or 0 if the frame ran
							// longer.
							long delayTime = System.currentTimeMillis() - sysTime;
							int coldTime = 1000/PresentSurfaceView.FPS;
							Thread.sleep(delayTime>coldTime?0:coldTime-delayTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}else{
					try {
						// Up to ten 700 ms naps, each followed by an eviction pass, before
						// blocking. idleCount is reset only when the thread blocks, so naps left
						// over carry across busy spells.
						if(idleCount<10){
							idleCount++;
							Thread.sleep(700);
							recycleImages(false);
							continue;
						}
						
						idleCount = 0;
						synchronized (mLock) {
							mIsWaiting = true;
							mLock.wait();
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
			// Forced pass on exit: every package's bitmaps are recycled and its entry removed.
			recycleImages(true);
		}
		
		public void setRunning(boolean isRunning)
		{
			this.running=isRunning;
		}
		
		private void recycleImages(boolean forceRecycle){
			int count = mImageMap.size();
			// 从后往前遍历，removeAt 不会影响尚未访问的下标
			for(int i = count - 1 ; i >= 0 ; i-- ){
				ImagePackage imagePackage = mImageMap.valueAt(i);
				long sysTime = System.currentTimeMillis();
				// A package whose lastUsedTime is 0 stays unless forced; others go once unused for
				// more than 10 s.
				if(imagePackage!=null&&((imagePackage.lastUsedTime!=0&&sysTime-imagePackage.lastUsedTime>BITMAP_MAX_CACHE_TIME)||forceRecycle)){
					Bitmap main = imagePackage.mainImage;
					if(main!=null&&!main.isRecycled()){
						main.recycle();
						imagePackage.mainImage = null;
					}
					Bitmap[] flames = imagePackage.flameAnim;
					if(flames!=null){
						for (Bitmap bitmap : flames) {
							if(bitmap!=null&&!bitmap.isRecycled()){
								bitmap.recycle();
							}
						}
						imagePackage.flameAnim = null;
					}
					// The next use of this key creates a fresh package and loads its images again.
					mImageMap.removeAt(i);
				}
			}
		}
	}
	
	private final int BITMAP_MAX_CACHE_TIME = 10000;
	
	/**
	 * 图片加载
	 * @return true，准备完毕可以进行绘制；false，还没有准备好
	 */
	public boolean prepareImage(final PresentAnimInfo info,final ImagePackage imagePackage){
		// Loads start once per package and isOnImageLoading is never cleared here, so a later info
		// with the same key skips its own URLs.
		if(!imagePackage.isOnImageLoading){
			imagePackage.isOnImageLoading = true;
			
			//加载大图
			// A load into a target may start only on the main thread; this runs on the draw thread.
			post(new Runnable() {
				@Override
				public void run() {
					// Both caches are bypassed, so each new package fetches the image again; a
					// failed load drops the info from the queue.
					Glide.with(getContext()).load(info.imgUrl).asBitmap().skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
								GlideAnimation<? super Bitmap> glideAnimation) {
							imagePackage.mainImage = resource;
							imagePackage.lastUsedTime = System.currentTimeMillis();
						}
						
						@Override
						public void onLoadFailed(Exception e,
								Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							AnimQueue.getInstance().removeFromQueue(info);
						}
						
					});
				}
			});
			
			//加载动画
			if(info.flameUrl!=null&&info.flameUrl.length>0){
				int length = info.flameUrl.length;
				// The array exists before any posted load runs, so each main-thread callback has a
				// slot to fill.
				imagePackage.flameAnim = new Bitmap[length];
				if(DebugLog.isDebug){
					DebugLog.d("z", length+"length");
				}
				for(int i=0;i<length;i++){
					if(DebugLog.isDebug){
						DebugLog.d("z", i+"load bitmap");
					}
					
					// Entries not starting with http are resource ids written as decimal strings,
					// decoded synchronously on the draw thread.
					if(!info.flameUrl[i].startsWith("http")){
						imagePackage.flameAnim[i]=BitmapFactory.decodeResource(getResources(), Integer.valueOf(info.flameUrl[i]));
					}else{
						final int index=i;
						post(new Runnable() {
							@Override
							public void run() {
								Glide.with(getContext()).load(info.flameUrl[index]).asBitmap().skipMemoryCache(true)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource,
											GlideAnimation<? super Bitmap> glideAnimation) {
										imagePackage.flameAnim[index] = resource;
									}
									
									@Override
									public void onLoadFailed(Exception e,
											Drawable errorDrawable) {
										super.onLoadFailed(e, errorDrawable);
										AnimQueue.getInstance().removeFromQueue(info);
									}
									
								});
							}
						});
					}
				}
			}
		}
		
		// With flames, every frame and the main image must be present; isLoadCompleted then skips
		// this check from then on. Without flames, only the main image is checked, on each call.
		if(!imagePackage.isLoadCompleted){
			if(info.flameUrl!=null&&info.flameUrl.length>0){
				boolean flag = true;
				for(Bitmap bitmap:imagePackage.flameAnim){
					if(bitmap==null){
						flag = false;
						break;
					}
					
					if(imagePackage.mainImage==null){
						flag = false;
						break;
					}
				}
				
				if(!flag){
					return false;
				}
				imagePackage.isLoadCompleted = true;
			}else{
				if(imagePackage.mainImage==null){
					return false;
				}
			}
		}
		return true;
	}
}

/*
 * Draws a vertical wheel picker of BankCityInfo entries, showing each entry's county name with the
 * centre row largest and most opaque. As the user drags, the list itself is rotated: onTouchMove
 * adds to scrollOffset. Once the offset passes half a row step, it moves an entry from one end of
 * the list to the other and shifts the offset back by a full step. On release, a Timer task posts
 * a message every 10 ms to scrollHandler, which eases the offset to zero. It then reports the
 * entry at currentIndex to the listener and to accessibility services.
 */
package com.zaltatro.ktv.android.withdrawscash.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.dto.sing.withdraw.BankCityInfo;
import com.zaltatro.ktv.AppResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BankAddressPickView extends View{

	public static interface OnSelectListener
	{
		void onSelect( BankCityInfo values );
	}

	/**
	 * Position in cityList of the centre row; during drags the list is reordered around it rather
	 * than the index moving.
	 */
	protected int currentIndex;
	protected List<BankCityInfo> cityList;
	/**
	 * Default only; onMeasure replaces it with one seventh of the view height.
	 */
	protected float rowHeight = 80;  //每一个条目的高度dp

	/**
	 * Rows are drawn 2.8 times this value apart; onMeasure sets it to rowHeight / 2.2.
	 */
	protected float itemSpacing = 40; //条目间距,dp

	protected float maxAlpha = 255; // 最大的字体透明度

	protected float minAlpha = 120; // 最小字体的透明度
    private int maxTextSize;
    private int minTextSize;

	private Paint selectedPaint;  //选中条目的字笔刷

	private Paint normalPaint;  //一般条目的字笔刷
	private int viewHeight; //控件的高度
	private int viewWidth; //控件的宽度

	/**
	 * Vertical shift in pixels of all rows from their rest position; onTouchMove keeps it within
	 * about half a row step, and scrollHandler drives it back to 0.
	 */
	protected float scrollOffset = 0; //滚动的偏移值
	protected float lastTouchY;
	
	/**
	 * Set by onMeasure; until then onDraw draws nothing, because the view sizes are still zero.
	 */
	private boolean measured = false;
	
	private String suffixText = "";

	private AccessibilityManager accessibilityManager = null;
	
	private OnSelectListener selectListener;

	/**
	 * One Timer per view, created in initPaints; each release schedules a new SmoothScrollTask on
	 * it.
	 */
	private Timer scrollTimer;
	private SmoothScrollTask scrollTask;
	
	/**滑动处理器*/
	Handler scrollHandler = new Handler(){
		// Runs once per SmoothScrollTask tick on the thread that created this handler, moving the
		// offset 2 px toward 0. Example: an offset of -57 takes about 28 ticks, roughly 280 ms.
		// Because of the null check on scrollTask, the snap step cancels the task and notifies the
		// listener only once, even if further queued ticks arrive.
		public void handleMessage(Message msg) 
		{
			//判断偏移是否已经很小，很小的时候一下子移动到0
			if(Math.abs(scrollOffset) < 2)
			{
				scrollOffset = 0;
				if(scrollTask != null)
				{
					scrollTask.cancel();
					scrollTask = null;
					notifySelection();
				}
					
			}
			else
			{
				//移动偏移
				float offset = (scrollOffset/Math.abs(scrollOffset))*2;
				// The sign of scrollOffset times 2 gives a fixed 2 px step in the direction of
				// zero.
				scrollOffset -= offset;
			}
			//刷新画面
			invalidate();
		};
	};
	
	public BankAddressPickView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// Attributes are read before the paints are set up. Note that readAttributes leaves
		// suffixText empty when the unit attribute is absent.
		readAttributes( context, attrs );
		initPaints( context );
	}

	/**读取属性*/
	private void readAttributes( Context context, AttributeSet attrs )
	{
		TypedArray a = context.obtainStyledAttributes( attrs, AppResources.styleable.PickerView );
		try
		{
		    suffixText = a.getString( AppResources.styleable.PickerView_unit);  //单位字符串
		    if( suffixText == null ) suffixText = "";
		}
		finally
		{
			a.recycle();
		}
	}

	public void setOnSelectListener( OnSelectListener listener )
	{
		selectListener = listener;
	}
	
	private void notifySelection()
	{
		BankCityInfo city = cityList.get( currentIndex );

		if(selectListener != null)
		    selectListener.onSelect(city);
		// From Lollipop on, the announcement is made only while this view holds accessibility
		// focus; on older versions it is always attempted. The text uses the entry's toString
		// followed by the unit suffix.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			if(this.isAccessibilityFocused()){
				this.announceForAccessibility(String.format("当前已选中%s%s",city,suffixText));
			}
		}else{
			this.announceForAccessibility(String.format("当前已选中%s%s",city,suffixText));
		}
	}

	/**
	 * 设置显示的条目
	 * @param list 条目数据集
	 */
	public void setData( List<BankCityInfo> list ){
		// The list is stored by reference, so the rotations done by drags and setSelected reorder
		// the caller's own list.
		this.cityList = list;
		// The initial centre is a quarter of the way in, e.g. index 2 for 8 entries.
		currentIndex = cityList.size() / 4;
		invalidate();
	}
	
	/**
	 * 设置选中第几个
     */
	public void setSelected( int index )
	{
		currentIndex = index;
		// Rotates the list so the chosen entry ends at index size/2. Example: with 10 entries,
		// index 7 gives moveStep -2, so two forward rotations move it to 5; index 2 gives moveStep
		// 3 and three backward rotations.
		int moveStep = cityList.size()/2 - currentIndex;
		if( moveStep < 0 )
		{
			for( int i=0; i<-moveStep; i++){
				rotateForward();
				--currentIndex;
			}
		}
		else if( moveStep > 0 )
		{
			for( int i=0; i<moveStep; i++){
				rotateBackward();
				++currentIndex;
			}
		}
		invalidate();
	}

    public void setSelected( String bankCode )
    {
		// Selects the first entry whose code equals bankCode; nothing changes if no entry matches.
		for(int i=0;i<cityList.size();i++){
			if(cityList.get(i) != null && cityList.get(i).getCode() != null && cityList.get(i).getCode().equals(bankCode)){
				setSelected(i);
				break;
			}
		}
    }
	
	private void rotateForward()
	{
		// Moves the first entry to the end, shifting every other entry one place toward the front.
		BankCityInfo bank = cityList.get( 0 );
		cityList.remove(  0 );
		cityList.add( bank );
	}
	
	private void rotateBackward()
	{
		// Moves the last entry to the front, shifting the rest one place back.
		BankCityInfo bank = cityList.get( cityList.size()-1 );
		cityList.remove( cityList.size()-1 );
		cityList.add( 0, bank );
	}
    /**
     * 设置选中条目字体的大小
     */
    public void setMaxTextsize(int textsize){
        this.maxTextSize=textsize;
    }

    /**
     * 设置未选中条目字体的大小
     */
    public void setMinTextsize(int textsize){
        this.minTextSize=textsize;
    }
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ){
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		//根据控件的高度设置行的高度
		rowHeight = viewHeight/7.0f;
        // Each measure pass resets the text sizes to 18 dp and 14 dp, replacing values given to
        // setMaxTextsize and setMinTextsize.
        maxTextSize=ViewUtils.dip2px(getContext(), 18);
        minTextSize=ViewUtils.dip2px(getContext(), 14);
		// Both values come from the height, so the row step 2.8 * itemSpacing is about 1.27
		// rowHeight. For a 700 px view: rowHeight 100, itemSpacing about 45.5, step about 127.
		itemSpacing = rowHeight / 2.2f;
		measured = true;
		invalidate();
	}
	
	/**初始化字笔*/
	private void initPaints( Context context ){
		scrollTimer = new Timer();
		cityList = new ArrayList<BankCityInfo>();
	    selectedPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		selectedPaint.setStyle( Paint.Style.FILL );
		selectedPaint.setTextAlign( Paint.Align.CENTER );
		selectedPaint.setColor( SkinManager.getInstance().getColor( SkinColorKeys.PRIMARY_TEXT ));

		normalPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		normalPaint.setColor( SkinManager.getInstance().getColor( SkinColorKeys.PRIMARY_TEXT ) );
		normalPaint.setStyle( Paint.Style.FILL );
		normalPaint.setTextAlign( Paint.Align.CENTER );
		accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
	}
	
	/**
	 * 绘制界面
	 */
	@Override
	protected void onDraw( Canvas canvas ){
		super.onDraw( canvas );
		if( measured ){
			drawItems( canvas );
		}
	}
	
	/**
	 * 绘制条目
	 */
	private void drawItems( Canvas canvas ){
		
		// Distance from the centre at which the scale reaches 0 and text reaches its smallest
		// size.
		float baseY = viewHeight/4.0f;  //缩放计算的基准距离

		// draw central item
        float scale = calculateScale( baseY, scrollOffset );  //计算缩放率

        // Scale falls from 1 at rest to 0 at baseY. Example: height 700 gives baseY 175, and an
        // offset of 87.5 gives scale 0.75, so the text size is three quarters of the way from min
        // to max.
        float textSize = (this.maxTextSize - this.minTextSize) * scale + this.minTextSize; //计算滚动字体的大小
        selectedPaint.setTextSize( textSize ); //设置中间行的
        selectedPaint.setAlpha( (int)(((this.maxAlpha-this.minAlpha)*scale)+this.minAlpha) );

        float x = (float)( viewWidth / 2.0 ); //获取x坐标
        float y = (float)( viewHeight / 2.0 + scrollOffset );  //获取y坐标

        //计算绘制基线
        Paint.FontMetricsInt fmi = selectedPaint.getFontMetricsInt();  //计算字体的尺寸
        // Shifts the baseline by half the top/bottom sum so the text is vertically centred on y
        // instead of sitting on it.
        y = (float)( y - ( fmi.bottom / 2.0 + fmi.top / 2.0 ) ); //计算选中的y坐标

		// Nothing is drawn while the list is empty, for example when drawing before setData has
		// been called.
		if( cityList.isEmpty() ) return;
		BankCityInfo centralItem = cityList.get( currentIndex );

        if( centralItem != null && !TextUtils.isEmpty(centralItem.getCountyName())) {
            canvas.drawText(centralItem.getCountyName(), x, y, selectedPaint);
        }
		// Draws the rows above the centre, then those below, each from the centre outward to the
		// ends of the list.
		for( int i=1; ( currentIndex - i ) >= 0; i++ )
		{
			drawItem( canvas, i, -1 );
		}
		
		for( int i=1; ( currentIndex + i ) < cityList.size(); i++ )
		{
			drawItem( canvas, i, 1 );
		}
	}
	
	/**
	 * 绘制条目
	 */
	private void drawItem( Canvas canvas, int rowNumber, int type )
	{
		// The row's distance from the centre: rowNumber full steps, reduced for rows on the side
		// the drag moves toward. Example: step 127 and scrollOffset +10 give the first row above
		// (type -1) an offset of 117, drawn at height/2 - 117, so it moves down 10 px with the
		// drag.
		float offset = (2.8f * itemSpacing * rowNumber + type * scrollOffset);
        float scale = calculateScale( viewHeight / 4.0f, offset );
        float size = (this.maxTextSize - this.minTextSize) * scale + this.minTextSize;
        
        normalPaint.setTextSize( size );
        // Non-centre rows keep the minimum alpha; only their size varies with distance.
        normalPaint.setAlpha( (int)(this.minAlpha) );

        float y = (float) ( viewHeight / 2.0 + type * offset);
        Paint.FontMetricsInt fmi = normalPaint.getFontMetricsInt();
        y = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

		BankCityInfo item = cityList.get( currentIndex + type*rowNumber );
        if( item != null && !TextUtils.isEmpty(item.getCountyName())) {
            canvas.drawText(item.getCountyName(), (float)(viewWidth / 2.0), y, normalPaint);
        }
	}

	/**
	 * 计算缩放率
	 */
	private float calculateScale( float space, float offset )
	{
        // Quadratic falloff, clamped at 0 so rows beyond space draw at the minimum size.
        float scale = (float) (1 - Math.pow(offset / space, 2));
        return scale < 0 ? 0 : scale;
    }

	/**
	 * 点击事件处理
	 */
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{

		switch( event.getActionMasked() )
		{
			case MotionEvent.ACTION_DOWN:
				onTouchDown( event );
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove( event );
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onTouchUp( event );
				break;
			default:
				break;
		}
		// Every event is consumed so the view keeps receiving the move and up events of the
		// gesture.
		return true;
	}

	private void onTouchDown( MotionEvent event )
	{
		// A new touch stops any running settle animation, so the drag continues from the current
		// offset.
		if(scrollTask != null)
		{
			scrollTask.cancel();
			scrollTask = null;			
		}
		lastTouchY = event.getY();
	}

	protected void onTouchMove( MotionEvent event )
	{
		//按偏差值移动条目，如果偏差已经到达高度的1/2,则移位一个条目。
		scrollOffset += event.getY() - lastTouchY;
		// Once the drag passes half a row step, the list rotates by one entry and the offset jumps
		// back a full step, so rows stay in the same place on screen. Example: step 127 gives a
		// threshold of 63.5; an offset of 70 rotates backward and becomes -57.
		if( scrollOffset > (itemSpacing*2.8f/2) )
		{
			rotateBackward();
			scrollOffset -= itemSpacing*2.8f;
		}
		else if( scrollOffset < -(itemSpacing*2.8f/2) )
		{
			rotateForward();
			scrollOffset += itemSpacing*2.8f;
		}
		lastTouchY = event.getY();
		invalidate();
	}


	/**
	 * 滑动结束
	 */
	private void onTouchUp( MotionEvent event )
	{
		//如果偏移太小，则直接置为0.
		if (Math.abs(scrollOffset) < 0.0001){
			// A release at rest schedules no animation and so fires no selection callback.
			scrollOffset = 0;
		}
		else{
		    //启动一个平滑滚动的事件
			if(scrollTask != null){
				scrollTask.cancel();
				scrollTask = null;
			}
			scrollTask = new SmoothScrollTask(scrollHandler);
			// Starts immediately and repeats every 10 ms on the Timer thread until scrollHandler
			// cancels it.
			scrollTimer.schedule(scrollTask, 0, 10);
		}
	}
	
	private boolean canScroll = true;
	
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When scrolling is disabled, events are refused before they reach onTouchEvent, so the
		// picker ignores touches.
		if (canScroll) {
			return super.dispatchTouchEvent(event);
		} else {
			return false;
		}
	}	
	
	
	
	/**
	 * 向无障碍服务发送播报
	 * @param text 播报内容
	 */
	private void announceForAccessibility(String text){
		// Private overload taking a String. It returns early when there is no accessibility
		// manager or accessibility is off; otherwise it asks the parent to deliver a
		// TYPE_ANNOUNCEMENT event sourced from this view.
		if(accessibilityManager == null){
			return;
		}
		if(!accessibilityManager.isEnabled()){
			return;
		}
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
		e.setPackageName(getContext().getPackageName());
		e.setClassName(this.getClass().getName());
		e.setSource(this);
		e.getText().add(text);
		this.getParent().requestSendAccessibilityEvent(this,e);
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		CharSequence content = info.getContentDescription();
		// Appends the current centre entry's toString to any existing description.
		String currentSelected = cityList.get( currentIndex ).toString();

		info.setContentDescription((content == null ? "" : content.toString())+"当前已选中："+currentSelected);
	}


	class SmoothScrollTask extends TimerTask
	{
		Handler handler;
		
		public SmoothScrollTask(Handler handler)
		{
			this.handler = handler;
		}
		
		@Override 
		public void run() 
		{ 
			 // Only posts an empty message, so all offset changes happen in scrollHandler rather
			 // than on the Timer thread.
			 Message message = handler.obtainMessage();
			 handler.sendMessage(message);             
		} 	
	}
}

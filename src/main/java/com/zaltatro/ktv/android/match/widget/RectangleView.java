/*
 * Draws a skin-colored background frame chosen by styleType: a fill plus a thin border in one of
 * several corner layouts, or a row of vertical stripes. Colors come from SkinManager at
 * construction; setColor replaces the fill and stripe colors, and setStyleType picks the layout,
 * both triggering a redraw. Layouts meant to look open at the top or bottom stretch the rectangle
 * by extraHeight past that edge. The rounded corners and border on that side then fall outside the
 * view and are not seen.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;

/**
 * 赛事中个控件的背景边框相关样式
 */
public class RectangleView extends View {
	
	// 通用的
	Paint paint;
	/**
	 * Fill and border colors, initialised from the skin's BACKGROUND and BORDER colors.
	 */
	int fillColor;
	int strokeColor;
	RectF rect = new RectF();
	
	// 圆角半径、超出视图的高度、描边宽度
	private int cornerRadius;
	private int extraHeight;
	/**
	 * strokeInset (0.5dp) serves both as the border stroke width and as the inset from every edge,
	 * so the stroke stays inside the view.
	 */
	private int strokeInset;
	
	// 背景样式
    private int styleType = 0;
    
    // 围栏条纹宽度，也用于计算条纹个数
	private int stripeWidth = 30;

	// 围栏条纹之间的空白区域
	private int stripeGap = 20;
	
	// 围栏条纹填充颜色
	int stripeColor;
	
	
   public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
  }
   
   public void setStyleType(int styleType) {
       this.styleType = styleType;
       this.invalidate();
   }
   
   /**
    * Only the fill and stripe colors change; the border keeps the skin color.
    */
   public void setColor(int color) {
       fillColor = color;
       stripeColor = color;
      this.invalidate();
	}

    // 初始化构造的一些公用资源
   private void initResources(Context context) {
	   
	   cornerRadius = DisplayUtils.dipToPx(context, 4);
       extraHeight = cornerRadius;
       strokeInset = DisplayUtils.dipToPx(context, 0.5f);
       paint = new Paint();
       paint.setAntiAlias(true);
       // 填充色
       fillColor = SkinManager.getInstance().getColor(SkinColorType.BACKGROUND);
       
       // 描边色
       strokeColor = SkinManager.getInstance().getColor(SkinColorType.BORDER);
       
       stripeWidth= DisplayUtils.dipToPx(context, 8);
       
       stripeGap= DisplayUtils.dipToPx(context, 6);
       
       stripeColor =  SkinManager.getInstance().getColor(SkinColorType.STRIPE);
    
	}
   
   @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // The paint is shared by every case, so each case sets its own color, style and stroke
        // width before drawing.
        switch (styleType) {
            case 0: {
                // 四周都是圆角的背景框
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
                rect.left = strokeInset;
                rect.top = strokeInset;
                rect.right = width - strokeInset;
                rect.bottom = height - strokeInset;
                // The fill is drawn first and the border on the same rectangle afterwards, so the
                // border lies on top.
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeInset);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;
            }
            case 1: {
                // 直角背景框，底边画在视图之外
                rect.left = strokeInset;
                rect.top = strokeInset;
                rect.right = width - strokeInset;
                rect.bottom = height + extraHeight - strokeInset;
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
                // A corner radius of 0 makes square corners; the bottom edge lies extraHeight
                // below the view.
                canvas.drawRoundRect(rect, 0, 0, paint);
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeInset);
                canvas.drawRoundRect(rect, 0, 0, paint);
                break;
            }
            case 2: {
                // 只显示顶部圆角的背景框，底边画在视图之外
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
                rect.left = strokeInset;
                rect.top = strokeInset;
                rect.right = width - strokeInset;
                rect.bottom = height + extraHeight - strokeInset;
                // The bottom edge and its rounded corners fall below the view, so only the top
                // corners appear rounded.
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeInset);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;
            }
            case 3: {
                // 只显示底部圆角的背景框，并补画顶部的边线
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
                rect.left = strokeInset;
                // The top starts extraHeight above the view, so the top border falls outside; the
                // drawLine below restores a top edge. Apart from that line, this matches case 5.
                rect.top = -extraHeight + strokeInset;
                rect.right = width - strokeInset;
                rect.bottom = height - strokeInset;
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeInset);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.FILL);
                // The line runs horizontally at y = strokeInset across the width.
                canvas.drawLine(strokeInset, strokeInset, width - strokeInset, strokeInset, paint);
                break;
            }
            case 4: {
                // 直角背景框，上下边都画在视图之外
				rect.left = strokeInset;
				rect.top = -extraHeight + strokeInset;
				rect.right = width - strokeInset;
				rect.bottom = height + extraHeight - strokeInset;
				paint.setColor(fillColor);
				paint.setStyle(Paint.Style.FILL);
				// Plain rectangle extended past both the top and the bottom, so only the side
				// borders are visible.
				canvas.drawRect(rect, paint);
				paint.setColor(strokeColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeInset);
				canvas.drawRect(rect, paint);
                break;
            }
            case 5: {
                // 只显示底部圆角的背景框
                paint.setColor(fillColor);
                paint.setStyle(Paint.Style.FILL);
                rect.left = strokeInset;
                rect.top = -extraHeight + strokeInset;
                rect.right = width - strokeInset;
                rect.bottom = height - strokeInset;
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeInset);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;
            }
            case 6: {
            	// 条纹围栏
				paint.setStrokeWidth(strokeInset);
				paint.setColor(stripeColor);
				paint.setStyle(Paint.Style.FILL);
			
				// count divides by the stripe width alone, while each stripe advances by width
				// plus gap. For example, width 100, stripe 24 and gap 18 give count 4, with
				// stripes starting at 0, 42, 84 and 126.
				int count = width / stripeWidth;
				
				for (int i = 0; i < count; i++) {
					paint.setColor(stripeColor);
                    paint.setStyle(Paint.Style.FILL);
                    rect.left = i * (stripeWidth + stripeGap);
                    rect.top = 0;
                    rect.right = i * (stripeWidth + stripeGap) + stripeWidth;
                    rect.bottom = height ;
                    canvas.drawRect(rect, paint);
				}
				break;
			}
            default:
                super.onDraw(canvas);
        }
	}
  
}

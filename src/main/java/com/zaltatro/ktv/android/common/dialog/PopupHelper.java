/*
 * Shows a text tip in a PopupWindow dropped below an anchor view, on a skin-aware background. The
 * three shorter show methods all end in showTipFull with the default layout, default text view and
 * normal width; it inflates the content, sets the text, picks the background and shows the popup,
 * with applyBackground either tinting the drawable or setting it plainly. isSmallScreen is a
 * separate screen-size test.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinUtil;
import com.zaltatro.ktv.R;

/**
 * <p>Description:      KTV 模块中用于弹出窗的帮组类</p>
 */
public class PopupHelper {
	// 利用系统的PopupWindow 显示tip
	public static void showTip(Activity activity,View anchor,CharSequence tip){
		showTipWithBackground(activity, anchor, tip, 0, 0, 0);
	}
	
	// 利用系统的PopupWindow 显示tip
	public static void showTipAt(Activity activity,View anchor,CharSequence tip, int xoff, int yoff){
		showTipWithBackground(activity, anchor, tip, xoff, yoff, 0);
	}

	/**
	 * @param activity
	 *            当前的Activity
	 * @param anchor
	 *            PopupWindow 要挂靠的锚点View
	 * @param tip
	 *            要显示提示文本
	 * @param xoff
	 *            PopupWindow 的弹出位置的X 坐标偏移量
	 * @param yoff
	 *            PopupWindow 的弹出位置的Y 坐标偏移量
	 * @param backgroud
	 *            PopuWindow 背景Drawable 资源Id
	 */
	public static void showTipWithBackground(Activity activity, View anchor,  CharSequence tip, int xoff, int yoff,
			int backgroud) {
		showTipFull(activity, anchor, tip, xoff, yoff, backgroud,0, 0, false);
	}
	
	public static boolean isSmallScreen(Activity activity) {
		
		boolean isSmallScreen = false;
		
		if (activity != null) {
		
			DisplayMetrics dis = activity.getResources().getDisplayMetrics();
			
			// Densities of 240 dpi or below always count as small. Otherwise 720x1280 is not small
			// (height is not under 1280), 480x854 is small, and 1080x1920 is not (both sides at
			// least 800).
			if (dis.densityDpi <= 240) {
				isSmallScreen = true;
			} else {
				int width = dis.widthPixels;
				int height = dis.heightPixels;
				
				if (width >= 800 && height >= 800) {
					isSmallScreen = false;
				} else if (height < 1280) {
					isSmallScreen = true;
				} else {
					isSmallScreen = false;
				}
			}
		}
		
		return isSmallScreen;
	}
	
	/**
	 * 显示提示view
	 * @param activity
	 * @param anchor
	 * @param tip 提示
	 * @param xoff x偏移
	 * @param yoff y偏移
	 * @param backgroud 背景
	 * @param contentId 布局id，为0使用默认布局
	 * @param textId 提示textview id，为0使用默认 布局里面的textview id
	 * @param isFullWidth 是否占满
	 */
	public static void showTipFull(Activity activity, View anchor,  CharSequence tip, int xoff, int yoff, int backgroud, int contentId,int textId, boolean isFullWidth){
		if(activity == null){
			return ;
		}
		// A contentId or textId of 0 selects the default layout R.layout.jd and text view
		// R.id.aax. If the text view is missing the method returns without showing anything; a
		// zero or negative background id falls back to R.drawable.a0j.
		View view = activity.getLayoutInflater().inflate(contentId == 0 ? R.layout.jd:contentId, null);
		if (view != null) {
			TextView textView = (TextView) view.findViewById(textId == 0 ? R.id.aax:textId);
			if (textView != null) {
				textView.setText(tip);
				if(backgroud <=0){
					backgroud = R.drawable.a0j;
				}
			} else {
				return;
			}
			PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
			// An empty BitmapDrawable background, with focus and outside touch enabled, lets a
			// touch outside the popup or the back key dismiss it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			
			if (!isFullWidth) {
				applyBackground(activity, view, backgroud);
				if (xoff == 0 && yoff == 0) {
					pop.showAsDropDown(anchor);
				} else {
					pop.showAsDropDown(anchor, xoff, yoff);
				}
			} else {
				// In full-width mode the background goes on the R.id.gs child, if the layout has
				// one, rather than the root, and the window width is forced to match the parent.
				View backView = view.findViewById(R.id.gs);
				if (backView!= null) {
					applyBackground(activity, backView, backgroud);
				}
				pop.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				pop.showAsDropDown(anchor,xoff, yoff);
			}
		}
	}
	
	private static void applyBackground(Activity activity, View popupWindow, int id) {
		// When tinting applies, the drawable gets the skin's background color filter before being
		// set; otherwise the resource is used unchanged.
		if (SkinUtil.shouldTint()) {
		    Drawable front = activity.getResources().getDrawable(id);
		    int drawableColor = SkinManager.getInstance().getColor(SkinColorKeys.backgroundColor);
		    ColorFilter drawColorFilter = SkinManager.getInstance().getColorFilter(drawableColor);
		    if (front != null) {
		    	front.setColorFilter(drawColorFilter); 
		    	popupWindow.setBackgroundDrawable(front);
		    }
		} else {
			popupWindow.setBackgroundResource(id);
		}
	}
}

/*
 * Static helpers that inflate a tip layout, put the hint text into its TextView and show it as a
 * focusable PopupWindow near an anchor view. Outside touches close the window. showPopup and
 * showPopupWithOffset go through showPopupWithStyle to showPopupFull. The create methods return
 * the window they showed so the caller can dismiss it later. Backgrounds are tinted with
 * SkinManager color filters. A layout or text view id of 0 selects the default layout or
 * R.id.ktv_popup_text. isSmallScreen is an unrelated check on density and screen size.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.colors.SkinColorKeys2;
import com.zaltatro.common.skinpro.settings.SkinSettings;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.R;

public class PopupWindowUtils {

  public static void showPopup(Activity activeActivity, View anchor, CharSequence hintStr) {
    showPopupWithStyle(activeActivity, anchor, hintStr, 0, 0, 0);
  }

  public static boolean isSmallScreen(Activity activity) {
    if (activity == null) {
      return false;
    }
    final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
    // Any density at or below hdpi counts as small, whatever the pixel size.
    if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
      return true;
    }
    final int width = displayMetrics.widthPixels;
    final int height = displayMetrics.heightPixels;
    // Small means not both sides at least 800 and a height under 1280. Examples: 480x854 is small;
    // 720x1280 fails the height test; 800x1232 has both sides at least 800; neither of the last
    // two is small.
    return !(width >= 800 && height >= 800) && height < 1280;
  }

  public static void showPopupWithOffset(Activity activity, View anchor, CharSequence hintStr, int x, int y) {
    showPopupWithStyle(activity, anchor, hintStr, x, y, 0);
  }

  public static PopupWindow createPopupWindow(Activity activity, View anchor, CharSequence hintStr, int xOffset  ,int layoutId , int tipViewId, int backgroundColorId){
    if (activity == null) {
      return null;
    }
    View view = activity.getLayoutInflater().inflate(layoutId == 0 ? R.layout.ktv_popup_center_tip : layoutId, null);
    if (view == null) {
      return null;
    }
    TextView hintView = (TextView) view.findViewById(tipViewId == 0 ? R.id.ktv_popup_text : tipViewId);
    if (hintView == null) {
      return null;
    }
    hintView.setText(hintStr);
    // -2 is WRAP_CONTENT for width and height; the last argument makes the window focusable.
    final PopupWindow pop = new PopupWindow(view, -2, -2, true);
    pop.setBackgroundDrawable(new BitmapDrawable());
    pop.setFocusable(true);
    pop.setOutsideTouchable(true);

    if(view.getBackground() != null) {
      Drawable drawable = view.getBackground();
      drawable.setColorFilter(SkinManager.getInstance().getColorFilter(backgroundColorId));
    }
    // MeasureSpec 0 is UNSPECIFIED, so this yields the content's natural size before the view is
    // laid out.
    view.measure(0, 0);
    // showAsDropDown puts the popup's top at the anchor's bottom. Moving it up by half the popup
    // plus half the anchor centers it on the anchor. Example: popup 60 and anchor 100 give y =
    // -80, so the popup covers 20 to 80 of the anchor.
    int y = -view.getMeasuredHeight() / 2 - anchor.getHeight() / 2;
    // Failures to show are swallowed and printed only in debug builds; the window is returned
    // either way.
    try {
      pop.showAsDropDown(anchor, xOffset, y);
    } catch (Exception e) {
      if (LogUtils.isDebug()) {
        e.printStackTrace();
      }
    }
    return pop;
  }

  public static void showPopupWithStyle(Activity activity, View anchor, CharSequence hintStr, int x, int y, int style) {
    showPopupFull(activity, anchor, hintStr, x, y, style, 0, 0, false);
  }

  /**
   * @param layoutId        0 为默认布局
   * @param matchWidth    是否填充父布局
   */
  public static void showPopupFull(Activity activity, View anchor, CharSequence hintStr, int x, int y, int style,int layoutId , int textViewId,boolean matchWidth) {
    if (activity != null) {
      View view = activity.getLayoutInflater().inflate(layoutId == 0 ? R.layout.ktv_popup_tip : layoutId, null);
      if (view == null) {
        return;
      }
      TextView hintView = (TextView) view.findViewById(textViewId == 0 ? R.id.ktv_popup_text : textViewId);
      if (hintView == null) {
        return;
      }
      hintView.setText(hintStr);

      int backgroudId = R.drawable.ktv_popup_tip_bg;
      // A positive style replaces the default background drawable id.
      if (style > 0) {
        backgroudId = style;
      }
      final PopupWindow pop = new PopupWindow(view, -2, -2, true);
      pop.setBackgroundDrawable(new BitmapDrawable());
      pop.setFocusable(true);
      pop.setOutsideTouchable(true);
      if(!matchWidth) {
        applyBackground(activity, view, backgroudId);
        // Both offsets zero use the plain drop-down call, which places the popup as offsets of 0
        // would.
        if ((x == 0) && (y == 0)) {
          pop.showAsDropDown(anchor);
        } else {
          pop.showAsDropDown(anchor, x, y);
        }
      } else {
        // In full-width mode the tint goes on the inner container, not the root. Without a
        // container no background is applied.
        View parent = view.findViewById(R.id.ktv_popup_container);
        if(parent != null) {
          applyBackground(activity, parent, backgroudId);
        }
        // Makes the window span the parent's width and wrap its height.
        pop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.showAsDropDown(anchor, x, y);
      }

    }
  }
  private static void applyBackground(Activity activity, View parent,int bgDrawableId){
    applyTintedBackground(activity,parent,bgDrawableId,SkinManager.getInstance().getColor(SkinColorKeys2.TIP_BACKGROUND));
  }

  private static void applyTintedBackground(Activity activity, View parent,int bgDrawableId,int colorId){
    // With tinting off, the raw drawable is used untinted.
    if (!SkinSettings.isTintEnabled()) {
      parent.setBackgroundResource(bgDrawableId);
      return;
    }
    Drawable d = activity.getResources().getDrawable(bgDrawableId);
    ColorFilter c = SkinManager.getInstance().getColorFilter(colorId);
    if (d != null) {
      d.setColorFilter(c);
      parent.setBackgroundDrawable(d);
    }
  }
  public static PopupWindow createTipPopup(Activity activity, View anchor, CharSequence hintStr,int layoutId,int tipViewId,int  backgroudColorId,int backgroudId,boolean bRightAligned){
    // Same as createAnchoredPopup with no extra horizontal offset.
    return createAnchoredPopup(activity, anchor, hintStr, layoutId, tipViewId, backgroudColorId, backgroudId, bRightAligned, 0);
  }

  /**
   * 创建一个根据指定 view 浮动弹出的气泡，弹出在 view 正上方
   * @param layoutId        0 为默认布局
   */
  public static PopupWindow createAnchoredPopup(Activity activity, View anchor, CharSequence hintStr,int layoutId,int tipViewId,int  backgroudColorId,int backgroudId,boolean bRightAligned,int xOffset){
    if (activity == null) {
      return null;
    }
    View view = activity.getLayoutInflater().inflate(layoutId == 0 ? R.layout.ktv_popup_above_tip : layoutId, null);
    if (view == null) {
      return null;
    }
    // An optional background replaces the layout's own before the tint below is applied to it.
    if(backgroudId != 0) {
      view.setBackgroundResource(backgroudId);
    }
    TextView hintView = (TextView) view.findViewById(tipViewId == 0 ? R.id.ktv_popup_text : tipViewId);
    if (hintView == null) {
      return null;
    }
    hintView.setText(hintStr);
    final PopupWindow pop = new PopupWindow(view, -2, -2, true);
    pop.setBackgroundDrawable(new BitmapDrawable());
    pop.setFocusable(true);
    pop.setOutsideTouchable(true);

    if(view.getBackground() != null) {
      Drawable drawable = view.getBackground();
      drawable.setColorFilter(SkinManager.getInstance().getColorFilter(backgroudColorId));
    }
    view.measure(0, 0);
    int xOff = 0;
    if(bRightAligned) {
      // Shifts left by the width difference so the right edges line up. Example: popup 200 and
      // anchor 80 give xOff = -120.
      xOff = -(view.getMeasuredWidth() - anchor.getWidth()) ;
    }
    xOff += xOffset;
    // Lifts the popup by its own height plus the anchor's, so its bottom meets the anchor's top.
    // Example: popup 50 and anchor 40 give y = -90.
    int y = -(view.getMeasuredHeight() + anchor.getHeight());
    pop.showAsDropDown(anchor, xOff, y);
    return pop;
  }

  /**
   * 创建一个根据指定 view 浮动弹出的气泡，右边缘与 view 对齐
   * @param layoutId        0 为默认布局
   */
  public static PopupWindow createTintedPopup( Activity activity, View anchor,
      CharSequence hintStr, int layoutId ,int tipViewId, int backgroudColorId, int flipOffsetX, int flipOffsetY){
    if (activity == null) {
      return null;
    }
    View view = activity.getLayoutInflater().inflate(layoutId == 0 ? R.layout.ktv_popup_right_tip : layoutId, null);
    if (view == null) {
      return null;
    }
    TextView hintView = (TextView) view.findViewById(tipViewId == 0 ? R.id.ktv_popup_text : tipViewId);
    if (hintView == null) {
      return null;
    }
    hintView.setText(hintStr);
    final PopupWindow pop = new PopupWindow(view, -2, -2, true);
    pop.setBackgroundDrawable(new BitmapDrawable());
    pop.setFocusable(true);
    pop.setOutsideTouchable(true);

    // Unlike the other builders, this one skips tinting when the color id is 0.
    if(view.getBackground() != null && backgroudColorId!=0) {
      Drawable drawable = view.getBackground();
      drawable.setColorFilter(SkinManager.getInstance().getColorFilter(backgroudColorId));
    }
    view.measure(0, 0);
    // Always right-aligned with the anchor; the flip offsets are then added on top. The vertical
    // offset is used as given.
    int xOff = -(view.getMeasuredWidth() - anchor.getWidth()) ;
    xOff += flipOffsetX;
    int y = flipOffsetY;
    pop.showAsDropDown(anchor, xOff, y);
    return pop;
  }
}

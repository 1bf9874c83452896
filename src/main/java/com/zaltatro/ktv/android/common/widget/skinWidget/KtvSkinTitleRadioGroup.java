/*
 * Builds a three-tab switcher from an inflated layout, with a small count badge laid over the top
 * right of the radio group. Each constructor runs the same steps: build the pressed and normal tab
 * shapes, inflate and wire the views, then paint the tabs. Checking a tab, whether by a tap or
 * through check or the setTab...Check methods, fires the group's change listener. That listener
 * maps the checked id to index 0, 1 or 2, tells the registered listener, and repaints all three
 * tabs. Tabs start hidden and appear only once their text is set, and updateSkin rebuilds the
 * shapes and repaints.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

/**
 * 标题上的tab切换控件
 * 
 */
public class KtvSkinTitleRadioGroup extends RelativeLayout implements
		SkinWidget {

	/**
	 * Tab Select Listener
	 * 
	 */
	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}

	/**
	 * Corner radius in dp, converted to pixels when the shapes are built; only the outer corners
	 * of the left and right tabs use it.
	 */
	private static final float cornesRadius = 4;
	/**
	 * Border width in dp for the unselected tab shapes, converted to pixels through
	 * NetworkUtils2.dipToPx.
	 */
	private static final float strokeWith = 0.5f;
	private RadioGroup mRadioGroup;
	private RadioButton tabLeft;
	private RadioButton tabMiddle;
	private RadioButton tabRight;
	private TextView redPointView;
	/**
	 * Pressed shapes are filled with the main widget color; left rounds only its left corners,
	 * right only its right corners, and middle is square, so the three tabs read as one rounded
	 * bar.
	 */
	private GradientDrawable pressedBgDrawableLeft;
	private GradientDrawable pressedBgDrawableMiddle;
	private GradientDrawable pressedBgDrawableRight;
	/**
	 * Normal shapes have a white fill with a thin border in the same color resource used for
	 * unselected tab text.
	 */
	private GradientDrawable normalBgDrawableLeft;
	private GradientDrawable normalBgDrawableMiddle;
	private GradientDrawable normalBgDrawableRight;

	/**
	 * May be null; the change listener checks before calling it, and it is replaced, not added to,
	 * by setOnTabSelectedListener.
	 */
	private OnTabSelectedListener mOnTabSelectedListener;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public KtvSkinTitleRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init must run before refreshView, because refreshView assigns the drawables that init
		// creates and would otherwise set null backgrounds.
		init();
		createView();
		refreshView();
	}

	/**
	 * constructor
	 * 
	 * @param context
	 */
	public KtvSkinTitleRadioGroup(Context context) {
		super(context);
		init();
		createView();
		refreshView();
	}

	public KtvSkinTitleRadioGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
		createView();
		refreshView();
	}

	/**
	 * create pressd backgground
	 */
	private void init() {
		createPressedBgDrawable();
		createNormalBgDrawable();
	}

	/**
	 * create view
	 */
	private void createView() {

		// inflate v
		LayoutInflater.from(getContext()).inflate(R.layout.c5, this, true);

		// The badge is created in code rather than in the layout so it can be placed against the
		// radio group with its own layout params; it stays hidden until setRedPointView gets a
		// positive count.
		redPointView = new TextView(getContext());
		redPointView
				.setBackgroundDrawable(getContext().getResources().getDrawable(
						R.drawable.b2));
		redPointView.setTextSize(9);
		redPointView.setGravity(Gravity.CENTER);
		redPointView.setTextColor(Color.WHITE);
		redPointView.setVisibility(View.GONE);
		// A 14dp minimum width matches the 14dp height set below, so a one-digit count is never
		// narrower than it is tall.
		redPointView.setMinWidth(NetworkUtils2.dipToPx(getContext(), 14));

		// 此配置是用于单独控制RedPoint的位置的，如果不是配置RedPoint，不需要用到此方法中的LayoutParams
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				NetworkUtils2.dipToPx(getContext(), 14));
		// These margins are raw pixels, not dp, so the badge offset changes with screen density.
		layoutParams.rightMargin = 10;
		layoutParams.topMargin = 10;
		// ALIGN_RIGHT to the radio group's id lines the badge's right edge up with the group's
		// right edge, inset by the margin above.
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ni);

		// Added after the inflated children, so in RelativeLayout's drawing order the badge is
		// drawn on top of the tabs.
		addView(redPointView, layoutParams);

		// These lookups work only because inflate attached the layout to this view just above.
		mRadioGroup = (RadioGroup) findViewById(R.id.ni);

		// tab left
		tabLeft = (RadioButton) findViewById(R.id.nj);

		// tab middle
		tabMiddle = (RadioButton) findViewById(R.id.nk);

		// tab right
		tabRight = (RadioButton) findViewById(R.id.nl);

		// set on check ediable listen
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The id is read from the group instead of from checkedId, and index
						// defaults to 0, so the left tab and a state with nothing checked both
						// report 0; a tap on the middle tab gives id nk, so index 1.
						int index = 0;
						int id = group.getCheckedRadioButtonId();
						if (id == R.id.nk)
							index = 1;
						else if (id == R.id.nl)
							index = 2;

						if (mOnTabSelectedListener != null)
							mOnTabSelectedListener.onTabSelected(index);

						// The backgrounds are set by hand instead of through a state list, so each
						// check change has to repaint all three tabs.
						refreshView();
					}
				});

		// Hidden by default; a tab whose text is never set never shows.
		tabLeft.setVisibility(View.GONE);
		tabMiddle.setVisibility(View.GONE);
		tabRight.setVisibility(View.GONE);

	}

	/**
	 * Maps 0, 1 and 2 to the left, middle and right tabs and ignores any other value; setChecked
	 * fires the group listener, so the tab listener is notified just as on a tap.
	 */
	public void check(int id) {
		if (mRadioGroup != null) {
			if (id == 0)
				tabLeft.setChecked(true);
			else if (id == 1)
				tabMiddle.setChecked(true);
			else if (id == 2)
				tabRight.setChecked(true);
		}

	}

	private void refreshView() {
		// Unselected text uses the same color resource as the normal border.
		int normalTextColor = getResources().getColor(2131559019);
		int pressedTextColor = Color.WHITE;

		// left tab .................................
		if (tabLeft.isPressed() || tabLeft.isChecked()) {
			tabLeft.setBackgroundDrawable(pressedBgDrawableLeft);
			tabLeft.setTextColor(pressedTextColor);
		} else {
			tabLeft.setBackgroundDrawable(normalBgDrawableLeft);
			tabLeft.setTextColor(normalTextColor);
		}

		// middle tab .................................
		if (tabMiddle.isPressed() || tabMiddle.isChecked()) {
			tabMiddle.setBackgroundDrawable(pressedBgDrawableMiddle);
			tabMiddle.setTextColor(pressedTextColor);
		} else {
			tabMiddle.setBackgroundDrawable(normalBgDrawableMiddle);
			tabMiddle.setTextColor(normalTextColor);
		}

		// right tab .................................
		if (tabRight.isPressed() || tabRight.isChecked()) {
			tabRight.setBackgroundDrawable(pressedBgDrawableRight);
			tabRight.setTextColor(pressedTextColor);
		} else {
			tabRight.setBackgroundDrawable(normalBgDrawableRight);
			tabRight.setTextColor(normalTextColor);
		}

	}

	/** create pressd status background drawable */
	private void createPressedBgDrawable() {

		// The 4dp radius is converted to pixels once and shared by the left and right shapes.
		int cornersRadiusPixel = DisplayUtils.dp2px(getContext(), cornesRadius);

		// left
		pressedBgDrawableLeft = new GradientDrawable();
		pressedBgDrawableLeft.setShape(GradientDrawable.RECTANGLE);
		// setCornerRadii takes four x,y pairs in the order top-left, top-right, bottom-right,
		// bottom-left, so only pairs one and four are rounded here.
		pressedBgDrawableLeft.setCornerRadii(new float[] { cornersRadiusPixel,
				cornersRadiusPixel, 0, 0, 0, 0, cornersRadiusPixel,
				cornersRadiusPixel }); // 显示圆角，指定左上角和左下角
		pressedBgDrawableLeft.setColor(getResources().getColor(
				R.color.skin_common_widget_main));

		// middle
		pressedBgDrawableMiddle = new GradientDrawable();
		pressedBgDrawableMiddle.setShape(GradientDrawable.RECTANGLE);
		// A radius of 0 gives square corners, so the middle tab joins its neighbours flush.
		pressedBgDrawableMiddle.setCornerRadius(DisplayUtils.dp2px(getContext(),
				0));
		pressedBgDrawableMiddle.setColor(getResources().getColor(
				R.color.skin_common_widget_main));

		// right
		pressedBgDrawableRight = new GradientDrawable();
		pressedBgDrawableRight.setShape(GradientDrawable.RECTANGLE);
		// Only pairs two and three, top-right and bottom-right, are rounded.
		pressedBgDrawableRight.setCornerRadii(new float[] { 0, 0,
				cornersRadiusPixel, cornersRadiusPixel, cornersRadiusPixel,
				cornersRadiusPixel, 0, 0 }); // 显示圆角，指定右边的两个角
		pressedBgDrawableRight.setColor(getResources().getColor(
				R.color.skin_common_widget_main));

	}

	/** create normal status background drawable */
	private void createNormalBgDrawable() {

		// Stroke width and radius are recomputed here because updateSkin calls init again.
		int normalStrokeWithPixel = NetworkUtils2.dipToPx(getContext(),
				strokeWith);
		int cornersRadiusPixel = DisplayUtils.dp2px(getContext(), cornesRadius);
		int normalColor = getResources()
				.getColor(2131559019);

		// left
		normalBgDrawableLeft = new GradientDrawable();
		normalBgDrawableLeft.setShape(GradientDrawable.RECTANGLE);
		normalBgDrawableLeft.setCornerRadii(new float[] { cornersRadiusPixel,
				cornersRadiusPixel, 0, 0, 0, 0, cornersRadiusPixel,
				cornersRadiusPixel }); // 显示圆角，指定左上角和左下角
		normalBgDrawableLeft.setColor(Color.WHITE);
		normalBgDrawableLeft.setStroke(normalStrokeWithPixel, normalColor); // 设置粗细和颜色

		// middle
		normalBgDrawableMiddle = new GradientDrawable();
		normalBgDrawableMiddle.setShape(GradientDrawable.RECTANGLE);
		normalBgDrawableMiddle.setCornerRadius(DisplayUtils.dp2px(getContext(),
				0));
		normalBgDrawableMiddle.setColor(Color.WHITE);
		normalBgDrawableMiddle.setStroke(normalStrokeWithPixel, normalColor); // 设置粗细和颜色

		// right
		normalBgDrawableRight = new GradientDrawable();
		normalBgDrawableRight.setShape(GradientDrawable.RECTANGLE);
		normalBgDrawableRight.setCornerRadii(new float[] { 0, 0,
				cornersRadiusPixel, cornersRadiusPixel, cornersRadiusPixel,
				cornersRadiusPixel, 0, 0 }); // 显示圆角，指定右边的两个角
		normalBgDrawableRight.setColor(Color.WHITE);
		normalBgDrawableRight.setStroke(normalStrokeWithPixel, normalColor); // 设置粗细和颜色

	}

	public void setTabLeftText(CharSequence text) {

		tabLeft.setText(text);
		tabLeft.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The count is stored as text even when it is zero or negative and only the visibility depends
	 * on the sign, so getRedPointNum still reflects the last count while the badge is hidden.
	 */
	public void setRedPointView(int count){
		redPointView.setText(count + "");
		if (count>0) {
			redPointView.setVisibility(View.VISIBLE);
		}else{
			redPointView.setVisibility(View.GONE);
		}
	}
	
	public int getRedPointNum(){
		int redNum = 0;
		// Before any count is set the text is empty, and the result then depends on
		// FileSizeFormat.parseInt with its second argument 0.
		redNum = FileSizeFormat.parseInt(redPointView.getText() != null ? redPointView.getText().toString() : "0",0);
		return redNum;
	}

	/**
	 * An empty resource string is skipped, so the tab keeps its earlier text, or stays hidden if
	 * it had none.
	 */
	public void setTabLeftText(int id) {
		String normalString = getContext().getResources().getString(id);
		if (!TextUtils.isEmpty(normalString)) {
			setTabLeftText(normalString);
		}

	}

	public void setTabMiddleText(CharSequence text) {

		tabMiddle.setText(text);
		tabMiddle.setVisibility(View.VISIBLE);
	}

	public void setTabMiddleText(int id) {
		String normalString = getContext().getResources().getString(id);
		if (!TextUtils.isEmpty(normalString)) {
			setTabMiddleText(normalString);
		}
	}

	public void setTabRightText(CharSequence text) {

		tabRight.setText(text);
		tabRight.setVisibility(View.VISIBLE);
	}

	public void setTabRightText(int id) {
		String normalString = getContext().getResources().getString(id);
		if (!TextUtils.isEmpty(normalString)) {
			setTabRightText(normalString);
		}
	}

	/**
	 * Checking a button in the group fires the group listener, so the tab listener and the repaint
	 * run just as on a tap.
	 */
	public void setTabLeftCheck() {
		tabLeft.setChecked(true);
	}

	public void setTabMiddleCheck() {
		tabMiddle.setChecked(true);
	}

	public void setTabRightCheck() {
		tabRight.setChecked(true);
	}

	/**
	 * Rebuilding all six shapes makes them pick up the current color resources before the tabs are
	 * repainted.
	 */
	public void updateSkin() {
		init();
		refreshView();
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mOnTabSelectedListener = listener;
	}
}

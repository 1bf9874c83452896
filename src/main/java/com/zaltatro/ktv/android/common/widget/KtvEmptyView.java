/*
 * Provides a placeholder layout that inflates three panels (empty, error, loading) and shows at
 * most one of them according to a state code. Each show or hide method stores the state in
 * mEmptyType, then changeEmptyType sets the panels' visibility, and the text-bearing states then
 * write their stored message into that panel's TextView. The messages start as string resources
 * loaded in setupView, and the setters only replace the stored text, so a change appears on the
 * next matching show call. The error panel serves three states, which differ only in the message
 * written. The constructor runs setupView before initStyle, because the styling step writes to the
 * text views found during inflation.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.CommonLoadingView;
import com.zaltatro.ktv.AttrRes;
import com.zaltatro.ktv.R;

public class KtvEmptyView extends RelativeLayout {

	/**
	 * Default message resources, read once in setupView into the mutable text fields below.
	 */
	private static final int DEFAULT_EMPTY_STRING_ID = R.string.ktv_empty_data_tips;
	private static final int DEFAULT_FAIL_STRING_ID = R.string.zk;
	private static final int DEFAULT_KTV_LOADING_TIPS_ID = R.string.ktv_loading_tips;
	private static final int DEFAULT_NETERROR_STRING_ID = R.string.ktv_net_no_connect_toast;
	private static final int DEFAULT_SERVICE_MAINTAIN_STRING_ID = R.string.ktv_service_error;
	/**
	 * State codes. TYPE_SERVICE_STOP and TYPE_NET_ERROR show the same error panel as TYPE_ERROR,
	 * each with its own message.
	 */
	public static final int TYPE_EMPTY = 1;
	public static final int TYPE_LOADING = 2;
	public static final int TYPE_ERROR = 3;
	public static final int TYPE_HIDE = 4;
	public static final int TYPE_SERVICE_STOP = 5;//服务维护中
	public static final int TYPE_NET_ERROR = 6;//网络故障
	/**
	 * Current state. The constructor sets it to TYPE_LOADING without calling changeEmptyType, so
	 * the panels keep the visibility from the inflated layout until a show or hide method runs.
	 */
	private int mEmptyType;

	private View mErrorView;

	private Button mErrorButton;
	private TextView mErrorTextView;
	private View mEmptyView;

	private Button mEmptyButton;
	private TextView mEmptyTextView;

	private View mLoadingView;

	private Button mLoadingButton;
	private TextView mLoadingTextView;

	private LayoutInflater mInflater;
	private Context mContext;
	private CharSequence mEmptyText;
	private CharSequence mLoadingText;
	private CharSequence mFailText;
	private CharSequence mNetErrorText;
	private CharSequence mServiceStopText;
	/**
	 * Top icons cached by setIconVisible on its first call, so they can be put back after being
	 * cleared.
	 */
	private Drawable lastEmptyTopDrawable;
	private Drawable lastErrorTopDrawable;
	/**
	 * Icon-to-text gap in pixels, taken from the styled attribute in initStyle.
	 */
	private float drawablePadding ;

	public KtvEmptyView(Context paramContext) {
		this(paramContext, null);
	}

	public KtvEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KtvEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mEmptyType = TYPE_LOADING;
		// setupView must come first, because initStyle reads the text views it assigns. When a
		// text size is set, mLoadingTextView is used there without a null check.
		setupView(context);
		initStyle(context, attrs);
	}

	/**
	 * Read from attribute index 0 in initStyle. It only decides whether both top icons are cleared
	 * after inflation.
	 */
	private boolean isShowIcon = true;


	public TextView getErrorTextView() {
		return mErrorTextView;
	}


	/**
	 * The cache is filled only while it is null, so a top icon that was already cleared (for
	 * example by the show-icon attribute) stays null, and showing then puts back nothing.
	 */
	public void setIconVisible(boolean visible){
		if(mEmptyTextView != null){
			if(lastEmptyTopDrawable==null){
				// Compound drawables come in left, top, right, bottom order, so index 1 is the
				// icon above the text.
				lastEmptyTopDrawable = mEmptyTextView.getCompoundDrawables()[1];
			}
			if(visible){
				// The WithIntrinsicBounds variant resets the bounds to the drawable's own size, so
				// an icon shrunk by a scale multiple comes back at full size.
				mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, lastEmptyTopDrawable, null, null);
			}else{
				mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}

		}
		if(mErrorTextView != null){
			if(lastErrorTopDrawable==null){
				lastErrorTopDrawable = mErrorTextView.getCompoundDrawables()[1];
			}
			// The error icon is restored on show and cleared when visible is false.
			if(visible){
				mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null, lastErrorTopDrawable, null, null);
			}else{
				mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}

	}
	/**
	 * Reads four styled attributes by index: show icon (default true), drawable padding (0), text
	 * size (0) and scale multiple (1). It then applies scaling, icon hiding, padding and text
	 * size, in that order.
	 */
	private void initStyle(Context context, AttributeSet attributeset) {
		TypedArray typedarray = context.obtainStyledAttributes(attributeset,
				AttrRes.Styleable.ktv_EmptyViewLayout);
		isShowIcon = typedarray.getBoolean(0, true);
		// 设置图片文字的间距高度
		drawablePadding = typedarray.getDimension(1, 0);
		float textsize=typedarray.getDimension(2, 0);
		float scaleMultiple = typedarray.getFloat(3, 1);

		// Every value is copied into a field or local before the array is recycled, as recycled
		// arrays must not be read again.
		typedarray.recycle();

		// Only multiples above 1 take effect, and they shrink the icons. For example, an intrinsic
		// width of 100 with a multiple of 3 gives (int) 33.33 = 33.
		if(scaleMultiple>1){
			Drawable empty_icon = getResources().getDrawable(
					R.drawable.t9);
			Drawable error_icon = getResources().getDrawable(
					R.drawable.common_failure_icon);
			int empty_iconWidth = (int) (empty_icon.getIntrinsicWidth()/scaleMultiple);
			int empty_iconHeight = (int) (empty_icon.getIntrinsicHeight()/scaleMultiple);

			int error_iconWidth = (int) (error_icon.getIntrinsicWidth()/scaleMultiple);
			int error_iconHeigth = (int) (error_icon.getIntrinsicHeight()/scaleMultiple);

			empty_icon = empty_icon.mutate();
			empty_icon.setBounds(0, 0, empty_iconWidth, empty_iconHeight);
			error_icon = error_icon.mutate();
			error_icon.setBounds(0, 0, error_iconWidth, error_iconHeigth);
			// setCompoundDrawables keeps the bounds just set, unlike the WithIntrinsicBounds form.
			if (mEmptyTextView != null)
				mEmptyTextView.setCompoundDrawables(null, empty_icon,
						null, null);
			if (mErrorTextView != null)
				mErrorTextView.setCompoundDrawables(null, error_icon,
						null, null);

		}
		// This runs after scaling, so a false show-icon flag removes the icons even when a scale
		// multiple was given.
		if (!isShowIcon) {
			if (mEmptyTextView != null)
				mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
			if (mErrorTextView != null)
				mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
		}


		// Zero or negative padding leaves the layout's own padding untouched.
		if (drawablePadding > 0) {
			// Returning here also skips the text-size step below.
			if (drawablePadding > Integer.MAX_VALUE
					|| drawablePadding < Integer.MIN_VALUE) {
				return;
			}
			// Truncates toward zero, so 12.7 px becomes 12.
			int padding = (int) drawablePadding;
			if (mEmptyTextView != null)
				mEmptyTextView.setCompoundDrawablePadding(padding);
			if (mErrorTextView != null)
				mErrorTextView.setCompoundDrawablePadding(padding);

		}
		// getDimension has already converted the value to pixels, so COMPLEX_UNIT_PX applies it
		// without scaling it again.
		if (textsize > 0) {
			mLoadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			if (mErrorTextView != null)
				mErrorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
			if (mEmptyTextView != null)
				mEmptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		}
	}

	/**
	 * 获得加载中显示的View
	 */
	public View getLoadingView() {
		return mLoadingView;
	}

	/**
	 * 设置加载中显示的View
	 */
	public void setLoadingView(ViewGroup v) {
		// Only the stored reference changes. Nothing here adds the view to this layout, but
		// changeEmptyType and the click-listener setters act on the new view from now on.
		mLoadingView = v;
	}

	/**
	 * 设置加载中的View
	 */
	public void setLoadingViewRes(int layoutResId) {
		// Inflating with a null root produces the view without attaching it or applying parent
		// layout params.
		mLoadingView = mInflater.inflate(layoutResId, null);
	}

	/**
	 * 获得空数据显示的View
	 */
	public View getEmptyView() {
		return mEmptyView;
	}

	/**
	 * 设置空数据显示的View
	 */
	public void setEmptyView(ViewGroup v) {
		mEmptyView = v;
	}

	/**
	 * 设置空数据的View
	 */
	public void setEmptyViewRes(int layoutResId) {
		mEmptyView = mInflater.inflate(layoutResId, null);
	}


	/**
	 * 获得错误提示的View
	 */
	public View getErrorView() {
		return mErrorView;
	}

	/**
	 * 设置错误提示的View
	 */
	public void setErrorView(ViewGroup v) {
		mErrorView = v;
	}

	/**
	 * 设置错误提示的View
	 */
	public void setErrorViewRes(int layoutResId) {
		mErrorView = mInflater.inflate(layoutResId, null);
	}

	/**
	 * 获得错误状态
	 */
	public int getEmptyType() {
		return mEmptyType;
	}

	/**
	 * 设置错误提示文字
	 */
	public void setErrorMessage(String message) {
		// Null or empty input is ignored and the previous text is kept. The new text shows on the
		// next showError.
		if (TextUtils.isEmpty(message)) {
			return;
		}
		mFailText = message;
	}

	/**
	 * 设置空提示文字
	 */
	public void setEmptyMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		mEmptyText = message;
	}

	/**
	 * 设置空提示文字
	 */
	public void setEmptyMessage(Spanned message) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		// Stored as a CharSequence, so the spans are kept when showEmpty sets the text.
		mEmptyText = (CharSequence) message;
	}

	public TextView getEmptyMessageView() {
		return mEmptyTextView;
	}

	/**
	 * 设置加载提示文字
	 */
	public void setLoadingMessage(String message) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		mLoadingText = message;
	}

	public void setEmptyDrawable(int resid) {
		// Non-positive ids are ignored, and a missing resource is caught and printed.
		// setErrorDrawable below has no such catch, so the exception reaches its caller.
		if (mEmptyTextView == null || resid <= 0) {
			return;
		}
		try {
			// Intrinsic bounds here replace any icon shrunk by a scale multiple.
			mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(resid), null, null);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public void setErrorDrawable(int resid) {
		if (mErrorTextView == null || resid <= 0) {
			return;
		}
		mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(resid), null, null);
	}

	/**
	 * 设置点击加载图片进行重新加载监听
	 */
	public void setLoadingViewListener(OnClickListener listener) {
		// Sets the listener on the whole panel, not on its hidden button.
		mLoadingView.setOnClickListener(listener);
	}

	/**
	 * 设置点击空图片进行重新加载监听
	 */
	public void setEmptyViewClickListener(OnClickListener listener) {
		mEmptyView.setOnClickListener(listener);
	}

	/**
	 * 设置点击错误图片进行重新加载监听
	 */
	public void setErrorViewClickListener(OnClickListener listener) {
		mErrorView.setOnClickListener(listener);
	}

	/**
	 * Each state code shows exactly one panel and hides the other two, except TYPE_HIDE, which
	 * hides all three and this view. An unknown code changes nothing.
	 */
	private void changeEmptyType() {
		switch (mEmptyType) {
			case TYPE_EMPTY:
				setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.VISIBLE);
				mErrorView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				break;
			case TYPE_LOADING:
				setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				mErrorView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.VISIBLE);
				break;
			case TYPE_ERROR:
				setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				break;
			case TYPE_HIDE:
				// The children are hidden before this view, so a later show call starts with all
				// panels gone.
				mEmptyView.setVisibility(View.GONE);
				mErrorView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				setVisibility(View.GONE);
				break;
			case TYPE_SERVICE_STOP:
				setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				break;
			case TYPE_NET_ERROR:
				setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				break;
		}

	}

	/**
	 * All three panels use the child id R.id.ag for their text, so each lookup is made inside its
	 * own panel; a findViewById on this view would return only one of them.
	 */
	private void setupView(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Passing this as the root attaches the layout's views as children of this RelativeLayout.
		mInflater.inflate(R.layout.ck, this);

		mEmptyText = mContext.getString(DEFAULT_EMPTY_STRING_ID);
		mFailText = mContext.getString(DEFAULT_FAIL_STRING_ID);
		mNetErrorText = mContext.getString(DEFAULT_NETERROR_STRING_ID);
		mServiceStopText = mContext.getString(DEFAULT_SERVICE_MAINTAIN_STRING_ID);
		mLoadingText = mContext.getString(DEFAULT_KTV_LOADING_TIPS_ID);

		mEmptyView = findViewById(R.id.p5);
		mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.ag);
		mEmptyButton = (Button) mEmptyView.findViewById(R.id.ai);
		// The three buttons are hidden here, and no method of this class shows them again;
		// getEmptyButton exposes the empty one to callers.
		mEmptyButton.setVisibility(View.GONE);

		mErrorView = findViewById(R.id.p7);
		mErrorTextView = (TextView) mErrorView.findViewById(R.id.ag);
		mErrorButton = (Button) mErrorView.findViewById(R.id.p6);
		mErrorButton.setVisibility(View.GONE);

		mLoadingView = findViewById(R.id.abt);
		mLoadingTextView = (TextView) mLoadingView.findViewById(R.id.ag);
		mLoadingButton = (Button) mLoadingView.findViewById(R.id.p8);
		mLoadingButton.setVisibility(View.GONE);
	}

	/**
	 * Looks up the same R.id.ag child that mLoadingTextView holds and returns it as a
	 * CommonLoadingView, or null when no loading view is set.
	 */
	public CommonLoadingView getCommonLoadingView() {
		return mLoadingView != null ? (CommonLoadingView) (Object) mLoadingView
				.findViewById(R.id.ag) : null;
	}

	public Button getEmptyButton() {
		return mEmptyButton;
	}

	/**
	 * 显示空数据提示
	 */
	public void showEmpty() {
		// The state is set and the visibility applied before the text, so the text lands in a
		// panel that is already visible.
		mEmptyType = TYPE_EMPTY;
		changeEmptyType();
		mEmptyTextView.setText(mEmptyText);
	}

	/**
	 * 显示加载中
	 */
	public void showLoading() {
		mEmptyType = TYPE_LOADING;
		changeEmptyType();
	}

	/**
	 * 显示错误提示
	 */
	public void showError() {
		mEmptyType = TYPE_ERROR;
		changeEmptyType();
		// Writing the text on each call lets the shared error TextView switch between the error,
		// service and network messages.
		mErrorTextView.setText(mFailText);
	}

	public void showServiceStop(){
		// These variants record their own type, so getEmptyType can tell them apart from a plain
		// error.
		mEmptyType = TYPE_SERVICE_STOP;
		changeEmptyType();
		mErrorTextView.setText(mServiceStopText);
	}

	public void showNoNetwork(){
		mEmptyType = TYPE_NET_ERROR;
		changeEmptyType();
		mErrorTextView.setText(mNetErrorText);
	}

	/**
	 * 隐藏所有布局
	 */
	public void hideAllView() {
		mEmptyType = TYPE_HIDE;
		changeEmptyType();
	}

	/**
	 * 设置自定义字体颜色
	 */
	public void setCustomTextColor(int color) {
		// Colors all three panel texts the same, with no null checks.
		mLoadingTextView.setTextColor(color);
		mErrorTextView.setTextColor(color);
		mEmptyTextView.setTextColor(color);
	}

	public void setLoadingTimeSpec(int spec) {
		// The time spec is passed on only when the loading text view is a CommonLoadingView;
		// otherwise the call does nothing.
		if (mLoadingTextView != null && (Object) mLoadingTextView instanceof CommonLoadingView) {
			((CommonLoadingView) (Object) mLoadingTextView).getLoadingPresenter().setTimeSpec(spec);
		}
	}

	/**
	 * unit is a TypedValue unit constant, applied with the same size to all three panels.
	 */
	public void setCustomTextSize(int unit, int size) {
		mLoadingTextView.setTextSize(unit, size);
		mErrorTextView.setTextSize(unit, size);
		mEmptyTextView.setTextSize(unit, size);
	}

	/**
	 * Sets the same inset on all four sides of each panel that exists.
	 */
	public void setWrapPadding(int padding){
		if(mEmptyView != null){
			mEmptyView.setPadding(padding, padding, padding, padding);
		}
		if(mErrorView != null){
			mErrorView.setPadding(padding, padding, padding, padding);
		}
		if(mLoadingView != null){
			mLoadingView.setPadding(padding, padding, padding, padding);
		}
	}

	/**
	 * Applies the same icon scaling as initStyle at runtime, for example after building the view
	 * in code. Multiples of 1 or less are ignored.
	 */
	public void setScaleMultiple(float scaleMultiple){
		if(scaleMultiple>1){
			Drawable empty_icon = getResources().getDrawable(
					R.drawable.t9);
			Drawable error_icon = getResources().getDrawable(
					R.drawable.common_failure_icon);
			int empty_iconWidth = (int) (empty_icon.getIntrinsicWidth()/scaleMultiple);
			int empty_iconHeight = (int) (empty_icon.getIntrinsicHeight()/scaleMultiple);

			int error_iconWidth = (int) (error_icon.getIntrinsicWidth()/scaleMultiple);
			int error_iconHeigth = (int) (error_icon.getIntrinsicHeight()/scaleMultiple);

			empty_icon = empty_icon.mutate();
			empty_icon.setBounds(0, 0, empty_iconWidth, empty_iconHeight);
			error_icon = error_icon.mutate();
			error_icon.setBounds(0, 0, error_iconWidth, error_iconHeigth);
			if (mEmptyTextView != null)
				mEmptyTextView.setCompoundDrawables(null, empty_icon,
						null, null);
			if (mErrorTextView != null)
				mErrorTextView.setCompoundDrawables(null, error_icon,
						null, null);

		}
	}

	/**
	 * Same rule as the padding step in initStyle: a positive value is truncated to int, and
	 * anything out of int range is skipped.
	 */
	public void setDrawablePadding(float padding){
		if (padding > 0) {
			if (padding <= Integer.MAX_VALUE
					&& padding >= Integer.MIN_VALUE) {
				int temp = (int) padding;
				if (mEmptyTextView != null)
					mEmptyTextView.setCompoundDrawablePadding(temp);
				if (mErrorTextView != null)
					mErrorTextView.setCompoundDrawablePadding(temp);
			}

		}
	}
}

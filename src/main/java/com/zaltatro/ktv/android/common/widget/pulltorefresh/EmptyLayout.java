/*
 * Builds three state panels (empty, loading and error) from layouts, stacks them in one
 * FrameLayout, and registers that frame as the empty view of either a plain AdapterView or a
 * pull-to-refresh view, so the host shows the frame only while its list has no items. Each
 * constructor stores the context, inflater and host, then calls setupView, which inflates the
 * panels, caches their text views and buttons, and attaches the frame. The show and hide methods
 * record a type in mEmptyType and call changeEmptyType, which makes one panel visible or, for
 * TYPE_HIDE, none. The custom panel setters swap children of that frame.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.ktv.R;

public class EmptyLayout {

	public static final int TYPE_EMPTY = 1;
	public static final int TYPE_LOADING = 2;
	public static final int TYPE_ERROR = 3;
	public static final int TYPE_HIDE = 4;

	protected Context mContext;
	protected LayoutInflater mInflater;

	protected ViewGroup mEmptyView;
	protected TextView mEmptyTextView;
	protected Button mEmptyButton;

	protected ViewGroup mErrorView;
	protected TextView mErrorTextView;
	protected Button mErrorButton;

	protected ViewGroup mLoadingView;
	protected TextView mLoadingTextView;
	protected Button mLoadingButton;
	protected FrameLayout frameLayout;

	private AdapterView mListView;

	private int mGravity = Gravity.CENTER;

	/**
	 * Last state requested through a show or hide call; it starts as TYPE_LOADING, and
	 * changeEmptyType reads it to decide which panel is visible.
	 */
	private int mEmptyType = TYPE_LOADING;

	private PullToRefreshAdapterViewBase pullToRefreshView;

	/**
	 * Leaves every view and both hosts null, so changeEmptyType returns at once and the show calls
	 * do nothing.
	 */
	public EmptyLayout() {
	}
	public ViewGroup getLoadingView() {
		return mLoadingView;
	}
	/**
	 * Swaps the loading view inside frameLayout, so changeEmptyType displays the new view.
	 */
	public void setLoadingView(ViewGroup loadingView){
		if (frameLayout != null && loadingView != null) {
			frameLayout.removeView(mLoadingView);
			frameLayout.addView(loadingView);
		}
		mLoadingView = loadingView;
	}
	/**
	 * The layout is inflated with a null root, so layout_ attributes on the resource's root
	 * element are not applied; the result then replaces the loading panel through setLoadingView.
	 */
	public void setLoadingViewRes(int layout){
		setLoadingView((ViewGroup)mInflater.inflate(layout, null));
	}

	/**
	 * listView must already have a ViewGroup parent, because setupView adds the frame to that
	 * parent; the frame gets Gravity.CENTER, since mGravity keeps its default.
	 */
	public EmptyLayout(Context context, AdapterView listView) {
		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;

		setupView();

	}

	/**
	 * @param mGravity
	 *            message的位置
	 */
	public EmptyLayout(Context context, AdapterView listView, int mGravity) {

		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
		// Stored before setupView, which reads it twice: only the exact value Gravity.TOP |
		// Gravity.CENTER_HORIZONTAL picks the top-aligned layouts, and any value becomes the
		// frame's gravity inside the list's parent.
		this.mGravity = mGravity;

		setupView();

	}
	/**
	 * The pull-to-refresh host receives the frame as its empty view; in this path no gravity is
	 * written to the frame's params.
	 */
	public EmptyLayout(Context context, PullToRefreshAdapterViewBase view) {

		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pullToRefreshView = view;
		setupView();

	}

	/**
	 * @return 获取EmptyView
	 */
	public ViewGroup getEmptyView() {
		return mEmptyView;
	}

	/**
	 * @return TextView
	 */
	public TextView getEmptyTextView() {
		return mEmptyTextView;
	}
	public TextView getLoadingTextView(){
	    return mLoadingTextView;
	}
	public TextView getErrorTextView(){
	    return mErrorTextView;
	}

	/**
	 * 自定义EmptyView
	 *
	 * @param emptyView
	 */
	public void setEmptyView(ViewGroup emptyView) {
		// A null argument is ignored and the current panel is kept; the new panel is added last,
		// so the frame draws it above the other panels.
		if (emptyView != null) {
		      //修改FrameLayout展示的view
            frameLayout.removeView(mEmptyView);
            frameLayout.addView(emptyView);
			mEmptyView = emptyView;
		}
	}

	/**
	 * Like setEmptyView, this swaps the inflated view into frameLayout.
	 */
	public void setEmptyViewRes(int res){
		setEmptyView((ViewGroup) mInflater.inflate(res, null));

	}

	public ViewGroup getErrorView(){
	    return mErrorView;
	}
	/**
	 * 自定义ErrorView
	 *
	 * @param errorView
	 */
	public void setErrorView(ViewGroup errorView) {
		// The new error view replaces the old one inside frameLayout when both exist.
		if (frameLayout != null && errorView != null) {
			frameLayout.removeView(mErrorView);
			frameLayout.addView(errorView);
		}
		mErrorView = errorView;
	}

	public void setErrorViewRes(int res){
		setErrorView((ViewGroup) mInflater.inflate(res, null));
	}

	public int getEmptyType() {
		return mEmptyType;
	}

	public void setErrorMessage(String msg) {
		if (mErrorTextView != null) {
			mErrorTextView.setText(msg);
		}
	}

	public void setEmptyMessage(String msg) {
		if (mEmptyTextView != null) {
			mEmptyTextView.setText(msg);
		}
	}

	public void setLoadingMessage(String msg) {
		if (mLoadingTextView != null) {
			mLoadingTextView.setText(msg);
		}
	}
	public void setEmptyDrawable(int res){
	    // res must be a positive resource id; 0 or less leaves the text view unchanged. The
	    // drawable goes above the text as the top compound drawable, sized to its intrinsic
	    // bounds.
	    if(mEmptyTextView != null && res>0){
	        mEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(res), null, null);
	    }
	}
	public void setErrorDrawable(int res){
	    if(mErrorTextView != null && res>0){
	        mErrorTextView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(res), null, null);
	    }
	}

	/**
	 * Attaches to the panel held now. A later setLoadingView or setLoadingViewRes replaces that
	 * panel and the new one has no listener, so set listeners after swapping panels.
	 */
	public void setLoadingViewListener(View.OnClickListener clickListener) {
	    mLoadingView.setOnClickListener(clickListener);
	}
	public void setEmptyViewClickListener(View.OnClickListener clickListener) {
	    mEmptyView.setOnClickListener(clickListener);
	}

	public void setErrorViewClickListener(View.OnClickListener clickListener) {
        mErrorView.setOnClickListener(clickListener);
    }

	/**
	 * Returns the refresh button found in setupView, which hides it; callers must make it visible
	 * themselves.
	 */
	public Button getEmptyButton() {

		if (mEmptyButton != null) {
			return mEmptyButton;
		}

		return null;

	}

	/**
	 * Only panel visibilities change here; the frame stays the host's empty view, so the host
	 * still decides whether the frame is on screen at all.
	 */
	private void changeEmptyType() {

		if (mListView == null && pullToRefreshView == null) {
			return;
		}

		switch (mEmptyType) {
		case TYPE_EMPTY:
			mEmptyView.setVisibility(View.VISIBLE);
			mErrorView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);

			break;

		case TYPE_LOADING:
			mEmptyView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			break;

		case TYPE_ERROR:
			mEmptyView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			break;

		case TYPE_HIDE:
			mEmptyView.setVisibility(View.GONE);
			mErrorView.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			break;

		default:
			Log.e("empty", "changeEmptyType() type_default");
			break;
		}
	}

	private void setupView() {

		// top-aligned layouts are used when the gravity is top | center_horizontal
		if(mGravity == (Gravity.TOP | Gravity.CENTER_HORIZONTAL)){
			mEmptyView = (ViewGroup) mInflater.inflate(R.layout.ktv_empty_layout_top, null);
            mErrorView = (ViewGroup) mInflater.inflate(R.layout.ktv_error_layout_top, null);
            mLoadingView = (ViewGroup) mInflater
                    .inflate(R.layout.ktv_loading_layout_top, null);
		}else{
		    mEmptyView = (ViewGroup) mInflater.inflate(R.layout.ktv_empty_layout, null);
            mErrorView = (ViewGroup) mInflater.inflate(R.layout.ktv_error_layout, null);
            mLoadingView = (ViewGroup) mInflater
                    .inflate(R.layout.ktv_loading_layout, null);
		}
		// Each layout must contain net_state_tip and its button id; otherwise findViewById returns
		// null and the setVisibility calls below throw NullPointerException.
		mEmptyTextView = (TextView) mEmptyView
				.findViewById(R.id.net_state_tip);
		mEmptyButton = (Button) mEmptyView.findViewById(R.id.refresh);
		mEmptyButton.setVisibility(View.GONE);

		mErrorTextView = (TextView) mErrorView
				.findViewById(R.id.net_state_tip);
		mErrorButton = (Button) mErrorView.findViewById(R.id.untreated);
		mErrorButton.setVisibility(View.GONE);

		mLoadingTextView = (TextView) mLoadingView.findViewById(R.id.net_state_tip);
		mLoadingButton = (Button) mLoadingView.findViewById(R.id.loading_tobackground);

		// Only the loading panel is hidden here; the empty and error panels keep the visibility
		// from their layouts until the first show call.
		mLoadingView.setVisibility(View.GONE);
		mLoadingButton.setVisibility(View.GONE);

		FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameLayout = new FrameLayout(mContext);

		frameLayout.setLayoutParams(rootLayoutParams);
        // Children are added as empty, loading, error, and a FrameLayout draws later children on
        // top, so if more than one panel is visible, the error panel is uppermost.
        frameLayout.addView(mEmptyView);
        frameLayout.addView(mLoadingView);
        frameLayout.addView(mErrorView);

		// The frame is added to the list's parent before it becomes the list's empty view; gravity
		// is then written into the same params object, which is set again.
		if(mListView != null) {
		    ((ViewGroup) mListView.getParent()).addView(frameLayout);
            mListView.setEmptyView(frameLayout);
            rootLayoutParams.gravity = mGravity;
            frameLayout.setLayoutParams(rootLayoutParams);//这个位置不能变
		}

        if(pullToRefreshView != null) {
            pullToRefreshView.setEmptyView(frameLayout);
        }
	}

	public void showEmpty() {
		mEmptyType = TYPE_EMPTY;
		changeEmptyType();
	}

	public void showLoading() {
		mEmptyType = TYPE_LOADING;
		changeEmptyType();
	}

	public void showError() {
		mEmptyType = TYPE_ERROR;
		changeEmptyType();
	}

	public void hideAllView() {
		mEmptyType = TYPE_HIDE;
		changeEmptyType();
	}
}

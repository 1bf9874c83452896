/*
 * Shows an empty, loading or error panel for a ListView, or for the ListView inside a
 * pull-to-refresh view, by inserting a FrameLayout holding the three panels as a non-selectable
 * list header. The panel therefore sits below an existing head view instead of replacing the list.
 * Constructors call setupView to inflate the panels and build the frame, then store the host and
 * register this object for the next global layout. onGlobalLayout runs once and sizes the frame to
 * fill the host's height below mListHeadView, optionally raised to mMinHeight. Show methods set
 * mEmptyType and call changeEmptyType, which switches panel visibility and attaches the frame,
 * while hideAllView detaches it.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.ktv.R;

public class EmptyLayoutWithHeadView implements ViewTreeObserver.OnGlobalLayoutListener {

	public static final int TYPE_EMPTY = 1;
	public static final int TYPE_LOADING = 2;
	public static final int TYPE_ERROR = 3;
	public static final int TYPE_HIDE = 4;

	private Context mContext;
	private LayoutInflater mInflater;

	private ViewGroup mEmptyView;
	private TextView mEmptyTextView;
	private Button mEmptyButton;

	private ViewGroup mErrorView;
	private TextView mErrorTextView;
	private Button mErrorButton;

	private ViewGroup mLoadingView;
	private TextView mLoadingTextView;
	private Button mLoadingButton;
	private FrameLayout frameLayout;
	/**
	 * True while frameLayout is attached as a list header; checkAddHeadView flips it together with
	 * each add or remove call.
	 */
	private boolean mHeaderAdded;

	private int mEmptyType = TYPE_LOADING;
	private ListView mListView;
	private View mListHeadView;
	/**
	 * Host height captured in onGlobalLayout; it stays zero until the first layout pass.
	 */
	private int mListViewHeight;
	/**
	 * Lower bound for the frame height; 0 or less disables the bound.
	 */
	private int mMinHeight;

	private PullToRefreshAdapterViewBase<ListView> pullToRefreshView;

	/**
	 * 设置包含headview时layout的最小高度.小于这个高度就设置为这个高度
	 * @param height
	 */
	public void setMinHeight(int height){
		// Read only in onGlobalLayout, which unregisters itself after one call, so the value takes
		// effect only if set before the host's first layout pass.
		mMinHeight = height;
	}
	public ViewGroup getLoadingView() {
		return mLoadingView;
	}
	public void setLoadingView(ViewGroup loadingView){
		mLoadingView = swapInFrame(mLoadingView, loadingView);
	}
	public void setLoadingViewRes(int layout){
		setLoadingView((ViewGroup)mInflater.inflate(layout, null));
	}

	/** Puts view in old's place inside frameLayout, so changeEmptyType shows it; null keeps old. */
	private ViewGroup swapInFrame(ViewGroup old, ViewGroup view) {
		if (view == null) {
			return old;
		}
		frameLayout.removeView(old);
		frameLayout.addView(view);
		return view;
	}

	/**
	 * listView must be non-null, because the listener registration dereferences it. setupView
	 * builds the frame before the host is known, so nothing joins the list until a show call.
	 */
	public EmptyLayoutWithHeadView(Context context, ListView listView, View listHeadView) {
		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		setupView();
		mListView = listView;
		mListHeadView = listHeadView;
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public EmptyLayoutWithHeadView(Context context, PullToRefreshAdapterViewBase<ListView> listView,
			View listHeadView) {

		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setupView();
		pullToRefreshView = listView;
		mListHeadView = listHeadView;
        // The listener goes on the pull-to-refresh view itself, so onGlobalLayout measures the
        // outer view's height, not the inner list's.
        pullToRefreshView.getViewTreeObserver().addOnGlobalLayoutListener(this);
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

	public void setEmptyViewRes(int res){
		// The view is inflated with a null root, so its root layout_ attributes are dropped, and
		// it replaces the empty panel in the frame through swapInFrame.
		mEmptyView = swapInFrame(mEmptyView, (ViewGroup) mInflater.inflate(res, null));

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
		mErrorView = swapInFrame(mErrorView, errorView);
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
	/**
	 * res must be a positive resource id; 0 or less leaves the text view unchanged. The drawable
	 * is placed above the text.
	 */
	public void setEmptyDrawable(int res){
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
	 * Attaches to the panel held now; a panel swapped in later has no listener, so set listeners
	 * after swapping.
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
	 * Hides only the loading panel: mEmptyType stays as it was and the frame remains a list
	 * header, so getEmptyType can still report TYPE_LOADING.
	 */
	public void stopLoading(){
		mLoadingView.setVisibility(View.GONE);
	}

	public Button getEmptyButton() {

		if (mEmptyButton != null) {
			return mEmptyButton;
		}

		return null;

	}

	/**
	 * Every visible state keeps the frame attached as a header; only TYPE_HIDE detaches it, so a
	 * hidden state leaves no blank header space in the list.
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
	        checkAddHeadView(true);
	        break;

	    case TYPE_LOADING:
	        mEmptyView.setVisibility(View.GONE);
	        mErrorView.setVisibility(View.GONE);
	        mLoadingView.setVisibility(View.VISIBLE);
	        checkAddHeadView(true);
	        break;

	    case TYPE_ERROR:
	        mEmptyView.setVisibility(View.GONE);
	        mErrorView.setVisibility(View.VISIBLE);
	        mLoadingView.setVisibility(View.GONE);
	        checkAddHeadView(true);
	        break;

	    case TYPE_HIDE:
	        mEmptyView.setVisibility(View.GONE);
	        mErrorView.setVisibility(View.GONE);
	        mLoadingView.setVisibility(View.GONE);
	        checkAddHeadView(false);
	        break;

	    default:
	        Log.e("empty", "changeEmptyType() type_default");
	    }
	}

	/**
	 * The frame is added with null data and isSelectable false, so the list does not treat it as a
	 * selectable item. Because mHeaderAdded is checked first, repeated hideAllView calls do not
	 * try a second removal.
	 */
	private void checkAddHeadView(boolean isAdd){
		if(isAdd){
			// Tracking the attachment keeps a second show* call from adding the same header twice.
			if(!mHeaderAdded){
				mHeaderAdded = true;
				if(mListView != null){
					mListView.addHeaderView(frameLayout, null, false);
				}
				if(pullToRefreshView != null){
					pullToRefreshView.getRefreshableView().addHeaderView(frameLayout, null, false);
				}
			}
		}else{
			if(mHeaderAdded){
				mHeaderAdded = false;
				if(mListView != null){
					mListView.removeHeaderView(frameLayout);
				}
				if(pullToRefreshView != null){
					pullToRefreshView.getRefreshableView().removeHeaderView(frameLayout);
				}
			}
		}
	}

	/**
	 * Panels always come from the centred layouts, and no panel is hidden here, so their first
	 * visibility comes from the layout files. Children go in as empty, error, loading, which draws
	 * the loading panel uppermost. The frame gets AbsListView.LayoutParams because it becomes a
	 * list child, and onGlobalLayout later overwrites their height.
	 */
	private void setupView() {

		mEmptyView = (ViewGroup) mInflater.inflate(R.layout.ktv_empty_layout, null);
        mErrorView = (ViewGroup) mInflater.inflate(R.layout.ktv_error_layout, null);
        mLoadingView = (ViewGroup) mInflater
                .inflate(R.layout.ktv_loading_layout, null);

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

		mLoadingButton.setVisibility(View.GONE);

		AbsListView.LayoutParams rootLayoutParams = new AbsListView.LayoutParams(
		        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

		frameLayout = new FrameLayout(mContext);

		frameLayout.setLayoutParams(rootLayoutParams);
		frameLayout.addView(mEmptyView);
		frameLayout.addView(mErrorView);
		frameLayout.addView(mLoadingView);
	}

	public void showLoading() {
		mEmptyType = TYPE_LOADING;
		changeEmptyType();
	}

	public void showEmpty() {
		mEmptyType = TYPE_EMPTY;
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

	/**
	 * Unregisters itself on the first call, using removeOnGlobalLayoutListener from Jelly Bean on
	 * and the deprecated removeGlobalOnLayoutListener before that, so the frame is sized only
	 * once.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		if(mListView != null){
			mListViewHeight = mListView.getHeight();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
		if(pullToRefreshView != null){
		    mListViewHeight = pullToRefreshView.getHeight();
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		        pullToRefreshView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    } else {
		        pullToRefreshView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    }
		}
		// Example: a host 1200 px tall and a head view 400 px tall give 800; with mMinHeight 900
		// the frame becomes 900. Without a head view, the frame keeps its WRAP_CONTENT height.
		// requestLayout applies the changed params.
		if(mListHeadView != null){
			int height = mListViewHeight - mListHeadView.getHeight();
			if(mMinHeight>0&& height<mMinHeight){
				height = mMinHeight;
			}
			frameLayout.getLayoutParams().height = height;
			frameLayout.requestLayout();
		}

	}
}

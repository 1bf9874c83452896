/*
 * Presents a full-width popup with three sort options and keeps a swipe tab's sort label in step
 * with the selection. The constructor maps the incoming sort tag to an option index and sets up
 * the window. bindViews then tags the options, marks the selected one and gives the tab the
 * selected arrow. Tapping an option records its index and tag, notifies the listener and dismisses
 * the popup. Dismissal notifies the listener again and resets the tab to the normal arrow.
 */
package com.zaltatro.ktv.android.song.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.skinpro.keys.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeTabView;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;

public class SortPopupWindow extends PopupWindow implements View.OnClickListener {

	private Activity activity;
	private TextView optionFirstView;
	private TextView optionSecondView;
	private TextView optionThirdView;
	private Drawable selectedDrawable;
	private Drawable normalDrawable;
	private View contentView;

	/**
	 * Row index 0, 1 or 2. updateTabs treats any value other than 0 or 1 as the third row.
	 */
	private int selectedIndex;
	/**
	 * Sort tag passed to the listener. It changes only in onClick, where it is taken from the
	 * tapped view's tag.
	 */
	private int selectedTag = 0;
	private SwipeTabView tabView;
	private SortSelectListener selectListener;
	private int tabIndex;

	@SuppressWarnings("deprecation")
	public SortPopupWindow(Activity activity, SwipeTabView tabView,
			int tabIndex, int selectedTag) {
		super(activity);
		this.tabView = tabView;
		this.tabIndex = tabIndex;
		this.activity = activity;
		// Mirrors the tags set in bindViews. Tag 3 selects the first row, tag 0 the second, and
		// any other tag, such as 1 or 5, the third.
		if (selectedTag == 3) {
			this.selectedIndex = 0;
		} else if (selectedTag == 0) {
			this.selectedIndex = 1;
		} else {
			this.selectedIndex = 2;
		}
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		contentView = LayoutInflater.from(this.activity).inflate(
				LayoutIds.sort_popup_window, null);
		setContentView(contentView);
		selectedDrawable = this.activity.getResources().getDrawable(
				DrawableRes.sort_arrow_selected);
		normalDrawable = this.activity.getResources().getDrawable(
				DrawableRes.sort_arrow_normal);

		selectedDrawable.setBounds(0, 0, selectedDrawable.getIntrinsicWidth(),
				selectedDrawable.getIntrinsicHeight());

		normalDrawable.setBounds(0, 0, normalDrawable.getIntrinsicWidth(),
				normalDrawable.getIntrinsicHeight());

		// An empty background, together with the focusable and outside-touchable settings, lets a
		// touch outside the popup dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setAnimationStyle(0);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		bindViews();
	}

	private void bindViews() {
		optionFirstView = (TextView) contentView.findViewById(ViewIds.sort_option_first);
		optionSecondView = (TextView) contentView.findViewById(ViewIds.sort_option_second);
		optionThirdView = (TextView) contentView.findViewById(ViewIds.sort_option_third);

		optionFirstView.setOnClickListener(this);
		optionSecondView.setOnClickListener(this);
		optionThirdView.setOnClickListener(this);

		optionFirstView.setText(KtvStringResource.sort_option_first_text);
		// Tags 3, 0 and 1 are the sort values sent to onOptionSelected and must match the mapping
		// in the constructor.
		optionFirstView.setTag(3);
		optionSecondView.setText(KtvStringResource.sort_option_second_text);
		optionSecondView.setTag(0);
		optionThirdView.setText(KtvStringResource.sort_option_third_text);
		optionThirdView.setTag(1);

		// Runs during construction, so the tab shows the selected arrow while the popup exists.
		// The dismiss listener below restores the normal arrow.
		updateTabs(selectedDrawable);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(selectListener != null)
					selectListener.onDismissed();
				updateTabs(normalDrawable);
			}
		});
	}

	private void updateTabs(Drawable drawable) {
		// Resets all three rows to black with no drawable. It then colours the chosen row with the
		// skin selected-text colour and adds a check mark tinted to match.
		int color = SkinManager.getInstance().getColor(SkinColorKeys2.SELECTED_TEXT);
		optionFirstView.setTextColor(Color.BLACK);
		optionSecondView.setTextColor(Color.BLACK);
		optionThirdView.setTextColor(Color.BLACK);
		optionFirstView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);
		optionSecondView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);
		optionThirdView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				null, null);

		Drawable selecteMarkrDrawable = activity.getResources().getDrawable(
				DrawableRes.sort_check_mark);
		selecteMarkrDrawable.setColorFilter(
				SkinManager.getInstance().getColorFilter(color));

		String sortStr = "";
		if (selectedIndex == 0) {
			sortStr = optionFirstView.getText().toString();
			optionFirstView.setTextColor(color);
			optionFirstView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					selecteMarkrDrawable, null);
		} else if (selectedIndex == 1) {
			sortStr = optionSecondView.getText().toString();
			optionSecondView.setTextColor(color);
			optionSecondView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					selecteMarkrDrawable, null);
		} else {
			sortStr = optionThirdView.getText().toString();
			optionThirdView.setTextColor(color);
			optionThirdView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					selecteMarkrDrawable, null);
		}

		// The tab receives the chosen row's text, the given arrow drawable and 5 dp converted to
		// pixels.
		if(tabView != null)
			tabView.updateTabSortState(tabIndex, DimenUtils.dip2px(activity, 5.0F), drawable, sortStr);
	}

	public void setSelectListener(SortSelectListener listener) {
		this.selectListener = listener;
	}

	public static interface SortSelectListener {
		void onDismissed();

		void onOptionSelected(View v, int sort, int index, String optionStr);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// While no listener is set, clicks do nothing: the index and tag stay unchanged and the
		// popup stays open.
		if (selectListener != null) {
			if (vid == ViewIds.sort_option_first) {
				selectedIndex = 0;
			} else if (vid == ViewIds.sort_option_second) {
				selectedIndex = 1;
			} else if (vid == ViewIds.sort_option_third) {
				selectedIndex = 2;
			}
			// A tapped view without an Integer tag leaves the previous tag in place.
			if (v.getTag() instanceof Integer) {
				selectedTag = (Integer) v.getTag();
			}
			String selectedOption = "";
			try {
				selectedOption = ((TextView) v).getText().toString();
			} catch (Exception e) {
				LogUtils.e(e);
			}
			selectListener.onOptionSelected(v, selectedTag, selectedIndex,
					selectedOption);
			// dismiss fires the dismiss listener, so the listener receives onOptionSelected
			// followed by onDismissed.
			dismiss();
		}
	}
}

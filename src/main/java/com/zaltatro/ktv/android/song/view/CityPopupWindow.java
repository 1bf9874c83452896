/*
 * Builds a full-width popup list of ranking types in code and reports the tapped type to a
 * listener. TYPES and TITLES are parallel arrays, so row i shows TITLES[i] and reports TYPES[i]. A
 * tap records the new selected type, calls onCitySelected with the anchor and city code given at
 * construction, then dismisses. The dismiss listener forwards every dismissal, whether by tap or
 * otherwise, to the listener's onDismiss.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Picks the ranking list of the song detail page: month (0), week (3), all time (1) or the
 * user's area (2).
 */
public class CityPopupWindow extends PopupWindow {
	public interface OnCitySelectListener {
		void onCitySelected(View anchor, int selectedType, int newCityCode, String tabTitle);

		void onDismiss();
	}

	/**
	 * Array order is display order; each type must stay at the same index as its title in TITLES.
	 */
	private static final int[] TYPES = {0, 3, 1, 2};
	private static final String[] TITLES = {"月榜", "周榜", "总榜", "地区榜"};

	private final View anchor;
	private final int cityCode;
	private int selectedType;
	private OnCitySelectListener onCitySelectListener;

	public CityPopupWindow(Context context, View anchor, int cityCode, int selectedType) {
		super(context);
		this.anchor = anchor;
		this.cityCode = cityCode;
		this.selectedType = selectedType;
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		// 12 dp in pixels; for example, at density 2.0 each side gets 24 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < TYPES.length; i++) {
			final int type = TYPES[i];
			final String title = TITLES[i];
			TextView item = new TextView(context);
			item.setText(title);
			item.setGravity(Gravity.CENTER);
			item.setPadding(pad, pad, pad, pad);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored before the callback, so getSelectedType already returns the new type
					// inside onCitySelected.
					CityPopupWindow.this.selectedType = type;
					if (onCitySelectListener != null) {
						onCitySelectListener.onCitySelected(CityPopupWindow.this.anchor, type, CityPopupWindow.this.cityCode, title);
					}
					// Dismissing a showing popup runs the dismiss listener, so onDismiss follows
					// onCitySelected.
					dismiss();
				}
			});
			list.addView(item);
		}
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// With a background drawable set, a touch outside the popup closes it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (onCitySelectListener != null) {
					onCitySelectListener.onDismiss();
				}
			}
		});
	}

	/**
	 * The listener is read only at tap and dismiss time, so it can be set after construction.
	 */
	public void setOnCitySelectListener(OnCitySelectListener listener) {
		this.onCitySelectListener = listener;
	}

	public int getSelectedType() {
		return selectedType;
	}
}

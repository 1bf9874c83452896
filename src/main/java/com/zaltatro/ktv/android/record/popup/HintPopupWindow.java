/*
 * Shows a full-screen popup holding one clickable message; tapping the message closes it, and
 * every dismissal passes the inflated content view to an optional callback. The text comes from
 * the constructor flag, a numeric type code or a raw string, and the last setter called wins.
 * Register the callback before the popup closes for it to fire.
 */
package com.zaltatro.ktv.android.record.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.ResourceIds;

/**
 * 指引提示框
 * 
 */
public class HintPopupWindow extends PopupWindow implements View.OnClickListener{
	private View contentView;
	private Context context;
	private TextView messageView;
	private DismissCallback dismissCallback;
	private boolean showHint;
	
	public HintPopupWindow(Context context) {
		this(context, false);
	}
	
	public HintPopupWindow(Context context, boolean isShowHint) {
		super(context);
		this.context = context;
		this.showHint = isShowHint;
		contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.record_hint_popup, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background is needed for outside touches and back presses to dismiss the window on
		// older Android releases.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setupViews();
	}
	
	private void setupViews() {
		messageView = (TextView) contentView.findViewById(ResourceIds.ViewIds.hint_message);
		// Without the flag the message keeps the text defined in the layout.
		if (this.showHint) messageView.setText(ResourceIds.StringIds.hint_default_text);
		messageView.setOnClickListener(this);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs on any dismissal path, including a tap on the message, an outside touch or
				// a direct dismiss call.
				if (dismissCallback != null) dismissCallback.onDismiss(contentView);
			}
		});
	}
	
	public void setTipType(int type) {
		messageView = (TextView) contentView.findViewById(ResourceIds.ViewIds.hint_message);
		// Types 1 and 2 share one string; any value other than 1 to 3 leaves the text unchanged.
		switch (type) {
		case 1:
		case 2:
			messageView.setText(context.getString(ResourceIds.StringIds.hint_tip_text));
			break;
		case 3:
			messageView.setText(context.getString(ResourceIds.StringIds.hint_alternate_text));
			break;
		}
	}
	
	public void setTip(String tip){
		messageView = (TextView) contentView.findViewById(ResourceIds.ViewIds.hint_message);
		messageView.setText(tip);
	}
	
	public void showAt(View parent) {
		// With no gravity and zero offsets the window is anchored at the top-left of the parent's
		// window.
		showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Closing here also triggers the dismiss listener set up in setupViews.
		dismiss();
	}

	public void setDismissCallback(DismissCallback dismissCallback) {
		this.dismissCallback = dismissCallback;
	}

	public interface DismissCallback {
		void onDismiss(View contentView);
	}
}

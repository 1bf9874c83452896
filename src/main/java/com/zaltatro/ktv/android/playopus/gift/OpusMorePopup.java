/*
 * Popup menu of up to three actions plus a cancel button, placed under an anchor view and measured
 * from the screen's right edge. Login state and mode decide which of the second and third buttons
 * is hidden. Every click dismisses the popup before the listener is called.
 */
package com.zaltatro.ktv.android.playopus.gift;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.utils.SkinProfileUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;

public class OpusMorePopup extends PopupWindow implements View.OnClickListener {

	private Context context;
	private View contentView;
	private View container;
	private View buttonFirst,buttonSecond,buttonThird,buttonCancel;
	private OpusMenuListener listener;
	private int mode;

	public OpusMorePopup(Context context,int mode) {
		super(context);
		this.context = context;
		this.mode = mode;
		contentView = LayoutInflater.from(context).inflate(R.layout.l, null);
		initViews();
	}
	
	private void initViews() {
		container = contentView.findViewById(R.id.al);
		buttonFirst = contentView.findViewById(R.id.am);
		buttonSecond = contentView.findViewById(R.id.an);
		buttonThird = contentView.findViewById(R.id.ao);
		buttonCancel = contentView.findViewById(R.id.ap);
		buttonFirst.setOnClickListener(this);
		buttonSecond.setOnClickListener(this);
		buttonThird.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
		// An empty background drawable lets the popup be dismissed by touches outside it.
		setBackgroundDrawable(new BitmapDrawable());
		
		// With skin tinting enabled, the background drawable is tinted with the skin's popup color
		// before use. Otherwise the plain resource is set.
		if (SkinProfileUtil.isSkinTintEnabled()) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.a0i);
			int color = SkinManager.getInstance().getColor(SkinColorKeys.POPUP_BACKGROUND);
			ColorFilter filter = SkinManager.getInstance().getColorFilter(color);
			if (drawable != null) {
				drawable.setColorFilter(filter);
				container.setBackgroundDrawable(drawable);
			}
		} else {
			container.setBackgroundResource(R.drawable.a0i);
		}
		
		// The bottom padding is margin times 2/5 in integer pixels. For example, a 15 px margin
		// gives 30 / 5 = 6 px.
		int margin = SystemUtils.dip2px(context, 6f);
		setContentView(contentView);
		// Fixed width of 130 dp; the height wraps the content.
		setWidth(SystemUtils.dip2px(context, 130f));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.setPadding(margin, 0, margin, margin * 2/5);
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		updateButtons();
	}
	
	public void showAnchoredTo(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int x = SystemUtils.dip2px(context, 13f);
		// With TOP and RIGHT gravity, x is an offset from the right edge. y places the popup 6 px
		// above the anchor's bottom: an anchor at y 200 with height 48 gives y 242.
		int y = location[1] + anchor.getHeight() - 6;
		showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, x, y);
	}
	
	public void setListener(OpusMenuListener listener) {
		this.listener = listener;
	}
	
	private void updateButtons() {
		// Logged in with mode 0 hides the third button. Every other case hides the second button,
		// so one of the two is always hidden.
		if (AccountManager.isLoggedIn() && mode == 0) {
			buttonThird.setVisibility(View.GONE);
		} else {
			buttonSecond.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, so cancel, unknown ids and a null listener all just close the popup.
		dismiss();
		int id = v.getId();
		if (id == R.id.am) {
			if (listener != null) {
				listener.onSecondAction();
			}
		} else if (id == R.id.an) {
			if (listener != null) {
				listener.onFirstAction();
			}
		} else if (id == R.id.ao) {
			if (listener != null) {
				listener.onThirdAction();
			}
		}
	}
	
	/**
	 * 弹出菜单监听器
	 */
	public interface OpusMenuListener {
		void onFirstAction();
		void onSecondAction();
		void onThirdAction();
	}

}

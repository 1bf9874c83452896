/*
 * Relative layout whose background switches between two skin colours depending on whether it is
 * pressed or selected. Each colour is looked up by name with a fallback resource. updateSkin
 * reapplies the colour after a skin change.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.OpusDetailProvider;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.widget.pressedLayout.AbsPressedReLayout;

public class KtvMsgBoxPressedRelativeLayout extends AbsPressedReLayout implements SkinWidget{

	public KtvMsgBoxPressedRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public KtvMsgBoxPressedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvMsgBoxPressedRelativeLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}
	
	@Override
	public void changeDrawableState() {
		super.changeDrawableState();
		// Both colours are looked up on every call, so a new skin takes effect the next time the
		// state changes.
		boolean isPressed = isPressed();

		int selectColor = SkinManager.getInstance().getColorByName("skin_list_selected",
				OpusDetailProvider.color.skin_list_selected);
		int normalColor = SkinManager.getInstance().getColorByName("skin_msg_box",
				OpusDetailProvider.color.skin_msg_box);
		
		setBackgroundColor(isPressed || isSelected() ? selectColor : normalColor);	
	}

	public void setEnable(boolean enable) {
		// Writes the enable field inherited from the base layout.
		this.enable = enable;
	}

	@Override
	public void updateSkin() {
		changeDrawableState();
	}

}

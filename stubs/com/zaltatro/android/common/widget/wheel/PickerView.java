// Stand-in for the host app's com.zaltatro.android.common.widget.wheel.PickerView (the host app is not part of this project).
package com.zaltatro.android.common.widget.wheel;

public class PickerView extends android.view.View {
	public PickerView(android.content.Context context) {
		super(context);
	}

	public PickerView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public PickerView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	private final java.util.ArrayList<java.lang.String> data = new java.util.ArrayList<java.lang.String>();
	private int selectedIndex;
	private java.lang.Object onSelectListener;

	public void setData(java.util.ArrayList<java.lang.String> arrayList) {
		data.clear();
		if (arrayList != null) {
			data.addAll(arrayList);
		}
		selectedIndex = 0;
		invalidate();
	}

	public void setOnSelectListener(java.lang.Object obj) {
		onSelectListener = obj;
	}

	/** Turns the wheel to the given text, when the data holds it. */
	public void setSelected(java.lang.String text) {
		int index = data.indexOf(text);
		if (index >= 0) {
			selectedIndex = index;
			invalidate();
		}
	}

	/** The text at the wheel's middle, or null without data. */
	public java.lang.String getSelectedText() {
		return data.isEmpty() ? null : data.get(selectedIndex);
	}

	// a wheel a finger turns: three rows, the selected text in the middle; a drag turns it by the rows
	// dragged, a tap on the row above or below turns it by one, and the listener hears the new text
	private static final int VISIBLE_ROWS = 3;
	private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
	private float downY;

	private int rowHeight() {
		return (int) (32 * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(rowHeight() * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);
		int row = rowHeight();
		paint.setTextAlign(android.graphics.Paint.Align.CENTER);
		for (int i = -(VISIBLE_ROWS / 2); i <= VISIBLE_ROWS / 2; i++) {
			int index = selectedIndex + i;
			if (index < 0 || index >= data.size()) {
				continue;
			}
			paint.setColor(i == 0 ? android.graphics.Color.BLACK : android.graphics.Color.GRAY);
			paint.setTextSize(row * (i == 0 ? 0.5f : 0.4f));
			float y = getHeight() / 2f + i * row - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(data.get(index), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		switch (event.getActionMasked()) {
			case android.view.MotionEvent.ACTION_DOWN:
				downY = event.getY();
				return true;
			case android.view.MotionEvent.ACTION_UP:
				int row = rowHeight();
				int steps = Math.round((downY - event.getY()) / row);
				if (steps == 0) {
					steps = (int) Math.floor((event.getY() - (getHeight() - row) / 2f) / row);
				}
				turn(steps);
				performClick();
				return true;
			default:
				return true;
		}
	}

	private void turn(int steps) {
		if (data.isEmpty() || steps == 0) {
			return;
		}
		int index = Math.max(0, Math.min(data.size() - 1, selectedIndex + steps));
		if (index != selectedIndex) {
			selectedIndex = index;
			invalidate();
			if (onSelectListener instanceof OnSelectListener) {
				((OnSelectListener) onSelectListener).onSelect(data.get(index));
			}
		}
	}

	public interface OnSelectListener {
		void onSelect(java.lang.String text);
	}
}

package com.zaltatro.ktv.android.common.widget.wheelView;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are texts. Each item is made from the item layout; its text view is
 * the view with the text resource id, or the item view itself when that id is 0. While
 * getItemText runs, mTextView is the text view being bound, so a subclass may style it there.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/** The text view of the item being bound. */
	protected TextView mTextView;
	/** The text size in sp given to each bound item before getItemText, or 0 to keep the layout's. */
	private int textSize;

	private final DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	protected abstract CharSequence getItemText(int index);

	/** The id of the text view inside the item layout (0: the item view is the text view). */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		mTextView = textViewOf(convertView);
		if (mTextView != null) {
			if (textSize > 0) {
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			CharSequence text = getItemText(index);
			mTextView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	private TextView textViewOf(View view) {
		if (itemTextResourceId == 0) {
			return view instanceof TextView ? (TextView) view : null;
		}
		View text = view.findViewById(itemTextResourceId);
		return text instanceof TextView ? (TextView) text : null;
	}
}

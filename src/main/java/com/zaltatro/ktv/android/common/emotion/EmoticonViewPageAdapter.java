/*
 * Builds the pages of an emoticon panel once, in the constructor: the emoticon strings are cut
 * into runs of one page's cells less one, and each run gets the delete marker appended. When the
 * pager asks for a page, instantiateItem makes a GridView over that page's list, and a tap goes to
 * onCellClick. There the delete marker sends a backspace to the EditText, and any other cell
 * replaces the current selection with its text.
 */
package com.zaltatro.ktv.android.common.emotion;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoticon panel's pages: a grid of emoticons per page with a delete key at its end. A tap on
 * an emoticon puts it into the input at the cursor; the delete key removes what is before the
 * cursor.
 */
public class EmoticonViewPageAdapter extends PagerAdapter {

	/**
	 * Sets both the number of columns of each grid and, through PAGE_CELLS, the size of a page.
	 */
	private static final int COLUMNS = 7;
	/** Cells per page: three rows, the last cell being the delete key. */
	private static final int PAGE_CELLS = COLUMNS * 3;
	/**
	 * Told apart from the emoticons only by equals in onCellClick, so it must not equal any
	 * emoticon string.
	 */
	private static final String DELETE_KEY = "\u232B";

	/**
	 * The strings appear on the pages in this order. The 66 of them give 20 per page: four pages,
	 * the last holding 6 plus the delete key.
	 */
	private static final String[] EMOTICONS = {
			"\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
			"\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0E", "\uD83D\uDE0D",
			"\uD83D\uDE18", "\uD83D\uDE17", "\uD83D\uDE19", "\uD83D\uDE1A", "\uD83D\uDE42", "\uD83E\uDD17",
			"\uD83E\uDD14", "\uD83D\uDE10", "\uD83D\uDE11", "\uD83D\uDE36", "\uD83D\uDE44", "\uD83D\uDE0F",
			"\uD83D\uDE23", "\uD83D\uDE25", "\uD83D\uDE2E", "\uD83D\uDE2F", "\uD83D\uDE2A", "\uD83D\uDE2B",
			"\uD83D\uDE34", "\uD83D\uDE0C", "\uD83D\uDE1B", "\uD83D\uDE1C", "\uD83D\uDE1D", "\uD83D\uDE12",
			"\uD83D\uDE13", "\uD83D\uDE14", "\uD83D\uDE15", "\uD83D\uDE43", "\uD83D\uDE32", "\uD83D\uDE16",
			"\uD83D\uDE1E", "\uD83D\uDE1F", "\uD83D\uDE24", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE26",
			"\uD83D\uDE27", "\uD83D\uDE28", "\uD83D\uDE29", "\uD83D\uDE2C", "\uD83D\uDE30", "\uD83D\uDE31",
			"\uD83D\uDE33", "\uD83D\uDE35", "\uD83D\uDE21", "\uD83D\uDE20", "\uD83D\uDE37", "\uD83D\uDC4D",
			"\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83C\uDF39", "\u2764\uFE0F", "\uD83C\uDFA4", "\uD83C\uDFB5"};

	private final Context context;
	private final EditText input;
	/**
	 * One list per page; each list ends with the delete marker.
	 */
	private final List<List<String>> pages = new ArrayList<List<String>>();

	public EmoticonViewPageAdapter(Context context, EditText input) {
		this.context = context;
		this.input = input;
		List<String> all = Arrays.asList(EMOTICONS);
		// 21 cells less the delete key gives 20 emoticons per page.
		int perPage = PAGE_CELLS - 1;
		for (int start = 0; start < all.size(); start += perPage) {
			// Copied into a new list because a subList of Arrays.asList is fixed-size and add()
			// would throw UnsupportedOperationException.
			List<String> page = new ArrayList<String>(all.subList(start, Math.min(all.size(), start + perPage)));
			page.add(DELETE_KEY);
			pages.add(page);
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the grid itself as the page's key, so identity is the right
		// test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page's own list, captured by the click listener, so a tap position maps to this
		// page's cell.
		final List<String> cells = pages.get(position);
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cells) {
			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				// The cast holds because android.R.layout.simple_list_item_1 is a single TextView.
				TextView tv = (TextView) super.getView(pos, convertView, parent);
				tv.setGravity(Gravity.CENTER);
				return tv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				onCellClick(cells.get(pos));
			}
		});
		// The pager expects the view added here and removed again in destroyItem.
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void onCellClick(String cell) {
		// With no input field, a tap does nothing.
		if (input == null) {
			return;
		}
		if (DELETE_KEY.equals(cell)) {
			// A down and an up of DEL make the EditText act as on a hardware backspace, deleting
			// the selection or the character before the cursor.
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			return;
		}
		// A missing selection reads as -1 and is clamped to 0, which inserts at the start; min and
		// max handle a selection made backwards, so start 5 and end 2 replace 2 to 5.
		int start = Math.max(input.getSelectionStart(), 0);
		int end = Math.max(input.getSelectionEnd(), 0);
		input.getText().replace(Math.min(start, end), Math.max(start, end), cell);
	}
}

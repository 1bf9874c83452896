/*
 * Shows a list of image folders in a PopupWindow below an anchor view, half the screen tall, and
 * reports the folder the user taps. The list reads the folders held in this class and marks the
 * row at selectedPosition. A tap moves the mark, redraws the rows and passes the folder to the
 * Listener. setFolders replaces the contents. show drops the window down and calls onShow. Any
 * dismissal reaches the Listener through onDismiss.
 */
package com.zaltatro.ktv.android.album.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.ktv.android.album.model.ImageFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the image folders under the album title; the chosen folder is marked.
 */
public class AlbumListPopup extends PopupWindow {
	/**
	 * onShow is called from show after the window opens, onDismiss from the window's dismiss
	 * listener, and onFolderSelected from a row tap.
	 */
	public interface Listener {
		void onShow();

		void onDismiss();

		void onFolderSelected(ImageFolder folder);
	}

	private final View anchor;
	private final List<ImageFolder> folders = new ArrayList<ImageFolder>();
	private final FolderAdapter adapter;
	private Listener listener;
	/**
	 * Row index that gets the check mark; it starts at the first folder, and setFolders does not
	 * reset it.
	 */
	private int selectedPosition = 0;

	public AlbumListPopup(Fragment fragment, View anchor) {
		super(fragment.getActivity());
		this.anchor = anchor;
		Context context = fragment.getActivity();
		ListView listView = new ListView(context);
		adapter = new FolderAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is stored before the redraw so the check mark moves to the tapped row;
				// the listener is only called when the index falls inside the current folder list.
				selectedPosition = position;
				adapter.notifyDataSetChanged();
				if (listener != null && position < folders.size()) {
					listener.onFolderSelected(folders.get(position));
				}
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Height is half the display height in pixels; for example, a 1920 px tall screen gives a
		// 960 px popup.
		setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
		setFocusable(true);
		// Together with focus, this lets a tap outside the list close the window, which then
		// reaches listener.onDismiss.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * The folders are copied into this popup's own list; a null list leaves it empty.
	 */
	public void setFolders(List<ImageFolder> list) {
		folders.clear();
		if (list != null) {
			folders.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Forgets the scroll state of the list; the mark stays on the last chosen folder.
	 */
	public void clearSelection() {
		if (getContentView() instanceof ListView) {
			((ListView) getContentView()).clearChoices();
		}
	}

	public void show() {
		// Nothing happens, not even onShow, without an anchor or while the window is already open,
		// so onShow fires once per opening.
		if (anchor == null || isShowing()) {
			return;
		}
		showAsDropDown(anchor, 0, 0, Gravity.NO_GRAVITY);
		if (listener != null) {
			listener.onShow();
		}
	}

	private class FolderAdapter extends BaseAdapter {
		private final Context context;

		FolderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public ImageFolder getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when it is a TextView; otherwise a new one is made.
			TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			// 12 dp turned into pixels; at density 3.0 the padding is 36 px.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad, pad, pad);
			text.setLayoutParams(new AbsListViewParams());
			ImageFolder folder = getItem(position);
			// Row text reads like "Camera (42)", with a check mark added only on the row at
			// selectedPosition.
			text.setText(folder.getName() + " (" + folder.getCount() + ")" + (position == selectedPosition ? "  ✓" : ""));
			return text;
		}
	}

	/**
	 * Rows inside a ListView need AbsListView layout params; these are full width and wrap the
	 * text height.
	 */
	private static class AbsListViewParams extends android.widget.AbsListView.LayoutParams {
		AbsListViewParams() {
			super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}
}

package com.zaltatro.ktv.android.sendgift.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The quantity list of the gift panel, shown from the bottom. Mode 0 offers "All in" and small
 * counts; the other mode offers the popular numbers with their wishes and, last (index 11), a
 * custom number. The scene is the page the panel was opened on; whether the selected big gift's
 * animation is ready is kept for the rows that play it.
 */
public class PopulationPicker implements QuantityPicker {

	static final String[] QUANTITY_LABELS = {"All in", "5", "4", "3", "2", "1"};
	static final int[] QUANTITIES = {Integer.MAX_VALUE, 5, 4, 3, 2, 1};

	static final String[] POPULATION_LABELS = {"1314 一生一世", "520 我爱你", "365 天天想你", "188 要抱抱",
			"99 长长久久", "66 六六大顺", "30 想你", "10 十全十美", "5", "3", "1", "自定义"};
	static final int[] POPULATIONS = {1314, 520, 365, 188, 99, 66, 30, 10, 5, 3, 1, 0};

	private final Activity activity;
	private final int scene;
	private final Dialog dialog;
	private final ListView listView;
	private int mode;
	private boolean bigGiftReady;
	private OnQuantityPickedListener listener;

	public PopulationPicker(Activity activity, int scene) {
		this.activity = activity;
		this.scene = scene;
		listView = new ListView(activity);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(listView);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onPicked(position);
				}
				dialog.dismiss();
			}
		});
		setMode(0);
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
		String[] labels = mode == 0 ? QUANTITY_LABELS : POPULATION_LABELS;
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
	}

	public int getMode() {
		return mode;
	}

	public int getScene() {
		return scene;
	}

	@Override
	public void setOnQuantityPickedListener(OnQuantityPickedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	/**
	 * The number of the row; 0 for the custom row or an index outside the list.
	 */
	@Override
	public int getQuantity(int index) {
		int[] values = mode == 0 ? QUANTITIES : POPULATIONS;
		return index >= 0 && index < values.length ? values[index] : 0;
	}

	public void setBigGiftReady(boolean ready) {
		this.bigGiftReady = ready;
	}

	public boolean isBigGiftReady() {
		return bigGiftReady;
	}

	@Override
	public void show() {
		if (!dialog.isShowing() && !activity.isFinishing()) {
			dialog.show();
		}
	}
}

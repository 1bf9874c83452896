/*
 * Lists songs the user can pick for an invite, letting at most one row expand to reveal a confirm
 * button that hands the song to an OnSongSelectListener. expandedPosition is the shared state: the
 * unfold button toggles it, renderData compares each row's position with it, and clearExpanded or
 * a removal resets it to -1. Each change calls notifyDataSetChanged so every visible row
 * re-renders against the new value.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.widget.SkinBasicIconBtn;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.dto.sing.invite.CanSingSong;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class CanSingSongAdapter extends BaseListAdapter2<CanSingSong> {

	public interface OnSongSelectListener {
		void onSongSelected(CanSingSong song);
	}

	/**
	 * -1 means no row is expanded; removal resets it because later positions shift down.
	 */
	private int expandedPosition = -1;
	private OnSongSelectListener listener;

	/**
	 * Routes the base removal through removeSong so the expansion is cleared; removeSong calls
	 * super.removeItem, which avoids looping back here.
	 */
	@Override
	public void removeItem(Object obj) {
		removeSong((CanSingSong) obj);
	}

	public CanSingSongAdapter(Context context) {
		super(context);
	}

	public void clearExpanded() {
		expandedPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Ids cached in the holder; renderData fetches its views by these ids.
		return new int[] { R.id.fn, R.id.j_, R.id.oe, R.id.y8, R.id.od, R.id.ya, R.id.yb, R.id.yc };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.em, null);
	}

	@Override
	public void renderData(final int position, View view, ViewHolder holder) {
		final CanSingSong itemT = getItemT(position);
		TextView songName = (TextView) holder.getView(R.id.fn);
		TextView singerName = (TextView) holder.getView(R.id.j_);
		TextView tvFileSize = (TextView) holder.getView(R.id.oe);
		songName.setText(itemT.getSongName());
		singerName.setText(itemT.getSingerName());
		
		View sep = holder.getView(R.id.od);
		itemT.setFileSize(0);
        if (itemT.getFileSize() <= 0) {
        	tvFileSize.setVisibility(View.GONE);
        } else {
        	tvFileSize.setVisibility(View.VISIBLE);
        	tvFileSize.setText(FileSizeFormat.format(itemT.getFileSize()));
        }
        if (TextUtils.isEmpty(itemT.getSongName())) {
        	singerName.setVisibility(View.GONE);
        } else {
        	singerName.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(itemT.getSongName()) || itemT.getFileSize() <= 0) {
        	sep.setVisibility(View.GONE);
        } else {
        	sep.setVisibility(View.VISIBLE);
        }
		
		Button selectBtn = (Button) holder.getView(R.id.y8);
		// The per-row select button stays hidden; picking goes through the expanded area's confirm
		// button instead.
		selectBtn.setVisibility(View.GONE);
		
		// 展开区域
		SkinBasicIconBtn unfoldBtn = (SkinBasicIconBtn) holder.getView(R.id.ya);
		unfoldBtn.setImageResource(R.drawable.bf);
		final Button confirmBtn = (Button) holder.getView(R.id.yc);
		final View selectArea = holder.getView(R.id.yb);
		this.setItemBackground(selectArea);

		unfoldBtn.setVisibility(View.VISIBLE);
		// Example: with row 2 expanded, tapping row 5 sets 5 and logs the unfold event; tapping 5
		// again sets -1 and collapses every row.
		unfoldBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 展开
				if (expandedPosition == position) {
					expandedPosition = -1;
				} else {
					expandedPosition = position;
					KtvStatistics.onEvent(mContext, "ktv_click_invitesing_setsong_unfold");
				}
				notifyDataSetChanged();
			}
		});

		if (position == expandedPosition) {
			selectArea.setVisibility(View.VISIBLE);
			// Set only on the expanded row and debounced; it captures the item from this render.
			confirmBtn.setOnClickListener(new ClickDebounceListener() {
				
				@Override
				protected void onThrottledClick(View v) {
					if (listener != null) {
						listener.onSongSelected(itemT);
					}
				}
			});
		} else {
			selectArea.setVisibility(View.GONE);
		}
	}

	public void removeSong(CanSingSong index) {
		expandedPosition = -1;
		super.removeItem(index);
	}

	public void setListener(OnSongSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Stacks two gradient layers, the skin's item background under a resource color; the lower
	 * layer shows only where the upper color is translucent.
	 */
	private void setItemBackground(View view){
		//设置不同的item背景
		Resources res = mContext.getResources();
		int backgroundColor = SkinColorManager.getInstance().getColor(SkinColorType.ITEM_BACKGROUND);
		int backgroundColor2 = res.getColor(R.color.ak);
		
		GradientDrawable back = new GradientDrawable();
		back.setColor(backgroundColor);
		GradientDrawable front = new GradientDrawable();
		front.setColor(backgroundColor2);
		
		Drawable[] layers = new Drawable[2];
		layers[0] = back;
		layers[1] = front;
		
		LayerDrawable layer = new LayerDrawable(layers);
		
		ViewCompat.setBackground(view, layer);
	}
}

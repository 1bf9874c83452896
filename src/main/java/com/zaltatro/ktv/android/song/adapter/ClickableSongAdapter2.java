/*
 * Adds row clicks to SongAdapter: after the parent class binds a row, a tap reports that row's
 * position to an optional listener.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

public class ClickableSongAdapter2 extends SongAdapter {
    private OnItemClickListener listener;

    public ClickableSongAdapter2(KtvBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void renderData(final int position, View convertView,
                           ViewHolder holder) {
        super.renderData(position, convertView, holder);
        // A new listener is set on every bind, so a recycled row reports its current position. The
        // field is read at tap time, and taps do nothing while it is null.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });

    }


    public void setActionListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }


}

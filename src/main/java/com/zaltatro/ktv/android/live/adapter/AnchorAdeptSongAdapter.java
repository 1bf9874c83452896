/*
 * Renders an anchor's song list, one row per AnchorAdeptSong, showing the tagged song name, the
 * singer, a formatted demand count and an action button. When getHasPitch() is 1, the singer text
 * gets a trailing icon. The button label comes from the mode fixed at construction. Button taps
 * pass through a throttled listener to the registered ItemClickListener together with the row
 * position.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ThrottledClickListener;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.icon.IconProvider;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;

/**
 * 主播拿手歌adapter
 */

public class AnchorAdeptSongAdapter extends BaseListAdapter<AnchorAdeptSong> {
    /**
     * A value of 0 selects the "演唱" label, and any other value selects "点歌".
     */
    private int mode = 0;
    private ItemClickListener listener;

    public AnchorAdeptSongAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public int[] getFindViewByIDs(int i) {
        // These ids have to match the ones renderData fetches from ViewCache, since only the
        // listed views are cached.
        return new int[]{
                R.id.adept_song_name,
                R.id.adept_singer_name,
                R.id.adept_demand_count,
                R.id.adept_action_btn
        };
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int i) {
        return layoutInflater.inflate(R.layout.item_anchor_adept_song, null);
    }

    @Override
    public void renderData(final int position, View view, ViewCache viewCache) {
        AnchorAdeptSong entity = getItemT(position);
        if (entity != null) {
            TextView songName = (TextView) viewCache.getView(R.id.adept_song_name);
            TextView singer = (TextView) viewCache.getView(R.id.adept_singer_name);
            TextView demandNumber = (TextView) viewCache.getView(R.id.adept_demand_count);
            Button btnDemand = (Button) viewCache.getView(R.id.adept_action_btn);

            // The icon is cleared explicitly in the other case, because a reused row could still
            // carry the icon from an earlier item.
            if (entity.getHasPitch() == 1) {
                singer.setCompoundDrawablesWithIntrinsicBounds(null, null, IconProvider.getInstance().getDrawable(mContext,
                        196626), null);
            } else {
                singer.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            songName.setText(entity.getSongNameWithTag());
            singer.setText(entity.getSingerName());
            demandNumber.setText(mContext.getString(R.string.adept_demand_count_format, entity.getTotalDemandNum()));
            if (mode == 0) {
                btnDemand.setText("演唱");
            } else {
                btnDemand.setText("点歌");
            }

            // A new listener is made on every render to capture this row's position. The listener
            // field is read at click time, so calling setListener after rendering still takes
            // effect.
            btnDemand.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, v);
                    }
                }
            });

            // Layout is requested again after the text and compound drawable change, so the rows
            // re-measure for the new content.
            songName.requestLayout();
            singer.requestLayout();
        }
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }
}

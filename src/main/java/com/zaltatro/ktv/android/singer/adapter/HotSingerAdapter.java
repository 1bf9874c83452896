/*
 * Fills the hot singer grid. Each cell shows a singer's picture and name, and a tap on the picture
 * is forwarded to the registered OnSingerClickListener.
 */
package com.zaltatro.ktv.android.singer.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

public class HotSingerAdapter extends BaseListAdapter2<SingerLocal> {

    private Context context;
    private OnSingerClickListener listener;

    private Fragment fragment;

    public HotSingerAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.context = fragment.getActivity();
        this.fragment=fragment;

    }

    /**
     * These are the two ids renderData reads from the holder, so both must exist in the inflated
     * cell layout.
     */
    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.fj, R.id.a5t};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.nr, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        final SingerLocal singer = getItemT(position);
        // A null item leaves the cell untouched.
        if (singer == null) {
            return;
        }
        KGImageView hotCover = (KGImageView) holder.getView(R.id.fj);
        TextView hotTag = (TextView) holder.getView(R.id.a5t);
        // Without an image url the placeholder is set directly, so the cell never keeps an earlier
        // picture.
        if (!TextUtils.isEmpty(singer.singerImg)){
            Glide.with(fragment).load(singer.singerImg).placeholder(2130838931).into(hotCover);
        }else {
            hotCover.setImageResource(2130838931);
        }
        hotTag.setText(singer.singerName);
        hotCover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fragment clears the listener in onDestroyView; after that, taps do nothing.
                if (listener != null) {
                    listener.onSingerClick(singer);
                }
            }
        });

    }

    public interface OnSingerClickListener {
        void onSingerClick(SingerLocal singer);
    }

    public void setOnSingerClickListener(OnSingerClickListener listener) {
        this.listener = listener;
    }

}

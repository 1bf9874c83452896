/*
 * Fills a list of local singers, each row showing an avatar and a name, and passes avatar taps to
 * one registered listener. The base class asks for the row layout and the view ids to cache, then
 * calls renderData for each position with a holder carrying those views. Avatars load through
 * Glide bound to the fragment, with a default image when no URL is set.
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

/**
 * 歌手列表adapter
 * 
 */
public class SingerHotAdapter extends BaseListAdapter2<SingerLocal>
{

    private SingerClickListener listener;
    private Context context;

    private Fragment fragment;
    
    /**
     * The fragment must already be attached, because its activity supplies the context.
     */
    public SingerHotAdapter(Fragment fragment)
    {
        super(fragment.getActivity());

        context = fragment.getActivity();
        this.fragment = fragment;
    }

    @Override
    public int[] getFindViewByIDs(int layoutPos)
    {
        // These are the ids renderData later fetches from the holder.
        int[] viewIds =
        { R.id.HOT_SINGER_AVATAR, R.id.HOT_SINGER_NAME };
        return viewIds;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int layoutPos)
    {
        return inflater.inflate(R.layout.ktv_singer_local_hot_item, null);
    }

    @Override
    public void renderData(int layoutPos, View rootView, ViewHolder holder)
    {
        final SingerLocal singer = getItemT(layoutPos);
        // A null item leaves the row's views unchanged.
        if(singer == null)
            return;
        
        KGImageView image = (KGImageView) holder.getView(R.id.HOT_SINGER_AVATAR);
        TextView name = (TextView) holder.getView(R.id.HOT_SINGER_NAME);

        // A null or empty URL skips Glide; otherwise the default avatar shows until the image
        // loads.
        if(!TextUtils.isEmpty(singer.singerImg)){
            Glide.with(fragment)
                    .load(singer.singerImg)
                    .placeholder(R.drawable.ktv_default_singer_avatar)
                    .into(image);
        }else{
            image.setImageResource(R.drawable.ktv_default_singer_avatar);
        }

        name.setText(singer.singerName);

        // The listener is read at tap time, so one set after rendering still gets this row's
        // singer.
        image.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener == null)
                    return;

                listener.onSingerClick(singer);
            }

        });
    }

    /**
     * Replaces any earlier listener; null makes avatar taps do nothing.
     */
    public void setOnSingerClickListener(SingerClickListener listener)
    {
        this.listener = listener;
    }

    public interface SingerClickListener
    {
        public void onSingerClick(SingerLocal singer);
    }
}

/*
 * Binds player records to list rows showing a circular avatar and a nickname. Connector lines
 * above and below each avatar are hidden at the ends of the list.
 */
package com.zaltatro.ktv.android.audition.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class AuditionPlayerAdapter extends BaseListAdapter2<AuditionPlayer> {
    public AuditionPlayerAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{R.id.fb, R.id.fc, R.id.fd, R.id.fe};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(R.layout.ac, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder viewHolder) {
        AuditionPlayer auditionPlayer = getItemT(position);
        if (auditionPlayer != null){
            View topLine = viewHolder.getView(R.id.fb);
            View bottomLine = viewHolder.getView(R.id.fc);
            ImageViewCompat playerHead = viewHolder.getView(R.id.fd);
            TextView nickName = viewHolder.getView(R.id.fe);

            // The first row hides its top line and the last row hides its bottom line, so a
            // single-row list hides both. Both branches set visibility explicitly because a
            // recycled row keeps its previous state.
            if (position == 0){
                topLine.setVisibility(View.INVISIBLE);
            }else {
                topLine.setVisibility(View.VISIBLE);
            }

            if (position == getCount()-1){
                bottomLine.setVisibility(View.INVISIBLE);
            }else {
                bottomLine.setVisibility(View.VISIBLE);
            }

            // The head image value is turned into a URL and cropped to a circle by
            // GlideCircleTransform; the placeholder drawable shows until the load completes.
            Glide.with(mContext).load(ImageUrlUtils.getImageUrl(auditionPlayer.getHeadImg()))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mContext)})
                    .placeholder(R.drawable.h8).into(playerHead);
            nickName.setText(auditionPlayer.getName());
        }
    }
}

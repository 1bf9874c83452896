/*
 * Binds each Organization row: a circular logo, the name, a participant count, and a tag that
 * shows a drawable for the first three positions and a number after that. renderData styles the
 * row by its list position first, then loads the logo, name and count, and setImageSize resizes
 * the logo view to the chosen dp size.
 */
package com.zaltatro.ktv.android.audition.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

/**
 * 选秀排行-机构adapter
 */
public class OrganizationAdapter extends BaseListAdapter2<Organization> {

    public OrganizationAdapter(Context context) {
        super(context);
    }
    
    @Override
    public int[] getFindViewByIDs(int viewType) {
        int[] viewids = new int[]{
            R.id.dz,
            R.id.e1,
            R.id.e3,
            R.id.e8,
        };
        return viewids;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.a7, null);
    }

    @Override
    public void renderData(int position, View contentView, ViewHolder viewHolder) {
        Organization item = getItemT(position);
        if (item != null) {
            TextView tv_tag = (TextView)viewHolder.getView(R.id.e8);
            TextView tv_countval = (TextView)viewHolder.getView(R.id.e3);
            TextView tv_nick = (TextView)viewHolder.getView(R.id.e1);
            ImageViewCompat headImg = (ImageViewCompat)viewHolder.getView(R.id.dz);

            // The first three rows get a 60dp image, a background drawable on the tag instead of
            // text, and 18sp names. Every branch sets all four properties, so a recycled row drops
            // the previous row's styling.
            if (position == 0) {
                setImageSize(60, headImg);
                tv_tag.setBackgroundResource(R.drawable.ix);
                tv_tag.setText("");
                tv_nick.setTextSize(18);
            } else if (position == 1) {
                setImageSize(60, headImg);
                tv_tag.setBackgroundResource(R.drawable.iz);
                tv_tag.setText("");
                tv_nick.setTextSize(18);
            } else if (position == 2){
                setImageSize(60, headImg);
                tv_tag.setBackgroundResource(R.drawable.j0);
                tv_tag.setText("");
                tv_nick.setTextSize(18);
            } else {

                setImageSize(45, headImg);
                tv_tag.setBackgroundDrawable(null);
                // From the fourth row on, the tag shows the one-based position as text, with no
                // background; for example, position 3 shows "4".
                tv_tag.setText("" + (position + 1));
                tv_nick.setTextSize(14);

            }
            // The color is read from the skin manager on each bind, so a skin change shows on rows
            // bound after it.
            tv_nick.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));

            Glide.with(mContext).load(ImageUrlUtils
                    .formatLogoUrl(item.getOrganizationLogo()))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mContext)})
                    .placeholder(R.drawable.ah7)
                    .into(headImg);
            tv_nick.setText(item.getOrganizationName());

            // Counts of 10000 or more are shown in units of 万. For example, 12345 becomes 1.2345,
            // is formatted by formatDecimal with 2 and true, and then gets the suffix. A count of
            // 9999 is shown as is.
            if ( item.getParticipantNum() >= 10000) {
            	tv_countval.setText(DisplayUtils.formatDecimal(item.getParticipantNum() / 10000.0F,2,true)+"万");
            } else {
                tv_countval.setText("" + item.getParticipantNum());
            }

        }
    }

    /**
     * Converts the dp size to pixels and sets it as both width and height. The view must already
     * have layout params, because their fields are written directly.
     */
    private void setImageSize(int size, View view){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DisplayUtils.dip2px(mContext, size);
        params.width = DisplayUtils.dip2px(mContext, size);
        view.setLayoutParams(params);
    }
    
}

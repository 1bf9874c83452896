/*
 * Turns a list of ThemeInfo items into image cards sized for a two-column grid. Card width and
 * height are computed once in the constructor from the screen width and gap dimension resources.
 * Each render applies that size to the card image, loads the thumbnail through Glide, and sets the
 * theme name.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.song.newsongs.ThemeInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class ThemeCardAdapter extends BaseListAdapter2<ThemeInfo> {
    public ThemeCardAdapter(Fragment fragment) {
        super(fragment.getActivity());

        Context context = fragment.getActivity();
        this.fragment = fragment;
        placeholder = mContext.getResources().getDrawable(ResourceIds.DrawableRes.themeCardPlaceholder);
        int screenWidth = DisplayUtils.getScreenWidth(context);
        horizontalGap = (int) context.getResources().getDimension(ResourceIds.DimenRes.themeCardHorizontalGap);
        verticalGap = (int) context.getResources().getDimension(ResourceIds.DimenRes.themeCardVerticalGap);
        // Two columns share three horizontal gaps (left, middle, right); for example, a 1080
        // screen with 30 gaps gives (1080 - 90) / 2 = 495.
        cardWidth = (screenWidth - horizontalGap * 3) / 2;

        int ratioWidth = 330;
        int ratioHeight = 186;
        // Multiplying before dividing keeps the 330:186 aspect with integer math; a width of 495
        // gives 186 * 495 / 330 = 279.
        cardHeight = ratioHeight * cardWidth / ratioWidth;
    }

    private Fragment fragment;
    private Drawable placeholder;
    /**
     * These defaults are overwritten in the constructor, because field initializers run before the
     * rest of the constructor body.
     */
    private int horizontalGap = 10;
    private int verticalGap = 10;
    private int cardHeight;
    private int cardWidth;

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ResourceIds.ViewIds.iconImage, ResourceIds.ViewIds.themeNameText};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.themeCardItem, null);
    }

    @Override
    public void renderData(final int position, View contentView, ViewHolder holder) {
        ThemeInfo themeInfo = getItemT(position);
        TextView themeNameTv = (TextView) holder.getView(ResourceIds.ViewIds.themeNameText);
        ImageView cardIv = (ImageView) holder.getView(ResourceIds.ViewIds.iconImage);
        // The size is reapplied on every render, so each reused view gets the computed card
        // dimensions.
        cardIv.setLayoutParams(new RelativeLayout.LayoutParams(cardWidth, cardHeight));

        // Binding Glide to the fragment ties the request to the fragment's lifecycle, and the
        // placeholder shows until the image loads.
        Glide.with(fragment).load(ImageUrlUtils.toFullUrl(themeInfo.getThumbnailUrl())).placeholder(placeholder).into(cardIv);
        themeNameTv.setText(themeInfo.getThemeName());
    }
}

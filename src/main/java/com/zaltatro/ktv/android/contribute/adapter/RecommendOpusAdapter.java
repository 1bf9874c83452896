/*
 * Binds recommended opus entries to list rows. Each row shows the album art, the opus name, a
 * score-level icon, a badge, the recommendation time, and listen, praise, gift and comment counts.
 * The base adapter takes the view IDs from getFindViewByIDs and the row view from getLayout, then
 * calls renderData for each position, which reads those views back through the holder. Because
 * rows are recycled, renderData sets every shown field on each call, including empty or hidden
 * states, so values from an earlier item do not carry over.
 */
package com.zaltatro.ktv.android.contribute.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.adapter.ChorusAdapterBase;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.helper.OpusBadgeHelper;
import com.zaltatro.ktv.android.common.helper.UrlHelper;
import com.zaltatro.ktv.android.record.helper.ScoreIconHelper;
import com.zaltatro.ktv.framework.common.storage.FormatUtils;

import java.util.Date;

public class RecommendOpusAdapter extends ChorusAdapterBase<ContributeRecommendOpus> {


    public RecommendOpusAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int viewType) {
        // Every view that renderData looks up through holder.findView appears in this array. The
        // viewType argument is ignored, so all rows share one set of IDs.
        return new int[]{KtvResources.ViewResourceIds.ktv_album_image, KtvResources.ViewResourceIds.ktv_album_frame, KtvResources.ViewResourceIds.ktv_opus_name, KtvResources.ViewResourceIds.ktv_level_image, KtvResources.ViewResourceIds.ktv_remix_icon,
                KtvResources.ViewResourceIds.ktv_recommend_time, KtvResources.ViewResourceIds.ktv_listen_layout, KtvResources.ViewResourceIds.ktv_listen_text, KtvResources.ViewResourceIds.ktv_praise_layout, KtvResources.ViewResourceIds.ktv_praise_text, KtvResources.ViewResourceIds.ktv_gift_layout, KtvResources.ViewResourceIds.ktv_gift_text, KtvResources.ViewResourceIds.ktv_comment_layout, KtvResources.ViewResourceIds.ktv_comment_text,
                KtvResources.ViewResourceIds.ktv_divider,
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflating with a null parent means the root element's layout_ attributes are not
        // resolved against the list when the row is inflated.
        return inflater.inflate(KtvResources.LayoutResourceIds.ktv_recommend_opus_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {

        ContributeRecommendOpus item = getItemT(position);
        // A null item or null base info returns before any view is touched, so the row keeps
        // whatever it showed when it was last bound.
        if (item == null) {
            return;
        }
        OpusBaseInfo opusInfo = item.getOpusBaseInfo();
        if (opusInfo == null) {
            return;
        }
        View divider = holder.findView(KtvResources.ViewResourceIds.ktv_divider);

        // The first row hides its divider. The visibility is set on every bind because a view
        // recycled from the first row may later show another position.
        if (position == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        ImageView albumImage = (ImageView)holder.findView(KtvResources.ViewResourceIds.ktv_album_image);
        String albumUrl = item.getAlbumURL();
        // A null or empty URL skips Glide and shows the default album image at once. Otherwise
        // Glide shows the placeholder while loading and the same default image if the load fails.
        if (!TextUtils.isEmpty(albumUrl)) {
            Glide.with(mContext).load(UrlHelper.getImageUrl(albumUrl)).asBitmap()
                    .placeholder(KtvResources.DrawableResourceIds.ktv_album_placeholder).error(KtvResources.DrawableResourceIds.ktv_album_default).into(albumImage);
        } else {
            albumImage.setImageResource(KtvResources.DrawableResourceIds.ktv_album_default);
        }
        TextView opusNameTv = (TextView) holder.findView(KtvResources.ViewResourceIds.ktv_opus_name);
        opusNameTv.setText(opusInfo.getOpusName());
        opusNameTv.requestLayout();
        ImageView levelImage = (ImageView) holder.findView(KtvResources.ViewResourceIds.ktv_level_image);
        String total = opusInfo.getScore();
        // With no score string the level icon is hidden. Otherwise the helper returns an array
        // whose first element is taken as the average, and it also fills the one-element score
        // array. Both values are then used to choose the icon resource.
        if (TextUtils.isEmpty(total)) {
            levelImage.setVisibility(View.GONE);
        } else {
            levelImage.setVisibility(View.VISIBLE);
            String[] score = new String[1];
            int decryptAverageScore = ScoreIconHelper.decryptAverageScore(total, score)[0];
            levelImage.setImageResource(ScoreIconHelper.getLevelIcon(decryptAverageScore, score[0]));
        }

        ImageView remixIcon = (ImageView) holder.findView(KtvResources.ViewResourceIds.ktv_remix_icon);
        OpusBadgeHelper.bindBadge(mContext, opusInfo, remixIcon);
        TextView recommendText = (TextView) holder.findView(KtvResources.ViewResourceIds.ktv_recommend_time);

        // The label is hidden first and shown only for a positive time. The value goes to Date,
        // which takes milliseconds since the epoch, and is formatted with a month, day, hour and
        // minute pattern inside the string resource.
        recommendText.setVisibility(View.GONE);
        if(item.getRecommendTime()>0){
            recommendText.setVisibility(View.VISIBLE);
            recommendText.setText(mContext.getString(KtvResources.StringResourceIds.ktv_recommend_time_format, DateUtil.format(new Date(item.getRecommendTime()), "MM月dd日 HH:mm")));
        }


        SkinTextWithDrawable listenText = (SkinTextWithDrawable) holder.findView(KtvResources.ViewResourceIds.ktv_listen_text);
        SkinTextWithDrawable goodText = (SkinTextWithDrawable) holder.findView(KtvResources.ViewResourceIds.ktv_praise_text);
        SkinTextWithDrawable bombText = (SkinTextWithDrawable) holder.findView(KtvResources.ViewResourceIds.ktv_gift_text);
        SkinTextWithDrawable commentText = (SkinTextWithDrawable) holder.findView(KtvResources.ViewResourceIds.ktv_comment_text);

        listenText.setSkinColorType(SkinColor.SECONDARY);
        goodText.setSkinColorType(SkinColor.SECONDARY);
        bombText.setSkinColorType(SkinColor.SECONDARY);
        commentText.setSkinColorType(SkinColor.SECONDARY);

        // Clearing the text before the checks means a count of zero or less shows nothing. For
        // example, a listen count of 0 leaves the label empty rather than showing 0, and a
        // recycled row never keeps the previous item's numbers.
        listenText.setText("");
        goodText.setText("");
        bombText.setText("");
        commentText.setText("");

        if(item.getListenNum()>0) {
            listenText.setText(FormatUtils.formatCount(item.getListenNum()));
        }
        if(item.getPraiseNum()>0) {
            goodText.setText(FormatUtils.formatCount(item.getPraiseNum()));
        }
        if(item.getGiftNum()>0) {
            bombText.setText(FormatUtils.formatCount(item.getGiftNum()));
        }
        if(item.getCommentNum()>0) {
            commentText.setText(FormatUtils.formatCount(item.getCommentNum()));
        }
    }
}

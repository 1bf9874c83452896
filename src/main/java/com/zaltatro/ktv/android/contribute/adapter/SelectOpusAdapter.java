/*
 * Lists recommended opus entries so the user can order one. Each row shows album art, the name
 * with a score-level icon, a listen count, a badge, a comment praise count, a time and an order
 * button. The adapter also implements SongItemAdapter, so an optional SongHelper can bind its own
 * state into each row and receive order requests. A row's position travels as a tag on its name
 * view: renderData stores it, and onClick reads it back through the ViewHolder tagged on the
 * button to tell the helper which item to order. Without a SongHelper, rows still render but order
 * taps do nothing.
 */
package com.zaltatro.ktv.android.contribute.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.adapter.ChorusAdapterBase;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.helper.OpusBadgeHelper;
import com.zaltatro.ktv.android.common.helper.UrlHelper;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.adapter.SongItemAdapter;
import com.zaltatro.ktv.android.song.entity.OpusItem;
import com.zaltatro.ktv.android.song.helper.SongHelper;
import com.zaltatro.ktv.framework.common.storage.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectOpusAdapter extends ChorusAdapterBase<ContributeRecommendOpus> implements View.OnClickListener, SongItemAdapter {


    /**
     * The helper may be set or replaced at any time. renderData and onClick check it for null on
     * each call, so a helper set later takes effect on the next bind or click.
     */
    public void setSongHelper(SongHelper songHelper) {
        this.songHelper = songHelper;
    }

    private SongHelper songHelper;

    public SelectOpusAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Lists every view that renderData reads through the holder. The position argument is
        // ignored.
        return new int[]{KtvResources.ViewResourceIds.ktv_album_image, KtvResources.ViewResourceIds.ktv_opus_name, KtvResources.ViewResourceIds.ktv_listen_count, KtvResources.ViewResourceIds.ktv_order_button, KtvResources.ViewResourceIds.ktv_opus_badge,KtvResources.ViewResourceIds.ktv_praise_text,KtvResources.ViewResourceIds.ktv_time_text,KtvResources.ViewResourceIds.ktv_divider};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(KtvResources.LayoutResourceIds.ktv_select_opus_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        ContributeRecommendOpus item = getItemT(position);
        if (item == null) {
            return;
        }
        OpusBaseInfo opusInfo = item.getOpusBaseInfo();
        if (opusInfo == null) {
            return;
        }

        ImageView albumImage = (ImageView)holder.findView(KtvResources.ViewResourceIds.ktv_album_image);

        SkinTextWithDrawable likeText = (SkinTextWithDrawable)holder.findView(KtvResources.ViewResourceIds.ktv_praise_text);
        TextView timeText = (TextView)holder.findView(KtvResources.ViewResourceIds.ktv_time_text);
        View divider=holder.findView(KtvResources.ViewResourceIds.ktv_divider);

        String authorHead = item.getAlbumURL();
        // Glide shows the placeholder while loading and the default album image if the load fails.
        // The URL first passes through UrlHelper.
        Glide.with(mContext).load(UrlHelper.getImageUrl(authorHead)).asBitmap().placeholder(KtvResources.DrawableResourceIds.ktv_album_placeholder).error(KtvResources.DrawableResourceIds.ktv_album_default).into(albumImage);
        String opusName = opusInfo.getOpusName();
        TextView opusNameTv = (TextView)holder.findView(KtvResources.ViewResourceIds.ktv_opus_name);
        TextView listentTv = (TextView)holder.findView(KtvResources.ViewResourceIds.ktv_listen_count);
        // The raw listen count is shown even when it is 0, followed by a fixed text suffix.
        listentTv.setText(item.getListenNum() + "人听过");

        //歌曲等级图标
        String total = opusInfo.getScore();
        // The score icon is drawn to the right of the name as a compound drawable. With no score,
        // all four drawables are set to 0, which removes an icon left over from a recycled row.
        // The helper's first element is cast to int as the average, and the one-element array
        // receives a second value that also feeds the icon lookup.
        if (!TextUtils.isEmpty(total)) {
            String[] score = new String[1];
            int decryptAverageScore = (int) SongScoreHelper.decryptAverageScore(total, score)[0];
            int iconKey = SongScoreHelper.getLevelForSmallIconRest(decryptAverageScore, score[0]);
            opusNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconKey, 0);
        } else {
            opusNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        opusNameTv.setText(opusName);
        // This tag is the only link from a button click back to the item position. onClick reads
        // it from this view.
        opusNameTv.setTag(position);

        //各种标记
        ImageView remixIcon = (ImageView)holder.findView(KtvResources.ViewResourceIds.ktv_opus_badge);
        OpusBadgeHelper.bindSmallBadge(mContext, opusInfo, remixIcon);

        // Praise is shown only when the comment parameters exist and the count is positive. In
        // every other case the text is cleared.
        if(item.getCommentParam()!=null&&item.getCommentParam().getCommentPraise()>0) {
            likeText.setText(String.valueOf(item.getCommentParam().getCommentPraise()));
        } else {
            likeText.setText("");
        }
        likeText.setSkinColorType(SkinColor.SECONDARY);
        timeText.setText(TimeFormatUtils.formatTime(item.getRecommendTime(), false));

        //点歌台
        if (songHelper != null) {
            // This runs after the row's own fields are set, so anything the helper changes in the
            // holder wins over them.
            songHelper.bindView(position, holder);
        }

        // 点歌按钮
        CheckBox orderBtn = (CheckBox)holder.findView(KtvResources.ViewResourceIds.ktv_order_button);
        // Tagging the button with its holder lets onClick reach the name view, and through it the
        // position tag. The adapter itself is the single click listener for every row.
        orderBtn.setTag(holder);
        orderBtn.setOnClickListener(this);
        // The last row's divider is made INVISIBLE rather than GONE, so it keeps its space but is
        // not drawn. Other rows reset it to VISIBLE.
        if(position == getCount() -1 ){
            divider.setVisibility(View.INVISIBLE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public List<OpusItem> getSongEntities() {
        // One list is created lazily and reused. Each call clears it and refills it from
        // getItems(), so a list returned earlier changes on the next call. A null item list yields
        // an empty list.
        if (songEntities == null) {
            songEntities = new ArrayList<OpusItem>();
        }
        songEntities.clear();
        if (getItems() != null) {
            songEntities.addAll(getItems());
        }
        return songEntities;
    }

    private List<OpusItem> songEntities;


    @Override
    public void notifyChanged(int position) {
        // The position is not used; the whole list is redrawn.
        notifyDataSetChanged();

    }

    @Override
    public boolean hasNoItems() {
        return this.isEmpty();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == KtvResources.ViewResourceIds.ktv_order_button) {
            if (songHelper != null) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                if (viewHolder != null) {
                    TextView songNameTv = (TextView) viewHolder.findView(KtvResources.ViewResourceIds.ktv_opus_name);
                    if (songNameTv != null) {
                        // Concatenating with an empty string turns the tag into text, so a null
                        // tag becomes the text null. parseInt is given 0 as its fallback value.
                        // The helper updates the row view before orderSong is called with the
                        // position.
                        String position = songNameTv.getTag() + "";
                        int itemPosition = StringUtil.parseInt(position, 0);
                        songHelper.updateItemView(viewHolder, null);
                        songHelper.orderSong(itemPosition);
                    }

                }
            }
        }
    }
}

/*
 * Shows recommended players to follow, each with an avatar, a nickname, a hint based on the
 * recommendation source and a follow button. When the player has a work, the row also shows a
 * select box and the work name, and both start playback. Those two views share this adapter's
 * onClick, which recovers the row position from the nickname view's tag set during rendering and
 * hands it to the SongPlayHelper. getOpusInfos builds a list of works from the first row up to the
 * selected one. A tap elsewhere on the row opens the player's profile.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.dto.sing.event.DynamicRecommendPlayer;
import com.zaltatro.framework.database.dao.RecentSingDao;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.dynamic.widget.DymaticFollowButton;
import com.zaltatro.ktv.android.song.adapter.ItemRenderer;
import com.zaltatro.ktv.android.song.entity.OpusEntity;
import com.zaltatro.ktv.android.song.helper.SongPlayHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.ArrayList;
import java.util.List;

public class SuggestedFollowAdapter extends BaseListAdapter2<DynamicRecommendPlayer> implements View.OnClickListener, ItemRenderer{

    /**
     * Optional. While it is null, rendering skips the play state and the select and work-name
     * clicks do nothing.
     */
    private SongPlayHelper songHelper;
    private List<OpusEntity> opusList;
    /**
     * Stays -1 until a work is clicked; getOpusInfos uses it to cut the list of works.
     */
    private int selectedPosition=-1;

    public void setSongHelper(SongPlayHelper helper){
        this.songHelper=helper;
    }


    public SuggestedFollowAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ResourceIds.ViewIds.suggestedHeadImg, ResourceIds.ViewIds.suggestedNickname,ResourceIds.ViewIds.suggestedRecentSong,ResourceIds.ViewIds.suggestedFollowHint,ResourceIds.ViewIds.suggestedOpusName,ResourceIds.ViewIds.suggestedFollowBtn,ResourceIds.ViewIds.suggestedSelect};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.suggestedFollowItem, null);
    }

    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        // Rows whose item or player is null return before any view is bound.
        final DynamicRecommendPlayer data= getItemT(position);
        if(data==null||data.getPlayer()==null){
            return;
        }
        ImageView headImg= (ImageView) holder.getView(ResourceIds.ViewIds.suggestedHeadImg);
        TextView nickName= (TextView) holder.getView(ResourceIds.ViewIds.suggestedNickname);
        SkinSecondaryIconText recentSong= (SkinSecondaryIconText) holder.getView(ResourceIds.ViewIds.suggestedRecentSong);
        TextView opusName= (TextView) holder.getView(ResourceIds.ViewIds.suggestedOpusName);
        TextView followHint= (TextView) holder.getView(ResourceIds.ViewIds.suggestedFollowHint);
        DymaticFollowButton add= (DymaticFollowButton) holder.getView(ResourceIds.ViewIds.suggestedFollowBtn);
        CheckBox select= (CheckBox) holder.getView(ResourceIds.ViewIds.suggestedSelect);

        // The recent-song label is hidden at the start of each bind. Only a source-3 row with a
        // non-empty song name shows it.
        recentSong.setVisibility(View.GONE);
        recentSong.setPressAlpha(1.0F);

        Glide.with(mContext).load(ImageUrlUtils.getThumbUrl(data.getPlayer().getHeadImg()))
                .transform(new BitmapTransformation[]{new CircleCropTransformation(mContext)})
                .placeholder(ResourceIds.DrawableRes.defaultAvatar)
                .error(ResourceIds.DrawableRes.defaultAvatar)
                .into(headImg);
        nickName.setText(data.getPlayer().getNickname());
        // onClick reads this tag back through the ViewHolder to find the row, so it must hold the
        // position of the item currently bound.
        nickName.setTag(position);//声明是第几个,在回调中可以获取.

        // The hint from the server's source content is the default. It is replaced below when the
        // player has a work and the source is 1, 2 or 3.
        followHint.setText(data.getSourceContent());

        add.setData(data,data.getPlayer().getPlayerId());
        add.setStatus(data.getStatus());
        add.setSource(data.getSource());

        //判断是否有作品,没有作品则不显示选择框和作品名
        if(data.getOpusBaseInfo()!=null) {
            if (data.getSource() == 1) {
                followHint.setText((data.getPlayer().getSex() == 1 ? "他" : (data.getPlayer().getSex() == 0 ? "她" : "TA")) + "也唱过");
            } else if (data.getSource() == 2) {
                followHint.setText("唱了你喜欢的");
            } else if (data.getSource() == 3) {
                // The song name is looked up by the current user's id and this player's id, and
                // the label shows it only when it is non-empty.
                String songName=RecentSingDao.getRecentSongName(EnvironmentHelper.getUserId(),data.getPlayer().getPlayerId());
                if(!StringUtils.isEmpty(songName)){
                    recentSong.setVisibility(View.VISIBLE);
                    recentSong.setText(songName);
                }else {
                    recentSong.setVisibility(View.GONE);
                }
                followHint.setText("最近唱过");
            }
            select.setVisibility(View.VISIBLE);
            // The select box and work name carry the holder as their tag, so the shared onClick
            // can reach the nickname view and its position tag.
            select.setTag(holder);
            select.setOnClickListener(this);

            opusName.setVisibility(View.VISIBLE);
            opusName.setText(data.getOpusBaseInfo().getOpusName());
            opusName.setTag(holder);
            opusName.setOnClickListener(this);
            opusName.requestLayout();
        }else {
            // Without a work, both play views are hidden, so this row cannot start playback.
            select.setVisibility(View.GONE);
            opusName.setVisibility(View.GONE);
        }

        if(songHelper!=null){
            songHelper.renderPlayState(position,holder);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long playId=data.getPlayer().getPlayerId();
                // Only a positive player id logs the statistics event and opens the profile.
                if(playId>0){
                    KtvStatistics.onEvent(mContext, "ktv_suggestedFollows_page_portrait_click");
                    ProfileNavigator.openProfile(playId);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the select box and work name react, and only while a helper is set.
        if((id ==ResourceIds.ViewIds.suggestedSelect||id==ResourceIds.ViewIds.suggestedOpusName)&&songHelper!=null){
            ViewHolder vh=(ViewHolder) v.getTag();
            if (vh == null) {
                return;
            }
            TextView sing_name = (TextView) vh.getView(ResourceIds.ViewIds.suggestedNickname);
            if (sing_name == null) {
                return;
            }
            // The tag is turned into a string and parsed with a -1 default. A missing or
            // unparsable tag gives -1 and returns.
            int p =StringUtils.parseInt(""+sing_name.getTag(), -1);
            if (p < 0 || getItem(p) == null) {
                return;
            }
            // The selection is stored before the helper is invoked, so any later getOpusInfos call
            // ends its list at this row.
            selectedPosition=p;
            songHelper.onPlayClick(vh,null);
            songHelper.startPlay(p);
        }
    }

    /**
     * The same list instance is cleared and refilled on each call, so a list returned earlier
     * changes too.
     */
    public List<OpusEntity> getOpusInfos(){
        if(opusList==null) opusList=new ArrayList<>();
        opusList.clear();

        // Example: with 5 items and selectedPosition 2, subList(0, 3) adds the works of rows 0 to
        // 2. With -1, all 5 rows are added. If the list has shrunk to selectedPosition items or
        // fewer, the result is empty. A row without a work adds whatever getOpusBaseInfo returns
        // for it.
        if(getItems()!=null&&getItems().size()>selectedPosition){

            List<DynamicRecommendPlayer> list;
            if(selectedPosition==-1){
                list=getItems();
            }else{
                list=getItems().subList(0,selectedPosition+1);
            }

            for (DynamicRecommendPlayer data : list) {
                opusList.add(data.getOpusBaseInfo());
            }
        }
        return opusList;
    }

    /**
     * The index is ignored, and the whole list is refreshed.
     */
    @Override
    public void notifyDataChanged(int index) {
        notifyDataSetChanged();
    }

    /**
     * Emptiness is taken from the base adapter's isEmpty.
     */
    @Override
    public boolean hasNoItems() {
        return isEmpty();
    }
}

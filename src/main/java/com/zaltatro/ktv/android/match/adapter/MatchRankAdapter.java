/*
 * Builds one list row per ranking type. Each row gets a type icon, preferring an image URL from
 * the MatchRankData given to setRankData and otherwise a bundled drawable. It then fills at most
 * three player slots from the item's rank list and hides the slots left over. A click on the
 * R.id.hn view passes the item's type to the OnRankTypeClickListener, if one is set, and every row
 * uses layout R.layout.il whatever its item type.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dto.sing.match.MatchRankData;
import com.zaltatro.dto.sing.match.MatchRankInfo;
import com.zaltatro.dto.sing.match.MatchRankItem;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import java.util.ArrayList;

/**
 * 排行榜类型的adapter（赛季王者、高手排行、名人堂）
 */
public class MatchRankAdapter extends BaseListAdapter2<MatchRankItem> {

    /**
     * Four ids per player slot, in the order container, head image, nickname, song name; slot i
     * uses indices i*4 to i*4+3, so the twelve ids give exactly three slots, which is why
     * renderData caps the list at three.
     */
    int[] playerViewIds=new int[]{R.id.anc,R.id.and,R.id.ane,R.id.anf,R.id.ang,
            R.id.anh,R.id.ani,R.id.anj,R.id.ank,R.id.anl,
            R.id.anm,R.id.ann};

    /**
     * May stay null, in which case clicks on a row do nothing.
     */
    private OnRankTypeClickListener listener;

    /**
     * Null until setRankData is called; while null, only the bundled icons are used.
     */
    private MatchRankData rankData;

    public MatchRankAdapter(Context context) {
        super(context);
    }

    public void setOnRankTypeClickListener(OnRankTypeClickListener listen){
        this.listener=listen;
    }

    @Override
    public int[] getFindViewByIDs(int itemType) {
        // Lists every id renderData reads from the holder: type icon, content, click target, empty
        // text, a_k and divider, plus all twelve slot ids from playerViewIds.
        return new int[]{R.id.anb,R.id.hq,R.id.hn,R.id.a_u,R.id.a_k,
                    R.id.and,R.id.anh,R.id.anl,R.id.ane,R.id.ani,R.id.anm,
                    R.id.anc,R.id.ang,R.id.ank,R.id.anf,R.id.anj,R.id.ann,R.id.ano};
    }

    @Override
    public View getLayout(LayoutInflater arg0, int itemType) {
        return arg0.inflate(R.layout.il, null);
    }

    @Override
    public void renderData(final int position, View contextView, ViewHolder holder) {

        ImageView typeIcon=(ImageView)holder.getView(R.id.anb); //类型的图标

        View divider=holder.getView(R.id.ano); //分隔条
        // Hidden first and shown again below for every row except the last, so no divider follows
        // the final row and a reused row view does not keep an old setting.
        divider.setVisibility(View.INVISIBLE);

        final MatchRankItem item=getItemT(position);

        // Types 1 and 2 get their own icons; any other type, including 3, falls back to the vz
        // drawable.
        int rankType=item.getType();
        if (rankType==1){//王者
            typeIcon.setImageResource(R.drawable.w0);
        }else if (rankType==2){//高手
            typeIcon.setImageResource(R.drawable.vp);
        }else {
            typeIcon.setImageResource(R.drawable.vz);
        }

        //如果类型大图标,后台有提供图片则优先用后台的 -------------------begin
        if (rankData!=null){
            // A server image for the type replaces the bundled icon, which serves as placeholder
            // while it loads; an empty URL, or a type outside 1 to 3, keeps the drawable set
            // above.
            if ( rankType==1 && !FileSizeFormat.isEmpty(rankData.getSeasonKingImg())){
                Glide.with(mContext)
                        .load(ImageUrlUtils.getImageUrl(rankData.getSeasonKingImg()))
                        .placeholder(R.drawable.w0).into(typeIcon);

            }else if (rankType==2 && !FileSizeFormat.isEmpty(rankData.getJudgeRankImg())){
                Glide.with(mContext)
                        .load(ImageUrlUtils.getImageUrl(rankData.getJudgeRankImg()))
                        .placeholder(R.drawable.vp).into(typeIcon);

            }else if (rankType==3 && !FileSizeFormat.isEmpty(rankData.getHallOfFameImg())){
                Glide.with(mContext)
                        .load(ImageUrlUtils.getImageUrl(rankData.getHallOfFameImg()))
                        .placeholder(R.drawable.vz).into(typeIcon);
            }
        }
        //如果类型大图标,后台有提供图片则优先用后台的 -------------------end

        if (position!=getCount()-1){
            divider.setVisibility(View.VISIBLE);
        }

        ArrayList<MatchRankInfo> list=item.getItemRankList();

        // A null list counts as empty, and longer lists are cut to the three slots: with five
        // entries, size becomes 3 and only the first three are drawn.
        int size=list!=null?list.size():0;
        if (size>3){
            size=3;
        }
        final TextView emptyText=(TextView)holder.getView(R.id.a_u); //空数据的提示
        View contentView=holder.getView(R.id.hq);
        // With no entries, type 3 hides the whole row while other types show the empty tip; the
        // row's visibility is set in both branches because the view may carry state from an
        // earlier bind.
        if (size<=0){ //没有数据
            if (rankType==3){ //名人堂，无数据时不显示
                contextView.setVisibility(View.GONE);
            }else {
                contextView.setVisibility(View.VISIBLE);
            }

            contentView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            holder.getView(R.id.a_k).setVisibility(View.GONE);
        }else {
            contextView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            holder.getView(R.id.a_k).setVisibility(View.VISIBLE);

            //显示对应的玩家信息
            for (int i=0;i<size;i++){
                MatchRankInfo entity=list.get(i);
                PlayerBase playerBase=entity.getPlayerBase();
                // An entry with no player hides its slot.
                if (playerBase!=null){

                    // Shown again here because an earlier bind may have hidden this slot.
                    holder.getView(playerViewIds[i*4]).setVisibility(View.VISIBLE);

                    ImageView playerHeadImg=(ImageView)holder.getView(playerViewIds[i*4+1]);
                    TextView playerNickname=(TextView)holder.getView(playerViewIds[i*4+2]);
                    TextView songNameText=(TextView)holder.getView(playerViewIds[i*4+3]);

                    // Hidden before each fill so a reused slot loses any old song line; only type
                    // 2 with a non-empty song name turns it back on below.
                    songNameText.setVisibility(View.GONE);
                    playerNickname.setText(playerBase.getNickname());
                    Glide.with(mContext)
                            .load(ImageUrlUtils.getHeadImageUrl(playerBase.getHeadImg()))
                            .placeholder(2130838930)
                            .transform(new GlideCircleTransform(mContext))
                            .into(playerHeadImg);

                    if (rankType==2){ //高手排行，显示歌曲名
                        String songName=entity.getSongName();
                        if (!TextUtils.isEmpty(songName)){
                            songNameText.setText(mContext.getString(R.string.ra,songName));
                            songNameText.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    holder.getView(playerViewIds[i*4]).setVisibility(View.GONE);
                }
            }

            // The loop only covers the first size slots, so unused ones are hidden here. With size 1, the
            // containers at indices 4 and 8 (slots two and three) are hidden; with size 3, nothing
            // is hidden.
            if (size==1){ //1个人，第2个头像隐藏，并且第3个头像也隐藏
                holder.getView(playerViewIds[4]).setVisibility(View.GONE);
                holder.getView(playerViewIds[8]).setVisibility(View.GONE);
            }else if (size==2){ //2个人，第3个头像隐藏
                holder.getView(playerViewIds[8]).setVisibility(View.GONE);
            }
        }

        //点击时回调该排行类型
        holder.getView(R.id.hn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // Reports the type of the item captured for this position; a new listener is
                    // set on every bind so it follows the current item.
                    listener.onRankTypeClick(item.getType());
                }
            }
        });
    }

    public interface OnRankTypeClickListener{
        public void onRankTypeClick(int type);
    }

    /**
     * 设置排行榜数据，其中包含后台自定义的类型图标
     * @param rankData 排行榜数据
     */
    public void setRankData(MatchRankData rankData) {
        // Only stores the data and does not refresh the list, so rows on screen pick up the new
        // icons on their next bind.
        this.rankData = rankData;
    }
}

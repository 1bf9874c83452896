/*
 * Binds each OrganizationRank row to the organization's circular logo and name, a rank badge, and
 * up to four slots for its top-ranked players. renderData sets the logo and name, then bindRank
 * picks the badge from the rank and fills the player slots from getTopRank. Each slot is addressed
 * by a fixed group of view ids. A filled slot shows the player's avatar, name, support rate and
 * join-state text, and tapping the avatar opens that player's zone through ZoneNavigator.
 */
package com.zaltatro.ktv.android.audition.adapter;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.OrganizationRank;
import com.zaltatro.dto.sing.audition.PlayerRankInfo;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.PercentFormatter;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;

import java.util.List;

/**
 * 选秀排行-机构排名adapter，每项展示前几名选手
 */
public class OrganizationRankAdapter extends BaseListAdapter2<OrganizationRank> {

    public OrganizationRankAdapter(Context context) {
        super(context);
    }
    
    @Override
    public int[] getFindViewByIDs(int viewType) {
        // All 24 ids read in renderData and bindRank appear here, so adding a view to the row
        // means adding its id.
        int[] viewids = new int[]{
            R.id.dz,
            R.id.e1,
            R.id.ek,
            R.id.el,
            R.id.ex,
            R.id.ej,
            R.id.em,
            R.id.en,
            R.id.eo,
            R.id.ez,
            R.id.eq,
            R.id.er,
            R.id.f1,
            R.id.ep,
            R.id.es,
            R.id.et,
            R.id.eu,
            R.id.f3,
            R.id.ew,
            R.id.ev,
            R.id.ey,
            R.id.f0,
            R.id.f2,
            R.id.f4
        };
        return viewids;
    }
    
    @Override
    public int getViewTypeCount(){
        return 1;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int viewType) {
        // The view type is ignored here, so every row inflates this same layout.
        return inflater.inflate(R.layout.aa, null);
    }

    @Override
    public int getItemViewType(int position) {
        OrganizationRank item = getItemT(position);
        // Ranks of zero or above map to type 0, and negative ranks such as -1 map to type 1.
        return item.getRank() >= 0 ? 0 : 1;
    }

    @Override
    public void renderData(int position, View contentView, ViewHolder viewHolder) {
        OrganizationRank item = getItemT(position);
        // A null item leaves the row as it was last bound.
        if (item != null) {
            TextView tv_nick = (TextView)viewHolder.getView(R.id.e1);
            ImageViewCompat headImg = (ImageViewCompat)viewHolder.getView(R.id.dz);
            // The logo URL goes through formatLogoUrl and is cropped to a circle, with a
            // placeholder shown while it loads.
            Glide.with(mContext).load(ImageUrlUtils
                    .formatLogoUrl(item.getOrganizationLogo()))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mContext)})
                    .placeholder(R.drawable.ah7)
                    .into(headImg);
            tv_nick.setText(item.getOrganizationName());
            
            bindRank(position, viewHolder, item);
        }
    }
    
    private void bindRank(final int position, ViewHolder viewHolder, OrganizationRank item) {
        TextView tv_tag = (TextView)viewHolder.getView(R.id.ew);
        ImageViewCompat iv_tag = (ImageViewCompat)viewHolder.getView(R.id.ev);
        // Ranks 1 to 3 show a medal image and hide the text, and -1 hides both. Any other value,
        // such as 0 or 7, shows the number as text and hides the image.
        int rank = item.getRank();
        if (rank == 1) {
            tv_tag.setVisibility(View.GONE);
            iv_tag.setVisibility(View.VISIBLE);
            iv_tag.setImageResource(R.drawable.iu);
        } else if (rank == 2) {
            tv_tag.setVisibility(View.GONE);
            iv_tag.setVisibility(View.VISIBLE);
            iv_tag.setImageResource(R.drawable.iv);
        } else if (rank == 3) {
            tv_tag.setVisibility(View.GONE);
            iv_tag.setVisibility(View.VISIBLE);
            iv_tag.setImageResource(R.drawable.iw);
        } else if (rank == -1){
            tv_tag.setVisibility(View.GONE);
            iv_tag.setVisibility(View.GONE);
        } else {
            iv_tag.setVisibility(View.GONE);
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText("" + rank);
        }
        
        // All slots start hidden, so a null or short list never keeps what the previous item in
        // this recycled view showed.
        List<PlayerRankInfo> rankList = item.getTopRank();
        viewHolder.getView(R.id.ej).setVisibility(View.GONE);
        viewHolder.getView(R.id.em).setVisibility(View.GONE);
        viewHolder.getView(R.id.ep).setVisibility(View.GONE);
        viewHolder.getView(R.id.es).setVisibility(View.GONE);

        // A null list leaves all four slots hidden.
        if (rankList != null) {
            // The loop walks the whole list, but only indexes below four reach the display block,
            // so later entries select no slot and show nothing.
            for (int index = 0; index < rankList.size(); index++) {
                // Each pass starts from the first slot's views and switches to another slot's
                // views for indexes 1 to 3; index 0 simply picks the same views again.
                ImageViewCompat iv_head = (ImageViewCompat)viewHolder.getView(R.id.ek);
                TextView tv_nickName = (TextView)viewHolder.getView(R.id.el);
                TextView tv_supportRate = (TextView)viewHolder.getView(R.id.ex);
                View view_content = viewHolder.getView(R.id.ej);
                TextView tv_state = (TextView)viewHolder.getView(R.id.ey);
                
                if (index == 0) {
                    iv_head = (ImageViewCompat)viewHolder.getView(R.id.ek);
                    tv_nickName = (TextView)viewHolder.getView(R.id.el);
                    tv_supportRate = (TextView)viewHolder.getView(R.id.ex);
                    view_content = viewHolder.getView(R.id.ej);
                    tv_state = (TextView)viewHolder.getView(R.id.ey);
                }

                if (index == 1) {
                    iv_head = (ImageViewCompat)viewHolder.getView(R.id.en);
                    tv_nickName = (TextView)viewHolder.getView(R.id.eo);
                    tv_supportRate = (TextView)viewHolder.getView(R.id.ez);
                    view_content = viewHolder.getView(R.id.em);
                    tv_state = (TextView)viewHolder.getView(R.id.f0);
                }

                if (index == 2) {
                    iv_head = (ImageViewCompat)viewHolder.getView(R.id.eq);
                    tv_nickName = (TextView)viewHolder.getView(R.id.er);
                    tv_supportRate = (TextView)viewHolder.getView(R.id.f1);
                    view_content = viewHolder.getView(R.id.ep);
                    tv_state = (TextView)viewHolder.getView(R.id.f2);
                }

                if (index == 3) {
                    iv_head = (ImageViewCompat)viewHolder.getView(R.id.et);
                    tv_nickName = (TextView)viewHolder.getView(R.id.eu);
                    tv_supportRate = (TextView)viewHolder.getView(R.id.f3);
                    view_content = viewHolder.getView(R.id.es);
                    tv_state = (TextView)viewHolder.getView(R.id.f4);
                }
                
                // Slots are fixed: indexes 0 to 3 map to the four id groups picked above, so a
                // fifth slot would need its own ids and its own branch.
                if (index < 4) {
                    PlayerRankInfo temp = rankList.get(index);
                    if (temp == null) {
                        // A null entry hides its slot. Slots past the end of a short list were
                        // hidden above.
                        view_content.setVisibility(View.GONE);
                    } else {
                        view_content.setVisibility(View.VISIBLE);
                        
                        // Join state 0 shows the support rate, while states 1 and 2 hide it; each
                        // state sets its own state text.
                        if (temp.getJoinstate() == 0) {
                            tv_supportRate.setVisibility(View.VISIBLE);
                            tv_state.setText(R.string.b4);
                        } else if (temp.getJoinstate() == 1) {
                            tv_supportRate.setVisibility(View.GONE);
                            tv_state.setText(R.string.b2);
                        } else if (temp.getJoinstate() == 2) {
                            tv_supportRate.setVisibility(View.GONE);
                            tv_state.setText(R.string.b3);
                        }
                        
                        // The rate text is set regardless of join state, and only visibility
                        // decides whether it shows.
                        tv_supportRate.setText(PercentFormatter.formatPercent(temp.getSupportRate()));
                        // The player is final so the click listener below can capture it and open
                        // that player's zone by id.
                        final AuditionPlayer player = temp.getPlayer();
                        if (player != null) {
                            // formatHeadUrl turns the stored head image into the URL that is
                            // loaded, and the image is cropped to a circle like the logo.
                            Glide.with(mContext).load(ImageUrlUtils.formatHeadUrl(player.getHeadImg()))
                                    .placeholder(R.drawable.ah7).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mContext)})
                                    .into(iv_head);
                            iv_head.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ZoneNavigator.openZone(player.getPlayerId());
                                }
                            });
                            tv_nickName.setText(player.getName());
                        } else {
                            // Without a player the slot stays visible with the placeholder image,
                            // no click handler and an empty name. This replaces whatever player a
                            // recycled slot held before.
                            Glide.with(mContext).load(R.drawable.ah7).into(iv_head);
                            iv_head.setOnClickListener(null);
                            tv_nickName.setText("");
                        }
                    }
                }
            }
        }
    }
}

/*
 * Renders each WealthRankingInfo as a ranking card in a list: a heading and icon chosen by the
 * item's type, up to three users shown with round avatar and nickname, and an empty-state text
 * when there are none. renderData does all the binding, using the same view ids that
 * getFindViewByIDs returns. Taps on the heading and on the hn view are passed to the
 * OnWealthClickListener set through setListener, along with the item's type.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.dto.sing.rank.WealthRankingInfo;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

import java.util.ArrayList;

public class WealthRankingAdapter extends BaseListAdapter2<WealthRankingInfo> {
    /**
     * The fragment's activity; it is used for string lookups and for the avatar circle transform.
     */
    private Context context;
    /**
     * Glide is started with this fragment, so avatar loads are tied to the fragment's lifecycle.
     */
    private Fragment fragment;
    /**
     * Stays null until setListener is called; both click handlers check for null and ignore taps
     * while it is unset.
     */
    private OnWealthClickListener listener;

    public WealthRankingAdapter(Fragment fragment){
        super(fragment.getActivity());
        this.context = fragment.getActivity();
        this.fragment = fragment;
    }

    public void setListener(OnWealthClickListener listener){
        this.listener = listener;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Returns all sixteen ids that renderData fetches through the holder, including every user
        // slot and the empty-state views.
        return new int[] {R.id.a_i, R.id.a_j, R.id.hq, R.id.hn, R.id.a_u, R.id.a_k, R.id.a_m, R.id.a_p, R.id.a_s,
                R.id.a_n, R.id.a_q, R.id.a_t, R.id.a_l, R.id.a_o, R.id.a_r, R.id.a_v};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.g4, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        final TextView top_title = (TextView) holder.getView(R.id.a_i);
        ImageView top_icon = (ImageView) holder.getView(R.id.a_j);
        View top_line = holder.getView(R.id.a_v);

        // Three views per user row: container, avatar, nickname
        int[] userViewids = new int[]{R.id.a_l, R.id.a_m, R.id.a_n, R.id.a_o, R.id.a_p, R.id.a_q, R.id.a_r, R.id.a_s, R.id.a_t, R.id.a_v};
        final WealthRankingInfo t = getItemT(position);
        int type = t.getType();
        // Type 1 and type 2 show the divider a_v; any other type makes it INVISIBLE rather than
        // GONE, so the card keeps its height.
        if(type == 1){
            top_title.setText(context.getString(R.string.o3));
            top_icon.setImageResource(R.drawable.a7w);
            top_line.setVisibility(View.VISIBLE);
        }else if(type == 2){
            top_title.setText(context.getString(R.string.o5));
            top_icon.setImageResource(R.drawable.a82);
            top_line.setVisibility(View.VISIBLE);
        }else{
            top_title.setText(context.getString(R.string.o4));
            top_icon.setImageResource(R.drawable.a7z);
            top_line.setVisibility(View.INVISIBLE);
        }

        ArrayList<UserRankingInfo> userList = t.getUserList();
        // A null list counts as empty, and the count is capped at 3 because the layout has only
        // three user slots.
        int size = userList != null ? userList.size() : 0;
        if(size > 3){
            size = 3;
        }

        TextView noone_txt = (TextView) holder.getView(R.id.a_u);
        View top_rt = holder.getView(R.id.hq);
        // With no users, the hq block and a_k are hidden and only the no-one text shows. The hn
        // click listener is attached only in the branch below.
        if(size <= 0){
            top_rt.setVisibility(View.GONE);
            noone_txt.setVisibility(View.VISIBLE);
            holder.getView(R.id.a_k).setVisibility(View.GONE);
        }else{
            top_rt.setVisibility(View.VISIBLE);
            noone_txt.setVisibility(View.GONE);
            holder.getView(R.id.a_k).setVisibility(View.VISIBLE);

            for(int i=0; i<size; i++){
                // Stops at the first null entry, so any later slots keep whatever they showed
                // before.
                if(userList == null || userList.get(i) == null){
                    break;
                }
                UserRankingInfo info = userList.get(i);
                // Each user takes three consecutive ids: container, avatar, nickname. For example,
                // i = 1 uses indexes 3, 4 and 5 (a_o, a_p, a_q). Setting the container VISIBLE
                // here brings back a slot that an earlier item with fewer users had hidden.
                holder.getView(userViewids[i * 3]).setVisibility(View.VISIBLE);
                ImageView iv = (ImageView) holder.getView(userViewids[i * 3 + 1]);
                TextView name = (TextView) holder.getView(userViewids[i * 3 + 2]);
                name.setText(info.getNickname());
                Glide.with(fragment)
                        .load(ImageUrlUtils.getHeadImageUrl(info.getHeadimg())).placeholder(2130838933)
                        .transform(new GlideCircleTransform(context))
                        .into(iv);
            }

            // Hides the slots that were not filled. Size 1 hides the containers at indexes 3 and
            // 6, size 2 hides only index 6, and size 3 hides none.
            if(size == 1){
                holder.getView(userViewids[3]).setVisibility(View.GONE);
                holder.getView(userViewids[6]).setVisibility(View.GONE);
            }else if(size == 2){
                holder.getView(userViewids[6]).setVisibility(View.GONE);
            }

            // The listener is set again on every render, so a reused row reports the type of the
            // item it now shows.
            holder.getView(R.id.hn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onMoreClick(t.getType());
                    }
                }
            });
        }

        // The title listener is set whether or not there are users, and it passes the title view
        // along with the type.
        top_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTitleClick(top_title, t.getType());
                }
            }
        });
    }

    /**
     * Implemented by the host to react to a heading tap or a "more" tap for a given ranking type.
     */
    public interface OnWealthClickListener{
        void onTitleClick(View v, int type);
        void onMoreClick(int type);
    }
}

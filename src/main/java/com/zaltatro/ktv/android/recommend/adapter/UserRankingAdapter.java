/*
 * Adapter that renders user ranking rows: a rank marker from each item's rank field, then either a
 * placeholder for player id 0 or the user's avatar, nickname, honor icon, total and a click
 * action. The avatar, nickname and honor helpers take a PlayerBase, so renderData builds one from
 * the ranking item and fills it step by step before each helper call. appendData adds items to the
 * end and refreshes, and setFragment swaps the fragment used by later renders.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.helper.HonorIconHelper;
import com.zaltatro.ktv.android.common.helper.NicknameHelper;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;

import java.util.List;

public class UserRankingAdapter extends BaseListAdapter<UserRankingInfo> {

    /**
     * Used for helpers and string resources on each render, and can be replaced through
     * setFragment.
     */
    private AbsFrameworkFragment fragment;
    /**
     * Null until setOnUserClickListener is called, and taps do nothing while it is null.
     */
    private UserClickListener clickListener;

    public UserRankingAdapter(AbsFrameworkFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    public void setOnUserClickListener(UserClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Ids of the row views that renderData reads through holder.getView.
        return new int[]{
                R.id.ranking_text,
                R.id.ranking_img,
                R.id.avatar,
                R.id.avatar_layout,
                R.id.user_name,
                R.id.user_total,
                R.id.user_vip_icon,
                R.id.content_layout,
                R.id.empty_layout,
                R.id.divider_line,
                R.id.avatar,
                R.id.user_honor_icon,
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_user_ranking_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewCache holder) {
        final UserRankingInfo info = getItemT(position);

        // A null item leaves the recycled row as it was.
        if (info != null) {
            TextView tvNo = (TextView) holder.getView(R.id.ranking_text);
            ImageView imgNo = (ImageView) holder.getView(R.id.ranking_img);
            TextView tvName = (TextView) holder.getView(R.id.user_name);
            TextView tvNum = (TextView) holder.getView(R.id.user_total);
            ImageView vipImg = (ImageView) holder.getView(R.id.user_vip_icon);

            View oneLayout = holder.getView(R.id.content_layout);
            View emtyLayout = holder.getView(R.id.empty_layout);
            View lineView = holder.getView(R.id.divider_line);
            ImageView avathar = (ImageView) holder.getView(R.id.avatar);
            ImageView honor = (ImageView) holder.getView(R.id.user_honor_icon);
            int rank = info.getRank();
            // The marker follows the item's rank field, not the position. Ranks 1 to 3 show an
            // image with empty text, and any other value, 0 or negative included, shows the number
            // as text. Example: rank 7 reads "7".
            switch (rank) {
                case 1:
                    imgNo.setVisibility(View.VISIBLE);
                    tvNo.setText("");
                    imgNo.setImageResource(R.drawable.ktv_rank_first);
                    break;
                case 2:
                    imgNo.setVisibility(View.VISIBLE);
                    tvNo.setText("");
                    imgNo.setImageResource(R.drawable.ktv_rank_second);
                    break;
                case 3:
                    tvNo.setText("");
                    imgNo.setVisibility(View.VISIBLE);
                    imgNo.setImageResource(R.drawable.ktv_rank_third);
                    break;
                default:
                    // INVISIBLE, unlike GONE, keeps the image's space in the layout.
                    imgNo.setVisibility(View.INVISIBLE);
                    tvNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvNo.setText("" + rank);
                    break;
            }


            // Player id 0 marks a placeholder: only the empty layout shows, taps are removed and
            // the avatar is reset. The rank marker above still applies.
            if (info.getPlayerId() == 0) {
                oneLayout.setVisibility(View.GONE);
                emtyLayout.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(null);
                avathar.setImageResource(R.drawable.ktv_default_avatar);

                return;
            } else {
                oneLayout.setVisibility(View.VISIBLE);
                emtyLayout.setVisibility(View.GONE);
            }

            // The delegate works on the whole row holder with a 48dp avatar.
            PlayerViewDelegate delegate = new PlayerViewDelegate(fragment, holder);
            delegate.setAvatarSize(ScreenUtils.dp2px(mContext, 48));
            // Only id, head image and honor list are set before setPlayer reads the object.
            PlayerBase base = new PlayerBase();
            base.setPlayerId(info.getPlayerId());
            base.setHeadImg(info.getHeadimg());
            base.setHonorAuthInfolist(info.getHonorAuthInfolist());
            delegate.setPlayer(base, true);

            tvName.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
            tvName.setText(info.getNickname());
            tvName.requestLayout();
            // The total comes from getTotalKB, formatted through a string resource.
            tvNum.setText(fragment.getResources().getString(R.string.ktv_user_ranking_total, info.getTotalKB()));

            NicknameHelper nicknameUtil = new NicknameHelper(
                    fragment, tvName, vipImg);
            // VIP fields are added to the same object just before the nickname bind, and rich and
            // star levels just before the honor bind. Each helper therefore sees the fields set up
            // to its call.
            base.setVipType(info.getVipType());
            base.setYearType(info.getYearType());
            base.setMusicpackType(info.getMusicpackType());
            nicknameUtil.bind(base);
            base.setRichLevel(info.getRichLevel());
            base.setStarLevel(info.getStarLevel());
            HonorIconHelper.bind(honor, base, 1);
            // Only the last row hides its divider.
            if (position == getCount() - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // Reports the id of the item captured for this row.
                        clickListener.onPlayerClick(info.getPlayerId());
                    }
                }
            });
        }
    }

    public void appendData(List<UserRankingInfo> list) {
        // There is no null check or deduplication, so mList and list must both be non-null, as
        // addAll is called on them directly.
        mList.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setFragment(AbsFrameworkFragment fragment) {
        // Takes effect for rows rendered afterward, since the helpers are created from this field
        // on each render.
        this.fragment = fragment;
    }

    public interface UserClickListener {
        /**
         * Receives the player id of the tapped, non-placeholder row.
         */
        void onPlayerClick(int playerId);
    }
}

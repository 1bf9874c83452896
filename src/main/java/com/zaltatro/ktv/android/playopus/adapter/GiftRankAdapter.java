/*
 * Fills a gift-contribution ranking list in which the item at position 0 may be the current user's
 * own entry, marked by isMySendGift. The hasMySendGift flag, kept up to date by setList and
 * addData, tells renderData to subtract one from every position so that ranks count only the other
 * rows. The own row uses a separate layout with a larger avatar and no rank. Every other row shows
 * a medal for the first three ranks or a numbered badge after that, along with the total amount
 * and the top gift and its count. Tapping either layout opens the row player's card when the id is
 * at least 1.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds.ColorIds;
import com.zaltatro.ktv.ResourceIds.DrawableIds;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.PlayerBadgeHelper;
import com.zaltatro.ktv.android.common.helper.PlayerNameBinder;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;
import com.zaltatro.ktv.framework.common.util.CountFormatter;

import java.util.List;

public class GiftRankAdapter extends BaseListAdapter<FansDevote> {
    /**
     * True when position 0 holds the user's own entry; renderData reads it to shift every rank
     * number by one.
     */
    private boolean hasMySendGift = false;
    /**
     * Host fragment, used by the player delegates, the name binder and the Glide image loads.
     */
    private AbsFrameworkFragment fragment;

    public GiftRankAdapter(AbsFrameworkFragment act) {
        super(act.getActivity());
        this.fragment = act;
    }

    public void addData(List<FansDevote> data) {
        // Reads the item already at position 0, before the new page is appended, so this path can
        // only turn the flag on: an empty adapter, or a first row that is not the user's, leaves
        // it as it was.
        if (this.getCount() > 0 && this.getItemT(0).isMySendGift()) {
            this.hasMySendGift = true;
        }

        super.addData(data);
    }

    /**
     * Only the first element decides the flag; a list with the user's own entry elsewhere clears
     * it.
     */
    public void setList(List<FansDevote> data) {
        // Null or empty input gives false.
        this.hasMySendGift = data != null && data.size() > 0 && data.get(0).isMySendGift();

        super.setList(data);
    }

    /**
     * Lists the row's child ids; renderData fetches its views by these ids through holder.getView.
     */
    public int[] getFindViewByIDs(int group) {
        return new int[]{ViewIds.gift_rank_number, ViewIds.gift_rank_icon, ViewIds.gift_rank_level, ViewIds.my_gift_rank_layout, ViewIds.gift_rank_head, ViewIds.player_name, ViewIds.gift_rank_send_number, ViewIds.top_gift_icon, ViewIds.top_gift_count, ViewIds.gift_rank_divider, ViewIds.gift_rank_extra, ViewIds.sex_bg, ViewIds.player_badge};
    }

    public View getLayout(LayoutInflater inflater, int group) {
        // Inflated without a parent, so the inflater does not apply the item root's layout params.
        return inflater.inflate(LayoutIds.gift_rank_item, (ViewGroup)null);
    }

    /**
     * Binds one row: position 0 may be the own row, and every other position gets a rank derived
     * from the shifted group.
     */
    public void renderData(int group, View view, ViewCache holder) {
        FansDevote item = this.getItemT(group);
        if (item != null) {
            TextView giftRankNumberView = (TextView)holder.getView(ViewIds.gift_rank_number);
            KGImageView giftRankIconView = (KGImageView)holder.getView(ViewIds.gift_rank_icon);
            ImageView listLevelView = (ImageView)holder.getView(ViewIds.gift_rank_level);
            View myGiftRankLayout = holder.getView(ViewIds.my_gift_rank_layout);
            View giftRankLayout = holder.getView(ViewIds.gift_rank_head);
            TextView giftRankNameView = (TextView)holder.getView(ViewIds.player_name);
            TextView giftRankSendNumberView = (TextView)holder.getView(ViewIds.gift_rank_send_number);
            ImageView topGiftIconView = (ImageView)holder.getView(ViewIds.top_gift_icon);
            TextView topGiftCountView = (TextView)holder.getView(ViewIds.top_gift_count);
            View divider = holder.getView(ViewIds.gift_rank_divider);
            ImageView iv_sex_bg = (ImageView)holder.getView(ViewIds.sex_bg);
            ImageView mBadgeView = (ImageView)holder.getView(ViewIds.player_badge);
            // Set on each bind so that a reused row opens the player of its current item, not a
            // row it showed before.
            giftRankLayout.setOnClickListener(new GiftRankAdapter.GiftClickListener(item));
            myGiftRankLayout.setOnClickListener(new GiftRankAdapter.GiftClickListener(item));
            // Example: with the own row at position 0, position 1 becomes group 0 and gets the
            // first-place medal, and position 4 becomes group 3 and shows "4". Without the own
            // row, position 3 shows "4". The rank is group + 1 after this shift.
            if (this.hasMySendGift) {
                --group;
            }

            // A null player leaves the row's views as they were last bound, apart from the click
            // listeners set above.
            PlayerBase player = item.getPlayer();
            if (player != null) {
                // Both delegates are built, but only the one for the layout that is made visible
                // gets bound below.
                PlayerViewDelegate myInviteDelegate = new PlayerViewDelegate(this.fragment, myGiftRankLayout);
                PlayerViewDelegate inviteDelegate = new PlayerViewDelegate(this.fragment, giftRankLayout);
                giftRankNameView.setText(player.getNickname());
                giftRankNameView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
                PlayerNameBinder playerNameBinder = new PlayerNameBinder(this.fragment, giftRankNameView, iv_sex_bg);
                playerNameBinder.bind(player);
                PlayerBadgeHelper.bindBadge(mBadgeView, player, 1);
                // The binder has just changed the name text and the sex icon, so the name view is
                // asked to measure again.
                giftRankNameView.requestLayout();
                // Own row: the separate layout with a 55dp avatar and the amount, a number badge
                // that is empty and has its background removed, no medal or top gift, and a
                // divider colored through the skin manager's skin_bold_line entry.
                if (item.isMySendGift()) {
                    myGiftRankLayout.setVisibility(View.VISIBLE);
                    giftRankIconView.setVisibility(View.GONE);
                    giftRankNumberView.setVisibility(View.VISIBLE);
                    giftRankLayout.setVisibility(View.GONE);
                    listLevelView.setVisibility(View.GONE);
                    topGiftIconView.setVisibility(View.GONE);
                    topGiftCountView.setVisibility(View.GONE);
                    myInviteDelegate.setAvatarSize(ScreenUtils.dip2px(this.mContext, 55.0F));
                    myInviteDelegate.bindPlayer(player, true);
                    giftRankSendNumberView.setText(item.getTotalPriceStr());
                    giftRankNumberView.setBackgroundResource(0);
                    giftRankNumberView.setText("");
                    divider.setBackgroundColor(SkinManager.getInstance().getColorByName("skin_bold_line", ColorIds.bold_line));
                } else {
                    // Ranked row: the layout with a 40dp avatar, the amount, and the top gift
                    // image with "X" followed by its formatted count. The number text is set first
                    // and then cleared again for the top three.
                    divider.setBackgroundResource(DrawableIds.gift_rank_divider_bg);
                    myGiftRankLayout.setVisibility(View.GONE);
                    giftRankNumberView.setVisibility(View.VISIBLE);
                    giftRankLayout.setVisibility(View.VISIBLE);
                    listLevelView.setVisibility(View.GONE);
                    topGiftIconView.setVisibility(View.VISIBLE);
                    topGiftCountView.setVisibility(View.VISIBLE);
                    inviteDelegate.setAvatarSize(ScreenUtils.dip2px(this.mContext, 40.0F));
                    inviteDelegate.bindPlayer(player, true);
                    giftRankSendNumberView.setText(item.getTotalPriceStr());
                    giftRankNumberView.setText(String.valueOf(group + 1));
                    topGiftCountView.setText("X" + CountFormatter.format((long)item.getTopGiftNum()));
                    // Loads the item's top gift image, showing the default gift drawable until it
                    // arrives.
                    Glide.with(this.fragment).load(ImageUrlUtils.imageUrl(item.getTopGiftImg())).placeholder(DrawableIds.default_gift).into(topGiftIconView);
                    // Groups 0 to 2 swap the number for a medal. The number view is made INVISIBLE
                    // rather than GONE, so it still takes up its space.
                    if (group == 0) {
                        giftRankNumberView.setText("");
                        giftRankIconView.setImageResource(DrawableIds.rank_first);
                        giftRankIconView.setVisibility(View.VISIBLE);
                        giftRankNumberView.setVisibility(View.INVISIBLE);
                    } else if (group == 1) {
                        giftRankNumberView.setText("");
                        giftRankIconView.setImageResource(DrawableIds.rank_second);
                        giftRankIconView.setVisibility(View.VISIBLE);
                        giftRankNumberView.setVisibility(View.INVISIBLE);
                    } else if (group == 2) {
                        giftRankNumberView.setText("");
                        giftRankIconView.setImageResource(DrawableIds.rank_third);
                        giftRankIconView.setVisibility(View.VISIBLE);
                        giftRankNumberView.setVisibility(View.INVISIBLE);
                    } else {
                        // From the fourth rank on, the number is shown on its badge background and
                        // the medal is removed. Both visibilities are reset here because the view
                        // may have shown a medal for another row.
                        giftRankNumberView.setVisibility(View.VISIBLE);
                        giftRankIconView.setVisibility(View.GONE);
                        giftRankNumberView.setBackgroundResource(DrawableIds.rank_number_bg);
                    }
                }
            }
        }

    }

    /**
     * Ids below 1 are ignored, so a row without a real player id opens nothing.
     */
    private void openPlayerCard(int userId) {
        if (userId >= 1) {
            ActivityNavigator.openPlayerCard(userId);
        }

    }

    /**
     * Holds the item that was bound when the listener was made, so the click acts on that row's
     * player.
     */
    private class GiftClickListener implements OnClickListener {
        private FansDevote devote;

        public GiftClickListener(FansDevote devote) {
            this.devote = devote;
        }

        public void onClick(View v) {
            if (this.devote != null && this.devote.getPlayer() != null) {
                GiftRankAdapter.this.openPlayerCard(this.devote.getPlayer().getPlayerId());
            }

        }
    }
}

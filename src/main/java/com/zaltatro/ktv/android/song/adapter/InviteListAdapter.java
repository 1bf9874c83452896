/*
 * Backs a sectioned list that shows invited players, other players and favourite players, with a
 * pinned title above each group. Callers fill the three lists through the setters, and each setter
 * refreshes the list except setTotalCount. The section methods all turn a section number into one
 * of the lists in the fixed order invites, players, favourites, leaving out lists that are empty,
 * so section 0 is whichever non-empty list comes first. Item views show an avatar, a nickname, an
 * optional invite count and badges, and a tap passes the row's PlayerBase to the registered
 * OnPlayerClickListener.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.invite.InviteFavoriteInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.util.ConfigFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteListAdapter extends SectionedBaseAdapter {
    private AbsFrameworkFragment fragment;
    private Context context;
    private LayoutInflater inflater;
    private List<InviteFavoriteInfo> inviteInfos = new ArrayList<>();
    private List<PlayerBase> playerList = new ArrayList<>();
    private List<InviteFavoriteInfo> favoriteList = new ArrayList<>();
    private OnPlayerClickListener clickListener;
    private DownloadManager downloadManager;
    /**
     * Shown in brackets after the players section title; it is not derived from playerList.size().
     */
    private int totalCount;

    /**
     * Expects the fragment to be attached, since the context for inflating views and reading
     * strings comes from getActivity().
     */
    public InviteListAdapter(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
        context = fragment.getActivity();
        inflater = LayoutInflater.from(context);
        downloadManager = DownloadManager.getInstance(context);
    }

    /**
     * Copies the given list so later changes by the caller don't reach the adapter; null or empty
     * input becomes a new empty list and removes the invites section.
     */
    public void setInviteInfos(List<InviteFavoriteInfo> inviteInfos) {
        if (CollectionUtils.isEmpty(inviteInfos)) {
            this.inviteInfos = new ArrayList<InviteFavoriteInfo>();
        } else {
            this.inviteInfos = new ArrayList<InviteFavoriteInfo>(inviteInfos);
        }
        notifyDataSetChanged();
    }

    public void setPlayerList(List<PlayerBase> playerList) {
        if (CollectionUtils.isEmpty(playerList)) {
            this.playerList = new ArrayList<>();
        } else {
            this.playerList = new ArrayList<PlayerBase>(playerList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the adapter's own copy, so it keeps whatever setPlayerList or earlier calls put
     * there; empty input changes nothing and triggers no refresh.
     */
    public void addPlayers(List<PlayerBase> playerList) {
        if(!CollectionUtils.isEmpty(playerList)) {
            this.playerList.addAll(playerList);
            notifyDataSetChanged();
        }
    }

    public int getPlayerCount() {
        return playerList.size();
    }

    public void setFavoriteList(List<InviteFavoriteInfo> favoriteList) {
        if (CollectionUtils.isEmpty(favoriteList)) {
            this.favoriteList = new ArrayList<>();
        } else {
            this.favoriteList = new ArrayList<InviteFavoriteInfo>(favoriteList);
        }
        notifyDataSetChanged();
    }

    /**
     * Doesn't call notifyDataSetChanged, so the header picks up the new number only on the next
     * redraw, for example after a following setPlayerList.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void clearPlayers() {
        playerList.clear();
        notifyDataSetChanged();
    }

    public void clearFavorites() {
        favoriteList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int section, int position) {
        // Only the first row of a section gets type 0; both types inflate the same layout.
        return position == 0 ? 0 : 1;
    }

    // Sections in order: invites, players, favorites; empty lists get no section.
    @Override
    public Object getItem(int section, int position) {
        // Section 0 falls through to players and then favourites when the earlier lists are empty,
        // matching getCountForSection and getSectionCount.
        if (section == 0) {
            return !isInviteEmpty() ? inviteInfos.get(position) :
                    (!isPlayerEmpty() ? playerList.get(position) : favoriteList.get(position));
        } else if (section == 1) {
            // When invites are empty, section 0 already showed players (or favourites), so section
            // 1 can only be favourites.
            return isInviteEmpty() ? favoriteList.get(position) :
                    (!isPlayerEmpty() ? playerList.get(position) : favoriteList.get(position));
        }
        return favoriteList.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public int getCountForSection(int section) {
        // Example: no invites, 3 players, 2 favourites gives two sections, section 0 with 3 rows
        // of players and section 1 with 2 rows of favourites.
        if (section == 0) {
            return !isInviteEmpty() ? inviteInfos.size() :
                    (isPlayerEmpty() ? favoriteList.size() : playerList.size());
        } else if (section == 1) {
            return isInviteEmpty() ? favoriteList.size() :
                    (!isPlayerEmpty() ? playerList.size() : favoriteList.size());
        }
        return favoriteList.size();
    }

    @Override
    public int getSectionCount() {
        // Counts one section per non-empty list, from 0 to 3.
        int count = 0;
        if (!isPlayerEmpty()) {
            count++;
        }
        if (!isInviteEmpty()) {
            count++;
        }
        if (!isFavoriteEmpty()) {
            count++;
        }

        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(section, position);

        if (type == -1)
            return convertView;

        final Object item = getItem(section, position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflateItemView(type);
            holder = new ViewHolder();

            holder.avatarView = (ImageView) convertView.findViewById(R.id.xg);
            holder.countView = (TextView) convertView.findViewById(R.id.xf);
            holder.nameView = (TextView) convertView.findViewById(R.id.xh);
            holder.fxBadge = convertView.findViewById(R.id.b9m);
            holder.starBadge = convertView.findViewById(R.id.b9n);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlayerBase player;
        // Invite and favourite rows wrap a PlayerBase and carry an invite count, while plain
        // player rows never show a count.
        if (item instanceof InviteFavoriteInfo) {
            player = ((InviteFavoriteInfo) item).getPlayerBase();
            int count = ((InviteFavoriteInfo) item).getInviteCount();
            // A count of zero or below hides the count view; it is hidden explicitly because
            // recycled views may still show an earlier row's count.
            if (count > 0) {
                holder.countView.setText(context.getString(R.string.j3, count + ""));
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                holder.countView.setVisibility(View.GONE);
            }
        } else {
            player = (PlayerBase) item;
            holder.countView.setVisibility(View.GONE);
        }
        holder.item = item;
        holder.nameView.setText(player.getNickname());
        // A sex value of 1 picks one end drawable; any other value, including unknown ones, picks
        // the other.
        if (player.getSex() == 1) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840613, 0);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840548, 0);
        }
        // Binding Glide to the fragment ties the avatar request to the fragment's lifecycle; the
        // placeholder shows until the circle-cropped image is loaded.
        Glide.with(fragment)
                .load(ImageUrlUtils.getAvatarUrl(player.getHeadImg()))
                .placeholder(2130838930)
                .transform(new GlideCircleTransform(context))
                .into(holder.avatarView);

        // The star badge takes precedence: when it shows, the fx badge is hidden whatever its
        // flags say. Both badges are set on every path so a recycled view never keeps a stale
        // badge.
        if (ConfigFlags.isEnabled(player.getIsStar())) {
            holder.starBadge.setVisibility(View.VISIBLE);
            holder.fxBadge.setVisibility(View.GONE);
        } else {
            if (ConfigFlags.shouldShowFx(player.getIsFx(), player.getShowFxIcon())) {
                holder.fxBadge.setVisibility(View.VISIBLE);
                holder.starBadge.setVisibility(View.GONE);
            } else {
                holder.fxBadge.setVisibility(View.GONE);
                holder.starBadge.setVisibility(View.GONE);
            }
        }

        // The anonymous listener can only capture a final local, so the loop variable is copied
        // here.
        final PlayerBase player_ = player;

        // A new listener is set on every bind so a recycled view reports the player it now shows,
        // not the one it showed first.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener is registered or when
                // ClickFilter.isFastClick(500) reports the tap as too fast.
                if (clickListener != null && !ClickFilter.isFastClick(500)) {
                    clickListener.onPlayerClick(player_);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        SectionHolder sectionHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ef, null);
            sectionHolder = new SectionHolder();
            sectionHolder.titleView = (TextView) convertView.findViewById(R.id.xi);
            convertView.setTag(sectionHolder);
        } else {
            sectionHolder = (SectionHolder) convertView.getTag();
        }
        // The header choice follows the same section order as getItem, so the players title with
        // the total count appears on whichever section holds playerList.
        if (section == 0) {
            if (!isInviteEmpty()) {//有邀请的人
                sectionHolder.titleView.setText(context.getString(R.string.jk));
            } else {//没有邀请的人
                if (isPlayerEmpty()) {
                    sectionHolder.titleView.setText(context.getString(R.string.jm));
                } else {
                    sectionHolder.titleView.setText(context.getString(R.string.jl) + "（" + totalCount + "）");
                }
            }
        } else if (section == 1) {
            if (isInviteEmpty()) {
                sectionHolder.titleView.setText(context.getString(R.string.jm));
            } else {
                if (!isPlayerEmpty()) {
                    sectionHolder.titleView.setText(context.getString(R.string.jl) + "（" + totalCount + "）");
                } else {
                    sectionHolder.titleView.setText(context.getString(R.string.jm));
                }
            }
        } else {
            sectionHolder.titleView.setText(context.getString(R.string.jm));
        }

        return convertView;
    }

    /**
     * Falls back to an empty View when inflateLayout returns null for a type other than 0 or 1, so
     * getItemView never receives null here.
     */
    private View inflateItemView(int type) {
        final View convertView = inflateLayout(type);
        return convertView != null ? convertView : new View(context);
    }

    private View inflateLayout(int type) {
        View convertView = null;

        if (type == 0) {
            // Inflating with a null parent leaves the root layout params unset.
            convertView = inflater.inflate(R.layout.ee, null);
        } else if (type == 1) {
            convertView = inflater.inflate(R.layout.ee, null);
        }

        return convertView;
    }

    private boolean isInviteEmpty() {
        return inviteInfos.size() <= 0;
    }

    private boolean isPlayerEmpty() {
        return playerList.size() <= 0;
    }

    private boolean isFavoriteEmpty() {
        return favoriteList.size() <= 0;
    }

    /**
     * Caches the child views found in a row so recycling avoids repeated findViewById calls; item
     * is the last object bound to the row.
     */
    static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView countView;
        View fxBadge;
        View starBadge;
        Object item;
    }

    class SectionHolder {
        private TextView titleView;
    }

    public void setOnPlayerClickListener(OnPlayerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the PlayerBase of the tapped row, unwrapped from its InviteFavoriteInfo for invite
     * and favourite rows.
     */
    public interface OnPlayerClickListener {
        void onPlayerClick(PlayerBase player);
    }
}

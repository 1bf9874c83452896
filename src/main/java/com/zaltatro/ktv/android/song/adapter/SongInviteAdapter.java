/*
 * Shows up to three sectioned lists of players, in the order invited, players and favorites, and
 * skips any list that is empty. The setters copy the caller's lists into lists the adapter owns
 * and then ask the list to redraw. getSectionCount, getCountForSection, getItem and
 * getSectionHeaderView each work out the same section-to-list mapping on their own, so a change to
 * the order must be made in all four. getItemView binds avatar, nickname, sex icon, invite count
 * and badges for either an InviteFavoriteInfo or a bare PlayerBase, and sends clicks to an
 * optional listener.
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
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.download.DownloadHelper;
import com.zaltatro.ktv.android.common.log.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;
import java.util.List;

public class SongInviteAdapter extends SectionedBaseAdapter {
    /**
     * Holds the child views looked up once when a row is inflated; it is stored as the row's tag
     * so recycled rows skip findViewById. item records the object last bound to the row.
     */
    static class ItemViewHolder {
        ImageView avatarView;
        TextView countView;
        TextView nicknameView;
        View fxIcon;
        View starIcon;
        Object item;
    }

    /**
     * Caches the title TextView of a section header row through the view tag.
     */
    class SectionHeaderHolder {
        private TextView titleView;
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * The three lists always start non-null and are replaced by fresh copies in the setters, so
     * later changes to the caller's list do not reach the adapter.
     */
    private List<InviteFavoriteInfo> inviteList = new ArrayList<>();
    private List<PlayerBase> playerList = new ArrayList<>();
    private List<InviteFavoriteInfo> favoriteList = new ArrayList<>();
    private AbsFrameworkFragment fragment;
    /**
     * Total number of players, shown in parentheses in the players header. It can differ from
     * playerList.size() when players arrive in pages through appendPlayerList.
     */
    private int totalCount;
    private OnItemClickListener onItemClickListener;
    private DownloadHelper downloadManager;

    public SongInviteAdapter(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.inflater = LayoutInflater.from(context);
        this.downloadManager = DownloadHelper.getInstance(context);
    }

    /**
     * A null or empty input becomes a new empty list, which makes isInviteEmpty true and drops the
     * invited section. The same rule holds for the player and favorite setters.
     */
    public void setInviteList(List<InviteFavoriteInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            inviteList = new ArrayList<>();
        } else {
            inviteList = new ArrayList<>(list);
        }

        notifyDataSetChanged();
    }

    public void setPlayerList(List<PlayerBase> list) {
        if (CollectionUtils.isEmpty(list)) {
            playerList = new ArrayList<>();
        } else {
            playerList = new ArrayList<>(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Adds to the adapter's own copy for paging. A null or empty batch changes nothing and skips
     * the redraw.
     */
    public void appendPlayerList(List<PlayerBase> list) {
        if (!CollectionUtils.isEmpty(list)) {
            playerList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public int getPlayerCount() {
        return playerList.size();
    }

    public void setFavoriteList(List<InviteFavoriteInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            favoriteList = new ArrayList<>();
        } else {
            favoriteList = new ArrayList<>(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the new count appears in the header only on the next
     * redraw; call it before a setter or a clear.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Clears the owned list in place; the caller's original list is untouched because the setters
     * took a copy.
     */
    public void clearPlayerList() {
        playerList.clear();
        notifyDataSetChanged();
    }

    public void clearFavoriteList() {
        favoriteList.clear();
        notifyDataSetChanged();
    }

    /**
     * Maps a section to a list in the order invited, players, favorites, skipping empty lists. For
     * example, with 0 invites, 3 players and 2 favorites, section 0 is players and section 1 is
     * favorites. With 1 invite, 0 players and 4 favorites, section 0 is invites and section 1 is
     * favorites. Section 2 exists only when all three lists are non-empty, so it is always
     * favorites.
     */
    @Override
    public Object getItem(int section, int position) {
        if (section == 0) {
            if (!isInviteEmpty()) {
                return inviteList.get(position);
            } else if (!isPlayerEmpty()) {
                return playerList.get(position);
            } else {
                return favoriteList.get(position);
            }
        } else if (section == 1) {
            if (isInviteEmpty()) {
                return favoriteList.get(position);
            } else if (!isPlayerEmpty()) {
                return playerList.get(position);
            } else {
                return favoriteList.get(position);
            }
        } else {
            return favoriteList.get(position);
        }
    }

    @Override
    public int getCountForSection(int section) {
        if (section == 0) {
            if (!isInviteEmpty()) {
                return inviteList.size();
            } else if (isPlayerEmpty()) {
                return favoriteList.size();
            } else {
                return playerList.size();
            }
        } else if (section == 1) {
            if (isInviteEmpty()) {
                return favoriteList.size();
            } else if (!isPlayerEmpty()) {
                return playerList.size();
            } else {
                return favoriteList.size();
            }
        } else {
            return favoriteList.size();
        }
    }

    /**
     * Every row reports id 0, so the list cannot use ids to tell rows apart.
     */
    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * One section per non-empty list, from 0 to 3. With all lists empty it returns 0 and nothing
     * is drawn.
     */
    @Override
    public int getSectionCount() {
        int count = 0;

        if (!isPlayerEmpty()) {
            ++count;
        }

        if (!isInviteEmpty()) {
            ++count;
        }

        if (!isFavoriteEmpty()) {
            ++count;
        }

        return count;
    }

    @Override
    public int getItemViewType(int section, int position) {
        if (position == 0) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getItemViewTypeCount() {
        return 2;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(section, position);
        if (type == -1) {
            return convertView;
        }

        Object obj = getItem(section, position);
        ItemViewHolder holder = null;

        if (convertView == null) {
            convertView = createItemView(type);
            holder = new ItemViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.invite_avatar);
            holder.countView = (TextView) convertView.findViewById(R.id.invite_count);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.invite_nickname);
            holder.fxIcon = convertView.findViewById(R.id.invite_fx_icon);
            holder.starIcon = convertView.findViewById(R.id.invite_star_icon);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        PlayerBase player;
        // Invited and favorite entries wrap a PlayerBase plus an invite count. The count text
        // shows only when the count is above zero, for example 3 is formatted through
        // k_invite_count_format, and 0 hides it. Plain player entries always hide the count.
        if (obj instanceof InviteFavoriteInfo) {
            InviteFavoriteInfo ifinfo = (InviteFavoriteInfo) obj;
            player = ifinfo.getPlayerBase();
            int count = ifinfo.getInviteCount();
            if (count > 0) {
                holder.countView.setText(context.getString(R.string.k_invite_count_format, "" + count));
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                holder.countView.setVisibility(View.GONE);
            }
        } else {
            player = (PlayerBase) obj;
            holder.countView.setVisibility(View.GONE);
        }

        holder.item = obj;
        holder.nicknameView.setText(player.getNickname());
        // Sex 1 shows the male icon on the right of the nickname, 0 the female icon, and any other
        // value clears the drawables so a recycled row loses its old icon.
        if (player.getSex() == 1) {
            holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.k_ic_sex_male, 0);
        } else if (player.getSex() == 0) {
            holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.k_ic_sex_female, 0);
        } else {
            holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Glide is tied to the fragment's lifecycle and draws the avatar circle-cropped, with the
        // default sticker as placeholder while it loads.
        Glide.with(fragment).load(ImageUrlUtils.getHeadImageUrl(player.getHeadImg()))
                .placeholder(R.drawable.k_global_default_sticker)
                .transform(new CircleCropTransformation(context))
                .into(holder.avatarView);

        // The star badge wins over the fx badge. The fx badge shows only when both the fx flag and
        // the show-fx-icon flag are on, and each branch hides the other badge.
        if (FeatureFlags.isOn(player.getIsStar())) {
            holder.starIcon.setVisibility(View.VISIBLE);
            holder.fxIcon.setVisibility(View.GONE);
        } else if (FeatureFlags.bothOn(player.getIsFx(), player.getShowFxIcon())) {
            holder.fxIcon.setVisibility(View.VISIBLE);
            holder.starIcon.setVisibility(View.GONE);
        } else {
            holder.fxIcon.setVisibility(View.GONE);
            holder.starIcon.setVisibility(View.GONE);
        }

        final PlayerBase finalPlayer = player;
        // A new listener is set on every bind so a click reports the player currently bound to the
        // row. ClickFilter.isFastClick(500) drops clicks that come too soon after the last one,
        // and the listener is optional.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && !ClickFilter.isFastClick(500)) {
                    onItemClickListener.onItemClick(finalPlayer);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        SectionHeaderHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.k_invite_section_header, null);
            holder = new SectionHeaderHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.invite_section_title);
            convertView.setTag(holder);
        } else {
            holder = (SectionHeaderHolder) convertView.getTag();
        }

        if (section == 0) {
            if (!isInviteEmpty()) {
                holder.titleView.setText(context.getString(R.string.k_invite_section_invited));
            } else if (isPlayerEmpty()) {
                holder.titleView.setText(context.getString(R.string.k_invite_section_favorites));
            } else {
                holder.titleView.setText(context.getString(R.string.k_invite_section_players) + "（" + totalCount + "）");
            }
        } else if (section == 1) {
            if (isInviteEmpty()) {
                holder.titleView.setText(context.getString(R.string.k_invite_section_favorites));
            } else if (!isPlayerEmpty()) {
                holder.titleView.setText(context.getString(R.string.k_invite_section_players) + "（" + totalCount + "）");
            } else {
                holder.titleView.setText(context.getString(R.string.k_invite_section_favorites));
            }
        } else {
            holder.titleView.setText(context.getString(R.string.k_invite_section_favorites));
        }

        return convertView;
    }

    /**
     * If inflateItemView returns null, which happens for any type other than 0 or 1, an empty View
     * stands in so the caller always gets a non-null row.
     */
    private View createItemView(int type) {
        View contentView = inflateItemView(type);
        if (contentView == null) {
            contentView = new View(context);
        }

        return contentView;
    }

    private View inflateItemView(int type) {
        View contentView = null;

        if (type == 0) {
            contentView = inflater.inflate(R.layout.k_invite_player_item, null);
        } else if (type == 1) {
            contentView = inflater.inflate(R.layout.k_invite_player_item, null);
        }

        return contentView;
    }

    /**
     * Size checks used by every section lookup; a list counts as empty when it has no elements.
     */
    private boolean isInviteEmpty() {
        return inviteList.size() <= 0;
    }

    private boolean isPlayerEmpty() {
        return playerList.size() <= 0;
    }

    private boolean isFavoriteEmpty() {
        return favoriteList.size() <= 0;
    }

    /**
     * The listener may be null, in which case clicks on rows do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(PlayerBase player);
    }
}

/*
 * Feeds a pinned-header sectioned list with up to three groups: invite entries, players and
 * favorites, in that order, with each empty group skipped. The section count, per-section row
 * counts, item lookup and header titles all work the mapping out afresh from which lists are
 * empty, so they stay in step only because each uses the same ordering. The setters replace a list
 * with a copy and ask the list to redraw. Rows show either an InviteFavoriteInfo (with its invite
 * count) or a plain PlayerBase, and a row tap hands the player to the registered listener.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.dto.sing.invite.InviteFavoriteInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds.DrawableIds;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.StringIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.VipUtils;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.SectionedBaseAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.util.click.ClickChecker;

import java.util.ArrayList;
import java.util.List;

public class InviteFavoriteAdapter extends SectionedBaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * The three backing lists are never null: the setters replace them with a new empty list or a
     * copy, so the caller's list is never modified.
     */
    private List<InviteFavoriteInfo> inviteList = new ArrayList<InviteFavoriteInfo>();
    private List<PlayerBase> playerList = new ArrayList<PlayerBase>();
    private List<InviteFavoriteInfo> favoriteList = new ArrayList<InviteFavoriteInfo>();
    private PlayerClickListener listener;
    
    /**
     * Only shown in the players header; nothing here computes it from the lists.
     */
    private int favoriteCount;
    
    /**
     * Requires the fragment to be attached, since the context comes from getActivity().
     */
    public InviteFavoriteAdapter(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        inflater = LayoutInflater.from(context);
        downloadManager = KtvDownloadManager.getInstance(context);
    }

    
    public void setInviteList(List<InviteFavoriteInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            this.inviteList = new ArrayList<InviteFavoriteInfo>();
        } else {
            this.inviteList = new ArrayList<InviteFavoriteInfo>(list);
        }
        notifyDataSetChanged();
    }
    
    public void setPlayerList (List<PlayerBase> list) {
        if (CollectionUtils.isEmpty(list)) {
            this.playerList = new ArrayList<PlayerBase>();
        } else {
            this.playerList = new ArrayList<PlayerBase>(list);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Appends to the current player list, which the setter already copied. An empty or null batch
     * is ignored and triggers no redraw.
     */
    public void addPlayerList (List<PlayerBase> list) {
        if (!CollectionUtils.isEmpty(list)) {
        	this.playerList .addAll(list);
            notifyDataSetChanged();
        }
    }
    
    public int getPlayerCount() {
        return this.playerList.size();
    }
    
    public void setFavoriteList (List<InviteFavoriteInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            this.favoriteList = new ArrayList<InviteFavoriteInfo>();
        } else {
            this.favoriteList = new ArrayList<InviteFavoriteInfo>(list);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Does not call notifyDataSetChanged, so the new number appears in the header only on the next
     * redraw, for example after a later setter call.
     */
    public void setFavoriteCount (int count) {
        this.favoriteCount = count;
    }
    
    public void clearPlayerList () {
        playerList.clear();
        notifyDataSetChanged();
    }

    public void clearFavoriteList () {
        favoriteList.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public int getItemViewTypeCount() {
        return 2;
    }
    
    /**
     * Row 0 of every section gets type 0 and all other rows get type 1, matching the two types
     * declared above; both inflate the same layout.
     */
    @Override
    public int getItemViewType(int section, int position) {
        return position == 0 ? 0 : 1;
    }
    
    /**
     * Mirrors getCountForSection branch for branch. Example: no invites, 3 players and 2 favorites
     * give sections 0 and 1, where section 0 returns players and section 1 returns favorites.
     * Section 2 exists only when all three lists are non-empty, so it is always favorites.
     */
    @Override
    public Object getItem(int section, int position) {
        Object item = null;
        if (section == 0) {
            if (!isInviteListEmpty()) {
                item = inviteList.get(position);
            } else if (!isPlayerListEmpty()){
                item = playerList.get(position);
            } else {
                item = favoriteList.get(position);
            }
        } else if (section  == 1) {
            if (isInviteListEmpty()) {
                item = favoriteList.get(position);
            } else {
                if (!isPlayerListEmpty()) {
                    item = playerList.get(position);
                } else {
                    item = favoriteList.get(position);
                }
            }
        } else {
            item = favoriteList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * Section 0 is the first non-empty list out of invites, players and favorites. Section 1 is
     * the next non-empty list after that, and section 2 is favorites.
     */
    @Override
    public int getCountForSection(int section) {
        int count = 0;
        if (section == 0) {
            if (!isInviteListEmpty()) {
                count = inviteList.size();
            } else if (isPlayerListEmpty()){
                count = favoriteList.size();
            } else {
                count = playerList.size();
            }
        } else if(section == 1){
            if (isInviteListEmpty()) {
                count = favoriteList.size();
            } else {
                if (!isPlayerListEmpty()) {
                    count = playerList.size();
                } else {
                    count = favoriteList.size();
                }
            }
        } else {
            count = favoriteList.size();
        }
        return count;
    }

    /**
     * Counts the non-empty lists, so the result runs from 0 to 3.
     */
    @Override
    public int getSectionCount() {
        int sectionCount = 0;
        if (!isPlayerListEmpty())
            sectionCount++;
        if (!isInviteListEmpty())
            sectionCount++;
        if (!isFavoriteListEmpty())
            sectionCount++;
        return sectionCount;
    }
    
    /**
     * Recycled rows keep their InviteItemHolder in the view tag. Because of that, every field
     * bound below is set on each call, so no value is left over from an earlier row.
     */
    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(section, position);
        if (viewType == -1)
            return convertView;
        
        final Object item = getItem(section, position);
        
        InviteItemHolder holder;
        if (convertView == null) {
            convertView = createItemView(viewType);
            holder = new InviteItemHolder();
            
            holder.avatarView = (ImageView) convertView.findViewById(ViewIds.invite_avatar);
            holder.countView = (TextView) convertView.findViewById(ViewIds.invite_count);
            holder.nicknameView = (TextView) convertView.findViewById(ViewIds.invite_nickname);
            holder.fxView = convertView.findViewById(ViewIds.fx_icon);
            holder.starView = convertView.findViewById(ViewIds.star_icon);
            
            convertView.setTag(holder);
        } else {
            holder = (InviteItemHolder)convertView.getTag();
        }
        
        // Invite and favorite entries wrap a PlayerBase and may show an invite count. The count
        // view is hidden when that count is zero or negative, and for plain player rows.
        PlayerBase player;
        if (item instanceof InviteFavoriteInfo) {
            player = ((InviteFavoriteInfo)item).getPlayerBase();
            int count = ((InviteFavoriteInfo)item).getInviteCount();
            if (count > 0) {
                holder.countView.setText(context.getString(StringIds.invite_count_format, "" + count));
                holder.countView.setVisibility(View.VISIBLE);
            } else {
                holder.countView.setVisibility(View.GONE);
            }
        } else {
            player = (PlayerBase) item;
            holder.countView.setVisibility(View.GONE);
        }
        
        holder.data = item;
        holder.nicknameView.setText(player.getNickname());
        
        // Sex code 1 shows the male icon and 0 shows the female icon. Any other value clears the
        // end drawable, which a recycled row may still hold.
        if (player.getSex() == 1) {
            holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_sex_male, 0);
        } else if (player.getSex() == 0) {
            holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_sex_female, 0);
        } else {
            holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0); }
        // 更新头像
		com.bumptech.glide.Glide.with(fragment)
				.load(ImageUrlUtils.getHeadImageUrl(player.getHeadImg()))
				.placeholder(DrawableIds.default_avatar)
				.transform(new AvatarTransformation(context))
				.into(holder.avatarView);

        // The star badge takes precedence: a star user never shows the fx icon, even if the fx
        // check would also pass.
        if(VipUtils.isStarUser(player.getIsStar())) {
            holder.starView.setVisibility(View.VISIBLE);
            holder.fxView.setVisibility(View.GONE);
        } else if (VipUtils.shouldShowFxIcon(player.getIsFx(), player.getShowFxIcon())) {
            holder.fxView.setVisibility(View.VISIBLE);
            holder.starView.setVisibility(View.GONE);
        } else {
            holder.fxView.setVisibility(View.GONE);
            holder.starView.setVisibility(View.GONE);
        }
        
        // A final copy is needed so the anonymous click listener can capture the player bound to
        // this row.
        final PlayerBase player_ = player;
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A tap does nothing when no listener is set or when ClickChecker.isFastClick(500)
                // reports a fast click.
                if (listener != null && !ClickChecker.isFastClick(500)) {
                    listener.onPlayerClicked(player_);
                }
            }
            
        });
        
        return convertView;
    }
    
    /**
     * Headers follow the same section mapping as the rows. The players title appends favoriteCount
     * inside full-width parentheses.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null ) {
            View view = LayoutInflater.from(context).inflate(LayoutIds.invite_section_header, null);
            holder = new HeaderHolder();
            holder.headerTitle = (TextView) view.findViewById(ViewIds.invite_section_title);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (HeaderHolder)convertView.getTag();
        }
        if (section == 0) {
            if (!isInviteListEmpty()) {
                holder.headerTitle.setText(context.getString(StringIds.invite_header_invited));
            } else if (isPlayerListEmpty()) {
                holder.headerTitle.setText(context.getString(StringIds.invite_header_favorites));
            } else {
                holder.headerTitle.setText(context.getString(StringIds.invite_header_players) + "（" + favoriteCount + "）");
            }
        } else if (section == 1) {
            if (isInviteListEmpty()) {
                holder.headerTitle.setText(context.getString(StringIds.invite_header_favorites));
            } else if (!isPlayerListEmpty()) {
                holder.headerTitle.setText(context.getString(StringIds.invite_header_players) + "（" + favoriteCount + "）");
            } else {
                holder.headerTitle.setText(context.getString(StringIds.invite_header_favorites));
            }
        } else {
            holder.headerTitle.setText(context.getString(StringIds.invite_header_favorites));
        }
        return convertView;
    }

    class HeaderHolder {
        private TextView headerTitle;
    }
    
    /**
     * Falls back to an empty View when inflation returns null, so getItemView never receives a
     * null view.
     */
    private View createItemView(int viewType) {
        View itemView = inflateItemView(viewType);
        if (itemView == null) {
            itemView = new View(context);
        }
        return itemView;
    }

    /**
     * Returns null for any type other than 0 or 1.
     */
    private View inflateItemView(int viewType) {
        View view = null;
        if (viewType == 0) {
            view = inflater.inflate(LayoutIds.invite_player_item, null);
        } else if (viewType == 1) {
            view = inflater.inflate(LayoutIds.invite_player_item, null);
        }
        return view;
    }
    
    private boolean isInviteListEmpty() {
        return inviteList.size() <= 0;
    }

    private boolean isPlayerListEmpty() {
        return playerList.size() <= 0;
    }
    
    private boolean isFavoriteListEmpty() {
        return favoriteList.size() <= 0;
    }
    
    public void setListener(PlayerClickListener listener) {
        this.listener = listener;
    }

    /**
     * View holder stored as the row view's tag. data keeps the raw bound item, which may be an
     * InviteFavoriteInfo or a PlayerBase.
     */
    static class InviteItemHolder {
        ImageView avatarView;
        TextView countView;
        TextView nicknameView;
        View starView;
        View fxView;
        Object data;
    }
    
    private KtvDownloadManager downloadManager;
    /**
     * Receives the PlayerBase behind a tapped row, including rows that came from invite or
     * favorite entries.
     */
    public interface PlayerClickListener {
        void onPlayerClicked(PlayerBase player);
    }

	/**
	 * Passed to Glide.with, which ties avatar loads to this fragment's lifecycle.
	 */
	private AbsFrameworkFragment fragment;
}

/*
 * Turns a list of feed events into list rows of five kinds: opus, repost, live room, group and
 * another live kind. getItemViewType picks each row's kind from the event type and the opus
 * fields, and getLayout, getFindViewByIDs and renderData all branch on that same number, so the
 * four must stay in step. Click handlers send the row position to itemClickCallback, name taps
 * open the player's zone, and comment taps go to commentClickListener. setList and addData flag
 * events that have more than three comments before the base adapter stores them, and
 * fillFromNearby copies nearby feed entities into EventInfo. bindOpusCover and bindOpus share the
 * coverImage field, and the opus rows also read selectionState for the play checkbox.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicIconText;
import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.event.FxEventInfo;
import com.zaltatro.dto.sing.event.KuGroupEventInfo;
import com.zaltatro.dto.sing.opus.CommentData;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.SysWidgetOveride.EmojiSafeTextView;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.DynamicPraiseView;
import com.zaltatro.ktv.android.common.widget.KtvFlowLayout;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIcon;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.List;

public class DynamicAdapter extends BaseListAdapter2<EventInfo> implements SkinWidget {
    /**
     * Row kind numbers 0 to 5. getViewTypeCount returns 6 so that every one of them is a valid
     * view type, and 0 gets no layout.
     */
    private final int typeNone = 0;
    private final int typeOpus = 1;
    private final int typeRepost = 2;
    private final int typeLive = 3;
    private final int typeKuGroup = 4;
    private final int typeFx = 5;
    /**
     * Has the same value as typeLive, so events of type 1 are inflated, looked up and bound as
     * live rows by renderLive.
     */
    private final int typeLiveAlias = 3;
    /**
     * When true, bindOpus hides the comments, gifts, praise and comment controls on every opus
     * row.
     */
    private boolean disablePraise = false;
    /**
     * Gift avatar slots in display order. bindGifts loops over indexes 0 to 2 of this array, so it
     * needs at least three entries.
     */
    private int[] giftViewIds = new int[]{
            R.id.s0, R.id.s1, R.id.s2,
    };
    /**
     * bindOpusCover reads its playing flag and position for every opus row whose status is 1 or
     * more, so it must be set before such rows are bound.
     */
    private DynamicCommentHelper selectionState;
    /**
     * Receives the position and the clicked view from every ItemClickListener; while it is null,
     * those clicks do nothing.
     */
    protected ItemChildClickListener itemClickCallback;
    private CommentClickListener commentClickListener;
    /**
     * Handed as the keyword to each EventCommentAdapter that bindComments creates.
     */
    private String sourceFrom;
    protected KtvBaseFragment fragment;
    /**
     * Supplies the skin colours for nicknames, name spans and the invite card stroke.
     */
    private SkinManager skinManager = SkinManager.getInstance();

    /**
     * The base adapter gets the fragment's activity as its context. The fragment itself is kept
     * for avatar binders, fragment-scoped Glide loads and the comment adapters.
     */
    public DynamicAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    /** An adapter for the given list view (the rows are bound through the adapter's holders). */
    public DynamicAdapter(KtvBaseFragment fragment, com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView listView) {
        // The list view argument is not kept; rows are bound only through the single-argument
        // constructor's state.
        this(fragment);
    }

    /** Hears the results of a group host's pin and essence actions on rows. */
    public interface ActionListener {
        /** opOper: 1 pinned, 2 unpinned. */
        void onTopStatusChanged(int opOper, com.zaltatro.dto.sing.nearby.TangOpusTopStatusResponse response);

        /** opOper: 1 made essence, 2 no longer essence. */
        void onEssenceStatusChanged(int sex, int opOper, com.zaltatro.dto.sing.nearby.GroupStatusResponse data);
    }

    /**
     * Only stored and returned here; release sets it back to null.
     */
    private ActionListener actionListener;
    private com.zaltatro.dto.sing.event.DynamicNearbyEventInfo topEvent;
    private com.zaltatro.dto.sing.nearby.GroupTangInfo groupInfo;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    /** The group's pinned entry (null: none). */
    public void setTopEvent(com.zaltatro.dto.sing.event.DynamicNearbyEventInfo topEvent) {
        this.topEvent = topEvent;
    }

    public com.zaltatro.dto.sing.event.DynamicNearbyEventInfo getTopEvent() {
        return topEvent;
    }

    /** The group the list belongs to (null outside a group). */
    public void setGroupInfo(com.zaltatro.dto.sing.nearby.GroupTangInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public com.zaltatro.dto.sing.nearby.GroupTangInfo getGroupInfo() {
        return groupInfo;
    }

    /** Feed items of nearby feeds, in the same order (empty for none). */
    public List<EventInfo> convertData(List<com.zaltatro.dto.sing.nearby.NearbyDynamicEntity> entities) {
        // A fresh list on each call, so the caller can keep or change it freely.
        List<EventInfo> items = new java.util.ArrayList<EventInfo>();
        if (entities != null) {
            for (com.zaltatro.dto.sing.nearby.NearbyDynamicEntity entity : entities) {
                // Null entities are skipped, so the result can be shorter than the input: three
                // entities with one null give two items.
                if (entity != null) {
                    EventInfo info = new EventInfo();
                    fillFromNearby(info, entity);
                    items.add(info);
                }
            }
        }
        return items;
    }

    /** A nearby feed as the group's pinned entry. */
    public com.zaltatro.dto.sing.event.DynamicNearbyEventInfo toTopEvent(com.zaltatro.dto.sing.nearby.NearbyDynamicEntity entity) {
        com.zaltatro.dto.sing.event.DynamicNearbyEventInfo info = new com.zaltatro.dto.sing.event.DynamicNearbyEventInfo();
        // A null entity gives an empty pinned entry rather than null.
        if (entity != null) {
            fillFromNearby(info, entity);
        }
        return info;
    }

    /**
     * Copies the feed, live room and count fields one by one into the target, which may be a plain
     * EventInfo or the pinned-entry subtype.
     */
    protected static void fillFromNearby(EventInfo info, com.zaltatro.dto.sing.nearby.NearbyDynamicEntity entity) {
        com.zaltatro.dto.sing.opus.OpusBaseInfo opus = entity.getOpusBaseInfo();
        info.setOpusBaseInfo(opus);
        // The live player wins, then the opus's own player, else null. Example: no live player and
        // an opus with a player gives the opus player as the row's author.
        info.setEventPlayer(entity.getLivePlayer() != null ? entity.getLivePlayer() : opus != null ? opus.getPlayer() : null);
        info.setAlbumURL(entity.getAlbumURL());
        info.setFeedId(entity.getFeedId());
        info.setListenNum(entity.getListenNum());
        info.setPraiseNum(entity.getPraiseNum());
        info.setCommentNum(entity.getCommentNum());
        info.setSendGiftNum(entity.getSendGiftNum());
        info.setSendGiftPlayer(entity.getSendGiftPlayer());
        info.setEventType(entity.getEventType());
        info.setRoomId(entity.getRoomId());
        info.setRoomName(entity.getRoomName());
        info.setRoomImg(entity.getRoomImg());
        info.setLiveCreateTime(entity.getLiveCreateTime());
        info.setLiveSongName(entity.getLiveSongName());
        info.setLiveStatus(entity.getLiveStatus());
    }

    /** Rebinds the rows so they show the current play and praise state. */
    public void refreshState() {
        // notifyDataSetChanged makes visible rows run renderData again, which re-reads
        // selectionState for the checkbox and each event's praise flag.
        notifyDataSetChanged();
    }

    /** The page goes away: the adapter lets go of its items and listeners. */
    public void release() {
        // Drops the listener and group references before clearing the items, so nothing from the
        // old page is kept by the adapter.
        actionListener = null;
        topEvent = null;
        groupInfo = null;
        clear();
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;

    }

    /**
     * Sets the more-comments flag when the comment count is above three: 4 sets it, 3 leaves it as
     * it was. It never clears a flag, and a null or empty list does nothing.
     */
    public void markLongComments(List<EventInfo> data) {
        if (!CollectionUtils.isEmpty(data)) {
            for (EventInfo eventInfo : data) {
                if (eventInfo.getCommentNum() > 3) {
                    eventInfo.setHasMoreComment(true);
                }
            }
        }
    }

    public void setSelectionState(DynamicCommentHelper selectionState) {
        this.selectionState = selectionState;
    }

    public void setItemClickCallback(ItemChildClickListener itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    @Override
    public void setList(List<EventInfo> list) {
        // Marking happens before the base adapter gets the list, so the flag is already set when
        // the rows first bind.
        markLongComments(list);
        super.setList(list);
    }

    /** Puts the updated entry in place of the one at position; the caller rebinds the row. */
    public void replace(int position, EventInfo eventInfo) {
        // Out-of-range positions are ignored. No notify is sent, so the row keeps its old views
        // until the caller rebinds it.
        if (position >= 0 && position < mList.size()) {
            mList.set(position, eventInfo);
        }
    }

    @Override
    public void addData(List<EventInfo> list) {
        markLongComments(list);
        super.addData(list);
    }

    @Override
    public void updateSkin() {
        // A full rebind makes the name colours be read again from skinManager.
        notifyDataSetChanged();
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Returns the id list for the row's kind, matching the layout that getLayout inflates for
        // the same kind; typeNone gets null.
        int viewType = getItemViewType(position);
        if (viewType == typeOpus) {
            return getOpusViewIds();
        } else if (viewType == typeRepost) {
            return getRepostViewIds();
        } else if (viewType == typeLive) {
            return getLiveViewIds();
        } else if (viewType == typeKuGroup) {
            return getKuGroupViewIds();
        } else if (viewType == typeFx) {
            return getFxViewIds();
        }
        return null;
    }

    /**
     * Covers the header, the content, the cover block from bindOpusCover and the praise, comment,
     * share, gift and comment-list views used by bindOpus.
     */
    private int[] getOpusViewIds() {
        int headerIds[] = {
                R.id.on, R.id.oq, R.id.or, R.id.oo, R.id.op,
                R.id.rg, R.id.r9, R.id.ra, R.id.os, R.id.rh,
                R.id.ri, R.id.rj, R.id.rk, R.id.rl, R.id.rm,
                R.id.rn, R.id.ro, R.id.rp, R.id.rq, R.id.rr,
                R.id.rs, R.id.rt, R.id.ru, R.id.rv, R.id.rw,
                R.id.rx, R.id.rz, R.id.s3, R.id.s4,
                R.id.s5, R.id.s6, R.id.oj, R.id.sl,
        };
        return headerIds;
    }

    private int[] getRepostViewIds() {
        // Container, avatar, nickname, rank badge, level text and content used by bindRepost, plus
        // two header ids.
        int[] headerIds = {
                R.id.sn, R.id.so, R.id.oq, R.id.or, R.id.sp,
                R.id.sq, R.id.sr, R.id.ss
        };
        return headerIds;
    }

    private int[] getLiveViewIds() {
        int headerIds[] = {
                R.id.on, R.id.oq, R.id.or, R.id.oo, R.id.op,
                R.id.r9, R.id.ra, R.id.os, R.id.ou, R.id.sc,
                R.id.ox, R.id.ov, R.id.sd, R.id.s_, R.id.se
        };
        return headerIds;
    }

    private int[] getKuGroupViewIds() {
        int headerIds[] = {
                R.id.on, R.id.oq, R.id.or, R.id.oo, R.id.op,
                R.id.r9, R.id.ra, R.id.os, R.id.ou, R.id.s7,
                R.id.ox, R.id.s8, R.id.s9, R.id.s_
        };

        return headerIds;
    }

    private int[] getFxViewIds() {
        int headerIds[] = {
                R.id.on, R.id.oq, R.id.or, R.id.oo, R.id.op,
                R.id.r9, R.id.ra, R.id.os, R.id.ou, R.id.rb,
                R.id.rc, R.id.rd, R.id.rf, R.id.re,
        };
        return headerIds;
    }

    @Override
    public int getCount() {
        // Counts straight from the backing list, so getItem and getItemViewType must only be asked
        // for positions below this size.
        return mList.size();
    }

    @Override
    public EventInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflates the layout for the row's kind with no parent, so the parent's layout params are
        // not applied to the root view. typeNone leaves layoutId at 0 and returns null.
        View res = null;
        int viewType = getItemViewType(position);
        int layoutId = 0;
        if (viewType == typeOpus) {
            layoutId = R.layout.d4;
        } else if (viewType == typeRepost) {
            layoutId = R.layout.d_;
        } else if (viewType == typeLive) {
            layoutId = R.layout.d7;
        } else if (viewType == typeKuGroup) {
            layoutId = R.layout.d5;
        } else if (viewType == typeFx) {
            layoutId = R.layout.d3;
        }

        if (layoutId != 0) {
            res = inflater.inflate(layoutId, null);
        }
        return res;
    }

    @Override
    public int getViewTypeCount() {
        // One more than the largest kind number (5), so 0 to 5 are all in range.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: event type 0 with an opus of rtype 2 and type 1 gives typeRepost; the same
        // event with type 2 gives typeOpus. Type 0 with no opus gives typeNone, type 1 gives live,
        // type 2 gives Fx, type 3 gives group, and any other type gives typeNone.
        EventInfo eventInfo = getItemT(position);
        if (eventInfo == null)
            return typeNone;
        OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();
        if (eventInfo.getEventType() == 1) {
            return typeLiveAlias;
        } else if (eventInfo.getEventType() == 0 && opusBaseInfo != null) {
            if (opusBaseInfo.getRtype() != 0 && opusBaseInfo.getType() == 1) {
                return typeRepost;
            } else {
                return typeOpus;
            }
        } else if (eventInfo.getEventType() == 2) {
            return typeFx;
        } else if (eventInfo.getEventType() == 3) {
            return typeKuGroup;
        }
        return typeNone;
    }

    @Override
    public void renderData(final int position, View contentView, ViewHolder holder) {
        // The DebugLog call and its string building run only when debug logging is on.
        if (DebugLog.enabled) {
            DebugLog.log("DynamicAdapter", "position:" + position);
        }
        EventInfo eventInfo = getItemT(position);
        // A missing item or holder leaves the row as it is.
        if (eventInfo != null && holder != null) {
            // The kind is worked out again here rather than taken from the layout. A typeNone row
            // matches no branch and is not bound.
            int type = getItemViewType(position);
            if (type == typeOpus) {
                bindOpus(position, holder, eventInfo);
            } else if (type == typeRepost) {
                bindRepost(position, holder);
            } else if (type == typeLive) {
                renderLive(position, holder, eventInfo);
            } else if (type == typeKuGroup) {
                renderKuGroup(position, holder, eventInfo);
            } else if (type == typeFx) {
                renderFx(position, holder, eventInfo);
            }
        }
    }

    private void renderFx(final int position, ViewHolder holder, EventInfo eventInfo) {
        // Returns without binding when the event has no Fx part. Otherwise the header shows the Fx
        // live time instead of the feed time.
        if (eventInfo == null || holder == null || eventInfo.getFxEventInfo() == null)
            return;

        bindEventHeader(position, holder, eventInfo, eventInfo.getFxEventInfo().getFxLiveTime());
        View fxLiveContainer = holder.findView(R.id.rb);
        ImageViewCompat roomImage = (ImageViewCompat) holder.findView(R.id.rc);
        TextView fxOnlineCountText = (TextView) holder.findView(R.id.rd);
        TextView fxSongText = (TextView) holder.findView(R.id.rf);
        View liveInfoLayout = holder.findView(R.id.re);
        boolean isSongExist = false;
        boolean isOnlineCountExist = false;

        FxEventInfo fxEventInfo = eventInfo.getFxEventInfo();
        // An empty song hides the song line; otherwise the song name follows a fixed prefix.
        if (TextUtils.isEmpty(fxEventInfo.getFxSong())) {
            isSongExist = false;
            fxSongText.setVisibility(View.GONE);
        } else {
            isSongExist = true;
            fxSongText.setVisibility(View.VISIBLE);
            fxSongText.setText("在唱：" + fxEventInfo.getFxSong());
        }

        // A zero or negative count hides the count line.
        if (fxEventInfo.getFxOnlineCount() <= 0) {
            isOnlineCountExist = false;
            fxOnlineCountText.setVisibility(View.GONE);
        } else {
            isOnlineCountExist = true;
            fxOnlineCountText.setVisibility(View.VISIBLE);
            fxOnlineCountText.setText(FileSizeFormat.formatCount(fxEventInfo.getFxOnlineCount()) + "人在看");
        }
        // The info layout needs both lines. Example: a song with an online count of 0 hides both
        // the count text and the whole layout, though the song text itself stays visible.
        if (isSongExist && isOnlineCountExist) {
            liveInfoLayout.setVisibility(View.VISIBLE);
        } else {
            liveInfoLayout.setVisibility(View.GONE);
        }

        // Glide shows one fixed drawable while loading and on error. With no image URL the same
        // drawable is set directly, so a reused row does not keep the previous item's picture.
        if (!TextUtils.isEmpty(fxEventInfo.getFxRoomImg())) {
            com.bumptech.glide.Glide
                    .with(mContext)
                    .load(ImageUrlUtils.getImageUrl(fxEventInfo.getFxRoomImg()))
                    .placeholder(2130838930)
                    .error(2130838930).into(roomImage);
        } else {
            roomImage.setImageResource(2130838930);
        }

        // The position captured at bind time goes to itemClickCallback when the room block is
        // tapped.
        fxLiveContainer.setOnClickListener(new ItemClickListener(position));
    }

    private void renderKuGroup(final int position, ViewHolder holder, EventInfo eventInfo) {
        // Returns without binding when the event has no group part, and the header uses the
        // group's live time.
        if (eventInfo == null || holder == null || eventInfo.getKuGroupEventInfo() == null)
            return;

        bindEventHeader(position, holder, eventInfo, eventInfo.getKuGroupEventInfo().getKgLiveTime());
        View groupEventContainer = holder.findView(R.id.s7);
        EmojiSafeTextView kgGroupNameText = (EmojiSafeTextView) holder.findView(R.id.s8);
        KtvFlowLayout labelLayout = (KtvFlowLayout) holder.findView(R.id.s9);
        ImageViewCompat groupImg = (ImageViewCompat) holder.findView(R.id.ox);
        TextView kugroupOnlineNum = (TextView) holder.findView(R.id.s_);
        KuGroupEventInfo kuGroupEventInfo = eventInfo.getKuGroupEventInfo();

        kgGroupNameText.setText(kuGroupEventInfo.getKgGroupName());
        // Labels wrap to at most two lines in the flow layout.
        labelLayout.setMaxLine(2);
        // Reused rows still hold the labels of their last item, so they are removed first. The
        // layout starts hidden and is shown only once a non-blank label is added.
        labelLayout.removeAllViews();
        labelLayout.setVisibility(View.GONE);
        String lables = kuGroupEventInfo.getKgLabel();
        if (!TextUtils.isEmpty(lables)) {
            // Each piece from the comma split becomes one label, and null or blank pieces are
            // skipped. A label that is not blank is shown as it is, without trimming.
            String[] arr = FileSizeFormat.split(lables, ",");
            for (String label : arr) {
                if (label != null && label.trim().length() != 0) {
                    labelLayout.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout
                            .ce, labelLayout, false);
                    textView.setText(label);
                    labelLayout.addView(textView);
                }
            }
        }

        // Zero or negative counts hide the online line; otherwise it shows the formatted count
        // with a suffix.
        if (kuGroupEventInfo.getKgOnlineCount() <= 0) {
            kugroupOnlineNum.setVisibility(View.GONE);
        } else {
            kugroupOnlineNum.setVisibility(View.VISIBLE);
            kugroupOnlineNum.setText(FileSizeFormat.formatCount(kuGroupEventInfo.getKgOnlineCount
                    ()) + "人在线");
        }

        if (!TextUtils.isEmpty(kuGroupEventInfo.getKgGroupImg())) {
            com.bumptech.glide.Glide
                    .with(mContext)
                    .load(ImageUrlUtils.getImageUrl(kuGroupEventInfo.getKgGroupImg()))
                    .placeholder(2130838930)
                    .error(2130838930).into(groupImg);
        } else {
            groupImg.setImageResource(2130838930);
        }

        // The position captured at bind time goes to itemClickCallback when the group block is
        // tapped.
        groupEventContainer.setOnClickListener(new ItemClickListener(position));

    }

    /**
     * Binds the shared header with the live creation time, then the room name, song line, listener
     * count and room picture.
     */
    private void renderLive(final int position, ViewHolder holder, EventInfo eventInfo) {
        if (eventInfo == null || holder == null)
            return;

        bindEventHeader(position, holder, eventInfo, eventInfo.getLiveCreateTime());
        View liveContainer = holder.findView(R.id.sc);
        ImageViewCompat roomImg = (ImageViewCompat) holder.findView(R.id.ox);
        EmojiSafeTextView roomNameText = (EmojiSafeTextView) holder.findView(R.id.ov);
        EmojiSafeTextView roomNameChoreography = (EmojiSafeTextView) holder.findView(R.id.se);
        TextView liveSongNameText = (TextView) holder.findView(R.id.sd);
        TextView onlineNumText = (TextView) holder.findView(R.id.s_);
        roomNameText.setText(eventInfo.getRoomName());
        // Ends up true only when the song line and the count line are both hidden. Example: empty
        // song with count 12 first sets it true, and the count branch then sets it back to false.
        boolean isLiveInfo = false;
        if (TextUtils.isEmpty(eventInfo.getLiveSongName())) {
            liveSongNameText.setVisibility(View.GONE);
            isLiveInfo = true;
        } else {
            liveSongNameText.setVisibility(View.VISIBLE);
            liveSongNameText.setText("在唱：" + eventInfo.getLiveSongName());
            isLiveInfo = false;
        }

        if (eventInfo.getLiveOnlineCount() <= 0) {
            onlineNumText.setVisibility(View.GONE);
        } else {
            onlineNumText.setVisibility(View.VISIBLE);
            onlineNumText.setText(FileSizeFormat.formatCount(eventInfo.getLiveOnlineCount()) + "人在听");
            isLiveInfo = false;
        }

        if (!TextUtils.isEmpty(eventInfo.getRoomImg())) {
            com.bumptech.glide.Glide
                    .with(mContext)
                    .load(ImageUrlUtils.getImageUrl(eventInfo.getRoomImg()))
                    .placeholder(2130838930)
                    .error(2130838930)
                    .into(roomImg);

        } else {
            roomImg.setImageResource(2130838930);
        }

        // with neither song nor listener count shown, the room name moves to the alternate view
        if (isLiveInfo && roomNameChoreography != null) {
            roomNameChoreography.setText(eventInfo.getRoomName());
            roomNameText.setVisibility(View.GONE);
            roomNameChoreography.setVisibility(View.VISIBLE);
        } else {
            // Layouts without the alternate view just keep the regular room name visible.
            if (roomNameChoreography != null) {
                roomNameText.setVisibility(View.VISIBLE);
                roomNameChoreography.setVisibility(View.GONE);
            } else {
                roomNameText.setVisibility(View.VISIBLE);
            }

        }

        // The position captured at bind time goes to itemClickCallback when the live block is
        // tapped.
        liveContainer.setOnClickListener(new ItemClickListener(position));
    }

    /**
     * Header shared by live, group and Fx rows: a 45dp avatar, the given timestamp formatted, the
     * author's nickname and an optional phone-contact name.
     */
    private void bindEventHeader(final int position, ViewHolder holder, EventInfo eventInfo, long time) {

        View avatar = holder.findView(R.id.on);
        final AvatarBinder avatarBinder = new AvatarBinder(fragment, avatar);
        avatarBinder.setSize(NetworkUtils2.dpToPx(mContext, 45));
        LinearLayout contactNameLayout = (LinearLayout) holder.findView(R.id.r9);
        TextView contactNameText = (TextView) holder.findView(R.id.ra);
        TextView nickname = (TextView) holder.findView(R.id.op);
        TextView timeText = (TextView) holder.findView(R.id.os);
        timeText.setText(TimeUtils.formatTimestamp(time, false));
        // The avatar's parent must be a RelativeLayout or this cast throws. The params are changed
        // in place to 45dp square.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        param.width = NetworkUtils2.dpToPx(mContext, 45);
        param.height = NetworkUtils2.dpToPx(mContext, 45);
        PlayerBase player = eventInfo.getEventPlayer();
        // With no player, the nickname, avatar and name click are not set by this bind.
        if (player != null) {
            nickname.setText(player.getNickname());
            nickname.setTextColor(skinManager.getColor(SkinColorKeys.nameColor));
            nickname.requestLayout();
            avatarBinder.bind(player, true);
            // Tapping the nickname opens that player's zone through ZoneNavigator.
            nickname.setOnClickListener(new PlayerClickListener(player.getPlayerId()));
        }

        // The contact name is shown only when the contact source is 6 and the contact nickname is
        // not empty.
        if (eventInfo.getPhoneContactSource() == 6 && !TextUtils.isEmpty(eventInfo.getPhoneContactNickname())) {
            contactNameLayout.setVisibility(View.VISIBLE);
            contactNameText.setText(eventInfo.getPhoneContactNickname());
        } else {
            contactNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a repost row: the event player's avatar and nickname, a content line built from the
     * opus name, and a rank text and badge.
     */
    private void bindRepost(final int position, final ViewHolder holder) {
        if (holder == null || getItemT(position) == null) {
            return;
        }
        EventInfo eventInfo = getItemT(position);
        OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();
        TextView nicknameText = (TextView) holder
                .findView(R.id.sp);

        TextView levelName = (TextView) holder
                .findView(R.id.sr);

        PlayerBase playerBase = eventInfo.getEventPlayer();

        View avatar = holder.findView(R.id.so);
        ImageViewCompat rankImg = (ImageViewCompat) holder.findView(R.id.sq);
        TextView content = (TextView) holder.findView(R.id.ss);
        // Sex 1 picks one string resource and every other value picks the other; both are
        // formatted with the opus name.
        if (playerBase.getSex() == 1) {
            content.setText(mContext.getString(R.string.wn,
                    opusBaseInfo.getOpusName()));
        } else {
            content.setText(mContext.getString(R.string.wm,
                    opusBaseInfo.getOpusName()));
        }

        AvatarBinder avatarBinder = new AvatarBinder(fragment, avatar);
        avatarBinder.setSize(NetworkUtils2.dpToPx(mContext, 45));

        avatarBinder.bind(
                playerBase, true);
        // Text longer than three characters loses its first three: "ABCDEF" becomes "DEF". Text of
        // three or fewer characters, or null, is shown as it is.
        String rankContent = opusBaseInfo.getRankContent();
        String result = rankContent;
        if (result != null && result.length() > 3) {
            result = result.subSequence(3, result.length()).toString();
        }
        nicknameText.setText(playerBase.getNickname());
        levelName.setText(result);
        // rtype values 1 to 3 each pick a badge drawable; any other value leaves the badge as it
        // was.
        if (opusBaseInfo.getRtype() == 1) {
            rankImg.setImageResource(2130840671);
        } else if (opusBaseInfo.getRtype() == 2) {
            rankImg.setImageResource(2130840672);
        } else if (opusBaseInfo.getRtype() == 3) {
            rankImg.setImageResource(2130840673);
        }
        content.requestLayout();
        nicknameText.requestLayout();
        // Tapping anywhere in the repost container sends this row's position to itemClickCallback.
        View repostContainer = holder.findView(R.id.sn);
        repostContainer.setOnClickListener(new ItemClickListener(position));
    }

    /**
     * Binds an opus row. It sets the score star, the cover through bindOpusCover, the badge, the
     * description and the counts, then the invited-song card, then the praise, comment and gift
     * area, then the contact name. Later steps may override the badge and the reason label set
     * earlier.
     */
    void bindOpus(final int position, ViewHolder holder,
                  EventInfo eventInfo) {
        if (eventInfo == null || eventInfo.getOpusBaseInfo() == null)
            return;

        OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();
        View avatar = holder
                .findView(R.id.on);

        AvatarBinder binder = new AvatarBinder(fragment, avatar);
        binder.setSize(NetworkUtils2.dpToPx(mContext, 45));
        ImageView star = (ImageView) holder.findView(R.id.rq);
        View opusContainer = holder.findView(R.id.oo);
        LinearLayout nameLayout = (LinearLayout) holder.findView(R.id.r9);
        TextView nickname = (TextView) holder
                .findView(R.id.op);
        TextView nameText = (TextView) holder.findView(R.id.ra);
        TextView time = (TextView) holder.findView(R.id.os);

        EmojiSafeTextView content = (EmojiSafeTextView) holder.findView(R.id.rh);
        TextView mPublishReason = (TextView) holder.findView(R.id.rg);
        DynamicPraiseView praiseView = (DynamicPraiseView) holder
                .findView(R.id.s4);
        SkinSecondaryIcon commentView = (SkinSecondaryIcon) holder.findView(R.id.s6);
        View shareView = holder.findView(R.id.sl);
        TextView dynamicTitle = (TextView) holder
                .findView(R.id.rj);
        ImageView prizeImg = (ImageView) holder
                .findView(R.id.rr);
        TextView numTextView = (TextView) holder.findView(R.id.s5);
        View contentContainer = holder
                .findView(R.id.ri);
        boolean isPlayerInvited = false;

        // An inviter with a non-zero player id marks the opus as an invited song, which changes
        // the badge, the cover tip and possibly the whole content layout below.
        if (opusBaseInfo.getInviterPlayer() != null &&
                opusBaseInfo.getInviterPlayer().getPlayerId() != 0) {
            isPlayerInvited = true;
        }
        // Type 2 shows the reason label; the invite card may later replace its text.
        if (opusBaseInfo.getType() == 2) {
            mPublishReason.setVisibility(View.VISIBLE);
            mPublishReason.setText("转发：");
        } else {
            mPublishReason.setVisibility(View.GONE);
        }

        // No score hides the star. Otherwise SongScoreHelper turns the score string into numbers,
        // fills rawScores[0] through the one-slot out array, and picks the star icon from both
        // values.
        String scoreString = opusBaseInfo.getScore();
        if (TextUtils.isEmpty(scoreString)) {
            star.setVisibility(View.GONE);
        } else {
            star.setVisibility(View.VISIBLE);
            String[] rawScores = new String[1];
            float[] scores = SongScoreHelper.decryptAverageScore(scoreString, rawScores);
            star.setImageResource(SongScoreHelper.getLevelForSmallIconRest(scores[0], rawScores[0]));
        }

        // Must run before the invite block, because it assigns coverImage at 90dp, and the invite
        // block then shrinks that same view to 86dp.
        bindOpusCover(position, holder, eventInfo);

        // The badge is decided in layers and the last match wins: activity status, then snippet,
        // then opus type 3 or 10, then invitation. Example: a snippet that is not invited but has
        // opus type 3 ends with the type-3 drawable. Activity status values other than -1, 0 and 1
        // leave the badge as it was.
        if (opusBaseInfo.getActivityStatus() == -1) {
            prizeImg.setVisibility(View.GONE);
        } else if (opusBaseInfo.getActivityStatus() == 0 || opusBaseInfo.getActivityStatus() == 1) {
            prizeImg.setImageResource(R.drawable.y_);
            prizeImg.setVisibility(View.VISIBLE);
        }
        if (opusBaseInfo.getIsSnippet() == 1) {
            if (isPlayerInvited) {
                prizeImg.setVisibility(View.GONE);
            } else {
                prizeImg.setImageResource(R.drawable.ye);
                prizeImg.setVisibility(View.VISIBLE);
            }
        }

        if (opusBaseInfo.getOpusType() == 3) {
            prizeImg.setVisibility(View.VISIBLE);
            prizeImg.setImageResource(R.drawable.yb);
        } else if (opusBaseInfo.getOpusType() == 10) {
            prizeImg.setVisibility(View.VISIBLE);
            prizeImg.setImageResource(R.drawable.yd);
        }

        PlayerBase playerBase = eventInfo.getEventPlayer();

        nickname.setText(playerBase.getNickname());
        nickname.requestLayout();
        // The emoji-aware text is built before the type check, because the fallback below also
        // uses it.
        SpannableString spannableString = EmojiSpannableHelper.createEmojiSpannableForView(mContext, content, opusBaseInfo.getDescr());

        // Type 3 shows a fixed label instead of the description. If setting the spanned text
        // throws, the plain string of the description is shown instead.
        try {
            if (opusBaseInfo.getType() == 3)
            {
                content.setText("收录了作品：");
            } else {
                content.setText(spannableString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            content.setText(spannableString.toString());
        }
        content.requestLayout();
        // The avatar is bound to the event player, tapping the author block opens that player's
        // zone, and the time comes from the opus creation time.
        binder.bind(playerBase, true);
        opusContainer.setOnClickListener(new PlayerClickListener(playerBase.getPlayerId()));
        time.setText(TimeUtils.formatTimestamp(opusBaseInfo.getCreateTime(), false));
        ListView commentLv = (ListView) holder
                .findView(R.id.oj);
        View giftContainer = holder
                .findView(R.id.rz);
        // A zero count shows a fixed word in place of a number; other counts use the compact
        // format. The comment count below follows the same rule.
        if (eventInfo.getPraiseNum() == 0) {
            numTextView.setText("点赞");
        } else {
            numTextView.setText(FileSizeFormat.formatCompactCount(eventInfo.getPraiseNum()));
        }
        if (eventInfo.getCommentNum() == 0) {
            commentView.setText("评论");
        } else {
            commentView.setText(FileSizeFormat.formatCompactCount(eventInfo.getCommentNum()));
        }

        // Padding and background are reset on every bind because rows are reused; only the invite
        // card branch sets them again.
        contentContainer.setPadding(0, 0, 0, 0);
        contentContainer.setBackgroundDrawable(null);
        if (isPlayerInvited) {

            // The framed card is used only for invited opuses that are not type 2 and whose own
            // player is missing or has a different nickname from the event player. Example: event
            // player "A" and opus player "B" gives the card.
            if (opusBaseInfo.getType() != 2 &&
                    (opusBaseInfo.getPlayer() == null ||
                            (!TextUtils.equals(
                                    playerBase.getNickname(),
                                    opusBaseInfo.getPlayer().getNickname()
                            )))
                    ) {
                content.setVisibility(View.GONE);

                dynamicTitle.setVisibility(View.VISIBLE);
                mPublishReason.setVisibility(View.VISIBLE);
                mPublishReason.setText("收到约歌作品:");
                // coverImage is the view that bindOpusCover just found for this same row, so this
                // resizes this row's cover to 86dp.
                if (coverImage != null) {
                    ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
                    layoutParams.height = NetworkUtils2.dpToPx(mContext, 86);
                    layoutParams.width = NetworkUtils2.dpToPx(mContext, 86);
                    coverImage.setLayoutParams(layoutParams);
                }

                int paddingX = NetworkUtils2.dpToPx(mContext, 7.5f);
                int paddingY = NetworkUtils2.dpToPx(mContext, 9);

                contentContainer.setPadding(paddingX, paddingY, paddingX, paddingY);
                // The stroke drawable is created once and then shared by every invite card.
                if (strokeDrawable == null) {
                    strokeDrawable = createStrokeDrawable();
                }

                contentContainer.setBackgroundDrawable(strokeDrawable);
                // Replaces the avatar just bound with the inviter's head image.
                binder.loadAvatar(ImageUrlUtils.getAvatarUrl(opusBaseInfo.getInviterPlayer().getHeadImg()));

                // A missing opus player becomes an empty PlayerBase, so the title can still be
                // built.
                PlayerBase player = opusBaseInfo.getPlayer();
                if (player == null) {
                    player = new PlayerBase();
                }
                // The title is the player's nickname, a full-width colon, then the description.
                // The name span covers the first nameLen characters, which assumes the nickname
                // length matches that prefix.
                String dynamicTitleString = player.getNickname() + "：" + opusBaseInfo.getDescr();
                int nameLen = player.getNicknameLength();
                try {
                    SpannableString spannableString1 = EmojiSpannableHelper.createEmojiSpannableForView(mContext, dynamicTitle, dynamicTitleString);

                    // A PlayerNameSpan on the name part makes it tappable, and
                    // SingleTapLinkMovementMethod lets the TextView pass taps to the span. If
                    // anything throws while the spans are built, the plain title text is shown.
                    spannableString1.setSpan(new EventCommentAdapter.PlayerNameSpan(player.getPlayerId()), 0, nameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(skinManager.getColor(SkinColorKeys.nameColor));
                    spannableString1.setSpan(foregroundColorSpan, 0, opusBaseInfo.getPlayer().getNicknameLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dynamicTitle.setText(new SpannableStringBuilder(spannableString1));
                    dynamicTitle.setMovementMethod(SingleTapLinkMovementMethod.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                    dynamicTitle.setText(dynamicTitleString);
                }
            } else {
                content.setVisibility(View.VISIBLE);
                dynamicTitle.setVisibility(View.GONE);
            }

            // Every invited opus ends with the invite badge, whether or not the card layout was
            // used.
            prizeImg.setVisibility(View.VISIBLE);
            prizeImg.setImageResource(R.drawable.yc);
        } else {
            content.setVisibility(View.VISIBLE);
            dynamicTitle.setVisibility(View.GONE);
        }

        // The comment list, gifts and praise or comment controls appear only when praise is
        // enabled and rtype is 0; otherwise all of them are hidden.
        if (!disablePraise && opusBaseInfo.getRtype() == 0) {//可点赞

            bindComments(position, eventInfo, commentLv);
            bindGifts(eventInfo, giftContainer, position, mPublishReason);
            praiseView.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
            numTextView.setVisibility(View.VISIBLE);
            // One listener handles praise, comment and share, so itemClickCallback tells them
            // apart by the view it receives.
            ItemClickListener clicker = new ItemClickListener(position);
            praiseView.setOnClickListener(clicker);
            commentView.setOnClickListener(clicker);
            shareView.setOnClickListener(clicker);
            // Tapping the praise count forwards the tap to the praise view, so both go through the
            // same click path.
            numTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    praiseView.performClick();
                }
            });
            praiseView.setPraise(eventInfo.isHasPraise());
        } else {
            commentLv.setVisibility(View.GONE);
            giftContainer.setVisibility(View.GONE);
            praiseView.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            numTextView.setVisibility(View.GONE);
        }

        if (eventInfo.getPhoneContactSource() == 6 && !TextUtils.isEmpty(eventInfo.getPhoneContactNickname())) {
            nameLayout.setVisibility(View.VISIBLE);
            nameText.setText(eventInfo.getPhoneContactNickname());
        } else {
            nameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set by bindOpusCover on each opus bind and read just after in bindOpus. It holds the cover
     * of the row bound most recently.
     */
    private ImageView coverImage;
    /**
     * Created lazily by createStrokeDrawable the first time an invite card is drawn.
     */
    private Drawable strokeDrawable;

    /**
     * Binds the cover area. Status below 1 shows only a status message. Otherwise it shows the
     * cover, the play checkbox, the song name, the listen count and an optional chorus or "sent
     * to" tip.
     */
    private void bindOpusCover(final int position, ViewHolder holder, EventInfo eventInfo) {
        OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();
        View dynamicCoverState = holder
                .findView(R.id.ro);
        CheckBox checkBox = (CheckBox) holder
                .findView(R.id.rn);
        coverImage = (ImageView) holder
                .findView(R.id.rm);

        View inviteCoverTip = holder
                .findView(R.id.rs);
        TextView sendToPerson = (TextView) holder.findView(R.id.rt);
        TextView singerName = (TextView) holder.findView(R.id.rv);
        View listenIcon = holder.findView(R.id.rw);
        listenIcon.setVisibility(View.GONE);

        // Resets the cover to 90dp on each bind, because an invite card on a reused row may have
        // shrunk it to 86dp.
        if (coverImage != null) {
            ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
            layoutParams.width = NetworkUtils2.dpToPx(mContext, 90);
            layoutParams.height = NetworkUtils2.dpToPx(mContext, 90);
            coverImage.setLayoutParams(layoutParams);
        }
        final int status = opusBaseInfo.getStatus();
        SkinSecondaryIconText statusTextView = (SkinSecondaryIconText) holder.findView(R.id.rl);
        // Status -1 or 0 gets a message from getStatusText, and any other value below 1 gets empty
        // text. The cover, checkbox and cover-state views are hidden.
        if (status < 1) {
            dynamicCoverState.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            String text = getStatusText(status, (opusBaseInfo.getType()));
            statusTextView.setVisibility(View.VISIBLE);
            statusTextView.setText(text);

        } else {
            // The invite tip is hidden first and shown again below only for chorus or invited
            // opuses.
            inviteCoverTip.setVisibility(View.GONE);
            statusTextView.setVisibility(View.GONE);
            dynamicCoverState.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
            checkBox.setEnabled(true);
            dynamicCoverState.setOnClickListener(new ItemClickListener(
                    position));
            TextView songNameText = (TextView) holder
                    .findView(R.id.rp);
            TextView listenCountText = (TextView) holder
                    .findView(R.id.rx);
            songNameText.setText(opusBaseInfo.getOpusName());
            songNameText.requestLayout();
            listenCountText.setText(FileSizeFormat.formatCount(eventInfo.getListenNum()) + "人听过");
            // Checked only on the playing row. Example: while playing with playing position 4, row
            // 4 is checked and every other row is unchecked.
            checkBox.setChecked(selectionState.isPlaying() && position == selectionState.getPlayingPosition());
            String albumUrl = eventInfo.getAlbumURL();
            // With no album URL, the fallback cover is set directly instead of loading.
            if (!TextUtils.isEmpty(albumUrl)) {
                com.bumptech.glide.Glide
                        .with(mContext)
                        .load(ImageUrlUtils.getImageUrl(albumUrl))
                        .placeholder(2130840654)
                        .error(R.drawable.a65)
                        .into(coverImage);
            } else {
                coverImage.setImageResource(R.drawable.a65);
            }

            ImageView avatar = (ImageView) holder.findView(R.id.ru);

            PlayerBase chorusPlayer = opusBaseInfo.getChorusPlayer();

            // A type-3 opus with a chorus player shows the chorus partner's name and round avatar,
            // and the listen icon.
            if (opusBaseInfo.getOpusType() == 3 && chorusPlayer != null) {
                inviteCoverTip.setVisibility(View.VISIBLE);
                sendToPerson.setText("与");
                listenIcon.setVisibility(View.VISIBLE);
                singerName.setText(chorusPlayer.getNickname());
                singerName.requestLayout();
                com.bumptech.glide.Glide
                        .with(fragment)
                        .load(ImageUrlUtils.getAvatarUrl(chorusPlayer.getHeadImg()))
                        .placeholder(2130838930)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{(com.bumptech.glide.load.resource.bitmap.BitmapTransformation) new GlideCircleTransform(mContext)})
                        .into(avatar);
            }
            // One listener serves both the checkbox and the cover image.
            ItemClickListener clickListener = new ItemClickListener(position);
            checkBox.setOnClickListener(clickListener);
            // The checkbox is stored as the cover's tag, so the cover view passed to the click
            // callback carries its row's checkbox.
            coverImage.setTag(checkBox);
            coverImage.setOnClickListener(clickListener);

            PlayerBase inviterPlayer = opusBaseInfo.getInviterPlayer();

            // Runs after the chorus block, so an invited opus with an opus player replaces the
            // chorus tip text and avatar with the inviter's.
            if (inviterPlayer != null && inviterPlayer.getPlayerId() != 0) {

                if (opusBaseInfo.getPlayer() != null) {
                    inviteCoverTip.setVisibility(View.VISIBLE);
                    sendToPerson.setText("送给");
                    singerName.setText(inviterPlayer.getNickname());
                    singerName.requestLayout();
                    com.bumptech.glide.Glide
                            .with(fragment)
                            .load(ImageUrlUtils.getAvatarUrl(inviterPlayer.getHeadImg()))
                            .placeholder(2130838930)
                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{(com.bumptech.glide.load.resource.bitmap.BitmapTransformation) new GlideCircleTransform(mContext)})
                            .into(avatar);
                }
            }
        }
    }

    /**
     * Transparent fill with a 0.5dp border in the skin's stroke colour. It is read once, because
     * bindOpus caches the result.
     */
    private Drawable createStrokeDrawable() {
        int strokeColor = skinManager.getColor(SkinColorKeys.strokeColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(android.graphics.Color.TRANSPARENT);
        gradientDrawable.setStroke(DisplayUtils.dpToPx(mContext, 0.5f), strokeColor);
        return gradientDrawable;
    }

    /**
     * Status -1 gets the violation message. Status 0 gets one of two deletion messages, chosen by
     * whether the type is 2. Any other status returns an empty string.
     */
    private String getStatusText(int status, int type) {
        String result = "";
        if (status == -1) {
            result = "作品违规，被送进小黑屋出不来啦";
        } else if (status == 0) {
            if (type == 2) {
                result = "动态被主人狠心的删除啦";
            } else {
                result = "作品被主人狠心的删除啦";
            }

        }
        return result;
    }

    /**
     * Binds the embedded comment list. Showing it needs a non-empty comment list and either a
     * non-zero list count or the more-comments flag; otherwise the list is hidden.
     */
    private void bindComments(int position, EventInfo eventInfo,
                              ListView commentLv) {
        int size = eventInfo.getCommentListCount();
        if (!(DisplayUtils.getScreenWidth() <= 15 && eventInfo
                .getOpusBaseInfo().getType() == 2) &&
                (((size != 0) || eventInfo.isHasMoreComment()) && !eventInfo
                        .getCommentList().isEmpty())) {
            commentLv.setVisibility(View.VISIBLE);
            // The footer is added only the first time, so a reused ListView keeps one footer.
            if (commentLv.getFooterViewsCount() == 0) {
                View footerView = LayoutInflater.from(mContext).inflate(R.layout.cd, null);
                commentLv.addFooterView(footerView);
            }
            // The footer is visible only when the event has more comments, and tapping it sends
            // this row's position to itemClickCallback.
            View footerView = commentLv.findViewById(R.id.oi);
            if (footerView != null) {
                footerView.setVisibility(eventInfo.isHasMoreComment() ? View.VISIBLE : View.GONE);
                ItemClickListener itemClickListener = new ItemClickListener(position);
                footerView.setOnClickListener(itemClickListener);
            }

            // Each bind builds a new comment adapter for this event, with sourceFrom as its
            // keyword.
            EventCommentAdapter commentAdapter = new EventCommentAdapter(fragment, eventInfo);
            commentAdapter.setKeyword(sourceFrom);
            commentLv.setAdapter(commentAdapter);
            // The comment adapter's own index is dropped, and the row position is passed to
            // commentClickListener instead.
            commentAdapter.setClickListener(new CommentClickListener() {
                @Override
                public void onCommentClick(View v, CommentData commentData, int index) {
                    if (commentClickListener != null) {
                        commentClickListener.onCommentClick(v, commentData, position);
                    }
                }
            });
        } else {
            commentLv.setVisibility(View.GONE);
        }
    }

    void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * Keeps the position given at bind time. It is used by every row-level click in this adapter,
     * and the view argument lets the callback tell the clicked views apart.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int posiotion) {
            this.position = posiotion;
        }

        @Override
        public void onClick(View v) {
            if (itemClickCallback != null) {
                itemClickCallback.onItemChildClick(position, v);
            }
        }
    }

    /**
     * Hidden when the gift count is 0 or the giver list is null or empty. Otherwise slot i shows
     * giver i only while i is below both the count and the list size. Example: count 5 with two
     * givers fills two slots, hides the third, and the text shows the formatted 5.
     */
    private void bindGifts(EventInfo eventInfo,
                           View container, int position, View publishReason) {
        if (hasNoGifts(eventInfo) || eventInfo.getSendGiftPlayer()==null || eventInfo.getSendGiftPlayer().isEmpty()) {
            container.setVisibility(View.GONE);
        } else {
            int size = eventInfo.getSendGiftNum();
            container.setVisibility(View.VISIBLE);

            for (int i = 0; i < 3; i++) {
                View imageView = container.findViewById(giftViewIds[i]);
                // A slot that is not an ImageView is hidden rather than loaded.
                if (imageView instanceof ImageView && i < size && i < eventInfo.getSendGiftPlayer().size()) {
                    loadGiftAvatar((ImageView)imageView, eventInfo.getSendGiftPlayer().get(i), publishReason);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }

            SkinBasicIconText countTv = (SkinBasicIconText) container.findViewById(R.id.s3);
            // Counts above three use the "and N people" text; three or fewer use a string resource
            // formatted with the count.
            if (size > 3) {
                countTv.setText("等" + FileSizeFormat.formatCount(size) + "人送礼");
            } else {
                countTv.setText(mContext.getString(R.string.e5, size));
            }

            container.setOnClickListener(new ItemClickListener(position));
        }
    }

    private boolean hasNoGifts(EventInfo eventInfo) {
        return eventInfo.getSendGiftNum() == 0;
    }

    /**
     * Avatars are 25dp when the reason label is visible and 30dp otherwise, loaded round through
     * GlideCircleTransform into the resized view.
     */
    private void loadGiftAvatar(ImageView imageView, PlayerBase giftInfo, View publishReason) {
        imageView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (publishReason!= null && publishReason.getVisibility() == View.VISIBLE){
            layoutParams.height = NetworkUtils2.dpToPx(mContext, 25);
            layoutParams.width = NetworkUtils2.dpToPx(mContext, 25);
        } else{
            layoutParams.height = NetworkUtils2.dpToPx(mContext, 30);
            layoutParams.width = NetworkUtils2.dpToPx(mContext, 30);
        }
        imageView.setLayoutParams(layoutParams);
        com.bumptech.glide.Glide
                .with(fragment)
                .load(ImageUrlUtils.getAvatarUrl(giftInfo.getHeadImg()))
                .placeholder(2130838930)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{(com.bumptech.glide.load.resource.bitmap.BitmapTransformation) new GlideCircleTransform(mContext)})
                .into(imageView);
    }


    /**
     * Opens the zone of the player id captured at bind time.
     */
    private class PlayerClickListener implements View.OnClickListener {
        private int playerId;

        PlayerClickListener(int playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onClick(View v) {
            openUserPage(playerId);
        }
    }

    /**
     * All name and author taps in this adapter go through this method to ZoneNavigator.
     */
    private void openUserPage(int playerId) {
        ZoneNavigator.openZone(playerId);
    }

}

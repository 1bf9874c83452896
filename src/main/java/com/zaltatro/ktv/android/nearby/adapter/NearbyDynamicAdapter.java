/*
 * Binds a feed of nearby entries to list rows: live rooms and sung works each get their own layout
 * and binding path. getItemViewType maps an entry's event type to a view type (1 to 2 for live, 0
 * to 1 for a work, anything else to 0). getLayout and renderData both switch on that value, so
 * they always agree. Work rows fill a shared header, a detail block with cover, badges and notice,
 * a gift strip and praise and comment counts. Row clicks go through ItemClickListener to
 * clickHandler with the row position, while avatar taps and pin changes go to actionListener. Host
 * mode, the pinned entry, the playback selector and a cached border drawable are state kept across
 * rows.
 */
package com.zaltatro.ktv.android.nearby.adapter;

import com.bumptech.glide.Glide;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.nearby.GroupTangInfo;
import com.zaltatro.dto.sing.nearby.NearbyDynamicEntity;
import com.zaltatro.dto.sing.nearby.TangOpusTopStatusResponse;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.SysWidgetOveride.EmojiSafeTextView;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.util.PlayerAvatarHolder;
import com.zaltatro.ktv.android.common.util.DistanceUtils;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.DynamicPraiseView;
import com.zaltatro.ktv.android.dynamic.adapter.ItemChildClickListener;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIcon;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;
import com.zaltatro.ktv.android.nearby.delegate.NearbyDynamicDelegate;
import com.zaltatro.ktv.android.nearby.dialog.TangTopPopup;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.glide.GlideCircleTransform;

public class NearbyDynamicAdapter extends BaseListAdapter2<NearbyDynamicEntity> {
    private KtvBaseFragment fragment;
    protected ItemChildClickListener clickHandler;
    private int primaryColor;
    private int avatarSize;
    /**
     * Supplies playback state. When set, each work row's checkbox is checked only if something is
     * playing at that row's position. When null, the checkbox is left untouched.
     */
    private NearbyDynamicDelegate selector;
    /**
     * Handed to every pin popup together with the row's own entry. setTopEntity writes here too,
     * so it holds the group's pinned entry.
     */
    private NearbyDynamicEntity selectedEntity;
    protected ActionListener actionListener;
    /**
     * Number of gift avatar slots. bindGiftPlayers indexes giftAvatarIds up to this count, so it
     * must not exceed that array's length of three.
     */
    private final int avatarCount = 3;
    /**
     * When true, work rows by other players show the pin action. Changed only through
     * setShowAction, which rebinds the list.
     */
    private boolean showAction = false;
    private int[] giftAvatarIds = new int[]{R.id.s0, R.id.s1, R.id.s2};
    /**
     * Created lazily by the first invited-notice row, then the same drawable is set as the
     * background of every later notice box.
     */
    private Drawable optionsBackground;

    public NearbyDynamicAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.primaryColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY);
        // Width of one square cover: the screen width minus a 26dp margin, halved. For example, a
        // 1080-pixel screen where 26dp converts to 78 pixels gives (1080 - 78) / 2 = 501.
        this.avatarSize = (NetworkUtils2.getScreenWidth(mContext) - NetworkUtils2.dip2px(mContext,
                26f)) / 2;

    }

    public void setSelector(NearbyDynamicDelegate NearbyDelegate) {
        this.selector = NearbyDelegate;
    }

    public void setSelectedEntity(NearbyDynamicEntity entity) {
        this.selectedEntity = entity;
    }

    /** The group's pinned entry (null when none); the pin popup compares against it. */
    public void setTopEntity(NearbyDynamicEntity entity) {
        setSelectedEntity(entity);
    }

    /** The group host may pin entries: the pin action then shows on rows. */
    public void setIsHost(boolean isHost) {
        setShowAction(isHost);
    }

    public void setShowAction(boolean show) {
        this.showAction = show;
        // Rebinds all rows so pin icons appear or vanish at once instead of waiting for rows to
        // scroll.
        notifyDataSetChanged();
    }

    @Override
    public int[] getFindViewByIDs(int viewType) {
        // The same id array is returned whatever viewType is, so live and work layouts share one
        // lookup list. The binding methods fetch their views by these ids through holder.getView.
        return new int[]{R.id.om,
                R.id.on, 2131694229, 2131694252, 2131694253,
                //头像
                R.id.op,
                //昵称
                R.id.or,
                //群主
                R.id.os,
                //时间
                R.id.ot,
                //action
                R.id.ou,
                //置顶
                R.id.rh,
                //内容，视频描述
                R.id.ri,
                //视频父控件
                R.id.rj,
                R.id.au2,
                R.id.rl,
                R.id.rm,
                R.id.rn,
                R.id.ro,
                R.id.rp,
                R.id.rq,
                R.id.rr,
                R.id.rx,
                R.id.rs,
                R.id.ru,
                R.id.rt,
                R.id.rv,
                R.id.rw,
                R.id.rz,
                //送礼物
                R.id.s3,
                //求送礼物
                R.id.s4,
                //点赞
                R.id.s5,
                //点赞数量
                R.id.s6,
                //评论数量
                R.id.oz,
                //群
                R.id.p0,
                //距离
                R.id.oq,
                //封面
                R.id.ov,
                //标题
                R.id.ow,
                //封面父控件
                R.id.ox

        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflated with a null parent, so layout params come from the inflated root alone. View
        // type 0 matches no case and returns null.
        View convertView = null;
        switch (getItemViewType(position)) {
            case 2:
                convertView = inflater.inflate(R.layout.cf, null);

                break;
            case 1:
                // Falls through into default, which only breaks.
                convertView = inflater.inflate(R.layout.js, null);
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Three types, matching the values 0, 1 and 2 that getItemViewType can return.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry or an event type other than 0 or 1 gives type 0. For example, eventType 1
        // returns 2, which selects the live layout and bindLiveItem.
        NearbyDynamicEntity entity = (NearbyDynamicEntity) getItem(position);
        // 事件类型 1 为直播，0 为作品
        if (entity != null && entity.getEventType() == 1) {
            return 2;
        } else if (entity != null && entity.getEventType() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        NearbyDynamicEntity nearbyOpusInfo = getItemT(position);
        // Type 0 has no case here, so those rows get no binding.
        switch (getItemViewType(position)) {
            case 2:
                bindLiveItem(position, holder, nearbyOpusInfo);
                break;
            case 1:
                bindOpusItem(position, holder, nearbyOpusInfo);
                break;

        }
    }

    /**
     * 绑定直播列表项数据
     *
     * @param position      列表项位置
     * @param holder        视图持有者
     * @param nearbyNearbyEntity 附近动态实体对象
     */
    private void bindLiveItem(final int position, ViewHolder holder, final NearbyDynamicEntity nearbyNearbyEntity) {
        // A null entry leaves the row as inflated or recycled, and no listeners are set.
        if (nearbyNearbyEntity == null) {
            return;
        }
        //绑定头部布局
        bindHeader(position, holder, nearbyNearbyEntity);

        //获取视图控件引用
        ImageView mCoverImg = (ImageView) holder.getView(R.id.oq);//封面
        EmojiSafeTextView mTitleName = (EmojiSafeTextView) holder.getView(R.id.ov);//标题
        View mCoverContainer = holder.getView(R.id.ow);//封面父控件
        ImageViewCompat mCoverLyout = (ImageViewCompat) holder.getView(R.id.ox);
        TextView mPerTang = (TextView) holder.getView(R.id.oz);//堂
        TextView mDistance = (TextView) holder.getView(R.id.p0);//距离
        //设置封面宽高
        if (avatarSize > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCoverContainer.getLayoutParams();
            params.width = avatarSize;
            params.height = avatarSize;
        }
        // With an empty song name only the room name shows. Otherwise room "R" singing "S" becomes
        // "R，在唱：S".
        if (TextUtils.isEmpty(nearbyNearbyEntity.getLiveSongName())) {
            mTitleName.setText(nearbyNearbyEntity.getRoomName());
        } else {
            mTitleName.setText(nearbyNearbyEntity.getRoomName() + "，在唱：" + nearbyNearbyEntity.getLiveSongName());
        }
        // Glide loads the converted room image URL and shows the same resource while loading and
        // on error. Without a URL that resource is set directly, which also replaces any image
        // left from a recycled row.
        if (!TextUtils.isEmpty(nearbyNearbyEntity.getRoomImg())) {
            Glide.with(mContext)
                    .load(ImageUrlUtils.getImageUrl(nearbyNearbyEntity.getRoomImg()))
                    .placeholder(2130838930)
                    .error(2130838930)
                    .into(mCoverLyout);
        } else {
            mCoverLyout.setImageResource(2130838930);
        }

        GroupTangInfo groupTangNearbyEntity = nearbyNearbyEntity.getTang();
        mDistance.setText(DistanceUtils.formatDistance(nearbyNearbyEntity.getDistance()));
        if (groupTangNearbyEntity != null && !TextUtils.isEmpty(groupTangNearbyEntity.getTangName())) {//判断房间是否属于唐
            mPerTang.setText(groupTangNearbyEntity.getTangName());
            mPerTang.setVisibility(View.VISIBLE);
            mPerTang.requestLayout();
        } else {
            mPerTang.setVisibility(View.GONE);
        }
        // Both the image and its container report the same position, so either tap reaches
        // clickHandler as the same row.
        mCoverImg.setOnClickListener(new ItemClickListener(position));
        mCoverContainer.setOnClickListener(new ItemClickListener(position));

    }

    /** Puts the updated entry in place of the one at position; the caller rebinds the row. */
    public void replace(int position, NearbyDynamicEntity entity) {
        // Out-of-range positions are ignored without error. Nothing is notified here, so the new
        // entry shows only after the caller rebinds.
        if (position >= 0 && position < mList.size()) {
            mList.set(position, entity);
        }
    }

    /**
     * Fills a work row. It requires both the work info and its player, and returns before touching
     * any view if either is null. The order matters: the detail block and gift strip are bound
     * before the counts and listeners below.
     */
    public void bindOpusItem(final int position, ViewHolder holder, final NearbyDynamicEntity nearbyOpusEntity) {
        if (nearbyOpusEntity == null) {
            return;
        }
        final OpusBaseInfo opusBaseInfo = nearbyOpusEntity.getOpusBaseInfo();
        if (opusBaseInfo == null || opusBaseInfo.getPlayer() == null) {
            return;
        }
        View mHeader = holder.getView(R.id.on);
        // A new avatar holder is built on each bind around the recycled header view, tagging
        // avatar taps with the nearby source string.
        final PlayerAvatarHolder playerAvatarHolder = new PlayerAvatarHolder(fragment, mHeader);
        playerAvatarHolder.setFromSource("唱附近");
        TextView mPlayerName = (TextView) holder.getView(R.id.op);
        TextView mPerTang = (TextView) holder.getView(R.id.or);
        TextView mCreateTime = (TextView) holder.getView(R.id.os);
        ImageView mTopAction = (ImageView) holder.getView(R.id.ot);//置顶操作
        ImageView mTopImg = (ImageView) holder.getView(R.id.ou);//置顶标识
        // Both pin views are hidden first, then the checks below decide which ones show.
        mTopAction.setVisibility(View.GONE);
        mTopImg.setVisibility(View.GONE);
        //绑定视频的描述，封面等信息
        bindOpusDetail(position, holder, nearbyOpusEntity);
        //绑定礼物的数据
        bindGiftPlayers(nearbyOpusEntity, holder.getView(R.id.rz), position);
        //评论布局
        final DynamicPraiseView mPraiseImg = (DynamicPraiseView) holder.getView(R.id.s4);//点赞
        TextView mPraiseText = (TextView) holder.getView(R.id.s5);//赞的数量
        final SkinSecondaryIcon mComment = (SkinSecondaryIcon) holder.getView(R.id.s6);//评论除图标外的数量
        TextView mPerTangName = (TextView) holder.getView(R.id.oz);
        TextView distance = (TextView) holder.getView(R.id.p0);

        final PlayerBase player = opusBaseInfo.getPlayer();
        // Puts a gender icon at the end of the name: sex 1 picks one drawable, and every other
        // value picks the other.
        mPlayerName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                player.getSex() == 1 ? 2130840613 : 2130840548, 0);
        mPlayerName.setText(player.getNickname());
        mPlayerName.requestLayout();
        playerAvatarHolder.bind(player, true);
        // Avatar taps do not use the row position. They only notify actionListener, if one is set.
        playerAvatarHolder.setClickCallback(new PlayerAvatarHolder.ClickCallback() {
            @Override
            public void onAvatarClick() {
                if (actionListener != null) {
                    actionListener.onProfileClick();
                }
            }
        });
        GroupTangInfo groupTangNearbyOpusEntity = nearbyOpusEntity.getTang();
        // The tang owner label shows only when the entry has a non-empty owner string, and is
        // hidden otherwise so recycled rows do not keep old text.
        if (!TextUtils.isEmpty(nearbyOpusEntity.getTangOwner())) {
            mPerTang.setText(nearbyOpusEntity.getTangOwner());
            mPerTang.setVisibility(View.VISIBLE);
        } else {
            mPerTang.setVisibility(View.GONE);
        }
        mCreateTime.setText(TimeUtils.formatTimestamp(opusBaseInfo.getCreateTime(), false));
        // isTop 1 shows the pinned marker. Any other value hides it.
        if (nearbyOpusEntity.getIsTop() == 1) {
            mTopImg.setVisibility(View.VISIBLE);
        } else {
            mTopImg.setVisibility(View.GONE);
        }
        // The pin action needs host mode and a work by someone other than the signed-in player.
        // The popup opens below the action icon itself.
        if (showAction && AccountManager.getPlayerId() != player.getPlayerId()) {
            mTopAction.setVisibility(View.VISIBLE);
            mTopAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTopPopup(nearbyOpusEntity, mTopAction);
                }
            });
        } else {
            mTopAction.setVisibility(View.GONE);
        }
        // A zero count shows the word label instead of "0". Other counts go through formatCount,
        // and comments follow the same rule.
        if (nearbyOpusEntity.getPraiseNum() == 0) {
            mPraiseText.setText("点赞");
        } else {
            mPraiseText.setText(FileSizeFormat.formatCount(nearbyOpusEntity.getPraiseNum()));
        }
        if (nearbyOpusEntity.getCommentNum() == 0) {
            mComment.setText("评论");
        } else {
            mComment.setText(FileSizeFormat.formatCount(nearbyOpusEntity.getCommentNum()));
        }

        distance.setText(DistanceUtils.formatDistance(nearbyOpusEntity.getDistance()));
        // The group name view is shown only for a non-empty tang name, and requestLayout lets its
        // width follow the new text.
        if (groupTangNearbyOpusEntity != null && !TextUtils.isEmpty(groupTangNearbyOpusEntity.getTangName())) {
            mPerTangName.setText(groupTangNearbyOpusEntity.getTangName());
            mPerTangName.setVisibility(View.VISIBLE);
            mPerTangName.requestLayout();
        } else {
            mPerTangName.setVisibility(View.GONE);
        }
        mPlayerName.setOnClickListener(new ItemClickListener(position));
        mPraiseImg.setOnClickListener(new ItemClickListener(position));
        mComment.setOnClickListener(new ItemClickListener(position));
        // Tapping the count text acts as a tap on the praise icon, so clickHandler receives the
        // icon view as v either way.
        mPraiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPraiseImg.performClick();
            }
        });
        // Praise state is set last, after its listener, from the entry's hasPraise flag.
        mPraiseImg.setPraise(nearbyOpusEntity.isHasPraise());

    }

    /**
     * Fills avatar, name, time and owner label for any row type. A live entry reads the live
     * player and live start time. A work entry reads the work's player and create time. Other
     * types leave player null, so only the owner label and the name listener are updated.
     */
    private void bindHeader(final int position, ViewHolder holder, NearbyDynamicEntity nearbyNearbyEntity) {
        View mHeader = holder.getView(R.id.on);
        PlayerAvatarHolder playerAvatarHolder = new PlayerAvatarHolder(fragment, mHeader);
        playerAvatarHolder.setFromSource("唱附近");

        TextView mPlayerName = (TextView) holder.getView(R.id.op);//昵称
        TextView mPerTang = (TextView) holder.getView(R.id.or);//堂
        TextView mCreateTime = (TextView) holder.getView(R.id.os);//视频创建时间
        PlayerBase player = null;
        if (nearbyNearbyEntity.getEventType() == 1) {//直播类型
            player = nearbyNearbyEntity.getLivePlayer();
            mCreateTime.setText(TimeUtils.formatTimestamp(nearbyNearbyEntity.getLiveCreateTime(), false));
        } else if (nearbyNearbyEntity.getEventType() == 0) {
            OpusBaseInfo opusBaseInfo = nearbyNearbyEntity.getOpusBaseInfo();
            // A work entry without work info returns here, so the owner label and the name click
            // listener are not set.
            if (opusBaseInfo == null) {
                return;
            }
            player = nearbyNearbyEntity.getOpusBaseInfo().getPlayer();
            mCreateTime.setText(TimeUtils.formatTimestamp(opusBaseInfo.getCreateTime(), false));
        } else {
            player = null;
        }
        // With no player, the name, icon and avatar keep whatever the recycled views last showed.
        if (player != null) {
            mPlayerName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    player.getSex() == 1 ? 2130840613 : 2130840548, 0);
            mPlayerName.setText(player.getNickname());
            mPlayerName.requestLayout();
            playerAvatarHolder.bind(player, true);
            playerAvatarHolder.setClickCallback(new PlayerAvatarHolder.ClickCallback() {
                @Override
                public void onAvatarClick() {
                    if (actionListener != null) {
                        actionListener.onProfileClick();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(nearbyNearbyEntity.getTangOwner())) {
            mPerTang.setText(nearbyNearbyEntity.getTangOwner());
            mPerTang.setVisibility(View.VISIBLE);
        } else {
            mPerTang.setVisibility(View.GONE);
        }
        mPlayerName.setOnClickListener(new ItemClickListener(position));
    }

    /**
     * Fills the work detail block: description or invite notice, cover, score icon, badge, sender
     * line and the status message. It returns early without work info. Status below 1 and the
     * normal case are exclusive branches, and each sets the visibility of every view it uses.
     */
    private void bindOpusDetail(int position, ViewHolder holder, NearbyDynamicEntity nearbyNearbyEntity) {
        OpusBaseInfo opusBaseInfo = nearbyNearbyEntity.getOpusBaseInfo();
        if (opusBaseInfo == null) {
            return;
        }
        EmojiSafeTextView mDesc = (EmojiSafeTextView) holder.getView(R.id.rh);
        View mNoticeBox = holder.getView(R.id.ri);
        TextView noticeText = (TextView) holder.getView(R.id.rj);
        View bgView = holder.getView(R.id.au2);
        // Tints the background drawable of the detail panel with the primary skin color read at
        // construction.
        applyTint(bgView, primaryColor);
        SkinSecondaryIconText mStatusText = (SkinSecondaryIconText) holder.getView(R.id.rl);//不合法视频的显示
        ImageViewCompat mCover = (ImageViewCompat) holder.getView(R.id.rm);//封面
        CheckBox mSelect = (CheckBox) holder.getView(R.id.rn);
        View mSelectBox = holder.getView(R.id.ro);
        TextView mOpusName = (TextView) holder.getView(R.id.rp);
        ImageView mScore = (ImageView) holder.getView(R.id.rq);
        ImageView mBadge = (ImageView) holder.getView(R.id.rr);
        TextView mListenCount = (TextView) holder.getView(R.id.rx); //播放量
        View mSenderBox = holder.getView(R.id.rs);
        ImageView mSenderAvatar = (ImageView) holder.getView(R.id.ru);
        TextView mSenderTag = (TextView) holder.getView(R.id.rt);
        TextView mSenderName = (TextView) holder.getView(R.id.rv);
        View mLine = holder.getView(R.id.rw);
        mLine.setVisibility(View.GONE);
        // The emoji spannable is built before the type check, so it is also ready as a plain-text
        // fallback if setting the styled text throws.
        SpannableString spannableString = EmojiSpannableHelper.createEmojiSpannableForView(mContext, mDesc, opusBaseInfo.getDescr());
        try {
            // Type 3 replaces the description with a fixed label instead of the user's text.
            if (opusBaseInfo.getType() == 3) {
                mDesc.setText("收录了作品：");
            } else {
                mDesc.setText(spannableString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDesc.setText(spannableString.toString());
        }
        // Resets the cover to 90dp square on every bind, because invited rows shrink it to 86dp
        // and views are recycled.
        if (mCover != null) {
            ViewGroup.LayoutParams coverParams = mCover.getLayoutParams();
            coverParams.width = NetworkUtils2.dip2px(mContext, 90f);
            coverParams.height = NetworkUtils2.dip2px(mContext, 90f);
            mCover.setLayoutParams(coverParams);
        }

        //作品的状态信息，正常、被禁、被删等
        int status = opusBaseInfo.getStatus();
        // Status below 1 means deleted or rejected. The cover, selector, badge and sender box are
        // hidden, and the plain description is shown without the invite notice's border.
        if (status < 1) {//作品被删除或违规时的显示
            mSenderBox.setVisibility(View.GONE);
            mBadge.setVisibility(View.GONE);
            mDesc.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);
            mNoticeBox.setPadding(0, 0, 0, 0);
            mNoticeBox.setBackgroundDrawable(null);
            mSelectBox.setVisibility(View.GONE);
            mSelect.setVisibility(View.GONE);
            mCover.setVisibility(View.GONE);
            mStatusText.setVisibility(View.VISIBLE);
            // The message depends on both status and type; see getStatusText.
            mStatusText.setText(getStatusText(status, opusBaseInfo.getType()));
        } else {//正常的显示
            mSenderBox.setVisibility(View.GONE);
            mStatusText.setVisibility(View.GONE);
            mSelectBox.setVisibility(View.VISIBLE);
            mSelect.setVisibility(View.VISIBLE);
            mCover.setVisibility(View.VISIBLE);

            // Re-enables the checkbox and wires the select box to report this row's position.
            mSelect.setEnabled(true);
            mSelectBox.setOnClickListener(new ItemClickListener(position));
            mOpusName.setText(opusBaseInfo.getOpusName());
            mOpusName.requestLayout();
            // The listen count is formatted and followed by a fixed "people listened" suffix.
            mListenCount.setText(FileSizeFormat.formatNum(nearbyNearbyEntity.getListenNum()) + "人听过");
            //选择
            if (selector != null) {
                // The checkbox is checked only when the selector reports playback and its playing
                // position equals this row's position.
                mSelect.setChecked(selector.isPlaying() && position == selector.getPlayingPosition());
            }
            //封面
            String coverUrl = nearbyNearbyEntity.getAlbumURL();
            // The cover uses the album URL with separate loading and error images. An empty URL
            // shows the error image directly.
            if (!TextUtils.isEmpty(coverUrl)) {
                Glide.with(mContext)
                        .load(ImageUrlUtils.getImageUrl(coverUrl))
                        .placeholder(2130840654)
                        .error(R.drawable.a65)
                        .into(mCover);
            } else {
                mCover.setImageResource(R.drawable.a65);
            }
            boolean isInvitedOpus = false;
            // A work counts as invited only if it has an inviter player with a nonzero id. This
            // flag later hides the snippet badge and selects the notice layout.
            if (opusBaseInfo.getInviterPlayer() != null && opusBaseInfo.getInviterPlayer().getPlayerId() != 0) {
                isInvitedOpus = true;
            }
            //星级
            String score = opusBaseInfo.getScore();
            // An empty score hides the icon. Otherwise the helper returns an array whose first
            // element and the string it writes into chartScores[0] together choose the small level
            // icon.
            if (TextUtils.isEmpty(score)) {
                mScore.setVisibility(View.GONE);
            } else {
                mScore.setVisibility(View.VISIBLE);
                float newBf = 0; String chartScore = "";
                String[] chartScores = new String[1];
                newBf = SongScoreHelper.decryptAverageScore(score, chartScores)[0];
                chartScore = chartScores[0];
                mScore.setImageResource(SongScoreHelper.getLevelForSmallIconRest(newBf, chartScore));
            }
            //标识判断
            if (opusBaseInfo.getActivityStatus() == -1) {
                mBadge.setVisibility(View.GONE);
            } else if (opusBaseInfo.getActivityStatus() == 0 || opusBaseInfo.getActivityStatus() == 1) {
                mBadge.setImageResource(R.drawable.y_);
                mBadge.setVisibility(View.VISIBLE);
            } else {
                mBadge.setVisibility(View.GONE);
            }
            if (opusBaseInfo.getIsSnippet() == 1) {
                // An invited snippet gets no snippet badge, although type or invite rules below
                // can still show one.
                if(isInvitedOpus){
                    mBadge.setVisibility(View.GONE);
                }else {
                    mBadge.setImageResource(R.drawable.ye);
                    mBadge.setVisibility(View.VISIBLE);
                }
            }
            if (opusBaseInfo.getOpusType() == 3) {
                mBadge.setVisibility(View.VISIBLE);
                mBadge.setImageResource(R.drawable.yb);
            } else if (opusBaseInfo.getOpusType() == 10) {
                mBadge.setVisibility(View.VISIBLE);
                mBadge.setImageResource(R.drawable.yd);
            }

            PlayerBase chorusPlayer = opusBaseInfo.getChorusPlayer();
            // A chorus work with a partner shows "与" plus the partner's name and round avatar, and
            // makes the divider line visible.
            if (opusBaseInfo.getOpusType() == 3 && chorusPlayer != null) {//合唱作品展示"与xxx"
                mSenderBox.setVisibility(View.VISIBLE);
                mSenderTag.setText("与");
                mLine.setVisibility(View.VISIBLE);
                mSenderName.setText(chorusPlayer.getNickname());
                mSenderName.requestLayout();
                Glide.with(fragment)
                        .load(ImageUrlUtils.getAvatarUrl(chorusPlayer.getHeadImg()))
                        .placeholder(2130838930)
                        .transform(new GlideCircleTransform(mContext))
                        .into(mSenderAvatar);
            }
            // Tags the cover with this row's checkbox, so a listener receiving the cover as v can
            // read the checkbox through getTag.
            mCover.setTag(mSelect);

            mSelect.setOnClickListener(new ItemClickListener(position));
            mCover.setOnClickListener(new ItemClickListener(position));
            PlayerBase inviterPlayer = opusBaseInfo.getInviterPlayer();
            // Runs after the chorus block, so for an invited chorus the tag, name and avatar
            // become the inviter's, while the divider line set above stays visible.
            if (inviterPlayer != null && inviterPlayer.getPlayerId() != 0 && opusBaseInfo.getPlayer() != null) {// 收礼作品展示送礼，邀请作品放在下面单独分支中进行判定
                mSenderBox.setVisibility(View.VISIBLE);
                mSenderTag.setText("送给");
                mSenderName.setText(inviterPlayer.getNickname());
                mSenderName.requestLayout();
                Glide.with(fragment)
                        .load(ImageUrlUtils.getAvatarUrl(inviterPlayer.getHeadImg()))
                        .placeholder(2130838930)
                        .transform(new GlideCircleTransform(mContext))
                        .into(mSenderAvatar);
            }
            // Clears padding and border first so a recycled invite row does not leave its frame on
            // a plain row.
            mNoticeBox.setPadding(0, 0, 0, 0);
            mNoticeBox.setBackgroundDrawable(null);
            if (isInvitedOpus) {
                // Compares the player's nickname with the inviter's nickname. This branch is taken
                // when type is not 2 and the player is null or the two nicknames differ.
                if (opusBaseInfo.getType() != 2 && (opusBaseInfo.getPlayer() == null ||
                        !TextUtils.equals(opusBaseInfo.getPlayer().getNickname(),
                                opusBaseInfo.getInviterPlayer().getNickname()))) {
                    // In the notice layout the plain description is hidden and the notice text
                    // carries the player's name and description instead.
                    mDesc.setVisibility(View.GONE);
                    noticeText.setVisibility(View.VISIBLE);
                    //容器大小和封面，特殊处理
                    if (mCover != null) {
                        // Shrinks the cover to 86dp, overriding the 90dp set above, to fit inside
                        // the padded box.
                        ViewGroup.LayoutParams coverParams = mCover.getLayoutParams();
                        coverParams.height = NetworkUtils2.dip2px(mContext, 86f);
                        coverParams.width = NetworkUtils2.dip2px(mContext, 86f);
                        mCover.setLayoutParams(coverParams);
                    }
                    // Padding is 9dp vertical and 7.5dp horizontal around the notice.
                    int vPadding = NetworkUtils2.dip2px(mContext, 9f);
                    int hOadding = NetworkUtils2.dip2px(mContext, 7.5f);
                    mNoticeBox.setPadding(hOadding, vPadding, hOadding, vPadding);
                    if (optionsBackground == null) {
                        optionsBackground = createBorderDrawable();
                    }
                    mNoticeBox.setBackgroundDrawable(optionsBackground);
                    PlayerBase player = opusBaseInfo.getPlayer();
                    // A null player is replaced by an empty one so the concatenation and length
                    // lookup below still run.
                    if (player == null)
                        player = new PlayerBase();
                    // Builds "nickname：description". For example, nickname "Ann" and description
                    // "hi" give "Ann：hi".
                    String descr = player.getNickname() + "：" + opusBaseInfo.getDescr();
                    int nickNameLength = player.getNicknameLength();

                    try {
                        SpannableString spannableString1 = EmojiSpannableHelper.createEmojiSpannableForView(mContext, noticeText, descr);
                        // Colors characters from 0 up to the nickname length with the highlight
                        // skin color. In the example, the first three characters, "Ann", are
                        // highlighted and the colon is not.
                        spannableString1.setSpan(
                                new ForegroundColorSpan(SkinManager.getInstance()
                                        .getColor(SkinColorKeys.HIGHLIGHT_TEXT)), 0,
                                opusBaseInfo.getPlayer().getNicknameLength(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        noticeText.setText(new SpannableStringBuilder(spannableString1));
                    } catch (Exception e) {
                        // Any failure while building or styling falls back to the same text
                        // without emoji or color.
                        e.printStackTrace();
                        noticeText.setText(descr);
                    }
                } else {
                    mDesc.setVisibility(View.VISIBLE);
                    noticeText.setVisibility(View.GONE);
                }
                // Every invited work ends with the invite badge visible, overriding the earlier
                // badge choices.
                mBadge.setVisibility(View.VISIBLE);
                mBadge.setImageResource(R.drawable.yc);

            } else {
                mDesc.setVisibility(View.VISIBLE);
                noticeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the three gift avatars and the gift label. With no gifts, all slots show the default
     * avatar, the label reads "求送礼", and the click listener is cleared.
     */
    private void bindGiftPlayers(NearbyDynamicEntity entity, final View mGiftLyout, final int position) {//送礼列表
        TextView sendGiftNum = (TextView) mGiftLyout.findViewById(R.id.s3);
        // Treated as empty when the gift count is zero or the sender list is null or empty. The
        // count is checked first, so a list with players still counts as no gifts when the count
        // is 0.
        if (hasNoGifts(entity) || entity.getSendGiftPlayer() == null || entity.getSendGiftPlayer().isEmpty()) {
            for (int i = 0; i < avatarCount; i++) {//求送礼的数量为0
                View avatarView = mGiftLyout.findViewById(giftAvatarIds[i]);
                loadAvatar(avatarView, null);
            }
            sendGiftNum.setText("求送礼");
            mGiftLyout.setOnClickListener(null);
        } else {
            //送礼的头像和送礼数量
            int mCoinNum = entity.getSendGiftNum();
            // This local shadows the field. It holds the sender list size, while the loop bound
            // reads this.avatarCount, which is three.
            int avatarCount = entity.getSendGiftPlayer().size();
            for (int i = 0; i < this.avatarCount; i++) {
                View avatarView = mGiftLyout.findViewById(giftAvatarIds[i]);
                // A slot is filled only when its index is below both the gift count and the list
                // size. For example, count 2 with five senders fills slots 0 and 1 and hides slot
                // 2.
                if (i < mCoinNum && i < avatarCount) {
                    loadAvatar(avatarView, entity.getSendGiftPlayer().get(i));
                } else {
                    avatarView.setVisibility(View.GONE);
                }
            }
            // More than three gifts shows "等N人送礼" with a formatted number. Three or fewer uses a
            // string resource formatted with the count.
            if (mCoinNum > 3) {
                sendGiftNum.setText("等" + FileSizeFormat.formatNum(mCoinNum) + "人送礼");
            } else {
                sendGiftNum.setText(mContext.getString(R.string.e5, mCoinNum));
            }
            mGiftLyout.setOnClickListener(new ItemClickListener(position));
        }
    }

    private boolean hasNoGifts(NearbyDynamicEntity entity) {
        return entity.getSendGiftNum() == 0;
    }

    /**
     * ******* Helper Methods ************
     */
    private void loadAvatar(View view, PlayerBase player) {
        // Makes the slot visible again and sizes it to 20dp square, which undoes a GONE state left
        // from an earlier bind. A null player shows the default avatar. Otherwise Glide loads the
        // player's head image with that default as placeholder and a circle transform.
        view.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) view;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = NetworkUtils2.dip2px(mContext, 20f);
        lp.width = NetworkUtils2.dip2px(mContext, 20f);
        imageView.setLayoutParams(lp);
        if (player != null) {
            Glide.with(fragment)
                    .load(ImageUrlUtils.getAvatarUrl(player.getHeadImg()))
                    .placeholder(R.drawable.oj)
                    .transform(new GlideCircleTransform(mContext))
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.oj);
        }
    }

    private void applyTint(View view, int color) {
        // Builds a filter for the given color from the skin manager and applies it to the view's
        // existing background drawable.
        ColorFilter cf = SkinManager.getInstance().getColorFilter(color);
        view.getBackground().setColorFilter(cf);
    }

    private Drawable createBorderDrawable() {
        int color = SkinManager.getInstance().getColor(SkinColorKeys.BORDER);
        // Transparent fill (color 0) with a 0.5dp stroke in the skin border color, so only the
        // outline is drawn.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0);
        gradientDrawable.setStroke(DisplayUtils.dip2px(mContext, 0.5f), color);
        return gradientDrawable;
    }

    private String getStatusText(int status, int type) { //动态删除
        // Status -1 is a violation message. Status 0 is a deletion message, with a different noun
        // for type 2. Any other status returns an empty string.
        if (status == -1) {
            return "作品违规，被送进小黑屋出不来啦";
        } else if (status == 0) {
            if (type == 2) {
                return "动态被主人狠心的删除啦";
            }
            return "作品被主人狠心的删除啦";
        }
        return "";
    }

    /**
     * 排头显示PopWindow
     */
    private void showTopPopup(final NearbyDynamicEntity entity, View anchor) {
        // The popup receives both this row's entry and the group's current pinned entry.
        TangTopPopup popupWindow =
                new TangTopPopup(mContext, entity, selectedEntity);
        int[] location = new int[2];
        // Reads the anchor's on-screen position, so the popup's y offset is measured from the top
        // of the screen.
        anchor.getLocationOnScreen(location);
        popupWindow.setTopChangeListener(new TangTopPopup.TopStatusListener() {
            @Override
            public void onTopStatusChanged(int selectedPosition, TangOpusTopStatusResponse topResponse) {
                if (actionListener != null) {
                    actionListener.onTopStatusChanged(selectedPosition, topResponse);
                }
            }
        });
        // Places the popup at the top-right gravity, 13dp in from the right edge, with its top at
        // the anchor's bottom edge (anchor y plus anchor height).
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT,
                DisplayUtils.dip2px(mContext, 13), location[1] + anchor.getHeight());
    }

    /**
     * Callbacks for events that carry no row position: avatar taps from either header path, and
     * pin status results forwarded from the popup.
     */
    public interface ActionListener {
        void onProfileClick();

        void onTopStatusChanged(int selectedPosition, TangOpusTopStatusResponse topResponse);
    }

    public void setClickHandler(ItemChildClickListener clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * One instance is created per view on each bind, so a recycled row always reports the position
     * it was last bound to.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // clickHandler is read at click time, so a handler set after binding still receives
            // clicks. With none set, clicks are dropped.
            if (clickHandler != null)
                clickHandler.onItemChildClick(position, v);
        }
    }
}

/*
 * Turns a list of feed events, each carrying an opus, into RecyclerView rows, or into one
 * full-list state row (empty, retry button, notice, login) or a trailing load-more or no-more row,
 * chosen by boolean flags. Each opus row shows avatar, follow state, time, cover, score, praise
 * and play state, and every tap on it goes through one shared listener that reads the EventInfo
 * stored in the tapped view's tag. Play, pause and navigation go through a KtvDelegate loaded
 * asynchronously in the constructor, so actions check for it first and rows refresh when it
 * arrives. The adapter registers on the default EventBus for praise, follow and playback events,
 * and release() unregisters it and cancels pending follow requests.
 */
package com.zaltatro.ktv.android.elder.ktv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.KGSystemUtil;
import com.zaltatro.common.account.UserSession;
import com.zaltatro.common.flutter.helper.FlutterTraceHelper;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.easytrace.event.EasyTraceEvent;
import com.zaltatro.common.statistics.easytrace.event.EasyTraceKey;
import com.zaltatro.common.userCenter.FollowChangedEvent;
import com.zaltatro.common.userCenter.UserCenterResponse;
import com.zaltatro.common.userCenter.protocol.FollowUserProtocol;
import com.zaltatro.common.userCenter.protocol.UnfollowUserProtocol;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ViewUtils;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserInfoHelper;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.OpusConverter;
import com.zaltatro.ktv.android.common.stat.OpusPlayRecorder;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.widget.FollowButton;
import com.zaltatro.ktv.android.elder.ktv.ElderKtvMyFragment;
import com.zaltatro.ktv.android.playopus.event.BufferEnoughEvent;
import com.zaltatro.ktv.android.playopus.event.BufferProgressEvent;
import com.zaltatro.ktv.android.playopus.event.BufferingEvent;
import com.zaltatro.ktv.android.playopus.event.OpusChangedEvent;
import com.zaltatro.ktv.android.playopus.event.OpusCountRefreshEvent;
import com.zaltatro.ktv.android.playopus.event.OpusHashChangedEvent;
import com.zaltatro.ktv.android.playopus.event.OpusPreparedEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusProgressEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.CancelPraiseProtocol;
import com.zaltatro.ktv.android.protocol.opus.PraiseOpusProtocol;
import com.zaltatro.ktv.android.record.helper.SongScoreHelper;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.widget.KtvOpusSharePanel;
import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.android.song.helper.SongHelper;
import com.zaltatro.ktv.delegate.KroomStartCallback;
import com.zaltatro.ktv.delegate.KtvDelegate;
import com.zaltatro.ktv.delegate.DelegateLoader;
import com.zaltatro.ktv.delegate.PlayDelegate;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Instances come only from Builder, since the constructor is private. All state here is touched on
 * the main thread: bind, clicks, EventBus main-thread handlers and the observeOn(mainThread)
 * follow results.
 */
public class DynamicKtvOpusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private DelegateFragment fragment;
    private LayoutInflater inflater;
    private RequestManager requestManager;
    private View emptyView;
    private KtvDelegate ktvDelegate;
    private PlayDelegate playDelegate;
    private SongHelper shareHelper;
    /**
     * Read by bind: false hides the follow button on every row, and true shows it except on the
     * current user's own events.
     */
    private boolean showFollowButton;
    /**
     * Together with isSelf, decides whether the extra button next to the name shows. It only shows
     * on the current user's own events.
     */
    private boolean showShareButton;
    private boolean avatarClickDisabled;
    /**
     * Read when each OpusViewHolder is created and again in bind. It picks the score icon over the
     * sing button and enables decoding of the opus score.
     */
    private boolean showScore;
    /**
     * Forwarded unchanged to the follow and unfollow protocols and to the profile fragment's
     * bundle under the key "source".
     */
    private int source;
    /**
     * Replaces the login footer's tip text on each bind, but only when non-empty. Otherwise the
     * layout's own text stays.
     */
    private String loginTip;
    /**
     * Replaces the empty row's text on bind when non-empty. Otherwise the text set in
     * EmptyViewHolder's constructor stays.
     */
    private String emptyText;

    /**
     * Follow, share and score are off by default and source is 0. Each setter returns the same
     * Builder so calls can be chained before build().
     */
    public static final class Builder {
        private DelegateFragment fragment;
        private boolean followEnabled;
        private boolean shareEnabled;
        private boolean avatarEnabled = true;
        private boolean scoreEnabled;
        private int source;

        /**
         * The fragment must be non-null and attached. The adapter constructor reads its context,
         * activity and layout inflater at once and binds Glide requests to it.
         */
        public Builder(DelegateFragment fragment) {
            this.fragment = fragment;
        }

        public Builder setFollowEnabled(boolean followEnabled) {
            this.followEnabled = followEnabled;
            return this;
        }

        public Builder setShareEnabled(boolean shareEnabled) {
            this.shareEnabled = shareEnabled;
            return this;
        }

        public Builder setAvatarEnabled(boolean avatarEnabled) {
            this.avatarEnabled = avatarEnabled;
            return this;
        }

        public Builder setScoreEnabled(boolean scoreEnabled) {
            this.scoreEnabled = scoreEnabled;
            return this;
        }

        public Builder setSource(int source) {
            this.source = source;
            return this;
        }

        /**
         * Each call makes a new adapter that registers itself on EventBus, so every built instance
         * needs its own release() call.
         */
        public DynamicKtvOpusAdapter build() {
            return new DynamicKtvOpusAdapter(fragment, followEnabled, shareEnabled, avatarEnabled, scoreEnabled, source);
        }
    }

    /**
     * Runs once per Builder.build(). It captures the context, inflater and activity in fields and
     * starts loading the delegate. Rows can be bound before that load finishes.
     */
    private DynamicKtvOpusAdapter(DelegateFragment fragment, boolean followEnabled, boolean shareEnabled, boolean avatarEnabled, boolean scoreEnabled, int source) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.inflater = fragment.getLayoutInflater();
        this.requestManager = Glide.with(fragment);
        this.showFollowButton = followEnabled;
        this.showShareButton = shareEnabled;
        // avatarEnabled false ends up as avatarClickDisabled, and OpusViewHolder then leaves the
        // avatar without a click listener. Avatar clicks are on unless the Builder turns them off.
        this.avatarClickDisabled = !avatarEnabled;
        this.showScore = scoreEnabled;
        this.source = source;

        // The activity is taken now, so the callback asks for the global play delegate of the
        // activity the fragment had at construction.
        final Activity activity = fragment.getActivity();
        // Until this callback runs, ktvDelegate and playDelegate are null: checkDelegateMissing
        // returns true and isCurrentOpus returns false, so no checkbox shows as playing.
        // notifyDataSetChanged then rebinds every row with real play state. The second subscribe
        // argument handles a load error instead of this callback.
        DelegateLoader.load("DynamicKtvOpusBaseDelegate#init").subscribe(new rx.functions.Action1<KtvDelegate>() {
            @Override
            public void call(KtvDelegate ktvDelegate) {
                DynamicKtvOpusAdapter.this.ktvDelegate = ktvDelegate;
                DynamicKtvOpusAdapter.this.playDelegate = ktvDelegate.getGlobalPlayDelegate(activity);
                notifyDataSetChanged();
            }
        }, new KroomStartCallback());
        // Used by shareOpus to ignore taps while a share is busy and to warn about taps that come
        // too fast.
        shareHelper = new SongHelper(this.fragment.getActivity());
        // Must be balanced by release(). Until then the bus keeps a reference to this adapter and
        // keeps calling its onEventMainThread handlers.
        EventBus.getDefault().register(this);
    }

    /**
     * This listener is attached to each row's extra button, not its cover, and only when an
     * OpusViewHolder is constructed. Set it before rows are created, or holders made earlier keep
     * the old value.
     */
    public void setCoverClickListener(View.OnClickListener coverClickListener) {
        this.coverClickListener = coverClickListener;
    }

    private View.OnClickListener coverClickListener;

    /**
     * Unlike the cover listener, this one is read on every bind of the retry footer, so a new
     * value applies from the next refresh.
     */
    public void setFooterClickListener(View.OnClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    private View.OnClickListener footerClickListener;

    /**
     * When set, this exact View becomes the empty row instead of an inflated layout. If it is a
     * LinearLayout, EmptyViewHolder still changes its gravity and top padding.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setLoginTip(String loginTip) {
        this.loginTip = loginTip;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * The adapter owns this list. setEvents and appendEvents copy entries into it after filtering,
     * so later changes to the caller's lists don't reach it.
     */
    private List<EventInfo> events = new ArrayList<>();
    /**
     * Flags for the extra rows. Empty, button, notice and login each replace the whole list with a
     * single row. Load-more and no-more only add one row after the events.
     */
    private boolean loadMoreShown = false;
    private boolean emptyShown = false;
    private boolean buttonFooterShown = false;
    private boolean noticeShown = false;
    private boolean noMoreShown = false;
    private boolean loginFooterShown = false;

    /**
     * Returns the live backing list, not a copy. Changes made through it show up only after the
     * next notify call.
     */
    public List<EventInfo> getEvents() {
        return events;
    }

    /**
     * The argument must be a mutable list other than the one from getEvents(). It is filtered in
     * place, and clearing this.events first would also empty it. An empty result keeps any
     * single-row state already showing.
     */
    public void setEvents(List<EventInfo> events) {
        removeInvalidEvents(events);
        this.events.clear();
        this.events.addAll(events);
        // Single-row flags are cleared only when events remain. For example, setEmptyShown(true)
        // then setEvents(emptyList) still shows the empty row.
        if (!CollectionUtils.isEmpty(this.events)) {
            emptyShown = false;
            buttonFooterShown = false;
            noticeShown = false;
            loginFooterShown = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Does not touch loadMoreShown or noMoreShown, so callers change those footers separately
     * after a page arrives.
     */
    public void appendEvents(List<EventInfo> events) {
        removeInvalidEvents(events);
        this.events.addAll(events);
        // Checks the combined list, not the new page. Appending an empty page to a non-empty list
        // still clears the single-row flags.
        if (!CollectionUtils.isEmpty(this.events)) {
            emptyShown = false;
            buttonFooterShown = false;
            noticeShown = false;
            loginFooterShown = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the rule that every stored EventInfo has a non-null OpusBaseInfo. It removes entries
     * through the iterator, so the list must support Iterator.remove, and a null list throws.
     */
    private void removeInvalidEvents(List<EventInfo> events) {
        for (Iterator<EventInfo> it = events.iterator(); it.hasNext(); ) {
            final EventInfo eventInfo = it.next();
            if (eventInfo == null || eventInfo.getOpusBaseInfo() == null) {
                it.remove();
            }
        }
    }

    /**
     * While true, getItemCount returns 1 and every position binds as the login row, whatever the
     * events are.
     */
    public void setLoginFooterShown(boolean shown) {
        this.loginFooterShown = shown;
        notifyDataSetChanged();
    }

    /**
     * Empty, button, notice and login are checked in that order. If several are true at once,
     * getItemViewType picks the first.
     */
    public void setEmptyShown(boolean emptyShown) {
        this.emptyShown = emptyShown;
        notifyDataSetChanged();
    }

    public void setButtonFooterShown(boolean shown) {
        this.buttonFooterShown = shown;
        notifyDataSetChanged();
    }

    public void setNoticeShown(boolean shown) {
        this.noticeShown = shown;
        notifyDataSetChanged();
    }

    /**
     * Refreshes the whole list, as the other state setters do. The footer's slot at index
     * events.size() may already be shown, or held by the other footer or a single-row state, so a
     * targeted insert or remove could report a row count change that did not happen. A call with
     * false does nothing unless the row was actually shown.
     */
    public void setLoadMoreShown(boolean shown) {
        if (shown) {
            this.loadMoreShown = true;
            notifyDataSetChanged();
        } else {
            if (this.loadMoreShown) {
                notifyDataSetChanged();
            }
            this.loadMoreShown = false;
        }
    }

    /**
     * Same pattern as setLoadMoreShown. If both footers are true, getItemCount adds only one row
     * and getItemViewType gives it the load-more type.
     */
    public void setNoMoreShown(boolean shown) {
        if (shown) {
            this.noMoreShown = true;
            notifyDataSetChanged();
        } else {
            if (this.noMoreShown) {
                notifyDataSetChanged();
            }
            this.noMoreShown = false;
        }
    }

    /**
     * These values only need to be distinct from each other. They key both the holder choice in
     * onCreateViewHolder and the bind switch.
     */
    private static final int TYPE_EVENT = 100;
    private static final int TYPE_LOAD_MORE = 101;
    private static final int TYPE_FOOTER_BUTTON = 103;
    private static final int TYPE_EMPTY_VIEW = 104;
    private static final int TYPE_FOOTER_NOTICE = 105;
    private static final int TYPE_FOOTER_NO_MORE = 106;
    private static final int TYPE_FOOTER_LOGIN = 107;

    /**
     * Must agree with getItemCount. The single-row flags return one type for every position,
     * matching a count of 1. For example, with 10 events and loadMoreShown, the count is 11:
     * position 10 is TYPE_LOAD_MORE and 0 to 9 are TYPE_EVENT.
     */
    @Override
    public int getItemViewType(int position) {
        if (emptyShown) {
            return TYPE_EMPTY_VIEW;
        } else if (buttonFooterShown) {
            return TYPE_FOOTER_BUTTON;
        } else if (noticeShown) {
            return TYPE_FOOTER_NOTICE;
        } else if (loginFooterShown) {
            return TYPE_FOOTER_LOGIN;
        } else if (loadMoreShown && position == getItemCount() - 1) {
            return TYPE_LOAD_MORE;
        } else if (noMoreShown && position == getItemCount() - 1) {
            return TYPE_FOOTER_NO_MORE;
        }
        return TYPE_EVENT;
    }

    /**
     * Returns null for a position past the events, such as a footer row. A negative position
     * reaches List.get and throws.
     */
    public EventInfo getEvent(int position) {
        if (position < events.size()) {
            return events.get(position);
        }
        return null;
    }

    public boolean isEventListEmpty() {
        return events.isEmpty();
    }

    /**
     * Any unknown view type falls through to an opus row, like TYPE_EVENT.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_FOOTER_NO_MORE:
                viewHolder = new NoMoreViewHolder(
                        inflater.inflate(ResourceIds.LayoutIds.item_no_more, parent, false));
                break;
            case TYPE_LOAD_MORE:
                viewHolder = new LoadMoreViewHolder(inflater.inflate(ResourceIds.LayoutIds.item_load_more, parent, false));
                break;
            case TYPE_EMPTY_VIEW:
                // A custom empty view is reused as is for the empty row instead of a fresh
                // inflation.
                viewHolder = new EmptyViewHolder(emptyView != null ? emptyView :
                        inflater.inflate(ResourceIds.LayoutIds.item_empty_view, parent, false));
                break;
            case TYPE_FOOTER_BUTTON:
                viewHolder = new ButtonViewHolder(
                        inflater.inflate(ResourceIds.LayoutIds.item_footer_button, parent, false));
                break;
            case TYPE_FOOTER_NOTICE:
                // The notice row is a static layout: LoadingViewHolder keeps no fields and
                // onBindViewHolder has no case for it.
                viewHolder = new LoadingViewHolder(
                        inflater.inflate(ResourceIds.LayoutIds.item_footer_notice, parent, false)
                );
                break;
            case TYPE_FOOTER_LOGIN:
                viewHolder = new LoginViewHolder(inflater.inflate(
                        ResourceIds.LayoutIds.item_footer_login, parent, false));
                break;
            case TYPE_EVENT:
            default:
                viewHolder = new OpusViewHolder(
                        inflater.inflate(ResourceIds.LayoutIds.item_dynamic_opus, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * The type is recomputed from the current flags. Load-more, no-more and notice rows have no
     * case here because their content comes from the layout or the holder constructor.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_EMPTY_VIEW:
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                // Left alone when emptyText is empty, so the default text from EmptyViewHolder
                // stays.
                if (!TextUtils.isEmpty(emptyText)) {
                    emptyViewHolder.emptyText.setText(emptyText);
                }
                break;
            case TYPE_FOOTER_BUTTON:
                ButtonViewHolder buttonViewHolder = (ButtonViewHolder) holder;
                // Set on every bind, so the retry button always uses the latest
                // footerClickListener.
                buttonViewHolder.reloadButton.setOnClickListener(footerClickListener);
                break;
            case TYPE_FOOTER_LOGIN:
                LoginViewHolder loginViewHolder = (LoginViewHolder) holder;
                // A new listener is made on each bind. It opens the login screen through
                // KGSystemUtil with the fragment's current context.
                loginViewHolder.loginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KGSystemUtil.startLoginFragment(fragment.getContext(), false, "手动登录");
                    }
                });
                if (!TextUtils.isEmpty(loginTip)) {
                    loginViewHolder.loginText.setText(loginTip);
                }
                break;
            case TYPE_EVENT:
                OpusViewHolder opusViewHolder = (OpusViewHolder) holder;
                // getEvent cannot return null here: TYPE_EVENT is only returned for positions
                // below events.size(), since any footer takes the last index.
                opusViewHolder.bind(getEvent(position), position);
                break;
        }
    }

    /**
     * One row when any single-row flag is set. Otherwise one row per event, plus one when either
     * footer flag is set. For example, 0 events with noMoreShown gives 1 row, which is the no-more
     * footer.
     */
    @Override
    public int getItemCount() {
        if (emptyShown || buttonFooterShown || noticeShown || loginFooterShown) {
            return 1;
        }
        if (loadMoreShown || noMoreShown) {
            return events.size() + 1;
        }
        return events.size();
    }

    /**
     * Inner class that reads adapter state when it is built: showScore sets the starting score and
     * sing visibility, avatarClickDisabled decides the avatar listener, and coverClickListener
     * goes onto the extra button. Recycled holders keep those choices across binds.
     */
    public final class OpusViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private ImageView avatarView;
        private TextView nameText;
        private TextView timeText;
        private FollowButton followButton;
        private View extraView;
        private View contentView;
        private View pendingView;
        private ImageView coverImage;
        private CheckBox checkBox;
        private View moreView;
        private TextView opusNameText;
        private ImageView scoreIcon;
        private TextView listenCountText;
        private View rankView;
        private View praiseView;
        private ImageView praiseIcon;
        private TextView praiseCountText;
        private View shareView;

        public OpusViewHolder(View itemView) {
            super(itemView);
            // item_dynamic_opus must contain every view id looked up here, because the listeners
            // below are set without null checks.
            container = ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_item_container);
            avatarView = (ImageView) ViewUtils.findView(itemView, ResourceIds.ViewIds.event_avatar);
            nameText = (TextView) ViewUtils.findView(itemView, ResourceIds.ViewIds.event_user_name);
            timeText = (TextView) ViewUtils.findView(itemView, ResourceIds.ViewIds.event_time);
            followButton = (FollowButton) ViewUtils.findView(itemView, ResourceIds.ViewIds.follow_button);
            extraView = ViewUtils.findView(itemView, ResourceIds.ViewIds.event_extra_button);
            contentView = ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_content_layout);
            pendingView = ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_pending_layout);
            coverImage = (ImageView) ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_cover);
            checkBox = (CheckBox) ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_play_checkbox);
            moreView = ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_info_layout);
            opusNameText = (TextView) ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_name);
            scoreIcon = (ImageView) ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_score_icon);
            listenCountText = (TextView) ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_listen_count);
            rankView = ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_sing_button);
            // This is only the starting state. For a published opus, bind hides the score icon and
            // shows it again only when a score string is present.
            if (showScore) {
                scoreIcon.setVisibility(View.VISIBLE);
                rankView.setVisibility(View.GONE);
            } else {
                scoreIcon.setVisibility(View.GONE);
                rankView.setVisibility(View.VISIBLE);
            }
            praiseView = ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_praise_layout);
            praiseIcon = (ImageView) ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_praise_icon);
            praiseCountText = (TextView) ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_praise_count);
            shareView = ViewUtils.findView(itemView, ResourceIds.ViewIds.opus_share_layout);
            // All these children share itemClickListener, which tells them apart by view id and
            // reads the EventInfo that bind stores in each tag.
            container.setOnClickListener(itemClickListener);
            if (!avatarClickDisabled) {
                avatarView.setOnClickListener(itemClickListener);
            }
            moreView.setOnClickListener(itemClickListener);
            followButton.setOnClickListener(itemClickListener);
            // The extra button goes to the outside listener, not to onItemViewClick. It still gets
            // the EventInfo as its tag in bind.
            extraView.setOnClickListener(coverClickListener);
            coverImage.setOnClickListener(itemClickListener);
            rankView.setOnClickListener(itemClickListener);
            checkBox.setOnClickListener(itemClickListener);
            praiseView.setOnClickListener(itemClickListener);
            shareView.setOnClickListener(itemClickListener);
        }

        /**
         * eventInfo is the entry at this position, or null. A null event or a missing opus hides
         * the whole container instead of showing partial data.
         */
        public void bind(EventInfo eventInfo, int position) {
            OpusBaseInfo opusBaseInfo = eventInfo != null ? eventInfo.getOpusBaseInfo() : null;
            if (eventInfo == null || opusBaseInfo == null) {
                container.setVisibility(View.GONE);
            } else {
                // Every clickable child gets the same EventInfo tag, so a tap on any of them
                // resolves to this row's event.
                container.setTag(eventInfo);
                avatarView.setTag(eventInfo);
                moreView.setTag(eventInfo);
                followButton.setTag(eventInfo);
                extraView.setTag(eventInfo);
                coverImage.setTag(eventInfo);
                rankView.setTag(eventInfo);
                checkBox.setTag(eventInfo);
                praiseView.setTag(eventInfo);
                shareView.setTag(eventInfo);
                // Avatar, follow button and extra button are only updated when the event has a
                // player.
                PlayerBase player = eventInfo.getEventPlayer();
                if (player != null) {
                    boolean isSelf = isSelf(eventInfo.getEventPlayer());
                    requestManager.load(ImageUrlUtils.avatarUrl(player.getHeadImg()))
                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new AvatarTransformation(fragment.getActivity())})
                            .placeholder(ResourceIds.DrawableIds.default_avatar)
                            .into(avatarView);
                    // Follow status 0 is used when canFollow is true and 2 when the player is in
                    // followedPlayerMap. The button is hidden on the current user's own events.
                    if (showFollowButton) {
                        followButton.setVisibility(View.VISIBLE);
                        if (canFollow(player)) {
                            followButton.setVisibility(View.VISIBLE);
                            followButton.setFollowStatus(0);
                        } else {
                            followButton.setVisibility(View.VISIBLE);
                            followButton.setFollowStatus(2);
                        }
                        if (isSelf) {
                            followButton.setVisibility(View.GONE);
                        }
                    } else {
                        followButton.setVisibility(View.GONE);
                    }
                    extraView.setVisibility(showShareButton && isSelf ? View.VISIBLE : View.GONE);
                }
                nameText.setText(eventInfo.getUserName());
                StringBuilder timeBuilder = new StringBuilder();
                // Uses the event time when positive and falls back to the opus create time. The
                // repost or publish word is added after a space.
                if (eventInfo.getEventTime() > 0) {
                    timeBuilder.append(TimeFormatter.format(eventInfo.getEventTime(), false));
                } else {
                    timeBuilder.append(TimeFormatter.format(opusBaseInfo.getCreateTime(), false));
                }
                timeBuilder.append(" ");
                // event type 4 is a repost
                if (eventInfo.getEventType() == 4) {
                    timeBuilder.append("转发");
                } else {
                    timeBuilder.append("发布");
                }
                timeText.setText(timeBuilder);

                // A status below 1 shows only the pending layout. Cover, checkbox and info are
                // hidden, so play and open taps can't reach such a row, and onItemViewClick also
                // requires status at least 1 before opening.
                if (opusBaseInfo.getStatus() < 1) {
                    pendingView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    coverImage.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                    moreView.setVisibility(View.GONE);
                } else {
                    pendingView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.VISIBLE);
                    moreView.setVisibility(View.VISIBLE);
                    // Hidden first, so a recycled holder doesn't keep a score icon from an earlier
                    // row. The showScore branch below shows it again when there is a score.
                    scoreIcon.setVisibility(View.GONE);
                    opusNameText.setText(opusBaseInfo.getOpusName());
                    opusNameText.requestLayout();
                    // The only caller passes an empty tip, so the row shows the formatted count or
                    // hides the text when the count is 0 or less.
                    setListenCount(listenCountText, eventInfo.getListenNum(), "");
                    requestManager.load(ImageUrlUtils.albumUrl(eventInfo.getAlbumURL()))
                            .placeholder(2130842330)
                            .error(2130842331)
                            .into(coverImage);
                    if (showScore) {
                        // The score string is decoded by SongScoreHelper into a float array and a
                        // replacement string. result[0] and that string pick the small level icon.
                        // An empty string hides the icon.
                        String difficulty = opusBaseInfo.getScore();
                        if (TextUtils.isEmpty(difficulty)) {
                            scoreIcon.setVisibility(View.GONE);
                        } else {
                            String[] difStringReplace = new String[1];
                            float[] result = SongScoreHelper.decryptAverageScore(difficulty, difStringReplace);
                            scoreIcon.setVisibility(View.VISIBLE);
                            int resId = SongScoreHelper.getLevelForSmallIconRest(result[0],
                                    difStringReplace[0]);
                            scoreIcon.setImageResource(resId);
                        }
                    }
                    // A praised row always shows its count, even 0, in the PRAISED skin color. An
                    // unpraised row uses the NORMAL color and shows the count only above 0,
                    // otherwise a fixed label.
                    if (eventInfo.isHasPraise()) {
                        praiseCountText.setVisibility(View.VISIBLE);
                        int color = SkinManager.getInstance().getColor(SkinColorKeys.PRAISED);
                        praiseIcon.setColorFilter(color);
                        praiseIcon.setSelected(true);
                        praiseCountText.setTextColor(color);
                        praiseCountText.setText(CountFormatter.formatCount(eventInfo.getPraiseNum()));
                    } else {
                        int defaultColor = SkinManager.getInstance().getColor(SkinColorKeys.NORMAL);
                        praiseIcon.setColorFilter(defaultColor);
                        praiseIcon.setSelected(false);
                        praiseCountText.setTextColor(defaultColor);
                        if (eventInfo.getPraiseNum() > 0) {
                            praiseCountText.setText(CountFormatter.formatCount(eventInfo.getPraiseNum()));
                        } else {
                            praiseCountText.setText("点赞");
                        }
                    }
                    // Checked only when the opus is the player's current opus and the play status
                    // is 5. When the delegate is not loaded yet, the checkbox is not touched.
                    if (!checkDelegateMissing(false)) {
                        boolean isPlaying = ktvDelegate.getKtvTarget().getPlayStatus() == 5;
                        boolean isChecked = isCurrentOpus(eventInfo) && isPlaying;
                        checkBox.setChecked(isChecked);
                    }
                    container.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Three cases: a positive count shows the count text, with the tip appended after a space
         * when there is one. Only a tip shows the tip. Neither hides the view.
         */
        private void setListenCount(TextView view, int listenCount, String punishTipText) {
            if (listenCount > 0) {
                view.setVisibility(View.VISIBLE);
                String listenCountText = CountFormatter.formatCount(listenCount) + " 人听过";
                if (CountFormatter.isEmpty(punishTipText)) {
                    view.setText(listenCountText);
                } else {
                    view.setText(listenCountText + " " + punishTipText);
                }
            } else if (!CountFormatter.isEmpty(punishTipText)) {
                view.setText(punishTipText);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The empty row is top-aligned with 32dp of top padding when its root is a LinearLayout. A
     * custom empty view used with setEmptyText must contain the empty_text TextView, since
     * onBindViewHolder uses this field without a null check.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            if (itemView instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) itemView;
                ll.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                ll.setPadding(ll.getPaddingLeft(), DensityUtils.dpToPx(32.0F), ll.getPaddingRight(), ll.getPaddingBottom());
            }
            emptyText = (TextView) itemView.findViewById(ResourceIds.ViewIds.empty_text);
            if (emptyText != null) {
                emptyText.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
                emptyText.setText("暂无K歌动态");
            }
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View noticeView) {
            super(noticeView);
        }
    }

    /**
     * The no_more_text view must exist in the layout. Its text is set once here and never changed
     * on bind.
     */
    class NoMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView noMoreText;

        public NoMoreViewHolder(View view) {
            super(view);
            noMoreText = (TextView) view.findViewById(ResourceIds.ViewIds.no_more_text);
            noMoreText.setText("暂无更多");
        }
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the retry button. onBindViewHolder attaches footerClickListener to it each time the
     * row binds.
     */
    class ButtonViewHolder extends RecyclerView.ViewHolder {
        private Button reloadButton;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            reloadButton = (Button) itemView.findViewById(ResourceIds.ViewIds.footer_button);
        }
    }

    /**
     * Both views must exist in item_footer_login, because onBindViewHolder uses them without null
     * checks.
     */
    class LoginViewHolder extends RecyclerView.ViewHolder {
        private View loginView;
        private TextView loginText;

        public LoginViewHolder(View itemView) {
            super(itemView);
            loginView = itemView.findViewById(ResourceIds.ViewIds.login_button);
            loginText = (TextView) itemView.findViewById(ResourceIds.ViewIds.login_tip);
        }
    }

    /**
     * A field initializer, so it already exists when the constructor runs, before any view holder
     * is created.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemViewClick(v);
        }
    };

    /**
     * Dispatches on the tapped view's id. Views without an EventInfo tag are ignored. Each branch
     * handles one action: play, open, follow, praise, share, avatar or sing.
     */
    private void onItemViewClick(View view) {
        EventInfo eventInfo = (EventInfo) view.getTag();
        if (eventInfo != null) {
            OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();
            final int viewId = view.getId();
            // Checkbox and cover both toggle playback. The trace is sent before the toggle, even
            // if the delegate turns out to be missing.
            if (viewId == ResourceIds.ViewIds.opus_play_checkbox || viewId == ResourceIds.ViewIds.opus_cover) {
                if (opusBaseInfo != null) {
                    FlutterTraceHelper.report(new EasyTraceEvent(EasyTraceKey.PLAY_CLICK));
                    togglePlay(eventInfo);
                }
            } else if (viewId == ResourceIds.ViewIds.opus_info_layout || viewId == ResourceIds.ViewIds.opus_item_container) {
                if (opusBaseInfo != null && !checkDelegateMissing(true)) {
                    if (opusBaseInfo.getStatus() >= 1) {
                        if (!isCurrentOpus(eventInfo)) {
                            stopPlay2();
                        }
                        long opusId;
                        // type 2 opens the parent opus
                        if (opusBaseInfo.getType() == 2) {
                            opusId = opusBaseInfo.getOpusParentId();
                        } else {
                            opusId = opusBaseInfo.getOpusId();
                        }
                        // Falls back to player id 0 when the opus has no player.
                        int playerId = (opusBaseInfo.getPlayer() != null) ? opusBaseInfo.getPlayer().getPlayerId() : 0;
                        ActivityNavigator.openOpus(opusId, opusBaseInfo.getOpusName(), playerId, opusBaseInfo.getOpusHash());
                    }
                }
            } else if (viewId == ResourceIds.ViewIds.follow_button) {
                // Checks UserSession first. Without a login, this only opens the login screen and
                // does not follow.
                if (!UserSession.isLoggedIn()) {
                    LoginHelper.launchLogin(context);
                } else {
                    PlayerBase playerBase = eventInfo.getEventPlayer();
                    if (playerBase != null) {
                        // canFollow sends unfollowed players straight to a follow request. Players
                        // already in followedPlayerMap get a confirmation dialog first.
                        if (canFollow(playerBase)) {
                            followUser(eventInfo);
                        } else {
                            confirmUnfollow(eventInfo);
                        }
                    }
                }
            } else if (viewId == ResourceIds.ViewIds.opus_praise_layout) {
                // Cancelling runs at once. Praising is passed as a Runnable to
                // LoginHelper.launchLogin together with the tapped praise layout and the event.
                if (eventInfo.isHasPraise()) {
                    cancelPraise(view, eventInfo);
                } else {
                    LoginHelper.launchLogin(context, new Runnable() {
                        @Override
                        public void run() {
                            praiseOpus(view, eventInfo);
                        }
                    });
                }
            } else if (viewId == ResourceIds.ViewIds.opus_share_layout) {
                if (opusBaseInfo != null) {
                    shareOpus(opusBaseInfo);
                    // The share trace uses the opus's ktv name and ktv id, not the ids used for
                    // playback.
                    FlutterTraceHelper.report(FlutterTraceHelper.create(opusBaseInfo.getKtvOpusName(), "主页/唱歌/广场/分享", "k歌", opusBaseInfo.getKtvOpusId()));
                }
            }
            else if (viewId == ResourceIds.ViewIds.event_avatar) {
                FlutterTraceHelper.report(new EasyTraceEvent(EasyTraceKey.AVATAR_CLICK));
                if (!UserSession.isLoggedIn()) {
                    LoginHelper.launchLogin(context);
                } else {
                    // Opens the standalone profile fragment for the event's player, passing source
                    // and a fixed source_type of 3.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("extra_standalone", true);
                    bundle.putParcelable("extra_user_info", eventInfo.getEventPlayer());
                    bundle.putInt("source", source);
                    bundle.putInt("source_type", 3);
                    fragment.startFragment(ElderKtvMyFragment.class, bundle);
                }
            } else if (viewId == ResourceIds.ViewIds.opus_sing_button) {
                FlutterTraceHelper.report(new EasyTraceEvent(EasyTraceKey.SING_CLICK));
                startRecordRoom(opusBaseInfo);
            }
        }
    }

    /**
     * Needs an attached fragment and a loaded delegate. Otherwise it shows a refresh hint instead
     * of entering the record room. The song id comes from the opus, and 16 is passed through as
     * given.
     */
    private void startRecordRoom(OpusBaseInfo opusBaseInfo) {
        if (fragment != null && fragment.getActivity() != null && ktvDelegate != null) {
            ktvDelegate.getKtvTarget().enterRecordRoom(fragment.getActivity(), opusBaseInfo.getSongId(), 16);
        } else {
            ToastUtils.show(context, "页面数据异常，请刷新重试");
        }
    }

    /**
     * Cases: status 5 on this opus pauses it. Status 5 on another opus stops that opus, then plays
     * this one. Any other status plays or resumes this one when the network is up. With no network
     * it shows a toast and starts nothing.
     */
    private void togglePlay(EventInfo eventInfo) {
        if (!checkDelegateMissing(true)) {
            boolean isCurrentItem = isCurrentOpus(eventInfo);
            // play status 5 means playing
            if (ktvDelegate.getKtvTarget().getPlayStatus() == 5 && isCurrentItem) {
                // The delegate is fetched again for the current activity, not taken from the
                // playDelegate field. The list is then refreshed so the checkbox unchecks.
                PlayDelegate delegate = ktvDelegate.getGlobalPlayDelegate(fragment.getActivity());
                delegate.pause();
                notifyDataSetChanged();
            } else {
                if (ktvDelegate.getKtvTarget().getPlayStatus() == 5 && !isCurrentItem) {
                    stopPlay2();
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showRes(context, ResourceIds.StringIds.no_network_tip);
                } else {
                    playWithNetworkCheck(eventInfo);
                }
            }
        }
    }

    /**
     * Plays a new list when this opus is not current, or resumes it when it is already loaded, for
     * example after a pause.
     */
    private void playWithNetworkCheck(EventInfo eventInfo) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (!isCurrentOpus(eventInfo)) {
                playOpusList(eventInfo);
            } else {
                resumePlay();
            }
        }
    }

    /**
     * Does nothing and shows no tip while the delegate is not loaded.
     */
    private void stopPlay2() {
        if (!checkDelegateMissing(false)) {
            ktvDelegate.getGlobalPlayDelegate(fragment.getActivity()).stopPlay();
        }
    }

    /**
     * Records the play, queues the opus list built from the tapped event and reports play time for
     * its player. The time is keyed by the parent opus id when that is above 0, else by the opus
     * id. For example, parent 0 and opus 42 report 42.
     */
    private void playOpusList(EventInfo eventInfo) {
        if (!checkDelegateMissing(false)) {
            if (eventInfo != null && eventInfo.getOpusBaseInfo() != null) {
                OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();
                OpusPlayRecorder.record(context, opusBaseInfo.getOpusId());
                List<KtvGenericOpus> opusList = buildPlayList(eventInfo);
                if (!CollectionUtils.isEmpty(opusList)) {
                    ktvDelegate.getGlobalPlayDelegate(fragment.getActivity()).appendAndPlay(opusList);
                }
                if (eventInfo.getEventPlayer() != null) {
                    ktvDelegate.getKtvTarget().addTime(
                            eventInfo.getEventPlayer().getPlayerId(),
                            (opusBaseInfo.getOpusParentId() > 0 ? opusBaseInfo.getOpusParentId() : eventInfo.getOpusBaseInfo().getOpusId()));
                }
            }
        }
    }

    /**
     * Compares the player's current ktv opus id with the event's opus id. It returns false
     * whenever the delegate, the current opus or the event data is missing.
     */
    private boolean isCurrentOpus(EventInfo eventInfo) {
        if (playDelegate == null) {
            DebugLog.warn("lzq-ktv", "mPlayDelegate or mAdapter is null");
        } else {
            KtvGenericOpus ktvGenericOpus = playDelegate.getCurrentOpus();
            if (ktvGenericOpus == null) {
                DebugLog.warn("lzq-ktv", "opus is null");
            } else if (eventInfo != null && eventInfo.getOpusBaseInfo() != null) {
                final long opusId = ktvGenericOpus.getKtvOpusId();
                return opusId == eventInfo.getOpusBaseInfo().getOpusId();
            } else {
                DebugLog.warn("lzq-ktv", "isSameOpusId eventInfo is null or OpusBaseInfo is null");
            }
        }
        return false;
    }

    /**
     * Walks the events until it finds the tapped opus id, converts that entry and stops. So the
     * list holds at most one opus. For example, events A, B, C with B tapped give [B]. No match
     * gives an empty list, and an empty adapter gives null. The caller checks with
     * CollectionUtils.isEmpty before playing.
     */
    private List<KtvGenericOpus> buildPlayList(EventInfo currentEventInfo) {
        if (events != null && events.size() > 0) {
            List<KtvGenericOpus> opusList = new ArrayList<>();
            boolean isAppend = false;
            for (int i = 0; i < events.size(); i++) {
                EventInfo eventInfo = events.get(i);
                if (!isAppend && eventInfo.getOpusBaseInfo() != null && currentEventInfo.getOpusBaseInfo() != null) {
                    if (eventInfo.getOpusBaseInfo().getOpusId() == currentEventInfo.getOpusBaseInfo().getOpusId()) {
                        isAppend = true;
                    }
                }
                if (isAppend) {
                    if (eventInfo.getOpusBaseInfo() != null) {
                        KtvGenericOpus genericOpus = OpusConverter.toGenericOpus(eventInfo.getOpusBaseInfo());
                        if (genericOpus != null) {
                            // event type 107 carries a recommend type
                            if (eventInfo.getEventType() == 107 && (eventInfo.getExtra() != null)) {
                                genericOpus.setRecommendType(eventInfo.getExtra().getRecommendType());
                            }
                            opusList.add(genericOpus);
                            break;
                        }
                    }
                }
            }
            return opusList;
        }
        return null;
    }

    /**
     * Resumes the global player and refreshes the rows so the checkbox shows the new state.
     */
    private void resumePlay() {
        if (!checkDelegateMissing(false)) {
            PlayDelegate delegate = ktvDelegate.getGlobalPlayDelegate(fragment.getActivity());
            delegate.play();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns true while the delegate has not loaded. Taps pass showTip true to show a string
     * resource toast, and internal calls pass false to fail without a message.
     */
    private boolean checkDelegateMissing(boolean showTip) {
        if (ktvDelegate == null) {
            if (showTip) {
                ToastUtils.showText(context, context.getString(2131692323));
            }
            return true;
        }
        return false;
    }

    /**
     * Refreshes only once the play delegate is set, since rows bound earlier can't show play state
     * anyway.
     */
    public void refreshIfReady() {
        if (playDelegate != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Call once when the owning screen is done. It unregisters from EventBus and cancels the
     * latest follow and unfollow requests. Their results would otherwise still run on the main
     * thread.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (followSubscription != null && !followSubscription.isUnsubscribed()) {
            followSubscription.unsubscribe();
        }
        if (unfollowSubscription != null && !unfollowSubscription.isUnsubscribed()) {
            unfollowSubscription.unsubscribe();
        }
    }

    /**
     * Rejects opuses with no player or with a type below 1. Otherwise it updates the UI before the
     * request: animated icon, count plus one and an OpusCountRefreshEvent with hasPraise true. The
     * server type is type minus 1, so type 1 sends 0. Both callbacks only log.
     */
    private void praiseOpus(View view, EventInfo eventInfo) {
        if (DebugLog.enabled) {
            DebugLog.debug("lzq-ktv", "praiseOpus");
        }
        if (eventInfo.getOpusBaseInfo() == null) {
            ToastUtils.showText(context, "无法点赞该作品");
        } else if (eventInfo.getOpusBaseInfo().getPlayer() == null || eventInfo.getOpusBaseInfo().getType() < 1) {
            ToastUtils.showText(context, "无法点赞该作品");
        } else {
            updatePraiseView(view, true);
            eventInfo.setPraiseNum(eventInfo.getPraiseNum() + 1);
            // The null checks here always pass, because the branch above already required the opus
            // and its player. This adapter's own handler receives the post and sets hasPraise and
            // the count on the matching event.
            OpusCountRefreshEvent praiseCountRefreshEvent = new OpusCountRefreshEvent(
                    eventInfo.getOpusBaseInfo() != null ? eventInfo.getOpusBaseInfo().getPlayer().getPlayerId() : 0L,
                    eventInfo.getOpusBaseInfo() != null ? eventInfo.getOpusBaseInfo().getOpusId() : 0L,
                    eventInfo.getPraiseNum(), true);
            EventBus.getDefault().post(praiseCountRefreshEvent);
            PraiseOpusProtocol praiseOpusProtocol = new PraiseOpusProtocol(context);
            praiseOpusProtocol.setTag("ktv_av_praise");
            praiseOpusProtocol.request(eventInfo.getOpusBaseInfo().getPlayer().getPlayerId(),
                    eventInfo.getOpusBaseInfo().getOpusId(),
                    eventInfo.getOpusBaseInfo().getType() - 1,
                    0, new PraiseOpusProtocol.PraiseOpusCallback() {
                        @Override
                        public void success(HashMap result) {
                            if (DebugLog.enabled) {
                                DebugLog.info("PlayOpusFragment praiseOpus success");
                            }
                        }

                        @Override
                        public void fail(int m, String s, ProtocolError protocolError) {
                            if (DebugLog.enabled) {
                                DebugLog.debug("lzq-ktv", "praiseOpus fail:" + s);
                            }
                        }
                    });
            FlutterTraceHelper.report(new EasyTraceEvent(EasyTraceKey.PRAISE_CLICK).put("fo", fragment.getSourcePath()).put("type", "k歌"));
        }
    }

    /**
     * Same checks as praiseOpus. It unsets the icon, lowers the count by one and posts hasPraise
     * false, then sends the cancel request with type minus 1. A failure shows the server message
     * only while the fragment is alive.
     */
    private void cancelPraise(final View view, final EventInfo eventInfo) {
        if (DebugLog.enabled) {
            DebugLog.debug("lzq-ktv", "cancelPraise");
        }
        if (eventInfo.getOpusBaseInfo() != null && eventInfo.getOpusBaseInfo().getPlayer() != null
                && eventInfo.getOpusBaseInfo().getType() >= 1) {
            OpusBaseInfo opusBaseInfo = eventInfo.getOpusBaseInfo();
            if (opusBaseInfo != null && opusBaseInfo.getPlayer() != null) {
                updatePraiseView(view, false);
                eventInfo.setPraiseNum(eventInfo.getPraiseNum() - 1);
                OpusCountRefreshEvent praiseCountRefreshEvent = new OpusCountRefreshEvent(
                        eventInfo.getOpusBaseInfo() != null ? eventInfo.getOpusBaseInfo().getPlayer().getPlayerId() : 0L,
                        eventInfo.getOpusBaseInfo() != null ? eventInfo.getOpusBaseInfo().getOpusId() : 0L,
                        eventInfo.getPraiseNum(), false);
                EventBus.getDefault().post(praiseCountRefreshEvent);
                final long opusId = opusBaseInfo.getOpusId();
                int opusType = opusBaseInfo.getType() - 1;
                new CancelPraiseProtocol(context).request(opusId, opusType, 0,
                        new CancelPraiseProtocol.CancelPraiseCallback() {
                            @Override
                            public void success(HashMap result) { }

                            @Override
                            public void fail(int m, final String s, ProtocolError protocolError) {
                                if (fragment != null && fragment.isAlive()) {
                                    ToastUtils.showText(context, s);
                                }
                            }
                        });
                FlutterTraceHelper.report(new EasyTraceEvent(EasyTraceKey.PRAISE_CLICK).put("fo", fragment.getSourcePath()).put("type", "k歌"));
            }
        }
    }

    /**
     * view is the tapped praise layout, and the icon is looked up inside it. Praising plays a 2000
     * ms animation that doesn't keep its end state. The listener only logs.
     */
    private void updatePraiseView(View view, boolean isPraised) {
        final ImageView praiseIconView = (ImageView) ViewUtils.findView(view, ResourceIds.ViewIds.opus_praise_icon);
        if (isPraised) {
            praiseIconView.setSelected(true);
            praiseIconView.setColorFilter(SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT));
            Animation animation = AnimationUtils.loadAnimation(context, ResourceIds.AnimIds.praise_anim);
            animation.setFillAfter(false);
            animation.setDuration(2000L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    DebugLog.debug("lzq-ktv", "onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    DebugLog.debug("lzq-ktv", "onAnimationStart");
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    DebugLog.debug("lzq-ktv", "onAnimationStart");
                }
            });
            praiseIconView.startAnimation(animation);
        } else {
            praiseIconView.setSelected(false);
            praiseIconView.setColorFilter(SkinManager.getInstance().getColor(SkinColorKeys.NORMAL));
        }
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread. Events with a player
     * or opus id of 0 or less are ignored. Only the first event with the same opus id and a known
     * player is updated, then the list refreshes.
     */
    public void onEventMainThread(OpusCountRefreshEvent event) {
        if (event.playerId <= 0 || event.opusId <= 0) return;
        boolean hasUpdate = false;
        for (Iterator<EventInfo> iterator = events.iterator(); iterator.hasNext(); ) {
            EventInfo eventInfo = iterator.next();
            if (eventInfo.getOpusBaseInfo() != null &&
                    eventInfo.getOpusBaseInfo().getPlayer() != null &&
                    eventInfo.getOpusBaseInfo().getOpusId() == event.opusId) {
                hasUpdate = true;
                eventInfo.setHasPraise(event.hasPraise);
                eventInfo.setPraiseNum(event.praiseNum);
                break;
            }
        }
        if (hasUpdate) {
            notifyDataSetChanged();
        }
    }

    /**
     * A busy share helper ignores the tap silently. A tap that is too fast shows a toast.
     * Otherwise it opens a share panel for the opus.
     */
    private void shareOpus(OpusBaseInfo opusBaseInfo) {
        if (shareHelper != null && shareHelper.isBusy()) {
            return;
        }
        if (shareHelper != null && shareHelper.isFastClick()) {
            ToastUtils.show(context, context.getString(ResourceIds.StringIds.click_too_fast_tip));
        } else {
            KtvOpusSharePanel sharePanel = new KtvOpusSharePanel(fragment.getActivity(), 1, 22, new KtvOpusSharePanel.ClickListener() {
                @Override
                public void onClick(int itemId) {
                }
            });
            ShareContent shareContent = ShareContent.fromOpus(opusBaseInfo);
            // The subtitle is built from the opus id with ImageUrlUtils.sizedUrl, passing 0 as the
            // size argument.
            shareContent.setSubtitle(ImageUrlUtils.sizedUrl(shareContent.getOpusId(), 0));
            // Both dates are formatted as yyyyMMdd strings. Reporting is enabled only when they
            // match and the opus belongs to the current user, for example for an opus created
            // today.
            String date1 = DateUtils.format(opusBaseInfo.getCreateTime() / 1000, "yyyyMMdd");
            String date2 = DateUtils.format(new Date(), "yyyyMMdd");
            boolean permitExpire = date1.equals(date2);
            if ((opusBaseInfo.getPlayer() != null) && (UserInfoHelper.getCurrentUserId() ==
                    opusBaseInfo.getPlayer().getPlayerId()) && permitExpire) {
                sharePanel.setReportEnabled(true);
            }
            sharePanel.setShareContent(shareContent);
            sharePanel.show(fragment.getActivity(), Initiator.create(fragment.getPageKey()));
        }
    }

    /**
     * Keyed by player id, and the value is always 1. It stays null until the first follow action
     * or FollowChangedEvent. Until then canFollow treats every player as followable.
     */
    private Map<Integer, Integer> followedPlayerMap;

    private Subscription followSubscription;

    /**
     * Requires a logged-in user and an event player. The protocol call runs on an io thread and
     * the result is handled on the main thread. Each call replaces followSubscription, so
     * release() cancels only the most recent request.
     */
    private void followUser(EventInfo eventInfo) {
        if (eventInfo != null && eventInfo.getEventPlayer() != null && UserSession.isLoggedIn()) {
            ensureFollowMap();
            final int userId = eventInfo.getEventPlayer().getPlayerId();
            followSubscription = rx.Observable.just(Integer.valueOf(userId))
                    .subscribeOn(Schedulers.io())
                    .map(new rx.functions.Func1<Integer, UserCenterResponse>() {
                        @Override
                        public UserCenterResponse call(Integer userId) {
                            return new FollowUserProtocol().request(source, userId);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<UserCenterResponse>() {
                        @Override
                        public void call(UserCenterResponse response) {
                            // Success records the player in followedPlayerMap and refreshes the
                            // rows so the button changes state. The error branches only show
                            // toasts.
                            if (response.isSuccess()) {
                                followedPlayerMap.put(userId, 1);
                                int ktvEventType = eventInfo.getEventType();
                                onFollowChanged(ktvEventType);
                            } else if (response.getStatus() != 1 && response.getStatus() != 3) {
                                if (response.getErrorCode() == 31701) {
                                    ToastUtils.showText(context, "由于对方设置，你无法对ta进行关注");
                                } else if (response.getErrorCode() == 31704) {
                                    ToastUtils.showText(context, "你已经拉黑ta了，无法再关注");
                                } else if (response.getErrorCode() == 31703) {
                                    ToastUtils.showText(context, "你关注的用户数已超过上限");
                                } else if (response.getErrorCode() == 31712) {
                                    ToastUtils.showText(context, "对方的粉丝数已超过上限");
                                } else if (response.getErrorCode() == 20001) {
                                    ToastUtils.showText(context, "网络繁忙, 请重试");
                                } else if (response.getErrorCode() == 31702) {
                                    ToastUtils.showText(context, "你已关注ta了，不需要再关注");
                                } else {
                                    ToastUtils.showText(context, "关注失败");
                                }
                            } else if (response.getErrorCode() == 20001) {
                                ToastUtils.showText(context, "网络繁忙, 请重试");
                            } else {
                                ToastUtils.showText(context, "取消关注失败");
                            }
                        }
                    });
            FlutterTraceHelper.report(new EasyTraceEvent(EasyTraceKey.FOLLOW_CLICK).put("fo", fragment.getSourcePath()));
        }
    }

    /**
     * Unfollows only when the confirm button is pressed. Both buttons dismiss the dialog.
     */
    private void confirmUnfollow(final EventInfo eventInfo) {
        KtvDialogs.showConfirm(context, context.getString(ResourceIds.StringIds.unfollow_confirm_title),
                context.getString(ResourceIds.StringIds.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unfollowUser(eventInfo);
                        dialog.dismiss();
                    }
                },
                context.getString(ResourceIds.StringIds.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private Subscription unfollowSubscription;

    /**
     * Mirrors followUser, but login is checked with UserInfoHelper. Success removes the player
     * from followedPlayerMap and refreshes. Code 31702 and any other failure show toasts.
     */
    private void unfollowUser(EventInfo eventInfo) {
        if (eventInfo != null && eventInfo.getEventPlayer() != null) {
            if (UserInfoHelper.isLoggedIn()) {
                ensureFollowMap();
                final int userId = eventInfo.getEventPlayer().getPlayerId();
                unfollowSubscription = rx.Observable.just(Integer.valueOf(userId))
                        .subscribeOn(Schedulers.io())
                        .map(new rx.functions.Func1<Integer, UserCenterResponse>() {
                            @Override
                            public UserCenterResponse call(Integer userId) {
                                return new UnfollowUserProtocol().request(source, userId);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<UserCenterResponse>() {
                            @Override
                            public void call(UserCenterResponse response) {
                                if (response.isSuccess()) {
                                    followedPlayerMap.remove(userId);
                                    int ktvEventType = eventInfo.getEventType();
                                    onFollowChanged(ktvEventType);
                                } else if (response.getErrorCode() == 31702) {
                                    ToastUtils.showText(context, "您已经关注对方了");
                                } else {
                                    ToastUtils.showText(context, "取消关注失败");
                                }
                            }
                        });
                FlutterTraceHelper.report(new EasyTraceEvent(EasyTraceKey.FOLLOW_CLICK).put("fo", fragment.getSourcePath()));
            }
        }
    }

    /**
     * A null player never counts as the current user.
     */
    private boolean isSelf(PlayerBase player) {
        return player != null && player.getPlayerId() == UserInfoHelper.getUserId();
    }

    /**
     * True for everyone while the map is null. Once the map exists, a null player gives false. For
     * example, with map {7: 1}, player 7 gives false and player 8 gives true.
     */
    private boolean canFollow(PlayerBase player) {
        return followedPlayerMap == null ||
                (player != null && !followedPlayerMap.containsKey(player.getPlayerId()));
    }

    private void ensureFollowMap() {
        if (followedPlayerMap == null) {
            followedPlayerMap = new HashMap<>();
        }
    }

    /**
     * The event type is passed in but not read here. The method just refreshes every row.
     */
    private void onFollowChanged(int eventType) {
        notifyDataSetChanged();
    }

    /**
     * Keeps follow buttons in step with follow changes posted elsewhere. The long user id is cast
     * to int to match the map's int keys. Ids of 0 or less are ignored.
     */
    public void onEventMainThread(FollowChangedEvent event) {
        if (event != null && event.userId > 0) {
            boolean isFollowed = event.followed;
            ensureFollowMap();
            if (isFollowed) {
                followedPlayerMap.put((int) event.userId, 1);
            } else {
                followedPlayerMap.remove((int) event.userId);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Refreshes only after the play delegate has been loaded.
     */
    private void refreshList() {
        refreshIfReady();
    }

    /**
     * Only states 5, 6 and 8 refresh the list. Any other state leaves the rows as they are.
     */
    private void onPlayStatusChanged(int index, int state) {
        switch (state) {
            case 5:
            case 6:
            case 8:
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void onDataChanged() {
        notifyDataSetChanged();
    }

    private void onPlaylistChanged(int index) {
        notifyDataSetChanged();
    }

    /**
     * Refreshes on the UI thread, and only when the delegate is loaded and the current player
     * owner is 3.
     */
    private void onPlaybackUpdated() {
        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isKtvTargetNull() && ktvDelegate.getKtvTarget().getCurrentPlayerOwner() == 3) {
                        refreshList();
                    }
                }
            });
        }
    }

    /**
     * With owner 3, every state goes to onPlayStatusChanged, which still ignores states other than
     * 5, 6 and 8. With another owner, only 6 and 8 get through. For example, state 5 under owner 2
     * causes no refresh.
     */
    private void onPlayProgressChanged(final int index, final int state) {
        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isKtvTargetNull()) {
                        if (ktvDelegate.getKtvTarget().getCurrentPlayerOwner() == 3) {
                            onPlayStatusChanged(index, state);
                        } else {
                            if (state == 8 || state == 6) {
                                onPlayStatusChanged(index, state);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks only the delegate. The getKtvTarget() result that callers use next is not checked.
     */
    private boolean isKtvTargetNull() {
        return ktvDelegate == null;
    }

    /**
     * Posts to the UI thread and refreshes only when the delegate is loaded and the player owner
     * is 3.
     */
    private void onOpusStateChanged() {
        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isKtvTargetNull() && ktvDelegate.getKtvTarget().getCurrentPlayerOwner() == 3) {
                        onDataChanged();
                    }
                }
            });
        }
    }

    /**
     * Same owner check as onOpusStateChanged. The index is passed on to onPlaylistChanged, which
     * ignores it and refreshes every row.
     */
    private void onOpusChanged(final int index) {
        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isKtvTargetNull() && ktvDelegate.getKtvTarget().getCurrentPlayerOwner() == 3) {
                        onPlaylistChanged(index);
                    }
                }
            });
        }
    }

    /**
     * Runs on the calling thread, without runOnUiThread. The from and to values are not read, and
     * a refresh happens only when the player owner is 3.
     */
    private void onPlaySwitchChanged(int from, int to) {
        if (fragment != null && fragment.getActivity() != null) {
            if (!isKtvTargetNull() && ktvDelegate.getKtvTarget().getCurrentPlayerOwner() == 3) {
                onDataChanged();
            }
        }
    }

    /**
     * This and the handlers below act only while the fragment is alive and resumed. Events that
     * arrive while it is paused are dropped, not queued.
     */
    public void onEventMainThread(PlayOpusProgressEvent event) {
        if (fragment.isAlive() && fragment.isResumed()) {
            onPlaybackUpdated();
        }
    }

    public void onEventMainThread(BufferEnoughEvent event) {
        if (fragment.isAlive() && fragment.isResumed()) {
            onOpusStateChanged();
        }
    }

    /**
     * The buffer event's index and progress fill onPlaySwitchChanged's from and to parameters.
     */
    public void onEventMainThread(BufferProgressEvent event) {
        if (fragment.isAlive() && fragment.isResumed()) {
            onPlaySwitchChanged(event.index, event.progress);
        }
    }

    public void onEventMainThread(BufferingEvent event) {
        if (fragment.isAlive() && !fragment.isResumed()) {
        }
    }

    /**
     * The opus change index is passed through, but the refresh it causes covers the whole list.
     */
    public void onEventMainThread(OpusChangedEvent event) {
        if (fragment.isAlive() && fragment.isResumed()) {
            onOpusChanged(event.index);
        }
    }

    /**
     * The prepared state decides through onPlayProgressChanged whether the list refreshes.
     */
    public void onEventMainThread(OpusPreparedEvent event) {
        if (fragment.isAlive() && fragment.isResumed()) {
            onPlayProgressChanged(event.index, event.state);
        }
    }

    /**
     * Only the TYPE_HASH_CHANGED kind of hash event refreshes the rows. Other types are ignored.
     */
    public void onEventMainThread(OpusHashChangedEvent event) {
        if (fragment.isAlive() && fragment.isResumed() && event.type == OpusHashChangedEvent.TYPE_HASH_CHANGED) {
            onDataChanged();
        }
    }
}

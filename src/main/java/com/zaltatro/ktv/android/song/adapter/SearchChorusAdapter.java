/*
 * Shows search results for chorus works as an expandable list: each group row is one search result
 * (avatar, highlighted song and nickname, auth badge, chorus count or toggle, a sing button), and
 * each child row is one related chorus with both singers. The group views report sing, row and
 * avatar clicks to an ItemListener. The toggle button expands or collapses its group; when the
 * group has no chorus list yet, it fetches one, stores it on the entity, then expands. Group rows
 * record their index on the entity, and the toggle later reads that index back to find its group.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.opus.RelevantChorusOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList.SearchOpusEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseExpandableAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvChorusProgressButton;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.RelevantChorusOpusRequest;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索合唱作品列表的适配器
 */
public class SearchChorusAdapter extends BaseExpandableAdapter implements View.OnClickListener {
    /**
     * Backing list of group rows; setEntities replaces the reference outright, so later appends
     * and clears act on the caller's list.
     */
    private List<SearchOpusEntity> entities = new ArrayList<SearchOpusEntity>();
    /**
     * Receiver of sing, row and avatar clicks from group rows; when it is null those clicks do
     * nothing, except that the avatar click still logs its event.
     */
    private ItemListener listener;
    /**
     * Entity whose toggle was clicked last; reset to null at the start of each toggle click before
     * it is looked up again.
     */
    private SearchOpusEntity selectedEntity;
    /**
     * Closed by dismissProgressDialog when the chorus request finishes; this adapter never shows
     * it, so it only matters if another class assigns and shows it.
     */
    protected KGProgressDialog progressDialog;
    protected ListView listView;
    /**
     * When false, every group shows a plain chorus count instead of the toggle button, so no group
     * can be expanded from its row.
     */
    private boolean chorusEnabled;
    private AbsFrameworkFragment fragment;

    /**
     * Auth badge size in pixels, converted once from 21×12 dp; wide badges use twice the height as
     * their width instead of this value.
     */
    private int authIconWidth;
    private int authIconHeight;

    /**
     * The toggle only works when listView is really an ExpandableListView, because
     * onChorusToggleClick checks the type before expanding or collapsing.
     */
    public SearchChorusAdapter(AbsFrameworkFragment context, boolean chorusEnabled, ListView listView) {
        super(context.getActivity());
        this.listView = listView;
        this.fragment = context;
        this.chorusEnabled = chorusEnabled;

        authIconWidth = DisplayUtils.dip2px(context.getActivity(), 21.0F);
        authIconHeight = DisplayUtils.dip2px(context.getActivity(), 12.0F);
    }

    /**
     * Clears the current list in place and redraws; if setEntities was given null earlier, this
     * throws.
     */
    public void clearEntities() {
        this.entities.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list rather than a copy, so the caller's later changes to it show up at
     * the next redraw.
     */
    public void setEntities(List<SearchOpusEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    /**
     * Appends only when a list exists; if the list is null, the new page is dropped with no
     * redraw.
     */
    public void appendEntities(List<SearchOpusEntity> currEntities) {
        if (this.entities != null) {
            this.entities.addAll(currEntities);
            notifyDataSetChanged();
        }
    }

    /**
     * Callbacks fired from the group row's click handlers; bindGroupEntity sets them again on
     * every bind, so they always see the row's current entity and position.
     */
    public interface ItemListener {
        /**
         * 点击合唱按钮的回调
         */
        void onChorusClick(final SearchOpusEntity entity, int groupPosition);

        /**
         * 点击合唱项回调
         */
        void onEntryClick(final SearchOpusEntity entity);

        /**
         * 点击头像回调
         */
        void onAvatarClick(int userId);
    }

    @Override
    public View createGroupView(LayoutInflater layoutInflater, ViewGroup viewGroup, int groupPosition) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // against the list.
        return layoutInflater.inflate(R.layout.ktv_song_search_chorus_group_item, null);
    }

    @Override
    public View createChildView(LayoutInflater layoutInflater, ViewGroup viewGroup, int groupPosition, int childPosition) {
        return layoutInflater.inflate(R.layout.ktv_song_search_chorus_child_item, null);
    }

    @Override
    public int[] getChildViewIds(int groupPosition, int childPosition, boolean isLastChild) {
        // Ids the ViewHolder caches for child rows; bindChorusInfo looks up its views by these
        // ids.
        return new int[]{
                R.id.ktv_search_chorus_match,
                R.id.ktv_search_chorus_opus_icon,
                R.id.ktv_search_chorus_opus_name,
                R.id.ktv_search_chorus_user_name,
                R.id.ktv_search_chorus_hot_number,
                R.id.ktv_search_chorus_like_number,
        };
    }

    @Override
    public int[] getGroupViewIds(int groupPosition) {
        // Ids cached for group rows; they must include the chorus count and show-chorus views,
        // because the toggle click finds its entity through the holder's count view.
        return new int[]{R.id.ktv_search_opus_name,
                R.id.ktv_search_nick_name,
                R.id.ktv_search_show_chorus,
                R.id.ktv_search_chorus_btn,
                R.id.ktv_search_opus_icon,
                R.id.ktv_search_auth_icon_iv,
                R.id.ktv_search_chorus_count};
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, and getGroup returns null, so the list shows nothing
        // instead of failing.
        if (entities != null)
            return entities.size();
        return 0;
    }

    @Override
    public void bindGroupView(int groupPosition, boolean isExpanded, View convertView, ViewHolder holder) {
        if (holder == null)
            return;
        // Only SearchOpusEntity groups are bound; a null or different object leaves the recycled
        // view as it was.
        Object entity = getGroup(groupPosition);
        if (entity instanceof SearchOpusEntity) {
            bindGroupEntity(holder, (SearchOpusEntity) entity, convertView, isExpanded, groupPosition);
        }
    }

    /**
     * Sets the badge's layout size in pixels; a zero width or height, or a missing view, leaves
     * the current size unchanged.
     */
    private void setIconSize(int width, int height, ImageView iconView) {
        if (width == 0 || height == 0 || iconView == null) {
            return;
        }
        iconView.getLayoutParams().width = width;
        iconView.getLayoutParams().height = height;
    }


    /**
     * Binds one search result row and sets its click handlers again each time, because recycled
     * rows would otherwise keep handlers for an older entity.
     */
    public void bindGroupEntity(ViewHolder holder, final SearchOpusEntity entity, View convertView, boolean isExpanded, final int groupPosition) {
        if (entity == null) {
            return;
        }
        // Writes the position into the entity so that onChorusToggleClick and the fetch callback
        // can expand or collapse the right group later.
        entity.setGroupIndex(groupPosition);
        TextView opusNameTv = holder.getView(R.id.ktv_search_opus_name);
        TextView nickNameTv = holder.getView(R.id.ktv_search_nick_name);
        TextView chorusBtn = holder.getView(R.id.ktv_search_show_chorus);
        TextView chorusCountTv = holder.getView(R.id.ktv_search_chorus_count);
        KtvChorusProgressButton chorusBtn2 = holder.getView(R.id.ktv_search_chorus_btn);
        ImageView avatarImg = holder.getView(R.id.ktv_search_opus_icon);

        final ImageView authIconIV = holder.getView(R.id.ktv_search_auth_icon_iv);

        // A new AvatarBinder is made on each bind for the 50 dp avatar; the image is loaded from
        // the entity's head URL.
        AvatarBinder mAvatarBinder = new AvatarBinder(fragment, avatarImg);
        mAvatarBinder.setSize(DisplayUtils.dip2px(mContext, 50.0F));
        mAvatarBinder.setHeadUrl(entity.getHeadUrl());
        // With zero choruses or chorus disabled, only the count text shows and nothing can be
        // clicked; otherwise the toggle shows the count and carries the holder as its tag, and the
        // count view carries the entity.
        String chorusCount = mContext.getString(R.string.ktv_search_chorus_count2,
                StringUtils.formatCount(entity.getChorusNum()));
        //是否允许合唱，若允许说明没有屏蔽，否则只显示没有次数，但不允许点击
        if (entity.getChorusNum() == 0 || !chorusEnabled) {
            chorusCountTv.setVisibility(View.VISIBLE);
            chorusBtn.setVisibility(View.GONE);
            chorusCountTv.setText(chorusCount);
        } else {
            chorusBtn.setText(chorusCount);
            chorusBtn.setVisibility(View.VISIBLE);
            chorusCountTv.setVisibility(View.GONE);
            // The toggle holds the holder rather than the entity, so a click finds the entity
            // through the holder's count view, which is set in the next line.
            chorusBtn.setTag(holder);
            chorusCountTv.setTag(entity);
            chorusBtn.setOnClickListener(this);
            // The arrow on the right follows the group's expanded state, so it is refreshed
            // whenever the list rebinds after an expand or collapse.
            if (isExpanded) {
                chorusBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.music_lib_expand_list_group_colse, 0);
            } else {
                chorusBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.music_lib_expand_list_group_open, 0);
            }
        }

        // The song and nickname text is HTML in which the highlight color appears as its decimal
        // int value; when the skin's highlight differs, every match of that number is swapped for
        // the skin's, e.g. "-16711936" becomes "-65536".
        int currColor = SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT);
        int entityColor = entity.getHighlightColor();
        String opusName = entity.getSongChar().toString();
        String nickName = entity.getNickNameChar().toString();
        // replaceAll treats the color string as a regex; digits and a leading minus sign have no
        // special meaning, so the match is literal.
        if (currColor != entityColor) {
            opusName = opusName.replaceAll(String.valueOf(entityColor),
                    String.valueOf(currColor));
            nickName = nickName.replaceAll(String.valueOf(entityColor),
                    String.valueOf(currColor));
        }
        // requestLayout follows setText so that both text views are measured again after the HTML
        // text is set.
        nickNameTv.setText(Html.fromHtml(nickName));
        opusNameTv.setText(Html.fromHtml(opusName));
        nickNameTv.requestLayout();
        opusNameTv.requestLayout();


        // Loading the badge for an older entity may still be pending on a recycled row; its target
        // is kept as a tag under the view id and cleared, so an old bitmap cannot land on this
        // row.
        Object pendingTarget = authIconIV.getTag(R.id.ktv_search_auth_icon_iv);
        if (pendingTarget instanceof com.bumptech.glide.request.target.Target) {
            com.bumptech.glide.Glide.clear((com.bumptech.glide.request.target.Target<?>) pendingTarget);
        }
        // With no badge URL the view is hidden; otherwise the old image is cleared at once, so the
        // recycled row does not show another user's badge while loading.
        if (TextUtils.isEmpty(entity.getAuthIcon())) {
            authIconIV.setVisibility(View.GONE);
        } else {
            authIconIV.setVisibility(View.VISIBLE);
            authIconIV.setImageDrawable(null);
            // The target returned by into() is saved as a tag so the next bind of this view can
            // cancel it.
            authIconIV.setTag(R.id.ktv_search_auth_icon_iv, com.bumptech.glide.Glide.with(fragment)
                    .load(entity.getAuthIcon())
                    .asBitmap()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> combiner) {
                            if (bitmap != null) {
                                int bitmapWidth = bitmap.getWidth();
                                int bitmapHeight = bitmap.getHeight();
                                if (bitmapWidth > 0 && bitmapHeight > 0) {
                                    // A bitmap counts as wide when its width passes its height by
                                    // more than 10 px: a 60×20 image (60 > 30) gets 24×12 dp; a
                                    // 30×24 image (30 ≤ 34) gets 21×12 dp.
                                    int decoitonH = 10;//装饰符号
                                    if (bitmapWidth > (bitmapHeight + decoitonH)) {
                                        setIconSize(authIconHeight * 2 , authIconHeight, authIconIV);
                                    } else {
                                        setIconSize(authIconWidth, authIconHeight, authIconIV);
                                    }

                                    authIconIV.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }));
        }
        // The sing button's inner state button gets the handler; the event is logged only when a
        // listener is set.
        chorusBtn2.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    KtvStatistics.onEvent(mContext,"ktv_click_search_chorus_sing");
                    listener.onChorusClick(entity, groupPosition);
                }
            }
        });

        // A tap anywhere on the group row opens the entry through the listener; the toggle and the
        // avatar have their own handlers.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    KtvStatistics.onEvent(mContext,"ktv_enter_search_chorus_play");
                    listener.onEntryClick(entity);
                }
            }
        });

        // The event is logged even without a listener; the user id is cast to int to match the
        // callback.
        avatarImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(mContext,"ktv_click_search_chorus_personalspace");
                if (listener != null) {
                    listener.onAvatarClick((int) entity.getKugouId());
                }
            }
        });
    }

    @Override
    public void bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewHolder holder) {
        if (holder == null)
            return;
        // Only ChorusOpusInfo children are bound; the child comes from the group entity's chorus
        // list.
        Object entity = getChild(groupPosition, childPosition);
        if (entity instanceof ChorusOpusInfo) {
            bindChorusInfo(convertView, holder, (ChorusOpusInfo) entity);
        }
    }

    @Override
    public int getChildrenCount(int paramInt) {
        // Index access has no bounds check; a null entity or a null chorus list gives zero
        // children.
        if (entities != null && entities.get(paramInt) != null) {
            List<ChorusOpusInfo> chorusEntities = entities.get(paramInt).getChorusList();
            if (chorusEntities != null)
                return chorusEntities.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int paramInt) {
        if (entities != null)
            return entities.get(paramInt);
        return null;
    }

    @Override
    public Object getChild(int paramInt1, int paramInt2) {
        // Returns null when the list, the entity or its chorus list is null; bindChildView then
        // skips the row.
        if (entities != null && entities.get(paramInt1) != null) {
            List<ChorusOpusInfo> chorusEntities = entities.get(paramInt1).getChorusList();
            if (chorusEntities != null)
                return chorusEntities.get(paramInt2);
        }
        return null;
    }

    /**
     * 绑定合唱作品
     */
    private void bindChorusInfo(View convertView, ViewHolder holder, final ChorusOpusInfo entity) {
        if (entity == null) {
            return;
        }
        // Child rows get the skin's list background blended at 0.75 alpha, so they stand apart
        // from group rows.
        convertView.setBackgroundColor(ColorUtils.blendAlpha(SkinManager.getInstance().getColor(SkinColorKeys2.LIST_BACKGROUND), 0.75F));
        PlayerBase player = entity.getPlayer();
        PlayerBase chorusPlayer = entity.getChorusPlayer();
        // The row is bound only when both singers exist; otherwise the recycled view keeps its old
        // contents and click handler.
        if (player != null && chorusPlayer != null) {
            View leadAvatarIv = holder.getView(R.id.ktv_search_chorus_opus_icon);
            View chorusAvatarIv = holder.getView(R.id.ktv_search_chorus_match);
            TextView leadNickNameTv = holder.getView(R.id.ktv_search_chorus_opus_name);
            TextView chorusNickNameTv = holder.getView(R.id.ktv_search_chorus_user_name);
            TextView hotNumTv = holder.getView(R.id.ktv_search_chorus_hot_number);
            TextView likeNumTv = holder.getView(R.id.ktv_search_chorus_like_number);
            hotNumTv.setText(StringUtils.formatNumber(entity.getListenNum()));
            likeNumTv.setText(StringUtils.formatNumber(entity.getPraiseNum()));
            AvatarBinder leadAvatarBinder = new AvatarBinder(fragment, leadAvatarIv);
            leadAvatarBinder.setSize(DisplayUtils.dip2px(mContext, 40.0F));
            leadAvatarBinder.setPlayer(player, false);
            AvatarBinder chorusAvatarBinder = new AvatarBinder(fragment, chorusAvatarIv);
            chorusAvatarBinder.setSize(DisplayUtils.dip2px(mContext, 40.0F));
            chorusAvatarBinder.setPlayer(chorusPlayer, false);
            leadNickNameTv.setText(player.getNickname());
            chorusNickNameTv.setText(chorusPlayer.getNickname());
            // A click on a child opens the play page for that chorus directly, without going
            // through the ItemListener.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPlayOpus(entity);
                }
            });

        }
    }


    /**
     * 打开合唱作品的播放页
     *
     * @param opus 合唱数据
     */
    private void openPlayOpus(final ChorusOpusInfo opus) {
        // The bundle keys are the ones PlayOpusFragment reads; the id, name, hash and author id
        // all come from the chorus record.
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opus.getOpusId());
        bundle.putString("PLAY_OPUS_NAME_KEY", opus.getOpusName());
        bundle.putString("PLAY_OPUS_HASH_KEY", opus.getOpusHash());
        bundle.putInt("PLAY_OWNER_ID_KEY", opus.getKtvOpusAuthorId());
        FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
    }


    public void setListener(ItemListener itemListener) {
        listener = itemListener;
    }

    /**
     * Handles the toggle: finds the entity through the clicked view's holder, then collapses the
     * group if it is open, expands it if choruses are cached, or fetches them first.
     */
    private void onChorusToggleClick(View v) {
        if (listView instanceof ExpandableListView) {
            final ExpandableListView expandableListView = (ExpandableListView) listView;
            // Reset on every click so that a missing holder or entity tag leaves no target from an
            // earlier click.
            selectedEntity = null;
            ViewHolder holder = null;
            if (v.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) v.getTag();
            }
            if (holder != null) {
                View chorusCountView = holder.getView(R.id.ktv_search_chorus_count);
                if (chorusCountView != null) {
                    Object object = chorusCountView.getTag();
                    if (object instanceof SearchOpusEntity) {
                        selectedEntity = (SearchOpusEntity) object;
                    }
                }
                if (selectedEntity != null) {
                    // Uses the group index written by bindGroupEntity, so it matches the position
                    // from the last bind of that row.
                    if (expandableListView.isGroupExpanded(selectedEntity.getGroupIndex())) {
                        expandableListView.collapseGroup(selectedEntity.getGroupIndex());
                    } else {
                        // A non-empty cached list expands at once; an empty or null list sends a
                        // request every time the group is opened.
                        if (CollectionUtils.isNotEmpty(selectedEntity.getChorusList())) {
                            expandableListView.expandGroup(selectedEntity.getGroupIndex());
                        } else {
                            // 获取相关合唱数据
                            RelevantChorusOpusRequest chorusOpusRequest = new RelevantChorusOpusRequest(mContext);
                            // The callbacks use the entity that was current when the request was
                            // sent.
                            final SearchOpusEntity requestEntity = selectedEntity;
                            // The user id is cast to int for the request; the 1 and 10 are passed
                            // as fixed values, so only that one batch of choruses is asked for.
                            chorusOpusRequest.loadRelevantChorus((int) selectedEntity.getKugouId(), selectedEntity.getOpusId(), 1, 10,
                                    new RelevantChorusOpusRequest.RelevantChorusOpusCallback() {

                                        @Override
                                        public void onSuccess(RelevantChorusOpus dto) {
                                            dismissProgressDialog();
                                            if (dto != null) {
                                                // A null result leaves the chorus list as it was,
                                                // but the group is still expanded; with no children,
                                                // the expansion shows nothing under the row.
                                                requestEntity.setChorusList(dto.getOpusInfos());
                                            }
                                            // Redraws before expanding, so getChildrenCount sees
                                            // the new list when the group opens.
                                            notifyDataSetChanged();
                                            expandableListView.expandGroup(requestEntity.getGroupIndex());
                                        }

                                        @Override
                                        public void onFail(int i, String error, ProtocolError errorDto) {
                                            // The toast is shown before the dialog is closed; when
                                            // offline it shows the network error string instead of
                                            // the server's message.
                                            showToast(error);
                                            dismissProgressDialog();
                                        }
                                    });
                        }
                    }
                }
            }

        }
    }

    /**
     * 展现提示
     */
    private void showToast(String msg) {
        // No network always replaces the message with the network error text; an empty message
        // then shows no toast.
        boolean isConnect = NetworkUtils.isNetworkAvailable(mContext);
        if (!isConnect) {
            msg = mContext.getResources().getString(R.string.ktv_string_network_error);
        }
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showToastShort(mContext, msg);
    }

    /**
     * 关闭progress
     */
    public void dismissProgressDialog() {
        // Only a dialog that is showing is dismissed; an exception from dismiss is swallowed and
        // logged only in debug builds.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                if (LogUtils.isDebug) {
                    LogUtils.debug("KtvSearchCHorusAdapter", "zone dismissProgressDialog exception");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the show-chorus toggle is routed through this shared listener; the other buttons
        // use their own handlers set during bind.
        switch (v.getId()) {
            case R.id.ktv_search_show_chorus:
                onChorusToggleClick(v);
                break;
        }
    }
}

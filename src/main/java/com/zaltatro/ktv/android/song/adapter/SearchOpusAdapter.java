/*
 * Renders searched opus results as list rows and sends taps on a row to a user's zone page or to
 * the opus player. The base list adapter calls getLayout and getFindViewByIDs to build a row and
 * its ViewHolder, then calls renderData, which hands the entity to bindSearchOpus.
 * SearchResultAdapter also calls getLayout, getFindViewByIDs and bindSearchOpus directly to draw
 * its work section. bindSearchOpus fills in the cover, counts, type badge, highlighted title and
 * song text, avatar and auth icon. It then attaches click listeners that call openUserZone or
 * openPlayOpus through the fragment given to the constructor.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.keys.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.song.songs.SearchOpusResultList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.icon.IconManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class SearchOpusAdapter extends BaseListAdapter2<SearchOpusResultList.SearchOpusEntity>{
    /**
     * Host fragment: it supplies the Activity for the base adapter, scopes the auth-icon Glide
     * load and the avatar binder, and starts the zone and player fragments.
     */
    private AbsFrameworkFragment fragment;
    /**
     * Auth icon slot size in pixels, computed once from 21dp by 12dp; a wide icon gets 2 ×
     * avatarHeight by avatarHeight instead.
     */
    private int avatarWidth;
    private int avatarHeight;
    public SearchOpusAdapter(AbsFrameworkFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        avatarWidth = DisplayUtils.dip2px(fragment.getActivity(), 21);
        avatarHeight = DisplayUtils.dip2px(fragment.getActivity(), 12);
    }

    /**
     * Empties the base adapter's backing list and redraws, so the list shows no rows until new
     * data is added.
     */
    public void clearList(){
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getLayout(LayoutInflater inflaterm, int position) {
        // Inflated with no parent; SearchResultAdapter also calls this to build the rows of its
        // work section.
        return inflaterm.inflate(ResourceIds.LayoutIds.search_opus_item, null);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // bindSearchOpus fetches its views from the holder by these ids, so any id it reads must
        // appear here; SearchResultAdapter passes this same array for its work section.
        return new int[] { ViewIds.avatar_layout,ViewIds.nickname,ViewIds.opus_relation,ViewIds.opus_cover,ViewIds.song_name,ViewIds.listen_count,ViewIds.opus_content,ViewIds.item_divider,ViewIds.opus_type_icon,ViewIds.auth_icon,ViewIds.praise_count,ViewIds.play_layout};
    }

    @Override
    public void renderData(int position, View view, ViewHolder holder) {
        // A row with no holder, or with no entity at the position, is left as it is and not bound.
        if (holder == null) {
            return;
        }
        final SearchOpusResultList.SearchOpusEntity entity = getItemT(position);
        if (entity == null) {
            return;
        }
        // A standalone list always shows the divider; SearchResultAdapter passes false for the
        // last row of its section.
        bindSearchOpus(position, holder, entity, true);
    }

    /**
     * Binds one entity into a row's views. position feeds the player's search-rank extra, and
     * isShowDivider decides whether the row divider is drawn.
     */
    public void bindSearchOpus(final int position, ViewHolder holder, final SearchOpusResultList.SearchOpusEntity entity, boolean isShowDivider) {
        final SearchOpusResultList.SearchOpusEntity searchOpus = entity;
        View itemHead = holder.getView(ViewIds.avatar_layout);
        TextView title = (TextView) holder.getView(ViewIds.nickname);
        ImageView icon = (ImageView) holder.getView(ViewIds.opus_type_icon);
        TextView sing = (TextView) holder.getView(ViewIds.opus_relation);
        ImageView authUrl = (ImageView) holder.getView(ViewIds.auth_icon);
        ImageView cover = (ImageView) holder.getView(ViewIds.opus_cover);
        TextView content = (TextView) holder.getView(ViewIds.song_name);
        TextView playCnt = (TextView) holder.getView(ViewIds.listen_count);
        TextView lickCnt = (TextView) holder.getView(ViewIds.praise_count);
        View playView = holder.getView(ViewIds.play_layout);
        final View divide = holder.getView(ViewIds.item_divider);

        if (isShowDivider) {
            divide.setVisibility(View.VISIBLE);
        } else {
            divide.setVisibility(View.GONE);
        }


        cover.setVisibility(View.VISIBLE);

        int themeColor = SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT);
        int highLightColor = entity.getHighlightColor();

        // Both strings are parsed with Html.fromHtml further down, so markup carried in the song
        // and nickname text becomes styled spans.
        String contentStr = entity.getSongChar().toString();
        String titleStr = entity.getNickNameChar().toString();

        // The listen count is narrowed to int before formatting.
        playCnt.setText(StringUtils.formatCount((int) entity.getListenNum()));

        // A zero praise count hides the counter instead of showing 0.
        if (entity.getPriaseNum() == 0) {
            lickCnt.setVisibility(View.GONE);
        } else {
            lickCnt.setVisibility(View.VISIBLE);
            lickCnt.setText(StringUtils.formatCount(entity.getPriaseNum()));
        }

        // Cover fallback order: the opus cover URL if present, else the singer image, else the
        // default drawable; Glide shows the loading drawable while it loads and the default
        // drawable if the load fails.
        String coverUrl = entity.getCoverImg();
        if (!TextUtils.isEmpty(coverUrl)) {
            com.bumptech.glide.Glide.with(mContext)
                    .load(ImageUrlUtils.buildImageUrl(coverUrl))
                    .asBitmap()
                    .placeholder(DrawableRes.cover_loading)
                    .error(DrawableRes.cover_default)
                    .into(cover);
        } else if (!TextUtils.isEmpty(entity.getSingerImg())) {
            com.bumptech.glide.Glide.with(mContext)
                    .load(ImageUrlUtils.buildImageUrl(entity.getSingerImg()))
                    .asBitmap()
                    .placeholder(DrawableRes.cover_loading)
                    .error(DrawableRes.cover_default)
                    .into(cover);
        } else {
            cover.setImageResource(DrawableRes.cover_default);
        }

        // The badge starts hidden. The activity status may show one badge, and a matching opus
        // type then replaces that image, so the type badge wins when both apply. Types other than
        // 5, 6, 3, 10 and 4 keep whatever the activity check set.
        icon.setVisibility(View.GONE);
        int opusType = StringUtils.parseInt(entity.getOpusTypeStr(), 0);

        if (entity.getActivityStatus() == 1) {
            icon.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 196641));
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        if (opusType == 5) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 196643));
        } else if (opusType == 6) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 196645));
        } else if (opusType == 3) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 196642));
        } else if (opusType == 10) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 196644));
        } else if (opusType == 4) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 196646));
        }

        // When the skin highlight color differs from the entity's, each occurrence of the entity
        // color's decimal text in both strings is replaced with the skin color's decimal text. For
        // example, entity color 100 with theme 200 turns "100" into "200". replaceAll reads the
        // first argument as a regular expression.
        if (themeColor != highLightColor) {
            String themeColorStr = String.valueOf(highLightColor);
            String highLightColorStr = String.valueOf(themeColor);
            contentStr = contentStr.replaceAll(themeColorStr, highLightColorStr);
            titleStr = titleStr.replaceAll(themeColorStr, highLightColorStr);
        }

        // The relation line stays hidden unless a type 3 or type 5 title splits below.
        sing.setVisibility(View.GONE);

        // Types 3 and 5 carry the second party after the first " - " in the nickname. For "Ann -
        // Bob" the index is 3 and 6 < 9, so the relation line shows Bob inside its fixed phrase
        // and the title becomes "Ann". A separator at index 0 or at the very end leaves the whole
        // title and a hidden relation line.
        if (opusType == 3) {
            int SplitIndex = titleStr.indexOf(" - ");
            if (SplitIndex > 0 && SplitIndex+3 < titleStr.length()){
                sing.setText(Html.fromHtml("和 " +titleStr.substring(SplitIndex+3) + " 合唱"));
                sing.setVisibility(View.VISIBLE);
                titleStr = titleStr.substring(0, SplitIndex);
            }
        } else if (opusType == 5){
            int SplitIndex = titleStr.indexOf(" - ");
            if (SplitIndex > 0 && SplitIndex+3 < titleStr.length()){
                sing.setText(Html.fromHtml("送给 " + titleStr.substring(SplitIndex+3)));
                sing.setVisibility(View.VISIBLE);
                titleStr = titleStr.substring(0, SplitIndex);
            }
        }

        title.setText(Html.fromHtml(titleStr));
        content.setText(Html.fromHtml(contentStr));

        title.requestLayout();
        content.requestLayout();

        // A new binder is made on each bind; it is sized to 35dp and loads the entity's head URL
        // into the avatar container.
        AvatarBinder avatarBinder = new AvatarBinder(fragment, itemHead);
        avatarBinder.setAvatarSize(DisplayUtils.dip2px(mContext, 35));
        avatarBinder.loadAvatar(entity.getHeadUrl());

        // With no auth icon URL, the icon is hidden so a reused row does not show the last one.
        // A load still pending for the row's previous entity is cancelled first.
        Object oldAuthTarget = authUrl.getTag(ViewIds.auth_icon);
        if (oldAuthTarget instanceof com.bumptech.glide.request.target.Target) {
            com.bumptech.glide.Glide.clear((com.bumptech.glide.request.target.Target<?>) oldAuthTarget);
        }
        authUrl.setTag(ViewIds.auth_icon, null);
        if (TextUtils.isEmpty(entity.getAuthIcon())) {
            authUrl.setVisibility(View.GONE);
        } else {
            authUrl.setVisibility(View.VISIBLE);
            // The returned Glide target is kept in the view's tag under the auth_icon id, and the
            // clear above reads that tag on the next bind of this view.
            authUrl.setTag(ViewIds.auth_icon, com.bumptech.glide.Glide.with(fragment)
                    .load(entity.getAuthIcon())
                    .asBitmap()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            // A null or zero-sized bitmap leaves the icon's size and image
                            // unchanged.
                            if (resource == null) {
                                return;
                            }
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            if (width <=0 || height <=0) {
                                return;
                            }
                            // wide icons get a double-width slot
                            height += 10;
                            // Because height was padded by 10 pixels, an icon counts as wide only
                            // if its width exceeds its height by more than 10. A 40x24 bitmap
                            // compares 40 > 34 and gets the 2 × 12dp slot, while a 30x24 bitmap
                            // gets the 21dp × 12dp slot.
                            if (width > height) {
                                setImageSize(SearchOpusAdapter.this.avatarHeight * 2, SearchOpusAdapter.this.avatarHeight, authUrl);
                            } else if (width <= height) {
                                setImageSize(SearchOpusAdapter.this.avatarWidth, SearchOpusAdapter.this.avatarHeight, authUrl);
                            }
                            authUrl.setImageBitmap(resource);
                        }
                    }));
        }

        // Listeners capture this bind's entity and position and are set again on every bind, so a
        // reused row acts on the entity it currently shows.
        itemHead.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            KtvStatistics.onEvent(mContext, "ktv_click_search_song_personalspace");
            openUserZone(searchOpus.getKugouId());
            }
        });

        // The cover and the play area both open the player for the same entity.
        cover.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            openPlayOpus(searchOpus, position);
            }
        });

        playView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            openPlayOpus(searchOpus, position);
            }
        });
    }

    private void setImageSize(int width, int height, ImageView imageView) {
        // Zero sizes or a null view leave the layout params untouched; otherwise the existing
        // params object is changed in place.
        if (width == 0 || height == 0 || imageView == null){
            return;
        }
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
    }

    protected void openUserZone(long playerId) {
        // Player ids of zero or below open nothing.
        if(playerId > 0){
            Bundle bundle = new Bundle();
            bundle.putLong("zone_player_id", playerId);
            // The signed-in user's own id opens the zone fragment in the host with a new-instance
            // flag; any other id goes through FragmentLauncher.
            if (playerId == UserManager.getCurrentUserId()) {
                bundle.putBoolean("flag_new_instance", true);
                fragment.startFragment(ZoneHomeFragment.class, bundle);
            } else {
                FragmentLauncher.openPlayerZone(playerId, 3, true);
            }
        }
    }

    /**
     * Packs the opus id, the owner id narrowed to int, the song name and the hash into a bundle,
     * records a statistics event, and starts the player from the host fragment.
     */
    protected void openPlayOpus (SearchOpusResultList.SearchOpusEntity entity, int position) {
        KtvStatistics.onEvent(mContext, "ktv_enter_search_song_play");
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", entity.getOpusId());
        bundle.putInt("PLAY_OWNER_ID_KEY", (int) entity.getKugouId());
        bundle.putString("PLAY_OPUS_NAME_KEY", entity.getSongName());
        bundle.putString("PLAY_OPUS_HASH_KEY", entity.getOpusHash());
        // Search rank is stored 1-based: the first row, position 0, is sent as 1.
        bundle.putInt("PLAY_OPUS_SEARCH_POSITION", position + 1);
        fragment.startFragment(PlayOpusFragment.class, bundle);
    }
}

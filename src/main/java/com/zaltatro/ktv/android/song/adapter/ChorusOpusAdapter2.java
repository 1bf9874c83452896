/*
 * Shows a list of chorus works, one row per ChorusOpusInfo, and passes row taps to an
 * OnOpusActionListener. renderData fetches the item and hands it to bindOpusView. bindOpusView
 * fills in the avatar, the work name, the nickname with a sex icon, the chorus head count and the
 * score level icon, and then sets the click handlers. The searchMode flag, set from outside, hides
 * the score icon, picks which statistics event names fire, and adds the player-space click.
 * ChorusOpusListener lets an implementer use other method names, and its default methods forward
 * the three callbacks to them.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.skinWidget.KtvChorusProgressButton;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;
import com.zaltatro.ktv.framework.common.util.StringUtils;

public class ChorusOpusAdapter2 extends BaseListAdapter2<ChorusOpusInfo> {

    /**
     * Read both while binding and inside the click handlers. Changing it after a row is bound
     * changes which event names that row's taps record, but the score icon changes only on the
     * next rebind.
     */
    private boolean searchMode = false;

    private OnOpusActionListener listener;
    private AbsFrameworkFragment fragment;

    public ChorusOpusAdapter2(Context context, AbsFrameworkFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * Sex 0 and 1 map to their own drawables, and any other value returns 0. The nickname passes
     * this to setCompoundDrawablesWithIntrinsicBounds, which treats 0 as no drawable, so no icon
     * is shown for other values.
     */
    private int getSexIcon(ChorusOpusInfo chorusOpusInfo){
        int sex = chorusOpusInfo.getPlayer().getSex();
        if (sex == 0) {
            return ResourceIds.DrawableRes.ktv_sex_icon_type0;
        } else if (sex == 1) {
            return ResourceIds.DrawableRes.ktv_sex_icon_type1;
        }
        return 0;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.ktv_chorus_opus_item, null);

    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // These are the six ids that bindOpusView later looks up through holder.findView.
        return new int[]{ResourceIds.ViewIds.ktv_opus_name, ResourceIds.ViewIds.ktv_singer_name, ResourceIds.ViewIds.ktv_chorus_people_num,
                ResourceIds.ViewIds.ktv_opus_level, ResourceIds.ViewIds.ktv_chorus_sing_btn, ResourceIds.ViewIds.ktv_player_space};
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        final ChorusOpusInfo chorusOpusInfo = getItemT(position);
        // A missing item leaves the recycled row as it was last bound.
        if (chorusOpusInfo == null) {
            return;
        }
        bindOpusView(position, holder, chorusOpusInfo, convertView);
    }

    public void bindOpusView(final int position, ViewHolder holder, final ChorusOpusInfo chorusOpusInfo,
                             View convertView) {
        final PlayerBase playerBase = chorusOpusInfo.getPlayer();

        TextView tv_opus_name = (TextView) holder.findView(ResourceIds.ViewIds.ktv_opus_name);
        TextView tv_opus_nickname = (TextView) holder.findView(ResourceIds.ViewIds.ktv_singer_name);
        TextView tv_opus_sing_nums = (TextView) holder.findView(ResourceIds.ViewIds.ktv_chorus_people_num);
        ImageView iv_opus_level = (ImageView) holder.findView(ResourceIds.ViewIds.ktv_opus_level);
        KtvChorusProgressButton chorusOpusSingBtn = (KtvChorusProgressButton) holder.findView(ResourceIds.ViewIds.ktv_chorus_sing_btn);
        // A new AvatarBinder is made on every bind for the recycled row. reset runs before the
        // size, which is 50dp converted to pixels for this screen, and before the player is bound.
        AvatarBinder binder = new AvatarBinder(fragment, convertView);
        ImageView iv_player_space = (ImageView) holder.findView(ResourceIds.ViewIds.ktv_player_space);
        binder.reset();
        binder.setAvatarSize(DisplayUtils.dip2px(mContext, 50f));
        binder.bindPlayer(playerBase, true);
        //基本数据绑定
        tv_opus_name.setText(chorusOpusInfo.getOpusName());
        tv_opus_nickname.setText(playerBase.getNickname());
        tv_opus_sing_nums.setText(mContext.getString(ResourceIds.KtvStringResource.ktv_chorus_people_num,
                StringUtils.formatCount(chorusOpusInfo.getChorusPeopleNum())));
        tv_opus_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, getSexIcon(chorusOpusInfo), 0);
        //合唱按钮
        chorusOpusSingBtn.setChorusOpusInfo(chorusOpusInfo);
        //分数绑定
        if (TextUtils.isEmpty(chorusOpusInfo.getScore()) || searchMode) {//隐藏分数
            // The score icon is hidden when the encoded score is empty, and always hidden in
            // search mode.
            iv_opus_level.setVisibility(View.GONE);
        } else {
            iv_opus_level.setVisibility(View.VISIBLE);
            // The one-element array works as an out-parameter. decryptAverageScore returns the
            // level in element 0 of its result and writes the score string into allscores[0], and
            // both values then pick the small level icon.
            String[] allscores = new String[1];
            float level = SongScoreHelper.decryptAverageScore(chorusOpusInfo.getScore(), allscores)[0];
            String score = allscores[0];
            int levelImgRes = SongScoreHelper.getLevelForSmallIconRest(level, score);
            iv_opus_level.setImageResource(levelImgRes);
        }

        //我要唱点击事件
        chorusOpusSingBtn.getSkinStateButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position and item are captured at bind time. With no listener set, the tap
                // does nothing and records no statistics event.
                if (listener != null) {
                    if (searchMode) {
                        KtvStatistics.onEvent(mContext, "ktv_click_search_chorus_sing");
                    } else {
                        KtvStatistics.onEvent(mContext, "ktv_click_hotchorus_list_singchorus");
                    }
                    listener.onOpusSing(chorusOpusInfo, position);
                }
            }
        });

        //立即播放
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (searchMode) {
                        KtvStatistics.onEvent(mContext, "ktv_enter_search_chorus_play");
                    } else {
                        KtvStatistics.onEvent(mContext, "ktv_click_hotchorus_list_works");
                    }
                    // mContext is cast to Activity, so this adapter must be built with an Activity
                    // context. Playback starts from the whole current list at this row before the
                    // listener hears of the play.
                    OpusPlaybackHelper.playOpusListFrom((Activity) mContext, getItems(), position);
                    listener.onOpusPlay(chorusOpusInfo);
                }
            }
        });

        // The space icon gets a handler only in search mode. That handler records its event even
        // when no listener is set.
        if(searchMode){
            //查看作品用户个人空间
            iv_player_space.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KtvStatistics.onEvent(mContext, "ktv_click_search_chorus_personalspace");
                    if (listener != null) {
                        listener.onPlayerClick(playerBase);
                    }
                }
            });

        }
    }

    public void setListener(OnOpusActionListener listener) {
        this.listener = listener;
    }


    public interface OnOpusActionListener {

        void onPlayerClick(PlayerBase playerBase);

        void onOpusSing(ChorusOpusInfo chorusOpusInfo, int position);

        void onOpusPlay(ChorusOpusInfo chorusOpusInfo);
    }

    /**
     * Implementers write the three methods declared here, and the default overrides forward
     * onPlayerClick, onOpusSing and onOpusPlay to them unchanged.
     */
    public interface ChorusOpusListener extends OnOpusActionListener {
        void onPlayerAvatarClick(PlayerBase player);

        void onOpusItemClick(ChorusOpusInfo opusInfo);

        void onSingButtonClick(ChorusOpusInfo opusInfo, int position);

        @Override
        default void onPlayerClick(PlayerBase playerBase) {
            onPlayerAvatarClick(playerBase);
        }

        @Override
        default void onOpusSing(ChorusOpusInfo chorusOpusInfo, int position) {
            onSingButtonClick(chorusOpusInfo, position);
        }

        @Override
        default void onOpusPlay(ChorusOpusInfo chorusOpusInfo) {
            onOpusItemClick(chorusOpusInfo);
        }
    }
}

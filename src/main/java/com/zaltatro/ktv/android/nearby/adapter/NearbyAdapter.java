/*
 * Fills each row of a nearby-works list from an LBSOpus. getFindViewByIDs supplies the ids the
 * base adapter caches, getLayout inflates the row, and renderData reads the cached views and fills
 * them. Two flags change the rendering: opusNameMode chooses how the info line reads, and
 * hideExtra hides the second line. renderData sets visibility and text for the score icon, head,
 * name, live badge, info line and distance on every bind, so a recycled row does not show the
 * previous item's state.
 */
package com.zaltatro.ktv.android.nearby.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.constant.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.log.DistanceFormatter;
import com.zaltatro.ktv.android.common.helper.PlayerHeadView;
import com.zaltatro.ktv.android.common.helper.PlayerNameHelper;
import com.zaltatro.ktv.android.record.helper.ScoreImageHelper;
import com.zaltatro.ktv.delegate.BaseListAdapter;
import com.zaltatro.ktv.framework.common.util.TimeFormatter;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class NearbyAdapter extends BaseListAdapter<LBSOpus> {

    /**
     * Passed to PlayerHeadView and PlayerNameHelper on every bind.
     */
    private KtvBaseFragment fragment;
    /**
     * When true, any item whose event type is not 1 shows the opus name with an icon instead of
     * creation time plus name.
     */
    private boolean opusNameMode = false;
    /**
     * Read on every bind, so a change shows up as rows are next rendered.
     */
    private boolean hideExtra = false;

    public NearbyAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * 作品名模式
     */
    public void setOpusNameMode(boolean opusNameMode) {
        this.opusNameMode = opusNameMode;
    }

    public void setHideExtra(boolean hideExtra) {
        this.hideExtra = hideExtra;
    }

    /**
     * Every id that renderData reads from the ViewCache appears in this array. The value argument
     * is not used.
     */
    @Override
    public int[] getFindViewByIDs(int value) {
        return new int[]{
                ResourceIds.ViewIds.head_view, // heandIcon
                ResourceIds.ViewIds.live_layout,
                ResourceIds.ViewIds.nick_name,
                ResourceIds.ViewIds.screen_name,
                ResourceIds.ViewIds.name_text,
                ResourceIds.ViewIds.score_text, // 分数
                ResourceIds.ViewIds.info_text,
                ResourceIds.ViewIds.score_arrow,
                ResourceIds.ViewIds.distance_text,
                ResourceIds.ViewIds.live_state, // 直播
                ResourceIds.ViewIds.v_icon, // icon_v
                ResourceIds.ViewIds.score_icon, // songScoreView
                ResourceIds.ViewIds.second_line,
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int initValue) {
        // Every row inflates nearby_opus_item with no parent.
        return inflater.inflate(ResourceIds.LayoutIds.nearby_opus_item, null);
    }

    @Override
    public void renderData(int position, View view, ViewCache cache) {

        // A null item returns before any view is touched.
        LBSOpus data = getItemT(position);
        if (data == null) {
            return;
        }

        View headView = cache.getView(ResourceIds.ViewIds.head_view);
        // A new PlayerHeadView wraps the cached head view on each bind. Its source tag and click
        // statistics are set per row.
        PlayerHeadView pplayerHeadView = new PlayerHeadView(fragment, headView);
        pplayerHeadView.setSourceTag("唱附近");

        TextView nameTextView = (TextView) cache.getView(ResourceIds.ViewIds.name_text);
        TextView scoretTextView = (TextView) cache.getView(ResourceIds.ViewIds.score_text);
        SkinTextWithDrawable infoTextview = (SkinTextWithDrawable) cache.getView(ResourceIds.ViewIds.info_text);
        infoTextview.setSkinColorType(SkinColorKeys.THEME_SECONDARY_COLOR);
        ImageView scoreArror = (ImageView) cache.getView(ResourceIds.ViewIds.score_arrow);
        SkinSecondaryIconText distanceView = (SkinSecondaryIconText) cache.getView(ResourceIds.ViewIds.distance_text);
        View stateTextView = cache.getView(ResourceIds.ViewIds.live_state);
        ImageViewCompat rankingIcon = (ImageViewCompat) cache.getView(ResourceIds.ViewIds.score_icon);
        ImageView vIcon = (ImageView) cache.getView(ResourceIds.ViewIds.v_icon);
        View line2 = cache.getView(ResourceIds.ViewIds.second_line);
        if (hideExtra) {
            line2.setVisibility(View.GONE);
        } else {
            line2.setVisibility(View.VISIBLE);
        }

        PlayerNameHelper helper = new PlayerNameHelper(fragment, nameTextView, vIcon);

        // 分数icon
        String score = data.getScore();
        // A null or empty score hides the icon.
        if (TextUtils.isEmpty(score)) {
            rankingIcon.setVisibility(View.GONE);
        } else {
            rankingIcon.setVisibility(View.VISIBLE);
            // The one-element degree array works as an out parameter: parseScore fills degree[0],
            // and together with number[0] it picks the drawable.
            String degree[] = new String[1];
            Integer number[] = ScoreImageHelper.parseScore(score, degree);

            int resid = ScoreImageHelper.getScoreImage(number[0], degree[0]);
            rankingIcon.setImageResource(resid);

        }

        PlayerBase player = data.getPlayerBase();
        // With a null player, the head is hidden and the name and gender icon are cleared, so a
        // recycled row does not keep the previous player's values.
        if (player != null) {
            headView.setVisibility(View.VISIBLE);
            int defultHeaderImg = ResourceIds.DrawableIds.default_head;
            pplayerHeadView.setPlaceholder(defultHeaderImg, true);
            pplayerHeadView.bind(player, true);
            pplayerHeadView.setClickListener(new PlayerHeadView.AvatarClickListener() {

                @Override
                public void onAvatarClick() {
                    KtvStatistics.onEvent(mContext,
                            "ktv_click_lbs_people_profile");
                }
            });
            // Sex 1 gives the male icon and 0 the female icon. Any other value leaves 0, so no
            // icon is drawn.
            int genderId = 0;
            if (player.getSex() == 1) {
                genderId = ResourceIds.DrawableIds.sex_male;
            } else if (player.getSex() == 0) {
                genderId = ResourceIds.DrawableIds.sex_female;
            }
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderId, 0);
            // 用户名
            nameTextView.setText(player.getNickname());
            nameTextView.setTextColor(SkinManager.getInstance()
                    .getColor(SkinColorKeys.THEME_PRIMARY_COLOR));
            helper.setPlayer(player);
        } else {
            headView.setVisibility(View.INVISIBLE);
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            nameTextView.setText("");
            nameTextView.setTextColor(SkinManager.getInstance()
                    .getColor(SkinColorKeys.THEME_PRIMARY_COLOR));
        }
        // The score text and arrow are hidden on every row. The info line's icon is cleared so
        // that only the opusNameMode branch sets one.
        scoretTextView.setVisibility(View.GONE);
        scoreArror.setVisibility(View.GONE);
        infoTextview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Event type 1 rows use the live fields. For example, room "A" with song "B" shows
        // "A，在唱：B", and an empty song shows just "A".
        if (data.getEventType() == 1) {
            // 直播
            if (data.getLiveStatus() == 1) {
                stateTextView.setVisibility(View.VISIBLE);
            } else {
                stateTextView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(data.getLiveSongName())) {
                infoTextview.setText(data.getRoomName());
            } else {
                infoTextview.setText(data.getRoomName() + "，在唱：" + data.getLiveSongName());
            }
            // Asks for a new layout after the text changes, so the view can resize to the new
            // content.
            infoTextview.requestLayout();
        } else {
            stateTextView.setVisibility(View.GONE);
            if (opusNameMode) {
                infoTextview.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.DrawableIds.opus_name_icon, 0, 0, 0);
                infoTextview.setText(data.getOpusName());
                infoTextview.requestLayout();
            } else {
                // The formatted creation time and the opus name fill the nearby_opus_info string
                // resource.
                String createTime = TimeFormatter.format(data.getCreateTime());
                infoTextview.setText(mContext.getString(ResourceIds.StringIds.nearby_opus_info, createTime, data.getOpusName()));
                infoTextview.requestLayout();
            }

        }

        // 距离
        distanceView.setText(DistanceFormatter.format(data.getDistance()));
    }
}

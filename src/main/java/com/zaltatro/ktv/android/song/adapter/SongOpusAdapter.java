/*
 * Binds a list of the user's opus entries (ZoneHomeOpusInfo) to rows showing a cover, name, score
 * icon, listen count, one badge and an action button, and handles taps on that button. renderData
 * reads each row's views from the ViewCache using the ids from getFindViewByIDs and stores the
 * item as the button's tag. onClick reads that tag back, refuses items with status -2 or -3, and
 * for items whose ext field is 1 posts an UploadEvent carrying a PBOpusInfo and then finishes the
 * owning fragment. The two button backgrounds are built once and shared by every row.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.glide.RoundCornerTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.NumberFormatHelper;
import com.zaltatro.ktv.android.common.icon.IconManager;
import com.zaltatro.ktv.android.common.upload.event.UploadEvent;
import com.zaltatro.ktv.android.common.widget.NetWorkSquareImageView;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

import de.greenrobot.event.EventBus;

/**
 * 我的作品适配器
 */
public class SongOpusAdapter extends BaseListAdapter<ZoneHomeOpusInfo> implements
        View.OnClickListener {

    /**
     * Owning screen; onClick finishes it after posting the upload event.
     */
    private AbsFrameworkFragment fragment;

    private boolean enabled = false;

    /**
     * Set through setLoadFinished when the page's request has ended; not read by rendering either.
     */
    private boolean loadFinished = false;

    /**
     * Outline for the button when the item's ext field is 1: 13dp corners, 0.5dp stroke in the
     * skin's primary text colour, transparent fill.
     */
    private GradientDrawable activeBackground;
    /**
     * Same shape as activeBackground, but the stroke uses the secondary text colour at 0.6 alpha;
     * it is used when the ext field is anything but 1.
     */
    private GradientDrawable inactiveBackground;

    public SongOpusAdapter(Context context, AbsFrameworkFragment fragment) {
        super(context);
        this.fragment = fragment;

        // The skin colours are read once here, so every row shares these two drawable instances
        // rather than building new ones on each bind.
        activeBackground = new GradientDrawable();
        activeBackground.setCornerRadius(ScreenUtils.dip2px(KGCommonApplication.getContext(),13));
        activeBackground.setColor(Color.TRANSPARENT);
        activeBackground.setStroke(ScreenUtils.dip2px(KGCommonApplication.getContext(),0.5f), SkinManager.getInstance().getColor(SkinColorKeys.SKIN_TEXT_PRIMARY_COLOR));

        inactiveBackground = new GradientDrawable();
        inactiveBackground.setCornerRadius(ScreenUtils.dip2px(KGCommonApplication.getContext(),13));
        inactiveBackground.setColor(Color.TRANSPARENT);
        inactiveBackground.setStroke(ScreenUtils.dip2px(KGCommonApplication.getContext(),0.5f), com.zaltatro.common.skinpro.util.ColorUtils.applyAlpha(SkinManager.getInstance().getColor(SkinColorKeys.SKIN_TEXT_SECONDARY_COLOR),0.6f));

    }

    /**
     * Ids of the row's child views; renderData reads six of them from the ViewCache, but not
     * rl_opus_content.
     */
    @Override
    public int[] getFindViewByIDs(int paramInt) {
        return new int[] { R.id.iv_cover_view, R.id.badge_view,
                R.id.rl_opus_content, R.id.tv_song_name, R.id.iv_score_view,
                R.id.tv_replay_times, R.id.tv_action_view };
    }

    @Override
    public View getLayout(LayoutInflater paramLayoutInflater, int paramInt) {
        // With a null root, the layout_ attributes on the item's root element are not applied by
        // the inflater.
        return paramLayoutInflater.inflate(R.layout.kg_ktv_item_song_opus_list,
                null);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    @Override
    public void renderData(int paramInt, View paramView, ViewCache paramViewCache) {
        // A null item leaves the row exactly as it was last bound.
        ZoneHomeOpusInfo zoneHomeOpusInfo = getItemT(paramInt);

        if (zoneHomeOpusInfo != null) {

            NetWorkSquareImageView imgView = (NetWorkSquareImageView) paramViewCache
                    .getView(R.id.iv_cover_view);
            ImageView badgeView = (ImageView) paramViewCache
                    .getView(R.id.badge_view);
            TextView songName = (TextView) paramViewCache
                    .getView(R.id.tv_song_name);
            ImageView ivScoreView = (ImageView) paramViewCache
                    .getView(R.id.iv_score_view);
            SkinSecondaryIconText tvReplayTimes = (SkinSecondaryIconText) paramViewCache
                    .getView(R.id.tv_replay_times);
            SkinBasicTransText tvActionView = (SkinBasicTransText) paramViewCache
                    .getView(R.id.tv_action_view);

            String pic = zoneHomeOpusInfo.getAlbumnURL();
            if (!TextUtils.isEmpty(pic)) {
                // Only the first "120" in the URL is replaced, so ".../120/a_120.jpg" becomes
                // ".../240/a_120.jpg" before ImageUrlUtils processes it; both corners are rounded
                // by 2dp.
                Glide.with(mContext)
                        .load(ImageUrlUtils.getImageUrl(pic.replaceFirst("120", "240")))
                        .placeholder(R.drawable.kg_ktv_default_album_cover_bg)
                        .error(R.drawable.kg_ktv_default_album_cover_icon)
                        .transform(new BitmapTransformation[]{new RoundCornerTransformation(mContext, ScreenUtils.dip2px(mContext, 2), ScreenUtils.dip2px(mContext, 2))})
                        .into(imgView);
            } else {
                // Clearing cancels any load still pending for this view, so a late image from an
                // item bound earlier cannot overwrite the default icon.
                Glide.clear(imgView);
                imgView.setImageResource(R.drawable.kg_ktv_default_album_cover_icon);
            }

            // Without base info, the name, score, listen count, badge and button are all left as
            // they were last set.
            OpusBaseInfo base = zoneHomeOpusInfo.getBaseInfo();
            if (base != null) {
                int activityStatus = base.getActivityStatus();
                songName.setText(base.getOpusName());
                if (TextUtils.isEmpty(base.getScore())) {
                    ivScoreView.setVisibility(View.GONE);
                } else {
                    ivScoreView.setVisibility(View.VISIBLE);
                    // decryptAverageScore returns an array whose first element, together with the
                    // value it writes into scoreOut[0], picks the small level icon.
                    String[] scoreOut = new String[1];
                    ivScoreView.setImageResource(SongScoreHelper
                            .getLevelForSmallIconRest(SongScoreHelper
                                    .decryptAverageScore(base.getScore(), scoreOut)[0],
                                    scoreOut[0]));
                }
                // A listen count of zero hides the counter rather than showing "0".
                if (zoneHomeOpusInfo.getListenNum() == 0) {
                    tvReplayTimes.setVisibility(View.GONE);
                } else {
                    tvReplayTimes.setVisibility(View.VISIBLE);
                    tvReplayTimes.setText(NumberFormatHelper.formatCount(zoneHomeOpusInfo
                            .getListenNum()));
                }

                // 根据作品状态和类型显示角标
                badgeView.setVisibility(View.INVISIBLE);
                // A snippet badge is set first, but any matching branch of the chain below
                // replaces it. For example, a snippet with opus type 5 shows the type-5 icon,
                // while a snippet with status 0 and type 1 keeps the snippet icon unless its
                // activity status is 0 or 1.
                if(base.getIsSnippet()==1) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 163861));
                }
                int status = base.getStatus() ;
                // The chain is ordered so that status -2 or -3 wins over any opus type, and type
                // wins over activity status; only the first match is drawn.
                if (status == -2) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 163863));
                } else if (status == -3) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 163864));
                } else if(base.getOpusType()==5) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 163859));
                }else if(base.getOpusType()==10) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 163860));
                }else if(base.getOpusType()==3) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 163858));
                }else if(base.getOpusType()==4) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 163862));
                }else if(activityStatus==0||activityStatus==1){
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setImageDrawable(IconManager.getInstance().getIcon(mContext, 163857));
                }

                // The button is always shown for items with base info; the tag links the click
                // back to this item.
                tvActionView.setVisibility(View.VISIBLE);
                tvActionView.setTag(zoneHomeOpusInfo);
                tvActionView.setOnClickListener(this);
                // Ext field 1 gives a highlighted, press-fading button; any other value gives a
                // dimmed tertiary colour with press feedback off. The button stays clickable
                // either way, and onClick explains the refusal.
                if(!(zoneHomeOpusInfo.getExtField()==1)){
                    tvActionView.setPressTrans(false);
                    tvActionView.setTextColor(com.zaltatro.common.skinpro.util.ColorUtils.applyAlpha(SkinManager.getInstance().getColor(SkinColorKeys.SKIN_TEXT_TERTIARY_COLOR),0.6f));
                    tvActionView.setBackgroundDrawable(inactiveBackground);
                }else{
                    tvActionView.setPressTrans(true);
                    tvActionView.setPressAlpha(0.6f);
                    tvActionView.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SKIN_HIGHLIGHT_COLOR));
                    tvActionView.setBackgroundDrawable(activeBackground);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {

        // The tag is the item set in renderData; a view without a tag does nothing.
        ZoneHomeOpusInfo zoneHomeOpusInfo = (ZoneHomeOpusInfo) v
                .getTag();
        if (zoneHomeOpusInfo == null) {
            return;
        }
        OpusBaseInfo base = zoneHomeOpusInfo.getBaseInfo();
        if (base != null) {
            int status = base.getStatus();
            // These two statuses are rejected before the ext field is checked, so an item with ext
            // field 1 but status -2 still only shows the message.
            if (status == -2 || status ==  -3) {
                ToastUtils.show(mContext, "审核通过才能发布到歌曲评论区哦");
                return;
            }
        }
        if(zoneHomeOpusInfo.getExtField()==1){
            // Only the cover, base info and the comment, gift and listen counts are copied into
            // the event payload.
            PBOpusInfo info = new PBOpusInfo();
            info.setAlbumURL(zoneHomeOpusInfo.getAlbumnURL());
            info.setBaseInfo(zoneHomeOpusInfo.getBaseInfo());
            info.setCommentNum(zoneHomeOpusInfo.getCommentNum());
            info.setGiftNum(zoneHomeOpusInfo.getSendGiftNum());
            info.setListenNum(zoneHomeOpusInfo.getListenNum());

            // The event is posted before the fragment finishes, so subscribers receive it even
            // though this screen closes right after.
            EventBus.getDefault().post(new UploadEvent(2, "", info));
            fragment.finish();
        }else{
            ToastUtils.showText(KGCommonApplication.getContext(),"只能发布同名作品到歌曲评论区哦");
        }
    }
}

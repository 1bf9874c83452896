/*
 * Shows one user's works as list rows and lets a row's invite button publish that work. Each row
 * shows a cover (a larger size when a URL exists), a name, a score icon, a play count and one
 * corner marker chosen by status and type. The invite button carries the row's info as its tag.
 * Clicking it refuses some statuses, posts an UploadEvent built from the row when the row's
 * extField is 1, then finishes the owning fragment. Both button backgrounds are built once in the
 * constructor, using the skin colors at that moment.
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

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtils;
import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.ZoneHomeOpusInfo;
import com.zaltatro.glide.RoundedCornersTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.icon.IconManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.utils.NumberFormatUtils;
import com.zaltatro.ktv.android.common.upload.event.UploadEvent;
import com.zaltatro.ktv.android.common.widget.staggered.util.NetWorkSquareImageView;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;

import de.greenrobot.event.EventBus;

public class ZoneHomeOpusAdapter extends BaseListAdapter2<ZoneHomeOpusInfo> implements View.OnClickListener {

    private boolean selectable = false;
    private AbsFrameworkFragment fragment;
    /**
     * Two outline shapes for the invite button: normalBackground for rows that can be published,
     * pressedBackground for rows that cannot; a skin change after construction does not update
     * them.
     */
    private GradientDrawable normalBackground;
    private GradientDrawable pressedBackground;

    public ZoneHomeOpusAdapter(Context context, AbsFrameworkFragment fragment) {
        super(context);
        this.fragment = fragment;

        // A transparent fill with a 13 dp radius and a 0.5 dp stroke in the skin's border color.
        normalBackground = new GradientDrawable();
        normalBackground.setCornerRadius(DisplayUtils.dip2px(KGCommonApplication.getContext(), 13.0F));
        normalBackground.setColor(Color.TRANSPARENT);
        normalBackground.setStroke(DisplayUtils.dip2px(KGCommonApplication.getContext(), 0.5f), SkinManager.getInstance().getColor(SkinColorKeys2.BORDER));

        // Same shape, with the secondary border color at 0.6 alpha so the button looks dimmed.
        pressedBackground = new GradientDrawable();
        pressedBackground.setCornerRadius(DisplayUtils.dip2px(KGCommonApplication.getContext(), 13.0F));
        pressedBackground.setColor(Color.TRANSPARENT);
        pressedBackground.setStroke(DisplayUtils.dip2px(KGCommonApplication.getContext(), 0.5f), ColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_BORDER), 0.6f));
    }

    @Override
    public int[] getFindViewByIDs(int type) {
        return new int[]{
                R.id.ktv_song_zone_home_opus_picture_iv,
                R.id.ktv_song_zone_home_opus_video_marker_iv,
                R.id.ktv_song_zone_home_opus_singnature_btv,
                R.id.ktv_song_zone_home_opus_name_stv,
                R.id.ktv_song_zone_home_opus_score_iv,
                R.id.ktv_song_zone_home_opus_plays_stv,
                R.id.ktv_song_zone_home_opus_ktv_invite_stv,
        };
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int paramInt) {
        return layoutInflater.inflate(R.layout.ktv_song_layout_zone_home_opus_item, null);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }


    @Override
    public void renderData(int pos, View convertView, ViewHolder holder) {
        // Rows with no data are skipped entirely, so a recycled view keeps its previous contents.
        ZoneHomeOpusInfo info = getItemT(pos);
        if (info == null)
            return;

        NetWorkSquareImageView squareImageView = holder.getView(R.id.ktv_song_zone_home_opus_picture_iv);
        ImageView videoMarkerIv = holder.getView(R.id.ktv_song_zone_home_opus_video_marker_iv);
        TextView opusName = holder.getView(R.id.ktv_song_zone_home_opus_name_stv);
        ImageView scoreIv = holder.getView(R.id.ktv_song_zone_home_opus_score_iv);
        SkinSecondaryIconText playsStv = holder.getView(R.id.ktv_song_zone_home_opus_plays_stv);
        SkinBasicTransText ktvInviteTv = holder.getView(R.id.ktv_song_zone_home_opus_ktv_invite_stv);


        // The cover URL is changed before loading by replacing its first "120" with "240"; for
        // example ".../120/a.jpg" becomes ".../240/a.jpg", with a rounded corner transform of 2
        // dp.
        String imageUrl = info.getAlbumnURL();
        if (!TextUtils.isEmpty(imageUrl)) {
            //加载较大尺寸的封面，失败时显示默认图
            com.bumptech.glide.Glide.with(mContext)
                    .load(ImageUrlUtils.buildUrl(imageUrl.replaceFirst("120", "240")))
                    .placeholder(R.drawable.ktv_zone_opus_img_placeholder)
                    .error(R.drawable.ktv_zone_talent_img_default)
                    .transform(new RoundedCornersTransformation(mContext, DisplayUtils.dip2px(mContext, 2.0F), DisplayUtils.dip2px(mContext, 2.0F)))
                    .into(squareImageView);
        } else {
            // With no URL the default image is set straight away, which also replaces any cover
            // left on a recycled view.
            squareImageView.setImageResource(R.drawable.ktv_zone_talent_img_default);
        }
        OpusBaseInfo opusBase = info.getBaseInfo();
        // Without base info, only the cover is bound for this row; base-dependent views are cleared.
        if (opusBase == null) {
            opusName.setText("");
            scoreIv.setVisibility(View.GONE);
            videoMarkerIv.setVisibility(View.INVISIBLE);
            // Clearing the tag makes onClick ignore a click on this row's invite button, since the
            // tag it reads is null.
            ktvInviteTv.setTag(null);
            return;
        }
        int activityStatus = opusBase.getActivityStatus();
        opusName.setText(opusBase.getOpusName());
        // An empty score hides the icon; otherwise the score string is split by SongScoreHelper,
        // and its first number plus the extra string in rest[0] pick the icon.
        if (TextUtils.isEmpty(opusBase.getScore())) { //空不显示
            scoreIv.setVisibility(View.GONE);
        } else {
            scoreIv.setVisibility(View.VISIBLE);
            String[] rest = new String[1];
            float[] partScores = SongScoreHelper.decryptAverageScore(opusBase.getScore(), rest);
            float score = partScores[0];
            scoreIv.setImageResource(SongScoreHelper.getLevelForSmallIconRest(score, rest[0]));
        }
        // A zero play count hides the count entirely instead of showing 0.
        if (info.getListenNum() == 0) { //空不显示
            playsStv.setVisibility(View.GONE);
        } else {
            playsStv.setVisibility(View.VISIBLE);
            playsStv.setText(NumberFormatUtils.format(info.getListenNum()));
        }

        // Reset first, because a recycled row may still show an earlier marker; if no condition
        // below matches, the marker stays hidden.
        videoMarkerIv.setVisibility(View.INVISIBLE);
        // The snippet marker is only a default: any later status or type match replaces its image,
        // so a snippet of type 5 shows the type 5 icon.
        if (opusBase.getIsSnippet() == 1) { //片段
            videoMarkerIv.setVisibility(View.VISIBLE);
            videoMarkerIv.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 163861));
        }
        // 根据作品状态和类型显示角标
        int status = opusBase.getStatus();
        // Checked in order, and the first match wins: status -2, status -3, then opus types 5, 10,
        // 3, 4, and last an activity status of 0 or 1.
        if (status == -2) {
            videoMarkerIv.setVisibility(View.VISIBLE);
            videoMarkerIv.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 163865));
        } else if (status == -3) {
            videoMarkerIv.setVisibility(View.VISIBLE);
            videoMarkerIv.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 163872));
        } else if (opusBase.getOpusType() == 5) {
            videoMarkerIv.setVisibility(View.VISIBLE);
            videoMarkerIv.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 163859));
        } else if (opusBase.getOpusType() == 10) {
            videoMarkerIv.setVisibility(View.VISIBLE);
            videoMarkerIv.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 163860));
        } else if (opusBase.getOpusType() == 3) {
            videoMarkerIv.setVisibility(View.VISIBLE);
            videoMarkerIv.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 163858));
        } else if (opusBase.getOpusType() == 4) {
            videoMarkerIv.setVisibility(View.VISIBLE);
            videoMarkerIv.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 163862));
        } else if (activityStatus == 0 || activityStatus == 1) {
            videoMarkerIv.setVisibility(View.VISIBLE);
            videoMarkerIv.setImageDrawable(IconManager.getInstance().getDrawable(mContext, 163857));
        }
        // The tag ties the click to this row's info; the listener is the adapter itself.
        ktvInviteTv.setVisibility(View.VISIBLE);
        ktvInviteTv.setTag(info);
        ktvInviteTv.setOnClickListener(this);
        // An extField of 1 marks a row that can be published: highlight color text, the normal
        // outline and a press fade; other rows get dimmed text and the dimmed outline.
        if (info.getExtField() == 1) {
            ktvInviteTv.setPressTrans(true);
            ktvInviteTv.setPressAlpha(0.6f);
            ktvInviteTv.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT));
            ktvInviteTv.setBackgroundDrawable(normalBackground);
        } else {
            ktvInviteTv.setPressTrans(false);
            ktvInviteTv.setTextColor(ColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT), 0.6f));
            ktvInviteTv.setBackgroundDrawable(pressedBackground);
        }

    }

    @Override
    public void onClick(View v) {
        // Reads the info placed on the button during renderData; a null tag, as on rows without
        // base info, does nothing.
        ZoneHomeOpusInfo info = (ZoneHomeOpusInfo) v.getTag();
        if (info != null) {
            OpusBaseInfo opusBaseInfo = info.getBaseInfo();
            if (opusBaseInfo != null) {
                int status = opusBaseInfo.getStatus();
                // Statuses -2 and -3 stop at a toast saying the work must pass review before it
                // can be posted; this check runs before extField is read.
                if (status == -2 || status == -3) {
                    ToastUtils.showToast(mContext, "审核通过才能发布到歌曲评论区哦");
                    return;
                }
            }
            if (info.getExtField() == 1) {
                // Copies the cover URL, base info and the comment, gift and listen counts into a
                // PBOpusInfo for the event.
                PBOpusInfo retApp = new PBOpusInfo();
                retApp.setAlbumURL(info.getAlbumnURL());
                retApp.setBaseInfo(info.getBaseInfo());
                retApp.setCommentNum(info.getCommentNum());
                retApp.setGiftNum(info.getSendGiftNum());
                retApp.setListenNum(info.getListenNum());
                // The UploadEvent carries type 2 and an empty string with the copied info; it is
                // posted on the default EventBus, and the fragment is finished right after.
                EventBus.getDefault().post(new UploadEvent(2, "", retApp));
                fragment.finish();
            } else {
                // Rows whose extField is not 1 only get a toast saying that only a work of the
                // same name can be posted to the song's comments.
                ToastUtils.showToastShort(KGCommonApplication.getContext(), "只能发布同名作品到歌曲评论区哦");
            }
        }
    }

}

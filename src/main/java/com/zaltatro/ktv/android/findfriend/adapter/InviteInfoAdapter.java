/*
 * Binds each WholeInviteInfo to a list row. renderData takes the item's PBOpusInfo and fills the
 * opus name, the emoji description, the four counters, the formatted creation time and a score
 * icon, then the circular avatar, sex icon, nickname and badges for the player and again for the
 * inviter. getFindViewByIDs supplies the ids the ViewHolder resolves for renderData. A tap on the
 * room avatar layout sends the opus id to the listener stored by setListener.
 */
package com.zaltatro.ktv.android.findfriend.adapter;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinCommonIconText;
import com.zaltatro.dto.sing.invite.WholeInviteInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ConfigFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.zone.adapter.EmojiSpannableHelper;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

/**
 * Rows are recycled, so renderData sets visibility, drawables and text on every path instead of
 * relying on the layout's defaults.
 */
public class InviteInfoAdapter extends BaseListAdapter2<WholeInviteInfo> {

    /**
     * The click handler reads this field when a tap happens, not at bind time, so a listener set
     * after rows are bound still receives clicks, and null makes taps do nothing.
     */
    private OnOpusClickListener listener;
    /**
     * Shared by every row for Glide loads, the circle transform and the emoji helper.
     */
    private Context context;

    public InviteInfoAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // These ids are passed to the ViewHolder for lookup. Any id that renderData reads through
        // holder.getView must appear in this list.
        return new int[]{R.id.aw5, 2131694252, 2131694253, 2131694229, R.id.aw7, R.id.aw8, R.id.awa, R.id.awb, R.id.awc,
                R.id.awe, R.id.awg, R.id.awh, R.id.awi, R.id.awj, R.id.atn, R.id.aw2,R.id.awf};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        // A null parent means the layout is inflated without attaching it to the list.
        return layoutInflater.inflate(R.layout.k8, null);
    }

    @Override
    public void renderData(int position, View contentView, ViewHolder holder) {
        // Only the nested opus fields are checked below, so getItemT must return a non-null item
        // for each bound position.
        WholeInviteInfo info = getItemT(position);
        final PBOpusInfo opusInfo = info.getOpusInfo();

        // Skips the whole bind when the opus, its base info, the player or the inviter is missing.
        // The row is then hidden so it does not show the previous item's content.
        if (opusInfo == null || opusInfo.getBaseInfo() == null || opusInfo.getBaseInfo().getInviterPlayer() == null|| opusInfo.getBaseInfo().getPlayer() == null) {
            contentView.setVisibility(View.GONE);
            return;
        }
        contentView.setVisibility(View.VISIBLE);

        ImageView playerAvatar = (ImageView)holder.getView(2131694229);
        TextView playerNickName = (TextView ) holder.getView(R.id.awa);
        ImageView inviterAvatar = (ImageView)holder.getView(R.id.aw5);
        TextView inviterNickName = (TextView ) holder.getView(R.id.awb);
        SkinCommonIconText name = (SkinCommonIconText )holder.getView(R.id.awc);
        TextView desc = (TextView ) holder.getView(R.id.awe);
        TextView listenNum = (TextView ) holder.getView(R.id.awg);
        TextView praiseNum = (TextView ) holder.getView(R.id.awh);
        TextView commentNum = (TextView ) holder.getView(R.id.awi);
        TextView giftNum = (TextView ) holder.getView(R.id.awj);
        TextView createTime = (TextView ) holder.getView(R.id.atn);
        View roomAvatarLayout = holder.getView(R.id.aw2);

        View vipFx =  holder.getView(2131694252);
        View vipStar = holder.getView(2131694253);
        View userFx = holder.getView(R.id.aw7);
        View userStar = holder.getView(R.id.aw8);

        ImageView ivScore = (ImageView)holder.getView(R.id.awf);

        // The emoji spannable is built before the text is set. getDescr must be non-null here,
        // because toString is called on it before any check.
        SpannableString content = EmojiSpannableHelper.createEmojiSpannableForView(context, desc, opusInfo.getBaseInfo().getDescr().toString().trim());
        name.setText(opusInfo.getBaseInfo().getOpusName());
        // If setting the spanned text throws, the plain string is shown instead. The emoji spans
        // are lost but the description still appears.
        try {
            desc.setText(content);
        } catch (Exception e) {
            desc.setText(content.toString());
        }
        listenNum.setText(String.valueOf(opusInfo.getListenNum()));
        praiseNum.setText(String.valueOf(opusInfo.getPraiseNum()));
        commentNum.setText(String.valueOf(opusInfo.getCommentNum()));
        giftNum.setText(String.valueOf(opusInfo.getGiftNum()));
        createTime.setText(TimeUtils.formatTimestamp(opusInfo.getBaseInfo().getCreateTime()));


        //评分
        if(TextUtils.isEmpty(opusInfo.getBaseInfo().getScore())){
            ivScore.setVisibility(View.GONE);
        }else{
            ivScore.setVisibility(View.VISIBLE);
            // The one-element array is an out-parameter. decryptAverageScore writes a summary into
            // summary[0] and returns an array whose first element is the average, and
            // getLevelForSmallIconRest uses both to pick the icon.
            String summary[] = new String[1];
            float averageScoreF = SongScoreHelper.decryptAverageScore(opusInfo.getBaseInfo().getScore(), summary)[0];
            ivScore.setImageResource(SongScoreHelper.getLevelForSmallIconRest(averageScoreF, summary[0]));
        }
        PlayerBase playerBase = opusInfo.getBaseInfo().getPlayer();
        // The placeholder shows until the load completes, and GlideCircleTransform crops the
        // loaded image into the circular avatar.
        Glide.with(context).load(ImageUrlUtils.getImageUrl(playerBase.getHeadImg()))
                .placeholder(2130838930).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(playerAvatar);

        // Only sex values 0 and 1 set an icon. Any other value clears the drawable the recycled
        // view already had.
        if (playerBase.getSex() == 0) {
            playerNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840548, 0);
        } else if (playerBase.getSex() == 1) {
            playerNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840613, 0);
        } else {
            playerNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        playerNickName.setText(playerBase.getNickname());

        // The star badge takes priority over the fx badge. Each branch hides the badge it does
        // not show, and the else branch hides both.
        if (ConfigFlags.isActive(playerBase.getIsStar())) {
            vipStar.setVisibility(View.VISIBLE);
            vipFx.setVisibility(View.GONE);
        } else if (ConfigFlags.isBothActive(playerBase.getIsFx(), playerBase.getShowFxIcon())) {
            vipFx.setVisibility(View.VISIBLE);
            vipStar.setVisibility(View.GONE);
        } else {
            vipStar.setVisibility(View.GONE);
            vipFx.setVisibility(View.GONE);
        }

        // The inviter is known to be non-null from the check at the top of renderData. Its avatar,
        // icon, nickname and badges are bound the same way as the player's, into their own views.
        PlayerBase inviterBase = opusInfo.getBaseInfo().getInviterPlayer();
        Glide.with(context).load(ImageUrlUtils.getImageUrl(inviterBase.getHeadImg()))
                .placeholder(2130838930).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(inviterAvatar);

        if (inviterBase.getSex() == 0) {
            inviterNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840548, 0);
        } else if (inviterBase.getSex() == 1) {
            inviterNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840613, 0);
        } else {
            inviterNickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        inviterNickName.setText(inviterBase.getNickname());

        // Inviter badges follow the same star-before-fx order as the player badges, and each
        // branch hides the badge it does not show.
        if (ConfigFlags.isActive(inviterBase.getIsStar())) {
            userStar.setVisibility(View.VISIBLE);
            userFx.setVisibility(View.GONE);
        } else if (ConfigFlags.isBothActive(inviterBase.getIsFx(), inviterBase.getShowFxIcon())) {
            userFx.setVisibility(View.VISIBLE);
            userStar.setVisibility(View.GONE);
        } else {
            userStar.setVisibility(View.GONE);
            userFx.setVisibility(View.GONE);
        }

        // A new listener replaces the previous one on each bind. It captures this row's final
        // opusInfo, so a tap reports the opus shown now and not one from an earlier bind of the
        // recycled view.
        roomAvatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpusClick(opusInfo.getBaseInfo().getOpusId());
                }

            }
        });
    }


    /**
     * This can be called at any time, because the click handler reads the field only when a tap
     * occurs.
     */
    public void setListener(OnOpusClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the opus id of the row whose room avatar layout was tapped.
     */
    public interface OnOpusClickListener{
        void onOpusClick(long opusId);
    }
}

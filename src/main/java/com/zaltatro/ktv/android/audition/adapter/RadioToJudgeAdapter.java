/*
 * Binds audition cards for judging. Each card combines the singer's avatars, the song name, lyric
 * views, play and pause buttons, a progress seek bar, follow and share controls, and an optional
 * masked image. Playback actions go to an AuditionRadioPlayerDelegate and lyric views are
 * registered with a shared LyricManager; both must be set before rows are bound for the seek bar
 * and lyrics to be wired up. The adapter is itself the click listener for play, pause, share and
 * avatar: it tells them apart by view id and reads the row's data back from the view tags set
 * during binding.
 */
package com.zaltatro.ktv.android.audition.adapter;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.RadioToJudge;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric3.SingleLineLyricView;
import com.zaltatro.framework.lyric3.mode.StartOffsetMode;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.delegate.AuditionRadioPlayerDelegate;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.dialog.PopupHelper;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.match.helper.ShareDialogHelper;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.android.match.adapter.BaseMatchAdapter;

import java.util.List;

public class RadioToJudgeAdapter extends BaseMatchAdapter<RadioToJudge> implements View.OnClickListener {

    private AuditionRadioPlayerDelegate delegate;

    /**
     * Id of the current user. A card for this same player hides the follow button, and a value of
     * 0 or less disables that check.
     */
    private int currentPlayerId;
    private LyricManager lyricController;

    private int textSize = DisplayUtils.dip2px(mContext, 14.0F);
    private int margin = DisplayUtils.dip2px(mContext, 3.0F);
    /**
     * Fixed highlight color for played lyric text; the single-line view also uses it for unplayed
     * text.
     */
    private int highlightColor = Color.parseColor("#FC7963");
    private int defaultColor = mContext.getResources().getColor(R.color.d1);

    /** Where the cards came from (the page's source type). */
    private int sourceType;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setCurrentPlayerId(int currentPlayerId) {
        this.currentPlayerId = currentPlayerId;
    }

    public void setDelegate(AuditionRadioPlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setLyricController(LyricManager lyricController) {
        this.lyricController = lyricController;
    }

    /**
     * The small-screen bottom margin is decided only when the context is an Activity; otherwise
     * useBottomMargin stays false and no margin is applied.
     */
    public RadioToJudgeAdapter(Context context) {
        super(context);
        if (context instanceof Activity){
            useBottomMargin = PopupHelper.isSmallScreen((Activity) context);
            bottomMargin = DisplayUtils.dip2px(mContext, 32.0F);
        }
    }

    private boolean useBottomMargin;
    private int bottomMargin;

    /**
     * Replaces the backing list reference directly, without calling the parent implementation.
     */
    @Override
    public void setList(List<RadioToJudge> list) {
        this.mList = list;
    }

    /**
     * The layout argument is ignored, so every row looks up the same ids.
     */
    @Override
    public int[] getFindViewByIDs(int layout) {
        return new int[]{R.id.fi, R.id.fj, R.id.fl, R.id.fh, R.id.fn, R.id.fo, R.id.ga,
                R.id.gb, R.id.gf, R.id.gg, R.id.gh, R.id.gi,
                R.id.p3, R.id.gj, R.id.gl, R.id.gm, R.id.gn, R.id.fg,
                R.id.gr, R.id.fr, R.id.fs, R.id.ft, R.id.fu, R.id.fv,
                R.id.fw, R.id.fx, R.id.go, R.id.gp, R.id.ff, R.id.g_,
                R.id.fy, R.id.gc, R.id.gd, R.id.gk, R.id.fk};
    }

    /**
     * Inflating against the parent with attachToRoot false lets the root take the parent's layout
     * params without being added here.
     */
    @Override
    public View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup, int layout) {
        return layoutInflater.inflate(R.layout.ae, viewGroup, false);
    }

    @Override
    public void renderData(int position, View view, ViewHolder viewHolder) {
        RadioToJudge item = getItemT(position);

        if (item != null) {
            AuditionPlayer player = item.getPlayer();
            final OpusBaseInfo opus = item.getOpusBaseInfo();

            // A card missing either its player or its opus is left unbound.
            if (player == null || opus == null){
                return ;
            }
            final String headImg = player.getHeadImg();
            ImageView bgAvatar = viewHolder.getView(R.id.fj);
            ImageView blurAvatar = viewHolder.getView(R.id.gb);
            ImageView myAvatar = viewHolder.getView(R.id.gi);
            TextView songName = viewHolder.getView(R.id.fn);
            TextView songName1 = viewHolder.getView(R.id.gp);
            TextView nickName = viewHolder.getView(R.id.p3);
            // The nickname and organization views still get their text below, but they are set
            // INVISIBLE on every bind.
            nickName.setVisibility(View.INVISIBLE);
            TextView zone = viewHolder.getView(R.id.gj);
            zone.setVisibility(View.INVISIBLE);
            zone.setText(item.getOrganizationName());
            String songNameStr = item.getSongName();
            songName.setText(mContext.getString(R.string.n8, songNameStr));
            songName1.setText(mContext.getString(R.string.n8, songNameStr));

            View listItemView = viewHolder.getView(R.id.fh);
            listItemView.setTag(item);

            myAvatar.setOnClickListener(this);
            // The avatar's tag carries the player id that onClick later parses to open the zone.
            myAvatar.setTag(player.getPlayerId());

            // When the head image is empty, no load starts and both avatar views keep what they
            // showed before. Otherwise the same URL feeds both a circle-cropped avatar and an
            // uncropped copy.
            if (!StringUtils.isEmpty(headImg)) {
                String playerHeadImg = ImageUrlUtils.getAvatarUrl(headImg);
                Glide.with(mContext).load(playerHeadImg).placeholder(R.drawable.h8)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(bgAvatar);
                Glide.with(mContext).load(playerHeadImg).into(blurAvatar);

            }
            // The sing player's head image goes into the tappable avatar, again only when it is
            // non-empty.
            String singPlayerHeadImg = item.getSingPlayerHeadImg();
            if (!StringUtils.isEmpty(singPlayerHeadImg)) {
                singPlayerHeadImg = ImageUrlUtils.getAvatarUrl(singPlayerHeadImg);
                Glide.with(mContext).load(singPlayerHeadImg).placeholder(R.drawable.h8)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mContext)}).into(myAvatar);
            }
            nickName.setText(player.getName());

            KtvNewLyricView lyricView1 = viewHolder.getView(R.id.fg);
            SingleLineLyricView lyricView2 = viewHolder.getView(R.id.gr);

            // Lyric views are configured and registered only when a controller is set. Each view
            // is removed and then added back, so rebinding a recycled row leaves it registered
            // once instead of stacking registrations.
            if (lyricController != null) {
                // The single-line view uses the highlight color for both played and unplayed text,
                // shows one line, and ignores touch.
                lyricView2.setPlayFrontColor(highlightColor);
                lyricView2.setMaxCellLine(1);
                lyricView2.setTextSize(textSize);
                lyricView2.setNotPlayColor(highlightColor);
                lyricView2.setCellMargin(margin);
                lyricView2.setRowMargin(margin);
                lyricView2.setCanTouch(false);
                lyricView2.setNeedRender(false);
                lyricController.removeLyricView(lyricView2);
                lyricController.addLyricView(lyricView2);

                // The multi-line view shows up to four rows, with unplayed text in the resource
                // color and played text highlighted.
                lyricView1.setDefaultMsg(mContext.getString(R.string.jb));
                lyricView1.setMaxRow(4);
                lyricView1.setTextSize(textSize);
                lyricView1.setNotPlayColor(defaultColor);
                lyricView1.setStartOffsetMode(StartOffsetMode.DEFAULT);
                lyricView1.setPlayFrontColor(highlightColor);
                lyricView1.setRowMargin(margin);
                lyricView1.setCanTouch(false);
                lyricView1.setNeedRender(false);
                lyricController.removeLyricView(lyricView1);
                lyricController.addLyricView(lyricView1);
            }
            KGSeekBar playerProgress = viewHolder.getView(R.id.fw);
            // The seek bar shares the delegate's listener, so it is hooked up only if setDelegate
            // ran before this bind.
            if (delegate != null && playerProgress != null) {
                playerProgress.setOnSeekBarChangeListener(delegate.seekBarListener);
            }
            ImageView playButton = viewHolder.getView(R.id.ft);
            ImageView pauseButton = viewHolder.getView(R.id.fu);

            playButton.setOnClickListener(this);
            pauseButton.setOnClickListener(this);

            int relation = item.getRelation();
            AttractedButton attractedButton = viewHolder.getView(R.id.gm);
            attractedButton.setFollowStatus(relation);
            attractedButton.setUserId(player.getPlayerId());

            TextView shareTv = viewHolder.getView(R.id.gn);
            shareTv.setTag(item);
            // Visibility is set back to VISIBLE before the own-card check, so a recycled row that
            // had hidden the button shows it again for other players.
            attractedButton.setVisibility(View.VISIBLE);
            shareTv.setOnClickListener(this);
            attractedButton.setPortal(2);
            if (currentPlayerId > 0 && currentPlayerId == player.getPlayerId()) {
                attractedButton.setVisibility(View.GONE);
            }

            // On small screens the header container gets a 32dp bottom margin, applied only when
            // its params are RelativeLayout params. Because the flag is fixed per adapter, the
            // margin never needs resetting.
            if (this.useBottomMargin && this.bottomMargin > 0){
                View headerContainer = viewHolder.getView(R.id.go);
                if (headerContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams){
                    ((RelativeLayout.LayoutParams) headerContainer.getLayoutParams()).bottomMargin = this.bottomMargin;
                }
            }

            final ImageView maskedImageView = viewHolder.getView(R.id.fk);
            final String maskedImg = item.getMaskedImg();

            // The custom target replaces the view's background with the loaded bitmap only when a
            // bitmap arrives; a failed load is ignored and leaves the view as it was.
            if (!StringUtils.isEmpty(maskedImg)){
                Glide.with(mContext).load(ImageUrlUtils.getImageUrl(maskedImg)).asBitmap().into(new com.bumptech.glide.request.target.ViewTarget<ImageView, Bitmap>(maskedImageView) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                        if (bitmap != null){
                            maskedImageView.setBackgroundDrawable(null);
                            maskedImageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                    }
                });
            } else {
                // Without a masked image, any load still attached to this view from an earlier
                // bind is cleared, so it cannot land on the wrong card.
                Glide.clear(maskedImageView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Repeat clicks that ClickFilter reports are dropped before any action.
        if (ClickFilter.isRepeatClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ft) {//开始播放
            if (delegate != null){
                delegate.play();
            }
        }else if (id == R.id.fu) {
            if (delegate != null){
                delegate.userPause();
            }
        }else if (id == R.id.gn){
            // The share view's tag holds the card bound to it. Before the share dialog opens, the
            // opus's own player record is overwritten in place with this card's name, id and head
            // image.
            RadioToJudge radioToJudge = (RadioToJudge) view.getTag();
            if (radioToJudge != null){
                OpusBaseInfo opusBaseInfo = radioToJudge.getOpusBaseInfo();
                AuditionPlayer auditionPlayer = radioToJudge.getPlayer();
                if (opusBaseInfo != null && auditionPlayer != null){
                    PlayerBase playerBase = opusBaseInfo.getPlayer();
                    playerBase.setNickname(auditionPlayer.getName());
                    playerBase.setPlayerId(auditionPlayer.getPlayerId());
                    playerBase.setHeadImg(auditionPlayer.getHeadImg());

                    // The dialog is shown only when the adapter's context is an Activity;
                    // otherwise the share does nothing.
                    if (mContext instanceof Activity){
                        new ShareDialogHelper((Activity) mContext, opusBaseInfo, 3).show();
                    }
                }else {
                    // This toast is shown when the card lacks its opus or its player.
                    ToastUtils.show(mContext, "数据有问题，分享失败");
                }
            }
        }else if (id == R.id.gi){
            // The tag is turned into text and parsed with a fallback of 0, so a tag of 1234 opens
            // zone 1234, while a result that is not positive opens nothing.
            String playerId = "" + view.getTag();
            int playerIdInt = StringUtils.parseInt(playerId, 0);
            if(playerIdInt>0)
                ZoneNavigator.openZone(playerIdInt);
        }
    }
}

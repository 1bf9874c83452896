/*
 * Binds the judging screen of a two-player singing match, where each JudgesMainItem holds one pair
 * of players and only row 0 is ever shown. renderData fills the row with names, stars, scores,
 * head masks, background, lyric view and vote seek bar, and wires this adapter as the click and
 * touch listener of those views. After a vote, outside code calls bindShareInfo and
 * bindVoteButtons, which build the winner card and hand every view to JudgeAnimationHelper.
 * onClick then routes taps by view id, and onTouch steers drags on the seek bar group. The fields
 * shared by these steps are the exiting flag, the selected hash and user id, the weak delegate and
 * fragment references and three scratch span lists.
 */
package com.zaltatro.ktv.android.match.adapter;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.animation.leonids.ParticleField;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KGSeekBar;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.helper.JudgeAnimationHelper;
import com.zaltatro.ktv.android.match.helper.JudgesNetPlayerDelegate;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.match.helper.ShareDialogHelper;
import com.zaltatro.ktv.android.match.helper.TripleGridHelper;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.match.widget.explosion.ExplosionField;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.song.view.KtvWaveView;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance is the click and touch listener for every view it binds, so onClick and
 * onTouch tell the sources apart only by view id and by tags set during binding.
 */
public class JudgesMainAdapter extends BaseMatchAdapter<JudgesMainItem> implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "JudgesMainAdapter";
    /**
     * A single static interpolator, passed into each JudgeAnimationHelper this class creates.
     */
    public static LinearInterpolator linearInterpolator = new LinearInterpolator();
    /**
     * This flag belongs to each instance, so an exitPage call stops rendering only for this
     * adapter.
     */
    private boolean exiting = false;
    /**
     * Read in renderData only while the delegate's status is 5. The wave whose opus hash equals
     * this value gets full alpha and the other gets 0.6.
     */
    private String selectedOpusHash;
    /**
     * When bindPlayerCard sees this id equal to the card's userId, it hides the follow button and
     * pulls the two side buttons together.
     */
    private int selectedUserId;
    /**
     * These three scratch lists are cleared and refilled on each bindPlayerCard call. Entry i of
     * each list describes segment i of one span text, so all three must hold the same count.
     */
    private ArrayList<String> textList = new ArrayList<>();
    private ArrayList<Integer> colorList = new ArrayList<>();
    private ArrayList<Float> sizeList = new ArrayList<>();
    /**
     * Stays null until setVoteListener is called. While it is null, taps on names or heads do
     * nothing.
     */
    private VoteListener voteListener = null;
    /**
     * Called from onClick when a name or head view of an item that is not yet selected is tapped.
     * clickedBtnId is the id of the tapped view.
     */
    public interface VoteListener
    {
        void onVote(JudgesMainItem item, ViewHolder holder, int clickedBtnId);
    }

    /**
     * The delegate is held weakly, so get() can return null and each use checks for that. The
     * reference itself is read without a null check in renderData, onTouch and onClick, so
     * setMatchCallback must run before any of them.
     */
    private WeakReference<JudgesNetPlayerDelegate> helperRef;

    public void setLyricListener(LyricManager lyricListener) {
        this.lyricListener = lyricListener;
    }

    /**
     * When this is set, each render attaches row 0's lyric view to it. Other rows never get
     * attached.
     */
    private LyricManager lyricListener;

    public void setOpusHash(String selectedOpusHash) {
        this.selectedOpusHash = selectedOpusHash;
    }

    public void setSelectedUserId(int selectedUserId) {
        this.selectedUserId = selectedUserId;
    }

    /**
     * Each call wraps the delegate in a new weak reference, which replaces any earlier one.
     */
    public void setMatchCallback(JudgesNetPlayerDelegate callback) {
        this.helperRef = new WeakReference<>(callback);
    }

    /**
     * Set only when the constructor gets a non-null fragment. bindPlayerCard uses it to build an
     * AvatarBinder and skips that step if it is absent or already cleared.
     */
    private WeakReference<Fragment> fragmentRef;
    private JudgeAnimationHelper animationHelper;

    /**
     * Not called by this class. It is handed to JudgeAnimationHelper.showMatchResult along with
     * the views.
     */
    public interface ExitCallback {
        void onExit();
    }

    /**
     * Told when a card's reveal animation has finished and its views are ready.
     */
    public interface ViewReadyListener {
        void onReady();
    }

    /**
     * The first argument may be null. Then fragmentRef stays null and bindPlayerCard skips binding
     * the avatar.
     */
    public JudgesMainAdapter(Fragment cxt, Context context, List<JudgesMainItem> itemList) {
        super(context, itemList);
        if (cxt != null) {
            fragmentRef = new WeakReference<>(cxt);
        }
        // Each adapter starts with rendering enabled.
        exiting = false;
        // Builds the animation helper from the inherited mContext and the shared interpolator.
        // exitPage later releases it.
        animationHelper = new JudgeAnimationHelper(mContext, linearInterpolator);
    }

    /**
     * Returns the same fixed id list for every position. The inline comments group the ids by
     * role: match info, lyrics, vote bar, animation, share and background.
     */
    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] {
                R.id.a7n, R.id.a6l, R.id.a7o, R.id.a6s, R.id.a6v, R.id.a7p, R.id.a72, R.id.a6i,
                R.id.a8c,

                // 赛况信息
                R.id.a7x, R.id.a83, R.id.a80, R.id.a86, R.id.gm, R.id.a7y, R.id.a84, R.id.a81,
                R.id.a87, R.id.a7z, R.id.a85, R.id.a8e, R.id.a8b, R.id.a8d, R.id.a88,

                // 歌词
                R.id.fn, R.id.gr,

                // 投票进度条
                R.id.ft, R.id.fu, R.id.fv, R.id.fw, R.id.fx, R.id.fo, R.id.fr,

                // 动画
                R.id.a7v, R.id.a6a, R.id.a7s, R.id.a7t, R.id.a7u, R.id.a7m,

                R.id.a89, R.id.a8_,

                R.id.a6j, R.id.a6t,

                R.id.a6p, R.id.a6z, R.id.a8f, R.id.a8g,

                R.id.a7r,

                // 分享
                R.id.a8a,

                // 背景
                R.id.a7r, R.id.a6e, R.id.a6f };
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int position) {
        // Passing attachToRoot as false lets the parent supply the layout params while the list
        // adds the view itself.
        return inflater.inflate(R.layout.fs, parent, false);
    }

    @Override
    public void renderData(final int position, final View itemV, final ViewHolder holder) {

        // A null item is logged and skipped, so the row keeps whatever it showed before.
        final JudgesMainItem item = (getItemT(position));
        if(item == null) {
            if(DebugLog.isDebug) {
                DebugLog.print(TAG,"renderData 对象为空 position:" + position);
            }
            return;
        }

        // Once exitPage has set this flag, each later render returns here, before any view is
        // touched.
        if(exiting) {
            if(DebugLog.isDebug) {
                DebugLog.print(TAG,"退出页面");
            }
            return;
        }
        KtvWaveView wave1 = (KtvWaveView) holder.findView(R.id.a7o);
        KtvWaveView wave2 = (KtvWaveView) holder.findView(R.id.a7p);

        TextView tv1 = (TextView) holder.findView(R.id.a6s);
        TextView tv2 = (TextView) holder.findView(R.id.a72);

        ImageView imageView1 = (ImageView) holder.findView(R.id.a7y);
        ImageView imageView2 = (ImageView) holder.findView(R.id.a84);

        // The item travels on wave a7o. onClick reads it back through the holder tag to learn
        // which pair was tapped.
        wave1.setTag(item);
        final LinearLayout seekBarGroup = (LinearLayout) holder.findView(R.id.fr);
        // The group's tag holds seek bar fw. onTouch reads it to forward drags that land anywhere
        // in the group.
        seekBarGroup.setTag(holder.findView(R.id.fw));

        TextView clickRight = (TextView) holder.findView(R.id.a8_);
        final View seekBar = holder.findView(R.id.a7t);

        final View seekBar2 = holder.findView(R.id.a8g);

        seekBarGroup.setOnTouchListener(this);
        clickRight.setOnClickListener(this);


        final PlayerBase p1 = item.getPlayerBase1();
        final PlayerBase p2 = item.getPlayerBase2();

        //对于没有setData到的对象 不渲染
        if(p1 == null || p2 == null)
        {
            return;
        }
        SingleRowLyricView lyricView = (SingleRowLyricView) holder.findView(R.id.gr);
        // Lyric color defaults to b_. Only row 0 changes it: b_ when
        // JudgesNetPlayerDelegate.leftPlayer is true, otherwise b8.
        int lyricColor = mContext.getResources().getColor(R.color.b_);
        if(position == 0)
        {
            if(JudgesNetPlayerDelegate.leftPlayer)
                lyricColor = mContext.getResources().getColor(R.color.b_);
            else
                lyricColor = mContext.getResources().getColor(R.color.b8);
        }
        MatchUtils.setLyricViewStyle(mContext,lyricView,lyricColor);
        // Only row 0 shows view a7t and keeps a8g invisible but laid out, and only row 0 feeds the
        // lyric manager. Other rows collapse both views.
        if(position == 0) {
            seekBar.setVisibility(View.VISIBLE);
            seekBar2.setVisibility(View.INVISIBLE);
            if(lyricListener != null) {
                lyricListener.attachView(lyricView);
                lyricListener.setLyricView(lyricView);
            }
        }else{
            seekBar.setVisibility(View.GONE);
            seekBar2.setVisibility(View.GONE);
        }


        /****投票进度条**/
        final ImageViewCompat minusTeam1 = (ImageViewCompat) holder.findView(R.id.ft);
        final ImageViewCompat plusTeam2 = (ImageViewCompat) holder.findView(R.id.fu);
        minusTeam1.setOnClickListener(this);
        plusTeam2.setOnClickListener(this);

        final KGSeekBar seekbar = (KGSeekBar) holder.findView(R.id.fw);
        // The seek bar carries its row position. Its listener is cleared first, so when the
        // delegate is gone a reused view cannot keep a listener from an earlier bind.
        seekbar.setTag(position);
        seekbar.setOnSeekBarChangeListener(null);

        JudgesNetPlayerDelegate helper = helperRef.get();
        if(helper != null) {
            seekbar.setOnSeekBarChangeListener(helper.seekBarListener);
        }


        TextView tvSongName = (TextView) holder.findView(R.id.fn);
        tvSongName.setText(mContext.getString(R.string.n8,item.getSongName()));

        tv1.setTag(holder);
        tv2.setTag(holder);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);

        // Loads both avatars and shows or hides the tap-to-vote name views, depending on whether
        // the item is already selected.
        bindPlayerHead(item, true, holder);
        bindPlayerHead(item, false, holder);

        //p1p2都不为空

        final String nickName1 = p1.getNickname();
        final String nickName2 = p2.getNickname();
        final int sex1 = p1.getSex();
        final int sex2 = p2.getSex();

        TextView nameLeft = (TextView) holder.findView(R.id.a7x);
        TextView nameRight = (TextView) holder.findView(R.id.a83);

        final KtvRatingBar startBarLeft = (KtvRatingBar) holder.findView(R.id.a81);
        final KtvRatingBar startBarRight = (KtvRatingBar) holder.findView(R.id.a87);
        // Names are written only when both are non-null. Otherwise the views keep their earlier
        // text, and that text is what bindVoteButtons later compares against.
        if(nickName1 != null && nickName2 != null)
        {
            nameLeft.setText(nickName1);
            nameRight.setText(nickName2);
        }



        // The star bar count and the score text both come from the same star number, through
        // TripleGridHelper.getIndexInPage and getPageCount. A star bar whose count is 0 is removed
        // from layout.
        int startCountLeft = TripleGridHelper.getIndexInPage(item.getP1StarNum());
        int startCountRight = TripleGridHelper.getIndexInPage(item.getP2StarNum());
        startBarLeft.setStarTotalCount(startCountLeft);
        startBarRight.setStarTotalCount(startCountRight);
        startBarLeft.setVisibility(View.VISIBLE);
        startBarRight.setVisibility(View.VISIBLE);
        if(startCountLeft == 0)
        {
            startBarLeft.setVisibility(View.GONE);
        }
        if(startCountRight == 0)
        {
            startBarRight.setVisibility(View.GONE);
        }




        TextView left_score = (TextView) holder.findView(R.id.a80);
        TextView right_score = (TextView) holder.findView(R.id.a86);

        left_score.setText(mContext.getString(R.string.mu,TripleGridHelper.getPageCount(item.getP1StarNum())));
        right_score.setText(mContext.getString(R.string.mu,TripleGridHelper.getPageCount(item.getP2StarNum())));


        String hash1 = item.getOpusHash1();
        String hash2 = item.getOpusHash2();
        // This runs only when a delegate exists, a hash is selected and the status equals 5. If
        // neither hash matches, or the check fails, the wave alphas keep the values from the last
        // bind.
        if(helper != null && selectedOpusHash != null && helper.getCurrentStatus() == 5)
        {
            if(hash1 != null && selectedOpusHash.equals(hash1))
            {
                wave1.setAlpha(1.0f);
                wave2.setAlpha(0.6f);

            }
            else if(hash2 != null && selectedOpusHash.equals(hash2))
            {
                wave1.setAlpha(0.6f);
                wave2.setAlpha(1.0f );
            }
        }

        final ImageViewCompat headImg1 = (ImageViewCompat) holder.findView(R.id.a6p);
        final ImageViewCompat headImg2 = (ImageViewCompat) holder.findView(R.id.a6z);
        headImg1.setOnClickListener(this);
        headImg2.setOnClickListener(this);
        headImg1.setTag(holder);
        headImg2.setTag(holder);
        String mask1 = item.getHeadMask1();
        String mask2 = item.getHeadMask2();


        // Default drawables are set before any load, so a reused row never shows an old mask while
        // a load runs or when the mask URL is empty.
        headImg1.setImageResource(R.drawable.rm);
        headImg2.setImageResource(R.drawable.rn);
        if(!StringUtils.isEmpty(mask1)) {
            loadMaskImage(mask1,headImg1,R.drawable.rm);
        }
        if(!StringUtils.isEmpty(mask2)) {
            loadMaskImage(mask2,headImg2,R.drawable.rn);
        }


        ImageView bg2 = (ImageView) holder.findView(R.id.a6f);
        bg2.setImageResource(R.drawable.sh);
        // With a background URL, the old background drawable is cleared, using setBackground from
        // API 16 and setBackgroundDrawable below it. The image then loads with sh as the
        // placeholder.
        if(!StringUtils.isEmpty(item.getBackgroundImg())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bg2.setBackground(null);
            } else {
                bg2.setBackgroundDrawable(null);
            }

            Glide.with(mContext).load(ImageUrlUtils.getImageUrl(item.getBackgroundImg())).placeholder(R.drawable.sh).into(bg2);
        }

        TextView share = (TextView) holder.findView(R.id.a8a);

        share.setOnClickListener(this);


        // Every row except position 0 is hidden, so the list shows exactly one match card.
        if(position == 0){
            itemV.setVisibility(View.VISIBLE);

        }else{
            itemV.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定分享歌曲的信息
     */
    public void bindShareInfo(ViewHolder cachedHolder, String headImg, String nickName, String songName, String hash, int songId, long opusId, int playerId, int sex) {
        // Packs the shared opus and its singer into one OpusBaseInfo and stores it as the tag of
        // share view a8a. onClick later reads that tag to open the share dialog.
        OpusBaseInfo baseInfo = new OpusBaseInfo();
        baseInfo.setPlayer(new PlayerBase());
        PlayerBase player = baseInfo.getPlayer();
        player.setNickname(nickName);
        player.setHeadImg(headImg);
        player.setSex(sex);
        player.setPlayerId(playerId);

        baseInfo.setOpusHash(hash);
        baseInfo.setOpusName(songName);
        baseInfo.setOpusId(opusId);
        baseInfo.setSongId(songId);
        TextView share = (TextView) cachedHolder.findView(R.id.a8a);
        share.setTag(baseInfo);
    }

    /**
     * 绑定投票结果并播放胜负动画
     * @param voteBtnFollowStatus 关注状态
     * @param supportRate 支持率
     * @param voteBtnVoteCount 投票人数
     */
    public void bindVoteButtons(ViewHolder holder, String headImg, String nickName, PlayerBase toNickName, int voteBtnFollowStatus, int userId, int supportRate, boolean isMale, int voteBtnVoteCount,final int rate, ExitCallback callback) {
        // A null holder, for example when the row is no longer shown, skips the whole result
        // animation.
        if(holder == null) {
            return;
        }

        RelativeLayout animViewGroup = (RelativeLayout) holder.findView(R.id.a8b);
        RelativeLayout bottom_left = (RelativeLayout) holder.findView(R.id.a7m);

        ImageView mingxing = (ImageView) holder.findView(R.id.a8d);
        ImageView selectPlayer = (ImageView) holder.findView(R.id.a8e);
        ImageView buttonVote = (ImageView) holder.findView(R.id.a6i);
        RelativeLayout winBg = (RelativeLayout) holder.findView(R.id.a6a);
        View rippleView = holder.findView(R.id.a7s);
        RelativeLayout topCard = (RelativeLayout) holder.findView(R.id.a89);

        // bindPlayerCard fills the result card and returns avatar view a8c, which is then animated
        // and made clickable.
        ImageView avatarImg = bindPlayerCard(holder, headImg, nickName, toNickName, voteBtnFollowStatus, false,userId,supportRate,isMale,voteBtnVoteCount);
        FrameLayout voteCardHolder = (FrameLayout) holder.findView(R.id.a7t);
        ParticleField particleField = (ParticleField) holder.findView(R.id.a7u);
        LinearLayout ll_left = (LinearLayout) holder.findView(R.id.a6j);
        LinearLayout ll_right = (LinearLayout) holder.findView(R.id.a6t);
        TextView share = (TextView) holder.findView(R.id.a8_);

        TextView explainStrengthDetail = (TextView) holder.findView(R.id.a8n);
        final RelativeLayout rl_top_right = (RelativeLayout) holder.findView(R.id.a8o);
        TextView winOpponent = (TextView) holder.findView(R.id.a8q);
        boolean isWinnerOnLeft = false;
        // The winner-side marker a8e counts as visible when the animation starts. That state
        // becomes the helper's isWinnerOnLeft and is then hidden.
        if(selectPlayer.getVisibility() == View.VISIBLE) {
            isWinnerOnLeft = true;
            selectPlayer.setVisibility(View.INVISIBLE);
        }


        TextView tv1 = (TextView) holder.findView(R.id.a6s);
        TextView tv2 = (TextView) holder.findView(R.id.a72);
        TextView nickNameLeft = (TextView) holder.findView(R.id.a7x);
        RelativeLayout rl_right = (RelativeLayout) holder.findView(R.id.a7v);

        ImageViewCompat turnRightSeat  = (ImageViewCompat) holder.findView(R.id.a8f);
        ImageViewCompat headImg1 = (ImageViewCompat) holder.findView(R.id.a6p);
        ImageViewCompat headImg2 = (ImageViewCompat) holder.findView(R.id.a6z);

        ExplosionField explosionField = (ExplosionField) holder.findView(R.id.a8g);


        // Distances for the avatar moves. Example: ll_left.x 0, ll_right.x 300, width 100, winBg
        // width 400 and animViewGroup at x 0 with width 500 give leftMove = 300-0-100 = 200,
        // rightMove = 400-300+100 = 200, moveCenterSide = 300-0-(500-100)/2-100 = 0. The halving
        // divides int widths.
        float leftMove = ll_right.getX() - ll_left.getX() - ll_right.getWidth();
        float rightMove = winBg.getWidth() - ll_right.getX() + ll_right.getWidth();
        float moveCenterSide = ll_right.getX() - animViewGroup.getX() - (animViewGroup.getWidth() - ll_right.getWidth()) / 2 - ll_right.getWidth();
        boolean winOnLeft = false;
        // The winner counts as left when nickName equals the current text of left name view a7x.
        // Otherwise all three distances flip sign so the moves mirror, and the right avatar is
        // copied into a8f.
        if(!StringUtils.isEmpty(nickName) && nickNameLeft.getText() != null && nickNameLeft.getText().equals(nickName)) {
            winOnLeft = true;
            turnRightSeat.setImageDrawable(headImg1.getDrawable());
        } else {
            winOnLeft = false;
            leftMove = -leftMove;
            rightMove = -rightMove;
            moveCenterSide = -moveCenterSide;
            turnRightSeat.setImageDrawable(headImg2.getDrawable());
        }

        // Read by onClick on a8_: 0 opens opusId1 and any other value opens opusId2.
        share.setTag(winOnLeft ? 0 : 1);

        avatarImg.setOnClickListener(this);
        // onClick on a8c parses this user id and opens that zone only when it is positive.
        avatarImg.setTag(userId);
        LinearLayout llWinAva = winOnLeft ? ll_left : ll_right;
        LinearLayout llLoseAva = winOnLeft ? ll_right : ll_left;

        //胜利人头像边缘
        if(winOnLeft) {
            mingxing.setBackgroundResource(R.drawable.bt);
        } else {
            mingxing.setBackgroundResource(R.drawable.bu);
        }


        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);

        // Brings the winner's avatar column to the front so it draws over the loser's while they
        // move.
        llWinAva.bringToFront();


        final TextView explain = (TextView) holder.findView(R.id.a8a);

        // Every collected view and distance is passed in the order showMatchResult expects. The
        // helper runs the sequence and reports through callback.
        if(animationHelper != null) {
            animationHelper.showMatchResult(callback, animViewGroup, null, bottom_left, selectPlayer, buttonVote, rippleView, topCard, avatarImg, null, voteCardHolder, particleField, isWinnerOnLeft, tv1, tv2, rl_right, turnRightSeat, explosionField,leftMove,rightMove, moveCenterSide,llWinAva,llLoseAva, rl_top_right, winOpponent,explainStrengthDetail,rate);
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The group's tag was set to seek bar fw in renderData. Without a tag, the touch is not
        // consumed.
        KGSeekBar seekBar = (KGSeekBar) v.getTag();
        if(seekBar == null) {
            return false;
        }

        Rect rect = new Rect();
        seekBar.getHitRect(rect);
        float MARGIN_ERROR = 80;
        // A touch more than 80 px above or below the bar's hit rect ends the drag. Playback is
        // unpaused and the event is not consumed.
        if(event.getY() < rect.top - MARGIN_ERROR || event.getY() > rect.bottom + MARGIN_ERROR) {
            JudgesNetPlayerDelegate helper = helperRef.get();
            if (helper != null) {
                if(DebugLog.isDebug)
                {
                    DebugLog.print(TAG,"拖动播放条结束");
                }

                helper.setPaused(false);
            }
            return false;
        }

        // The y value is pinned to the bar's vertical center and x is clamped into [0, width]
        // relative to rect.left. Example: with left 40 and width 600, x 20 gives 0 and x 700 gives
        // 600. The bar then moves along its track wherever the finger strays vertically.
        float y = rect.top + rect.height() / 2; //保持在中间
        float x = event.getX() - rect.left;
        if (x < 0){
            x = 0;
        }else if (x > rect.width()){
            x = rect.width();
        }

        MotionEvent me = MotionEvent.obtain(event.getDownTime(), event
                .getEventTime(), event.getAction(), x, y, event.getMetaState());

        return seekBar.onTouchEvent(me);
    }

    /**
     * Turns the row into the result card. It hides the tap-to-vote names, shows the winner-side
     * widgets, builds the vote sentence, sets the follow state and loads the avatar into a8c, then
     * returns that view.
     */
    private ImageView bindPlayerCard(ViewHolder cht, String headImg, String nickName, PlayerBase p2, int voteBtnFollowStatus,boolean isPlayer, int userId, int supportRate, boolean isMale, int voteBtnVoteCount) {
        TextView matchDesc = (TextView) cht.findView(R.id.a7x);
        TextView nickNameAfterWin = (TextView) cht.findView(R.id.a83);
        AttractedButton followMan = (AttractedButton) cht.findView(R.id.gm);
        TextView nickname1 = (TextView) cht.findView(R.id.a6s);
        TextView nickname2 = (TextView) cht.findView(R.id.a72);
        TextView sendFlower = (TextView) cht.findView(R.id.a88);
        TextView share = (TextView) cht.findView(R.id.a8_);
        nickname1.setVisibility(View.GONE);
        nickname2.setVisibility(View.GONE);

        TextView deleted = (TextView) cht.findView(R.id.a8a);
        // Example: at density 2 with a follow button 100 px wide, margin is 7 + 50 = 57 px. Share
        // moves right and a8a moves left by that amount, closing the hidden button's gap. These
        // translations are not undone in this class.
        if(selectedUserId == userId) {

            int margin = NetworkUtils2.dip2px(mContext,3.5f) + followMan.getWidth() / 2;
            share.setTranslationX(margin );
            deleted.setTranslationX(-margin);
            followMan.setVisibility(View.GONE);
        }
        ImageView imageView1 = (ImageView) cht.findView(R.id.a7y);
        ImageView imageView2 = (ImageView) cht.findView(R.id.a84);

        View imageRipple1 = cht.findView(R.id.a7z);
        View imageRipple2 = cht.findView(R.id.a85);
        followMan.setUserId(userId);


        followMan.setPortal(1);
        ImageView groupIcon = (ImageView) cht.findView(R.id.a8c);

        ImageView myselfImage = (ImageView) cht.findView(R.id.a8e);


        // The avatar binding into a8e needs both the opponent and a live fragment. Otherwise a8e
        // keeps what it had.
        if(p2 != null && fragmentRef != null && fragmentRef.get() != null){
            AvatarBinder avatarBinder = new AvatarBinder(fragmentRef.get());
            avatarBinder.bind(p2,myselfImage);
        }

        // This repeats the winner-side test from bindVoteButtons, so the left-side widgets show
        // only when nickName matches left name view a7x.
        if(!StringUtils.isEmpty(nickName) && matchDesc.getText() != null && matchDesc.getText().equals(nickName)) {
            matchDesc.setVisibility(View.VISIBLE);
            nickNameAfterWin.setVisibility(View.INVISIBLE);
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.INVISIBLE);
            imageRipple1.setVisibility(View.VISIBLE);
            imageRipple2.setVisibility(View.INVISIBLE);

        } else {
            matchDesc.setVisibility(View.INVISIBLE);
            nickNameAfterWin.setVisibility(View.VISIBLE);
            imageView1.setVisibility(View.INVISIBLE);
            imageView2.setVisibility(View.VISIBLE);
            imageRipple1.setVisibility(View.INVISIBLE);
            imageRipple2.setVisibility(View.VISIBLE);
        }

        // Clearing first keeps the three parallel lists at four entries each, however many cards
        // are bound.
        textList.clear();
        colorList.clear();
        sizeList.clear();


        Resources res = mContext.getResources();
        int leftAlphaColor = res.getColor(R.color.c8);
        int topColor = res.getColor(R.color.bc);

        // Four segments read "已有", the count, "人投他/她，支持率为" and the rate with "%". Example: 120
        // votes, male, 65 gives 已有120人投他，支持率为65%. The colors and sizes alternate 12 dp and 16 dp,
        // so both numbers stand out.
        textList.add("已有");
        textList.add("" + voteBtnVoteCount);
        textList.add("人投" + (isMale ? "他" : "她") + "，支持率为");
        textList.add(supportRate + "%");

        colorList.add(leftAlphaColor);
        colorList.add(topColor);

        colorList.add(leftAlphaColor);
        colorList.add(topColor);

        float leftFontSize = DisplayUtils.dpToPx(mContext, 12);
        float rightFontSize = DisplayUtils.dpToPx(mContext, 16);
        sizeList.add(leftFontSize);
        sizeList.add(rightFontSize);
        sizeList.add(leftFontSize);
        sizeList.add(rightFontSize);

        // Joins the parallel lists into one styled text on view a88.
        ClickFilter.setSpanText(mContext, sendFlower, textList, colorList, sizeList, false, null);

        followMan.setFollowStatus(voteBtnFollowStatus);
        // isPlayer is passed on to loadAvatar unchanged, so it does not affect this load.
        loadAvatar(headImg, groupIcon,isPlayer);

        return groupIcon;

    }

    /**
     * An empty URL leaves the default drawable the caller already set. Otherwise the URL is
     * rewritten by ImageUrlUtils and loaded with the same default as placeholder.
     */
    private void loadMaskImage(String urlStr,ImageViewCompat imgView,int defaultImg) {
        if (!TextUtils.isEmpty(urlStr)) {
            String optimizedUrl = ImageUrlUtils.getImageUrl(urlStr);
            Glide.with(mContext).load(optimizedUrl).placeholder(defaultImg).into(imgView);
        }
    }

    @Override
    public void onClick(View v) {
        if(DebugLog.isDebug)
        {
            DebugLog.debug(TAG,"onClick");
        }

        // Rapid repeat taps are dropped before dispatch, which keeps a double tap from voting or
        // navigating twice.
        if(ClickFilter.isFastClick()) {
            return;
        }
        int id = v.getId();
        JudgesNetPlayerDelegate helper = helperRef.get();
        // Name and head views carry the holder as their tag. The item is read from the tag of wave
        // a7o, and a vote goes out only for an item that is not yet selected.
        if(id == R.id.a6s || id == R.id.a72 || id == R.id.a6z || id == R.id.a6p) {
            if(DebugLog.isDebug) {
                DebugLog.print(TAG,"onClick voted");
            }

            ViewHolder holder = (ViewHolder) v.getTag();
            KtvWaveView wave = (KtvWaveView) holder.findView(R.id.a7o);
            JudgesMainItem item = (JudgesMainItem) wave.getTag();
            if(item != null && !item.isSelect()) {
                if(this.voteListener != null) {
                    this.voteListener.onVote(item,holder,id);
                }
            }
        } else if(id == R.id.a8c) {
            // The tag was set in bindVoteButtons to the userId. A missing or unparsable tag parses
            // as 0 and is ignored.
            String uid = "" + v.getTag();
            int opusId =StringUtils.parseInt(uid,0);
            if (opusId > 0) {
                ZoneNavigator.openZone(opusId);
            }
        } else if(id == R.id.ft) {
            // A manual judge starts here and a statistics event is logged. a fu tap stops it, and
            // both do nothing without a delegate.
            if(helper != null) {
                helper.startManualJudge();
                KtvStatistics.onEvent(mContext, "ktv_click_judge_manual");
            }
        } else if(id == R.id.fu) {
            if(helper != null) {
                helper.stopManualJudge();
            }
        } else if(id == R.id.a8_){
            if(DebugLog.isDebug) {
                DebugLog.debug(TAG,"onClick ktv_me_want_pk");
            }
            KtvStatistics.onEvent(mContext, "ktv_click_pk_vote_comment");
            // Always uses item 0, matching the single visible row. The tag from bindVoteButtons
            // picks the opus, and the open flag 1 in the bundle asks PlayOpusFragment to open with
            // comments.
            JudgesMainItem item = getItemT(0);
            if (item != null) {
                int peopleIndex = StringUtils.parseInt("" + v.getTag(), 0);
                long opusId = (peopleIndex == 0 ? item.getOpusId1() : item.getOpusId2());
                String opusName = item.getSongName();
                Bundle bundle = new Bundle();
                bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
                bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
                bundle.putInt("PLAY_OPUS_OPEN_COMMEND", 1);
                FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
            }
        } else if(id == R.id.a8a) {
            KtvStatistics.onEvent(mContext, "ktv_click_judgepage_sharebutton");
            // Carries the OpusBaseInfo from bindShareInfo. The dialog opens only after login, only
            // with a non-null tag and only when mContext is an Activity.
            OpusBaseInfo info = (OpusBaseInfo) v.getTag();
            LoginHelper.runAfterLogin(mContext, new Runnable() {
                @Override
                public void run() {
                    if(info != null) {
                        if (mContext instanceof Activity){
                            ShareDialogHelper shareDialogHelper = new ShareDialogHelper((Activity) mContext, info);
                            shareDialogHelper.show();
                        }
                    }
                }

            });

        }

    }

    /**
     * The same routine serves both sides. isPlayer1 picks avatar a6l with name a6s, or avatar a6v
     * with name a72, and a missing player on either side skips both.
     */
    private void bindPlayerHead(JudgesMainItem item, boolean isPlayer1, ViewHolder holder) {
        PlayerBase p1 = item.getPlayerBase1();
        PlayerBase p2 = item.getPlayerBase2();

        if(p1 == null || p2 == null) {
            return;
        }

        String toImg = "";
        final ImageView img;
        TextView tv;
        if(isPlayer1)
        {
            toImg = p1.getHeadImg();
            img = (ImageView) holder.findView(R.id.a6l);
            tv = (TextView) holder.findView(R.id.a6s);
        }
        else
        {
            toImg = p2.getHeadImg();
            img = (ImageView) holder.findView(R.id.a6v);
            tv = (TextView) holder.findView(R.id.a72);
        }

        tv.setVisibility(View.VISIBLE);
        // Once the item is selected, the name view is removed, which also drops that side's vote
        // tap target.
        if(item.isSelect()) {
            tv.setVisibility(View.GONE);
        }
        loadAvatar(toImg, img,false);
        tv.setOnClickListener(this);
    }

    public void setVoteListener(VoteListener listener) {
        voteListener = listener;
    }

    public void stopAnimations() {
        // Stops running animations but keeps the helper, unlike exitPage.
        if(animationHelper != null) {
            animationHelper.stopAnimations();
        }
    }


    /**
     * This stops all later renderData work for this adapter through its flag and releases the animation
     * helper.
     */
    public void exitPage() {
        // The flag is never reset, so after this call the adapter renders nothing more.
        exiting = true;

        if(animationHelper != null) {
            animationHelper.release();
        }
    }

    /*
	 * 加载圆形头像
	 * @param imgUrl 图片地址
	 * @param imgView 控件
	 */
    private void loadAvatar(String imgUrl, ImageView imgView, boolean isSendGlide) {
        // Empty URLs are skipped, leaving the view as it was. Otherwise the avatar URL from
        // ImageUrlUtils loads with a fixed placeholder resource and is cropped into a circle by
        // GlideCircleTransform.
        if (!TextUtils.isEmpty(imgUrl)) {
            String optimizedUrl = ImageUrlUtils.getAvatarUrl(imgUrl);
            Glide.with(mContext)
                    .load(optimizedUrl)
                    .placeholder(2130838930)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mContext)})
                    .into(imgView);
        }
    }
}

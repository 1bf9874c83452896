/*
 * Drives the header of a match PK detail screen. bindData stores a song item with its rank, match
 * status and vote count, fills the labels and cover, and sets whether the PK and judge buttons
 * look enabled. onScroll then interpolates sizes, margins, alphas and button shapes from a
 * progress value, repeating the same enable tests against those stored fields, so bindData should
 * come first. Taps on the buttons post a ShareEvent and open a recording or judges fragment. The
 * cover URL is loaded twice through Glide: once into the image view, and once as a bitmap that is
 * blurred into the header background, deferred by a second if the header has no height yet.
 */
package com.zaltatro.ktv.android.match.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.base.BlurUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.MatchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * PK详情页头部委托类
 * 负责管理比赛PK详情页面的头部UI展示和交互
 */
public class MatchSongPKDetailHeadDelegate extends BaseDelegate implements View.OnClickListener {

    /**
     * Host fragment; it scopes the Glide requests, opens the next fragments and supplies the UI
     * handler for the deferred blur.
     */
    private KtvBaseFragment fragment;
    /**
     * Taken from the fragment once in the constructor, so the fragment must already be attached
     * when this delegate is built.
     */
    private Activity activity;

    private TextView playingCountText;
    private TextView voterCountText;
    private ImageView albumImage;
    private TextView songNameText;
    private TextView singerNameText;
    private TextView pkTitleText;
    private TextView judgeTitleText;
    private ImageViewCompat pkIcon;
    private ImageViewCompat judgeIcon;

    private View maskView;
    private View contentView;
    private View coverContainer;
    private View pkLayout;
    private View judgeLayout;
    private View dividerView;
    private TextView pkButton;
    private TextView judgeButton;

    /**
     * Set by bindData and read by updateButtonState, updateTitleLayout, updateIconLayout and the
     * click handler; null until bindData runs.
     */
    private MatchSongItem matchSongItem;
    private int matchStatus;
    private int voteCount;
    private int rank;

    /**
     * headerView must contain every view id looked up in initViews, because the casts and later
     * calls assume each lookup succeeded.
     */
    public MatchSongPKDetailHeadDelegate(KtvBaseFragment delegateFragment, View headerView) {
        super(delegateFragment);
        fragment = delegateFragment;
        activity = fragment.getActivity();
        initViews(headerView);
        bindClickListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews(View headerView) {
        // 内容和容器视图
        contentView = headerView.findViewById(R.id.aqt);
        coverContainer = headerView.findViewById(R.id.aqu);

        // 封面和文字信息
        albumImage = (ImageView) headerView.findViewById(R.id.aqv);
        songNameText = (TextView) headerView.findViewById(R.id.aqx);
        singerNameText = (TextView) headerView.findViewById(R.id.aqy);

        // PK按钮相关
        pkTitleText = (TextView) headerView.findViewById(R.id.ar3);
        judgeTitleText = (TextView) headerView.findViewById(R.id.ar8);
        playingCountText = (TextView) headerView.findViewById(R.id.ar4);
        voterCountText = (TextView) headerView.findViewById(R.id.ar9);

        // 图标
        pkIcon = (ImageViewCompat) headerView.findViewById(R.id.ar2);
        judgeIcon = (ImageViewCompat) headerView.findViewById(R.id.ar7);

        // 布局容器
        pkLayout = headerView.findViewById(R.id.aqw);
        judgeLayout = headerView.findViewById(R.id.aqz);

        // 遮罩和交互按钮
        maskView = headerView.findViewById(R.id.ar0);
        pkButton = (TextView) headerView.findViewById(R.id.ar1);
        judgeButton = (TextView) headerView.findViewById(R.id.ar6);
        dividerView = headerView.findViewById(R.id.ar5);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        pkButton.setOnClickListener(this);
        judgeButton.setOnClickListener(this);
        contentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Accepts either the title text id or the button id, so both views route to the same
        // action if they carry this listener.
        if (viewId == R.id.ar3 || viewId == R.id.ar1) {
            // PK按钮点击
            if (matchSongItem != null && matchSongItem.getSong() != null) {
                KtvStatistics.onEvent(activity, "ktv_click_pkdetail_gopk");
                // The ShareEvent is posted before navigation starts.
                EventBus.getDefault().post(new ShareEvent());
                startRecordFragment(matchSongItem);
            }
        } else if (viewId == R.id.ar8 || viewId == R.id.ar6) {
            // 评委按钮点击
            if (matchSongItem != null && matchSongItem.getSong() != null) {
                KtvStatistics.onEvent(activity, "ktv_click_pkdetail_gojudge");
                EventBus.getDefault().post(new ShareEvent());
                startJudgesFragment(matchSongItem);
            }
        }
    }

    /**
     * 跳转到评委页面
     */
    private void startJudgesFragment(MatchSongItem item) {
        Bundle args = new Bundle();
        // Reads the field rather than the item parameter; onClick passes the field, so both are
        // the same object.
        int songId = matchSongItem.getSong().getSongId();
        args.putInt(KtvIntent.KEY_SONG_ID, songId);
        fragment.startFragmentFromRecent(JudgesMainFragment.class, args);
    }

    /**
     * 跳转到PK录制页面
     */
    private void startRecordFragment(MatchSongItem item) {
        Bundle args = new Bundle();
        // The DTO song goes through SongConverter into a parcelable, and the match-PK flag is
        // always true from this screen.
        args.putParcelable(KtvIntent.KEY_SONG, SongConverter.convert(item.getSong()));
        args.putBoolean(KtvIntent.KEY_IS_MATCH_PK, true);
        fragment.startFragment(RecordFragment.class, args);
    }

    /**
     * 绑定数据
     */
    public void bindData(MatchSongItem matchSongItem, int rank, int matchStatus, int collectCount) {
        // All four fields are stored before the null check, so later scroll updates use the new
        // rank and status even when the item is null.
        this.matchSongItem = matchSongItem;
        this.rank = rank;
        this.matchStatus = matchStatus;
        this.voteCount = collectCount;

        if (matchSongItem == null || matchSongItem.getSong() == null) {
            return;
        }

        // 设置统计数据
        playingCountText.setText(MatchUtils.formatCount(matchSongItem.getSongsingNum()) + "人在打擂");
        voterCountText.setText(MatchUtils.formatCount(matchSongItem.getSongVoteNum()) + "人在做评委");

        Song song = matchSongItem.getSong();
        songNameText.setText(song.getSongName());
        singerNameText.setText(song.getSingerName());

        // 加载封面图片
        if (!TextUtils.isEmpty(song.getAlbumURL())) {
            // The first request only fills the visible cover; the second loads the same URL as a
            // raw bitmap for AlbumCoverTarget to blur.
            Glide.with(fragment)
                    .load(song.getAlbumURL())
                    .placeholder(R.drawable.hb)
                    .into(albumImage);

            Glide.with(fragment)
                    .load(song.getAlbumURL())
                    .asBitmap()
                    .placeholder(R.drawable.hb)
                    .into(new AlbumCoverTarget());
        } else {
            // With no URL only the placeholder is shown, and the header background is left
            // unchanged.
            albumImage.setImageResource(R.drawable.hb);
        }

        // 更新按钮状态
        updateButtonState();
    }

    /**
     * 更新按钮状态
     */
    private void updateButtonState() {
        // 更新PK按钮
        if (matchStatus == 1 || matchStatus == 2 || (voteCount <= 0 && rank == 0)) {
            // Disabled when matchStatus is 1 or 2, or when voteCount is at most 0 and rank is 0.
            // For example status 0, voteCount 0, rank 3 stays enabled because rank is non-zero.
            // updateTitleLayout and updateIconLayout repeat this test.
            pkButton.setBackgroundResource(R.drawable.d_);
            pkButton.setClickable(false);
            playingCountText.setVisibility(View.GONE);
        } else {
            pkButton.setBackgroundResource(R.drawable.dc);
            pkButton.setClickable(true);
            playingCountText.setVisibility(View.VISIBLE);
        }

        // 更新评委按钮
        if (matchSongItem != null && matchSongItem.getSongsingNum() >= 2 && !MatchUtils.isVoteClosed()) {
            // Enabled only when at least two people sing this song and MatchUtils reports voting
            // still open; a songsingNum of 1 disables it.
            judgeButton.setBackgroundResource(R.drawable.d9);
            judgeButton.setClickable(true);
        } else {
            judgeButton.setBackgroundResource(R.drawable.d_);
            judgeButton.setClickable(false);
        }

        // The voter count is shown whatever the judge state, unlike the playing count, which
        // follows the PK state.
        voterCountText.setVisibility(View.VISIBLE);
    }

    /**
     * 滚动时更新布局
     */
    public void onScroll(int scrollHeight, float scrollProgress) {
        // scrollProgress runs from 0 (header fully open) to 1 (collapsed), as the size
        // interpolations below show. Values outside that range extrapolate every size.
        // scrollHeight is added to the header height in pixels.
        updateAlbumSize(scrollProgress);
        updateAlbumMargin(scrollProgress);
        updateTitleLayout(scrollProgress);
        updateIconLayout(scrollProgress);
        updateHeadHeight(scrollHeight);
    }

    /**
     * 更新头部高度
     */
    private void updateHeadHeight(int scrollHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        if (LogUtils.isDebug) {
            LogUtils.d("MatchSongPKDetailHeadDelegate", "layoutParams.height = " + layoutParams.height + ", scrollHeight = " + scrollHeight);
        }
        // Base height is 215dp plus scrollHeight. At density 2 with scrollHeight 40, that gives
        // 430 + 40 = 470px.
        layoutParams.height = DisplayUtils.dp2px(activity, 215.0f) + scrollHeight;
        // Width is pinned to the current measured width, so it is 0 if this runs before the first
        // layout pass.
        layoutParams.width = contentView.getWidth();
        contentView.setPadding(0, 0, 0, DisplayUtils.dp2px(activity, 15.0f));
        contentView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverContainer.getLayoutParams();
        // The cover container keeps the same height as the content view, so the two grow and
        // shrink together.
        coverParams.height = DisplayUtils.dp2px(activity, 215.0f) + scrollHeight;
        coverParams.width = coverContainer.getWidth();
        coverContainer.setLayoutParams(coverParams);

        contentView.requestLayout();
    }

    /**
     * 更新专辑封面大小
     */
    private void updateAlbumSize(float scrollProgress) {
        int startSize = DisplayUtils.dp2px(activity, 115.0f);
        int endSize = DisplayUtils.dp2px(activity, 45.0f);
        // Cover shrinks linearly from 115dp to 45dp. At density 2 this is 230 to 90px; at progress
        // 0.5 the difference is 70, giving 160px.
        float sizeDiff = (startSize - endSize) * scrollProgress;

        ViewGroup.LayoutParams params = albumImage.getLayoutParams();
        // Skips work when the cover already sits at the end size at progress 1 or the start size
        // at progress 0, so resting at either end does not relayout or reload.
        if ((params.width != endSize || scrollProgress != 1.0f) &&
                (params.width != startSize || scrollProgress != 0.0f)) {
            params.height = (int) (startSize - sizeDiff);
            params.width = (int) (startSize - sizeDiff);
            albumImage.setLayoutParams(params);

            if (matchSongItem != null && matchSongItem.getSong() != null) {
                // Reloads at the full start size on every intermediate step, so the bitmap keeps
                // full resolution while the view only scales it down.
                Glide.with(fragment)
                        .load(matchSongItem.getSong().getAlbumURL())
                        .override(startSize, startSize)
                        .placeholder(R.drawable.hb)
                        .into(albumImage);
            }
        }
    }

    /**
     * 随滚动更新左边距
     */
    private void updateAlbumMargin(float scrollProgress) {
        int startMargin = DisplayUtils.dp2px(activity, 143.0f);
        int endMargin = DisplayUtils.dp2px(activity, 73.0f);
        float marginDiff = (startMargin - endMargin) * scrollProgress;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pkLayout.getLayoutParams();
        // Left margin moves from 143dp to 73dp. At density 2 and progress 0.5 this is 286 - 70 =
        // 216px.
        params.leftMargin = (int) (startMargin - marginDiff);
        pkLayout.setLayoutParams(params);
    }

    /**
     * 更新标题布局
     */
    private void updateTitleLayout(float scrollProgress) {
        // Title alpha fades from 1.0 to 0.6 across the scroll.
        float titleAlpha = (float) (1.0 - scrollProgress * 0.4);
        float maskAlpha;
        // The mask fades twice as fast as the scroll and stays at 0 from progress 0.5 on. The 0.3
        // factor caps its alpha at 0.3.
        if (1.0f - scrollProgress * 2.0f < 0.0f) {
            maskAlpha = 0.0f;
        } else {
            maskAlpha = 1.0f - scrollProgress * 2.0f;
        }

        maskView.setAlpha(maskAlpha * 0.3f);

        // Screen width in pixels, which sets where the judge layout ends up.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int pkLeftMargin = DisplayUtils.dp2px(activity, 143.0f);
        int pkWidth = width - DisplayUtils.dp2px(activity, 120.0f);
        int topMargin = DisplayUtils.dp2px(activity, 130.0f);
        int endTopMargin = DisplayUtils.dp2px(activity, 70.0f);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) judgeLayout.getLayoutParams();
        // Slides from 143dp to the screen width minus 120dp. With a 1080px screen at density 3,
        // this runs from 429 to 720px; at 0.5 it is 574px.
        params.leftMargin = (int) (pkLeftMargin + (pkWidth - pkLeftMargin) * scrollProgress);
        // Top margin rises from 130dp to 70dp.
        params.topMargin = (int) (topMargin - (topMargin - endTopMargin) * scrollProgress);
        judgeLayout.setLayoutParams(params);

        int startButtonWidth = DisplayUtils.dp2px(activity, 70.0f);
        int startButtonHeight = DisplayUtils.dp2px(activity, 25.0f);
        int endButtonWidth = DisplayUtils.dp2px(activity, 30.0f);
        int endButtonHeight = DisplayUtils.dp2px(activity, 30.0f);
        // Buttons narrow from 70dp to 30dp while growing from 25dp to 30dp tall, ending as 30dp
        // squares.
        int buttonWidth = (int) (startButtonWidth - (startButtonWidth - endButtonWidth) * scrollProgress);
        int buttonHeight = (int) (startButtonHeight + (endButtonHeight - startButtonHeight) * scrollProgress);
        // Divider margin goes from 20dp to -20dp and crosses zero at progress 0.5.
        int dividerMargin = DisplayUtils.dp2px(activity, 20.0f) - (int) (DisplayUtils.dp2px(activity, 40.0f) * scrollProgress);
        int startRadius = DisplayUtils.dp2px(activity, 4.0f);
        int endRadius = DisplayUtils.dp2px(activity, 15.0f);
        // Corner radius grows from 4dp to 15dp. Together with the 30dp square end size, this makes
        // the buttons round when fully collapsed.
        float radius = startRadius + (endRadius - startRadius) * scrollProgress;
        // setTextSize takes scaled pixels here, so titles shrink from 12sp to 10sp.
        float textSize = 12.0f - 2.0f * scrollProgress;

        // Exactly 0 restores the bound state, including count visibility. Exactly 1 uses fixed
        // drawables. Any value between draws fresh bitmaps at the current size and radius, which
        // allocates two bitmaps per call.
        if (scrollProgress == 0.0f) {
            updateButtonState();
        } else {
            if (scrollProgress == 1.0f) {
                // Same PK disable test as updateButtonState, choosing the collapsed drawables
                // instead.
                if (matchStatus == 1 || matchStatus == 2 || (voteCount <= 0 && rank == 0)) {
                    pkButton.setBackgroundResource(R.drawable.wk);
                } else {
                    pkButton.setBackgroundResource(R.drawable.dn);
                }

                if (matchSongItem != null && matchSongItem.getSongsingNum() >= 2 && !MatchUtils.isVoteClosed()) {
                    judgeButton.setBackgroundResource(R.drawable.dm);
                } else {
                    judgeButton.setBackgroundResource(R.drawable.wh);
                }
            } else {
                int pkButtonColor;
                if (matchStatus == 1 || matchStatus == 2 || (voteCount <= 0 && rank == 0)) {
                    pkButtonColor = activity.getResources().getColor(R.color.c4);
                } else {
                    pkButtonColor = activity.getResources().getColor(R.color.c5);
                }

                int judgeButtonColor;
                if (matchSongItem != null && matchSongItem.getSongsingNum() >= 2 && !MatchUtils.isVoteClosed()) {
                    judgeButtonColor = activity.getResources().getColor(R.color.c0);
                } else {
                    judgeButtonColor = activity.getResources().getColor(R.color.c4);
                }

                // Bitmap width and height must be positive; they stay so for progress within 0 to
                // 1 because both sizes only interpolate between positive dp values.
                BitmapDrawable pkBg = new BitmapDrawable(
                        activity.getResources(),
                        createRoundRectBitmap(buttonWidth, buttonHeight, pkButtonColor, radius)
                );
                pkButton.setBackgroundDrawable(pkBg);

                BitmapDrawable judgeBg = new BitmapDrawable(
                        activity.getResources(),
                        createRoundRectBitmap(buttonWidth, buttonHeight, judgeButtonColor, radius)
                );
                judgeButton.setBackgroundDrawable(judgeBg);
            }

            // Counts are hidden at every non-zero progress and only come back through
            // updateButtonState at 0.
            playingCountText.setVisibility(View.GONE);
            voterCountText.setVisibility(View.GONE);
        }

        // Title backgrounds are cleared on every call, whatever the progress.
        pkTitleText.setBackgroundResource(0);
        judgeTitleText.setBackgroundResource(0);

        ViewGroup.LayoutParams pkBtnParams = pkButton.getLayoutParams();
        pkBtnParams.width = buttonWidth;
        pkBtnParams.height = buttonHeight;
        pkButton.setLayoutParams(pkBtnParams);

        ViewGroup.MarginLayoutParams pkTitleParams = (ViewGroup.MarginLayoutParams) pkTitleText.getLayoutParams();
        // Titles move down by up to one starting button height (25dp), keeping them below the
        // growing button.
        pkTitleParams.topMargin = (int) (startButtonHeight * scrollProgress);
        pkTitleText.setLayoutParams(pkTitleParams);
        pkTitleText.setAlpha(titleAlpha);
        pkTitleText.setTextSize(textSize);

        ViewGroup.LayoutParams judgeBtnParams = judgeButton.getLayoutParams();
        judgeBtnParams.width = buttonWidth;
        judgeBtnParams.height = buttonHeight;
        judgeButton.setLayoutParams(judgeBtnParams);

        ViewGroup.MarginLayoutParams judgeTitleParams = (ViewGroup.MarginLayoutParams) judgeTitleText.getLayoutParams();
        judgeTitleParams.topMargin = (int) (startButtonHeight * scrollProgress);
        judgeTitleText.setLayoutParams(judgeTitleParams);
        judgeTitleText.setAlpha(titleAlpha);
        judgeTitleText.setTextSize(textSize);

        ViewGroup.MarginLayoutParams dividerParams = (ViewGroup.MarginLayoutParams) dividerView.getLayoutParams();
        dividerParams.leftMargin = dividerMargin;
        dividerView.setLayoutParams(dividerParams);
    }

    /**
     * 更新图标布局
     */
    private void updateIconLayout(float scrollProgress) {
        // Icons are hidden at both ends and shown only during the transition. Their alpha, set
        // below, equals the progress.
        if (scrollProgress == 1.0f || scrollProgress == 0.0f) {
            pkIcon.setVisibility(View.GONE);
            judgeIcon.setVisibility(View.GONE);
        } else {
            pkIcon.setVisibility(View.VISIBLE);
            judgeIcon.setVisibility(View.VISIBLE);

            if (matchStatus == 1 || matchStatus == 2 || (voteCount <= 0 && rank == 0)) {
                pkIcon.setImageResource(R.drawable.wk);
            } else {
                pkIcon.setImageResource(R.drawable.wl);
            }

            if (matchSongItem != null && matchSongItem.getSongsingNum() >= 2 && !MatchUtils.isVoteClosed()) {
                judgeIcon.setImageResource(R.drawable.wi);
            } else {
                judgeIcon.setImageResource(R.drawable.wh);
            }
        }

        int startIconSize = DisplayUtils.dp2px(activity, 25.0f);
        int endIconSize = DisplayUtils.dp2px(activity, 30.0f);
        // Icons grow from 25dp to 30dp, matching the collapsed button size.
        int iconSize = (int) (startIconSize + (endIconSize - startIconSize) * scrollProgress);

        ViewGroup.LayoutParams pkIconParams = pkIcon.getLayoutParams();
        pkIconParams.height = iconSize;
        pkIconParams.width = iconSize;
        pkIcon.setLayoutParams(pkIconParams);

        ViewGroup.LayoutParams judgeIconParams = judgeIcon.getLayoutParams();
        judgeIconParams.height = iconSize;
        judgeIconParams.width = iconSize;
        judgeIcon.setLayoutParams(judgeIconParams);

        pkIcon.setAlpha(scrollProgress);
        judgeIcon.setAlpha(scrollProgress);
    }

    /**
     * 创建圆角矩形Bitmap
     */
    private Bitmap createRoundRectBitmap(int width, int height, int color, float radius) {
        // A new ARGB_8888 bitmap starts transparent, so the area outside the rounded corners stays
        // see-through.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    /**
     * 设置默认背景
     */
    private void setDefaultBackground() {
        // Same grey as the failure path in AlbumCoverTarget.
        contentView.setBackgroundColor(0xFF666666);
    }

    /**
     * 应用模糊背景
     */
    private void applyBlurredBackground(Bitmap bitmap) {
        try {
            // The crop below needs the header's laid-out size; a width of 0 makes the division
            // throw, which the catch absorbs.
            int height = contentView.getHeight();
            int width = contentView.getWidth();

            if (bitmap != null) {
                // If blurring returns null, the unblurred source is cropped and used instead.
                Bitmap blurredBitmap = BlurUtils.blur(activity, bitmap, 18);
                Bitmap finalBitmap;

                if (blurredBitmap != null) {
                    // Keeps full width and crops rows from the top to the header's aspect ratio. A
                    // 500x500 bitmap under a 1080x645 header keeps 500*645/1080 = 298 rows. The
                    // integer math rounds down.
                    finalBitmap = Bitmap.createBitmap(
                            blurredBitmap,
                            0, 0,
                            blurredBitmap.getWidth(),
                            blurredBitmap.getHeight() * height / width,
                            null,
                            false
                    );
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), finalBitmap);
                    contentView.setBackgroundDrawable(drawable);
                } else {
                    finalBitmap = Bitmap.createBitmap(
                            bitmap,
                            0, 0,
                            bitmap.getWidth(),
                            bitmap.getHeight() * height / width,
                            null,
                            false
                    );
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), finalBitmap);
                    contentView.setBackgroundDrawable(drawable);
                }
            } else {
                setDefaultBackground();
            }
        } catch (Exception | OutOfMemoryError e) {
            // Any exception or OutOfMemoryError from blurring or cropping is printed, and the
            // background is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * 延迟应用模糊背景
     */
    private void postBlurredBackground(final Bitmap bitmap) {
        // Runs once after one second on the fragment's UI handler, without checking the height
        // again.
        fragment.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyBlurredBackground(bitmap);
            }
        }, 1000L);
    }

    /**
     * 专辑封面加载回调
     */
    private class AlbumCoverTarget extends SimpleTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // A zero height means the header is not laid out yet, so the blur is deferred.
            if (contentView != null && contentView.getHeight() > 0) {
                applyBlurredBackground(resource);
            } else {
                postBlurredBackground(resource);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // Failure falls back to the placeholder cover and a flat grey background, just as an
            // empty URL would leave the placeholder.
            albumImage.setImageResource(R.drawable.hb);
            contentView.setBackgroundColor(0xFF666666);
        }
    }
}

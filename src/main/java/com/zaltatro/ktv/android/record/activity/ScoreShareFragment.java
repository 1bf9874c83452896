/*
 * Shows a score card for a song (level icon and tips, score count, similarity, song name, and the
 * current user's nickname and avatar) and lets the user share it. The score entity and song info
 * come from saved state, or from the arguments on the first start. If either one is missing, no
 * views are set up. Every share button first renders contentView to the image at SHARE_IMAGE_PATH
 * and creates a ShareHelper. Only the two WeChat buttons then send that image, and they report the
 * result as a toast. The QQ, QQ zone and Weibo handlers stop after the capture.
 * onSaveInstanceState writes both values back so that recreation takes the restore path.
 */
package com.zaltatro.ktv.android.record.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.ShareConstants;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.android.share.event.ShareEvent;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 战绩分享
 * 
 */
@Deprecated
public class ScoreShareFragment extends KtvBaseTitleFragment implements
        View.OnClickListener {
    /**
     * Assigned in initViews from the root view and used by captureShareImage. The share buttons
     * are only wired in initViews, so it is set before any capture.
     */
    Context context;
    private SongScoreCollectEntity scoreEntity;
    private SongInfo songInfo;
    private ImageView levelIcon;
    private TextView levelTipsText;
    private TextView scoreValueText;
    private TextView similarityText;
    private TextView songText;
    private TextView singerText;
    private ImageView headIcon;
    private RelativeLayout weixinButton;
    private RelativeLayout friendButton;
    private RelativeLayout qqButton;
    private RelativeLayout qqZoneButton;
    private RelativeLayout weiboButton;
    private ImageView closeButton;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_scoreshare_activity, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes priority, so values restored after recreation do not depend on the
        // arguments.
        if (savedInstanceState != null) {
            scoreEntity = savedInstanceState
                    .getParcelable(KtvIntent.SCORE_COLLECT_ENTITY);
            songInfo = (SongInfo) savedInstanceState
                    .getParcelable(KtvIntent.SONG_INFO);
        } else {
            loadArguments();
        }
        // On this return every view field stays null and no click listener is set, so onClick can
        // never run.
        if (scoreEntity == null || songInfo == null) {
            return;
        }
        initViews(view);
    }

    private void initViews(View view) {
        levelIcon = (ImageView) view.findViewById(R.id.ktv_scorelevel_icon);
        levelTipsText = (TextView) view
                .findViewById(R.id.ktv_scorelevel_text_tips);
        scoreValueText = (TextView) view.findViewById(R.id.ktv_score_value);
        similarityText = (TextView) view
                .findViewById(R.id.ktv_score_similatity);
        songText = (TextView) view.findViewById(R.id.ktv_scoreshare_song);
        singerText = (TextView) view.findViewById(R.id.ktv_scoreshare_singer);
        headIcon = (ImageView) view.findViewById(R.id.ktv_scoreshare_headicon);

        context = view.getContext();
        // averageScore drives the tips and the level icon, scoreCount is shown as the score value,
        // and realAverageScore drives the similarity text.
        float averageScore = scoreEntity.getAverageScore();
        int scoreCount = scoreEntity.getScoreCount();
        String tipsText = SongScoreHelper.getLevelTipsText(context, averageScore);
        levelTipsText.setText(tipsText);
        int levelIconRes = SongScoreHelper.getLevelForIconRest(averageScore);
        levelIcon.setImageResource(levelIconRes);
        // Concatenating with "" turns the int into text; setText(int) would instead treat it as a
        // string resource id.
        scoreValueText.setText(scoreCount + "");
        float realAverageScore = scoreEntity.getRealAverageScore();
        similarityText.setText(SongScoreHelper.getSimility(realAverageScore));

        closeButton = (ImageView) view.findViewById(R.id.ktv_close);
        closeButton.setOnClickListener(this);

        String songName = songInfo.getSongName();
        // The nickname and avatar come from the logged-in user in UserManager, not from the score
        // entity.
        String nickName = UserManager.getInstance().nickName;
        songText.setText(context.getString(
                R.string.ktv_scoreshare_song, songName));
        singerText.setText(nickName);

        String headUrl = ImageUrlUtils.getFullUrl(
                UserManager.getInstance().headImg);
        BitmapUtil.loadImage(headIcon, activity, headUrl,
                2130838837);

        contentView = view.findViewById(R.id.ktv_scoreshare_content);

        weixinButton = (RelativeLayout) view
                .findViewById(R.id.ktv_scoreshare_weixin);
        friendButton = (RelativeLayout) view
                .findViewById(R.id.ktv_scoreshare_friend);
        qqButton = (RelativeLayout) view.findViewById(R.id.ktv_scoreshare_qq);
        qqZoneButton = (RelativeLayout) view
                .findViewById(R.id.ktv_scoreshare_qqzone);
        weiboButton = (RelativeLayout) view
                .findViewById(R.id.ktv_scoreshare_weibo);

        weixinButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // getArguments() is dereferenced without a check, so this path needs the fragment to have
        // been given arguments.
        if (bundle.containsKey(KtvIntent.SCORE_COLLECT_ENTITY)) {
            scoreEntity = bundle
                    .getParcelable(KtvIntent.SCORE_COLLECT_ENTITY);
        }
        songInfo = (SongInfo) getArguments().getParcelable(KtvIntent.SONG_INFO);
        // finish() is called when either value is missing, and onViewCreated's own null check then
        // skips view setup.
        if (scoreEntity == null || songInfo == null) {
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_close) {
            finish();
        } else if (id == R.id.ktv_scoreshare_weixin
                || id == R.id.ktv_scoreshare_friend) {
            // The chat button passes moment=false and the friend button passes true. For example,
            // a click on ktv_scoreshare_friend makes id != ktv_scoreshare_weixin true, so the
            // image goes to moments.
            share(id != R.id.ktv_scoreshare_weixin);
        } else if (id == R.id.ktv_scoreshare_qq) {
            shareQq();
        } else if (id == R.id.ktv_scoreshare_qqzone) {
            shareQqZone();
        } else if (id == R.id.ktv_scoreshare_weibo) {
            shareWeibo();
        }

    }

    private void shareQq() {
        getShareHelper();
    }

    private ShareHelper getShareHelper() {
        // The image is re-rendered on every share, so the file always matches what contentView
        // shows at click time.
        captureShareImage();
        return new ShareHelper(activity);

    }

    /**
     * 分享到微信
     * 
     * @param moment
     *            是否是朋友圈
     */
    private void share(final boolean moment) {
        // Sends the file that getShareHelper has just written to SHARE_IMAGE_PATH.
        getShareHelper().shareWxImage(
                ShareConstants.SHARE_IMAGE_PATH,
                moment, new KTVWXEventHandler.WxCallback() {

					@Override
					public void onSuccess() {
						// The statistics event name depends on the target, and it is recorded only
						// on success.
						if (moment) {
							KtvStatistics.onEvent(activity, "ktv_grade_share_moment");
						} else {
							KtvStatistics.onEvent(activity, "ktv_grade_share_weixin ");
						}
						showShareResult(0);
					}

					@Override
					public void onCancel() {
						showShareResult(2);
					}

					@Override
					public void onFail() {
						showShareResult(1);
					}
				});
    }

    private void shareQqZone() {
        getShareHelper();
    }

    private void shareWeibo() {
        getShareHelper();
    }

    public void onEventMainThread(ShareEvent event) {
        // Records the event's eventId as a statistics event.
        KtvStatistics.onEvent(activity, event.eventId);
    }

    /**
     * 显示分享结果
     * 
     * @param status
     *            0-分享完成，1-分享失败，2-取消分享
     */
    private void showShareResult(int status) {
        // Each branch posts its toast with runOnUiThread, so the method can be called from any
        // thread. The toast is skipped once the activity is finishing, and any status other than
        // 0, 1 or 2 shows nothing.
        switch (status) {
        case 0:
            if (activity.isFinishing() == false) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showToast(activity, "分享完成");
                    }
                });
            }
            break;
        case 1:
            if (activity.isFinishing() == false) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showToast(activity, "分享失败");
                    }
                });
            }
            break;
        case 2:
            if (activity.isFinishing() == false) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showToast(activity, "取消分享");
                    }
                });
            }
            break;
        }
    }

    private void captureShareImage() {
        // Renders contentView into the image file at SHARE_IMAGE_PATH for the share calls to read.
        SongScoreHelper.sharePlayPage(context, contentView, null, false, ShareConstants.SHARE_IMAGE_PATH);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are stored. A missing one is read back as null after recreation,
        // and view setup is then skipped.
        if (scoreEntity != null) {
            outState.putParcelable(KtvIntent.SCORE_COLLECT_ENTITY,
                    scoreEntity);
        }
        if (songInfo != null) {
            outState.putParcelable(KtvIntent.SONG_INFO,
                    songInfo);
        }
    }

}

/*
 * Shows a competition result card (song, player, score, avatar and a QR code for the opus URL) and
 * lets the user share a screenshot of that card through several channels. Arguments are read in
 * onCreate, so competitionResult and shareUrl are set before onViewCreated binds and fills the
 * views. Each share button opens a ShareMenu dialog. The dialog's channel callbacks call
 * saveViewAsImage to render shareArea into a JPEG at the dialog's timestamped path, then hand that
 * file to a share helper. Outcomes come back through wxListener, shareListener or handleMessage,
 * which show toasts and for weixin also log a statistics event.
 */
package com.zaltatro.ktv.android.match.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.share.model.ShareCancel;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.share.model.WaterMark;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.match.CompetitionResultEntity;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.share.ShareHelper3;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareEntry;
import com.zaltatro.ktv.android.share.entry.ShareHelper;
import com.zaltatro.ktv.android.share.widget.ShareChannelDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 比赛结果分享页fragment
 */
public class MatchResultShareFragment extends KtvBaseTitleFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Read from the arguments in loadArguments and never null-checked, so the fragment needs the
     * "competition_result_info" argument to be present before any view is filled.
     */
    private CompetitionResultEntity competitionResult;

    private TextView backButton;
    private Button weixinButton;
    private Button qzoneButton;
    private Button qqButton;
    private Button weiboButton;
    private Button momentButton;

    private TextView songNameView;  //  歌曲名
    private TextView singerView;    //  演唱者
    private TextView nicknameView;  //  昵称
    private ImageView backgroundImage;  //  背景
    private TextView scoreLeftView; //  左侧得分
    private TextView scoreRightView;    //  右侧得分
    private ImageView headImage;    //  用户头像
    private ImageView qrImage;  //  二维码
    private TextView statusView;    //  状态
    /**
     * Root of the card that saveViewAsImage draws into the shared bitmap; long-pressing it opens
     * shareUrl.
     */
    private View shareArea; //  要生成图片的区域

    private String shareUrl; //  作品链接
    /**
     * Set by onClick before a weixin dialog opens and read later by wxListener.onSuccess to pick
     * the statistics event, so the last weixin button pressed decides which event is logged.
     */
    private boolean shareToMoment = false;  //  判断分享圈还是分享wx

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Inflated with a null root, so the layout's own root layout params are not resolved against
     * the container.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.it, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    private void loadArguments() {
        // getArguments() must be non-null and hold the entity; shareUrl comes from the first opus
        // id and is reused for the QR code, the long-press link and the share summaries.
        competitionResult = getArguments().getParcelable("competition_result_info");
        shareUrl = ImageUrlUtils.getOpusUrl(competitionResult.getOpusId1(), 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTitleInset(view);
        bindViews(view);
        fillViews();
    }

    private void applyTitleInset(View parent) {
        // From KITKAT up, the back button's top margin becomes the status bar height plus 14dp;
        // from LOLLIPOP the view also requests a fullscreen layout that extends under the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                parent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Looked up here because this runs before bindViews, which finds the same view again.
            backButton = (TextView)parent.findViewById(R.id.apx);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            param.topMargin = NetworkUtils2.getStatusBarHeight(mActivity) + NetworkUtils2.dip2px(mActivity, 14);
            backButton.setLayoutParams(param);
        }
    }

    private void bindViews(View view) {
        backButton = (TextView)view.findViewById(R.id.apx);
        songNameView = (TextView) view.findViewById(R.id.apq);
        singerView = (TextView) view.findViewById(R.id.apr);
        nicknameView = (TextView) view.findViewById(R.id.apu);
        backgroundImage = (ImageView) view.findViewById(R.id.apl);
        scoreLeftView = (TextView) view.findViewById(R.id.apn);
        scoreRightView = (TextView) view.findViewById(R.id.apo);
        headImage = (ImageView) view.findViewById(R.id.apt);
        qrImage = (ImageView) view.findViewById(R.id.apw);
        statusView = (TextView) view.findViewById(R.id.apv);
        shareArea = view.findViewById(R.id.apk);
        weixinButton = (Button) view.findViewById(R.id.apy);
        qzoneButton = (Button) view.findViewById(R.id.aq0);
        qqButton = (Button) view.findViewById(R.id.aq1);
        weiboButton = (Button) view.findViewById(R.id.aq2);
        momentButton = (Button) view.findViewById(R.id.apz);

        // Back and all share buttons are routed to onClick; both the card and the QR code open the
        // opus page on long press.
        backButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        momentButton.setOnClickListener(this);
        shareArea.setOnLongClickListener(this);
        qrImage.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickFilter reports as too fast are ignored, so a quick double tap does not
        // open two dialogs.
        if (ClickFilter.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.apx) { //  返回按钮
            finish();
        } else if (view.getId() == R.id.apy) {  //  微信好友
            shareToMoment = false;
            // The second argument is the shareType handed to ShareChannelDialog; the two weixin
            // buttons pass wxListener as the pre-share callback, while the other buttons set
            // shareListener instead.
            ShareMenu sm = new ShareMenu(mActivity, 2);
            sm.setPreShareCallback(wxListener);
            sm.show(mActivity);
        } else if (view.getId() == R.id.aq0) {  //  QQ空间
            ShareMenu sm = new ShareMenu(mActivity, 4);
            sm.setShareListener(shareListener);
            sm.show(mActivity);
        } else if(view.getId() == R.id.aq1) {   //  QQ好友
            ShareMenu sm = new ShareMenu(mActivity, 5);
            sm.setShareListener(shareListener);
            sm.show(mActivity);
        } else if (view.getId() == R.id.aq2) {  //  微博
            ShareMenu sm = new ShareMenu(mActivity, 6);
            sm.setShareListener(shareListener);
            sm.show(mActivity);
        } else if (view.getId() == R.id.apz) {  //  微信朋友圈
            shareToMoment = true;
            ShareMenu sm = new ShareMenu(mActivity, 3);
            sm.setPreShareCallback(wxListener);
            sm.show(mActivity);
        }
    }

    private void fillViews() {
        backgroundImage.setImageResource(R.drawable.w9);
        songNameView.setText(competitionResult.getSongName());
        singerView.setText("歌手" + " " + " " + competitionResult.getPlayerBase1().getNickname());
        nicknameView.setText(competitionResult.getPlayerBase1().getNickname());
        // The QR code encodes shareUrl, black on white and 67dp square, so scanning it leads to
        // the same page the long press opens.
        qrImage.setImageBitmap(ShareHelper3.createQrCode(shareUrl, NetworkUtils2.dip2px(mActivity, 67), NetworkUtils2.dip2px(mActivity, 67), Color.parseColor("#000000"), Color.parseColor("#ffffff")));
        Glide.with(this).load(ImageUrlUtils.getHeadImageUrl(competitionResult.getPlayerBase1().getHeadImg())).placeholder(R.drawable.l5).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mActivity)}).into(headImage);
        String score = competitionResult.getScore();
        // The score is expected as "left:right", e.g. "85:92" puts 85 in the left view and 92 in
        // the right; without a colon both score views keep their layout text.
        if (score.contains(":")) {
            final String scoreLeft = score.split(":")[0];
            final String scoreRight = score.split(":")[1];
            scoreLeftView.setText(scoreLeft);
            scoreRightView.setText(scoreRight);
            // After the first layout pass has measured both score views, the narrower one is
            // widened to the wider one's width so the two halves stay symmetric; e.g. widths 120
            // and 90 set the right view to 120. The listener removes itself first, so the
            // requestLayout it triggers does not run it again.
            scoreLeftView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from JELLY_BEAN; older versions
                    // need the deprecated method name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        scoreLeftView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        scoreLeftView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // A zero width means a view is not measured yet, and equal widths need no
                    // change.
                    if (scoreLeftView.getWidth() > 0 && scoreRightView.getWidth() > 0 && scoreRightView.getWidth() != scoreLeftView.getWidth()) {
                        if (scoreLeftView.getWidth() > scoreRightView.getWidth()) {
                            scoreRightView.getLayoutParams().width = scoreLeftView.getWidth();
                            scoreRightView.requestLayout();
                        } else {
                            scoreLeftView.getLayoutParams().width = scoreRightView.getWidth();
                            scoreLeftView.requestLayout();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 打开作品页面
     */
    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click is delivered after it.
        openWebUrl(shareUrl);
        return true;
    }

    /**
     * Result callback for the weixin image shares: only success logs a statistics event, chosen by
     * shareToMoment, and every outcome shows a toast.
     */
    KTVWXEventHandler.Callback wxListener = new KTVWXEventHandler.Callback() {
        @Override
        public void onSuccess() {
            if (shareToMoment) {
                KtvStatistics.onEvent(mActivity, "ktv_grade_share_moment");
            } else {
                KtvStatistics.onEvent(mActivity, "ktv_grade_share_weixin ");
            }
            ToastUtils.show(mActivity, R.string.a0l);
        }

        @Override
        public void onCancel() {
            ToastUtils.show(mActivity, R.string.zt);
        }

        @Override
        public void onDenied() {
            ToastUtils.show(mActivity, R.string.zz);
        }
    };

    /**
     * Codes that ShareMenu posts to the UI handler as the literal values 291 and 292, when the
     * Qzone share fails or ShareHelper is not ready; handleMessage turns them into toasts.
     */
    private final int msgQqNotInstalled = 291;
    private final int msgWeixinNotInstalled = 292;
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case msgQqNotInstalled:
                ToastUtils.show(mActivity, "请先安装qq空间");
                break;
            case msgWeixinNotInstalled:
                ToastUtils.show(mActivity,"请先安装微博客户端");
                break;
        }
    }

    /**
     * 自动打开webkit
     *
     * @param url  web link
     */
    private void openWebUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putBoolean("felxo_fragment_has_playing_bar", false);
        // The bundle tells the web page not to show the playing bar; the URL is passed both
        // directly and under "web_url".
        com.zaltatro.ktv.framework.common.util.WebFragmentLauncher.open(url, bundle);
    }

    /**
     * 保存View截图
     */
    public void saveViewAsImage(Context context, View view, boolean showStatus, String outUrl, WaterMark watermark){
        //将其截图输出为出图
        view.setVisibility(View.VISIBLE);
        // Draws view into an ARGB_8888 bitmap of its current size, then writes it as a quality-50
        // JPEG to outUrl. A watermark is drawn on top when one is given. The view must already be
        // laid out: a zero width or height makes createBitmap throw, which lands in the catch and
        // deletes outUrl. Any exception or OutOfMemoryError deletes the partial file, and the
        // callers check whether the file exists to know if the capture worked.
        System.out.println("创建图片---->");

        FileOutputStream fos = null;
        try {
            int btWidth = view.getWidth();
            int btHeight = view.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(btWidth, btHeight, Bitmap.Config.ARGB_8888);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            bitmap.setDensity(dm.densityDpi);

            Canvas c = new Canvas(bitmap);

            // statusView shows R.string.rg only while the card is drawn when showStatus is set;
            // afterwards it is reset to R.string.ri in every case.
            if(showStatus){ //调整状态文字
                statusView.setText(R.string.rg);
            }
            //将视图中所有的控件绘制到c中，控件就会直接截图放到bitmap中
            view.draw(c);
            statusView.setText(R.string.ri);

            // The watermark is drawn after the view, so it lies on top at its given pixel
            // position.
            if(watermark != null){
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                //获取资源图片
                Bitmap wmBitmap = BitmapFactory.decodeResource(view.getContext().getResources(), watermark.getResId());
                c.drawBitmap(wmBitmap, watermark.getX(), watermark.getY(), paint);
            }

            //是否存在文件夹
            File outFile = new File(outUrl);
            FileUtils.createParentDirs(outFile);

            //是否存在文件
            if (outFile.exists()) {
                outFile.delete();
            }
            fos = new FileOutputStream(outUrl);
            // Narrow captures are scaled up to 1080 wide, keeping the aspect ratio; e.g. 720x1280
            // becomes 1080 x (1080*1280/720) = 1080x1920. Integer division truncates the height,
            // and captures 1080 or wider keep their size.
            if (btWidth < 1080) { //  图片太小的话，会出现拉伸
                bitmap = BitmapUtil.scale(bitmap, 1080, 1080 * btHeight / btWidth);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            bitmap.recycle();

        }catch (Exception | OutOfMemoryError e){
            System.out.println("创建图片---->出现异常");
            e.printStackTrace();
            new File(outUrl).delete();
        }finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            }catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result callback for the non-weixin channels and for onWeiboResult. A failure toasts only a
     * non-empty message. Success codes 0 and 1 show the shared-success string, and any other code
     * shows the message the result carries.
     */
    ShareListener shareListener = new ShareListener() {
        @Override
        public void onFailure(ShareFailure share_failure) {
            if (share_failure != null && !TextUtils.isEmpty(share_failure.getMessage()))
                ToastUtils.show(mActivity, share_failure.getMessage());
        }

        @Override
        public void onSuccess(ShareSuccess share_success) {
            //分享成功
            if (share_success.getCode() == 1 || share_success.getCode() == 0) {
                ToastUtils.show(mActivity, R.string.a0l);
            }else{
                ToastUtils.show(mActivity, share_success.getMessage());
            }
        }

        @Override
        public void onCancel(ShareCancel share_cancel) {
            //分享取消
            ToastUtils.show(mActivity, R.string.zt);
        }
    };

    /**
     * Share dialog tied to one capture path: sharePath is fixed when the dialog is created, so
     * every channel tapped in one dialog writes and sends the same file, and a new dialog gets a
     * new millisecond timestamp. Each channel saves the card first and stops when no file was
     * written.
     */
    class ShareMenu extends ShareChannelDialog {
        private String sharePath =  AppConstants.SHARE_IMAGE_PATH_PREFIX + System.currentTimeMillis() + ".jpg";
        public ShareMenu(Activity context, int shareType) {
            super(context, shareType);
        }
        @Override
        protected void shareWeixinSession() {
            //创建目录和文件
            shareImage(false);
        }

        @Override
        protected void shareWeixinTimeline() {
            //创建目录和文件
            shareImage(true);
        }
        /**
         * The channel overrides delegate to helpers with other names: shareQqFriend goes to
         * shareQzone2, shareQzone to shareWeixinSdk, and shareWeibo to shareWeixinText.
         */
        @Override
        protected boolean shareQqFriend() {
            return shareQzone2();
        }

        @Override
        protected boolean shareQzone() {
            return shareWeixinSdk();
        }

        @Override
        protected boolean shareWeibo() {
            return shareWeixinText();
        }
        /**
         * 创建目录并保存文件
         */
        private void saveImage(boolean showStatus) {
            // mkdir creates only SHARE_IMAGE_DIR itself, not any missing parent directories.
            File sharePathFile = new File(AppConstants.SHARE_IMAGE_DIR);
            if(!sharePathFile.exists()){
                sharePathFile.mkdir();
            }
            // context is the dialog's own; a null watermark means nothing is overlaid on the
            // capture.
            saveViewAsImage(context, shareArea, showStatus, sharePath, null);
        }

        private void shareImage(boolean showTimeline) {
            // The timeline flag also serves as showStatus, so only timeline shares capture the
            // alternate status text.
            saveImage(showTimeline);
            if (!new File(sharePath).exists()) {
                return;
            }
            getEntryHelper().shareImageToWx(sharePath, showTimeline, wxListener);
        }

        /**
         * Returns true when no image was written or QQ is not installed; otherwise it hands the
         * image to the QQ share with shareListener and returns false.
         */
        private boolean shareWeixinSdk() {
            boolean uninstalled = false;
            saveImage(false);
            if (!new File(sharePath).exists()) {
                return true;
            }
            ShareEntry se = getEntryHelper();
            if (!se.isQqInstalled()) {
                uninstalled = true;
            }else {
                se.shareImageToQq(sharePath, MatchResultShareFragment.this.shareListener);
            }
            return uninstalled;
        }

        /**
         * Starts as true and becomes false only after ShareHelper3.shareToQzone reports success;
         * on failure it posts 291 so handleMessage shows a toast. The summary fills R.string.rh
         * with the song name twice, then the player's nickname.
         */
        private boolean shareQzone2() {
            boolean uninstalled = true;
            saveImage(false);
            if (!new File(sharePath).exists()) {
                return true;
            }
            String qqZone = "com.qzone";
            String shareTitle = "星河歌房";
            String summary = String.format(getHostContext().getString(R.string.rh), competitionResult.getSongName(),
                    competitionResult.getSongName(), competitionResult.getPlayerBase1().getNickname());
            boolean ok = ShareHelper3.shareToQzone(context, qqZone, shareTitle, summary, sharePath, shareUrl, true, 10104);
            if (!ok) {
                MatchResultShareFragment.this.getUiHandler().sendEmptyMessage(291);
            } else {
                uninstalled = false;
            }
            return uninstalled;
        }

        /**
         * Returns true and posts 292 when ShareHelper is not ready. Otherwise it sends the image
         * plus the summary with shareUrl appended through shareListener, and returns false.
         */
        private boolean shareWeixinText() {
            boolean uninstalled = true;
            saveImage(false);
            if (!new File(sharePath).exists()) {
                return true;
            }
            ShareHelper sh = new ShareHelper(activity);
            if (!sh.isReady()) {
                MatchResultShareFragment.this.getUiHandler().sendEmptyMessage(292);
            } else {
                String summary = String.format(getHostContext().getString(R.string.rh), competitionResult.getSongName(),
                        competitionResult.getSongName(), competitionResult.getPlayerBase1().getNickname());
                getEntryHelper().shareQqText(sharePath, summary + shareUrl, MatchResultShareFragment.this.shareListener);
                uninstalled = false;
            }
            return uninstalled;
        }

        /**
         * Maps the activity result onto shareListener: RESULT_OK becomes a success with code 1,
         * which shows the success toast, RESULT_CANCELED becomes a cancel, and any other result
         * code is ignored.
         */
        @Override
        protected void onWeiboResult(int requestCode, int resultCode, Intent data) {
            ShareListener shareListener = MatchResultShareFragment.this.shareListener;
            if (shareListener != null) {
                if (resultCode == Activity.RESULT_OK) {
                    ShareSuccess success = new ShareSuccess();
                    success.setCode(1);
                    shareListener.onSuccess(success);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    shareListener.onCancel(new ShareCancel());
                }
            }
        }

    }
}

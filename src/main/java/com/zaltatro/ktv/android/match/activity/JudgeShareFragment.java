/*
 * Shows a judge's medal card (nickname, round avatar, medal icon and win-rate text) built from the
 * JudgeSelectResult argument, and shares a screenshot of that card. Each share button builds a
 * ShareAction with a channel type. ShareAction's overrides save captureView as a JPEG through
 * saveViewAsImage, then pass that file to a share entry or app. Outcomes arrive at wxEventListener
 * or shareListener, which show toasts and log "ktv_click_judge_share_ok" on success. A missing app
 * is reported by posting qqNotInstalledWhat or weiboNotInstalledWhat to the UI handler, and
 * handleMessage turns each into a toast.
 */
package com.zaltatro.ktv.android.match.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.share.model.ShareSuccess;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareCancel;
import com.zaltatro.common.share.model.WatermarkInfo;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.match.JudgeSelectResult;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.match.helper.MatchUtils;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareEntry;
import com.zaltatro.ktv.android.share.entry.ShareHelper;
import com.zaltatro.ktv.android.share.ShareHelper3;
import com.zaltatro.ktv.android.share.widget.ShareChannelDialog;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.sina.weibo.sdk.api.share.BaseResponse;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 评委小奖章分享页
 */
public class JudgeShareFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView nameView;
    private ImageView headImage;
    private ImageView medalImage;
    private ImageView winImage;
    private TextView winRateView;
    private View captureView;

    private Button qqButton;
    private Button qzoneButton;
    private Button wechatButton;
    private Button wechatTimelineButton;
    private Button weiboButton;

    private JudgeSelectResult judgeResult;
    private boolean isWeiboShare;

    /**
     * These are the message codes that ShareAction posts to the UI handler; handleMessage maps
     * each one to a toast.
     */
    private final int qqNotInstalledWhat = 291;
    private final int weiboNotInstalledWhat = 292;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before bindData in onViewCreated reads judgeResult. bindData expects
        // the "judge_info" parcelable to be present.
        loadArguments();
    }

    private void loadArguments(){
        judgeResult = getArguments().getParcelable("judge_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fe, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adjustTitleMargin(view);
        initViews(view);
        bindData();
    }

    private void adjustTitleMargin(View contentView){

        // On KitKat and newer, the title moves down by the status-bar height plus 14dp. On
        // Lollipop and newer, the content is also laid out under the status bar. Below KitKat, the
        // margin is left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            titleView = contentView.findViewById(R.id.a3q);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params.topMargin = NetworkUtils2.getStatusBarHeight(mContext) + NetworkUtils2.dp2px(mContext, 14.0F);
            titleView.setLayoutParams(params);
        }
    }

    private void initViews(View contentView){
        titleView = contentView.findViewById(R.id.a3q);
        nameView = contentView.findViewById(R.id.a3o);
        headImage = contentView.findViewById(R.id.a3n);
        medalImage = contentView.findViewById(R.id.a3k);
        winImage = contentView.findViewById(R.id.a3h);
        winRateView = contentView.findViewById(R.id.a3p);
        captureView = contentView.findViewById(R.id.a3g);

        qqButton = contentView.findViewById(R.id.a3r);
        qzoneButton = contentView.findViewById(R.id.a3t);
        wechatButton = contentView.findViewById(R.id.a3u);
        wechatTimelineButton = contentView.findViewById(R.id.a3v);
        weiboButton = contentView.findViewById(R.id.a3s);

        // A click on the title closes the page.
        titleView.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        wechatTimelineButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.isFastClick()) {
            return;
        }

        // Types by button: a3r is type 2 and a3s is type 3, both with wxEventListener; a3t, a3u
        // and a3v are types 4, 5 and 6 with shareListener.
        if (v.getId() == R.id.a3q){
            finish();
        } else if (v.getId() == R.id.a3r){
            isWeiboShare = false;
            ShareAction shareAction = new ShareAction(mContext, 2);
            shareAction.setPreShareCallback(wxEventListener);
            shareAction.show(mContext);
        } else if (v.getId() == R.id.a3t){
            ShareAction shareAction = new ShareAction(mContext, 4);
            shareAction.setShareListener(shareListener);
            shareAction.show(mContext);
        } else if (v.getId() == R.id.a3u){
            ShareAction shareAction = new ShareAction(mContext, 5);
            shareAction.setShareListener(shareListener);
            shareAction.show(mContext);
        } else if (v.getId() == R.id.a3v){
            ShareAction shareAction = new ShareAction(mContext, 6);
            shareAction.setShareListener(shareListener);
            shareAction.show(mContext);
        } else if (v.getId() == R.id.a3s){
            isWeiboShare = true;
            ShareAction shareAction = new ShareAction(mContext, 3);
            shareAction.setPreShareCallback(wxEventListener);
            shareAction.show(mContext);
        }
    }

    private void bindData(){
        winImage.setImageResource(R.drawable.s3);
        // bindData expects judgeResult to be non-null.
        winRateView.setText(judgeResult.getWinRateContent());

        PlayerBase base = judgeResult.getPlayerBase();
        // Without a player base, the name and avatar keep their layout defaults.
        if (base != null){
            nameView.setText(base.getNickname());
            Glide.with(this).load(ImageUrlUtils.getFullUrl(base.getHeadImg()))
                    .placeholder(2130838930)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new GlideCircleTransform(mContext)})
                    .into(headImage);
        }

        // The medal icon comes from MatchUtils, keyed by the judge's medal level.
        medalImage.setImageResource(MatchUtils.getRankIconRes(judgeResult.getJudgeMedal()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case qqNotInstalledWhat:
                ToastUtils.showToastShort(mContext, "请先安装qq空间");
                break;
            case weiboNotInstalledWhat:
                ToastUtils.showToastShort(mContext, "请先安装微博客户端");
                break;
        }
    }

    KTVWXEventHandler.Callback wxEventListener = new KTVWXEventHandler.Callback() {
        @Override
        public void onSuccess() {
            KtvStatistics.onEvent(mContext, "ktv_click_judge_share_ok");
            ToastUtils.showToastShort(mContext, R.string.a0l);
        }

        @Override
        public void onCancel() {
            ToastUtils.showToastShort(mContext, R.string.zt);
        }

        @Override
        public void onDenied() {
            ToastUtils.showToastShort(mContext, R.string.zz);
        }
    };

    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onSuccess(ShareSuccess success) {
            // Codes 1 and 0 both count as success. Any other code shows the message carried by the
            // success object.
            if (success.getCode() == 1 || success.getCode() == 0) {
                KtvStatistics.onEvent(mContext, "ktv_click_judge_share_ok");
                ToastUtils.showToastShort(mContext, R.string.a0l);
            } else {
                ToastUtils.showToastShort(mContext, success.getMessage());
            }
        }

        @Override
        public void onCancel(ShareCancel cancel) {
            ToastUtils.showToastShort(mContext, R.string.zt);
        }

        @Override
        public void onFailure(ShareFailure shareFailure) {
            // A failure without a message is silent.
            if (shareFailure != null && !TextUtils.isEmpty(shareFailure.getMessage())) {
                ToastUtils.showToastShort(mContext, shareFailure.getMessage());
            }
        }
    };

    class ShareAction extends ShareChannelDialog {

        /**
         * The timestamp in the file name is fixed at construction, so repeated shares through one
         * dialog rewrite the same file.
         */
        private String imagePath;
        public ShareAction(Activity activity, int type) {
            super(activity, type);
            this.imagePath = AppConstants.SHARE_IMAGE_PREFIX + System.currentTimeMillis() + ".jpg";
        }

        @Override
        protected void shareWeixinSession() {
            shareImage(false);
        }

        @Override
        protected void shareWeixinTimeline() {
            shareImage(true);
        }

        @Override
        protected boolean shareQqFriend() {
            // Saves the screenshot and launches com.qzone through shareToQzone.
            return shareToQzone();
        }

        @Override
        protected boolean shareQzone() {
            return shareToWeibo();
        }

        @Override
        protected boolean shareWeibo() {
            return shareToWechat();
        }

        /**
         * mkdir creates only the last level of the cache directory; saveViewAsImage later ensures
         * the target file's parent exists.
         */
        private void saveScreenshot(boolean saveToTimeline){
            File file = new File(AppConstants.IMAGE_CACHE_DIR);
            if (!file.exists()) {
                file.mkdir();
            }
            JudgeShareFragment.this.saveViewAsImage(activity, captureView, saveToTimeline,
                    imagePath, null);
        }

        private void shareImage(boolean toTimeline){
            saveScreenshot(toTimeline);
            // saveViewAsImage deletes the file on any failure, so a missing file means the capture
            // failed and the share is silently skipped.
            if (!new File(imagePath).exists()) {
                return;
            }
            ShareEntry entry = getEntryHelper();
            entry.shareImageToWx(imagePath, toTimeline, wxEventListener);
        }

        /**
         * Returns false only after handing the image to QQ with shareImageToQq. It returns true
         * when the screenshot is missing or QQ is not installed, and posts no toast in either
         * case.
         */
        private boolean shareToWeibo(){
            boolean shareResult = false;
            saveScreenshot(false);
            if (!new File(imagePath).exists()) {
                return true;
            }
            ShareEntry entry = getEntryHelper();
            boolean qqInstalled = entry.isQqInstalled();
            if (!qqInstalled){
                shareResult = true;
            } else {
                entry.shareImageToQq(imagePath, JudgeShareFragment.this.shareListener);
            }
            return shareResult;
        }

        /**
         * Always returns true. It launches com.qzone with request code 10104 and a caption built
         * from m8 and the medal level name, and posts qqNotInstalledWhat if that launch fails.
         */
        private boolean shareToQzone(){
            boolean shareResult = false;
            saveScreenshot(false);
            if (!new File(imagePath).exists()) {
                return true;
            }
            boolean success = ShareHelper3.shareImageToAppForResult(activity, "com.qzone",
                    "示例应用", String.format(JudgeShareFragment.this.getString(R.string.m8), MatchUtils.getLevelName(context,judgeResult.getJudgeMedal())),
                    imagePath, "", true, 10104);
            if (!success) {
                JudgeShareFragment.this.getUiHandler().sendEmptyMessage(qqNotInstalledWhat);
            }
            shareResult =  true;
            return shareResult;
        }

        /**
         * Returns false only when ShareHelper is ready and shareQqText has been called. When the
         * helper is not ready, it posts weiboNotInstalledWhat and returns true.
         */
        private boolean shareToWechat(){
            boolean shareResult = true;
            saveScreenshot(false);
            if (!new File(imagePath).exists()) {
                return true;
            }
            ShareHelper helper = new ShareHelper(activity);
            if (!helper.isReady()){
                JudgeShareFragment.this.getUiHandler().sendEmptyMessage(weiboNotInstalledWhat);
            } else {
                ShareEntry entry = getEntryHelper();
                entry.shareQqText(imagePath, String.format(JudgeShareFragment.this.getString(R.string.m8), MatchUtils.getLevelName(context,judgeResult.getJudgeMedal())), JudgeShareFragment.this.shareListener);
                shareResult = false;
            }
            return shareResult;
        }

        @Override
        protected void onWeiboResult(int requestCode, int resultCode, Intent data) {
            // Logs the success event only for RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                KtvStatistics.onEvent(activity, "ktv_click_judge_share_ok");
            }
        }

        @Override
        protected void onWeiboResponse(BaseResponse arg0) {
            super.onWeiboResponse(arg0);
            // The superclass handles the response first; an errCode of 0 then logs the success
            // event.
            if (arg0 != null && arg0.errCode == 0) {
                KtvStatistics.onEvent(activity, "ktv_click_judge_share_ok");
            }
        }
    }

    /**
     * 保存一个view为图片
     */
    public void saveViewAsImage(Context context, View view, boolean saveToTimeline, String path, WatermarkInfo watermark){
        // The view is made visible before drawing. A view that has not been laid out has a width
        // or height of 0, which makes createBitmap throw, and the catch block below deletes the
        // file.
        view.setVisibility(View.VISIBLE);
        System.out.println("创建图片---->");
        try {
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            Bitmap b1 = Bitmap.createBitmap(viewWidth,viewHeight, Bitmap.Config.ARGB_8888);
            b1.setDensity(context.getResources().getDisplayMetrics().densityDpi);
            Canvas c = new Canvas(b1);
            view.draw(c);

            // The watermark bitmap is drawn at its x and y over the captured view.
            if(watermark != null){
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Bitmap mark = BitmapFactory.decodeResource(view.getContext().getResources(), watermark.getResId());
                c.drawBitmap(mark, watermark.getX(), watermark.getY(), paint);
            }

            File file = new File(path);
            FileUtils.ensureParentDir(file);
            // Any old file at path is removed before the new one is written.
            if (file.exists()) {
                file.delete();
            }


            // Example: a 720x1280 view is scaled to 1080x1920, since 1080*1280/720 = 1920, with
            // integer division truncating. Views 1080 or more wide keep their size.
            if(viewWidth < 1080){
                b1 =  BitmapUtil.scale(b1, 1080, 1080 * viewHeight / viewWidth);
            }

            FileOutputStream fos = new FileOutputStream(path);
            // The image is written as a JPEG at quality 50.
            b1.compress(android.graphics.Bitmap.CompressFormat.JPEG, 50, fos);
            fos.close();
            b1.recycle();

        }catch (Exception e){
            // Any exception removes the file at path, which the callers' existence check treats as
            // nothing to share.
            System.out.println("创建图片---->出现异常");
            e.printStackTrace();
            new File(path).delete();
        }
    }
}

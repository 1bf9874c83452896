/*
 * Sends shares from an Activity to WeChat, QQ and Qzone, and prepares cover bitmaps, thumbnails
 * and media URLs first. A WeChat link share runs shareToWx, then an optional Glide cover load,
 * then shareBitmapToWx to set the data URL, then sendWxMessage to build a music or webpage
 * message. A QQ link share runs shareLinkToQq, shareQqWithUrl and sendQqMessage in the same way.
 * Each send replaces the stored WXShare, QQShare, QzoneShare or ShareHelper, and the result
 * handlers forward onActivityResult data to the latest object of that kind. Several steps write
 * back into the passed ShareContent, such as its data URL and a fallback image URL.
 */
package com.zaltatro.ktv.android.share.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.share.model.QQShare;
import com.zaltatro.common.share.model.QzoneShare;
import com.zaltatro.common.share.model.ShareFailure;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WXShare;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ThumbnailUtil;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler.Callback;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class ShareEntry {

    /**
     * These share objects are null until the first matching share call, and each call overwrites
     * them; handleQqResult and handleQzoneResult forward nothing while they are still null.
     */
    private QQShare qqShare;
    private QzoneShare qzoneShare = null;
    private Activity activity;
    private KTVWXEventHandler wxHandler;
    private WXShare wxApi = null;
    private ShareHelper qqHelper;


    /**
     * The activity supplies QQ calls, toasts, resources and its launching intent; its application
     * context is used for bitmap decoding and for the Glide load in loadCoverAndShare.
     */
    public ShareEntry(Activity activity) {
        this.activity = activity;
    }


    public void shareToWx(final boolean isFriendCircle, final ShareContent shareContent, final Callback callback) {
        String url = shareContent.getImageUrl();
        if(URLUtil.isValidUrl(url)){
            loadCoverAndShare(isFriendCircle,shareContent,url,callback);
        }else{
            Bitmap bitmap = BitmapUtil.decodeResource(activity.getApplicationContext(), R.drawable.a51, 150, 150);
            shareBitmapToWx(isFriendCircle,shareContent,bitmap,callback);
        }
    }

    private void shareBitmapToWx(boolean isFriendCircle,final ShareContent shareContent , Bitmap bitmap , Callback callback){
        //根据图片标识获取图片地址
        String imageId ;
        // A null image id is treated like an empty one, and both lead to an empty data URL.
        if(shareContent.getImageId()==null){
            imageId = "";
        }else{
            imageId = shareContent.getImageId();
        }
        if("".equals(imageId)){
            shareContent.setDataUrl("");
            sendWxMessage(isFriendCircle,shareContent,bitmap,callback);
        }else{
            // The last argument to ImageUrlUtils is 2 for friend-circle shares and 1 for chat
            // shares; the URL returned becomes the music data URL in sendWxMessage.
            String DetailImageUrl = ImageUrlUtils.getImageUrl(activity.getApplicationContext(), imageId,isFriendCircle?2:1);
            Log.d("ShareEntry","url: "+DetailImageUrl);
            shareContent.setDataUrl(DetailImageUrl);
            sendWxMessage(isFriendCircle,shareContent,bitmap,callback);
        }

    }

    private void shareQqWithUrl(final ShareContent shareContent , ShareListener NShareListener){
        //根据图片标识获取图片地址
        String imageId ;
        if(shareContent.getImageId()==null){
            imageId = "";
        }else{
            imageId = shareContent.getImageId();
        }

        if("".equals(imageId)){
            shareContent.setDataUrl("");
        }
        // Unlike the WeChat path, the data URL here always comes from ImageUrlUtils with 3 as the
        // last argument, whatever the id.
        String DetailImageUrl = ImageUrlUtils.getImageUrl(activity, imageId,3);
        Log.d("ShareEntry","url: "+DetailImageUrl);
        shareContent.setDataUrl(DetailImageUrl);
        sendQqMessage(shareContent,NShareListener);
    }
    /**
     * 加载封面到bitmap，然后分享
     */
    private void loadCoverAndShare(final boolean isFriendCircle, final ShareContent shareContent, String url , final Callback callback) {
        // The load is bound to the application context rather than the activity, so stopping the
        // activity does not cancel it.
        Glide.with(activity
                .getApplicationContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A null or recycled bitmap ends the flow here: nothing is sent and the
                        // callback is never called.
                        if (resource != null && !resource.isRecycled()) {
                            shareBitmapToWx(isFriendCircle,shareContent,resource,callback);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // When the load fails, the bundled drawable replaces the cover, so the
                        // share still goes out.
                        Bitmap bitmap = BitmapUtil.decodeResource(activity.getApplicationContext(), R.drawable.a51, 150, 150);
                        shareBitmapToWx(isFriendCircle,shareContent,bitmap,callback);
                    }
                });
    }

    /**
     * 压缩图片为jpeg
     */
    private byte[] compressToJpeg(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG quality is 80 of 100; the bitmap is recycled only after compress has written its
        // bytes, so the output is complete.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 微信分享纯图片
     *
     * @param imgPath        图片路径
     */
    public void shareImageToWx(String imgPath, boolean isFriendCircle, Callback callback) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imgPath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // decodeFile returns null for a missing or undecodable file, and the message is then sent
        // without thumbData.
        Bitmap originBitmap = BitmapFactory.decodeFile(imgPath);
        if (originBitmap != null) {
            // The original is recycled right after the thumbnail is made, and compressToJpeg
            // recycles the thumbnail once it is encoded.
            Bitmap bitmap = ThumbnailUtil.createThumbnail(originBitmap, 15.0);
            originBitmap.recycle();
            msg.thumbData = compressToJpeg(bitmap, true);
        }

        // A null callback falls back to defaultCallback, which shows one toast per outcome.
        final Callback mCallback = callback == null ? defaultCallback : callback;

        wxApi = new WXShare("KTV");
        wxHandler = new KTVWXEventHandler();
        wxHandler.setCallBack(mCallback);
        // The handler carrying the callback is attached through handleIntent with the activity's
        // intent before any message is sent.
        wxApi.handleIntent(activity.getIntent(), wxHandler);

        if (!wxApi.isWXAppInstalled()) {
            // runOnUiThread runs the alert at once when already on the UI thread and posts it
            // otherwise.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showAlert(activity, "请安装最新版本的微信!");
                }
            });
        } else if (isFriendCircle
                && (wxApi.getWXAppSupportAPI() < 553779201)) {
            // Friend-circle shares also need the installed app to report a support API value of at
            // least 553779201; chat shares skip this check.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showAlert(activity, "请安装最新版本的微信!");

                }
            });
        } else {
            wxApi.sendMessage(isFriendCircle, msg);
        }
    }

    /**
     * 是否已经安装微信
     */
    public boolean canShareToWx(){
        // Returns true while wxApi is null, so before any WeChat send it reports true without
        // checking; after a send it asks the last WXShare created.
        if(wxApi==null||wxApi.isWXAppInstalled()){
            return true;
        }
        return false;
    }

    private void sendWxMessage(final boolean isFriendCircle,final ShareContent shareContent , Bitmap bitmap , Callback callback){
        final Callback mCallback = callback == null ? defaultCallback : callback;

        // A new WXShare and handler are created on every send, replacing those from the previous
        // share.
        wxApi = new WXShare("KTV");
        wxHandler = new KTVWXEventHandler();
        wxHandler.setCallBack(mCallback);
        wxApi.handleIntent(activity.getIntent(), wxHandler);

        if (!wxApi.isWXAppInstalled()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This path shows a toast, where shareImageToWx shows an alert for the same
                    // cases.
                    ToastUtils.showToast(activity, "请安装最新版本的微信!");
                }
            });
        } else if (isFriendCircle
                && (wxApi.getWXAppSupportAPI() < 553779201)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(activity, "请安装最新版本的微信!");

                }
            });
        } else {

            String address = shareContent.getShareUrl();
            String title = shareContent.getTitle();
            String playUrl = shareContent.getDataUrl();

            WXMediaMessage wxMsg = new WXMediaMessage();
            // Non-webpage content goes out as music: the share URL fills both page fields and the
            // data URL from shareBitmapToWx fills both stream fields, so an empty image id gives
            // empty stream URLs.
            if(!shareContent.isWebpage()){
                WXMusicObject wxMusicObj = new WXMusicObject();
                wxMusicObj.musicUrl = address;
                wxMusicObj.musicDataUrl = playUrl;
                wxMusicObj.musicLowBandUrl = address;
                wxMusicObj.musicLowBandDataUrl = playUrl;
                wxMsg.mediaObject = wxMusicObj;
            }else{
                WXWebpageObject wxWebpage = new WXWebpageObject();
                wxWebpage.webpageUrl = address;
                wxMsg.mediaObject = wxWebpage;
            }


            wxMsg.title = title;
            wxMsg.description = shareContent.getDescription();

            // A null or recycled bitmap is replaced by the bundled drawable at full size, and the
            // next check then shrinks it.
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.a51);
            }

            // Scaling to 150 by 150 happens when either side exceeds 150; for example 300x200 is
            // scaled, while 150x150 or 120x80 is used as is.
            if (bitmap.getWidth() > 150
                    || bitmap.getHeight() > 150) {
                Bitmap small = BitmapUtil.scaleBitmap(bitmap, 150, 150);
                wxMsg.setThumbImage(small);
            } else {
                wxMsg.setThumbImage(bitmap);
            }

            wxApi.sendMessage(isFriendCircle, wxMsg);
        }
    }

    /**
     * As a field initializer it uses this instance's activity; each outcome shows one string
     * resource as a toast.
     */
    private Callback defaultCallback = new Callback() {
        @Override
        public void onCancel() {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.zt));
        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.a0l));
        }

        @Override
        public void onDenied() {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.zz));
        }
    };

    /**
     * 分享到QQ空间
     */
    public void shareToQzone(ShareContent shareContent, ShareListener qqshareListener) {
        // The fallback cover URL is written into shareContent before the install check, so the
        // caller's object changes even when QQ is missing and nothing is shared.
        if (shareContent.getImageUrl() == null
                || "".equals(shareContent.getImageUrl())) {
            shareContent.setImageUrl("http://images.example/sing_img/20140818165030416678.jpg");
        }

        if (!isQqInstalled()) {
            return;
        }

        // nickname holds the title and shareImage holds the share URL; QzoneShare.share receives
        // them in that order.
        String nickname = shareContent.getTitle();
        String shareImage = shareContent.getShareUrl();
        String coverUrl = shareContent.getImageUrl();
        String shareText = shareContent.getDescription();

        qzoneShare = new QzoneShare();
        qzoneShare.init();
        qzoneShare.share(activity, qqshareListener, nickname, shareText, shareImage, coverUrl);

    }

    /**
     * 处理qq空间分享的结果
     */
    public void handleQzoneResult(int requestCode, int resultCode, Intent data) {
        // Call this from the activity's onActivityResult; it does nothing until shareToQzone has
        // created a QzoneShare.
        if (qzoneShare != null) {
            qzoneShare.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 分享图片到QQ的接口
     */
    public void shareImageToQq(String path , ShareListener qqshareListener){
        if (!isQqInstalled()) {
            return;
        }
        // Image-only mode with null title, text and URL; the local path goes in the last argument.
        qqShare = new QQShare();
        qqShare.init();
        qqShare.setImageOnly(true);
        qqShare.share(activity, qqshareListener, null, null, null, path);
    }

    /**
     * 处理QQ分享的结果
     */
    public void handleQqResult(int requestCode, int resultCode, Intent data) {

        // Forwards to the QQShare from the latest image or link share, so a late result for an
        // older share reaches the newer object.
        if (qqShare != null) {
            qqShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 分享到QQ的接口
     */
    public void shareLinkToQq(ShareContent shareContent , ShareListener qqshareListener) {
        shareQqWithUrl(shareContent,qqshareListener);
    }

    private void sendQqMessage(ShareContent shareContent,ShareListener NShareListener) {

        if (shareContent.getImageUrl() == null
                || "".equals(shareContent.getImageUrl())) {
            shareContent.setImageUrl("http://images.example/sing_img/20140818165030416678.jpg");
        }

        if (!isQqInstalled()) {
            return;
        }

        // As in shareToQzone, address holds the title and title holds the share URL; the data URL
        // is passed only for music shares.
        String address = shareContent.getTitle();
        String title = shareContent.getShareUrl();
        String coverUrl = shareContent.getImageUrl();
        String shareText = shareContent.getDescription();
        String htmlUrl = shareContent.getDataUrl();
        qqShare = new QQShare();
        qqShare.init();
        if(!shareContent.isWebpage()){
            qqShare.shareMusic(activity, NShareListener, address, shareText, title, coverUrl,htmlUrl);
        }else{
            qqShare.share(activity, NShareListener, address, shareText, title, coverUrl);
        }
    }


    /**
     * 判断QQ是否已经安装
     *
     * @return 检测结果
     */
    public boolean isQqInstalled() {
        // Shows the alert as a side effect, so callers get both the false result and the message.
        if (!QQShare.isQQInstalled(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showAlert(activity, "请安装最新版本手机QQ!");
                }
            });
            return false;
        } else {
            return true;
        }
    }


    /**
     * QQ分享图片
     *
     * @param qqshareListener 分享结果回调
     */
    public void shareQqText(String imageUrl, String title, String desPath, ShareListener qqshareListener) {
        // Each call creates a new ShareHelper and keeps it in qqHelper for getQqHelper.
        qqHelper = new ShareHelper(activity);

        if (!qqHelper.isReady()) {
            if (qqshareListener != null) {
                // When the helper is not ready, the listener gets onFailure with a null failure,
                // so listeners must accept null; a null listener is skipped.
                qqshareListener.onFailure((ShareFailure) null);
            }
        } else {
            qqHelper.shareImageFile(imageUrl, desPath, qqshareListener);
        }
    }

    /**
     * 分享本地图片并附带文字
     */
    public void shareQqText(String imagePath, String text, ShareListener qqshareListener) {
        // The text is passed as both the title and the desPath of the four-argument overload.
        shareQqText(imagePath, text, text, qqshareListener);
    }

    /**
     * QQ分享图片
     *
     * @param shareContent  分享对象
     * @param qqshareListener 回调
     */
    public void shareQqWithPhoto(final ShareContent shareContent,final ShareListener qqshareListener) {
        // If the Glide load fails, the share goes ahead without a bitmap, as it does for an
        // empty image URL.
        if(!TextUtils.isEmpty(shareContent.getImageUrl())){
            // This load is bound to the activity, so Glide clears it if the activity is destroyed;
            // a null or recycled result shares nothing.
            Glide.with(activity).load(shareContent.getImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null && !resource.isRecycled()) {
                        shareQqBitmap(shareContent, qqshareListener, resource);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    shareQqBitmap(shareContent, qqshareListener, null);
                }
            });
        }else {
            shareQqBitmap(shareContent, qqshareListener, null);
        }
    }
    private void shareQqBitmap(final ShareContent shareContent,final ShareListener qqshareListener , Bitmap bitmap) {
        qqHelper = new ShareHelper(activity);
        // The share text is the content, a space, then the share URL; for example "Sing" and "u"
        // give "Sing u", and a null content becomes "null" through string concatenation.
        qqHelper.shareBitmap(bitmap, shareContent.getContent() + " " + shareContent.getShareUrl(), qqshareListener);
    }


    /**
     * 获取qqhelper
     */
    public ShareHelper getQqHelper() {
        // Returns the helper from the latest shareQqText or shareQqBitmap call, or null before
        // either has run.
        return qqHelper;
    }
}

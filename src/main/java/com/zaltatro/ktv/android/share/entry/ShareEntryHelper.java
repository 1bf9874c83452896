/*
 * Builds share messages for WeChat (as a mini program, music or a webpage) and for QQ and Qzone,
 * and passes image shares to BitmapShareHelper. For WeChat, share picks a thumbnail from the
 * content's head image URL or a bundled default. shareWithImage then rewrites the share URL, and
 * shareToWx checks the client and assembles the message. Each share creates a new WeChatApi,
 * QQShareModel, WeiboShareModel or BitmapShareHelper and keeps it in a field, so handleShareResult
 * and handleQqResult pass activity results to the most recent one. A missing client is reported
 * with a toast posted to the UI thread.
 */
package com.zaltatro.ktv.android.share.entry;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WeChatApi;
import com.zaltatro.common.share.model.WeiboShareModel;
import com.zaltatro.common.utils.BitmapScaleUtils;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.device.DeviceStateUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.share.ShareContent;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class ShareEntryHelper {

    protected Activity activity;

    protected WeChatApi wxApi = null;

    protected QQShareModel qqHelper;

    protected WeiboShareModel shareModel = null;

    protected KTVWXEventHandler wxEventHandler;

    protected BitmapShareHelper bitmapHelper;

    public ShareEntryHelper(Activity context) {
        this.activity = context;
    }

    /**
     * 分享
     */
    public void share(boolean isWechat, ShareContent entity, KTVWXEventHandler.WeChatShareListener callback) {
        // Only a URL that URLUtil accepts is downloaded. Otherwise the bundled default thumbnail
        // is loaded at 150 by 150 and the share goes ahead at once.
        String url = entity.getHeadImage();
        if (URLUtil.isValidUrl(url)) {
            loadImageThenShare(isWechat, entity, url, callback);
        } else {
            shareWithImage(isWechat, entity, BitmapUtils.loadResourceBitmap(activity.getApplicationContext(),
                    ResourceIds.DrawableIds.defaultShareThumb, 150, 150), callback);
        }
    }

    /**
     * 以小程序形式分享
     */
    public void shareLink(boolean isWechat, String headimage, String opusName, String subtitle, String shareUrl, String playerToken, KTVWXEventHandler.WeChatShareListener callback) {
        // Packs the mini program into ShareContent. isCover set to true selects the mini program
        // branch in shareToWx. The cover URL field carries shareUrl, which becomes the program's
        // userName, and the secondary text carries playerToken, which becomes its page path. The
        // opus name is also the content, so it becomes the message description.
        ShareContent entity = new ShareContent();
        entity.setOpusName(opusName);
        entity.setHeadImage(headimage);
        entity.setContent(opusName);
        entity.setSubtitle(subtitle);
        entity.setCover(true);
        entity.setCoverUrl(shareUrl);
        entity.setSecondaryText(playerToken);
        share(isWechat, entity, callback);
    }

    private void shareWithImage(boolean isWechat, ShareContent entity, Bitmap bitmap, KTVWXEventHandler.WeChatShareListener callback) {
        // A null or empty share URL is stored as "" and sent unchanged. Otherwise ImageUrlUtils
        // rebuilds it with type 2 when isWechat is true and 1 when it is false, and the result
        // replaces the entity's URL before shareToWx reads it.
        String shareUrl = entity.getShareUrl() == null ? "" : entity.getShareUrl();
        if ("". equals(shareUrl)) {
            entity.setShareUrl("");
            shareToWx(isWechat, entity, bitmap, callback);
        } else {
            String imageUrl = ImageUrlUtils.buildShareUrl(activity.getApplicationContext(), shareUrl, isWechat ? 2 : 1);
            Log.d("ShareEntry", "url: " + imageUrl);
            entity.setShareUrl(imageUrl);
            shareToWx(isWechat, entity, bitmap, callback);
        }
    }

    private void shareViaQqWithUrl(ShareContent entity, ShareListener listener) {
        // Unlike shareWithImage, this always passes the URL to ImageUrlUtils with type 3, even
        // when it is empty.
        String shareUrl = entity.getShareUrl() == null ? "" : entity.getShareUrl();
        if ("". equals(shareUrl)) {
            entity.setShareUrl("");
        }
        String imageUrl = ImageUrlUtils.buildShareUrl(activity, shareUrl, 3);
        Log.d("ShareEntry", "url: " + imageUrl);
        entity.setShareUrl(imageUrl);
        shareQqWithUrl(entity, listener);
    }

    /**
     * Glide downloads the image asynchronously, and the share happens in its callback, so this
     * method returns before anything is sent. A failed load falls back to the default thumbnail. A
     * null or recycled resource produces no share and no callback.
     */
    private void loadImageThenShare(final boolean isWechat, final ShareContent entity, String url, final KTVWXEventHandler.WeChatShareListener callback) {
        Glide.with(activity.getApplicationContext())
        .load(url)
        .asBitmap()
        .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource,
                                   GlideAnimation<? super Bitmap> glideAnimation) {
                // 判断是否是正方形，若不是，调整位正方形
                if (resource != null && !resource.isRecycled()) {
                    Bitmap rBitmap = null;
                    // A non-square image is resized to width by width in RGB_565, so a 300 by 200
                    // image becomes 300 by 300.
                    if (resource.getHeight() != resource.getWidth()) {
                        rBitmap = BitmapUtils.resizeBitmap(resource, Bitmap.Config.RGB_565, resource.getWidth(), resource.getWidth());
                    } else {
                        rBitmap = resource;
                    }
                    shareWithImage(isWechat, entity, rBitmap, callback);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Bitmap bitmap = BitmapUtils.loadResourceBitmap(activity.getApplicationContext(),
                        ResourceIds.DrawableIds.defaultShareThumb, 150, 150);
                shareWithImage(isWechat, entity, bitmap, callback);
            }
        });
    }

    /**
     * Compresses the bitmap as JPEG at quality 80 into a byte array. With recycle set to true, the
     * bitmap is recycled right after compressing, so the caller must not use it again. A failure
     * on close is only logged.
     */
    private byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] data = bos.toByteArray();
        try {
            bos.close();
        } catch (Exception e) {
            DebugLog.printException(e);
        }
        return data;
    }

    /**
     * Shares a local image file: WXImageObject gets the path, and the thumbnail is decoded from
     * the same file, scaled by BitmapScaleUtils with 15.0 and compressed. If the file cannot be
     * decoded, the message goes out without thumbData.
     */
    public void shareImageToWx(String shareImgUrl, boolean isWechat, KTVWXEventHandler.WeChatShareListener callback) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(shareImgUrl);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumb = BitmapFactory.decodeFile(shareImgUrl);
        if (thumb != null) {
            Bitmap thumbBmp = BitmapScaleUtils.scaleBitmap(thumb, 15.0D);
            // The full-size decode is recycled here, and compressBitmap then recycles the scaled
            // copy.
            thumb.recycle();
            msg.thumbData = compressBitmap(thumbBmp, true);
        }

        if (callback == null)
            callback = defaultCallback;

        wxApi = new WeChatApi("KTV");
        wxEventHandler = new KTVWXEventHandler();
        wxEventHandler.setCallBack(callback);
        // The event handler carrying the callback is attached to the activity's intent before the
        // checks, so it is set up even when a check below returns early.
        wxApi.handleIntent(activity.getIntent(), wxEventHandler);

        if (!wxApi.isInstalled()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showNotice(activity, "请安装最新版本的微信!");
                }
            });
            return;
        }
        // With isWechat set to true, the client's supported API version must reach this constant;
        // with false, it only has to be installed.
        if ((isWechat) && (wxApi.getSupportedApiVersion() < 553779201)) {

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showNotice(activity, "请安装最新版本的微信!");
                }
            });

            return;
        }
        wxApi.sendMessage(isWechat, msg);
    }

    /**
     * Returns true before any WeChat share has created wxApi; after that it reports whether the
     * client is installed.
     */
    public boolean isReady() {
        return wxApi == null || wxApi.isInstalled();
    }

    /**
     * 分享到微信好友或朋友圈
     */
    protected void shareToWx(boolean isWechat, ShareContent entity, Bitmap bitmap, KTVWXEventHandler.WeChatShareListener callback) {
        // A null callback is replaced with defaultCallback, which shows success, failure and
        // cancel tips.
        if (callback == null)
            callback = defaultCallback;
        // 1.创建api
        wxApi = new WeChatApi("KTV");
        wxEventHandler = new KTVWXEventHandler();
        wxEventHandler.setCallBack(callback);
        // 2.初始化事件处理handler
        wxApi.handleIntent(activity.getIntent(), wxEventHandler);

        // 3.检查Api是否可用
        if (!wxApi.isInstalled()) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showTip(activity, "请安装最新版本的微信!");
                }
            });
            return;
        }
        if ((isWechat) && (wxApi.getSupportedApiVersion() < 553779201)) {

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showTip(activity, "请安装最新版本的微信!");
                }
            });

            return;
        }

        // The webpage or music URL: the share URL that shareWithImage built, or without one the
        // link the subtitle holds.
        String webpageUrl = TextUtils.isEmpty(entity.getShareUrl()) ? entity.getSubtitle() : entity.getShareUrl();
        String title = entity.getDisplayName();
        String musicDataUrl = entity.getMusicUrl();
        // 4.分享消息体
        WXMediaMessage msg = new WXMediaMessage();
        // isCover selects a mini program. Otherwise, a non-video gets a music object, with the
        // webpage URL in both music URL fields and the music data URL in both data fields, and a
        // video gets a webpage object.
        if (entity.isCover()){
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
            miniProgramObj.userName = entity.getCoverUrl();     // 小程序原始id
            miniProgramObj.path = entity.getSecondaryText();            //小程序页面路径
            msg.mediaObject = miniProgramObj;
        } else if (!entity.isVideo()) {
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = webpageUrl;
            music.musicDataUrl = musicDataUrl;
            music.musicLowBandUrl = webpageUrl;
            music.musicLowBandDataUrl = musicDataUrl;
            msg.mediaObject = music;
        } else {
            WXWebpageObject videoObj = new WXWebpageObject();
            videoObj.webpageUrl = webpageUrl;
            msg.mediaObject = videoObj;
        }
        msg.title = title;
        msg.description = entity.getContent();

        // A null or recycled bitmap is replaced by the bundled default, decoded at its full
        // resource size.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(),
                    ResourceIds.DrawableIds.defaultShareThumb);
        }
        // Thumbnails are capped at 150 per side for music and webpage messages and at 250 for mini
        // programs. For example, a 300 by 300 cover is zoomed to 250 by 250, while a 120 by 120
        // image is left as it is.
        if (!entity.isCover() && (bitmap.getWidth() > 150 || bitmap.getHeight() > 150)) {
            bitmap = BitmapUtils.zoomBitmap(bitmap, 150, 150);
        } else if (entity.isCover() && (bitmap.getWidth() > 250 || bitmap.getHeight() > 250)) {
            bitmap = BitmapUtils.zoomBitmap(bitmap, 250, 250);
        }
        msg.setThumbImage(bitmap);


        // 5.发送分享消息
        wxApi.sendMessage(isWechat, msg);
    }


    public void shareToQq(ShareContent entity, ShareListener listener) {
        // A null or empty head image is replaced with a fixed default image URL before the install
        // check.
        if (entity.getHeadImage() == null || "".equals(entity.getHeadImage())) {
            entity.setHeadImage("http://static.example/sing_img/20140818165030416678.jpg");
        }

        if (checkQqInstalled()) {
            // Sent through WeiboShareModel with the display name, the content (held here as
            // shareUrl), the subtitle and the head image, in that order. Its result reaches it
            // through handleShareResult.
            String opusName = entity.getDisplayName();
            String opusContent = entity.getSubtitle();
            String headImage = entity.getHeadImage();
            String shareUrl = entity.getContent();
            shareModel = new WeiboShareModel();
            shareModel.init();
            shareModel.share(activity, listener, opusName, shareUrl, opusContent, headImage);
        }
    }

    public void shareImageToQzone(String photoPath, String title, String summary, ShareListener listener) {
        // Also keeps the WeiboShareModel in shareModel, so the Qzone result comes back through
        // handleShareResult.
        if (checkQqInstalled()) {
            shareModel = new WeiboShareModel();
            shareModel.init();
            shareModel.shareImage(activity, "", listener, "乐享听歌", summary, photoPath, title, 3);
        }
    }

    /**
     * 处理活动传递过来的分享结果
     */
    public void handleShareResult(int requestCode, int resultCode, Intent data) {
        // shareModel is null until a share through WeiboShareModel has run; until then, results
        // are ignored.
        if (shareModel != null) {
            shareModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Image-only QQ share: setShareImage is set to true, and only the photo path is passed, with
     * title, summary and link left null. The result comes back through handleQqResult.
     */
    public void shareQqImage(String photoPath, ShareListener listener) {
        if (checkQqInstalled()) {
            qqHelper = new QQShareModel();
            qqHelper.init();
            qqHelper.setShareImage(true);

            qqHelper.share(activity, listener, null, null, null, photoPath);
        }
    }

    public void handleQqResult(int requestCode, int resultCode, Intent data) {
        if (qqHelper != null) {
            qqHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The default share goes to QQ, with the URL rebuilt by shareViaQqWithUrl.
     */
    public void shareDefault(ShareContent entity, ShareListener listener) {
        shareViaQqWithUrl(entity, listener);
    }

    protected void shareQqWithUrl(ShareContent entity, ShareListener listener) {
        if (entity.getHeadImage() == null || "".equals(entity.getHeadImage())) {
            entity.setHeadImage("http://static.example/sing_img/20140818165030416678.jpg");
        }

        if (checkQqInstalled()) {
            String opusName = entity.getDisplayName();
            // The link: the share URL that shareViaQqWithUrl built, or without one the subtitle's.
            String opusContent = TextUtils.isEmpty(entity.getShareUrl()) ? entity.getSubtitle() : entity.getShareUrl();
            String headImage = entity.getHeadImage();
            String musicUrl = entity.getMusicUrl();
            qqHelper = new QQShareModel();
            qqHelper.init();
            // A non-video is shared with shareMusic, which also gets the music URL; a video is
            // shared with plain share, without it.
            if (!entity.isVideo()) {
                qqHelper.shareMusic(activity, listener, opusName, entity.getContent(), opusContent, headImage,
                        musicUrl);
            } else {
                qqHelper.share(activity, listener, opusName, entity.getContent(), opusContent, headImage);
            }
        }
    }

    /**
     * Returns false after posting the install toast. Each QQ path stops when it gets false,
     * without calling its listener.
     */
    public boolean checkQqInstalled() {
        if (!QQShareModel.isQQInstalled(activity)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showNotice(activity, "请安装最新版本手机QQ!");
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 分享图片
     */
    public void shareImageWithPreview(String url, String content, ShareListener listener) {
        // If the new helper's ShareModel is unavailable, the listener gets onFailure with a null
        // result and nothing is shared.
        bitmapHelper = new BitmapShareHelper(activity);
        if (!bitmapHelper.isAvailable()) {
            if (listener != null) {
                listener.onFailure(null);
            }
            return;
        }
        bitmapHelper.shareImageFile(url, content, listener);
    }

    public void shareFromUrl(final ShareContent entity, final ShareListener listener) {
        // With no head image, the share goes ahead with a null bitmap, which BitmapShareHelper
        // passes on as a null file. Only a successful load is handled here, so a failed download
        // shares nothing.
        if (!TextUtils.isEmpty(entity.getHeadImage())) {
            Glide.with(activity)
            .load(entity.getHeadImage())
            .asBitmap()
            .into((new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                                       GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null && !resource.isRecycled()) {
                        shareBitmapViaHelper(entity, listener, resource);
                    }
                }
            }));
        } else {
            shareBitmapViaHelper(entity, listener, null);
        }
    }

    protected void shareBitmapViaHelper(ShareContent entity, ShareListener listener, Bitmap bitmap) {
        // When DeviceStateUtils reports the API unavailable, nothing happens and the listener is
        // not called. The text joins the opus name and the subtitle with one space, and string
        // concatenation writes "null" for a missing part.
        if (DeviceStateUtils.isApiAvailable()) {
            bitmapHelper = new BitmapShareHelper(activity);
            bitmapHelper.shareBitmap(bitmap, entity.getOpusName() + " " + entity.getSubtitle(), listener);
        }
    }

    /**
     * Used by shareToWx and shareImageToWx when no callback is given; each outcome shows a tip
     * from the string resources.
     */
    protected KTVWXEventHandler.WeChatShareListener defaultCallback = new KTVWXEventHandler.WeChatShareListener() {
        @Override
        public void onSuccess() {
            ToastUtils.showTip(activity, activity.getResources().getString(ResourceIds.StringIds.shareSuccessTip));
        }

        @Override
        public void onFailure() {
            ToastUtils.showTip(activity, activity.getResources().getString(ResourceIds.StringIds.shareFailTip));
        }

        @Override
        public void onCancel() {
            ToastUtils.showTip(activity, activity.getResources().getString(ResourceIds.StringIds.shareCancelTip));
        }
    };

    /**
     * Returns the helper from the latest image share, or null if there has been none.
     */
    public BitmapShareHelper getBitmapHelper() {
        return bitmapHelper;
    }
}

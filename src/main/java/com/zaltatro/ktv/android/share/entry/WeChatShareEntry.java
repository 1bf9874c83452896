/*
 * Sends share content to WeChat, QQ or a bitmap share helper, using fields inherited from
 * ShareEntryHelper such as activity, wxApi, wxEventHandler, bitmapHelper, qqHelper and shareModel.
 * WeChat sharing builds a webpage message from ShareContent. The subtitle is the link, the title
 * and display name are the texts, and a thumbnail of at most 150 a side is attached. The QQ paths
 * first call checkQqInstalled, then create, init and call a fresh share model. Each share method
 * replaces the helper field it uses, so only the latest request's helper is held.
 */
package com.zaltatro.ktv.android.share.entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.WeChatApi;
import com.zaltatro.common.share.model.WeiboShareModel;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.device.DeviceStateUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.share.ShareContent;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WeChatShareEntry extends ShareEntryHelper {
    public WeChatShareEntry(Activity context) {
        super(context);
    }

    /**
     * 通过微信SDKapi进行分享
     *
     * @param isFriend 是否为朋友圈
     * @param wxListener 微信分享回调
     */
    @Override
    public void shareToWx(boolean isFriend, ShareContent shareContent, Bitmap thumbBitmap, KTVWXEventHandler.WeChatShareListener wxListener) {
        // A null listener falls back to the inherited defaultCallback, so the event handler always
        // has a callback.
        if (wxListener == null) {
            wxListener = defaultCallback;
        }
        // A new API and event handler are created on every call, and the activity's current intent
        // is passed to handleIntent before any install check runs.
        wxApi = new WeChatApi("KTV");
        wxEventHandler = new KTVWXEventHandler();
        wxEventHandler.setCallBack(wxListener);
        wxApi.handleIntent(activity.getIntent(), wxEventHandler);

        // runOnUiThread lets the toast show from whichever thread calls this; when either check
        // fails no message is sent.
        if (!wxApi.isWXAppInstalled()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, "请安装最新版本的微信!");
                }
            });
        } else if (isFriend && wxApi.getWXAppSupportAPI() < 553779201) {// 当前版本不支持微信朋友圈功能.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, "请安装最新版本的微信!");
                }
            });
        } else {
            String title = shareContent.getTitle();
            String desc = shareContent.getDisplayName();

            String url = shareContent.getSubtitle();
            WXMediaMessage msg = new WXMediaMessage();
            WXWebpageObject webpage = new WXWebpageObject();// 网页分享
            webpage.webpageUrl = url;
            msg.mediaObject = webpage;
            // For Moments the display name becomes the title; chat shares use the content title,
            // and both use the display name as description.
            msg.title = isFriend ? desc : title;
            msg.description = desc;
            Bitmap imgBitmap = null;
            // A missing or recycled thumbnail is replaced by the bundled default drawable before
            // the size check reads it.
            if (thumbBitmap == null || thumbBitmap.isRecycled()) {
                imgBitmap = BitmapFactory.decodeResource(activity.getResources(), ResourceIds.DrawableIds.share_default_thumb);
            } else {
                imgBitmap = thumbBitmap;
            }

            // Anything wider or taller than 150 goes to scaleBitmap with a 150 by 150 target; for
            // example a 300x100 bitmap is scaled, while a 120x80 one is sent as is.
            if (imgBitmap.getWidth() > 150 || imgBitmap.getHeight() > 150) {
                imgBitmap = BitmapUtils.scaleBitmap(imgBitmap, 150, 150);
            }

            msg.setThumbImage(imgBitmap);
            wxApi.sendMessage(isFriend, msg);
        }
    }

    /**
     * 通过BitmapShareHelper分享方式实现分享
     *
     * @param content 分享内容
     * @param listener 分享事件回调类
     * @param bitmap 分享的图片
     */
    @Override
    protected void shareBitmapViaHelper(final ShareContent content, final ShareListener listener, final Bitmap bitmap) {
        // When DeviceStateUtils reports unavailable, nothing is shared and the listener is not
        // called. The text is title, comma, opus name, space, subtitle.
        if (DeviceStateUtils.isAvailable()) {
            bitmapHelper = new BitmapShareHelper(activity);
            bitmapHelper.shareBitmap(bitmap, content.getTitle() + "," + content.getOpusName() + " " + content.getSubtitle(), listener);
        }
    }

    /**
     * qq分享方式一：通过URL方式实现分享
     */
    @Override
    protected void shareQqWithUrl(final ShareContent content, final ShareListener listener) {
        // A null or empty head image is replaced with a fixed image URL. This changes the caller's
        // ShareContent, so later shares of the same object carry that URL too.
        if (content.getHeadImage() == null || "".equals(content.getHeadImage())) {
            content.setHeadImage("http://images.example/sing_img/20140818165030416678.jpg");
        }
        // The default is set before the install check, so it sticks even when nothing is shared.
        if (checkQqInstalled()) {
            String targetUrl = content.getSubtitle();
            String imageUrl = content.getHeadImage();
            String title = content.getTitle();
            String summary = content.getDisplayName();
            // A new model is built and initialised for every share.
            qqHelper = new QQShareModel();
            qqHelper.init();
            qqHelper.share(activity, listener, title, summary, targetUrl, imageUrl);
        }
    }

    /**
     * qq分享方式二：通过sdk在安装有qq的手机上实现分享
     */
    @Override
    public void shareToQq(ShareContent content, ShareListener listener) {
        // Unlike shareQqWithUrl, an empty head image is passed through unchanged.
        if (checkQqInstalled()) {
            String targetUrl = content.getSubtitle();
            String imageUrl = content.getHeadImage();
            String title = content.getTitle();
            String summary = content.getDisplayName();
            // A new model is built and initialised for every share.
            shareModel = new WeiboShareModel();
            shareModel.init();
            shareModel.share(activity, listener, title, summary, targetUrl, imageUrl);
        }
    }


}

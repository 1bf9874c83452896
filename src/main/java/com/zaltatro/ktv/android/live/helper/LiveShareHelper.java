/*
 * Opens the share panel for a live room and builds the signed room share URL. share passes
 * straight to toShare, which fills a ShareContent and hands it to an ItemShareHelper that shows
 * the panel over the activity. getUrl stands alone. getShortLinkRequest wraps a ShortLinkProtocol
 * request whose result goes to the given callback.
 */
package com.zaltatro.ktv.android.live.helper;

import android.app.Activity;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.widget.ItemShareHelper;
import com.zaltatro.ktv.framework.common.util.SignUtils;

public class LiveShareHelper {

    private static final String TAG = "ShareHelper";

    /**
     * 分享直播间
     * @param opusName 歌曲名
     * @param shareText 分享文字
     * @param headImgUrl 分享图片
     * @param shareTitle 分享标题
     * @param roomId 直播间的id
     */
    public static void share(Activity activity, String shareTitle, String opusName,  String shareText,String headImgUrl,int roomId) {
		toShare(activity, shareTitle, opusName, shareText, headImgUrl, roomId);
	}

    private static void getShortLinkRequest(final Activity activity, final String longUrl,
            ShortLinkProtocol.ShortLinkCallback callback) {
        ShortLinkProtocol protocol = new ShortLinkProtocol(activity);
        protocol.requestShortLink(longUrl, callback);
    }


    // 所有的分享都到这里
    private static void toShare(Activity activity, final String shareTitle,
            final String opusName, final String shareText, final String headImgUrl,
            final int roomId) {
        /*
        分享内容的构造
         */
                ShareContent shareContent = new ShareContent();
                // opusName serves as both the work name and its display name.
                shareContent.setOpusName(opusName);
                shareContent.setShareText(shareText); //分享的内容
                shareContent.setOpusDisplayName(opusName); //作品名
                shareContent.setHeadImgUrl(headImgUrl);
                shareContent.setShareTitle(shareTitle);
                shareContent.setSelected(true);
                ItemShareHelper helper =
                        new ItemShareHelper(activity, 4, roomId, null);
                helper.setShareContent(shareContent);
                helper.show(activity); //弹出分享页
    }







    public static String getUrl(int roomId, int anchorId){
        // Parameters are appended in a fixed order and then signed, so the signature covers
        // roomId, anchorId, platform, times and version exactly as written. Anything appended
        // after sign would not be covered. All values are numbers, so nothing needs URL encoding.
        StringBuilder urlSb = new StringBuilder();
        urlSb.append("roomId=" + roomId);
        urlSb.append("&anchorId=" + anchorId);
        urlSb.append("&platform=" + 1);
        // The current time in milliseconds makes each generated URL, and therefore its sign,
        // differ between calls.
        urlSb.append("&times=" + System.currentTimeMillis());
        urlSb.append("&version=" + NetworkUtils2.getAppVersionCode(KGCommonApplication.getContext()));
        urlSb.append("&sign=" + SignUtils.sign(urlSb.toString()));

        // The result is the configured share base URL, a question mark, and the signed query, in
        // the shape base?roomId=12&anchorId=34&platform=1&times=...&version=...&sign=...
        return ConfigKeyHelper
                .getUrlByKey(UrlConfigKeys.liveroomShareLiveroom)
                + "?" + urlSb.toString();
    }

}

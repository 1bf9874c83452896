/*
 * Hands a song to a separate ringtone app, or to a web page when that app can't be used.
 * launchRingtone opens the app's welcome activity with the song details as extras when the app is
 * installed and the device model is not the excluded one. Otherwise it writes the details as JSON
 * into a file on shared storage and opens the page for the entry type, with the song name as a
 * query. Each route is reported to statistics, "2" for the app and "1" for the web page.
 */
package com.zaltatro.ktv.android.common.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.common.utils.StorageUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.UrlOpener;

import org.json.JSONObject;

public class RingtoneLauncher {
    /**
     * TYPE_WITH_URL and TYPE_NAME_ONLY choose what the ringtone app is told to show. TYPE_AV_PLAY,
     * TYPE_MIDPAGE and TYPE_SEARCH choose the entry page and the statistics name. The two groups
     * share the values 1 and 2, but the code compares each group only within itself.
     */
    public static int TYPE_WITH_URL = 1; // 带歌曲链接的启动方式
    public static int TYPE_NAME_ONLY = 2; // 只有歌曲名的启动方式
    public static int TYPE_AV_PLAY = 1;
    public static int TYPE_MIDPAGE = 2; //中间页
    public static int TYPE_SEARCH = 3;
    private static String shareDir = com.zaltatro.common.constant.StorageConstants.ROOT_PATH + "/KugouRing_share/";
    private static String welcomeActivity = "com.zaltatro.android.ringtone.activity.WecomeActivity";
    public static String PSING_URL_1 = "https://ringweb.example/m/push/PSing_1.html";
    public static String PSING_URL_2 = "https://ringweb.example/m/push/PSing_2.html";
    public static String PSING_URL_3 = "https://ringweb.example/m/push/PSing_3.html"; // ktv搜索页面

    public static void launchRingtone(Context context, String songUrl, String songName, String singerName, int type) {
        boolean isBrandModel;
        // A null model, or one whose upper-case form contains the excluded model string, forces
        // the web route.
        String brand = DensityUtils.getDeviceModel();
        if (brand != null && !brand.toUpperCase().contains("OPPO R11"))
            isBrandModel = false;
        else
            isBrandModel = true;

        if (DensityUtils.isAppInstalled(context, "com.zaltatro.android.ringtone")
                && !isBrandModel) {
            // An empty song URL selects the name-only type.
            if (TextUtils.isEmpty(songUrl))
                startRingtoneActivity(context, welcomeActivity, getPageUrl(type), TYPE_NAME_ONLY, songUrl, songName, singerName);
            else
                startRingtoneActivity(context, welcomeActivity, getPageUrl(type), TYPE_WITH_URL, songUrl, songName, singerName);
            KtvStatistics.report(context, getPageName(type), "2");
        } else {
            String navParam;
            if (TextUtils.isEmpty(songUrl))
                navParam = buildNavJson(String.valueOf(TYPE_NAME_ONLY), songUrl, songName, singerName);
            else
                navParam = buildNavJson(String.valueOf(TYPE_WITH_URL), songUrl, songName, singerName);
            saveNavData(context, navParam);

            openWebPage(getPageUrl(type), songName);
            KtvStatistics.report(context, getPageName(type), "1");
        }
    }

    private static void startRingtoneActivity(Context context, String pkg, String url, int navType, String songUrl,
                                              String songName, String singerNames) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // pkg holds the activity class name; the package itself is fixed.
        intent.setComponent(new ComponentName("com.zaltatro.android.ringtone", pkg));
        intent.putExtra("source_type", "1");
        try {
            // If the activity cannot be resolved, or resolving or starting it throws, the same
            // page as the web route opens. The nav file is not written in that case.
            ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(),
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (activityInfo != null) {
                // A URL type with an empty URL adds no navigation extras; launchRingtone passes
                // the URL type only with a non-empty URL.
                if (navType == TYPE_WITH_URL && !TextUtils.isEmpty(songUrl)) {
                    intent.putExtra("nav_page_to", String.valueOf(TYPE_WITH_URL));
                    intent.putExtra("song_url", songUrl);
                    if (!TextUtils.isEmpty(songName))
                        intent.putExtra("song_name", songName);
                    if (!TextUtils.isEmpty(singerNames))
                        intent.putExtra("singer_name", singerNames);
                } else if (navType == TYPE_NAME_ONLY) {
                    intent.putExtra("nav_page_to", String.valueOf(TYPE_NAME_ONLY));
                    if (!TextUtils.isEmpty(songName))
                        intent.putExtra("song_name", songName);
                    if (!TextUtils.isEmpty(singerNames))
                        intent.putExtra("singer_name", singerNames);
                }
                context.startActivity(intent);
            } else
                openWebPage(url, songName);
        } catch (Throwable e) {
            openWebPage(url, songName);
        }
    }

    public static void openWebPage(String url, String songName) {
        // songName is URL encoded, and a null songName gives an empty content.
        UrlOpener.open(url + "?content=" + Uri.encode(songName == null ? "" : songName), true);
    }

    private static void saveNavData(Context context, String data) {
        // Nothing is written for an empty string, which is what buildNavJson returns when building
        // the JSON fails.
        if (!TextUtils.isEmpty(data)) {
            StorageUtils.createDir(context, shareDir, ResourceIds.StringIds.ringShareDirName);
            FileUtils.writeStringToFile(data, shareDir + ".nav_trans_data");
        }
    }

    /**
     * Null arguments leave their keys out, since JSONObject.put with a null value removes the
     * mapping.
     */
    private static String buildNavJson(String navType, String songUrl, String songName, String singerNames) {
        JSONObject object = new JSONObject();
        String json = "";
        try {
            object.put("nav_page_to", navType);
            object.put("song_url", songUrl);
            object.put("song_name", songName);
            object.put("singer_name", singerNames);
            object.put("source_type", "1");
            json = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Unknown types fall back to the av-play name, and getPageUrl falls back the same way.
     */
    private static String getPageName(int type) {
        if (TYPE_AV_PLAY == type) return "ktv_ring_av_play";
        else if (TYPE_MIDPAGE == type) return "ktv_ring_midpage";
        else if(TYPE_SEARCH == type) return "ktv_ring_search_accompaniment";
        return "ktv_ring_av_play";
    }

    private static String getPageUrl(int type) {
        if (TYPE_AV_PLAY == type) return PSING_URL_2;
        else if (TYPE_MIDPAGE == type) return PSING_URL_1;
        else if (TYPE_SEARCH == type) return PSING_URL_3;
        return PSING_URL_2;
    }
}

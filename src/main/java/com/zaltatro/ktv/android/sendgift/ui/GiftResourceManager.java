/*
 * Keeps a persisted list of big animated gifts, decides which ones need downloading, and tracks
 * each gift's download state. Work runs on one HandlerThread: requestGiftList posts a list load
 * that reads the saved list from preferences, fetches the server list, merges the two in
 * filterNewGifts and may start downloads. A broadcast receiver hears finished downloads and posts
 * their unzip and SVGA parse to the same thread. giftStates maps a gift id to -1 (not downloaded
 * or failed), 0 (downloading) or 1 (ready), and download progress is announced through
 * GiftDownloadEvent on EventBus. Callers look up ready gifts with findPlayableGift and request
 * single downloads with ensureGiftDownloaded, downloadGift or downloadGiftWithCheck.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.setting.CommonSettings;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.UnzipUtil;
import com.zaltatro.dto.sing.gift.BigGift;
import com.zaltatro.dto.sing.gift.BigGiftList;
import com.zaltatro.dto.sing.gift.BigGiftProcess;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.parse.SvgaParseHelper;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.parse.SvgaParseOptions;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.parse.SvgaParseResult;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.PathConstants;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.android.common.helper.JsonHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.KtvGetBigGiftProtocol;
import com.zaltatro.ktv.android.sendgift.event.GiftDownloadEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 礼物资源管理类
 */
public class GiftResourceManager {

    /**
     * Message codes for the worker handler; they must stay distinct, since list loads are
     * deduplicated by removeMessages on their own code.
     */
    private final int listMessageWhat = 291;
    private final int processMessageWhat = 292;

    /**
     * Set for the whole of loadGiftList, so a call that arrives while one is running returns at
     * once. The finally block clears it even when an exception escapes.
     */
    private boolean loading = false;
    // 0: cached list not loaded; 1: cached list loaded, server list not fetched yet; 2: server list fetched;
    private int loadState = 0;
    /**
     * The merged gift list. It starts from the JSON saved under KEY_BIG_GIFT_LIST, gains server
     * gifts in filterNewGifts, and is written back by saveCachedGifts.
     */
    private ArrayList<BigGift> cachedGifts = new ArrayList<>();

    /**
     * Set only from a server list whose check flag is non-zero. copyGiftFromServer copies version
     * and pack URLs from it after a download.
     */
    private List<BigGift> serverGifts;
    // 记录所有礼物的状态
    private Map<Integer, Integer> giftStates = new ConcurrentHashMap<>();

    /**
     * A single worker thread, so list loads and unzip or parse jobs run one at a time in message
     * order.
     */
    private HandlerThread workerThread;
    private GiftResourceHandler workerHandler;

    private GiftResourceReceiver networkReceiver;
    private static volatile GiftResourceManager instance;

    /**
     * 获取礼物资源管理类
     */
    public static GiftResourceManager getInstance() {
        // Double-checked lazy singleton; instance is volatile, so a thread that skips the lock
        // only ever sees a fully constructed object.
        if (instance != null) {
            return instance;
        }
        synchronized (GiftResourceManager.class) {
            if (instance == null) {
                instance = new GiftResourceManager();
            }
            return instance;
        }
    }

    /**
     * Runs once through getInstance. The thread is started before the handler is built, because
     * the handler needs that thread's looper. One receiver is registered for both the
     * download-result and connectivity actions.
     */
    private GiftResourceManager() {
        workerThread = new HandlerThread("giftResourceManager");
        workerThread.start();
        workerHandler = new GiftResourceHandler(workerThread.getLooper());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.ktv.action.gift_resource_file_download");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new GiftResourceReceiver();
        BroadcastRegistry.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * The response from the last list fetch. ensureGiftDownloaded looks URLs up here, so before
     * any successful fetch it does nothing.
     */
    private BigGiftList giftListResponse;

    /**
     * Advances through loadState. The first call parses the saved JSON into cachedGifts and
     * removes the legacy gift directory with its media-store rows. While the state is 1, each call
     * fetches the server list. With requireDownload, the gifts filterNewGifts returns are
     * downloaded.
     */
    private void loadGiftList(boolean requireDownload, int type) {
        if (loading) {
            return;
        }
        loading = true;
        try {
            // load cached gifts
            if (loadState == 0) {
                String json = KtvPreferences.getString("KEY_BIG_GIFT_LIST", "");
                try {
                    // Malformed JSON is only logged, and cachedGifts keeps whatever it already
                    // held; the state still moves to 1 below.
                    JSONArray array = new JSONArray(json);
                    BigGiftJsonParser.parse(cachedGifts, array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                File f = new File(PathConstants.LEGACY_GIFT_DIR);
                if (f.exists()) {
                    try {
                        FileUtils.deleteDirectory(PathConstants.LEGACY_GIFT_DIR);
                        // 需要把媒体库的数据也删除
                        String selection = MediaStore.Images.Media.DATA + " like \"" + PathConstants.LEGACY_GIFT_DIR + "%\"";
                        KGCommonApplication.getContext().getContentResolver()
                                .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, null);
                    } catch (Exception e) {
                        DebugLog.e(e);
                    }
                }
                loadState = 1;
            }

            if (loadState == 1) {
                KtvGetBigGiftProtocol ktvGetBigGift = new KtvGetBigGiftProtocol(KGCommonApplication.getContext());
                KtvGetBigGiftProtocol.Callback<BigGiftList> delegate = new KtvGetBigGiftProtocol.Callback<BigGiftList>() {
                    BigGiftList response = null;

                    @Override
                    public void onSuccess(BigGiftList t) {
                        response = t;
                        loadState = 2;
                    }

                    @Override
                    public void onFail(String error, ProtocolError errorCode) {

                    }

                    @Override
                    public BigGiftList getResult() {
                        return response;
                    }
                };
                // getResult is read right after request returns, so giftListResponse holds the new
                // list only if onSuccess has run by then. onSuccess also sets loadState to 2,
                // which stops further fetches. A failure leaves the state at 1, so the next load
                // fetches again.
                ktvGetBigGift.request(delegate);
                giftListResponse = delegate.getResult();
                // Merges the server list into cachedGifts and resets queued gifts to -1, even when
                // no download is requested.
                filterNewGifts(giftListResponse, type);
            }

            if (requireDownload) {
                // Runs filterNewGifts again on the same response, now against the merged cache.
                // Once loadState is 2, this reuses the response kept from the earlier fetch.
                List<BigGift> downloadUrls = filterNewGifts(giftListResponse, type);
                downloadMissingGifts(downloadUrls);
            }
        } finally {
            loading = false;
        }
    }

    /**
     * Ids that were never recorded report -1, the same as a failed or reset download.
     */
    public int getDownloadState(int giftId) {
        if (giftStates.containsKey(giftId)) {
            return giftStates.get(giftId);
        }
        return -1;
    }

    /**
     * Only refreshes canPlay and state 1 for cached gifts whose files are ready. It is used when
     * there is no checked server list.
     */
    private void prepareCachedGifts() {
        if (cachedGifts == null || cachedGifts.size() == 0) {
            return;
        }
        for (int index = 0; index < cachedGifts.size(); index++) {
            BigGift gift = cachedGifts.get(index);
            isGiftReady(gift);
        }
    }

    /**
     * Returns null when the list is null or its check flag is 0, after refreshing cached
     * readiness. Otherwise it returns the server gifts to download. A server gift missing from the
     * cache is always queued and appended, with no type filter. A cached one is queued when the
     * server version is higher or its files are not ready, and then the type filter applies.
     */
    private List<BigGift> filterNewGifts(BigGiftList giftList, int type) {
        List<BigGift> downloadUrls = null;
        if (giftList != null && giftList.getIsCheck() != 0) {
            serverGifts = giftList.getBigGiftList();
            if (cachedGifts == null) {
                cachedGifts = new ArrayList<>();
            }
            if (cachedGifts.size() == 0) {
                // no cached gifts yet
                cachedGifts.addAll(giftList.getBigGiftList());
                downloadUrls = giftList.getBigGiftList();
            } else {
                // find out all gifts to download
                downloadUrls = new ArrayList<>();
                List<BigGift> serverGifts = giftList.getBigGiftList();
                for (int index = 0; index < serverGifts.size(); index++) {
                    BigGift remoteGift = serverGifts.get(index);
                    // 本地没有缓存的礼物需要下载
                    boolean needUpdate = true, exist = false;
                    for (int cachedIndex = 0; cachedIndex < cachedGifts.size(); cachedIndex++) {
                        BigGift cachedGift = cachedGifts.get(cachedIndex);
                        if (remoteGift.bigGiftId != cachedGift.bigGiftId) {
                            continue;
                        }
                        cachedGift.type = remoteGift.type;
                        exist = true;
                        // 版本小于或文件不存在
                        if (remoteGift.bigGiftVersion > cachedGift.bigGiftVersion || !isGiftReady(cachedGift)) {
                            needUpdate = true;

                            // 需要下载，应该将旧文件删除
                            String path = PathConstants.BIG_GIFT_DIR + remoteGift.bigGiftId;
                            FileUtils.deleteDirectory(path);
                        } else {
                            needUpdate = false;
                        }
                        // Type 18 keeps a queued gift only when its server type is 1 or 0, and
                        // type 19 only when it is 2 or 0. Any other type leaves the decision
                        // unchanged.
                        switch (type) {
                            case 18:
                                needUpdate = needUpdate && (remoteGift.type == 1 || remoteGift.type == 0);
                                break;
                            case 19:
                                needUpdate = needUpdate && (remoteGift.type == 2 || remoteGift.type == 0);
                                break;
                        }
                        break;
                    }
                    if (needUpdate) {
                        downloadUrls.add(remoteGift);
                        // Resetting to -1 also clears a 0 left by an earlier download, so
                        // downloadGift will start the gift again.
                        giftStates.put(remoteGift.getBigGiftId(), -1);
                    }
                    if (!exist) {
                        cachedGifts.add(remoteGift);
                    }
                }
            }
        } else {
            prepareCachedGifts();
        }
        return downloadUrls;
    }

    /**
     * Ready means both SVGA output files exist and their directory holds more than two entries.
     * Success sets canPlay and state 1, and an exception clears canPlay. A missing file returns
     * false without touching canPlay.
     */
    private boolean isGiftReady(BigGift gift) {
        if (gift == null || !FileUtils.isExist(gift.svgaMovieEntityFilePath)
                || !FileUtils.isExist(gift.svgaExtraDatasFilePath)) {
            return false;
        }
        try {
            File giftDir = new File(gift.svgaMovieEntityFilePath).getParentFile();
            if (giftDir != null && giftDir.exists() && giftDir.list().length > 2) {
                gift.canPlay = true;
                giftStates.put(gift.bigGiftId, 1);
                return true;
            }
        } catch (Exception e) {
            gift.canPlay = false;
            return false;
        }
        return false;
    }

    private void downloadMissingGifts(List<BigGift> downloadUrls) {
        if (downloadUrls == null) {
            return;
        }
        if (downloadUrls.size() <= 0) {
            return;
        }
        // 如果不是wifi，且设置了只在wifi下下载，就不下载
        if (!NetworkUtils.isWifi(KGCommonApplication.getContext())
                && (!NetworkUtils.isNetworkConnected(KGCommonApplication.getContext())
                || CommonSettings.getInstance().isWifiOnlyDownload())) {
            return;
        }

        String path = PathConstants.BIG_GIFT_DIR;
        if (!FileUtils.isExist(path)) {
            FileUtils.createDirectory(path, 0);
        }

        for (int index = 0; index < downloadUrls.size(); index++) {
            BigGift gift = downloadUrls.get(index);
            downloadGift(gift.bigGiftId, gift.bigGiftMiddlePack);
        }
    }

    /**
     * Only gifts listed in the last server response qualify. It downloads only when no cached
     * entry for the id is playable, and stops at the first id match.
     */
    public void ensureGiftDownloaded(int giftId) {
        if (giftListResponse == null || !CollectionUtils.isNotEmpty(giftListResponse.getBigGiftList())) {
            return;
        }
        for (BigGift giftResource : giftListResponse.getBigGiftList()) {
            if (giftResource.bigGiftId != giftId) {
                continue;
            }
            if (findPlayableGift(giftId) == null) {
                downloadGift(giftResource.bigGiftId, giftResource.bigGiftMiddlePack);
            }
            return;
        }
    }

    /**
     * Skips empty URLs, gifts already in state 0, and cases ScreenUtils disallows. Otherwise it
     * creates the gift's own directory, sets state 0 and queues <id>.zip with the id as the task
     * key. The finished or failed broadcast carries that key back so the id can be recovered.
     */
    public void downloadGift(int giftId, String giftUrl) {
        if (TextUtils.isEmpty(giftUrl)) {
            return;
        }
        if (getDownloadState(giftId) == 0) {
            // 正在下载，不需要再次下载
            return;
        }

        if (!ScreenUtils.isDownloadAllowed(KGCommonApplication.getContext())) {
            return;
        }

        String path = PathConstants.BIG_GIFT_DIR + "/" + Integer.toString(giftId);
        if (!FileUtils.isExist(path)) {
            FileUtils.createDirectory(path, 0);
        }
        // Uses the same class lock the connectivity handler holds while resetting downloading
        // gifts to -1.
        synchronized (GiftResourceManager.class) {
            giftStates.put(giftId, 0);
        }
        String saveFilePath = path + "/" + Integer.toString(giftId) + ".zip";
        String taskId = "";
        String key = Integer.toString(giftId);
        String groupKey = "ktvgift";
        String url = giftUrl;
        KtvDownloadManager.getInstance().addTask(taskId, key, groupKey, saveFilePath, url);
        EventBus.getDefault().post(new GiftDownloadEvent(giftId));
    }

    public void downloadGiftWithCheck(Context context, final int giftId, final String url, final int version, final boolean isNotify) {
        // With no network, only the toast is shown and nothing is recorded or downloaded.
        if (NetworkUtils.isNetworkUnavailable(context)) {
            ToastUtils.showToastById(KGCommonApplication.getContext(), ResourceIds.StringIds.network_unavailable_tip);
            return;
        }

        Runnable confirmTask = new Runnable() {
            @Override
            public void run() {
                updateGiftVersion(giftId, url, version);
                if (isNotify) {
                    ToastUtils.showToast(KGCommonApplication.getContext(), "\u6b63\u5728\u4e0b\u8f7d\u793c\u7269\u8d44\u6e90\uff0c\u8bf7\u7a0d\u540e");
                }
            }
        };
        if (DensityUtils.needTrafficConfirm(KGCommonApplication.getContext())) {
            runWithMobileConfirm(context, confirmTask);
        } else {
            confirmTask.run();
        }
    }

    /**
     * Records the traffic confirmation and turns off the confirm setting, then runs the task at
     * once; no prompt is shown here.
     */
    private void runWithMobileConfirm(final Context context, Runnable confirmTask) {
        DensityUtils.onTrafficConfirmed();
        CommonSettings.getInstance().setTrafficConfirmEnabled(false);
        if (confirmTask != null) {
            confirmTask.run();
        }
    }

    /**
     * Acts only on a non-empty URL. The first cached gift with this id gets the new version and
     * URL and the cache is saved. The download then starts whether or not an entry matched.
     */
    public void updateGiftVersion(int giftId, String giftUrl, int version) {
        if (!TextUtils.isEmpty(giftUrl)) {
            for (int index = 0; cachedGifts != null && index < cachedGifts.size(); index++) {
                BigGift gift = cachedGifts.get(index);
                if (gift.bigGiftId == giftId) {
                    gift.bigGiftVersion = version;
                    gift.bigGiftMiddlePack = giftUrl;
                    saveCachedGifts();
                    break;
                }
            }
            downloadGift(giftId, giftUrl);
        }
    }

    public void requestGiftList(boolean setNeedDown, int type) {
        if (workerHandler != null) {
            Message msg = workerHandler.obtainMessage(listMessageWhat);
            msg.obj = Boolean.valueOf(setNeedDown);
            msg.arg1 = type;

            // Removing pending list messages first collapses rapid calls into the newest
            // arguments. A load already running on the worker is not affected.
            workerHandler.removeMessages(listMessageWhat);
            workerHandler.sendMessage(msg);
        }
    }

    /**
     * Returns the first cached entry with this id that is marked playable, or null if the cache is
     * empty or has none.
     */
    public BigGift findPlayableGift(int giftId) {
        if (!CollectionUtils.isEmpty((Collection) cachedGifts)) {
            for (BigGift cachedGift : cachedGifts) {
                if (giftId == cachedGift.bigGiftId && cachedGift.canPlay) {
                    return cachedGift;
                }
            }
        }
        return null;
    }

    /**
     * Runs on the receiver's thread, not the worker. The gift id is the text before the first '-'
     * of the task key, so "57" and "57-x" both give 57, and non-numbers give 0. State goes back to
     * -1 so the gift can be requested again, and the event carries code 2.
     */
    private void onDownloadFailed(String taskKey) {
        try {
            ApmManager.getInstance().addParam(ApmDataEnum.KTV_GIFT_DOWNLOAD, "position", "01");
            ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_GIFT_DOWNLOAD, false);
            ApmManager.getInstance().end(ApmDataEnum.KTV_GIFT_DOWNLOAD, -2L);
            String[] splits = taskKey.split("-");
            int giftId = StringUtils.parseInt(splits[0], 0);
            // 重新设置下载状态
            giftStates.put(giftId, -1);
            EventBus.getDefault().post(new GiftDownloadEvent(giftId, 2));
            KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_animation_gift_download_fail", "1", "", splits[0]);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * Unzips into the archive's own directory, then parses data.svga from it. The id is taken from
     * the task key as in onDownloadFailed, or 0 for an empty key. Success marks the matching
     * cached gift playable with the parsed paths, sets state 1, refreshes its version and URLs
     * from serverGifts and saves the cache. Any exception is only logged, and no event is posted.
     */
    private void onDownloadFinished(String saveFilePath, String taskKey) {
        try {
            UnzipUtil unZipUtil = new UnzipUtil();
            String outputPath = new File(saveFilePath).getParent();
            final boolean success = unZipUtil.unzip(saveFilePath, outputPath, null, true);
            int giftId;
            if (TextUtils.isEmpty(taskKey)) {
                giftId = 0;
            } else {
                String[] splits = taskKey.split("-");
                giftId = StringUtils.parseInt(splits[0], 0);
            }

            if (success) {
                // 解压完成，删除压缩包
                FileUtils.deleteFile(saveFilePath);
                // 解析SVGA文件
                SvgaParseOptions options = new SvgaParseOptions();
                options.mode = GiftDeviceConfig.isHighEndDevice() ? 2 : 0;

                SvgaParseResult svgaResult = SvgaParseHelper.getInstance()
                        .parse(outputPath + "/data.svga", options);
                // Only a failed parse that also reports an error takes this branch. A failed
                // result with a null error goes down the success path. This branch saves the
                // cache, resets state to -1 and posts its own event before returning.
                if (!svgaResult.success && svgaResult.error != null) {
                    ApmManager.getInstance().addParam(ApmDataEnum.KTV_GIFT_DOWNLOAD, "position", "03");
                    ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_GIFT_DOWNLOAD, false);
                    ApmManager.getInstance().end(ApmDataEnum.KTV_GIFT_DOWNLOAD, -2L);
                    saveCachedGifts();
                    // 更新下载状态
                    giftStates.put(giftId, -1);
                    EventBus.getDefault().post(new GiftDownloadEvent(giftId));
                    return;
                } else {
                    ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_GIFT_DOWNLOAD, true);
                    ApmManager.getInstance().end(ApmDataEnum.KTV_GIFT_DOWNLOAD, -2L);
                }

                int donwloadedGiftId;
                BigGift downloadedGift;
                // If no cached gift has this id, nothing is marked playable and the state stays as
                // downloadGift left it, though the event is still posted.
                for (int index = 0; index < cachedGifts.size(); index++) {
                    downloadedGift = cachedGifts.get(index);
                    donwloadedGiftId = giftId;
                    if (donwloadedGiftId != downloadedGift.bigGiftId) {
                        continue;
                    }
                    downloadedGift.canPlay = true;
                    downloadedGift.svgaMovieEntityFilePath = svgaResult.movieEntityFilePath;
                    downloadedGift.svgaExtraDatasFilePath = svgaResult.extraDatasFilePath;
                    // 更新下载状态
                    giftStates.put(donwloadedGiftId, 1);
                    // 更新所有礼物信息，如最新版本等
                    copyGiftFromServer(downloadedGift);
                    break;
                }
                saveCachedGifts();
            } else {
                ApmManager.getInstance().addParam(ApmDataEnum.KTV_GIFT_DOWNLOAD, "position", "02");
                ApmManager.getInstance().setSuccess(ApmDataEnum.KTV_GIFT_DOWNLOAD, false);
                ApmManager.getInstance().end(ApmDataEnum.KTV_GIFT_DOWNLOAD, -2L);
                // 解压出错
                // 更新下载状态
                giftStates.put(giftId, -1);
            }

            EventBus.getDefault().post(new GiftDownloadEvent(giftId));
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    /**
     * Stops at the first server entry with the same id, and does nothing when serverGifts was
     * never set.
     */
    private void copyGiftFromServer(BigGift downloadedGift) {
        for (int index = 0; serverGifts != null && index < serverGifts.size(); index++) {
            BigGift gift = serverGifts.get(index);
            if (gift == null) {
                continue;
            }
            if (gift.bigGiftId != downloadedGift.bigGiftId) {
                continue;
            }
            downloadedGift.bigGiftVersion = gift.bigGiftVersion;
            downloadedGift.bigGiftUrl = gift.bigGiftUrl;
            downloadedGift.bigGiftMiddlePack = gift.bigGiftMiddlePack;
            downloadedGift.bigGiftHighPack = gift.bigGiftHighPack;
            downloadedGift.bigGiftLowPack = gift.bigGiftLowPack;
            break;
        }
    }

    /**
     * Writes under the same key loadGiftList reads, so the next process start restores canPlay and
     * file paths.
     */
    private void saveCachedGifts() {
        KtvPreferences.putString("KEY_BIG_GIFT_LIST", JsonHelper.toJson(cachedGifts));
    }

    class GiftResourceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.zaltatro.ktv.action.gift_resource_file_download")) {
                String saveFilePath = intent.getStringExtra("downloadFilePath");
                String taskKey = intent.getStringExtra("downloadFileKey");

                // Only state 1 counts as finished; any other value, including a missing extra, is
                // handled as a failure.
                int state = intent.getIntExtra("featureDownloadState", 0);
                intent.getIntExtra("featureDownloadError", 0);

                ApmManager.getInstance().start(ApmDataEnum.KTV_GIFT_DOWNLOAD, -2L);
                if (state == 1) {
                    // Unzip and parse are handed to the worker thread, while failures are handled
                    // right here.
                    Message msg = workerHandler.obtainMessage(processMessageWhat);
                    msg.obj = new BigGiftProcess(saveFilePath, taskKey);
                    // Each finished download keeps its own unzip message, so downloads that
                    // finish close together are all processed.
                    workerHandler.sendMessage(msg);
                } else {
                    onDownloadFailed(taskKey);
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // Losing the network resets every gift in state 0 to -1 and posts one event per
                // gift. ConcurrentHashMap allows put while its key set is being iterated.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    if ((giftStates != null) && (giftStates.size() > 0)) {
                        synchronized (GiftResourceManager.class) {
                            try {
                                for (int key : giftStates.keySet()) {
                                    if (giftStates.get(key) != null && giftStates.get(key) == 0) {
                                        // 正在下载的礼物改为未下载状态
                                        giftStates.put(key, -1);
                                        EventBus.getDefault().post(new GiftDownloadEvent(key));
                                    }
                                }
                            } catch (Exception e) {
                                DebugLog.e(e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the worker looper, so list loads and download processing never overlap each other.
     */
    private class GiftResourceHandler extends Handler {
        public GiftResourceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case listMessageWhat:
                    Boolean setNeedDownload = (Boolean) msg.obj;
                    int type = msg.arg1;
                    loadGiftList(setNeedDownload, type);
                    break;
                case processMessageWhat:
                    BigGiftProcess process = (BigGiftProcess) msg.obj;
                    onDownloadFinished(process.downloadFilePath, process.fileKey);
                    break;
            }
        }
    }
}

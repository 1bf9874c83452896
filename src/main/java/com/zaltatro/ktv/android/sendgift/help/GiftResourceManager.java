/*
 * Keeps a process-wide record of big gift animation packs: the gift list cached in preferences, a
 * per-gift download state, and the zip download, unzip and SVGA decode that make a gift playable.
 * Callers queue a load with requestLoad, and a dedicated HandlerThread runs loadGifts. loadGifts
 * reads the cached list once, queries the server, merges the two lists and starts downloads for
 * gifts that are new, newer or incomplete. Finished downloads arrive as a broadcast; successes are
 * queued back onto the same handler thread, so unzipping and decoding run one at a time. Failures
 * and network loss reset states to -1, and every state change is posted as a BigGiftEvent on
 * EventBus.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.PromptDialog;
import com.zaltatro.common.base.dialog.OptionClickListener;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.setting.SettingsManager;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ZipExtractor;
import com.zaltatro.dto.sing.gift.BigGift;
import com.zaltatro.dto.sing.gift.BigGiftList;
import com.zaltatro.dto.sing.gift.BigGiftProcess;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.decode.SvgaDecoder;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.decode.SvgaParams;
import com.zaltatro.fanxing.allinone.base.animationrender.core.svga.decode.SvgaResult;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.download.ResourceDownloadManager;
import com.zaltatro.ktv.android.common.util.JsonUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.BigGiftListProtocol;
import com.zaltatro.ktv.android.sendgift.event.BigGiftEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 批量加载礼物列表，还有礼物zip包下载
 */
public class GiftResourceManager {

    /**
     * Created lazily; volatile so the unlocked read in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile GiftResourceManager sInstance;

    /**
     * Message code that queues loadGifts on the worker thread; requestLoad drops pending messages
     * of this code so only the newest request runs.
     */
    private final int loadMessageWhat = 291;
    /**
     * Message code that queues unzipAndParseGift for a finished download, keeping extraction on
     * the same serial thread as loading.
     */
    private final int downloadMessageWhat = 292;
    private GiftMessageHandler handler;

    /**
     * Blocks re-entry into loadGifts; the finally block clears it even when a step throws.
     */
    private boolean loading = false;
    /**
     * Stage 0 is skipped once passed, so the cached list is read only once per process. Stage 1
     * repeats the server query on every load until a success moves it to 2.
     */
    private int loadStage = 0;//0本地  1服务器 2服务器已返回
    /**
     * Merged list of every known gift; saveGiftList serializes it under the same key that stage 0
     * reads back.
     */
    private ArrayList<BigGift> savedGifts = new ArrayList<>();//当前所有礼物
    /**
     * Written from the worker thread, the receiver and public callers, hence the concurrent map;
     * an id with no entry reads as -1 through getGiftState.
     */
    private Map<Integer, Integer> giftStates = new ConcurrentHashMap<>();//礼物下载状态 -1：下载失败 0：下载中 1：下载成功
    private HandlerThread resourceThread;
    /**
     * Last server response, which ensureGiftDownloaded searches for a gift's pack URL.
     */
    private BigGiftList giftListResponse;
    /**
     * Gift list from the last response that reported updates; copyGiftInfo takes versions and pack
     * URLs from it after a successful decode.
     */
    private List<BigGift> serverGifts;
    private GiftDownloadReceiver receiver;

    private GiftResourceManager() {

        // The thread is started before its looper is requested, so getLooper has a running looper
        // to return to the handler.
        resourceThread = new HandlerThread("giftResourceManager");
        resourceThread.start();
        handler = new GiftMessageHandler(resourceThread.getLooper());

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.gift_resource_file_download");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new GiftDownloadReceiver();
        // Listens both for finished gift downloads and for connectivity changes, which
        // GiftDownloadReceiver uses to mark in-flight downloads as failed.
        BroadcastHelper.register(receiver, filter);
    }

    public static GiftResourceManager getInstance() {
        // Fast path without locking; the locked second check stops two threads from each creating
        // an instance and registering a receiver twice.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (GiftResourceManager.class) {
            if (sInstance == null) {
                sInstance = new GiftResourceManager();
            }
        }
        return sInstance;
    }

    /**
     * Runs only on the worker thread through GiftMessageHandler. isNeedToDownload is the Boolean
     * that requestLoad stored in msg.obj.
     */
    private void loadGifts(boolean isNeedToDownload, int screenType) {
        if (loading) {
            return;
        }
        loading = true;
        try {
            //先加载本地
            if (loadStage == 0) {
                // An absent or malformed cached list ends in the JSONException catch, leaving
                // savedGifts as it was, and loading continues.
                String result = ConfigPrefs.getString("KEY_BIG_GIFT_LIST","");
                try {
                    JSONArray list = new JSONArray(result);
                    BigGiftParser.parseGiftList(savedGifts,list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //清理老的礼物缓存目录
                if (new File(KtvConstants.OLD_GIFT_CACHE_DIR).exists()) {
                    try {
                        FileUtils.deleteDirectory(KtvConstants.OLD_GIFT_CACHE_DIR);
                        String where = MediaStore.Images.ImageColumns.DATA + " like \"" + KtvConstants.OLD_GIFT_CACHE_DIR + "%" + "\"";
                        KGCommonApplication.getContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, null);
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
                // Advances even when the cache failed to parse, so a bad cache is not retried.
                loadStage = 1;
            }
            //再从服务端加载
            if (loadStage == 1) {
                BigGiftListProtocol protocol = new BigGiftListProtocol(KGCommonApplication.getContext());
                BigGiftListProtocol.BigGiftListCallback<BigGiftList> callback = new BigGiftListProtocol.BigGiftListCallback<BigGiftList>() {
                    BigGiftList response = null;

                    @Override
                    public void onFailure(String message, ProtocolError error) {
                    }

                    @Override
                    public void onSuccess(BigGiftList result) {
                        response = result;
                        // Reaching stage 2 skips the server query on every later load.
                        loadStage = 2;
                    }

                    @Override
                    public BigGiftList getBigGiftList() {
                        return response;
                    }
                };
                protocol.queryBigGiftList(callback);
                giftListResponse = callback.getBigGiftList();
                // The result of this merge is not used. The download list comes from the second
                // merge below, which runs against savedGifts as this call updated it.
                mergeGiftList(giftListResponse, screenType);
            }
            //外层检测
            if (isNeedToDownload) {
                downloadGifts(mergeGiftList(giftListResponse, screenType));
            }

        } finally {
            // Cleared in finally so an exception during merging cannot leave later requestLoad
            // calls ignored.
            loading = false;
        }
    }

    /**
     * Posts a load to the worker thread. Removing earlier pending loads collapses a burst of calls
     * into the last one's parameters, but a load that is already running is not interrupted.
     */
    public void requestLoad(boolean isShow, int screenType) {
        if (handler != null) {
            Message msg = handler.obtainMessage(loadMessageWhat);
            msg.obj = isShow;
            msg.arg1 = screenType;
            handler.removeMessages(loadMessageWhat);
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns -1 for an unknown id, the same value as a failed download, so callers cannot tell
     * the two apart.
     */
    public int getGiftState(int giftId) {
        if (giftStates.containsKey(giftId)) {
            return giftStates.get(giftId);
        }
        return -1;
    }

    /**
     * 重新校验本地保存礼物包（是否完整）
     */
    private void checkSavedGifts() {
        // Nothing to verify when no gift was loaded from cache or server.
        if (savedGifts == null || savedGifts.size() == 0) {
            return;
        }
        // checkGiftPlayable sets canPlay and state 1 for each complete pack. Entries whose files
        // are missing keep their previous flags.
        for (int i = 0; i < savedGifts.size(); i++) {
            BigGift gift = savedGifts.get(i);
            checkGiftPlayable(gift);
        }
    }

    /**
     * 合并本地保存的礼物列表以及服务器返回的礼物列表
     *
     * @param bigGiftList
     * @return need to downloaded gifts
     */
    private List<BigGift> mergeGiftList(BigGiftList bigGiftList, int screenType) {
        // isCheck 0 means the server has no update. Returning null makes downloadGifts a no-op, so
        // only local verification happens.
        if (bigGiftList == null || bigGiftList.getIsCheck() == 0) {//是否有更新 0.无更新  1.有更新
            //重新校验本地保存礼物包（是否完整）
            checkSavedGifts();
            return null;
        }
        List<BigGift> newGifts = bigGiftList.getBigGiftList();//服务器返回需要更新的礼物列表
        // Kept so copyGiftInfo can later apply this response's versions and pack URLs to a gift
        // once its pack decodes.
        this.serverGifts = newGifts;
        if (savedGifts == null) {
            savedGifts = new ArrayList<BigGift>();
        }
        // With no saved list, the whole server list is adopted and returned for download. This
        // branch skips screen-type filtering and leaves giftStates untouched.
        if (savedGifts.size() == 0) {//如果之前记录的资源列表为空，此时直接赋值为最新为准
            savedGifts.addAll(bigGiftList.getBigGiftList());
            return bigGiftList.getBigGiftList();
        }
        List<BigGift> needToDownloadGifts = new ArrayList<BigGift>();
        List<BigGift> gifts = bigGiftList.getBigGiftList();//服务器返回需要更新的礼物列表
        // For each server gift, finds the saved record with the same id. Example: saved version 3,
        // server version 4 gives a download and deletes the gift's folder; saved 4, server 4 with
        // a complete pack is skipped. Gifts with no saved record are always queued.
        for (int i = 0; i < gifts.size(); i++) {
            BigGift gift = gifts.get(i);
            //本地没有记录的礼物直接下载
            boolean isNeedToAdd = true;
            boolean isSavedAlready = false;
            for (int j = 0; j < savedGifts.size(); j++) {
                BigGift saved = savedGifts.get(j);
                if (gift.bigGiftId == saved.bigGiftId) {
                    // The saved record takes the server's type before filtering, so the filter and
                    // later readers see the current category.
                    saved.type = gift.type;
                    if (gift.bigGiftVersion > saved.bigGiftVersion
                            || !checkGiftPlayable(saved)) {
                        isNeedToAdd = true;
                        String giftFoder = KtvConstants.BIG_GIFT_DIR + gift.bigGiftId;
                        FileUtils.deleteDirectory(giftFoder);
                    } else {
                        isNeedToAdd = false;
                    }
                    isSavedAlready = true;
                    //按类型过滤礼物
                    switch (screenType) {
                        case 18:
                            if (gift.type != 1 && gift.type != 0 && gift.type != 4) {
                                isNeedToAdd = false;
                            }
                            break;
                        case 19:
                            if (gift.type != 2 && gift.type != 0 && gift.type != 4) {
                                isNeedToAdd = false;
                            }
                            break;
                        case 21:
                            if (gift.type != 5 && gift.type != 0) {
                                isNeedToAdd = false;
                            }
                            break;
                    }
                    break;
                }
            }

            if (isNeedToAdd) {
                needToDownloadGifts.add(gift);
                // The state is set to -1 rather than 0, because downloadGiftPack skips ids whose
                // state is 0 (already downloading).
                giftStates.put(gift.getBigGiftId(), -1);
            }
            if (!isSavedAlready) {
                // New ids are appended in memory only; the list reaches preferences on the next
                // saveGiftList call.
                savedGifts.add(gift);
            }
        }
        return needToDownloadGifts;
    }


    /**
     * A pack counts as playable when both decoded files exist and their folder holds more than two
     * entries. A folder containing only those two files returns false. Missing files return false
     * without changing canPlay.
     */
    private boolean checkGiftPlayable(BigGift giftInfo) {
        if (giftInfo != null && FileUtils.isFileExist(giftInfo.svgaMovieEntityFilePath)
                && FileUtils.isFileExist(giftInfo.svgaExtraDatasFilePath)) {
            try {
                File giftFolder = new File(giftInfo.svgaMovieEntityFilePath).getParentFile();
                // list() returns null when the folder cannot be listed; the resulting exception is
                // caught and marks the gift unplayable.
                if (giftFolder != null && giftFolder.exists() && giftFolder.list().length > 2) {
                    giftInfo.canPlay = true;
                    // Marking state 1 here also lets the merge and checkSavedGifts pass report
                    // completed packs.
                    giftStates.put(giftInfo.bigGiftId, 1);
                    return true;
                }
            } catch (Exception e) {
                giftInfo.canPlay = false;
            }
        }
        return false;
    }

    /**
     * 在WIFI环境下或者移动网络允许时下载
     *
     * @param gifts list of giftInfo
     */
    private void downloadGifts(List<BigGift> gifts) {
        // A null list (nothing to update) or an empty one starts nothing.
        if (gifts == null || gifts.size() <= 0) {
            return;
        }
        // Downloads run on Wi-Fi, or on mobile data while isMobileDownloadConfirmed is false. In
        // any other case nothing starts, and queued gifts keep the -1 the merge gave them.
        if (NetworkUtils.isWifi(KGCommonApplication.getContext()) ||
                (NetworkUtils.isMobile(KGCommonApplication.getContext()) && !SettingsManager.getInstance().isMobileDownloadConfirmed())) {
            // The root directory is created first so downloadGiftPack can create the per-gift
            // folders inside it.
            if (!FileUtils.isFileExist(KtvConstants.BIG_GIFT_DIR)) {
                FileUtils.createDirectory(KtvConstants.BIG_GIFT_DIR, 0);
            }
            //开始下载
            for (int j = 0; j < gifts.size(); j++) {
                BigGift info = gifts.get(j);
                downloadGiftPack(info.bigGiftId, info.bigGiftMiddlePack);
            }
        }
    }

    /**
     * 确保礼物已经有zip在下载，如果还没有开始下载，主要是防止第一次进入什么礼物都没更新下来，这样就没法
     * 下载，所以在弹出dialog时确保下载
     */
    public void ensureGiftDownloaded(int giftId) {
        // Works only after a server response has been stored. A download starts only when no
        // playable copy exists, and downloadGiftPack still skips gifts already in progress.
        if (this.giftListResponse != null && CollectionUtils.isNotEmpty(giftListResponse.getBigGiftList())) {
            for (BigGift gift : this.giftListResponse.getBigGiftList()) {
                if (gift.bigGiftId == giftId) {
                    BigGift local = getPlayableGift(giftId);
                    if (local == null) {
                        downloadGiftPack(gift.bigGiftId, gift.bigGiftMiddlePack);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 校验并下载大礼物包
     *
     * @param giftId
     * @param packUrl
     */
    public void downloadGiftPack(int giftId, String packUrl) {
        // An empty pack URL cannot be downloaded, so nothing starts and the state stays unchanged.
        if (TextUtils.isEmpty(packUrl)) {
            return;
        }
        //下载中不需要触发下载
        if (getGiftState(giftId) == 0) {
            // State 0 means a task is already queued for this gift, so returning avoids a
            // duplicate download.
            return;
        }
        //存储是否可用
        if (!DisplayUtils.isStorageAvailable(KGCommonApplication.getContext())) {
            return;
        }
        // Example: gift 57 uses folder BIG_GIFT_DIR/57 and zip BIG_GIFT_DIR/57/57.zip, so
        // unzipping writes into the gift's own folder.
        String path = KtvConstants.BIG_GIFT_DIR + "/" + Integer
                .toString(giftId);
        if (!FileUtils.isFileExist(path)) {
            FileUtils.createDirectory(path, 0);
        }
        synchronized (GiftResourceManager.class) {
            // Marked as downloading under the class lock, the same lock the connectivity handler
            // holds while resetting in-progress states.
            giftStates.put(giftId, 0);
        }
        String zipFileName = path + "/" + Integer.toString(giftId) + ".zip";
        // The gift id string goes to the task. onDownloadFailed and unzipAndParseGift read the id
        // back from the part of the broadcast key before the first '-'.
        ResourceDownloadManager.getInstance()
                .addGiftDownloadTask("", Integer.toString(giftId), "ktvgift",
                        zipFileName, packUrl);
        // The event's 0 matches the stored state, telling listeners the download has started.
        EventBus.getDefault().post(new BigGiftEvent(giftId, 0));

    }

    /**
     * 下载礼物资源，需要时先弹窗确认
     */
    public void downloadGiftWithPrompt(Context context, int giftId, final String giftMiddlePack, final int bigGiftVersion, final boolean showToast) {
        // Without a network a toast is shown and no version or download state changes.
        if (NetworkUtils.isNetworkUnavailable(context)) {
            ToastUtils.show(KGCommonApplication.getContext(), ResourceIds.string.network_unavailable);
            return;
        }

        // Records the new version and URL first, so the saved list points at the pack being
        // fetched, then starts the download.
        Runnable onContinue = new Runnable() {
            @Override
            public void run() {
                updateGiftVersion(giftId, giftMiddlePack, bigGiftVersion);
                if (showToast) {
                    ToastUtils.show(KGCommonApplication.getContext(), "正在下载礼物资源，请稍后");
                }
            }
        };
        // When isResumable is true the download waits for the dialog's confirm option; otherwise
        // it starts at once.
        if (DimenUtils.isResumable(KGCommonApplication.getContext())) {
            showResumeDownloadDialog(context, onContinue);
        } else {
            onContinue.run();
        }
    }

    /**
     * 显示继续下载弹窗，确定后开始下载
     */
    private void showResumeDownloadDialog(Context context, final Runnable onContinue) {
        PromptDialog dialog = new PromptDialog(context,
                new Pair<>("继续下载礼物资源", "继续下载"), false, 3);
        dialog.setOptionClickListener(new OptionClickListener() {
            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onOptionClick(int index) {
                // Only option 0 continues. It clears the mobile-download flag, which also lets
                // later downloadGifts calls proceed on mobile data. The negative button does
                // nothing.
                if (index == 0) {
                    SettingsManager.getInstance().setMobileDownloadConfirmed(false);
                    if (onContinue != null) {
                        onContinue.run();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 外部接口缓存更新礼物下载信息
     *
     * @param giftId
     * @param packUrl
     * @param version
     */
    public void updateGiftVersion(int giftId, String packUrl, int version) {
        if (TextUtils.isEmpty(packUrl)) {
            return;
        }
        // Persists the new version at once, so it survives a restart before the download ends. If
        // the id is not in savedGifts the download still starts, but unzipAndParseGift then finds
        // no entry to mark playable.
        for (int j = 0; savedGifts != null && j < savedGifts.size(); j++) {
            BigGift saved = savedGifts.get(j);
            if (saved.bigGiftId == giftId) {
                saved.bigGiftVersion = version;
                saved.bigGiftMiddlePack = packUrl;
                saveGiftList();
                break;
            }
        }
        downloadGiftPack(giftId, packUrl);
    }

    public BigGift getPlayableGift(int giftId) {
        // Returns the first saved entry with this id whose canPlay is set, or null when none is
        // playable.
        if (!CollectionUtils.isEmpty(savedGifts)) {
            for (BigGift giftInfo : savedGifts) {
                if (giftId == giftInfo.bigGiftId) {
                    if (giftInfo.canPlay) {
                        return giftInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Handles messages on resourceThread's looper, so loads and unzips never run at the same time.
     */
    private class GiftMessageHandler extends Handler {
        public GiftMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadMessageWhat:
                    // Unboxed when passed to loadGifts; requestLoad always stores a Boolean here.
                    Boolean showTypeObj = (Boolean) msg.obj;
                    int screenType = msg.arg1;
                    loadGifts(showTypeObj,screenType);
                    break;
                case downloadMessageWhat:
                    BigGiftProcess process = (BigGiftProcess) msg.obj;
                    unzipAndParseGift(process.downloadFilePath, process.fileKey);
                    break;
            }
        }
    }

    class GiftDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Gift download results carry the file path, the key holding the gift id, and a state
            // in which only 1 counts as success.
            if (TextUtils.equals(action, "com.zaltatro.ktv.action.gift_resource_file_download")) {
                String downloadFilePath = intent.getStringExtra("downloadFilePath");
                String downloadKey = intent.getStringExtra("downloadFileKey");
                int downloadState = intent.getIntExtra("featureDownloadState", 0);
                intent.getIntExtra("featureDownloadError", 0);
                ApmReporter2.getInstance().setStartTime(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, -2);
                // Successful downloads are handed to the worker thread for unzipping; any other
                // state is handled as a failure right here.
                if (downloadState == 1) {//成功  串行下载
                    Message msg = handler.obtainMessage(downloadMessageWhat);
                    msg.obj = new BigGiftProcess(downloadFilePath, downloadKey);
                    handler.sendMessage(msg);
                } else {
                    onDownloadFailed(downloadKey);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {//处理网络变化引起的暂停下载
                // On disconnect, every gift still at state 0 becomes -1 and an event is posted, so
                // the UI updates and downloadGiftPack no longer refuses to retry it.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    if (giftStates != null && giftStates.size() > 0) {
                        // Uses the same lock as downloadGiftPack's state write, so a new download
                        // cannot be marked 0 while this reset is running.
                        synchronized (GiftResourceManager.class) {
                            try {
                                for (int key : giftStates.keySet()) {
                                    if (giftStates.get(key) != null) {
                                        int value = giftStates.get(key);
                                        if (value == 0) {
                                            giftStates.put(key, -1);
                                            EventBus.getDefault().post(new BigGiftEvent(key));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.e(e);
                            }
                        }
                    }
                }
            }
        }
    }

    private void onDownloadFailed(String downloadKey) {
        try {
            ApmReporter2.getInstance().putParam(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, "position", "01");
            ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, false);
            ApmReporter2.getInstance().setDuration(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, -2);
            // Example: key "57-x" gives values[0] "57" and gift 57, with 0 passed as toInt's
            // fallback. A null key throws inside the try and is only logged.
            String[] values = downloadKey.split("-");
            int key = StringUtils.toInt(values[0], 0);
            //下载失败置回-1
            giftStates.put(key, -1);
            // Event code 2 marks a failed download, unlike the 0 and 1 used for start and success.
            EventBus.getDefault().post(new BigGiftEvent(key, 2));
            KtvStatistics.report(KGCommonApplication.getContext(), "ktv_animation_gift_download_fail", "1", "", values[0]);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Extracts the zip into its own folder, then decodes data.svga from it. Example: key "57-x"
     * with a good archive and decode makes gift 57 playable with state 1 and event code 1. An
     * empty key leaves the id at 0.
     */
    private void unzipAndParseGift(String zipFileName, String downloadFileKey) {
        try {
            ZipExtractor zipExtractor = new ZipExtractor();
            File svgaFile = new File(zipFileName);
            String targetPath = svgaFile.getParent();
            boolean result = zipExtractor.extract(zipFileName, targetPath, null, true);
            int bigGiftId = 0;
            if (!TextUtils.isEmpty(downloadFileKey)) {
                bigGiftId = StringUtils.toInt(downloadFileKey.split("-")[0], 0);
            }
            if (result) {
                // The zip is removed only after successful extraction; a failed extract leaves it
                // in place.
                FileUtils.deleteFile(zipFileName);
                //解压完成开始解析礼物包
                SvgaParams params = new SvgaParams();
                // Decode mode 2 when hardware rendering is enabled, otherwise 0.
                params.decodeMode = RenderConfig.isHardwareEnabled() ? 2 : 0;
                SvgaResult decodeResult = SvgaDecoder.getInstance().decode(targetPath + "/data.svga", params);
                if (!decodeResult.success) {
                    ApmReporter2.getInstance().putParam(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, "position", "03");
                    ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, false);
                    ApmReporter2.getInstance().setDuration(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, -2);
                    // The list is saved even on a failed decode, keeping any version changes made
                    // by updateGiftVersion.
                    saveGiftList();
                    giftStates.put(bigGiftId, -1);
                    EventBus.getDefault().post(new BigGiftEvent(bigGiftId));
                } else {
                    ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, true);
                    ApmReporter2.getInstance().setDuration(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, -2);
                    for (int i = 0; i < savedGifts.size(); i++) {
                        BigGift info = savedGifts.get(i);
                        // Only the saved entry with this id receives the decoded paths that
                        // checkGiftPlayable later looks for.
                        if (bigGiftId == info.bigGiftId) {
                            info.canPlay = true;
                            info.svgaExtraDatasFilePath = decodeResult.extraDatasPath;
                            info.svgaMovieEntityFilePath = decodeResult.movieEntityPath;
                            giftStates.put(bigGiftId, 1);
                            // Taking the server's version and packs here means the next merge sees
                            // matching versions and does not download the gift again.
                            copyGiftInfo(info);
                            break;
                        }
                    }
                    // Saved after the update so a restart reloads the gift with canPlay and its
                    // decoded paths.
                    saveGiftList();
                    EventBus.getDefault().post(new BigGiftEvent(bigGiftId, 1));
                }
            } else {
                ApmReporter2.getInstance().putParam(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, "position", "02");
                ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, false);
                ApmReporter2.getInstance().setDuration(ApmDataEnum.KTV_GIFT_RESOURCE_DOWNLOAD, -2);
                // Extraction failure resets the state so the gift can be requested again.
                giftStates.put(bigGiftId, -1);
                EventBus.getDefault().post(new BigGiftEvent(bigGiftId));
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void copyGiftInfo(BigGift local){
        // Copies the version and every pack URL from the first server entry with the same id. When
        // serverGifts is null or holds no match, the local record is left as it was.
        for (int j = 0; serverGifts != null && j < serverGifts.size(); j++) {
            BigGift giftFromServer = serverGifts.get(j);
            if (giftFromServer != null && giftFromServer.bigGiftId == local.bigGiftId) {
                local.bigGiftVersion = giftFromServer.bigGiftVersion;
                local.bigGiftUrl = giftFromServer.bigGiftUrl;
                local.bigGiftMiddlePack = giftFromServer.bigGiftMiddlePack;
                local.bigGiftHighPack = giftFromServer.bigGiftHighPack;
                local.bigGiftLowPack = giftFromServer.bigGiftLowPack;
                break;
            }
        }
    }

    /**
     * 保存礼物信息
     */
    private void saveGiftList() {
        // Writes the whole list as JSON under the key that loadGifts reads at stage 0, replacing
        // the previous copy.
        String result = JsonUtils.toJson(savedGifts);
        ConfigPrefs.putString("KEY_BIG_GIFT_LIST",result);
    }

}

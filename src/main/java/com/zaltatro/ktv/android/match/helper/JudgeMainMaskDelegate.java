/*
 * Loads the set of mask images for a judging match and uses it to show masks and a song name on
 * the judging home page. The constructor starts the load. It first tries a per-match JSON cache in
 * JudgesPreferences, and otherwise asks JudgeMasksProtocol, whose result is written back to that
 * cache. judgeMasks can therefore still be null when fillRandomMasks runs, and then that call does
 * nothing. fillRandomMasks gives each item without a first mask a random pair from
 * JudgeUtils.pickMaskImages. It then hands the list to showMaskItems, which shows the second
 * item's two masks in the image views and its song name in the text view.
 */
package com.zaltatro.ktv.android.match.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.match.JudgeMasks;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.JudgeMasksProtocol;

import java.util.List;
import java.util.Random;

/**
 * 点评主页下载面具
 *
 */
public class JudgeMainMaskDelegate extends BaseDelegate {

    /**
     * One Random instance is reused for every pick in fillRandomMasks.
     */
    private Random random = new Random();

    /**
     * Stays null until the cache parses or the network call succeeds, and fillRandomMasks returns
     * early while it is null.
     */
    private JudgeMasks judgeMasks;
    private ImageViewCompat headMask1View;
    private ImageViewCompat headMask2View;
    private TextView songNameView;
    /**
     * The first successful showMaskItems call sets the song name after a 2000 ms delay, and later
     * calls set it immediately.
     */
    private boolean firstLoad = true;//是否第一次加载

    private long matchId;

    /**
     * 构造函数
     */
    public JudgeMainMaskDelegate(KtvBaseFragment delegateFragment,View contentView, long matchId, TextView songNameView) {
        super(delegateFragment);
        this.matchId = matchId;
        headMask1View = (ImageViewCompat) contentView.findViewById(ResourceIds.ViewIds.judge_head_mask1);
        headMask2View = (ImageViewCompat) contentView.findViewById(ResourceIds.ViewIds.judge_head_mask2);
        this.songNameView = songNameView;
        loadMaskList();
    }

    /**
     * 拿取面具显示出来
     */
    public void showMaskItems(List<JudgesMainItem> dataList) {
        if (dataList == null) {
            return;
        }
        //取列表第二项的面具
        JudgesMainItem model = null;
        // A list with 0 or 1 items leaves model null, so nothing is shown; with 3 items, index 1
        // (the second item) is used.
        if(dataList.size() > 1){
            model = dataList.get(1);
        }
        // Only the first mask is required. An empty second URL is skipped inside loadMaskImage, so
        // that view keeps whatever it showed before.
        if (model != null && model.getHeadMask1() != null) {
            String headMask1Url = model.getHeadMask1();
            String headMask2Url = model.getHeadMask2();
            loadMaskImage(headMask1Url,headMask1View);
            loadMaskImage(headMask2Url,headMask2View);
            if(firstLoad){
                firstLoad = false;
                // Captured as a final local so the delayed runnable shows the song name of the
                // item seen at the time of the call.
                final String songName = model.getSongName();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 2 s delay can outlast the host, so the text is only set while the
                        // delegate is still alive.
                        if(!alive){
                            return;
                        }
                        if(songNameView != null){
                            songNameView.setText(activity.getString(ResourceIds.KtvStringResource.judge_song_name,songName));
                        }
                    }
                },2000);
            }else{
                if(songNameView != null) {
                    songNameView.setText(activity.getString(ResourceIds.KtvStringResource.judge_song_name,model.getSongName()));
                }
            }
        }
    }

    /**
     * 给未设置面具头像随机添加面具头像
     */
    public void fillRandomMasks(List<JudgesMainItem> judgesMainItems) {
        if(judgeMasks == null || judgesMainItems ==null){
            return;
        }
        for(JudgesMainItem mainItem:judgesMainItems){
            // Items that already have a first mask are left untouched, so repeated calls do not
            // re-randomize them.
            if(StringUtils.isEmpty(mainItem.getHeadMask1())){
                String[] pickedMasks = JudgeUtils.pickMaskImages(random,judgeMasks);
                // A pick needs at least two URLs. With fewer, the item stays maskless, and if it
                // is the second item showMaskItems then shows nothing.
                if(pickedMasks == null || pickedMasks.length <= 1){
                    continue;
                }
                mainItem.setHeadMask1(pickedMasks[0]);
                mainItem.setHeadMask2(pickedMasks[1]);
            }
        }
        // Display runs even when no item was changed by the loop.
        showMaskItems(judgesMainItems);
    }

    /**
     * 组装拿取头像
     */
    private void loadMaskImage(String url, ImageViewCompat imageViewCompat) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        // The stored value is turned into a full URL before Glide loads it into the view.
        url = ImageUrlUtils.getFullUrl(url);
        Glide.with(activity)
        .load(url)
        .into(imageViewCompat);
    }

    /**
     * 获取面具列表
     */
    private void loadMaskList() {
        // The cache is keyed by matchId, so each match keeps its own mask set.
        String maskStr = JudgesPreferences.getInstance().getMaskDownload(matchId);
        if(!StringUtils.isEmpty(maskStr)){
            //先加载缓存数据
            Gson gson = new Gson();
            // A parse failure is only logged and leaves judgeMasks null, which makes the code fall
            // through to the network request.
            try {
                judgeMasks = gson.fromJson(maskStr, JudgeMasks.class);
            } catch (JsonSyntaxException e) {
                LogUtils.printException(e);
            } catch (IllegalStateException e) {
                LogUtils.printException(e);
            }
            // A usable cached value returns early, so no request is made and the cache is not
            // refreshed on this path.
            if(judgeMasks != null){
                return;
            }
        }
        JudgeMasksProtocol protocol = new JudgeMasksProtocol(activity);
        protocol.queryJudgeMasks(new JudgeMasksProtocol.JudgeMasksCallback() {
            @Override
            public void onSuccess(JudgeMasks data) {
                // Assigned before the alive check, so the data is kept in memory even when the
                // host is gone, but then it is not cached.
                judgeMasks = data;
                if(!alive){
                    return;
                }
                if(judgeMasks != null){
                    //将面具下载数据缓存
                    Gson gson = new Gson();
                    String maskStr = gson.toJson(judgeMasks);
                    // Serialized back to JSON so the next delegate for the same matchId reads it
                    // from the cache at the start of loadMaskList.
                    JudgesPreferences.getInstance().setMaskDownload(matchId,maskStr);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                // A failure is only logged; judgeMasks stays null and fillRandomMasks stays a
                // no-op until a later load succeeds.
                if(LogUtils.isDebug){
                    LogUtils.debug("JudgeMainMaskDelegate", "面具下载失败" + " errorCode:" + errorCode + " msg:" + msg);
                }
            }
        });
    }

}

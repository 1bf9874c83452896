/*
 * Fetches the PK items for a judge and moves the player's own PK item to a random position before
 * returning the list. queryJudgesMainItems adds identity, device and time parameters and sends the
 * request without a signature. Its handler drops the item whose pkId equals playerPkId and
 * reinserts it at an index chosen from 5 to 9, clamped to the list length. It records that index
 * in the result and delivers it through JudgesMainListProtocol.Callback.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesMainItemList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JudgesMainItemProtocol extends BaseProtocol {
    /**
     * Shared by every response this instance handles; each response draws its own insert index
     * from it.
     */
    Random random = new Random();

    public JudgesMainItemProtocol(Context context) {
        super(context);
    }

    /**
     * Requests from this protocol go out without a signature.
     */
    @Override
    protected boolean isSignRequired() {
        return false;
    }

    /**
     * 查询点评PK列表
     */
    public void queryJudgesMainItems(long playerId, final int playerPkId, final JudgesMainListProtocol.Callback callback) {
        addParam("judgeId", playerId);
        addParam("playerPkId", playerPkId);
        addParam("compDevice", CommonSettings.getInstance().getCompDevice());
        addParam("appId", ConfigManager.getInstance().getInt(ConfigKeys.appId));
        addParam("mid",  DimenUtils.getMid(context));
        // The client clock corrected by the base class's timeOffset.
        addParam("times", System.currentTimeMillis() + timeOffset);

        ConfigKey keys = ConstantKeys.judgesMainListKey;
        request(keys, ConfigUrls.getUrl(keys), new ResponseHandler<JudgesMainItemList>(JudgesMainItemList.class) {
            @Override
            public void onSuccess(JudgesMainItemList result, boolean isCache) {
                if (result != null) {
                    List<JudgesMainItem> list = new ArrayList<JudgesMainItem>();
                    // 如果返回的列表中有作品本身，那么将其重排
                    List<JudgesMainItem> itemList = result.getOpusPKList();
                    // nextInt(5) yields 0 to 4, so the starting index is 5 to 9.
                    int insertIndex = random.nextInt(5) + 5;  // [5,10)

                    // A short list pulls the index to its last slot: 6 items with a drawn index of
                    // 8 give 5.
                    if (itemList != null && itemList.size() <= insertIndex) {
                        insertIndex = itemList.size() - 1;
                    }

                    JudgesMainItem targetItem = null;
                    if (itemList != null) {
                        for (JudgesMainItem item : itemList) {
                            // The matching item is held back rather than copied. If several items
                            // match, only the last is kept and the earlier ones are dropped from
                            // the list.
                            if (item.getPkId() == playerPkId) {
                                targetItem = item;
                                continue;
                            }
                            list.add(item);
                        }
                    }

                    if (targetItem != null) {
                        // Removal makes the list one shorter, so the index is clamped to its size.
                        // For example, 6 items with index 5 leave 5 items, and the item is
                        // appended at position 5.
                        if (insertIndex > list.size()) {
                            insertIndex = list.size();
                        }
                        // Set only when a match was found; otherwise the result keeps its previous
                        // value.
                        result.setRndInsertCardIndex(insertIndex);
                        list.add(insertIndex, targetItem);
                    }

                    // Always a new list; a null server list becomes an empty one, and a list with
                    // no match keeps its order.
                    result.setOpusPKList(list);
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int whatErr, String msg, ProtocolError error) {
                if (callback != null) {
                    callback.onFailure(whatErr, msg, error);
                }
            }
        }, callback);
    }

    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.JUDGES_MAIN_LIST;
    }

    @Override
    protected String getProtocolCode() {
        return "01";
    }
}

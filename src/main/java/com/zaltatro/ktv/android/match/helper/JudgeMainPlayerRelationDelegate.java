/*
 * Fetches a relation value for each player shown in the judging home adapter and writes it back
 * into the items. It then refreshes the follow button on the card currently selected in the swipe
 * view. The only trigger shown is a login-state change, which resets matchId and calls
 * loadRelations(true). The request carries a comma-separated id list of every item that has both
 * players. The answer is mapped by player id and applied to each item's p1 and p2 relation. The
 * first item's selected player's relation is then passed to updateSelectedFollow.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Intent;
import android.view.View;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.dto.sing.match.JudgesMainItem;
import com.zaltatro.dto.sing.match.JudgesRelations;
import com.zaltatro.dto.sing.match.JudgesRelationsList;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.adapter.JudgesMainAdapter;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.JudgesRelationsProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点评赛主页-选手关系
 *
 */

public class JudgeMainPlayerRelationDelegate extends BaseDelegate {

    private SwipeFlingAdapterView swipeView;
    private JudgesMainAdapter adapter;
    private long matchId;

    public JudgeMainPlayerRelationDelegate(KtvBaseFragment baseFragment,
                                           SwipeFlingAdapterView mSwipeView,
                                           JudgesMainAdapter adapter,long matchId) {
        super(baseFragment);
        this.swipeView = mSwipeView;
        this.adapter = adapter;
        this.matchId = matchId;
    }


    @Override
    public void onLoginStateChanged(Intent intent) {
        //状态变化后重新加载
        matchId = UserManager.getUserId();
        // matchId is first overwritten with UserManager.getUserId(). That value is then passed as
        // the first argument of the relations request, and a zero stops the load.
        loadRelations(true);
    }

    private void loadRelations(boolean isCleanData) {
        KtvBaseFragment ktvBaseFragment = getFragment();
        if(ktvBaseFragment ==null || !ktvBaseFragment.isAlive()){
            return;
        }
        // With false the method returns at once, so only a call with true issues a request.
        if(!isCleanData){
            return;
        }
        if(matchId == 0){
            return;
        }
        // No adapter or an empty list means there are no ids to send, so no request is made.
        if(adapter == null || adapter.getCount() ==0){
            return;
        }
        // Final so the callback writes relations into the same item objects that were used to
        // build the id list.
        final List<JudgesMainItem> list = adapter.getItems();
        // Example: items with players (11,12) and (13,14) give "11,12,13,14". Items missing either
        // player add nothing, and if none qualify ids stays null and is still sent.
        String ids = null;
        for(JudgesMainItem item:list){
            PlayerBase player1 = item.getPlayerBase1();
            PlayerBase player2 = item.getPlayerBase2();
            if(player1 != null && player2 != null){
                if(ids == null){
                    ids = player1.getPlayerId()+"";
                }else{
                    ids += ","+player1.getPlayerId();
                }
                ids += ","+player2.getPlayerId();
            }
        }
        JudgesRelationsProtocol protocol = new JudgesRelationsProtocol(activity);
        protocol.requestJudgesRelations(matchId, ids, new JudgesRelationsProtocol.Callback() {
            @Override
            public void onSuccess(JudgesRelationsList judgesRelations) {
                KtvBaseFragment ktvBaseFragment = getFragment();
                if(ktvBaseFragment ==null || !ktvBaseFragment.isAlive()){
                    return;
                }
                if(judgesRelations == null){
                    return;
                }
                List<JudgesRelations> relationList = judgesRelations.getRelationList();
                if(relationList == null || relationList.size() ==0){
                    return;
                }
                // Maps player id to relation. If the response lists the same id twice, the later
                // entry wins.
                Map<Long,Integer> idsMap = new HashMap<>();
                for(JudgesRelations item:relationList) {
                    idsMap.put(item.getPlayerId(),item.getRelation());
                }

                for(JudgesMainItem item:list){
                    PlayerBase player1 = item.getPlayerBase1();
                    PlayerBase player2 = item.getPlayerBase2();
                    if(player1 != null && player2 != null){
                        long pid1 = player1.getPlayerId();
                        long pid2 = player2.getPlayerId();
                        // Players absent from the response keep whatever relation their item
                        // already had.
                        if(idsMap.containsKey(pid1)) {
                            item.setP1Relation(idsMap.get(pid1));
                        }
                        if(idsMap.containsKey(pid2)) {
                            item.setP2Relation(idsMap.get(pid2));
                        }
                    }
                }
                // The list was non-empty when the request was built. The first item's selection
                // decides the follow button.
                JudgesMainItem judgesMainItem = list.get(0);
                if(!judgesMainItem.isSelect()){
                    idsMap.clear();
                    return;
                }
                long selectPlayerId = judgesMainItem.getSelectedPid();
                // Defaults to 0 when the selected player is not in the response.
                int relation = 0;
                if(idsMap.containsKey(selectPlayerId)){
                    relation = idsMap.get(selectPlayerId);
                }
                idsMap.clear();
                updateSelectedFollow(relation);
            }
            @Override
            public void onFail(int errorCode, String msg, ProtocolError error) {
                if (LogUtils.isDebug) {
                    LogUtils.debug("JudgeMainPlayerRelationDelegate", "GetPlayerRelations fail msg:" + msg);
                }
            }
        });
    }

    /**
     * 加载完关系数据后再重新刷新当前被选中关注状态点评赛主页关注选手按钮
     */
    private void updateSelectedFollow(int followStatus){
        // A null selected card is logged in debug builds and skipped, so the button keeps its old
        // state.
        View selectedView = swipeView.getSelectedView();
        if(selectedView == null){
            if (LogUtils.isDebug) {
                LogUtils.debug("JudgeMainPlayerRelationDelegate", "updateSelectedPlayerAttractedView getSelectedView() is null");
            }
            return;
        }
        // Relies on the card's tag holding a ViewHolder; a null tag skips the update.
        ViewHolder viewHolder = (ViewHolder)selectedView.getTag();
        if(viewHolder == null){
            return;
        }
        //关注按钮
        AttractedButton attractedButton = (AttractedButton)viewHolder.getView(ResourceIds.ViewIds.judge_attracted_button);
        // The status is applied to the button directly from the response, not re-read from the
        // item.
        attractedButton.setFollowStatus(followStatus);
    }
}

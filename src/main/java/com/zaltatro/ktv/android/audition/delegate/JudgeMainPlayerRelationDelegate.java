/*
 * Loads relation values for the players in the judging card adapter and shows the relation of the
 * first judge on the follow button of the selected card. A new intent starts the load: the player
 * ids of all adapter items are joined into one comma list and sent with the stored contest id. On
 * success the relations are put into a map keyed by player id, and the entry for the judge at
 * index 0 goes to applyFollowStatus. The fragment is checked for being alive both before the
 * request and in the callback.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.content.Intent;
import android.view.View;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.RadioToJudge;
import com.zaltatro.dto.sing.match.JudgesRelations;
import com.zaltatro.dto.sing.match.JudgesRelationsList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.RadioToJudgeAdapter;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.widget.flingswipe.SwipeFlingAdapterView;
import com.zaltatro.ktv.android.match.widget.AttractedButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.JudgesRelationsProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JudgeMainPlayerRelationDelegate
  extends BaseDelegate
{
  private RadioToJudgeAdapter adapter;
  private int contestId;
  private SwipeFlingAdapterView swipeView;
  
  public JudgeMainPlayerRelationDelegate(KtvBaseFragment fragment, SwipeFlingAdapterView swipeView, RadioToJudgeAdapter adapter, int contestId)
  {
    super(fragment);
    this.swipeView = swipeView;
    this.adapter = adapter;
    this.contestId = contestId;
  }
  
  /**
   * Reaches the follow button of the card on top of the swipe view through its ViewHolder tag;
   * logs and stops when no card is selected.
   */
  private void applyFollowStatus(int followStatus)
  {
    View selectedView = this.swipeView.getSelectedView();
    if (selectedView == null)
    {
      DebugLog.error("JudgeMainPlayerRelationDelegate", "updateSelectedPlayerAttractedView getSelectedView() is null");
      return;
    }
    ViewHolder holder = (ViewHolder)selectedView.getTag();
    if (holder != null) {
      ((AttractedButton)holder.getView(R.id.gm)).setFollowStatus(followStatus);
    }
  }
  
  private void loadRelations(boolean refresh)
  {
    KtvBaseFragment fragment = getFragment();
    // A request is sent only for a refresh with a non-zero contest id and an adapter that has
    // items.
    if ((fragment == null) || (!fragment.isAlive()) || (!refresh) || (this.contestId == 0) || (this.adapter == null) || (this.adapter.getCount() == 0)) {
      return;
    }
    final List judges = this.adapter.getItems();
    String playerIds = null;
    // Judges without a player are skipped; players 12 and 34 give "12,34". If no judge has a
    // player, the ids stay null.
    for (RadioToJudge judge : (List<RadioToJudge>)judges)
    {
      AuditionPlayer player = judge.getPlayer();
      if (player != null) {
        playerIds = playerIds == null ? "" + player.getPlayerId() : playerIds + "," + player.getPlayerId();
      }
    }
    new JudgesRelationsProtocol(this.activity).loadJudgesRelations(this.contestId, playerIds, new JudgesRelationsProtocol.JudgesRelationsListener()
    {
      @Override
      public void onFail(int errorCode, String message, ProtocolError error)
      {
        DebugLog.error("JudgeMainPlayerRelationDelegate", "GetPlayerRelations fail msg:" + message);
      }
      
      @Override
      public void onSuccess(JudgesRelationsList relationsList)
      {
        KtvBaseFragment currentFragment = JudgeMainPlayerRelationDelegate.this.getFragment();
        if ((currentFragment == null) || (!currentFragment.isAlive()) || (relationsList == null)) {
          return;
        }
        List<JudgesRelations> relationList = relationsList.getRelationList();
        if ((relationList == null) || (relationList.size() == 0)) {
          return;
        }
        Map relationMap = new HashMap();
        // A player id that appears twice keeps the relation listed last.
        for (JudgesRelations relations : relationList) {
          relationMap.put(relations.getPlayerId(), relations.getRelation());
        }
        for (RadioToJudge judge : (List<RadioToJudge>)judges)
        {
          AuditionPlayer player = judge.getPlayer();
          // The result of this lookup is not used.
          if ((player != null) && (relationMap.containsKey(player.getPlayerId()))) {}
        }
        // Only the judge at index 0 gets its relation shown; a player missing from the map gets
        // status 0.
        AuditionPlayer firstPlayer = ((RadioToJudge)judges.get(0)).getPlayer();
        if (firstPlayer != null)
        {
          int playerId = firstPlayer.getPlayerId();
          int relation = relationMap.containsKey(Integer.valueOf(playerId))
                  ? ((Integer)relationMap.get(Integer.valueOf(playerId))).intValue() : 0;
          relationMap.clear();
          JudgeMainPlayerRelationDelegate.this.applyFollowStatus(relation);
        }
      }
    });
  }
  
  @Override
  public void onNewIntent(Intent intent)
  {
    // Takes the signed-in account's user id as the contest id before reloading.
    this.contestId = AccountManager.getUserId();
    loadRelations(true);
  }
}

/*
 * Opens the opus playback page. apply parses opus id, action and player id from the map into
 * fields, and onMatched builds a Bundle with them and starts PlayOpusFragment. When KtvServiceUtil
 * reports that the background dex load has not succeeded, it first subscribes to
 * KtvTargetLoader.load. It then opens the page from the success callback through
 * UserPopupWindow.postDelayed with a delay of 100, and LoadErrorAction is given the failure case.
 * No page opens for an opus id of 0 or below.
 */
package com.zaltatro.ktv.android.app.enter;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.common.util.UserPopupWindow;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.target.KtvTargetLoader;
import com.zaltatro.ktv.target.KtvTargetManager;
import com.zaltatro.ktv.target.LoadErrorAction;

import rx.functions.Action1;

import java.util.Map;

public class PlayOpusEnterLogic extends TypeRule {
    private long opusId = 0;
    private int action = 0;
    private int playerId = 0;

    public PlayOpusEnterLogic() {
        super("0");
    }

    @Override
    protected void apply(Map<String, String> map) {
        // The key here is lowercase "opusid", and parseLong keeps ids beyond int range.
        opusId = StringUtils.parseLong(map.get("opusid"), 0L);
        action = StringUtils.parseInt(map.get("action"), 0);
        playerId = StringUtils.parseInt(map.get("playerId"), 0);
    }

    @Override
    protected void onMatched() {
        if (opusId > 0) {

            if (KtvServiceUtil.backgroundLoadDexSuccess()) {
                Bundle bundle = new Bundle();
                bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
                bundle.putInt("PLAY_OPUS_ACTION_KEY", action);
                bundle.putInt("PLAY_OPUS_PLAYER_ID_KEY", playerId);
                FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
            } else {
                // dex not loaded yet: open the page once loading finishes
                KtvTargetLoader.load("PlayOpusEnterLogic.java#enterUI").subscribe(new Action1<KtvTargetManager>() {
                    @Override
                    public void call(KtvTargetManager ktvTargetManager) {
                        // The posted runnable reads opusId, action and playerId when it runs, not
                        // when loading began, so an apply call in between changes which opus
                        // opens.
                        showPlayOpus(ktvTargetManager);
                    }

                    public void showPlayOpus(KtvTargetManager ktvTargetManager) {
                        UserPopupWindow.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This Bundle repeats the keys of the direct branch; keep both in
                                // step when changing what PlayOpusFragment receives.
                                Bundle bundle = new Bundle();
                                bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
                                bundle.putInt("PLAY_OPUS_ACTION_KEY", action);
                                bundle.putInt("PLAY_OPUS_PLAYER_ID_KEY", playerId);
                                FragmentLauncher.startFragment(PlayOpusFragment.class, bundle);
                            }
                        }, 100);
                    }

                }, new LoadErrorAction());

            }
        }
    }
}

/*
 * Handles rule type "20" by loading a secondary module and opening the loop live room container
 * fragment for a room. onParams overwrites every field from the map and turns absent names and
 * avatars into empty strings. onMatched checks the origin and room id, then builds the bundle that
 * the callback sends.
 */
package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import java.util.Map;

import rx.functions.Action1;

public class LoopLiveRoomLogic extends TypeRuleHandler {
    private int origin;
    private int roomId;
    private int source;
    private long userId;
    private String username;
    private String userPic;
    private int micType = 0;

    public LoopLiveRoomLogic() {
        super("20");
        this.origin = 0;
        this.roomId = 0;
        this.source = 1;
        this.userId = 0L;
    }

    @Override
    protected void onParams(Map<String, String> map) {
        this.origin = StringUtils.parseInt(map.get("origin"), 0);
        this.roomId = StringUtils.parseInt(map.get("roomId"), 0);
        // The source becomes 13 only when the from parameter is exactly "ktv_wx". Any other or
        // missing value resets it to 1, so a value from an earlier match never carries over.
        if ("ktv_wx".equals(map.get("from"))) {
            this.source = 13;
        } else {
            this.source = 1;
        }
        this.micType = StringUtils.parseInt(map.get("mic_type"), 0);
        this.userId = StringUtils.parseLong(map.get("userid"), 0L);
        this.username = map.get("username");
        // Empty or absent names and avatars are stored as "" so the bundle never carries null for
        // them.
        if (TextUtils.isEmpty(this.username)) {
            this.username = "";
        }
        this.userPic = map.get("userpic");
        if (TextUtils.isEmpty(this.userPic)) {
            this.userPic = "";
        }
    }

    @Override
    protected void onMatched() {
        final Bundle bundle;
        // Only origin 2 with a positive room id continues. For example, origin 1 with room 500, or
        // origin 2 with room 0, returns without loading anything.
        if (this.origin != 2 || this.roomId <= 0) {
            return;
        }
        bundle = new Bundle();
        bundle.putInt("room_id", this.roomId);
        bundle.putString("room_pwd", "");
        bundle.putInt("room_needAuth", 0);
        bundle.putString("room_cover", "");
        bundle.putString("room_followed_user_name", this.username);
        bundle.putLong("room_followed_user_id", this.userId);
        bundle.putString("room_followed_user_avatar", this.userPic);
        // The source is sent as its decimal string, for example "13", while the mic type stays an
        // int.
        bundle.putString("room_source", String.valueOf(this.source));
        bundle.putInt("mic_type", this.micType);
        KtvSecondModuleLoader.loadModuleAsyncWithTip("KtvModuleImplLoopLiveRoomContainerFragment").subscribe(new Action1<KtvTargetHolder>() {
            @Override
            public void call(KtvTargetHolder ktvTargetHolder) {
                startTarget(ktvTargetHolder);
            }

            private void startTarget(KtvTargetHolder ktvTargetHolder) {
                ktvTargetHolder.getKtvTarget().startSecondFragment("LoopLiveRoomContainerFragment", bundle);
            }
        }, new DefaultErrorAction());
    }
}

package com.zaltatro.ktv.android.kroom.listener;

import com.zaltatro.ktv.android.common.activity.KtvFragment;

/**
 * 房间fragment的一些回调
 *
 */
public interface RoomFragmentListener {
    /**
     * 选中了某一个fragment
     */
    public void onFragmentSelected(KtvFragment pRemoveFragment);
}

package com.zaltatro.ktv.android.zone.activity;

import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

/**
 * 个人音乐厅 父类
 */
public abstract class KtvZoneBaseFragment extends KtvSwipeBaseFragment {
    /**
     * 设置当前选中tab
     */
    public abstract void setTabIndex(int index);
}

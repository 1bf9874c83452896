package com.zaltatro.ktv.android.common.widget.wheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *  滚轮的Adapter，负责产生View
 */
public interface WheelViewAdapter {
    /**
     * 获取列表的个数
     * @return the data items number
     */
    public int getItemsCount();

    /**
     * 获取第几个item的View
     * @param index 列表的第几个
     * @param cachedView 如果不为null的话，可以重用cachedView, null 就重新创建
     * @param parent 父级控件
     * @return 第几个的View
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * 获取空的项目
     * @param cachedView 如果不为null的话，可以重用cachedView, null 就重新创建
     * @param parent 父级控件
     * @return 一个view为空的项目
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     *  注册data set observer
     * @param observer data set observer
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 取消data set observer
     * @param observer data set observer
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

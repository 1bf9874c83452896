package com.zaltatro.ktv.android.common.widget.wheelView;

/**
 * 滚轮的Adapter接口，定义滚轮应该有的方法
 */
public interface WheelAdapter {
    /**
     * 获取item的数量，表示列表上的数量
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    
    /**
     * 获取滚轮上对应index的item
     * @param index the item index
     * @return 滚轮上对应的item
     */
    public String getItem(int index);
    
    
    /**
     * 获取adapter内容长度最长的item的长度
     * @return 最长item的长度
     */
    public int getMaximumLength();
    
}

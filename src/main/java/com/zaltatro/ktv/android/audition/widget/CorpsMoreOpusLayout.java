/*
 * A LinearLayout for competition opus entries that keeps an optional item list, public expanded
 * and selectedPosition fields and an item-click listener, and reports how many items it holds.
 */
package com.zaltatro.ktv.android.audition.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.audition.CompetitionOpusInfo;

import java.util.List;

/**
 * 成员详情-更多成员作品
 */
public class CorpsMoreOpusLayout extends LinearLayout implements View.OnClickListener{

    private List<CompetitionOpusInfo> items;
    /**
     * Both public fields start at false and 0, and no code in this class changes them.
     */
    public boolean expanded = false;
    public int selectedPosition = 0;
    private SkinManager skinManager = SkinManager.getInstance();
    private OnItemClickListener onItemClickListener = null;

    public CorpsMoreOpusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CorpsMoreOpusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * 清空列表
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }

    /**
     * 获取当前数据数量
     */
    public int getCount() {
        // Returns 0 when no list has been set.
        return items != null ? items.size() : 0;
    }


    /**
     * Declares no methods, so a listener set here carries no callbacks.
     */
    public interface OnItemClickListener {
    }

}

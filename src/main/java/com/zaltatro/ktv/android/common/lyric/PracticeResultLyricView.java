/*
 * A lyric view for showing practice results that draws every cell with a single
 * PracticeResultDrawer, which is fed practice score rounds through setPracticeWordList.
 */
package com.zaltatro.ktv.android.common.lyric;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.framework.lyric3.cell.LyricCell;
import com.zaltatro.framework.lyric3.drawer.DrawerType;
import com.zaltatro.ktv.android.common.lyric.drawer.PracticeResultDrawer;
import com.zaltatro.ktv.android.record.entity.PracticeScoreRound;

import java.util.List;

/**
 * 练唱歌词结果视图
 */
public class PracticeResultLyricView extends KtvBaseLyricView {


    private PracticeResultDrawer resultDrawer;


    public PracticeResultLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawer();
    }

    public PracticeResultLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawer();
    }

    private void initDrawer() {
        resultDrawer = new PracticeResultDrawer(getContext());
    }

    @Override
    public boolean needSetEventCell() {
        return false;
    }


    @Override
    protected void assembleCell(LyricCell cell) {
        // Every cell is routed to the custom result drawer; the base assembly is never called.
        setDrawer(resultDrawer);
        cell.drawerType = DrawerType.CUSTOM;
    }

    public void setPracticeWordList(List<PracticeScoreRound> practiceWordList) {
        resultDrawer.setPracticeWordList(practiceWordList);
    }
}

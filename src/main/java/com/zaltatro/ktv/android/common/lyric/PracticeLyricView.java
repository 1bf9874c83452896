/*
 * A lyric view for practice singing that splits the lyric cells into sections, tracks a selected
 * section and a shown section, shades the cells of the shown section and reports changes as
 * RecordCommand events on the default EventBus. Sections come from
 * SectionCalculator.adjustSections through setDefaultSection. They are rebuilt from editRangeStart
 * and editSpan when section loading is marked failed or when the user drags an edit frame. The
 * ready flag turns true after the first cell measure, and setDefaultSection and getSectionFail
 * notify and refresh only after that. In practice mode, cells inside the last selected cell range
 * are drawn by the shared PracticeLyricDrawer, and cell colours follow either the edit frame or
 * the selected section.
 */
package com.zaltatro.ktv.android.common.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.framework.lyric.entity.language.LyricLanguage;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.framework.lyric3.cell.LyricCell;
import com.zaltatro.framework.lyric3.drawer.DrawerType;
import com.zaltatro.ktv.android.common.lyric.drawer.PracticeLyricDrawer;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.request.RecordCommand;
import com.zaltatro.ktv.android.record.entity.PracticeScoreRound;
import com.zaltatro.ktv.android.record.helper.SectionCalculator;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 练唱歌词视图
 */
public class PracticeLyricView extends KtvBaseLyricView implements EventLyricView.OnKtvLyricSlidingListener {

    /**
     * Only modePractice changes behaviour: it routes cells to the practice drawer in assembleCell
     * and suppresses postCellRect.
     */
    public final int modeNormal = 0;//普通模式
    public final int modePractice = 1;//专业模式

    public final String logTag = "PracticeLyricView";
    /**
     * Number of cells per rebuilt section until updateEditRange replaces editSpan; with editSpan
     * at least 1, the modulo in rebuildSections is always defined.
     */
    public final int defaultSpan = 9;//默认分段

    /**
     * rebuildSections fills this scratch list first and then copies it into sections, so the
     * sections list object is kept.
     */
    private List<Section> sectionBuffer;//分段缓存
    private List<Section> sections;//分段队列

    /**
     * Index into sections of the section the user picked; it drives cell colours and is the base
     * for nextSection.
     */
    private int selectSectionIndex;//选中的分段的id

    /**
     * Section under the current time or scroll position; it can differ from selectSectionIndex
     * while scrolling, and onSlidingStop compares the two.
     */
    private int showSectionIndex;//当前时间匹配分段的id

    /**
     * These hold cell indices, not section indices: the first and last cell covering the shown
     * section, set by showSectionRange and used for shading.
     */
    private int showStartSectionIndex;//显示的起始分段ID
    private int showEndSectionIndex;//显示的结束分段ID

    /**
     * Snapshot of the cell range at the last setSelectSection; assembleCell limits the practice
     * drawer to it.
     */
    private int lastShowStart;
    private int lastShowEnd;

    /**
     * Cell index that rebuildSections aligns a section boundary to.
     */
    private int editRangeStart;//编辑开始section的index
    private int editSpan;//分段范围

    /**
     * Cells under the top and bottom of the dragged edit frame; they reset to 0 when edit mode
     * ends.
     */
    private int startEditIndex;
    private int endEditIndex;
    /**
     * Cell under the anchor at the last scroll; -1 until a cell is found there.
     */
    private int lastCellIndex = -1;

    private boolean inEdit;//是否是编辑

    private boolean freezeScroll;//是否冻结滚动

    /**
     * When on, setCurrentTime pushes fixedTime instead of the time it is given, and assembleCell
     * applies the practice drawer to cells past the current line too.
     */
    private boolean useFixedTime;//是否使用固定时间
    private long fixedTime;//固定时间值

    /**
     * Time used to pick the first shown section; it stays 0 unless setFirstPlayTime runs before
     * the sections are set.
     */
    private long firstPlayTime;

    /**
     * Set on the first onDraw, so postCellRect can tell "not yet drawn" from a real top of 0.
     */
    private boolean drawn;

    private boolean skipNextSlide;//下一次onSlidingStop不校正位置
    /**
     * Set by getSectionFail or markSectionFail; it makes the first onAfterCellMeasure rebuild the
     * sections.
     */
    private boolean sectionFailed = false;


    private int selectedColor;
    private int normalColor;

    private int shadeColor;
    /**
     * Turns true after the first onAfterCellMeasure, when cell positions exist for
     * showSectionRange and shading.
     */
    private boolean ready = false;
    private PracticeLyricDrawer practiceDrawer;

    /**
     * 显示模式
     */
    private int mode = modeNormal;

    public PracticeLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initState();
    }

    public PracticeLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    /**
     * 初始化状态
     */
    private void initState() {
        selectSectionIndex = 0;
        showSectionIndex = 0;
        editRangeStart = 0;
        inEdit = false;
        freezeScroll = false;
        useFixedTime = false;
        drawn = false;
        skipNextSlide = false;
        editSpan = defaultSpan;
        // Selected and normal colours are both opaque white; the shade is a translucent white.
        selectedColor = Color.parseColor("#ffffff");
        normalColor = Color.parseColor("#ffffff");
        shadeColor = Color.parseColor("#33ffffff");
        // Registers itself so the base view calls onSlidingStop when a drag or fling ends.
        setOnKtvLyricSlidingListener(this);
        sectionBuffer = new ArrayList<>();
        sections = new ArrayList<Section>();
        practiceDrawer = new PracticeLyricDrawer(getContext());
    }

    public void setPracticeWordList(List<PracticeScoreRound> practiceWordList) {
        practiceDrawer.setPracticeWordList(practiceWordList);
    }

    /**
     * 设置模式
     *
     * @param mode mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 设置分段信息
     *
     * @param sections 分段信息
     */
    public void setDefaultSection(List<Section> sections) {
        // showSectionIndex is recomputed from firstPlayTime, but the shading and the event wait
        // until cells are measured.
        this.sections = SectionCalculator.adjustSections(sections, this);
        updateBeginShowSection();
        if (ready) {
            notifySectionSet("setDefaultSection", firstPlayTime);
            refreshLyricView();
        }
    }

    /**
     * 通知分段设置 此时认为歌词view已经onMeasure并且是最新的
     */
    public void notifySectionSet(String from, long time) {
        //这个是渲染的section
        int index = SectionCalculator.findSectionIndex(sections, time);
        // The shaded cell range comes from the section at the given time, while postResetEvent
        // reports showSectionIndex; each caller first sets showSectionIndex from the same
        // firstPlayTime, so both normally match.
        showSectionRange(sections.get(index));
        postResetEvent();
        if (DebugLog.enabled) {
            DebugLog.debug("PracticeLyricView", "notifySectionSet tag:" + from + " mSelectSectionIndex:" + selectSectionIndex + " mShowStartSectionIndex:" + showStartSectionIndex + " mShowEndSectionIndex:" + showEndSectionIndex + " time:" + time + " mShowSectionIndex:" + showSectionIndex);
        }
    }

    public void onEditStop() {
        LyricCell startCell = getCell(startEditIndex);
        // Maps the first cell of the edit frame back to its section in the rebuilt list and
        // selects it, which also snapshots the practice cell range.
        showSectionIndex = SectionCalculator.findSectionIndex(sections, startCell.getStartTime());
        setSelectSection(showSectionIndex);
        if (DebugLog.enabled) {
            DebugLog.debug("PracticeLyricView", "setEditStop mSelectSectionIndex:" + selectSectionIndex + " mInitTime:" + firstPlayTime + " mStartEditIndex:" + startEditIndex);
        }
    }

    public LyricCell getStartEditCellView() {
        return getCell(startEditIndex);
    }

    /**
     * 获取展示的section
     *
     * @return section
     */
    public Section getShowSection() {
        // The index comes from findSectionIndex, so this only throws if sections is empty or has
        // shrunk since.
        Section section = sections.get(showSectionIndex);
        Log.d("lyricdebug", "getShowSection:" + showSectionIndex + " section:" + section.toString());
        return section;
    }

    /**
     * 根据selectSection来修正歌词边界Index
     *
     * @param section
     */
    private void showSectionRange(Section section) {
        //获得用户选中的起始，结束分段的对应的cell
        for (int i = 0; i < lyricCells.size(); i++) {
            // Later matches overwrite earlier ones. With cells [0,1000), [1000,2000) and
            // [2000,3000) and a section [1000,3000), the start is cell 1 and the end is cell 2,
            // because cell 2 starts before 3000 and ends at 3000. Indices with no match keep their
            // old values.
            LyricCell cell = (LyricCell) lyricCells.get(i);
            if (cell != null && cell.getStartTime() <= section.getStart() && section.getStart() < cell.getEndTime()) {
                showStartSectionIndex = i;
            }
            if (cell != null && cell.getStartTime() < section.getEnd() && (section.getEnd() <= cell.getEndTime() || section.getEnd() <= cell.getLineEndTime())) {
                showEndSectionIndex = i;
            }
        }

        // Clamps to the first or last cell when the section starts before the lyrics or ends after
        // the last line; this requires at least one cell.
        if (section.getStart() <= ((LyricCell) lyricCells.get(0)).getStartTime()) {
            showStartSectionIndex = 0;
        }
        if (section.getEnd() >= ((LyricCell) lyricCells.get(lyricCells.size() - 1)).getLineEndTime()) {
            showEndSectionIndex = lyricCells.size() - 1;
        }
    }

    /**
     * 更新切换分段
     */
    private void postResetEvent() {
        // Posts code 291 with the shown section's start and end times, its section index, and
        // showEndSectionIndex, which is a cell index.
        Section section = sections.get(showSectionIndex);
        long startTime = section.getStart();
        long endTime = section.getEnd();
        if (DebugLog.enabled) {
            DebugLog.debug("PracticeLyricView", "postResetEvent startTime:" + startTime + " endTime:" + endTime);
        }
        RecordCommand reCommand = new RecordCommand(291, new Object[]{startTime, endTime, showSectionIndex, showEndSectionIndex});
        EventBus.getDefault().post(reCommand);
    }

    /**
     * 通知当前cell区域
     */
    private void postCellRect() {
        if (mode == modePractice)//专业模式
            return;
        // A top of 0 before any draw means no rectangle exists yet, so the initial top is used
        // instead.
        int top = (int) getCellRectLocationInView();
        //当取出来的是零 没有画过或者滑动框在歌词开始时 设置为最初值
        if (top == 0 && !drawn) {
            top = (int) initialCellRectTop;
        }
        float height = getCellRectHeight();
        int bottom = (int) (top + height);
        RecordCommand reCommand = new RecordCommand(295, new Object[]{top, bottom});
        EventBus.getDefault().post(reCommand);
    }

    /**
     * 歌词顶部可滚动的距离
     *
     * @param scrollLimitHeight
     * @return
     */
    public int getTopScrollLimit(int scrollLimitHeight) {
        // Example: anchorY 400, scrollOffset 100 and a limit of 200 give 400 - 100 - 100 = 200;
        // negative results clamp to 0.
        int upDistance = (int) (anchorY - scrollOffset - scrollLimitHeight / 2);
        return upDistance < 0 ? 0 : upDistance;
    }

    /**
     * 歌词底部可滚动的距离
     *
     * @param scrollLimitHeight
     * @return
     */
    public int getBottomScrollLimit(int scrollLimitHeight) {
        // First the y of the bottom of all cells is found, then the free space below it minus half
        // the limit. Example: anchorY 400, offset 100 and cells 500 high give 800; with a height
        // of 1000 and a limit of 200, 1000 - 800 - 100 = 100.
        int downDistance = (int) (anchorY - scrollOffset + getCellsHeight(0, getCellViewCount() - 1));
        downDistance = getHeight() - downDistance - scrollLimitHeight / 2;
        return downDistance >= 0 ? downDistance : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawn = true;
    }

    @Override
    protected void assembleCell(LyricCell cell) {
        /**
         * 练唱
         */
        //不在练唱范围内或非专业模式时按普通方式绘制
        if (cell.index >= currentLineIndex && !useFixedTime || lastShowStart > cell.index || lastShowEnd < cell.index || mode != modePractice) {
            super.assembleCell(cell);
        } else {
            // One drawer serves every custom cell, so the cell index is set on it each time.
            setDrawer(practiceDrawer);
            cell.drawerType = DrawerType.CUSTOM;
            practiceDrawer.setCellIndex(cell.index);
        }
    }

    public void clearPracticeWords() {
        if (practiceDrawer != null)
            practiceDrawer.clearPracticeWords();
    }

    /**
     * 非练唱展示
     *
     * @return
     */
    @Override
    protected boolean showNonPracticeLyric() {
        return true;
    }


    /**
     * 编辑模式，选中颜色赋值
     *
     * @param cell 待赋值cell
     * @return
     */
    @Override
    protected int getCellColor(LyricCell cell) {
        // In edit mode a cell counts as selected when it starts at or after the first edit cell
        // and its line ends by the end of the last edit cell.
        if (inEdit) {
            LyricCell startCell = getCell(startEditIndex);
            LyricCell endCell = getCell(endEditIndex);
            //选中在开始和结束中间
            if (startCell.getStartTime() <= cell.getStartTime()
                    && cell.getLineEndTime() <= endCell.getLineEndTime()) {
                return selectedColor;
            }
        } else {
            // An empty list or an out-of-range selection falls back to the base colour instead of
            // throwing.
            if (CollectionUtils.isEmpty(sections) || selectSectionIndex >= sections.size() || selectSectionIndex < 0) {
                return super.getCellColor(cell);
            }
            Section section = sections.get(selectSectionIndex);
            // A cell belongs to the section if it starts at or after the section start and either
            // its end or its line end is within the section end.
            if (section.getStart() <= cell.getStartTime() && (cell.getEndTime() <= section.getEnd() || cell.getLineEndTime() <= section.getEnd())) {
                return selectedColor;
            }
        }
        return super.getCellColor(cell);
    }

    /**
     * 编辑模式，选中颜色赋值
     *
     * @param cell 待赋值cell
     * @return
     */
    @Override
    protected int getCellHighlightColor(LyricCell cell) {
        if (inEdit) {
            LyricCell startCell = getCell(startEditIndex);
            LyricCell endCell = getCell(endEditIndex);
            if (startCell.getStartTime() <= cell.getStartTime()
                    && cell.getLineEndTime() <= endCell.getLineEndTime()) {
                return selectedColor;
            }
            // Unselected cells in edit mode get the base normal colour, not the base highlight
            // colour.
            return super.getCellColor(cell);
        } else {
            return super.getCellHighlightColor(cell);
        }
    }

    /**
     * 编辑模式，非选中颜色赋值
     *
     * @param cell 待赋值cell
     * @return
     */
    @Override
    protected int getCellSecondaryColor(LyricCell cell) {
        if (inEdit) {
            LyricCell startCell = getCell(startEditIndex);
            LyricCell endCell = getCell(endEditIndex);
            if (startCell.getStartTime() <= cell.getStartTime()
                    && cell.getLineEndTime() <= endCell.getLineEndTime()) {
                // Mirrors getCellColor, but returns normalColor for cells inside the frame or
                // section.
                return normalColor;
            }
        } else {
            if (CollectionUtils.isEmpty(sections) || selectSectionIndex >= sections.size() || selectSectionIndex < 0) {
                return super.getCellSecondaryColor(cell);
            }
            Section section = sections.get(selectSectionIndex);
            if (section.getStart() <= cell.getStartTime() && (cell.getEndTime() <= section.getEnd() || cell.getLineEndTime() <= section.getEnd())) {
                return normalColor;
            }
        }
        return super.getCellSecondaryColor(cell);
    }

    /**
     * 是否绘制完全
     *
     * @return
     */
    protected boolean isDrawComplete() {
        return false;
    }

    /**
     * 是否需要主动设置eventCell
     *
     * @return
     */
    public boolean needSetEventCell() {
        return false;
    }

    public void getSectionFail() {
        // When cells are not measured yet, onAfterCellMeasure sees this flag and performs the
        // rebuild there.
        sectionFailed = true;
        if (ready) {
            rebuildSections();
            updateBeginShowSection();
            notifySectionSet("getSectionFail", firstPlayTime);
            refreshLyricView();
        }
    }

    public void refreshLyricView() {
        // Shading is applied before the redraw so the new frame shows it; code 308 is posted
        // afterwards, and then the cell rectangle.
        applyShadeRange();
        redrawLyric();
        RecordCommand reCommand = new RecordCommand(308);
        EventBus.getDefault().post(reCommand);
        postCellRect();
    }

    /**
     * 得到第一次开始显示分段
     */
    private void updateBeginShowSection() {
        // Depends on setFirstPlayTime having run; otherwise the lookup uses time 0.
        showSectionIndex = SectionCalculator.findSectionIndex(sections, firstPlayTime);
        if (DebugLog.enabled) {
            DebugLog.debug("PracticeLyricView", "updateBeginShowSection mShowSectionIndex:" + showSectionIndex);
        }
    }

    /**
     * 按编辑起点和分段范围重新生成分段
     */
    private void rebuildSections() {
        // Sections are aligned so that one boundary falls at editRangeStart. Example: start 5,
        // span 3 and 11 cells give [0,1] from the remainder, [2,4], then [5,7] and [8,10], with
        // the last end clamped to cellViewCount - 1.
        sectionBuffer.clear();
        int cellViewCount = getCellViewCount();
        int index = this.editRangeStart % editSpan;
        if (index != 0) {
            Section section = SectionCalculator.createSection(0, index - 1, this);
            sectionBuffer.add(section);
        }
        for (; index < this.editRangeStart; index += editSpan) {
            Section section = SectionCalculator.createSection(index, editSpan + index - 1, this);
            sectionBuffer.add(section);
        }
        for (int start = this.editRangeStart; start < cellViewCount; start = editSpan + start) {
            int end = editSpan + start - 1;
            if (end >= cellViewCount) {
                end = cellViewCount - 1;
            }
            Section section = SectionCalculator.createSection(start, end, this);
            sectionBuffer.add(section);
        }
        if (sectionBuffer.size() == 0 && cellViewCount > 0) {
            Section section = SectionCalculator.createSection(0, cellViewCount - 1, this);
            sectionBuffer.add(section);
        }
        // Copies into the existing list rather than replacing it.
        sections.clear();
        sections.addAll(sectionBuffer);
    }

    @Override
    protected void onAfterCellMeasure() {
        super.onAfterCellMeasure();
        // Runs only on the first measure after a failure; ready turns true right after, so later
        // measures skip it.
        if (sectionFailed && !ready) {
            rebuildSections();
            updateBeginShowSection();
            notifySectionSet("onAfterCellMeasure", firstPlayTime);
            refreshLyricView();
        }
        ready = true;
    }

    public void applyShadeRange() {
        // Uses cell indices from showSectionRange and shades from the top of the first cell to the
        // bottom of the last.
        LyricCell startCell = getCell(showStartSectionIndex);
        LyricCell endCell = getCell(showEndSectionIndex);
        setShadeRange(startCell.getTop(), endCell.getBottom(), shadeColor);
    }

    @Override
    public void setLanguage(LyricLanguage language) {
        super.setLanguage(language);
        // Shading depends on cell positions, so it is reapplied only once cells are measured.
        if (isCellMeasured()) {
            applyShadeRange();
        }
    }

    @Override
    protected void onLyricScrolled(float dy) {
        if (dy == 0) {
            return;
        }
        // Probes 3 px below the anchor. While the anchor stays in the same cell, only the
        // rectangle event is needed.
        if (isPositionInCell(anchorY + 3.0F, lastCellIndex)) {  //处理区域内的变化,因为滑动时候,该区域的cell只有颜色赋值
            postCellRect();
        } else {
            int index = getCellIndexAt(0.0F, anchorY + 3.0F);
            LyricCell cell = getCell(index);
            if (cell == null) {
                postCellRect();
            } else {
                lastCellIndex = index;
                int newIndex = SectionCalculator.findSectionIndex(sections, cell.getStartTime());
                // Shading moves only for user-driven scrolling, meaning touch or fling outside
                // edit mode. showSectionIndex is updated in every case, which onSlidingStop later
                // compares.
                if (newIndex != showSectionIndex && (isTouching() || isFlinging()) && !inEdit) {
                    clearShadeRange();
                    showSectionRange(sections.get(newIndex));
                    applyShadeRange();
                }
                showSectionIndex = newIndex;
                postCellRect();
            }
        }
    }

    public void setFirstPlayTime(long firstPlayTime) {
        this.firstPlayTime = firstPlayTime;
    }

    public void notifyPracticeStart() {
        RecordCommand reCommand = new RecordCommand(306);
        EventBus.getDefault().post(reCommand);
    }

    @Override
    public void onSlidingStop(long startTime, boolean isFling) {
        if (DebugLog.enabled) {
            DebugLog.debug("PracticeLyricView", "onSlidingStop mSelectSectionIndex:" + selectSectionIndex + " mShowSectionIndex:" + showSectionIndex + " mInEdit:" + inEdit + " fling:" + isFling);
        }
        // Ignored in edit mode. skipNextSlide is used up once, so the sliding stop right after
        // entering edit during a slide posts false as its second value.
        if (!inEdit) {
            boolean correctPosition = true;
            if (skipNextSlide) {
                skipNextSlide = false;
                correctPosition = false;
            }
            // Code 294's first value is true when scrolling landed on a section other than the
            // selected one, in which case the shading and the reset event move there first.
            if (selectSectionIndex != showSectionIndex) {
                showSectionRange(sections.get(showSectionIndex));
                postResetEvent();
                RecordCommand reCommand = new RecordCommand(294, new Object[]{true, correctPosition});
                EventBus.getDefault().post(reCommand);
            } else {
                RecordCommand reCommand = new RecordCommand(294, new Object[]{false, correctPosition});
                EventBus.getDefault().post(reCommand);
            }
            delayResetHighlight();
        }
    }

    /**
     * 设置选中分段
     *
     * @param index
     */
    public void setSelectSection(int index) {
        // Negative indices are not rejected and would throw in get. Shown and selected are aligned
        // here and the cell range is snapshotted for assembleCell.
        if (index < sections.size()) {
            selectSectionIndex = index;
            showSectionIndex = selectSectionIndex;
            showSectionRange(sections.get(selectSectionIndex));
            lastShowStart = showStartSectionIndex;
            lastShowEnd = showEndSectionIndex;
        }
    }

    @Override
    public void onSectionChanged(long startTime) {

    }

    public void markSectionFail() {
        sectionFailed = true;
    }

    public void updateEditRange(float startY, float endY) {
        if (inEdit) {
            // View coordinates become content coordinates by subtracting anchorY and adding
            // scrollOffset.
            setShadeRange(startY - anchorY + scrollOffset, endY - anchorY + scrollOffset, shadeColor);
            // A 15 dp inset keeps the frame edges from catching a neighbouring cell.
            startEditIndex = getCellIndexAt(0.0F, ScreenUtils.dip2px(getContext(), 15.0F) + startY);
            endEditIndex = getCellIndexAt(0.0F, endY - ScreenUtils.dip2px(getContext(), 15.0F));
            editRangeStart = startEditIndex;
            // The count is inclusive, so edit cells 4 to 6 give a span of 3; it is clamped to 1 so
            // rebuildSections never divides by 0.
            editSpan = endEditIndex - startEditIndex + 1;
            if (editSpan < 1) editSpan = 1;
            //通知新的sectionCell
            rebuildSections();
            invalidate();
        }
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        //如果进入了编辑态
        if (inEdit && isSliding()) {
            skipNextSlide = true;
        }
        if (!inEdit) {
            startEditIndex = 0;
            endEditIndex = 0;
        }
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public void setFreezeScroll(boolean freezeScroll) {
        this.freezeScroll = freezeScroll;
    }

    /**
     * 设置固定值
     *
     * @param fixedTime
     * @param useFixedTime
     */
    public void setFixedTime(long fixedTime, boolean useFixedTime) {
        this.fixedTime = fixedTime;
        this.useFixedTime = useFixedTime;
        // Pushes fixedTime even when useFixedTime is false, because the field is set before the
        // call.
        setCurrentTime(this.fixedTime);
    }

    @Override
    protected boolean isCustomScrollEnabled() {
        return false;
    }

    @Override
    protected boolean isScrollFrozen() {
        return freezeScroll;
    }

    public void delayResetHighlight() {
        postResetDelayed(1500L);
    }

    @Override
    public void setCurrentTime(long time) {
        if (useFixedTime) {
            super.setCurrentTime(fixedTime);
        } else {
            super.setCurrentTime(time);
        }
    }

    public Section nextSection() {
        // Advances the selection by one without a bound check of its own and returns the new
        // section.
        selectSectionIndex += 1;
        setSelectSection(selectSectionIndex);
        return sections.get(selectSectionIndex);
    }

    public boolean isLastSection() {
        return selectSectionIndex == (sections.size() - 1);
    }

    public int getSelectSectionIndex() {
        return selectSectionIndex;
    }

    public int getShowStartSectionIndex() {
        return showStartSectionIndex;
    }

    public int getShowEndSectionIndex() {
        return showEndSectionIndex;
    }

    @Override
    public LyricCell findCellByTime(long time) {
        if (lyricCells == null || lyricCells.size() == 0) {
            return null;
        }
        for (int i = 0; i < lyricCells.size(); i++) {
            LyricCell cell = (LyricCell) lyricCells.get(i);
            // Returns the first cell whose [start, end) contains the time; a time in a gap between
            // cells gives null.
            if (cell != null && cell.getStartTime() <= time && time < cell.getEndTime()) {
                return cell;
            }
        }
        return null;
    }

    @Override
    protected int getTopOffset(int index) {
        // Ignores index and returns the index of the cell at the top edge of the view.
        return getCellIndexAt(0.0F, 0.0F);
    }

    @Override
    protected int getBottomOffset(int index) {
        // Ignores index and returns the index of the cell at the bottom edge of the view.
        return getCellIndexAt(0.0F, (float) getHeight());
    }


}

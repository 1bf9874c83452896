/*
 * Builds the chorus part list for the recording screen: entities for lyric rows, each with begin
 * and end times, the row's joined words, a sing role and an enabled flag that marks where a new
 * part starts. buildDepartsFromTags assigns roles from server tag sections, using buildDepartList
 * or buildDepartListWithGender according to the tag type, a same-sex check and the logged-in
 * user's sex. buildDepartsByCount alternates roles in fixed blocks of rows. A single shared
 * instance keeps the lyric data, player info, chorus type and result list of the latest call for
 * the private helpers, so each public call replaces that state.
 */
package com.zaltatro.ktv.android.record.b;

import android.text.TextUtils;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 合唱录制分段
 */
public class ChorusRecordDepartHelper {
    // 单实例
    private static ChorusRecordDepartHelper instance = new ChorusRecordDepartHelper();

    // 歌词内容
    private LyricData lyricData;
    // 合唱录制歌词实体
    private ChorusLyricEntity lyricEntity;
    // 玩家信息
    private KtvPlayerInfoEntity playerInfo;
    // 合唱类型
    private int chorusType = -1;
    // 同性合唱标记
    private boolean sameGender = false;
    private boolean genderChecked = false;
    // 合唱分段列表
    private ArrayList<ChorusRecordDepartEntity> departList;

    public static ChorusRecordDepartHelper getInstance() {
        return instance;
    }

    private ChorusRecordDepartHelper() {
    }

    /**
     * 通过服务器返回的tag获取分段列表
     *
     * @param lyricData   歌词数据
     * @param tagList     时间标签数组
     * @param playerInfo  玩家信息
     * @param chorusType  合唱类型
     */
    public ArrayList<ChorusRecordDepartEntity> buildDepartsFromTags(LyricData lyricData, ChorusLyricEntity tagList, KtvPlayerInfoEntity playerInfo, int chorusType) {
        // Missing lyric data or tags return null and leave the state of the previous call
        // untouched.
        if (null == lyricData || null == tagList) {
            return null;
        }
        departList = new ArrayList<ChorusRecordDepartEntity>();
        this.lyricData = lyricData;
        this.lyricEntity = tagList;
        this.playerInfo = playerInfo;
        this.chorusType = chorusType;
        // Every section must carry at least one tag, since the helpers below call getTags().get(0)
        // without a check.
        List<Section> sections = this.lyricEntity.getTags();

        // 根据标签计算分段
        if (detectFlagType(sections) == ChorusRecordDepartEntity.SingFlag.NUM_FLAG) {
            // 合唱类型为序号
            buildDepartList(sections, ChorusRecordDepartEntity.SingFlag.NUM_FLAG);
        } else {
            // 合唱类型为性别
            // 先检查是否为同性合唱
            checkSameGender(sections);
            // Same-sex tag sets, and users whose sex matches the chorus type, use the second tag
            // of each section. Otherwise roles come from the first tag through buildDepartList.
            if (sameGender) {
                // 同性合唱，固定性别分段
                buildDepartListWithGender(sections, ChorusRecordDepartEntity.SingFlag.GENDER_FLAG);
            } else {
                // 异性合唱, 检查登录用户与合唱性别类型是否一致
                if (isPlayerGenderMatch()) {
                    if (DebugLog.isDebug) {
                        DebugLog.debug("ChorusRecordDepartHelper", "");
                    }
                    buildDepartListWithGender(sections, ChorusRecordDepartEntity.SingFlag.GENDER_FLAG);
                } else {
                    buildDepartList(sections, ChorusRecordDepartEntity.SingFlag.GENDER_FLAG);
                }
            }
        }
        return departList;
    }

    /**
     * 检查合唱类型
     */
    private ChorusRecordDepartEntity.SingFlag detectFlagType(List<Section> sections) {
        // Returns at the first section whose first tag decides the type; if none does, NUM_FLAG is
        // the default.
        ChorusRecordDepartEntity.SingFlag singFlag = ChorusRecordDepartEntity.SingFlag.NUM_FLAG;
        for (Section section : sections) {
            String singType = section.getTags().get(0).trim();
            if ("1".equals(singType) || "2".equals(singType)) {
                // 序号合唱标记
                singFlag = ChorusRecordDepartEntity.SingFlag.NUM_FLAG;
                break;
            } else if ("".equals(singType) || "".equals(singType)) {
                // 性别合唱标记
                singFlag = ChorusRecordDepartEntity.SingFlag.GENDER_FLAG;
                break;
            }
        }
        return singFlag;
    }

    /**
     * 检查是否为同一性别的合唱
     */
    private void checkSameGender(List<Section> sections) {
        // The list must not be empty. Sections tagged 0 are skipped. A non-0 tag sets sameGender
        // true when the previous one was 0 or equal to it, and the scan stops with false at the
        // first non-0 tag that differs from the previous non-0 one. Example: tags 0, x, x give
        // true, while 0, x, y give false.
        String lastGenderFlag = sections.get(0).getTags().get(0).trim();
        for (Section section : sections) {
            if ("0".equals(section.getTags().get(0).trim())) {
                continue;
            }
            if (!"0".equals(lastGenderFlag) && !lastGenderFlag.equals(section.getTags().get(0).trim())) {
                sameGender = false;
                break;
            } else {
                sameGender = true;
            }
            lastGenderFlag = section.getTags().get(0).trim();
        }
        if (DebugLog.isDebug) {
            DebugLog.info("ChorusRecordDepartHelper", "isSameGenderFlag:" + sameGender);
        }
    }

    /**
     * 检查本地用户与合唱性别类型是否一致
     */
    private boolean isPlayerGenderMatch() {
        // True only for a logged-in user with player info and a set chorus type. The user's sex
        // must equal chorusType, or form the pair sex 0 with type 2, or sex 2 with type 0.
        return AccountManager.isLogin()
                && playerInfo != null
                && chorusType != -1
                && (playerInfo.sex == chorusType
                || (playerInfo.sex == 0 && chorusType == 2)
                || (playerInfo.sex == 2 && chorusType == 0));
    }

    /**
     * 通过性别标签分配演唱角色
     * @param singType
     * @param entity
     */
    private void assignSingRoleByTag(String singType, ChorusRecordDepartEntity entity) {
        // With chorusType 1 the tag compared here maps to the default role and any other tag to
        // I_SING; for every other type the mapping is reversed.
        if (1 == chorusType) {
            if (("").equals(singType)) {
                assignDefaultRole(entity);
            } else {
                entity.setSingRole(ChorusRecordDepartEntity.SingRole.I_SING);
            }
        } else {
            if (("").equals(singType)) {
                entity.setSingRole(ChorusRecordDepartEntity.SingRole.I_SING);
            } else {
                assignDefaultRole(entity);
            }
        }
    }

    /**
     * 根据标签数组，构建合唱分段列表
     *
     * @param sections
     * @param singFlag 合唱类型
     */
    private void buildDepartList(List<Section> sections, ChorusRecordDepartEntity.SingFlag singFlag) {
        // Rows are read from three arrays indexed alike, and each row's words are joined into its
        // description.
        long[] beginItems = lyricData.getRowBeginTimes();
        long[] durationItems = lyricData.getRowDurations();
        String[][] wordItems = lyricData.getWords();
        String lastSingFlag = "";
        for (int i = 0; i < beginItems.length - 1; i++) {
            long beginItem = beginItems[i];
            long endItem = beginItems[i] + durationItems[i];
            long splitTime = beginItem;
            // 取上一行结束时间与本行开始时间中较晚者
            if (i >= 1) {
                // Example: the previous row runs from 1000 for 2500 ms to 3500 and this row begins
                // at 3200, so splitTime is 3500 and the row is placed by where the previous row
                // ends.
                long end = beginItems[i - 1] + durationItems[i - 1];
                if (end > beginItem) {
                    splitTime = end;
                } else {
                    splitTime = beginItems[i];
                }
            } else {
                splitTime = beginItems[i];
            }
            ChorusRecordDepartEntity departEntity = new ChorusRecordDepartEntity();
            departEntity.setDepartType((int) beginItem);
            departEntity.setDepartNumber((int) endItem);
            departEntity.setSingFlag(singFlag);

            StringBuilder departStr = new StringBuilder();
            for (int ii = 0; ii < wordItems[i].length; ++ii) {
                departStr.append(wordItems[i][ii]);
            }
            departEntity.setDepartDesc(departStr.toString());

            // The row goes to the first section whose half-open range from start to end contains
            // splitTime; a row inside no section gets no entity.
            for (Section section : sections) {
                int start = section.getStart();
                int end = section.getEnd();
                if (splitTime >= start && splitTime < end) {
                    String singType = section.getTags().get(0).trim();
                    // Tag 1 takes its role from chorusType through assignDefaultRole; a tag
                    // outside the handled ones sets no role here.
                    if ("1".equals(singType)) {
                        assignDefaultRole(departEntity);
                    } else if ("2".equals(singType)) {
                        // 标识"2"代表我唱
                        departEntity.setSingRole(ChorusRecordDepartEntity.SingRole.I_SING);
                    } else if ("".equals(singType) || "".equals(singType)) {
                        assignSingRoleByTag(singType, departEntity);
                    } else if ("0".equals(singType)) {
                        // 标识"0"代表合唱
                        departEntity.setSingRole(ChorusRecordDepartEntity.SingRole.CHORUS_SING);
                    }

                    String lyricTag = section.getTags().get(0);
                    // The raw first tag is compared with the previous matched row's tag. With tags
                    // 1, 1, 2 the rows come out enabled, disabled, enabled, marking the first row
                    // of each part.
                    if (!lyricTag.equals(lastSingFlag)) {
                        lastSingFlag = section.getTags().get(0);
                        departEntity.setEnabled(true);
                    } else {
                        departEntity.setEnabled(false);
                    }
                    departList.add(departEntity);
                    break;
                }
            }
        }
    }

    /**
     * 根据性别标签数组，构建合唱分段列表
     *
     * @param sections
     * @param singFlag
     */
    private void buildDepartListWithGender(List<Section> sections, ChorusRecordDepartEntity.SingFlag singFlag) {
        long[] beginItems = lyricData.getRowBeginTimes();
        long[] durationItems = lyricData.getRowDurations();
        String[][] wordItems = lyricData.getWords();
        String lastSingFlag = "";
        String lastGenderFlag0 = "";
        String los = "", loo = "";
        for (int i = 0; i < beginItems.length - 1; i++) {
            // Unlike buildDepartList, this places the row by its own begin time, with no overlap
            // adjustment.
            long splitTime = beginItems[i];
            long beginItem = beginItems[i];
            long endItem = beginItems[i] + durationItems[i];
            ChorusRecordDepartEntity departEntity = new ChorusRecordDepartEntity();
            departEntity.setDepartType((int) beginItem);
            departEntity.setDepartNumber((int) endItem);
            departEntity.setSingFlag(singFlag);

            StringBuilder departStr = new StringBuilder();
            for (int ii = 0; ii < wordItems[i].length; ++ii) {
                departStr.append(wordItems[i][ii]);
            }
            departEntity.setDepartDesc(departStr.toString());
            for (Section section : sections) {
                int start = section.getStart();
                int end = section.getEnd();
                if (splitTime >= start && splitTime < end) {
                    String singType0 = section.getTags().get(0).trim();
                    String singType1 = "";
                    // With a second tag present, the first value seen becomes los and the first
                    // different value becomes loo. los rows take the default role and loo rows
                    // take I_SING, while a third value sets no role. Example: second tags p, q, p
                    // give default, I_SING, default.
                    if (section.getTags().size() > 1) {
                        singType1 = section.getTags().get(1);
                        if (TextUtils.isEmpty(los)) {
                            los = singType1;
                        }
                        if (TextUtils.isEmpty(loo) && !singType1.equals(los)) {
                            loo = singType1;
                        }
                        if (los.equals(singType1)) {
                            assignDefaultRole(departEntity);
                        } else if (loo.equals(singType1)) {
                            departEntity.setSingRole(ChorusRecordDepartEntity.SingRole.I_SING);
                        }
                        // Recording the first tag here means a following one-tag row with the same
                        // first tag starts out disabled.
                        lastGenderFlag0 = section.getTags().get(0);
                        String lyricTag1 = section.getTags().get(1);
                        // The enabled flag marks a change in the second tag between consecutive
                        // two-tag rows.
                        if (!lyricTag1.equals(lastSingFlag)) {
                            lastSingFlag = section.getTags().get(1);
                            departEntity.setEnabled(true);
                        } else {
                            departEntity.setEnabled(false);
                        }
                        departList.add(departEntity);
                    } else {
                        // Clearing lastSingFlag makes the next two-tag row start a new part even
                        // if its second tag matches the one before.
                        lastSingFlag = "";
                        if ("0".equals(singType0)) {
                            // 标识"0"代表合唱
                            departEntity.setSingRole(ChorusRecordDepartEntity.SingRole.CHORUS_SING);
                        }
                        String lyricTag0 = section.getTags().get(0);
                        // A one-tag row is enabled when its first tag differs from the last first
                        // tag seen in either branch.
                        if (!lyricTag0.equals(lastGenderFlag0)) {
                            lastGenderFlag0 = section.getTags().get(0);
                            departEntity.setEnabled(true);
                        } else {
                            departEntity.setEnabled(false);
                        }
                        departList.add(departEntity);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 指定演唱者角色
     * @param departEntity
     */
    private void assignDefaultRole(ChorusRecordDepartEntity departEntity) {
        // chorusType 0 gives SHE_SING and 1 gives HE_SING; any other value, including the unset
        // -1, gives IT_SING.
        if (chorusType == 0) {
            departEntity.setSingRole(ChorusRecordDepartEntity.SingRole.SHE_SING);
        } else if (1 == chorusType) {
            departEntity.setSingRole(ChorusRecordDepartEntity.SingRole.HE_SING);
        } else {
            departEntity.setSingRole(ChorusRecordDepartEntity.SingRole.IT_SING);
        }
    }

    /**
     * 根据歌词填充数量均衡分配分段
     *
     * @param lyricData      歌词
     * @param playerInfo     歌手信息
     * @param chorusType     合唱类型
     * @param departInterval 分段间隔
     */
    public ArrayList<ChorusRecordDepartEntity> buildDepartsByCount(LyricData lyricData, KtvPlayerInfoEntity playerInfo, int chorusType, int departInterval) {
        if (null == lyricData) {
            return null;
        }
        // A non-positive interval returns null, which also keeps the i % departInterval and i /
        // departInterval steps below from dividing by zero.
        if (departInterval <= 0) {
            return null;
        }
        // This path leaves lyricEntity alone, so that field keeps the value from an earlier
        // buildDepartsFromTags call.
        departList = new ArrayList<ChorusRecordDepartEntity>();
        this.lyricData = lyricData;
        this.playerInfo = playerInfo;
        this.chorusType = chorusType;

        long[] beginItems = lyricData.getRowBeginTimes();
        long[] durationItems = lyricData.getRowDurations();
        String[][] wordItems = lyricData.getWords();
        int lastSingType = 1;
        for (int i = 0; i < beginItems.length - 1; i++) {
            long beginItem = beginItems[i];
            long endItem = beginItems[i] + durationItems[i];
            long splitTime = beginItem;
            if (i >= 1) {
                long end = beginItems[i - 1] + durationItems[i - 1];
                if (end > beginItem) {
                    splitTime = beginItem;
                } else {
                    splitTime = beginItems[i];
                }
            } else {
                splitTime = beginItems[i];
            }
            ChorusRecordDepartEntity departEntity = new ChorusRecordDepartEntity();
            departEntity.setDepartType((int) beginItem);
            departEntity.setDepartNumber((int) endItem);
            departEntity.setSingFlag(ChorusRecordDepartEntity.SingFlag.NUM_FLAG);

            StringBuilder departStr = new StringBuilder();
            for (int ii = 0; ii < wordItems[i].length; ++ii) {
                departStr.append(wordItems[i][ii]);
            }
            departEntity.setDepartDesc(departStr.toString());

            // Rows form blocks of departInterval. Each block's first row is enabled and picks its
            // role from the block index, and later rows in the block copy lastSingType. Example
            // with interval 3: rows 0 to 2 take the default role, rows 3 to 5 take I_SING since 3
            // / 3 is odd, and rows 6 to 8 take the default role again.
            if (i == 0) {
                departEntity.setEnabled(true);
                assignDefaultRole(departEntity);
                lastSingType = 1;
            } else if (i % departInterval == 0) {
                departEntity.setEnabled(true);
                lastSingType = i / departInterval % 2 == 0 ? 1 : 2;
                if (lastSingType == 1) {
                    assignDefaultRole(departEntity);
                } else {
                    departEntity.setSingRole(ChorusRecordDepartEntity.SingRole.I_SING);
                }
            } else {
                departEntity.setEnabled(false);
                if (lastSingType == 1) {
                    assignDefaultRole(departEntity);
                } else {
                    departEntity.setSingRole(ChorusRecordDepartEntity.SingRole.I_SING);
                }
            }
            departList.add(departEntity);
        }
        return departList;
    }
}

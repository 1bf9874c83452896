/*
 * Turns timed lyric lines into a list of entities. Each entity holds the line's start and end
 * times, its joined text, a singer role and a flag marking the first line of a section.
 * buildEntities takes the roles from chorus lyric sections tagged with numbers ("1", "2", "0") or
 * genders ("f", "m"). buildEntitiesByInterval alternates roles every given number of lines. A
 * single shared instance keeps the inputs and the result of the last build in fields, and each
 * build overwrites them. release empties the last result.
 */
package com.zaltatro.ktv.android.record.chorus;

import android.text.TextUtils;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从合唱歌词信息中的Tag信息，分割成只包含自己声音的歌词
 */
public class ChorusRecordDepartHelper {

	/** instance */
	private static ChorusRecordDepartHelper instance = new ChorusRecordDepartHelper();
	/** all entities */
	private ArrayList<ChorusRecordDepartEntity> departEntities;
	/** 歌词信息 */
	private LyricData lyricData;
	/**
	 * Holds the tagged time sections. Only buildEntities sets it.
	 */
	private ChorusLyricEntity chorusLyric;
	/** 歌手信息 */
	private KtvPlayerInfoEntity playerInfo;
	/** 歌手类型 */
	private int playerType = -1;
	/** 性别标记是否全部相同 */
	private boolean isSameGenderFlag = false;
	@SuppressWarnings("unused")
	private boolean isChorusFlag = false;

	private ChorusRecordDepartHelper() {
	}

	public static ChorusRecordDepartHelper getInstance() {
		return instance;
	}

	/**
	 * 设置参数，生成分段歌词
	 */
	public ArrayList<ChorusRecordDepartEntity> buildEntities(LyricData lyricData, ChorusLyricEntity chorusLyric, KtvPlayerInfoEntity playerInfo, int playerType) {
		// The returned list is the instance's own field, so a later build or release replaces or
		// empties it.
		if (lyricData == null || chorusLyric == null) {
			return null;
		}
		this.departEntities = new ArrayList<ChorusRecordDepartEntity>();
		this.lyricData = lyricData;
		this.chorusLyric = chorusLyric;
		this.playerInfo = playerInfo;
		this.playerType = playerType;

		List<Section> sections = this.chorusLyric.getTags();
		// The tag type picks the split. Number tags use one tag per section. Gender tags use the
		// second tag to tell singers apart when all genders match or the user's sex fits
		// playerType; otherwise the gender tags alone decide.
		if (this.detectFlagType(sections) == ChorusRecordDepartEntity.FlagType.NUM_FLAG) {
			fillSingleTagEntities(sections, ChorusRecordDepartEntity.FlagType.NUM_FLAG);
		} else if (detectFlagType(sections) == ChorusRecordDepartEntity.FlagType.GENDER_FLAG) {
			checkSameGender(sections);
			if (isSameGenderFlag) {
				fillDualTagEntities(sections, ChorusRecordDepartEntity.FlagType.GENDER_FLAG);
			} else {
				if (isGenderCombinationValid()) {
					if (DebugLog.isDebug) {
						DebugLog.log("ChorusRecordDepartHelper", "歌词为男女对唱, A,B用户性别相同，则对方(合唱发起者A)先唱");
					}
					fillDualTagEntities(sections, ChorusRecordDepartEntity.FlagType.GENDER_FLAG);
				} else {
					fillSingleTagEntities(sections, ChorusRecordDepartEntity.FlagType.GENDER_FLAG);
				}
			}
		}

		return this.departEntities;
	}

	/**
	 * get the lyric Tag type(number , gender..)
	 */
	private ChorusRecordDepartEntity.FlagType detectFlagType(List<Section> sections) {
		// The first section whose first tag is "1", "2", "f" or "m" decides the type, and sections
		// with other tags are skipped. For example, tags "0", "m", "1" give GENDER_FLAG. An empty
		// list, or one without such tags, gives NUM_FLAG.
		for (Section section : sections) {
			String senTag = section.getTags().get(0);
			senTag = senTag.trim();
			if ("1".equals(senTag) || "2".equals(senTag)) {
				return ChorusRecordDepartEntity.FlagType.NUM_FLAG;
			} else if ("f".equals(senTag) || "m".equals(senTag)) {
				return ChorusRecordDepartEntity.FlagType.GENDER_FLAG;
			}
		}
		return ChorusRecordDepartEntity.FlagType.NUM_FLAG;
	}

	private void checkSameGender(List<Section> sections) {
		// This needs at least one section, and each section needs at least one tag. Sections
		// tagged "0" are ignored for the comparison, also when one comes first: "0","m","m"
		// gives true.
		String lastTag = sections.get(0).getTags().get(0);
		lastTag = lastTag.trim();
		for (Section section : sections) {
			String senTag = section.getTags().get(0);
			senTag = senTag.trim();
			if ("0".equals(senTag)) {
				continue;
			}
			// For example, tags "m", "f" set the flag false and stop. If every section is "0", the
			// flag is never written and keeps its value from an earlier call.
			if (!"0".equals(lastTag) && !lastTag.equals(senTag)) {
				this.isSameGenderFlag = false;
				break;
			}
			this.isSameGenderFlag = true;
			lastTag = section.getTags().get(0);
			lastTag = lastTag.trim();
		}
		if (DebugLog.isDebug) {
			DebugLog.logDetail("ChorusRecordDepartHelper", "isSameGenderFlag:" + this.isSameGenderFlag);
		}
	}

	/**
	 * 用户性别与歌手类型是否匹配（相同，或者0与2互相匹配）
	 */
	private boolean isGenderCombinationValid() {
		// Returns false when not logged in or when player info or type is missing. Otherwise it
		// returns true when sex equals playerType, or when one is 0 and the other 2; for example,
		// sex 0 with type 2 gives true.
		if (!UserInfoHelper.isLoggedIn() || playerInfo == null || playerType == -1) {
			return false;
		}
		if (playerInfo.sex == this.playerType || (playerInfo.sex == 0 && this.playerType == 2) || (playerInfo.sex == 2 && this.playerType == 0)) {
			return true;
		}

		return false;
	}

	/**
	 * 根据性别tag指定角色
	 */
	private void assignSingerTag(String senTag, ChorusRecordDepartEntity entity) {
		// With playerType 1, "m" lines go to the other singer and all other lines go to the user.
		// With any other type this is reversed.
		if (1 == this.playerType) {
			if ("m".equals(senTag)) {
				assignSingerByPlayerType(entity);
			} else {
				entity.setSingerType(ChorusRecordDepartEntity.SingerType.I_SING);
			}
		} else {
			if ("m".equals(senTag)) {
				entity.setSingerType(ChorusRecordDepartEntity.SingerType.I_SING);
			} else {
				assignSingerByPlayerType(entity);
			}
		}
	}

	/**
	 * 数字合唱以及性别合唱时基于0，1,2，f,m的分角色的歌词
	 */
	private void fillSingleTagEntities(List<Section> sections, ChorusRecordDepartEntity.FlagType tagType) {
		long[] times = lyricData.getStartTimes();
		long[] durations = lyricData.getDurations();
		String[][] lyrics = lyricData.getWords();
		long lastStart = 0;
		String lastTag = "";
		for (int i = 0; i < times.length - 1; i++) {
			lastStart = times[i];
			long lastEnd = times[i] + durations[i];
			long nextStart = times[i];
			if (i >= 1) {// 与上一行重叠时取上一行的结束时间
				long lastEnd2 = times[i - 1] + durations[i - 1];
				if (lastEnd2 > lastStart) {
					nextStart = lastEnd2;
				} else {
					nextStart = times[i];
				}
			}

			ChorusRecordDepartEntity departEntity = new ChorusRecordDepartEntity();
			departEntity.setStartTime((int) lastStart);
			departEntity.setEndTime((int) lastEnd);
			departEntity.setFlagType(tagType);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < lyrics[i].length; j++) {
				sb.append(lyrics[i][j]);
			}
			departEntity.setLyric(sb.toString());

			for (Section section : sections) {
				int start = section.getStart();
				int end = section.getEnd();
				if (nextStart >= start && nextStart < end) {
					String senTag = section.getTags().get(0);
					senTag = senTag.trim();
					if ("1".equals(senTag)) {
						assignSingerByPlayerType(departEntity);
					} else if ("2".equals(senTag)) {
						departEntity.setSingerType(ChorusRecordDepartEntity.SingerType.I_SING);
					} else if ("f".equals(senTag) || "m".equals(senTag)) {
						assignSingerTag(senTag, departEntity);
					} else {
						if ("0".equals(senTag)) {
							departEntity.setSingerType(ChorusRecordDepartEntity.SingerType.CHORUS_SING);
						}
					}

					// The untrimmed first tag is compared with that of the previous kept line, so
					// a change of tag starts a new section.
					if (!section.getTags().get(0).equals(lastTag)) {
						lastTag = section.getTags().get(0);
						departEntity.setFirstOfSection(true);
					} else {
						departEntity.setFirstOfSection(false);
					}
					departEntities.add(departEntity);
					break;
				}
			}

		}
	}

	/**
	 * 按第二个tag区分两位演唱者
	 */
	private void fillDualTagEntities(List<Section> sections, ChorusRecordDepartEntity.FlagType tagType) {
		// Sections are matched on the line's own start, with no overlap adjustment. The first
		// second-tag value seen goes to the other singer and the next different value goes to the
		// user. For example, "a", "b", "a" give other, user, other. Any third value gets no singer
		// type.
		long[] times = lyricData.getStartTimes();
		long[] durations = lyricData.getDurations();
		String[][] lyrics = lyricData.getWords();
		long lastStart = 0;
		String lastTag = "";
		String lastSecondTag = "";
		String firstSecondTag = "";
		String otherSecondTag = "";
		for (int i = 0; i < times.length - 1; i++) {
			lastStart = times[i];
			long lastEnd = times[i] + durations[i];
			ChorusRecordDepartEntity departEntity = new ChorusRecordDepartEntity();
			departEntity.setStartTime((int) lastStart);
			departEntity.setEndTime((int) lastEnd);
			departEntity.setFlagType(tagType);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < lyrics[i].length; j++) {
				sb.append(lyrics[i][j]);
			}
			departEntity.setLyric(sb.toString());
			for (Section section : sections) {
				int start = section.getStart();
				int end = section.getEnd();
				if (lastStart >= start && lastStart < end) {
					String senTag = section.getTags().get(0);
					senTag = senTag.trim();
					if (section.getTags().size() > 1) {
						String secondTag = section.getTags().get(1);
						if (TextUtils.isEmpty(firstSecondTag)) {
							firstSecondTag = secondTag;
						}
						if (TextUtils.isEmpty(otherSecondTag) && !secondTag.equals(firstSecondTag)) {
							otherSecondTag = secondTag;
						}
						if (firstSecondTag.equals(secondTag)) {
							assignSingerByPlayerType(departEntity);
						} else if (otherSecondTag.equals(secondTag)) {
							departEntity.setSingerType(ChorusRecordDepartEntity.SingerType.I_SING);
						}

						// Recorded here as well, so a following one-tag section compares its tag
						// against this one.
						lastTag = section.getTags().get(0);
						if (!section.getTags().get(1).equals(lastSecondTag)) {
							lastSecondTag = section.getTags().get(1);
							departEntity.setFirstOfSection(true);
						} else {
							departEntity.setFirstOfSection(false);
						}
						departEntities.add(departEntity);
					} else {
						// Reset so that the next two-tag section always starts a new section.
						lastSecondTag = "";
						if ("0".equals(senTag)) {
							departEntity.setSingerType(ChorusRecordDepartEntity.SingerType.CHORUS_SING);
						}
						if (!section.getTags().get(0).equals(lastTag)) {
							lastTag = section.getTags().get(0);
							departEntity.setFirstOfSection(true);
						} else {
							departEntity.setFirstOfSection(false);
						}
						departEntities.add(departEntity);
					}

					break;
				}
			}

		}
	}

	/**
	 * 根据歌手类型指定唱歌角色
	 */
	private void assignSingerByPlayerType(ChorusRecordDepartEntity departEntity) {
		if (this.playerType == 0) {// 女
			departEntity.setSingerType(ChorusRecordDepartEntity.SingerType.SHE_SING);
		} else if (1 == this.playerType) {// 男
			departEntity.setSingerType(ChorusRecordDepartEntity.SingerType.HE_SING);
		} else {
			departEntity.setSingerType(ChorusRecordDepartEntity.SingerType.IT_SING);
		}
	}

	/**
	 * 通过指定间隔值，分割歌词
	 * 
	 * @param lyricData
	 *            歌词文件
	 * @param playerInfo
	 *            指定的Player
	 * @param chantWay
	 *            指定该Player的演唱方式
	 * @param interval
	 *            间隔值
	 * @return 参数无效时返回null
	 */
	public ArrayList<ChorusRecordDepartEntity> buildEntitiesByInterval(LyricData lyricData, KtvPlayerInfoEntity playerInfo, int chantWay, int interval) {
		if (lyricData == null) {
			return null;
		}
		if (interval <= 0) {
			return null;
		}

		this.departEntities = new ArrayList<ChorusRecordDepartEntity>();
		this.lyricData = lyricData;
		this.playerInfo = playerInfo;
		this.playerType = chantWay;
		// 1 marks the other singer and 2 the user. The flag carries the current role to the lines
		// between switch points.
		int theFirstSingerFlag = 1;

		long[] times = this.lyricData.getStartTimes();
		long[] durations = this.lyricData.getDurations();
		String[][] lyrics = this.lyricData.getWords();
		long lastStart = 0;

		for (int i = 0; i < times.length - 1; i++) {
			lastStart = times[i];
			long lastEnd = times[i] + durations[i];
			long nextStart = times[i];
			if (i >= 1) {
				long lastEnd2 = times[i - 1] + durations[i - 1];
				if (lastEnd2 > lastStart) {
					nextStart = lastStart;
				} else {
					nextStart = times[i];
				}
			}

			ChorusRecordDepartEntity departEntity = new ChorusRecordDepartEntity();
			departEntity.setStartTime((int) lastStart);
			departEntity.setEndTime((int) lastEnd);
			departEntity.setFlagType(ChorusRecordDepartEntity.FlagType.NUM_FLAG);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < lyrics[i].length; j++) {
				sb.append(lyrics[i][j]);
			}
			departEntity.setLyric(sb.toString());

			// 指定第i个entity的唱歌角色
			if (i == 0) {// 第一段歌词
				departEntity.setFirstOfSection(true);
				assignSingerByPlayerType(departEntity);
				theFirstSingerFlag = 1;
			} else {
				if (i % interval == 0) {// 到达间隔时切换角色
					departEntity.setFirstOfSection(true);
					if ((i / interval) % 2 == 0) {
						assignSingerByPlayerType(departEntity);
						theFirstSingerFlag = 1;
					} else {
						departEntity.setSingerType(ChorusRecordDepartEntity.SingerType.I_SING);
						theFirstSingerFlag = 2;
					}
				} else {
					departEntity.setFirstOfSection(false);
					if (theFirstSingerFlag == 2) {
						departEntity.setSingerType(ChorusRecordDepartEntity.SingerType.I_SING);
					} else {
						assignSingerByPlayerType(departEntity);
					}

				}
			}

			departEntities.add(departEntity);
		}

		return this.departEntities;
	}

	/**
	 * The list is emptied in place, so a list returned by an earlier build is emptied as well.
	 * playerType and isSameGenderFlag keep their values.
	 */
	public void release() {
		if (departEntities != null) {
			departEntities.clear();
			departEntities = null;
		}
		lyricData = null;
		chorusLyric = null;
		playerInfo = null;

	}
}

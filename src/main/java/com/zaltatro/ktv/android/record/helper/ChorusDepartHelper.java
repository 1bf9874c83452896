/*
 * Turns a song's timed lyric lines into chorus entries, one per line, each saying who sings the
 * line and whether it starts a new part. buildDeparts reads the tags of a chorus lyric's sections
 * and picks a fill routine by tag kind and by a gender check. buildDepartsByInterval ignores tags
 * and switches singer every fixed number of lines. Both build methods store their inputs and the
 * result in fields of one shared instance, and the fill routines read those fields. release clears
 * what the last build left there.
 */
package com.zaltatro.ktv.android.record.helper;

import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity.FlagKind;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity.SingRole;

import java.util.ArrayList;
import java.util.List;

import static com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity.FlagKind.NUM_FLAG;

/**
 *<pre>
 * 类别: 辅助类
 * 用途: 合唱歌词段落工具类
 *</pre>
 */
public class ChorusDepartHelper
{
	/**
	 * One instance is shared by every caller, and each build call overwrites its fields, so two
	 * builds that overlap would read each other's inputs.
	 */
	private static ChorusDepartHelper instance = new ChorusDepartHelper();
	private LyricData lyricData;
	private ArrayList<ChorusRecordDepartEntity> departEntities;
	private ChorusLyricEntity chorusLyricEntity;
	private KtvPlayerInfoEntity playerInfo;
	/**
	 * -1 is the starting value; it makes isGenderMatched return false and makes
	 * assignDefaultSinger choose IT_SING.
	 */
	private int playerGender = -1;
	/**
	 * Set by checkSameGender and read by buildDeparts right after that call.
	 */
	private boolean isSameGender = false;
	private boolean initialized = false;

	private ChorusDepartHelper()
	{
	}

	public static ChorusDepartHelper getInstance()
	{
		return instance;
	}

	/**
	 * Returns null if lyricData or chorusLyricEntity is null. Numeric tags are filled line by
	 * line. With gender tags, lines are grouped by their second tag when every gendered section
	 * shares one gender or when the user's gender matches playerGender; otherwise each line gets a
	 * singer from its own gender tag. The returned list is the field itself, so release empties it
	 * for the caller too.
	 */
	public ArrayList<ChorusRecordDepartEntity> buildDeparts(LyricData lyricData,
	                                                        ChorusLyricEntity chorusLyricEntity,
	                                                        KtvPlayerInfoEntity playerInfo,
	                                                        int playerGender)
	{
		if (lyricData == null) return null;
		if (chorusLyricEntity == null) return null;
		departEntities = new ArrayList<>();
		this.lyricData = lyricData;
		this.chorusLyricEntity = chorusLyricEntity;
		this.playerInfo = playerInfo;
		this.playerGender = playerGender;
		List<Section> sec = this.chorusLyricEntity.getTags();
		// Both calls to detectFlagType see the same tags and give the same kind; an empty tag list
		// counts as NUM_FLAG.
		if (detectFlagType(sec) == NUM_FLAG)
		{
			fillSectionEntries(sec, NUM_FLAG);
		}
		else if (detectFlagType(sec) == FlagKind.GENDER_FLAG)
		{
			checkSameGender(sec);//检测是否是纯男女/女男
			if (isSameGender)//合唱歌词都是男或者都是女
			{
				fillSectionEntriesByTag(sec, FlagKind.GENDER_FLAG);
			}
			else if (isGenderMatched()) //登陆用户的性别与歌词中的性别一致
			{
				if (LogUtils.isDebug) LogUtils.debug("ChorusRecordDepartHelper", "歌词为男女对唱, A,B用户性别相同，则对方(合唱发起者A)先唱");
				fillSectionEntriesByTag(sec, FlagKind.GENDER_FLAG);
			}
			else
			{
				fillSectionEntries(sec, ChorusRecordDepartEntity.FlagKind.GENDER_FLAG);
			}
		}
		return departEntities;
	}

	/**
	 * 检测歌词中的标识分类
	 *
	 * @param tags
	 * @return
	 */
	private FlagKind detectFlagType(List<Section> tags)
	{
		// The first section whose first tag is 1, 2, f or m decides the kind, and sections with
		// any other tag, such as 0, are skipped. Example: tags 0, f, 1 give GENDER_FLAG. If no
		// section decides, the result is NUM_FLAG. Every section needs at least one tag.
		for (Section section : tags)
		{
			String tag = section.getTags().get(0).trim();
			if ("1".equals(tag) || "2".equals(tag))
			{
				return NUM_FLAG;
			}
			else if ("f".equals(tag) || "m".equals(tag))
			{
				return FlagKind.GENDER_FLAG;
			}
		}
		return NUM_FLAG;
	}

	/**
	 * 检查是否都是纯男女或女男
	 *
	 * @param tags
	 */
	private void checkSameGender(List<Section> tags)
	{
		// Every section not tagged "0" must carry the same first tag as the first such section
		// for isSameGender to be true. Example: m,0,m and 0,m,m give true and m,f gives false. The
		// list must not be empty.
		Section firstSec = tags.get(0);
		String tag = firstSec.getTags().get(0).trim();
		for (Section sec : tags)
		{
			String curTag = sec.getTags().get(0).trim();
			if ("0".equals(curTag)) continue;
			if (!"0".equals(tag) && !tag.equals(sec.getTags().get(0).trim()))
			{
				isSameGender = false;
				break;
			}
			else
			{
				isSameGender = true;
				tag = sec.getTags().get(0).trim();
			}
		}

		if (LogUtils.isDebug) LogUtils.info("ChorusRecordDepartHelper", "isSameGenderFlag:" + isSameGender);
	}

	/**
	 * 判断登陆用户性别与歌词第一部分的表演者的性别是否一致
	 * @return
	 */
	private boolean isGenderMatched()
	{
		// Returns false when no user is logged in, when playerInfo is null or when playerGender is
		// -1. Besides equal values, 0 and 2 count as a match either way. So gender 2 with
		// playerGender 0 gives true, and gender 1 with playerGender 0 gives false.
		if (!UserManager.isLoggedIn())
		{
			return false;
		}
		if (playerInfo == null || playerGender == -1)
		{
			return false;
		}
		return playerInfo.gender == playerGender //性别相同
				|| (playerInfo.gender == 0 && playerGender == 2)
				|| (playerInfo.gender == 2 && playerGender == 0);
	}

	/**
	 * 按照歌词中的性别分配段落演唱者
	 *
	 * @param tag
	 * @param recordDepartEntity
	 */
	private void assignSinger(String tag, ChorusRecordDepartEntity recordDepartEntity)
	{
		// With playerGender 1, m lines go to the other singer as HE_SING and all other lines to
		// I_SING. With any other playerGender this flips: m lines go to I_SING, and other lines go
		// to the other singer as SHE_SING for 0 or IT_SING otherwise.
		if (1 == playerGender)
		{
			if ("m".equals(tag))
			{
				assignDefaultSinger(recordDepartEntity);
			}
			else
			{
				recordDepartEntity.setSingRole(SingRole.I_SING);
			}
		}
		else
		{
			if ("m".equals(tag))
			{
				recordDepartEntity.setSingRole(SingRole.I_SING);
			}
			else
			{
				assignDefaultSinger(recordDepartEntity);
			}
		}
	}

	public void release()
	{
		// This clears the same list object the last build returned. playerGender and isSameGender
		// are left as they are, and the next build sets playerGender again.
		if (departEntities != null)
		{
			departEntities.clear();
			departEntities = null;
		}
		lyricData = null;
		chorusLyricEntity = null;
		playerInfo = null;
	}

	private void fillSectionEntries(List<Section> sections, FlagKind flagKind)
	{
		// Needs a build call to have set lyricData and departEntities first; the three arrays are
		// indexed together by line.
		long[] lines = lyricData.getLineStartTimes();//每行歌词的开始时间
		long[] durations = lyricData.getLineDurations();//每行歌词的时长
		String[][] words = lyricData.getLineWords();//每行歌词的所有字
		long start, startTime;
		long end;
		String currentLabel = "";
		// The loop stops before the last line, so n lines give at most n-1 entries.
		for (int i = 0; i < lines.length - 1; i++)
		{
			start = lines[i];//歌词开始时间==段落开始时间
			end = lines[i] + durations[i];//段落结束时间
			// startTime ends up as the later of the previous line's end and this line's start.
			// Example: a line starting at 6500 after a line that ends at 7000 is looked up at
			// 7000, so a section starting at 7000 claims it.
			startTime = i >= 1 ? lines[i - 1] + durations[i - 1] : lines[i];//上一行结束时间与本行开始时间中较晚者
			if (startTime < start)
			{
				startTime = start;
			}
			ChorusRecordDepartEntity recordDepartEntity = new ChorusRecordDepartEntity();
			// The long times are cast to int: departId holds the line start and sortOrder the line
			// end.
			recordDepartEntity.setDepartId((int) start);
			recordDepartEntity.setSortOrder((int) end);
			recordDepartEntity.setFlagKind(flagKind);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < words[i].length; j++)
			{
				sb.append(words[i][j]);//当前段落的所有歌词
			}
			recordDepartEntity.setRemark(sb.toString());
			// Sections are searched in order, and the first whose half-open range [start, end)
			// holds startTime wins. A line that falls in no section is left out of the list.
			for (Section section : sections)
			{
				int sectionStartTime = section.getStart();
				int sectionEndTime = section.getEnd();
				if (startTime >= sectionStartTime && startTime < sectionEndTime)//判断在哪个歌词范围内
				{
					String tag = section.getTags().get(0).trim();
					// 1 goes to the other singer, 2 to the current user and 0 to both. Any other
					// tag leaves the role as the entity had it.
					if ("1".equals(tag))
					{
						assignDefaultSinger(recordDepartEntity);
					}
					else if ("2".equals(tag))
					{
						recordDepartEntity.setSingRole(SingRole.I_SING);
					}
					else if ("f".equals(tag) || "m".equals(tag))
					{
						assignSinger(tag, recordDepartEntity);//按照歌词中的性别分配段落演唱者
					}
					else if ("0".equals(tag))
					{
						recordDepartEntity.setSingRole(SingRole.CHORUS_SING);//合唱
					}
					// This compares the untrimmed tag with the tag of the previous matched line.
					// Only the first line of each run of equal tags is selected.
					if (!section.getTags().get(0).equals(currentLabel))
					{
						currentLabel = section.getTags().get(0);//当前歌词标记
						recordDepartEntity.setSelected(true);//标记变化
					}
					else
					{
						recordDepartEntity.setSelected(false);//标记相同
					}
					departEntities.add(recordDepartEntity);
					break;
				}
			}
		}
	}

	/**
	 * 以标记组方式分配角色
	 *
	 * @param sections
	 * @param flagKind
	 */
	private void fillSectionEntriesByTag(List<Section> sections, FlagKind flagKind)
	{
		long[] lines = lyricData.getLineStartTimes();//每行歌词的开始时间
		long[] durations = lyricData.getLineDurations();//每行歌词的时长
		String[][] words = lyricData.getLineWords();//每行歌词的所有字
		String currentLabel = "";
		long start, lineDuration;
		String firstLabel = "";
		String secondLabel = "";
		String currentGroupLabel = "";
		// Unlike fillSectionEntries, the section lookup here uses the raw line start, not the
		// later of that and the previous line's end.
		for (int i = 0; i < lines.length - 1; i++)
		{
			start = lines[i];//歌词开始时间等于段落开始时间
			lineDuration = durations[i];//每行歌词的时长
			ChorusRecordDepartEntity recordDepartEntity = new ChorusRecordDepartEntity();
			recordDepartEntity.setDepartId((int) start);
			recordDepartEntity.setSortOrder((int) (start + lineDuration));
			recordDepartEntity.setFlagKind(flagKind);
			StringBuilder stringBuilder = new StringBuilder();
			for (int j = 0; j < words[i].length; j++)
			{
				stringBuilder.append(words[i][j]);//当前段落的所有歌词
			}
			recordDepartEntity.setRemark(stringBuilder.toString());
			for (Section section : sections)
			{
				int sectionStartTime = section.getStart();
				int sectionEndTime = section.getEnd();
				if (start >= sectionStartTime && start < sectionEndTime)
				{
					String tag = section.getTags().get(0).trim();
					// A section with a second tag is grouped by that tag. The first distinct
					// second tag seen goes to the other singer and the next distinct one to
					// I_SING, and a third label gets no role. Example: sections tagged [m,A],
					// [m,A], [f,B] give other, other, I_SING, with selected true, false, true.
					if (section.getTags().size() > 1)
					{
						String secondTag = section.getTags().get(1);
						if (TextUtils.isEmpty(firstLabel))
						{
							firstLabel = secondTag;
						}
						if (TextUtils.isEmpty(secondLabel) && !secondTag.equals(firstLabel))
						{
							secondLabel = secondTag;
						}
						if (firstLabel.equals(secondTag))
						{
							assignDefaultSinger(recordDepartEntity);
						}
						else if (secondLabel.equals(secondTag))
						{
							recordDepartEntity.setSingRole(SingRole.I_SING);
						}
						// Records the first tag so that a following single-tag section with the
						// same tag is not marked as a new part.
						currentGroupLabel = section.getTags().get(0);
						if (!section.getTags().get(1).equals(currentLabel))
						{
							currentLabel = section.getTags().get(1);
							recordDepartEntity.setSelected(true);//标记变化
						}
						else
						{
							recordDepartEntity.setSelected(false);//标记相同
						}
						departEntities.add(recordDepartEntity);
					}
					else//标记单独分配角色
					{
						// Only 0 gets a role here; a lone m or f tag leaves the role unset.
						if ("0".equals(tag))
						{
							recordDepartEntity.setSingRole(SingRole.CHORUS_SING);//合唱
						}
						if (!section.getTags().get(0).equals(currentGroupLabel))
						{
							currentGroupLabel = section.getTags().get(0);
							recordDepartEntity.setSelected(true);
						}
						else
						{
							recordDepartEntity.setSelected(false);
						}
						departEntities.add(recordDepartEntity);
						// Resetting currentLabel makes the next grouped line selected, even if its
						// second tag equals the last one.
						currentLabel = "";
					}
					break;
				}
			}
		}
	}

	/**
	 * Chooses the other singer's role from playerGender: 0 gives SHE_SING, 1 gives HE_SING, and -1
	 * or any other value gives IT_SING.
	 */
	private void assignDefaultSinger(ChorusRecordDepartEntity recordDepartEntity)
	{
		if (playerGender == 0)
		{
			recordDepartEntity.setSingRole(SingRole.SHE_SING);
		}
		else if (1 == playerGender)
		{
			recordDepartEntity.setSingRole(SingRole.HE_SING);
		}
		else
		{
			recordDepartEntity.setSingRole(SingRole.IT_SING);
		}
	}

	public ArrayList<ChorusRecordDepartEntity> buildDepartsByInterval(LyricData lyricData, KtvPlayerInfoEntity playerInfo,
	                                                                  int playerGender, int interval)
	{
		if (lyricData == null)
		{
			return null;
		}
		if (interval <= 0)
		{
			return null;
		}
		departEntities = new ArrayList<>();
		this.lyricData = lyricData;
		this.playerInfo = playerInfo;
		this.playerGender = playerGender;
		int sign = 1; //2-I_SING轮次 1-默认演唱者轮次
		long[] lines = this.lyricData.getLineStartTimes();//每行歌词的开始时间
		long[] durations = this.lyricData.getLineDurations();//每行歌词的时长
		String[][] words = this.lyricData.getLineWords();//每行歌词的所有字
		long start, startTime, end;
		for (int i = 0; i < lines.length - 1; i++)
		{
			start = lines[i];//歌词开始时间==段落开始时间
			end = lines[i] + durations[i];//段落结束时间
			startTime = i >= 1 ? lines[i - 1] + durations[i - 1] : lines[i];//上一行结束时间
			if (startTime > start)
			{
				startTime = start;
			}
			ChorusRecordDepartEntity recordDepartEntity = new ChorusRecordDepartEntity();
			recordDepartEntity.setDepartId((int) start);
			recordDepartEntity.setSortOrder((int) end);
			recordDepartEntity.setFlagKind(NUM_FLAG);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < words[i].length; j++)
			{
				sb.append(words[i][j]);//当前段落的所有歌词
			}
			recordDepartEntity.setRemark(sb.toString());
			if (i == 0)
			{
				recordDepartEntity.setSelected(true);
				assignDefaultSinger(recordDepartEntity);
				sign = 1;
			}
			else if (i % interval != 0) //轮次内
			{
				recordDepartEntity.setSelected(false);
				if (sign == 2)
				{
					recordDepartEntity.setSingRole(SingRole.I_SING);
				}
				else
				{
					assignDefaultSinger(recordDepartEntity);
				}
			}
			else //新轮次开始
			{
				recordDepartEntity.setSelected(true);
				// i / interval is the block number. With interval 1 every line starts a block, so
				// roles alternate line by line.
				if ((i / interval) % 2 != 0)
				{
					recordDepartEntity.setSingRole(SingRole.I_SING);
					sign = 2;
				}
				else
				{
					assignDefaultSinger(recordDepartEntity);
					sign = 1;
				}
			}

			departEntities.add(recordDepartEntity);
		}
		return departEntities;
	}
}

/*
 * Builds RecordParam objects for chorus recording, together with the mute intervals that silence
 * either the user's recording or the second track for each sung part. The first createRecordParam
 * finds two audio files by hash, reads a voice ratio from the opus pitch JSON, and turns tagged
 * lyric sections into mute intervals shifted by lyricOffset. splitSegments walks the sung parts in
 * order and merges consecutive parts of the same role into runs whose edges lie midway between
 * neighbouring parts. For each run it appends a mute interval and a tagged Section through
 * addIntervalSegment and addSection, both of which skip runs whose start or end is zero.
 */
package com.zaltatro.ktv.android.record.helper;

import android.text.TextUtils;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NumberUtils;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.util.FileFinder;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.share.VolumeParameterJson;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChorusRecordParams {
	
	/**
	 * Returns null when opusInfo is null; the second block also checks opusInfo, so param is only
	 * used once it exists. volRatio stays 1 when pitch is empty, when the JSON gives no
	 * VolumeParameter, or when its chorus ratio is empty.
	 */
	public static RecordParam createRecordParam(
			ChorusLyricEntity chorusLyricEntity, long lyricOffset, ChorusOpusInfo opusInfo, String destPathName) {
		RecordParam param = null;
		if (opusInfo != null) {
			param = new RecordParam();
			// The accompaniment is looked up by the song hash and the second track by the vocal
			// opus hash.
			String accompany = FileFinder.findFileByName(opusInfo.getSongHash());
			String accompany2 = FileFinder.findFileByName(opusInfo.getVocalOpusHash());
			param.tuningValue = opusInfo.getTuningValue();
			param.extEffect = opusInfo.getExtEffect();
			String pitch = opusInfo.getPitch();
			double volRatio = 1;
			if (!TextUtils.isEmpty(pitch)) {
				VolumeParameter volumeParameter = VolumeParameterJson.fromJson2(pitch);
				if (volumeParameter != null) {
					String value = volumeParameter.getChorus_voice_ratio();
					if (!TextUtils.isEmpty(value)) {
						volRatio = NumberUtils.parseDouble(value);
					}
				}
			}
			param.volRatio = volRatio;
			param.setDestpath(destPathName);
			param.setAccompany(accompany);
			param.setAccompany2(accompany2);
			// The other createRecordParam overload sets the same format value.
			param.setFormattype(10);
		}
		if (chorusLyricEntity != null && opusInfo != null) {
			List<Interval> accompany2MuteIntervals = new ArrayList<Interval>();
			List<Interval> recordMuteIntervals = new ArrayList<Interval>();
			addMuteIntervals(chorusLyricEntity, lyricOffset, accompany2MuteIntervals, recordMuteIntervals);
			param.setAccompany2MuteIntervals(accompany2MuteIntervals);
			param.setRecordMuteIntervals(recordMuteIntervals);
		}
		return param;
	}

	/**
	 * Only the first tag of each section counts. Sections with no tags, or tagged "0" for chorus,
	 * give no interval. Example: a section from 12000 to 15000 with offset 2000 gives the interval
	 * 10000 to 13000.
	 */
	private static void addMuteIntervals(
			ChorusLyricEntity chorusLyricEntity, long lyricOffset, 
			List<Interval> accompany2MuteIntervals, List<Interval> recordMuteIntervals) {
		if (chorusLyricEntity == null) {
			return;
		}
		List<Section> sections = chorusLyricEntity.getTags();
		for (Section section : sections) {
			List<String> tags = section.getTags();
			if(CollectionUtils.isEmpty(tags)) {
				continue;
			}
			String tag = tags.get(0);
			if (tag.equals("0")) {
				continue;
			}
			Interval intervalSeg = new Interval();
			intervalSeg.setStartMs(section.getStart() - lyricOffset);
			intervalSeg.setEndMs(section.getEnd() - lyricOffset);
			if (tag.equals("1")) { //如果该分数属于我，则静音我的歌词分句
				recordMuteIntervals.add(intervalSeg);
			} else if (tag.equals("2")) { //如果该分数属他，则静音他的歌词分句
				accompany2MuteIntervals.add(intervalSeg);
			}
		}
	}
	
	/**
	 * getDepartId is used as a part's start time and getSortOrder as its end time, and the list is
	 * assumed to be in time order. Example: I_SING 1000–3000 followed by a final HE_SING
	 * 4000–6000. The first part opens a run from 1000 to (3000+4000)/2 = 3500. The second part
	 * opens a run from 3500 to 6000 and flushes the first run into accompany2MuteIntervals with
	 * tag "2". The loop's tail then flushes the second run into recordMuteIntervals with tag "1".
	 */
	public static void splitSegments(ArrayList<ChorusRecordDepartEntity> list, long lyricOffset, 
			List<Section> tags, List<Interval> accompany2MuteIntervals, List<Interval> recordMuteIntervals) {
		int size = list.size();
		
		int idx = 0;
		
		// A preEndTime of 0 means no earlier part, so a run then starts at the part's own start
		// instead of at a midpoint.
		long preEndTime = 0;
		
		// A start or end of 0 means that no run of this role is open.
		long hisSingStartMs = 0;
		long hisSingEndMs = 0;
		long hisSingRawStartMs = 0;
		
		long oSingstartMs = 0;
		long oSingEndMs = 0;
		long oSingRawStartMs = 0;
		
		long teSingStartMs = 0;
		long teSingEndMs = 0;
		
		for (ChorusRecordDepartEntity entity : list) {
			
			ChorusRecordDepartEntity.SingRole singRole = entity.getSingRole();
			
			if (singRole == ChorusRecordDepartEntity.SingRole.I_SING) {// 我
				if (hisSingStartMs == 0) {
					hisSingStartMs = (preEndTime > 0) ? ((preEndTime + entity.getDepartId()) / 2) : entity.getDepartId();
					hisSingRawStartMs = entity.getDepartId();
				}
				// Except at the last part, the end is set to the midpoint between this end and the
				// next part's start, so neighbouring runs meet without a gap.
				if (idx < size - 1) {
					ChorusRecordDepartEntity nextEntity = list.get(idx + 1);
					hisSingEndMs = ((long) entity.getSortOrder() + nextEntity.getDepartId()) / 2;
				} else {
					hisSingEndMs = entity.getSortOrder();
				}
				
				preEndTime = entity.getSortOrder();
				
				// 添加他唱分段数据
				if (oSingstartMs > 0 && oSingEndMs > 0) {
					if (LogUtils.DEBUG_ON) {
						LogUtils.log("ChorusLyricDataHelper", "他唱分段结果: StartMs = " + oSingstartMs + ", EndMs = " + oSingEndMs);
					}
					// A change of role closes any run left open by the other roles, and the run is
					// then reset to 0 so it is not added twice.
					addIntervalSegment(tags, recordMuteIntervals, oSingRawStartMs, oSingstartMs, oSingEndMs, "1", lyricOffset);
					oSingstartMs = 0;
					oSingRawStartMs = 0;
					oSingEndMs = 0;
				}
				// 添加合唱
				if ( teSingStartMs > 0 && teSingEndMs > 0) {
					if (LogUtils.DEBUG_ON) {
						LogUtils.log("ChorusLyricDataHelper", "合唱分段结果: StartMs = " + teSingStartMs + ", EndMs = " + teSingEndMs);
					}
					// Chorus runs only add a Section tagged "0", with no mute interval in either
					// list.
					addSection(tags, (int) teSingStartMs, (int) teSingEndMs, "0");
					teSingStartMs = 0;
					teSingEndMs = 0;
				}
				
			} else if (singRole == ChorusRecordDepartEntity.SingRole.HE_SING || singRole == ChorusRecordDepartEntity.SingRole.SHE_SING
					|| singRole == ChorusRecordDepartEntity.SingRole.IT_SING){ // 他
				// HE_SING, SHE_SING and IT_SING extend one shared run.
				if (oSingstartMs == 0) {
					oSingstartMs = (preEndTime > 0) ? ((preEndTime + entity.getDepartId()) / 2) : entity.getDepartId();
					oSingRawStartMs = entity.getDepartId();
				}
				if (idx < size - 1) {
					ChorusRecordDepartEntity nextEntity = list.get(idx + 1);
					oSingEndMs = ((long) entity.getSortOrder() + nextEntity.getDepartId()) / 2;
				} else {
					oSingEndMs = entity.getSortOrder();
				}
				
				preEndTime = entity.getSortOrder();
				// 添加我唱
				if (hisSingStartMs > 0 && hisSingEndMs > 0) {
					if (LogUtils.DEBUG_ON) {
						LogUtils.log("ChorusLyricDataHelper", "我唱分段结果: StartMs = " + hisSingStartMs + ", EndMs = " + hisSingEndMs);
					}
					addIntervalSegment(tags, accompany2MuteIntervals, hisSingRawStartMs, hisSingStartMs, hisSingEndMs, "2", lyricOffset);
					hisSingStartMs = 0;
					hisSingRawStartMs = 0;
					hisSingEndMs = 0;
				}
				// 添加合唱
				if (teSingStartMs > 0 && teSingEndMs > 0) {
					if (LogUtils.DEBUG_ON) {
						LogUtils.log("ChorusLyricDataHelper", "合唱分段结果: StartMs = " + teSingStartMs + ", EndMs = " + teSingEndMs);
					}
					addSection(tags, (int) teSingStartMs, (int) teSingEndMs, "0");
					teSingStartMs = 0;
					teSingEndMs = 0;
				}
			} else { // 合唱
				// Any other role, null included, is handled as chorus.
				if (teSingStartMs == 0) {
					teSingStartMs = (preEndTime > 0) ? ((preEndTime + entity.getDepartId()) / 2) : entity.getDepartId();
				}
				if (idx < size - 1) {
					ChorusRecordDepartEntity nextEntity = list.get(idx + 1);
					teSingEndMs = ((long) entity.getSortOrder() + nextEntity.getDepartId()) / 2;
				} else {
					teSingEndMs = entity.getSortOrder();
				}
				
				preEndTime = entity.getSortOrder();

				// 添加我唱
				if (hisSingStartMs > 0 && hisSingEndMs > 0) {
					if (LogUtils.DEBUG_ON) {
						LogUtils.log("ChorusLyricDataHelper", "我唱分段结果: StartMs = " + hisSingStartMs + ", EndMs = " + hisSingEndMs);
					}
					addIntervalSegment(tags, accompany2MuteIntervals, hisSingRawStartMs, hisSingStartMs, hisSingEndMs, "2", lyricOffset);
					hisSingStartMs = 0;
					hisSingEndMs = 0;
					hisSingRawStartMs = 0;
				}
				// 添加他唱分段数据
				if (oSingstartMs > 0 && oSingEndMs > 0) {
					if (LogUtils.DEBUG_ON) {
						LogUtils.log("ChorusLyricDataHelper", "他唱分段结果: StartMs = " + oSingstartMs + ", EndMs = " + oSingEndMs);
					}
					addIntervalSegment(tags, recordMuteIntervals, oSingRawStartMs, oSingstartMs, oSingEndMs, "1", lyricOffset);
					oSingRawStartMs = 0;
					oSingstartMs = 0;
					oSingEndMs = 0;
				}
			}
			idx++;
		}
		// Flushes whichever run is still open after the last part. Runs already closed hold zeros,
		// so these calls add nothing for them.
		addIntervalSegment(tags, accompany2MuteIntervals, hisSingRawStartMs, hisSingStartMs, hisSingEndMs, "2", lyricOffset);
		addIntervalSegment(tags, recordMuteIntervals, oSingRawStartMs, oSingstartMs, oSingEndMs, "1", lyricOffset);
		addSection(tags, (int) teSingStartMs, (int) teSingEndMs, "0");
	}
	
	private static void addIntervalSegment(
			List<Section> tags, List<Interval> segments, long rawStartMs, long startMs, long endMs, String tag, long lyricOffset) {
		// The Interval is shifted by lyricOffset, while the Section keeps the unshifted times.
		if (startMs > 0 && endMs > 0) {
			Interval seg = new Interval();
			seg.setStartMs(startMs - lyricOffset);
			seg.setEndMs(endMs - lyricOffset);
			segments.add(seg);
			addSection(tags, (int) startMs, (int) endMs, tag);
		}
	}
	
	/**
	 * Adds nothing unless both start and end are positive, which keeps unopened runs out of tags.
	 */
	private static void addSection(List<Section> tags, int startMs, int endMs, String tag) {
		if (startMs > 0 && endMs > 0) {
			List<String> list = new ArrayList<String>();
			list.add(tag);
			tags.add(new Section(startMs, endMs, list));
		}
	}


	/**
	 * Takes the paths and intervals as given; tuningValue, extEffect and volRatio are left as
	 * RecordParam's defaults.
	 */
	public static RecordParam createRecordParam(String destPathName, String accompany, String accompany2, List<Interval> accompany2MuteIntervals, List<Interval> recordMuteIntervals) {
		RecordParam param = new RecordParam();
		param.setDestpath(destPathName);
		param.setAccompany(accompany);
		param.setAccompany2(accompany2);
		param.setFormattype(10);
		param.setAccompany2MuteIntervals(accompany2MuteIntervals);
		param.setRecordMuteIntervals(recordMuteIntervals);
		return param;
	}
}

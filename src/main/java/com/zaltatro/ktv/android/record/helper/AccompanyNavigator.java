/*
 * Opens karaoke screens by building argument Bundles and handing them, with a target fragment
 * class, to FragmentLauncher.startFragment. Several entry points choose between the solo prepare
 * fragment and the chorus prepare fragment by whether the Bundle holds a non-null chorus opus
 * info. openFragment and the wrappers that call it first scan the accompaniment directory. When
 * the needed files are already on disk, their paths are written into the Bundle and the record
 * fragment opens directly instead of a prepare fragment. The class keeps no state apart from its
 * static int constants.
 */
package com.zaltatro.ktv.android.record.helper;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.FileWrapper;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.PathConstants;
import com.zaltatro.ktv.android.record.activity.AccompanyPrepareFragment;
import com.zaltatro.ktv.android.record.activity.ChorusAccompanyPrepareFramgent;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.io.File;

public class AccompanyNavigator {

	// fragment 位置
	public static int PAGE_NONE = -1;
	/**
	 * Values passed as fromFragmentPage and stored under the from_fragment_page key;
	 * openRecordFragmentAtPage uses PAGE_13.
	 */
	public static int PAGE_1 = 1;
	public static int PAGE_2 = 2;
	public static int PAGE_3 = 3;
	public static int PAGE_4 = 4;
	public static int PAGE_5 = 5;
	public static int PAGE_6 = 6;
	public static int PAGE_7 = 7;
	public static int PAGE_8 = 8;
	public static int PAGE_9 = 9;
	public static int PAGE_10 = 10;
	public static int PAGE_11 = 11;
	public static int PAGE_12 = 12;
	public static int PAGE_13 = 13;
	public static int PAGE_14 = 14;
	public static int PAGE_15 = 15;
	public static int PAGE_16 = 16;
	public static int PAGE_17 = 17;
	public static int PAGE_18 = 18;

	/**
	 * Record origin codes; only RECORD_FROM_PRACTICE is used here, written under
	 * recordPracticeFrom for solo practice.
	 */
	public static int RECORD_FROM_1 = 1;
	public static int RECORD_FROM_2 = 2;
	public static int RECORD_FROM_PRACTICE = 3;

	/**
	 * @param info
	 */
	public static void openAccompanyPrepare(SongInfo info, int fromFragmentPage) {
		// Delegates with an empty string as the prepare key, so the key entry is still put into
		// the Bundle.
		openAccompanyPrepareFrom(info, fromFragmentPage, "");
	}

	/**
	 * 
	 * @param info
	 */
	public static void openAccompanyPrepareFrom(SongInfo info,
			int fromFragmentPage, String key) {
		// No chorus info is added, so this path opens the solo prepare fragment even for songs
		// that have a chorus.
		Bundle arguments = new Bundle();
		arguments.putParcelable(KtvIntent.SONG_INFO, info);
		arguments.putInt("from_fragment_page", fromFragmentPage);
		arguments.putString(KtvIntent.PREPARE_KEY, key);
		FragmentLauncher.startFragment(AccompanyPrepareFragment.class, arguments);
	}

	/**
	 * 
	 * @param info
	 * @param isSolo
	 */
	public static void openAccompanyPracticePrepare(SongInfo info, boolean isSolo) {
		Bundle arguments = new Bundle();
		arguments.putParcelable(KtvIntent.SONG_INFO, info);
		// Only solo practice adds the practice origin and the go_other_fragment marker; otherwise
		// the prepare fragment gets the song info alone.
		if (isSolo) {
			arguments.putInt("recordPracticeFrom", RECORD_FROM_PRACTICE);
			arguments.putInt("go_other_fragment", 1);
		}
		FragmentLauncher.startFragment(AccompanyPrepareFragment.class, arguments);
	}

	/**
	 * @param arguments
	 */
	public static void openPrepareDefault(Bundle arguments) {
		// Passes both flags as false, after the fixed true that openPrepare always forwards.
		openPrepare(arguments, false, false);
	}

	/**
	 * @param arguments
	 * @param showAnimation
	 * @param keepCurrent
	 */
	public static void openPrepare(Bundle arguments, boolean showAnimation,
			boolean keepCurrent) {
		// The null test comes first because hasChorusInfo reads the Bundle; a null Bundle falls
		// through to the solo prepare fragment. The flags are passed after a fixed true, in that
		// order.
		if (arguments != null && hasChorusInfo(arguments)) {
			FragmentLauncher.startFragment(ChorusAccompanyPrepareFramgent.class,
					arguments, true, showAnimation, keepCurrent);
		} else {
			FragmentLauncher.startFragment(AccompanyPrepareFragment.class, arguments, true,
					showAnimation, keepCurrent);
		}
	}

	public static void openPrepareAtPage(Bundle arguments, int fromFragmentPage) {
		// Only pages of zero or more are written, so PAGE_NONE (-1) leaves any existing
		// from_fragment_page untouched, while 13 overwrites it.
		if (arguments != null && fromFragmentPage >= 0) {
			arguments.putInt("from_fragment_page", fromFragmentPage);
		}
		if (arguments != null && hasChorusInfo(arguments)) {
			FragmentLauncher.startFragment(ChorusAccompanyPrepareFramgent.class,
					arguments);
		} else {
			FragmentLauncher.startFragment(AccompanyPrepareFragment.class, arguments);
		}
	}

	/**
	 * @param arguments
	 */
	public static void openAccompanyPrepareReplacing(Bundle arguments) {
		// Always opens the solo prepare fragment, even if the Bundle carries chorus info, with the
		// flags true, true, false.
		FragmentLauncher.startFragment(AccompanyPrepareFragment.class, arguments, true,
				true, false);
	}

	/**
	 * 去往录制页面
	 */
	public static void openRecordFragment() {
		// Passes null arguments, so the record fragment gets no song or path data from this call.
		FragmentLauncher.startFragment(RecordFragment.class, null);
	}

	/**
	 * 去往录制页面
	 */
	public static void openRecordFragmentAtPage() {
		Bundle arguments = new Bundle();
		arguments.putInt("from_fragment_page", PAGE_13);
		FragmentLauncher.startFragment(RecordFragment.class, arguments);
	}

	/**
	 * 去往录制页面
	 */
	public static void openRecordFragmentReplacing() {
		FragmentLauncher.startFragment(RecordFragment.class, null, true,
				true, false);
		
	}

	/**
	 * @param arguments
	 */
	public static void openPrepareFlagged(Bundle arguments) {
		// Forwards false, false, true, so only setsReplacingFlag is set.
		openFragment(arguments, false, false, true);
	}

	/**
	 * @param arguments
	 */

	public static void openPrepareReplacing(Bundle arguments) {
		// Forwards true, false, false, so only isReplacing is set.
		openFragment(arguments, true, false, false);
	}

	/**
	 * @param arguments
	 */

	public static void openPrepareReplacingAll(Bundle arguments) {
		// Forwards true, true, false, so isReplacing and shouldMergeWithLastPage are set.
		openFragment(arguments, true, true, false);
	}

	/**
	 * 本地已有所需文件时直接去往录制页面，否则去往伴奏准备页面
	 * 
	 * @param arguments
	 */

	public static void openFragment(Bundle arguments, boolean isReplacing,
			boolean shouldMergeWithLastPage, boolean setsReplacingFlag) {

		// Runs before the target is chosen because it writes any found file paths into arguments,
		// which the launched fragment then receives. arguments must be non-null here, since this
		// helper and hasChorusInfo read it directly.
		boolean flag = hasLocalOpusFiles(arguments);
		if (!flag) {
			// No local files: chorus info selects the chorus prepare fragment, otherwise the solo
			// one; all three flags pass through unchanged.
			FragmentLauncher.startFragment(
					hasChorusInfo(arguments) ? ChorusAccompanyPrepareFramgent.class
							: AccompanyPrepareFragment.class, arguments,
							isReplacing, shouldMergeWithLastPage, setsReplacingFlag);
		} else {
			FragmentLauncher.startFragment(RecordFragment.class, arguments,
					isReplacing, shouldMergeWithLastPage, setsReplacingFlag);
		}
	}

	// 检查本地是否已有伴奏文件（合唱时还需有人声文件），找到的路径写入 arguments
	private static boolean hasLocalOpusFiles(Bundle arguments) {
		// Chorus mode is checked before the song info; without a non-null SONG_INFO the result is
		// false in either mode.
		boolean isChorus = hasChorusInfo(arguments);
		if ((!arguments.containsKey(KtvIntent.SONG_INFO))
				|| (arguments.getParcelable(KtvIntent.SONG_INFO) == null)) {
			return false;
		}
		SongInfo info = (SongInfo) arguments.getParcelable(KtvIntent.SONG_INFO);
		boolean hasVocal = false;
		boolean hasAccompany = false;

		// A missing directory, a null listing or an empty listing all count as not found.
		if (!FileUtils.exists(PathConstants.ACCOMPANY_DIR)) {
			return false;
		}
		File dir = new FileWrapper(PathConstants.ACCOMPANY_DIR);
		File[] accompanyFiles = dir.listFiles();
		if ((accompanyFiles == null) || (accompanyFiles.length == 0)) {
			return false;
		}
		// Files are matched by name containing a hash. The loop never breaks, so if several names
		// match, the last one listed sets the path. Paths are stored as soon as they are found, so
		// a chorus that finds the accompaniment but not the vocal returns false yet leaves
		// ACCOMPANY_PATH in the Bundle.
		for (File localFile : accompanyFiles) {
			if ((localFile != null)
					&& (localFile.getName().contains(info.getBestHash()))) {
				hasAccompany = true;
				arguments.putString(KtvIntent.ACCOMPANY_PATH,
						localFile.getAbsolutePath());
			}
			if ((localFile != null) && (isChorus)) {
				// The vocal hash is read again from the chorus info for each listed file.
				String opusBestHash = ((ChorusOpusInfo) arguments
						.getParcelable(KtvIntent.CHORUS_OPUS_INFO))
						.getVocalOpusHash();
				if (localFile.getName().contains(opusBestHash)) {
					hasVocal = true;
					arguments.putString(KtvIntent.VOCAL_OPUS_PATH,
							localFile.getAbsolutePath());
				}
			}
		}

		// A chorus needs both files, a solo only the accompaniment. For example, a chorus with the
		// accompaniment found and the vocal missing gives true && false, which is false.
		boolean found = (isChorus) ? (hasAccompany) && (hasVocal) : hasAccompany;
		return found;
	}

	private static boolean hasChorusInfo(Bundle arguments) {
		// True only when the key is present and maps to a non-null parcelable.
		return (arguments.containsKey(KtvIntent.CHORUS_OPUS_INFO))
				&& (arguments.getParcelable(KtvIntent.CHORUS_OPUS_INFO) != null);
	}

}

/*
 * Static entry points that open the accompaniment-prepare page or the recording page through
 * FragmentLauncher. Some of them build or fill in the Bundle first. A bundle counts as chorus only
 * when it holds a non-null CHORUS_OPUS_INFO, and a chorus bundle is sent to the chorus prepare
 * fragment. openRecordOrPrepare first looks for the song's accompaniment files on disk, and that
 * lookup also writes the found paths into the bundle. When the files are present it opens the
 * recording page, or the climax page for snippets, and otherwise it opens a prepare page.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.record.activity.AccompanyPrepareFragment;
import com.zaltatro.ktv.android.record.activity.ChorusAccompanyPrepareFramgent;
import com.zaltatro.ktv.android.record.activity.RecordClimaxFragment;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.utils.FileUtils;

import java.io.File;

/**
 * 伴奏准备 / 录歌 页面的统一打开入口的工具类
 */
public class AccompanyNavigator {

    /**
     * From-page codes written under the "from_fragment_page" key. -1 (FROM_PAGE_NONE) means no
     * from-page. PRACTICE_FROM_* reuse the numbers 1 to 3 but go under the separate
     * "recordPracticeFrom" key, so they do not clash with FROM_PAGE_1 to 3.
     */
    public static int FROM_PAGE_NONE = -1;
    public static int FROM_PAGE_1 = 1;
    public static int FROM_PAGE_2 = 2;
    public static int FROM_PAGE_3 = 3;
    public static int FROM_PAGE_4 = 4;
    public static int FROM_PAGE_5 = 5;
    public static int FROM_PAGE_6 = 6;
    public static int FROM_PAGE_7 = 7;
    public static int FROM_PAGE_8 = 8;
    public static int FROM_PAGE_9 = 9;
    public static int FROM_PAGE_10 = 10;
    public static int FROM_PAGE_11 = 11;
    public static int FROM_PAGE_12 = 12;
    public static int FROM_PAGE_13 = 13;
    public static int FROM_PAGE_14 = 14;
    public static int FROM_PAGE_15 = 15;
    public static int FROM_PAGE_16 = 16;
    public static int FROM_PAGE_17 = 17;
    public static int PRACTICE_FROM_1 = 1;
    public static int PRACTICE_FROM_2 = 2;
    public static int PRACTICE_FROM_3 = 3; // 练唱
    public static int FROM_PAGE_18 = 18;

    /**
     * Always opens the plain prepare fragment, because this bundle never carries CHORUS_OPUS_INFO.
     * fromIndex is stored as given, so unlike openAccompanyPrepareWithPage a negative value is
     * also written.
     */
    public static void openAccompanyPrepareFromPage(SongInfo songInfo, int fromIndex){
        Bundle bundle = new Bundle();
        bundle.putParcelable(KtvIntent.SONG_INFO, songInfo);
        bundle.putInt("from_fragment_page",fromIndex);
        FragmentLauncher.startFragment(AccompanyPrepareFragment.class, bundle);
    }

    /**
     * With isPractice false the bundle carries only the song. With true it adds the practice
     * source 3 and the flag "go_other_fragment" set to 1.
     */
    public static void openAccompanyPrepareForPractice(SongInfo songInfo , boolean isPractice){
        Bundle bundle = new Bundle();
        bundle.putParcelable(KtvIntent.SONG_INFO, songInfo);
        if(isPractice){
            bundle.putInt("recordPracticeFrom",PRACTICE_FROM_3);
            bundle.putInt("go_other_fragment",1);
        }
        FragmentLauncher.startFragment(AccompanyPrepareFragment.class, bundle);
    }

    public static void openAccompanyPrepare(Bundle bundle) {
        openAccompanyPrepareAnimated(bundle,false,false);
    }


    /**
     * A null bundle is checked before isChorusBundle, which dereferences it, so a null bundle
     * falls to the non-chorus branch. The third option is always true here.
     */
    public static void openAccompanyPrepareAnimated(Bundle bundle,boolean needAnimation,boolean fromMain) {
        if(bundle != null && isChorusBundle(bundle)){
            FragmentLauncher.startFragmentWithOptions(ChorusAccompanyPrepareFramgent.class, bundle,true, needAnimation, fromMain);
        }else {
            FragmentLauncher.startFragmentWithOptions(AccompanyPrepareFragment.class, bundle,true, needAnimation, fromMain);
        }
    }


    /** Opened from a match song: no from-page is recorded (the bundle marks the match itself). */
    public static int SOURCE_MATCH = FROM_PAGE_NONE;

    /** Opens the prepare page for the song in the bundle; source is the from-page (negative: none). */
    public static void navigate(Bundle bundle, int source) {
        // Passing SOURCE_MATCH (-1) leaves "from_fragment_page" unset in the bundle.
        openAccompanyPrepareWithPage(bundle, source);
    }

    /**
     * A negative page leaves the bundle untouched. For example, page 5 stores 5, while page -1
     * stores nothing. Launches with plain startFragment, without option flags.
     */
    public static void openAccompanyPrepareWithPage(Bundle bundle,int page) {
        if(bundle != null && page>=0){
            bundle.putInt("from_fragment_page",page);
        }
        if(bundle != null && isChorusBundle(bundle)){
            FragmentLauncher.startFragment(ChorusAccompanyPrepareFramgent.class, bundle);
        }else {
            FragmentLauncher.startFragment(AccompanyPrepareFragment.class, bundle);
        }
    }


    /**
     * Does no chorus check and always targets the non-chorus prepare fragment, with the options
     * (true, true, false).
     */
    public static void openAccompanyPrepareClearingStack(Bundle bundle) {
        FragmentLauncher.startFragmentWithOptions(AccompanyPrepareFragment.class, bundle,true, true, false);
    }




    public static void openRecord() {
        FragmentLauncher.startFragment(RecordFragment.class, null);
    }

    /**
     * Only this record entry point tags the launch, using FROM_PAGE_13.
     */
    public static void openRecordFromPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("from_fragment_page",FROM_PAGE_13);
        FragmentLauncher.startFragment(RecordFragment.class, bundle);
    }

    public static void openRecordClearingStack() {
        FragmentLauncher.startFragmentWithOptions(RecordFragment.class, null,true, true, false);
    }


    /**
     * These three wrappers differ only in the (addBackStack, clearTask, fromMain) flags: (false,
     * false, true) here, then (true, false, false), then (true, true, false).
     */
    public static void openPageNoAnimation(Bundle bundle){
        openRecordOrPrepare(bundle, false, false, true);
    }


    public static void openPageWithBackStack(Bundle bundle){
        openRecordOrPrepare(bundle, true, false, false);
    }

    public static void openPageClearingStack(Bundle bundle){
        openRecordOrPrepare(bundle, true, true, false);
    }


    /**
     * 根据有某份伴奏的资源选择跳转到AccompanyPrepareFragment还是RecordFragment
     */
    public static void openRecordOrPrepare(Bundle bundle, boolean addBackStack, boolean clearTask, boolean fromMain) {
        // This check has to run before the launch, because it writes LOCAL_ACCOMPANY_PATH (and
        // LOCAL_VOCAL_PATH for chorus) into the bundle that the record page receives.
        if (!hasLocalAccompanyFile(bundle)) {
            if(bundle != null && isChorusBundle(bundle)){
                FragmentLauncher.startFragmentWithOptions(ChorusAccompanyPrepareFramgent.class, bundle,addBackStack, clearTask, fromMain);
            }else {
                FragmentLauncher.startFragmentWithOptions(AccompanyPrepareFragment.class, bundle,addBackStack, clearTask, fromMain);
            }
        } else{
            // Bundle.getInt returns 0 for a missing key, so a bundle without "isSnippet" opens the
            // full RecordFragment.
            if(bundle != null && bundle.getInt("isSnippet") !=0){
                // 精彩片段
                FragmentLauncher.startFragmentWithOptions(RecordClimaxFragment.class, bundle,addBackStack, clearTask, fromMain);
            }else {
                FragmentLauncher.startFragmentWithOptions(RecordFragment.class, bundle,addBackStack, clearTask, fromMain);
            }
        }
    }

    /**
     * Returns true only if ACCOMPANY_DIR exists, is non-empty, and holds a file whose name
     * contains the song's best hash; a chorus also needs a file whose name contains the vocal opus
     * hash. Matching is by substring. When several files match, the last one listed sets the path.
     * Paths are written even when the result is false, for example a chorus whose accompaniment
     * was found but whose vocal file was not.
     */
    private static boolean hasLocalAccompanyFile(Bundle bundle) {
        File[] sdcardDirFile;
        boolean hasChorusLocalFile = false;
        boolean hasLocalFile = false;
        boolean hasTarget = false;
        boolean isChorus = bundle != null && isChorusBundle(bundle);
        if (bundle != null && bundle.containsKey(KtvIntent.SONG_INFO) && bundle.getParcelable(KtvIntent.SONG_INFO) != null ) {
            SongInfo songInfo = (SongInfo) bundle.getParcelable(KtvIntent.SONG_INFO);
            if (FileUtils.isFileExist(KtvConstants.ACCOMPANY_DIR)) {
                sdcardDirFile = new ExternalFile(KtvConstants.ACCOMPANY_DIR).listFiles();
                if (null != sdcardDirFile && sdcardDirFile.length != 0) {
                    for (File file2 : sdcardDirFile) {
                        if (file2 != null&&file2.getName().contains(songInfo.getBestHash())) {
                            bundle.putString(KtvIntent.LOCAL_ACCOMPANY_PATH, file2.getAbsolutePath());
                            hasLocalFile = true;
                        }

                        if(file2 != null && isChorus){
                            // isChorus already guarantees a non-null CHORUS_OPUS_INFO, so this
                            // value is not null.
                            ChorusOpusInfo chorusOpusInfo = bundle.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
                            String vocalHash = chorusOpusInfo.getVocalOpusHash();
                            if(file2.getName().contains(vocalHash)){
                                bundle.putString(KtvIntent.LOCAL_VOCAL_PATH, file2.getAbsolutePath());
                                hasChorusLocalFile = true;
                            }
                        }
                    }

                    // A chorus needs both the accompaniment and the vocal file; a solo song needs
                    // only the accompaniment.
                    if(isChorus)
                        hasTarget = hasLocalFile && hasChorusLocalFile;
                    else
                        hasTarget = hasLocalFile;

                }
            }
        }
        return hasTarget;
    }

    /**
     * A key that is present but holds a null value does not count as chorus.
     */
    private static boolean isChorusBundle(Bundle bundle){
        if (bundle.containsKey(KtvIntent.CHORUS_OPUS_INFO) && bundle.getParcelable(KtvIntent.CHORUS_OPUS_INFO) != null){
            return true;
        }
        return false;
    }
}

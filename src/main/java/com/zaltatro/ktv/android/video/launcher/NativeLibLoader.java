/*
 * Loads the video native libraries once per process and remembers when that succeeds. A failed
 * load is retried on every later call. Only the first failure is sent to the crash reporter.
 */
package com.zaltatro.ktv.android.video.launcher;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.nativelib.LibraryKeys;
import com.zaltatro.common.nativelib.NativeLibInstaller;
import com.zaltatro.common.player.kugouplayer.LibraryManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.crash.CrashReporter;

public class NativeLibLoader {

    /**
     * Once this is true it stays true, and later calls return at once without loading anything.
     */
    private static boolean loaded = false;
    /**
     * Set on the first failure and never cleared, so failures send at most one report.
     */
    private static boolean loadFailed = false;

    /**
     * Synchronized so that concurrent callers cannot load at the same time. The player library
     * loads first, then the core library, then the extra one; if an earlier load throws, the later
     * ones are skipped. Only UnsatisfiedLinkError and Exception are caught.
     */
    public static synchronized boolean loadNativeLibraries() {
        if (loaded) {
            return true;
        }

        Throwable error = null;
        try {
            LibraryManager.loadLibrary();
            NativeLibInstaller.loadLibrary(KGCommonApplication.getContext(), LibraryKeys.VIDEO_CORE_LIB);
            NativeLibInstaller.loadLibrary(KGCommonApplication.getContext(), LibraryKeys.VIDEO_EXTRA_LIB);
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            error = e;
            LogUtils.e(e);
            loaded = false;
        } catch (Exception e) {
            error = e;
            LogUtils.e(e);
            loaded = false;
        }

        // Example: a first failing call sends a report, a second failing call sends none, and a
        // third successful call makes every later call return true.
        if (!loaded && !loadFailed) {
            loadFailed = true;

            // 上报bug
            CrashReporter.reportException(error);
        }

        return loaded;
    }
}

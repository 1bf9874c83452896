/*
 * Robolectric tests of the module's life cycle, its player manager, its message log and its part
 * recording, reached through KtvTargetManagerImpl's singleton and DefaultKtvService's. The media
 * tests write a small file and register media info for its path with ShadowMediaPlayer, so the
 * shadow player can prepare and play it. The log and recording tests register KtvService's binder
 * with the shadow application, so binding to that component connects to a real service, and then
 * drain the main looper so the connection callbacks run before the test goes on.
 */
package com.zaltatro.ktv.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.util.Log;

import com.zaltatro.common.player.manager.BasePlayerManager;
import com.zaltatro.common.player.recorder.BaseRecorderManager;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.ktv.module.PlayerServiceBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The module's life cycle and its players, as the host reaches them through KtvTargetManagerImpl. */
@RunWith(RobolectricTestRunner.class)
public class ModuleServicesTest {

    @Test
    public void theModuleBindsItsServiceOnCreateAndLetsItGoOnRelease() {
        KtvModule module = KtvTargetManagerImpl.getInstance().getKtvTarget();
        // onAppCreate comes before onKtvCreate; hasInited must be true after both and false again
        // after onAppRelease.
        module.onAppCreate(RuntimeEnvironment.getApplication());
        module.onKtvCreate();
        assertTrue(module.hasInited());
        module.onAppRelease();
        assertFalse(module.hasInited());
    }

    @Test
    public void thePlayersManagerPlaysAndStopsAnOpusFile() throws Exception {
        File opus = new File(RuntimeEnvironment.getApplication().getCacheDir(), "opus.m4a");
        try (FileOutputStream out = new FileOutputStream(opus)) {
            // 64 zero bytes, not real audio; the states checked below come from the shadow player
            // and the media info registered for this path.
            out.write(new byte[64]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(opus.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        PlayerServiceBase players = KtvTargetManagerImpl.getInstance().getPlayersManager();
        // The same 1 is passed to every later call, so they all address the source set here.
        players.setPlaySource(1, opus.getAbsolutePath());
        // Runs the preparation callbacks before play is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        players.startPlay(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BasePlayerManager.STATE_PLAYING, players.getPlayStatus(1));
        players.stopPlay(1);
        // No idle runs before this check, so the stopped state has to be set within stopPlay
        // itself.
        assertEquals(BasePlayerManager.STATE_STOPPED, players.getPlayStatus(1));
    }

    @Test
    public void aMessageLogGoesThroughTheBoundServiceOnlyWhenForcedWhileLoggingIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this binding, onKtvCreate would find no service to connect to.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KtvService.class),
                Robolectric.setupService(KtvService.class).onBind(null));
        KtvModule module = KtvTargetManagerImpl.getInstance().getKtvTarget();
        module.onKtvCreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Only this forced message is expected under the tag; the unforced one must not be logged.
        module.recordMsgLog("record page opened", true);
        module.recordMsgLog("not forced", false);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KtvLog")) {
            // Only INFO entries count, so entries of other levels under KtvLog do not change the
            // result.
            if (item.type == Log.INFO) {
                logged.add(item.msg);
            }
        }
        assertEquals(java.util.Collections.singletonList("record page opened"), logged);
    }

    @Test
    public void aResumedPartRecordsOnWithItsAccompaniment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KtvService.class),
                Robolectric.setupService(KtvService.class).onBind(null));
        KtvTargetManagerImpl.getInstance().getKtvTarget().onKtvCreate();
        shadowOf(Looper.getMainLooper()).idle();
        File acc = new File(app.getCacheDir(), "acc.m4a");
        try (FileOutputStream out = new FileOutputStream(acc)) {
            out.write(new byte[64]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(acc.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The output path only; the file is not created beforehand.
        String take = new File(app.getCacheDir(), "take.pcm").getAbsolutePath();
        DefaultKtvService service = DefaultKtvService.getInstance();
        service.startRecordWithAccStartMs(acc.getAbsolutePath(), take, 1, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The 1000 passed to pausePartRecord is passed again to resumePartRecordWithAcc, with the
        // same accompaniment, output path and 1.
        service.pausePartRecord(1000);
        service.resumePartRecordWithAcc(acc.getAbsolutePath(), take, 1, 1000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The status is read after the looper drains, so work the resume posted has run.
        assertEquals(BaseRecorderManager.STATE_RECORDING, service.getRecordStatus());
    }
}

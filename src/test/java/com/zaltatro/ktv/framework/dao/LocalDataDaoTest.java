/*
 * Robolectric tests of the local-data DAOs. Each test builds a DAO on the application context, or
 * takes BssUploadDao and OpusUploadImageDao from getInstance. It writes rows, then reads, updates
 * and deletes them, checking both return values and stored fields. Small helpers build each entity
 * with the fields a test varies. After each test the cached singletons are set to null by
 * reflection, so the first call in the next test builds them again.
 */
package com.zaltatro.ktv.framework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.BssUploadInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.KeyValue;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.entity.OpusUploadImage;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.database.DbManager;
import com.zaltatro.ktv.framework.database.KtvDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The module's local data: each DAO as the host gets it from KtvTargetManager. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The databases and two DAOs are process-wide singletons: each test starts from a new file. */
    @After
    public void forgetSingletons() throws Exception {
        reset(DbManager.class, "INSTANCE");
        reset(KtvDatabase.class, "sInstance");
        reset(BssUploadDao.class, "instance");
        reset(OpusUploadImageDao.class, "instance");
    }

    /**
     * Sets a private static field to null. getDeclaredField throws NoSuchFieldException if that
     * class has no field of that name, which fails the teardown.
     */
    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The singer name and hash key come from the id: song 2 gets "singer 2" and "hash2", which the
     * singer-and-name lookup below relies on.
     */
    private static SongInfo song(int songId, String name) {
        SongInfo song = new SongInfo();
        song.setSongId(songId);
        song.setSongName(name);
        song.setSingerName("singer " + songId);
        song.setHashKey("hash" + songId);
        return song;
    }

    @Test
    public void songManagerStoresUpdatesAndDeletesSongs() {
        SongManagerDao dao = new SongManagerDao(context);
        // Syncing a new songId returns a positive value.
        assertTrue(dao.syncSongInfo(song(1, "first")) > 0);
        assertTrue(dao.syncSongInfo(song(2, "second")) > 0);
        assertEquals(2, dao.queryAllSong().size());

        SongInfo changed = song(1, "first");
        changed.setFileSize(1234);
        // Syncing a songId that is already stored changes that row: the call returns 1, the count
        // stays 2, and the new file size reads back.
        assertEquals("an existing songId is updated, not added", 1, dao.syncSongInfo(changed));
        assertEquals(2, dao.queryAllSong().size());
        assertEquals(1234, dao.querySongById(1).getFileSize());
        assertEquals("second", dao.querySongInfoBySingerAndSongName("second", "singer 2").getSongName());

        // delete returns the number of rows removed: 1 the first time, 0 once the row is gone.
        assertEquals(1, dao.delete(2));
        assertNull(dao.querySongById(2));
        assertEquals(0, dao.delete(2));
    }

    @Test
    public void keyValuesAreFoundByTypeAndKey() {
        KeyValueDao dao = new KeyValueDao(context);
        KeyValue a = new KeyValue();
        a.setKeyType("setting");
        a.setKey("volume");
        a.setValue("7");
        KeyValue b = new KeyValue();
        b.setKeyType("setting");
        b.setKey("effect");
        b.setValue("hall");
        assertTrue(dao.insert(a) > 0);
        assertTrue(dao.insert(b) > 0);
        // Both rows share the type "setting"; an unused type gives an empty list, not null.
        assertEquals(2, dao.queryByKeyType("setting").size());
        assertEquals(0, dao.queryByKeyType("other").size());

        // Updating one key leaves the other key of the same type as it was.
        dao.updateValueByKeyTypeAndKey("setting", "volume", "9");
        assertEquals("9", dao.queryByKeyTypeAndKey("setting", "volume").getValue());
        assertEquals("hall", dao.queryByKeyTypeAndKey("setting", "effect").getValue());

        // Deleting by type and key removes exactly one row.
        assertEquals(1, dao.deleteByKeyTypeAndKey("setting", "effect"));
        assertNull(dao.queryByKeyTypeAndKey("setting", "effect"));
        assertEquals(1, dao.queryByKeyType("setting").size());
    }

    private static ChorusOpus chorus(int opusId, int songId, int downloadStatus, int localStatus) {
        ChorusOpus opus = new ChorusOpus();
        opus.setOpusId(opusId);
        opus.setSongId(songId);
        opus.setOpusName("opus " + opusId);
        opus.setDownloadStatus(downloadStatus);
        opus.setLocalStatus(localStatus);
        return opus;
    }

    @Test
    public void chorusOpusListsOnlyDownloadedOnes() {
        ChorusOpusDao dao = new ChorusOpusDao(context);
        // Opus 11 is downloaded (status 1) and not saved; opus 12 is saved (local 1) but not
        // downloaded. The per-song list shows only opus 11.
        assertTrue(dao.syncChorusOpusInfo(chorus(11, 5, 1, 0)));
        assertTrue(dao.syncChorusOpusInfo(chorus(12, 5, 0, 1)));
        assertEquals(1, dao.queryChorusOpusListBySongId(5).size());
        assertEquals(11, dao.queryDownloadedChorusOpusList().get(0).getOpusId());

        // Syncing opus 12 again with download status 1 updates its row, and it joins the list.
        assertTrue(dao.syncChorusOpusInfo(chorus(12, 5, 1, 1)));
        assertEquals(2, dao.queryChorusOpusListBySongId(5).size());
        assertEquals("opus 12", dao.queryChorusOpusInfoByOpusId(12).getOpusName());
    }

    @Test
    public void chorusOpusRowLivesWhileSavedOrDownloaded() {
        ChorusOpusDao dao = new ChorusOpusDao(context);
        dao.syncChorusOpusInfo(chorus(21, 6, 1, 1));
        dao.syncChorusOpusInfo(chorus(22, 6, 1, 0));

        // Opus 21 is both downloaded and saved. The call returns true and keeps the row, with
        // download status 0 and local status 1.
        assertTrue("saved locally: only the download is cleared", dao.deleteDownloadedChorusByOpusId(21));
        ChorusOpus kept = dao.queryChorusOpusInfoByOpusId(21);
        assertEquals(0, kept.getDownloadStatus());
        assertEquals(1, kept.getLocalStatus());
        // Opus 22 is downloaded only, so its row goes.
        assertTrue(dao.deleteDownloadedChorusByOpusId(22));
        assertNull(dao.queryChorusOpusInfoByOpusId(22));

        // true raises the local status from 1 to 2 and changes one row.
        assertEquals(1, dao.updateChorusOpusLocalStatus(21, true));
        assertEquals(2, dao.queryChorusOpusInfoByOpusId(21).getLocalStatus());
        // From 2, two false calls leave opus 21 neither saved nor downloaded, and its row is
        // removed.
        dao.updateChorusOpusLocalStatus(21, false);
        dao.updateChorusOpusLocalStatus(21, false);
        assertNull("neither saved nor downloaded", dao.queryChorusOpusInfoByOpusId(21));
        // With no row left the call returns -1, and deleting the download of a missing row returns
        // false.
        assertEquals("another take of a chorus with no row", -1, dao.updateChorusOpusLocalStatus(21, false));
        assertFalse(dao.deleteDownloadedChorusByOpusId(22));
    }

    private static LyricInfo lyric(String lyricId, int isDefault, int inUse) {
        LyricInfo info = new LyricInfo();
        info.setSongHash("songhash");
        info.setLyricId(lyricId);
        info.setIsDefault(isDefault);
        info.setInUse(inUse);
        return info;
    }

    @Test
    public void lyricsKeepOneDefaultAndOneInUse() {
        LyricDao dao = new LyricDao(context);
        // Lyric a is the default and in use for "songhash".
        assertTrue(dao.syncLyricInfo(lyric("a", 1, 1)) > 0);
        // Syncing b as a default makes b the one default and leaves no lyric in use.
        assertTrue(dao.syncLyricInfo(lyric("b", 1, 0)) > 0);
        assertEquals(2, dao.queryAllLyricBySongHash("songhash").size());
        assertEquals("b", dao.queryDefaultLyric("songhash").getLyricId());
        assertNull("a new default clears inUse", dao.queryInUseLyric("songhash"));

        // Syncing b with isDefault 0 and inUse 1 does not unset its default, and its inUse reads
        // back as 0.
        dao.syncLyricInfo(lyric("b", 0, 1));
        LyricInfo b = dao.queryLyricBySongHashAndLyricId("songhash", "b");
        assertEquals("syncing a default keeps it default", 1, b.getIsDefault());
        assertEquals(0, b.getInUse());

        assertEquals(1, dao.delete("songhash", "a"));
        assertEquals(1, dao.queryAllLyricBySongHash("songhash").size());
        // An empty song hash finds no default.
        assertNull(dao.queryDefaultLyric(""));
    }

    /**
     * Writes one local-song record. The arguments that vary are userId, path and song; the chorus
     * lyric text read back below is fixed, as are the rest.
     */
    private static boolean record(LocalSongDao dao, long userId, String path, SongInfo song) {
        return dao.insertLocalSongWithAudioEffectNew(userId, path, 180000L, 1, 0, 80, 90, 1f, 1f, 0, 0,
                0L, null, 0, null, 0L, 0, "lyric1", 0, 0L, 180000L, 0, 0L, 0.5d, "line one\nline two",
                "90", "88", 0, 0, 1, 0, 1, song);
    }

    @Test
    public void localSongsBelongToTheirUserOrToNobody() {
        LocalSongDao dao = new LocalSongDao(context);
        assertTrue(record(dao, 42, "/sdcard/a.m4a", song(1, "first")));
        assertTrue(record(dao, -5, "/sdcard/b.m4a", song(2, "second")));
        // An empty path makes the insert return false.
        assertFalse("a record without a path is refused", record(dao, 42, "", song(3, "third")));

        List<LocalSongInfo> mine = dao.getLocalSongList(42);
        // User 42 sees its own record and the one stored with user -5; user 0 sees only the -5
        // record.
        assertEquals("own records and anonymous ones", 2, mine.size());
        assertEquals(1, dao.getLocalSongList(0).size());
        LocalSongInfo latest = dao.getLatestSongInfo("/sdcard/a.m4a");
        assertNotNull(latest);
        // getLatestSongInfo returns the record for the path, carrying the chorus lyric passed to
        // the insert.
        assertEquals("line one\nline two", latest.getChorusLyric());

        // The ext JSON is stored per path and reads back as the same string.
        assertTrue(dao.updateExt("/sdcard/a.m4a", "{\"k\":1}"));
        assertEquals("{\"k\":1}", dao.getExt("/sdcard/a.m4a"));
        // Deleting b leaves user 0 with no records.
        assertTrue(dao.deleteLocalSong("/sdcard/b.m4a"));
        assertEquals(0, dao.getLocalSongList(0).size());
    }

    @Test
    public void bssUploadRowsAreKeyedByPath() {
        BssUploadDao dao = BssUploadDao.getInstance(context);
        // Each new path adds one row; an empty path is refused.
        assertTrue(dao.addFilePath("/sdcard/a.m4a"));
        assertTrue(dao.addFilePath("/sdcard/b.m4a"));
        assertFalse(dao.addFilePath(""));
        // Upload info can only be set on a path added before.
        assertFalse("no row for that path", dao.updateUploadInfo("/sdcard/c.m4a", "h", "u", "f"));

        assertTrue(dao.updateUploadInfo("/sdcard/a.m4a", "host", "upload-1", "filehash"));
        // Part number 3 and total length 4096 are stored beside the upload id.
        assertTrue(dao.updatePartProgress("/sdcard/a.m4a", 3, 4096L));
        BssUploadInfo a = dao.queryByFilePath("/sdcard/a.m4a");
        assertEquals("upload-1", a.getUploadId());
        assertEquals(3, a.getPartNumber());
        assertEquals(4096L, a.getTotalLength());

        // Clearing keeps the row but leaves its upload id as an empty string, not null.
        assertTrue(dao.clearUploadInfo("/sdcard/a.m4a"));
        assertEquals("", dao.queryByFilePath("/sdcard/a.m4a").getUploadId());
        assertEquals(1, dao.deleteByFilePath("/sdcard/b.m4a"));
        assertNull(dao.queryByFilePath("/sdcard/b.m4a"));
        // A null path returns -1 rather than a row count.
        assertEquals(-1, dao.deleteByFilePath(null));
    }

    private static OpusUploadImage image(int localSongId, String path, int index) {
        OpusUploadImage image = new OpusUploadImage();
        image.setLocalSongId(localSongId);
        image.setPath(path);
        image.setSelectedIndex(index);
        return image;
    }

    @Test
    public void opusUploadImagesComeBackInSelectedOrder() {
        OpusUploadImageDao dao = OpusUploadImageDao.getInstance(context);
        // Saved with index 2 first and index 1 second, they come back sorted by selected index, so
        // /p/1.jpg is first.
        assertTrue(dao.saveImages(Arrays.asList(image(7, "/p/2.jpg", 2), image(7, "/p/1.jpg", 1))));
        // A null list returns false.
        assertFalse(dao.saveImages(null));
        List<OpusUploadImage> images = dao.queryByLocalSongId(7);
        assertEquals(2, images.size());
        assertEquals("/p/1.jpg", images.get(0).getPath());

        // The image URL is set by path; /p/2.jpg is still second in index order.
        assertTrue(dao.updateImgUrl("/p/2.jpg", "http://img/2.jpg"));
        assertEquals("http://img/2.jpg", dao.queryByLocalSongId(7).get(1).getImgUrl());
        // Deleting by local song id returns true while rows exist and false once none are left.
        assertTrue(dao.deleteByLocalSongId(7));
        assertFalse(dao.deleteByLocalSongId(7));
    }
}

/*
 * Tests two device photo pickers against a fake media store: AlbumRepository with Album and Photo,
 * and AlbumManager with AlbumFolder and AlbumImage. Images is a content provider over an in-memory
 * SQLite table, registered under the media authority so that MediaStore image queries through the
 * resolver reach it. photo writes a real file and inserts its row there. A separate test drives
 * AlbumListPresenter through a proxy view and the shared AlbumModel selection.
 */
package com.zaltatro.ktv.android.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaltatro.ktv.android.album.data.AlbumRepository;
import com.zaltatro.ktv.android.album.entity.AlbumFolder;
import com.zaltatro.ktv.android.album.entity.AlbumImage;
import com.zaltatro.ktv.android.album.media.AlbumManager;
import com.zaltatro.ktv.android.album.media.AlbumModel;
import com.zaltatro.ktv.android.album.model.Album;
import com.zaltatro.ktv.android.album.model.Photo;
import com.zaltatro.ktv.android.album.presenter.AlbumListPresenter;
import com.zaltatro.ktv.android.album.view.AlbumPhotosView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;

/** The device photo pickers: the folders of the phone's photos and the photos picked. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The phone's media store: its images, each with its file, folder name, date added and size. */
    public static class Images extends ContentProvider {
        /**
         * Static, so rows inserted through the resolver and later queries share one database; each
         * onCreate replaces it with a new empty one.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path opens an in-memory database, so every provider setup starts with an
            // empty table.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, bucket_display_name text, date_added integer, _size integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String sort) {
            // The URI is ignored: every query reads the single images table, with no grouping or
            // having clause.
            return db.query("images", columns, where, args, null, null, sort);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI it was given, not one for the new row; the tests use the path that
            // photo returns instead.
            db.insert("images", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    private String photo(String folder, String name, int added) throws Exception {
        // Each file sits in a subfolder named after its bucket, so the folder in _data matches
        // bucket_display_name.
        File file = new File(dir.getRoot(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1000 zero bytes, so the file's length equals the _size stored in the row.
            out.write(new byte[1000]);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("bucket_display_name", folder);
        row.put("date_added", added);
        row.put("_size", 1000);
        // Goes through the content resolver, so the row lands in the Images provider set up for
        // the media authority.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    /** A folder picked from either picker's folder list lists the photos in it. */
    @Test
    public void aPickedFolderListsItsPhotos() throws Exception {
        // Must come before photo, because the provider's onCreate creates the table the inserts
        // need.
        Robolectric.setupContentProvider(Images.class, "media");
        String cat = photo("Camera", "cat.jpg", 1);
        photo("Screenshots", "map.jpg", 2);
        Context app = RuntimeEnvironment.getApplication();
        // Counts the Camera folders checked, so the final assertion fails if either picker lists
        // no Camera folder at all.
        int checked = 0;

        AlbumRepository repository = new AlbumRepository(app);
        for (Album album : (List<Album>) repository.getAlbums()) {
            if ("Camera".equals(album.getName())) {
                // Only the Camera photo is expected, not the one in Screenshots.
                List<Photo> photos = repository.getPhotosForAlbum(album);
                assertEquals(1, photos.size());
                assertEquals(cat, photos.get(0).getPath());
                checked++;
            }
        }
        AlbumManager manager = new AlbumManager(app);
        for (AlbumFolder folder : (List<AlbumFolder>) manager.getAllFolders()) {
            if ("Camera".equals(folder.getName())) {
                List<AlbumImage> images = manager.getImagesForFolder(folder);
                assertEquals(1, images.size());
                assertEquals(cat, images.get(0).getPath());
                checked++;
            }
        }
        assertEquals(2, checked);
    }

    /** A photo picked and then unpicked on the device album page is no longer picked. */
    @Test
    public void anUnpickedPhotoLeavesTheSelection() {
        // A dynamic proxy stands in for the view: getContext returns the application and every
        // other call returns null.
        AlbumPhotosView view = (AlbumPhotosView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AlbumPhotosView.class},
                (proxy, method, args) -> method.getName().equals("getContext") ? RuntimeEnvironment.getApplication() : null);
        AlbumListPresenter presenter = new AlbumListPresenter(view, false);
        // AlbumModel is a shared singleton, so its selection is reset first to drop anything left
        // by other tests.
        AlbumModel.getInstance().reset();
        AlbumImage image = new AlbumImage();
        image.setPath("/sdcard/DCIM/cat.jpg");
        AlbumModel.getInstance().addSelected(image);
        assertTrue(AlbumModel.getInstance().isSelected(image));

        presenter.deselectPhoto(image);
        assertFalse(AlbumModel.getInstance().isSelected(image));
        // The image's own selected flag is cleared as well, not only the model's selection.
        assertFalse(image.isSelected());
    }
}

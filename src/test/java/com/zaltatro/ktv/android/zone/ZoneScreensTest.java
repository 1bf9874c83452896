/*
 * Robolectric tests of the zone, album, invite and settings pages. Each test starts HostActivity
 * with an Intent that names the fragment class and carries its argument Bundle. Tests that need
 * the network point the static KtvUrlConfig.serverHost at a local BackendStubServer, which serves
 * canned JSON and images. They then poll in short sleep-and-idle rounds until the page reaches the
 * state under test. Helpers open pages, sign in, hand back gallery and crop results, close the
 * settings page, count list rows and build invite JSON. Tests that sign in also sign out, so no
 * login leaks into the next test.
 */
package com.zaltatro.ktv.android.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.dto.sing.invite.InviteOpusItem;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.zone.activity.AlbumFullScreenFragment;
import com.zaltatro.ktv.android.zone.activity.AlbumMainFragment;
import com.zaltatro.ktv.android.zone.activity.AlbumViewPagerFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneBlankFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneInviteOpusFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneSettingFragment;
import com.zaltatro.ktv.android.zone.event.OpusChangedEvent;
import com.zaltatro.ktv.android.zone.utils.ImageViewTouch;
import com.zaltatro.stubs.server.BackendStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

/** A user's zone pages, opened in the host activity. */
@RunWith(RobolectricTestRunner.class)
public class ZoneScreensTest {

    /**
     * Builds a UserInfo from the nickname and gender and passes it as the serializable
     * "personalInfo" argument of ZoneBlankFragment. setup() runs the activity through create,
     * start and resume, so the fragment's views exist when this returns.
     */
    private HostActivity open(String nickname, int gender) {
        UserInfo user = new UserInfo();
        user.setNickName(nickname);
        user.setGender(gender);
        Bundle args = new Bundle();
        args.putSerializable("personalInfo", user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, ZoneBlankFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        return Robolectric.buildActivity(HostActivity.class, intent).setup().get();
    }

    @Test
    public void blankZoneShowsTheUsersNameAndAnEmptyMessageByGender() {
        HostActivity her = open("Lin", 0);
        // The lookup relies on the page being added under its class name as its tag.
        ZoneBlankFragment page = (ZoneBlankFragment) her.getSupportFragmentManager()
                .findFragmentByTag(ZoneBlankFragment.class.getName());
        assertEquals("Lin", page.getTitleDelegate().getTitle().toString());
        // Gender 0 gives the message that starts with 她 (she) and gender 1 the one that starts
        // with 他 (he); the rest of the text is the same.
        TextView message = her.findViewById(R.id.bpu);
        assertEquals("她很懒，还没有留下任何内容", message.getText().toString());

        HostActivity him = open("Wu", 1);
        assertEquals("他很懒，还没有留下任何内容", ((TextView) him.findViewById(R.id.bpu)).getText().toString());
    }

    @Test
    public void theAlbumViewerShowsAPhotoOnceItLoaded() throws Exception {
        // frames come at the screen's pace, as on a device
        ShadowChoreographer.setPaused(true);
        // The old static host is kept so it can be put back once the page is loaded, and later
        // tests then use the usual host again.
        BackendStubServer server = new BackendStubServer().start();
        String oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×30 bitmap compressed to PNG is served at /img/p1.png, the path the photo list
        // names.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/img/p1.png", 200, "image/png", png.toByteArray());
        server.respond("/v1/get_photos", "{\"status\":1,\"data\":{\"total\":1,\"list\":[{\"pid\":7001,\"photo\":\"/img/p1.png\"}]}}");
        // Opens AlbumViewPagerFragment for player 88.
        HostActivity activity = albumPage(AlbumViewPagerFragment.class, 88);
        ImageViewTouch photo = null;
        // Polls for up to 150 rounds. The 20 ms real sleep gives the server's answer time to
        // arrive off the main thread, and idleFor moves the paused main looper on by 20 ms. The
        // loop ends once the photo view exists and has been laid out with a height.
        for (int i = 0; i < 150 && (photo == null || photo.getHeight() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // The view is looked up again each round, because it appears only after the page is
            // built.
            photo = activity.findViewById(R.id.axr);
        }
        // The host and server are restored before the assertion runs, so a failing assertion still
        // leaves both cleaned up.
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
        // the photo is shown: it has its height
        assertTrue(photo.getDrawable() != null && photo.getHeight() > 0);
    }

    @Test
    public void aPhotoPageMovesItsEmptyViewOnceNotOnEveryLayout() throws Exception {
        ShadowChoreographer.setPaused(true);
        BackendStubServer server = new BackendStubServer().start();
        String oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // Only the photo list is answered here; the test watches the page's layout, not the image.
        server.respond("/v1/get_photos", "{\"status\":1,\"data\":{\"total\":1,\"list\":[{\"pid\":7001,\"photo\":\"/img/p1.png\"}]}}");
        HostActivity activity = albumPage(AlbumViewPagerFragment.class, 87);
        View empty = null;
        // Stops once one of the viewer's page fragments has created its view and that view holds
        // R.id.ad.
        for (int i = 0; i < 150 && empty == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // the photo page's own empty view, not the viewer's
            android.support.v4.app.Fragment viewer = activity.getSupportFragmentManager()
                    .findFragmentByTag(AlbumViewPagerFragment.class.getName());
            // Photo pages live in the viewer's child fragment manager, not in the activity's.
            for (android.support.v4.app.Fragment page : viewer.getChildFragmentManager().getFragments()) {
                if (page instanceof AlbumFullScreenFragment && page.getView() != null) {
                    empty = page.getView().findViewById(R.id.ad);
                }
            }
        }
        // 100 ms of looper time lets the first layouts run before the margin is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        int margin = ((ViewGroup.MarginLayoutParams) empty.getLayoutParams()).topMargin;
        // Another 500 ms of frames follows. If the empty view were moved on every layout, its top
        // margin would now differ from the one read above.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) empty.getLayoutParams()).topMargin);
    }

    @Test
    public void aPhotoOpenedFromTheAlbumGridShowsInTheViewerWhoseMenuSavesIt() throws Exception {
        BackendStubServer server = new BackendStubServer().start();
        String oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.respond("/img/p1.png", 200, "image/png", png.toByteArray());
        server.respond("/img/p2.png", 200, "image/png", png.toByteArray());
        // Two photos are listed, so the viewer's title can show a position out of a total.
        server.respond("/v1/get_photos", "{\"status\":1,\"data\":{\"total\":2,\"list\":[{\"pid\":7001,\"photo\":\"/img/p1.png\"},{\"pid\":7002,\"photo\":\"/img/p2.png\"}]}}");
        HostActivity activity = albumPage(AlbumMainFragment.class, 89);
        // Frames are paused only after setup, so setup lays out as usual and later frames come at
        // the paced rate.
        ShadowChoreographer.setPaused(true);
        AlbumMainFragment grid = (AlbumMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlbumMainFragment.class.getName());
        // Waits until the adapter has a first item, the grid has a first row view, and that row
        // holds the R.id.ak cell clicked next.
        for (int i = 0; i < 150 && (grid.getAbsListView().getAdapter().getItem(0) == null || grid.getAbsListView().getChildCount() == 0
                || grid.getAbsListView().getChildAt(0).findViewById(R.id.ak) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // a finger on the grid's first photo opens the viewer over the grid
        grid.getAbsListView().getChildAt(0).findViewById(R.id.ak).performClick();
        ImageViewTouch photo = null;
        // Same polling as before, now also waiting until the viewer's photo view has a drawable.
        for (int i = 0; i < 150 && (photo == null || photo.getDrawable() == null || photo.getHeight() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            photo = activity.findViewById(R.id.axr);
        }
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
        AlbumViewPagerFragment viewer = (AlbumViewPagerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlbumViewPagerFragment.class.getName());
        // "1/2" means the first of two photos, the one that was tapped.
        assertEquals("1/2", viewer.getTitleDelegate().getTitle().toString());
        assertTrue(photo.getDrawable() != null && photo.getHeight() > 0);
        // 更多 → 保存图片 writes the photo shown
        activity.findViewById(R.id.ar).performClick();
        // The menu opens as a popup window, and its R.id.am entry is the save item.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.am).performClick();
        // Saving reports back by toast, so the loop waits for the first toast.
        for (int i = 0; i < 150 && org.robolectric.shadows.ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        String saved = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        // The toast text is "保存图片成功 " followed by the file path. That prefix is 7 characters (six
        // Chinese ones and a space), so substring(7) is the path, and the file there must be
        // non-empty.
        assertTrue(saved, saved.startsWith("保存图片成功 ") && new java.io.File(saved.substring(7)).length() > 0);
    }

    @Test
    public void theAlbumsUploadListsItsWaysAndAPhotoPickedFromThePhoneAlbumIsUploadedAndListed() throws Exception {
        BackendStubServer server = new BackendStubServer().start();
        String oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        server.respond("/v1/get_photos", "{\"status\":1,\"data\":{\"total\":0,\"list\":[]}}");
        // The upload answers with the stored image address, and adding the photo to the album
        // answers with its new album id.
        server.respond("/upload/json/v2/image", "{\"status\":1,\"data\":{\"url\":\"/img/beach.jpg\"}}");
        server.respond("/json/v2/player/add_playerAlbumInfo", "{\"status\":1,\"data\":{\"albumId\":7101}}");
        // Signed in as player 601 and opened on that player's album.
        HostActivity activity = openOwnAlbum();
        TextView upload = activity.findViewById(R.id.ah);
        assertEquals("上传照片", upload.getText().toString());
        upload.performClick();
        // Clicking upload must show a dialog.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // its title over its list of ways
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("上传照片", ((TextView) content.getChildAt(0)).getText().toString());
        ListView ways = (ListView) content.getChildAt(1);
        // Idling lets the dialog's ListView create its row views, which getChildCount and
        // getChildAt read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ways.getChildCount());
        assertEquals("相机拍摄", ((TextView) ways.getChildAt(0)).getText().toString());
        assertEquals("手机相册", ((TextView) ways.getChildAt(1)).getText().toString());
        // Clicks the second way (position 1, id 1), the phone album, which must start an
        // ACTION_PICK activity for a result.
        ways.performItemClick(ways.getChildAt(1), 1, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A 600×450 photo is picked, then a cropped one is handed back from the crop page.
        pickAndCrop(activity, gallery, "beach.png", 600, 450);
        AlbumMainFragment page = (AlbumMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlbumMainFragment.class.getName());
        // Item 0 is the add button, so the uploaded photo shows as item 1; the loop waits until it
        // is there.
        for (int i = 0; i < 150 && page.getAbsListView().getAdapter().getItem(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // Signs out so the next test does not start signed in as 601.
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
        // the photo's bytes went up as a JPEG, and the album lists the address the server gave it, after its add button
        assertTrue(server.getRequests().get(1).body.contains("JFIF"));
        AlbumInfo added = (AlbumInfo) page.getAbsListView().getAdapter().getItem(1);
        assertEquals("/img/beach.jpg", added.getUrl());
        assertEquals("上传成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoTheServerRefusesToTakeForTheAlbumToastsItsReasonOnce() throws Exception {
        BackendStubServer server = new BackendStubServer().start();
        String oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        server.respond("/v1/get_photos", "{\"status\":1,\"data\":{\"total\":0,\"list\":[]}}");
        // Status 0 with an error text means the upload is refused, and that text is what the toast
        // must show.
        server.respond("/upload/json/v2/image", "{\"status\":0,\"error\":\"图片不符合要求\"}");
        HostActivity activity = openOwnAlbum();
        activity.findViewById(R.id.ah).performClick();
        // Same path as in the test above, down to the dialog's list of ways.
        ListView ways = (ListView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        shadowOf(Looper.getMainLooper()).idle();
        ways.performItemClick(ways.getChildAt(1), 1, 1);
        // the phone album hands back a photo, the host's crop page the cropped one: the server refuses it
        pickAndCrop(activity, shadowOf(activity).getNextStartedActivityForResult().intent, "refused.png", 60, 45);
        for (int i = 0; i < 150 && org.robolectric.shadows.ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // One more second of looper time after the first toast, so a second toast for the same
        // refusal would be counted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        EnvironmentHelper.signOut();
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
        // Exactly one toast must appear, carrying the server's error text as given.
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
        assertEquals("图片不符合要求", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The signed-in user's own album page, once the server answered its photos (the upload button then has its words). */
    private static HostActivity openOwnAlbum() throws Exception {
        // Signs in as user 601 and opens the album of player 601, so the page is the user's own.
        EnvironmentHelper.signIn(601, "token", "Lin", "");
        HostActivity activity = albumPage(AlbumMainFragment.class, 601);
        TextView upload = activity.findViewById(R.id.ah);
        // Polls the same way as the tests do until the button's text is non-empty.
        for (int i = 0; i < 150 && upload.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return activity;
    }

    /** The host activity opened on the album page {@code page} of the player {@code playerId}. */
    private static HostActivity albumPage(Class<?> page, int playerId) {
        Bundle args = new Bundle();
        // The player id goes under the "play_id" key.
        args.putInt("play_id", playerId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, page.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        return Robolectric.buildActivity(HostActivity.class, intent).setup().get();
    }

    /** The gallery hands back a photo of the given size, and the host's crop page (request 13) the cropped one. */
    private static void pickAndCrop(HostActivity activity, Intent gallery, String name, int width, int height) throws Exception {
        // The picked photo is a real PNG file in the activity's cache directory.
        java.io.File photo = new java.io.File(activity.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the gallery request a RESULT_OK answer whose data is the file's Uri. The activity
        // must then start the crop page for a result, which getNextStartedActivityForResult takes.
        shadowOf(activity).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop answer is an Intent whose action is the crop request's data Uri as a string.
        shadowOf(activity).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent(crop.getData().toString()));
    }

    @Test
    public void aWorkDeletedAfterASecondPageOfInvitesLeavesTheOthersListed() throws Exception {
        BackendStubServer server = new BackendStubServer().start();
        String oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // invitePage(1000, 20) lists ids 1000 down to 981.
        server.respond("/json/v2/invite/opus/all_list", invitePage(1000, 20));
        Bundle args = new Bundle();
        args.putInt("zone_player_id", 12);
        // Opens ZoneInviteOpusFragment for player 12.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, ZoneInviteOpusFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args)).setup().get();
        ListView list = null;
        // Up to 250 rounds of sleep and full idle, until the list view exists and shows 20 works.
        for (int i = 0; i < 250 && (list == null || rows(list) < 20); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            KtvPullToRefreshListView view = activity.findViewById(R.id.ktv_list_view);
            list = view == null ? null : view.getRefreshableView();
        }
        // a finger drags the list up to its end: the second page comes
        server.respond("/json/v2/invite/opus/all_list", invitePage(980, 5));
        for (int i = 0; i < 250 && rows(list) < 25; i++) {
            // Each round sends one drag: down 10 px above the list's bottom, moves to the middle
            // and then to 10 px from the top, then up. Rounds repeat until 25 rows are listed.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, list.getHeight() - 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, list.getHeight() / 2f, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 100, 10, 0));
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
        assertEquals(25, rows(list));
        // a work of the second page is deleted: the first page's works stay
        EventBus.getDefault().post(new OpusChangedEvent(0, 978));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, rows(list));
        // The first data row after any headers is still 1000, the first page's first work.
        assertEquals(1000L, ((InviteOpusItem) list.getItemAtPosition(list.getHeaderViewsCount())).getId());
    }

    @Test
    public void anAnswerThatComesAfterTheSettingsPageClosedIsTakenWithoutACrash() throws Exception {
        BackendStubServer server = new BackendStubServer().start();
        String oldHost = KtvUrlConfig.serverHost;
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // A zone page for Lin lies under the settings page.
        HostActivity activity = open("Lin", 0);
        // the player info fails, then comes, each time after the user went back from the page
        server.respond("/json/v2/user/singspace/get_my_playerinfo", 500, "");
        // The view is kept from before the back press. The wait checks that the late failure is
        // still written into it as the text "加载失败".
        TextView error = ((KtvEmptyView) closedSettingsPage(activity).findViewById(R.id.bs9)).getErrorTextView();
        for (int i = 0; i < 250 && !"加载失败".contentEquals(error.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This time the player info answers; with who 1, the visibility text must read "所有人".
        server.respond("/json/v2/user/singspace/get_my_playerinfo", "{\"status\":1,\"data\":{\"showDist\":1,\"who\":1}}");
        TextView who = closedSettingsPage(activity).findViewById(R.id.bsn);
        for (int i = 0; i < 250 && !"所有人".contentEquals(who.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        KtvUrlConfig.serverHost = oldHost;
        server.stop();
        assertEquals("加载失败", error.getText().toString());
        assertEquals("所有人", who.getText().toString());
    }

    /** The settings page opened over the shown page, and left by back before its player info answered: its view. */
    private static View closedSettingsPage(HostActivity activity) {
        // Starts the settings page with no arguments over whatever page is current.
        FragmentLauncher.startFragment(ZoneSettingFragment.class, null);
        // executePendingTransactions adds the page at once, so getCurrentFragment and getView
        // return it.
        activity.getSupportFragmentManager().executePendingTransactions();
        ZoneSettingFragment page = (ZoneSettingFragment) FragmentLauncher.getCurrentFragment();
        View view = page.getView();
        long t = android.os.SystemClock.uptimeMillis();
        // Back is sent as a key down and a key up 80 ms apart; afterwards the page must no longer
        // be added.
        activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(t, t + 80, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        assertTrue(!page.isAdded());
        // Returns the removed page's view, so callers can watch what a late answer does to it.
        return view;
    }

    /** The list's rows, its header and footer left out. */
    private static int rows(ListView list) {
        // For example, getCount 22 with one header and one footer gives 20.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A page of {@code count} invited works, ids counting down from {@code first}. */
    private static String invitePage(int first, int count) {
        StringBuilder rows = new StringBuilder();
        // For first 1000 and count 20, the ids run 1000 down to 981. A comma goes before every id
        // below first, so none comes before the first entry. Each work's id is also its opusId,
        // and listenNum is 3.
        for (int id = first; id > first - count; id--) {
            rows.append(id < first ? "," : "").append("{\"id\":").append(id)
                    .append(",\"opusInfo\":{\"baseInfo\":{\"opusId\":").append(id).append("},\"listenNum\":3}}");
        }
        return "{\"status\":1,\"data\":{\"list\":[" + rows + "]}}";
    }
}

package com.zaltatro.host;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.MsgCenter;
import com.zaltatro.common.player.manager.BasePlayerManager;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;
import com.zaltatro.ktv.framework.delegate.KtvTargetManagerImpl;
import com.zaltatro.ktv.framework.service.KtvService;
import com.zaltatro.stubs.server.BackendStubServer;
import com.zaltatro.stubs.server.ChatStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host example's activity opens the screen named by -Dscreen=NAME (or, through the
 * host's fragment launcher, the fragment class named by -Dfragment=CLASS), and the texts of its
 * visible views are printed. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

    @Test
    public void start() throws Exception {
        // The device's storage is mounted, as on a phone.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The user has granted the module storage, the microphone, the position and the camera; the device has a camera.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA");
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        // The device has a position: a fixed test location in its location service (Robolectric's).
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        // The map SDK's location service (its stand-in) gives that position with the names of the place, as on a phone.
        com.amap.api.location.AMapLocation named = new com.amap.api.location.AMapLocation(here);
        named.setProvince("上海市");
        named.setCity("上海市");
        named.setDistrict("黄浦区");
        com.amap.api.location.AMapLocationClient.setDevicePosition(named);
        // The device binds the module's service, and its media player reads any file as a 3 s track
        // (Robolectric decodes no audio), which takes it 0.8 s to open, as a device takes to open and decode a file.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, KtvService.class),
                Robolectric.setupService(KtvService.class).onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 800));
        // The backend stand-in: answers what -Danswers=FILE gives (one "PATH JSON" or "PATH @FILE" per line;
        // several lines for one path are its answers in turn, the last one staying).
        BackendStubServer server = new BackendStubServer().start();
        KtvUrlConfig.serverHost = server.getBaseUrl();
        // The live rooms' chat stand-in, so a room the screen opens has its socket to join.
        ChatStubServer chat = new ChatStubServer().start();
        KtvUrlConfig.chatHost = chat.getHost();
        KtvUrlConfig.chatPort = chat.getPort();
        String answers = System.getProperty("answers");
        if (answers != null) {
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(answers))) {
                String[] pathAndJson = line.trim().split("\\s+", 2);
                if (pathAndJson.length == 2 && pathAndJson[1].startsWith("@")) {
                    // "PATH @FILE": the stand-in serves that file's bytes (an opus's audio, say)
                    server.respondInTurn(pathAndJson[0], 200, "application/octet-stream",
                            java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(pathAndJson[1].substring(1))));
                } else if (pathAndJson.length == 2) {
                    server.respondInTurn(pathAndJson[0], 200, "application/json; charset=utf-8", pathAndJson[1].getBytes("UTF-8"));
                }
            }
        }
        // -Dmessages=FILE: the host's message centre holds these messages, one "TAG JSON" per line (oldest first).
        String messages = System.getProperty("messages");
        if (messages != null) {
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(messages))) {
                String[] tagAndJson = line.trim().split("\\s+", 2);
                if (tagAndJson.length == 2) {
                    MsgCenter.push(tagAndJson[0], tagAndJson[1]);
                }
            }
        }
        // -Dplayers=ID:NAME:GENDER[:WORKS],...: the host's user centre knows these players (gender 1 male,
        // 0 female) and how many works each has.
        for (String player : System.getProperty("players", "").split(",")) {
            String[] idNameGender = player.trim().split(":");
            if (idNameGender.length == 3 || idNameGender.length == 4) {
                com.zaltatro.common.userCenter.UserInfo info = new com.zaltatro.common.userCenter.UserInfo();
                info.setUserId(Integer.parseInt(idNameGender[0]));
                info.setNickname(idNameGender[1]);
                info.setGender(Integer.parseInt(idNameGender[2]));
                info.setStatus(1);
                com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.answer(info.getUserId(), info,
                        idNameGender.length == 4 ? Integer.parseInt(idNameGender[3]) : 0);
            }
        }
        // -Duser=ID: that local user is signed in, as the host's account is.
        String user = System.getProperty("user");
        if (user != null) {
            EnvironmentHelper.signIn(Long.parseLong(user), "token", "user " + user, "");
        }
        String fragment = System.getProperty("fragment");
        String link = System.getProperty("link");
        String screen = System.getProperty("screen", fragment == null && link == null ? "SongMainFragment" : null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_SCREEN, screen)
                .putExtra(HostActivity.EXTRA_FRAGMENT, fragment)
                .putExtra(HostActivity.EXTRA_ARGS, arguments(System.getProperty("args", "")));
        // frames come at a screen's pace, as on a device (a page may ask for a layout after each one)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.android.controller.ActivityController<HostActivity> controller =
                Robolectric.buildActivity(HostActivity.class, intent);
        HostActivity activity = controller.get();
        try {
            controller.setup();
            // -Dlink=URL: the host hands the module a link that the app was opened with.
            if (link != null && KtvTargetManagerImpl.getInstance().getKtvTarget().hasInited()) {
                // the screen the host opened already bound the module's service
                KtvTargetManagerImpl.getInstance().getKtvTarget().handleEnterUrl(link);
            } else if (link != null) {
                // handed over once the module's service is bound (the module broadcasts then), as the host waits for it
                com.zaltatro.common.broadcast.BroadcastHelper.registerLocalReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent bound) {
                        com.zaltatro.common.broadcast.BroadcastHelper.unregisterLocalReceiver(this);
                        KtvTargetManagerImpl.getInstance().getKtvTarget().handleEnterUrl(link);
                    }
                }, new android.content.IntentFilter("com.zaltatro.ktv.action.backgroundStarted"));
                KtvTargetManagerImpl.getInstance().getKtvTarget().onKtvCreate();
            }
            // what the screen starts on other threads (requests, downloads, the player) settles, the device's clock running on
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                if (i == 0) {
                    // a finger on the host's screen opened the module: the window is in touch mode, as a phone's is
                    for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_CANCEL}) {
                        android.view.MotionEvent touch = android.view.MotionEvent.obtain(0, 0, action, 0, 0, 0);
                        touch.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
                        activity.getWindow().injectInputEvent(touch);
                    }
                }
            }
        } catch (Throwable failure) {
            System.out.println("== the screen failed while showing:");
            failure.printStackTrace(System.out);
        }
        System.out.println("== " + (screen != null ? screen : fragment != null ? fragment : link) + ": " + activity.getStatus());
        print(activity.getWindow().getDecorView(), 0);
        // activities the screen started (the host's own pages among them), each with its extras
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null;
                started = shadowOf(app).getNextStartedActivity()) {
            System.out.println("== started activity: " + (started.getComponent() != null
                    ? started.getComponent().getClassName() : started.getAction()) + " " + extras(started.getExtras()));
        }
        System.out.println("== opus player: " + (KtvTargetManagerImpl.getInstance().getPlayersManager().getPlayStatus(2)
                == BasePlayerManager.STATE_PLAYING ? "playing" : "not playing"));
        System.out.println("== requests to the backend stand-in: " + server.getRequests());
        server.stop();
        chat.stop();
    }

    /** -Dargs=KEY=VALUE,KEY:TYPE=VALUE,...: the screen's arguments; TYPE is int, long, boolean or double (else a string). */
    private static Bundle arguments(String args) {
        Bundle bundle = new Bundle();
        for (String pair : args.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String[] keyAndType = pair.substring(0, eq).trim().split(":", 2);
            String key = keyAndType[0];
            String value = pair.substring(eq + 1).trim();
            switch (keyAndType.length == 2 ? keyAndType[1] : "string") {
                case "int": bundle.putInt(key, Integer.parseInt(value)); break;
                case "long": bundle.putLong(key, Long.parseLong(value)); break;
                case "boolean": bundle.putBoolean(key, Boolean.parseBoolean(value)); break;
                case "double": bundle.putDouble(key, Double.parseDouble(value)); break;
                default:
                    if (keyAndType.length == 2) { // a bean: TYPE its class, VALUE @FILE its JSON (a host's parcelable)
                        try {
                            bundle.putParcelable(key, (android.os.Parcelable) new com.google.gson.Gson().fromJson(new String(java.nio.file.Files
                                    .readAllBytes(java.nio.file.Paths.get(value.substring(1))), "UTF-8"), Class.forName(keyAndType[1])));
                        } catch (Exception e) {
                            throw new IllegalArgumentException(pair, e);
                        }
                    } else {
                        bundle.putString(key, value);
                    }
            }
        }
        return bundle;
    }

    private static String extras(Bundle extras) {
        java.util.Map<String, Object> shown = new java.util.TreeMap<>();
        for (String key : extras == null ? java.util.Collections.<String>emptySet() : extras.keySet()) {
            shown.put(key, extras.get(key));
        }
        return shown.toString();
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  ".repeat(depth) + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}

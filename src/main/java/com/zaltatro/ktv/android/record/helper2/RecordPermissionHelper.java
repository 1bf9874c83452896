/*
 * Shows a dialog asking the user to grant microphone permission, with text chosen by the ROM type
 * code. When the user responds, it finishes the fragment and opens a matching device permission
 * screen. Each build method tries a fixed list of component names and returns the first one that
 * resolves to an exported activity, or null. launchIntent starts the chosen screen after a delay
 * and falls back to the system app-details page when given null. A "don't show again" choice is
 * saved in ConfigPrefs, so later calls return false without a dialog.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.zaltatro.android.lyric.utils.RomUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.log.TaskScheduler;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.util.Iterator;
import java.util.List;

/**
 * 录音时候的权限提示帮助类
 */
public class RecordPermissionHelper {
    private final Activity activity;
    private KtvBaseFragment fragment;

    public RecordPermissionHelper(Activity activity, KtvBaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * 麦克风录音权限提示
     */
    public boolean showPermissionTip() {
        // The key is only written when the dialog listener receives which == 1, so any other
        // response keeps the hint for next time.
        boolean notTip = ConfigPrefs.getBoolean("keyKtvRecordPermissionTips", false);
        if (notTip)
            return false;

        String msg = "";
        // The type codes here must stay in step with those in the click handler. Types 4 and 15
        // share the generic text, and any other type leaves msg empty and returns false before a
        // dialog is built.
        final int type = RomUtils.getRomType();
        if (type == 1 || type == 2 || type == 3) {//miui
            msg = activity.getResources().getString(R.string.ktv_record_permission_tip_miui);
        } else if (type == 4) {
            msg = activity.getResources().getString(R.string.ktv_record_permission_tip_other);
        } else if (type == 9 || type == 10) {
            msg = activity.getResources().getString(R.string.ktv_record_permission_tip_huawei);
        } else if (type == 12) {
            msg = activity.getResources().getString(R.string.ktv_record_permission_tip_color);
        } else if (type == 13) {
            msg = activity.getResources().getString(R.string.ktv_record_permission_tip_oppo);
        } else if (type == 15) {
            msg = activity.getResources().getString(R.string.ktv_record_permission_tip_other);
        } else {
            msg = "";
        }
        if (StringUtils.isEmpty(msg))
            return false;
        // Returns true as soon as the dialog is shown. Finishing the page and opening settings
        // happen later in the listener.
        DialogHelper.showDialog(activity, null, msg, activity.getString(R.string.ktv_record_permission_confirm), "不再提示",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            ConfigPrefs.putBoolean("keyKtvRecordPermissionTips", true);
                        }
                        dialog.dismiss();
                        // The fragment is finished on every response, including the "don't show
                        // again" one. The settings screen is then started 200 ms later through
                        // launchIntent.
                        fragment.finish();
                        // Types 1 to 4 and 15 use one builder and types 12 and 13 share another.
                        // Other types never reach this listener, because they return before the
                        // dialog.
                        if (type == 1 || type == 2 || type == 3 || type == 4) {//miui
                            Intent appPermEditorIntent = buildMiuiPermissionIntent();
                            launchIntent(appPermEditorIntent);
                        } else if (type == 9 || type == 10) {//华为
                            Intent intent = buildHuaweiPermissionIntent();
                            launchIntent(intent);
                        } else if (type == 12 || type == 13) {
                            Intent intent = buildColorPermissionIntent();
                            launchIntent(intent);
                        } else if (type == 15) {
                            Intent appPermEditorIntent = buildMiuiPermissionIntent();
                            launchIntent(appPermEditorIntent);
                        }
                    }
                });
        return true;
    }

    /**
     * Posts to the scheduler with a 200 ms delay. A null target becomes the app-details intent,
     * and NEW_TASK is set on whichever intent is used. A failed start, such as no matching
     * activity, is caught and logged instead of crashing.
     */
    private void launchIntent(final Intent target) {
        TaskScheduler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    Intent gotoIntent = target;
                    if (gotoIntent == null) {
                        // 没有可用的厂商权限页，改用系统应用详情页
                        gotoIntent = buildAppDetailsIntent();
                    }
                    gotoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(gotoIntent);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }, 200);
    }

    /**
     * Tries two editor activity names, each carrying the package extra. If neither resolves,
     * platforms below Lollipop get the app-details intent and newer ones get null, which
     * launchIntent turns into the same app-details page.
     */
    private Intent buildMiuiPermissionIntent() {
        Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        localIntent.putExtra("extra_pkgname", activity.getPackageName());
        localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        if (canResolveIntent(localIntent)) {
            return localIntent;
        }
        localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        if (canResolveIntent(localIntent)) {
            return localIntent;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            return localIntent;
        } else {
            return null;
        }
    }

    /**
     * color/oppo 系统的权限设置页
     */
    private Intent buildColorPermissionIntent() {

        // One Intent object is reused for all five candidates. Each attempt resets the action and
        // swaps the component, so the packageName extra set here stays on every candidate.
        Intent localIntent = new Intent();
        localIntent.putExtra("packageName", activity.getPackageName());
        localIntent.setAction("");
        localIntent.setClassName("com.color.safecenter",
                "com.color.safecenter.permission.PermissionSinglePermissionDetailActivity");
        if (canResolveIntent(localIntent)) {
            return localIntent;
        }

        localIntent.setAction("");
        localIntent.setClassName("com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity");
        if (canResolveIntent(localIntent)) {
            return localIntent;
        }
        localIntent.setAction("");
        localIntent.setClassName("com.color.safecenter",
                "com.coloros.safecenter.permission.PermissionManagerActivity");
        if (canResolveIntent(localIntent)) {
            return localIntent;
        }
        localIntent.setAction("");
        localIntent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity");
        if (canResolveIntent(localIntent)) {
            return localIntent;
        }
        localIntent.setAction("");
        localIntent.setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionTopActivity");
        if (canResolveIntent(localIntent)) {
            return localIntent;
        }
        return null;
    }

    private Intent buildHuaweiPermissionIntent() {
        Intent localIntent = new Intent();
        localIntent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        if (canResolveIntent(localIntent)) {
            return localIntent;
        }
        return null;
    }

    /**
     * For a non-null intent, the result is true only when some match is exported, because another
     * app's unexported activity cannot be started from here. A null intent instead checks whether
     * any app-details activity exists at all.
     */
    private boolean canResolveIntent(Intent intent) {
        if (intent != null) {
            List activities = InstalledAppListMonitor.queryIntentActivities(activity.getPackageManager(), intent, PackageManager.MATCH_DEFAULT_ONLY);
            Iterator iterator = activities.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
                if ((resolveInfo != null) && (resolveInfo.activityInfo != null) && (resolveInfo.activityInfo.exported)) {
                    return true;
                }
            }
            return false;
        } else {
            Intent detailsIntent = buildAppDetailsIntent();
            List activities = InstalledAppListMonitor.queryIntentActivities(activity.getPackageManager(), detailsIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities.size() > 0)
                return true;
        }
        return false;
    }

    /**
     * The system app-details page for this package. It is used as the fallback whenever no
     * device-specific screen resolves.
     */
    private Intent buildAppDetailsIntent() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        return intent;
    }


}

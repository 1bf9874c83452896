/*
 * Starts a runtime request for the location permission group from a fragment through the
 * KGPermission builder. The request carries a rationale prompt for coarse location, the caller's
 * granted and denied actions, and a statistics task handed to onRequest. That task sends a trace
 * event tagged with bindPoint, so callers pass a string naming where the request came from.
 * requestPermission makes the same request with no rationale listener.
 */
package com.zaltatro.ktv.android.common.permission;

import android.support.v4.app.Fragment;

import com.zaltatro.common.access.PermissionGroup;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.KGCommonRational;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.statistics.dispatch.StatisticsHelper;
import com.zaltatro.common.statistics.trace.event.TraceEvent;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;

import java.util.List;

/**
 * @Description: 权限申请
 */
public class PermissionRequester {

    public static void requestPermission(Fragment fragment, Action<List<String>> permissionGranted,
                                         Action<List<String>> permissionDenied, String bindPoint) {
        requestPermissionWithCallback(fragment, permissionGranted, permissionDenied, null, bindPoint);
    }

    public static void requestPermissionWithCallback(Fragment fragment, Action<List<String>> permissionGranted,
                                                     Action<List<String>> permissionDenied,
                                                     final KGCommonRational.OnPermissionListener permissionListener,
                                                     String bindPoint) {
        KGPermission
                .with(fragment)
                .runtime()
                .permission(PermissionGroup.LOCATION)
                .rationale(KGCommonRational.newInstance(fragment.getActivity(), "android.permission.ACCESS_COARSE_LOCATION", new KGCommonRational.OnPermissionListener() {
                    @Override
                    public void callback() {
                        // The listener is optional, and requestPermission passes null, so the
                        // wrapper checks before forwarding.
                        if(permissionListener!=null){
                            permissionListener.callback();
                        }
                    }
                }))
                .onGranted(permissionGranted)
                .onDenied(permissionDenied)
                .onRequest(new StatisticsTask(bindPoint))
                .start();
    }

    /**
     * Static nested class, so it holds no reference to the fragment, only the bindPoint string.
     */
    private static class StatisticsTask implements Runnable {
        String bindPoint;

        public StatisticsTask(String bindPoint) {
            this.bindPoint = bindPoint;
        }

        @Override
        public void run() {
            TraceEvent statisticsEvent = new TraceEvent(KGCommonApplication.getContext(), EasyTraceIds.LOCATION_PERMISSION_REQUEST);
            // bindPoint is recorded as the event's first string variable.
            statisticsEvent.setSvar1(bindPoint);
            StatisticsHelper.send(statisticsEvent);
        }
    }
}

/*
 * Routes calls from the rest of the app into the KTV feature, passing each one to a static helper
 * in the feature's own packages. Lifecycle calls go to LifecycleInitiation, entry links and
 * payloads go to the share, JSON and record entrances, and match and judge calls go to
 * MatchDialogHelper and JudgeResultDialog. Fragments are opened by a plain string name that the
 * static table maps to a class, so callers need no compile-time link to those fragment classes. No
 * method here keeps instance state; whatever state exists lives in the helpers it calls.
 */
package com.zaltatro.ktv.framework.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.match.CompetitionResultEntity;
import com.zaltatro.dto.sing.match.JudgeSelectResult;
import com.zaltatro.ktv.android.app.KtvJsonEntrance;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.app.KtvShareEntrance;
import com.zaltatro.ktv.android.app.LifecycleInitiation;
import com.zaltatro.ktv.android.audition.fragment.AuditionMainFragment;
import com.zaltatro.ktv.android.audition.fragment.AuditionRadioFragment;
import com.zaltatro.ktv.android.audition.fragment.MatchAuditionMainFragment;
import com.zaltatro.ktv.android.dynamic.FriendDynamicListFragment;
import com.zaltatro.ktv.android.invitesong.InviteSongMainFragment;
import com.zaltatro.ktv.android.live.activity.LiveRoomListFragment;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.activity.MvpHistoryMonthFragment;
import com.zaltatro.ktv.android.match.dialog.ImmunityTimeOutDialog;
import com.zaltatro.ktv.android.match.dialog.JudgeResultDialog;
import com.zaltatro.ktv.android.match.helper.MatchDialogHelper;
import com.zaltatro.ktv.android.nearby.fragment.LBSNearbyMainFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.playopus.gift.SendGiftController;
import com.zaltatro.ktv.android.recommend.fragment.LBSSameCityFragment;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.presenter.GiftSendPresenter;
import com.zaltatro.ktv.android.song.activity.MyOpusListFragment;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneBlankFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneSettingFragment;
import com.zaltatro.ktv.module.KtvModule;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class KtvModuleImpl extends KtvModuleImpl2 {
    /**
     * Name-to-class table, filled once by the static block below; its keys are the strings callers
     * pass to startFragment and startFragmentFromRecent, and a name that is not a key gives null
     * from get.
     */
    private static Map<String, Class<?>> nameClassMap = new ArrayMap<String, Class<?>>();

    static {
        nameClassMap.put("PlayOpusFragment", PlayOpusFragment.class);
        nameClassMap.put("MyOpusListFragment", MyOpusListFragment.class);
        nameClassMap.put("MatchMainFragment", MatchMainFragment.class);
        nameClassMap.put("SearchSongFragment", SearchSongFragment.class);
        nameClassMap.put("ZoneHomeFragment", ZoneHomeFragment.class);
        nameClassMap.put("LBSNearbyMainFragment", LBSNearbyMainFragment.class);
        nameClassMap.put("FriendDynamicListFragment", FriendDynamicListFragment.class);
        nameClassMap.put("LBSSameCityFragment", LBSSameCityFragment.class);
        nameClassMap.put("JudgesMainFragment", JudgesMainFragment.class);
        nameClassMap.put("SongMainFragment", SongMainFragment.class);
        nameClassMap.put("ThemeSongFragment", ThemeSongFragment.class);
        nameClassMap.put("InviteSongMainFragment", InviteSongMainFragment.class);
        nameClassMap.put("ZoneBlankFragment", ZoneBlankFragment.class);
        nameClassMap.put("SongDetailFragment", SongDetailFragment.class);
        nameClassMap.put("MvpHistoryMonthFragment", MvpHistoryMonthFragment.class);
        nameClassMap.put("MyPropertyFragment", MyPropertyFragment.class);
        nameClassMap.put("RecordFragment", RecordFragment.class);
        nameClassMap.put("ZoneSettingFragment", ZoneSettingFragment.class);
        nameClassMap.put("JudgesCourseFragment", JudgesCourseFragment.class);
        nameClassMap.put("LiveRoomListFragment", LiveRoomListFragment.class);
        // The key need not match the class name: "MatchAuditionFragment" opens
        // MatchAuditionMainFragment, so callers must use the key as written here.
        nameClassMap.put("MatchAuditionFragment", MatchAuditionMainFragment.class);
        nameClassMap.put("AuditionMainFragment", AuditionMainFragment.class);
        nameClassMap.put("AuditionRadioFragment", AuditionRadioFragment.class);
    }

    /**
     * A new LifecycleInitiation is built on each call here, while onKtvCreate, onAppRelease and
     * hasInited go through static members of the same class.
     */
    public void onAppCreate(Context context) {
        new LifecycleInitiation().onAppCreate(context);
    }

    public void onKtvCreate() {
        LifecycleInitiation.onKtvCreate();
    }

    public void onAppRelease() {
        LifecycleInitiation.onAppRelease();
    }

    public boolean hasInited() {
        // Reads the static flag directly instead of calling a method on LifecycleInitiation.
        return LifecycleInitiation.hasInited;
    }

    public void handleEnterUrl(String uri) {
        KtvShareEntrance.handleEnterUrl(uri);
    }

    public void handleEnterJson(String json) {
        KtvJsonEntrance.handleEnterJson(json);
    }

    /**
     * Despite the shared name, both of these overloads go to KtvRecordEntrance, not
     * KtvJsonEntrance; they differ only by the trailing type argument.
     */
    public void handleEnterJson(Activity activity, String id, String albumName, String albumId, String from) {
        KtvRecordEntrance.handleEnterJson(activity,id, albumName, albumId, from);
    }

    public void handleEnterJson(Activity activity, String id, String albumName, String albumId, String from, String type) {
        KtvRecordEntrance.handleEnterJson(activity,id, albumName, albumId, from, type);
    }

    /**
     * Looks up the class by name and hands it to FragmentLauncher. Any exception from the launch
     * is printed and reported as false, otherwise true. An unmapped name passes null to the
     * launcher, so the result then depends on how FragmentLauncher treats a null class.
     */
    public boolean startFragment(String fragmentName, Bundle bundle) {
        try {
            FragmentLauncher.startFragment(nameClassMap.get(fragmentName), bundle);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same name lookup and true/false contract as startFragment, but launched through
     * startFragmentFromRecent.
     */
    public boolean startFragmentFromRecent(String fragmentName, Bundle bundle) {
        try {
            FragmentLauncher.startFragmentFromRecent(nameClassMap.get(fragmentName), bundle);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void recordMsgLog(String fragmentName, boolean finalRecordMsgLog) {

        KtvServiceUtil.recordMsgLog(fragmentName,finalRecordMsgLog);
    }

    //比赛相关
    public boolean isNeedQueryMatchResult() {
        // The match calls below hold no logic here; each result comes straight from the matching
        // static in MatchDialogHelper.
        return MatchDialogHelper.isNeedQueryMatchResult();
    }

    public void identityMatchResult() {
        MatchDialogHelper.identityMatchResult();
    }

    public Dialog showMatchNoMatchDialog(AbsFrameworkFragment fragment, CompetitionResultEntity competitionResultEntity) {
        return MatchDialogHelper.showMatchNoMatchDialog(fragment, competitionResultEntity);
    }

    public Dialog showMatchResultDialog(AbsFrameworkFragment fragment, CompetitionResultEntity competitionResultEntity) {
        return MatchDialogHelper.showMatchResultDialog(fragment, competitionResultEntity);
    }

    public boolean isNeedShowDialog() {
        // isNeedShowDialog, getJudgeSelectResult, setJudgeSelectResult and identifyJudgeResultShow
        // all call static members of JudgeResultDialog, so they share one state across every
        // dialog instance.
        return JudgeResultDialog.isNeedShowDialog();
    }

    public JudgeSelectResult getJudgeSelectResult() {
        return JudgeResultDialog.getJudgeSelectResult();
    }

    public Dialog getJudgeDialog(Context context, JudgeSelectResult judgeSelectResult) {
        // Builds a fresh dialog on every call and returns whatever initJudgeSelectResult returns
        // for the given result.
        return new JudgeResultDialog(context).initJudgeSelectResult(judgeSelectResult);
    }

    public void setJudgeSelectResult(JudgeSelectResult result) {
        JudgeResultDialog.setJudgeSelectResult(result);
    }

    public void identifyJudgeResultShow() {
        JudgeResultDialog.identifyJudgeResultShow();
    }

    public Dialog getImmunityTimeOutDialog(Context context, int from, final DialogInterface.OnClickListener listener){
        // A new dialog per call, set up with the caller's from value and click listener by
        // initImmunityDate.
        return new ImmunityTimeOutDialog(context).initImmunityDate(from,listener);
    }

    public void initSendGiftType(){
        // sendMode is a static field, so resetting it to 0 affects every SendGiftController that
        // reads it, not one instance.
        SendGiftController.sendMode=0;
    }

    public void gotoLiveRoom(Context context,int channelId,int roomId){
        // The caller chooses the channel and room only; the last argument is always 2 from this
        // entry point.
        GotoLiveRoomHelper.startLiveRoomFragment(context,channelId,roomId,2);
    }

    public void getMyProperty(final Context context) {
        // Runs the balance load on an RxJava io-scheduler thread so the calling thread is not
        // blocked. The bare subscribe() is what starts the work, and nothing is returned to the
        // caller, so any effect of loadBalance is seen only through whatever that presenter
        // updates.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                new GiftSendPresenter(null, context).loadBalance();
                if (subscriber != null) {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}

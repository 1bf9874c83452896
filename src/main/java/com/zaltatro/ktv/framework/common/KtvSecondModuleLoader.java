/*
 * Obtains the single KtvTargetHolder for the second-level KTV pages by reflectively calling the
 * static getInstance of the class named in KTV_IMPL_TARGET, after checking that the music player
 * plugin is ready. Two paths share the static instance, failTimes and dexLoaded: getInstance works
 * synchronously on the caller's thread, while loadModuleAsyncFull first waits on a KtvPluginLoad
 * observable and then creates the holder on the given scheduler. Both paths use double-checked
 * locking on the class, so only one thread ever runs the reflective creation. Both call
 * loadPluginDex before creation and on every later request. Each creation attempt is timed and
 * reported through KtvApmHelper, with a numeric code per failure cause.
 */
package com.zaltatro.ktv.framework.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.device.DeviceUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.apm.KtvApmHelper;
import com.zaltatro.ktv.framework.common.entity.KtvPluginLoad;
import com.zaltatro.ktv.framework.common.util.MusicPlayerHelper;

import net.jaltador.small.a.f;
import net.jaltador.small.g;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * KTV二级页面插件加载器
 */
public class KtvSecondModuleLoader {

    /**
     * Private, so the class is only used through its static methods.
     */
    private KtvSecondModuleLoader() {
        super();
    }

    /**
     * Runs the load on the io scheduler and delivers the holder on the main thread; the caller's
     * text is toasted while a plugin download starts.
     */
    public static Observable<KtvTargetHolder> loadModuleAsync(final String pageName, final String loadingText) {
        return loadModuleAsyncFull(Schedulers.io(), pageName, loadingText, null)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as loadModuleAsync, but with a fixed loading text.
     */
    public static Observable<KtvTargetHolder> loadModuleAsyncWithTip(final String pageName) {
        return loadModuleAsyncFull(Schedulers.io(), pageName, "页面正在加载,请稍候...", null)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passing an Activity here suppresses the loading toast, because loadModuleAsyncFull only
     * toasts for non-Activity contexts.
     */
    public static Observable<KtvTargetHolder> loadModuleAsyncWithContext(final String pageName, final Context context) {
        return loadModuleAsyncFull(Schedulers.io(), pageName, "页面正在加载,请稍候...", context)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<KtvTargetHolder> load(final String pageName, final Context context) {
        return loadModuleAsyncWithContext(pageName, context);
    }

    /**
     * Synchronous variant; it returns null whenever the plugin isn't ready yet or creation fails,
     * so callers must handle null.
     */
    public static KtvTargetHolder load(final String pageName, final String loadingText, final Activity activity) {
        return getInstance(pageName, loadingText, activity);
    }

    /**
     * Emits the holder and then completes. If the plugin cannot load, it only completes, because
     * the null it emits is dropped by the filter. If reflective creation fails, it ends with
     * onError instead.
     */
    public static Observable<KtvTargetHolder> loadModuleAsyncFull(final Scheduler scheduler, final String pageName, final String loadingText, final Context context) {
        return Observable.just("").flatMap(new Func1<String, rx.subjects.AsyncSubject<KtvPluginLoad>>() {
            @Override
            public rx.subjects.AsyncSubject<KtvPluginLoad> call(String s) {
                // Picks where the KtvPluginLoad comes from: the shared load observable after a
                // download is started, or an immediate result tagged "init:noNetwork" with canLoad
                // false, or an immediate result tagged "init" with canLoad true when the plugin is
                // ready.
                rx.subjects.AsyncSubject<KtvPluginLoad> ret = null;
                if (!MusicPlayerHelper.isPluginReady()) {
                    if (NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {//有网络，才进行插件的加载
                        // An Activity context gets no toast here, presumably because it is passed
                        // to loadPlugin below.
                        if (!TextUtils.isEmpty(loadingText) && !(context instanceof Activity)) {
                            ToastUtils.show(KGCommonApplication.getContext(), loadingText);
                        }
                        MusicPlayerHelper.loadPlugin(context, false);
                        ret = MusicPlayerHelper.getLoadObservable();
                    } else {
                        ToastUtils.show(KGCommonApplication.getContext(), "无网络连接");
                        ret = MusicPlayerHelper.createLoadObservable(false, new KtvPluginLoad("init:noNetwork", false));
                    }
                } else {
                    ret = MusicPlayerHelper.createLoadObservable(false, new KtvPluginLoad("init", true));
                }
                return (ret == null ? MusicPlayerHelper.getLoadObservable() : ret);
            }
        }).flatMap(new Func1<KtvPluginLoad, Observable<KtvTargetHolder>>() {
            @Override
            public Observable<KtvTargetHolder> call(final KtvPluginLoad ktvPluginLoad) {
                return Observable.create(new Observable.OnSubscribe<KtvTargetHolder>() {
                    @Override
                    public void call(Subscriber<? super KtvTargetHolder> subscriber) {
                        // Double-checked locking: the unsynchronized check avoids the lock once
                        // the holder exists, and the second check stops two threads that both saw
                        // null from creating it twice.
                        if (instance == null) {
                            // 初始化二级页面插件
                            synchronized (KtvSecondModuleLoader.class) {
                                if (instance == null) {
                                    MusicPlayerHelper.prepareLoad();
                                    KtvApmHelper.startRecord(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, -2L);
                                    if (ktvPluginLoad != null) {
                                        // Records where the load came from and whether it may
                                        // proceed, for example "init:true" or
                                        // "init:noNetwork:false".
                                        KtvApmHelper.putParam(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "seq", ktvPluginLoad.getFrom() + ":" + ktvPluginLoad.isCanLoad());
                                    }
                                    // A missing or refused load is reported with code "00" when
                                    // pluginLoadCode is 0 and "01" otherwise. It then emits null,
                                    // which the filter removes, and leaves instance null so the
                                    // next request retries.
                                    if (ktvPluginLoad == null || !ktvPluginLoad.isCanLoad()) {
                                        KtvApmHelper.putParam(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "para1", "ktvPluginLoad false:" + MusicPlayerHelper.pluginLoadCode);
                                        if (MusicPlayerHelper.pluginLoadCode == 0) {
                                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "00", 1, false);
                                        } else {
                                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "01", 1, false);
                                        }

                                        Log.e("KtvSecondModule small","ktvPluginLoad："+(ktvPluginLoad!=null?ktvPluginLoad.isCanLoad():"null"));
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                        return;
                                    }

                                    Log.e("KtvSecondModule small",
                                            "load ktv second plugin ：" + f.a(KGCommonApplication.getContext()).b(g.w));
                                    // Must run before Class.forName, which resolves
                                    // KTV_IMPL_TARGET and so depends on the plugin code being
                                    // available.
                                    loadPluginDex();
                                    try {
                                        // getMethod("getInstance").invoke(null) calls a public
                                        // static no-argument method. An exception thrown inside it
                                        // arrives wrapped in InvocationTargetException, which is
                                        // not a RuntimeException, so it takes the final else
                                        // branch below.
                                        instance = (KtvTargetHolder) Class.forName(KTV_IMPL_TARGET).getMethod("getInstance").invoke(null);
                                        KtvApmHelper.reportResult(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, true);
                                    } catch (Exception t) {
                                        failTimes++;
                                        Log.e("KtvSecondModule small","exception failTimes ："+failTimes);
                                        resetAfterFailures();
                                        f.a(KGCommonApplication.getContext()).b(3);

                                        // Checked before the exception type, so low space wins;
                                        // for example, a ClassNotFoundException while
                                        // getAvailableSpace is under 10240 is reported as 1, not
                                        // 2.
                                        if(DeviceUtils.getAvailableSpace()<10*1024L) {
                                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,"00",1,true,pageName);
                                        }else if (t instanceof ClassNotFoundException){
                                            String stackFor = "";
                                            // Collecting debug info has its own try, so an error
                                            // there still leaves the failure report below with an
                                            // empty "sf".
                                            try{
                                                stackFor = KtvApmHelper.collectDebugInfo();
                                            }catch(Throwable th){
                                                th.printStackTrace();
                                            }
                                            KtvApmHelper.putParam(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "format", f.f);
                                            KtvApmHelper.putParam(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "sbr", f.g);
                                            KtvApmHelper.putParam(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "para3", f.h);
                                            // ClassNotFoundException.getException gives the
                                            // exception raised while loading the class, or null;
                                            // String.valueOf turns a null into "null".
                                            KtvApmHelper.putParam(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "ss", String.valueOf(((ClassNotFoundException) t).getException()));
                                            KtvApmHelper.putParam(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "sf", stackFor);
                                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "00",2,true,pageName);
                                        }else if(t instanceof NullPointerException){
                                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,"00",3,true,pageName);
                                        }else if(t instanceof RuntimeException){
                                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,"00",4,true,pageName);
                                        }else{
                                            KtvApmHelper.reportResult(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,false);
                                        }
                                        LogUtils.e(t);
                                        subscriber.onError(t);
                                        KtvApmHelper.endRecord(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, -2L);
                                        return;
                                    }catch (OutOfMemoryError t){
                                        KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,"00",5,true,pageName);
                                        t.printStackTrace();
                                        subscriber.onError(t);
                                        KtvApmHelper.endRecord(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, -2L);
                                        return;
                                    }catch (NoClassDefFoundError t){
                                        failTimes++;
                                        resetAfterFailures();
                                        KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,"00",6,true,pageName);
                                        t.printStackTrace();
                                        subscriber.onError(t);
                                        KtvApmHelper.endRecord(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, -2L);
                                        return;
                                    }catch (IncompatibleClassChangeError t){
                                        KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,"00",7,true,pageName);
                                        t.printStackTrace();
                                        subscriber.onError(t);
                                        KtvApmHelper.endRecord(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, -2L);
                                        return;
                                    }

                                    // Runs after a successful creation; the catches end the
                                    // record themselves and return.
                                    KtvApmHelper.endRecord(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, -2L);
                                } else {
                                    // Another thread created the holder while this one waited for
                                    // the lock.
                                    loadPluginDex();
                                }
                            }
                        } else {
                            loadPluginDex();
                        }

                        // Runs on every path that reaches here. A failed creation returns before
                        // this point.
                        MusicPlayerHelper.onModuleLoaded(context);
                        subscriber.onNext(instance);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(scheduler).filter(new Func1<KtvTargetHolder, Boolean>() {
                    @Override
                    public Boolean call(KtvTargetHolder ktvTargetHolder) {
                        return ktvTargetHolder != null;
                    }
                });
            }
        });
    }

    /**
     * Resolved only by reflection, so renaming or moving that class breaks loading without a
     * compile error.
     */
    private static final String KTV_IMPL_TARGET = "com.zaltatro.ktv.framework.common.KtvSecondTarget";

    /**
     * volatile, so a thread that sees it non-null outside the lock also sees a fully constructed
     * holder.
     */
    private static volatile KtvTargetHolder instance;

    /**
     * Counts failed creations since the last reset; it is not cleared on success.
     */
    private static volatile int failTimes = 0;

    /**
     * Acts once the count exceeds 3. Failures 1, 2 and 3 do nothing; the fourth calls
     * MusicPlayerHelper.loadPlugin with a null context and true, then sets the count back to 0.
     */
    private static void resetAfterFailures() {
        if (failTimes > 3) {
            MusicPlayerHelper.loadPlugin(null, true);
            failTimes = 0;
        }
    }

    /**
     * @param pageName 页面名称
     */
    public static KtvTargetHolder getInstance(final String pageName, final String loadingText, final Activity activity) {
        // Uses the same double-checked locking as the async path, so both paths create at most one
        // holder.
        if (instance == null) {
            synchronized (KtvSecondModuleLoader.class) {
                if (instance == null) {
                    // Timing starts only in the foreground process, but the reports and endRecord
                    // below run in any process.
                    if (KGCommonApplication.isForeProcess()) {
                        KtvApmHelper.startRecord(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, -2L);
                    }
                    LogUtils.print("KtvSecondModule", "getInstance：downloadplugin2");
                    // When the plugin isn't ready, a download is started but not awaited. The
                    // missing plugin is reported with code 0, and instance is returned, which is
                    // still null here.
                    if (!MusicPlayerHelper.isPluginReady()) {
                        if (NetworkUtils.isNetworkAvailable(KGCommonApplication.getContext())) {//有网络，才进行插件的加载
                            if (!TextUtils.isEmpty(loadingText)) {
                                ToastUtils.show(KGCommonApplication.getContext(), loadingText);
                            }
                            MusicPlayerHelper.loadPlugin(activity, false);
                        } else {
                            ToastUtils.show(KGCommonApplication.getContext(), "无网络连接");
                        }

                        KtvApmHelper.putParam(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "para1", "" + MusicPlayerHelper.pluginLoadCode);
                        if (MusicPlayerHelper.pluginLoadCode == 0) {
                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "00", 0, false);
                        } else {
                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, "01", 0, false);
                        }

                        return instance;
                    }

                    f.a(KGCommonApplication.getContext()).b(g.w);
                    loadPluginDex();
                    try {
                        instance = (KtvTargetHolder) Class.forName(KTV_IMPL_TARGET).getMethod("getInstance").invoke(null);
                        KtvApmHelper.reportResult(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, true);
                    } catch (Exception t) {
                        failTimes++;
                        resetAfterFailures();
                        if(DeviceUtils.getAvailableSpace()<10*1024L) {
                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,"00",1,true,pageName);
                        }else if (t instanceof ClassNotFoundException){
                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,"00",2,true,pageName);
                        }else if(t instanceof NullPointerException){
                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,"00",3,true,pageName);
                        }else if(t instanceof RuntimeException){
                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,"00",4,true,pageName);
                        }else{
                            KtvApmHelper.reportResult(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,false);
                        }
                        LogUtils.e(t);
                    }catch (Error t){
                        t.printStackTrace();
                        if(t instanceof OutOfMemoryError){
                            KtvApmHelper.reportFail(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD,"00",5,true,pageName);
                        }
                    }

                    // Ends the timing after success and after each caught failure, since neither
                    // catch returns.
                    KtvApmHelper.endRecord(ApmDataEnum.KTV_SECOND_PLUGIN_LOAD, -2L);
                } else {
                    loadPluginDex();
                }
            }
        } else {
            loadPluginDex();
        }
        return instance;
    }

    /**
     * Set from the boolean result of the call in loadPluginDex. Once true, later calls skip it;
     * while false, every request tries again.
     */
    private static volatile boolean dexLoaded = false;

    private static void loadPluginDex() {
        if (!dexLoaded) {
            dexLoaded = f.a(KGCommonApplication.getContext()).c(g.w);
            Log.d("KtvSecondDex", "KtvSecondModule loadOtherProgress:" + dexLoaded);
        }
    }
}

/*
 * Shows the agreement page at the electronSign URL in a web view and lets the user agree only
 * after reading it. Loading starts on the fragment's first start. The web client swaps in a retry
 * view on error and reveals the page on success. Scrolling to within 30 px of the bottom, or a
 * check one second after the page shows, starts a single 10-second countdown; when it ends, agreed
 * turns true and the confirm button changes style. Confirming then posts an agree event on
 * EventBus and closes the fragment, cancel just closes it, and onDestroyView destroys the web view
 * and cancels the timer.
 */
package com.zaltatro.ktv.android.sendgift;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.SysWidgetOveride.ScrollWebView;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.UrlManager;
import com.zaltatro.ktv.android.common.constant.UrlKeys;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

@ModuleVersion(id = 261269789)
public class ElectronSignFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private final String TAG = "ElectronSignFragment";
    private ScrollWebView webView;
    private String url = "";
    private View loadingView;
    private TextView retryView;
    private KGCommonButton confirmButton;
    private TextView cancelView;
    /**
     * agreed gates the confirm button. countdownStarted keeps the timer from starting more than
     * once, since scroll callbacks arrive many times.
     */
    private boolean agreed = false;
    private boolean countdownStarted = false;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_electron_sign_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupWebView();

        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        retryView.setOnClickListener(retryClickListener);
        // The timer is created here but not started; checkScrollEnd starts it. It ticks every
        // second for 10 s and shows the remaining whole seconds in the button label.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                confirmButton.setText("同意并继续 (" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                confirmButton.setText("同意并继续");
                // Only after the full 10 s does the button change style and agreed turn true;
                // until then onClick shows a toast instead of agreeing.
                confirmButton.setStyle(1);
                agreed = true;
            }
        };
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        showLoading();
        // The URL is kept in a field so the retry listener reloads the same page.
        url = UrlManager.getUrl(UrlKeys.electronSign);
        webView.loadUrl(url);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    private void initViews(View view) {
        initDelegates();
        getTitleDelegate().setTitle("提现用户协议");
        getTitleDelegate().initBackButton();
        getTitleDelegate().setMenuVisible(false);
        webView = (ScrollWebView) view.findViewById(AppResources.id.ktv_electron_sign_webview);
        loadingView = view.findViewById(AppResources.id.ktv_electron_sign_loading);
        retryView = (TextView) view.findViewById(AppResources.id.ktv_electron_sign_retry);
        confirmButton = (KGCommonButton) view.findViewById(AppResources.id.ktv_electron_sign_confirm);
        cancelView = (TextView) view.findViewById(AppResources.id.ktv_electron_sign_cancel);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(getResources().getDimensionPixelSize(AppResources.dimen.ktv_common_corner_radius));
        gd.setColor(Color.parseColor("#4D888888"));
        confirmButton.setBackgroundDrawable(gd);
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        webView.setWebViewClient(new ElectronSignWebClient());
        // Registers JavaWebExternal with the bridge chrome client under the name "external".
        webView.setWebChromeClient(new ExternalWebChromeClient("external", JavaWebExternal.class));
        webView.setVerticalScrollBarEnabled(true);
        // Every scroll re-runs the bottom check.
        webView.setScrollListener(new ScrollWebView.ScrollWebListener() {
            @Override
            public void onScrollChanged2(int l, int t, int oldl, int oldt) {
                checkScrollEnd();
            }
        });

        settings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        // Each group of settings sits in its own try, so a failure in one still leaves the others
        // applied; the exception is only printed.
        try {
            settings.setAppCacheEnabled(true);
            settings.setAppCachePath(getActivity().getDir("cache", 0).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(getActivity().getDir("database", 0).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private class ExternalWebChromeClient extends com.zaltatro.common.webview.bridge.JsBridgeChromeClient {

        ExternalWebChromeClient(String nativeJsMethodName, Class<?> nativeClazz) {
            super(nativeJsMethodName, nativeClazz);
        }

        @Override
        public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
            return super.onJsAlert(arg0, arg1, arg2, arg3);
        }

        @Override
        public void onProgressChanged(WebView arg0, int arg1) {
            super.onProgressChanged(arg0, arg1);
        }

        @Override
        public void onReceivedTitle(WebView arg0, String arg1) {
            super.onReceivedTitle(arg0, arg1);
        }

    }

    class JavaWebExternal extends com.zaltatro.common.datacollect.view.web.BaseJavaWebExternal {

        @Override
        @JavascriptInterface
        public String superCall(int method, String data) {
            super.superCall(method, data);
            return "";
        }

        @JavascriptInterface
        public String superCall(int method) {
            return "";
        }

    }

    private class ElectronSignWebClient extends com.zaltatro.common.datacollect.view.web.DataCollectWebViewClient {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The version check limits the bridge call to API 11 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                com.zaltatro.common.webview.bridge.JsBridgeChromeClient.removeJavascriptInterface(webView);
            }
            // Every navigated URL loads in this same web view, and returning true stops the system
            // from handling it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {
            super.onReceivedError(arg0, arg1, arg2, arg3);
            // Replaces the failed page with an empty HTML page and sets loadFailed. A later
            // onPageFinished, such as the one for the empty page, then does not show the web view
            // over the retry view.
            arg0.loadData("<html><p></p></html>", "text/html", "utf-8");
            showError();
            loadFailed = true;
        }

        @Override
        public void onPageFinished(WebView arg0, String arg1) {
            super.onPageFinished(arg0, arg1);
            // The null check covers callbacks that arrive after onDestroyView has released the web
            // view.
            if (!loadFailed && webView != null) {
                showWebView();
            }
        }

    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.ktv_electron_sign_confirm) {
            if (!agreed) {
                ToastUtils.showTextToast(getActivity(), "请先阅读协议并滚动到底部");
            } else {
                EventBus.getDefault().post(new com.zaltatro.ktv.android.events.sendgift.ElectronSignAgreeEvent());
                finish();
            }
        } else if (id == AppResources.id.ktv_electron_sign_cancel) {
            finish();
        }
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            // Without a network it only shows a toast and leaves the error view up. Otherwise it
            // clears loadFailed so onPageFinished can reveal the reloaded page.
            if (!ViewUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(getActivity(), AppResources.string.ktv_no_network);
                return;
            }
            loadFailed = false;
            showLoading();
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                com.zaltatro.common.webview.bridge.JsBridgeChromeClient.removeJavascriptInterface(webView);
            }
            webView.loadUrl(url);
        }
    };

    /**
     * loadFailed is shared between the web client, which sets it, and the retry listener, which
     * clears it.
     */
    private boolean loadFailed = false;

    // Starts the countdown once the page has been scrolled to its bottom
    private void checkScrollEnd() {
        // The content height times the scale gives the page height in view pixels, and the view
        // height plus the scroll offset gives the visible bottom. With content at 2000, a view of
        // 800 and scrollY at 1180, the bottom is 1980 and the difference is 20, which is under 30,
        // so the countdown starts.
        float height = webView.getContentHeight() * webView.getScale();
        float webViewCurrentHeight = webView.getHeight() + webView.getWebScrollY();

        CacheUtils.debug(TAG, "webViewContentHeight:" + height);
        CacheUtils.debug(TAG, "webViewCurrentHeight:" + webViewCurrentHeight);
        if (!countdownStarted && Math.abs(height - webViewCurrentHeight) < 30) {
            countdownStarted = true;
            countDownTimer.start();
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }

    private void showError() {
        loadingView.setVisibility(View.INVISIBLE);
        retryView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        // The delayed check starts the countdown for a page short enough to need no scrolling,
        // since no scroll event would fire for it. The null check covers a view destroyed within
        // that second.
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    checkScrollEnd();
                }
            }
        }, 1000);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.webView != null) {
            // The web view is detached from its parent before it is destroyed. The field is then
            // nulled, so the delayed check and onPageFinished skip it.
            ViewGroup parent = (ViewGroup) this.webView.getParent();
            if (parent != null) {
                parent.removeView(this.webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (countDownTimer != null) {
            // Cancelling the timer stops its callbacks from updating the confirm button after the
            // view is gone.
            countDownTimer.cancel();
        }
    }

}

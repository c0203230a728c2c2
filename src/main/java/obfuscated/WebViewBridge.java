package obfuscated;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Runs the web UI's JavaScript: each {@code javascript:} URL is loaded in the WebView that StartupActivity
 * attached, on the UI thread. With no activity up the script is dropped with a log line.
 */
public class WebViewBridge {
    private static final String TAG = "WebViewBridge";
    private static WebViewBridge instance;
    private WebView webView;

    public static synchronized WebViewBridge getInstance() {
        if (instance == null) {
            instance = new WebViewBridge();
        }
        return instance;
    }

    /** The WebView scripts go to; null when the activity is gone. */
    public synchronized void attach(WebView view) {
        webView = view;
    }

    public synchronized WebView getWebView() {
        return webView;
    }

    public void runScript(String js) {
        WebView view = getWebView();
        if (view == null) {
            AppLogger.log(TAG, "no activity up, script dropped: " + js);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.loadUrl(js);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> view.loadUrl(js));
        }
    }

    public void executeScript(String js) {
        runScript(js);
    }

    public void executeUICallBack(String js) {
        runScript(js);
    }

    public void evaluate(String js) {
        runScript(js);
    }

    public void execute(String js) {
        runScript(js);
    }

    public void evaluateJavascript(String js) {
        runScript(js);
    }

    public void evaluateJs(String js) {
        runScript(js);
    }
}

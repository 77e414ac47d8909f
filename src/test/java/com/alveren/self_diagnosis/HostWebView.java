package com.alveren.self_diagnosis;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's WebView (registered in robolectric.properties): it fetches each page it loads from
 * its URL (the backend stand-in), runs the page-load callbacks of the app's WebViewClient and keeps
 * the history, and answers the few scripts the app evaluates from the page's markup:
 * document.title, document.querySelector('.c').innerText/innerHTML, and "… = … - 0 + 1" on one.
 * AppHost.link follows a link of the page as a tap would.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    private static final Pattern QUERY = Pattern.compile(
            "document\\.querySelector\\('\\.([\\w-]+)'\\)\\.inner(?:Text|HTML)(\\s*=.*-\\s*0\\s*\\+\\s*1)?;?");

    @RealObject
    private WebView real;
    /** The markup of each page loaded, by URL, as scripts left it. */
    private final Map<String, String> pages = new HashMap<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        performSuccessfulPageLoadClientCallbacks();
        if (url != null && url.startsWith("http")) {
            pages.put(url, fetch(url));
        }
        super.loadUrl(url, headers);
    }

    /** As a WebView does, going back starts and finishes the earlier page again. */
    @Implementation
    @Override
    protected void goBack() {
        if (canGoBack()) {
            super.goBack();
            final String url = getUrl();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageStarted(real, url, null);
                    getWebViewClient().onPageFinished(real, url);
                }
            });
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        final String value = evaluate(script.replaceFirst("(?i)^javascript:", "").trim());
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(value));
        }
    }

    /** The markup of the page shown, "" when none. */
    public String page() {
        String page = getUrl() == null ? null : pages.get(getUrl());
        return page == null ? "" : page;
    }

    private String evaluate(String script) {
        String page = page();
        if (script.equals("document.title")) {
            Matcher m = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(page);
            return m.find() ? json(text(m.group(1))) : "\"\"";
        }
        Matcher q = QUERY.matcher(script);
        if (!q.matches()) {
            return "null";
        }
        Matcher e = Pattern.compile("(<(\\w+)[^>]*class=\"[^\"]*\\b" + Pattern.quote(q.group(1)) + "\\b[^\"]*\"[^>]*>)(.*?)(</\\2>)",
                Pattern.DOTALL).matcher(page);
        if (!e.find()) {
            return "null";
        }
        if (q.group(2) == null) {
            return json(text(e.group(3)));
        }
        String count = String.valueOf(Integer.parseInt(text(e.group(3)).trim()) + 1);
        pages.put(getUrl(), page.substring(0, e.start(3)) + count + page.substring(e.end(3)));
        return count;
    }

    static String text(String markup) {
        return markup.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&");
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Runs the 3-D Secure step in a WebView and hands back to the starting activity only a result
 * code, never the issuer's answer. startIntent packs the four values as extras; onCreate reads
 * them, themes the header, then posts the form from buildAcsForm to the ACS address unless a saved
 * WebView state is restored. AcsWebViewClient watches page loads and errors for the TermUrl,
 * matched through isTermUrl. Every exit (close button, back, page finished, load error, missing
 * address) goes through finishWith, which sets the result once and ignores later calls.
 */
package com.weldaza.sdk.components.d3s;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The card issuer's 3-D Secure page. It posts PaReq, MD and TermUrl to the ACS; when the issuer
 * has posted its answer to the TermUrl and that page has loaded, the check is done. Results for
 * the starting activity: RESULT_DONE (0), RESULT_FAILED (1, the page could not be loaded) and
 * RESULT_CLOSED (2, the user closed the page).
 */
public class Ecmp3dsActivity extends AppCompatActivity {

    public static final int RESULT_DONE = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_CLOSED = 2;

    private static final String EXTRA_ACS_URL = "ACS_URL";
    private static final String EXTRA_MD = "MD";
    private static final String EXTRA_PA_REQ = "PA_REQ";
    private static final String EXTRA_TERM_URL = "TERM_URL";

    private static final String TITLE_3DS = "title_3ds";

    private String termUrl;
    /**
     * Set by the first finishWith, so later callbacks, such as an error after the TermUrl page
     * finished, cannot replace the result already set.
     */
    private boolean finishing = false;

    public static Intent startIntent(Activity activity, String acsUrl, String md, String paReq, String termUrl) {
        Intent intent = new Intent(activity, Ecmp3dsActivity.class);
        intent.putExtra(EXTRA_ACS_URL, acsUrl);
        intent.putExtra(EXTRA_MD, md);
        intent.putExtra(EXTRA_PA_REQ, paReq);
        intent.putExtra(EXTRA_TERM_URL, termUrl);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecmp_activity_web);

        String acsUrl = getIntent().getStringExtra(EXTRA_ACS_URL);
        String md = getIntent().getStringExtra(EXTRA_MD);
        String paReq = getIntent().getStringExtra(EXTRA_PA_REQ);
        termUrl = getIntent().getStringExtra(EXTRA_TERM_URL);

        setupTheme();
        findViewById(R.id.buttonClose).setOnClickListener(v -> finishWith(RESULT_CLOSED));

        // Without an ACS address there is nothing to post, so the activity ends at once with
        // RESULT_FAILED, before the WebView is set up.
        if (acsUrl == null || acsUrl.isEmpty()) {
            finishWith(RESULT_FAILED);
            return;
        }

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new AcsWebViewClient());
        // A recreated activity keeps the page of its WebView state instead of posting again.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            // postUrl sends the bytes as the body of a form POST to the ACS address.
            webView.postUrl(acsUrl, buildAcsForm(paReq, md, termUrl));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WebView webView = findViewById(R.id.webView);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CLOSED);
    }

    /**
     * The form the ACS expects, url-encoded.
     */
    static byte[] buildAcsForm(String paReq, String md, String termUrl) {
        // Fields go in the fixed order PaReq, MD, TermUrl: paReq "a b", md null and termUrl
        // "a/b?c" give "PaReq=a+b&MD=&TermUrl=a%2Fb%3Fc".
        StringBuilder form = new StringBuilder();
        appendField(form, "PaReq", paReq);
        appendField(form, "MD", md);
        appendField(form, "TermUrl", termUrl);
        try {
            return form.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 to be supported, so this platform-charset branch is not expected
            // to run.
            return form.toString().getBytes();
        }
    }

    private static void appendField(StringBuilder form, String name, String value) {
        // An ampersand goes before every field but the first.
        if (form.length() > 0) {
            form.append('&');
        }
        try {
            // A null value is encoded as empty, so its name is still sent.
            form.append(name).append('=').append(URLEncoder.encode(value != null ? value : "", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            form.append(name).append('=');
        }
    }

    /**
     * True for the TermUrl page, query and fragment aside.
     */
    boolean isTermUrl(String url) {
        if (url == null || termUrl == null || termUrl.isEmpty()) {
            return false;
        }
        // "host/term?id=5#top" and "host/term/" both reduce to "host/term" and so match.
        return stripQuery(url).equals(stripQuery(termUrl));
    }

    private static String stripQuery(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        // When '#' comes before '?', all that follows is fragment, so the earlier cut wins:
        // "a#b?c" becomes "a".
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String result = url.substring(0, end);
        // Only one trailing slash is dropped.
        return result.endsWith("/") ? result.substring(0, result.length() - 1) : result;
    }

    private void finishWith(int resultCode) {
        if (finishing) {
            return;
        }
        finishing = true;
        setResult(resultCode);
        finish();
    }

    private void setupTheme() {
        View header = findViewById(R.id.header);
        if (header != null) {
            header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarColor);
        }
        // Window.setStatusBarColor exists only from API 21, so older devices keep their status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ThemeManager.getInstance().getTheme().statusBarColor);
        }
        ImageView buttonClose = findViewById(R.id.buttonClose);
        if (buttonClose != null) {
            buttonClose.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }
        TextView title = findViewById(R.id.textViewTitle);
        if (title != null) {
            title.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
            title.setText(TranslationsManager.getText(TITLE_3DS, getApplicationContext()));
        }
    }

    private class AcsWebViewClient extends WebViewClient {

        /**
         * Stays true once the TermUrl began loading, so a redirect away from it still counts as
         * done when the next page finishes or fails.
         */
        private boolean termUrlStarted = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (isTermUrl(url)) {
                termUrlStarted = true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The answer has reached the payment server once its TermUrl page has loaded.
            if (termUrlStarted || isTermUrl(url)) {
                finishWith(RESULT_DONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors of sub-resources such as images or scripts are ignored; only a failure of the
            // page itself ends the activity.
            if (request.isForMainFrame()) {
                onMainFrameError(request.getUrl().toString());
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From API 23 the overload above handles errors, so this one acts only on older
            // versions, where it is the only error callback the WebView delivers.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                onMainFrameError(failingUrl);
            }
        }

        private void onMainFrameError(String url) {
            // An error of the TermUrl page itself still means the answer was posted: the status
            // check tells the outcome.
            if (termUrlStarted || isTermUrl(url)) {
                finishWith(RESULT_DONE);
            } else {
                finishWith(RESULT_FAILED);
            }
        }
    }
}

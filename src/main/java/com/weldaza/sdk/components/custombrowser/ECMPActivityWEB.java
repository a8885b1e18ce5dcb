/*
 * Full-screen activity that loads a web page in a WebView, with a close button that finishes the
 * activity. On creation it inflates its layout, wires the close button, enables JavaScript and
 * loads the URL. It then colors the header, status bar, close icon and title from the current
 * ThemeManager theme, and sets the title text from translations.
 */
package com.weldaza.sdk.components.custombrowser;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.TranslationsManager;

/**
 * Example
 * To present activity from Fragment
 *
 * Context context;
 *
 * ...
 *
 * Intent intent = new Intent(context, ECMPActivityWEB.class);
 * context.startActivity(intent);
 */

public class ECMPActivityWEB extends AppCompatActivity {

    //region Variables

    private final String PRIVACY_POLICY_URL = "privacy_policy_url";
    private static final String MESSAGE_PRIVACY_POLICY = "message_privacy_policy_title";

    //endregion

    //region Life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before any findViewById below, or every lookup returns null.
        setContentView(R.layout.ecmp_activity_web);

        findViewById(R.id.buttonClose).setOnClickListener(v -> ECMPActivityWEB.this.finish());

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The URL is not a constant: it is whatever text TranslationsManager returns for the key,
        // so it can differ with the translations in use.
        webView.loadUrl(TranslationsManager.getText(PRIVACY_POLICY_URL, getApplicationContext()));

        // Theme settings

        // Navigation Bar
        View header = findViewById(R.id.header);
        // The null checks let a layout variant leave out the header, close icon or title without a
        // crash.
        if(header != null) {
            header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarColor);
        }

        // Status Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21 (Lollipop), hence the version guard; older
            // devices keep their default status bar color.
            getWindow().setStatusBarColor(ThemeManager.getInstance().getTheme().statusBarColor);
        }

        // Icons
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        if (buttonClose != null) {
            buttonClose.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }

        // Title
        TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        if (textViewTitle != null) {
            textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
            textViewTitle.setText(TranslationsManager.getText("message_privacy_policy_title", this));
        }
    }

    //endregion
}

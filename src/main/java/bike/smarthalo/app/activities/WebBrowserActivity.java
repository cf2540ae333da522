/*
 * Shows a web page inside the app. Callers use either static startActivity helper to pack a URL, a
 * title resolved from a string resource and a desktop flag into the Intent. onCreate reads those
 * extras back to set up the toolbar and a JavaScript-enabled WebView. A loading dialog is shown
 * before the page starts, and it is closed by the chrome client at full progress or by the view
 * client on an error. The back key and the toolbar Home button both go through navigateBack, which
 * walks the WebView history first and closes the screen only when no history is left.
 */
package bike.smarthalo.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;

public class WebBrowserActivity extends AppCompatActivity {

    public static final String TAG = "WebBrowserActivity";
    public static final String WEB_BROWSER_ACTIVITY_TITLE_INTENT = "title";
    public static final String WEB_BROWSER_ACTIVITY_URL_INTENT = "url";
    public static final String WEB_BROWSER_ACTIVITY_FORCE_DESKTOP_INTENT = "desktop";
    /**
     * When the desktop extra is true, this replaces the WebView's default user agent, so servers
     * that check the agent serve their desktop layout.
     */
    public static final String FORCE_DESKTOP_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36";

    private WebView webView;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);

        // Shown before loading starts. Both WebView callbacks below check for null and isShowing
        // before dismissing, so a second dismissal is skipped.
        progressDialog = SHDialogHelper.showLoading(this);

        // Title and status bar
        String title = getIntent().getStringExtra(WEB_BROWSER_ACTIVITY_TITLE_INTENT);
        if (title == null) {
            title = "";
        }
        SHToolbarHelper.initToolbar(this, title);
        ActivityHelper.initializeStatusBar(this);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);

        // Defaults to false, so callers that omit the extra keep the WebView's own user agent.
        boolean forceDesktop = getIntent().getBooleanExtra(WEB_BROWSER_ACTIVITY_FORCE_DESKTOP_INTENT, false);
        if(forceDesktop){
            webView.getSettings().setUserAgentString(FORCE_DESKTOP_AGENT);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Progress runs from 0 to 100 and only the final value closes the dialog. Partial
                // values such as 40 or 99 leave it showing.
                if (progressDialog != null && progress == 100 && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }


        });
        String url = getIntent().getStringExtra(WEB_BROWSER_ACTIVITY_URL_INTENT);
        // A missing URL extra is replaced with an empty string, so loadUrl is never passed null.
        if (url == null) {
            url = "";
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is handled. Returning true consumes it, so the
        // default back handling, which would close the screen, does not run.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    navigateBack();
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: after following two links the history holds three pages, so two back presses go
     * back and the third finishes the activity.
     */
    private void navigateBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * In both overloads pageTitle is a string resource id, and a null context makes either call a
     * silent no-op.
     */
    public static void startActivity(Context context, int uriResourceId, int pageTitle, boolean forceDesktop) {
        if (context == null) {
            return;
        }
        String uri = context.getResources().getString(uriResourceId);
        startActivity(context, uri, pageTitle, forceDesktop);
    }

    public static void startActivity(Context context, String uri, int pageTitle, boolean forceDesktop) {
        if (context == null) {
            return;
        }
        Intent i = new Intent(context, WebBrowserActivity.class);
        String title = context.getResources().getString(pageTitle);
        i.putExtra(WEB_BROWSER_ACTIVITY_URL_INTENT, uri);
        i.putExtra(WEB_BROWSER_ACTIVITY_TITLE_INTENT, title);
        i.putExtra(WEB_BROWSER_ACTIVITY_FORCE_DESKTOP_INTENT, forceDesktop);
        context.startActivity(i);
    }
}

package ir.obtetor.news.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ir.obtetor.news.Config;
import ir.obtetor.news.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The store's payment page in a WebView: the "url" extra is opened by POSTing the "DATA_POST"
 * extra (form-encoded fields) to it, or loaded plainly when there is none: another link opened in
 * the app, titled with the app's name. Links of the page stay in the WebView.
 */
public class StorePayActivity extends AppCompatActivity {

    public class IntentKeys {
        public static final String URL = "url";
        public static final String DATA_POST = "DATA_POST";
    }

    private WebView webView;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_store_pay);

        Toolbar toolbar = (Toolbar) findViewById(R.id.screens_pay_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The store's payment pages come with post data; other links opened in the app are not
        // payments.
        ab.setTitle(Config.getIntentString(this, IntentKeys.DATA_POST).length() > 0 ? R.string.screens_pay_title : R.string.app_name);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        progress = findViewById(R.id.screens_pay_progress);
        webView = (WebView) findViewById(R.id.screens_pay_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });

        String url = Config.getIntentString(this, IntentKeys.URL);
        String data = Config.getIntentString(this, IntentKeys.DATA_POST);
        if (data.length() > 0)
            webView.postUrl(url, data.getBytes());
        else
            webView.loadUrl(url);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back goes through the payment pages first, then closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

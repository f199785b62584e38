/*
 * Shows one post that is fetched by id from the API. onCreate takes the id from an extra or from a
 * VIEW deep link, and initOnline requests the post; on success init rebuilds the whole screen. The
 * rebuild sets up the WebView with an RTL styled page, the backdrop image, the comment links and
 * the custom-field panels. A failed load shows a retry snackbar, and a logout switches
 * onActivityResult into handling the login result. updatePost clears the caches and runs
 * initOnline again, and init compares the caller's Modified stamp with the post's to decide
 * whether to do so. A page file-chooser request parks its callback in mUploadMessage or
 * uploadMessage until onActivityResult delivers the picked file.
 */
package ir.obtetor.news;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bejo.core.DeviceInfo;
import bejo.request.ApiProvider;
import bejo.request.JsonCallback;
import bejo.request.JsonRequestTask;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.CustomField;
import bejo.jsonapi.Post;
import bejo.jsonapi.Res.ResPost;

import com.bejo.player.video.JCVideoPlayer;
import com.bumptech.glide.Glide;

import ir.obtetor.news.webview.VideoEnabledWebChromeClient;
import ir.obtetor.news.webview.VideoEnabledWebView;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OnePageActivity extends AppCompatActivity {

    /**
     * Post passed to the latest init call; it is null until the first successful load, which is
     * why the menu handlers check it before use.
     */
    Post data;
    /**
     * Replaced on every init call, because setContentView inflates a new layout each time; the old
     * instance is destroyed there.
     */
    VideoEnabledWebView webView;
    /**
     * Dismissed by init, onError and logOut, and shown again by updatePost; cancelling it closes
     * the activity through the listener set in onCreate.
     */
    private ProgressDialog progress = null;
    /**
     * -1 means no id was supplied; init then hides the author, date, comment and custom-text
     * views, and onCreateOptionsMenu shows no post menu.
     */
    private int NewsID = -1;
    /**
     * Modification stamp supplied by the caller; "0" disables the stale-post check in init, and
     * updatePost resets it to "0".
     */
    private String Modified = "0";
    /**
     * Handle of the last request started by initOnline, cancelled in onDestroy if still running.
     */
    JsonRequestTask async = null;

    private VideoEnabledWebChromeClient webChromeClient;

    /**
     * One request code shared by every file-chooser launch, so onActivityResult can tell these
     * results apart from the login result.
     */
    private final static int FILECHOOSER_RESULTCODE = 1048;
    /**
     * Single-Uri callback stored by the openFileChooser overloads; onActivityResult serves it
     * before uploadMessage.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri callback stored by onShowFileChooser; an older pending one is completed with null
     * before being replaced.
     */
    public ValueCallback<Uri[]> uploadMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra gives the first id; a VIEW intent below can override it.
        NewsID = Config.getIntentInt(this, IntentKeys.ID);
        progress = Config.getProgressDialog(this, R.string.waiting, true, true);
        progress.setCanceledOnTouchOutside(false);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        try {
            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                String query = intent.getDataString();
                // Data strings shorter than five characters are not parsed, leaving the extra's id
                // in place.
                if (query != null && query.length() >= 5) {
                    NewsID = Integer.parseInt(Uri.parse(query).getQueryParameter(IntentKeys.ID));
                }
            }
        } catch (Exception ex) {
            finish();
            return;
        }
        // Defaults to "0", which turns the stale-post comparison in init off.
        Modified = Config.getIntentAndDataString(this, IntentKeys.MODIFIED, "0");
        initOnline();
    }

    @Override
    public void finish() {
        // When JCVideoPlayer.backPress() returns true, finishing is replaced by releasing all
        // videos. A dialog cancel or back press then closes the player before the activity.
        if (JCVideoPlayer.backPress()) {
            JCVideoPlayer.releaseAllVideos();
        } else {
            super.finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Requests the post with CacheMode.ALWAYS. Success hands the post to init, which rebuilds the
     * screen. Called from onCreate, the retry snackbar, updatePost and a successful login result.
     */
    private void initOnline() {
        CacheMode mode = CacheMode.ALWAYS;
        async = ApiProvider.getApi(this).GetPost(NewsID, mode, new JsonCallback<ResPost>(this) {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onProgress(int Line) {

            }

            @Override
            public void onSuccess(ResPost data) {
                init(data.post);
            }

            @Override
            public void onError(String Data, ApiError err) {
                Config.showSnackbarDefault(OnePageActivity.this, OnePageActivity.this.getWindow().getDecorView(),
                        err.toString(), 0);
                progress.dismiss();
                fin(err);
            }

            @Override
            public void logOut(String RegisterURL) {
                super.logOut(RegisterURL);
                login_is_optional = false;
                progress.dismiss();
                Login.showLOGINorEXIT(getContext());
            }
        });
    }

    /**
     * The message depends on connectivity: error_load_data when a network is present, otherwise
     * connect_network. The snackbar's action runs initOnline again.
     */
    protected void fin(ApiError err) {
        int ID_Message;
        if (Config.isNetworkConnected(this)) {
            ID_Message = R.string.error_load_data;
        } else {
            ID_Message = R.string.connect_network;
        }
        Config.showSnackbarDefault(this, findViewById(android.R.id.content), getResources().getString(ID_Message),
                getResources().getString(R.string.tryy), Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initOnline();
                    }
                }, null, 0);
    }

    /**
     * Inflates the layout on every call, so a refetch from updatePost or a retry rebuilds all
     * views, listeners and the web content from scratch.
     */
    private void init(Post d) {
        data = d;
        setContentView(R.layout.activity_one_post);
        // The field still holds the previous layout's WebView, which is released here before the
        // reference moves to the new one.
        if (webView != null) webView.destroy();
        webView = (VideoEnabledWebView) findViewById(R.id.news_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.news_title);
        TextView date = (TextView) findViewById(R.id.news_date);
        TextView author = (TextView) findViewById(R.id.news_author);
        final View btn_comment = findViewById(R.id.btn_comments);
        final View panel_comment = findViewById(R.id.panel_comment);
        final View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        // Data has arrived, so the waiting dialog from onCreate or updatePost is dismissed.
        progress.dismiss();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setAllowContentAccess(true);
        // On API 11 and later, pages loaded from file URLs get no universal or file-URL access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Cached resources are used whenever present, even if stale; updatePost clears this cache
        // before refetching.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP resources may load inside an HTTPS page.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Handed with the two layouts and the WebView to VideoEnabledWebChromeClient.
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }

            @Override
            public boolean onBackPressed() {
                if (JCVideoPlayer.backPress()) {
                    return false;
                }
                if (webView.getUrl().toLowerCase().equals("about:blank")){
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }else {
                        finish();
                    }
                }
                    return super.onBackPressed();
            }

            // Each openFileChooser overload first checks READ_EXTERNAL_STORAGE. Without it, the
            // overload requests the permission with code 100 and returns before storing a
            // callback. With it, the overload opens a chooser for any openable content type.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (!PermissionsManager.checkPermission(OnePageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionsManager.setRequestPermission(OnePageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, 100);
                    return;
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {

                // Returning false tells the WebView the chooser was not shown. The request is made
                // here before returning.
                if (!PermissionsManager.checkPermission(OnePageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionsManager.setRequestPermission(OnePageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, 100);
                    return false;
                }
                // A chooser still pending from an earlier request is completed with null so that
                // request ends before the new callback takes its place.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                // The intent is built from the page's own file-input parameters, such as accepted
                // types.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Config.showToastDefault(OnePageActivity.this, "Cannot Open File Chooser");
                    return false;
                }
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (!PermissionsManager.checkPermission(OnePageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionsManager.setRequestPermission(OnePageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, 100);
                    return;
                }
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (!PermissionsManager.checkPermission(OnePageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionsManager.setRequestPermission(OnePageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, 100);
                    return;
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        };
        // Full screen sets FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON with OR; leaving it clears them
        // with AND-NOT. Other window flags stay unchanged either way.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // The low-profile and visible system UI flags are applied only on API 14 and
                    // above.
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);

        // With no id, only the title, content and backdrop remain; author, date, comment views,
        // side labels and custom-text sections are hidden.
        if (NewsID == -1) {
            author.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
            author.setVisibility(View.GONE);
            btn_comment.setVisibility(View.GONE);
            panel_comment.setVisibility(View.GONE);
            findViewById(R.id.right_labels).setVisibility(View.GONE);
            findViewById(R.id.lin_custom_field_text).setVisibility(View.GONE);
            findViewById(R.id.lin_custom_field_text_parent).setVisibility(View.GONE);
        }
        title.setText(Config.htmlString(data.title));
        date.setText(data.date);
        author.setText(JA_Config.getAuthorName(d.author));
        String html = data.content;

        // Shared by the comment button and panel. It opens CommentActivity with the post id and
        // whether comment_status contains "open".
        View.OnClickListener oncliclcomment = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnePageActivity.this, CommentActivity.class);
                intent.putExtra(IntentKeys.ID, data.id);
                intent.putExtra(CommentActivity.IntentKeys.IS_OPEN, data.comment_status.contains("open"));
                startActivity(intent);
            }
        };
        btn_comment.setOnClickListener(oncliclcomment);
        panel_comment.setOnClickListener(oncliclcomment);
        // Wraps the raw post HTML in a full page. The page uses an asset font, justified text, a
        // transparent background and the card_description color. max-width:100% and height:auto on
        // every element keep images inside the screen width, and the body is right-to-left with
        // zero margin.
        String head = "<!DOCTYPE HTML><html><head><meta charset=\"utf-8\"/>" +
                "<style type=\"text/css\">" +
                "@font-face {" +
                "font-family: MyFont;" +
                "src: url(\"file:///android_asset/font/1.ttf\")}" +
                "body {" +
                "font-family: MyFont;" +
                "font-size: medium;" +
                "text-align: justify;" +
                "min-height:300px;" +
                "background-color:#00000000;" +
                "color:" + Config.getColorHex(this, R.color.card_description) +
                "}" +
                "*{max-width:100%;height:auto;}" +
                "</style>" +
                "</head><body dir='rtl' style='margin:0px;padding:0px;'>";
        String foot = "</body></html>";
        html = head + html + foot;

        final ImageView imageView = (ImageView) findViewById(R.id.backdrop);
        final String url = JA_Config.getThumbLarg(data);
        // The base URL from DeviceInfo lets relative links and images in the post resolve against
        // it.
        webView.loadDataWithBaseURL(DeviceInfo.getBaseUrl(this), html, "text/html", "UTF-8", "");
        if (url != "") {
            // The thumbnail is center-cropped into the backdrop, and tapping it opens the image
            // viewer with that single URL.
            Glide.with(this).load(url).centerCrop().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Config.showImage(OnePageActivity.this, new String[]{url});
                }
            });
        } else {
            // Without a thumbnail the app bar starts collapsed.
            AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar);
            appbar.setExpanded(false);
        }
        // When the content is blank after trimming, a confirm dialog offers to open the post's web
        // URL instead.
        if (Config.trim(data.content).equals("")) {
            Config.showConfirm(getString(R.string.error), getString(R.string.error_empty_post), this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Config.OpenURL(OnePageActivity.this, data.url);
                        }
                    });
        }

        init_custom_fields();
        try {
            // The stamps are compared only when both are non-blank and non-zero and they differ. A
            // post stamp numerically lower than the caller's triggers a refetch. For example, a
            // cached "100" against an intent value of "120" calls updatePost. updatePost sets
            // Modified to "0", so the next init skips the check. Non-numeric stamps throw, and the
            // exception text appears in a dialog.
            if (!"".equals(d.modified) && !"0".equals(d.modified) && !"0".equals(Modified)) {
                if (!Modified.equals(d.modified)) {
                    if (Integer.parseInt(d.modified) < Integer.parseInt(Modified)) {
                        updatePost();
                    }
                }
            }
        } catch (Exception ex) {
            Config.showConfirm("", ex.toString(), this, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The file result counts only when the chooser returned RESULT_OK with an intent.
        // Otherwise null is delivered, which ends the page's request.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            // The single-Uri callback wins when both are set. The multi-Uri one gets either null
            // or a one-element array. Each callback is cleared after delivery so it is completed
            // once.
            if (mUploadMessage == null) {
                if (uploadMessage == null)
                    return;
                if (result == null) {
                    uploadMessage.onReceiveValue(null);
                } else {
                    uploadMessage.onReceiveValue(new Uri[]{result});
                }
                uploadMessage = null;
            } else {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
        // Login results are acted on only when logOut has cleared login_is_optional. A LOGIN extra
        // equal to RESULT_LOGIN_OK refetches the post; any other outcome shows the login-or-exit
        // prompt again.
        if (requestCode == LoginActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (intent.hasExtra("LOGIN") && intent.getIntExtra("LOGIN", -1) == LoginActivity.RESULT_LOGIN_OK) {
                    if (!login_is_optional)
                        initOnline();
                } else {
                    if (!login_is_optional)
                        Login.showLOGINorEXIT(this);
                }
            } else {
                if (!login_is_optional)
                    Login.showLOGINorEXIT(this);
            }
        }
    }

    /**
     * Starts true; only logOut sets it to false in this class.
     */
    boolean login_is_optional = true;

    /**
     * Wires each custom-field category: downloads, videos, audios, images, webview and intent. A
     * non-empty list attaches a popup to that category's button and shows the button and its
     * panel. The panel forwards clicks to the button, and the count text shows the list size. For
     * example, two download fields show "2" in panel_count_download.
     */
    private void init_custom_fields() {
        final View costom_download_btn = findViewById(R.id.btn_custom_field_download);
        final View costom_audio_btn = findViewById(R.id.btn_custom_field_audio);
        final View costom_video_btn = findViewById(R.id.btn_custom_field_video);
        final View costom_image_btn = findViewById(R.id.btn_custom_field_image);
        final View costom_webview_btn = findViewById(R.id.btn_custom_field_webview);
        final View costom_intentjoapp_btn = findViewById(R.id.btn_custom_field_intentjoapp);

        final View panel_costom_download_btn = findViewById(R.id.panel_download);
        final View panel_costom_audio_btn = findViewById(R.id.panel_audio);
        final View panel_costom_video_btn = findViewById(R.id.panel_video);
        final View panel_costom_image_btn = findViewById(R.id.panel_image);
        final View panel_costom_webview_btn = findViewById(R.id.panel_webview);
        final View panel_costom_intentjoapp_btn = findViewById(R.id.panel_intent);

        TextView panel_costom_download_count = (TextView) findViewById(R.id.panel_count_download);
        TextView panel_costom_audio_count = (TextView) findViewById(R.id.panel_count_audio);
        TextView panel_costom_video_count = (TextView) findViewById(R.id.panel_count_video);
        TextView panel_costom_image_count = (TextView) findViewById(R.id.panel_count_image);
        TextView panel_costom_webview_count = (TextView) findViewById(R.id.panel_count_webview);
        TextView panel_costom_intent_count = (TextView) findViewById(R.id.panel_count_intent);

        TextView panel_costom_comment_count = (TextView) findViewById(R.id.panel_count_comment);
        // Comment count is shown even when no custom fields exist.
        panel_costom_comment_count.setText(data.comment_count + "");

        LinearLayout costom_text = (LinearLayout) findViewById(R.id.lin_custom_field_text);

        List<CustomField> list = CustomField.getDownloads(data.custom_fields);
        if (!list.isEmpty()) {
            Config.setPopupCustom(costom_download_btn, list, true);
            costom_download_btn.setVisibility(View.VISIBLE);
            panel_costom_download_btn.setVisibility(View.VISIBLE);
            panel_costom_download_btn.setOnClickListener(setClick(costom_download_btn));
            panel_costom_download_count.setText(list.size() + "");
        }
        list = CustomField.getVideos(data.custom_fields);
        if (!list.isEmpty()) {
            Config.setPopupCustom(costom_video_btn, list, true);
            costom_video_btn.setVisibility(View.VISIBLE);
            panel_costom_video_btn.setVisibility(View.VISIBLE);
            panel_costom_video_btn.setOnClickListener(setClick(costom_video_btn));
            panel_costom_video_count.setText(list.size() + "");
        }
        list = CustomField.getAudios(data.custom_fields);
        if (!list.isEmpty()) {
            Config.setPopupCustom(costom_audio_btn, list, true);
            costom_audio_btn.setVisibility(View.VISIBLE);
            panel_costom_audio_btn.setVisibility(View.VISIBLE);
            panel_costom_audio_btn.setOnClickListener(setClick(costom_audio_btn));
            panel_costom_audio_count.setText(list.size() + "");
        }
        list = CustomField.getImages(data.custom_fields);
        if (!list.isEmpty()) {
            Config.setPopupCustom(costom_image_btn, list, true);
            costom_image_btn.setVisibility(View.VISIBLE);
            panel_costom_image_btn.setVisibility(View.VISIBLE);
            panel_costom_image_btn.setOnClickListener(setClick(costom_image_btn));
            panel_costom_image_count.setText(list.size() + "");
        }
        list = CustomField.getWebView(data.custom_fields);
        if (!list.isEmpty()) {
            Config.setPopupCustom(costom_webview_btn, list, true);
            costom_webview_btn.setVisibility(View.VISIBLE);
            panel_costom_webview_btn.setVisibility(View.VISIBLE);
            panel_costom_webview_btn.setOnClickListener(setClick(costom_webview_btn));
            panel_costom_webview_count.setText(list.size() + "");
        }
        list = CustomField.getIntentJoApp(data.custom_fields);
        if (!list.isEmpty()) {
            Config.setPopupCustom(costom_intentjoapp_btn, list, true);
            costom_intentjoapp_btn.setVisibility(View.VISIBLE);
            panel_costom_intentjoapp_btn.setVisibility(View.VISIBLE);
            panel_costom_intentjoapp_btn.setOnClickListener(setClick(costom_intentjoapp_btn));
            panel_costom_intent_count.setText(list.size() + "");
        }
        // Text fields are not shown as a popup. Each field adds one inflated row with its title
        // and its values joined into one string.
        list = CustomField.getTexts(data.custom_fields);
        if (!list.isEmpty()) {
            for (CustomField customField : list) {
                View v = LayoutInflater.from(this).inflate(R.layout.one_custom_text, null);
                TextView titel = (TextView) v.findViewById(R.id.one_custom_title);
                TextView text = (TextView) v.findViewById(R.id.one_custom_text);
                titel.setText(customField.title);
                String str = "";
                for (String t : customField.value) {
                    str += Config.getShortString(t, 0, "\n", true);
                }
                text.setText(str);
                costom_text.addView(v);
            }
            costom_text.setVisibility(View.VISIBLE);
        } else {
            // With no text fields the whole text section is hidden.
            findViewById(R.id.lin_custom_field_text_parent).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home acts like back. Update, share and author need a loaded post, since the menu can be
        // used before the first load finishes.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.post_update:
                if (data != null) {
                    updatePost();
                }
                return true;
            case R.id.post_share_text:
                if (data != null) {
                    Config.shareTxt(this, data.title + "\n\n" + Config.getShortString(data.excerpt, 300, " ...", false)
                            + "\n\n" + data.url + "\n\n" + Config.getPackageName(this) + "://" + data.type + "?id=" + data.id);
                }
                return true;
            case R.id.post_get_author:
                if (data != null && data.author != null) {
                    // Opens the author index for the post's author id.
                    Intent intent = new Intent(this, IndexActivity.class);
                    intent.putExtra(IndexActivity.IntentKeys.VALUE, data.author.id + "");
                    intent.putExtra(IndexActivity.IntentKeys.TYPE, IndexActivity.TypeIndexs.authors_index);
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Needs a loaded post and WebView. Modified becomes "0" so the following init does not call
     * this again. The WebView cache, disk files included, and the API cache for this post are
     * cleared before initOnline, so the ALWAYS-mode request does not return the old copy.
     */
    void updatePost(){
        Modified = "0";
        webView.clearCache(true);
        ApiProvider.getApi(OnePageActivity.this).ClearCashPost(data.id);
        progress.show();
        initOnline();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no id the post menu is not inflated, and the superclass result is returned.
        if (NewsID == -1) {
            return super.onCreateOptionsMenu(menu);
        } else {
            getMenuInflater().inflate(R.menu.one_post, menu);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        // The WebView and chrome client are both created in init, so the null check also keeps
        // webChromeClient from being used before the first load.
        if (webView != null && webChromeClient.onBackPressed()) {
            return;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the reference cleared; any exception from this is ignored
        // so the request can still be cancelled and super.onDestroy still runs.
        try {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
        } catch (Exception ex) {
        }
        if (async != null && !async.isCancelled())
            async.cancel(true);
        super.onDestroy();
    }

    /**
     * Has the View-parameter signature used by android:onClick handlers. It opens the loaded
     * post's web URL.
     */
    public void open_browser(View view) {
        Config.OpenURL(this, data.url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and releases any playing JCVideoPlayer videos.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Returns a listener that calls the given view's callOnClick, so tapping a panel triggers the
     * same popup set on its button.
     */
    public View.OnClickListener setClick(final View v) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v.callOnClick();
            }
        };
    }

    /**
     * Extra names used by this screen; ID is also the query parameter name read from deep links in
     * onCreate.
     */
    public class IntentKeys {
        public static final String ID = "id";
        public static final String MODIFIED = "modified";
        public static final String TYPE = "type";
    }
}

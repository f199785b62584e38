/*
 * Loads one store product from the API by its id and builds the product page: title, short
 * description, price and stock on the pay button, an HTML description in a WebView that can show
 * video fullscreen, an image pager, rating, and optional custom-field buttons. The id comes from
 * an intent extra or, for a VIEW intent, from the data URI's "id" query parameter. onCreate shows
 * a progress dialog and calls initOnline, and a successful load calls init, which sets the layout
 * and the data field. The view handlers, such as count_product and pay, rely on that layout.
 * Buying goes through ShoppingBag, after a dialog for choosing variations when the product has
 * any.
 */
package ir.obtetor.news.store;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import bejo.core.DeviceInfo;
import bejo.request.ApiProvider;
import bejo.request.JsonCallback;
import bejo.jsonapi.ApiError;
import bejo.jsonapi.CacheMode;
import bejo.jsonapi.CustomField;
import bejo.woo.Res.ProductModels.Attribute;
import bejo.woo.Res.ProductModels.Image;
import bejo.woo.Res.ProductModels.Product;
import bejo.woo.Res.ProductModels.ResProduct;

import com.bejo.player.video.JCVideoPlayer;

import ir.obtetor.news.CommentActivity;
import ir.obtetor.news.Config;
import ir.obtetor.news.ImageZoomHelper;
import ir.obtetor.news.Login;
import ir.obtetor.news.LoginActivity;
import ir.obtetor.news.R;
import ir.obtetor.news.adapters.ImagePagerAdapter;
import ir.obtetor.news.adapters.SelectDialogEvent;
import ir.obtetor.news.webview.VideoEnabledWebChromeClient;
import ir.obtetor.news.webview.VideoEnabledWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StoreOneProductActivity extends AppCompatActivity {

    /**
     * Holds the extra key under which callers pass the product id.
     */
    public class IntentKeys {
        public static final String ProductID="ProductID";
    }

    private ProgressDialog progress=null;
    /**
     * Stays -1 unless the intent extra or the data URI supplies an id, and is sent to the API as
     * it is.
     */
    private int ProductID=-1;

    /**
     * Set only in init after a successful load; count_product, pay and show_description return
     * early while it is still null.
     */
    Product data;
    /**
     * Filled by init_custom_fields; play_video returns early while it is null or empty.
     */
    List<CustomField> videos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first from the extra; the VIEW-intent block below can replace it.
        ProductID=Config.getIntentInt(this,IntentKeys.ProductID);

        progress= Config.getProgressDialog(this,R.string.waiting,false,true);
        // Taps outside are ignored, and the cancel listener closes the activity, so cancelling the
        // wait leaves the screen instead of showing an empty window.
        progress.setCanceledOnTouchOutside(false);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        try {
            Intent i = getIntent();
            // For a VIEW intent, a data string whose query holds id=42 sets ProductID to 42; a
            // missing or non-numeric id makes parseInt throw, and the catch then finishes the
            // activity.
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                String query = i.getDataString();
                // Data strings shorter than 5 characters are skipped, which leaves the id from the
                // extra in place.
                if (query != null && query.length() >= 5) {
                    ProductID = Integer.parseInt(Uri.parse(query).getQueryParameter("id"));
                }
            }
        }catch (Exception e){
            finish();
            // Returning here stops onCreate from sending a request after finish has been called.
            return;}

        imageZoomHelper=new ImageZoomHelper(this);
        // Both callbacks are empty; the listener is only added in onResume and removed in onPause.
        onZoomListener=new ImageZoomHelper.OnZoomListener() {
            @Override
            public void onImageZoomStarted(View view) {

            }

            @Override
            public void onImageZoomEnded(View view) {

            }
        };
        // The content view is not set yet; only init sets it, so until the load succeeds the
        // window shows just the progress dialog.
        initOnline();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void initOnline(){
            // Each call starts a new request with caching off, including retries from the error
            // snackbar and reloads after login.
            ApiProvider.getApi(this).WO.getOneProduct(ProductID, CacheMode.OFF_CACHE, new JsonCallback<ResProduct>(this) {
                @Override
                public void onLoadStart() {
                    StoreOneProductActivity.this.progress.show();
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(ResProduct data) {
                    // Dismissing the progress dialog is left to init, which does it after setting
                    // the layout.
                    init(data.product);
                }

                @Override
                public void onError(String message, ApiError err) {
                    // On failure the dialog is closed and fin offers a retry.
                    StoreOneProductActivity.this.progress.dismiss();
                    fin(err);
                }

                @Override
                public void logOut(String registerUrl) {
                    StoreOneProductActivity.this.progress.dismiss();
                    Login.showLOGINorEXIT(getContext());
                    super.logOut(registerUrl);
                }
            });
        }

    /**
     * Chooses the message from connectivity: if the network is up, the failure is reported as a
     * data-loading error, otherwise as a connection problem. The indefinite snackbar's retry
     * action calls initOnline again.
     */
    protected void fin(ApiError err) {
        int id_err;
        if (Config.isNetworkConnected(this)){
            id_err=R.string.error_load_data;
        }else{
            id_err=R.string.connect_network;
        }

        Config.showSnackbarDefault(this, findViewById(android.R.id.content), getResources().getString(id_err),getResources().getString(R.string.tryy), Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initOnline();
            }
        },null,0);
    }
    /**
     * Runs on each successful load. It stores the product, sets the layout and dismisses the
     * progress dialog, then fills every view from the product fields.
     */
    private void init(Product product){
        this.data=product;
        // Views are inflated here rather than in onCreate, so the findViewById calls in other
        // handlers only find views after a product has loaded.
        setContentView(R.layout.store_activity_one_product);
        progress.dismiss();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView title = findViewById(R.id.store_productpage_title);
        TextView description_short = findViewById(R.id.store_productpage_description_short);
        View btn_comment=findViewById(R.id.btn_comments);
        Button pay_btn = findViewById(R.id.store_pay_btn);
        TextView price_txt = findViewById(R.id.store_price_old);

        webView = findViewById(R.id.store_productpage_description);

        RatingBar rating= findViewById(R.id.store_productpage_rating);
        TextView rating_txt= findViewById(R.id.store_productpage_rating_txt);


        // A transparent view, together with the #00000000 body background in the HTML below, lets
        // the layout behind show through the description.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Resources in the description come from the cache when present and from the network
        // otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // setMixedContentMode only exists from API 21.
        if(Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Non video views and video views
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The client gets the normal layout, the video container, a loading view and the WebView
        // itself; the activity's onBackPressed consults its onBackPressed below.
        webChromeClient=new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }

            @Override
            public boolean onBackPressed() {
                if (JCVideoPlayer.backPress()) {
                    return false;
                }
                if(StoreOneProductActivity.this.webView.getUrl().toLowerCase().equals("about:blank")){
                    if(StoreOneProductActivity.this.webView.canGoBack()){
                        StoreOneProductActivity.this.webView.goBack();
                    }else{
                        finish();
                    }
                }
            return super.onBackPressed();
            }
        };

        // Entering fullscreen sets the fullscreen and keep-screen-on window flags and dims the
        // system bars. Leaving clears only those two bits, by AND-ing with their complement, and
        // makes the bars visible again.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // setSystemUiVisibility needs API 14.
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }

                }

            }
        });
        webView.setWebChromeClient(webChromeClient);


        title.setText(Config.htmlString(data.title));
        // The short description is cut with a limit of 200, and only texts longer than 200
        // characters get the ",..." suffix; a 150-character text is shown unchanged.
        CharSequence str_short= Config.getShortString(data.short_description,200,"");
        description_short.setText(str_short+(data.short_description.length()>200 ? ",...":""));

        if (data.in_stock) {
            // In stock, the button shows the formatted price, a separator and the pay label;
            // otherwise it shows the out-of-stock text, and pay() also refuses the purchase.
            pay_btn.setText(Config.feeFormat(this,data.price)+"  |  "+getString(R.string.pay));
        }else{
            pay_btn.setText(getString(R.string.not_in_stock));
        }

        // The old price is hidden when the regular price is empty or equal to the current one. For
        // example, a regular price of "120" with a price of "100" shows 120 struck through.
        if ("".equals(data.regular_price) || data.regular_price.equals(data.price)) {
            price_txt.setVisibility(View.GONE);
        }else{
            price_txt.setPaintFlags(price_txt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            price_txt.setText(Config.feeFormat(this,data.regular_price));
        }

        // Starts as the raw product description, which is wrapped in a full page below.
        String html=data.description;
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StoreOneProductActivity.this, CommentActivity.class);
                intent.putExtra(CommentActivity.IntentKeys.ID,data.id);
                intent.putExtra(CommentActivity.IntentKeys.IS_OPEN,true);
                startActivity(intent);
            }
        });
        // Wraps the description in a full document with a font bundled in assets, justified
        // right-to-left text and a text colour from resources. The rule max-width:100% with
        // height:auto scales images down to the WebView width.
        html="<!DOCTYPE HTML><html><head><meta charset=\"utf-8\"/>" +
                "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/font/1.ttf\")}body {font-family: MyFont;font-size: medium;text-align: justify;min-height:300px;background-color:#" + "00000000" + ";color:"+Config.getColorHex(this,R.color.card_description)+"}" +
                "*{max-width:100%;height:auto;}" +
                "</style></head>" +
                "<body dir='rtl' style='margin:0px;padding:0px;'>" + html + "</body></html>";
        // Relative URLs in the description resolve against the base URL from DeviceInfo.
        webView.loadDataWithBaseURL(DeviceInfo.getBaseUrl(this), html, "text/html", "UTF-8", "");


        // Without images the app bar is collapsed, so no empty pager is shown.
        if (data.images == null || data.images.size() == 0){
            ((AppBarLayout)findViewById(R.id.appbar)).setExpanded(false);
        }else{initImageViewer();}

        // average_rating arrives as a string and is parsed to a float.
        rating.setRating(Float.parseFloat(data.average_rating));
        // Locale.US fixes the number format used when filling the rating label.
        rating_txt.setText(String.format(Locale.US,getString(R.string.rating_lbl),data.rating_count+""));


        // Custom fields are read only when the meta map has the key "joapp_fealds" and its value
        // is a String.
        if (data.product_meta != null && data.product_meta.containsKey("joapp_fealds") && data.product_meta.get("joapp_fealds") instanceof String) {
            init_custom_fields();
        }
    }

    /**
     * Click handler for the counter; the plus view increments and any other view decrements. With
     * managed stock, the count is capped at the stock left after what is already in the bag. For
     * example, stock 5 with 3 in the bag and a counter of 2: plus gives 3, which is capped to 2.
     */
    public void count_product(View view) {
        if (data == null)
            return;
        TextView text_count=findViewById(R.id.store_count_product_txt);
        int count=Integer.parseInt(text_count.getText().toString());
        if (view.getId() == R.id.store_count_product_plus) {
            count++;
        } else {
            count--;
        }

        if(data.managing_stock){
            int count_inbag=ShoppingBag.getProductCountInBag(this,data);
            if(count>data.stock_quantity-count_inbag){
                count=data.stock_quantity-count_inbag;
            }
        }
        // The floor of 1 applies after the stock cap, so if the bag already holds all the stock,
        // the cap of 0 becomes 1.
        if (count <= 0)
            count = 1;
        // Individually sold products always stay at 1.
        if(data.sold_individually && count!=1)
            count=1;

        text_count.setText(count + "");
    }

    void init_custom_fields(){
        // A null or empty parse result returns before any button is touched, so the text section
        // keeps its layout state.
        List<CustomField> custom_fields = CustomField.jsonToCustomFields(data.product_meta.get("joapp_fealds").toString());
        if(custom_fields==null || custom_fields.size()==0)
            return;
        View costom_download_btn=findViewById(R.id.btn_custom_field_download);
        View costom_audio_btn=findViewById(R.id.btn_custom_field_audio);
        View costom_video_btn=findViewById(R.id.btn_custom_field_video);
        View costom_image_btn=findViewById(R.id.btn_custom_field_image);
        View costom_webview_btn=findViewById(R.id.btn_custom_field_webview);
        View costom_intentjoapp_btn=findViewById(R.id.btn_custom_field_intentjoapp);
        LinearLayout costom_text=findViewById(R.id.lin_custom_field_text);

        // Each category found gets a popup attached to its button, and the button is made visible.
        List<CustomField> downloads=CustomField.getDownloads(custom_fields);
        if (!downloads.isEmpty()) {
            Config.setPopupCustom(costom_download_btn,downloads,true);
            costom_download_btn.setVisibility(View.VISIBLE);
        }
        videos=CustomField.getVideos(custom_fields);
        if (!videos.isEmpty()) {
            Config.setPopupCustom(costom_video_btn,videos,true);
            costom_video_btn.setVisibility(View.VISIBLE);
            // Videos also reveal the store_show_video view.
            findViewById(R.id.store_show_video).setVisibility(View.VISIBLE);
        }
        List<CustomField> audios=CustomField.getAudios(custom_fields);
        if (!audios.isEmpty()) {
            Config.setPopupCustom(costom_audio_btn,audios,true);
            costom_audio_btn.setVisibility(View.VISIBLE);
        }
        List<CustomField> images=CustomField.getImages(custom_fields);
        if (!images.isEmpty()) {
            Config.setPopupCustom(costom_image_btn,images,true);
            costom_image_btn.setVisibility(View.VISIBLE);
        }
        List<CustomField> webviews=CustomField.getWebView(custom_fields);
        if (!webviews.isEmpty()) {
            Config.setPopupCustom(costom_webview_btn,webviews,true);
            costom_webview_btn.setVisibility(View.VISIBLE);
        }
        List<CustomField> intentjoapps=CustomField.getIntentJoApp(custom_fields);
        if (!intentjoapps.isEmpty()) {
            Config.setPopupCustom(costom_intentjoapp_btn,intentjoapps,true);
            costom_intentjoapp_btn.setVisibility(View.VISIBLE);
        }

        // Each text field inflates its own title and text row; when there are none, the whole text
        // section's parent is hidden.
        List<CustomField> texts1=CustomField.getTexts(custom_fields);
        if (!texts1.isEmpty()) {
            for (CustomField c:texts1){
                View v= LayoutInflater.from(this).inflate(R.layout.one_custom_text,null);
                TextView titel=v.findViewById(R.id.one_custom_title);
                TextView text=v.findViewById(R.id.one_custom_text);
                titel.setText(c.title);
                String str="";
                // All values of one field are joined through getShortString, with the "\n"
                // argument and the true flag.
                for (String t:c.value){
                    str+=Config.getShortString(t,0,"\n",true);
                }
                text.setText(str);
                costom_text.addView(v);
            }
            costom_text.setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.lin_custom_field_text_parent).setVisibility(View.GONE);
        }
    }

    /**
     * With one video, its first value is played directly under its title; with several, a click on
     * the video button is simulated so that its popup list opens.
     */
    public void play_video(View v){
        if(videos==null || videos.isEmpty())
            return;
        if (videos.size()==1){
            CustomField cf=videos.get(0);
            Config.playVideoOnline(this, cf.title, cf.value.get(0));
        }else{
            findViewById(R.id.btn_custom_field_video).callOnClick();
        }
    }

    /**
     * While the video player takes the back action, finish only releases the videos and returns,
     * so calls to finish from the cancel listener, the chrome client or the purchase paths do not
     * close the activity then.
     */
    @Override
    public void finish() {
        if (JCVideoPlayer.backPress()) {
            JCVideoPlayer.releaseAllVideos();
            return;
        }
        super.finish();
    }

    private ViewPager imagePager;
    /**
     * Builds one fragment per image. The index i counts every entry, including the skipped ones,
     * so each fragment's index matches its position in data.images.
     */
    private void initImageViewer(){
        imagePager=findViewById(R.id.store_oneproduct_imagespager);
        imagePager.setAlwaysDrawnWithCacheEnabled(true);
        ImagePagerAdapter adapter=new ImagePagerAdapter(getSupportFragmentManager());
        final List<String> AllImages=new ArrayList<>();
        int i=-1;
        for (final Image img:data.images){
            i++;
            // Null images and images without a src are skipped, so they are left out of both the
            // pager and AllImages.
            if(img==null || img.src==null) continue;
            AllImages.add(img.src);
            ImageFragment frag=new ImageFragment();
            frag.setImageFragment(img.src,i);
            frag.setOnClickEvent(new SelectDialogEvent<Integer>() {
                @Override
                public void onSelect(Integer value, Dialog dialog) {
                    // Move the tapped image to the front of the list
                    if (AllImages.size()>1) {
                        // Swaps the tapped image with the first one in the shared list, and the
                        // swap persists. For example, [a,b,c] with c tapped becomes [c,b,a];
                        // tapping b next gives [b,c,a].
                        int old_index = AllImages.indexOf(img.src);
                        AllImages.set(old_index,AllImages.get(0));
                        AllImages.set(0,img.src);
                    }
                    Config.showImage(StoreOneProductActivity.this,AllImages);
                }
            });
            adapter.addFragment(frag,img);
        }
        imagePager.setAdapter(adapter);
        // The dot indicator is optional; any exception while attaching it is ignored, so the pager
        // still works.
        try {
            TabLayout tabLayout = findViewById(R.id.tabDots);
            tabLayout.setupWithViewPager(imagePager);
        }catch (Exception ignored){}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same path as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private VideoEnabledWebChromeClient webChromeClient;
    /**
     * Back is offered first to the video player, then to the chrome client, then to the WebView
     * history, and only then to the default action.
     */
    @Override
    public void onBackPressed() {

        if (JCVideoPlayer.backPress()) {
            return;
        }

        if(webView!=null && webChromeClient.onBackPressed()){
            return;
        }
        if(webView!=null && webView.canGoBack()){
            webView.goBack();
            return;
        }
        super.onBackPressed();

    }

    VideoEnabledWebView webView;
    @Override
    protected void onDestroy() {
        // Destroys the WebView and drops the reference; any exception during destroy is ignored.
        if (webView != null) {
            try {
                webView.destroy();
                webView=null;
            }catch (Exception ignored){}
        }
        super.onDestroy();
    }

    public void open_browser(View view){
        Config.OpenURL(this,data.permalink);
    }
    /**
     * After login, the product is reloaded only when the result is OK and the LOGIN extra equals
     * RESULT_LOGIN_OK; any other result shows the login-or-exit prompt again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==LoginActivity.REQUEST_CODE){
            if(resultCode == RESULT_OK){
                if(data.hasExtra("LOGIN") && data.getIntExtra("LOGIN",-1)==LoginActivity.RESULT_LOGIN_OK){
                    initOnline();
                }else{
                    Login.showLOGINorEXIT(this);
                }
            }else{
                Login.showLOGINorEXIT(this);
            }
        }
    }
    public void show_description(View v){
        if (data == null) return;
        // The limit of -1 is passed so that the dialog shows the full short description.
        Config.showConfirm(data.title, Config.getShortString(data.short_description, -1, "", true),
                this, null);
    }
    /**
     * Builds a list with an optional physical-attribute group from weight and dimensions, followed
     * by the product attributes. An empty dimension is shown as "×". The group is added whenever
     * weight or dimensions is non-null, even if it ends up with no options.
     */
    public void view_details(View v){
        Intent intent = new Intent(this, StoreAttributeActivity.class);
        List<Attribute> at= new ArrayList<>();
        Attribute attribute = new Attribute();
        attribute.name=getString(R.string.physical_attr);
        attribute.options=new ArrayList<>();

        boolean have_details=false;
        if (data.weight != null) {
            have_details=true;
            attribute.options.add(getString(R.string.weight) + " : " + data.weight);
        }
        if (data.dimensions != null) {
            have_details=true;
            String unit;
            if (data.dimensions.unit!=null)
                unit = data.dimensions.unit;
            else unit="";
            if (data.dimensions.length != null)
                attribute.options.add((getString(R.string.length) + " : " + (data.dimensions.length.isEmpty() ? "×" : (data.dimensions.length + unit))));

            if (data.dimensions.width != null)
                attribute.options.add((getString(R.string.width) + " : " + (data.dimensions.width.isEmpty() ? "×" : (data.dimensions.width + unit))));

            if (data.dimensions.height != null)
                attribute.options.add((getString(R.string.height) + " : " + (data.dimensions.height.isEmpty() ? "×" : (data.dimensions.height + unit))));
        }

        if (have_details) at.add(attribute);
        at.addAll(Attribute.getAttrebiuts(data.attributes));
        // Nothing opens when there is neither a physical group nor any product attribute.
        if(at.size()==0)
            return;
        // The list is passed through a static field, not intent extras, so it must be set before
        // startActivity.
        StoreAttributeActivity.Attrs=at;
        startActivity(intent);
    }

    /*
    *  Touch handling for image zoom (imageZoomHelper)
    */
    ImageZoomHelper imageZoomHelper;
    ImageZoomHelper.OnZoomListener onZoomListener;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The zoom helper sees every touch first; when it consumes one, normal dispatch is
        // skipped.
        return imageZoomHelper.onDispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onResume() {
        super.onResume();
        imageZoomHelper.addOnZoomListener(onZoomListener);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops every video, not only those started by this page.
        JCVideoPlayer.releaseAllVideos();
        imageZoomHelper.removeOnZoomListener(onZoomListener);
    }

    /**
     * Checks run in order: stock, an individually sold product already in the bag, and a managed
     * stock that is already fully in the bag. For example, a stock of 4 with 4 in the bag is
     * refused. Products without attributes or variations go straight to the bag; otherwise a
     * dialog asks for the variations first.
     */
    public void pay(View v){
        if(data==null) return;
        if(!data.in_stock) {
            Config.showSnackbarDefault(this, webView, getString(R.string.product_not_stock), 0);
            return;
        }
        if(data.sold_individually || data.managing_stock){
            int count_in_bag = ShoppingBag.getProductCountInBag(this, data);
            if(data.sold_individually && count_in_bag>0){
                Config.showSnackbarDefault(this, webView, getString(R.string.product_exist_inbag), 0);
                return;
            }
            if(data.managing_stock && count_in_bag>=data.stock_quantity){
                Config.showSnackbarDefault(this, webView, getString(R.string.product_exist_full_inbag), 0);
                return;
            }
        }
        if (data.attributes == null || data.attributes.isEmpty()){
            startPayWithoutVariation();
            return;
        }
        final List<Attribute.JoAppVariation> atr_variation=Attribute.getJoAppVariations(data.attributes);
        if (atr_variation.isEmpty()){
            startPayWithoutVariation();
            return;
        }

        // Filled by the dialog with each variation name mapped to its selected pair. The callback
        // then adds the product with the current count, opens the bag and finishes once the bag
        // reports a change.
        final Map<String,Pair<String,Integer>> attrs=new HashMap<>();
        select_attrs(0,atr_variation, attrs, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ShoppingBag.newShoping(data, getCount(), attrs, new ShoppingBag.BagChange() {
                    @Override
                    public void OnBagChanges(List<ShoppingBag.ShoppType> bag) {
                        ShoppingBag.startActivity(StoreOneProductActivity.this);
                        finish();
                    }
                }, StoreOneProductActivity.this);
                return false;
            }
        });

    }

    /**
     * Parses the counter text, so it only works after init has set the layout.
     */
    public int getCount(){
        TextView txt=findViewById(R.id.store_count_product_txt);
        return Integer.parseInt(txt.getText().toString());
    }
    /**
     * Adds the product with no attributes and no change listener, then opens the bag and closes
     * this page at once.
     */
    private void startPayWithoutVariation(){
        ShoppingBag.newShoping(data,getCount(),null,null,this);
        ShoppingBag.startActivity(this);
        finish();
    }
    /**
     * Shows a single dialog for all variations. On selection, each variation's chosen pair is
     * stored under its name, c is called, and then the superclass handler runs.
     */
    public void select_attrs(final int index, final List<Attribute.JoAppVariation> varis, final Map<String, Pair<String, Integer>> results, final Handler.Callback c){
        StoreSelectAttrDialog dialog=new StoreSelectAttrDialog(this,R.style.DialogSlideAnim);
        dialog.setVariation(varis);
        dialog.setEvent(new SelectDialogEvent<List<Attribute.JoAppVariation>>() {
            @Override
            public void onSelect(List<Attribute.JoAppVariation> value, Dialog dialog) {
                for (Attribute.JoAppVariation var:value){
                    results.put(var.name,var.variations.get(var.Selected));
                }
                c.handleMessage(null);
                super.onSelect(value, dialog);
            }
        });
        dialog.show();
    }
}
